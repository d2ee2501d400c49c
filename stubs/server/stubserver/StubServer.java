/*
 * Each request goes through handle, which merges query and body parameters and then routes by
 * path. API and version paths run under the instance lock through api. api answers the public
 * paths itself and checks the access token for every other path. It passes those on to member and
 * then money, each handling its own paths and passing the rest down, until money ends with error
 * 40035. A Fail thrown anywhere becomes a JSON object with its errcode and errmsg, still sent with
 * HTTP 200, while any other runtime exception gives a 500 with no body. Banner paths get a
 * generated solid-colour PNG, download paths a short text body, and every other path an HTML page.
 * Posting to the third-party pay path records a finished deposit and credits the member's main
 * wallet at once. Ids for messages, coupons, cards and transactions share one counter, so the
 * first one given out is 1001. Most test hooks lock the same instance as request handling.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvofen.android.ued.lib.libued.constant.ErrMsgConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Replacement for the site's server (test code, not part of the app): answers every path the
 * app calls, on 127.0.0.1 and a free port, from state kept in memory. What staff or the outside
 * world do on the real site (approving, messaging, locking, ...) are public methods for tests.
 * Seed data the app cannot create is in {@link Seed}.
 */
public class StubServer {
    static final String UPDATE_PATH = "/android/android.version.json";
    static final long EXPIRES_IN = 7200;
    private static final Gson GSON = new Gson();

    /** A member of the site. Tests may read and set its fields. */
    public static class Member {
        public String name, password, email = "", mobile = "", firstname = "", lastname = "", birthday = "";
        /** lastlogin: the login before the current one, which memberinfo reports; thislogin: the current one. */
        public String consignee = "", dmobile = "", address = "", lastlogin = "", thislogin = "";
        public int gender;
        public boolean isemail, ismobile, locked, bonusPaid;
        public final Map<String, Double> wallets = new LinkedHashMap<>();
        final List<Card> cards = new ArrayList<>();
        final List<Msg> inbox = new ArrayList<>(), outbox = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<Object[]> bets = Seed.bets();

        String realname() {
            return lastname + firstname;
        }
    }

    static class Session {
        String member;
        long expires;
        boolean elsewhere;
    }

    static class Card {
        int id, banktype;
        String code, bankname, accountname, accountno, address;
    }

    static class Msg {
        int id, status = 1;
        String subject, message, addtime;
    }

    static class Coupon {
        int id, status = 1;
        Promo promo;
        String addtime, usetime = "";
    }

    static class Promo {
        int id, stake, total, remains, seconds;
        String name, frequency, productcode, remark;
        double money, deposit;
        long start, end;
        Object[] conditions;
    }

    /** A money record: trantype 1 deposit, 2 withdrawal, 3 transfer, 4 bonus; status 1 pending, 2 processing, 3 failed, 4 done. */
    static class Tran {
        int id, trantype, status = 1, depositmode;
        String member, txid, addtime, source = "", dest = "", remark = "", comment = "", adjustdetail = "";
        double amount;
        long time;
        Card card;
        Object[] account;
    }

    static class Fail extends RuntimeException {
        final int code;
        final String msg;

