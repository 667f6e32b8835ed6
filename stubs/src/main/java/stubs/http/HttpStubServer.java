package stubs.http;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's HTTP services (news/config JSON host, the quote SDK's server-ip, ping,
 * echo, market-info, one-day line and K-line sites) and, when given a broker address, for the MQTT quote pusher.
 * News: the menu config, each tab's article list and each article as the news screens read them
 * (as a page to a request that accepts text/html, as the in-app browser's does).
 * Policy pages and the pages the menus open (/page/NAME) call the in-app browser's JS bridge.
 * Dispatch (/dispatch): the version on offer with its download address, the feedback page and the notice list (/notice/list); /kfrx.json the hotline;
 * /tip.json the agreements and the STAR opening conditions ("kcbkf"); /trade/condition the trade menu's 条件单 page.
 * Auth (/auth): a token and the sites, encrypted as the app's native TripleDES routine reads them.
 * Home page (HOME_PAGE_URL /home/): its config and, at /home/news, the hot news of the first news column
 * and the web sections of "homeWeb" (their pages at /home/web/...); at /home/news/self the news of the self-selected stocks,
 * at /group/news (NEWS_URL) the same page by page, as the 自选资讯 list asks.
 * Market menu (MARKET_MENU_URL /menu/...): the market screen's tabs of http-data.json ("marketTabs").
 * Online stock search (HUI_SOU_SEARCH_URL /stock/query?q=): the stocks of quote-data.txt it finds.
 * Every answer is computed from the request and two data files: http-data.json (sites, markets,
 * news columns/articles (with the stocks they are about and their news type), notices, policy list, version, hotline, pages, STAR conditions) and quote-data.txt (the quote stand-in's stocks,
 * minute ticks and daily bars). Request parameters are read from the query string or, as the SDK's
 * HttpGetTask sends them, from request headers (Symbol, Param, Token).
 * <p>
 * K-line answers are text: rows joined by ';', columns by ',' in KlineParser's column order
 * (datetime, time, open, high, low, close, volume (hands, as the push gives it), prevClose, amount, 0, 0, prevClose, 0), prices
 * as decimals. Errors are JSON {"code":n,"msg":...} with HTTP status 404 (unknown path, symbol or article) or 400 (malformed request).
 * <p>
 * Run: {@code java stubs.http.HttpStubServer [port=8080] [brokerUri [http-data.json quote-data.txt]]};
 * with a broker (e.g. tcp://127.0.0.1:1883) the "tcp..." sites name it and quotes are pushed to it.
 */
public class HttpStubServer {
    static class Stock {
        String code, name;
        int type, dec;
        long prevClose, totalShares, floatShares;
        final List<long[]> ticks = new ArrayList<>(); // HHMM, price, volume
        final List<long[]> bars = new ArrayList<>();  // yyyyMMdd, open, high, low, close, volume, amount
    }

    public final JsonObject data;
    public final Map<String, Stock> stocks = new LinkedHashMap<>();
    public int tradeDate;
    /** Minute ticks released to /mink and pushes; -1 = follow the clock. */
    public volatile int released = -1;
    public HttpServer server;
    public MqttClient publisher;
    public ScheduledExecutorService pusher;
    /** Broker the "tcp..." sites of the server-ip list name (null: none listed). */
    public String brokerUri;

    public HttpStubServer(InputStream httpData, InputStream quoteData) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(httpData, StandardCharsets.UTF_8)).getAsJsonObject();
        BufferedReader r = new BufferedReader(new InputStreamReader(quoteData, StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 2 || f[0].startsWith("#")) continue;
            if (f[0].equals("D")) tradeDate = Integer.parseInt(f[1]);
            if (f[0].equals("S")) {
                Stock s = new Stock();
                s.code = f[1];
                s.name = f[2];
                s.type = Integer.parseInt(f[3]);
                s.dec = Integer.parseInt(f[4]);
                s.prevClose = Long.parseLong(f[5]);
                s.totalShares = Long.parseLong(f[7]);
                s.floatShares = Long.parseLong(f[8]);
                stocks.put(s.code, s);
            }
            Stock s = stocks.get(f[1]);
            if (s == null || !(f[0].equals("T") || f[0].equals("K"))) continue;
            long[] v = new long[f.length - 2];
            for (int i = 2; i < f.length; i++) v[i - 2] = Long.parseLong(f[i]);
            if (f[0].equals("T")) s.ticks.add(v);
            if (f[0].equals("K")) s.bars.add(v);
        }
    }

    public HttpStubServer() throws IOException {
        this(HttpStubServer.class.getResourceAsStream("/http-data.json"), HttpStubServer.class.getResourceAsStream("/quote-data.txt"));
    }

    public static void main(String[] args) throws Exception {
        HttpStubServer s = args.length > 2
                ? new HttpStubServer(new FileInputStream(args[2]), new FileInputStream(args[3]))
                : new HttpStubServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) s.startPushing(args[1], 3000);
        System.out.println("HTTP stand-in on 127.0.0.1:" + s.getPort());
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                int status = 200;
                String body;
                try {
                    body = answer(ex);
                } catch (NotFound e) {
                    status = 404;
                    body = error(404, e.getMessage());
                } catch (RuntimeException e) { // a request the answer can't be computed from
                    status = 400;
                    body = error(400, String.valueOf(e));
                }
                byte[] out = body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json; charset=utf-8"
                        : body.startsWith("<html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
                ex.sendResponseHeaders(status, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (pusher != null) pusher.shutdownNow();
        try {
            if (publisher != null && publisher.isConnected()) publisher.disconnect();
        } catch (Exception ignored) {
        }
        if (server != null) server.stop(0);
        server = null;
    }

    static class NotFound extends RuntimeException {
        NotFound(String msg) {
            super(msg);
        }
    }

    static String error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o.toString();
    }

    /** Query parameters, then request headers, by name (case-insensitive for headers). */
    static String param(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                try {
                    if (i > 0 && kv.substring(0, i).equalsIgnoreCase(name)) return URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                } catch (IOException ignored) {
                }
            }
        }
        return ex.getRequestHeaders().getFirst(name);
    }

    String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "127.0.0.1:" + getPort() : host);
    }

    public String answer(HttpExchange ex) {
        // Sites are "http://host:port" + "/" + version, so a path may start with /v1, /v2 ...
        String path = ex.getRequestURI().getPath().replaceFirst("^/v\\d+(?=/)", "");
        String tail = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("/getAppServerIP") || path.equals("/service/getAppServerIP")) return serverIps(base(ex));
        if (path.endsWith("/service/ping")) return ok().toString();
        if (path.endsWith("/service/echo")) {
            JsonObject o = ok();
            o.addProperty("token", param(ex, "Token"));
            // The server time ("t", the auth's timestamp) and "ex": caller address, hid, token.
            o.addProperty("t", String.valueOf(System.currentTimeMillis()));
            o.addProperty("ex", ex.getRemoteAddress().getAddress().getHostAddress() + "," + param(ex, "hid") + "," + param(ex, "Token"));
            return o.toString();
        }
        if (path.equals("/service/marketinfo")) return marketInfo();
        if (path.equals("/auth")) return auth(ex);
        if (path.equals("/home/")) return homePage(ex);
        if (path.startsWith("/menu/")) return marketMenu();
        if (path.equals("/home/news")) return homeNews(ex);
        if (path.equals("/home/news/self")) return selfNews(ex);
        if (path.equals("/group/news")) return groupNews(ex);
        if (path.startsWith("/home/web/")) return homeWebPage(path);
        if (path.equals("/stock/query")) return stockQuery(param(ex, "q"));
        if (path.startsWith("/news/article/")) return accepts(ex, "text/html") ? articlePage(Integer.parseInt(tail)) : article(Integer.parseInt(tail));
        if (path.startsWith("/news/list/")) return newsList(ex, tail.replace(".json", ""));
        if (path.startsWith("/news/") && !isColumn(tail.replace(".json", ""))) return newsMenu(ex);
        if (path.startsWith("/news/")) return newsColumns(ex, param(ex, "count"));
        if (path.startsWith("/page/")) return page(tail);
        if (path.equals("/notice/list")) return noticeList();
        if (path.equals("/trade/condition")) return conditionPage(param(ex, "account"), param(ex, "serial"));
        if (path.equals("/kfrx.json")) {
            // [{"phone": [...], ...}]: the customer-service hotline the drawer dials.
            JsonArray a = new JsonArray();
            a.add(data.getAsJsonObject("hotline"));
            return a.toString();
        }
        if (path.equals("/dispatch")) {
            // The dispatch answer (DispatchBean): the version on offer, its notes and download address, the feedback page.
            JsonObject v = data.getAsJsonObject("version"), o = ok();
            o.add("version", v.get("version"));
            o.add("updateContent", v.get("updateContent"));
            o.addProperty("downloadUrl", base(ex) + v.get("apk").getAsString());
            o.addProperty("feedbackUrl", base(ex) + "/page/feedback");
            JsonObject notice = new JsonObject(); // the notice list the elder home page shows the latest of
            notice.addProperty("noticelisturl", base(ex) + "/notice/list");
            o.add("notice", notice);
            return o.toString();
        }
        if (path.equals(data.getAsJsonObject("version").get("apk").getAsString())) {
            return "package " + data.getAsJsonObject("version").get("version").getAsString(); // the offered version's download
        }
        if (path.startsWith("/version/")) {
            // {"data": {"<name>": {"downloadUrl", "version", "updateContent"}}}: the entry named as asked.
            JsonObject entry = data.getAsJsonObject("version").deepCopy();
            entry.addProperty("downloadUrl", base(ex) + "/tip.json");
            JsonObject d = new JsonObject();
            d.add(tail, entry);
            JsonObject o = ok();
            o.add("data", d);
            return o.toString();
        }
        if (path.equals("/tip.json")) {
            JsonArray kjxy = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("policies")) {
                JsonObject p = e.getAsJsonObject(), item = new JsonObject();
                item.add("value", p.get("value"));
                item.add("flag", p.get("flag"));
                item.addProperty("info", base(ex) + p.get("path").getAsString());
                kjxy.add(item);
            }
            JsonArray tip = JsonParser.parseString(wrap("kjxy", kjxy)).getAsJsonArray();
            // and 科创板权限's opening conditions (TechnologyAuthorityActivity): {flag_id, info} by the trade stand-in's 12876 flags
            tip.get(0).getAsJsonObject().getAsJsonObject("data").add("kcbkf", data.get("kcbkf"));
            return tip.toString();
        }
        if (path.startsWith("/policy/")) return policyPage(path);
        if (path.equals("/h5Trade/collectErrorInfo")) {
            // The error report (JSON with nonce and errorInfo): acknowledged with what was received.
            JsonObject report = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject o = ok();
            o.add("nonce", report.get("nonce"));
            o.addProperty("received", report.has("errorInfo") ? report.get("errorInfo").getAsString().length() : 0);
            return o.toString();
        }
        if (path.equals("/line")) return line(ex, stocks.get(toCode(param(ex, "Symbol"))), param(ex, "Param"));
        String period = path.equals("/mink") ? "m1" : tail;
        if (period.matches("m\\d+|dayk|weekk|monthk|yeark")) {
            String[] sym = param(ex, "Symbol") == null ? new String[0] : param(ex, "Symbol").split(",");
            Stock s = sym.length == 0 ? null : stocks.get(toCode(sym[0]));
            if (s == null) throw new NotFound("unknown symbol " + (sym.length == 0 ? "" : sym[0]));
            return kline(s, period, param(ex, "Param"), sym.length > 1 ? Integer.parseInt(sym[1]) : 0);
        }
        throw new NotFound("no service at " + path);
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("time", System.currentTimeMillis());
        return o;
    }

    /** [{"data": {name: value}}]: the news/config array shape the screens read. */
    static String wrap(String name, JsonElement value) {
        JsonObject d = new JsonObject(), o = new JsonObject();
        d.add(name, value);
        o.add("data", d);
        JsonArray a = new JsonArray();
        a.add(o);
        return a.toString();
    }

    /**
     * {"code":0,"data":{site:[address]}}: every HTTP site of http-data.json is this server, every
     * "tcp..." site the broker (left out without one).
     */
    String serverIps(String base) {
        JsonObject d = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("sites")) {
            boolean tcp = e.getAsString().startsWith("tcp");
            if (tcp && brokerUri == null) continue;
            JsonArray a = new JsonArray();
            a.add(tcp ? brokerUri : base);
            d.add(e.getAsString(), a);
        }
        JsonObject o = ok();
        o.add("data", d);
        return o.toString();
    }

    /**
     * The quote SDK's /auth (body: the app's DES-encrypted device JSON): {"code":0,"data":...} with
     * data the Base64 of {"token", "service":{"quote":{site:[{"ip"}]}}} encrypted with Triple-DES
     * (tripleDes), the way RegisterRequest's native TripleDES decrypts it. Each "tcp..." site's broker
     * is listed under its market (tcphk1 under "hk1"), which the app files as "tcp" + market.
     * The token is "stub-" and the SHA-1 of the request body in hex; "hh" lists the HK stocks.
     */
    String auth(HttpExchange ex) {
        try {
            byte[] body = readAll(ex.getRequestBody());
            StringBuilder token = new StringBuilder("stub-");
            for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(body)) token.append(String.format("%02x", b));
            JsonObject quote = new JsonObject();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(serverIps(base(ex))).getAsJsonObject().getAsJsonObject("data").entrySet()) {
                String market = e.getKey().replaceFirst("^tcp", "");
                if (!quote.has(market)) quote.add(market, new JsonArray());
                JsonObject ip = new JsonObject();
                ip.add("ip", e.getValue().getAsJsonArray().get(0));
                quote.getAsJsonArray(market).add(ip);
            }
            JsonObject service = new JsonObject(), inner = new JsonObject();
            service.add("quote", quote);
            inner.addProperty("token", token.toString());
            inner.add("service", service);
            byte[] enc = tripleDes(javax.crypto.Cipher.ENCRYPT_MODE).doFinal(inner.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject o = ok();
            o.addProperty("data", java.util.Base64.getEncoder().encodeToString(enc));
            // "hh": the Hong Kong stocks of quote-data.txt as "00700.hk", the HK codes the SDK routes (HkCodesUpdater).
            StringBuilder hh = new StringBuilder();
            for (String code : stocks.keySet()) if (code.startsWith("HK")) hh.append(hh.length() > 0 ? "," : "").append(code.substring(2)).append(".hk");
            o.addProperty("hh", hh.toString());
            return o.toString();
        } catch (Exception e) { // reading the body, SHA-1 or DES
            throw new IllegalStateException(e);
        }
    }

    /**
     * Triple-DES (DESede/ECB/PKCS5Padding) under the setting "stubs.tripledes.key" (24 bytes): the key of the native
     * TripleDES routine, shared by this stand-in (encrypts /auth's data) and the native library's stand-in (decrypts).
     */
    public static javax.crypto.Cipher tripleDes(int mode) throws java.security.GeneralSecurityException {
        byte[] key = java.util.Arrays.copyOf(System.getProperty("stubs.tripledes.key", "dzh-stub-tripledes-key24").getBytes(StandardCharsets.UTF_8), 24);
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, new javax.crypto.spec.SecretKeySpec(key, "DESede"));
        return c;
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Each market under its code (as the SDK's StockInfoManager reads them) with its sessions, also as "timezone"
     * [{open, close}], and whether it trades now (weekday, inside a session).
     */
    String marketInfo() {
        Calendar c = Calendar.getInstance();
        int hhmm = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
        boolean weekday = c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
        JsonObject o = ok();
        for (JsonElement e : data.getAsJsonArray("markets")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            JsonArray timezone = new JsonArray();
            boolean open = false;
            for (JsonElement s : m.getAsJsonArray("sessions")) {
                String[] t = s.getAsString().split("-");
                open |= weekday && hhmm >= Integer.parseInt(t[0]) && hhmm < Integer.parseInt(t[1]);
                JsonObject session = new JsonObject();
                session.addProperty("open", t[0]);
                session.addProperty("close", t[1]);
                timezone.add(session);
            }
            m.add("timezone", timezone);
            m.addProperty("status", open ? 1 : 0);
            m.addProperty("tradeDate", tradeDate);
            o.add(m.get("market").getAsString(), m);
        }
        return o.toString();
    }

    boolean isColumn(String key) {
        for (JsonElement e : data.getAsJsonArray("columns")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) return true;
        }
        return false;
    }

    /**
     * The news home's menu config (any other /news/ file, e.g. "8606_30.json"):
     * {"header":{"vs"},"config":{"newsTitleList":[{navigationname, navigationtype, linkurl, countid}]}},
     * one tab per column in sort order, each linking to its column list (/news/list/KEY.json).
     */
    String newsMenu(HttpExchange ex) {
        List<JsonObject> cols = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("columns")) cols.add(e.getAsJsonObject());
        cols.sort((x, y) -> x.get("sort").getAsInt() - y.get("sort").getAsInt());
        JsonArray tabs = new JsonArray();
        for (JsonObject col : cols) {
            JsonObject tab = new JsonObject();
            tab.add("navigationname", col.get("name"));
            tab.add("navigationtype", col.get("dataType"));
            tab.addProperty("linkurl", base(ex) + "/news/list/" + col.get("key").getAsString() + ".json");
            tab.addProperty("countid", col.get("key").getAsInt());
            tabs.add(tab);
        }
        JsonObject config = new JsonObject(), header = new JsonObject(), o = new JsonObject();
        config.add("newsTitleList", tabs);
        header.add("vs", data.getAsJsonObject("version").get("version"));
        o.add("header", header);
        o.add("config", config);
        return o.toString();
    }

    /** Columns keyed by column key, each with its newest articles first (count per column, default 10). */
    String newsColumns(HttpExchange ex, String count) {
        int max = count == null ? 10 : Integer.parseInt(count);
        JsonObject columns = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("columns")) {
            JsonObject col = e.getAsJsonObject().deepCopy();
            String key = col.get("key").getAsString();
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement a : data.getAsJsonArray("articles")) {
                JsonObject art = a.getAsJsonObject();
                if (!key.equals(art.get("column").getAsString())) continue;
                JsonObject item = new JsonObject();
                for (String f : new String[]{"id", "title", "summary", "time", "source"}) item.add(f, art.get(f));
                item.addProperty("url", base(ex) + "/news/article/" + art.get("id").getAsInt());
                items.add(item);
            }
            items.sort((x, y) -> y.get("time").getAsString().compareTo(x.get("time").getAsString()));
            JsonArray arr = new JsonArray();
            for (int i = 0; i < items.size() && i < max; i++) arr.add(items.get(i));
            col.add("data", arr);
            col.addProperty("moreurl", base(ex) + "/news/" + key + ".json");
            columns.add(key, col);
        }
        JsonObject o = new JsonObject();
        o.add("data", columns);
        JsonArray a = new JsonArray();
        a.add(o);
        return a.toString();
    }

    /**
     * A news tab's list (its menu linkurl), as the news list reads it: {"header":{},"data":[{id, title,
     * summary, source, otime, url}]}, the column's articles newest first, all on one page (no "next").
     */
    String newsList(HttpExchange ex, String key) {
        if (!isColumn(key)) throw new NotFound("no column " + key);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement a : data.getAsJsonArray("articles")) {
            JsonObject art = a.getAsJsonObject();
            if (!key.equals(art.get("column").getAsString())) continue;
            JsonObject item = new JsonObject();
            for (String f : new String[]{"title", "summary", "source"}) item.add(f, art.get(f));
            item.addProperty("id", art.get("id").getAsString());
            item.addProperty("otime", art.get("time").getAsString() + ":00");
            item.addProperty("url", base(ex) + "/news/article/" + art.get("id").getAsInt());
            items.add(item);
        }
        items.sort((x, y) -> y.get("otime").getAsString().compareTo(x.get("otime").getAsString()));
        JsonArray arr = new JsonArray();
        for (JsonObject item : items) arr.add(item);
        JsonObject o = new JsonObject();
        o.add("header", new JsonObject());
        o.add("data", arr);
        return o.toString();
    }

    /**
     * The market menu as MarketSubMenuConfigManager reads it: {"header":{"error":"0","vs"},"data":{"indexdb":[tabs]}},
     * each tab {id, type, name, items: [{funcid, funcname}]} (the blocks of its page) as http-data.json lists it.
     */
    String marketMenu() {
        JsonObject header = new JsonObject(), d = new JsonObject(), o = new JsonObject();
        header.addProperty("error", "0");
        header.add("vs", data.getAsJsonObject("version").get("version"));
        d.add("indexdb", data.getAsJsonArray("marketTabs"));
        o.add("header", header);
        o.add("data", d);
        return o.toString();
    }

    /** The home page config (HOME_PAGE_URL): no function columns, news of type 1 listed at /home/news. */
    String homePage(HttpExchange ex) {
        JsonObject news = new JsonObject();
        news.addProperty("type", 1);
        news.addProperty("url", base(ex) + "/home/news");
        JsonObject d = new JsonObject();
        d.add("columnMap", new JsonArray());
        d.add("newsMap", news);
        JsonObject o = ok();
        o.add("data", d);
        return o.toString();
    }

    /**
     * The home page's hot news ("rdxw"): the first news column (its sort, showVer, dataType; moreurl its
     * /news/list/ address) with its articles newest first, as /news/list/ gives them; in the news
     * array shape [{...}] the home news view reads.
     */
    String homeNews(HttpExchange ex) {
        JsonObject column = data.getAsJsonArray("columns").get(0).getAsJsonObject();
        JsonObject hot = new JsonObject();
        hot.add("columnname", column.get("name"));
        for (String f : new String[]{"sort", "showVer", "dataType"}) hot.add(f, column.get(f));
        hot.addProperty("moreurl", base(ex) + "/news/list/" + column.get("key").getAsString() + ".json");
        hot.add("ggMap", JsonParser.parseString(newsList(ex, column.get("key").getAsString())).getAsJsonObject().get("data"));
        JsonObject d = new JsonObject();
        d.add("rdxw", hot);
        for (JsonElement e : data.getAsJsonArray("homeWeb")) { // web sections (dataType 2): the page at their path
            JsonObject w = e.getAsJsonObject(), web = new JsonObject();
            web.add("columnname", w.get("name"));
            web.add("sort", w.get("sort"));
            web.addProperty("showVer", 1);
            web.addProperty("dataType", 2);
            web.addProperty("moreurl", base(ex) + w.get("path").getAsString());
            d.add(w.get("key").getAsString(), web);
        }
        JsonObject o = ok();
        o.add("data", d);
        JsonArray a = new JsonArray();
        a.add(o);
        return a.toString();
    }

    /** A home web section's page (homeWeb of http-data.json): its name, then the articles' titles, newest first. */
    String homeWebPage(String path) {
        for (JsonElement e : data.getAsJsonArray("homeWeb")) {
            JsonObject w = e.getAsJsonObject();
            if (!w.get("path").getAsString().equals(path)) continue;
            List<JsonObject> arts = new ArrayList<>();
            for (JsonElement a : data.getAsJsonArray("articles")) arts.add(a.getAsJsonObject());
            arts.sort((x, y) -> y.get("time").getAsString().compareTo(x.get("time").getAsString()));
            StringBuilder html = new StringBuilder("<html><body><h3>" + w.get("name").getAsString() + "</h3><ul>");
            for (JsonObject a : arts) html.append("<li>").append(a.get("title").getAsString()).append("</li>");
            return html.append("</ul></body></html>").toString();
        }
        throw new NotFound("no page " + path);
    }

    /** One article as the news detail screen reads it: {id, title, source, otime, content (HTML)}. */
    String article(int id) {
        for (JsonElement a : data.getAsJsonArray("articles")) {
            JsonObject art = a.getAsJsonObject();
            if (art.get("id").getAsInt() == id) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"title", "source"}) o.add(f, art.get(f));
                // The app puts the content into its page's body as HTML: a paragraph a line of the data's text.
                StringBuilder html = new StringBuilder();
                for (String line : art.get("content").getAsString().split("\n"))
                    html.append("<p>").append(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>");
                o.addProperty("content", html.toString());
                o.addProperty("id", art.get("id").getAsString());
                o.addProperty("otime", art.get("time").getAsString() + ":00");
                return o.toString();
            }
        }
        throw new NotFound("no article " + id);
    }

    /** True when the request's Accept header names the type, as a browser's does text/html (the app's JSON reads send none). */
    static boolean accepts(HttpExchange ex, String type) {
        String accept = ex.getRequestHeaders().getFirst("Accept");
        return accept != null && accept.contains(type);
    }

    /** One article as a page for the in-app browser: its title, source and time, then its text (article's content). */
    String articlePage(int id) {
        JsonObject a = JsonParser.parseString(article(id)).getAsJsonObject();
        String title = a.get("title").getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + a.get("source").getAsString()
                + " " + a.get("otime").getAsString() + "</p>" + a.get("content").getAsString() + "</body></html>";
    }

    /**
     * The self-stock news (SELF_NEWS_URL, POST {"category", "stockCodes": "SH600000,SH600519"}): {"header":{},"data":[{id, title,
     * summary, source, type, otime, url, stockcode, stockname}]}, the articles whose "stocks" name one of the codes, newest first;
     * a category other than "" keeps those of that type (NewsConstant's news types: 3 company news, 4 announcements).
     */
    String selfNews(HttpExchange ex) {
        JsonObject request = jsonBody(ex), o = new JsonObject();
        o.add("header", new JsonObject());
        o.add("data", stockNews(ex, request.get("stockCodes").getAsString(), request.get("category").getAsString(), 0, Integer.MAX_VALUE));
        return o.toString();
    }

    /**
     * The self-stock news list (NEWS_URL, POST {"cate", "stocks": "SZ300750,SH600000", "sort", "pageNum", "pageSize", "dealer"}):
     * the rows of /home/news/self, page pageNum (from 1) of pageSize.
     */
    String groupNews(HttpExchange ex) {
        JsonObject request = jsonBody(ex);
        int size = request.get("pageSize").getAsInt();
        JsonObject o = new JsonObject();
        o.add("header", new JsonObject());
        o.add("data", stockNews(ex, request.get("stocks").getAsString(), request.get("cate").getAsString(), (request.get("pageNum").getAsInt() - 1) * size, size));
        return o.toString();
    }

    static JsonObject jsonBody(HttpExchange ex) {
        try {
            return JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The articles of the category ("": any) whose "stocks" name one of the codes ("SH600000,SH600519"), a row a code, newest first: count rows from the from-th on. */
    JsonArray stockNews(HttpExchange ex, String stockCodes, String category, int from, int count) {
        List<String> codes = java.util.Arrays.asList(stockCodes.split(","));
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement a : data.getAsJsonArray("articles")) {
            JsonObject art = a.getAsJsonObject();
            if (!art.has("stocks") || !category.isEmpty() && !category.equals(art.get("type").getAsString())) continue;
            for (JsonElement code : art.getAsJsonArray("stocks")) {
                if (!codes.contains(code.getAsString())) continue;
                JsonObject item = new JsonObject();
                for (String f : new String[]{"title", "summary", "source", "type"}) item.add(f, art.get(f));
                item.addProperty("id", art.get("id").getAsString());
                item.addProperty("otime", art.get("time").getAsString() + ":00");
                item.addProperty("url", base(ex) + "/news/article/" + art.get("id").getAsInt());
                item.addProperty("stockcode", code.getAsString());
                item.addProperty("stockname", stocks.containsKey(code.getAsString()) ? stocks.get(code.getAsString()).name : "");
                items.add(item);
            }
        }
        items.sort((x, y) -> y.get("otime").getAsString().compareTo(x.get("otime").getAsString()));
        JsonArray arr = new JsonArray();
        for (JsonObject item : items.subList(Math.min(from, items.size()), (int) Math.min((long) from + count, items.size()))) arr.add(item);
        return arr;
    }

    /** The dispatch's notice list (noticelisturl): {"data":[{id, title, content, otime}]}, the notices of http-data.json newest first. */
    String noticeList() {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject(), item = new JsonObject();
            for (String f : new String[]{"title", "content"}) item.add(f, n.get(f));
            item.addProperty("id", n.get("id").getAsString());
            item.addProperty("otime", n.get("time").getAsString() + ":00");
            items.add(item);
        }
        items.sort((x, y) -> y.get("otime").getAsString().compareTo(x.get("otime").getAsString()));
        JsonArray arr = new JsonArray();
        for (JsonObject item : items) arr.add(item);
        JsonObject o = new JsonObject();
        o.add("data", arr);
        return o.toString();
    }

    /**
     * A policy page of http-data.json: titled with the policy's name, which the page also hands to the
     * in-app browser's "app" bridge (setDZHNavigationBarTitle) when it runs there.
     */
    String policyPage(String path) {
        for (JsonElement e : data.getAsJsonArray("policies")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("path").getAsString().equals(path)) return titledPage(p.get("value").getAsString());
        }
        throw new NotFound("no page " + path);
    }

    /** A page of http-data.json's "pages" (/page/NAME, NAME the resource that names its address), titled as listed. */
    String page(String name) {
        JsonElement title = data.getAsJsonObject("pages").get(name);
        if (title == null) throw new NotFound("no page " + name);
        return titledPage(title.getAsString());
    }

    /** 条件单: the page the trade stand-in's login (6227) names, for the account and session it was opened with. */
    String conditionPage(String account, String serial) {
        if (account == null || account.isEmpty() || serial == null || serial.isEmpty()) throw new NotFound("no account or session");
        String title = data.getAsJsonObject("pages").get("trade/condition").getAsString();
        return titledPage(title).replace("<body>" + title, "<body>" + title + " 资金账号：" + account);
    }

    static String titledPage(String name) {
        return "<html><head><title>" + name + "</title></head><body>" + name
                + "<script>if (window.app) app.setDZHNavigationBarTitle('" + name + "');</script></body></html>";
    }

    /**
     * The online stock search the app sends when the quote server's search finds nothing:
     * {"ErrCode":0,"Data":{"Found","Fuzzy":true,"Docs":[{Code, Name, Market, Symbol, Category}]}} with
     * the stocks of quote-data.txt whose code holds the query anywhere or whose name holds its
     * characters in order (upper-cased), at most 20.
     */
    String stockQuery(String query) {
        String q = query == null ? "" : query.trim().toUpperCase();
        JsonArray docs = new JsonArray();
        for (Stock s : stocks.values()) {
            if (q.isEmpty() || docs.size() == 20) break;
            int at = 0;
            for (int i = 0; i < s.name.length() && at < q.length(); i++) if (Character.toUpperCase(s.name.charAt(i)) == q.charAt(at)) at++;
            if (!s.code.contains(q) && at < q.length()) continue;
            String market = s.code.substring(0, 2);
            JsonObject d = new JsonObject();
            d.addProperty("Code", s.code.substring(2));
            d.addProperty("Name", s.name);
            d.addProperty("Market", market);
            d.addProperty("Symbol", s.code);
            d.addProperty("Category", market.equals("SH") ? "沪A" : market.equals("SZ") ? "深A" : market.equals("BJ") ? "北交所" : market.equals("HK") ? "港股" : "");
            docs.add(d);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Found", docs.size());
        data.addProperty("Fuzzy", true);
        data.add("Docs", docs);
        JsonObject o = new JsonObject();
        o.addProperty("ErrCode", 0);
        o.add("Data", data);
        return o.toString();
    }

    /** "600000.sh" / "SH600000" to the data file's code. */
    static String toCode(String symbol) {
        int dot = symbol.indexOf('.');
        return dot < 0 ? symbol.toUpperCase() : symbol.substring(dot + 1).toUpperCase() + symbol.substring(0, dot);
    }

    static String price(long v, int dec) {
        return dec == 0 ? Long.toString(v) : java.math.BigDecimal.valueOf(v, dec).toPlainString();
    }

    /** Ticks of the day released so far: all of them outside trading hours, else up to now. */
    List<long[]> ticksSoFar(Stock s) {
        if (released >= 0) return s.ticks.subList(0, Math.min(released, s.ticks.size()));
        Calendar c = Calendar.getInstance();
        int hhmm = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
        if (hhmm < 930 || hhmm >= 1500) return s.ticks;
        List<long[]> out = new ArrayList<>();
        for (long[] t : s.ticks) if (t[0] <= hhmm) out.add(t);
        return out;
    }

    /**
     * Bars of one period: minute periods group the day's ticks by n minutes of trading, day/week/
     * month/year group the daily bars (with today's ticks as the last day). Only bars after
     * {@code after} (datetime[+time]); the last {@code count} when count > 0.
     */
    String kline(Stock s, String period, String after, int count) {
        List<long[]> rows = new ArrayList<>(); // datetime, time, open, high, low, close, volume, amount
        long unit = s.dec == 0 ? 1 : (long) Math.pow(10, s.dec);
        if (period.matches("m\\d+")) {
            int n = Integer.parseInt(period.substring(1)), i = 0;
            for (long[] t : ticksSoFar(s)) {
                long amount = t[1] * t[2] * 100 / unit;
                if (i++ % n == 0) rows.add(new long[]{tradeDate, t[0], t[1], t[1], t[1], t[1], t[2], amount});
                else merge(rows.get(rows.size() - 1), t[0], t[1], t[1], t[1], t[2], amount);
            }
        } else {
            List<long[]> days = new ArrayList<>(s.bars);
            List<long[]> today = ticksSoFar(s);
            if (!today.isEmpty()) {
                long[] d = {tradeDate, today.get(0)[1], 0, Long.MAX_VALUE, 0, 0, 0};
                for (long[] t : today) {
                    d[2] = Math.max(d[2], t[1]);
                    d[3] = Math.min(d[3], t[1]);
                    d[4] = t[1];
                    d[5] += t[2];
                    d[6] += t[1] * t[2] * 100 / unit;
                }
                days.add(d);
            }
            long lastKey = -1;
            for (long[] d : days) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set((int) (d[0] / 10000), (int) (d[0] / 100 % 100) - 1, (int) (d[0] % 100));
                long key = period.equals("dayk") ? d[0] : period.equals("weekk") ? c.get(Calendar.YEAR) * 100L + c.get(Calendar.WEEK_OF_YEAR)
                        : period.equals("monthk") ? d[0] / 100 : d[0] / 10000;
                if (key != lastKey) {
                    rows.add(new long[]{d[0], 0, d[1], d[2], d[3], d[4], d[5], d[6]});
                } else {
                    long[] row = rows.get(rows.size() - 1);
                    merge(row, 0, d[2], d[3], d[4], d[5], d[6]);
                    row[0] = d[0]; // a week/month/year bar is dated by its last day
                }
                lastKey = key;
            }
        }
        StringBuilder sb = new StringBuilder();
        long prev = s.prevClose;
        int from = count > 0 ? Math.max(0, rows.size() - count) : 0;
        for (int i = 0; i < rows.size(); i++) {
            long[] r = rows.get(i);
            String stamp = r[1] == 0 ? Long.toString(r[0]) : r[0] + String.format("%04d", r[1]);
            boolean wanted = after == null || after.isEmpty() ? i >= from : stamp.compareTo(after) > 0;
            if (wanted) {
                if (sb.length() > 0) sb.append(';');
                sb.append(r[0]).append(',').append(r[1] == 0 ? "" : String.format("%04d", r[1]));
                for (int k = 2; k < 6; k++) sb.append(',').append(price(r[k], s.dec));
                sb.append(',').append(r[6]).append(',').append(price(prev, s.dec)).append(',').append(r[7])
                        .append(",0,0,").append(price(prev, s.dec)).append(",0");
            }
            if (!period.matches("m\\d+")) prev = r[5];
        }
        return sb.toString();
    }

    /**
     * The quote SDK's one-day line: the minutes released so far (after {@code after}, yyyyMMddHHmm, when given) as
     * "price,volume (hands),yyyyMMddHHmm,average price so far" rows joined by ';', an empty summary line and the day's
     * previous close "yyyyMMdd,prevClose"; the header "it" names the latest minute.
     */
    String line(HttpExchange ex, Stock s, String after) {
        long unit = s.dec == 0 ? 1 : (long) Math.pow(10, s.dec), vol = 0, amount = 0;
        String latest = tradeDate + "0000";
        StringBuilder rows = new StringBuilder();
        for (long[] t : ticksSoFar(s)) {
            vol += t[2];
            amount += t[1] * t[2] * 100 / unit;
            latest = tradeDate + String.format("%04d", t[0]);
            if (after != null && latest.compareTo(after) <= 0) continue;
            if (rows.length() > 0) rows.append(';');
            rows.append(price(t[1], s.dec)).append(',').append(t[2]).append(',').append(latest).append(',')
                    .append(price(amount * unit / Math.max(1, vol * 100), s.dec));
        }
        ex.getResponseHeaders().set("it", latest);
        return rows + "\n\n" + tradeDate + "," + price(s.prevClose, s.dec);
    }

    static void merge(long[] row, long time, long high, long low, long close, long vol, long amount) {
        row[1] = time;
        row[3] = Math.max(row[3], high);
        row[4] = Math.min(row[4], low);
        row[5] = close;
        row[6] += vol;
        row[7] += amount;
    }

    /**
     * Publishes each stock's latest quote to the broker every periodMillis on the topic the app
     * subscribes ("600000.sh"): JSON {code, name, time, price, prevClose, high, low, volume (hands),
     * amount, totalValue, flowValue, buyPrices, buyVolumes, sellPrices, sellVolumes (five levels a side, ascending price)}
     * of the ticks released so far, one more tick released each period;
     * the market values are the latest price times the data file's total and floating shares, in 万 yuan.
     * Each quote is retained (at QoS 1: the broker keeps no QoS 0 one), so a client subscribing gets the latest at once.
     */
    public void startPushing(String brokerUri, long periodMillis) throws Exception {
        this.brokerUri = brokerUri;
        publisher = new MqttClient(brokerUri, "http-stub-pusher", new MemoryPersistence());
        // A round publishes a quote a stock at QoS 1 (retained for a new subscriber); paho counts one in flight until
        // its ack is handled, and the timer's round and a forced pushAll may overlap.
        MqttConnectOptions options = new MqttConnectOptions();
        options.setMaxInflight(2 * stocks.size());
        publisher.connect(options);
        if (released < 0) released = 0;
        pusher = Executors.newSingleThreadScheduledExecutor();
        pusher.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    released++;
                    pushAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, periodMillis, TimeUnit.MILLISECONDS);
    }

    public void pushAll() throws Exception {
        for (Stock s : stocks.values()) {
            List<long[]> ticks = ticksSoFar(s);
            if (ticks.isEmpty()) continue;
            long[] last = ticks.get(ticks.size() - 1);
            long high = 0, low = Long.MAX_VALUE, vol = 0, amount = 0;
            long unit = s.dec == 0 ? 1 : (long) Math.pow(10, s.dec);
            for (long[] t : ticks) {
                high = Math.max(high, t[1]);
                low = Math.min(low, t[1]);
                vol += t[2];
                amount += t[1] * t[2] * 100 / unit;
            }
            Map<String, Object> q = new LinkedHashMap<>();
            String code = s.code.substring(2) + "." + s.code.substring(0, 2).toLowerCase();
            q.put("code", code);
            q.put("name", s.name);
            q.put("time", String.format("%04d", last[0]));
            q.put("price", price(last[1], s.dec));
            q.put("prevClose", price(s.prevClose, s.dec));
            q.put("open", price(ticks.get(0)[1], s.dec));
            q.put("average", price(amount * unit / Math.max(1, vol * 100), s.dec));
            q.put("high", price(high, s.dec));
            q.put("low", price(low, s.dec));
            q.put("volume", vol);
            q.put("amount", amount);
            q.put("totalValue", last[1] * s.totalShares / unit / 10000);
            q.put("flowValue", last[1] * s.floatShares / unit / 10000);
            // Five levels a side as the quote stand-in's 2940 sets them (a step of a thousandth of the latest price),
            // each side in ascending price; a level's volume is a recent tick's (hands) over 1 to 3.
            long step = Math.max(1, last[1] / 1000);
            List<String> bp = new ArrayList<>(), bv = new ArrayList<>(), sp = new ArrayList<>(), sv = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                bp.add(price(last[1] - (6 - i) * step, s.dec));
                bv.add(Long.toString(ticks.get((ticks.size() - 1 + 6 - i) % ticks.size())[2] / ((6 - i) % 3 + 1)));
                sp.add(price(last[1] + i * step, s.dec));
                sv.add(Long.toString(ticks.get((ticks.size() - 1 + i + 5) % ticks.size())[2] / ((i + 5) % 3 + 1)));
            }
            q.put("buyPrices", bp);
            q.put("buyVolumes", bv);
            q.put("sellPrices", sp);
            q.put("sellVolumes", sv);
            publisher.publish(code, new Gson().toJson(q).getBytes(StandardCharsets.UTF_8), 1, true);
        }
    }
}
