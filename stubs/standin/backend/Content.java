/*
 * Part of the backend stand-in (see BackendStandIn): the made-up catalogue read from
 * backend-data.json and the state a real backend keeps (accounts, sessions, tokens, favourites,
 * watch history, playlists, fan scores). Every view is computed from these records and the request.
 */
package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parses the JSON once into a map tree, copying each user record under its lower-cased username so
 * lookups ignore case; catalogue lookups then scan the parsed lists in order and return the first
 * match. Program times are the epoch plus hour counts from the data, and views compare them with
 * the current clock, so a program moves from upcoming to live to replay as time passes. Sessions
 * may carry a lifetime: an expired one is removed, and the user's access tokens go with it once no
 * other session of that user remains. Personal lists are created on first use, per user and kind,
 * as synchronized lists.
 */
@SuppressWarnings("unchecked")
final class Content {

    static final long HOUR = 3600000L;

    final Map<String, Object> data;
    /** Start of the stand-in: every "...Hours" value in the data file counts from here. */
    final long epoch;

    final Map<String, Map<String, Object>> users = new ConcurrentHashMap<String, Map<String, Object>>();
    /** session cookie -> username */
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** A session's lifetime in ms (-Dbackend.sessionSeconds at the start); 0: it lasts until logout. */
    final long sessionMillis = Long.getLong("backend.sessionSeconds", 0L) * 1000L;
    /** session cookie -> when it ends (sessions with a lifetime); kept once it ended, so it is known as expired */
    final Map<String, Long> sessionEnds = new ConcurrentHashMap<String, Long>();
    /** device-link token -> username */
    final Map<String, String> linkTokens = new ConcurrentHashMap<String, String>();
    /** access token -> {user, expires} */
    final Map<String, Object[]> accessTokens = new ConcurrentHashMap<String, Object[]>();
    /** playback token -> {user, program or channel id, expires} */
    final Map<String, Object[]> playTokens = new ConcurrentHashMap<String, Object[]>();
    /** username -> list kind (favorite, playlist, history) -> records in the user's order */
    final Map<String, Map<String, List<Map<String, Object>>>> lists =
            new ConcurrentHashMap<String, Map<String, List<Map<String, Object>>>>();
    /** event id -> bout -> round -> {red, blue} -> score -> count */
    final Map<String, Map<String, Map<String, int[]>>> fanScores =
            new ConcurrentHashMap<String, Map<String, Map<String, int[]>>>();
    /** program id -> bout -> voter -> "red" or "blue" (a voter's later pick replaces the earlier) */
    final Map<String, Map<String, Map<String, String>>> votes =
            new ConcurrentHashMap<String, Map<String, Map<String, String>>>();
    final Map<String, Integer> resetRequests = new ConcurrentHashMap<String, Integer>();

    Content(String json, long epoch) {
        this.data = (Map<String, Object>) Json.parse(json);
        this.epoch = epoch;
        for (Map<String, Object> u : list("users")) {
            users.put(((String) u.get("username")).toLowerCase(Locale.ROOT), new LinkedHashMap<String, Object>(u));
        }
    }

