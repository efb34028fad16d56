/*
 * Base activity for the app's screens. It picks the screen's country and sends lifecycle events to
 * Batch when the application has Batch turned on. It also places every requested layout inside one
 * shared toolbar frame. onResume sets netmetrix tracking from the country and the kind of screen,
 * and sets launchOrWakeUp from the application's launch and background flags. checkDeeplinkInfo
 * can replace countryType from an incoming URI. Subclasses read countryType, toolbar and
 * interstitial through the getters.
 */
package com.calvifen.aufemininnews.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.BuildConfig;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.alert.AlertActivity;
import com.calvifen.aufemininnews.controller.gallery.GalleryActivity;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.controller.parameter.ParameterActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.common.appirater.Appirater_V4;
import com.calvifen.common.aufcommon.CommonActivity;
import com.calvifen.common.aufcommon.deeplink.DeeplinkListener;
import com.calvifen.common.util.Connectivity;
import com.batch.android.Batch;
import com.batch.android.BatchUserProfile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smartadserver.android.library.SASInterstitialView;

import java.util.Locale;

public class AbstractActivity extends CommonActivity {

    /**
     * Assigned only in setContentView, so getToolbar returns null until a subclass has called it.
     */
    private Toolbar toolbar;

    /**
     * Filled in onCreate from CountryHelper only when still null, so a value set earlier (for
     * example through setCountryType) is kept. A deeplink whose scheme matches replaces it.
     */
    protected CountryEnum countryType;

    /**
     * True when onResume finds the app either not launched yet or coming back from the background.
     * It is false only for a plain resume inside an app that is already running.
     */
    protected boolean launchOrWakeUp = false;

    protected SASInterstitialView interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new interstitial is created on every onCreate, with this activity as its context.
        interstitial = new SASInterstitialView(this);

        if (countryType == null) {
            countryType = CountryHelper.getCurrentCountry();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This guard also wraps onStop, onDestroy and onNewIntent, so Batch gets lifecycle calls
        // only while the application reports Batch as enabled.
        if (CalvifenApplication.getInstance().isBatchEnable()) {
            Batch.onStart(this);

            // Setting user profile info
            BatchUserProfile userProfile = Batch.getUserProfile();
            // The profile may be null. Language and region come from the device's default locale:
            // fr_FR gives "fr" and "FR".
            if (userProfile != null) {
                userProfile.setLanguage(Locale.getDefault().getLanguage());
                userProfile.setRegion(Locale.getDefault().getCountry());
            }
        }
    }

    @Override
    protected void onResume() {
        // Netmetrix is on for FR and IT on every screen. For DE it is on except for the alert,
        // parameter and gallery activities. Any other country, or a null countryType, turns it
        // off. The flag is set before super.onResume runs.
        setNetmetrixEnabled(countryType == CountryEnum.FR || countryType == CountryEnum.IT || (countryType == CountryEnum.DE && !(this instanceof AlertActivity) && !(this instanceof ParameterActivity) && !(this instanceof GalleryActivity)));
        // Only on API 11 and below is the shared image memory cache emptied at each resume.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            ImageLoader.getInstance().clearMemoryCache();
        }

        boolean wakeUpIntersticial = CalvifenApplication.getInstance().isApplicationInBackground();
        boolean launchIntersticial = CalvifenApplication.getInstance().isApplicationLaunched();

        // Example: the app is launched and not in the background, so the flag is false and no
        // rating check runs. If the app has just come back from the background, the flag is true
        // and Appirater checks the "appirater_launch" key for this build store.
        if (launchIntersticial && !wakeUpIntersticial) {
            launchOrWakeUp = false;
        } else {
            launchOrWakeUp = true;
            Appirater_V4.checkAppirater(this, "appirater_launch", BuildConfig.BUILD_STORE);
        }

        // The parent's resume runs only after launchOrWakeUp and the netmetrix flag hold their new
        // values.
        super.onResume();

        // With no network, a long toast is shown on every resume. The screen still resumes.
        if (Connectivity.getConnectivityMode(this) == Connectivity.MODE_NONE) {
            Toast.makeText(this, getString(R.string.error_no_connexion), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        // Batch is told before super.onStop, and before super.onDestroy in onDestroy. In onStart
        // the order is reversed: super runs first.
        if (CalvifenApplication.getInstance().isBatchEnable()) {
            Batch.onStop(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (CalvifenApplication.getInstance().isBatchEnable()) {
            Batch.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (CalvifenApplication.getInstance().isBatchEnable()) {
            Batch.onNewIntent(this, intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The requested layout never becomes the root. The shared activity_actionbar layout does,
        // and its toolbar becomes the support action bar.
        super.setContentView(R.layout.activity_actionbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // For all Activity, except HomeActivity, we display the back button
        if (!(this instanceof HomeActivity)) {
            toolbar.setNavigationIcon(R.drawable.icon_back);
        } else {
            // Only HomeActivity takes this branch. It turns on the up indicator through the
            // support action bar instead of setting an icon on the toolbar.
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }
        // The screen's own layout is inflated with no parent, so its root's layout attributes are
        // not resolved against the content_actionbar frame it is added to.
        View currentView = getLayoutInflater().inflate(layoutResID, null);
        FrameLayout layout = (FrameLayout) findViewById(R.id.content_actionbar);
        layout.addView(currentView);
    }

    @Override
    protected void checkDeeplinkInfo(Intent intent) {
        // Nothing happens unless the intent carries a non-empty data string.
        if (intent != null && !TextUtils.isEmpty(intent.getDataString())) {
            Uri deeplinkUri = Uri.parse(intent.getDataString());
            // Every country is checked in turn. If several countries share a scheme, the last
            // match sets countryType and the listener is called once per match.
            for (CountryEnum country : CountryEnum.values()) {
                if (deeplinkUri.getScheme().equals(getString(country.getDeeplinkSchemeRes()))) {
                    fromDeeplink = true;
                    deeplink = intent.getDataString();
                    String appIdString = deeplinkUri.getQueryParameter("appid");
                    // appid must be non-empty and all digits. For example, "appid=3" goes through
                    // CountryEnum.getCountryEnum(3); otherwise the country whose scheme matched is
                    // used.
                    if (!TextUtils.isEmpty(appIdString) && TextUtils.isDigitsOnly(appIdString)) {
                        countryType = CountryEnum.getCountryEnum(Integer.valueOf(appIdString));
                    } else {
                        // Required if the app ID is missing
                        countryType = country;
                    }
                    // Subclasses that implement DeeplinkListener get the raw data string only
                    // after fromDeeplink, deeplink and countryType have been set.
                    if (this instanceof DeeplinkListener) {
                        ((DeeplinkListener) this).onDeeplinkReceive(deeplink);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's home item closes the screen. Every other item goes to the parent handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    // --------------------------------------------------------------------------------------------
    // Getters and setters
    // --------------------------------------------------------------------------------------------

    public Toolbar getToolbar() {
        return toolbar;
    }

    public CountryEnum getCountryType() {
        return countryType;
    }

    public void setCountryType(CountryEnum countryType) {
        this.countryType = countryType;
    }

    public boolean isLaunchOrWakeUp() {
        return launchOrWakeUp;
    }

    public void setLaunchOrWakeUp(boolean launchOrWakeUp) {
        this.launchOrWakeUp = launchOrWakeUp;
    }

    public SASInterstitialView getInterstitial() {
        return interstitial;
    }
}
