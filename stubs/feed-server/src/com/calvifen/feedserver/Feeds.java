/*
 * Part of the stand-in for the news feed server: it computes every feed
 * answer of the app (app settings, getedito, gettopic, getalbumeditolist, getphoto, the common app
 * settings and the Nielsen tag) from the data file, so runs and tests need no real news site.
 */
package com.calvifen.feedserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file, expanded once into the JSON each feed answers: contents sorted newest first,
 * filtered by section, topic, id or kind per request, then paged.
 */
final class Feeds {

    /** Content kinds of the data and their indexoutilid codes (ContentEnum). */
    private static final List<String> KINDS = Arrays.asList("breve", "story", "dossier", "album");
    private static final List<String> CODES = Arrays.asList("1", "9", "2", "7");
    private static final String DATA_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm";

    private final Map<String, Object> data;
    private final SimpleDateFormat outDate;
    private final int defaultItemsPerPage;
    private final Map<String, Site> sites = new LinkedHashMap<>();

    /** One content of a site, with the keys the requests filter on and its full JSON. */
    private static final class Item {
        int id;
        int origineid;
        String code;
        String sectionId;
        List<Object> topics;
        Date published;
        long shares;
        Map<String, Object> json;
        List<Object> photos;
    }

    /** One country's site. */
    private static final class Site {
        String host;
        Map<String, Object> raw;
        Map<String, Object> adserver;
        Map<String, Object> sections;
        Map<String, String> peopleNames = new LinkedHashMap<>();
        List<Item> items = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    Feeds(String json) {
        data = (Map<String, Object>) Json.parse(json);
        outDate = new SimpleDateFormat(str(data, "dateFormat"));
        defaultItemsPerPage = num(data, "defaultItemsPerPage");
        for (Map.Entry<String, Object> entry : map(data, "sites").entrySet()) {
            sites.put(entry.getKey(), loadSite(entry.getKey(), (Map<String, Object>) entry.getValue()));
        }
    }

    /**
     * Where a short link (host and path, e.g. "bit.ly/abc") of the data's "shortLinks" redirects,
     * or null.
     */
    String shortLink(String hostAndPath) {
        Object links = data.get("shortLinks");
        return links instanceof Map ? (String) ((Map<?, ?>) links).get(hostAndPath) : null;
    }

    String defaultImageSize() {
        return str(map(data, "imageSizes"), "default");
    }

    /**
     * The answer to one request: a Map (JSON), a String (HTML), or null for an unknown route.
     */
    @SuppressWarnings("unchecked")
    Object answer(String host, String path, Map<String, String> q) {
        Map<String, Object> portal = map(data, "portal");
        if (host.equals(str(portal, "host"))) {
            if (path.equals("/world/mobile/appsettings.asp")) {
                return wrap(null, -1, Collections.<Object>singletonList(portal.get("settings")));
            }
            return path.startsWith("/world/feed/gettag__n=") ? "<html><body></body></html>" : null;
        }
        Site site = sites.get(host);
        if (site == null) {
            return null;
        }
        switch (path) {
            case "/world/mobile/appsettings.asp":
                return appSettings(site);
            case "/world/edito/feed/getedito.asp":
                return edito(site, q);
            case "/world/edito/feed/gettopic.asp":
                List<Object> people = new ArrayList<>();
                for (Object person : list(site.raw, "people")) {
                    people.add(person(site, (Map<String, Object>) person));
                }
                return wrap(site.adserver, people.size(), page(people, q));
            case "/world/communaute/album/feed/getalbumeditolist.asp":
                List<Object> albums = new ArrayList<>();
                for (Item item : site.items) {
                    if (item.photos != null) {
                        albums.add(albumListItem(item));
                    }
                }
                return wrap(site.adserver, albums.size(), page(albums, q));
            case "/world/communaute/album/feed/getphoto.asp":
                return photos(site, q);
            default:
                return null;
        }
    }

    //region Feeds

    @SuppressWarnings("unchecked")
    private Map<String, Object> appSettings(Site site) {
        Map<String, Object> settings = new LinkedHashMap<>(map(site.raw, "settings"));
        List<Object> menuItems = new ArrayList<>();
        for (Object menuItem : list(settings, "menuItems")) {
            Map<String, Object> indexed = new LinkedHashMap<>();
            indexed.put("index", menuItems.size());
            indexed.putAll((Map<String, Object>) menuItem);
            menuItems.add(indexed);
        }
        settings.put("menuItems", menuItems);
        return wrap(null, -1, Collections.<Object>singletonList(settings));
    }

