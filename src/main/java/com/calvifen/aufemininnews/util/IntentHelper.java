/*
 * Wraps an Intent together with a separate Bundle of extras and names every extra through private
 * keys, so the sending and receiving sides must both use this class. To send, build it from a
 * context and an activity class, chain the put methods, then call start() or getIntent(), both of
 * which copy the bundle into the intent. To receive, build it from the received Intent and use the
 * get methods. When that intent is null or has no extras, bundle stays null and every get or put
 * call fails, which hasExtras() reveals beforehand.
 */
package com.calvifen.aufemininnews.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.calvifen.aufemininnews.model.enums.ArticleOriginEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Section;
import com.calvifen.aufemininnews.model.object.Topic;
import com.calvifen.common.smart.object.SmartInfo;

import java.util.ArrayList;

/**
 * Project: Calvifen News
 * Package: com.calvifen.aufemininnews.util
 *
 */

public class IntentHelper {

    /**
     * The only public key, so other code can read the message id straight from the intent extras.
     */
    public static final String INTENT_MESSAGE_ID = "message_id";
    private static final String INTENT_URL_PATTERN = "url_pattern";
    private static final String INTENT_URL = "url";
    private static final String INTENT_ACTION_BAR_TITLE = "action_bar_title";
    private static final String INTENT_SMART = "smart";
    private static final String INTENT_GOOGLE_ANALYTICS = "google_analytics";
    private static final String INTENT_VIEW_PAGER_POSITION = "view_pager_position";
    private static final String INTENT_CONTENTS_ID = "contents_id";
    private static final String INTENT_CONTENTS_ORIGINEID = "contents_origineid";
    private static final String INTENT_CONTENTS_INDEXOUTILID = "contents_indexoutilid";
    private static final String INTENT_CONTENTS_COUNTRY_ORDINAL = "contents_country_ordinal";
    private static final String INTENT_CONTENT_COME_FROM = "content_come_from";

    private static final String INTENT_PEOPLE_ID = "people_id";
    private static final String INTENT_CONTENT = "content";
    private static final String INTENT_SECTION = "section";
    private static final String INTENT_SECTIONS = "sections";
    private static final String INTENT_TOPIC = "topic";

    /**
     * Put calls write only to bundle; the intent sees those values once start() or getIntent()
     * merges them in.
     */
    private Intent intent;
    private Bundle bundle;

    /**
     * Starts with an empty bundle, so the put methods can be chained at once.
     */
    public IntentHelper(@NonNull Context context, Class activity) {
        intent = new Intent(context, activity);
        bundle = new Bundle();
    }

    public IntentHelper(Intent intent) {
        this.intent = intent;
        if(intent != null) {
            // bundle stays null when the intent carries no extras.
            this.bundle = intent.getExtras();
        }
    }

