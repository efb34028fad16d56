/*
 * Lets the user pick one country from nine checkboxes and set notification preferences, keeping
 * them in a private SharedPreferences file. onCreate makes the country boxes act as a radio group
 * whose positions are read as CountryEnum ordinals, and loads the two alert checkboxes from keys
 * suffixed with the country code. A country choice is only held in newCountry until onPause
 * applies it and then saves the alert states. A hidden notification panel opens after repeated
 * taps on the build label, and the ringtone picked from it comes back through onActivityResult.
 */
package com.calvifen.aufemininnews.controller.parameter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.task.AppSettingsManager;
import com.calvifen.aufemininnews.model.task.PeopleManager;
import com.calvifen.aufemininnews.util.Constant;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.aufemininnews.util.TypeFaceHelper;
import com.calvifen.common.analytics.ga.GATracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * ParameterActivity
 * Allows the user to select the desired country and the notification settings.
 */
public class ParameterActivity extends AbstractActivity {

    /**
     * Ordinal of the country active when the screen was built; onPause compares the tapped choice
     * against it.
     */
    private int currentCountry;
    /**
     * The order of these views must match the CountryEnum declaration order, because position i is
     * read back as CountryEnum.values()[i] and the stored country's ordinal selects the box to
     * check.
     */
    private ArrayList<View> countryCheckbox = new ArrayList<>();
    /**
     * Position 0 holds the news checkbox and position 1 the deals checkbox; saveNotifState and
     * updateCheckboxNotif read them by these positions.
     */
    private ArrayList<CheckBox> notifCheckbox = new ArrayList<CheckBox>();
    private static final int NO_COUNTRY_SELECTED = -1;
    /**
     * Stays at -1 until a country box is tapped, then holds the tapped position, which may equal
     * currentCountry.
     */
    private int newCountry = NO_COUNTRY_SELECTED;
    /**
     * Counts taps on the build label after its text appears; the 31st counted tap, the 32nd tap
     * overall, opens the panel, and every later tap calls showNotificationSettingsView again.
     */
    private int count = 0;

    /**
     * For example, "deals" plus the current country's complete code forms the key, so each country
     * keeps its own alert flags.
     */
    public static String getKeyForPreference(String preference) {
        return preference + CountryHelper.getCurrentCountry().getCompleteCode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parameter);

        TypeFaceHelper.setCustomFont(this, (TextView) findViewById(R.id.text_title_my_alerts));
        TypeFaceHelper.setCustomFont(this, (TextView) findViewById(R.id.text_title_other_alerts));
        TypeFaceHelper.setCustomFont(this, (TextView) findViewById(R.id.text_title_other_countries));