    private Map<String, Object> edito(Site site, Map<String, String> q) {
        String type = q.get("type");
        List<Item> found = new ArrayList<>();
        if ("content".equals(type)) {
            for (Item item : site.items) {
                if (q.containsKey("id") ? String.valueOf(item.id).equals(q.get("id"))
                        : String.valueOf(item.origineid).equals(q.get("origineid"))) {
                    found.add(item);
                }
            }
            // An origine id may name contents of several kinds: the asked kind comes first.
            for (Item item : new ArrayList<>(found)) {
                if (item.code.equals(q.get("indexoutilid"))) {
                    found.remove(item);
                    found.add(0, item);
                }
            }
            return wrap(site.adserver, found.size(), jsonOf(found, false));
        }
        if ("section".equals(type)) {
            for (Item item : site.items) {
                if (item.sectionId.equals(q.get("sectionid"))) {
                    found.add(item);
                }
            }
        } else if ("aufnews_topic".equals(type)) {
            List<String> dedup = q.containsKey("dedupids") ? Arrays.asList(q.get("dedupids").split(",")) : Collections.<String>emptyList();
            for (Item item : site.items) {
                if (item.topics.contains(q.get("topicid")) && !dedup.contains(String.valueOf(item.id))) {
                    found.add(item);
                }
            }
        } else if ("albumeditofromsection".equals(type)) {
            for (Item item : site.items) {
                if (item.photos != null && item.sectionId.equals(q.get("sectionId"))) {
                    found.add(item);
                }
            }
        } else if (map(site.raw, "homeTypes").containsKey(type)) {
            found.addAll(site.items);
            if ("sharecount".equals(map(site.raw, "homeTypes").get(type))) {
                Collections.sort(found, (a, b) -> Long.compare(b.shares, a.shares));
            }
        } else {
            return null;
        }
        return wrap(site.adserver, found.size(), page(jsonOf(found, "1".equals(q.get("nocontent"))), q));
    }

    private Map<String, Object> photos(Site site, Map<String, String> q) {
        for (Item item : site.items) {
            if (item.photos != null && String.valueOf(item.origineid).equals(q.get("albumid"))) {
                Map<String, Object> album = new LinkedHashMap<>(item.json);
                album.put("category", album.get("section"));
                Map<String, Object> result = wrap(site.adserver, item.photos.size(), page(item.photos, q));
                map(map(result, "data"), "extra").put("album", album);
                return result;
            }
        }
        return null;
    }

    /** The answer envelope; totalItems is left out when negative, extra when adserver is null. */
    private static Map<String, Object> wrap(Map<String, Object> adserver, int totalItems, List<Object> items) {
        Map<String, Object> body = new LinkedHashMap<>();
        if (totalItems >= 0) {
            body.put("totalItems", totalItems);
        }
        if (adserver != null) {
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("adserver", adserver);
            body.put("extra", extra);
        }
        body.put("items", items);
        return Collections.<String, Object>singletonMap("data", body);
    }

    /** startindex is 1-based; without itemsperpage the data's default page size applies. */
    private List<Object> page(List<Object> all, Map<String, String> q) {
        int start = q.containsKey("startindex") ? Integer.parseInt(q.get("startindex")) : 1;
        int size = q.containsKey("itemsperpage") ? Integer.parseInt(q.get("itemsperpage")) : defaultItemsPerPage;
        int from = Math.min(Math.max(start - 1, 0), all.size());
        return all.subList(from, Math.min(from + Math.max(size, 0), all.size()));
    }

    /** With nocontent the bodies (story text and pictures, dossier pages) are left out. */
    private static List<Object> jsonOf(List<Item> items, boolean nocontent) {
        List<Object> result = new ArrayList<>();
        for (Item item : items) {
            Map<String, Object> json = item.json;
            if (nocontent) {
                json = new LinkedHashMap<>(json);
                json.remove("content");
                json.remove("pictures");
            }
            result.add(json);
        }
        return result;
    }

    private Map<String, Object> albumListItem(Item item) {
        Map<String, Object> album = new LinkedHashMap<>();
        album.put("id", item.origineid);
        album.put("title", item.json.get("title"));
        album.put("username", item.json.get("author"));
        album.put("nbphotos", item.photos.size());
        album.put("created", item.json.get("published"));
        album.put("url", item.json.get("url"));
        album.put("section", item.json.get("section"));
        album.put("thumbnailURL", image("c" + item.origineid, sizes("media").get(1)));
        return album;
    }

