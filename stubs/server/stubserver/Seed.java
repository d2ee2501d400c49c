package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Seed data of the replacement server (test code, not part of the app): what the app cannot
 * create itself. Paths are relative to the server's base URL; times are offsets from the
 * moment the server object is built.
 */
public final class Seed {
    private Seed() {
    }

    /** Login reply "plocations": product key and page path. */
    static final String[][] PLOCATIONS = {
            {"sports", "/product/sports"}, {"lotto", "/product/lotto"}, {"gdcasino", "/product/gdcasino"},
            {"kimpi", "/product/kimpi"}, {"keno", "/product/keno"}};

    /** openproduct: game page path by productid 1..5 (index 0 unused). */
    static final String[] OPEN_PRODUCTS = {"", "/product/keno", "/product/sports", "/product/kimpi",
            "/product/gdcasino", "/product/lotto"};

    /** Wallet codes, in the order the app lists them. */
    static final String[] WALLETS = {"main", "hold", "sportsbook", "grandsuite", "keno", "gdcasino",
            "ptcasino", "aggame", "lotto"};

    /** Banners: image path, link path. */
    static final String[][] BANNERS = {{"/banner/1.png", "/page/banner1"}, {"/banner/2.png", "/page/banner2"}};

    public static final String[] ANNOUNCEMENTS = {"欢迎光临会员中心，祝您游戏愉快。", "存款与提款服务二十四小时开放。",
            "抢红包活动进行中，详情请见优惠页面。"};

    /** Districts: id, parent id (0 for a province), type, name. */
    static final Object[][] DISTRICTS = {
            {1, 0, "province", "广东省"}, {2, 0, "province", "北京市"},
            {11, 1, "city", "广州市"}, {12, 1, "city", "深圳市"}, {21, 2, "city", "北京市"},
            {111, 11, "area", "天河区"}, {112, 11, "area", "越秀区"}, {121, 12, "area", "福田区"},
            {122, 12, "area", "南山区"}, {211, 21, "area", "朝阳区"}, {212, 21, "area", "海淀区"}};

    /** Banks: banktype, code, name. */
    static final Object[][] BANKS = {
            {1, "ICBC", "工商银行"}, {2, "CCB", "建设银行"}, {3, "ABC", "农业银行"}, {4, "CMBC", "招商银行"},
            {5, "BOC", "中国银行"}, {6, "CMSB", "民生银行"}, {7, "PINGANBANK", "平安银行"}, {8, "ALIPAY", "支付宝"},
            {9, "BOCO", "交通银行"}};
    static final int[] WITHDRAWAL_BANKS = {1, 2, 3, 4, 5, 6, 7, 9};
    static final int[] ATM_BANKS = {1, 2, 3, 4, 5};
    static final int[] SAFE_BANKS = {1, 4, 5, 6, 7, 8};
    static final int[] THIRDPAY_BANKS = {1, 2, 3, 4, 5, 9};

    /** Accounts members pay into (usefor 1): id, banktype, account name, account no, address. */
    static final Object[][] ACCOUNTS = {
            {501, 1, "深圳市汇通贸易有限公司", "6222020200112233445", "工商银行深圳福田支行"},
            {502, 2, "深圳市汇通贸易有限公司", "6227000012345678901", "建设银行深圳南山支行"},
            {503, 3, "广州市恒达商贸有限公司", "6228480012345678912", "农业银行广州天河支行"},
            {504, 4, "广州市恒达商贸有限公司", "6225880123456789", "招商银行广州越秀支行"},
            {505, 5, "北京市瑞丰科技有限公司", "6216610100001234567", "中国银行北京朝阳支行"},
            {506, 6, "北京市瑞丰科技有限公司", "6226220112345678", "民生银行北京海淀支行"},
            {507, 7, "深圳市汇通贸易有限公司", "6230580000012345678", "平安银行深圳福田支行"},
            {508, 8, "深圳市汇通贸易有限公司", "pay@huitong.example", "支付宝"}};

