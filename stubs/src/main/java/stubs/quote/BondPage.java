package stubs.quote;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Part of the quote stand-in: the requests of a BZ / JZ bond's page, computed from its lines in the data: its deals are its T lines
 * (a fifth column the deal type: 1 匹配, 2 协商, 3 点击, 4 询价, 5 竞价, 6 意向), its declarations its Q lines
 * (code HHMM dealType buyPrice buyVolume sellPrice sellVolume, a price 0 for a side it has not), its bidding orders its
 * G lines (code key HHMM business (1 预约, 2 发起, 3 应价) biddingType price amount initiatorKey (0 for none)), its
 * publisher its U line (code publisherCode name); its S line ends with its coupon rate and maturity, whence its term and each
 * price's yield, and its float is its balance. Prices in the bond's decimals, times HHMM of the trade date sent as
 * seconds since the epoch. A deal type 0 in a request is all of them. A page (position, count) is as 2941's: position
 * -1 the newest end, a negative count that many before it, a positive one from it on; the reply's position is its first.
 */
class BondPage {
    static byte[] answer(QuoteServer q, int id, int flag, QuoteServer.R r) {
        switch (id) {
            case 3353: {
                int dealType = r.u8(), property = r.u16(), position = r.i32(), count = r.i32();
                QuoteServer.Stock s = q.stock(r.str());
                return s == null ? null : deals3353(q, s, dealType, property & 1, position, count);
            }
            case 3354: {
                int dealType = r.u8(), property = r.u16() & 3;
                QuoteServer.Stock s = q.stock(r.str());
                return s == null ? null : latest3354(q, s, dealType, property);
            }
            case 3356: {
                int dealType = r.u8(), property = r.u16() & 3;
                int position = r.i32(), count = r.i32();
                QuoteServer.Stock s = q.stock(r.str());
                return s == null ? null : declarations3356(q, s, dealType, property, position, count);
            }
            case 3358: {
                QuoteServer.Stock s = q.stock(r.str());
                return s == null ? null : match3358(q, s, r.u16(), (flag & 2) != 0);
            }
            case 3360: {
                QuoteServer.Stock s = q.stock(r.str());
                return s == null ? null : item(q, new QuoteServer.W().b(s.dec).b(4), s, r.i64()).bytes();
            }
            case 3364:
                return publisher3364(q, r);
            case 3373: {
                int listType = r.u8(), property = r.u16() & 3, position = r.i32(), count = r.i32();
                QuoteServer.Stock s = q.stock(r.str());
                if (s == null) return null;
                List<int[]> list = new ArrayList<>();
                for (int[] g : s.biddings) if ((g[2] == 3) == (listType == 3)) list.add(g);
                return biddings(q, s, list, property, position, count);
            }
            case 3372:
            case 3374: {
                int property = id == 3372 ? r.u16() & 3 : 0;
                String market = new String(new byte[]{(byte) r.u8(), (byte) r.u8()});
                int key = r.i32();
                if (id == 3374) property = r.u16() & 3;
                int position = r.i32(), count = r.i32();
                for (QuoteServer.Stock s : q.stocks.values()) {
                    if (!s.code.startsWith(market)) continue;
                    List<int[]> list = new ArrayList<>();
                    for (int[] g : s.biddings) if (id == 3372 ? g[0] == key : g[6] == key) list.add(g);
                    if (id == 3374 && !list.isEmpty()) return biddings(q, s, list, property, position, count);
                    if (id == 3372 && !list.isEmpty()) return bidding(q, new QuoteServer.W().b(s.dec).s(property), s, list.get(0), property).bytes();
                }
                return id == 3372 ? new QuoteServer.W().b(0).s(0).bytes() : new QuoteServer.W().b(0).s(0).i(0).i(0).i(0).bytes();
            }
            default:
                return null;
        }
    }