    private Map<String, Object> person(Site site, Map<String, Object> raw) {
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("id", String.valueOf(raw.get("id")));
        person.put("old_id", "0");
        person.put("title", raw.get("title"));
        person.put("url", "http://" + site.host + "/people/" + raw.get("id") + ".html");
        person.put("mediaid", String.valueOf(raw.get("id")));
        person.put("media", Collections.singletonList(media("t" + raw.get("id"), str(map(data, "imageSizes"), "people"))));
        return person;
    }

    //endregion

    //region Loading

    @SuppressWarnings("unchecked")
    private Site loadSite(String host, Map<String, Object> raw) {
        Site site = new Site();
        site.host = host;
        site.raw = raw;
        site.adserver = map(raw, "adserver");
        site.sections = map(raw, "sections");
        for (Object person : list(raw, "people")) {
            site.peopleNames.put(String.valueOf(((Map<String, Object>) person).get("id")), str((Map<String, Object>) person, "title"));
        }
        for (Object content : list(raw, "contents")) {
            site.items.add(loadItem(site, (Map<String, Object>) content, 0));
        }
        // A series stands for "count" similar contents: {n} in its texts is the number (1..count),
        // ids count up from idFrom/origineidFrom, dates step by stepMinutes, and the lists
        // sections, topics and shares are used in turn.
        for (Object series : list(raw, "series")) {
            Map<String, Object> s = (Map<String, Object>) series;
            for (int n = 1; n <= num(s, "count"); n++) {
                Map<String, Object> content = new LinkedHashMap<>(s);
                content.put("id", num(s, "idFrom") + n - 1);
                content.put("origineid", num(s, "origineidFrom") + n - 1);
                content.put("section", list(s, "sections").get((n - 1) % list(s, "sections").size()));
                content.put("topics", list(s, "topics").get((n - 1) % list(s, "topics").size()));
                content.put("shares", list(s, "shares").get((n - 1) % list(s, "shares").size()));
                site.items.add(loadItem(site, content, n));
            }
        }
        Collections.sort(site.items, (a, b) -> b.published.compareTo(a.published) != 0 ? b.published.compareTo(a.published) : b.id - a.id);
        return site;
    }

