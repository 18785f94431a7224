/*
 * Stand-in for the app's backend, which cannot be had here: the dynamic configuration, the
 * localization, menu and package feeds, the account and session service (sign in, tokens,
 * register, reset password, sign out, session check, subscriptions, orders, profile), the content
 * service (programs, categories, events, archives, channels and EPG, publish point), the
 * personalisation service (favourites, watch history, playlists, recommendations), the search
 * index (Solr-style select), the event feeds (fight card, stats, fan scoring, related events,
 * rankings, TV listings, news) and the store receipt checks (which always answer "not valid").
 *
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver). It reads its own made-up data
 * file (backend-data.json beside this class) and computes every answer from the request: filter,
 * page, sort and search the catalogue, check the password, issue and check sessions and tokens,
 * and keep favourites, history and playlists in memory.
 *
 * Start: java -cp <classes> standin.backend.BackendStandIn [port]   (or -Dbackend.port=PORT;
 * default 18080; -Dbackend.data=FILE reads another data file; -Dbackend.sessionSeconds=N ends each
 * session N s after its sign-in, -Dbackend.sessionPoll=N gives the app's session poll in s, 300 by
 * default). Tests: BackendStandIn.start(port) and stop().
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public final class BackendStandIn {

    public static final int DEFAULT_PORT = 18080;
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String SESSION_COOKIE = "nlsession";
    static final long ACCESS_TOKEN_SECONDS = 5400;
    /** Solr request handlers' default filters ("defaults" fq): a handler applies its own where the request gives none. */
    static final Map<String, String> HANDLER_FILTERS = Collections.singletonMap("videos", "contentType:video");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Content content;
    private final String base;

    private BackendStandIn(int port, String data) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        content = new Content(data, System.currentTimeMillis());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    new Call(exchange).run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "application/json", Json.write(code("error")));
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1 (port 0 picks a free one) with its own data file. */
    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port, readData());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the base of every URL the configuration hands out. */
    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("backend.port", DEFAULT_PORT);
        BackendStandIn standIn = start(port);
        System.out.println("Backend stand-in listening on " + standIn.getBaseUrl()
                + " (configuration: " + standIn.getBaseUrl() + "/config/app.json)");
    }

    static String readData() throws IOException {
        String path = System.getProperty("backend.data");
        if (path == null) {
            InputStream in = BackendStandIn.class.getResourceAsStream("backend-data.json");
            if (in != null) {
                return new String(readAll(in), UTF8);
            }
            path = "stubs/standin/backend/backend-data.json";
        }
        return new String(Files.readAllBytes(new File(path).toPath()), UTF8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(UTF8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static Map<String, Object> code(String code) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One request: its parameters, its viewer, and the answer computed for it. */
    private final class Call {
        final HttpExchange ex;
        final String path;
        final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        String session;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            String p = ex.getRequestURI().getPath();
            this.path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            parseForm(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), UTF8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(body)).entrySet()) {
                    add(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
                }
            } else {
                parseForm(body);
            }
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String header : cookies) {
                    for (String c : header.split(";")) {
                        String[] kv = c.trim().split("=", 2);
                        if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                            session = kv[1];
                        }
                    }
                }
            }
        }

        void parseForm(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String[] kv = pair.split("=", 2);
                add(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }

        void add(String key, String value) {
            List<String> l = params.get(key);
            if (l == null) {
                l = new ArrayList<String>();
                params.put(key, l);
            }
            l.add(value);
        }

        /** The first non-empty value among the given parameter names. */
        String p(String... names) {
            for (String n : names) {
                for (Map.Entry<String, List<String>> e : params.entrySet()) {
                    // a "${name}" the configuration left unfilled counts as absent
                    String v = e.getValue().get(0);
                    if (e.getKey().equalsIgnoreCase(n) && !v.isEmpty() && !v.contains("${")) {
                        return v;
                    }
                }
            }
            return null;
        }

        int intParam(int dflt, String... names) {
            return (int) Content.num(p(names), dflt);
        }

        /** The signed-in user: by session cookie, else by an access token in a parameter or header. */
        String username() {
            String u = session == null || content.expired(session) ? null : content.sessions.get(session);
            if (u != null) {
                return u;
            }
            String token = p("token", "accesstoken", "access_token", "at");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (token == null && auth != null && auth.startsWith("Bearer ")) {
                token = auth.substring(7).trim();
            }
            return content.userOfAccessToken(token);
        }

        Map<String, Object> user() {
            return content.user(username());
        }

        void json(Object body) throws IOException {
            json(200, body);
        }

        void json(int status, Object body) throws IOException {
            send(ex, status, "application/json; charset=utf-8", Json.write(body));
        }

        void run() throws IOException {
            String path = this.path.toLowerCase(Locale.ROOT);
            if (path.startsWith("/config") || path.contains("configuration")) {
                config(path);
            } else if (path.startsWith("/secure/") || path.startsWith("/service/") || path.equals("/authenticate")
                    || path.equals("/register")) {
                service(path.substring(path.indexOf('/', 1) < 0 ? 0 : path.indexOf('/', 1)), path);
            } else if (path.startsWith("/channel/")) {
                service("/channel", path);
            } else if (path.equals("/packages")) {
                packages();
            } else if (path.equals("/archives") || path.equals("/feeds/archives")) {
                archives();
            } else if (path.startsWith("/personalization")) {
                personalization(path.substring("/personalization".length()));
            } else if (path.startsWith("/solr/") && path.endsWith("/terms")) {
                terms();
            } else if (path.startsWith("/solr/")) {
                solr(path.substring(6).split("/")[0], path.substring(path.lastIndexOf('/') + 1));
            } else if (path.startsWith("/feeds/")) {
                feed(path.substring(7));
            } else if (path.startsWith("/media/")) {
                media();
            } else if (path.startsWith("/images/") || path.matches(".*\\.(jpg|jpeg|png|gif)$")) {
                send(ex, 200, "image/png", Placeholder.png(path));
            } else if (path.startsWith("/pages/")) {
                page(path.substring(7));
            } else {
                json(404, code("notfound"));
            }
        }

        // ------------------------------------------------------------ configuration, menu, text

        void option(Map<String, Object> options, String nlid, String url, Object... params) {
            Map<String, Object> option = map("enabled", true, "params", map(params));
            if (url != null) {
                option.put("url", url);
            }
            options.put(nlid, option);
        }

        void config(String path) throws IOException {
            if (path.startsWith("/config/localization")) {
                String lang = p("lang", "language", "locale");
                Map<String, Object> all = (Map<String, Object>) content.data.get("localization");
                Map<String, Object> text = new LinkedHashMap<String, Object>((Map<String, Object>) all.get("en"));
                if (lang != null && all.get(lang.toLowerCase(Locale.ROOT)) != null) {
                    text.putAll((Map<String, Object>) all.get(lang.toLowerCase(Locale.ROOT)));
                }
                json(text);
                return;
            }
            if (path.startsWith("/config/menu")) {
                json(menu(content.list("menu"), "root"));
                return;
            }
            // the TV's built-in configuration asks for /config/tv/app.json: the same options with the TV menu
            boolean tv = path.startsWith("/config/tv/");
            if (tv && path.startsWith("/config/tv/menu")) {
                json(menu(content.list("tvMenu"), "root"));
                return;
            }
            String b = base;
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            option(o, "nl.service.app", b);
            option(o, "nl.service.app.secure", b);
            option(o, "nl.service.personalization", b + "/personalization");
            option(o, "nl.service.logout", b + "/service/logout");
            option(o, "nl.service.checksession", b + "/service/sessioncheck");
            option(o, "nl.service.products", b + "/packages?format=json");
            option(o, "nl.service.interval", null, "sessionPoll", System.getProperty("backend.sessionPoll", "300"), "accessToken", String.valueOf(ACCESS_TOKEN_SECONDS),
                    "schedule", "60", "dl", "1800", "epg", "300", "fightCard", "30", "default", "3600");
            option(o, "nl.service.qos", null, "jsFile", "");
            option(o, "nl.service.gaa", null, "gaa", "");
            option(o, "nl.service.admobe", null, "adUnitID_Splash", "", "adUnitID_Navigation", "", "adUnitID_Latest", "");
            option(o, "nl.service.chromecast", null, "appId", "4F1A2B3C", "enablePlayList", "false", "enableCastCC", "false");
            option(o, "nl.service.fanscoring", b + "/service/fanscoring", "submitScore", "/submitscore?uid=${uid}&bid=${bid}&rid=${rid}&red=${red}&blue=${blue}");
            option(o, "nl.service.vote", b + "/service/vote", "submitVote", "/submitvote?pid=${pid}&bid=${bid}&uid=${uid}&fighter=${fighter}");
            option(o, "nl.service.purchase.settings", null, "skuRulePPV_android", "ppv.${seoName}", "base64EncodedPublicKey", "",
                    "dev", map("skuRuleSub_android", "${sku}", "skuRuleSubFreeTrial_android", "${sku}"));
            option(o, "nl.ufc.purchase.settings", null, "base64EncodedPublicKey", "", "iabSKUPrefix", "pass.", "iabPPVPrefix", "ppv.",
                    "iabYear", "pass.yearly", "isDrmEnabled", "false", "isHighResEnabled", "false");
            option(o, "nl.service.tos", b + "/pages/tos");
            option(o, "nl.service.privacy", b + "/pages/privacy");
            option(o, "nl.feed.menu", b + (tv ? "/config/tv/menu" : "/config/menu"));
            option(o, "nl.feed.localization", b + "/config/localization?lang=en");
            option(o, "nl.feed.home", b + "/service/home");
            option(o, "nl.feed.events", b + "/service/events?t=${timestamp}");
            option(o, "nl.feed.archives", b + "/archives?year=${year}");
            option(o, "nl.feed.category", b + "/service/category?seoName=${seoName}");
            option(o, "nl.feed.program", b + "/service/program?id=${pid}");
            option(o, "nl.feed.related", b + "/feeds/related?pid=${pid}");
            option(o, "nl.feed.collection", b + "/solr/program/select?wt=json&q=", "filters", Arrays.asList(
                    map("id", "duration", "name", "Length", "defaultIndex", 0, "values", Arrays.asList(
                            map("name", "Any", "value", "*:*"), map("name", "Under 30 minutes", "value", "length:short"),
                            map("name", "30 minutes or more", "value", "length:long"))),
                    map("id", "filter", "name", "Show", "defaultIndex", 0, "values", Arrays.asList(
                            map("name", "Everything", "value", "*:*"), map("name", "Free only", "value", "free:true"))),
                    map("id", "type", "name", "Type", "defaultIndex", 0, "values", Arrays.asList(
                            map("name", "All", "value", "*:*"), map("name", "Events", "value", "contentType:event"),
                            map("name", "Videos", "value", "contentType:video")))),
                    "format", "${type}: ${filter}, ${duration}");
            option(o, "nl.feed.epg", b + "/feeds/epg?channel=${channel}&date=${date}", "preToday", "1", "nextToday", "1", "dvrSupport", "false");
            option(o, "nl.feed.event.edl", b + "/feeds/fightcard?pid=${pid}&seoName=${seoName}");
            option(o, "nl.feed.fightcard", b + "/feeds/fightcard?pid=${pid}&programId=${programId}");
            option(o, "nl.feed.event.fanscoring", b + "/feeds/fanscoring?pid=${pid}&seoName=${seoName}");
            option(o, "nl.feed.event.vote", b + "/feeds/vote?pid=${pid}");
            option(o, "nl.feed.event.relatedevents", b + "/feeds/related");
            option(o, "nl.feed.event.stats.pre", b + "/feeds/stats/pre?pid=${pid}&seoName=${seoName}");
            option(o, "nl.feed.event.stats.live", b + "/feeds/stats/live?pid=${pid}&seoName=${seoName}");
            option(o, "nl.feed.favorite", b + "/feeds/favorite");
            option(o, "nl.feed.fightpass.gate", b + "/feeds/gate");
            option(o, "nl.feed.filters", b + "/feeds/filters");
            option(o, "nl.feed.news.baseurl", b + "/feeds/news");
            option(o, "nl.feed.ranking", b + "/feeds/ranking");
            option(o, "nl.feed.fighter", b + "/feeds/fighter?linkName=${linkName}");
            option(o, "nl.feed.search", b + "/solr/search/select?q=${query}&wt=json");
            option(o, "nl.feed.tvschedule", b + "/feeds/tvschedule?region=${region}", "tvRegions", "Nowhere Isles:NI,Farland:FL");
            option(o, "nl.feed.solr.program", b + "/solr/program",
                    "filterAll", "/select?q=*:*&rows=0&wt=xml&facet.field=tags",
                    "filterByTags", "/select?q=tags:(${tags})&sort=releaseDate%20desc",
                    "filterGetFigtersByWeighClass", "/select?q=type:fighter%20AND%20weightClass:%22${weightClass}%22&wt=json",
                    "filterSearchFighters", "/terms?terms.fl=tags_fighter&terms.prefix=${query}",
                    "flEventReplays", b + "/solr/program/select?q=contentType:event%20AND%20liveState:2&wt=json",
                    "flBouts", b + "/solr/program/select?q=contentType:bout&wt=json",
                    "justAddedToFPSeoName", "just-added",
                    "homeChannelFreeVideoSeoName", "free-video");
            option(o, "nl.feed.solr.category", b + "/solr/category",
                    "qyFightersByName", "/select?q=type:fighter%20AND%20${names}&rows=${rows}&wt=json",
                    "qyAllFighters", "/select?q=type:fighter&sort=lastName%20asc&rows=100&wt=json",
                    "qyFightersByWC", "/select?q=type:fighter%20AND%20weightClass:%22${weightClass}%22&sort=rank%20asc&rows=100&wt=json");
            option(o, "nl.feed.solr.search", b + "/solr/search",
                    "baseMetadata", b + "/solr/search/select?q=${query}&rows=0&wt=xml&facet.field=contentType&facet.field=weightClass&facet.field=tags&facet.field=collection&facet.field=show",
                    "collectionAndShows", b + "/solr/search/select?q=type:category%20AND%20${query}&rows=20&wt=json",
                    "collectionAndShowsList", b + "/solr/category/select?q=type:category%20AND%20catId:(${catIds})&wt=json",
                    "fighterlist", b + "/solr/category/select?q=type:fighter%20AND%20${keywords}&start=${start}&rows=${rows}&wt=json",
                    "preCategorySearch", b + "/solr/category/select?q=${query}&rows=5&wt=json",
                    "preProgramSearch", b + "/solr/program/select?q=${query}&rows=5&wt=json",
                    "events", b + "/solr/program/select?q=contentType:event%20AND%20${query}&start=${start}&rows=${rows}&wt=json",
                    "commonSearchVideos", b + "/solr/search/videos?q=${query}&start=${start}&rows=${rows}&wt=json",
                    "commonSearchBouts", b + "/solr/program/select?q=contentType:bout%20AND%20${query}&start=${start}&rows=${rows}&wt=json");
            // the app fills these from its own params (imgName, imgSize, imgSuffix; cid; path) and reads the sizes by name
            option(o, "nl.image.path.program", b + "/images/program/${imgSize}/${imgName}.${imgSuffix}",
                    "bImg", "b", "bgImg", "bg", "pImg", "p", "sImg", "s", "regex", "\\.jpg$");
            option(o, "nl.image.path.category", b + "/images/category/${imgSize}/${cid}.jpg",
                    "bImg", "b", "bgImg", "bg", "sImg", "s");
            option(o, "nl.image.path.fighter", b + "/images/fighter/${urlName}-${extId}-${typeSize}.png");
            option(o, "nl.news.image.path", b + "/images/news/${path}");
            option(o, "nl.thumb.program", b + "/images/program/s/${image}");
            option(o, "nl.thumb.category", b + "/images/category/s/${image}");
            // the app shows a greeting whenever its title is given: only one the data file holds
            Map<String, Object> greeting = (Map<String, Object>) content.data.get("greeting");
            if (greeting != null) {
                o.put("nl.app.greeting", map("enabled", true, "params", greeting));
            }
            // the rate-app prompt's settings (thresholds, texts): those the data file holds, else off
            Map<String, Object> rating = (Map<String, Object>) content.data.get("rating");
            o.put("nl.app.rating", map("enabled", true, "params", rating != null ? rating : map("enabled", "false")));
            // the archive's years, as the app lists them: this year and the two before it
            int year = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.YEAR);
            option(o, "nl.app.settings", null, "archivePageSize", "10", "archiveYears", year + "," + (year - 1) + "," + (year - 2), "archiveYearDaysOffset", "30",
                    "renewSessionFromBgSeconds", "600", "debugLog", "false", "adobeSessionPoll", "false");
            option(o, "nl.player.strategy", null, "sdk", "android", "decoder", "default", "bitrateCap", "0");
            Map<String, Object> flat = map("enableFPChannel", "true", "enable_iab", "true", "show_package", "true",
                    "launchVerify", "true", "fightPassFreeTrial", "false", "freeTrial1Month", "false",
                    "iapAmazonVerify", "true", "iapGooglePlayVerify", "true", "iapPpvExpireTime", "24",
                    "iapMonthlyFreeTrialNamePostfix", "", "mibiParams", "?mibi=1", "filterNonUFCEvents", "false",
                    "filterNonUFCEventsOnFightPass", "false", "playListAlertTime", "10", "streamOffset", "0",
                    "timezone_suffix", "", "amazonADMClientId", "", "amazonAWSServer", b, "amazonAWSRegion", "",
                    "amazonAWSAppARN", "", "amazonAWSTopicARN", "");
            // a flat param is an option given as a plain value
            o.putAll(flat);
            json(map("options", o, "groupedOptions", map(), "tabOptions", map(), "pageOptions", map(),
                    "deviceRedirects", new ArrayList<Object>(), "versionRedirects", new ArrayList<Object>()));
        }

        Map<String, Object> menu(List<Map<String, Object>> items, String name) {
            List<Object> children = new ArrayList<Object>();
            for (Map<String, Object> item : items) {
                Map<String, Object> attrs = new LinkedHashMap<String, Object>();
                for (String key : Arrays.asList("isBottomMenu", "onlyForPhone", "isMainMenu", "seoName")) {
                    if (item.get(key) != null) {
                        attrs.put(key, item.get(key));
                    }
                }
                Map<String, Object> m;
                if (item.get("children") != null) {
                    m = menu((List<Map<String, Object>>) item.get("children"), (String) item.get("name"));
                    // an entry with a list under it is still an entry of its menu (the TV lists entries only)
                    m.put("type", "menuitem");
                } else {
                    m = map("type", "menuitem", "name", item.get("name"));
                }
                m.put("title", item.get("title"));
                if (item.get("page") != null) {
                    m.put("pageName", item.get("page"));
                }
                if (item.get("url") != null) {
                    String url = (String) item.get("url");
                    m.put("params", map("url", url.startsWith("/") ? base + url : url));
                }
                m.put("attrs", attrs);
                children.add(m);
            }
            return map("type", "menu", "name", name, "children", children);
        }

        void packages() throws IOException {
            json(map("programPurchaseModels", content.list("packages")));
        }

        // ------------------------------------------------------------ account and content service

        void service(String method, String full) throws IOException {
            Map<String, Object> user = user();
            if (method.equals("/authenticate") || full.equals("/authenticate")) {
                authenticate();
            } else if (method.equals("/accesstoken")) {
                if (failedExpired()) {
                    return;
                } else if (user == null) {
                    json(map("code", "notloggedin", "loggedIn", false));
                } else {
                    json(map("code", "success", "loggedIn", true, "transientUser", false,
                            "accessToken", content.issueAccessToken((String) user.get("username"), ACCESS_TOKEN_SECONDS),
                            "expiresIn", ACCESS_TOKEN_SECONDS, "contentIDs", ""));
                }
            } else if (method.equals("/checkusername")) {
                String name = p("username", "email");
                json(code(name == null ? "invalid" : content.user(name) != null ? "unavailable" : "available"));
            } else if (method.equals("/register") || method.equals("/registration")) {
                register();
            } else if (method.contains("resetpassword")) {
                String name = p("username", "email");
                if (content.user(name) == null) {
                    json(code("nouser"));
                } else {
                    String key = name.toLowerCase(Locale.ROOT);
                    Integer n = content.resetRequests.get(key);
                    content.resetRequests.put(key, n == null ? 1 : n + 1);
                    json(code("success"));
                }
            } else if (method.equals("/logout")) {
                boolean was = user != null;
                content.endSessions(session);
                ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
                json(map("code", was ? "logout" : "notloggedin", "loggedIn", false));
            } else if (method.equals("/prefupdate/unlinkdevice")) {
                String token = p("token");
                // unlinking forgets the device's sign-in token only; the session ends with /service/logout
                boolean known = token != null && content.linkTokens.remove(token) != null;
                json(code(known ? "updatesuccess" : "invalidtoken"));
            } else if (method.contains("sessioncheck") || method.contains("checksession") || method.equals("/checkgames")) {
                json(map("code", user != null ? "loggedin" : "notloggedin", "loggedIn", user != null,
                        "refresh", false, "currentDate", Content.gmt(System.currentTimeMillis()),
                        "date", Content.gmt(System.currentTimeMillis())));
            } else if (method.contains("subscription")) {
                if (user == null) {
                    json(code("notloggedin"));
                } else {
                    json(map("code", "success", "subs", activeSubscriptions(user), "orders", orders(user)));
                }
            } else if (method.contains("order")) {
                json(user == null ? code("notloggedin") : map("code", "success", "orders", orders(user)));
            } else if (method.contains("profileupdate") || method.contains("updateprofile")) {
                if (user == null) {
                    json(code("notloggedin"));
                    return;
                }
                Map<String, Object> attributes = (Map<String, Object>) user.get("attributes");
                for (String key : new ArrayList<String>(attributes.keySet())) {
                    String value = p(key);
                    if (value != null) {
                        attributes.put(key, Boolean.parseBoolean(value));
                    }
                }
                json(map("code", "updatesuccess", "attributes", attributeList(user)));
            } else if (method.contains("profile")) {
                json(user == null ? code("notloggedin") : map("code", "success", "username", user.get("username"),
                        "firstName", user.get("firstName"), "lastName", user.get("lastName"), "attributes", attributeList(user)));
            } else if (method.contains("publishpoint")) {
                publishPoint(user);
            } else if (method.equals("/googleplayverify") || method.equals("/amazonappverify")) {
                // Receipt checks never pass here: the stand-in has no store to ask.
                json(map("code", p("receipt") == null ? "invalidparam" : "failedverify", "valid", false, "result", false));
            } else if (method.contains("purchase") || method.equals("/accountupdate")) {
                json(code(user == null ? "notloggedin" : "failedorder"));
            } else if (method.equals("/programs")) {
                List<Object> programs = new ArrayList<Object>();
                String ids = p("ids", "pids", "id");
                for (String id : ids == null ? new String[0] : ids.split(",")) {
                    Map<String, Object> p = content.program(id.trim());
                    if (p != null) {
                        programs.add(content.programView(p, user, base));
                    }
                }
                json(map("code", "success", "programs", programs));
            } else if (method.startsWith("/program") || method.startsWith("/video")) {
                String id = p("id", "pid");
                String slug = p("seoName", "seoname", "slug", "name");
                Map<String, Object> p = id != null ? content.program(id) : content.programBySlug(slug);
                if (p == null && id != null) {
                    // the detail screens ask by id or by the program's seo name, both under "id"
                    p = content.programBySlug(id);
                }
                if (p == null) {
                    json(code("notfound"));
                } else {
                    Map<String, Object> v = content.programView(p, user, base);
                    List<Object> similar = new ArrayList<Object>();
                    // a video's page lists the programs of its own kind that share a tag (by keyword), then the others
                    List<Object> keyword = new ArrayList<Object>();
                    for (Map<String, Object> other : content.list("programs")) {
                        if (other != p && !Collections.disjoint((List<Object>) other.get("tags"), (List<Object>) p.get("tags"))) {
                            boolean sameKind = !content.isEvent(p) && p.get("type").equals(other.get("type"));
                            (sameKind ? keyword : similar).add(content.programView(other, user, base));
                        }
                    }
                    v.put("relatedKeyword", keyword);
                    v.put("relatedSimilar", similar);
                    if (content.isEvent(p)) {
                        // the programs of the event (its cards), each with the event's id
                        List<Object> parts = new ArrayList<Object>();
                        for (Map<String, Object> other : content.list("programs")) {
                            if (content.isEvent(other) && p.get("eventId").equals(other.get("eventId"))) {
                                parts.add(content.programView(other, user, base));
                            }
                        }
                        v.put("eventPrograms", parts);
                    }
                    v.put("code", "success");
                    json(v);
                }
            } else if (method.startsWith("/category") || method.startsWith("/seocategory")) {
                category(user);
            } else if (method.equals("/events") || method.equals("/liveevents")) {
                events(user);
            } else if (method.equals("/archives")) {
                archives();
            } else if (method.equals("/channel")) {
                String key = p("id", "extid", "seoName");
                if (key == null && full.startsWith("/channel/")) {
                    key = this.path.substring("/channel/".length());
                }
                Map<String, Object> c = content.channel(key);
                if (c == null) {
                    json(code("notfound"));
                } else {
                    Map<String, Object> v = channelView(c, user);
                    v.put("code", "success");
                    json(v);
                }
            } else if (method.equals("/channels") || method.equals("/linearchannels")) {
                List<Object> channels = new ArrayList<Object>();
                for (Map<String, Object> c : content.list("channels")) {
                    channels.add(channelView(c, user));
                }
                json(map("code", "success", "currentDate", Content.gmt(System.currentTimeMillis()), "channels", channels));
            } else if (method.equals("/epg")) {
                feed("epg");
            } else if (method.equals("/home")) {
                // lead items are games, and the catalogue holds none
                json(map("code", "success", "dynamicLead", new ArrayList<Object>(),
                        "programs", sortedPrograms(null, "releaseDate desc", user)));
            } else if (method.equals("/gameschedule")) {
                // the catalogue holds events and videos, no scheduled team games
                json(map("code", "success", "games", new ArrayList<Object>()));
            } else if (method.startsWith("/fanscoring")) {
                fanScore(user);
            } else if (method.startsWith("/vote")) {
                vote(user);
            } else if (method.equals("/language")) {
                // The app's language as the user picked it; the answer repeats it.
                String lang = p("lang");
                json(lang == null || lang.isEmpty() ? code("invalidparam") : map("code", "success", "lang", lang));
            } else {
                json(404, code("notfound"));
            }
        }

        /**
         * A session past its lifetime fails a token or publish point request outright (HTTP 401):
         * the app's player then asks the session check.
         */
        boolean failedExpired() throws IOException {
            if (!content.expired(session)) {
                return false;
            }
            json(401, map("code", "notloggedin", "loggedIn", false));
            return true;
        }

        void authenticate() throws IOException {
            String username;
            String token = p("token");
            if (token != null && p("username") == null) {
                username = content.linkTokens.get(token);
                if (username == null) {
                    json(code("invalidtoken"));
                    return;
                }
            } else {
                Map<String, Object> u = content.user(p("username"));
                if (u == null || !u.get("password").equals(p("password"))) {
                    json(code("loginfailed"));
                    return;
                }
                username = (String) u.get("username");
                token = Content.token();
                content.linkTokens.put(token, username);
            }
            Map<String, Object> u = content.user(username);
            String newSession = content.startSession(username);
            ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + newSession + "; Path=/; HttpOnly");
            json(map("code", "loginsuccess", "token", token, "username", username, "firstName", u.get("firstName"),
                    "hasSubscription", content.hasSubscription(u), "hasFutureSubscription", false,
                    "isVIP", Boolean.TRUE.equals(u.get("isVIP")), "trackUsername", u.get("trackUsername"),
                    "transientUser", false, "loggedIn", true));
        }

        void register() throws IOException {
            String name = p("username", "email");
            String email = p("email");
            String password = p("password");
            if (name == null || password == null || (email != null && !email.contains("@"))) {
                json(code("invalid"));
                return;
            }
            if (content.user(name) != null || (email != null && content.user(email) != null)) {
                json(code("userexists"));
                return;
            }
            int year = intParam(0, "birthyear");
            if (year > 0) {
                Calendar thirteen = Calendar.getInstance();
                thirteen.set(year + 13, Math.max(1, intParam(1, "birthmonth")) - 1, Math.max(1, intParam(1, "birthday")), 0, 0, 0);
                if (thirteen.after(Calendar.getInstance())) {
                    json(code("failedage"));
                    return;
                }
            }
            Map<String, Object> u = new LinkedHashMap<String, Object>();
            u.put("username", name);
            u.put("password", password);
            u.put("firstName", p("firstname", "firstName", "fname"));
            u.put("lastName", p("lastname", "lastName", "lname"));
            u.put("trackUsername", "u" + (1000 + content.users.size() + 1));
            u.put("subscriptions", new ArrayList<Object>());
            u.put("orders", new ArrayList<Object>());
            u.put("attributes", map("optinNews", Boolean.parseBoolean(p("optin", "optinnews")),
                    "optinNotification", false, "notificationsEnabled", false, "marketingEnabled", false));
            content.users.put(name.toLowerCase(Locale.ROOT), u);
            json(map("code", "registered", "username", name));
        }

        List<Object> activeSubscriptions(Map<String, Object> user) {
            List<Object> subs = new ArrayList<Object>();
            for (Map<String, Object> s : (List<Map<String, Object>>) user.get("subscriptions")) {
                long end = content.epoch + Content.num(s.get("endHours"), 0) * Content.HOUR;
                if (end > System.currentTimeMillis()) {
                    subs.add(map("id", s.get("id"), "name", s.get("name"), "endDate", Content.gmt(end), "billedDate", Content.gmt(end)));
                }
            }
            return subs;
        }

        List<Object> orders(Map<String, Object> user) {
            List<Object> orders = new ArrayList<Object>();
            Object list = user.get("orders");
            for (Map<String, Object> o : list == null ? Collections.<Map<String, Object>>emptyList() : (List<Map<String, Object>>) list) {
                orders.add(map("id", o.get("id"), "description", o.get("description"), "amount", o.get("amount"),
                        "currency", o.get("currency"),
                        "purchaseDate", Content.gmt(content.epoch + Content.num(o.get("purchaseHours"), 0) * Content.HOUR)));
            }
            return orders;
        }

        List<Object> attributeList(Map<String, Object> user) {
            List<Object> l = new ArrayList<Object>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) user.get("attributes")).entrySet()) {
                l.add(map("id", e.getKey(), "value", e.getValue()));
            }
            return l;
        }

        void publishPoint(Map<String, Object> user) throws IOException {
            // an expired session fails it outright; the refusals below (no sign-in, no access) are answers
            if (failedExpired()) {
                return;
            }
            String id = p("id", "pid");
            String type = p("type");
            Map<String, Object> target = "channel".equals(type) ? content.channel(id) : content.program(id);
            if (target == null) {
                json(code("notfound"));
                return;
            }
            if (!content.canWatch(target, user)) {
                json(map("code", user == null ? "notloggedin" : "noaccess", "loggedIn", user != null));
                return;
            }
            if (!"channel".equals(type) && content.isEvent(target) && content.liveState(target, System.currentTimeMillis()) == 0) {
                json(code("notstarted"));
                return;
            }
            String play = Content.token();
            content.playTokens.put(play, new Object[]{user == null ? null : user.get("username"), target.get("id"),
                    System.currentTimeMillis() + Content.HOUR});
            json(map("code", "success", "loggedIn", user != null,
                    "path", base + "/media/" + target.get("id") + "/stream.wav?tk=" + play));
        }

        Map<String, Object> channelView(Map<String, Object> c, Map<String, Object> user) {
            return map("id", c.get("id"), "name", c.get("name"), "seoName", c.get("seoName"), "description", c.get("description"),
                    "image", c.get("seoName") + ".jpg", "noAccess", !content.canWatch(c, user), "isLive", true);
        }

        List<Map<String, Object>> sortedPrograms(String categorySlug, String sort, Map<String, Object> user) {
            List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : content.list("programs")) {
                if (categorySlug == null || content.inCategory(p, categorySlug)) {
                    views.add(content.programView(p, user, base));
                }
            }
            Content.sort(views, sort);
            return views;
        }

        /** One page of the list: pn counts from 1, ps defaults to 20. */
        <T> List<T> page(List<T> all, Map<String, Object> answer) {
            int ps = Math.max(1, intParam(20, "ps", "pageSize", "rows"));
            int pn = Math.max(1, intParam(1, "pn", "pageNumber", "page"));
            int from = Math.min(all.size(), (pn - 1) * ps);
            answer.put("paging", map("pageNumber", pn, "pageSize", ps, "count", all.size(),
                    "totalPages", (all.size() + ps - 1) / ps));
            return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + ps)));
        }

        String sortParam(String dflt) {
            String sort = p("sort");
            if (sort == null) {
                return dflt;
            }
            if (sort.equalsIgnoreCase("asc") || sort.equalsIgnoreCase("desc")) {
                return "beginDateTimeGMT " + sort;
            }
            return sort.replace(':', ' ');
        }

        void category(Map<String, Object> user) throws IOException {
            String slug = p("seoName", "seoname", "id", "catId");
            if (slug == null && path.lastIndexOf('/') > 0) {
                slug = path.substring(path.lastIndexOf('/') + 1);
            }
            Map<String, Object> c = content.category(slug);
            if (c == null) {
                json(code("notfound"));
                return;
            }
            Map<String, Object> answer = content.categoryView(c);
            answer.put("code", "success");
            List<Object> subs = new ArrayList<Object>();
            for (Map<String, Object> s : content.subCategories(c)) {
                subs.add(content.categoryView(s));
            }
            answer.put("subCategories", subs);
            List<Map<String, Object>> programs = sortedPrograms((String) c.get("seoName"), sortParam("releaseDate desc"), user);
            String filter = p("type", "filter");
            if (filter != null) {
                List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> v : programs) {
                    if (filter.equals(v.get("type")) || ((List<Object>) v.get("tags")).contains(filter)) {
                        kept.add(v);
                    }
                }
                programs = kept;
            }
            answer.put("programs", page(programs, answer));
            Set<Object> fighterIds = new LinkedHashSet<Object>();
            for (Map<String, Object> v : programs) {
                fighterIds.addAll((List<Object>) v.get("fighters"));
            }
            List<Object> fighters = new ArrayList<Object>();
            for (Object f : fighterIds) {
                fighters.add(content.fighterDoc(content.fighter((String) f)));
            }
            answer.put("fighters", fighters);
            json(answer);
        }

        void events(Map<String, Object> user) throws IOException {
            long now = System.currentTimeMillis();
            List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : content.list("programs")) {
                if (content.isEvent(p) && content.end(p) > now) {
                    views.add(content.programView(p, user, base));
                }
            }
            Content.sort(views, "beginDateTimeGMT asc");
            json(map("code", "success", "currentDate", Content.gmt(now), "programs", views));
        }

        void archives() throws IOException {
            long now = System.currentTimeMillis();
            int currentYear = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.YEAR);
            int year = intParam(0, "year");
            List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : content.list("programs")) {
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                c.setTimeInMillis(content.begin(p));
                if (content.isEvent(p) && content.end(p) <= now && (year <= 0 || c.get(Calendar.YEAR) == year)) {
                    views.add(content.programView(p, user(), base));
                }
            }
            Content.sort(views, sortParam("beginDateTimeGMT desc"));
            Map<String, Object> answer = map("code", "success", "currentYear", currentYear);
            answer.put("programs", page(views, answer));
            json(answer);
        }

        void fanScore(Map<String, Object> user) throws IOException {
            String pid = p("pid", "id");
            String bout = p("bid", "bout");
            String round = p("rid", "round");
            int red = intParam(0, "red");
            int blue = intParam(0, "blue");
            if (pid == null) {
                // the submit URL names the bout only: find the event of a live card holding it
                for (Map<String, Object> p : content.list("programs")) {
                    if (content.liveState(p, System.currentTimeMillis()) != null
                            && content.liveState(p, System.currentTimeMillis()) == 1) {
                        pid = (String) p.get("id");
                    }
                }
            }
            // the scores are the event's: its programs (prelims, main card) show the same ones
            Map<String, Object> program = content.program(pid);
            pid = program == null ? null : (String) program.get("eventId");
            if (pid == null || bout == null || round == null || red < 7 || red > 10 || blue < 7 || blue > 10) {
                json(code("invalidparam"));
                return;
            }
            Map<String, Map<String, int[]>> bouts = content.fanScores.get(pid);
            if (bouts == null) {
                bouts = new LinkedHashMap<String, Map<String, int[]>>();
                content.fanScores.put(pid, bouts);
            }
            synchronized (bouts) {
                Map<String, int[]> rounds = bouts.get(bout);
                if (rounds == null) {
                    rounds = new LinkedHashMap<String, int[]>();
                    bouts.put(bout, rounds);
                }
                int[] counts = rounds.get(round);
                if (counts == null) {
                    counts = new int[8];
                    rounds.put(round, counts);
                }
                counts[red - 7]++;
                counts[4 + blue - 7]++;
            }
            json(code("success"));
        }

        /** A fan's pick of a bout's winner: red or blue; answers the event's counts. */
        void vote(Map<String, Object> user) throws IOException {
            String pid = p("pid", "id");
            String bout = p("bid", "bout");
            String voter = user != null ? (String) user.get("username") : p("uid");
            String fighter = p("fighter");
            if (pid == null || bout == null || voter == null || voter.isEmpty()
                    || !("red".equals(fighter) || "blue".equals(fighter))) {
                json(code("invalidparam"));
                return;
            }
            Map<String, Map<String, String>> bouts = content.votes.get(pid);
            if (bouts == null) {
                content.votes.putIfAbsent(pid, new LinkedHashMap<String, Map<String, String>>());
                bouts = content.votes.get(pid);
            }
            synchronized (bouts) {
                Map<String, String> picks = bouts.get(bout);
                if (picks == null) {
                    picks = new LinkedHashMap<String, String>();
                    bouts.put(bout, picks);
                }
                picks.put(voter, fighter);
            }
            json(votes(pid));
        }

        /** {"bouts":{"<bout>":{"red":"<count>","blue":"<count>"}}} counted from the picks. */
        Map<String, Object> votes(String pid) {
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            Map<String, Map<String, String>> bouts = pid == null ? null : content.votes.get(pid);
            if (bouts != null) {
                synchronized (bouts) {
                    for (Map.Entry<String, Map<String, String>> b : bouts.entrySet()) {
                        int red = 0;
                        for (String pick : b.getValue().values()) {
                            if (pick.equals("red")) red++;
                        }
                        answer.put(b.getKey(), map("red", String.valueOf(red), "blue", String.valueOf(b.getValue().size() - red)));
                    }
                }
            }
            return map("bouts", answer);
        }

        // ------------------------------------------------------------ personalisation

        /**
         * The personalisation service: /favorite/{list,add,delete,order}, /playlist/{get,add,delete,order}
         * (named playlists), /history/{list,set}, /recommended/list and /content/list (the user's
         * state of the given items). The user comes from the access token ("access_token") or the session.
         */
        /** A kind of content or fight the viewer can pick as liked (the favourite types feed). */
        boolean isFavoriteType(String id) {
            for (Object kinds : ((Map<String, Object>) content.data.get("favoriteTypes")).values()) {
                for (Map<String, Object> kind : (List<Map<String, Object>>) kinds) {
                    if (id.equals(kind.get("id"))) {
                        return true;
                    }
                }
            }
            return false;
        }

        void personalization(String rest) throws IOException {
            String[] parts = rest.replaceFirst("^/", "").split("/");
            String kind = parts[0];
            String action = parts.length > 1 ? parts[1] : "list";
            String username = username();
            if (username == null) {
                json(code(p("access_token", "accesstoken", "token") != null ? "expired" : "notloggedin"));
                return;
            }
            Map<String, Object> user = content.user(username);
            String type = p("type");
            List<String> ids = new ArrayList<String>();
            String idParam = p("ids", "id");
            for (String id : idParam == null ? new String[0] : idParam.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            if (kind.equals("content")) {
                contentState(username, type == null ? "program" : type, ids);
                return;
            }
            if (kind.startsWith("recommend")) {
                recommended(user, type);
                return;
            }
            String list = kind.equals("favorite") ? "favorite" : kind.equals("history") ? "history"
                    : kind.equals("playlist") ? "playlist:" + (p("name") == null ? "default" : p("name")) : null;
            if (list == null) {
                json(404, code("notfound"));
                return;
            }
            List<Map<String, Object>> records = content.personal(username, list);
            if (action.equals("list") || action.equals("get")) {
                List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
                synchronized (records) {
                    for (Map<String, Object> r : records) {
                        if (type == null || r.get("type").equals(type)) {
                            kept.add(r);
                        }
                    }
                }
                if (list.equals("history")) {
                    Content.sort(kept, "time desc");
                }
                Map<String, Object> answer = code("success");
                List<Map<String, Object>> pageOf = page(kept, answer);
                Map<String, Object> paging = (Map<String, Object>) answer.get("paging");
                paging.put("totalPage", paging.get("totalPages"));
                List<Object> contents = new ArrayList<Object>();
                for (Map<String, Object> r : pageOf) {
                    contents.add(map("id", r.get("id"), "type", r.get("type"), "position", r.get("position")));
                }
                answer.put("contents", contents);
                json(answer);
            } else if (action.equals("delete")) {
                int removed = 0;
                for (String id : ids) {
                    Map<String, Object> r = Content.find(records, type == null ? "program" : type, id);
                    if (r != null && records.remove(r)) {
                        removed++;
                    }
                }
                json(code(removed > 0 ? "success" : "notfound"));
            } else if (action.equals("order")) {
                String typeIds = p("type-ids");
                List<Map<String, Object>> ordered = new ArrayList<Map<String, Object>>();
                for (String ti : typeIds == null ? new String[0] : typeIds.split(",")) {
                    String[] t = ti.trim().split("-", 2);
                    Map<String, Object> r = t.length == 2 ? Content.find(records, t[0], t[1]) : null;
                    if (r != null) {
                        ordered.add(r);
                    }
                }
                synchronized (records) {
                    records.removeAll(ordered);
                    records.addAll(0, ordered);
                }
                json(code("success"));
            } else if (action.equals("add") || action.equals("set")) {
                if (ids.isEmpty()) {
                    json(code("invalidparam"));
                    return;
                }
                for (String id : ids) {
                    if (content.program(id) == null && content.fighter(id) == null && content.channel(id) == null
                            && content.category(id) == null && !isFavoriteType(id)) {
                        json(code("notfound"));
                        return;
                    }
                }
                for (String id : ids) {
                    String t = type == null ? "program" : type;
                    Map<String, Object> r = Content.find(records, t, id);
                    if (r == null) {
                        r = map("id", id, "type", t);
                        records.add(r);
                    }
                    r.put("time", Content.gmt(System.currentTimeMillis()));
                    if (list.equals("history")) {
                        r.put("position", String.valueOf(Content.num(p("position"), 0)));
                        r.put("completed", Boolean.parseBoolean(p("completed")));
                    }
                }
                json(code("success"));
            } else {
                json(404, code("notfound"));
            }
        }

        /**
         * For each asked item the user has a record of: favourite or not, in the default playlist or
         * not, position watched (an item with none is left out, as the app reads a listed fighter as followed).
         */
        void contentState(String username, String type, List<String> ids) throws IOException {
            List<Object> contents = new ArrayList<Object>();
            for (String id : ids) {
                Map<String, Object> history = Content.find(content.personal(username, "history"), type, id);
                boolean favorite = Content.find(content.personal(username, "favorite"), type, id) != null;
                boolean playlist = Content.find(content.personal(username, "playlist:default"), type, id) != null;
                if (favorite || playlist || history != null) {
                    contents.add(map("id", id, "type", type, "favorite", favorite, "playlist", playlist,
                            "position", history == null ? "0" : history.get("position")));
                }
            }
            json(map("code", "success", "contents", contents));
        }

        /**
         * Programs sharing a tag or a fighter with the user's favourites and history, not yet watched
         * to the end; all programs, newest first, while the user has neither.
         */
        void recommended(Map<String, Object> user, String type) throws IOException {
            String username = (String) user.get("username");
            Set<Object> liked = new LinkedHashSet<Object>();
            Set<Object> done = new LinkedHashSet<Object>();
            for (String kind : Arrays.asList("favorite", "history")) {
                synchronized (content.personal(username, kind)) {
                    for (Map<String, Object> r : content.personal(username, kind)) {
                        Map<String, Object> p = content.program((String) r.get("id"));
                        if (p != null) {
                            liked.addAll((List<Object>) p.get("tags"));
                        } else if (content.fighter((String) r.get("id")) != null) {
                            liked.add(r.get("id"));
                        }
                        if (Boolean.TRUE.equals(r.get("completed"))) {
                            done.add(r.get("id"));
                        }
                    }
                }
            }
            List<Map<String, Object>> programs = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : content.list("programs")) {
                Set<Object> about = new LinkedHashSet<Object>((List<Object>) p.get("tags"));
                about.addAll((List<Object>) p.get("fighters"));
                if (!done.contains(p.get("id")) && (liked.isEmpty() || !Collections.disjoint(liked, about))) {
                    programs.add(content.programView(p, user, base));
                }
            }
            Content.sort(programs, "releaseDate desc");
            List<Object> contents = new ArrayList<Object>();
            for (Map<String, Object> v : page(programs, new LinkedHashMap<String, Object>())) {
                contents.add(map("id", v.get("id"), "type", type == null ? "program" : type));
            }
            json(map("code", "success", "flag", p("flag"), "contents", contents));
        }

        // ------------------------------------------------------------ search index

        void solr(String core, String handler) throws IOException {
            List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
            Map<String, Object> user = user();
            if (!core.equals("category")) {
                for (Map<String, Object> p : content.list("programs")) {
                    Map<String, Object> v = content.programView(p, user, base);
                    v.put("contentType", v.get("type"));
                    v.put("length", Content.num(v.get("runtime"), 0) < 1800 ? "short" : "long");
                    v.put("type", "program");
                    // Solr's dates: UTC with a literal Z, no milliseconds (the app reads them so)
                    v.put("releaseDate", Content.format(content.begin(p), "yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("GMT")));
                    docs.add(v);
                }
            }
            // the app core (the device assistant's search, whose rows open a program's page by its seo name) holds programs only
            if (!core.equals("program") && !core.equals("app")) {
                for (Map<String, Object> c : content.list("categories")) {
                    Map<String, Object> v = content.categoryView(c);
                    v.put("type", "category");
                    // its kind's field (collection or show) holds its name: the search types count and select by it
                    v.put(content.kind(c), c.get("name"));
                    if (core.equals("category")) {
                        // this core's catId is single-valued: the pre-search's category rows take it as their image key
                        v.put("catId", c.get("id"));
                    }
                    docs.add(v);
                }
                for (Map<String, Object> f : content.list("fighters")) {
                    docs.add(content.fighterDoc(f));
                }
            }
            String q = p("q");
            List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : docs) {
                boolean ok = Query.matches(q == null ? "*:*" : q, d);
                List<String> fqs = params.containsKey("fq") || !HANDLER_FILTERS.containsKey(handler) ? params.get("fq")
                        : Collections.singletonList(HANDLER_FILTERS.get(handler));
                for (int i = 0; ok && fqs != null && i < fqs.size(); i++) {
                    ok = Query.matches(fqs.get(i), d);
                }
                if (ok) {
                    hits.add(d);
                }
            }
            Content.sort(hits, p("sort"));
            int start = Math.max(0, intParam(0, "start"));
            int rows = Math.max(0, intParam(10, "rows"));
            List<Map<String, Object>> pageOf = new ArrayList<Map<String, Object>>(
                    hits.subList(Math.min(start, hits.size()), Math.min(hits.size(), start + rows)));
            // QTime is fixed at 0 here, whereas Solr reports the time it spent on the request in
            // milliseconds.
            Map<String, Object> answer = map("responseHeader", map("status", 0, "QTime", 0, "params", map("q", q)),
                    "response", map("numFound", hits.size(), "start", start, "docs", pageOf));
            Map<String, List<Object>> facets = new LinkedHashMap<String, List<Object>>();
            // Facets are counted here whenever facet.field is given, while Solr counts none unless
            // facet=true is also sent. Values come in the order they are first met in the hits,
            // not highest count first as Solr sorts by default. No facet.limit applies, and a
            // value missing from the hits never shows up with a count of 0, though Solr's default
            // facet.mincount of 0 would list it.
            for (String facet : params.containsKey("facet.field") ? params.get("facet.field") : new ArrayList<String>()) {
                Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
                for (Map<String, Object> d : hits) {
                    Object v = d.get(facet);
                    for (Object one : v instanceof List ? (List<Object>) v : Collections.singletonList(v)) {
                        if (one != null) {
                            Integer n = counts.get(one.toString());
                            counts.put(one.toString(), n == null ? 1 : n + 1);
                        }
                    }
                }
                List<Object> flat = new ArrayList<Object>();
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    flat.add(e.getKey());
                    flat.add(e.getValue());
                }
                facets.put(facet, flat);
            }
            // Only facet_fields is written here; Solr's facet_counts also carries facet_queries,
            // facet_ranges and further sections, which are empty when unused.
            if (!facets.isEmpty()) {
                answer.put("facet_counts", map("facet_fields", facets));
            }
            // This XML answer has no responseHeader element, which Solr writes by default. It also
            // always writes the facet_counts list, even when no facet was asked for, whereas Solr
            // leaves that list out.
            if ("xml".equals(p("wt"))) {
                // Solr's XML writer: the result's documents, then each facet field's counts as <int>s
                StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result name=\"response\" numFound=\"")
                        .append(hits.size()).append("\" start=\"").append(start).append("\">");
                for (Map<String, Object> d : pageOf) {
                    out.append("<doc>");
                    for (Map.Entry<String, Object> e : d.entrySet()) {
                        // Every scalar is written here as a str element, and list or map values
                        // are dropped. Solr's writer instead types each value (int, long, bool,
                        // date and so on) and writes a multi-valued field as an arr.
                        if (e.getValue() != null && !(e.getValue() instanceof Map) && !(e.getValue() instanceof List)) {
                            out.append("<str name=\"").append(xml(e.getKey())).append("\">").append(xml(e.getValue().toString())).append("</str>");
                        }
                    }
                    out.append("</doc>");
                }
                out.append("</result><lst name=\"facet_counts\"><lst name=\"facet_fields\">");
                for (Map.Entry<String, List<Object>> f : facets.entrySet()) {
                    out.append("<lst name=\"").append(xml(f.getKey())).append("\">");
                    for (int i = 0; i < f.getValue().size(); i += 2) {
                        out.append("<int name=\"").append(xml(f.getValue().get(i).toString())).append("\">").append(f.getValue().get(i + 1)).append("</int>");
                    }
                    out.append("</lst>");
                }
                send(ex, 200, "text/xml; charset=utf-8", out.append("</lst></lst></response>").toString());
                return;
            }
            json(answer);
        }

        /** Solr terms of the fighter tag (XML): fighter names with a word starting with the prefix, with their program counts. */
        void terms() throws IOException {
            // The prefix is lowercased and may match the start of any word of the name, and names
            // come in the order of the fighter list. Solr's terms.prefix matches only the start of
            // an indexed term, case as given, and terms.sort defaults to count, highest first.
            String prefix = p("terms.prefix") == null ? "" : p("terms.prefix").toLowerCase(Locale.ROOT);
            // The terms answer has no responseHeader element, which Solr includes in its terms
            // response.
            StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><lst name=\"terms\">");
            out.append("<lst name=\"").append(xml(p("terms.fl"))).append("\">");
            if ("tags_fighter".equals(p("terms.fl"))) {
                for (Map<String, Object> f : content.list("fighters")) {
                    String name = f.get("firstName") + " " + f.get("lastName");
                    int count = 0;
                    for (Map<String, Object> pr : content.list("programs")) {
                        Object fighters = pr.get("fighters");
                        if (fighters instanceof List && ((List<Object>) fighters).contains(f.get("id"))) {
                            count++;
                        }
                    }
                    String lower = name.toLowerCase(Locale.ROOT);
                    if (count > 0 && (lower.startsWith(prefix) || lower.contains(" " + prefix))) {
                        out.append("<int name=\"").append(xml(name)).append("\">").append(count).append("</int>");
                    }
                }
            }
            send(ex, 200, "text/xml; charset=utf-8", out.append("</lst></lst></response>").toString());
        }

        // ------------------------------------------------------------ feeds

        void feed(String name) throws IOException {
            Feeds feeds = new Feeds(content, base);
            String pid = p("pid", "id", "programId");
            if (name.equals("fightcard") || name.equals("edl")) {
                json(map("bouts", feeds.fightCards(pid, false)));
            } else if (name.equals("stats/pre")) {
                json(feeds.fightCards(pid, false));
            } else if (name.equals("stats/live")) {
                json(feeds.fightCards(pid, true));
            } else if (name.equals("vote")) {
                json(votes(pid));
            } else if (name.equals("fanscoring")) {
                send(ex, 200, "text/xml; charset=utf-8", feeds.fanScoring(pid));
            } else if (name.equals("related")) {
                send(ex, 200, "text/xml; charset=utf-8", feeds.related(pid));
            } else if (name.equals("ranking")) {
                json(feeds.rankings());
            } else if (name.equals("favorite")) {
                json(content.data.get("favoriteTypes"));
            } else if (name.equals("filters")) {
                json(feeds.filters());
            } else if (name.equals("tvschedule")) {
                send(ex, 200, "text/xml; charset=utf-8", feeds.tvSchedule());
            } else if (name.startsWith("news/")) {
                String article = feeds.newsArticle(name.substring(5));
                if (article == null) {
                    json(404, code("notfound"));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", article);
                }
            } else if (name.equals("news")) {
                send(ex, 200, "application/rss+xml; charset=utf-8", feeds.news());
            } else if (name.equals("epg")) {
                Map<String, Object> c = content.channel(p("channel", "channelId", "id", "seoName"));
                if (c == null) {
                    json(404, code("notfound"));
                } else {
                    send(ex, 200, "application/json; charset=utf-8",
                            "[" + Json.write(feeds.epg(c, p("date"))) + "]");
                }
            } else if (name.equals("fighter")) {
                Map<String, Object> f = content.fighter(p("linkName", "id", "fid"));
                if (f == null) {
                    json(404, code("notfound"));
                } else {
                    send(ex, 200, "application/javascript", "callbackFighterDetail(" + Json.write(feeds.fighterDetail(f)) + ")");
                }
            } else if (name.equals("gate")) {
                send(ex, 200, "text/html; charset=utf-8", feeds.gate());
            } else {
                json(404, code("notfound"));
            }
        }

        /**
         * The stream a publish point hands out: a silent WAV as long as the program's "streamSeconds"
         * (5 s without one), only with a live playback token.
         */
        void media() throws IOException {
            String[] parts = path.split("/");
            Object[] grant = content.playTokens.get(p("tk") == null ? "" : p("tk"));
            if (grant == null || (Long) grant[2] < System.currentTimeMillis() || parts.length < 3
                    || !parts[2].equals(grant[1])) {
                json(403, code("noaccess"));
                return;
            }
            Map<String, Object> program = content.program(parts[2]);
            send(ex, 200, "audio/wav", Placeholder.wav((int) Content.num(program == null ? null : program.get("streamSeconds"), 5)));
        }

        void page(String name) throws IOException {
            String title = name.equals("tos") ? "Terms of Use" : name.equals("privacy") ? "Privacy Policy"
                    : name.equals("tickets") ? "Tickets" : null;
            if (title == null) {
                json(404, code("notfound"));
                return;
            }
            send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>Test text served by the local backend stand-in.</p></body></html>");
        }
    }

    /**
     * Solr-style query matching: field:value terms (with *, quotes and groups), AND / OR / NOT, bare words. A group
     * after a field, field:(a b), searches that field unless a term in it names its own (catId:((catId:12)) finds
     * catId 12), groups nest, and its terms without an operator between them are OR'd, as Solr's default operator.
     */
    static final class Query {
        static boolean matches(String q, Map<String, Object> doc) {
            return matches(q, null, doc);
        }

        /**
         * Outside a field group, terms with no operator between them are AND'd here, while Solr's
         * standard parser ORs them under its default q.op. A leading + is only stripped here, so
         * inside a field group +a is still OR'd with its neighbours, where Solr makes such a term
         * required.
         */
        static boolean matches(String q, String field, Map<String, Object> doc) {
            List<String> tokens = tokens(q.trim());
            boolean or = field != null;
            Boolean result = null;
            boolean negate = false;
            for (String t : tokens) {
                if (t.equals("AND") || t.equals("&&")) {
                    or = false;
                    continue;
                }
                if (t.equals("OR") || t.equals("||")) {
                    or = true;
                    continue;
                }
                if (t.equals("NOT")) {
                    negate = true;
                    continue;
                }
                if (t.startsWith("-") && t.length() > 1) {
                    negate = true;
                    t = t.substring(1);
                } else if (t.startsWith("+")) {
                    t = t.substring(1);
                }
                boolean m = term(t, field, doc) != negate;
                negate = false;
                result = result == null ? m : or ? result || m : result && m;
                or = field != null;
            }
            return result == null || result;
        }

        /**
         * Only parentheses and double quotes hold a token together here, and a backslash is kept
         * as a plain character. A range such as price:[1 TO 5] therefore falls apart into separate
         * words, where Solr's parser reads it as one range and honours backslash escapes.
         */
        static List<String> tokens(String q) {
            List<String> out = new ArrayList<String>();
            StringBuilder cur = new StringBuilder();
            int depth = 0;
            boolean quoted = false;
            for (char c : q.toCharArray()) {
                if (c == '"') {
                    quoted = !quoted;
                } else if (!quoted && c == '(') {
                    depth++;
                } else if (!quoted && c == ')') {
                    depth--;
                }
                if (Character.isWhitespace(c) && depth == 0 && !quoted) {
                    if (cur.length() > 0) {
                        out.add(cur.toString());
                        cur.setLength(0);
                    }
                } else {
                    cur.append(c);
                }
            }
            if (cur.length() > 0) {
                out.add(cur.toString());
            }
            return out;
        }

        static boolean term(String t, String field, Map<String, Object> doc) {
            if (t.equals("*:*") || (t.equals("*") && field == null)) {
                return true;
            }
            if (t.startsWith("(") && t.endsWith(")")) {
                return matches(t.substring(1, t.length() - 1), field, doc);
            }
            int colon = t.indexOf(':');
            if (colon > 0 && !t.startsWith("\"")) {
                String value = t.substring(colon + 1);
                if (value.startsWith("(") && value.endsWith(")")) {
                    return matches(value.substring(1, value.length() - 1), t.substring(0, colon), doc);
                }
                return value(t.substring(0, colon), value, doc);
            }
            if (field != null) {
                return value(field, t, doc);
            }
            // a bare word: any text field holds it
            String word = strip(t).toLowerCase(Locale.ROOT);
            for (Object v : doc.values()) {
                for (Object one : v instanceof List ? (List<Object>) v : Collections.singletonList(v)) {
                    // A bare word is matched here as a case-insensitive substring of any string
                    // value in the document, with its asterisks removed. Solr searches a bare word
                    // only in the default field (df) and matches whole analysed terms.
                    if (one instanceof String && ((String) one).toLowerCase(Locale.ROOT).contains(word.replace("*", ""))) {
                        return true;
                    }
                }
            }
            return false;
        }

        static String strip(String v) {
            return v.length() > 1 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
        }

        static boolean value(String field, String wanted, Map<String, Object> doc) {
            Object v = doc.get(field);
            if (field.equals("name") && v == null) {
                return false;
            }
            String w = strip(wanted);
            if (w.equals("*")) {
                return v != null;
            }
            // Every field compares without regard to case here, whereas a Solr string field
            // compares the whole stored value case-sensitively.
            Pattern p = Pattern.compile(Pattern.quote(w).replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE);
            for (Object one : v instanceof List ? (List<Object>) v : Collections.singletonList(v)) {
                if (one == null) {
                    continue;
                }
                String s = one.toString();
                if (p.matcher(s).matches()) {
                    return true;
                }
                // a word of a multi-word field counts too (name:kest* finds "Mara Kestrel")
                for (String part : s.split("[\\s-]+")) {
                    if (p.matcher(part).matches()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