    List<Map<String, Object>> list(String key) {
        Object v = data.get(key);
        return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String format(long time, String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(new Date(time));
    }

    static String gmt(long time) {
        return format(time, "yyyy-MM-dd'T'HH:mm:ss.SSS", TimeZone.getTimeZone("GMT"));
    }

    static String local(long time) {
        return format(time, "yyyy-MM-dd'T'HH:mm:ss.SSS", TimeZone.getDefault());
    }

    static long num(Object o, long dflt) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return o == null ? dflt : Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---------------------------------------------------------------- accounts and sessions

    Map<String, Object> user(String username) {
        return username == null ? null : users.get(username.toLowerCase(Locale.ROOT));
    }

    String userOfAccessToken(String token) {
        Object[] t = token == null ? null : accessTokens.get(token);
        if (t == null || (Long) t[1] < System.currentTimeMillis()) {
            return null;
        }
        return (String) t[0];
    }

    String issueAccessToken(String username, long ttlSeconds) {
        String token = token();
        accessTokens.put(token, new Object[]{username, System.currentTimeMillis() + ttlSeconds * 1000L});
        return token;
    }

    String startSession(String username) {
        String session = token();
        sessions.put(session, username);
        if (sessionMillis > 0) {
            sessionEnds.put(session, System.currentTimeMillis() + sessionMillis);
        }
        return session;
    }

    /** Whether the session outlived its lifetime; it ends then, with the tokens handed out for it. */
    boolean expired(String session) {
        Long end = session == null ? null : sessionEnds.get(session);
        if (end == null || end > System.currentTimeMillis()) {
            return false;
        }
        endSessions(session);
        return true;
    }

    void endSessions(String session) {
        String username = session == null ? null : sessions.remove(session);
        if (username != null) {
            // tokens handed out for that session stop working with it
            for (Map.Entry<String, Object[]> e : accessTokens.entrySet()) {
                if (username.equals(e.getValue()[0]) && !sessions.containsValue(username)) {
                    accessTokens.remove(e.getKey());
                }
            }
        }
    }

    boolean hasSubscription(Map<String, Object> user) {
        if (user == null) {
            return false;
        }
        for (Map<String, Object> s : (List<Map<String, Object>>) user.get("subscriptions")) {
            if (num(s.get("endHours"), Long.MIN_VALUE) * HOUR + epoch > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    /** A free program is open to all; any other needs an active subscription of the signed-in user. */
    boolean canWatch(Map<String, Object> program, Map<String, Object> user) {
        return Boolean.TRUE.equals(program.get("free")) || hasSubscription(user);
    }

    // ---------------------------------------------------------------- catalogue

    Map<String, Object> program(String id) {
        for (Map<String, Object> p : list("programs")) {
            if (p.get("id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    Map<String, Object> programBySlug(String slug) {
        for (Map<String, Object> p : list("programs")) {
            if (p.get("seoName").equals(slug)) {
                return p;
            }
        }
        return null;
    }

    Map<String, Object> category(String idOrSlug) {
        for (Map<String, Object> c : list("categories")) {
            if (c.get("id").equals(idOrSlug) || c.get("seoName").equals(idOrSlug)) {
                return c;
            }
        }
        // a fighter's own category ("fighter-" and the link name: the profile's videos)
        Map<String, Object> f = idOrSlug != null && idOrSlug.startsWith("fighter-") ? fighter(idOrSlug.substring(8)) : null;
        return f == null ? null : BackendStandIn.map("id", "F" + f.get("id"), "seoName", idOrSlug, "name", f.get("firstName") + " " + f.get("lastName"));
    }

    /** Listed under the category, or, in a fighter's own category, linked to that fighter. */
    boolean inCategory(Map<String, Object> p, String slug) {
        Map<String, Object> f = slug.startsWith("fighter-") ? fighter(slug.substring(8)) : null;
        return f != null && ((List<Object>) p.get("fighters")).contains(f.get("id"))
                || ((List<Object>) p.get("categories")).contains(slug);
    }

    Map<String, Object> channel(String idOrSlug) {
        for (Map<String, Object> c : list("channels")) {
            if (c.get("id").equals(idOrSlug) || c.get("seoName").equals(idOrSlug)) {
                return c;
            }
        }
        return null;
    }

    /** A fighter by id, by "first last" (the name the app follows fighters under) or by its link name. */
    Map<String, Object> fighter(String id) {
        for (Map<String, Object> f : list("fighters")) {
            if (f.get("id").equals(id) || id.equals(f.get("firstName") + " " + f.get("lastName"))
                    || id.equalsIgnoreCase(urlName(f))) {
                return f;
            }
        }
        return null;
    }

    long begin(Map<String, Object> p) {
        return epoch + num(p.get("startHours"), 0) * HOUR;
    }

    long end(Map<String, Object> p) {
        return begin(p) + num(p.get("runtimeMinutes"), 0) * 60000L;
    }

    boolean isEvent(Map<String, Object> p) {
        return "event".equals(p.get("type"));
    }

    /** 0 upcoming, 1 live, 2 replay; null for on-demand videos. */
    Integer liveState(Map<String, Object> p, long now) {
        if (!isEvent(p)) {
            return null;
        }
        return now < begin(p) ? 0 : now < end(p) ? 1 : 2;
    }

    static String hms(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The program as the detail and list answers carry it, for the given viewer. */
    Map<String, Object> programView(Map<String, Object> p, Map<String, Object> user, String base) {
        long now = System.currentTimeMillis();
        Map<String, Object> v = new LinkedHashMap<String, Object>();
        String id = (String) p.get("id");
        v.put("id", id);
        v.put("pid", id);
        v.put("name", p.get("name"));
        v.put("description", p.get("description"));
        v.put("seoName", p.get("seoName"));
        v.put("programCode", p.get("eventId") != null ? "EV" + p.get("eventId") : "V" + id);
        v.put("image", p.get("seoName") + ".jpg");
        v.put("type", p.get("type"));
        v.put("releaseDate", gmt(begin(p)));
        v.put("beginDateTime", local(begin(p)));
        v.put("beginDateTimeGMT", gmt(begin(p)));
        v.put("endDateTimeGMT", gmt(end(p)));
        long runtime = num(p.get("runtimeMinutes"), 0) * 60;
        v.put("runtime", runtime);
        v.put("runtimeHours", hms(runtime));
        Integer state = liveState(p, now);
        if (state != null) {
            v.put("liveState", state);
            v.put("live", state == 1);
            v.put("eventId", p.get("eventId"));
            v.put("eventType", p.get("eventType"));
            v.put("venue", p.get("venue"));
            v.put("location", p.get("location"));
        }
        if (p.get("multiCameras") != null) {
            v.put("multiCameras", p.get("multiCameras"));
        }
        if (p.get("mainProgramId") != null) {
            v.put("mainProgramId", p.get("mainProgramId"));
        }
        v.put("free", Boolean.TRUE.equals(p.get("free")));
        v.put("noAccess", !canWatch(p, user));
        if (p.get("purchaseTypeId") != null) {
            v.put("purchaseTypeId", p.get("purchaseTypeId"));
        }
        List<Object> purchases = new ArrayList<Object>();
        for (Map<String, Object> e : list("eventPurchases")) {
            if (id.equals(e.get("program"))) {
                Map<String, Object> purchase = new LinkedHashMap<String, Object>(e);
                purchase.remove("program");
                purchases.add(purchase);
            }
        }
        v.put("programPurchases", purchases);
        v.put("categories", p.get("categories"));
        v.put("catId", category((String) ((List<Object>) p.get("categories")).get(0)).get("id"));
        v.put("tags", p.get("tags"));
        v.put("fighters", p.get("fighters"));
        v.put("programURL", base + "/service/program?id=" + id);
        return v;
    }

    Map<String, Object> categoryView(Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<String, Object>();
        v.put("id", c.get("id"));
        v.put("catId", Collections.singletonList(c.get("id")));
        v.put("name", c.get("name"));
        v.put("seoName", c.get("seoName"));
        v.put("description", c.get("description"));
        v.put("style", c.get("style"));
        v.put("programCode", "C" + c.get("id"));
        v.put("image", c.get("seoName") + ".jpg");
        v.put("parent", c.get("parent"));
        v.put("leaf", subCategories(c).isEmpty());
        return v;
    }

    /** A category's kind, "collection" or "show": its own "kind", else its parent's, else a collection. */
    String kind(Map<String, Object> c) {
        Map<String, Object> parent = c.get("parent") == null ? null : category((String) c.get("parent"));
        return c.get("kind") != null ? (String) c.get("kind") : parent == null ? "collection" : kind(parent);
    }

    List<Map<String, Object>> subCategories(Map<String, Object> c) {
        List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : list("categories")) {
            if (c.get("seoName").equals(s.get("parent"))) {
                subs.add(s);
            }
        }
        return subs;
    }

    String record(Map<String, Object> f) {
        return f.get("w") + "-" + f.get("l") + "-" + f.get("d");
    }

    String urlName(Map<String, Object> f) {
        return (f.get("firstName") + "-" + f.get("lastName")).toLowerCase(Locale.ROOT);
    }

    /** A fighter as a category document of the search index. */
    Map<String, Object> fighterDoc(Map<String, Object> f) {
        Map<String, Object> v = new LinkedHashMap<String, Object>();
        v.put("id", "F" + f.get("id"));
        v.put("catId", "F" + f.get("id"));
        v.put("extId", f.get("id"));
        v.put("type", "fighter");
        v.put("style", "fighter");
        v.put("leaf", true);
        v.put("firstName", f.get("firstName"));
        v.put("lastName", f.get("lastName"));
        v.put("name", f.get("firstName") + " " + f.get("lastName"));
        v.put("nickname", f.get("nickname"));
        v.put("weightClass", f.get("weightClass"));
        v.put("record", record(f));
        v.put("rank", f.get("rank"));
        v.put("fighterRank", f.get("rank"));
        v.put("pfp", f.get("pfp"));
        v.put("champ", f.get("champ"));
        v.put("urlName", urlName(f));
        v.put("seoName", urlName(f));
        v.put("programCode", "F" + f.get("id"));
        return v;
    }

    /** Sorts maps by "field [asc|desc]" clauses separated by commas. */
    static void sort(List<Map<String, Object>> docs, String sort) {
        if (sort == null || sort.trim().isEmpty()) {
            return;
        }
        final String[] clauses = sort.trim().split("\\s*,\\s*");
        Collections.sort(docs, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                for (String clause : clauses) {
                    String[] parts = clause.split("\\s+");
                    boolean desc = parts.length > 1 && parts[1].equalsIgnoreCase("desc");
                    int c = compareValues(a.get(parts[0]), b.get(parts[0]));
                    if (c != 0) {
                        return desc ? -c : c;
                    }
                }
                return 0;
            }
        });
    }

    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    // ---------------------------------------------------------------- personal lists

    List<Map<String, Object>> personal(String username, String kind) {
        Map<String, List<Map<String, Object>>> byKind = lists.get(username);
        if (byKind == null) {
            byKind = new ConcurrentHashMap<String, List<Map<String, Object>>>();
            lists.put(username, byKind);
        }
        List<Map<String, Object>> l = byKind.get(kind);
        if (l == null) {
            l = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
            byKind.put(kind, l);
        }
        return l;
    }

    static Map<String, Object> find(List<Map<String, Object>> records, String type, String id) {
        synchronized (records) {
            for (Map<String, Object> r : records) {
                if (r.get("id").equals(id) && r.get("type").equals(type)) {
                    return r;
                }
            }
        }
        return null;
    }
}
