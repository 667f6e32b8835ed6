package stubs.quote;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the quote dispatch and market servers (plain Java, no Android). It speaks the binary
 * protocol of app.net.request.PacketWriter / ByteReader: a frame is packets, each the header byte,
 * id (2 bytes LE), flag byte, zero byte, body length (2 bytes LE) and body; numbers little-endian,
 * strings a 2-byte length then UTF-8. Each reply echoes the header and flag of its request packet.
 * A connection starting with "POST" is the HTTP form of dispatch: the frame is the body.
 * <p>
 * Answers are computed from quote-data.txt (stocks, minute ticks of the day, daily bars): the day
 * so far is the first {@code released} ticks, one more released every tickMillis (2978 pushes go
 * out then). Answered ids: 1000 dispatch, 2939 static, 2940 quote, 2942 minute line, 2985 a day's minute line, 2922 / 2923 / 2924
 * minute order flow (DDX, bought less sold, bought and sold), 2944 K-line,
 * 2941 deals, 2915 the book's averages and totals, 2955 / 2990 lists, 2943 / 3346 stock search, 2963 end of request, 2973 / 3404 a stock's sectors, 2978 push
 * registration, 3003 self-stock groups (per user in memory), 3001 price warnings (sub-packets
 * 340 add or change, 347 list, 341 delete; kept per user in memory; 518 the message centre's messages
 * of one type, from the M lines; 401 the sectors' unusual moves, found in their ticks), 3328 convertible bonds and 3329 one bond's figures (V lines: values from bond, stock and conversion price); 3359 a bond list (repo or cash bonds) of a market. A sector (B lines name its
 * members) carries its leader in list replies: the member with the largest change.
 * 2976 / 2977 / 3205 short-term moves of one stock, a market, all or given stocks (big orders found in the ticks).
 * 2310 / 2311 a fund's type and decimals, and its net values (N lines).
 * 3203 / 3202 an underlying's option expiries and its T-quote (call and put per strike) of one expiry (O lines).
 * 3344 a stock's code and full name (L lines), the fields of the request's mask it has.
 * 2998 the A/H pairs (A lines): each pair's two quotes and the ratio of their prices.
 * 3333 a tender offer (Y lines): its name, the security it is made for, its last day and its price.
 * 3371 a stock's float and total shares by date (each day of its K lines before the request's end date: the S line's, or
 * a C line's up to its day).
 * 2940's book: five levels a side, each a price step of the stock's market (P lines) from the one before, out from the latest price.
 * 3353 / 3354 / 3356 / 3358 / 3360 / 3364 / 3372 / 3373 / 3374 a BZ / JZ bond's page (BondPage: its deals, declarations,
 * bidding orders and publisher, Q / G / U lines).
 */
public class QuoteServer {
    static class Stock {
        String code, name, letters = "";
        List<String> members = new ArrayList<>();
        int type, dec, prevClose;
        long totalShares, floatShares;
        List<long[]> capital = new ArrayList<>(); // earlier share capital: last day, total and float shares (C lines)
        Set<Integer> markets = new TreeSet<>();
        List<int[]> ticks = new ArrayList<>();   // HHMM, price, volume
        List<long[]> bars = new ArrayList<>();   // date, open, high, low, close, volume, amount
        Stock converts;                           // a convertible bond's stock (V lines)
        int conversionPrice;                      // in the stock's units
        List<int[]> navs = new ArrayList<>();     // a fund's date, unit and accumulated net value (N lines)
        Stock underlying;                         // an option's underlying, expiry, strike and side (O lines)
        String fullName;                          // the company's full name (L lines)
        int expiry, strike;
        boolean call;
        List<int[]> declarations = new ArrayList<>(); // a BZ / JZ bond's declarations: HHMM, deal type, buy price, volume, sell price, volume (Q lines)
        List<int[]> biddings = new ArrayList<>();     // its bidding orders: key, HHMM, business, bidding type, price, amount, initiator (G lines)
        int publisherCode;                            // its publisher (U lines)
        int coupon, maturity;                         // its coupon rate (% in 10^-4) and maturity yyyyMMdd (S line's end)
        String publisherName;
    }

    static class Client {
        final Socket socket;
        volatile int pushFlag, pushHeader = '{';
        volatile List<String> pushCodes = new ArrayList<>();

        Client(Socket socket) {
            this.socket = socket;
        }
    }

    public final Map<String, Stock> stocks = new LinkedHashMap<>();
    /** Price warnings per user name: stock code to the warning's JSON object (wire keys SC, VA, PG...). */
    public final Map<String, Map<String, com.google.gson.JsonObject>> warnings = new java.util.concurrent.ConcurrentHashMap<>();
    /** Self-stock groups per user (3003): id to {name, version, codes}; each user starts with 自选股 (id 1). */
    public final Map<String, Map<Long, Object[]>> groups = new java.util.concurrent.ConcurrentHashMap<>();
    public final List<int[]> sessions = new ArrayList<>();
    /** A market's price steps (P lines): code prefix, from, to, step, in its currency; elsewhere one unit of a stock's last decimal. */
    public final List<String[]> steps = new ArrayList<>();
    /** A/H pairs (A lines): an A share's code and its H share's code. */
    public final List<String[]> pairs = new ArrayList<>();
    /** Tender offers (Y lines) by offer code: name, the security's code, offer price (its units), first day, last day. */
    public final Map<String, String[]> offers = new LinkedHashMap<>();
    /** Message-centre messages (M lines): md, mt, yyyyMMddHHmm, code, url, text; "-" for none. */
    public final List<String[]> messages = new ArrayList<>();
    public int tradeDate;
    public volatile int released;
    public long tickMillis;
    public String advertisedHost = "127.0.0.1";
    /** Port the dispatch reply names; 0 names this server's own port. */
    public int marketPort;
    private ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private volatile boolean running;

    public QuoteServer(InputStream data, long tickMillis) throws IOException {
        this.tickMillis = tickMillis;
        load(data);
    }

    /** Loads the bundled quote-data.txt; ticks advance every 3 s. */
    public QuoteServer() throws IOException {
        this(QuoteServer.class.getResourceAsStream("/quote-data.txt"), 3000);
    }

    /**
     * args: dispatch port [market port] [data file]. With a market port a second server listens
     * there and the dispatch reply (1000) names it; otherwise it names the dispatch port.
     */
    public static void main(String[] args) throws Exception {
        List<Integer> ports = new ArrayList<>();
        String file = null;
        for (String a : args) {
            if (a.matches("\\d+")) ports.add(Integer.parseInt(a));
            else file = a;
        }
        if (ports.isEmpty()) ports.add(12346);
        for (int i = ports.size() - 1; i >= 0; i--) {
            QuoteServer s = file == null ? new QuoteServer() : new QuoteServer(new FileInputStream(file), 3000);
            if (ports.size() > 1) s.marketPort = ports.get(1);
            s.start(ports.get(i));
            System.out.println("QuoteServer listening on " + s.getPort());
        }
        Thread.currentThread().join();
    }