        Fail(int code) {
            this(code, ErrMsgConfig.getErrMst(code));
        }

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
            this.msg = msg;
        }
    }

    private HttpServer http;
    private final long born = System.currentTimeMillis();
    private final Random random = new Random();
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, Long> codeSent = new HashMap<>();
    private final Map<String, long[]> loginFails = new HashMap<>();
    private final List<Tran> trans = new ArrayList<>();
    private final List<Promo> promos = new ArrayList<>();
    private int nextId = 1000;
    private boolean allowAccess = true;
    private int versionCode = 1, forceCode = 0;
    private String versionName = "1.0", description = "";

    public StubServer() {
        for (Object[] r : Seed.PROMOTIONS) {
            Promo p = new Promo();
            p.id = (Integer) r[0];
            p.name = (String) r[1];
            p.money = (Double) r[2];
            p.deposit = (Double) r[3];
            p.stake = (Integer) r[4];
            p.start = born + (Integer) r[5] * 60000L;
            p.end = born + (Integer) r[6] * 60000L;
            p.total = (Integer) r[7];
            p.remains = (Integer) r[8];
            p.frequency = (String) r[9];
            p.productcode = (String) r[10];
            p.remark = (String) r[11];
            p.conditions = java.util.Arrays.copyOfRange(r, 12, 21);
            p.seconds = p.remains == 0 ? Seed.SOLD_OUT_SECONDS : 0;
            promos.add(p);
        }
    }

    // ---------------------------------------------------------------- life cycle and test hooks

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** For example http://127.0.0.1:45678 (no slash at the end): the value for BASE_URL. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The address of the version file: the value for UPDATE_URL. */
    public String getUpdateUrl() {
        return getBaseUrl() + UPDATE_PATH;
    }

    /** Adds a member with zero balances (or returns the one of that name). */
    public synchronized Member addMember(String name, String password) {
        Member m = members.get(name.toLowerCase());
        if (m == null) {
            m = new Member();
            m.name = name;
            m.password = password;
            for (String w : Seed.WALLETS) {
                m.wallets.put(w, 0.0);
            }
            members.put(name.toLowerCase(), m);
        }
        return m;
    }

    public synchronized Member member(String name) {
        return members.get(name.toLowerCase());
    }

    public synchronized void setBalance(String member, String wallet, double amount) {
        member(member).wallets.put(wallet, amount);
    }

    /** The last verification code sent to this member or to this mobile/email, or null. */
    public synchronized String lastCode(String memberOrTarget) {
        return lastCodes.get(memberOrTarget.toLowerCase());
    }

    /** Staff approve the member's newest pending deposit: credited to main. False if none. */
    public synchronized boolean approveDeposit(String member) {
        return decide(member, 1, true, "");
    }

    public synchronized boolean rejectDeposit(String member, String remark) {
        return decide(member, 1, false, remark);
    }

    /** Staff pay out the member's newest open withdrawal. False if none. */
    public synchronized boolean approveWithdrawal(String member) {
        return decide(member, 2, true, "");
    }

    /** Staff refuse it: the amount goes back to main. */
    public synchronized boolean rejectWithdrawal(String member, String remark) {
        return decide(member, 2, false, remark);
    }

    /** Staff take the member's newest pending withdrawal in hand (status 3). */
    public synchronized boolean processWithdrawal(String member) {
        Tran t = open(member, 2);
        if (t == null || t.status != 1) {
            return false;
        }
        t.status = 2;
        return true;
    }

    /** Staff send the member a message (unread); returns its id. */
    public synchronized int sendMessage(String member, String subject, String text) {
        Msg msg = msg(subject, text);
        member(member).inbox.add(0, msg);
        return msg.id;
    }

    /** How many of the member's inbox messages are still unread. */
    public synchronized int unread(String member) {
        int n = 0;
        for (Msg msg : member(member).inbox) {
            n += msg.status == 1 ? 1 : 0;
        }
        return n;
    }

    /** Staff hand the member a coupon of a promotion (outside the once-per-member grab). */
    public synchronized void issueCoupon(String member, int promotionid) {
        Coupon c = new Coupon();
        c.id = ++nextId;
        c.promo = promo(java.util.Collections.singletonMap("promotionid", "" + promotionid));
        c.addtime = time(System.currentTimeMillis());
        member(member).coupons.add(c);
    }

    public synchronized void lock(String member, boolean locked) {
        member(member).locked = locked;
    }

    /** A product site settles a bet of the member, placed daysAgo days before today at hour:30. */
    public synchronized void addBet(String member, int product, int daysAgo, int hour, double amount, double winloss) {
        member(member).bets.add(new Object[]{product, daysAgo, "", "投注", "", "", 1.9, amount, 0.0, winloss, hour});
    }

    /** The member logs in somewhere else: every token it holds is superseded. */
    public synchronized void loginElsewhere(String member) {
        for (Session s : sessions.values()) {
            if (s.member.equalsIgnoreCase(member)) {
                s.elsewhere = true;
            }
        }
    }

    /** Every token the member holds expires. */
    public synchronized void expireToken(String member) {
        sessions.values().removeIf(s -> s.member.equalsIgnoreCase(member));
    }

    public synchronized void setAllowAccess(boolean allow) {
        allowAccess = allow;
    }

    public synchronized void setVersion(int versionCode, String versionName, String description, int forceCode) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.description = description;
        this.forceCode = forceCode;
    }

    private boolean decide(String member, int type, boolean ok, String remark) {
        Tran t = open(member, type);
        if (t == null) {
            return false;
        }
        t.status = ok ? 4 : 3;
        t.remark = remark;
        Member m = member(member);
        if (type == 1 && ok) {
            add(m, "main", t.amount);
        } else if (type == 2 && !ok) {
            add(m, "main", t.amount);
        }
        return true;
    }

    private Tran open(String member, int type) {
        for (int i = trans.size() - 1; i >= 0; i--) {
            Tran t = trans.get(i);
            if (t.trantype == type && t.member.equalsIgnoreCase(member) && t.status < 3) {
                return t;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/api/") || path.equals(UPDATE_PATH)) {
                JsonObject o;
                synchronized (this) {
                    try {
                        o = api(path, p, ex.getRemoteAddress().getAddress().getHostAddress());
                    } catch (Fail f) {
                        o = obj("errcode", f.code, "errmsg", f.msg == null ? "error" : f.msg);
                    }
                }
                body = o.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/banner/")) {
                type = "image/png";
                body = png(path.contains("2") ? 0xcc6633 : 0x3366cc);
            } else if (path.startsWith("/download/")) {
                type = "application/vnd.android.package-archive";
                body = ("apk " + versionName).getBytes(StandardCharsets.UTF_8);
            } else {
                type = "text/html; charset=utf-8";
                synchronized (this) {
                    body = page(path, p).getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Query parameters, then a multipart/form-data or url-encoded body. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] in = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.contains("multipart/form-data") && ct.contains("boundary=")) {
            String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(in, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int n = part.indexOf("name=\"");
                if (head < 0 || n < 0 || n > head) {
                    continue;
                }
                String name = part.substring(n + 6, part.indexOf('"', n + 6));
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (in.length > 0) {
            form(new String(in, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                String v = kv.substring(eq + 1);
                try {
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (Exception e) {
                    // not percent-encoded: kept as sent
                }
                p.put(kv.substring(0, eq), v);
            }
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], GSON.toJsonTree(v == null ? "" : v));
        }
        return o;
    }

    private static JsonObject ok(Object... kv) {
        JsonObject o = obj("errcode", 0, "errmsg", "ok");
        JsonObject rest = obj(kv);
        for (String k : rest.keySet()) {
            o.add(k, rest.get(k));
        }
        return o;
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 24; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    private static long parse(String s, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(s).getTime();
        } catch (Exception e) {
            throw new Fail(40035);
        }
    }

    private static String need(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(40035);
        }
        return v.trim();
    }

    private static double num(Map<String, String> p, String k) {
        try {
            return Double.parseDouble(need(p, k));
        } catch (NumberFormatException e) {
            throw new Fail(40035);
        }
    }

    private static int integer(Map<String, String> p, String k, int def) {
        try {
            return p.containsKey(k) ? Integer.parseInt(p.get(k).trim()) : def;
        } catch (NumberFormatException e) {
            throw new Fail(40035);
        }
    }

    private static void add(Member m, String wallet, double amount) {
        m.wallets.put(wallet, Math.round((m.wallets.get(wallet) + amount) * 100) / 100.0);
    }

    private Member auth(Map<String, String> p, boolean loop) {
        Session s = sessions.get(p.getOrDefault("access_token", ""));
        String name = p.getOrDefault("membername", "");
        if (s == null || s.expires < System.currentTimeMillis() || (s.elsewhere && !loop)
                || (!name.isEmpty() && !name.equalsIgnoreCase(s.member))) {
            throw new Fail(40023);
        }
        return member(s.member);
    }

    private Member optMember(Map<String, String> p) {
        try {
            return auth(p, false);
        } catch (Fail f) {
            return null;
        }
    }

    private void checkPassword(String password, String confirm) {
        if (password.length() < 6 || !password.equals(confirm)) {
            throw new Fail(40035);
        }
    }

    private String login(Member m) {
        loginElsewhere(m.name);
        Session s = new Session();
        s.member = m.name;
        s.expires = System.currentTimeMillis() + EXPIRES_IN * 1000;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s);
        return token;
    }

    /** Stores a new 5-digit code for member, target and purpose (reset, bind or bank); 40042 while the last one is unused and under a minute old. */
    private void sendCode(Member m, String target, String purpose) {
        String key = m.name.toLowerCase() + "|" + target.toLowerCase() + "|" + purpose;
        Long last = codeSent.get(key);
        if (last != null && codes.containsKey(key) && System.currentTimeMillis() - last < 60000) {
            throw new Fail(40042);
        }
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(key, code);
        codeSent.put(key, System.currentTimeMillis());
        lastCodes.put(m.name.toLowerCase(), code);
        lastCodes.put(target.toLowerCase(), code);
    }

    private void useCode(Member m, String target, String purpose, String code) {
        String key = m.name.toLowerCase() + "|" + target.toLowerCase() + "|" + purpose;
        if (code == null || !code.equals(codes.get(key))) {
            throw new Fail(40004);
        }
        codes.remove(key);
    }

    private Member findBy(boolean mobile, String target) {
        for (Member m : members.values()) {
            if (mobile ? m.ismobile && m.mobile.equals(target) : m.email.equalsIgnoreCase(target)) {
                return m;
            }
        }
        return null;
    }

    private static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(40014);
        }
    }

    private static void checkEmail(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(40035);
        }
    }

    private Msg msg(String subject, String text) {
        Msg msg = new Msg();
        msg.id = ++nextId;
        msg.subject = subject;
        msg.message = text;
        msg.addtime = time(System.currentTimeMillis());
        return msg;
    }

    private Tran tran(Member m, int type, double amount) {
        Tran t = new Tran();
        t.id = ++nextId;
        t.member = m.name;
        t.trantype = type;
        t.amount = amount;
        t.time = System.currentTimeMillis();
        t.addtime = time(t.time);
        t.txid = "DWTB".charAt(type - 1) + new SimpleDateFormat("yyMMdd").format(new Date(t.time)) + t.id;
        trans.add(t);
        return t;
    }

    private Tran find(Member m, int type, int id) {
        for (Tran t : trans) {
            if (t.id == id && t.trantype == type && t.member.equals(m.name)) {
                return t;
            }
        }
        throw new Fail(40045);
    }

    private static Object[] bank(int banktype) {
        for (Object[] b : Seed.BANKS) {
            if ((Integer) b[0] == banktype) {
                return b;
            }
        }
        throw new Fail(40026);
    }

    private static JsonArray banks(int[] types, boolean withType) {
        JsonArray a = new JsonArray();
        for (int t : types) {
            Object[] b = bank(t);
            JsonObject o = obj("bankname", b[2], "bankcode", b[1]);
            if (withType) {
                o.addProperty("banktype", t);
            }
            a.add(o);
        }
        return a;
    }

    private static Object[] account(int id, int banktype) {
        for (Object[] a : Seed.ACCOUNTS) {
            if ((Integer) a[0] == id || (id == 0 && (Integer) a[1] == banktype)) {
                return a;
            }
        }
        throw new Fail(id == 0 ? 40026 : 40027);
    }

    private void limits(double amount, double min, double max) {
        if (amount < min || amount > max) {
            throw new Fail(40005);
        }
    }

    private double deposited(Member m) {
        double sum = 0;
        for (Tran t : trans) {
            if (t.trantype == 1 && t.status == 4 && t.member.equals(m.name)) {
                sum += t.amount;
            }
        }
        return sum;
    }

    private boolean conditionMet(Member m, Object[] c, int i) {
        int type = (Integer) c[i * 3];
        double amount = (Double) c[i * 3 + 2];
        if (m == null) {
            return false;
        }
        if (type == 2) {
            return deposited(m) >= amount;
        }
        if (type == 4) {
            return m.ismobile;
        }
        if (type == 5) {
            return !m.cards.isEmpty();
        }
        if (type == 3) {
            double stake = 0;
            for (Object[] b : m.bets) {
                stake += (Double) b[7];
            }
            return stake >= amount;
        }
        return true;
    }

    private Promo promo(Map<String, String> p) {
        int id = integer(p, "promotionid", 0);
        for (Promo pr : promos) {
            if (pr.id == id) {
                return pr;
            }
        }
        throw new Fail(40054);
    }

    private int seconds(Promo pr, long now) {
        return pr.remains == 0 ? pr.seconds : (int) Math.max(0, (now - pr.start) / 1000);
    }

    private int couponStatus(Coupon c) {
        return c.status == 1 && c.promo.end < System.currentTimeMillis() ? 100 : c.status;
    }

    private JsonArray districts(String type, int pid) {
        JsonArray a = new JsonArray();
        for (Object[] d : Seed.DISTRICTS) {
            if (d[2].equals(type) && (type.equals("province") || (Integer) d[1] == pid)) {
                a.add(obj("id", d[0], "name", d[3]));
            }
        }
        return a;
    }

    private String districtName(int id) {
        for (Object[] d : Seed.DISTRICTS) {
            if ((Integer) d[0] == id) {
                return (String) d[3];
            }
        }
        throw new Fail(40035);
    }

    private static int page(Map<String, String> p, int size) {
        return Math.max(0, (integer(p, "pageindex", 1) - 1) * size);
    }

    /** When a seeded bet was placed: its day (days before today) at its hour and minute 30. */
    private static long betTime(Object[] b) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, -(Integer) b[1]);
        c.set(java.util.Calendar.HOUR_OF_DAY, (Integer) b[10]);
        c.set(java.util.Calendar.MINUTE, 30);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---------------------------------------------------------------- the API

    private JsonObject api(String path, Map<String, String> p, String ip) {
        long now = System.currentTimeMillis();
        String base = getBaseUrl();
        switch (path) {
            case UPDATE_PATH:
                return ok("versionCode", versionCode, "versionName", versionName, "description", description,
                        "apkUrl", base + "/download/app.apk", "forceCode", forceCode);
            case "/api/checkallowaccess.ashx":
                if (!allowAccess) {
                    return obj("errcode", 40050, "errmsg", ErrMsgConfig.getErrMst(40050), "ip", ip, "area", Seed.REFUSED_AREA);
                }
                return ok();
            case "/api/banner.js": {
                JsonArray a = new JsonArray();
                for (String[] b : Seed.BANNERS) {
                    a.add(obj("url", base + b[0], "updatetime", born / 1000, "href", base + b[1]));
                }
                return ok("list", a);
            }
            case "/api/announcement.ashx":
                return ok("list", Seed.ANNOUNCEMENTS);
            case "/api/district.ashx": {
                String type = need(p, "type");
                if (!type.matches("province|city|area")) {
                    throw new Fail(40035);
                }
                return ok("list", districts(type, integer(p, "pid", 0)));
            }
            case "/api/checkmembername.ashx": {
                String name = need(p, "membername");
                return ok("membername", name, "isexist", member(name) != null);
            }
            case "/api/checkemail.ashx": {
                String email = need(p, "email");
                return ok("email", email, "isexist", findBy(false, email) != null);
            }
            case "/api/register.ashx": {
                String name = need(p, "membername");
                String email = need(p, "email");
                if (!name.matches("[A-Za-z0-9_]{4,20}")) {
                    throw new Fail(40035);
                }
                checkPassword(p.getOrDefault("password", ""), p.getOrDefault("cmfpassword", ""));
                checkEmail(email);
                if (member(name) != null) {
                    throw new Fail(40002);
                }
                if (findBy(false, email) != null) {
                    throw new Fail(40003);
                }
                Member m = addMember(name, p.get("password"));
                m.email = email;
                m.thislogin = time(now);
                return ok("access_token", login(m), "expires_in", EXPIRES_IN);
            }
            case "/api/login.ashx": {
                String name = p.getOrDefault("membername", "").trim();
                String password = p.getOrDefault("password", "");
                if (name.isEmpty() || password.length() < 6) {
                    throw new Fail(40035);
                }
                long[] fails = loginFails.computeIfAbsent(name.toLowerCase(), k -> new long[2]);
                if (fails[0] >= 3 && now - fails[1] < 2 * 3600 * 1000L) {
                    throw new Fail(40009);
                }
                Member m = member(name);
                if (m == null || !m.password.equals(password)) {
                    fails[0] = fails[0] >= 3 ? 1 : fails[0] + 1;
                    fails[1] = now;
                    if (fails[0] >= 3) {
                        throw new Fail(40009);
                    }
                    throw new Fail(40001, ErrMsgConfig.getErrMst(40001) + "#" + (3 - fails[0]));
                }
                if (m.locked) {
                    throw new Fail(40019);
                }
                fails[0] = 0;
                JsonObject loc = new JsonObject();
                for (String[] pl : Seed.PLOCATIONS) {
                    loc.addProperty(pl[0], base + pl[1]);
                }
                String token = login(m);
                m.lastlogin = m.thislogin;
                m.thislogin = time(now);
                return ok("access_token", token, "expires_in", EXPIRES_IN, "plocations", loc);
            }
            case "/api/sendresetpwdemailcode.ashx":
            case "/api/sendresetpwdmobilecode.ashx": {
                boolean mobile = path.contains("mobile");
                String target = need(p, mobile ? "mobile" : "email");
                Member m = findBy(mobile, target);
                if (m == null) {
                    throw new Fail(40045);
                }
                sendCode(m, target, "reset");
                return ok();
            }
            case "/api/resetpassword.ashx": {
                int type = integer(p, "type", 0);
                if (type != 1 && type != 2) {
                    throw new Fail(40035);
                }
                String target = need(p, type == 1 ? "mobile" : "email");
                checkPassword(p.getOrDefault("password", ""), p.getOrDefault("cmfpassword", ""));
                Member m = findBy(type == 1, target);
                if (m == null) {
                    throw new Fail(40045);
                }
                useCode(m, target, "reset", p.get("code"));
                m.password = p.get("password");
                loginFails.remove(m.name.toLowerCase());
                return ok();
            }
            case "/api/promotionlist.ashx": {
                Member m = optMember(p);
                JsonArray a = new JsonArray();
                for (Promo pr : promos) {
                    JsonArray cs = new JsonArray();
                    for (int i = 0; i < 3; i++) {
                        cs.add(obj("type", pr.conditions[i * 3], "item", pr.conditions[i * 3 + 1],
                                "amount", pr.conditions[i * 3 + 2], "isvalid", conditionMet(m, pr.conditions, i)));
                    }
                    a.add(obj("promotionid", pr.id, "name", pr.name, "money", pr.money, "deposit", pr.deposit,
                            "stake", pr.stake, "seconds", seconds(pr, now), "starttime", pr.end < now ? "" : time(pr.start),
                            "total", pr.total, "remains", pr.remains, "frequency", pr.frequency,
                            "surl", base + "/page/promotion" + pr.id, "conditions", cs));
                }
                return ok("servertime", time(now), "list", a);
            }
            case "/api/couponremains.ashx": {
                Promo pr = promo(p);
                return ok("seconds", seconds(pr, now), "remains", pr.remains, "promotionid", pr.id);
            }
            case "/api/promotion.ashx": {
                Promo pr = promo(p);
                return ok("remark", pr.remark, "status", pr.end < now ? 2 : 1);
            }
            default:
                return member(path, p, auth(p, path.equals("/api/loopaccess.ashx")), now, base);
        }
    }

    private JsonObject member(String path, Map<String, String> p, Member m, long now, String base) {
        switch (path) {
            case "/api/loopaccess.ashx": {
                Session s = sessions.get(p.get("access_token"));
                int unread = 0;
                for (Msg msg : m.inbox) {
                    unread += msg.status == 1 ? 1 : 0;
                }
                return ok("isotherlogin", s.elsewhere, "islocked", m.locked, "message", obj("count", unread));
            }
            case "/api/memberinfo.ashx": {
                int valid = 0;
                for (Coupon c : m.coupons) {
                    valid += couponStatus(c) == 1 ? 1 : 0;
                }
                return ok("coupons", valid, "realname", m.realname(), "birthday", m.birthday, "gender", m.gender,
                        "lastlogin", m.lastlogin, "password", "", "mindeposit", Seed.MIN_DEPOSIT, "maxdeposit", Seed.MAX_DEPOSIT,
                        "minwithdrawal", Seed.MIN_WITHDRAWAL, "maxwithdrawal", Seed.MAX_WITHDRAWAL,
                        "minalipay", Seed.MIN_ALIPAY, "maxalipay", Seed.MAX_ALIPAY, "ismobile", m.ismobile, "mobile", m.mobile,
                        "isemail", m.isemail, "email", m.email, "isthirdpay", Seed.THIRDPAY_STATUS == 1,
                        "thirdpayurl", base + Seed.THIRDPAY_PATH, "minthirdpay", Seed.MIN_THIRDPAY,
                        "maxthirdpay", Seed.MAX_THIRDPAY, "address", m.address, "thirdpaystatus", Seed.THIRDPAY_STATUS);
            }
            case "/api/modifypassword.ashx": {
                if (!m.password.equals(p.get("oldpassword"))) {
                    throw new Fail(40006);
                }
                checkPassword(p.getOrDefault("password", ""), p.getOrDefault("cmfpassword", ""));
                if (m.password.equals(p.get("password"))) {
                    throw new Fail(40016);
                }
                m.password = p.get("password");
                return ok();
            }
            case "/api/sendmobilecode.ashx": {
                String mobile = need(p, "mobile");
                checkMobile(mobile);
                if (integer(p, "type", 1) == 3) {
                    if (!m.ismobile) {
                        throw new Fail(40031);
                    }
                    if (!m.mobile.equals(mobile)) {
                        throw new Fail(40014);
                    }
                } else if (!(m.ismobile && m.mobile.equals(mobile))) {
                    if (m.ismobile) {
                        throw new Fail(40041);
                    }
                    Member other = findBy(true, mobile);
                    if (other != null) {
                        throw new Fail(40013);
                    }
                }
                sendCode(m, mobile, integer(p, "type", 1) == 3 ? "bank" : "bind");
                return ok("mobile", mobile);
            }
            case "/api/bindmobile.ashx": {
                String mobile = need(p, "mobile");
                checkMobile(mobile);
                if (m.ismobile) {
                    throw new Fail(40041);
                }
                if (findBy(true, mobile) != null) {
                    throw new Fail(40013);
                }
                useCode(m, mobile, "bind", p.get("code"));
                m.mobile = mobile;
                m.ismobile = true;
                return ok("mobile", mobile);
            }
            case "/api/unbindmobile.ashx":
                if (!m.ismobile) {
                    throw new Fail(40031);
                }
                useCode(m, m.mobile, "bind", p.get("code"));
                m.ismobile = false;
                m.mobile = "";
                return ok();
            case "/api/sendemailcode.ashx": {
                String email = need(p, "email");
                checkEmail(email);
                if (!(m.isemail && m.email.equalsIgnoreCase(email))) {
                    if (m.isemail) {
                        throw new Fail(40044);
                    }
                    Member other = findBy(false, email);
                    if (other != null && other != m) {
                        throw new Fail(40043);
                    }
                }
                sendCode(m, email, "bind");
                return ok("email", email);
            }
            case "/api/bindemail.ashx": {
                String email = need(p, "email");
                if (m.isemail) {
                    throw new Fail(40044);
                }
                Member other = findBy(false, email);
                if (other != null && other != m) {
                    throw new Fail(40043);
                }
                useCode(m, email, "bind", p.get("code"));
                m.email = email;
                m.isemail = true;
                return ok("email", email);
            }
            case "/api/unbindemail.ashx":
                if (!m.isemail) {
                    throw new Fail(40015);
                }
                useCode(m, m.email, "bind", p.get("code"));
                m.isemail = false;
                m.email = "";
                return ok();
            case "/api/bindrealname.ashx": {
                if (!m.realname().isEmpty()) {
                    throw new Fail(40037);
                }
                String first = need(p, "firstname"), last = need(p, "lastname"), birthday = need(p, "birthday");
                int gender = integer(p, "gender", 0);
                if (gender != 1 && gender != 2) {
                    throw new Fail(40035);
                }
                parse(birthday, "yyyy-M-d");
                m.firstname = first;
                m.lastname = last;
                m.gender = gender;
                m.birthday = birthday;
                return ok();
            }
            case "/api/getdeliveryinfo.ashx":
                return ok("consignee", m.consignee, "mobile", m.dmobile, "address", m.address);
            case "/api/deliveryinfo.ashx":
                m.consignee = need(p, "consignee");
                m.dmobile = need(p, "mobile");
                m.address = need(p, "address");
                return ok();
            case "/api/openproduct.ashx": {
                int id = integer(p, "productid", 0);
                if (id < 1 || id >= Seed.OPEN_PRODUCTS.length) {
                    throw new Fail(40035);
                }
                return ok("location", base + Seed.OPEN_PRODUCTS[id] + "?membername=" + m.name, "productid", String.valueOf(id));
            }
            case "/api/msgreceivelist.ashx":
            case "/api/msgsendlist.ashx": {
                List<Msg> box = path.contains("receive") ? m.inbox : m.outbox;
                int size = Math.max(1, integer(p, "pagesize", 10));
                JsonArray a = new JsonArray();
                for (int i = page(p, size); i < box.size() && a.size() < size; i++) {
                    Msg msg = box.get(i);
                    a.add(obj("id", msg.id, "subject", msg.subject, "message", msg.message, "addtime", msg.addtime, "status", msg.status));
                }
                return ok("list", a);
            }
            case "/api/viewmessage.ashx":
            case "/api/deletemessage.ashx": {
                boolean view = path.contains("view");
                int id = integer(p, view ? "id" : "ids", 0);
                for (List<Msg> box : java.util.Arrays.asList(m.inbox, m.outbox)) {
                    for (Msg msg : box) {
                        if (msg.id == id) {
                            if (view) {
                                msg.status = 2;
                                return ok("id", id, "status", 2);
                            }
                            box.remove(msg);
                            return ok("idx", String.valueOf(id));
                        }
                    }
                }
                throw new Fail(40045);
            }
            case "/api/sendmessage.ashx": {
                int type = integer(p, "msgtype", 0);
                if ((type < 1 || type > 4) && type != 100) {
                    throw new Fail(40035);
                }
                Msg msg = msg(need(p, "subject"), need(p, "message"));
                msg.status = 2;
                m.outbox.add(0, msg);
                return ok("id", msg.id);
            }
            case "/api/coupons.ashx": {
                int type = integer(p, "type", 0);
                int size = Math.max(1, integer(p, "pagesize", 10));
                List<Coupon> l = new ArrayList<>();
                for (int i = m.coupons.size() - 1; i >= 0; i--) {
                    Coupon c = m.coupons.get(i);
                    int st = couponStatus(c);
                    if (type == 0 || (type == 1) == (st == 1)) {
                        l.add(c);
                    }
                }
                JsonArray a = new JsonArray();
                for (int i = page(p, size); i < l.size() && a.size() < size; i++) {
                    Coupon c = l.get(i);
                    a.add(obj("id", c.id, "promotionid", c.promo.id, "promotionname", c.promo.name, "productcode", c.promo.productcode,
                            "money", c.promo.money, "deposit", c.promo.deposit, "stake", c.promo.stake, "status", couponStatus(c),
                            "addtime", c.addtime, "validtime", time(c.promo.end), "usetime", c.usetime));
                }
                return ok("pageindex", integer(p, "pageindex", 1), "pagesize", size, "type", type, "list", a);
            }
            case "/api/grabcoupon.ashx": {
                Promo pr = promo(p);
                if (pr.start > now || pr.end < now) {
                    throw new Fail(40054);
                }
                for (int i = 0; i < 3; i++) {
                    if (!conditionMet(m, pr.conditions, i)) {
                        throw new Fail(40056);
                    }
                }
                for (Coupon c : m.coupons) {
                    if (c.promo == pr) {
                        throw new Fail(40055);
                    }
                }
                if (pr.remains < 1) {
                    return ok("status", 0);
                }
                if (--pr.remains == 0) {
                    pr.seconds = (int) ((now - pr.start) / 1000);
                }
                Coupon c = new Coupon();
                c.id = ++nextId;
                c.promo = pr;
                c.addtime = time(now);
                m.coupons.add(c);
                return ok("status", 1);
            }
            default:
                return money(path, p, m, now, base);
        }
    }

    private JsonObject money(String path, Map<String, String> p, Member m, long now, String base) {
        switch (path) {
            case "/api/memberwallet.ashx": {
                String w = need(p, "walletcode");
                if (!m.wallets.containsKey(w)) {
                    throw new Fail(40022);
                }
                return ok("walletcode", w, "balance", m.wallets.get(w));
            }
            case "/api/depositsetting.ashx":
                return ok("mindeposit", Seed.MIN_DEPOSIT, "maxdeposit", Seed.MAX_DEPOSIT, "minalipay", Seed.MIN_ALIPAY, "maxalipay", Seed.MAX_ALIPAY);
            case "/api/thirdpaysetting.ashx":
                return ok("thirdpaystatus", Seed.THIRDPAY_STATUS, "thirdpayurl", base + Seed.THIRDPAY_PATH,
                        "minthirdpay", Seed.MIN_THIRDPAY, "maxthirdpay", Seed.MAX_THIRDPAY);
            case "/api/withdrawalsetting.ashx":
                return ok("minwithdrawal", Seed.MIN_WITHDRAWAL, "maxwithdrawal", Seed.MAX_WITHDRAWAL,
                        "withdrawalstatus", Seed.WITHDRAWAL_STATUS, "realname", m.realname(), "ismobile", m.ismobile, "mobile", m.mobile);
            case "/api/thirdpaybanklist.ashx":
                return ok("banklist", banks(Seed.THIRDPAY_BANKS, false));
            case "/api/atmbanklist.ashx":
                return ok("banklist", banks(Seed.ATM_BANKS, true));
            case "/api/safebanklist.ashx":
                return ok("banklist", banks(Seed.SAFE_BANKS, true));
            case "/api/withdrawalbanklist.ashx":
                return ok("banklist", banks(Seed.WITHDRAWAL_BANKS, true));
            case "/api/bankaccount.ashx": {
                Object[] a = account(0, integer(p, "banktype", 0));
                Object[] b = bank((Integer) a[1]);
                return ok("id", a[0], "bankcode", b[1], "bankname", b[2], "accountname", a[2], "accountno", a[3],
                        "bankaddress", a[4], "bankurl", base + "/page/bank/" + b[1]);
            }
            case "/api/deposit.ashx":
            case "/api/depositbybankaccid.ashx": {
                boolean quick = path.equals("/api/deposit.ashx");
                double amount = num(p, "amount");
                int mode = quick ? integer(p, "mode", 4) : 3;
                // A quick deposit is sent across banks to the site's 民生银行 account, or to its 支付宝 one.
                Object[] a = quick ? account(0, "ALIPAY".equals(bank(integer(p, "banktype", 0))[1]) ? 8 : 6)
                        : account(integer(p, "bankaccid", 0), 0);
                if (mode == 1) {
                    limits(amount, Seed.MIN_ALIPAY, Seed.MAX_ALIPAY);
                } else {
                    limits(amount, Seed.MIN_DEPOSIT, Seed.MAX_DEPOSIT);
                }
                Object[] b = bank((Integer) a[1]);
                Tran t = tran(m, 1, amount);
                t.depositmode = mode;
                t.account = a;
                t.comment = String.format("%06d", t.id * 37 % 1000000);
                return ok("depositid", t.id, "transactionid", t.txid, "depositamount", amount, "bankcode", b[1],
                        "bankaccid", a[0], "banktype", a[1], "bankaccname", a[2], "bankno", a[3], "bankurl", base + "/page/bank/" + b[1],
                        "transfermode", 1, "comments", t.comment, "bankaddress", a[4], "bankname", b[2]);
            }
            case "/api/depositstatus.ashx": {
                Tran t = find(m, 1, integer(p, "tranid", 0));
                return ok("transactionid", t.txid, "amount", t.amount, "status", t.status, "remark", t.remark);
            }
            case "/api/lastdeposit.ashx": {
                int id = 0;
                for (Tran t : trans) {
                    if (t.trantype == 1 && t.status == 4 && t.member.equals(m.name)) {
                        id = t.id;
                    }
                }
                return ok("depositid", id);
            }
            case "/api/memberbanklist.ashx": {
                JsonArray a = new JsonArray();
                for (Card c : m.cards) {
                    a.add(obj("bankid", c.id, "banktype", c.banktype, "bankcode", c.code, "bankname", c.bankname,
                            "accountname", c.accountname, "accountno", c.accountno, "bankaddress", c.address));
                }
                return ok("banklist", a);
            }
            case "/api/addbank.ashx": {
                Object[] b = bank(integer(p, "banktype", 0));
                String no = need(p, "bankaccount");
                if (!no.matches("\\d{12,19}")) {
                    throw new Fail(40035);
                }
                String address = districtName(integer(p, "province", 0)) + districtName(integer(p, "city", 0))
                        + districtName(integer(p, "area", 0));
                if (m.realname().isEmpty()) {
                    throw new Fail(40030);
                }
                if (!m.ismobile) {
                    throw new Fail(40031);
                }
                for (Member o : members.values()) {
                    for (Card c : o.cards) {
                        if (c.accountno.equals(no)) {
                            throw new Fail(o == m ? 40039 : 40018);
                        }
                    }
                }
                if (m.cards.size() >= 5) {
                    throw new Fail(40040);
                }
                useCode(m, m.mobile, "bank", p.get("code"));
                Card c = new Card();
                c.id = ++nextId;
                c.banktype = (Integer) b[0];
                c.code = (String) b[1];
                c.bankname = (String) b[2];
                c.accountname = m.realname();
                c.accountno = no;
                c.address = address;
                m.cards.add(c);
                return ok("bankid", c.id, "bankaccountname", c.accountname, "subbranch", address);
            }
            case "/api/deletebank.ashx": {
                int id = integer(p, "id", 0);
                if (!m.cards.removeIf(c -> c.id == id)) {
                    throw new Fail(40027);
                }
                return ok();
            }
            case "/api/withdrawal.ashx": {
                double amount = num(p, "amount");
                if (Seed.WITHDRAWAL_STATUS != 1) {
                    throw new Fail(40028);
                }
                if (m.realname().isEmpty()) {
                    throw new Fail(40030);
                }
                if (!m.ismobile) {
                    throw new Fail(40031);
                }
                if (m.cards.isEmpty()) {
                    throw new Fail(40032);
                }
                int id = integer(p, "bankaccid", 0);
                Card card = null;
                for (Card c : m.cards) {
                    card = c.id == id ? c : card;
                }
                if (card == null) {
                    throw new Fail(40027);
                }
                if (m.wallets.get("main") < Seed.MIN_WITHDRAWAL) {
                    throw new Fail(40029);
                }
                if (amount < Seed.MIN_WITHDRAWAL || amount > Seed.MAX_WITHDRAWAL) {
                    throw new Fail(40033);
                }
                if (amount > m.wallets.get("main")) {
                    throw new Fail(40011);
                }
                add(m, "main", -amount);
                Tran t = tran(m, 2, amount);
                t.card = card;
                return ok("withdrawalid", t.id, "transactionid", t.txid);
            }
            case "/api/withdrawalstatus.ashx": {
                Tran t = find(m, 2, integer(p, "tranid", 0));
                return ok("withdrawalid", t.id, "transactionid", t.txid, "amount", t.amount, "status", t.status + 1, "remark", t.remark);
            }
            case "/api/transfer.ashx": {
                double amount = num(p, "amount");
                String source = need(p, "source"), dest = need(p, "dest");
                if (amount <= 0 || source.equals(dest) || !m.wallets.containsKey(source) || !m.wallets.containsKey(dest)) {
                    throw new Fail(40035);
                }
                if (source.equals("hold") || dest.equals("hold")) {
                    throw new Fail(40036);
                }
                if (amount > m.wallets.get(source)) {
                    throw new Fail(40011);
                }
                Coupon coupon = null;
                int cid = integer(p, "promocodeid", 0);
                if (cid > 0) {
                    for (Coupon c : m.coupons) {
                        coupon = c.id == cid ? c : coupon;
                    }
                    String code = coupon == null ? "" : coupon.promo.productcode;
                    if (coupon == null || couponStatus(coupon) != 1
                            || !(code.equals("ALL") || code.equals(dest) || (code.startsWith("pt") && dest.startsWith("pt")))) {
                        throw new Fail(40052);
                    }
                    if (amount < coupon.promo.deposit) {
                        throw new Fail(40053);
                    }
                }
                add(m, source, -amount);
                add(m, dest, amount);
                Tran t = tran(m, 3, amount);
                t.status = 4;
                t.source = source;
                t.dest = dest;
                if (coupon != null) {
                    coupon.status = 2;
                    coupon.usetime = time(now);
                    add(m, dest, coupon.promo.money);
                    Tran bonus = tran(m, 4, coupon.promo.money);
                    bonus.status = 4;
                    bonus.dest = dest;
                    bonus.adjustdetail = coupon.promo.name;
                }
                return ok("referenceno", t.txid);
            }
            case "/api/paybindbonus.ashx":
                if (!m.ismobile) {
                    throw new Fail(40031);
                }
                if (!m.bonusPaid) {
                    m.bonusPaid = true;
                    add(m, "main", Seed.BIND_BONUS);
                    Tran t = tran(m, 4, Seed.BIND_BONUS);
                    t.status = 4;
                    t.dest = "main";
                    t.adjustdetail = "绑定手机红利";
                }
                return ok();
            case "/api/history.ashx": {
                long from = parse(need(p, "starttime"), "y-M-d"), to = parse(need(p, "endtime"), "y-M-d") + 86400000L;
                int size = Math.max(1, integer(p, "pagesize", 10));
                List<Tran> l = new ArrayList<>();
                for (int i = trans.size() - 1; i >= 0; i--) {
                    Tran t = trans.get(i);
                    if (t.member.equals(m.name) && t.time >= from && t.time < to) {
                        l.add(t);
                    }
                }
                JsonArray a = new JsonArray();
                for (int i = page(p, size); i < l.size() && a.size() < size; i++) {
                    Tran t = l.get(i);
                    Object[] b = t.account == null ? null : bank((Integer) t.account[1]);
                    a.add(obj("addtime", t.addtime, "amount", t.amount, "trantype", t.trantype, "status", t.status,
                            "depositmode", t.depositmode, "source", t.source, "dest", t.dest, "realname", m.realname(),
                            "memberbank", t.card != null ? t.card.bankname : b != null ? b[2] : "",
                            "memberbankaccount", t.card != null ? t.card.accountno : "",
                            "bankaddress", t.card != null ? t.card.address : b != null ? t.account[4] : "",
                            "bankaccount", b != null ? t.account[3] : "", "bankaccid", b != null ? t.account[0] : 0,
                            "remark", t.remark, "comment", t.comment, "adjustdetail", t.adjustdetail, "transferno", t.txid));
                }
                return ok("tranlist", a);
            }
            case "/api/bethistory.ashx": {
                long from = parse(need(p, "starttime"), "yyyy-MM-dd HH:mm"), to = parse(need(p, "endtime"), "yyyy-MM-dd HH:mm");
                int productid = integer(p, "productid", 0), size = Math.max(1, integer(p, "pagesize", 10));
                List<Object[]> l = new ArrayList<>();
                for (Object[] b : m.bets) {
                    long t = betTime(b);
                    if (t >= from && t <= to && (productid == 0 || (Integer) b[0] == productid)) {
                        l.add(b);
                    }
                }
                l.sort((x, y) -> Long.compare(betTime(y), betTime(x)));
                Map<Integer, double[]> sums = new java.util.TreeMap<>();
                List<JsonObject> rows = new ArrayList<>();
                for (Object[] b : l) {
                    if (productid == 0) {
                        double[] s = sums.computeIfAbsent((Integer) b[0], k -> new double[3]);
                        s[0]++;
                        s[1] += (Double) b[7];
                        s[2] += (Double) b[9];
                    } else {
                        rows.add(obj("id", b[0], "area", b[2], "bettype", b[3], "betcontent", b[4], "bettime", time(betTime(b)),
                                "sportname", b[5], "odds", b[6], "betamout", b[7], "stake", b[7], "handicap", b[8], "winloss", b[9]));
                    }
                }
                for (Map.Entry<Integer, double[]> e : sums.entrySet()) {
                    rows.add(obj("id", e.getKey(), "count", (int) e.getValue()[0], "stake", Math.round(e.getValue()[1] * 100) / 100.0,
                            "winloss", Math.round(e.getValue()[2] * 100) / 100.0));
                }
                JsonArray a = new JsonArray();
                for (int i = page(p, size); i < rows.size() && a.size() < size; i++) {
                    a.add(rows.get(i));
                }
                return ok("starttime", p.get("starttime"), "endtime", p.get("endtime"), "productid", productid,
                        "pageindex", integer(p, "pageindex", 1), "pagesize", size, "list", a);
            }
            default:
                throw new Fail(40035);
        }
    }

    // ---------------------------------------------------------------- pages opened outside the API

    /** Product, banner link, bank and help pages; the third-party payment page and its "pay". */
    private String page(String path, Map<String, String> p) {
        if (path.equals(Seed.THIRDPAY_PATH + "/pay")) {
            Member m = member(p.getOrDefault("membername", ""));
            double amount;
            try {
                amount = Double.parseDouble(p.getOrDefault("amount", ""));
            } catch (NumberFormatException e) {
                amount = -1;
            }
            if (m == null || Seed.THIRDPAY_STATUS != 1 || amount < Seed.MIN_THIRDPAY || amount > Seed.MAX_THIRDPAY) {
                return html("支付失败", "会员或金额无效。");
            }
            Tran t = tran(m, 1, amount);
            t.depositmode = 2;
            t.status = 4;
            t.comment = p.getOrDefault("bankcode", "");
            add(m, "main", amount);
            return html("支付成功", "订单 " + t.txid + "，金额 " + amount);
        }
        if (path.equals(Seed.THIRDPAY_PATH)) {
            StringBuilder f = new StringBuilder("<form action=\"" + Seed.THIRDPAY_PATH + "/pay\" method=\"post\">");
            for (String k : new String[]{"membername", "amount", "bankcode"}) {
                f.append(k).append(" <input name=\"").append(k).append("\" value=\"")
                        .append(p.getOrDefault(k, "").replace("\"", "")).append("\"><br>");
            }
            return html("第三方支付", f.append("<button id=\"pay\" type=\"submit\">支付</button></form>").toString());
        }
        return html(path, "member: " + p.getOrDefault("membername", ""));
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>";
    }
}