    /** Expands one content of the data into the JSON of a full getedito item. */
    @SuppressWarnings("unchecked")
    private Item loadItem(Site site, Map<String, Object> raw, int n) {
        Item item = new Item();
        item.id = num(raw, "id");
        item.origineid = num(raw, "origineid");
        String kind = str(raw, "kind");
        item.code = CODES.get(KINDS.indexOf(kind));
        item.sectionId = str(raw, "section");
        item.topics = new ArrayList<>();
        item.shares = raw.containsKey("shares") ? ((Number) raw.get("shares")).longValue() : 0;
        try {
            item.published = new SimpleDateFormat(DATA_DATE_FORMAT).parse(str(raw, "published"));
            if (n > 0) {
                item.published = new Date(item.published.getTime() + (n - 1) * num(raw, "stepMinutes") * 60000L);
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException("content " + item.id + ": bad date", e);
        }
        if (!site.sections.containsKey(item.sectionId)) {
            throw new IllegalArgumentException("content " + item.id + ": unknown section " + item.sectionId);
        }

        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", String.valueOf(item.id));
        json.put("origineid", String.valueOf(item.origineid));
        json.put("indexoutilid", item.code);
        json.put("title", fill(str(raw, "title"), n));
        json.put("sharecount", item.shares);
        json.put("section", section(site, item.sectionId));
        List<Object> topics = new ArrayList<>();
        for (Object topicId : raw.containsKey("topics") ? list(raw, "topics") : Collections.emptyList()) {
            item.topics.add(String.valueOf(topicId));
            Map<String, Object> topic = new LinkedHashMap<>();
            topic.put("id", topicId);
            topic.put("name", site.peopleNames.get(String.valueOf(topicId)));
            topics.add(topic);
        }
        json.put("topics", topics);
        List<Object> media = new ArrayList<>();
        for (String size : sizes("media")) {
            media.add(media("c" + item.origineid, size));
        }
        json.put("media", media);
        json.put("description", fill(str(raw, "description"), n));
        json.put("published", outDate.format(item.published));
        json.put("url", raw.containsKey("url") ? str(raw, "url")
                : "http://" + site.host + "/" + kind + "-" + (kind.equals("dossier") ? "d" : kind.equals("album") ? "a" : "s") + item.origineid + ".html");
        json.put("author", str(raw, "author"));

        if (kind.equals("story") || kind.equals("breve")) {
            json.put("content", escape(fill(str(raw, "body"), n)));
            List<Object> pictures = new ArrayList<>();
            for (Object picture : raw.containsKey("pictures") ? list(raw, "pictures") : Collections.emptyList()) {
                Map<String, Object> p = (Map<String, Object>) picture;
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("id", String.valueOf(p.get("id")));
                out.put("title", p.get("title"));
                out.put("url96", image("p" + p.get("id"), sizes("storyPicture").get(0)));
                out.put("url620", image("p" + p.get("id"), sizes("storyPicture").get(1)));
                out.put("credit", p.get("credit"));
                out.put("order", String.valueOf(pictures.size() + 1));
                pictures.add(out);
            }
            json.put("pictures", pictures);
        } else if (kind.equals("dossier")) {
            List<Object> pages = new ArrayList<>();
            for (Object page : list(raw, "pages")) {
                Map<String, Object> p = (Map<String, Object>) page;
                String key = "d" + item.origineid + "-" + (pages.size() + 1);
                String[] imageSize = sizes("page").get(1).split("x");
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("title", p.get("title"));
                out.put("text", escape(str(p, "text")));
                out.put("thumbnailurl", image(key, sizes("page").get(0)));
                out.put("imageurl", image(key, sizes("page").get(1)));
                out.put("width", imageSize[0]);
                out.put("height", imageSize[1]);
                out.put("url", json.get("url") + "#page" + (pages.size() + 1));
                pages.add(out);
            }
            if (pages.isEmpty()) {
                throw new IllegalArgumentException("dossier " + item.id + ": no pages");
            }
            json.put("content", pages);
        } else if (kind.equals("album")) {
            // The photos come from the album's "photos" template: "count" photos whose sizes are
            // taken in turn from "sizes", thumbnails at half size.
            Map<String, Object> template = map(raw, "photos");
            item.photos = new ArrayList<>();
            int count = num(template, "count");
            for (int i = 1; i <= count; i++) {
                String size = (String) list(template, "sizes").get((i - 1) % list(template, "sizes").size());
                int width = Integer.parseInt(size.split("x")[0]);
                int height = Integer.parseInt(size.split("x")[1]);
                String key = "a" + item.origineid + "-" + i;
                Map<String, Object> photo = new LinkedHashMap<>();
                photo.put("id", item.origineid * 1000 + i);
                photo.put("title", fill(str(template, "title"), i));
                photo.put("thumbnailURL", image(key, width / 2 + "x" + height / 2));
                photo.put("imageURL", image(key, size));
                photo.put("legend", fill(str(template, "legend"), i).replace("{count}", String.valueOf(count)));
                photo.put("order", String.valueOf(i));
                photo.put("width", width);
                photo.put("height", height);
                item.photos.add(photo);
            }
        }
        item.json = json;
        return item;
    }

    private static Map<String, Object> section(Site site, String id) {
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("id", id);
        section.put("name", site.sections.get(id));
        return section;
    }

    private Map<String, Object> media(String key, String size) {
        Map<String, Object> media = new LinkedHashMap<>();
        media.put("type", "image");
        media.put("url", image(key, size));
        media.put("width", size.split("x")[0]);
        media.put("height", size.split("x")[1]);
        return media;
    }

    /** An image URL of the data's "imageUrl" pattern; the image route reads the size back. */
    private String image(String key, String size) {
        return str(data, "imageUrl").replace("{key}", key).replace("{size}", size);
    }

    @SuppressWarnings("unchecked")
    private List<String> sizes(String name) {
        return (List<String>) map(data, "imageSizes").get(name);
    }

    private static String fill(String text, int n) {
        return text == null ? null : text.replace("{n}", String.valueOf(n));
    }

    /** Bodies travel entity-escaped: the app's Html.fromHtml turns them back into markup. */
    private static String escape(String html) {
        return html == null ? null : html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    //endregion

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> from, String key) {
        return (Map<String, Object>) from.get(key);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> from, String key) {
        return (List<Object>) from.get(key);
    }

    private static String str(Map<String, Object> from, String key) {
        Object value = from.get(key);
        return value == null ? null : value.toString();
    }

    private static int num(Map<String, Object> from, String key) {
        return ((Number) from.get(key)).intValue();
    }
}