    /** HHMM of the trade date as seconds since the epoch. */
    static long seconds(QuoteServer q, int hhmm) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(q.tradeDate / 10000, q.tradeDate / 100 % 100 - 1, q.tradeDate % 100, hhmm / 100, hhmm % 100);
        return c.getTimeInMillis() / 1000;
    }

    /** The begin and end (exclusive) of a page of n items. */
    static int[] page(int n, int position, int count) {
        int end = position < 0 || position > n ? n : position;
        int begin = count < 0 ? Math.max(0, end + count) : Math.min(end, n);
        if (count >= 0) end = Math.min(n, begin + count);
        return new int[]{begin, end};
    }

    /** The days from the trade date to the bond's maturity (its term). */
    static long days(QuoteServer q, QuoteServer.Stock s) {
        return LocalDate.of(q.tradeDate / 10000, q.tradeDate / 100 % 100, q.tradeDate % 100)
                .until(LocalDate.of(s.maturity / 10000, s.maturity / 100 % 100, s.maturity % 100), ChronoUnit.DAYS);
    }

    /**
     * A clean price's yield to maturity (annual coupons, the last a year before the next, the accrued interest added), in
     * millionths: 3.25% is 32500; 0 for no price or a bond without a coupon and maturity.
     */
    static int yield(QuoteServer q, QuoteServer.Stock s, long price) {
        if (price == 0 || s.maturity == 0) return 0;
        double n = days(q, s) / 365.0, c = s.coupon / 1e4, f = n - Math.floor(n), lo = -0.5, hi = 1;
        double dirty = price / Math.pow(10, s.dec) + (f == 0 ? 0 : c * (1 - f));
        for (int i = 0; i < 60; i++) {
            double y = (lo + hi) / 2, value = 100 / Math.pow(1 + y, n);
            for (double t = n; t > 0; t--) value += c / Math.pow(1 + y, t);
            if (value > dirty) lo = y;
            else hi = y;
        }
        return (int) Math.round((lo + hi) / 2 * 1e6);
    }

    /** The released deals of a deal type (0 all): tick index, HHMM, price, volume, deal type, bought (1) or sold (2). */
    static List<int[]> deals(QuoteServer q, QuoteServer.Stock s, int dealType) {
        List<int[]> l = new ArrayList<>();
        int n = Math.min(q.released, s.ticks.size());
        for (int i = 0; i < n; i++) {
            int[] t = s.ticks.get(i);
            int before = i == 0 ? s.prevClose : s.ticks.get(i - 1)[1];
            if (dealType == 0 || t[3] == dealType) l.add(new int[]{i, t[0], t[1], t[2], t[3], t[1] > before ? 1 : 2});
        }
        return l;
    }

    /**
     * 3353 deals: byte decimals, short property (bit 0, when asked: the yields), int position, int total, int count, per deal
     * BondDealItem's fixed fields (int key, byte its deal type, int time, compact price and volume), then its int yield.
     */
    static byte[] deals3353(QuoteServer q, QuoteServer.Stock s, int dealType, int property, int position, int count) {
        List<int[]> l = deals(q, s, dealType);
        int[] p = page(l.size(), position, count);
        QuoteServer.W w = new QuoteServer.W().b(s.dec).s(property).i(p[0]).i(l.size()).i(p[1] - p[0]);
        for (int[] d : l.subList(p[0], p[1])) {
            w.i(d[0] + 1).b(d[4]).i((int) seconds(q, d[1])).compact(d[2]).compact(d[3]);
            if (property != 0) w.i(yield(q, s, d[2]));
        }
        return w.bytes();
    }

    /** The declarations of a deal type (0 all), each with its key (its line's place, from 1) in front. */
    static List<int[]> declarations(QuoteServer.Stock s, int dealType) {
        List<int[]> l = new ArrayList<>();
        for (int i = 0; i < s.declarations.size(); i++) {
            int[] d = s.declarations.get(i);
            if (dealType == 0 || d[1] == dealType) l.add(new int[]{i + 1, d[0], d[1], d[2], d[3], d[4], d[5]});
        }
        return l;
    }

    /**
     * A declaration as parseBondDeclareItem reads it; property bit 0 the int yields of its buy and sell prices; bit 1
     * its delegate block, each side: long time (the line's, 0 for a side not declared), long settlement period 0, int
     * settlement type 0 and six strings empty (the data has none).
     */
    static void declaration(QuoteServer q, QuoteServer.W w, QuoteServer.Stock s, int[] d, int property) {
        w.i(d[0]).b(d[2]).i((int) seconds(q, d[1])).l(d[3]).l(d[4]).l(d[5]).l(d[6]);
        if ((property & 1) != 0) w.i(yield(q, s, d[3])).i(yield(q, s, d[5]));
        if ((property & 2) != 0)
            for (int side = 0; side < 2; side++)
                w.l(d[3 + 2 * side] == 0 ? 0 : seconds(q, d[1])).l(0).i(0).str("").str("").str("").str("").str("").str("");
    }

    /** 3354 the latest five declarations of a deal type, newest first: byte decimals, short property (bits 0 and 1 as asked), int count, items. */
    static byte[] latest3354(QuoteServer q, QuoteServer.Stock s, int dealType, int property) {
        List<int[]> l = declarations(s, dealType);
        QuoteServer.W w = new QuoteServer.W().b(s.dec).s(property).i(Math.min(5, l.size()));
        for (int i = l.size() - 1; i >= Math.max(0, l.size() - 5); i--) declaration(q, w, s, l.get(i), property);
        return w.bytes();
    }

    /** 3356 a page of the declarations: byte decimals, short property (bits 0 and 1 as asked), long position, total and count, items. */
    static byte[] declarations3356(QuoteServer q, QuoteServer.Stock s, int dealType, int property, int position, int count) {
        List<int[]> l = declarations(s, dealType);
        int[] p = page(l.size(), position, count);
        QuoteServer.W w = new QuoteServer.W().b(s.dec).s(property).l(p[0]).l(l.size()).l(p[1] - p[0]);
        for (int[] d : l.subList(p[0], p[1])) declaration(q, w, s, d, property);
        return w.bytes();
    }

    /**
     * 3358 the match (deal type 1) deals' minute line from position on, a point a minute of the sessions from the first
     * session's start to the minute of the last match deal (as the chart places point i at minute i of the day): bytes
     * tag 1 (yields), message 0, star 0, short position, short count, (compressed flag: byte 1, short sessions, each HHMM
     * start and end), per minute int HHMM, price of its last match deal (0 none), compact volume so far, int average price
     * so far (0 before the first), int the yield of the price the chart shows then (the last match price, else the close).
     */
    static byte[] match3358(QuoteServer q, QuoteServer.Stock s, int position, boolean sessions) {
        List<int[]> l = deals(q, s, 1);
        List<long[]> minutes = new ArrayList<>();
        int last = l.isEmpty() ? 0 : l.get(l.size() - 1)[1], k = 0, shown = s.prevClose;
        long vol = 0, amount = 0;
        for (int[] se : q.sessions)
            for (int m = se[0]; m < se[1] && m <= last; m += m % 100 == 59 ? 41 : 1) {
                int price = 0;
                for (; k < l.size() && l.get(k)[1] <= m; k++) {
                    int[] d = l.get(k);
                    price = d[2];
                    vol += d[3];
                    amount += (long) d[2] * d[3];
                }
                shown = price != 0 ? price : shown;
                minutes.add(new long[]{m, price, vol, vol == 0 ? 0 : amount / vol, yield(q, s, shown)});
            }
        int from = Math.min(position, minutes.size());
        QuoteServer.W w = new QuoteServer.W().b(1).b(0).b(0).s(from).s(minutes.size() - from);
        if (sessions) {
            w.b(1).s(q.sessions.size());
            for (int[] se : q.sessions) w.s(se[0]).s(se[1]);
        }
        for (long[] m : minutes.subList(from, minutes.size())) w.i((int) m[0]).i((int) m[1]).compact(m[2]).i((int) m[3]).i((int) m[4]);
        return w.bytes();
    }

    /**
     * A bond's record as BondDetailItem reads it (3360 after its decimals, 3364): long property (of the asked bits the
     * ones the data gives: 0 the day's prices, volume and amount, 1 the match deals' latest price, amount and volume,
     * 2 the latest deal and the counts of deals and declarations, 3 the trading states (3 连续交易 once it has dealt,
     * else 1 开盘前), 4 the latest price's yield, the term in days, the coupon rate (rate decimals 4) and the balance in 亿
     * (price decimals), 6 the publisher, 9 the latest price and its yield, 11 the trade date), code, name, type, decimals,
     * then the blocks.
     */
    static QuoteServer.W item(QuoteServer q, QuoteServer.W w, QuoteServer.Stock s, long asked) {
        long sign = asked & (0x80F | (s.publisherName == null ? 0 : 0x40) | (s.maturity == 0 ? 0 : 0x210));
        int[] d = q.day(s);
        List<int[]> all = deals(q, s, 0), match = deals(q, s, 1);
        w.l(sign).str(s.code).str(s.name).b(s.type).b(s.dec);
        if ((sign & 0x1) != 0)
            w.i(s.prevClose).i(d[0]).i(d[1]).i(d[2]).i(d[3]).i(d[8]).i(0).i(0).compact(d[4]).compact(d[5] * 10000L);
        if ((sign & 0x2) != 0) {
            long vol = 0, amount = 0;
            for (int[] m : match) {
                vol += m[3];
                amount += QuoteServer.amount(m[2], m[3], s.dec);
            }
            w.i(match.isEmpty() ? 0 : match.get(match.size() - 1)[2]).compact(amount).compact(vol);
        }
        if ((sign & 0x4) != 0) {
            int[] last = all.isEmpty() ? null : all.get(all.size() - 1);
            int buys = 0, sells = 0;
            for (int[] x : s.declarations) {
                if (x[2] != 0) buys++;
                if (x[4] != 0) sells++;
            }
            w.l(last == null ? 0 : seconds(q, last[1])).b(last == null ? 0 : last[4]).b(0).i(last == null ? 0 : last[2])
                    .l(all.size()).l(buys).l(sells);
        }
        if ((sign & 0x8) != 0) for (int i = 0; i < 7; i++) w.b(all.isEmpty() ? 1 : 3);
        if ((sign & 0x10) != 0)
            w.b(0).i(yield(q, s, d[3])).i(0).l(days(q, s)).i(s.coupon).i((int) (s.floatShares * QuoteServer.pow10(s.dec) / 100000000L)).str("").str("");
        if ((sign & 0x40) != 0) w.i(s.publisherCode).str(s.publisherName);
        if ((sign & 0x200) != 0) w.l(d[3]).i(yield(q, s, d[3])).l(0);
        if ((sign & 0x800) != 0) w.i(q.tradeDate);
        return w;
    }

    /** 3364 a publisher's bonds (U lines): int publisher code, byte rate decimals 4, long property, int total, int count, items. */
    static byte[] publisher3364(QuoteServer q, QuoteServer.R r) {
        r.u16();
        int code = r.i32(), start = r.i32(), count = r.i32();
        long asked = r.i64();
        List<QuoteServer.Stock> l = new ArrayList<>();
        for (QuoteServer.Stock s : q.stocks.values()) if (s.publisherName != null && s.publisherCode == code) l.add(s);
        List<QuoteServer.Stock> page = l.subList(Math.min(start, l.size()), Math.min(l.size(), start + Math.max(0, count)));
        long sign = asked & 0xA5F;  // a publisher's bonds have a coupon and maturity
        QuoteServer.W w = new QuoteServer.W().i(code).b(4).l(sign).i(l.size()).i(page.size());
        for (QuoteServer.Stock s : page) {
            // each record carries the property again, as BondDetailItem is read after the header's
            byte[] b = item(q, new QuoteServer.W(), s, sign).bytes();
            w.out.write(b, 8, b.length - 8);
        }
        return w.bytes();
    }

    /**
     * A bidding order as parseBiddingItem reads it: int key, long time, long price, int amount; property bit 0 int rate
     * (its price's yield), the dealer (empty, the data has none), byte result (1 成交 when an 应价 answers it or it is one, else 0); bit 1 session code (the
     * key), int business, int bidding type, long the trade date, long minimum volume, maximum price (0 none), period
     * (0), int settlement 0 and five strings empty.
     */
    static QuoteServer.W bidding(QuoteServer q, QuoteServer.W w, QuoteServer.Stock s, int[] g, int property) {
        w.i(g[0]).l(seconds(q, g[1])).l(g[4]).i(g[5]);
        if ((property & 1) != 0) {
            boolean answered = g[2] == 3;
            for (int[] x : s.biddings) answered |= x[6] == g[0];
            w.i(yield(q, s, g[4])).str("").b(answered ? 1 : 0);
        }
        if ((property & 2) != 0)
            w.str(Integer.toString(g[0])).i(g[2]).i(g[3]).l(q.tradeDate).l(0).l(0).l(0).i(0).str("").str("").str("").str("").str("");
        return w;
    }

    /** A page of bidding orders: byte decimals, short property, int position, total and count, items. */
    static byte[] biddings(QuoteServer q, QuoteServer.Stock s, List<int[]> l, int property, int position, int count) {
        int[] p = page(l.size(), position, count);
        QuoteServer.W w = new QuoteServer.W().b(s.dec).s(property).i(p[0]).i(l.size()).i(p[1] - p[0]);
        for (int[] g : l.subList(p[0], p[1])) bidding(q, w, s, g, property);
        return w.bytes();
    }
}