    void load(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        int maxTicks = 0;
        for (String line; (line = r.readLine()) != null; ) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) continue;
            switch (f[0]) {
                case "D":
                    tradeDate = Integer.parseInt(f[1]);
                    break;
                case "H":
                    for (int i = 1; i < f.length; i++) {
                        String[] se = f[i].split("-");
                        sessions.add(new int[]{Integer.parseInt(se[0]), Integer.parseInt(se[1])});
                    }
                    break;
                case "S": {
                    Stock s = new Stock();
                    s.code = f[1];
                    s.name = f[2];
                    s.type = Integer.parseInt(f[3]);
                    s.dec = Integer.parseInt(f[4]);
                    s.prevClose = Integer.parseInt(f[5]);
                    for (String m : f[6].split(",")) if (!m.equals("-")) s.markets.add(Integer.parseInt(m));
                    s.totalShares = Long.parseLong(f[7]);
                    s.floatShares = Long.parseLong(f[8]);
                    if (f.length > 9) s.letters = f[9];
                    if (f.length > 11) s.coupon = Integer.parseInt(f[10]);
                    if (f.length > 11) s.maturity = Integer.parseInt(f[11]);
                    stocks.put(s.code, s);
                    break;
                }
                case "T": {
                    Stock s = stocks.get(f[1]);
                    s.ticks.add(new int[]{Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]), f.length > 5 ? Integer.parseInt(f[5]) : 0});
                    maxTicks = Math.max(maxTicks, s.ticks.size());
                    break;
                }
                case "B":
                    stocks.get(f[1]).members = java.util.Arrays.asList(f[2].split(","));
                    break;
                case "M":
                    messages.add(line.trim().split("\\s+", 7));
                    break;
                case "N":
                    stocks.get(f[1]).navs.add(new int[]{Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4])});
                    break;
                case "O": {
                    Stock o = stocks.get(f[1]);
                    o.underlying = stocks.get(f[2]);
                    o.expiry = Integer.parseInt(f[3]);
                    o.strike = Integer.parseInt(f[4]);
                    o.call = f[5].equals("C");
                    break;
                }
                case "V":
                    stocks.get(f[1]).converts = stocks.get(f[2]);
                    stocks.get(f[1]).conversionPrice = Integer.parseInt(f[3]);
                    break;
                case "C":
                    stocks.get(f[1]).capital.add(new long[]{Long.parseLong(f[2]), Long.parseLong(f[3]), Long.parseLong(f[4])});
                    break;
                case "L":
                    stocks.get(f[1]).fullName = f[2];
                    break;
                case "Q":
                case "G": {
                    int[] v = new int[f.length - 2];
                    for (int i = 2; i < f.length; i++) v[i - 2] = Integer.parseInt(f[i]);
                    (f[0].equals("Q") ? stocks.get(f[1]).declarations : stocks.get(f[1]).biddings).add(v);
                    break;
                }
                case "U":
                    stocks.get(f[1]).publisherCode = Integer.parseInt(f[2]);
                    stocks.get(f[1]).publisherName = f[3];
                    break;
                case "A":
                    pairs.add(new String[]{f[1], f[2]});
                    break;
                case "Y":
                    offers.put(f[1], new String[]{f[2], f[3], f[4], f[5], f[6]});
                    break;
                case "P":
                    steps.add(new String[]{f[1], f[2], f[3], f[4]});
                    break;
                case "K": {
                    long[] b = new long[7];
                    for (int i = 0; i < 7; i++) b[i] = Long.parseLong(f[i + 2]);
                    stocks.get(f[1]).bars.add(b);
                    break;
                }
                default:
                    break;
            }
        }
        released = Math.max(1, maxTicks - 5);
    }

    // ---- lifecycle ----

    public synchronized void start(int port) throws IOException {
        for (int i = 0; ; i++) {
            try {
                server = new ServerSocket(port);
                break;
            } catch (java.net.BindException e) { // a stopped server's port is freed once its accept thread wakes
                if (i == 100) throw e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
        running = true;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Client c = new Client(server.accept());
                        clients.add(c);
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(c);
                            }
                        }, "QuoteServer-client");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        break;
                    }
                }
            }
        }, "QuoteServer-accept");
        accept.setDaemon(true);
        accept.start();
        if (tickMillis > 0) {
            Thread ticker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        try {
                            Thread.sleep(tickMillis);
                        } catch (InterruptedException e) {
                            return;
                        }
                        advance();
                    }
                }
            }, "QuoteServer-ticker");
            ticker.setDaemon(true);
            ticker.start();
        }
    }

    public int getPort() {
        return server == null ? -1 : server.getLocalPort();
    }

    public synchronized void stop() {
        running = false;
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) close(c);
        clients.clear();
    }

    /** Releases the next minute tick (if any) and pushes the new quotes to registered clients. */
    public void advance() {
        int max = 0;
        for (Stock s : stocks.values()) max = Math.max(max, s.ticks.size());
        if (released < max) released++;
        for (Client c : clients) {
            if (c.pushFlag != 0 && !c.pushCodes.isEmpty()) {
                try {
                    write(c, c.pushHeader, 2978, 0, push(c.pushFlag, c.pushCodes));
                } catch (IOException e) {
                    close(c);
                }
            }
        }
    }

    private void close(Client c) {
        clients.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    // ---- connection handling ----

    void serve(Client c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            int first = in.read();
            if (first == 'P') {
                serveHttp(c, in);
                return;
            }
            for (int header = first; header >= 0; header = in.read()) {
                byte[] head = new byte[6];
                in.readFully(head);
                int id = u16(head, 0), flag = head[2] & 255, len = u16(head, 4);
                byte[] body = new byte[len];
                in.readFully(body);
                byte[] reply = answer(c, id, flag, body);
                if (reply != null) write(c, header, id, flag, reply);
            }
        } catch (IOException ignored) {
        } finally {
            close(c);
        }
    }

    /** HTTP dispatch: the POST body is a frame; the reply body is the reply packets. */
    void serveHttp(Client c, DataInputStream in) throws IOException {
        int contentLength = 0;
        StringBuilder line = new StringBuilder("P");
        for (int ch; (ch = in.read()) >= 0; ) {
            if (ch == '\n') {
                String l = line.toString().trim();
                if (l.isEmpty()) break;
                if (l.toLowerCase().startsWith("content-length:")) contentLength = Integer.parseInt(l.substring(15).trim());
                line.setLength(0);
            } else {
                line.append((char) ch);
            }
        }
        byte[] frame = new byte[contentLength];
        in.readFully(frame);
        ByteArrayOutputStream replies = new ByteArrayOutputStream();
        for (int p = 0; p + 7 <= frame.length; ) {
            int id = u16(frame, p + 1), flag = frame[p + 3] & 255, len = u16(frame, p + 5);
            byte[] body = new byte[len];
            System.arraycopy(frame, p + 7, body, 0, len);
            byte[] reply = answer(c, id, flag, body);
            if (reply != null) replies.write(packet(frame[p], id, flag, reply));
            p += 7 + len;
        }
        OutputStream out = c.socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + replies.size()
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(replies.toByteArray());
        out.flush();
    }

    static byte[] packet(int header, int id, int flag, byte[] body) {
        W w = new W();
        w.b(header).s(id).b(flag).b(0).s(body.length);
        w.out.write(body, 0, body.length);
        return w.bytes();
    }

    void write(Client c, int header, int id, int flag, byte[] body) throws IOException {
        OutputStream out = c.socket.getOutputStream();
        synchronized (c) {
            out.write(packet(header, id, flag, body));
            out.flush();
        }
    }

    static int u16(byte[] b, int p) {
        return (b[p] & 255) | ((b[p + 1] & 255) << 8);
    }

    // ---- answers ----

    /** The reply body for one request packet, or null when the id is not answered. */
    byte[] answer(Client c, int id, int flag, byte[] body) {
        R r = new R(body);
        switch (id) {
            case 1000: {
                int port = marketPort > 0 ? marketPort : c.socket.getLocalPort();
                return new W().strs(new String[]{advertisedHost + ":" + port}).bytes();
            }
            case 2939: {
                Stock s = stock(r.str());
                return s == null ? new byte[0] : static2939(s);
            }
            case 2940: {
                Stock s = stock(r.str());
                return s == null ? null : quote2940(s);
            }
            case 2942: {
                Stock s = stocks.get(r.str());
                return s == null ? null : minute2942(s, r.u16(), (flag & 2) != 0);
            }
            case 2985: {
                Stock s = stocks.get(r.str());
                int daysBack = r.u8();
                r.u8();
                int mask = r.u8();
                return s == null ? null : minute2985(s, daysBack, mask, r.u16());
            }
            case 2915: {
                Stock s = stock(r.str());
                return s == null ? null : book2915(s);
            }
            case 2941: {
                Stock s = stocks.get(r.str());
                int start = r.i32(), count = (short) r.u16();
                return s == null ? null : deals2941(s, start, count);
            }
            case 2922:
            case 2923:
            case 2924: {
                Stock s = stocks.get(r.str());
                return s == null ? null : minuteFlow(s, id, r.i32());
            }
            case 2944: {
                Stock s = stocks.get(r.str());
                int period = r.u8(), offset = r.i32(), count = r.u16();
                return s == null ? null : kline2944(s, period, offset, count);
            }
            case 3371: {
                Stock s = stocks.get(r.str());
                int endDate = r.i32(), count = r.u16();
                return s == null ? null : shares3371(s, endDate, count);
            }
            case 2955:
                return list(r, 2);
            case 2990:
                return list(r, 4);
            case 3402:
                return list(r, 8);
            case 2963:
                return new W().i((int) (System.currentTimeMillis() / 1000)).bytes();
            case 2973:
                return sectors2973(r);
            case 3404:
                return sectors3404(r);
            case 3328:
                return convertibles3328(r);
            case 3329:
                return convertible3329(r);
            case 3359:
                return bonds3359(r);
            case 3353:
            case 3354:
            case 3356:
            case 3358:
            case 3360:
            case 3364:
            case 3372:
            case 3373:
            case 3374:
                return BondPage.answer(this, id, flag, r);
            case 2998:
                return parity2998(r);
            case 3333:
                return offer3333(r.str());
            case 3344: {
                // mask bit 0 the code, bit 5 the full name; the other fields (deal and suspension states,
                // delisting period) are not in the data
                Stock s = stocks.get(r.str());
                if (s == null) return null;
                int sign = r.i32() & (s.fullName == null ? 0x1 : 0x21);
                W w = new W().i(sign);
                if ((sign & 0x1) != 0) w.str(s.code);
                if ((sign & 0x20) != 0) w.str(s.fullName);
                return w.bytes();
            }
            case 3203: {
                Set<Integer> expiries = new TreeSet<>();
                String code = r.str();
                for (Stock o : stocks.values()) if (o.underlying != null && o.underlying.code.equals(code)) expiries.add(o.expiry);
                W w = new W().s(expiries.size());
                for (int e : expiries) w.i(e);
                return w.bytes();
            }
            case 3202:
                return tquote3202(r);
            case 3001:
                return warn3001(r);
            case 3003:
                return groups3003(r);
            case 2943:
                return search(r.str(), false);
            case 3346:
                return search(r.str(), true);
            case 2976: {
                Stock s = stocks.get(r.str());
                W w = new W();
                for (int i = 0; i < 14; i++) w.s(0);
                return s == null ? null : movesPage(w, java.util.Collections.singletonList(s), r.i32(), r.u16(), r.i32(), false);
            }
            case 2310: {
                Stock s = stocks.get(r.str());
                return s == null ? null : new W().str(s.code).str(s.name).b(s.type).b(s.dec).bytes();
            }
            case 2311: {
                Stock s = stocks.get(r.str());
                if (s == null) return null;
                W w = new W().s(s.navs.size());
                for (int[] v : s.navs) w.i(v[0]).i(v[1]).i(v[2]);
                return w.bytes();
            }
            case 2977: {
                String market = r.str();
                List<Stock> l = new ArrayList<>();
                for (Stock s : stocks.values()) if (s.type != 0 && s.code.startsWith(market)) l.add(s);
                return movesPage(new W(), l, r.i32(), r.u16(), r.i32(), true);
            }
            case 3205: {
                int kind = r.u8();
                int offset = r.i32(), count = r.u16(), flags = r.i32();
                List<Stock> l = new ArrayList<>();
                if (kind == 0) {
                    for (String code : r.strVector()) if (stocks.containsKey(code)) l.add(stocks.get(code));
                } else {
                    for (Stock s : stocks.values()) if (s.type != 0) l.add(s);
                }
                W w = new W().b(kind);
                return movesPage(w, l, offset, count, flags, true);
            }
            case 2978: {
                int op = r.u8();
                if (op == 0) {
                    c.pushFlag = 0;
                    return null;
                }
                int pushFlag = r.i32();
                r.i32();
                List<String> codes = r.strVector();
                c.pushFlag = pushFlag;
                c.pushCodes = codes;
                return push(pushFlag, codes);
            }
            default:
                return null;
        }
    }

    /**
     * Short-term moves (2976 one stock, 2977 a market, 3205 all or the given stocks): a minute whose volume is at
     * least 1.5 times the stock's mean minute volume before it is a big order, bought (type 2, price up from the
     * minute before) or sold (type 3), vol its hands; only types whose bit is in flags. Moves are numbered in time
     * order; the page is count moves ending at id offset (-1 the newest). Reply after the head (2976: 14 shorts, 0 here;
     * 3205: the kind byte; 2977: none): int first id,
     * int last id, short n, per move (2977 / 3205: code, name) int HHmmss, short type, int vol; oldest first.
     */
    byte[] movesPage(W w, List<Stock> list, int offset, int count, int flags, boolean named) {
        List<Object[]> moves = new ArrayList<>();
        int n = released;
        for (Stock s : list) {
            long sum = 0;
            for (int i = 0; i < Math.min(n, s.ticks.size()); i++) {
                int[] t = s.ticks.get(i);
                int type = i > 0 && t[1] > s.ticks.get(i - 1)[1] ? 2 : 3;
                if (i > 0 && t[2] * 2L * i >= sum * 3 && (flags >> type & 1) != 0) moves.add(new Object[]{t[0], s, type, t[2]});
                sum += t[2];
            }
        }
        moves.sort(Comparator.comparingInt(m -> (Integer) m[0]));
        int end = offset < 0 || offset >= moves.size() ? moves.size() - 1 : offset;
        int begin = Math.max(0, end - Math.max(0, count) + 1);
        w.i(begin).i(end).s(Math.max(0, end - begin + 1));
        for (int i = begin; i <= end; i++) {
            Object[] m = moves.get(i);
            if (named) w.str(((Stock) m[1]).code).str(((Stock) m[1]).name);
            w.i((Integer) m[0] * 100).s((Integer) m[2]).i((Integer) m[3]);
        }
        return w.bytes();
    }

    /**
     * 2943 / 3346 search: the upper-cased query matched against codes (with or without the market
     * prefix), names and the names' initials (letters), at most 20 stocks. Reply: short count (-1 when nothing matches), then per
     * stock code, name and type byte; 3346 adds a byte, two ints and the 64-bit status (bit 29 for
     * the Beijing exchange).
     */
    byte[] search(String query, boolean extended) {
        String q = query.trim().toUpperCase();
        List<Stock> found = new ArrayList<>();
        if (!q.isEmpty()) {
            for (Stock st : stocks.values()) {
                String code = st.code.toUpperCase();
                String bare = code.length() > 2 ? code.substring(2) : code;
                if (code.startsWith(q) || bare.startsWith(q) || st.name.toUpperCase().contains(q)
                        || (!st.letters.isEmpty() && st.letters.startsWith(q))) {
                    found.add(st);
                    if (found.size() == 20) break;
                }
            }
        }
        W w = new W().s(found.isEmpty() ? -1 : found.size());
        for (Stock st : found) {
            w.str(st.code).str(st.name).b(st.type);
            if (extended) {
                w.b(0).i(0).i(0).l(st.code.startsWith("BJ") ? 0x20000000L : 0L);
            }
        }
        return w.bytes();
    }

    /**
     * 3003 self-stock group sync: byte 2, short sub id, short 0, then the JSON body as a string (Uname names
     * the user). 201 lists the user's groups [type, id, name, version]; 202 adds GrpName (Code 4 when taken);
     * 203 deletes GrpID; 204 renames GrpID to NewGrpName (Code 4 when another group has it); 205 puts the
     * groups in GrpOrder's order (Code -1 when it names a missing group); 206 adds (Action 0)
     * or removes (1) Stocks in GrpID, or replaces them (other actions); 207 gives GrpID's stocks (Code 1 when
     * GrpVer is current); 203, 204, 206 and 207 answer Code -1 for a missing GrpID. Each change of a group's
     * stocks raises its version. Reply: byte 2, short sub id, short 0, JSON.
     */
    @SuppressWarnings("unchecked")
    byte[] groups3003(R r) {
        if (r.u8() != 2) return null;
        int sub = r.u16();
        r.u16();
        com.google.gson.JsonObject q = com.google.gson.JsonParser.parseString(r.str()).getAsJsonObject();
        Map<Long, Object[]> mine = groups.computeIfAbsent(q.get("Uname").getAsString(), k -> {
            Map<Long, Object[]> m = new LinkedHashMap<>();
            m.put(1L, new Object[]{"自选股", 1L, new ArrayList<String>()});
            return m;
        });
        com.google.gson.JsonObject a = new com.google.gson.JsonObject();
        a.addProperty("Code", 0);
        a.addProperty("Msg", "成功");
        synchronized (mine) {
            Object[] g = q.has("GrpID") ? mine.get(q.get("GrpID").getAsLong()) : null;
            if (sub == 201) {
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (Map.Entry<Long, Object[]> e : mine.entrySet()) {
                    com.google.gson.JsonArray one = new com.google.gson.JsonArray();
                    one.add(0);
                    one.add(e.getKey());
                    one.add((String) e.getValue()[0]);
                    one.add((Long) e.getValue()[1]);
                    list.add(one);
                }
                a.add("Groups", list);
            } else if (sub == 202) {
                String name = q.get("GrpName").getAsString();
                boolean taken = false;
                for (Object[] o : mine.values()) taken |= o[0].equals(name);
                if (taken) {
                    a.addProperty("Code", 4);
                } else {
                    long id = 1;
                    for (long k : mine.keySet()) id = Math.max(id, k + 1);
                    mine.put(id, new Object[]{name, 1L, new ArrayList<String>()});
                    a.addProperty("GrpID", id);
                    a.addProperty("GrpVer", 1L);
                }
            } else if ((sub == 203 || sub == 204 || sub == 206 || sub == 207) && g == null) {
                a.addProperty("Code", -1);
            } else if (sub == 203) {
                mine.remove(q.get("GrpID").getAsLong());
            } else if (sub == 204) {
                String name = q.get("NewGrpName").getAsString();
                for (Object[] o : mine.values()) if (o != g && o[0].equals(name)) a.addProperty("Code", 4);
                if (a.get("Code").getAsInt() == 0) g[0] = name;
            } else if (sub == 205) {
                Map<Long, Object[]> sorted = new LinkedHashMap<>();
                for (com.google.gson.JsonElement id : q.getAsJsonArray("GrpOrder")) sorted.put(id.getAsLong(), mine.get(id.getAsLong()));
                if (sorted.containsValue(null)) {
                    a.addProperty("Code", -1);
                } else {
                    sorted.putAll(mine);  // groups the order leaves out keep their place after it
                    mine.clear();
                    mine.putAll(sorted);
                }
            } else if (sub == 206) {
                List<String> codes = (List<String>) g[2];
                int action = q.get("Action").getAsInt();
                if (action != 0) codes.clear();
                for (com.google.gson.JsonElement c : q.getAsJsonArray("Stocks")) {
                    codes.remove(c.getAsString());
                    if (action != 1) codes.add(action == 0 ? 0 : codes.size(), c.getAsString());
                }
                g[1] = (Long) g[1] + 1;
                a.addProperty("GrpVer", (Long) g[1]);
            } else if (sub == 207) {
                a.addProperty("GrpVer", (Long) g[1]);
                if (q.get("GrpVer").getAsLong() == (Long) g[1]) {
                    a.addProperty("Code", 1);
                } else {
                    com.google.gson.JsonArray codes = new com.google.gson.JsonArray();
                    for (String c : (List<String>) g[2]) codes.add(c);
                    a.add("Stocks", codes);
                }
            } else {
                return null;
            }
        }
        return new W().b(2).s(sub).s(0).str(a.toString()).bytes();
    }

    /**
     * 3001 price warnings: byte 2, then one sub-packet (short id, int, int tag, short length, body
     * of user, token, byte user type, session tag, then the id's own data). The reply is byte 2 and
     * the sub-packet answer: short id, short 0, short length, int tag, then byte 0 (success) and,
     * for 347, the user's list as JSON {"StkLists":[...]} with each stock's name (SN) and price
     * decimals (Pre) filled in.
     */
    byte[] warn3001(R r) {
        if (r.u8() != 2) return null;
        int sub = r.u16();
        r.i32();
        int tag = r.i32();
        r.u16();
        String user = r.str();
        r.str();
        r.u8();
        r.str();
        Map<String, com.google.gson.JsonObject> list = warnings.computeIfAbsent(user, k -> new LinkedHashMap<>());
        W body = new W();
        switch (sub) {
            case 340: {
                com.google.gson.JsonObject w = com.google.gson.JsonParser.parseString(r.str()).getAsJsonObject();
                String code = w.has("SC") ? w.get("SC").getAsString() : "";
                if (code.isEmpty()) {
                    body.b(1).i(0).str("股票代码为空");
                } else {
                    synchronized (list) {
                        list.put(code, w);
                    }
                    body.b(0);
                }
                break;
            }
            case 341: {
                synchronized (list) {
                    for (String code : r.strVector()) list.remove(code);
                }
                body.b(0);
                break;
            }
            case 518:
                return messages518(r.i32(), r.i32(), r.i32(), tag);
            case 401:
                body.i(0).i(0).str(abnormal401(r.i32()));
                break;
            case 347: {
                com.google.gson.JsonArray arr = new com.google.gson.JsonArray();
                synchronized (list) {
                    for (com.google.gson.JsonObject w : list.values()) {
                        com.google.gson.JsonObject o = w.deepCopy();
                        Stock s = stocks.get(o.get("SC").getAsString());
                        o.addProperty("SN", s == null ? o.get("SC").getAsString() : s.name);
                        o.addProperty("Pre", s == null ? 2 : s.dec);
                        arr.add(o);
                    }
                }
                com.google.gson.JsonObject res = new com.google.gson.JsonObject();
                res.add("StkLists", arr);
                body.b(0).str(res.toString());
                break;
            }
            default:
                return null;
        }
        byte[] b = body.bytes();
        W w = new W().b(2).s(sub).s(0).s(b.length).i(tag);
        w.out.write(b, 0, b.length);
        return w.bytes();
    }

    /**
     * 401 unusual sector moves: JSON {res, date, dict [{type, show, color}], data [{type, code, name, time HH:mm,
     * stks [{sc, snm}]}]}, one move per sector (a stock with members): its largest move from one released tick
     * to the next, at the later tick's time, type 6 (a rise) or 7 (a fall), stks the sector's members. The
     * request's int is the kind of list: 3 the day's moves in time order (PlateAbnormalChangeView), any
     * other (4: PlateMarketScreen's grid) the largest moves first.
     */
    String abnormal401(int kind) {
        List<Object[]> moves = new ArrayList<>();
        for (Stock s : stocks.values()) {
            int n = Math.min(released, s.ticks.size());
            if (s.members.isEmpty() || n < 2) continue;
            Object[] best = null;
            for (int i = 1; i < n; i++) {
                int[] t = s.ticks.get(i);
                int last = s.ticks.get(i - 1)[1];
                long move = (long) (t[1] - last) * 10000 / last;
                if (best == null || Math.abs(move) > Math.abs((Long) best[1])) best = new Object[]{s, move, t[0]};
            }
            moves.add(best);
        }
        if (kind == 3) moves.sort(Comparator.comparingInt(m -> (Integer) m[2]));
        else moves.sort((a, b) -> Long.compare(Math.abs((Long) b[1]), Math.abs((Long) a[1])));
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        for (Object[] m : moves) {
            Stock s = (Stock) m[0];
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("type", (Long) m[1] > 0 ? 6 : 7);
            o.addProperty("code", s.code);
            o.addProperty("name", s.name);
            o.addProperty("time", String.format("%02d:%02d", (Integer) m[2] / 100, (Integer) m[2] % 100));
            com.google.gson.JsonArray stks = new com.google.gson.JsonArray();
            for (String code : s.members) {
                com.google.gson.JsonObject k = new com.google.gson.JsonObject();
                k.addProperty("sc", code);
                k.addProperty("snm", stocks.containsKey(code) ? stocks.get(code).name : code);
                stks.add(k);
            }
            o.add("stks", stks);
            data.add(o);
        }
        com.google.gson.JsonArray dict = new com.google.gson.JsonArray();
        String[][] kinds = {{"6", "快速拉升", "red"}, {"7", "快速下跌", "green"}};
        for (String[] k : kinds) {
            com.google.gson.JsonObject d = new com.google.gson.JsonObject();
            d.addProperty("type", Integer.parseInt(k[0]));
            d.addProperty("show", k[1]);
            d.addProperty("color", k[2]);
            dict.add(d);
        }
        com.google.gson.JsonObject res = new com.google.gson.JsonObject();
        res.addProperty("res", 0);
        res.addProperty("date", tradeDate);
        res.add("dict", dict);
        res.add("data", data);
        return res.toString();
    }

    /**
     * 518 reply, as WarnFragment reads it: byte 2, short 518, two shorts, the push token (the request's
     * tag as text), short 0, then the messages of type mt from start (at most count), each a JSON
     * string {md, mt, pt (seconds), des, exp {Url, url, code, StkCode}}.
     */
    byte[] messages518(int mt, int start, int count, int tag) {
        List<String> out = new ArrayList<>();
        int seen = 0;
        for (String[] m : messages) {
            if (Integer.parseInt(m[2]) != mt || seen++ < start || out.size() >= count) continue;
            com.google.gson.JsonObject exp = new com.google.gson.JsonObject();
            String code = m[4].equals("-") ? "" : m[4], url = m[5].equals("-") ? "" : m[5];
            exp.addProperty("Url", url);
            exp.addProperty("url", url);
            exp.addProperty("code", code);
            exp.addProperty("StkCode", code);
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("md", Long.parseLong(m[1]));
            o.addProperty("mt", mt);
            try {
                o.addProperty("pt", new java.text.SimpleDateFormat("yyyyMMddHHmm").parse(m[3]).getTime() / 1000);
            } catch (java.text.ParseException e) {
                throw new IllegalArgumentException(m[3], e);
            }
            o.addProperty("des", m[6]);
            o.add("exp", exp);
            out.add(o.toString());
        }
        return new W().b(2).s(518).s(0).s(0).str(Integer.toString(tag)).s(0).strs(out.toArray(new String[0])).bytes();
    }

    /**
     * 3328 convertible bonds: start, count, kind (10 arbitrage: by arbitrage space, else by the bond's change),
     * order (1 descending), field bits; prices with 3 decimals, rates with 4 (fractions). Fields the data
     * file does not give (dates, ratings, trigger counts) go out as zero.
     */
    byte[] convertibles3328(R r) {
        int start = r.u16(), count = r.u16(), kind = r.u8(), order = r.u8();
        final long sign = r.i64();
        List<long[]> rows = new ArrayList<>();   // bond index, stock price, bond price, value, premium, space, stock change, bond change
        List<Stock> bonds = new ArrayList<>();
        for (Stock b : stocks.values()) {
            if (b.converts == null) continue;
            rows.add(convertible(b, bonds.size()));
            bonds.add(b);
        }
        final int key = kind == 10 ? 5 : 7, dir = order == 1 ? -1 : 1;
        rows.sort(new Comparator<long[]>() {
            @Override
            public int compare(long[] x, long[] y) {
                return dir * Long.compare(x[key], y[key]);
            }
        });
        List<long[]> page = rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + count));
        W w = new W().b(3).b(4).l(sign).s(rows.size()).s(page.size());
        for (long[] row : page) convertibleFields(w, sign, bonds.get((int) row[0]), row);
        return w.bytes();
    }

    /**
     * 2998 the A/H pairs: short start, short count, byte order (1 descending, else ascending) of the ratio A/H of
     * the latest prices. Reply: short total, short start, short n, per pair int latest, int previous close and byte
     * decimals of the A share, the same of the H share, int the ratio in 1/1000, then the A share's code and name
     * and the H share's code.
     */
    byte[] parity2998(R r) {
        int start = r.u16(), count = r.u16(), order = r.u8();
        List<long[]> rows = new ArrayList<>();   // pair index, ratio
        for (int i = 0; i < pairs.size(); i++) {
            Stock a = stocks.get(pairs.get(i)[0]), h = stocks.get(pairs.get(i)[1]);
            rows.add(new long[]{i, Math.round(day(a)[3] * 1000.0 * pow10(h.dec) / day(h)[3] / pow10(a.dec))});
        }
        final int dir = order == 1 ? -1 : 1;
        rows.sort(new Comparator<long[]>() {
            @Override
            public int compare(long[] x, long[] y) {
                return dir * Long.compare(x[1], y[1]);
            }
        });
        List<long[]> page = rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + count));
        W w = new W().s(rows.size()).s(start).s(page.size());
        for (long[] row : page) {
            Stock a = stocks.get(pairs.get((int) row[0])[0]), h = stocks.get(pairs.get((int) row[0])[1]);
            w.i(day(a)[3]).i(a.prevClose).b(a.dec).i(day(h)[3]).i(h.prevClose).b(h.dec).i((int) row[1])
                    .str(a.code).str(a.name).str(h.code);
        }
        return w.bytes();
    }

    /**
     * 3359 a bond list: market (1 SH, 2 SZ), start, count, list type (the stocks in the list of that id: 14 repo,
     * 1 cash bonds), sort column and order (not used: data order), field bits. Each bond's code, name, type and decimals,
     * then of the asked blocks the ones the data gives: bit 0 prices, volume and amount of the day so far (limits 0),
     * bit 10 a repo's date its cash is usable (the trade date plus the days held), listing date 0 and days held.
     */
    byte[] bonds3359(R r) {
        int market = r.u16(), start = r.i32(), count = r.i32(), listType = r.u8();
        r.u8();
        r.u8();
        long sign = r.i64() & 0x401;
        List<Stock> list = new ArrayList<>();
        for (Stock s : stocks.values())
            if (s.markets.contains(listType) && s.code.startsWith(market == 1 ? "SH" : "SZ")) list.add(s);
        List<Stock> page = list.subList(Math.min(start, list.size()), Math.min(list.size(), start + count));
        W w = new W().b(listType).b(0).l(sign).i(list.size()).i(page.size());
        for (Stock s : page) {
            int[] d = day(s);
            w.str(s.code).str(s.name).b(s.type).b(s.dec);
            if ((sign & 0x1) != 0) w.i(s.prevClose).i(d[0]).i(d[1]).i(d[2]).i(d[3]).i(d[8]).i(0).i(0).compact(d[4]).compact(d[5] * 10000L);
            if ((sign & 0x400) != 0) {
                Calendar c = Calendar.getInstance();
                c.set(tradeDate / 10000, tradeDate / 100 % 100 - 1, tradeDate % 100);
                c.add(Calendar.DATE, repoDays(s));
                w.i(c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE)).i(0).s(repoDays(s));
            }
        }
        return w.bytes();
    }

    /**
     * 3329 one convertible bond's figures, asked for by the bond or by its stock (code, field bits):
     * as a 3328 row, with the fields of the mask; none for a code no V line names.
     */
    byte[] convertible3329(R r) {
        String code = r.str();
        long sign = r.i64();
        for (Stock b : stocks.values())
            if (b.converts != null && (b.code.equals(code) || b.converts.code.equals(code)))
                return convertibleFields(new W().b(3).b(4).l(sign), sign, b, convertible(b, 0)).bytes();
        return new W().b(3).b(4).l(0).bytes();
    }

    /** A bond's row: index, stock price, bond price, conversion value, premium, arbitrage space, stock and bond change. */
    long[] convertible(Stock b, int index) {
        Stock s = b.converts;
        long sp = day(s)[3] * pow10(3 - s.dec), bp = day(b)[3] * pow10(3 - b.dec);
        long value = 100 * sp * 1000 / (b.conversionPrice * pow10(3 - s.dec));
        return new long[]{index, sp, bp, value, rate(bp - value, value), rate(value - bp, bp),
                rate(day(s)[3] - s.prevClose, s.prevClose), rate(day(b)[3] - b.prevClose, b.prevClose)};
    }

    /** The fields of a bond's row that the sign asks for, in bit order as ConvertibleBond.parseData reads them. */
    W convertibleFields(W w, long sign, Stock b, long[] row) {
        Stock s = b.converts;
        for (int bit = 0; bit <= 40; bit++) {
            if ((sign & (1L << bit)) == 0) continue;
            if (bit == 0) w.str(s.code);
            else if (bit == 1) w.str(s.name);
            else if (bit == 2) w.l(row[1]);
            else if (bit == 3) w.str(b.code);
            else if (bit == 4) w.str(b.name);
            else if (bit == 5) w.l(row[2]);
            else if (bit == 6) w.l(b.conversionPrice * pow10(3 - s.dec));
            else if (bit == 7) w.l(row[3]).i((int) row[4]);
            else if (bit == 9) w.i((int) row[5]);
            else if (bit == 12 || bit == 13) w.str("");
            else if (bit == 14) w.b(0).l(0);
            else if (bit == 15) w.l(b.floatShares * 100 / 10000);
            else if (bit == 16) w.l(0).l(0).l(0);
            else if (bit == 32) w.i((int) row[6]);
            else if (bit == 33) w.i((int) row[7]);
            else if (bit == 40) w.s(0).l(day(b)[5] * 10000L);
            else if (bit == 11 || bit >= 37) w.i(0);
            else if (bit >= 20 && bit <= 25 || bit >= 34) w.s(0);
            else w.l(0);
        }
        return w;
    }

    /**
     * 3202 T-quote: underlying code, int expiry, int field mask, byte sort field (1 strike, 2 latest, 3 change,
     * 8 volume, 9 amount; others keep strike order), byte direction (0 descending), byte side (0 calls, 1 puts),
     * short start, short count. Reply: the mask, short total, short n, per strike the call's and the put's code and
     * name, then one group per set mask bit as Stock3202Vo reads it (bit 20 the strike, 27 / 28 bid and ask one step
     * either side of the latest price as in 2940); values the data file does not give (contract unit, open interest,
     * volatilities, greeks) go out as zero.
     */
    byte[] tquote3202(R r) {
        String code = r.str();
        int expiry = r.i32(), mask = r.i32(), sort = r.u8(), dir = r.u8(), side = r.u8(), start = r.u16(), count = r.u16();
        Map<Integer, Stock[]> byStrike = new java.util.TreeMap<>();
        for (Stock o : stocks.values())
            if (o.underlying != null && o.underlying.code.equals(code) && o.expiry == expiry)
                byStrike.computeIfAbsent(o.strike, k -> new Stock[2])[o.call ? 0 : 1] = o;
        List<Stock[]> rows = new ArrayList<>();
        for (Stock[] pair : byStrike.values()) if (pair[0] != null && pair[1] != null) rows.add(pair);
        rows.sort(Comparator.comparingLong((Stock[] p) -> {
            Stock o = p[side == 1 ? 1 : 0];
            int[] d = day(o);
            return sort == 1 ? o.strike : sort == 2 ? d[3] : sort == 3 ? change(o, d) : sort == 8 ? d[4] : sort == 9 ? d[5] : 0;
        }));
        if (dir == 0 && (sort >= 1 && sort <= 3 || sort == 8 || sort == 9)) java.util.Collections.reverse(rows);
        List<Stock[]> page = rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + count));
        W w = new W().i(mask).s(rows.size()).s(page.size());
        for (Stock[] p : page) {
            w.str(p[0].code).str(p[0].name).str(p[1].code).str(p[1].name);
            int[][] d = {day(p[0]), day(p[1])};
            for (int bit = 0; bit < 32; bit++) {
                if ((mask >>> bit & 1) == 0 || bit == 25 || bit == 26) continue;
                if (bit == 0) w.b(p[0].type);
                if (bit == 20) w.i(p[0].strike).b(p[0].underlying.dec);
                else if (bit == 24) w.b(0).b(0);
                else if (bit == 27) for (int k = 0; k < 2; k++) w.i(d[k][3] - Math.max(1, d[k][3] / 1000)).i(d[k][3] + Math.max(1, d[k][3] / 1000));
                else if (bit == 28) for (int k = 0; k < 2; k++) w.i(vol(p[k], 1)).i(vol(p[k], 6));
                else for (int k = 0; k < 2; k++) {
                    if (bit == 0) w.b(p[k].dec).s(0).i(p[k].prevClose);
                    else if (bit == 1) w.i(d[k][3]);
                    else if (bit == 2) w.i(d[k][0]).i(d[k][1]).i(d[k][2]);
                    else if (bit == 3) w.i(d[k][5]);
                    else if (bit == 4) w.i(d[k][4]);
                    else if (bit == 31) w.i(p[k].prevClose);
                    else if (bit >= 29) w.i(0);
                    else if (bit == 18) w.b(0).i(0).b(0);
                    else w.i(0).b(0);
                }
            }
        }
        return w.bytes();
    }

    /** part / whole as a fraction with 4 decimals, rounded. */
    static long rate(long part, long whole) {
        return Math.round(part * 10000.0 / whole);
    }

    // Day so far, from the released ticks; outer is the volume of the ticks above the price before them (the
    // previous close before the first), 2940 sends the rest as the inner volume (内盘).
    int[] day(Stock s) {
        int n = Math.min(released, s.ticks.size());
        int open = n > 0 ? s.ticks.get(0)[1] : s.prevClose, last = s.prevClose, high = open, low = open, outer = 0;
        long vol = 0, amount = 0;
        for (int i = 0; i < n; i++) {
            int[] t = s.ticks.get(i);
            if (t[1] > last) outer += t[2];
            last = t[1];
            high = Math.max(high, last);
            low = Math.min(low, last);
            vol += t[2];
            amount += amount(t[1], t[2], s.dec);
        }
        int avg = vol == 0 ? last : (int) (amount * pow10(s.dec) / (vol * 100));
        int lastVol = n > 0 ? s.ticks.get(n - 1)[2] : 0;
        return new int[]{open, high, low, last, (int) vol, (int) (amount / 10000), outer, lastVol, avg, n};
    }

    static long amount(long price, long hands, int dec) {
        return price * hands * 100 / pow10(dec);
    }

    static long pow10(int dec) {
        long p = 1;
        for (int i = 0; i < dec; i++) p *= 10;
        return p;
    }

    /** The day's price limit in percent of the previous close: 20 for a STAR (SH688/SH689) or ChiNext (SZ300/SZ301) stock, else 10. */
    static int limit(String code) {
        return code.matches("SH68[89].*|SZ30[01].*") ? 20 : 10;
    }

    byte[] static2939(Stock s) {
        W w = new W().str(s.code).str(s.name).b(s.type).b(s.dec).s(100)
                .i(s.prevClose).i(s.prevClose * (100 + limit(s.code)) / 100).i(s.prevClose * (100 - limit(s.code)) / 100)
                .compact(s.floatShares / 100).compact(s.totalShares / 100);
        w.b(0).i(100).b(0).s(0).i(0).str("").s(0).b(0).l(0).s(0).b(0);
        long close = day(s)[3];
        w.i(0).i(0).i(0).i(0).i(0).compact(close * s.totalShares / pow10(s.dec) / 10000)
                .compact(close * s.floatShares / pow10(s.dec) / 10000).i(0).b(0);
        return w.bytes();
    }

    /**
     * 3333 a tender offer: byte decLen of its security, byte 0, long 0, the offer code, its name, the security's code
     * without its market, byte 0, long 0, byte 1 (the price is the offer's), compact first day, last day (yyyyMMdd),
     * offer price, 0 and 0.
     */
    byte[] offer3333(String code) {
        String[] o = offers.get(code);
        Stock s = o == null ? null : stocks.get(o[1]);
        if (s == null) return new byte[0];
        return new W().b(s.dec).b(0).l(0).str(code).str(o[0]).str(s.code.substring(2)).b(0).l(0).b(1)
                .compact(Long.parseLong(o[3])).compact(Long.parseLong(o[4])).compact(Long.parseLong(o[2])).compact(0).compact(0).bytes();
    }

    byte[] quote2940(Stock s) {
        int[] d = day(s);
        int ratio = volumeRatio(s, d);
        W w = new W().b(0).i(d[3]).i(d[0]).i(d[1]).i(d[2]).i(d[4]).i(d[5]).i(d[4] - d[6]).i(d[7]).i(d[8]);
        w.s(ratio).s(10);
        // The levels a price step of the market apart from the latest price out.
        int[] ask = new int[6], bid = new int[6];
        ask[0] = bid[0] = d[3];
        for (int i = 1; i <= 5; i++) {
            ask[i] = ask[i - 1] + step(s, ask[i - 1], true);
            bid[i] = bid[i - 1] - step(s, bid[i - 1], false);
        }
        // The sell levels from the highest down, then the buy levels from the highest down, as the readers take them.
        for (int i = 5; i >= 1; i--) w.i(ask[i]).i(vol(s, i + 5));
        for (int i = 1; i <= 5; i++) w.i(bid[i]).i(vol(s, i));
        w.i(0).compact((long) d[3] * s.totalShares / pow10(s.dec) / 10000).compact((long) d[3] * s.floatShares / pow10(s.dec) / 10000);
        return w.bytes();
    }

    /**
     * 2915 the book's figures: int average buy price, int total buy volume, int average sell price, int total sell volume
     * (the volume-weighted mean price and the hands of 2940's five levels a side), short 0 deeper levels (the book has five).
     */
    byte[] book2915(Stock s) {
        long[] sum = new long[4];
        for (int i = 1, bid = day(s)[3], ask = bid; i <= 5; i++) {
            bid -= step(s, bid, false);
            ask += step(s, ask, true);
            sum[0] += (long) bid * vol(s, i);
            sum[1] += vol(s, i);
            sum[2] += (long) ask * vol(s, i + 5);
            sum[3] += vol(s, i + 5);
        }
        return new W().i((int) Math.round(sum[0] / Math.max(1.0, sum[1]))).i((int) sum[1])
                .i((int) Math.round(sum[2] / Math.max(1.0, sum[3]))).i((int) sum[3]).s(0).bytes();
    }

    /** The price step of a stock's market from that price up (or down) to the next price (P lines); else one unit. */
    int step(Stock s, int price, boolean up) {
        java.math.BigDecimal p = java.math.BigDecimal.valueOf(price, s.dec);
        for (String[] r : steps) {
            if (!s.code.startsWith(r[0])) continue;
            int from = p.compareTo(new java.math.BigDecimal(r[1])), to = p.compareTo(new java.math.BigDecimal(r[2]));
            if (up ? from >= 0 && to < 0 : from > 0 && to <= 0) return Math.max(1, new java.math.BigDecimal(r[3]).movePointRight(s.dec).intValue());
        }
        return 1;
    }

    /** Order book volume at a level: derived from the stock's recent tick volumes (none before its first deal). */
    int vol(Stock s, int level) {
        int n = Math.min(released, s.ticks.size());
        return n == 0 ? 0 : s.ticks.get((n - 1 + level) % n)[2] / (level % 3 + 1);
    }

    /**
     * Minute line from position on: byte 0 (no fifth column; 1 for a bond with a maturity), two zero bytes, short
     * position, short count; with the extended flag the sessions follow (byte minutes per point, short n, then n
     * pairs of short HHMM start and end); then per minute int HHMM, price, the day's volume up to
     * that minute (hands, compact), average price (and a bond's fifth column: the yield of the price).
     */
    byte[] minute2942(Stock s, int position, boolean extended) {
        int n = Math.min(released, s.ticks.size());
        int from = Math.min(position, n);
        W w = new W().b(s.maturity != 0 ? 1 : 0).b(0).b(0).s(from).s(n - from);
        if (extended) {
            w.b(1).s(sessions.size());
            for (int[] se : sessions) w.s(se[0]).s(se[1]);
        }
        long vol = 0, amount = 0;
        for (int i = 0; i < n; i++) {
            int[] t = s.ticks.get(i);
            vol += t[2];
            amount += amount(t[1], t[2], s.dec);
            if (i >= from) w.i(t[0]).i(t[1]).compact(vol).i((int) (amount * pow10(s.dec) / (vol * 100)));
            if (i >= from && s.maturity != 0) w.i(BondPage.yield(this, s, t[1]));
        }
        return w.bytes();
    }

    /**
     * 2985 a day's minute line (request: code, byte days back, byte 0, byte field mask, short start, short 0).
     * Reply: byte 1 (minutes per point), byte the fields given (1 each point has its time, and of the mask's
     * 2 the day's volume so far (hands), 4 the day's average price so far), short the day's points so far, short
     * the points from start on; then short sessions, each HHMM start and end; per point int HHMM, int price and
     * the asked fields (int each); int trading day, int previous close, byte days back. The current day (0 days
     * back) gives its ticks; an earlier day (days back counted on the daily bars) gives its date and previous
     * close and no points, as the data holds no minute ticks before the current day.
     */
    byte[] minute2985(Stock s, int daysBack, int mask, int start) {
        int date = tradeDate, prevClose = s.prevClose, n = Math.min(released, s.ticks.size());
        if (daysBack != 0) {
            int i = s.bars.size() - daysBack;
            if (i < 0) return null;
            date = (int) s.bars.get(i)[0];
            prevClose = (int) (i == 0 ? s.bars.get(0)[1] : s.bars.get(i - 1)[4]);
            n = 0;
        }
        int from = Math.min(start, n), fields = 1 | (mask & 6);
        W w = new W().b(1).b(fields).s(n).s(n - from).s(sessions.size());
        for (int[] se : sessions) w.s(se[0]).s(se[1]);
        long vol = 0, amount = 0;
        for (int i = 0; i < n; i++) {
            int[] t = s.ticks.get(i);
            vol += t[2];
            amount += amount(t[1], t[2], s.dec);
            if (i < from) continue;
            w.i(t[0]).i(t[1]);
            if ((fields & 2) != 0) w.i((int) vol);
            if ((fields & 4) != 0) w.i((int) (amount * pow10(s.dec) / (vol * 100)));
        }
        return w.i(date).i(prevClose).b(daysBack).bytes();
    }

    /**
     * Per-minute order flow from minute position on, a tick counting as bought when its price rose
     * from the tick before (as in day()), else as sold. Reply: short count, then per minute
     * 2922 int DDX so far (bought less sold, in 1/1000 % of the float shares), 2923 the minute's
     * bought less sold hands (int, sign bit and magnitude), 2924 the hands bought and sold so far
     * (compact each).
     */
    byte[] minuteFlow(Stock s, int id, int position) {
        int n = Math.min(released, s.ticks.size()), from = Math.max(0, Math.min(position, n)), last = s.prevClose;
        long bought = 0, sold = 0;
        W w = new W().s(n - from);
        for (int i = 0; i < n; i++) {
            int[] t = s.ticks.get(i);
            boolean up = t[1] > last;
            last = t[1];
            if (up) bought += t[2]; else sold += t[2];
            if (i < from) continue;
            if (id == 2922) w.i((int) ((bought - sold) * 100 * 100 * 1000 / Math.max(1, s.floatShares)));
            else if (id == 2923) w.i(up ? t[2] : t[2] == 0 ? 0 : 0x80000000 | t[2]);
            else w.compact(bought).compact(sold);
        }
        return w.bytes();
    }

    /**
     * 2941 deals (ticks) of the day so far: start index (-1 the newest end), count (negative: that
     * many before start, positive: from start on). Reply: byte 0, int start of the ticks given (where
     * the next older page ends), short n, per tick int HHMMSS, int price with the top bit set when it
     * rose from the tick before, int volume (hands); oldest first.
     */
    byte[] deals2941(Stock s, int start, int count) {
        int n = Math.min(released, s.ticks.size());
        int end = start < 0 || start > n ? n : start;
        int begin = count < 0 ? Math.max(0, end + count) : Math.min(end, n);
        if (count >= 0) end = Math.min(n, begin + count);
        W w = new W().b(0).i(begin).s(end - begin);
        for (int i = begin; i < end; i++) {
            int[] t = s.ticks.get(i);
            int before = i == 0 ? s.prevClose : s.ticks.get(i - 1)[1];
            w.i(t[0] * 100).i(t[1] | (t[1] > before ? 0x80000000 : 0)).i(t[2]);
        }
        return w.bytes();
    }

    /**
     * Periods: 1/2/3/4/5 = 1, 5, 15, 30, 60-minute bars from today's ticks (date as MMddHHmm),
     * 7 day, 8 week, 9 month (date yyyyMMdd). offset bars back from the newest, at most count.
     */
    byte[] kline2944(Stock s, int period, int offset, int count) {
        List<long[]> bars = new ArrayList<>();
        int[] minutes = {0, 1, 5, 15, 30, 60};
        if (period >= 1 && period <= 5) {
            int n = Math.min(released, s.ticks.size()), size = minutes[period];
            for (int i = 0; i < n; i += size) {
                long[] b = null;
                for (int j = i; j < Math.min(n, i + size); j++) {
                    int[] t = s.ticks.get(j);
                    long date = (tradeDate % 10000) * 10000L + t[0];
                    b = merge(b, new long[]{date, t[1], t[1], t[1], t[1], t[2], amount(t[1], t[2], s.dec)});
                }
                bars.add(b);
            }
        } else {
            List<long[]> days = new ArrayList<>(s.bars);
            int[] d = day(s);
            days.add(new long[]{tradeDate, d[0], d[1], d[2], d[3], d[4], d[5] * 10000L});
            for (long[] b : days) {
                long key = period == 8 ? week(b[0]) : period == 9 ? b[0] / 100 : b[0];
                long[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
                long lastKey = last == null ? -1 : period == 8 ? week(last[0]) : period == 9 ? last[0] / 100 : last[0];
                if (last != null && key == lastKey && period != 7) {
                    bars.set(bars.size() - 1, merge(last, b));
                } else {
                    bars.add(b.clone());
                }
            }
        }
        int end = Math.max(0, bars.size() - Math.max(0, offset));
        int begin = Math.max(0, end - count);
        W w = new W().b(period).s(end - begin);
        for (long[] b : bars.subList(begin, end)) {
            w.i((int) b[0]).i((int) b[1]).i((int) b[2]).i((int) b[3]).i((int) b[4]).i((int) b[5]).i((int) (b[6] / 10000));
            if (period == 1) w.i(b[5] == 0 ? (int) b[4] : (int) (b[6] * pow10(s.dec) / (b[5] * 100)));
        }
        w.i(0x7FFFFFFF);
        return w.bytes();
    }

    /**
     * 3371 share capital by date: the days (K lines and today) before endDate (0: up to today), the last count of them,
     * oldest first; short count, then per day int date, long float shares and long total shares in hands (as 2939's):
     * those of the first C line not before the day, else the S line's.
     */
    byte[] shares3371(Stock s, int endDate, int count) {
        List<Integer> dates = new ArrayList<>();
        for (long[] b : s.bars) if (endDate == 0 || b[0] < endDate) dates.add((int) b[0]);
        if (endDate == 0 || tradeDate < endDate) dates.add(tradeDate);
        dates = dates.subList(Math.max(0, dates.size() - count), dates.size());
        W w = new W().s(dates.size());
        for (int date : dates) {
            long[] c = {Long.MAX_VALUE, s.totalShares, s.floatShares};
            for (long[] earlier : s.capital) if (earlier[0] >= date && earlier[0] < c[0]) c = earlier;
            w.i(date).l(c[2] / 100).l(c[1] / 100);
        }
        return w.bytes();
    }

    static long[] merge(long[] a, long[] b) {
        if (a == null) return b.clone();
        return new long[]{b[0], a[1], Math.max(a[2], b[2]), Math.min(a[3], b[3]), b[4], a[5] + b[5], a[6] + b[6]};
    }

    static long week(long yyyymmdd) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) (yyyymmdd / 10000), (int) (yyyymmdd / 100 % 100) - 1, (int) (yyyymmdd % 100));
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 2955 / 2990 / 3402 lists: short listType, field mask (2955 a short, 2990 an int, 3402 a long); list 106/107 then
     * a string vector of codes (so any list whose request holds a code vector alone, as the HK page's index tiles
     * send it), any other list is a market id followed by byte sort field (0 code order,
     * 3 amount, 17 net inflow, 20 volume ratio, 21 turnover, 25 5-minute speed, any other change rate), byte turn
     * (0 descending, 1 ascending), short start, short count, or (the HK market page's sections) by int 1, int start,
     * short 0, short count and the list's name. Reply: listType, mask (same width), short total,
     * short count, then per stock code, name, byte decLen, byte type, int prevClose, open, latest,
     * high, low, amount (10^4 yuan) (to the request that ends in the list's name these six as floats, prices in
     * yuan, in code order); with a non-zero mask the record goes on in the layout
     * Stock2990Vo reads (5-minute speed, turnover, volume ratio, inflow, outflow, flags, a sector's leader
     * name, decimals, price and change ...). List 47 is the Beijing list (the former NEEQ select tier). List 4095 is a
     * sector's members: after the count the sector's code (B line), each member's record going on as members() writes it.
     * List 1800 (成分股资金) with a sector's code after the count is that sector's members in the usual record.
     */
    byte[] list(R r, int maskBytes) {
        int listType = r.u16();
        long mask = maskBytes == 8 ? r.i64() : maskBytes == 4 ? r.i32() : r.u16();
        List<Stock> list = new ArrayList<>();
        int start = 0, count = Integer.MAX_VALUE;
        boolean floats = false;
        if (listType == 106 || listType == 107 || r.isStrVector()) {
            for (String code : r.strVector()) {
                Stock s = stocks.get(code);
                if (s != null) list.add(s);
            }
        } else {
            for (Stock s : stocks.values()) if (s.markets.contains(listType)) list.add(s);
            if (r.endsInString(12)) {
                r.i32();
                start = r.i32();
                r.u16();
                count = r.u16();
                floats = true;
            } else if (r.left() >= 6) {
                final int sort = r.u8(), turn = r.u8();
                start = r.u16();
                count = r.u16();
                if (listType == 4095 || listType == 1800 && r.left() > 0) {
                    Stock sector = stocks.get(r.str());
                    for (String code : sector == null ? new ArrayList<String>() : sector.members) {
                        if (stocks.containsKey(code)) list.add(stocks.get(code));
                    }
                }
                if (sort != 0) {
                    list.sort(new Comparator<Stock>() {
                        @Override
                        public int compare(Stock a, Stock b) {
                            long x = sortKey(a, sort), y = sortKey(b, sort);
                            return turn == 1 ? Long.compare(x, y) : Long.compare(y, x);
                        }
                    });
                }
            }
        }
        int total = list.size();
        List<Stock> page = list.subList(Math.min(start, total), Math.min(total, start + Math.min(count, total)));
        W w = new W().s(listType);
        if (maskBytes == 8) w.l(mask); else if (maskBytes == 4) w.i((int) mask); else w.s((int) mask);
        w.s(total).s(page.size());
        for (Stock s : page) {
            int[] d = day(s);
            w.str(s.code).str(s.name).b(s.dec).b(s.type);
            if (floats) {
                for (int v : new int[]{s.prevClose, d[0], d[3], d[1], d[2]}) w.i(Float.floatToIntBits(v / (float) pow10(s.dec)));
                w.i(Float.floatToIntBits(d[5]));
                continue;
            }
            w.i(s.prevClose).i(d[0]).i(d[3]).i(d[1]).i(d[2]).i(d[5]);
            if (listType == 4095) {
                members(w, s, d, mask);
                continue;
            }
            if (mask == 0) continue;
            w.i(speed(s)).i(turnover(s, d)).i(volumeRatio(s, d)).i(inflow(s, d, true)).i(inflow(s, d, false));
            Stock lead = leader(s);
            int[] ld = lead == null ? null : day(lead);
            w.b(0).s(s.code.startsWith("SZ30") ? 32 : 0).i(0).str(lead == null ? "" : lead.name).b(lead == null ? 0 : lead.dec)
                    .i(lead == null ? 0 : ld[3]).i(lead == null ? 0 : change(lead, ld));
            w.i(0).i(0).i(0).i(0).i(0).i(0);
            w.i(Float.floatToIntBits(0f)).i(Float.floatToIntBits(0f)).i(repoDays(s)).i(0);
        }
        return w.bytes();
    }

    /**
     * 2973 short 2 and a stock's code: the sectors (B lines) the stock is a member of, in the data's order. Reply: short
     * 2, short count, per sector code, name, byte decLen, int latest, int change (1/100 %), short lot (100, as 2939),
     * compact net inflow (10^4 yuan, in less out as list sort 17; the compact form has no sign, so a net outflow is 0).
     * Other kinds of 2973 are not answered.
     */
    byte[] sectors2973(R r) {
        int kind = r.u16();
        String code = r.str();
        if (kind != 2) return null;
        List<Stock> sectors = new ArrayList<>();
        for (Stock s : stocks.values()) if (s.members.contains(code)) sectors.add(s);
        W w = new W().s(kind).s(sectors.size());
        for (Stock s : sectors) {
            int[] d = day(s);
            w.str(s.code).str(s.name).b(s.dec).i(d[3]).i(change(s, d)).s(100)
                    .compact(Math.max(0, inflow(s, d, true) - inflow(s, d, false)));
        }
        return w.bytes();
    }

    /**
     * 3404 type 4094 (a stock's related sectors): int type, long property, int start, int count, byte sort, byte order
     * and the stock's code: the sectors (B lines) the stock is a member of, in the data's order (the first is the most
     * related). Reply: int type, long property (bits 0 and 6 of the request's), int total, int count, per sector code,
     * name, short lot (100), byte decLen, byte type, int latest; bit 0 ints previous close, open, high, low; bit 6 three
     * shorts of plate types (0, the data has none). Other types of 3404 are not answered.
     */
    byte[] sectors3404(R r) {
        int type = r.i32();
        long property = r.i64() & 0x41;
        int start = r.i32(), count = r.i32();
        r.u8();
        r.u8();
        if (type != 4094) return null;
        String code = r.str();
        List<Stock> sectors = new ArrayList<>();
        for (Stock s : stocks.values()) if (s.members.contains(code)) sectors.add(s);
        List<Stock> page = sectors.subList(Math.min(start, sectors.size()), Math.min(sectors.size(), start + count));
        W w = new W().i(type).l(property).i(sectors.size()).i(page.size());
        for (Stock s : page) {
            int[] d = day(s);
            w.str(s.code).str(s.name).s(100).b(s.dec).b(s.type).i(d[3]);
            if ((property & 0x1) != 0) w.i(s.prevClose).i(d[0]).i(d[1]).i(d[2]);
            if ((property & 0x40) != 0) w.s(0).s(0).s(0);
        }
        return w.bytes();
    }

    /**
     * The rest of a sector member's record (list 4095) by the request's mask bits, as the stock page reads it: bit 0 a
     * short and an int, 3 turnover (1/100 %), 4 a short, 5 and 6 a short each, 7 a byte, 8 two ints, 11 two shorts,
     * three ints and two bytes, 15 a flag byte (bit 0: lendable); all but the turnover 0, as the data has none of them.
     */
    void members(W w, Stock s, int[] d, long mask) {
        if ((mask & 0x1) != 0) w.s(0).i(0);
        if ((mask & 0x8) != 0) w.s(turnover(s, d));
        if ((mask & 0x10) != 0) w.s(0);
        if ((mask & 0x20) != 0) w.s(0);
        if ((mask & 0x40) != 0) w.s(0);
        if ((mask & 0x80) != 0) w.b(0);
        if ((mask & 0x100) != 0) w.i(0).i(0);
        if ((mask & 0x800) != 0) w.s(0).s(0).i(0).i(0).i(0).b(0).b(0);
        if ((mask & 0x8000) != 0) w.b(0);
    }

    /** A repo's days held, the term its name ends in (GC001 1 day, R-007 7 days); 0 for any other stock. */
    static int repoDays(Stock s) {
        return s.name.matches("(GC|R-)\\d{3}") ? Integer.parseInt(s.name.substring(2)) : 0;
    }

    /**
     * The stock of a code; a code without its market prefix (the repo lend form sends one) is the first stock of that number;
     * HH / HZ (a HK stock as the HK-connect order form of the Shanghai / Shenzhen link asks it) is the HK stock.
     */
    Stock stock(String code) {
        if (code.matches("H[HZ]\\d{5}")) code = "HK" + code.substring(2);
        if (stocks.containsKey(code)) return stocks.get(code);
        for (Stock s : stocks.values()) if (s.code.length() == code.length() + 2 && s.code.endsWith(code)) return s;
        return null;
    }

    /** The sector member with the largest change, or null for a stock without members. */
    Stock leader(Stock sector) {
        Stock lead = null;
        for (String code : sector.members) {
            Stock m = stocks.get(code);
            if (m != null && (lead == null || change(m, day(m)) > change(lead, day(lead)))) lead = m;
        }
        return lead;
    }

    /** Change since the previous close, 1/100 %. */
    static int change(Stock s, int[] d) {
        return (d[3] - s.prevClose) * 10000 / s.prevClose;
    }

    /**
     * 5-minute speed, 1/100 %: the latest released price against the price 5 minutes before it (the last released
     * tick at or before that minute; the previous close when the day is younger than 5 minutes).
     */
    int speed(Stock s) {
        int n = Math.min(released, s.ticks.size());
        if (n == 0) return 0;
        int[] last = s.ticks.get(n - 1);
        int before = last[0] / 100 * 60 + last[0] % 100 - 5, base = s.prevClose;
        for (int i = 0; i < n && s.ticks.get(i)[0] / 100 * 60 + s.ticks.get(i)[0] % 100 <= before; i++) base = s.ticks.get(i)[1];
        return (last[1] - base) * 10000 / base;
    }

    /** Turnover of the float shares, 1/100 %. */
    static int turnover(Stock s, int[] d) {
        return s.floatShares == 0 ? 0 : (int) ((long) d[4] * 100 * 10000 / s.floatShares);
    }

    /** Today's volume per minute against the 5-day average per minute, x100. */
    static int volumeRatio(Stock s, int[] d) {
        if (s.bars.isEmpty() || d[9] == 0) return 0;
        long avg5 = 0;
        int k = Math.min(5, s.bars.size());
        for (int i = s.bars.size() - k; i < s.bars.size(); i++) avg5 += s.bars.get(i)[5];
        avg5 /= k;
        return (int) ((long) d[4] * 240 * 100 / Math.max(1, avg5 * d[9]));
    }

    /** Amount (10^4 yuan) traded on up ticks (in) or the rest (out). */
    int inflow(Stock s, int[] d, boolean in) {
        long outer = (long) d[5] * d[6] / Math.max(1, d[4]);
        return (int) (in ? outer : d[5] - outer);
    }

    long sortKey(Stock s, int sort) {
        int[] d = day(s);
        switch (sort) {
            case 3:
                return d[5];
            case 17:
                return inflow(s, d, true) - inflow(s, d, false);
            case 20:
                return volumeRatio(s, d);
            case 21:
                return turnover(s, d);
            case 25:
                return speed(s);
            default:
                return change(s, d);
        }
    }

    /**
     * 2978 push: int push flag, short 0, short count, then per code: code, byte market (1 SH,
     * 2 SZ, 3 other), byte type, short isIndex, compact buy and sell volume, int prevClose, latest,
     * volume, last volume, outer volume, open. The stock page's masks 4128 and 1073140515 (StockChartFragment.handleMinChartPacket):
     * int mask, then per code short type, short market, code; 4128 int prevClose, latest; 1073140515 name, byte status (0),
     * byte decimals, int prevClose, auction volume (0), HHmmss, latest, compact volume, int deals (ticks), compact inner
     * volume, int average price, then five levels out from the latest price, each buy and sell price, buy and sell volume.
     */
    byte[] push(int flag, List<String> codes) {
        List<Stock> list = new ArrayList<>();
        for (String code : codes) if (stocks.containsKey(code)) list.add(stocks.get(code));
        if (flag == 4128 || flag == 1073140515) {
            W w = new W().i(flag);
            for (Stock s : list) {
                int[] d = day(s);
                w.s(s.type).s(s.code.startsWith("SH") ? 1 : s.code.startsWith("SZ") ? 2 : 3).str(s.code);
                if (flag == 4128) {
                    w.i(s.prevClose).i(d[3]);
                    continue;
                }
                w.str(s.name).b(0).b(s.dec).i(s.prevClose).i(0).i(d[9] > 0 ? s.ticks.get(d[9] - 1)[0] * 100 : 0).i(d[3])
                        .compact(d[4]).i(d[9]).compact(d[4] - d[6]).i(d[8]);
                for (int i = 1, bid = d[3], ask = d[3]; i <= 5; i++) {
                    bid -= step(s, bid, false);
                    ask += step(s, ask, true);
                    w.i(bid).i(ask).i(vol(s, i)).i(vol(s, i + 5));
                }
            }
            return w.bytes();
        }
        W w = new W().i(flag).s(0).s(list.size());
        for (Stock s : list) {
            int[] d = day(s);
            int market = s.code.startsWith("SH") ? 1 : s.code.startsWith("SZ") ? 2 : 3;
            w.str(s.code).b(market).b(s.type).s(s.type == 0 ? 1 : 0).compact(d[6]).compact(d[4] - d[6])
                    .i(s.prevClose).i(d[3]).i(d[4]).i(d[7]).i(d[6]).i(d[0]);
        }
        return w.bytes();
    }

    // ---- little-endian writer / reader ----

    static class W {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        W b(int v) {
            out.write(v & 255);
            return this;
        }

        W s(int v) {
            return b(v).b(v >>> 8);
        }

        W i(int v) {
            return s(v).s(v >>> 16);
        }

        W l(long v) {
            return i((int) v).i((int) (v >>> 32));
        }

        /** Compact long: low 30 bits, top 2 bits the power of ten it is scaled by. */
        W compact(long v) {
            int scale = 0;
            while (v > 0x3FFFFFFF && scale < 3) {
                v /= 10;
                scale++;
            }
            return i((int) (Math.min(v, 0x3FFFFFFF) | ((long) scale << 30)));
        }

        W str(String v) {
            byte[] b = v.getBytes(StandardCharsets.UTF_8);
            s(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        W strs(String[] v) {
            s(v.length);
            for (String x : v) str(x);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }

    static class R {
        final byte[] b;
        int p;

        R(byte[] b) {
            this.b = b;
        }

        int left() {
            return b.length - p;
        }

        int u8() {
            return p < b.length ? b[p++] & 255 : 0;
        }

        int u16() {
            return u8() | (u8() << 8);
        }

        int i32() {
            return u16() | (u16() << 16);
        }

        long i64() {
            return (i32() & 0xFFFFFFFFL) | ((long) i32() << 32);
        }

        String str() {
            int n = Math.min(u16(), left());
            String s = new String(b, p, n, StandardCharsets.UTF_8);
            p += n;
            return s;
        }

        /** Whether a string starting n bytes on fills the rest of the packet. */
        boolean endsInString(int n) {
            return left() >= n + 2 && ((b[p + n] & 255) | (b[p + n + 1] & 255) << 8) == left() - n - 2;
        }

        /** Whether the rest of the packet is a string vector (short n, then n strings). */
        boolean isStrVector() {
            int n = left() >= 2 ? (b[p] & 255) | (b[p + 1] & 255) << 8 : 0, q = p + 2, i = 0;
            for (; i < n && q + 2 <= b.length; i++) q += 2 + ((b[q] & 255) | (b[q + 1] & 255) << 8);
            return n > 0 && i == n && q == b.length;
        }

        List<String> strVector() {
            int n = u16();
            List<String> l = new ArrayList<>();
            for (int i = 0; i < n && left() > 0; i++) l.add(str());
            return l;
        }
    }
}