    public void start(@NonNull Context context) {
        // The merge happens at each call, so anything put before start() is included.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public Intent getIntent() {
        // When built from a null intent, this returns null without touching bundle.
        if(intent != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * True only when an intent was given and it carried extras, which the get methods need.
     */
    public boolean hasExtras() {
        return intent != null && bundle != null;
    }

    public IntentHelper putUrlPattern(String urlPattern) {
        bundle.putString(INTENT_URL_PATTERN, urlPattern);
        return this;
    }

    public String getUrlPattern() {
        return bundle.getString(INTENT_URL_PATTERN);
    }

    public IntentHelper putContentActivityComeFrom(ArticleOriginEnum origin) {
        // Stored as the enum ordinal, so reordering ArticleOriginEnum changes what a given number
        // means.
        bundle.putInt(INTENT_CONTENT_COME_FROM, origin.ordinal());
        return this;
    }

    public ArticleOriginEnum getContentActivityComeFrom() {
        // With no stored value, the default ordinal selects FROM_HOME.
        return ArticleOriginEnum.values()[bundle.getInt(INTENT_CONTENT_COME_FROM , ArticleOriginEnum.FROM_HOME.ordinal() )];
    }

    public IntentHelper putViewPagerPosition(int position) {
        bundle.putInt(INTENT_VIEW_PAGER_POSITION, position);
        return this;
    }

    public int getViewPagerPosition() {
        return bundle.getInt(INTENT_VIEW_PAGER_POSITION, 0);
    }

    public IntentHelper putActionBarTitle(String title) {
        bundle.putString(INTENT_ACTION_BAR_TITLE, title);
        return this;
    }

    public String getActionBarTitle() {
        return bundle.getString(INTENT_ACTION_BAR_TITLE);
    }

    /**
     * Stores four parallel lists, in which index i in each list describes the same content, rather
     * than the Content objects themselves.
     */
    public IntentHelper putContents(@NonNull ArrayList<Content> contents) {
        ArrayList<Integer> listId = new ArrayList<>();
        ArrayList<Integer> listOrigineid = new ArrayList<>();
        ArrayList<String> listIndexoutilid = new ArrayList<>();
        ArrayList<Integer> listCountryOrdinal = new ArrayList<>();

        for(Content content : contents) {
            // Null entries and entries without an indexoutilid are skipped in all four lists
            // together, which keeps the lists the same length.
            if(content != null && content.getIndexoutilid() != null) {
                listId.add(content.getId());
                listOrigineid.add(content.getOrigineid());
                listIndexoutilid.add(content.getIndexoutilid());
                // getCountry() must not be null for any content that is kept.
                listCountryOrdinal.add(content.getCountry().ordinal());
            }
        }

        bundle.putIntegerArrayList(INTENT_CONTENTS_ID, listId);
        bundle.putIntegerArrayList(INTENT_CONTENTS_ORIGINEID, listOrigineid);
        bundle.putStringArrayList(INTENT_CONTENTS_INDEXOUTILID, listIndexoutilid);
        bundle.putIntegerArrayList(INTENT_CONTENTS_COUNTRY_ORDINAL, listCountryOrdinal);

        return this;
    }

    public ArrayList<Content> getContents() {
        ArrayList<Integer> listId = bundle.getIntegerArrayList(INTENT_CONTENTS_ID);
        ArrayList<Integer> listOrigineid = bundle.getIntegerArrayList(INTENT_CONTENTS_ORIGINEID);
        ArrayList<String> listIndexoutilid = bundle.getStringArrayList(INTENT_CONTENTS_INDEXOUTILID);
        ArrayList<Integer> listCountryOrdinal = bundle.getIntegerArrayList(INTENT_CONTENTS_COUNTRY_ORDINAL);

        ArrayList<Content> contents = new ArrayList<>();
        // Requires that putContents stored the lists; the loop runs over listId and reads the
        // other three lists at the same index.
        for(int i = 0; i < listId.size(); i++) {
            // Rebuilds each Content from only these four fields, so no other field survives the
            // trip.
            contents.add(new Content(listId.get(i), listOrigineid.get(i),  listIndexoutilid.get(i), listCountryOrdinal.get(i)));
        }
        return contents;
    }

    public IntentHelper putMessageId(String messageId) {
        bundle.putString(INTENT_MESSAGE_ID, messageId);
        // The id is also written under the literal "messageID"; getMessageId reads only
        // INTENT_MESSAGE_ID.
        bundle.putString("messageID", messageId);
        return this;
    }

    public String getMessageId() {
        return bundle.getString(INTENT_MESSAGE_ID);
    }

    public void removeMessageId() {
        // Removes only INTENT_MESSAGE_ID, so the "messageID" copy stays in the bundle.
        bundle.remove(INTENT_MESSAGE_ID);
    }

    public IntentHelper putContent(Content content) {
        // Stored as a Parcelable; getContent reads it back under the same key.
        bundle.putParcelable(INTENT_CONTENT, content);
        return this;
    }

    public Content getContent() {
        return bundle.getParcelable(INTENT_CONTENT);
    }

    public IntentHelper putPeopleId(String id) {
        bundle.putString(INTENT_PEOPLE_ID, id);
        return this;
    }

    public String getPeopleId() {
        return bundle.getString(INTENT_PEOPLE_ID);
    }

    public IntentHelper putUrl(String url) {
        bundle.putString(INTENT_URL, url);
        return this;
    }

    public String getUrl() {
        return bundle.getString(INTENT_URL);
    }

    public IntentHelper putSmart(SmartInfo smart) {
        bundle.putParcelable(INTENT_SMART, smart);
        return this;
    }

    public SmartInfo getSmart() {
        return bundle.getParcelable(INTENT_SMART);
    }

    public IntentHelper putTopic(Topic topic) {
        bundle.putParcelable(INTENT_TOPIC, topic);
        return this;
    }

    public Topic getTopic() {
        return bundle.getParcelable(INTENT_TOPIC);
    }

    public IntentHelper putGoogleAnalytics(String ga) {
        bundle.putString(INTENT_GOOGLE_ANALYTICS, ga);
        return this;
    }

    public String getGoogleAnalytics() {
        return bundle.getString(INTENT_GOOGLE_ANALYTICS);
    }

    public IntentHelper putSections(ArrayList<Section> sections) {
        // Stored as a Parcelable list under a key separate from the single section stored by
        // putSection.
        bundle.putParcelableArrayList(INTENT_SECTIONS, sections);
        return this;
    }

    public ArrayList<Section> getSections() {
        return bundle.getParcelableArrayList(INTENT_SECTIONS);
    }

    public IntentHelper putSection(Section section) {
        bundle.putParcelable(INTENT_SECTION, section);
        return this;
    }

    public Section getSection() {
        return bundle.getParcelable(INTENT_SECTION);
    }
}