    static final double MIN_DEPOSIT = 100, MAX_DEPOSIT = 50000, MIN_ALIPAY = 10, MAX_ALIPAY = 5000;
    static final double MIN_WITHDRAWAL = 100, MAX_WITHDRAWAL = 50000, MIN_THIRDPAY = 10, MAX_THIRDPAY = 20000;
    static final int WITHDRAWAL_STATUS = 1, THIRDPAY_STATUS = 1;
    static final String THIRDPAY_PATH = "/pay/third";
    /** Bonus paid once to a member with a bound mobile (paybindbonus). */
    static final double BIND_BONUS = 18;

    /** Area reported when access is refused. */
    static final String REFUSED_AREA = "境外";

    /**
     * Promotions: id, name, money, deposit, stake, start (minutes from now), end (minutes),
     * total, remains, frequency, productcode, remark, then 3 conditions of {type, item, amount}.
     * Condition types: 1 a member, 2 approved deposits of at least amount, 3 bets staked of at
     * least amount, 4 a bound mobile, 5 a bound bank card. The app links the three conditions, in
     * order, to the deposit page, phone binding and the withdrawal page (where cards are added).
     */
    static final Object[][] PROMOTIONS = {
            {1, "新会员红包", 18.0, 100.0, 5, -60, 7 * 1440, 100, 60, "每日一次", "ALL", "<p>存款100元即可使用，5倍流水。</p>",
                    1, "注册会员", 0.0, 2, "累计存款0元", 0.0, 3, "有效投注0元", 0.0},
            {2, "周末体育红包", 28.0, 200.0, 8, 1440, 8 * 1440, 50, 50, "每周一次", "sportsbook", "<p>体育钱包专用。</p>",
                    1, "注册会员", 0.0, 2, "累计存款0元", 0.0, 3, "有效投注0元", 0.0},
            {3, "PT娱乐场红包", 38.0, 300.0, 10, -120, 7 * 1440, 20, 0, "每日一次", "ptcasino", "<p>PT娱乐场专用。</p>",
                    1, "注册会员", 0.0, 2, "累计存款0元", 0.0, 3, "有效投注0元", 0.0},
            {4, "VIP红包", 88.0, 1000.0, 15, -60, 7 * 1440, 10, 10, "每月一次", "ALL", "<p>VIP会员专享。</p>",
                    2, "累计存款1000元", 1000.0, 4, "绑定手机", 0.0, 5, "绑定银行卡", 0.0},
            {5, "春节红包", 58.0, 500.0, 10, -30 * 1440, -1440, 30, 5, "每日一次", "ALL", "<p>活动已结束。</p>",
                    1, "注册会员", 0.0, 2, "累计存款0元", 0.0, 3, "有效投注0元", 0.0}};
    /** Seconds the sold-out promotion 3 took to run out. */
    static final int SOLD_OUT_SECONDS = 35;

    /**
     * Bet records each member starts with: product, days ago, area, type, content, sport, odds, amount, handicap,
     * winloss, hour of that day (the bet is at minute 30).
     */
    static List<Object[]> bets() {
        List<Object[]> l = new ArrayList<>();
        String[] areas = {"", "快乐彩", "亚洲盘", "金碧厅", "GD厅", "", "", "AG电子", "", "时时彩"};
        int[] products = {1, 2, 3, 4, 8, 9};
        for (int p : products) {
            int n = p == 2 ? 12 : 3;
            for (int i = 0; i < n; i++) {
                double amount = 50 + 10 * i;
                double win = (i % 3 == 0) ? -amount : amount * 0.9;
                l.add(new Object[]{p, 1 + (i * 2 + p) % 28, areas[p], p == 2 ? "单场" : "投注", p == 2 ? "主队 胜" : "第" + (i + 1) + "期",
                        p == 2 ? "足球" : "", 1.9, amount, p == 2 ? 0.5 : 0.0, win, (i * 5 + p) % 24});
            }
        }
        return l;
    }
}