        // The error dialog uses request code 1 for its resolution activity.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, 1);
            // No dialog is returned for errors the user cannot resolve
            if (dialog != null) {
                dialog.show();
            }
        }

        countryCheckbox.add(findViewById(R.id.checkbox_fr));
        countryCheckbox.add(findViewById(R.id.checkbox_it));
        countryCheckbox.add(findViewById(R.id.checkbox_es));
        countryCheckbox.add(findViewById(R.id.checkbox_de));
        countryCheckbox.add(findViewById(R.id.checkbox_pl));
        countryCheckbox.add(findViewById(R.id.checkbox_uk));
        countryCheckbox.add(findViewById(R.id.checkbox_ca));
        countryCheckbox.add(findViewById(R.id.checkbox_us));
        countryCheckbox.add(findViewById(R.id.checkbox_pt));

        // indexOf maps the clicked view back to its position; the loop checks only that box and
        // unchecks all others.
        for (View checkbox : countryCheckbox) {
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int index = countryCheckbox.indexOf(v);
                    for (int i = 0; i < countryCheckbox.size(); ++i) {
                        if (i == index) {
                            ((CheckBox) countryCheckbox.get(i)).setChecked(true);
                            // Sent on every tap, including a tap on the already selected country.
                            CalvifenApplication.getInstance().sendNotificationInformationReset();
                            // Only the ad page id follows the tap at once; the real country switch
                            // waits for onPause.
                            smartInfo = SmartAdServerUtil.createSmart(CountryEnum.values()[i].getPageIdParameter(), "");
                            newCountry = i;
                        } else {
                            ((CheckBox) countryCheckbox.get(i)).setChecked(false);
                        }
                    }
                }
            });
        }

        // The box is checked directly, so no click listener runs and newCountry stays at -1.
        final CountryEnum country = CountryHelper.getCurrentCountry();
        currentCountry = country.ordinal();
        ((CheckBox) countryCheckbox.get(country.ordinal())).setChecked(true);
        smartInfo = SmartAdServerUtil.createSmart(country.getPageIdParameter(), "");

        final CheckBox checkItBuzz = (CheckBox) findViewById(R.id.checkbox_it_buzz);
        notifCheckbox.add(checkItBuzz);
        final CheckBox checkGoodDeals = (CheckBox) findViewById(R.id.checkbox_good_deals);
        notifCheckbox.add(checkGoodDeals);

        // Must follow both adds above, since it reads positions 0 and 1.
        updateCheckboxNotif();

        setTitle(getString(R.string.activity_parameter_title));

        final TextView buildText = (TextView) findViewById(R.id.text_build);
        if (buildText != null) {
            buildText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap fills the empty label with the version name; only later taps
                    // increase count.
                    if (TextUtils.isEmpty(((TextView) v).getText().toString())) {
                        ((TextView) v).setText("Build: " + CalvifenApplication.getInstance().getVersionName() + ".732");
                    }
                    else {
                        count++;
                        if (count > 30) showNotificationSettingsView();
                    }
                }
            });
        }

    }

    /**
     * Saves the notification ringtone picked in the ringtone chooser.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent intent) {
        // Only a successful result of the ringtone request is stored; a null URI leaves any
        // earlier choice in place.
        if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_CODE_PICK_RINGTONE)  {
            Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            SharedPreferences preferences = getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);

            if (uri != null) {
                String ringtone = uri.toString();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("custom_ringtone_selected", true);
                editor.putString("custom_ringtone_uri", ringtone);
                editor.apply();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // launchOrWakeUp is passed once and then cleared, so later resumes pass false.
        resetSmartMaster(true, interstitial, smartInfo, launchOrWakeUp);
        setSmartReady(true);
        GATracker.sendScreen(this, "parameters");
        launchOrWakeUp = false;
    }

    @Override
    protected void onPause() {

        super.onPause();
        // If a new country was selected, it becomes the new country
        if (newCountry != NO_COUNTRY_SELECTED && newCountry != currentCountry) {
            GATracker.sendEvent(CalvifenApplication.getInstance(), "parameters-action", "country-" + (CountryEnum.values()[newCountry].getAppVersion()) + "-tapped", "parameters");
            CountryHelper.setCountry(CalvifenApplication.getInstance(), CountryEnum.values()[newCountry]);
            PeopleManager.getInstance().resetPeoples(CountryEnum.values()[newCountry]);
            AppSettingsManager.getInstance().setShouldRefresh(true);
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
        }
        // Runs on every pause, whether or not the country changed; it reads getKeyForPreference
        // after setCountry, so the key follows whatever country is current by then.
        saveNotifState();
        setSmartReady(false);
    }

    /**
     * Displays the notifications settings.
     */
    private void showNotificationSettingsView() {
        // The panel view may be absent, in which case nothing happens; otherwise each call shows
        // it with a 500 ms scale-in and attaches its listeners again.
        final View notificationSettingsView = findViewById(R.id.layout_notification);

        if (notificationSettingsView != null) {
            notificationSettingsView.setVisibility(View.VISIBLE);
            Animation scaleInAnim = AnimationUtils.loadAnimation(this, R.anim.scale_in);
            scaleInAnim.setDuration(500);
            notificationSettingsView.setAnimation(scaleInAnim);
            notificationSettingsView.animate();
            scaleInAnim.start();

            final SharedPreferences preferences = getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);

            findViewById(R.id.text_notification_sound).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.activity_parameter_notification_sound));
                    // A null existing URI opens the picker with no current sound marked.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                    startActivityForResult(intent, Constant.REQUEST_CODE_PICK_RINGTONE);
                }
            });

            final CheckBox vibrateCheckbox = (CheckBox) findViewById(R.id.checkbox_notification_vibrate);
            if (vibrateCheckbox != null) {
                // Defaults to true when never set; this key has no country suffix, so vibration is
                // shared by all countries.
                vibrateCheckbox.setChecked(preferences.getBoolean("notification_vibrate", true));
                vibrateCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        final SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("notification_vibrate", isChecked);
                        editor.apply();
                    }
                });
            }
        }
    }

    /**
     * Saves the notifications state according to checkboxes.
     */
    private void saveNotifState() {
        SharedPreferences preferences = getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Positions 0 and 1 follow the add order in onCreate.
        CheckBox checkItBuzz = notifCheckbox.get(0);
        CheckBox checkGoodDeals = notifCheckbox.get(1);

        editor.putBoolean(getKeyForPreference("news_actu"), checkItBuzz.isChecked());
        editor.putBoolean(getKeyForPreference("deals"), checkGoodDeals.isChecked());
        editor.apply();
    }

    /**
     * Updates display for checkboxes according to current state.
     */
    private void updateCheckboxNotif() {
        final SharedPreferences preferences = getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);

        CheckBox checkItBuzz = notifCheckbox.get(0);
        // An alert key that was never written counts as enabled.
        checkItBuzz.setChecked(preferences.getBoolean(getKeyForPreference("news_actu"), true));
        // The listener is attached after setChecked, so loading the stored state sends no
        // analytics event and no notification update.
        checkItBuzz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GATracker.sendEvent(CalvifenApplication.getInstance(), "parameters-action", isChecked ? "add-notification-it-buzz-tapped" : "remove-notification-it-buzz-tapped", "parameters");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(getKeyForPreference("news_actu"), isChecked);
                editor.apply();
                // Each toggle is saved at once, and onPause saves both states again.
                CalvifenApplication.getInstance().sendNotificationInformation();
            }
        });

        CheckBox checkGoodDeals = notifCheckbox.get(1);
        // Defaults to enabled in the same way as the news alert.
        checkGoodDeals.setChecked(preferences.getBoolean(getKeyForPreference("deals"), true));
        checkGoodDeals.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GATracker.sendEvent(CalvifenApplication.getInstance(), "parameters-action", isChecked ? "add-notification-deals-tapped" : "remove-notification-deals-tapped", "parameters");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(getKeyForPreference("deals"), isChecked);
                editor.apply();
                CalvifenApplication.getInstance().sendNotificationInformation();
            }
        });

    }
}
