/*
 * Part of the backend stand-in (see BackendStandIn): the event and listing feeds (fight card,
 * pre/live stats, fan scoring, related events, rankings, filters, TV listings, news, EPG, fighter
 * detail, purchase gate page), each computed from the data file and the stand-in's clock.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@SuppressWarnings("unchecked")
final class Feeds {

    private final Content content;
    private final String base;

    Feeds(Content content, String base) {
        this.content = content;
        this.base = base;
    }

    private static String xml(String s) {
        return BackendStandIn.xml(s);
    }

    /** One corner of a bout: the fighter's record and stats, and (live) counters grown with the clock. */
    private Map<String, Object> corner(Map<String, Object> f, int seed, long elapsedSeconds) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("id", f.get("id"));
        c.put("f", f.get("firstName"));
        c.put("l", f.get("lastName"));
        c.put("nick", f.get("nickname"));
        c.put("wc", f.get("weightClass"));
        c.put("w", f.get("w"));
        c.put("ls", f.get("l"));
        c.put("d", f.get("d"));
        c.put("u", content.urlName(f));
        c.put("rank", f.get("rank"));
        c.put("pfp", f.get("pfp"));
        c.put("champ", f.get("champ"));
        c.put("weight", f.get("weight"));
        c.put("height", f.get("height"));
        for (String k : new String[]{"slpm", "stracc", "sapm", "strdef", "tdavg", "tdacc", "tddef", "subavg"}) {
            c.put(k, f.get(k));
        }
        // the fight card gives accuracy and defence as percentages (the data file holds fractions)
        for (String k : new String[]{"stracc", "strdef", "tdacc", "tddef"}) {
            c.put(k, Math.round(((Number) f.get(k)).doubleValue() * 100));
        }
        long minutes = Math.max(0, elapsedSeconds / 60);
        double slpm = ((Number) f.get("slpm")).doubleValue();
        long landed = Math.round(minutes * slpm);
        long attempted = Math.round(landed / Math.max(0.1, ((Number) f.get("stracc")).doubleValue()));
        c.put("ssl", String.valueOf(landed));
        c.put("ssa", String.valueOf(attempted));
        c.put("tsl", String.valueOf(landed + minutes * (seed % 3)));
        c.put("tsa", String.valueOf(attempted + minutes * (seed % 3 + 1)));
        c.put("kd", String.valueOf(minutes / (9 + seed)));
        c.put("tds", String.valueOf(minutes / 4));
        c.put("tda", String.valueOf(minutes / 2));
        c.put("sub", String.valueOf(minutes / (6 + seed)));
        c.put("home", LinkedMap.of("city", f.get("city"), "country", f.get("country"), "state", ""));
        return c;
    }

    /** The bouts of an event: state "0" not begun, "1" in progress, "2" over; live ones carry counters. */
    List<Object> fightCards(String pid, boolean live) {
        List<Object> cards = new ArrayList<Object>();
        Map<String, Object> program = pid == null ? null : content.program(pid);
        Object bouts = ((Map<String, Object>) content.data.get("fightCards")).get(pid);
        if (program == null || bouts == null) {
            return cards;
        }
        long now = System.currentTimeMillis();
        Integer state = content.liveState(program, now);
        long elapsed = (now - content.begin(program)) / 1000;
        for (Map<String, Object> b : (List<Map<String, Object>>) bouts) {
            int rounds = Integer.parseInt((String) b.get("rounds"));
            boolean main = Boolean.TRUE.equals(b.get("main"));
            String s = state == null || state == 0 ? "0" : state == 1 ? (main ? "1" : "2") : "2";
            // a bout in progress goes round its rounds again and again while the event is live
            long fought = !live || s.equals("0") ? 0 : s.equals("1") ? elapsed % (rounds * 300L) : rounds * 300L;
            Map<String, Object> card = new LinkedHashMap<String, Object>();
            // a bout's own id (the apps pick and match a card's bouts by it)
            card.put("id", program.get("eventId") + "-" + b.get("bout"));
            card.put("bout", b.get("bout"));
            card.put("s", s);
            card.put("r", b.get("rounds"));
            // the current round counts from 0 (the apps index a bout's rounds with it)
            card.put("cr", String.valueOf(s.equals("1") ? fought / 300 : s.equals("2") ? rounds : 0));
            // a bout's start in the stream, in the server's zone: the app reads it in the configuration's
            // "timezone" (US/Eastern when, as here, the configuration names none)
            card.put("st", Content.format(content.begin(program), "yyyy-MM-dd'T'HH:mm:ss.SSS", TimeZone.getTimeZone("US/Eastern")));
            card.put("sid", program.get("seoName"));
            card.put("red", corner(content.fighter((String) b.get("red")), 1, fought));
            card.put("blue", corner(content.fighter((String) b.get("blue")), 2, fought));
            if (s.equals("2") && b.get("result") != null) {
                card.put("result", b.get("result"));
                Object winner = b.get("winner");
                ((Map<String, Object>) card.get("red")).put("result", "red".equals(winner) ? "Win" : winner == null ? "Draw" : "Loss");
                ((Map<String, Object>) card.get("blue")).put("result", "blue".equals(winner) ? "Win" : winner == null ? "Draw" : "Loss");
            }
            if (s.equals("2") && b.get("scores") != null) {
                List<Object> scores = new ArrayList<Object>();
                for (Map<String, Object> sc : (List<Map<String, Object>>) b.get("scores")) {
                    Map<String, Object> score = new LinkedHashMap<String, Object>(sc);
                    List<Object> perRound = new ArrayList<Object>();
                    int red = Integer.parseInt((String) sc.get("red"));
                    int blue = Integer.parseInt((String) sc.get("blue"));
                    for (int r = 0; r < rounds; r++) {
                        // spread the totals over the rounds: each round 10-9 or 9-10 until the totals are met
                        int redRound = red >= blue ? 10 : 9;
                        int blueRound = redRound == 10 ? 9 : 10;
                        if (r == rounds - 1) {
                            redRound = red - sumR(perRound, "r");
                            blueRound = blue - sumR(perRound, "b");
                        }
                        perRound.add(LinkedMap.of("r", String.valueOf(redRound), "b", String.valueOf(blueRound)));
                    }
                    score.put("r", perRound);
                    scores.add(score);
                }
                card.put("score", scores);
            }
            cards.add(card);
        }
        return cards;
    }

    private static int sumR(List<Object> rounds, String key) {
        int sum = 0;
        for (Object o : rounds) {
            sum += Integer.parseInt((String) ((Map<String, Object>) o).get(key));
        }
        return sum;
    }

    /** Fan scores of a program's event, counted from the scores sent to the submit service. */
    String fanScoring(String pid) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<fanScoring>");
        Map<String, Object> program = pid == null ? null : content.program(pid);
        Map<String, Map<String, int[]>> bouts = program == null ? null : content.fanScores.get(program.get("eventId"));
        if (bouts != null) {
            synchronized (bouts) {
                for (Map.Entry<String, Map<String, int[]>> b : bouts.entrySet()) {
                    x.append("<b><n>").append(xml(b.getKey())).append("</n>");
                    for (Map.Entry<String, int[]> r : b.getValue().entrySet()) {
                        int[] c = r.getValue();
                        x.append("<r><n>").append(xml(r.getKey())).append("</n>");
                        for (int i = 0; i < 4; i++) {
                            x.append("<r").append(7 + i).append('>').append(c[i]).append("</r").append(7 + i).append('>');
                            x.append("<b").append(7 + i).append('>').append(c[4 + i]).append("</b").append(7 + i).append('>');
                        }
                        x.append("</r>");
                    }
                    x.append("</b>");
                }
            }
        }
        return x.append("</fanScoring>").toString();
    }

    /** Other events sharing a fighter or a tag with the given one. */
    String related(String pid) {
        // the app asks for the whole feed (no pid) and picks its event by event id
        List<Map<String, Object>> programs = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : content.list("programs")) {
            if (pid == null ? content.isEvent(p) && p.get("mainProgramId") == null : p == content.program(pid)) {
                programs.add(p);
            }
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<eventDetail>");
        for (Map<String, Object> program : programs) {
            x.append("<event><eventId>").append(xml((String) program.get("eventId"))).append("</eventId><ticketURL>")
                    .append(xml(base + "/pages/tickets")).append("</ticketURL><relatedEvents>");
            long now = System.currentTimeMillis();
            for (Map<String, Object> p : content.list("programs")) {
                if (p == program || !content.isEvent(p) || p.get("mainProgramId") != null) {
                    continue;
                }
                List<Object> shared = new ArrayList<Object>((List<Object>) p.get("fighters"));
                shared.retainAll((List<Object>) program.get("fighters"));
                List<Object> tags = new ArrayList<Object>((List<Object>) p.get("tags"));
                tags.retainAll((List<Object>) program.get("tags"));
                if (shared.isEmpty() && tags.isEmpty()) {
                    continue;
                }
                long begin = content.begin(p);
                x.append("<relatedEvent><kaleidoscopeId>").append(xml((String) p.get("seoName"))).append("</kaleidoscopeId><name>")
                        .append(xml((String) p.get("name"))).append("</name><description>")
                        .append(xml((String) p.get("description"))).append("</description><airDate>")
                        .append(Content.format(begin, "yyyy-MM-dd", TimeZone.getDefault())).append("</airDate><airDateGMT>")
                        .append(Content.format(begin, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("GMT"))).append("</airDateGMT><location>")
                        .append(xml((String) p.get("location"))).append("</location><isLive>")
                        .append(content.liveState(p, now) == 1).append("</isLive><isPPV>")
                        .append(!Boolean.TRUE.equals(p.get("free"))).append("</isPPV><streamable>true</streamable><online>true</online><inPerson>")
                        // tickets at the venue until the event is over
                        .append(content.liveState(p, now) != 2).append("</inPerson><inPersonDetail>")
                        .append(xml(p.get("venue") + ", " + p.get("location"))).append("</inPersonDetail></relatedEvent>");
            }
            x.append("</relatedEvents></event>");
        }
        return x.append("</eventDetail>").toString();
    }

    /** Ranks per weight class (by rank), then a pound-for-pound list from the fighters' pfp places. */
    List<Object> rankings() {
        Map<String, List<Map<String, Object>>> classes = new LinkedHashMap<String, List<Map<String, Object>>>();
        List<Map<String, Object>> pfp = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : content.list("fighters")) {
            String wc = (String) f.get("weightClass");
            if (!classes.containsKey(wc)) {
                classes.put(wc, new ArrayList<Map<String, Object>>());
            }
            classes.get(wc).add(rank(f, (String) f.get("rank")));
            if (!"".equals(f.get("pfp"))) {
                pfp.add(rank(f, (String) f.get("pfp")));
            }
        }
        List<Object> out = new ArrayList<Object>();
        out.add(LinkedMap.of("class", "Pound-for-Pound", "ranks", sortByRank(pfp)));
        for (Map.Entry<String, List<Map<String, Object>>> e : classes.entrySet()) {
            out.add(LinkedMap.of("class", e.getKey(), "ranks", sortByRank(e.getValue())));
        }
        return out;
    }

    private List<Map<String, Object>> sortByRank(List<Map<String, Object>> l) {
        java.util.Collections.sort(l, new java.util.Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(Content.num(a.get("rank"), 99), Content.num(b.get("rank"), 99));
            }
        });
        return l;
    }

    private Map<String, Object> rank(Map<String, Object> f, String rank) {
        return LinkedMap.of("id", f.get("id"), "fid", f.get("id"), "first", f.get("firstName"), "last", f.get("lastName"),
                "nick", f.get("nickname"), "record", content.record(f), "link", content.urlName(f),
                "champ", f.get("champ"), "rank", rank, "pfp", f.get("pfp"), "class", f.get("weightClass"));
    }

    /** Filter groups built from the weight classes and tags present in the catalogue. */
    Map<String, Object> filters() {
        List<Object> weightTags = new ArrayList<Object>();
        List<String> seen = new ArrayList<String>();
        for (Map<String, Object> f : content.list("fighters")) {
            String wc = (String) f.get("weightClass");
            if (!seen.contains(wc)) {
                seen.add(wc);
                weightTags.add(LinkedMap.of("id", wc.toLowerCase(Locale.ROOT), "name", wc, "tag", wc, "solrTag", "weightClass"));
            }
        }
        List<Object> typeTags = new ArrayList<Object>();
        seen.clear();
        for (Map<String, Object> p : content.list("programs")) {
            for (Object t : (List<Object>) p.get("tags")) {
                if (!seen.contains(t)) {
                    seen.add((String) t);
                    typeTags.add(LinkedMap.of("id", t, "name", t, "tag", t, "solrTag", "tags"));
                }
            }
        }
        List<Object> filter = new ArrayList<Object>();
        filter.add(LinkedMap.of("id", "weightClass", "name", "Weight Class", "option", "multi", "solrTag", "weightClass", "tags", weightTags));
        filter.add(LinkedMap.of("id", "type", "name", "Type", "option", "multi", "solrTag", "tags", "tags", typeTags));
        List<Object> sort = new ArrayList<Object>();
        sort.add(LinkedMap.of("name", "Newest", "query", "releaseDate desc"));
        sort.add(LinkedMap.of("name", "Oldest", "query", "releaseDate asc"));
        sort.add(LinkedMap.of("name", "A-Z", "query", "name asc"));
        List<Object> searchType = new ArrayList<Object>();
        searchType.add(LinkedMap.of("name", "Videos", "tags", "contentType", "filters", filter));
        searchType.add(LinkedMap.of("name", "Fighters", "tags", "weightClass", "filters", new ArrayList<Object>()));
        // the categories of each kind (their Solr field, collection or show); the search pages merge the two into
        // the collections-and-shows view-all
        searchType.add(LinkedMap.of("name", "Collections", "tags", "collection", "filters", filter));
        searchType.add(LinkedMap.of("name", "Shows", "tags", "show", "filters", filter));
        return LinkedMap.of("filter", filter, "sort", sort, "searchType", searchType, "searchSort", sort);
    }

    String tvSchedule() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tvSchedule>");
        long now = System.currentTimeMillis();
        for (Map<String, Object> a : content.list("tvAirings")) {
            long at = content.epoch + Content.num(a.get("hours"), 0) * Content.HOUR;
            if (at < now) {
                continue;
            }
            x.append("<tvAiring><title>").append(xml((String) a.get("title"))).append("</title><airDateGMT>")
                    .append(Content.format(at, "yyyy-MM-dd HH:mm:ss.S", TimeZone.getTimeZone("GMT"))).append("</airDateGMT><description>")
                    .append(xml((String) a.get("description"))).append("</description><networkName>")
                    .append(xml((String) a.get("networkName"))).append("</networkName><networkLogoLarge>")
                    .append(xml(base + "/images/network/large.png")).append("</networkLogoLarge><networkLogoSmall>")
                    .append(xml(base + "/images/network/small.png")).append("</networkLogoSmall><networkLogoSmallInactive>")
                    .append(xml(base + "/images/network/inactive.png")).append("</networkLogoSmallInactive></tvAiring>");
        }
        return x.append("</tvSchedule>").toString();
    }

    String news() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" "
                + "xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                + "xmlns:media=\"urn:standin:media\"><channel><title>News</title><link>")
                .append(xml(base + "/feeds/news")).append("</link><description>Latest stories</description>");
        for (Map<String, Object> n : content.list("news")) {
            long at = content.epoch - Content.num(n.get("hoursAgo"), 0) * Content.HOUR;
            x.append("<item><title>").append(xml((String) n.get("title"))).append("</title><link>")
                    .append(xml(base + "/feeds/news/" + n.get("slug"))).append("</link><description>")
                    .append(xml((String) n.get("description"))).append("</description><pubDate>")
                    .append(Content.format(at, "EEE, dd MMM yyyy HH:mm:ss Z", TimeZone.getTimeZone("GMT")))
                    .append("</pubDate><dc:creator>").append(xml((String) n.get("creator"))).append("</dc:creator><content:encoded>")
                    .append(xml("<p>" + n.get("description") + "</p>")).append("</content:encoded><media:thumbnail url=\"")
                    .append(xml(base + "/images/news/" + n.get("slug") + ".jpg")).append("\"/></item>");
        }
        return x.append("</channel></rss>").toString();
    }

    /** The page a news item links to, or null for an unknown one. */
    String newsArticle(String slug) {
        for (Map<String, Object> n : content.list("news")) {
            if (n.get("slug").equals(slug)) {
                return "<html><head><title>" + xml((String) n.get("title")) + "</title></head><body><h1>"
                        + xml((String) n.get("title")) + "</h1><p>" + xml((String) n.get("description")) + "</p></body></html>";
            }
        }
        return null;
    }

    /** The channel's day (yyyy-MM-dd, default today): its schedule repeated from midnight GMT; "d" is in minutes. */
    Map<String, Object> epg(Map<String, Object> channel, String date) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        if (date != null && date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            day.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
                    Integer.parseInt(date.substring(8, 10)));
        }
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long t = day.getTimeInMillis();
        long end = t + 24 * Content.HOUR;
        List<Map<String, Object>> schedule = (List<Map<String, Object>>) channel.get("schedule");
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; t < end; i++) {
            Map<String, Object> slot = schedule.get(i % schedule.size());
            long seconds = Content.num(slot.get("minutes"), 60) * 60;
            Map<String, Object> program = content.program((String) slot.get("program"));
            items.add(LinkedMap.of("su", Content.gmt(t), "sl", Content.local(t), "d", seconds / 60, "t", slot.get("title"),
                    "e", program == null ? "" : program.get("description"), "ed", program == null ? "" : program.get("name"),
                    "spid", channel.get("id") + "-" + t / 1000, "img", program == null ? "" : program.get("seoName") + ".jpg",
                    "progId", slot.get("program")));
            t += seconds * 1000;
        }
        return LinkedMap.of("channelId", channel.get("id"), "seoName", channel.get("seoName"), "items", items);
    }

    Map<String, Object> fighterDetail(Map<String, Object> f) {
        Map<String, Object> d = new LinkedHashMap<String, Object>(f);
        d.put("f", f.get("firstName"));
        d.put("l", f.get("lastName"));
        d.put("u", content.urlName(f));
        d.put("ls", f.get("l"));
        d.put("wc", f.get("weightClass"));
        if (f.get("height") != null) {
            // the height in centimetres too, from the data's feet and inches (5' 7")
            String[] ftIn = f.get("height").toString().split("\\D+");
            d.put("heightcm", String.valueOf(Math.round((Integer.parseInt(ftIn[0]) * 12 + Integer.parseInt(ftIn[1])) * 2.54)));
        }
        d.put("home", LinkedMap.of("city", f.get("city"), "country", f.get("country"), "state", ""));
        d.put("fighthome", d.get("home"));
        return d;
    }

    /**
     * The purchase page the promo screen shows: the packages on offer, each with a buy button, and a
     * sign-in button. The buttons call the app's page bridge (JSAppFunction.WebViewCallback(category,
     * action, type[, package id])); buying happens in the store.
     */
    String gate() {
        StringBuilder h = new StringBuilder("<html><head><title>Passes</title></head><body><h1>Choose a pass</h1><ul>");
        for (Map<String, Object> p : content.list("packages")) {
            Map<String, Object> product = (Map<String, Object>) p.get("product");
            h.append("<li>").append(xml((String) p.get("name"))).append(" &ndash; ")
                    .append(xml((String) ((Map<String, Object>) product.get("price")).get("display")))
                    .append(" <button onclick=\"JSAppFunction.WebViewCallback('gate','click','purchase','").append(xml((String) p.get("id")))
                    .append("')\">Buy ").append(xml((String) p.get("name"))).append("</button></li>");
        }
        return h.append("</ul><p>Already a member? <button onclick=\"JSAppFunction.WebViewCallback('gate','click','login')\">Sign in</button></p></body></html>").toString();
    }

    /** A LinkedHashMap from key/value pairs. */
    static final class LinkedMap {
        static Map<String, Object> of(Object... kv) {
            return BackendStandIn.map(kv);
        }

        private LinkedMap() {
        }
    }
}
