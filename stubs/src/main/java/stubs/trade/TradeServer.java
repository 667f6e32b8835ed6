package stubs.trade;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the broker's trade ("delegate") server the app reaches through
 * app.net.request.TradeRequest. Plain Java; listens on 127.0.0.1.
 *
 * Frame (little-endian), as app.trade.protocol.Packet writes it: int CRC-32 of the rest of the
 * packet, byte compressed, byte type, int sequence, int index, int raw length, int data length,
 * data. Replies echo the request's index (the app matches replies by it).
 * Type 13 handshake: mobile + client random in, server key + AES(server key, MD5(server key +
 * communication password + client random)) out; that MD5 is then the session's AES key.
 * Type 12: AES/ECB of [MD5 of the rest][int seq][0][int len][int len][text][zero padding], the
 * text being app.trade.protocol.TradePacket's key=value\u0001... form.
 * Accounts, holdings and prices come from trade-data.txt; orders, cancels and queries are
 * computed from the state held in memory (orders fill at once when the price crosses the last
 * price, otherwise stay open until cancelled; a 12014 market price type without a price takes the last price). New issues ("ipo" lines) are listed by 12924/12938,
 * subscribed by 12508/12512 or in a batch by 18400/18402 (500-share lots, once per issue) and their
 * allotment numbers, with those of the lots drawn today ("won" lines), listed by 11148/12510 in the range 1022-1023. New convertible bonds ("bond" lines) are new issues in 10-bond lots,
 * the only ones listed when 12924/12938 asks with 1026=2 (the bond subscription page). 12174 converts (1026=0) or puts
 * back (1026=1) convertible bonds held: an open order freezing them (12124 with 1026=30/31 gives how many are free).
 * 18416/18418 list the subscriptions with their allotment numbers (given at once) and the day the draw is known (T+2),
 * and the lots won in today's draw with what they cost. 12670 looks up a HK-connect stock (market 17 or 21),
 * with its lot ("hklot" lines), its link's rates and quota left ("hklink" lines) and a best bid and ask; its orders'
 * cash is in RMB at the link's rates (buy 6024, sell 6025), and 12124 with 1026 = 54 gives the whole lots the free cash buys;
 * 22280 sums the treasury reverse-repo holdings. 22028 gives the new issues' subscription units. 12926 (认购信息) lists the
 * new issues as 12924 does, with the account's subscription (1040, contract number 1800, priority 3204) where it has one;
 * 18406 (优先级设置) sets those subscriptions' priorities.
 * Phone login: 13028 texts a new communication password to a mobile (kept for smsSentTo), 13016 checks it.
 * The login reply carries the trade dictionary ("dict" lines): the columns query screens show per function.
 * Corporate actions ("action" lines) are listed by 12780, declared on by 12772 (6035=1 cancels the declaration 1800) and the
 * declarations listed by 12776. HK-connect votes (12674: shares for, against, abstaining, at most those held) are listed by 12774 and 12986,
 * the motions to vote on ("hkmotion" lines) by 12814: those of the stocks held, announced in 1022-1023. Agreements are signed or cancelled per shareholder
 * account by 12380 and their state per account listed by 12376.
 * Bank-securities transfers (11122) move cash between a linked bank ("bank" lines, with the bank
 * password and balance) and the account, the fund password 1031 checked where sent; 11126 gives the bank balance, 11124 lists the transfers made in 1022-1023, 12092 what
 * each bank can take from the account.
 * Risk-warning and delisting boards are opened per shareholder account by 12334; 12332 tells which are open.
 * Margin accounts ("credit" lines) log in with 1552=1 (the login reply names their credit account in 6011); 12352 gives
 * their credit limit and use.
 * A margin account's collateral buy or sell (12134, 12230 with a price type) is an order like 12014.
 * 12026 (12232 with a price type) is a credit trade: 1026=1 a financing buy (the loan a contract), 1026=3 a sell
 * repaying the contracts (12124 with 1026=3 gives the shares held), 1026=5 a cash repayment (12124 with 1026=5 gives the cash and debt); 12126 lists the
 * contracts still owed, 12352 counts them as credit used. 1026=2 is a short sale of a security the broker lends ("lend"
 * lines; 12124 with 1026=2 gives how many may be borrowed), each deal a short contract that 12028 lists and 12352 counts as credit used too.
 * 1026=4 (a buy) and 1026=6 (shares held; 12124 with 1026=6 gives the most returnable and the shares owed) return the
 * short contracts' shares, oldest first.
 * A financing contract is due 182 days after it is opened: 12952 lists those still owed that fall due in the range
 * 1022-1023 (all when blank), 18404 extends the contracts of its rows (1800) by another 182 days and records each
 * extension, which 12958 lists by the day it was asked for (1022-1023).
 * 12282 gives the account's risk level ("risk" lines); asked about a product (1036) it adds the
 * risk prompt 1208 when the product's level is above the account's (or the account has none).
 * The risk questionnaire ("question" lines) is sent by 12184; 12186 scores the answers (each answer
 * scores its number, a multiple choice its highest) into a level ("risklevel" lines) that 12282 then gives.
 * Electronic contracts ("contract" lines): 12436 lists them with their state, 12438 those signed in a date
 * range, 12440 those still cancellable; 12348 (or 12442) cancels one by its number 1800.
 * Bound phone ("phone" lines): 12364 gives it; 22014 texts a code to a new number (1026=1, kept for
 * smsSentTo) and checks it (1026=2, 6225); 12366 then binds the checked number 2002.
 * Reserved information (13036, 9007) is kept per account and sent back with the login (9007).
 * 22112 keeps it too (1273). The login also gives the account's previous login: date 9005, time 9001, the caller's address
 * 9029, the bound phone 1203; and, when its risk questionnaire ("riskdate" line or 12186) is over two years old, a notice
 * row (1292, type 1799 = 2) asking for a new one. 22272 lists the account's password changes (11106; the fund password's
 * 11108 with 1349 = 0, at first the trade password), refused ones too.
 * Margin accounts' prompts ("prompt" lines) are listed by 22228 until confirmed by 22230 (1868).
 * STAR after-hours orders (22038) are listed by 22064 (1214=1 the open ones) and their deals by 22066; 22068 cancels one (1800).
 * Archived history ("archive" lines, dated days before January 1st two years back, where the counter's archive ends):
 * 22296 orders, 22298 deals, 22300 fund flows in the range 1022-1023.
 * Treasury reverse repo ("repo" lines, priced at an annual rate): 11146 with 1277=1 gives the units a repo code can lend,
 * a sell order (11116, 1026=1) of it lends cash (units x yuan a unit), dealt when its rate is at most the last rate.
 * 11154 lists the shareholder accounts; 12650 is a HK-connect order, matched like the others; 12654 the HK holdings;
 * 12678 the HK price steps ("hkstep" lines). 11906 lists the fund holdings ("fundpos" lines;
 * 11104 with 6098 = 1 adds their market value 1266 and gain 6099).
 * Block trade: 22152 declares an order (1026 odd 113-119 a buy, even a sell; kept open, never matched on the market),
 * 12074 lists the open block-trade declarations of every account; "signed" lines give agreements signed beforehand.
 * Open-end funds ("fund" lines): 11916 gives their details, 11924 tells whether the fund company account is open,
 * 11900 subscribes or buys one for an amount (the cash held) or redeems shares of a "fundpos" holding (1088 = 2), 11908 lists
 * those orders and 11902 cancels one. 11912 (历史成交) lists those of 1022-1023 not cancelled, confirmed at the fund's net value;
 * 12374 the fixed-term products held ("termpos" lines); 12410 the reverse-repo lends dealt and not yet due.
 * Fund auto-invest plans: 12082 adds one, 12086 lists them (running, or stopped in a date range; 1208 the amount of the
 * deductions made by its cycle so far), 12084 stops one;
 * 22034 gives the fund list's business filter.
 * 12896 subscribes or buys an exchange fund (LOF, a "stock" line) for an amount, listed with the fund orders;
 * 12124 with 1026 = 73 / 74 gives the free cash such an order can use; 12896 with 1026 = 3 redeems shares held (12124 1026 = 75 gives them and the free cash).
 * Shareholder meetings ("meeting"/"motion" lines): 12880 lists them, 12882 a meeting's motions with the votes held,
 * 18412 casts votes (to holders of the stock) and 22264 lists the meetings the account has voted in.
 * NEEQ (market 9) transfer orders: 12526 (1026 82/84 a sell; 85/86 a deal-confirmation buy/sell), listed by 12598 and,
 * while open, by 12600; 12518 lists the open fixed-price ones (83/84) of a stock, the 定价申报行情.
 * NEEQ public offerings ("neeqipo" lines): 22076 (a margin account's 22124) lists those in the stage 6292 asks (2 申购, 1 询价; one
 * when 1036 names it), 22082 (22120) declares a subscription (1026=112, at the issue price, its amount frozen) or an enquiry
 * (111, a price in the range) from the account's NEEQ shareholder account, and 22078 (22126) lists those declarations in 1022-1023;
 * 22096 lists the shares allotted on its subscriptions made in 1022-1023 (the shares offered shared out in the ratio asked);
 * 12124 with 1026 = 83 gives the shares a subscription's free cash pays for, with 82 the most an enquiry takes.
 * NEEQ queries: 22090 / 22092 the day's NEEQ orders / deals as history, 22094 their delivery slips, 22026 the NEEQ stocks,
 * 22084 the investor's NEEQ shareholder account, 22086 the markets of its shareholder accounts.
 * 12658 lists the day's HK-connect orders (markets 17 and 21).
 * History orders (11136) and deals (11142) list the day's orders when the asked range 1022-1023 holds the server's day;
 * so do the delivery slips (11152, the deals), the money flow (11150) and the statement (11164, deals and bank transfers).
 * Won lots (12024) are the "won" lines drawn in the asked range (a subscription's draw is two days on, 18416). 13118 (the login
 * screen's, before the login) gives a known mobile's account opening.
 * Pledge financing ("pledge", "pledgeproduct", "pledgestock" lines): 12764 gives the account's flags, 12730 the products,
 * 12732 the target securities, 12750 the quota or least shares, 12748 applies (shares frozen) and 12734 lists the applications.
 * Its contracts ("pledgecontract" lines): 12738 lists the open ones (1955 = 1), or those closed (1955 = 3, started in 1022-1023), 12740 the
 * shares pledged on the open ones; 12742 and 12770 list the open ones too, to be bought back (12750 1026=4 the amount due
 * 2397 on the day 1887, 12744 buys it back: the contract closes) or to take more shares (12750 1026=2 the free shares 1040,
 * 12746 pledges 2431 more of 1036: they are frozen); 12728 gives the credit, its part used and left and the credit factor, which the credit
 * questionnaire ("pledgequestion" lines, 12756) sets when 12758 scores it: the least factor of the answers picked.
 * The trade menus' 条件单: the login's 6227 is the conditional-order page ("condition" line) for the account and session.
 * 新股机器人 ("robot" line, the "ipo" shares): 18016 its agreement and whether it is signed, 18018 signs it, 12556/12558 the
 * subscription quota from the holdings' market value, 18012 the shares it can order, 18004 orders one, 18006 lists the
 * orders and 18008 cancels one. 要约收购 ("tender" lines): 12338 the offers, 12336 tenders shares (an open order, 要约预受,
 * freezing them) or releases them (要约解除). 12376 without 1026 and 12382 (1026 = 6: 资金台账) list the documents to sign ("esign" lines),
 * signed by 12380 (资金台账's by 12386, after their text 12384; 22036 with 1026 = 1 the fund's companies);
 * 12376 with 1026 gives whether agreement type 1026 is signed (1863, else the prompt 1865), 12796 with 1026 = 2 whether the
 * new-share subscription's agreement (type 8) is. 12344 lists the exchange-fund (money fund) orders, 12348 with only 1042 withdraws one. 权限设置
 * ("permission" lines): 12474, 12476 and 12478. 12876 the STAR-market opening conditions, 22266 the restricted
 * shareholders' reduction quota ("restricted" lines), 22268 the electronic agreements ("eagreement" lines).
 * Stock options ("optionaccount", "option" lines): an options account logs in with 2315=1; 12566 quotes a contract, 12568
 * lists the contracts, 12570 gives the most an order (1026 1-6), an exercise (7), a lock (8) or unlock (9) may take;
 * 12560 (12584 at the last price) opens or closes a position (1026: 1/2 buy to open/close, 3/4 sell to open/close,
 * 5/6 covered open/close), matched like stock orders, a short position holding strike x unit of the cash as margin;
 * 12564 cancels by 1800, 12562 exercises a long position at once, 12582 locks (1026=1) or unlocks (2) underlying shares
 * that covered calls need, 12586 lists them; 12578 the cash, 12580 the positions, 12572 / 12574 / 12576 today's orders,
 * the open ones and the deals, 12588 / 12590 the history ones in 1022-1023.
 */
public class TradeServer {
    private final Map<String, String> mobiles = new LinkedHashMap<>();
    /** Text messages sent (13028), by mobile. */
    private final Map<String, String> smsSent = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> stocks = new LinkedHashMap<>();
    /** HK-connect price steps ("hkstep" lines): security type 6028, from 1175, to 1174, step 6027. */
    private final List<String[]> hkSteps = new ArrayList<>();
    /** HK-connect lots ("hklot" lines): shares a lot 1224, by stock code. */
    private final Map<String, String> hkLots = new LinkedHashMap<>();
    /** HK-connect links ("hklink" lines), by market 1021: the day's quota (RMB), buy and sell reference rates. */
    private final Map<String, String[]> hkLinks = new LinkedHashMap<>();
    /** Reverse-repo codes: yuan a unit, unit name, days the money is lent. */
    private final Map<String, String[]> repos = new LinkedHashMap<>();
    /** Risk levels 1-5 ("risk" lines) of fund accounts and of stock codes. */
    private final Map<String, Integer> riskLevels = new LinkedHashMap<>();
    /** Questionnaire ("question" lines): number 1673, type 1672 (0 single, 1 multiple), text 1360, answers. */
    private final List<String[]> questions = new ArrayList<>();
    /** Levels by lowest score ("risklevel" lines): lowest score, level, level name. */
    private final List<String[]> levelNames = new ArrayList<>();
    /** Date of each account's last questionnaire (12186), yyyyMMdd. */
    private final Map<String, String> riskDates = new LinkedHashMap<>();
    /** Open-end funds on sale ("fund" lines): code to name, net value, company code 1115, company name 1089, state 1338, least auto-invest amount 1251. */
    private final Map<String, String[]> fundInfo = new LinkedHashMap<>();
    private final Map<String, Ipo> ipos = new LinkedHashMap<>();
    /** The trade dictionary sent with the login: function code to its columns "field=title,...". */
    private final Map<String, String> dictionary = new LinkedHashMap<>();
    /** HK-connect corporate actions open for declaration: code, behaviour code 6034, business type 1738, name. */
    private final List<String[]> actions = new ArrayList<>();
    /** HK-connect motions ("hkmotion" lines): code, announcement 6021, motion 6020, days before today announced, name 2529. */
    private final List<String[]> hkMotions = new ArrayList<>();
    /** Shareholder meetings open for voting ("meeting" lines), by vote code 6075: stock code, meeting name, date, last trade date. */
    private final Map<String, String[]> meetings = new LinkedHashMap<>();
    /** Their motions ("motion" lines): vote code, motion number 6076, name. */
    private final List<String[]> motions = new ArrayList<>();
    /**
     * Documents to sign electronically ("esign" lines): agreement 1819, fund code 1090, fund company 1115, name 1862,
     * prompt 1865, and the list naming them (12376 the e-signature list, 12382 the financial agreements, 12382/6 资金台账's).
     */
    private final List<String[]> signDocuments = new ArrayList<>();
    /** Permissions of 权限设置 ("permission" lines), by code 1925: per 1819 (1 shareholder account), markets 1021, name 1956, prompt 1208. */
    private final Map<String, String[]> permissions = new LinkedHashMap<>();
    /** Electronic agreements ("eagreement" lines): number 1868, title 6219, date 1056. */
    private final List<String[]> agreements = new ArrayList<>();
    /** Agreement texts ("agreement" lines), by number 1868: the text 1208 that 12378 gives. */
    private final Map<String, String> agreementTexts = new LinkedHashMap<>();
    /** Tender offers open ("tender" lines), by stock code: acquirer code 1821, offer price, first day 1022, last day 1023. */
    private final Map<String, String[]> tenders = new LinkedHashMap<>();
    /** NEEQ public offerings ("neeqipo" lines), by code: name, stage 6292 (2 申购, 1 询价), lowest price 2423, highest 2422, least shares 6281, most 2323, days open, shares offered. */
    private final Map<String, String[]> neeqIssues = new LinkedHashMap<>();
    /** Pledge financing products ("pledgeproduct" lines), by code 1878: name 1879, days 1880, rate 1683, early rate 1684, type 2427, credit factor 2440. */
    private final Map<String, String[]> pledgeProducts = new LinkedHashMap<>();
    /** The pledge credit questionnaire ("pledgequestion" lines): no 1673, text 1360, answers "answer=factor|...". */
    private final List<String[]> pledgeQuestions = new ArrayList<>();
    /** Pledge target securities ("pledgestock" lines) and the share of their last price lent on them. */
    private final Map<String, BigDecimal> pledgeRates = new LinkedHashMap<>();
    /** Securities lent for short sales ("lend" lines), by code: the shares left to lend. */
    private final Map<String, Long> lendable = new LinkedHashMap<>();
    /** Collateral securities ("collateral" lines), by code: the discount rate and, for the financing targets, the margin ratio (else ""). */
    private final Map<String, String[]> collateral = new LinkedHashMap<>();
    /** Cash dividends of securities lent ("right" lines): code, yuan a share, record date in days after today. */
    private final List<String[]> rights = new ArrayList<>();
    /** Option contracts ("option" lines), by code 2285: name, underlying 2287, C or P, strike 2294, expiry, last price, unit, last deal volume. */
    private final Map<String, String[]> options = new LinkedHashMap<>();
    private long nextAllotmentNumber = 100000001L;
    /** The next allotment number of the day two days back, whose draw is today (the "won" lines of 0 days). */
    private long drawnTodayNumber = 100000001L;
    /** The conditional-order (条件单) page ("condition" line), sent with the login (6227) for the session's account. */
    private String conditionPage = "";
    /** The new-share robot's service agreement ("robot" line), shown until the account signs it (18018). */
    private String robotTerms = "";
    /** Session token (21010) to fund account id. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The address of the connection a request came on. */
    private final ThreadLocal<String> caller = new ThreadLocal<>();
    private final int requestedPort;
    private ServerSocket serverSocket;
    private int nextOrderNo = 1;

    static class Account {
        String id, password, name;
        /** The fund password (11108), at first the trade password. */
        String fundPassword;
        BigDecimal cash, frozenCash = BigDecimal.ZERO;
        final List<String[]> holders = new ArrayList<>();
        final Map<String, Position> positions = new LinkedHashMap<>();
        /** Open-end fund holdings ("fundpos" lines): fund code, name, shares, net value, cost a share. */
        final List<String[]> funds = new ArrayList<>();
        /** Fixed-term wealth products held ("termpos" lines): code, name, shares, net value, value date, due date. */
        final List<String[]> termFunds = new ArrayList<>();
        /** Fund orders (11900): no, date, time, code, business 1088, amount, status. */
        final List<String[]> fundOrders = new ArrayList<>();
        /** Fund auto-invest plans (12082): no, date, company, code, amount, cycle 1398 (1 weekly, 0 monthly), day 1397, end kind 6317, end value, day stopped (12084; "" running). */
        final List<String[]> fundPlans = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        /** Fund company code to its type, for the fund accounts opened (11922). */
        final Map<String, String> fundCompanies = new LinkedHashMap<>();
        /** Agreement types signed electronically (12380). */
        final List<String> signedAgreements = new ArrayList<>();
        /** Electronic contracts ("contract" lines): number 1800, product code 1090, product name 1091, sign date 1056, state 1043. */
        final List<String[]> contracts = new ArrayList<>();
        /** The bound phone ("phone" line); the number a code was texted to, the code, and whether it was checked (22014). */
        String phone = "", codePhone, code;
        boolean codeChecked;
        /** Reserved information (13036), shown at login so the user knows the server is the broker's. */
        String reserved = "";
        /** The last login: yyyyMMdd, HHmmss, caller's address; null before the first. */
        String[] lastLogin;
        /** Password changes (11106): time yyyy-MM-dd HH:mm:ss, result. */
        final List<String[]> passwordChanges = new ArrayList<>();
        /** Prompts ("prompt" lines): id 1868, signing type 1946, frequency 6807, title 1864, buttons, text 1865; confirmed ids (22230). */
        final List<String[]> prompts = new ArrayList<>();
        final List<String> confirmedPrompts = new ArrayList<>();
        /** Archived history ("archive" lines): kind (deal, flow), days before the archive's end, then a deal's code, side, price, quantity or a flow's business, amount, balance. */
        final List<String[]> archive = new ArrayList<>();
        /** Corporate-action declarations (12772): no, code, holder, 6034, 1738, 6035, 6036, time, state. */
        final List<String[]> declarations = new ArrayList<>();
        /** Votes cast (18412), the last per motion counting: vote code, motion 6076, holder, choice 1026, votes 1040, time. */
        final List<String[]> votes = new ArrayList<>();
        /** HK-connect votes (12674): no, code, holder, announcement 6021, motion 6020, for 6017, against 6018, abstain 6019, time. */
        final List<String[]> hkVotes = new ArrayList<>();
        /** New-issue subscriptions made (12508/12512), at most one per issue. */
        final List<Subscription> subscriptions = new ArrayList<>();
        /** Restricted shares ("restricted" lines): code, shares, quota of the period, last day of the period. */
        final List<String[]> restricted = new ArrayList<>();
        /** NEEQ offering declarations (22082): no, date, time, code, business 1027, shareholder account, price, shares. */
        final List<String[]> neeqDeclarations = new ArrayList<>();
        /** New-share robot orders (18004): no, code, holder, shares (0: the most allowed), day 6106, time 6107, placed 1038, state 1043. */
        final List<String[]> robotOrders = new ArrayList<>();
        /** Lots won in earlier days' draws ("won" lines): days before today drawn, code, market, name, issue price, shares,
         *  and for today's draw the first allotment number. */
        final List<String[]> wonLots = new ArrayList<>();
        /** Bank accounts linked for bank-securities transfer (11130): bank code, currency, bank name, branch, password, balance. */
        final List<String[]> banks = new ArrayList<>();
        /** Bank-securities transfers (11122): serial, date, time, bank code, bank name, currency, direction 1193, amount. */
        final List<String[]> transfers = new ArrayList<>();
        /** Margin ("credit" line): credit limit and yearly interest rate; null limit when the account has none. */
        BigDecimal creditLimit, interestRate;
        /** Money owed for credit (financing) buys. */
        BigDecimal financingDebt = BigDecimal.ZERO;
        /** Financing contracts (12026 1026=1), oldest first: order no 1221, date, code, shares, amount lent, amount still owed. */
        final List<String[]> debts = new ArrayList<>();
        /** Short contracts (12026 1026=2), oldest first: order no 1221, date, code, shares, amount the sale made. */
        final List<String[]> shorts = new ArrayList<>();
        /** Contract extensions (18404): contract no, date asked, code, old due date, new due date. */
        final List<String[]> extensions = new ArrayList<>();
        /** Debt movements, oldest first: serial 1042, date, time, contract no, business (融资买入, 偿还融资, 融券卖出, 偿还融券), code, shares, amount. */
        final List<String[]> debtFlows = new ArrayList<>();
        /** Pledge financing credit ("pledge" line; null when none), the part used, and the applications (12748): no, code, product, amount, shares, date, time. */
        BigDecimal pledgeLimit, pledgeUsed = BigDecimal.ZERO;
        final List<String[]> pledgeApplications = new ArrayList<>();
        /** Pledge contracts ("pledgecontract" lines): no, code, product, amount, shares, start date, state (0 open, 1 closed); the credit factor 12758 gave. */
        final List<String[]> pledgeContracts = new ArrayList<>();
        String pledgeFactor = "";
        /** Stock options: whether the account trades them ("optionaccount" line); its positions by contract and side 2286
         * (0 long, 1 short, 2 covered short, key "contract/side"); its orders; underlying shares locked for covered calls. */
        boolean options;
        final Map<String, Position> optionPositions = new LinkedHashMap<>();
        final List<OptionOrder> optionOrders = new ArrayList<>();
        final Map<String, Long> locked = new LinkedHashMap<>();
    }

    /** An option order: code the contract, side "0" buy / "1" sell; business 1026 (1-6, 7 an exercise), position side 2286. */
    static class OptionOrder extends Order {
        String business, direction, date;
        boolean open;
    }

    /** A new issue open for subscription: code, market, name, issue price, most shares one account may ask for. */
    static class Ipo {
        String code, market, name;
        BigDecimal price;
        long max;
        /** Shares (or bonds) a lot, each lot one allotment number: 500 shares, 10 bonds. */
        long lot = 500;
        boolean bond;
    }

    /** One subscription and the allotment numbers it was given (one number a lot). */
    static class Subscription {
        int no;
        Ipo ipo;
        String holder, date;
        long quantity, firstNumber, numbers;
        /** The priority 3204 that 18406 set, empty until then. */
        String priority = "";
    }

    static class Position {
        long quantity, frozen;
        BigDecimal cost;
    }

    static class Order {
        int no;
        String code, side, market, holder, status, time;
        /** A block-trade declaration's business 1026, contact 2325 and phone 1024; null for other orders. */
        String[] block;
        /** The business 1027 lists instead of 买入 / 卖出 (a tender offer's 要约预受 or 要约解除); null for other orders. */
        String business;
        /** A STAR after-hours fixed-price order (22038). */
        boolean afterHours;
        /** A NEEQ transfer order's class 1026 (12526); null for other orders. */
        String transferClass;
        BigDecimal price, dealPrice = BigDecimal.ZERO;
        long quantity, dealt;
    }

    public TradeServer(int port, Reader data) throws IOException {
        this.requestedPort = port;
        load(data);
    }

    /** With the trade-data.txt resource. */
    public TradeServer(int port) throws IOException {
        this(port, new InputStreamReader(TradeServer.class.getResourceAsStream("/trade-data.txt"), StandardCharsets.UTF_8));
    }

    private void load(Reader data) throws IOException {
        BufferedReader in = new BufferedReader(data);
        for (String line; (line = in.readLine()) != null; ) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            switch (f[0]) {
                case "mobile":
                    mobiles.put(f[1], f[2]);
                    break;
                case "account":
                    Account a = new Account();
                    a.id = f[1];
                    a.password = f[2];
                    a.fundPassword = f[2];
                    a.name = f[3];
                    a.cash = new BigDecimal(f[4]);
                    accounts.put(a.id, a);
                    break;
                case "holder":
                    accounts.get(f[1]).holders.add(new String[]{f[2], f[3], f[4]});
                    break;
                case "credit":
                    accounts.get(f[1]).creditLimit = new BigDecimal(f[2]);
                    accounts.get(f[1]).interestRate = new BigDecimal(f[3]);
                    break;
                case "lend":
                    lendable.put(f[1], Long.parseLong(f[2]));
                    break;
                case "collateral":
                    collateral.put(f[1], new String[]{f[2], f.length > 3 ? f[3] : ""});
                    break;
                case "right":
                    rights.add(new String[]{f[1], f[2], f[3]});
                    break;
                case "bank":
                    accounts.get(f[1]).banks.add(new String[]{f[2], f[3], f[4], f.length > 5 ? f[5] : "",
                            f.length > 6 ? f[6] : "", f.length > 7 ? f[7] : "0"});
                    break;
                case "position":
                    Position p = new Position();
                    p.quantity = Long.parseLong(f[3]);
                    p.cost = new BigDecimal(f[4]);
                    accounts.get(f[1]).positions.put(f[2], p);
                    break;
                case "stock":
                    stocks.put(f[1], new String[]{f[3], f[2], f[4], f.length > 5 ? f[5] : f[4]});
                    break;
                case "repo":
                    repos.put(f[1], new String[]{f[2], f[3], f[4]});
                    break;
                case "risk":
                    riskLevels.put(f[1], Integer.valueOf(f[2]));
                    break;
                case "phone":
                    accounts.get(f[1]).phone = f[2];
                    break;
                case "contract":
                    accounts.get(f[1]).contracts.add(new String[]{f[2], f[3], f[4], f[5], "已签署"});
                    break;
                case "question":
                    questions.add(new String[]{f[1], f[2], f[3], f[4]});
                    break;
                case "risklevel":
                    levelNames.add(new String[]{f[1], f[2], f[3]});
                    break;
                case "fund":
                    fundInfo.put(f[1], new String[]{f[2], f[3], f[4], f[5], f[6], f[7]});
                    break;
                case "fundpos":
                    accounts.get(f[1]).funds.add(new String[]{f[2], f[3], f[4], f[5], f[6]});
                    break;
                case "termpos":
                    accounts.get(f[1]).termFunds.add(new String[]{f[2], f[3], f[4], f[5], f[6], f[7]});
                    break;
                case "hkstep":
                    hkSteps.add(new String[]{f[1], f[2], f[3], f[4]});
                    break;
                case "hklot":
                    hkLots.put(f[1], f[2]);
                    break;
                case "hklink":
                    hkLinks.put(f[1], new String[]{f[2], f[3], f[4]});
                    break;
                case "action":
                    actions.add(new String[]{f[1], f[2], f[3], f[4]});
                    break;
                case "dict":
                    dictionary.put(f[1], f[2]);
                    break;
                case "meeting":
                    meetings.put(f[1], new String[]{f[2], f[3], f[4], f[5]});
                    break;
                case "motion":
                    motions.add(new String[]{f[1], f[2], f[3]});
                    break;
                case "hkmotion":
                    hkMotions.add(new String[]{f[1], f[2], f[3], f[4], f[5]});
                    break;
                case "signed":
                    accounts.get(f[1]).signedAgreements.add(f[2]);
                    break;
                case "ipo":
                case "bond":
                    Ipo ipo = new Ipo();
                    ipo.bond = f[0].equals("bond");
                    ipo.lot = ipo.bond ? 10 : 500;
                    ipo.code = f[1];
                    ipo.market = f[2];
                    ipo.name = f[3];
                    ipo.price = new BigDecimal(f[4]);
                    ipo.max = Long.parseLong(f[5]);
                    ipos.put(ipo.code, ipo);
                    break;
                case "won": {
                    // a lot drawn today: its subscription two days before was numbered then, one number a 500-share lot
                    String[] w = Arrays.copyOfRange(f, 2, 9);
                    if ("0".equals(w[0])) {
                        w[6] = String.valueOf(drawnTodayNumber);
                        drawnTodayNumber += Long.parseLong(w[5]) / 500;
                    }
                    accounts.get(f[1]).wonLots.add(w);
                    break;
                }
                case "condition":
                    conditionPage = f[1];
                    break;
                case "robot":
                    robotTerms = line.trim().substring(f[0].length()).trim();
                    break;
                case "esign":
                    signDocuments.add(new String[]{f[2], f[3], f[4], f[5], line.trim().split("\\s+", 7)[6], f[1]});
                    break;
                case "permission":
                    permissions.put(f[1], new String[]{f[2], f[3], f[4], line.trim().split("\\s+", 6)[5]});
                    break;
                case "restricted":
                    accounts.get(f[1]).restricted.add(new String[]{f[2], f[3], f[4], f[5]});
                    break;
                case "eagreement":
                    agreements.add(new String[]{f[1], f[2], f[3]});
                    break;
                case "agreement":
                    agreementTexts.put(f[1], line.trim().split("\\s+", 3)[2]);
                    break;
                case "tender":
                    tenders.put(f[1], new String[]{f[2], f[3], f[4], f[5]});
                    break;
                case "neeqipo":
                    neeqIssues.put(f[1], Arrays.copyOfRange(f, 2, 10));
                    break;
                case "pledge":
                    accounts.get(f[1]).pledgeLimit = new BigDecimal(f[2]);
                    break;
                case "pledgeproduct":
                    pledgeProducts.put(f[1], Arrays.copyOfRange(f, 2, 8));
                    break;
                case "pledgestock":
                    pledgeRates.put(f[1], new BigDecimal(f[2]));
                    break;
                case "pledgecontract":
                    f[7] = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - Long.parseLong(f[7]) * 86400000L));
                    accounts.get(f[1]).pledgeContracts.add(Arrays.copyOfRange(f, 2, 9));
                    if ("0".equals(f[8])) {
                        accounts.get(f[1]).pledgeUsed = accounts.get(f[1]).pledgeUsed.add(new BigDecimal(f[5]));
                    }
                    break;
                case "pledgequestion":
                    pledgeQuestions.add(new String[]{f[1], f[2], f[3]});
                    break;
                case "riskdate":
                    riskDates.put(f[1], f[2]);
                    break;
                case "prompt":
                    accounts.get(f[1]).prompts.add(new String[]{f[2], f[3], f[4], f[5], f[6], line.trim().split("\\s+", 8)[7]});
                    break;
                case "archive":
                    accounts.get(f[1]).archive.add(Arrays.copyOfRange(f, 2, f.length));
                    break;
                case "optionaccount":
                    accounts.get(f[1]).options = true;
                    break;
                case "option":
                    options.put(f[1], Arrays.copyOfRange(f, 2, 10));
                    break;
                default:
                    throw new IOException("bad line: " + line);
            }
        }
    }

    public synchronized int start() throws IOException {
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket s = serverSocket.accept();
                    Thread c = new Thread(() -> serve(s), "trade-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "trade-server");
        t.setDaemon(true);
        t.start();
        return serverSocket.getLocalPort();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
    }

    /** Ends every session, as a server restart or an idle timeout on its side would. */
    public void dropSessions() {
        sessions.clear();
    }

    public static void main(String[] args) throws Exception {
        TradeServer server = new TradeServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("trade server on 127.0.0.1:" + server.start());
        Thread.currentThread().join();
    }

    // ---- connection ----

    private void serve(Socket socket) {
        byte[] key = null;
        try (Socket s = socket) {
            caller.set(s.getInetAddress().getHostAddress());
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] head = new byte[22];
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                int crc = h.getInt();
                int compressed = h.get();
                int type = h.get();
                h.getInt();
                int index = h.getInt();
                h.getInt();
                int length = h.getInt();
                byte[] data = new byte[length];
                in.readFully(data);
                CRC32 c = new CRC32();
                c.update(head, 4, 18);
                c.update(data);
                if ((int) c.getValue() != crc || compressed != 0) {
                    return;
                }
                if (type == 13) {
                    byte[][] result = handshake(data);
                    key = result[1];
                    out.write(frame(13, index, result[0]));
                } else if (type == 12) {
                    if (key == null) {
                        return;
                    }
                    byte[] text = open(data, key);
                    if (text == null) {
                        return;
                    }
                    String reply = handle(new String(text, StandardCharsets.UTF_8));
                    out.write(frame(12, index, seal(reply.getBytes(StandardCharsets.UTF_8), key)));
                } else {
                    String reply = handle(new String(data, StandardCharsets.UTF_8));
                    out.write(frame(type, index, reply.getBytes(StandardCharsets.UTF_8)));
                }
                out.flush();
            }
        } catch (IOException e) {
            // client gone
        }
    }

    /** Returns {reply body, session key or null}. */
    private byte[][] handshake(byte[] body) {
        ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        b.position(24);
        byte[] mobileBytes = new byte[20];
        b.get(mobileBytes);
        byte[] clientRandom = new byte[16];
        b.get(clientRandom);
        String mobile = new String(mobileBytes, StandardCharsets.UTF_8).trim();
        String password = mobiles.get(mobile.replace("\0", ""));
        ByteBuffer reply = ByteBuffer.allocate(37).order(ByteOrder.LITTLE_ENDIAN);
        if (password == null) {
            reply.put((byte) 0);
            return new byte[][]{reply.array(), null};
        }
        byte[] serverKey = new byte[16];
        random.nextBytes(serverKey);
        byte[] sessionKey = md5(concat(serverKey, password.getBytes(StandardCharsets.UTF_8), clientRandom));
        reply.put((byte) 1).put(serverKey).put(aes(Cipher.ENCRYPT_MODE, serverKey, sessionKey)).putInt(random.nextInt(1 << 30));
        return new byte[][]{reply.array(), sessionKey};
    }

    private static byte[] frame(int type, int index, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(22 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0).put((byte) 0).put((byte) type).putInt(0).putInt(index).putInt(data.length).putInt(data.length).put(data);
        CRC32 c = new CRC32();
        c.update(b.array(), 4, 18 + data.length);
        b.putInt(0, (int) c.getValue());
        return b.array();
    }

    private static byte[] open(byte[] data, byte[] key) {
        if (data.length < 32 || data.length % 16 != 0) {
            return null;
        }
        byte[] plain = aes(Cipher.DECRYPT_MODE, data, key);
        if (!Arrays.equals(Arrays.copyOf(plain, 16), md5(Arrays.copyOfRange(plain, 16, plain.length)))) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN);
        b.position(21);
        int length = b.getInt();
        return Arrays.copyOfRange(plain, 29, 29 + length);
    }

    private static byte[] seal(byte[] text, byte[] key) {
        int length = 13 + text.length;
        int padded = (length + 15) / 16 * 16;
        ByteBuffer b = ByteBuffer.allocate(16 + padded).order(ByteOrder.LITTLE_ENDIAN);
        b.position(16);
        b.putInt(0).put((byte) 0).putInt(text.length).putInt(text.length).put(text);
        byte[] all = b.array();
        System.arraycopy(md5(Arrays.copyOfRange(all, 16, all.length)), 0, all, 0, 16);
        return aes(Cipher.ENCRYPT_MODE, all, key);
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    // ---- functions ----

    /** The request's header fields (the request has no rows). */
    static Map<String, String> parse(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text.split("\u0001")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    /** A reply: header (code, result, message) then each table's rows, each row opened by 21000=row count. */
    static class Reply {
        final StringBuilder text = new StringBuilder();

        Reply(String function, int code, String message) {
            text.append("21000=").append(function).append("\u000121008=").append(code).append("\u000121009=").append(message);
        }

        Reply table(List<Map<String, String>> rows) {
            for (Map<String, String> row : rows) {
                text.append("\u000121000=").append(rows.size());
                for (Map.Entry<String, String> e : row.entrySet()) {
                    text.append('\u0001').append(e.getKey()).append('=').append(e.getValue());
                }
            }
            return this;
        }

        Reply row(Map<String, String> row) {
            List<Map<String, String>> one = new ArrayList<>();
            one.add(row);
            return table(one);
        }
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return m;
    }

    synchronized String handle(String text) {
        Map<String, String> req = parse(text);
        // The header's 21000 is the function code; rows of a table request start with 21000 again.
        String fn = parse(text.split("\u000121000=", 2)[0]).getOrDefault("21000", "");
        if ("11100".equals(fn)) {
            return login(req);
        }
        if ("13028".equals(fn)) {
            return sendMobileKey(req);
        }
        if ("13016".equals(fn)) {
            return checkMobileKey(req);
        }
        if ("13118".equals(fn)) {
            return mobileAccountState(req);
        }
        String id = sessions.get(req.getOrDefault("21010", ""));
        Account a = id == null ? null : accounts.get(id);
        if (a == null) {
            return new Reply(fn, -2, "会话已失效，请重新登录").text.toString();
        }
        switch (fn) {
            case "22088":
                return neeqTender(fn, a, req);
            case "11102":
                return stockInfo(fn, a, req);
            case "12670":
                return hkStockInfo(fn, a, req);
            case "22280":
                return repoPosition(fn, a);
            case "12780":
                return corporateActions(fn, a, req);
            case "12674":
                return hkVote(fn, a, req);
            case "12774":
            case "12986":
                return hkVotes(fn, a);
            case "12814":
                return hkMotions(fn, a, req);
            case "12772":
                return declareAction(fn, a, req);
            case "12776":
                return declarations(fn, a, req);
            case "12880":
            case "22264":
                return meetings(fn, a);
            case "12882":
                return motions(fn, a, req);
            case "18412":
                return vote(fn, a, text);
            case "11110":
            case "12124":
                return maxQuantity(fn, a, req);
            case "11116":
            case "12014":
            case "12134":
            case "12230":
            case "12650":
            case "22038":
            case "22166":
            case "12526":
                return order(fn, a, req);
            case "11114":
                return cancel(fn, a, req);
            case "11104":
            case "12132":
                return funds(fn, a, req);
            case "11154":
                return holderAccounts(fn, a);
            case "12678":
                return hkPriceSteps(fn, req);
            case "12656":
            case "12676":
            case "12778":
                return hkLinkList(fn, a, req);
            case "12652":
                req.put("1042", req.getOrDefault("1800", ""));
                return cancel(fn, a, req);
            case "11906":
                return fundHoldings(fn, a, req);
            case "11916":
                return fundInfo(fn, req);
            case "11924":
                return fundCompanyState(fn, a, req);
            case "11900":
                return fundOrder(fn, a, req);
            case "11908":
                return fundOrders(fn, a);
            case "11902":
                return cancelFundOrder(fn, a, req);
            case "22034":
                return fundFilters(fn);
            case "12896":
                return lofOrder(fn, a, req);
            case "12082":
                return addFundPlan(fn, a, req);
            case "12086":
                return fundPlans(fn, a, req);
            case "12084":
                return stopFundPlan(fn, a, req);
            case "11912":
                return fundDeals(fn, a, req);
            case "12374":
                return termHoldings(fn, a);
            case "12410":
                return openRepos(fn, a);
            case "11146":
            case "12130":
            case "12654":
            case "22032":
                return positions(fn, a, req);
            case "11132":
            case "11134":
            case "11140":
            case "12598":
            case "12600":
            case "12622":
            case "12658":
            case "12660":
            case "12138":
            case "12142":
                return orders(fn, a);
            case "11136":
            case "11142":
            case "12662":
            case "12664":
                return history(fn, a, req);
            case "22064":
            case "22066":
                return afterHoursOrders(fn, a, req);
            case "22068":
                req.put("1042", req.getOrDefault("1800", ""));
                return cancel(fn, a, req);
            case "11150":
            case "11152":
            case "11164":
                return statement(fn, a, req);
            case "12024":
                return wonLots(fn, a, req);
            case "11106":
            case "11108":
                return changePassword(fn, a, req);
            case "11922":
                return openFundAccount(fn, a, req);
            case "11926":
                return fundAccounts(fn, a);
            case "11130":
                return bankAccounts(fn, a);
            case "12092":
                return transferable(fn, a);
            case "11122":
                return bankTransfer(fn, a, req);
            case "11126":
                return bankBalance(fn, a, req);
            case "11124":
                return transfers(fn, a, req);
            case "12144":
            case "12146":
                return history(fn, a, req);
            case "12148":
            case "12412":
                return statement(fn, a, req);
            case "12972":
            case "12974":
                return positions(fn, a, req);
            case "12152":
            case "12252":
            case "12254":
                return marginTargets(fn, req);
            case "12154":
                return shortRights(fn, a, req);
            case "12320":
            case "12322":
            case "12324":
                return debtChanges(fn, a, req);
            case "12242":
            case "12352":
                return creditLimit(fn, a);
            case "12026":
            case "12232":
                return creditOrder(fn, a, req);
            case "12126":
                return debts(fn, a);
            case "12028":
                return shorts(fn, a);
            case "12140":
                return openOrders(fn, a);
            case "12136":
                return creditCancel(fn, a, req);
            case "12992":
                return creditAccount(fn, a);
            case "12522":
                return wonLots(fn, a, req);
            case "12952":
                return extendable(fn, a, req);
            case "18404":
                return extend(fn, a, text);
            case "12958":
                return extensions(fn, a, req);
            case "12282":
                return riskLevel(fn, a, req);
            case "12184":
                return questionnaire(fn);
            case "12186":
                return scoreAnswers(fn, a, req);
            case "12332":
                return boardState(fn, a, req);
            case "12334":
                return openBoard(fn, a, req);
            case "12380":
                return signAgreement(fn, a, req);
            case "22152":
                return blockOrder(fn, a, req);
            case "12074":
                return blockDeclarations(fn);
            case "12518":
                return pricedDeclarations(fn, req);
            case "22076":
            case "22124":
                return neeqOfferings(fn, a, req);
            case "22082":
            case "22120":
                return neeqDeclare(fn, a, req);
            case "22078":
            case "22126":
                return neeqDeclarations(fn, a, req);
            case "22096":
                return neeqAllotments(fn, a, req);
            case "22090":
            case "22092":
            case "22094":
                return neeqHistory(fn, a, req);
            case "22026":
                return neeqSecurities(fn, req);
            case "22084":
                return neeqInvestor(fn, a, req);
            case "22086":
                return neeqMarkets(fn, a);
            case "22054":
            case "22106":
                return marginContracts(fn, a);
            case "22244":
            case "22246":
                return contractChanges(fn, a, req);
            case "22052":
            case "22250":
                return borrowOrders(fn, a, req);
            case "22110":
            case "22248":
                return borrowable(fn, a, req);
            case "12376":
                return agreementState(fn, a, req);
            case "12796":
                if ("2".equals(req.getOrDefault("1026", "").trim())) {
                    return newShareSigning(fn, a);
                }
                return new Reply(fn, -1, "不支持的功能号" + fn).text.toString();
            case "12436":
            case "12438":
            case "12440":
                return contracts(fn, a, req);
            case "12344":
                return exchangeFundOrders(fn, a, req);
            case "12348":
                if (req.getOrDefault("1800", "").trim().isEmpty()) {
                    return cancelFundOrder(fn, a, req); // the money-fund menu's 撤单 names its order by 1042 alone, a contract cancel by 1800
                }
            case "12442":
                return cancelContract(fn, a, req);
            case "12364":
                return new Reply(fn, 0, "").row(row("2002", a.phone, "1185", a.id)).text.toString();
            case "22014":
                return phoneCode(fn, a, req);
            case "12366":
                return bindPhone(fn, a, req);
            case "13036":
            case "22112":
                String reserved = req.getOrDefault("22112".equals(fn) ? "1273" : "9007", "").trim();
                if (reserved.isEmpty()) {
                    return new Reply(fn, -1, "预留信息不能为空").text.toString();
                }
                a.reserved = reserved;
                return new Reply(fn, 0, "").row(row("1208", "预留信息设置成功")).text.toString();
            case "22272":
                return passwordChanges(fn, a);
            case "22228":
                return prompts(fn, a);
            case "22230":
                a.confirmedPrompts.add(req.getOrDefault("1868", ""));
                return new Reply(fn, 0, "").row(row("1208", "确认成功")).text.toString();
            case "22296":
            case "22298":
            case "22300":
                return archive(fn, a, req);
            case "12924":
            case "12938":
            case "12926":
                return newIssues(fn, a, req);
            case "12508":
            case "12512":
                return subscribe(fn, a, req);
            case "11148":
            case "12510":
                return allotments(fn, a, req);
            case "22028":
                return subscriptionUnits(fn, req);
            case "18400":
            case "18402":
                return subscribeBatch(fn, a, text);
            case "18406":
                return setPriorities(fn, a, text);
            case "12174":
                return resale(fn, a, req);
            case "12382":
                // the financial agreements (理财协议, 1026 = 0) or the documents of business 1026 listed as "12382/<1026>" (资金台账: 6)
                String business = req.getOrDefault("1026", "").trim(), list = business.matches("0?") ? fn : fn + "/" + business;
                return signDocuments.stream().anyMatch(d -> d[5].equals(list)) ? signDocuments(fn, list, a, req.getOrDefault("1863", "").trim())
                        : new Reply(fn, -1, "不支持的业务类型" + req.get("1026")).text.toString();
            case "12384":
            case "12386":
                return signDocument(fn, a, req);
            case "22036":
                if ("1".equals(req.getOrDefault("1026", "").trim())) {
                    return fundManagers(fn, a, req); // 资金台账's investor statement
                }
                return new Reply(fn, -1, "不支持的功能号" + fn).text.toString();
            case "12474":
                return permissionList(fn);
            case "12476":
                return permissionState(fn, a, req);
            case "12478":
                return signPermission(fn, a, req);
            case "12876":
                return starMarketConditions(fn, a);
            case "22266":
                return reductionQuota(fn, a);
            case "22268":
                return electronicAgreements(fn);
            case "12378":
                return agreementText(fn, req);
            case "12338":
                return tenderOffers(fn, req);
            case "12336":
                return tenderDeclare(fn, a, req);
            case "18416":
            case "18418":
                return subscriptionProgress(fn, a);
            case "12556":
            case "12558":
                return subscriptionQuota(fn, a);
            case "18016":
                return new Reply(fn, 0, "").row(row("1208", robotTerms, "1863", a.signedAgreements.contains("robot") ? "1" : "0")).text.toString();
            case "18018":
                return signRobotTerms(fn, a);
            case "18012":
                return robotIssues(fn, a, req);
            case "18004":
                return robotOrder(fn, a, req);
            case "18006":
                return robotOrders(fn, a, req);
            case "18008":
                return cancelRobotOrder(fn, a, req);
            case "12764":
                return pledgeFlags(fn, a);
            case "12730":
                return pledgeProducts(fn, req);
            case "12732":
                return pledgeTargets(fn, a, req);
            case "12750":
                return pledgeQuota(fn, a, req);
            case "12748":
                return pledgeApply(fn, a, req);
            case "12734":
                return pledgeApplications(fn, a);
            case "12738":
            case "12736":
            case "12742":
            case "12770":
                return pledgeContracts(fn, a, req);
            case "12744":
                return pledgeRepurchase(fn, a, req);
            case "12746":
                return pledgeSupplement(fn, a, req);
            case "12740":
                return pledgeDetails(fn, a);
            case "12728":
                return pledgeCredit(fn, a);
            case "12756":
                return pledgeQuestionnaire(fn);
            case "12758":
                return pledgeCreditFactor(fn, a, req);
            case "18010":
            case "12922":
            case "12908":
                return structuredFund(fn, a, req);
            case "12566":
            case "12568":
            case "12570":
            case "12560":
            case "12584":
            case "12562":
            case "12564":
            case "12582":
            case "12586":
            case "12578":
            case "12580":
            case "12572":
            case "12574":
            case "12576":
            case "12588":
            case "12590":
                return a.options ? options(fn, a, req) : new Reply(fn, -1, "该账号没有期权交易权限").text.toString();
            case "12002":
                // Logout: the session ends; later requests with its token are refused.
                sessions.remove(req.getOrDefault("21010", ""));
                return new Reply(fn, 0, "已退出").text.toString();
            default:
                return new Reply(fn, -1, "不支持的功能号" + fn).text.toString();
        }
    }

    /** 22088: the NEEQ's 要约申报 (1026=0) or 要约解除 (1026=1) of 1040 shares of 1036, as 12336 to the offer on 1036 ("tender" line; no acquirer code is sent). */
    private String neeqTender(String fn, Account a, Map<String, String> req) {
        String[] offer = tenders.get(req.getOrDefault("1036", "").trim());
        if (offer != null) {
            req.put("1821", offer[0]);
        }
        return tenderDeclare(fn, a, req);
    }

    private String login(Map<String, String> req) {
        Account a = accounts.get(req.getOrDefault("1016", ""));
        if (a == null) {
            return new Reply("11100", -1, "账号不存在").text.toString();
        }
        if (!a.password.equals(req.get("1030"))) {
            return new Reply("11100", -1, "交易密码错误").text.toString();
        }
        if ("1".equals(req.get("1552")) && a.creditLimit == null) {
            return new Reply("11100", -1, "该账号没有信用交易权限").text.toString();
        }
        if ("1".equals(req.get("2315")) && !a.options) {
            return new Reply("11100", -1, "该账号没有期权交易权限").text.toString();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a.id);
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Map<String, String> first = row("21010", token, "1016", a.id, "1018", a.name, "1017", a.name,
                "1005", "", "1207", "", "1208", "", "1215", now, "1216", "", "9007", a.reserved, "1331", dictionary.isEmpty() ? "00" : "01",
                "1329", "dict" + dictionary.hashCode(), "1021", "0", "1203", a.phone,
                // a margin account's credit account (itself here), as DelegateLoginManager.parseAccountPair reads 6011;
                // 1831 0: no second password check before an option lock or unlock (StockOptionsSecondVerify);
                // 1350 0: an individual investor (RiskEvaluationNew.accountType: the STAR opening checks all its conditions)
                "6011", a.creditLimit == null ? "" : a.id + "," + a.id + ",0,1,", "1831", "0", "1350", "0",
                "6227", conditionPage.isEmpty() ? "" : conditionPage + "?account=" + a.id + "&serial=" + token);
        if (a.lastLogin != null) {
            first.putAll(row("9005", a.lastLogin[0], "9001", a.lastLogin[1], "9029", a.lastLogin[2]));
        }
        a.lastLogin = new String[]{now.substring(0, 8), now.substring(8), caller.get()};
        String tested = riskDates.get(a.id);
        if (tested != null && ((Integer.parseInt(tested.substring(0, 4)) + 2) + tested.substring(4)).compareTo(now.substring(0, 8)) < 0) {
            first.putAll(row("1292", "您的风险承受能力评估已过期（" + tested + "测评，有效期两年），请重新测评。", "1799", "2"));
        }
        Reply r = new Reply("11100", 0, "").row(first);
        List<Map<String, String>> holders = new ArrayList<>();
        for (String[] h : a.holders) {
            holders.add(row("1021", h[0], "1019", h[1], "1394", h[2]));
        }
        // the dictionary: one row per function, 1326 "code,count,field=title:0,..." (1331 "01" says it follows)
        List<Map<String, String>> dict = new ArrayList<>();
        for (Map.Entry<String, String> e : dictionary.entrySet()) {
            String[] columns = e.getValue().split(",");
            dict.add(row("1326", e.getKey() + "," + columns.length + "," + String.join(":0,", columns) + ":0"));
        }
        return r.table(holders).table(dict).text.toString();
    }

    /** 13028: texts a new communication password (the key the handshake checks) to mobile 2002; the text is kept in smsSent. */
    private String sendMobileKey(Map<String, String> req) {
        String mobile = req.getOrDefault("2002", "");
        if (!mobile.matches("1\\d{10}")) {
            return new Reply("13028", -1, "手机号码无效").text.toString();
        }
        String key = String.format("%06d", random.nextInt(1000000));
        mobiles.put(mobile, key);
        smsSent.put(mobile, "您的手机登录密钥为" + key);
        return new Reply("13028", 0, "").text.toString();
    }

    /** 13016: mobile 2002 with communication password 2007, as the handshake will check it. */
    private String checkMobileKey(Map<String, String> req) {
        String key = mobiles.get(req.getOrDefault("2002", ""));
        if (key == null || !key.equals(req.get("2007"))) {
            return new Reply("13016", -1, "通信密码错误").text.toString();
        }
        return new Reply("13016", 0, "").text.toString();
    }

    /**
     * 13118, asked by the login screen before the login (mobile 2002): the mobile's account opening. The accounts of the
     * stand-in's mobiles are open, so 9030 is -1 (no opening to go on with) and no customer number is given.
     */
    private String mobileAccountState(Map<String, String> req) {
        if (!mobiles.containsKey(req.getOrDefault("2002", ""))) {
            return new Reply("13118", -1, "手机号码未验证").text.toString();
        }
        return new Reply("13118", 0, "").row(row("9030", "-1")).text.toString();
    }

    /** The last text message sent to a mobile (13028), or null. */
    public String smsSentTo(String mobile) {
        return smsSent.get(mobile);
    }

    /** Opens a fund account at company 1115 (type 1944); opening one twice is refused. */
    private String openFundAccount(String fn, Account a, Map<String, String> req) {
        String company = req.getOrDefault("1115", "").trim();
        if (company.isEmpty()) {
            return new Reply(fn, -1, "基金公司代码不能为空").text.toString();
        }
        if (a.fundCompanies.containsKey(company)) {
            return new Reply(fn, -1, "该基金公司账户已开立").text.toString();
        }
        a.fundCompanies.put(company, req.getOrDefault("1944", ""));
        return new Reply(fn, 0, "").row(row("1115", company, "1208", "开户申请已受理")).text.toString();
    }

    /** The fund accounts opened so far: company code 1115, type 1944, account 1016. */
    private String fundAccounts(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String> e : a.fundCompanies.entrySet()) {
            rows.add(row("1115", e.getKey(), "1944", e.getValue(), "1016", a.id));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** The account's linked banks: 1017 fund account, 1186 bank code, 1028 currency, 1187 name, 1415 branch. */
    private String bankAccounts(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] b : a.banks) {
            rows.add(row("1017", a.id, "1186", b[0], "1028", b[1], "1187", b[2], "1415", b[3], "1079", ""));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** What each linked bank can take from the account (12092): 1079 the free cash for the RMB banks, none for the others. */
    private String transferable(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] b : a.banks) {
            rows.add(row("1186", b[0], "1017", a.id, "1028", b[1], "1079", "0".equals(b[1]) ? money(freeCash(a)) : "0.00"));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** The linked bank of 1186 and currency 1028 whose password 1189 is right; null when none is. */
    private String[] bank(Account a, Map<String, String> req) {
        for (String[] b : a.banks) {
            if (b[0].equals(req.getOrDefault("1186", "").trim()) && b[1].equals(req.getOrDefault("1028", "0").trim())
                    && b[4].equals(req.getOrDefault("1189", ""))) {
                return b;
            }
        }
        return null;
    }

    /** Bank-securities transfer (11122): 1193 0 moves 1192 from the bank into the cash, 1 back; listed by 11124. */
    private String bankTransfer(String fn, Account a, Map<String, String> req) {
        String[] b = bank(a, req);
        if (b == null) {
            return new Reply(fn, -1, "银行密码错误").text.toString();
        }
        String fundPwd = req.getOrDefault("1031", "");
        if (!fundPwd.isEmpty() && !fundPwd.equals(a.fundPassword)) {
            return new Reply(fn, -1, "资金密码错误").text.toString();
        }
        BigDecimal amount = decimal(req.get("1192"));
        boolean out = "1".equals(req.getOrDefault("1193", "0").trim());
        BigDecimal bankBalance = new BigDecimal(b[5]);
        if (amount.signum() <= 0 || amount.compareTo(out ? freeCash(a) : bankBalance) > 0) {
            return new Reply(fn, -1, out ? "可取资金不足" : "银行余额不足").text.toString();
        }
        b[5] = money(out ? bankBalance.add(amount) : bankBalance.subtract(amount));
        a.cash = out ? a.cash.subtract(amount) : a.cash.add(amount);
        String no = String.valueOf(nextOrderNo++);
        Date now = new Date();
        a.transfers.add(new String[]{no, new SimpleDateFormat("yyyyMMdd").format(now), new SimpleDateFormat("HHmmss").format(now),
                b[0], b[2], b[1], out ? "1" : "0", money(amount)});
        return new Reply(fn, 0, "").row(row("1208", "转账成功，流水号" + no, "1195", no)).text.toString();
    }

    /** The bank balance (11126, 1194) of the bank asked for, with its password. */
    private String bankBalance(String fn, Account a, Map<String, String> req) {
        String[] b = bank(a, req);
        if (b == null) {
            return new Reply(fn, -1, "银行密码错误").text.toString();
        }
        return new Reply(fn, 0, "").row(row("1186", b[0], "1187", b[2], "1028", b[1], "1194", b[5])).text.toString();
    }

    /** The transfers made in 1022-1023 (11124, all when blank): serial 1195, date 1022, time 1045, bank 1186/1187, currency 1028, direction 1193, amount 1192. */
    private String transfers(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] t : a.transfers) {
            if (!inRange(t[1], req)) {
                continue;
            }
            rows.add(row("1195", t[0], "1022", t[1], "1045", t[2], "1186", t[3], "1187", t[4], "1028", t[5],
                    "1193", t[6], "1196", "0".equals(t[6]) ? "银行转证券" : "证券转银行", "1192", t[7], "1043", "成功"));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * Credit trade (12026; 12232 with a price type 1213) by 1026: 1 a financing buy, paid by a loan within the credit
     * left, each deal a financing contract; 3 a sell whose proceeds repay the contracts oldest first; 4 a buy whose shares
     * return the short contracts of the stock oldest first; 5 a repayment of 1041 from the free cash; 6 a return of shares
     * held. An open financing buy is lent its amount at once (undone with the loan's contract and flow if the order is cancelled).
     */
    private String creditOrder(String fn, Account a, Map<String, String> req) {
        String kind = req.getOrDefault("1026", "").trim();
        if (a.creditLimit == null) {
            return new Reply(fn, -1, "该账号没有信用交易权限").text.toString();
        }
        if ("5".equals(kind)) {
            BigDecimal amount = decimal(req.get("1041"));
            if (amount.signum() <= 0 || amount.compareTo(freeCash(a)) > 0) {
                return new Reply(fn, -1, "还款金额无效或可用资金不足").text.toString();
            }
            return new Reply(fn, 0, "").row(row("1208", "已还款" + money(repay(a, amount)))).text.toString();
        }
        if ("2".equals(kind)) {
            return shortSale(fn, a, req);
        }
        if ("6".equals(kind)) {
            return returnHeld(fn, a, req);
        }
        if (!"1".equals(kind) && !"3".equals(kind) && !"4".equals(kind)) {
            return new Reply(fn, -1, "不支持的信用业务类别" + kind).text.toString();
        }
        if ("4".equals(kind) && owedShares(a, req.getOrDefault("1036", "").trim()) == 0) {
            return new Reply(fn, -1, "该证券没有未了结的融券负债").text.toString();
        }
        Map<String, String> plain = new LinkedHashMap<>(req);
        plain.put("1026", "3".equals(kind) ? "1" : "0");
        BigDecimal loan = BigDecimal.ZERO;
        String[] s = stocks.get(req.getOrDefault("1036", ""));
        if ("1".equals(kind) && s != null) {
            BigDecimal price = decimal(req.get("1041")).signum() > 0 || req.getOrDefault("1213", "").isEmpty() ? decimal(req.get("1041")) : new BigDecimal(s[2]);
            loan = price.multiply(BigDecimal.valueOf(parseLong(req.get("1040"), 0)));
            if (loan.compareTo(creditLeft(a)) > 0) {
                return new Reply(fn, -1, "可融资金额不足").text.toString();
            }
            a.cash = a.cash.add(loan);
        }
        int count = a.orders.size();
        String reply = order(fn, a, plain);
        if (a.orders.size() == count) {
            a.cash = a.cash.subtract(loan);
            return reply;
        }
        Order o = a.orders.get(count);
        BigDecimal dealt = o.dealPrice.multiply(BigDecimal.valueOf(o.dealt));
        if ("1".equals(kind)) {
            BigDecimal owed = "已成交".equals(o.status) ? dealt : loan;
            a.cash = a.cash.subtract(loan.subtract(owed));
            a.financingDebt = a.financingDebt.add(owed);
            a.debts.add(new String[]{String.valueOf(o.no), new SimpleDateFormat("yyyyMMdd").format(new Date()), o.code,
                    String.valueOf(o.quantity), money(owed), money(owed), afterTerm(new Date())});
            debtFlow(a, o.no, String.valueOf(o.no), "融资买入", o.code, String.valueOf(o.quantity), owed);
        } else if ("4".equals(kind)) {
            long back = returnShares(a, o.code, o.dealt);
            if (back > 0) a.positions.get(o.code).quantity -= back;
        } else {
            repay(a, dealt);
        }
        return reply;
    }

    /** A return of shares held (12026 1026=6, 现券还券): at most those free and those the short contracts of the stock owe. */
    private String returnHeld(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "").trim();
        long qty = parseLong(req.get("1040"), 0);
        if (qty <= 0 || qty > Math.min(available(a, code), owedShares(a, code))) {
            return new Reply(fn, -1, "还券数量无效，最大可还" + Math.min(available(a, code), owedShares(a, code)) + "股").text.toString();
        }
        Order o = newOrder(a, req, code, true, BigDecimal.ZERO, qty);
        o.business = "现券还券";
        o.status = "已成交";
        o.dealt = qty;
        a.positions.get(code).quantity -= returnShares(a, code, qty);
        return new Reply(fn, 0, "").row(row("1042", String.valueOf(o.no))).text.toString();
    }

    /** The shares of code the short contracts still owe. */
    private long owedShares(Account a, String code) {
        long owed = 0;
        for (String[] c : a.shorts) {
            if (c[2].equals(code)) owed += Long.parseLong(c[3]);
        }
        return owed;
    }

    /**
     * Returns up to qty shares of code to its short contracts, oldest first: each loses their share of its amount, whose
     * frozen proceeds are freed, and the shares go back to the pool lent. Returns the shares returned.
     */
    private long returnShares(Account a, String code, long qty) {
        long left = qty;
        for (String[] c : a.shorts) {
            long owed = Long.parseLong(c[3]);
            if (!c[2].equals(code) || left == 0) continue;
            long part = Math.min(left, owed);
            BigDecimal amount = new BigDecimal(c[4]), freed = amount.multiply(BigDecimal.valueOf(part)).divide(BigDecimal.valueOf(owed), 2, RoundingMode.HALF_UP);
            c[3] = String.valueOf(owed - part);
            c[4] = money(amount.subtract(freed));
            debtFlow(a, nextOrderNo++, c[0], "偿还融券", code, String.valueOf(part), freed);
            a.frozenCash = a.frozenCash.subtract(freed);
            left -= part;
        }
        a.shorts.removeIf(c -> "0".equals(c[3]));
        lendable.merge(code, qty - left, Long::sum);
        return qty - left;
    }

    /**
     * A short sale (12026 1026=2) of shares a "lend" line lends, at most shortable: sold at once when the price 1041 is at
     * most the last price (else open until cancelled, its shares kept from the pool), the proceeds frozen for buying the
     * shares back, and the deal a short contract.
     */
    private String shortSale(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "").trim();
        BigDecimal price = decimal(req.get("1041"));
        long qty = parseLong(req.get("1040"), 0);
        String why = !lendable.containsKey(code) ? "该证券不是融券标的" : qty <= 0 || price.signum() <= 0 ? "委托价格或数量无效"
                : qty > shortable(a, code, price) ? "可融券数量不足" : null;
        if (why != null) {
            return new Reply(fn, -1, why).text.toString();
        }
        lendable.put(code, lendable.get(code) - qty);
        Order o = newOrder(a, req, code, true, price, qty);
        o.business = "融券卖出";
        o.status = "未成交";
        BigDecimal last = new BigDecimal(stocks.get(code)[2]);
        if (price.compareTo(last) <= 0) {
            BigDecimal amount = last.multiply(BigDecimal.valueOf(qty));
            o.dealt = qty;
            o.dealPrice = last;
            o.status = "已成交";
            a.cash = a.cash.add(amount);
            a.frozenCash = a.frozenCash.add(amount);
            a.shorts.add(new String[]{String.valueOf(o.no), new SimpleDateFormat("yyyyMMdd").format(new Date()), code, String.valueOf(qty), money(amount)});
            debtFlow(a, o.no, String.valueOf(o.no), "融券卖出", code, String.valueOf(qty), amount);
        }
        return new Reply(fn, 0, "委托已提交，合同号：" + o.no).row(row("1042", String.valueOf(o.no))).text.toString();
    }

    /** The most shares of code a short sale at price (the last price when none) may borrow: those left to lend, within the credit left, in 100s. */
    private long shortable(Account a, String code, BigDecimal price) {
        if (!lendable.containsKey(code) || a.creditLimit == null) {
            return 0;
        }
        BigDecimal at = price.signum() > 0 ? price : new BigDecimal(stocks.get(code)[2]);
        return Math.min(lendable.get(code), creditLeft(a).max(BigDecimal.ZERO).divide(at, 0, RoundingMode.DOWN).longValue() / 100 * 100);
    }

    /** The credit limit less the financing owed and the short contracts' amounts. */
    private BigDecimal creditLeft(Account a) {
        BigDecimal used = a.financingDebt;
        for (String[] c : a.shorts) {
            used = used.add(new BigDecimal(c[4]));
        }
        return a.creditLimit.subtract(used);
    }

    /** The short contracts still owed (12028, 未了结融券负债): 1221 contract, 1022 date, 1036/1037 stock, 1040 shares, 1836 amount. */
    private String shorts(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] c : a.shorts) {
            rows.add(row("1221", c[0], "1022", c[1], "1036", c[2], "1037", stocks.get(c[2])[0], "1040", c[3], "1836", c[4], "1028", "0"));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** A margin account's open orders (12140, 融资融券 → 撤单), as 11132 lists them. */
    private String openOrders(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Order o : a.orders) {
            if ("未成交".equals(o.status)) rows.add(orderRow(o));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** Cancels a margin account's open order (12136, a row of 12140's list) by its number 1042 as 11114 does; 1208 the answer the list's dialog shows. */
    private String creditCancel(String fn, Account a, Map<String, String> req) {
        String reply = cancel(fn, a, req);
        return reply.startsWith("21000=" + fn + "\u000121008=0") ? reply + "\u00011208=撤单已受理，委托编号" + req.get("1042").trim() : reply;
    }

    /** The credit account of the account logged in (12992, 1208; no row when it has none): a margin account's is itself, as the login's 6011 names it. */
    private String creditAccount(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (a.creditLimit != null) rows.add(row("1208", a.id));
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** Repays the financing contracts oldest first from the cash, up to amount and what is owed; returns the amount repaid. */
    private BigDecimal repay(Account a, BigDecimal amount) {
        BigDecimal paid = amount.min(a.financingDebt), left = paid;
        a.cash = a.cash.subtract(paid);
        a.financingDebt = a.financingDebt.subtract(paid);
        for (String[] d : a.debts) {
            BigDecimal part = left.min(new BigDecimal(d[5]));
            d[5] = money(new BigDecimal(d[5]).subtract(part));
            if (part.signum() > 0) debtFlow(a, nextOrderNo++, d[0], "偿还融资", d[2], "", part);
            left = left.subtract(part);
        }
        a.debts.removeIf(d -> new BigDecimal(d[5]).signum() == 0);
        return paid;
    }

    /** The day a financing contract (or its extension) opened on that day falls due: 182 days later, yyyyMMdd. */
    private static String afterTerm(Date from) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(from.getTime() + 182L * 24 * 3600 * 1000));
    }

    private static boolean inRange(String date, Map<String, String> req) {
        String from = req.getOrDefault("1022", "").trim(), to = req.getOrDefault("1023", "").trim();
        return (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
    }

    /** Financing contracts still owed that fall due in 1022-1023 (12952): 1800/1911 contract, 1621 due date. */
    private String extendable(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] d : a.debts) {
            if (inRange(d[6], req)) {
                rows.add(row("1800", d[0], "1911", d[0], "1036", d[2], "1037", stocks.get(d[2])[0], "1022", d[1], "1621", d[6],
                        "1836", d[4], "1730", d[5]));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** Extends each request row's contract (1800) by 182 days from its due date; 6146 1 done, 0 with the reason in 6147. */
    private String extend(String fn, Account a, String text) {
        String[] parts = text.split("\u000121000=");
        List<Map<String, String>> rows = new ArrayList<>();
        int done = 0;
        for (int i = 1; i < parts.length; i++) {
            String no = parse("21000=" + parts[i]).getOrDefault("1800", "").trim();
            String[] debt = null;
            for (String[] d : a.debts) {
                if (d[0].equals(no)) debt = d;
            }
            if (debt == null) {
                rows.add(row("1800", no, "6146", "0", "6147", "合约" + no + "不存在或已了结"));
                continue;
            }
            String due = debt[6];
            try {
                debt[6] = afterTerm(new SimpleDateFormat("yyyyMMdd").parse(due));
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            a.extensions.add(new String[]{no, new SimpleDateFormat("yyyyMMdd").format(new Date()), debt[2], due, debt[6]});
            done++;
            rows.add(row("1800", no, "6146", "1", "6147", debt[6]));
        }
        if (!rows.isEmpty()) rows.get(0).put("1273", "展期申请已受理" + done + "笔");
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** The extensions asked for in 1022-1023 (12958): 1800 contract, 1022 date asked, 1621 old and 1598 new due date. */
    private String extensions(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] e : a.extensions) {
            if (inRange(e[1], req)) {
                rows.add(row("1800", e[0], "1022", e[1], "1036", e[2], "1037", stocks.get(e[2])[0], "1621", e[3], "1598", e[4], "1043", "已展期"));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** The financing contracts still owed (12126): 1221 contract, 1022 date, 1036/1037 stock, 1040 shares, 1836 lent, 1730 owed. */
    private String debts(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] d : a.debts) {
            rows.add(row("1221", d[0], "1022", d[1], "1036", d[2], "1037", stocks.get(d[2])[0], "1040", d[3], "1836", d[4], "1730", d[5], "1028", "0"));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * Credit limit (12352) of a margin account, one limit for financing and short sales: 1705 (1475, 1485) the limit,
     * 1533 used (1836 and 1730 by financing owed, 1835 and 1652 by the short contracts' amounts), 1532 (1776, 1781) what is left;
     * 12242 (合同查询) the same, the credit contract being the account's (1016) at its yearly interest rate 1683 (%).
     */
    private String creditLimit(String fn, Account a) {
        if (a.creditLimit == null) {
            return new Reply(fn, -1, "该账号没有信用交易权限").text.toString();
        }
        BigDecimal shorted = BigDecimal.ZERO;
        for (String[] c : a.shorts) {
            shorted = shorted.add(new BigDecimal(c[4]));
        }
        String used = money(a.financingDebt), lent = money(shorted), left = money(creditLeft(a)), limit = money(a.creditLimit);
        return new Reply(fn, 0, "").row(row("1730", used, "1652", lent, "1776", left, "1781", left, "1475", limit,
                "1485", limit, "1836", used, "1835", lent, "1532", left, "1705", limit, "1533", money(a.financingDebt.add(shorted)), "1028", "0",
                "1016", a.id, "1683", a.interestRate.movePointRight(2).stripTrailingZeros().toPlainString()))
                .text.toString();
    }

    /**
     * Risk level (12282): 1580 tested, 1336 the level; with a product code 1036, 1208 the prompt
     * when the product's level (an unlisted code counts as the highest, 5) is above the account's.
     */
    private String riskLevel(String fn, Account a, Map<String, String> req) {
        Integer mine = riskLevels.get(a.id);
        Map<String, String> row = row("1580", mine == null ? "0" : "1", "1336", mine == null ? "" : String.valueOf(mine));
        if (mine != null) {
            row.put("1322", levelName(mine));
        }
        String tested = riskDates.get(a.id);
        if (tested != null) {
            // a questionnaire holds for two years
            row.put("1351", tested);
            row.put("1337", (Integer.parseInt(tested.substring(0, 4)) + 2) + tested.substring(4));
        }
        String code = req.getOrDefault("1036", "").trim();
        if (!code.isEmpty()) {
            int product = riskLevels.getOrDefault(code, 5);
            if (mine == null) {
                row.put("1208", "未查询到风险等级，您可能还未测评，请进行测评。");
            } else if (product > mine) {
                String name = stocks.containsKey(code) ? stocks.get(code)[0] : code;
                row.put("1208", name + "的风险等级(R" + product + ")高于您的风险承受能力等级(C" + mine + ")，不适合您购买。");
            }
        }
        return new Reply(fn, 0, "").row(row).text.toString();
    }

    private String levelName(int level) {
        for (String[] l : levelNames) {
            if (l[1].equals(String.valueOf(level))) {
                return l[2];
            }
        }
        return "C" + level;
    }

    /** The questionnaire (12184): a row a question, answers in 1361.. and their count in 1381. */
    private String questionnaire(String fn) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] q : questions) {
            String[] answers = q[3].split("\\|");
            Map<String, String> row = row("1673", q[0], "1672", q[1], "1360", q[2], "1381", String.valueOf(answers.length));
            for (int i = 0; i < answers.length; i++) {
                row.put(String.valueOf(1361 + i), answers[i]);
            }
            rows.add(row);
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * Scores the answers 1333 ("1,;2,3,;": a question's picks joined by ',', each question ended by ';'):
     * each question scores its highest pick; the level is that of the highest "risklevel" line the sum reaches.
     */
    private String scoreAnswers(String fn, Account a, Map<String, String> req) {
        String[] picks = req.getOrDefault("1333", "").split(";");
        if (picks.length != questions.size()) {
            return new Reply(fn, -1, "请完成全部" + questions.size() + "道题目").text.toString();
        }
        int score = 0;
        for (int i = 0; i < picks.length; i++) {
            int best = 0;
            for (String pick : picks[i].split(",")) {
                best = pick.trim().matches("\\d+") ? Math.max(best, Integer.parseInt(pick.trim())) : best;
            }
            if (best < 1 || best > questions.get(i)[3].split("\\|").length) {
                return new Reply(fn, -1, "第" + questions.get(i)[0] + "题答案无效").text.toString();
            }
            score += best;
        }
        int level = 0;
        for (String[] l : levelNames) {
            if (score >= Integer.parseInt(l[0])) {
                level = Math.max(level, Integer.parseInt(l[1]));
            }
        }
        riskLevels.put(a.id, level);
        riskDates.put(a.id, new SimpleDateFormat("yyyyMMdd").format(new Date()));
        return new Reply(fn, 0, "").row(row("1336", String.valueOf(level), "1322", levelName(level), "1393", String.valueOf(score)))
                .text.toString();
    }

    /** Contracts from offset 1206, at most 1277: all (12436), signed from 1022 to 1023 (12438), still signed (12440). */
    private String contracts(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] c : a.contracts) {
            boolean in = fn.equals("12436") || fn.equals("12440") && c[4].equals("已签署")
                    || fn.equals("12438") && c[3].compareTo(req.getOrDefault("1022", "")) >= 0 && c[3].compareTo(req.getOrDefault("1023", "")) <= 0;
            if (in) {
                rows.add(row("1800", c[0], "1042", c[0], "1090", c[1], "1091", c[2], "1056", c[3], "1043", c[4]));
            }
        }
        int from = Math.min(rows.size(), Math.max(0, parseInt(req.get("1206"), 0)));
        int count = parseInt(req.get("1277"), rows.size());
        return new Reply(fn, 0, "").table(rows.subList(from, Math.min(rows.size(), from + Math.max(0, count)))).text.toString();
    }

    /** Records a debt movement of a margin account (debtFlows), numbered serial among the orders. */
    private static void debtFlow(Account a, int serial, String contract, String business, String code, String shares, BigDecimal amount) {
        Date now = new Date();
        a.debtFlows.add(new String[]{String.valueOf(serial), new SimpleDateFormat("yyyyMMdd").format(now), new SimpleDateFormat("HHmmss").format(now),
                contract, business, code, shares, money(amount)});
    }

    /**
     * A margin account's debt movements in 1022-1023: 12320 (负债变动流水) each (1045 date, 1221 contract, 1083 business, 1040 shares,
     * 1192 amount); 12322 (已了结融资负债) and 12324 (已了结融券负债) the financing or short contracts no longer owed whose last
     * movement (1023, the day closed) is in the range, with 1022 the day opened, 1040 the shares and 1836 the amount at opening.
     */
    private String debtChanges(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] f : a.debtFlows) {
            if ("12320".equals(fn)) {
                if (inRange(f[1], req)) {
                    rows.add(row("1045", f[1], "1046", f[2], "1221", f[3], "1083", f[4], "1036", f[5], "1037", stocks.get(f[5])[0], "1040", f[6], "1192", f[7]));
                }
                continue;
            }
            boolean financing = "12322".equals(fn);
            if (!f[4].equals(financing ? "融资买入" : "融券卖出") || (financing ? a.debts : a.shorts).stream().anyMatch(d -> d[0].equals(f[3]))) {
                continue;
            }
            String closed = f[1];
            for (String[] g : a.debtFlows) {
                if (g[3].equals(f[3])) closed = g[1];
            }
            if (inRange(closed, req)) {
                rows.add(row("1221", f[3], "1022", f[1], "1036", f[5], "1037", stocks.get(f[5])[0], "1040", f[6], "1836", f[7], "1023", closed));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * Margin targets, only the code 1036 when it is given, with their name and last price 1181: 12152 (担保品证券查询) the
     * collateral securities ("collateral" lines) and their discount rate 6284; 12252 (可融资标的) those of them with a financing
     * margin ratio 6285; 12254 (可融券标的) the securities lent for short sales ("lend" lines) and the shares left to lend 1061.
     */
    private String marginTargets(String fn, Map<String, String> req) {
        String only = req.getOrDefault("1036", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (String code : "12254".equals(fn) ? lendable.keySet() : collateral.keySet()) {
            String[] c = collateral.getOrDefault(code, new String[]{"", ""}), s = stocks.get(code);
            if ((only.isEmpty() || only.equals(code)) && !("12252".equals(fn) && c[1].isEmpty())) {
                rows.add(row("1036", code, "1037", s[0], "1181", s[2], "6284", c[0], "6285", c[1], "1061", String.valueOf(lendable.getOrDefault(code, 0L))));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * 融券权益查询 (12154), only the code 1036 when it is given: each short contract still owed of a security with a cash dividend
     * ("right" lines) to come, the dividend its shares owe the lender: 1221 contract, 1040 shares, 1041 yuan a share, 1192 amount,
     * 1022 the record date.
     */
    private String shortRights(String fn, Account a, Map<String, String> req) {
        String only = req.getOrDefault("1036", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] r : rights) {
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + Long.parseLong(r[2]) * 24 * 3600 * 1000));
            for (String[] c : a.shorts) {
                if (c[2].equals(r[0]) && (only.isEmpty() || only.equals(r[0]))) {
                    rows.add(row("1221", c[0], "1036", c[2], "1037", stocks.get(c[2])[0], "1027", "现金红利", "1040", c[3], "1041", r[1],
                            "1192", money(new BigDecimal(r[1]).multiply(new BigDecimal(c[3]))), "1022", date));
                }
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    private static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static long parseLong(String text, long otherwise) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** Cancels the signed contract 1800; 1208 says it was cancelled. */
    private String cancelContract(String fn, Account a, Map<String, String> req) {
        String no = req.getOrDefault("1800", "").trim();
        for (String[] c : a.contracts) {
            if (c[0].equals(no)) {
                if (!c[4].equals("已签署")) {
                    return new Reply(fn, -1, "该合同已" + c[4].substring(1)).text.toString();
                }
                c[4] = "已撤销";
                return new Reply(fn, 0, "").row(row("1800", no, "1208", "电子合同" + no + "（" + c[2] + "）撤销成功")).text.toString();
            }
        }
        return new Reply(fn, -1, "合同" + no + "不存在").text.toString();
    }

    /** 22014: 1026=1 texts a six-digit code to the new number 1800; 1026=2 checks the code 6225 against it. */
    private String phoneCode(String fn, Account a, Map<String, String> req) {
        String phone = req.getOrDefault("1800", "").trim();
        if (!phone.matches("1\\d{10}")) {
            return new Reply(fn, -1, "手机号码无效").text.toString();
        }
        if ("1".equals(req.get("1026"))) {
            a.codePhone = phone;
            a.code = String.format("%06d", random.nextInt(1000000));
            a.codeChecked = false;
            smsSent.put(phone, "您的验证码为" + a.code);
            return new Reply(fn, 0, "").row(row("1208", "验证码已发送至" + phone)).text.toString();
        }
        if (!phone.equals(a.codePhone) || a.code == null || !a.code.equals(req.getOrDefault("6225", "").trim())) {
            return new Reply(fn, -1, "验证码错误").text.toString();
        }
        a.codeChecked = true;
        return new Reply(fn, 0, "").text.toString();
    }

    /** 12366: binds the number 2002 once its code was checked (22014); the code is used up. */
    private String bindPhone(String fn, Account a, Map<String, String> req) {
        String phone = req.getOrDefault("2002", "").trim();
        if (!a.codeChecked || !phone.equals(a.codePhone)) {
            return new Reply(fn, -1, "请先验证新手机号").text.toString();
        }
        a.phone = phone;
        a.code = null;
        a.codeChecked = false;
        return new Reply(fn, 0, "").row(row("1208", "手机号修改成功：" + phone)).text.toString();
    }

    private static String boardName(String protocol) {
        return "1".equals(protocol) ? "风险警示板" : "退市整理板";
    }

    /**
     * Board agreement state (12332) of protocol 1820 (1 risk warning, 0 delisting) on market 1021:
     * 1819 = 1 (accounts to choose), 1021 the market, 1208 which of its shareholder accounts have it.
     */
    private String boardState(String fn, Account a, Map<String, String> req) {
        String protocol = req.getOrDefault("1820", "").trim();
        String market = req.getOrDefault("1021", "").trim();
        StringBuilder opened = new StringBuilder(), closed = new StringBuilder();
        for (String[] h : a.holders) {
            if (h[0].equals(market)) {
                StringBuilder to = a.signedAgreements.contains("board" + protocol + "," + h[0] + "," + h[1]) ? opened : closed;
                to.append(to.length() == 0 ? "" : "、").append(h[1]);
            }
        }
        if (opened.length() == 0 && closed.length() == 0) {
            return new Reply(fn, -1, "该市场无股东账号").text.toString();
        }
        String text = "请阅读并签署《" + boardName(protocol) + "风险揭示书》。" + (opened.length() > 0 ? "已开通：" + opened + "。" : "")
                + (closed.length() > 0 ? "未开通：" + closed + "。" : "");
        return new Reply(fn, 0, "").row(row("1208", text, "1819", "1", "1021", market)).text.toString();
    }

    /** Opens board protocol 1820 (12334, 1026 = 0) for the shareholder accounts 1019 of markets 1021 (comma lists). */
    private String openBoard(String fn, Account a, Map<String, String> req) {
        String protocol = req.getOrDefault("1820", "").trim();
        String[] markets = req.getOrDefault("1021", "").split(",");
        String[] holders = req.getOrDefault("1019", "").split(",");
        StringBuilder done = new StringBuilder();
        for (int i = 0; i < holders.length && i < markets.length; i++) {
            if (!holderOf(a, markets[i].trim()).equals(holders[i].trim()) || holders[i].trim().isEmpty()) {
                return new Reply(fn, -1, "股东账号" + holders[i] + "不属于本账户").text.toString();
            }
            String key = "board" + protocol + "," + markets[i].trim() + "," + holders[i].trim();
            if (!a.signedAgreements.contains(key)) {
                a.signedAgreements.add(key);
            }
            done.append(done.length() == 0 ? "" : "、").append(holders[i].trim());
        }
        if (done.length() == 0) {
            return new Reply(fn, -1, "请选择股东账号").text.toString();
        }
        return new Reply(fn, 0, "").row(row("1208", boardName(protocol) + "权限开通成功：" + done)).text.toString();
    }

    /** Records the electronic signature of agreement type 1864; 1208 is the acknowledgement. */
    private String signAgreement(String fn, Account a, Map<String, String> req) {
        String type = req.getOrDefault("1864", "").trim();
        // Signed per shareholder account when one is given (1021 market, 1019 code; several joined by commas).
        String market = req.getOrDefault("1021", "").trim();
        String[] markets = market.split(","), codes = req.getOrDefault("1019", "").trim().split(",");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < markets.length; i++) {
            keys.add(market.isEmpty() ? type : type + "," + markets[i] + "," + (i < codes.length ? codes[i] : ""));
        }
        // 1026 = 1 cancels the permission; 0 (or none) signs it.
        if ("1".equals(req.getOrDefault("1026", "").trim())) {
            a.signedAgreements.removeAll(keys);
            return new Reply(fn, 0, "").row(row("1864", type, "1208", "权限注销成功")).text.toString();
        }
        for (String key : keys) {
            if (!a.signedAgreements.contains(key)) {
                a.signedAgreements.add(key);
            }
        }
        return new Reply(fn, 0, "").row(row("1864", type, "1208", "协议签署成功")).text.toString();
    }

    /**
     * Permission state of agreement type 1026 (12376): one record whose 1326 lists every
     * shareholder account as "market,code,flag" joined by '|', flag 1 when signed there (12380);
     * 1864 is the type to sign with, 1867 the agreement documents (name, code, status, url, split
     * by char 2).
     */
    private String agreementState(String fn, Account a, Map<String, String> req) {
        String type = req.getOrDefault("1026", "").trim();
        if (type.isEmpty()) {
            return signDocuments(fn, fn, a, "");
        }
        StringBuilder holders = new StringBuilder();
        for (String[] h : a.holders) {
            boolean signed = a.signedAgreements.contains(type + "," + h[0] + "," + h[1]);
            holders.append(holders.length() == 0 ? "" : "|").append(h[0]).append(',').append(h[1]).append(',').append(signed ? "1" : "0");
        }
        boolean signedAll = agreementSigned(a, type);
        String items = "业务协议\u0002" + type + "\u0002" + (signedAll ? "1" : "0") + "\u0002";
        return new Reply(fn, 0, "").row(row("1326", holders.toString(), "1864", type, "1867", items, "1800", "",
                "1863", signedAll ? "1" : "0", "1819", type, "1865", signedAll ? "" : "您尚未签署该业务协议，请先行签署！")).text.toString();
    }

    /** Whether agreement type is signed for the whole account (12380 naming no shareholder account) or on each of its shareholder accounts. */
    private static boolean agreementSigned(Account a, String type) {
        boolean signedAll = !a.holders.isEmpty();
        for (String[] h : a.holders) {
            signedAll &= a.signedAgreements.contains(type + "," + h[0] + "," + h[1]);
        }
        return signedAll || a.signedAgreements.contains(type);
    }

    /**
     * 12796 with 1026 = 2, before a new-share subscription: 1863 = 1 once the account signed the subscription
     * agreement (12376 type 8, by 12380), else 0 with the prompt 1208.
     */
    private String newShareSigning(String fn, Account a) {
        boolean signed = agreementSigned(a, "8");
        return new Reply(fn, 0, "").row(row("1863", signed ? "1" : "0", "1208",
                signed ? "" : "您尚未签署《客户参与首次公开发行股票网上发行相关事项约定书》，签署后方可申购新股。")).text.toString();
    }

    /**
     * 12376 without an agreement type, or 12382: the documents of that list to sign electronically ("esign" lines), each listed by its name
     * 1862, signed (1863 = 1) once 12380 signs its agreement 1819 (the call argument 1800 names it too); a fund's name 1091 and
     * company name 1089 from its "fund" line, 1866 the one document. A business's own list (12382/6) is that of the unsigned (1863 = 1) or
     * signed (2) ones, each with its document 1867 (name, id, type 0: text by 12384, url; split by char 2) and 1010 = 1 when the product's
     * risk level is above the account's (its investor statement first, 22036).
     */
    private String signDocuments(String fn, String list, Account a, String state) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] d : signDocuments) {
            boolean signed = a.signedAgreements.contains(d[0]);
            if (!d[5].equals(list) || state.equals(signed ? "1" : "2")) {
                continue;
            }
            String[] f = fundInfo.getOrDefault(d[1], new String[]{"", "", "", "", "", ""});
            Map<String, String> r = row("1819", d[0], "1800", d[0], "1090", d[1], "1091", f[0], "1115", d[2], "1089", f[3], "1866", "1", "1862", d[3], "1865", d[4], "1021", "",
                    "1863", signed ? "1" : "0", "1871", "1");
            if (list.contains("/")) {
                Integer mine = riskLevels.get(a.id), product = riskLevels.getOrDefault(d[1], 5);
                r.put("1867", d[3] + "\u0002" + d[0] + "\u00020\u0002");
                r.put("1336", "R" + product);
                r.put("1010", mine != null && product > mine ? "1" : "0");
            }
            rows.add(r);
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * A document to sign (call argument 1800, the agreement 1819 of its "esign" line): 12384 gives its text (1208), 12386 signs it, first
     * warning (1947) at step 1396 = 1 when the product's risk level is above the account's.
     */
    private String signDocument(String fn, Account a, Map<String, String> req) {
        String id = req.getOrDefault("1800", "").trim();
        String[] d = signDocuments.stream().filter(e -> e[0].equals(id)).findFirst().orElse(null);
        if (d == null) {
            return new Reply(fn, -1, "协议不存在").text.toString();
        }
        if ("12384".equals(fn)) {
            return new Reply(fn, 0, "").row(row("1208", "《" + d[3] + "》\n" + d[4])).text.toString();
        }
        Integer mine = riskLevels.get(a.id), product = riskLevels.getOrDefault(d[1], 5);
        if ("1".equals(req.getOrDefault("1396", "1").trim()) && (mine == null || product > mine)) {
            return new Reply(fn, 0, "").row(row("1947", "该产品风险等级(R" + product + ")高于您的风险承受能力" + (mine == null ? "" : "(C" + mine + ")") + "，确认继续签署？")).text.toString();
        }
        if (!a.signedAgreements.contains(d[0])) {
            a.signedAgreements.add(d[0]);
        }
        return new Reply(fn, 0, "").row(row("1208", "《" + d[3] + "》签署成功")).text.toString();
    }

    /**
     * 22036: the fund companies that sell the fund of 1867 ("prefix,fund code,company,,"), for the investor statement (1083: entries
     * "account,company 1115,fund code,company name,fund name" joined by '|').
     */
    private String fundManagers(String fn, Account a, Map<String, String> req) {
        String[] q = (req.getOrDefault("1867", "") + ",,,").split(",", -1);
        String[] f = fundInfo.get(q[1].trim());
        if (f == null) {
            return new Reply(fn, -1, "基金不存在").text.toString();
        }
        return new Reply(fn, 0, "").row(row("1083", a.id + "," + f[2] + "," + q[1].trim() + "," + f[3] + "," + f[0])).text.toString();
    }

    /** 权限设置's permissions (12474): code 1925, per 1819, markets 1021, name 1956. */
    private String permissionList(String fn) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> e : permissions.entrySet()) {
            rows.add(row("1925", e.getKey(), "1819", e.getValue()[0], "1021", e.getValue()[1], "1956", e.getValue()[2]));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * A permission's state (12476 on code 1925): per shareholder account of the markets 1021 (accounts 1019, joined
     * by commas), or the fund account; 1863 = 1 once signed (12478), 1208 the prompt to confirm.
     */
    private String permissionState(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1925", "").trim();
        String[] p = permissions.get(code);
        if (p == null) {
            return new Reply(fn, -1, "权限不存在").text.toString();
        }
        List<String[]> holders = new ArrayList<>();
        if ("1".equals(p[0])) {
            String[] markets = req.getOrDefault("1021", "").split(","), codes = req.getOrDefault("1019", "").split(",");
            for (int i = 0; i < markets.length && i < codes.length; i++) {
                if (!markets[i].trim().isEmpty()) {
                    holders.add(new String[]{codes[i].trim(), markets[i].trim()});
                }
            }
        } else {
            holders.add(new String[]{a.id, ""});
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] h : holders) {
            boolean signed = a.signedAgreements.contains(code + "," + h[1] + "," + h[0]);
            rows.add(row("1019", h[0], "1021", h[1], "1043", signed ? "已开通" : "未开通", "1208", p[3], "1863", signed ? "1" : "0", "1925", code));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 12478: signs (1026 = 0) or cancels (1) permission 1925 on account 1019 of market 1021. */
    private String signPermission(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1925", "").trim();
        if (!permissions.containsKey(code)) {
            return new Reply(fn, -1, "权限不存在").text.toString();
        }
        String key = code + "," + req.getOrDefault("1021", "").trim() + "," + req.getOrDefault("1019", "").trim();
        String name = permissions.get(code)[2];
        if ("1".equals(req.get("1026"))) {
            a.signedAgreements.remove(key);
            return new Reply(fn, 0, "").row(row("1208", name + "已注销")).text.toString();
        }
        if (!a.signedAgreements.contains(key)) {
            a.signedAgreements.add(key);
        }
        return new Reply(fn, 0, "").row(row("1208", name + "已开通")).text.toString();
    }

    /**
     * The STAR-market opening conditions (12876, 6202 "flag,met,detail;..."): 1 total assets of 500000 yuan,
     * 2 a risk level of 3 or above.
     */
    private String starMarketConditions(String fn, Account a) {
        BigDecimal assets = a.cash;
        for (Map.Entry<String, Position> e : a.positions.entrySet()) {
            assets = assets.add(lastPrice(e.getKey(), e.getValue()).multiply(BigDecimal.valueOf(e.getValue().quantity)));
        }
        Integer level = riskLevels.get(a.id);
        String conditions = "1," + (assets.compareTo(BigDecimal.valueOf(500000)) >= 0 ? "1" : "0") + ",资产" + money(assets) + "元;"
                + "2," + (level != null && level >= 3 ? "1" : "0") + ",风险等级" + (level == null ? "未测评" : String.valueOf(level));
        return new Reply(fn, 0, "").row(row("6202", conditions)).text.toString();
    }

    /**
     * 受限股东减持额度 (22266): the restricted shares held ("restricted" lines), the period's quota 2431 and what is left
     * of it (1061), less the shares of the code sold today.
     */
    private String reductionQuota(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] r : a.restricted) {
            long sold = 0;
            for (Order o : a.orders) {
                if (o.code.equals(r[0]) && "1".equals(o.side) && o.business == null) {
                    sold += o.dealt;
                }
            }
            String[] s = stocks.get(r[0]);
            rows.add(row("1036", r[0], "1037", s[0], "1019", holderOf(a, s[1]), "1060", r[1], "2431", r[2],
                    "1061", String.valueOf(Math.max(0, Long.parseLong(r[2]) - sold)), "1023", r[3]));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 电子协议 (22268): the electronic agreements ("eagreement" lines), number 1868 and title 6219. */
    private String electronicAgreements(String fn) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] e : agreements) {
            rows.add(row("1868", e[0], "6219", e[1], "1056", e[2], "1043", "已签署"));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** An agreement's text (12378): 1208 of the "agreement" line numbered 1868. */
    private String agreementText(String fn, Map<String, String> req) {
        String text = agreementTexts.get(req.getOrDefault("1868", "").trim());
        if (text == null) {
            return new Reply(fn, -1, "无此协议").text.toString();
        }
        return new Reply(fn, 0, "").row(row("1868", req.get("1868").trim(), "1208", text)).text.toString();
    }

    /**
     * Today's new issues (one when 1036 names it): code, name, market, issue price 1116, the
     * account's shareholder code 1019 and the most it may still ask for 2323 (0 once subscribed).
     */
    private String newIssues(String fn, Account a, Map<String, String> req) {
        String only = req.getOrDefault("1036", "").trim();
        boolean bondsOnly = "2".equals(req.get("1026"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Ipo ipo : ipos.values()) {
            if (!only.isEmpty() && !only.equals(ipo.code) || bondsOnly && !ipo.bond) {
                continue;
            }
            Subscription sub = subscriptionOf(a, ipo.code);
            long max = sub == null ? ipo.max : 0;
            rows.add(row("1036", ipo.code, "1037", ipo.name, "1021", ipo.market, "1116", ipo.price.toPlainString(),
                    "1019", holderOf(a, ipo.market), "2323", String.valueOf(max), "6138", String.valueOf(ipo.lot)));
            if (sub != null) { // 12926 (认购信息): the subscription's quantity, contract number and priority
                rows.get(rows.size() - 1).putAll(row("1040", String.valueOf(sub.quantity), "1800", String.valueOf(sub.no), "3204", sub.priority));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * Converts (1026=0) or puts back (1026=1) 1040 of the convertible bonds 1036 held, in tens: an open order
     * (side "1", the bonds leave the account) that freezes them until the day's close; 11114 cancels it.
     */
    private String resale(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "").trim();
        String kind = req.getOrDefault("1026", "");
        long qty = parseLong(req.get("1040"), 0);
        if (!stocks.containsKey(code) || !"0".equals(kind) && !"1".equals(kind)) {
            return new Reply(fn, -1, "证券代码不存在").text.toString();
        }
        if (qty <= 0 || qty % 10 != 0 || qty > available(a, code)) {
            return new Reply(fn, -1, "数量须为10张的整数倍且不超过可用" + available(a, code) + "张").text.toString();
        }
        Order o = newOrder(a, req, code, true, BigDecimal.ZERO, qty);
        hold(a, o);
        return new Reply(fn, 0, ("0".equals(kind) ? "转股" : "回售") + "委托已提交").row(row("1042", String.valueOf(o.no))).text.toString();
    }

    /** Tender offers open (12338; one when 1036 names it): name, market, acquirer code 1821, offer price 1041, days 1022-1023. */
    private String tenderOffers(String fn, Map<String, String> req) {
        String only = req.getOrDefault("1036", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> e : tenders.entrySet()) {
            if (only.isEmpty() || only.equals(e.getKey())) {
                String[] s = stocks.get(e.getKey()), offer = e.getValue();
                rows.add(row("1036", e.getKey(), "1037", s[0], "1021", s[1], "1821", offer[0], "1041", offer[1],
                        "1022", offer[2], "1023", offer[3]));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * 12336: tenders (1026=0, 要约预受) 1040 shares of 1036 to the offer of acquirer 1821, an open order freezing them
     * (11114 withdraws it), or releases (1026=1, 要约解除) shares tendered, taken from the open tenders, newest first.
     */
    private String tenderDeclare(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "").trim();
        String[] offer = tenders.get(code);
        if (offer == null) {
            return new Reply(fn, -1, "该证券没有进行中的要约收购").text.toString();
        }
        if (!offer[0].equals(req.getOrDefault("1821", "").trim())) {
            return new Reply(fn, -1, "收购人代码与要约不符").text.toString();
        }
        long qty = parseLong(req.get("1040"), 0);
        boolean release = "1".equals(req.get("1026"));
        long tendered = 0;
        for (Order o : a.orders) {
            if (code.equals(o.code) && "要约预受".equals(o.business) && "未成交".equals(o.status)) {
                tendered += o.quantity;
            }
        }
        long most = release ? tendered : available(a, code);
        if (qty <= 0 || qty > most) {
            return new Reply(fn, -1, (release ? "解除数量须大于0且不超过已预受的" : "预受数量须大于0且不超过可用的") + most + "股").text.toString();
        }
        Order o = newOrder(a, req, code, !release, new BigDecimal(offer[1]), qty);
        if (release) {
            o.business = "要约解除";
            o.status = "已申报";
            for (int i = a.orders.size() - 1; i >= 0 && qty > 0; i--) {
                Order t = a.orders.get(i);
                if (code.equals(t.code) && "要约预受".equals(t.business) && "未成交".equals(t.status)) {
                    long take = Math.min(qty, t.quantity);
                    t.quantity -= take;
                    a.positions.get(code).frozen -= take;
                    qty -= take;
                    if (t.quantity == 0) {
                        t.status = "已解除";
                    }
                }
            }
        } else {
            o.business = "要约预受";
            hold(a, o);
        }
        return new Reply(fn, 0, "").row(row("1042", String.valueOf(o.no))).text.toString();
    }

    /**
     * The subscriptions' allotment and draw (18416): bought 1285 and numbered 1056 on the day, first number 1057,
     * count 1058; the draw is known on 1279 (two days on), so nothing is won yet (1060, 6134 zero) and 6196 is 1
     * (numbers given, no result); 1078 the free cash. A lot whose draw is known today ("won" line, 0 days back) was
     * subscribed two days before (those shares, numbered then): 6196 is 2 (the result known), 1060 the shares won and 6134
     * what they cost (shares x issue price).
     */
    private String subscriptionProgress(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] w : a.wonLots) {
            if (Integer.parseInt(w[0]) == 0) {
                SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
                String bought = day.format(new Date(System.currentTimeMillis() - 2 * 86400000L));
                rows.add(row("1036", w[1], "1037", w[3], "1285", bought, "1116", w[4], "1047", w[5], "1056", bought,
                        "1057", w[6], "1058", String.valueOf(Long.parseLong(w[5]) / 500), "1279", day.format(new Date()), "1060", w[5],
                        "6134", money(new BigDecimal(w[4]).multiply(new BigDecimal(w[5]))), "1078", money(freeCash(a)), "6196", "2", "6197", "1"));
            }
        }
        for (Subscription sub : a.subscriptions) {
            String drawn;
            try {
                SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
                drawn = day.format(new Date(day.parse(sub.date).getTime() + 2 * 86400000L));
            } catch (java.text.ParseException e) {
                drawn = sub.date;
            }
            rows.add(row("1036", sub.ipo.code, "1037", sub.ipo.name, "1285", sub.date, "1116", sub.ipo.price.toPlainString(),
                    "1047", String.valueOf(sub.quantity), "1056", sub.date, "1057", String.valueOf(sub.firstNumber),
                    "1058", String.valueOf(sub.numbers), "1279", drawn, "1060", "0", "6134", "0", "1078", money(freeCash(a)),
                    "6196", "1", "6197", "1"));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    private Subscription subscriptionOf(Account a, String code) {
        for (Subscription sub : a.subscriptions) {
            if (sub.ipo.code.equals(code)) {
                return sub;
            }
        }
        return null;
    }

    /**
     * Subscribes 1040 shares of new issue 1036: a whole number of 500-share lots, at most the
     * issue's limit, once per issue. No money is frozen (it is paid only on winning); each lot gets
     * the next allotment number.
     */
    private String subscribe(String fn, Account a, Map<String, String> req) {
        Ipo ipo = ipos.get(req.getOrDefault("1036", "").trim());
        if (ipo == null) {
            return new Reply(fn, -1, "该证券今日不可申购").text.toString();
        }
        long qty = parseLong(req.get("1040"), 0);
        if (qty <= 0 || qty % ipo.lot != 0) {
            return new Reply(fn, -1, "申购数量须为" + ipo.lot + (ipo.bond ? "张" : "股") + "的整数倍").text.toString();
        }
        if (qty > ipo.max) {
            return new Reply(fn, -1, "申购数量超过申购上限" + ipo.max).text.toString();
        }
        if (subscriptionOf(a, ipo.code) != null) {
            return new Reply(fn, -1, "该新股已申购，不能重复申购").text.toString();
        }
        Subscription sub = new Subscription();
        sub.no = nextOrderNo++;
        sub.ipo = ipo;
        sub.holder = req.getOrDefault("1019", holderOf(a, ipo.market));
        sub.quantity = qty;
        sub.numbers = qty / ipo.lot;
        sub.firstNumber = nextAllotmentNumber;
        nextAllotmentNumber += sub.numbers;
        sub.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        a.subscriptions.add(sub);
        return new Reply(fn, 0, "申购已提交，合同号：" + sub.no).row(row("1042", String.valueOf(sub.no))).text.toString();
    }

    /**
     * A batch subscription: one request row per issue (1021, 1019, 1036, 1040), each subscribed as
     * by 12508; the reply has a row per request row, 6146 "1" with the order number in 6147, or "0"
     * with the reason.
     */
    private String subscribeBatch(String fn, Account a, String text) {
        String[] parts = text.split("\u000121000=");
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            Map<String, String> item = parse("21000=" + parts[i]);
            Map<String, String> one = parse(subscribe(fn, a, item));
            boolean ok = "0".equals(one.get("21008"));
            rows.add(row("1036", item.get("1036"), "6146", ok ? "1" : "0", "6147", ok ? one.get("1042") : one.get("21009")));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 优先级设置 (18406): each row gives the subscription 1800 its priority 3204; 1273 tells how many were set. */
    private String setPriorities(String fn, Account a, String text) {
        String[] parts = text.split("\u000121000=");
        int set = 0;
        for (int i = 1; i < parts.length; i++) {
            Map<String, String> item = parse("21000=" + parts[i]);
            for (Subscription sub : a.subscriptions) {
                if (String.valueOf(sub.no).equals(item.get("1800"))) {
                    sub.priority = item.getOrDefault("3204", "");
                    set++;
                }
            }
        }
        return new Reply(fn, 0, "").row(row("1273", "已设置" + set + "笔申购的优先级")).text.toString();
    }

    /**
     * Subscription units (22028) of the issues listed in 1036 (comma-separated): 6203 the unit names in
     * the same order, 股 for a new issue, 张 for a bond, empty for a code not open today.
     */
    private String subscriptionUnits(String fn, Map<String, String> req) {
        List<String> units = new ArrayList<>();
        for (String code : req.getOrDefault("1036", "").split(",", -1)) {
            units.add(ipos.containsKey(code.trim()) ? (ipos.get(code.trim()).bond ? "张" : "股") : "");
        }
        return new Reply(fn, 0, "").row(row("6203", String.join(",", units))).text.toString();
    }

    /**
     * The allotment numbers of the subscriptions numbered in the range 1022-1023: date 1056, first number 1057, count 1058;
     * those of a lot drawn today ("won" line, 0 days back) were given two days before, as 18416 lists them.
     */
    private String allotments(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        String bought = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        for (String[] w : a.wonLots) {
            if (Integer.parseInt(w[0]) == 0 && inRange(bought, req)) {
                rows.add(row("1056", bought, "1036", w[1], "1037", w[3], "1019", holderOf(a, w[2]), "1047", w[5], "1116", w[4],
                        "1057", w[6], "1058", String.valueOf(Long.parseLong(w[5]) / 500)));
            }
        }
        for (Subscription sub : a.subscriptions) {
            if (!inRange(sub.date, req)) {
                continue;
            }
            rows.add(row("1056", sub.date, "1036", sub.ipo.code, "1037", sub.ipo.name, "1019", sub.holder,
                    "1042", String.valueOf(sub.no), "1047", String.valueOf(sub.quantity), "1116", sub.ipo.price.toPlainString(),
                    "1057", String.valueOf(sub.firstNumber), "1058", String.valueOf(sub.numbers)));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** Won lots (12024, a margin account's 12522) drawn in the range 1022-1023: draw day 1279, code, name, shareholder account 1019, shares 1060 (and 1047, which the margin menu's 中签 reminder reads), issue price 1116. */
    private String wonLots(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] w : a.wonLots) {
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.add(java.util.Calendar.DATE, -Integer.parseInt(w[0]));
            String drawn = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
            if (inRange(drawn, req)) {
                rows.add(row("1279", drawn, "1036", w[1], "1021", w[2], "1037", w[3], "1019", holderOf(a, w[2]), "1116", w[4], "1060", w[5], "1047", w[5]));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * New-share subscription quota (12556, a margin account's 12558) by market 1003, named in 1004: 6138 the shares the holdings'
     * market value there allows, 1000 a 10000 yuan in Shanghai (market 3), 500 a 5000 yuan in Shenzhen (2).
     */
    private String subscriptionQuota(String fn, Account a) {
        BigDecimal sh = BigDecimal.ZERO, sz = BigDecimal.ZERO;
        for (Map.Entry<String, Position> e : a.positions.entrySet()) {
            String[] s = stocks.get(e.getKey());
            if (s == null || repos.containsKey(e.getKey())) {
                continue;
            }
            BigDecimal value = new BigDecimal(s[2]).multiply(BigDecimal.valueOf(e.getValue().quantity));
            if ("3".equals(s[1])) {
                sh = sh.add(value);
            } else if ("2".equals(s[1])) {
                sz = sz.add(value);
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("1003", "3", "1004", "上海A股", "6138", String.valueOf(sh.divide(BigDecimal.valueOf(10000), 0, RoundingMode.DOWN).longValue() * 1000)));
        rows.add(row("1003", "2", "1004", "深圳A股", "6138", String.valueOf(sz.divide(BigDecimal.valueOf(5000), 0, RoundingMode.DOWN).longValue() * 500)));
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 18018: the account signs the robot's service agreement (18016 then reports it signed). */
    private String signRobotTerms(String fn, Account a) {
        if (!a.signedAgreements.contains("robot")) {
            a.signedAgreements.add("robot");
        }
        return new Reply(fn, 0, "").row(row("1208", "新股机器人服务协议签署成功")).text.toString();
    }

    /**
     * New shares the robot can order (18012; one when 1036 names it): the "ipo" lines that are shares, with market
     * 1021, issue price 1116, the most shares 2323 and the subscription day 1285 (today).
     */
    private String robotIssues(String fn, Account a, Map<String, String> req) {
        String only = req.getOrDefault("1036", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Ipo ipo : ipos.values()) {
            if (!ipo.bond && (only.isEmpty() || only.equals(ipo.code))) {
                rows.add(row("1036", ipo.code, "1037", ipo.name, "1021", ipo.market, "1019", holderOf(a, ipo.market),
                        "1116", ipo.price.toPlainString(), "2323", String.valueOf(ipo.max),
                        "1285", new SimpleDateFormat("yyyyMMdd").format(new Date())));
            }
        }
        if (!only.isEmpty() && rows.isEmpty()) {
            return new Reply(fn, -1, "该证券不是可申购的新股").text.toString();
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * 18004: a robot order for new share 1036 on shareholder account 1019, 1040 shares (0 the most allowed) to be
     * subscribed on day 6106 at time 6107; needs the agreement signed, one open order an issue.
     */
    private String robotOrder(String fn, Account a, Map<String, String> req) {
        Ipo ipo = ipos.get(req.getOrDefault("1036", "").trim());
        if (ipo == null || ipo.bond) {
            return new Reply(fn, -1, "该证券不是可申购的新股").text.toString();
        }
        if (!a.signedAgreements.contains("robot")) {
            return new Reply(fn, -1, "请先签署新股机器人服务协议").text.toString();
        }
        String holder = req.getOrDefault("1019", "").trim();
        if (!holder.equals(holderOf(a, ipo.market))) {
            return new Reply(fn, -1, "股东账号与申购市场不符").text.toString();
        }
        long qty = parseLong(req.get("1040"), -1);
        if (qty < 0 || qty % ipo.lot != 0 || qty > ipo.max) {
            return new Reply(fn, -1, "委托数量须为" + ipo.lot + "股的整数倍且不超过" + ipo.max + "股").text.toString();
        }
        for (String[] o : a.robotOrders) {
            if (o[1].equals(ipo.code) && "已埋单".equals(o[7])) {
                return new Reply(fn, -1, "该新股已有埋单").text.toString();
            }
        }
        int no = nextOrderNo++;
        a.robotOrders.add(new String[]{String.valueOf(no), ipo.code, holder, String.valueOf(qty), req.getOrDefault("6106", "").trim(),
                req.getOrDefault("6107", "").trim(), new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()), "已埋单"});
        return new Reply(fn, 0, "埋单成功").row(row("1042", String.valueOf(no))).text.toString();
    }

    /** 18006: the robot orders placed from 1022 to 1023 (all when blank); 1214 = 1 only those still open. */
    private String robotOrders(String fn, Account a, Map<String, String> req) {
        String from = req.getOrDefault("1022", "").trim(), to = req.getOrDefault("1023", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] o : a.robotOrders) {
            String day = o[6].substring(0, 8);
            if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0
                    || "1".equals(req.get("1214")) && !"已埋单".equals(o[7])) {
                continue;
            }
            Ipo ipo = ipos.get(o[1]);
            rows.add(row("1800", o[0], "1042", o[0], "1036", o[1], "1037", ipo.name, "1019", o[2],
                    "1040", "0".equals(o[3]) ? "满额" : o[3], "1116", ipo.price.toPlainString(), "6106", o[4], "6107", o[5],
                    "1038", o[6], "1043", o[7]));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 18008: cancels the open robot order 1800. */
    private String cancelRobotOrder(String fn, Account a, Map<String, String> req) {
        for (String[] o : a.robotOrders) {
            if (o[0].equals(req.getOrDefault("1800", "").trim())) {
                if (!"已埋单".equals(o[7])) {
                    return new Reply(fn, -1, "该埋单" + o[7] + "，不能撤销").text.toString();
                }
                o[7] = "已撤销";
                return new Reply(fn, 0, "").row(row("1800", o[0], "1208", "埋单" + o[0] + "已撤销")).text.toString();
            }
        }
        return new Reply(fn, -1, "埋单不存在").text.toString();
    }

    /** Fund holdings (11906): code 1090, name 1091, shares 1098, net value 1094, market value 1266, gain 1064. */
    private String fundHoldings(String fn, Account a, Map<String, String> req) {
        String only = req.getOrDefault("1090", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] f : a.funds) {
            if (!only.isEmpty() && !only.equals(f[0])) {
                continue;
            }
            BigDecimal shares = new BigDecimal(f[2]), nav = new BigDecimal(f[3]);
            rows.add(row("1090", f[0], "1091", f[1], "1098", f[2], "1092", f[2], "1094", f[3], "1266", money(shares.multiply(nav)),
                    "1064", money(nav.subtract(new BigDecimal(f[4])).multiply(shares))));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 11916: the funds on sale (one when 1090 names it): name, net value, risk level 1323 and name 1336, company, state 1338. */
    private String fundInfo(String fn, Map<String, String> req) {
        String only = req.getOrDefault("1090", "").trim();
        String[] levels = {"", "低风险", "中低风险", "中风险", "中高风险", "高风险"};
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> e : fundInfo.entrySet()) {
            if (!only.isEmpty() && !only.equals(e.getKey())) {
                continue;
            }
            String[] f = e.getValue();
            int level = riskLevels.getOrDefault(e.getKey(), 5);
            rows.add(row("1090", e.getKey(), "1091", f[0], "1094", f[1], "1115", f[2], "1089", f[3], "1338", f[4],
                    "1323", String.valueOf(level), "1336", "R" + level + "(" + levels[level] + ")", "1251", f[5]));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 11924: is the account's fund company account (1115) open: 1944 = 1, else 0. Holding one of its funds counts as open. */
    private String fundCompanyState(String fn, Account a, Map<String, String> req) {
        String company = req.getOrDefault("1115", "").trim();
        boolean open = a.fundCompanies.containsKey(company);
        for (String[] held : a.funds) {
            String[] f = fundInfo.get(held[0]);
            open |= f != null && f[2].equals(company);
        }
        String name = "";
        for (String[] f : fundInfo.values()) {
            if (f[2].equals(company)) {
                name = f[3];
            }
        }
        return new Reply(fn, 0, "").row(row("1115", company, "1089", name, "1944", open ? "1" : "0")).text.toString();
    }

    /**
     * 11900: subscribes (1088 = 0) or buys (1) fund 1090 for amount 1093, the cash held until the fund company confirms;
     * redeems (2) shares of it.
     */
    private String fundOrder(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1090", "").trim();
        String kind = req.getOrDefault("1088", "1");
        if ("2".equals(kind)) {
            return fundRedeem(fn, a, code, decimal(req.get("1092")));
        }
        String[] f = fundInfo.get(code);
        if (f == null) {
            return new Reply(fn, -1, "基金代码不存在").text.toString();
        }
        // state 1338: first digit 1 = open for purchase, second digit 1 = in its subscription period
        if (f[4].charAt("0".equals(kind) ? 1 : 0) != '1') {
            return new Reply(fn, -1, f[0] + ("0".equals(kind) ? "不在认购期" : "暂停申购")).text.toString();
        }
        BigDecimal amount = decimal(req.get("1093"));
        if (amount.signum() <= 0) {
            return new Reply(fn, -1, "金额无效").text.toString();
        }
        return placeFundOrder(fn, a, code, kind, "0".equals(kind) ? "认购" : "申购", amount);
    }

    /** Holds the amount of a fund order (1088 kind 0 subscription, 1 purchase) and lists it with the fund orders. */
    private String placeFundOrder(String fn, Account a, String code, String kind, String business, BigDecimal amount) {
        if (amount.compareTo(freeCash(a)) > 0) {
            return new Reply(fn, -1, "可用资金不足").text.toString();
        }
        a.frozenCash = a.frozenCash.add(amount);
        return recordFundOrder(fn, a, code, kind, money(amount), business);
    }

    /** Lists a fund order (11908: no, date, time, code, business 1088, amount or shares, state, business name) as reported. */
    private String recordFundOrder(String fn, Account a, String code, String kind, String amount, String business) {
        int no = nextOrderNo++;
        Date now = new Date();
        a.fundOrders.add(new String[]{String.valueOf(no), new SimpleDateFormat("yyyyMMdd").format(now),
                new SimpleDateFormat("HHmmss").format(now), code, kind, amount, "已报", business});
        return new Reply(fn, 0, "").row(row("1042", String.valueOf(no))).text.toString();
    }

    /** 11900 with 1088 = 2: redeems shares (1092) of an open-end fund held; they leave the holding (11902 gives them back). */
    private String fundRedeem(String fn, Account a, String code, BigDecimal shares) {
        for (String[] held : a.funds) {
            if (held[0].equals(code)) {
                if (shares.signum() <= 0 || shares.compareTo(new BigDecimal(held[2])) > 0) {
                    return new Reply(fn, -1, "赎回份额须大于0且不超过可用份额" + held[2]).text.toString();
                }
                held[2] = money(new BigDecimal(held[2]).subtract(shares));
                return recordFundOrder(fn, a, code, "2", money(shares), "赎回");
            }
        }
        return new Reply(fn, -1, "未持有该基金").text.toString();
    }

    /** 12896: exchange-fund (LOF) subscription (1026 = 1) or purchase (2) of 1036 for amount 1040; listed with the fund orders. */
    private String lofOrder(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "").trim();
        String business = req.getOrDefault("1026", "");
        if (!stocks.containsKey(code)) {
            return new Reply(fn, -1, "证券代码不存在").text.toString();
        }
        if ("3".equals(business)) {
            return lofRedeem(fn, a, code, req.getOrDefault("1040", "").trim());
        }
        if (!"1".equals(business) && !"2".equals(business)) {
            return new Reply(fn, -1, "不支持的业务类型" + business).text.toString();
        }
        BigDecimal amount = decimal(req.getOrDefault("1040", ""));
        if (amount.signum() <= 0) {
            return new Reply(fn, -1, "金额无效").text.toString();
        }
        return placeFundOrder(fn, a, code, "1".equals(business) ? "0" : "1", "1".equals(business) ? "场内认购" : "场内申购", amount);
    }

    /** 12896 1026 = 3: redeems shares of an exchange fund held (freezing them); listed with the fund orders, shares as its amount. */
    private String lofRedeem(String fn, Account a, String code, String shares) {
        long qty = parseLong(shares, 0);
        if (qty <= 0) {
            return new Reply(fn, -1, "赎回份额无效").text.toString();
        }
        if (qty > available(a, code)) {
            return new Reply(fn, -1, "可赎回份额不足").text.toString();
        }
        a.positions.get(code).frozen += qty;
        return recordFundOrder(fn, a, code, "2", shares, "场内赎回");
    }

    /** 11908: the fund orders, with their business name 1027 and state 1043. */
    private String fundOrders(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] o : a.fundOrders) {
            String name = fundInfo.containsKey(o[3]) ? fundInfo.get(o[3])[0] : stocks.get(o[3])[0];
            rows.add(row("1042", o[0], "1022", o[1], "1039", o[2], "1090", o[3], "1091", name,
                    "1088", o[4], "1027", o[7], "1093", o[5], "1043", o[6]));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 12344: the exchange-fund (money fund, LOF) orders of 12896 with their holder and market; 1214 = 1 those still open. */
    private String exchangeFundOrders(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] o : a.fundOrders) {
            String[] s = stocks.get(o[3]);
            if (s == null || "1".equals(req.get("1214")) && !"已报".equals(o[6])) {
                continue;
            }
            rows.add(row("1042", o[0], "1022", o[1], "1039", o[2], "1036", o[3], "1037", s[0], "1021", s[1],
                    "1019", holderOf(a, s[1]), "1027", o[7], "1093", o[5], "1043", o[6], "1800", ""));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 22034: the product list's filter of business 1395 ("name|field|value:label,..."), from the funds' states. */
    private String fundFilters(String fn) {
        boolean purchase = false, subscription = false;
        for (String[] f : fundInfo.values()) {
            purchase |= f[4].charAt(0) == '1';
            subscription |= f[4].charAt(1) == '1';
        }
        return new Reply(fn, 0, "").row(row("1208", "业务类型|1395|" + (purchase ? "2:申购," : "") + (subscription ? "1:认购," : ""))).text.toString();
    }

    /** 12082: a new auto-invest plan for fund 1090: amount 1093 (at least the fund's 1251) every week or month (1398) on day 1397, ending by 6317. */
    private String addFundPlan(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1090", "").trim();
        String[] f = fundInfo.get(code);
        if (f == null) {
            return new Reply(fn, -1, "基金代码不存在").text.toString();
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.getOrDefault("1093", "").trim());
        } catch (NumberFormatException e) {
            return new Reply(fn, -1, "定投金额无效").text.toString();
        }
        if (amount.compareTo(new BigDecimal(f[5])) < 0) {
            return new Reply(fn, -1, "定投金额不能低于" + f[5] + "元").text.toString();
        }
        String kind = req.getOrDefault("6317", "");
        String end = "1".equals(kind) ? req.get("6318") : "2".equals(kind) ? req.get("6319") : req.get("1023");
        if (end == null || end.trim().isEmpty()) {
            return new Reply(fn, -1, "请设置期满条件").text.toString();
        }
        int no = nextOrderNo++;
        a.fundPlans.add(new String[]{String.valueOf(no), new SimpleDateFormat("yyyyMMdd").format(new Date()), f[2], code,
                money(amount), req.getOrDefault("1398", "0"), req.getOrDefault("1397", "1"), kind, end.trim(), ""});
        return new Reply(fn, 0, "").row(row("1042", String.valueOf(no))).text.toString();
    }

    /** 12086: the auto-invest plans, 1010 = 1 those running, 2 those stopped (12084) from 1022 to 1023; the amount a deduction (1041) also as 6318, which the plan list shows. */
    private String fundPlans(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        boolean running = "1".equals(req.get("1010"));
        for (String[] p : a.fundPlans) {
            if (running != p[9].isEmpty() || !running && (p[9].compareTo(req.getOrDefault("1022", "")) < 0
                    || p[9].compareTo(req.getOrDefault("1023", "")) > 0)) {
                continue;
            }
            String name = fundInfo.get(p[3])[0];
            rows.add(row("1397", p[0], "1042", p[1], "1115", p[2], "1093", p[3], "6317", name, "1090", name, "1091", "人民币",
                    "1038", ("1".equals(p[5]) ? "每周" : "每月") + p[6], "1022", p[1], "1023", "0".equals(p[7]) ? p[8] : "", "1041", p[4], "6318", p[4],
                    "1208", money(new BigDecimal(p[4]).multiply(BigDecimal.valueOf(deductions(p))))));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** The deductions a plan has made: its cycle's days (weekly 1398 = 1 on weekday 1397, Monday 1; else monthly on day 1397) from its start to today or its stop. */
    private static int deductions(String[] p) {
        String last = p[9].isEmpty() ? new SimpleDateFormat("yyyyMMdd").format(new Date()) : p[9];
        java.util.Calendar day = java.util.Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyyMMdd").parse(p[1]));
        } catch (java.text.ParseException e) {
            return 0;
        }
        int count = 0;
        for (; new SimpleDateFormat("yyyyMMdd").format(day.getTime()).compareTo(last) <= 0; day.add(java.util.Calendar.DATE, 1)) {
            int on = "1".equals(p[5]) ? (day.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1 : day.get(java.util.Calendar.DAY_OF_MONTH);
            if (String.valueOf(on).equals(p[6].trim())) {
                count++;
            }
        }
        return count;
    }

    /** 12084: stops the running auto-invest plan of company 1115 and fund 1090 applied for on 1042 (the list's 1042). */
    private String stopFundPlan(String fn, Account a, Map<String, String> req) {
        for (String[] p : a.fundPlans) {
            if (p[9].isEmpty() && p[1].equals(req.get("1042")) && p[2].equals(req.get("1115")) && p[3].equals(req.get("1090"))) {
                p[9] = new SimpleDateFormat("yyyyMMdd").format(new Date());
                return new Reply(fn, 0, "").row(row("1042", p[0], "1208", "定投计划已终止")).text.toString();
            }
        }
        return new Reply(fn, -1, "定投计划不存在或已终止").text.toString();
    }

    /** 11902: cancels fund order 1042 (of fund 1090) while it is only reported; the held cash is freed. */
    private String cancelFundOrder(String fn, Account a, Map<String, String> req) {
        for (String[] o : a.fundOrders) {
            if (o[0].equals(req.getOrDefault("1042", "").trim()) && o[3].equals(req.getOrDefault("1090", o[3]).trim())) {
                if (!"已报".equals(o[6])) {
                    return new Reply(fn, -1, "该委托" + o[6] + "，不能撤单").text.toString();
                }
                o[6] = "已撤单";
                if ("场内赎回".equals(o[7])) {
                    a.positions.get(o[3]).frozen -= Long.parseLong(o[5]);
                } else if ("赎回".equals(o[7])) {
                    for (String[] held : a.funds) {
                        if (held[0].equals(o[3])) held[2] = money(new BigDecimal(held[2]).add(new BigDecimal(o[5])));
                    }
                } else {
                    a.frozenCash = a.frozenCash.subtract(new BigDecimal(o[5]));
                }
                return new Reply(fn, 0, "").row(row("1042", o[0])).text.toString();
            }
        }
        return new Reply(fn, -1, "委托不存在").text.toString();
    }

    /** 11912: the fund orders of 1022-1023 not cancelled, confirmed at the fund's net value 1094: amount 1093, shares 1092, day 1045. */
    private String fundDeals(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] o : a.fundOrders) {
            if ("已撤单".equals(o[6]) || o[1].compareTo(req.getOrDefault("1022", "")) < 0 || o[1].compareTo(req.getOrDefault("1023", "")) > 0) {
                continue;
            }
            String[] f = fundInfo.containsKey(o[3]) ? fundInfo.get(o[3]) : stocks.get(o[3]);
            BigDecimal nav = new BigDecimal(fundInfo.containsKey(o[3]) ? f[1] : f[2]), value = new BigDecimal(o[5]);
            boolean redeem = "2".equals(o[4]);
            rows.add(row("1045", o[1], "1090", o[3], "1091", f[0], "1027", o[7], "1094", nav.toPlainString(), "1042", o[0],
                    "1093", money(redeem ? value.multiply(nav) : value), "1092", redeem ? o[5] : money(value.divide(nav, 2, RoundingMode.DOWN))));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 12374: the fixed-term products held: code 1090, name 1091, shares 1098, net value 1094, value 1266, value date 1022, due date 1023. */
    private String termHoldings(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] t : a.termFunds) {
            rows.add(row("1090", t[0], "1091", t[1], "1098", t[2], "1094", t[3], "1266", money(new BigDecimal(t[2]).multiply(new BigDecimal(t[3]))),
                    "1022", t[4], "1023", t[5]));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 12410: the day's reverse-repo lends dealt, due the repo code's days on: units 1040 (1044 in 100 yuan), rate 1683, amount 1192, days 1038-1598. */
    private String openRepos(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Order o : a.orders) {
            if (o.dealt == 0 || !repos.containsKey(o.code)) {
                continue;
            }
            java.util.Calendar due = java.util.Calendar.getInstance();
            String today = new SimpleDateFormat("yyyyMMdd").format(due.getTime());
            due.add(java.util.Calendar.DATE, Integer.parseInt(repos.get(o.code)[2]));
            BigDecimal amount = lentAmount(o.code, o.dealt);
            rows.add(row("1036", o.code, "1037", stocks.get(o.code)[0], "1019", o.holder, "1040", String.valueOf(o.dealt),
                    "1044", amount.divide(BigDecimal.valueOf(100), 0, RoundingMode.DOWN).toPlainString(), "1683", o.dealPrice.toPlainString(),
                    "1192", money(amount), "1038", today, "1598", new SimpleDateFormat("yyyyMMdd").format(due.getTime()), "1042", String.valueOf(o.no)));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** HK-connect price steps (12678) of the security type asked in 6028: from 1175, to 1174, step 6027. */
    private String hkPriceSteps(String fn, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] h : hkSteps) {
            if (h[0].equals(req.get("6028"))) {
                rows.add(row("6028", h[0], "1175", h[1], "1174", h[2], "6027", h[3]));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * A HK-connect link's lists (6738: 0 the Shanghai link, market 17; 1 the Shenzhen link, 21): 12656 the day's open orders
     * (撤单, each with its number in 1800, which 12652 cancels), 12676 the fills (交割单) when 1022-1023 holds the server's day,
     * 12778 the link's stocks (标的证券; those whose code starts with 1036 when given), 2284 0 a stock.
     */
    private String hkLinkList(String fn, Account a, Map<String, String> req) {
        String market = "1".equals(req.get("6738")) ? "21" : "17", today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> e : stocks.entrySet()) {
            if ("12778".equals(fn) && market.equals(e.getValue()[1]) && e.getKey().startsWith(req.getOrDefault("1036", "").trim())) {
                rows.add(row("1036", e.getKey(), "1037", e.getValue()[0], "1021", market, "2284", "0", "1224", hkLots.getOrDefault(e.getKey(), ""),
                        "1181", e.getValue()[2]));
            }
        }
        boolean inRange = today.compareTo(req.getOrDefault("1022", "")) >= 0 && today.compareTo(req.getOrDefault("1023", "")) <= 0;
        for (Order o : a.orders) {
            if (!market.equals(o.market)) {
                continue;
            }
            if ("12656".equals(fn) && "未成交".equals(o.status)) {
                Map<String, String> r = orderRow(o);
                r.put("1800", String.valueOf(o.no));
                rows.add(r);
            } else if ("12676".equals(fn) && o.dealt > 0 && inRange) {
                BigDecimal amount = o.dealPrice.multiply(BigDecimal.valueOf(o.dealt)).multiply(linkRate(o.code, o.side));
                rows.add(row("1045", today, "1046", o.time, "1083", "1".equals(o.side) ? "证券卖出" : "证券买入", "1036", o.code,
                        "1037", stocks.get(o.code)[0], "1019", o.holder, "1047", String.valueOf(o.dealt), "1048", o.dealPrice.toPlainString(),
                        "1192", money("1".equals(o.side) ? amount : amount.negate()), "1042", String.valueOf(o.no)));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** Shareholder accounts (11154): market 1021, account 1019, main flag 1394, one row each. */
    private String holderAccounts(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] h : a.holders) {
            rows.add(row("1021", h[0], "1019", h[1], "1394", h[2]));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    private String holderOf(Account a, String market) {
        for (String[] h : a.holders) {
            if (h[0].equals(market)) {
                return h[1];
            }
        }
        return "";
    }

    private String stockInfo(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "");
        String[] s = stocks.get(code);
        if (s == null) {
            return new Reply(fn, -1, "证券代码不存在").text.toString();
        }
        // the price decimals (header 3801) those of the last price; the limits 10% either side of the previous close,
        // 20% for a STAR (688/689) or ChiNext (300/301) stock
        BigDecimal last = new BigDecimal(s[2]), close = new BigDecimal(s[3]);
        BigDecimal limit = new BigDecimal(code.matches("68[89].*|30[01].*") ? "0.2" : "0.1");
        Reply reply = new Reply(fn, 0, "");
        reply.text.append("\u00013801=").append(last.scale());
        return reply.row(row("1036", code, "1037", s[0], "1021", s[1], "1003", s[1], "1181", s[2],
                "1172", close.multiply(BigDecimal.ONE.add(limit)).setScale(last.scale(), RoundingMode.HALF_UP).toPlainString(),
                "1173", close.multiply(BigDecimal.ONE.subtract(limit)).setScale(last.scale(), RoundingMode.HALF_UP).toPlainString(),
                "1019", holderOf(a, s[1]), "1061", String.valueOf(available(a, code)))).text.toString();
    }

    /**
     * HK-connect stock lookup (12670): name (1037) and the market's shareholder type (1021) and
     * account (1019) of the stock asked for in 1036, its last price (1181) and previous close (1178);
     * its lot (1224, "hklot" lines); the link's ("hklink" lines) reference rates, 6024 for buys and 6025 for sells
     * (6068 = 2), and its quota left (6023: the day's quota less the day's buys on the link, not cancelled, at the
     * buy rate); the best bid (1156) and ask (1167) where the quote stand-in's order book (2940) puts them, a price step
     * ("hkstep" lines of stocks, 6028 = 2) below and above the last price, with the shares of the open orders
     * of all accounts at each (1151 / 1162).
     */
    private String hkStockInfo(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "").trim();
        String[] s = stocks.get(code);
        if (s == null) {
            return new Reply(fn, -1, "证券代码不存在").text.toString();
        }
        Map<String, String> row = row("1036", code, "1037", s[0], "1021", s[1], "1019", holderOf(a, s[1]),
                "1181", s[2], "1178", s[3], "1224", hkLots.getOrDefault(code, ""));
        String[] link = hkLinks.get(s[1]);
        if (link != null) {
            BigDecimal used = BigDecimal.ZERO;
            for (Account x : accounts.values()) {
                for (Order o : x.orders) {
                    if (s[1].equals(o.market) && "0".equals(o.side) && !"已撤单".equals(o.status)) {
                        used = used.add(o.price.multiply(BigDecimal.valueOf(o.quantity)));
                    }
                }
            }
            row.put("6023", money(new BigDecimal(link[0]).subtract(used.multiply(new BigDecimal(link[1])))));
            row.put("6024", link[1]);
            row.put("6025", link[2]);
            row.put("6068", "2");
        }
        BigDecimal last = new BigDecimal(s[2]);
        BigDecimal bid = last, ask = last;
        for (String[] h : hkSteps) {
            BigDecimal from = new BigDecimal(h[1]), to = new BigDecimal(h[2]);
            if ("2".equals(h[0]) && last.compareTo(from) > 0 && last.compareTo(to) <= 0) bid = last.subtract(new BigDecimal(h[3]));
            if ("2".equals(h[0]) && last.compareTo(from) >= 0 && last.compareTo(to) < 0) ask = last.add(new BigDecimal(h[3]));
        }
        row.put("1156", bid.toPlainString());
        row.put("1151", String.valueOf(openShares(code, "0", bid)));
        row.put("1167", ask.toPlainString());
        row.put("1162", String.valueOf(openShares(code, "1", ask)));
        return new Reply(fn, 0, "").row(row).text.toString();
    }

    /** The shares still open in all accounts' orders of a stock on one side (0 buy, 1 sell) at a price. */
    private long openShares(String code, String side, BigDecimal price) {
        long shares = 0;
        for (Account x : accounts.values()) {
            for (Order o : x.orders) {
                if (o.code.equals(code) && side.equals(o.side) && "未成交".equals(o.status) && o.price.compareTo(price) == 0) {
                    shares += o.quantity - o.dealt;
                }
            }
        }
        return shares;
    }

    /**
     * Treasury reverse-repo holdings (22280): 6848 the money lent (market value of the 204xxx and
     * 1318xx positions), 6849 its gain so far; one row.
     */
    private String repoPosition(String fn, Account a) {
        BigDecimal value = BigDecimal.ZERO;
        BigDecimal gain = BigDecimal.ZERO;
        for (Map.Entry<String, Position> e : a.positions.entrySet()) {
            if (!e.getKey().startsWith("204") && !e.getKey().startsWith("1318")) {
                continue;
            }
            Position p = e.getValue();
            BigDecimal last = lastPrice(e.getKey(), p);
            value = value.add(last.multiply(BigDecimal.valueOf(p.quantity)));
            gain = gain.add(last.subtract(p.cost).multiply(BigDecimal.valueOf(p.quantity)));
        }
        return new Reply(fn, 0, "").row(row("6848", money(value), "6849", money(gain))).text.toString();
    }

    /** Corporate actions (12780) of the HK-connect stocks, or of the one in 1036 when given. */
    private String corporateActions(String fn, Account a, Map<String, String> req) {
        String only = req.getOrDefault("1036", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] act : actions) {
            String[] s = stocks.get(act[0]);
            if (s == null || (!only.isEmpty() && !only.equals(act[0]))) {
                continue;
            }
            rows.add(row("1036", act[0], "1037", s[0], "6034", act[1], "1738", act[2], "2529", act[3],
                    "1021", s[1], "1019", holderOf(a, s[1]), "1800", ""));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * Declares on a corporate action (12772): 6035 the declaration type (2 = query only, no
     * quantity), 6036 the shares, at most the holding of the stock.
     */
    private String declareAction(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "").trim();
        String behavior = req.getOrDefault("6034", "").trim();
        boolean known = false;
        for (String[] act : actions) {
            known |= act[0].equals(code) && act[1].equals(behavior);
        }
        if (!known) {
            return new Reply(fn, -1, "无此公司行为").text.toString();
        }
        String type = req.getOrDefault("6035", "").trim();
        if ("1".equals(type)) { // 撤销: the declaration 1800 names, while still declared
            for (String[] d : a.declarations) {
                if (d[0].equals(req.getOrDefault("1800", "").trim()) && "0".equals(d[5]) && "已申报".equals(d[8])) {
                    d[8] = "已撤销";
                    return new Reply(fn, 0, "").row(row("1042", d[0], "1208", "申报" + d[0] + "已撤销")).text.toString();
                }
            }
            return new Reply(fn, -1, "无可撤销的申报").text.toString();
        }
        long qty = 0;
        if (!"2".equals(type)) {
            qty = decimal(req.get("6036")).longValue();
            if (qty <= 0 || qty > available(a, code)) {
                return new Reply(fn, -1, "申报数量须大于0且不超过可用数量" + available(a, code)).text.toString();
            }
        }
        String no = String.valueOf(nextOrderNo++);
        a.declarations.add(new String[]{no, code, req.getOrDefault("1019", ""), behavior,
                req.getOrDefault("1738", ""), type, String.valueOf(qty), new SimpleDateFormat("HHmmss").format(new Date()), "已申报"});
        return new Reply(fn, 0, "").row(row("1042", no, "1208", "")).text.toString();
    }

    /**
     * Shareholder meetings (12880: all open ones; 22264: those the account has voted in): vote code 6075,
     * stock 6003 and 2532, meeting 2527, date 1022, last trade date 1023.
     */
    private String meetings(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> e : meetings.entrySet()) {
            boolean voted = false;
            for (String[] v : a.votes) {
                voted |= v[0].equals(e.getKey());
            }
            if ("22264".equals(fn) && !voted) {
                continue;
            }
            String[] m = e.getValue();
            String[] s = stocks.get(m[0]);
            rows.add(row("6075", e.getKey(), "6003", m[0], "2532", s == null ? "" : s[0], "2527", m[1], "1022", m[2], "1023", m[3]));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * A meeting's motions (12882, vote code 6075) for the account: number 6076, name 2529, vote type 6077 as asked,
     * the shareholder account of the stock's market (1021, 1019), stock 1036 and the votes 1462 (the shares held).
     */
    private String motions(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("6075", "").trim();
        String[] m = meetings.get(code);
        if (m == null) {
            return new Reply(fn, -1, "无此投票代码").text.toString();
        }
        String market = stocks.containsKey(m[0]) ? stocks.get(m[0])[1] : "";
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] mo : motions) {
            if (mo[0].equals(code)) {
                rows.add(row("6075", code, "6076", mo[1], "2529", mo[2], "6077", req.getOrDefault("6077", ""), "2531", "", "1946", "",
                        "1021", market, "1019", holderOf(a, market), "1036", m[0], "1462", String.valueOf(available(a, m[0])), "1800", ""));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * Votes (18412): records from 21002 to 21003, each a motion (6075, 6076) voted for (1026 1 yes, 2 no, 3 abstain) or given
     * votes (1040) by a shareholder account of the account that holds the stock. One reply row each, 1273 its result.
     */
    private String vote(String fn, Account a, String text) {
        String[] parts = text.split("\u000121002=");
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            Map<String, String> v = parse("21002=" + parts[i]);
            String code = v.getOrDefault("6075", ""), no = v.getOrDefault("6076", ""), choice = v.getOrDefault("1026", "");
            String[] m = meetings.get(code);
            boolean motion = false;
            for (String[] mo : motions) {
                motion |= mo[0].equals(code) && mo[1].equals(no);
            }
            String error = m == null || !motion ? "无此议案"
                    : !holderOf(a, stocks.containsKey(m[0]) ? stocks.get(m[0])[1] : "").equals(v.getOrDefault("1019", "")) ? "股东账号不符"
                    : available(a, m[0]) <= 0 ? "未持有该股票，不能投票"
                    : !choice.matches("[123]") && !v.getOrDefault("1040", "").matches("\\d+") ? "表决意见无效" : null;
            if (error == null) {
                a.votes.removeIf(old -> old[0].equals(code) && old[1].equals(no));
                a.votes.add(new String[]{code, no, v.get("1019"), choice, v.getOrDefault("1040", ""), new SimpleDateFormat("HHmmss").format(new Date())});
            }
            rows.add(row("6076", no, "6146", error == null ? "1" : "0", "6147", error == null ? "" : error,
                    "1273", error == null ? "议案" + no + "投票成功" : "议案" + no + "投票失败：" + error));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** A HK-connect vote (12674) on a motion of a stock held, by the holder account of the stock's market. */
    private String hkVote(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "").trim();
        String[] s = stocks.get(code);
        String[] n = {req.getOrDefault("6017", ""), req.getOrDefault("6018", ""), req.getOrDefault("6019", "")};
        if (s == null || !holderOf(a, s[1]).equals(req.getOrDefault("1019", ""))) {
            return new Reply(fn, -1, "股东账号不符").text.toString();
        }
        if (!String.join(",", n).matches("\\d+,\\d+,\\d+")) {
            return new Reply(fn, -1, "投票数量无效").text.toString();
        }
        long sum = Long.parseLong(n[0]) + Long.parseLong(n[1]) + Long.parseLong(n[2]);
        if (sum <= 0 || sum > available(a, code)) {
            return new Reply(fn, -1, "投票数量须大于0且不超过持有数量" + available(a, code)).text.toString();
        }
        String no = String.valueOf(nextOrderNo++);
        a.hkVotes.add(new String[]{no, code, req.get("1019"), req.getOrDefault("6021", ""), req.getOrDefault("6020", ""), n[0], n[1], n[2],
                new SimpleDateFormat("HHmmss").format(new Date())});
        return new Reply(fn, 0, "").row(row("1042", no)).text.toString();
    }

    /**
     * HK-connect motions (12814) of the stocks the shareholder account 1019 holds in its market 1021 (of 1036 when given),
     * announced (1022) in 1022-1023, from offset 1206, at most 1277.
     */
    private String hkMotions(String fn, Account a, Map<String, String> req) {
        String only = req.getOrDefault("1036", "").trim(), market = req.getOrDefault("1021", "");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] m : hkMotions) {
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.add(java.util.Calendar.DATE, -Integer.parseInt(m[3]));
            String date = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
            String[] s = stocks.get(m[0]);
            if (s != null && s[1].equals(market) && holderOf(a, market).equals(req.get("1019")) && a.positions.containsKey(m[0])
                    && (only.isEmpty() || only.equals(m[0])) && inRange(date, req)) {
                rows.add(row("1036", m[0], "1037", s[0], "6021", m[1], "6020", m[2], "2529", m[4], "1022", date));
            }
        }
        int from = Math.min(rows.size(), Math.max(0, parseInt(req.get("1206"), 0)));
        int count = parseInt(req.get("1277"), rows.size());
        return new Reply(fn, 0, "").table(rows.subList(from, Math.min(rows.size(), from + Math.max(0, count)))).text.toString();
    }

    /** The HK-connect votes made (12774; 12986, the results at the votes' close, lists the same). */
    private String hkVotes(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] v : a.hkVotes) {
            rows.add(row("1042", v[0], "1036", v[1], "1037", stocks.get(v[1])[0], "1019", v[2], "6021", v[3], "6020", v[4],
                    "6017", v[5], "6018", v[6], "6019", v[7], "1039", v[8], "1043", "已申报"));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** The corporate-action declarations made (12776; with 1214=1 those that can still be cancelled), 1800 naming each. */
    private String declarations(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] d : a.declarations) {
            String[] s = stocks.get(d[1]);
            if ("1".equals(req.get("1214")) && !("0".equals(d[5]) && "已申报".equals(d[8]))) {
                continue;
            }
            rows.add(row("1042", d[0], "1800", d[0], "1036", d[1], "1037", s == null ? "" : s[0], "1019", d[2], "6034", d[3],
                    "1738", d[4], "6035", d[5], "6036", d[6], "1039", d[7], "1043", d[8]));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    private long available(Account a, String code) {
        Position p = a.positions.get(code);
        return p == null ? 0 : p.quantity - p.frozen;
    }

    private BigDecimal freeCash(Account a) {
        return a.cash.subtract(a.frozenCash);
    }

    private String maxQuantity(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "");
        long max;
        if ("5".equals(req.get("1026")) && "12124".equals(fn)) {
            // a margin account's cash repayment (MarginEntrustFragment): 1462 the free cash, 1568 the financing debt
            return new Reply(fn, 0, "").row(row("1462", money(freeCash(a)), "1568", money(a.financingDebt))).text.toString();
        }
        if ("2".equals(req.get("1026")) && "12124".equals(fn) || "1".equals(req.get("1026")) && "12124".equals(fn) && a.creditLimit != null) {
            // a short sale (MarginGeneralEntrust of type 3): the shares that may be borrowed; a financing buy (type 2): the
            // shares the credit left buys at price 1041
            BigDecimal price = decimal(req.get("1041"));
            max = "2".equals(req.get("1026")) ? shortable(a, code, price)
                    : price.signum() <= 0 ? 0 : creditLeft(a).max(BigDecimal.ZERO).divide(price, 0, RoundingMode.DOWN).longValue() / 100 * 100;
            return new Reply(fn, 0, "").row(row("1036", code, "1061", String.valueOf(max), "1462", String.valueOf(max))).text.toString();
        }
        if ("6".equals(req.get("1026")) && "12124".equals(fn)) {
            // a return of shares held (MarginEntrustFragment's 现券还券): 1462 the most returnable, 1568 the shares owed
            long owed = owedShares(a, code);
            return new Reply(fn, 0, "").row(row("1036", code, "1462", String.valueOf(Math.min(available(a, code), owed)), "1568", String.valueOf(owed))).text.toString();
        }
        if ("3".equals(req.get("1026")) && "12124".equals(fn) && a.creditLimit != null) {
            // a sell repaying the financing (MarginGeneralEntrust of type 5, 卖券还款): the shares of code held and free
            max = available(a, code);
            return new Reply(fn, 0, "").row(row("1036", code, "1061", String.valueOf(max), "1462", String.valueOf(max))).text.toString();
        }
        if ("73".equals(req.get("1026")) || "74".equals(req.get("1026"))) {
            // an exchange fund's subscription / purchase (FundTradeFragment): by money, up to the free cash
            String free = money(freeCash(a));
            return new Reply(fn, 0, "").row(row("1036", code, "1078", free, "1462", free)).text.toString();
        }
        if ("75".equals(req.get("1026"))) {
            // an exchange fund's redeem (FundTradeFragment): by the shares held; 1078 the free cash the screen shows too
            max = available(a, code);
            return new Reply(fn, 0, "").row(row("1036", code, "1061", String.valueOf(max), "1462", String.valueOf(max), "1078", money(freeCash(a)))).text.toString();
        }
        if (neeqIssues.containsKey(code) && ("82".equals(req.get("1026")) || "83".equals(req.get("1026")))) {
            // a NEEQ offering's enquiry (82, IpoPurchaseFragment): the most a declaration takes; its subscription (83): what the free
            // cash pays for at price 1041, in hundreds, up to that
            BigDecimal price = decimal(req.get("1041"));
            max = Long.parseLong(neeqIssues.get(code)[5]);
            if ("83".equals(req.get("1026"))) {
                max = price.signum() <= 0 ? 0 : Math.min(max, freeCash(a).divide(price, 0, RoundingMode.DOWN).longValue() / 100 * 100);
            }
            return new Reply(fn, 0, "").row(row("1036", code, "1462", String.valueOf(max))).text.toString();
        }
        if ("54".equals(req.get("1026"))) {
            // a HK-connect buy (GgtEntrustNew): the free cash buys at price 1041 (HK$) and the link's buy rate, in whole lots
            BigDecimal price = decimal(req.get("1041")).multiply(linkRate(code, "0"));
            long lot = parseLong(hkLots.get(code), 100);
            max = price.signum() <= 0 ? 0 : freeCash(a).divide(price, 0, RoundingMode.DOWN).longValue() / lot * lot;
            return new Reply(fn, 0, "").row(row("1036", code, "1061", String.valueOf(max), "1462", String.valueOf(max))).text.toString();
        }
        if ("1".equals(req.get("1026")) || "110".equals(req.get("1026")) || "30".equals(req.get("1026")) || "31".equals(req.get("1026"))
                || Arrays.asList("45", "47", "49", "51", "79", "55").contains(req.get("1026"))) { // NEEQ sells: limit / fixed price, deal confirmation, negotiated; a HK-connect sell
            max = available(a, code);
        } else {
            BigDecimal price = decimal(req.get("1041"));
            max = price.signum() <= 0 ? 0 : freeCash(a).divide(price, 0, RoundingMode.DOWN).longValue() / 100 * 100;
        }
        return new Reply(fn, 0, "").row(row("1036", code, "1061", String.valueOf(max), "1462", String.valueOf(max))).text.toString();
    }

    private static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    private String order(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "");
        String[] s = stocks.get(code);
        BigDecimal price = decimal(req.get("1041"));
        long qty = parseLong(req.get("1040"), 0);
        // a NEEQ transfer order (12526) names its class in 1026: 81/83 limit/fixed-price buy, 82/84 sell,
        // 85/86 a deal-confirmation buy/sell
        boolean sell = "1".equals(req.get("1026")) || "12526".equals(fn) && ("82".equals(req.get("1026")) || "84".equals(req.get("1026"))
                || "86".equals(req.get("1026")));
        if (s == null) {
            return new Reply(fn, -1, "证券代码不存在").text.toString();
        }
        // a market price type (12014's 1213, e.g. "a" 最优五档) without a price is priced at the last price
        if (price.signum() <= 0 && !req.getOrDefault("1213", "").isEmpty()) {
            price = new BigDecimal(s[2]);
        }
        if (sell && repos.containsKey(code) && qty > 0 && price.signum() > 0) {
            return lend(fn, a, req, code, price, qty);
        }
        String refused = refusal(fn, a, code, sell, price, qty);
        if (refused != null) {
            return refused;
        }
        Order o = newOrder(a, req, code, sell, price, qty);
        o.afterHours = "22038".equals(fn);
        o.transferClass = "12526".equals(fn) ? req.get("1026") : null;
        BigDecimal last = new BigDecimal(s[2]);
        if (sell ? price.compareTo(last) <= 0 : price.compareTo(last) >= 0) {
            fill(a, o, last);
        } else {
            hold(a, o);
        }
        return new Reply(fn, 0, "委托已提交，合同号：" + o.no).row(row("1042", String.valueOf(o.no))).text.toString();
    }

    /** A block-trade declaration (22152): business 1026, contact 2325 and phone 1024 kept with the order. */
    private String blockOrder(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "");
        String[] s = stocks.get(code);
        BigDecimal price = decimal(req.get("1041"));
        long qty = parseLong(req.get("1040"), 0);
        int business = parseInt(req.get("1026"), 0);
        if (s == null) {
            return new Reply(fn, -1, "证券代码不存在").text.toString();
        }
        if (business < 113 || business > 120) {
            return new Reply(fn, -1, "业务类别无效").text.toString();
        }
        boolean sell = business % 2 == 0;
        String refused = refusal(fn, a, code, sell, price, qty);
        if (refused != null) {
            return refused;
        }
        Order o = newOrder(a, req, code, sell, price, qty);
        o.block = new String[]{String.valueOf(business), req.getOrDefault("2325", ""), req.getOrDefault("1024", "")};
        hold(a, o);
        return new Reply(fn, 0, "").row(row("1042", String.valueOf(o.no))).text.toString();
    }

    /**
     * The open NEEQ fixed-price declarations (12526 classes 83 buy, 84 sell) of all accounts for stock 1036 (12518);
     * 1026 = 90 the sells (a buyer's confirmation), 89 the buys. 1347 the quantity still open.
     */
    private String pricedDeclarations(String fn, Map<String, String> req) {
        String side = "90".equals(req.get("1026")) ? "84" : "89".equals(req.get("1026")) ? "83" : null;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Account x : accounts.values()) {
            for (Order o : x.orders) {
                if (o.code.equals(req.getOrDefault("1036", "").trim()) && "未成交".equals(o.status)
                        && ("83".equals(o.transferClass) || "84".equals(o.transferClass)) && (side == null || side.equals(o.transferClass))) {
                    rows.add(row("1036", o.code, "1037", stocks.get(o.code)[0], "1021", o.market, "1026", o.transferClass,
                            "1027", "1".equals(o.side) ? "卖出" : "买入", "1041", o.price.toPlainString(),
                            "1347", String.valueOf(o.quantity - o.dealt), "1039", o.time));
                }
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * NEEQ public offerings in the stage 6292 asks (all when blank; one when 1036 names it): code, name, market 9, price range
     * 2423-2422 (the issue price 1116 when fixed), shares 6281-2323 a declaration, first day 2283 (today) and last day 1023,
     * the account's NEEQ shareholder account 1019.
     */
    private String neeqOfferings(String fn, Account a, Map<String, String> req) {
        String only = req.getOrDefault("1036", "").trim(), stage = req.getOrDefault("6292", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> e : neeqIssues.entrySet()) {
            String[] n = e.getValue();
            if (!only.isEmpty() && !only.equals(e.getKey()) || !stage.isEmpty() && !stage.equals(n[1])) {
                continue;
            }
            java.util.Calendar last = java.util.Calendar.getInstance();
            last.add(java.util.Calendar.DATE, Integer.parseInt(n[6]));
            rows.add(row("1036", e.getKey(), "1037", n[0], "1021", "9", "2423", n[2], "2422", n[3], "1116", n[2].equals(n[3]) ? n[2] : "",
                    "6281", n[4], "2323", n[5], "2283", new SimpleDateFormat("yyyyMMdd").format(new Date()),
                    "1023", new SimpleDateFormat("yyyyMMdd").format(last.getTime()), "1019", holderOf(a, "9")));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * A NEEQ offering declaration (22082): 1026=112 subscribes 1040 shares of 1036 in its 申购 stage, freezing their amount,
     * 1026=111 enquires in its 询价 stage; from the account's NEEQ shareholder account 1019, at a price 1041 in the range,
     * in hundreds within the issue's least and most.
     */
    private String neeqDeclare(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "").trim();
        String[] n = neeqIssues.get(code);
        boolean subscribe = "112".equals(req.get("1026"));
        if (n == null || !n[1].equals(subscribe ? "2" : "1")) {
            return new Reply(fn, -1, "该证券今日不可" + (subscribe ? "申购" : "询价")).text.toString();
        }
        if (holderOf(a, "9").isEmpty() || !holderOf(a, "9").equals(req.getOrDefault("1019", "").trim())) {
            return new Reply(fn, -1, "请使用股转账户申报").text.toString();
        }
        BigDecimal price = decimal(req.get("1041"));
        long qty = parseLong(req.get("1040"), 0);
        if (price.compareTo(new BigDecimal(n[2])) < 0 || price.compareTo(new BigDecimal(n[3])) > 0) {
            return new Reply(fn, -1, "申报价格须在" + n[2] + "-" + n[3] + "元之间").text.toString();
        }
        if (qty % 100 != 0 || qty < Long.parseLong(n[4]) || qty > Long.parseLong(n[5])) {
            return new Reply(fn, -1, "申报数量须为100股的整数倍且在" + n[4] + "-" + n[5] + "股之间").text.toString();
        }
        BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
        if (subscribe && amount.compareTo(freeCash(a)) > 0) {
            return new Reply(fn, -1, "可用资金不足").text.toString();
        }
        if (subscribe) {
            a.frozenCash = a.frozenCash.add(amount);
        }
        int no = nextOrderNo++;
        Date now = new Date();
        a.neeqDeclarations.add(new String[]{String.valueOf(no), new SimpleDateFormat("yyyyMMdd").format(now), new SimpleDateFormat("HHmmss").format(now),
                code, subscribe ? "申购" : "询价", holderOf(a, "9"), price.toPlainString(), String.valueOf(qty)});
        return new Reply(fn, 0, "").row(row("1042", String.valueOf(no))).text.toString();
    }

    /** The account's NEEQ offering declarations (22078) made in 1022-1023: number 1042, date 1046, time 1039, business 1027. */
    private String neeqDeclarations(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] d : a.neeqDeclarations) {
            if (inRange(d[1], req)) {
                rows.add(row("1042", d[0], "1046", d[1], "1039", d[2], "1036", d[3], "1037", neeqIssues.get(d[3])[0], "1027", d[4],
                        "1021", "9", "1019", d[5], "1041", d[6], "1040", d[7], "1043", "已申报"));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * The account's NEEQ lots won (22096): each subscription (申购) made in 1022-1023 is allotted its shares in the ratio of the
     * issue's shares offered to those all accounts subscribed (all when fewer were asked), in whole hundreds; date 1279 (its
     * day), shareholder account 1019, shares asked 1040, allotted 1060, issue price 1116, its amount 1192.
     */
    private String neeqAllotments(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] d : a.neeqDeclarations) {
            if (!"申购".equals(d[4]) || !inRange(d[1], req)) {
                continue;
            }
            String[] n = neeqIssues.get(d[3]);
            long asked = 0;
            for (Account x : accounts.values()) {
                for (String[] y : x.neeqDeclarations) {
                    asked += y[3].equals(d[3]) && "申购".equals(y[4]) ? Long.parseLong(y[7]) : 0;
                }
            }
            long won = Long.parseLong(d[7]) * Math.min(asked, Long.parseLong(n[7])) / asked / 100 * 100;
            if (won > 0) {
                rows.add(row("1279", d[1], "1036", d[3], "1037", n[0], "1021", "9", "1019", d[5], "1040", d[7], "1060", String.valueOf(won),
                        "1116", d[6], "1192", money(new BigDecimal(d[6]).multiply(BigDecimal.valueOf(won)))));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * The NEEQ (market 9) orders of the day when the asked range 1022-1023 holds it: 22090 历史委托 the orders, 22092 历史成交 and
     * 22094 交割单 the deals (22094 with the deal's date 1045, business 1083 and amount 1192, a buy's negative).
     */
    private String neeqHistory(String fn, Account a, Map<String, String> req) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        List<Map<String, String>> rows = new ArrayList<>();
        for (Order o : a.orders) {
            if ("9".equals(o.market) && inRange(today, req) && !(o.dealt == 0 && !"22090".equals(fn))) {
                Map<String, String> r = orderRow(o);
                BigDecimal amount = o.dealPrice.multiply(BigDecimal.valueOf(o.dealt));
                r.put("1045", today);
                r.put("1046", o.time);
                r.put("1083", "1".equals(o.side) ? "证券卖出" : "证券买入");
                r.put("1192", money("1".equals(o.side) ? amount : amount.negate()));
                rows.add(r);
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 可交易证券查询 (22026): the NEEQ stocks ("stock" lines of market 9) whose code starts with 1036, with their last and previous prices. */
    private String neeqSecurities(String fn, Map<String, String> req) {
        String code = req.getOrDefault("1036", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> e : stocks.entrySet()) {
            String[] s = e.getValue();
            if ("9".equals(s[1]) && e.getKey().startsWith(code)) {
                rows.add(row("1036", e.getKey(), "1037", s[0], "1021", "9", "1181", s[2], "1178", s[3]));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 投资者信息查询 (22084): the account's NEEQ shareholder accounts (1019 the one asked), its name, fund account and risk level. */
    private String neeqInvestor(String fn, Account a, Map<String, String> req) {
        String holder = req.getOrDefault("1019", "").trim();
        Integer level = riskLevels.get(a.id);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] h : a.holders) {
            if ("9".equals(h[0]) && (holder.isEmpty() || holder.equals(h[1]))) {
                rows.add(row("1019", h[1], "1021", h[0], "1018", a.name, "1016", a.id, "1322", level == null ? "未测评" : levelName(level)));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 投资者可交易市场 (22086): the markets the account holds a shareholder account of ("holder" lines), named as the app names account types. */
    private String neeqMarkets(String fn, Account a) {
        Map<String, String> names = row("2", "深圳A股", "3", "上海A股", "9", "股转A", "17", "沪港通", "21", "深港通");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] h : a.holders) {
            rows.add(row("1021", h[0], "1004", names.getOrDefault(h[0], h[0]), "1019", h[1]));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * The credit account's contracts, from their debt movements (融资买入 or 融券卖出 opens one): 22054 (未了结合约) those still
     * owing, 22106 (已了结合约) those repaid or returned in full, with the day 1023 they were. 1221/1911 contract, 1027 融资 or
     * 融券, 1022 opened, 1040 shares, 1836 amount, 1730 still owed.
     */
    private String marginContracts(String fn, Account a) {
        Map<String, String[]> opened = new LinkedHashMap<>(), last = new LinkedHashMap<>();
        Map<String, BigDecimal> owed = new LinkedHashMap<>();
        for (String[] f : a.debtFlows) {
            boolean opens = "融资买入".equals(f[4]) || "融券卖出".equals(f[4]);
            if (opens) opened.put(f[3], f);
            owed.merge(f[3], opens ? new BigDecimal(f[7]) : new BigDecimal(f[7]).negate(), BigDecimal::add);
            last.put(f[3], f);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] o : opened.values()) {
            boolean settled = owed.get(o[3]).signum() == 0;
            if (settled == "22106".equals(fn)) {
                rows.add(row("1221", o[3], "1911", o[3], "1027", "融资买入".equals(o[4]) ? "融资" : "融券", "1036", o[5], "1037", stocks.get(o[5])[0],
                        "1022", o[1], "1040", o[6], "1836", o[7], "1730", money(owed.get(o[3])), "1023", settled ? last.get(o[3])[1] : "", "1028", "0"));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * The credit account's debt movements made in 1022-1023 (all when blank): 22246 (合同变动明细流水) as they came, 22244
     * (合约变动明细) by contract. 1042 serial, 1045/1046 day and time, 1221 contract, 1027 business, 1040 shares, 1192 amount,
     * 1730 what the contract owes after it.
     */
    private String contractChanges(String fn, Account a, Map<String, String> req) {
        Map<String, BigDecimal> owed = new LinkedHashMap<>();
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] f : a.debtFlows) {
            boolean opens = "融资买入".equals(f[4]) || "融券卖出".equals(f[4]);
            BigDecimal left = owed.merge(f[3], opens ? new BigDecimal(f[7]) : new BigDecimal(f[7]).negate(), BigDecimal::add);
            if (inRange(f[1], req)) {
                rows.add(row("1042", f[0], "1045", f[1], "1046", f[2], "1221", f[3], "1027", f[4], "1036", f[5], "1037", stocks.get(f[5])[0],
                        "1040", f[6], "1192", f[7], "1730", money(left)));
            }
        }
        if ("22244".equals(fn)) rows.sort((x, y) -> Integer.parseInt(x.get("1221")) - Integer.parseInt(y.get("1221")));
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * The short sales (融券卖出), which borrow the shares "lend" lines lend, of the day when 1022-1023 holds it:
     * 22052 (借入委托) the orders, 22250 (借入成交) those dealt, with the deal's time 1046.
     */
    private String borrowOrders(String fn, Account a, Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        boolean today = inRange(new SimpleDateFormat("yyyyMMdd").format(new Date()), req);
        for (Order o : a.orders) {
            if (today && "融券卖出".equals(o.business) && !("22250".equals(fn) && o.dealt == 0)) {
                rows.add(orderRow(o));
                rows.get(rows.size() - 1).put("1046", o.time);
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * The securities "lend" lines lend (of 1036 when given): 22110 (可预约借入标的) with the shares left to lend 1061 and the
     * last price; 22248 (专项证券头寸) each one's position: 1061 left, 1714 those the account owes or its open short sales
     * keep, 1060 the two together.
     */
    private String borrowable(String fn, Account a, Map<String, String> req) {
        String only = req.getOrDefault("1036", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : lendable.entrySet()) {
            if (only.isEmpty() || only.equals(e.getKey())) {
                String[] s = stocks.get(e.getKey());
                long owed = owedShares(a, e.getKey());
                for (Order o : a.orders) {
                    if ("融券卖出".equals(o.business) && "未成交".equals(o.status) && o.code.equals(e.getKey())) owed += o.quantity; // kept from the pool
                }
                rows.add(row("1036", e.getKey(), "1037", s[0], "1021", s[1], "1061", String.valueOf(e.getValue()), "1181", s[2],
                        "1714", String.valueOf(owed), "1060", String.valueOf(e.getValue() + owed)));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** The open block-trade declarations of all accounts (12074), the market's block-trade quotes. */
    private String blockDeclarations(String fn) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Account x : accounts.values()) {
            for (Order o : x.orders) {
                if (o.block != null && "未成交".equals(o.status)) {
                    rows.add(row("1036", o.code, "1037", stocks.get(o.code)[0], "1021", o.market, "1026", o.block[0],
                            "1027", "1".equals(o.side) ? "卖出" : "买入", "1041", o.price.toPlainString(), "1040", String.valueOf(o.quantity),
                            "2325", o.block[1], "1024", o.block[2], "1039", o.time));
                }
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    private void fill(Account a, Order o, BigDecimal dealPrice) {
        BigDecimal amount = dealPrice.multiply(BigDecimal.valueOf(o.quantity));
        Position p = a.positions.get(o.code);
        if ("1".equals(o.side)) {
            p.quantity -= o.quantity;
            a.cash = a.cash.add(amount.multiply(linkRate(o.code, "1")));
            if (p.quantity == 0 && p.frozen == 0) {
                a.positions.remove(o.code);
            }
        } else {
            if (p == null) {
                p = new Position();
                p.cost = BigDecimal.ZERO;
                a.positions.put(o.code, p);
            }
            BigDecimal total = p.cost.multiply(BigDecimal.valueOf(p.quantity)).add(amount);
            p.quantity += o.quantity;
            p.cost = total.divide(BigDecimal.valueOf(p.quantity), 3, RoundingMode.HALF_UP);
            a.cash = a.cash.subtract(amount.multiply(linkRate(o.code, "0")));
        }
        o.dealt = o.quantity;
        o.dealPrice = dealPrice;
        o.status = "已成交";
    }

    /** The refusal of an order (null when it may go): price and quantity, then the free cash a buy takes or the shares a sell takes. */
    private String refusal(String fn, Account a, String code, boolean sell, BigDecimal price, long qty) {
        String why = qty <= 0 || price.signum() <= 0 ? "委托价格或数量无效"
                : !sell && freeCash(a).compareTo(price.multiply(BigDecimal.valueOf(qty)).multiply(linkRate(code, "0"))) < 0 ? "可用资金不足"
                : sell && available(a, code) < qty ? "可卖股份不足" : null;
        return why == null ? null : new Reply(fn, -1, why).text.toString();
    }

    /** A new order of the account, numbered and timed now, for shareholder account 1019 (else the account's own on the market). */
    private Order newOrder(Account a, Map<String, String> req, String code, boolean sell, BigDecimal price, long qty) {
        Order o = new Order();
        o.no = nextOrderNo++;
        o.code = code;
        o.side = sell ? "1" : "0";
        o.market = stocks.get(code)[1];
        o.holder = req.getOrDefault("1019", holderOf(a, o.market));
        o.price = price;
        o.quantity = qty;
        o.time = new SimpleDateFormat("HHmmss").format(new Date());
        a.orders.add(o);
        return o;
    }

    /** Leaves an order open: a sell freezes its shares, a buy its amount (11114 frees them). */
    private void hold(Account a, Order o) {
        o.status = "未成交";
        if ("1".equals(o.side)) {
            a.positions.get(o.code).frozen += o.quantity;
        } else {
            a.frozenCash = a.frozenCash.add(o.price.multiply(BigDecimal.valueOf(o.quantity)).multiply(linkRate(o.code, "0")));
        }
    }

    /** The RMB one HK$ of a HK-connect stock's order is worth at its link's rates ("hklink" lines: 6024 a buy, 6025 a sell); 1 for other stocks. */
    private BigDecimal linkRate(String code, String side) {
        String[] s = stocks.get(code);
        String[] link = s == null ? null : hkLinks.get(s[1]);
        return link == null ? BigDecimal.ONE : new BigDecimal("1".equals(side) ? link[2] : link[1]);
    }

    private String cancel(String fn, Account a, Map<String, String> req) {
        String no = req.getOrDefault("1042", "").trim();
        for (Order o : a.orders) {
            if (String.valueOf(o.no).equals(no)) {
                if (!"未成交".equals(o.status)) {
                    return new Reply(fn, -1, "该委托" + o.status + "，不能撤单").text.toString();
                }
                if (repos.containsKey(o.code)) {
                    a.frozenCash = a.frozenCash.subtract(lentAmount(o.code, o.quantity));
                } else if ("融券卖出".equals(o.business)) {
                    lendable.merge(o.code, o.quantity, Long::sum);
                } else if ("1".equals(o.side)) {
                    a.positions.get(o.code).frozen -= o.quantity;
                } else {
                    a.frozenCash = a.frozenCash.subtract(o.price.multiply(BigDecimal.valueOf(o.quantity)).multiply(linkRate(o.code, "0")));
                    for (String[] d : a.debts) { // an open financing buy's loan: its contract, debt and cash undone
                        if (d[0].equals(no)) {
                            a.cash = a.cash.subtract(new BigDecimal(d[5]));
                            a.financingDebt = a.financingDebt.subtract(new BigDecimal(d[5]));
                        }
                    }
                    a.debts.removeIf(d -> d[0].equals(no));
                    a.debtFlows.removeIf(f -> f[3].equals(no) && "融资买入".equals(f[4]));
                }
                o.status = "已撤单";
                return new Reply(fn, 0, "撤单已受理").row(row("1042", no)).text.toString();
            }
        }
        return new Reply(fn, -1, "委托不存在").text.toString();
    }

    /**
     * Trade password change: 1030 the old password, 1032 the new one; later logins need the new one. The fund password's
     * (11108, 1349 = 0): 1031 the old, 1033 the new; later bank transfers need the new one.
     */
    private String changePassword(String fn, Account a, Map<String, String> req) {
        boolean fund = "11108".equals(fn);
        if (fund && !"0".equals(req.getOrDefault("1349", "").trim())) {
            return new Reply(fn, -1, "不支持的密码类别").text.toString();
        }
        String oldPwd = req.getOrDefault(fund ? "1031" : "1030", "");
        String newPwd = req.getOrDefault(fund ? "1033" : "1032", "");
        String refused = !(fund ? a.fundPassword : a.password).equals(oldPwd) ? "原密码错误"
                : newPwd.isEmpty() || newPwd.equals(oldPwd) ? "新密码不能为空或与原密码相同" : null;
        a.passwordChanges.add(new String[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), refused == null ? "成功" : "失败",
                fund ? "修改资金密码" : "修改交易密码"});
        if (refused != null) {
            return new Reply(fn, -1, refused).text.toString();
        }
        if (fund) {
            a.fundPassword = newPwd;
        } else {
            a.password = newPwd;
        }
        return new Reply(fn, 0, "密码修改成功").row(row("1016", a.id, "1208", "密码修改成功")).text.toString();
    }

    /** The account's password changes (22272), newest first: 1218 what, 1983 the result, 2533 when, 1273 the account. */
    private String passwordChanges(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = a.passwordChanges.size() - 1; i >= 0; i--) {
            String[] c = a.passwordChanges.get(i);
            rows.add(row("1218", c[2], "1983", c[1], "2533", c[0], "1273", a.id));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * The margin prompts not yet confirmed (22228): 1868 id, 1864 title, 1865 text, 1946 signing type (2: confirmed by
     * 22230), 6807 frequency, 6809 buttons (name, type, content, seconds; a "prompt" line's "name:type,..."), 1577 1 (a
     * normal prompt), 1800 its id again (sent back with 22230).
     */
    private String prompts(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] p : a.prompts) {
            if (a.confirmedPrompts.contains(p[0])) {
                continue;
            }
            StringBuilder buttons = new StringBuilder();
            for (String b : p[4].split(",")) {
                String[] nt = b.split(":");
                buttons.append(buttons.length() > 0 ? "\u0003" : "").append(nt[0]).append('\u0002').append(nt[1]).append("\u0002\u00020");
            }
            rows.add(row("1868", p[0], "1946", p[1], "6807", p[2], "1864", p[3], "6809", buttons.toString(), "1865", p[5],
                    "1820", "0", "1577", "1", "1395", "0", "1382", "0", "1800", p[0]));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    private BigDecimal lastPrice(String code, Position p) {
        String[] s = stocks.get(code);
        return s == null || repos.containsKey(code) ? p.cost : new BigDecimal(s[2]); // money lent counts at its face value
    }

    private BigDecimal lentAmount(String code, long units) {
        return new BigDecimal(repos.get(code)[0]).multiply(BigDecimal.valueOf(units));
    }

    /**
     * A reverse-repo lend: units x yuan a unit leave the free cash; dealt at once when the rate asked is at most the
     * last rate (the money lent becomes a holding of 100-yuan units at face value), else open with the cash frozen.
     */
    private String lend(String fn, Account a, Map<String, String> req, String code, BigDecimal rate, long units) {
        BigDecimal amount = lentAmount(code, units);
        if (freeCash(a).compareTo(amount) < 0) {
            return new Reply(fn, -1, "可用资金不足").text.toString();
        }
        Order o = newOrder(a, req, code, true, rate, units);
        if (rate.compareTo(new BigDecimal(stocks.get(code)[2])) <= 0) {
            Position p = a.positions.get(code);
            if (p == null) {
                p = new Position();
                p.cost = BigDecimal.valueOf(100);
                a.positions.put(code, p);
            }
            p.quantity += amount.divide(BigDecimal.valueOf(100), 0, RoundingMode.DOWN).longValue();
            a.cash = a.cash.subtract(amount);
            o.dealt = units;
            o.dealPrice = rate;
            o.status = "已成交";
        } else {
            o.status = "未成交";
            a.frozenCash = a.frozenCash.add(amount);
        }
        return new Reply(fn, 0, "委托已提交，合同号：" + o.no).row(row("1042", String.valueOf(o.no))).text.toString();
    }

    /** 11146 with 1277=1 for a reverse-repo code: units lendable (1061), unit (6203), yuan a unit (6211), days and dates. */
    private String lendable(String fn, Account a, String code) {
        String[] r = repos.get(code);
        int days = Integer.parseInt(r[2]);
        java.util.Calendar c = java.util.Calendar.getInstance();
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
        String today = ymd.format(c.getTime());
        c.add(java.util.Calendar.DATE, days);
        long units = freeCash(a).divide(new BigDecimal(r[0]), 0, RoundingMode.DOWN).longValue();
        return new Reply(fn, 0, "").row(row("1036", code, "1061", String.valueOf(units), "6203", r[1], "6211", r[0],
                "6208", r[2], "6209", today, "6210", ymd.format(c.getTime()))).text.toString();
    }

    private String funds(String fn, Account a, Map<String, String> req) {
        BigDecimal marketValue = BigDecimal.ZERO, profit = BigDecimal.ZERO;
        for (Map.Entry<String, Position> e : a.positions.entrySet()) {
            Position p = e.getValue();
            BigDecimal last = lastPrice(e.getKey(), p);
            marketValue = marketValue.add(last.multiply(BigDecimal.valueOf(p.quantity)));
            profit = profit.add(last.subtract(p.cost).multiply(BigDecimal.valueOf(p.quantity)));
        }
        String free = money(freeCash(a));
        Map<String, String> r = row("1028", "0", "1078", free, "1079", free, "1087", money(a.cash.add(marketValue)),
                "1065", money(marketValue), "1064", money(profit), "1415", "1");
        if ("1".equals(req.get("6098"))) {
            // with the open-end funds held ("fundpos", as 11906 lists them): 1266 their market value, 6099 their gain
            BigDecimal fundValue = BigDecimal.ZERO, fundGain = BigDecimal.ZERO;
            for (String[] f : a.funds) {
                BigDecimal shares = new BigDecimal(f[2]), nav = new BigDecimal(f[3]);
                fundValue = fundValue.add(shares.multiply(nav));
                fundGain = fundGain.add(nav.subtract(new BigDecimal(f[4])).multiply(shares));
            }
            r.put("1266", money(fundValue));
            r.put("6099", money(fundGain));
        }
        return new Reply(fn, 0, "").row(r).text.toString();
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String positions(String fn, Account a, Map<String, String> req) {
        String only = req.getOrDefault("1036", "");
        if ("1".equals(req.get("1277")) && repos.containsKey(only)) {
            return lendable(fn, a, only);
        }
        // 12654: the HK-connect holdings of one link, 1026 = 1 Shanghai (market 17) or 4 Shenzhen (21); 22032: the NEEQ holdings (9)
        String link = "12654".equals(fn) ? ("4".equals(req.get("1026")) ? "21" : "17") : "22032".equals(fn) ? "9" : null;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, Position> e : a.positions.entrySet()) {
            if (!only.isEmpty() && !only.equals(e.getKey())) {
                continue;
            }
            Position p = e.getValue();
            String[] s = stocks.get(e.getKey());
            if (link != null && (s == null || !link.equals(s[1]))) {
                continue;
            }
            BigDecimal last = lastPrice(e.getKey(), p);
            BigDecimal profit = last.subtract(p.cost).multiply(BigDecimal.valueOf(p.quantity));
            BigDecimal ratio = p.cost.signum() == 0 ? BigDecimal.ZERO
                    : last.subtract(p.cost).multiply(BigDecimal.valueOf(100)).divide(p.cost, 2, RoundingMode.HALF_UP);
            String market = s == null ? "" : s[1];
            rows.add(row("1036", e.getKey(), "1037", s == null ? "" : s[0], "1060", String.valueOf(p.quantity),
                    "1061", String.valueOf(p.quantity - p.frozen), "1062", p.cost.toPlainString(), "1181", last.toPlainString(),
                    "1065", money(last.multiply(BigDecimal.valueOf(p.quantity))), "1064", money(profit), "1320", ratio.toPlainString(),
                    "1019", holderOf(a, market), "1021", market));
            if ("12654".equals(fn)) {
                rows.get(rows.size() - 1).put("1078", money(freeCash(a))); // 资金股份: the cash free for HK-connect buys beside the shares
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** History orders (11136, HK-connect 12662, margin 12144) or deals (11142, 12664, 12146) from 1022 to 1023: the orders held are all of the server's day. */
    private String history(String fn, Account a, Map<String, String> req) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (today.compareTo(req.getOrDefault("1022", "")) < 0 || today.compareTo(req.getOrDefault("1023", "")) > 0) {
            return new Reply(fn, 0, "").text.toString();
        }
        return orders(fn, a);
    }

    /**
     * The day's money movements, oldest first, when the asked range 1022-1023 holds the server's day: 11152 (交割单; margin 12412) the deals,
     * 11150 (资金流水; margin 12148) and 11164 (对账单) the deals, bank transfers and a margin account's loans and cash repayments with the cash left after each (1079, worked back from the
     * cash held); 11164 adds the shares of the security left after each deal (1060).
     */
    private String statement(String fn, Account a, Map<String, String> req) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        List<Map<String, String>> rows = new ArrayList<>();
        if (today.compareTo(req.getOrDefault("1022", "")) < 0 || today.compareTo(req.getOrDefault("1023", "")) > 0) {
            return new Reply(fn, 0, "").table(rows).text.toString();
        }
        for (Order o : a.orders) {
            if (o.dealt > 0) {
                boolean in = "1".equals(o.side) && !repos.containsKey(o.code); // money lent on repo leaves the cash
                BigDecimal amount = repos.containsKey(o.code) ? lentAmount(o.code, o.dealt) : o.dealPrice.multiply(BigDecimal.valueOf(o.dealt));
                rows.add(row("1045", today, "1046", o.time, "1083", o.business != null ? o.business : "1".equals(o.side) ? "证券卖出" : "证券买入", "1036", o.code,
                        "1037", stocks.get(o.code)[0], "1019", o.holder, "1047", String.valueOf(o.dealt), "1048", o.dealPrice.toPlainString(),
                        "1192", money(in ? amount : amount.negate()), "1042", String.valueOf(o.no)));
            }
        }
        if (!"11152".equals(fn) && !"12412".equals(fn)) {
            for (String[] f : a.debtFlows) { // a margin account's loans and cash repayments (before their deals in the sort)
                if (f[4].contains("融资")) {
                    rows.add(0, row("1045", f[1], "1046", f[2], "1083", "融资买入".equals(f[4]) ? "融资借款" : f[4], "1036", f[5], "1037", stocks.get(f[5])[0], "1047", f[6], "1048", "",
                            "1192", money("融资买入".equals(f[4]) ? new BigDecimal(f[7]) : new BigDecimal(f[7]).negate()), "1042", f[0]));
                }
            }
            for (String[] t : a.transfers) {
                BigDecimal amount = new BigDecimal(t[7]);
                rows.add(row("1045", t[1], "1046", t[2], "1083", "0".equals(t[6]) ? "银行转证券" : "证券转银行",
                        "1192", money("0".equals(t[6]) ? amount : amount.negate()), "1042", t[0]));
            }
            rows.sort((x, y) -> Integer.parseInt(x.get("1042")) - Integer.parseInt(y.get("1042"))); // orders and transfers share the numbering
            BigDecimal cash = a.cash;
            Map<String, Long> shares = new LinkedHashMap<>();
            for (int i = rows.size() - 1; i >= 0; i--) {
                Map<String, String> r = rows.get(i);
                r.put("1079", money(cash));
                cash = cash.subtract(new BigDecimal(r.get("1192")));
                String code = r.get("1036");
                if ("11164".equals(fn) && code != null && !repos.containsKey(code)) {
                    long held = shares.computeIfAbsent(code, c -> a.positions.containsKey(c) ? a.positions.get(c).quantity : 0L);
                    r.put("1060", String.valueOf(held));
                    shares.put(code, held + ("证券卖出".equals(r.get("1083")) ? 1 : -1) * Long.parseLong(r.get("1047")));
                }
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 11134 today's orders, 11132 the ones still open (cancellable), 11140 today's deals; NEEQ's 12598, 12600 and 12622, HK's 12658 and 12660, margin's 12138 and 12142 the same.
     *  A deal carries its time in 1046 (orders fill when placed, so the order's time). */
    private String orders(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Order o : a.orders) {
            if (("11132".equals(fn) || "12600".equals(fn)) && !"未成交".equals(o.status)
                    || ("11140".equals(fn) || "11142".equals(fn) || "12622".equals(fn) || "12660".equals(fn) || "12664".equals(fn) || "12142".equals(fn) || "12146".equals(fn)) && o.dealt == 0
                    || ("12598".equals(fn) || "12600".equals(fn) || "12622".equals(fn)) && !"9".equals(o.market)
                    || Arrays.asList("12658", "12660", "12662", "12664").contains(fn) && !"17".equals(o.market) && !"21".equals(o.market)) {
                continue;
            }
            rows.add(orderRow(o));
            if (Arrays.asList("11140", "12622", "12660", "12142").contains(fn)) {
                rows.get(rows.size() - 1).put("1046", o.time);
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** An order as the order lists show it; an after-hours one carries its number in 1800 (22068 cancels by it). */
    private Map<String, String> orderRow(Order o) {
        String[] s = stocks.get(o.code);
        return row("1042", String.valueOf(o.no), "1036", o.code, "1037", s[0], "1026", o.side,
                "1027", o.business != null ? o.business : "1".equals(o.side) ? "卖出" : "买入", "1041", o.price.toPlainString(), "1040", String.valueOf(o.quantity),
                "1047", String.valueOf(o.dealt), "1048", o.dealPrice.toPlainString(), "1043", o.status,
                "1019", o.holder, "1021", o.market, "1003", o.market, "1039", o.time, "1800", o.afterHours ? String.valueOf(o.no) : "");
    }

    /** After-hours orders of the day when 1022-1023 (if given) holds it: 22064 the orders (1214=1 the open ones), 22066 the dealt. */
    private String afterHoursOrders(String fn, Account a, Map<String, String> req) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        List<Map<String, String>> rows = new ArrayList<>();
        boolean inRange = today.compareTo(req.getOrDefault("1022", "")) >= 0
                && (req.getOrDefault("1023", "").isEmpty() || today.compareTo(req.get("1023")) <= 0);
        for (Order o : a.orders) {
            if (inRange && o.afterHours && !("22066".equals(fn) && o.dealt == 0)
                    && !("1".equals(req.get("1214")) && !"未成交".equals(o.status))) {
                rows.add(orderRow(o));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * Archived history in the range 1022-1023: 22296 orders and 22298 deals (the archived deals, each its own order),
     * 22300 fund flows; an "archive" line's date is its days before January 1st two years back.
     */
    private String archive(String fn, Account a, Map<String, String> req) {
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.set(end.get(java.util.Calendar.YEAR) - 2, java.util.Calendar.JANUARY, 1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] h : a.archive) {
            java.util.Calendar day = (java.util.Calendar) end.clone();
            day.add(java.util.Calendar.DAY_OF_MONTH, -Integer.parseInt(h[1]));
            String date = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
            if (date.compareTo(req.getOrDefault("1022", "")) < 0 || date.compareTo(req.getOrDefault("1023", "99999999")) > 0
                    || !h[0].equals("22300".equals(fn) ? "flow" : "deal")) {
                continue;
            }
            if (h[0].equals("flow")) {
                rows.add(row("1046", date, "1027", h[2], "1093", h[3], "1079", h[4]));
            } else {
                rows.add(row("1046", date, "1036", h[2], "1037", stocks.get(h[2])[0], "1027", "1".equals(h[3]) ? "卖出" : "买入",
                        "1041", h[4], "1040", h[5], "1048", h[4], "1047", h[5], "1043", "已成交"));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    // ---- stock options ----

    /** The stock-option functions of an options account (see the class comment). */
    private String options(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("2285", "").trim();
        String[] o = options.get(code);
        switch (fn) {
            case "12566":
                return o == null ? new Reply(fn, -1, "合约代码不存在").text.toString() : optionQuote(fn, code, o);
            case "12570":
                return optionMax(fn, a, req, code, o);
            case "12560":
            case "12584":
                return optionOrder(fn, a, req, code, o);
            case "12562":
                return exercise(fn, a, req, code, o);
            case "12564":
                return optionCancel(fn, a, req);
            case "12582":
                return lock(fn, a, req);
            case "12586":
                return lockable(fn, a);
            case "12578":
                BigDecimal value = BigDecimal.ZERO, profit = BigDecimal.ZERO;
                for (Map.Entry<String, Position> e : a.optionPositions.entrySet()) {
                    String[] c = options.get(e.getKey().split("/")[0]);
                    BigDecimal sign = e.getKey().endsWith("/0") ? BigDecimal.ONE : BigDecimal.ONE.negate(), qty = BigDecimal.valueOf(e.getValue().quantity);
                    value = value.add(new BigDecimal(c[5]).multiply(new BigDecimal(c[6])).multiply(qty).multiply(sign));
                    profit = profit.add(new BigDecimal(c[5]).subtract(e.getValue().cost).multiply(new BigDecimal(c[6])).multiply(qty).multiply(sign));
                }
                String free = money(optionFreeCash(a));
                // with the options capital card's 1642 cash, 1834 margin used, 1474 margin free and 1077 balance
                return new Reply(fn, 0, "").row(row("1028", "0", "1078", free, "1079", money(a.cash), "1065", money(value),
                        "1087", money(a.cash.add(value)), "1064", money(profit), "1415", "1",
                        "1642", money(a.cash), "1834", money(freeCash(a).subtract(optionFreeCash(a))), "1474", free, "1077", money(a.cash))).text.toString();
            case "12580":
                String side = req.getOrDefault("2286", "").trim();
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map.Entry<String, Position> e : a.optionPositions.entrySet()) {
                    String[] k = e.getKey().split("/");
                    if ((code.isEmpty() || code.equals(k[0])) && (side.isEmpty() || side.equals(k[1]))) {
                        String[] c = options.get(k[0]);
                        Position p = e.getValue();
                        rows.add(row("2285", k[0], "2290", c[0], "2287", c[1], "2286", k[1], "1027", new String[]{"权利仓", "义务仓", "备兑仓"}[Integer.parseInt(k[1])],
                                "1060", String.valueOf(p.quantity), "1061", String.valueOf(p.quantity - p.frozen), "1062", p.cost.toPlainString(),
                                "1181", c[5], "1065", money(new BigDecimal(c[5]).multiply(new BigDecimal(c[6])).multiply(BigDecimal.valueOf(p.quantity))),
                                "1019", holderOf(a, stocks.get(c[1])[1]), "1021", stocks.get(c[1])[1]));
                    }
                }
                return new Reply(fn, 0, "").table(rows).text.toString();
            case "12568":
                List<Map<String, String>> contracts = new ArrayList<>();
                for (Map.Entry<String, String[]> e : options.entrySet()) {
                    if (code.isEmpty() || code.equals(e.getKey())) {
                        String[] c = e.getValue();
                        contracts.add(row("2285", e.getKey(), "2290", c[0], "2287", c[1], "2294", c[3], "1181", c[5], "1023", c[4]));
                    }
                }
                return new Reply(fn, 0, "").table(contracts).text.toString();
            default:
                return optionOrders(fn, a, req);
        }
    }

    /**
     * A contract's quote (12566): last price 1181 / 1178, the best bid at the last price and the asks a tick (0.0001) apart above it;
     * each level's volume (bids 1151-1155, asks 1162-1166) a share of the last deal's volume (the whole, a half, a third, in turn).
     */
    private String optionQuote(String fn, String code, String[] o) {
        BigDecimal last = new BigDecimal(o[5]), tick = new BigDecimal("0.0001");
        Map<String, String> r = row("2285", code, "1037", o[0], "2287", o[1], "2294", o[3], "1181", o[5], "1178", o[5]);
        String[] bids = {"1156", "1157", "1158", "1160", "1161"}, asks = {"1167", "1168", "1169", "1170", "1171"};
        long volume = Long.parseLong(o[7]);
        for (int i = 0; i < 5; i++) {
            r.put(bids[i], last.subtract(tick.multiply(BigDecimal.valueOf(i))).toPlainString());
            r.put(asks[i], last.add(tick.multiply(BigDecimal.valueOf(i + 1))).toPlainString());
            r.put(String.valueOf(1151 + i), String.valueOf(volume / (i % 3 + 1)));
            r.put(String.valueOf(1162 + i), String.valueOf(volume / ((i + 1) % 3 + 1)));
        }
        return new Reply(fn, 0, "").row(r).text.toString();
    }

    private Position optionPosition(Account a, String code, String side) {
        return a.optionPositions.computeIfAbsent(code + "/" + side, k -> {
            Position p = new Position();
            p.cost = BigDecimal.ZERO;
            return p;
        });
    }

    private long closable(Account a, String code, String side) {
        Position p = a.optionPositions.get(code + "/" + side);
        return p == null ? 0 : p.quantity - p.frozen;
    }

    /** The free cash less the margin of the short positions: strike x unit a contract. */
    private BigDecimal optionFreeCash(Account a) {
        BigDecimal margin = BigDecimal.ZERO;
        for (Map.Entry<String, Position> e : a.optionPositions.entrySet()) {
            if (e.getKey().endsWith("/1")) {
                String[] c = options.get(e.getKey().split("/")[0]);
                margin = margin.add(new BigDecimal(c[3]).multiply(new BigDecimal(c[6])).multiply(BigDecimal.valueOf(e.getValue().quantity)));
            }
        }
        return freeCash(a).subtract(margin);
    }

    /** Underlying shares locked and not yet covering a covered short (its contracts x unit, open covered orders too). */
    private long lockedFree(Account a, String underlying) {
        long used = 0;
        for (Map.Entry<String, Position> e : a.optionPositions.entrySet()) {
            String[] c = options.get(e.getKey().split("/")[0]);
            if (e.getKey().endsWith("/2") && c[1].equals(underlying)) used += e.getValue().quantity * Long.parseLong(c[6]);
        }
        for (OptionOrder o : a.optionOrders) {
            if ("5".equals(o.business) && "未成交".equals(o.status)) used += o.quantity * Long.parseLong(options.get(o.code)[6]);
        }
        return a.locked.getOrDefault(underlying, 0L) - used;
    }

    /** 12570: the most an order of business 1026 may take (1462): by the cash at price 1041 (or the last), the margin, the positions, the locked shares. */
    private String optionMax(String fn, Account a, Map<String, String> req, String code, String[] o) {
        String business = req.getOrDefault("1026", "").trim(), underlying = req.getOrDefault("2287", "").trim();
        long max;
        if ("8".equals(business) || "9".equals(business)) {
            max = "8".equals(business) ? available(a, underlying) : lockedFree(a, underlying);
        } else if (o == null) {
            return new Reply(fn, -1, "合约代码不存在").text.toString();
        } else {
            BigDecimal unit = new BigDecimal(o[6]), price = decimal(req.get("1041")).signum() > 0 ? decimal(req.get("1041")) : new BigDecimal(o[5]);
            switch (business) {
                case "1":
                    max = optionFreeCash(a).divide(price.multiply(unit), 0, RoundingMode.DOWN).longValue();
                    break;
                case "3":
                    max = optionFreeCash(a).divide(new BigDecimal(o[3]).multiply(unit), 0, RoundingMode.DOWN).longValue();
                    break;
                case "5":
                    max = lockedFree(a, o[1]) / unit.longValue();
                    break;
                default: // 2 / 6 close a short or covered short, 4 and the exercise 7 a long one
                    max = closable(a, code, "2".equals(business) ? "1" : "6".equals(business) ? "2" : "0");
            }
        }
        max = Math.max(max, 0);
        return new Reply(fn, 0, "").row(row("2285", code, "1061", String.valueOf(max), "1462", String.valueOf(max))).text.toString();
    }

    /**
     * An option order (12560; 12584 at the last price): 1026 1 buy / 3 sell to open a long / short position, 2 buy / 4 sell
     * to close one, 5 / 6 a covered short opened on locked shares or closed. Dealt at once when the price crosses the last
     * price, else open with its cash (a buy), its margin (a short opened) or its contracts (a close) frozen.
     */
    private String optionOrder(String fn, Account a, Map<String, String> req, String code, String[] o) {
        int business = parseInt(req.getOrDefault("1026", "").trim(), 0);
        if (o == null || business < 1 || business > 6) {
            return new Reply(fn, -1, o == null ? "合约代码不存在" : "不支持的期权业务类别").text.toString();
        }
        OptionOrder order = new OptionOrder();
        order.business = String.valueOf(business);
        order.open = business % 2 == 1;
        order.side = business == 1 || business == 2 || business == 6 ? "0" : "1";
        order.direction = business <= 2 ? String.valueOf(business - 1) : business <= 4 ? String.valueOf(4 - business) : "2";
        order.price = "12584".equals(fn) ? new BigDecimal(o[5]) : decimal(req.get("1041"));
        order.quantity = parseLong(req.get("1040"), 0);
        BigDecimal unit = new BigDecimal(o[6]), amount = order.price.multiply(unit).multiply(BigDecimal.valueOf(order.quantity));
        BigDecimal margin = business == 3 ? new BigDecimal(o[3]).multiply(unit).multiply(BigDecimal.valueOf(order.quantity)) : BigDecimal.ZERO;
        String why = order.quantity <= 0 || order.price.signum() <= 0 ? "委托价格或数量无效"
                : "0".equals(order.side) && optionFreeCash(a).compareTo(amount) < 0 ? "可用资金不足"
                : business == 3 && optionFreeCash(a).compareTo(margin) < 0 ? "可用保证金不足"
                : business == 5 && lockedFree(a, o[1]) < order.quantity * unit.longValue() ? "备兑锁定证券不足"
                : !order.open && closable(a, code, order.direction) < order.quantity ? "可平仓数量不足" : null;
        if (why != null) {
            return new Reply(fn, -1, why).text.toString();
        }
        order.no = nextOrderNo++;
        order.code = code;
        order.market = stocks.get(o[1])[1];
        order.holder = req.getOrDefault("1019", holderOf(a, order.market));
        order.time = new SimpleDateFormat("HHmmss").format(new Date());
        order.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        a.optionOrders.add(order);
        BigDecimal last = new BigDecimal(o[5]);
        if ("0".equals(order.side) ? order.price.compareTo(last) >= 0 : order.price.compareTo(last) <= 0) {
            Position p = optionPosition(a, code, order.direction);
            BigDecimal dealt = last.multiply(unit).multiply(BigDecimal.valueOf(order.quantity));
            if (order.open) {
                p.cost = p.cost.multiply(BigDecimal.valueOf(p.quantity)).add(last.multiply(BigDecimal.valueOf(order.quantity)))
                        .divide(BigDecimal.valueOf(p.quantity + order.quantity), 4, RoundingMode.HALF_UP);
                p.quantity += order.quantity;
            } else if ((p.quantity -= order.quantity) == 0 && p.frozen == 0) {
                a.optionPositions.remove(code + "/" + order.direction);
            }
            a.cash = "0".equals(order.side) ? a.cash.subtract(dealt) : a.cash.add(dealt);
            order.dealt = order.quantity;
            order.dealPrice = last;
            order.status = "已成交";
        } else {
            order.status = "未成交";
            a.frozenCash = a.frozenCash.add("0".equals(order.side) ? amount : margin);
            if (!order.open) optionPosition(a, code, order.direction).frozen += order.quantity;
        }
        return new Reply(fn, 0, "委托已提交，合同号：" + order.no).row(row("1042", String.valueOf(order.no), "1800", String.valueOf(order.no))).text.toString();
    }

    /** Cancels the open option order 1800 (12564), freeing what it froze. */
    private String optionCancel(String fn, Account a, Map<String, String> req) {
        String no = req.getOrDefault("1800", "").trim();
        for (OptionOrder o : a.optionOrders) {
            if (String.valueOf(o.no).equals(no)) {
                if (!"未成交".equals(o.status)) {
                    return new Reply(fn, -1, "该委托" + o.status + "，不能撤单").text.toString();
                }
                BigDecimal unit = new BigDecimal(options.get(o.code)[6]), qty = BigDecimal.valueOf(o.quantity);
                a.frozenCash = a.frozenCash.subtract("0".equals(o.side) ? o.price.multiply(unit).multiply(qty)
                        : "3".equals(o.business) ? new BigDecimal(options.get(o.code)[3]).multiply(unit).multiply(qty) : BigDecimal.ZERO);
                if (!o.open) a.optionPositions.get(o.code + "/" + o.direction).frozen -= o.quantity;
                o.status = "已撤单";
                return new Reply(fn, 0, "").row(row("1800", no, "1208", "撤单请求已受理")).text.toString();
            }
        }
        return new Reply(fn, -1, "委托不存在").text.toString();
    }

    /**
     * Exercises 1040 contracts of a long position (12562) at once: a call pays the strike for the underlying shares
     * (contracts x unit), a put delivers them for it. Recorded as a dealt order of business 7.
     */
    private String exercise(String fn, Account a, Map<String, String> req, String code, String[] o) {
        long qty = parseLong(req.get("1040"), 0);
        if (o == null) {
            return new Reply(fn, -1, "合约代码不存在").text.toString();
        }
        long shares = qty * Long.parseLong(o[6]);
        BigDecimal strike = new BigDecimal(o[3]), amount = strike.multiply(BigDecimal.valueOf(shares));
        boolean call = "C".equals(o[2]);
        String why = qty <= 0 || closable(a, code, "0") < qty ? "可行权数量不足"
                : call && freeCash(a).compareTo(amount) < 0 ? "可用资金不足" : !call && available(a, o[1]) < shares ? "标的证券不足" : null;
        if (why != null) {
            return new Reply(fn, -1, why).text.toString();
        }
        Position p = a.optionPositions.get(code + "/0");
        if ((p.quantity -= qty) == 0 && p.frozen == 0) a.optionPositions.remove(code + "/0");
        Position u = a.positions.get(o[1]);
        if (u == null) {
            u = new Position();
            u.cost = strike;
            a.positions.put(o[1], u);
        }
        u.quantity += call ? shares : -shares;
        a.cash = call ? a.cash.subtract(amount) : a.cash.add(amount);
        OptionOrder order = new OptionOrder();
        order.no = nextOrderNo++;
        order.code = code;
        order.business = "7";
        order.side = call ? "0" : "1";
        order.direction = "0";
        order.market = stocks.get(o[1])[1];
        order.holder = holderOf(a, order.market);
        order.price = order.dealPrice = strike;
        order.quantity = order.dealt = qty;
        order.status = "已行权";
        order.time = new SimpleDateFormat("HHmmss").format(new Date());
        order.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        a.optionOrders.add(order);
        return new Reply(fn, 0, "").row(row("1042", String.valueOf(order.no), "1800", String.valueOf(order.no))).text.toString();
    }

    /** 12582: 1026=1 locks 1040 free shares of 2287 for covered calls (they can no longer be sold), 2 unlocks ones not covering. */
    private String lock(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("2287", "").trim();
        long qty = parseLong(req.get("1040"), 0);
        boolean lock = "1".equals(req.getOrDefault("1026", "").trim());
        if (qty <= 0 || qty > (lock ? available(a, code) : lockedFree(a, code))) {
            return new Reply(fn, -1, lock ? "可锁定数量不足" : "可解锁数量不足").text.toString();
        }
        a.positions.get(code).frozen += lock ? qty : -qty;
        a.locked.put(code, a.locked.getOrDefault(code, 0L) + (lock ? qty : -qty));
        return new Reply(fn, 0, "").row(row("1042", String.valueOf(nextOrderNo++))).text.toString();
    }

    /** 12586: the underlying shares held (the option contracts' underlyings), with those free to lock (1061) and locked (1714). */
    private String lockable(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, Position> e : a.positions.entrySet()) {
            boolean underlying = false;
            for (String[] c : options.values()) underlying |= c[1].equals(e.getKey());
            if (underlying) {
                String[] s = stocks.get(e.getKey());
                rows.add(row("2287", e.getKey(), "1037", s[0], "1060", String.valueOf(e.getValue().quantity),
                        "1061", String.valueOf(available(a, e.getKey())), "1714", String.valueOf(a.locked.getOrDefault(e.getKey(), 0L)),
                        "1021", s[1], "1019", holderOf(a, s[1])));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** 12572 today's orders, 12574 the open ones, 12576 the deals; 12588 / 12590 the orders / deals of 1022-1023 (all when blank). */
    private String optionOrders(String fn, Account a, Map<String, String> req) {
        boolean history = "12588".equals(fn) || "12590".equals(fn);
        List<Map<String, String>> rows = new ArrayList<>();
        for (OptionOrder o : a.optionOrders) {
            if (history && !inRange(o.date, req) || "12574".equals(fn) && !"未成交".equals(o.status)
                    || ("12576".equals(fn) || "12590".equals(fn)) && o.dealt == 0) {
                continue;
            }
            String[] c = options.get(o.code);
            rows.add(row("1800", String.valueOf(o.no), "1042", String.valueOf(o.no), "2285", o.code, "2290", c[0], "2287", c[1], "1026", o.business,
                    "1027", new String[]{"", "买入开仓", "买入平仓", "卖出开仓", "卖出平仓", "备兑开仓", "备兑平仓", "行权"}[Integer.parseInt(o.business)],
                    "1041", o.price.toPlainString(), "1040", String.valueOf(o.quantity), "1047", String.valueOf(o.dealt),
                    "1048", o.dealPrice.toPlainString(), "1043", o.status, "1019", o.holder, "1021", o.market, "1022", o.date, "1039", o.time));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * Pledge financing flags (12764, 1739): credit granted ("pledge" line), a personal customer, risk tested,
     * risk level 3 or above (the level the business asks), agreement signed (with the credit).
     */
    private String pledgeFlags(String fn, Account a) {
        Integer level = riskLevels.get(a.id);
        String granted = a.pledgeLimit == null ? "0" : "1";
        return new Reply(fn, 0, "").row(row("1739", granted + "1" + (level == null ? "0" : "1")
                + (level != null && level >= 3 ? "1" : "0") + granted)).text.toString();
    }

    /** Pledge financing products (12730; one when 1878 names it), their first trade day 2432 today. */
    private String pledgeProducts(String fn, Map<String, String> req) {
        String only = req.getOrDefault("1878", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> e : pledgeProducts.entrySet()) {
            String[] p = e.getValue();
            if (only.isEmpty() || only.equals(e.getKey())) {
                rows.add(row("1878", e.getKey(), "1879", p[0], "1880", p[1], "1683", p[2], "1684", p[3], "2427", p[4],
                        "2440", p[5], "2432", new SimpleDateFormat("yyyyMMdd").format(new Date())));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** Target securities (12732; one when 1036 names it): 2444 the pledge price (last price x discount rate), 1061 free shares. */
    private String pledgeTargets(String fn, Account a, Map<String, String> req) {
        String only = req.getOrDefault("1036", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (String code : pledgeRates.keySet()) {
            if (only.isEmpty() || only.equals(code)) {
                String[] s = stocks.get(code);
                rows.add(row("1036", code, "1037", s[0], "1021", s[1], "1019", holderOf(a, s[1]),
                        "2444", pledgePrice(code).toPlainString(), "1061", String.valueOf(available(a, code))));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    private BigDecimal pledgePrice(String code) {
        return new BigDecimal(stocks.get(code)[2]).multiply(pledgeRates.get(code)).setScale(3, RoundingMode.HALF_UP);
    }

    /**
     * 12750 on a target security 1036: 1026=3 the most it can borrow 1730 (free shares at the pledge price, within the
     * credit left); 1026=1 the least shares 1040 (in hundreds) to pledge for the amount 1730; 1026=2 its free shares 1040;
     * 1026=4 (no security) the amount due 2397 on a contract 1800 bought back on the day 1887.
     */
    private String pledgeQuota(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "").trim();
        if ("4".equals(req.get("1026"))) {
            return pledgeRepurchaseAmount(fn, a, req);
        }
        if (a.pledgeLimit == null || !pledgeRates.containsKey(code)) {
            return new Reply(fn, -1, a.pledgeLimit == null ? "未开通股票质押融资" : "该证券不是质押标的").text.toString();
        }
        if ("2".equals(req.get("1026"))) {
            return new Reply(fn, 0, "").row(row("1036", code, "1040", String.valueOf(available(a, code)))).text.toString();
        }
        BigDecimal price = pledgePrice(code);
        if ("1".equals(req.get("1026"))) {
            long shares = decimal(req.get("1730")).divide(price, 0, RoundingMode.UP).longValue();
            return new Reply(fn, 0, "").row(row("1036", code, "1040", String.valueOf((shares + 99) / 100 * 100))).text.toString();
        }
        BigDecimal most = price.multiply(BigDecimal.valueOf(available(a, code))).min(a.pledgeLimit.subtract(a.pledgeUsed));
        return new Reply(fn, 0, "").row(row("1036", code, "1730", money(most.max(BigDecimal.ZERO)))).text.toString();
    }

    /**
     * A pledge financing application (12748): borrow 1730 on 2431 shares of 1036 under product 1878; the shares
     * must cover the amount at the pledge price, within the credit left. The shares are frozen, the credit used.
     */
    private String pledgeApply(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1036", "").trim(), product = req.getOrDefault("1878", "").trim();
        BigDecimal amount = decimal(req.get("1730"));
        long shares = decimal(req.get("2431")).longValue();
        String refused = a.pledgeLimit == null ? "未开通股票质押融资" : !pledgeRates.containsKey(code) ? "该证券不是质押标的"
                : !pledgeProducts.containsKey(product) ? "融资产品不存在" : amount.signum() <= 0 ? "融资金额无效"
                : shares <= 0 || shares > available(a, code) ? "可质押数量不足"
                : pledgePrice(code).multiply(BigDecimal.valueOf(shares)).compareTo(amount) < 0 ? "质押数量不足以担保融资金额"
                : amount.compareTo(a.pledgeLimit.subtract(a.pledgeUsed)) > 0 ? "超出可融资额度" : null;
        if (refused != null) {
            return new Reply(fn, -1, refused).text.toString();
        }
        a.positions.get(code).frozen += shares;
        a.pledgeUsed = a.pledgeUsed.add(amount);
        String no = String.valueOf(nextOrderNo++);
        a.pledgeApplications.add(new String[]{no, code, product, money(amount), String.valueOf(shares),
                new SimpleDateFormat("yyyyMMdd").format(new Date()), new SimpleDateFormat("HHmmss").format(new Date())});
        return new Reply(fn, 0, "").row(row("1042", no, "1208", "质押融资申请已提交，申请编号" + no)).text.toString();
    }

    /** Today's pledge financing applications (12734). */
    private String pledgeApplications(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] p : a.pledgeApplications) {
            String[] s = stocks.get(p[1]);
            rows.add(row("1042", p[0], "1036", p[1], "1037", s[0], "1021", s[1], "1019", holderOf(a, s[1]), "1878", p[2],
                    "1879", pledgeProducts.get(p[2])[0], "1730", p[3], "2431", p[4], "1022", p[5], "1039", p[6], "1043", "已申报"));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /**
     * Pledge contracts (12738, or 12736): 1955 = 1 the open ones, 3 the closed ones started in 1022-1023 (all when blank); 1771 and 1800 the
     * contract no, 1023 its due date (the start and the product's days).
     */
    private String pledgeContracts(String fn, Account a, Map<String, String> req) {
        String from = req.getOrDefault("1022", "").trim(), to = req.getOrDefault("1023", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] c : a.pledgeContracts) {
            boolean closed = "1".equals(c[6]);
            if (closed != "3".equals(req.get("1955")) || closed && !from.isEmpty() && (c[5].compareTo(from) < 0 || c[5].compareTo(to) > 0)) {
                continue;
            }
            String[] s = stocks.get(c[1]), product = pledgeProducts.get(c[2]);
            java.util.Calendar due = java.util.Calendar.getInstance();
            try {
                due.setTime(new SimpleDateFormat("yyyyMMdd").parse(c[5]));
            } catch (java.text.ParseException e) {
                throw new IllegalArgumentException("pledgecontract date " + c[5]);
            }
            due.add(java.util.Calendar.DATE, Integer.parseInt(product[1]));
            rows.add(row("1800", c[0], "1771", c[0], "1036", c[1], "1037", s[0], "1021", s[1], "1019", holderOf(a, s[1]),
                    "1878", c[2], "1879", product[0], "1730", c[3], "2431", c[4], "1022", c[5],
                    "1023", new SimpleDateFormat("yyyyMMdd").format(due.getTime()), "2434", new SimpleDateFormat("yyyyMMdd").format(due.getTime()),
                    "1043", closed ? "已了结" : "未了结"));
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** The open contract 1800 of the account, or null. */
    private String[] openPledgeContract(Account a, String no) {
        for (String[] c : a.pledgeContracts) {
            if (c[0].equals(no) && "0".equals(c[6])) {
                return c;
            }
        }
        return null;
    }

    /**
     * The amount due 2397 on the open contract 1800 bought back on the day 1887 (yyyyMMdd): the amount lent with the
     * product's yearly rate over the days since the start, the early rate 1684 before the due date, else the rate 1683.
     */
    private String pledgeRepurchaseAmount(String fn, Account a, Map<String, String> req) {
        String[] c = openPledgeContract(a, req.getOrDefault("1800", "").trim());
        String day = req.getOrDefault("1887", "").trim();
        if (c == null || !day.matches("\\d{8}")) {
            return new Reply(fn, -1, c == null ? "协议不存在" : "购回日期无效").text.toString();
        }
        String[] product = pledgeProducts.get(c[2]);
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            long days = Math.max(0, (f.parse(day).getTime() - f.parse(c[5]).getTime()) / 86400000L);
            BigDecimal rate = new BigDecimal(days < Integer.parseInt(product[1]) ? product[3] : product[2]);
            BigDecimal due = new BigDecimal(c[3]).multiply(BigDecimal.ONE.add(rate.movePointLeft(2)
                    .multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(365), 10, RoundingMode.HALF_UP)));
            return new Reply(fn, 0, "").row(row("1800", c[0], "2397", money(due))).text.toString();
        } catch (java.text.ParseException e) {
            return new Reply(fn, -1, "购回日期无效").text.toString();
        }
    }

    /** Buys back the open contract 1800 (12744): the contract closes, its credit is free again. */
    private String pledgeRepurchase(String fn, Account a, Map<String, String> req) {
        String[] c = openPledgeContract(a, req.getOrDefault("1800", "").trim());
        if (c == null) {
            return new Reply(fn, -1, "协议不存在").text.toString();
        }
        c[6] = "1";
        a.pledgeUsed = a.pledgeUsed.subtract(new BigDecimal(c[3]));
        return new Reply(fn, 0, "").row(row("1042", c[0])).text.toString();
    }

    /** Pledges 2431 more shares of 1036 on the open contract 1800 (12746): a target security, within the free shares, frozen. */
    private String pledgeSupplement(String fn, Account a, Map<String, String> req) {
        String[] c = openPledgeContract(a, req.getOrDefault("1800", "").trim());
        String code = req.getOrDefault("1036", "").trim();
        long shares = decimal(req.get("2431")).longValue();
        String refused = c == null ? "协议不存在" : !pledgeRates.containsKey(code) ? "该证券不是质押标的"
                : shares <= 0 || shares > available(a, code) ? "可质押数量不足" : null;
        if (refused != null) {
            return new Reply(fn, -1, refused).text.toString();
        }
        a.positions.get(code).frozen += shares;
        if (c[1].equals(code)) {
            c[4] = String.valueOf(Long.parseLong(c[4]) + shares);
        }
        return new Reply(fn, 0, "").row(row("1042", String.valueOf(nextOrderNo++))).text.toString();
    }

    /** The shares pledged on the open contracts (12740): 2431 the shares, 1065 their value at the last price. */
    private String pledgeDetails(String fn, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] c : a.pledgeContracts) {
            if ("0".equals(c[6])) {
                String[] s = stocks.get(c[1]);
                rows.add(row("1800", c[0], "1036", c[1], "1037", s[0], "1021", s[1], "1019", holderOf(a, s[1]), "2431", c[4],
                        "1065", money(new BigDecimal(s[2]).multiply(new BigDecimal(c[4]))), "1022", c[5]));
            }
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** The pledge credit (12728): 2433 granted, 2434 used, 2435 left, 2440 the credit factor (blank before the questionnaire). */
    private String pledgeCredit(String fn, Account a) {
        if (a.pledgeLimit == null) {
            return new Reply(fn, 0, "").table(new ArrayList<>()).text.toString();
        }
        return new Reply(fn, 0, "").row(row("2433", money(a.pledgeLimit), "2434", money(a.pledgeUsed),
                "2435", money(a.pledgeLimit.subtract(a.pledgeUsed).max(BigDecimal.ZERO)), "2440", a.pledgeFactor)).text.toString();
    }

    /** The credit questionnaire (12756): a row a question (single choice), answers in 1361.. and their count in 1381. */
    private String pledgeQuestionnaire(String fn) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] q : pledgeQuestions) {
            String[] answers = q[2].split("\\|");
            Map<String, String> row = row("1673", q[0], "1672", "0", "1360", q[1], "1381", String.valueOf(answers.length), "1577", "2", "1739", "");
            for (int i = 0; i < answers.length; i++) {
                row.put(String.valueOf(1361 + i), answers[i].split("=")[0]);
            }
            rows.add(row);
        }
        return new Reply(fn, 0, "").table(rows).text.toString();
    }

    /** Scores the credit questionnaire's answers 1333 ("1,;2,;"): the credit factor 2440 is the least of the answers' factors. */
    private String pledgeCreditFactor(String fn, Account a, Map<String, String> req) {
        String[] picks = req.getOrDefault("1333", "").split(";");
        if (picks.length != pledgeQuestions.size()) {
            return new Reply(fn, -1, "请完成全部" + pledgeQuestions.size() + "道题目").text.toString();
        }
        BigDecimal factor = null;
        for (int i = 0; i < picks.length; i++) {
            String[] answers = pledgeQuestions.get(i)[2].split("\\|");
            String pick = picks[i].replace(",", "").trim();
            if (!pick.matches("\\d+") || Integer.parseInt(pick) < 1 || Integer.parseInt(pick) > answers.length) {
                return new Reply(fn, -1, "第" + pledgeQuestions.get(i)[0] + "题答案无效").text.toString();
            }
            BigDecimal f = new BigDecimal(answers[Integer.parseInt(pick) - 1].split("=")[1]);
            factor = factor == null ? f : factor.min(f);
        }
        a.pledgeFactor = factor == null ? "" : factor.toPlainString();
        return new Reply(fn, 0, "").row(row("2440", a.pledgeFactor)).text.toString();
    }

    /**
     * A structured fund's A and B shares: the stocks named after the fund (1090) with "A" and "B" added. The fund's net value
     * (its last price) is their weighted mean, so a share of it splits into A and B as (B - fund) : (fund - A).
     * Gives the A code, the B code and the two parts, or null for a fund without such shares.
     */
    private String[] structuredShares(String code) {
        String[] s = stocks.get(code), ab = new String[2];
        if (s == null) {
            return null;
        }
        for (Map.Entry<String, String[]> e : stocks.entrySet()) {
            for (int i = 0; i < 2; i++) {
                if (e.getValue()[0].equals(s[0] + "AB".charAt(i))) {
                    ab[i] = e.getKey();
                }
            }
        }
        if (ab[0] == null || ab[1] == null) {
            return null;
        }
        BigDecimal nav = new BigDecimal(s[2]), partA = new BigDecimal(stocks.get(ab[1])[2]).subtract(nav),
                partB = nav.subtract(new BigDecimal(stocks.get(ab[0])[2]));
        if (partA.signum() <= 0 || partB.signum() <= 0) {
            return null;
        }
        int scale = Math.max(partA.scale(), partB.scale());
        java.math.BigInteger x = partA.setScale(scale).unscaledValue(), y = partB.setScale(scale).unscaledValue(), g = x.gcd(y);
        return new String[]{ab[0], ab[1], x.divide(g).toString(), y.divide(g).toString()};
    }

    /**
     * 场内拆分/合并 of a structured fund (1090; 1026 = 1 split, 2 merge). 18010: its A and B codes and names (6112/6122,
     * 6113/6123), the parts (6114:6115) and the A and B shares held (6172/6173); 12922: the fund shares that can be split
     * (those held) or made by a merge (whole sets of A and B held), 1462; 12908 splits or merges 1040 fund shares, a
     * multiple of the parts' sum, at once: the fund's shares become A and B shares by the parts, or back.
     */
    private String structuredFund(String fn, Account a, Map<String, String> req) {
        String code = req.getOrDefault("1090", "").trim();
        String[] ab = structuredShares(code);
        if (ab == null) {
            return "12908".equals(fn) ? new Reply(fn, -1, "该基金不是分级基金").text.toString()
                    : new Reply(fn, 0, "").table(new ArrayList<>()).text.toString();
        }
        long partA = Long.parseLong(ab[2]), partB = Long.parseLong(ab[3]);
        long heldA = available(a, ab[0]), heldB = available(a, ab[1]);
        if ("18010".equals(fn)) {
            return new Reply(fn, 0, "").row(row("1090", code, "6112", ab[0], "6122", stocks.get(ab[0])[0], "6113", ab[1],
                    "6123", stocks.get(ab[1])[0], "6114", ab[2], "6115", ab[3], "6172", String.valueOf(heldA),
                    "6173", String.valueOf(heldB))).text.toString();
        }
        boolean merge = "2".equals(req.getOrDefault("1026", "").trim());
        long max = merge ? Math.min(heldA / partA, heldB / partB) * (partA + partB) : available(a, code);
        if ("12922".equals(fn)) {
            return new Reply(fn, 0, "").row(row("1090", code, "1462", String.valueOf(max))).text.toString();
        }
        String text = req.getOrDefault("1040", "").trim();
        long n = text.matches("\\d{1,12}") ? Long.parseLong(text) : 0;
        if (n <= 0 || n % (partA + partB) != 0) {
            return new Reply(fn, -1, "份额须为" + (partA + partB) + "的整数倍").text.toString();
        }
        if (n > max) {
            return new Reply(fn, -1, (merge ? "可合并" : "可拆分") + "份额不足").text.toString();
        }
        long sign = merge ? -1 : 1;
        moveShares(a, code, -sign * n);
        moveShares(a, ab[0], sign * n / (partA + partB) * partA);
        moveShares(a, ab[1], sign * n / (partA + partB) * partB);
        return new Reply(fn, 0, "").row(row("1042", String.valueOf(nextOrderNo++))).text.toString();
    }

    /** Adds (or takes away) shares of a position, those added at the last price. */
    private void moveShares(Account a, String code, long shares) {
        Position p = a.positions.get(code);
        if (p == null) {
            p = new Position();
            p.cost = BigDecimal.ZERO;
            a.positions.put(code, p);
        }
        if (shares > 0) {
            p.cost = p.cost.multiply(BigDecimal.valueOf(p.quantity)).add(new BigDecimal(stocks.get(code)[2]).multiply(BigDecimal.valueOf(shares)))
                    .divide(BigDecimal.valueOf(p.quantity + shares), 3, RoundingMode.HALF_UP);
        }
        p.quantity += shares;
        if (p.quantity == 0 && p.frozen == 0) {
            a.positions.remove(code);
        }
    }
}
