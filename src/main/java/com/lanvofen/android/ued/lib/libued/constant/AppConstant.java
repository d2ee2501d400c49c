/*
 * Collects the shared constants of the library in one place. It holds integer event ids and view
 * type codes, string keys for settings, events and data maps, lookup arrays that turn a numeric
 * code into display text, and negative sentinel values for wallet balances.
 */
package com.lanvofen.android.ued.lib.libued.constant;

public class AppConstant
{
    // 新版本
    public static final int EVENT_NEW_VERSION = 1000011254;
    
    public static final int EVENT_LOGOUT = 1343265436;// 退出login

    public static final int EVENT_LOCKED = 1254364371;// 账号冻结
    
    public static final int EVENT_TOKEN_PASS = 1434653315;// TOKEN过期
    
    /**
     * View type codes 0 to 3, which could serve as the int argument of GotoOtherView.gotoView.
     */
    public static final int TYPE_MONEY_MGR = 0;

    public static final int TYPE_USER_INFO = 1;
    
    public static final int TYPE_MSG = 2;
        
    public static final int TYPE_KEFU = 3;
    
    /**
     * SIM card status codes start at 1.
     */
    public static final int SIM_CARD_STATUS_GOOD = 1;
    
    public static final int SIM_CARD_STATUS_NO_CARD = 2;
    
    public static final int SIM_CARD_STATUS_WRONG = 3;
    
    /**
     * String names that label the kinds of events carried through the app.
     */
    public static final String APP_EXCEPTION_EVENT = "app_exception_event";

    public static final String HTTP_EVENT = "http_event";

    public static final String ERROR_EVENT = "error_event";
    
    public static final String TYPE_CHOOSE = "type_choose";
    
    public static final String TYPE_CHOOSE_PARAM = "type_choose_param";

    public static final String USER_NAME = "USER_NAME";
    
    public static final String MGR_BANK_CARD_TYPE = "mgr_bank_card_type";
    
    public static final String POPUP_EVENT = "popup_event";
    
    public static final String MSG_NOTIFICATION_EVENT = "msg_notification_event";
    
    public static final String ROLLING_MSG_COUNT = "msg_count";
    
    /**
     * 存款页面返回的结果码
     */
    public static final int BACK_RESULT_CODE = 100;
    
    /**
     * 禁止地区
     */
    public static final String FORBIDDEN_AREA = "forbidden_area";

    /**
     * 禁止IP
     */
    public static final String FORBIDDEN_IP = "forbidden_ip";
    
    /**
     * 存款模式
     */
    public static final String[] DepositMode = { "", "极速存款", "第三方存款",
        "ATM/手机", "安全存款" };
    
    /**
     * 交易类型
     */
    public static final String[] TradeType = { "", "存款", "提款", "转账", "红利" };
    
    /**
     * 交易状态
     */
    public static final String[] TradeStatus = { "", "待处理", "处理中", "失败", "成功" };
    
    /**
     * 交易状态颜色
     */
    public static final String[] TradeStatusColors = { "", "\"#51a0fe\"",
        "\"#fca610\"", "\"#f04343\"", "\"#0bc066\"" };
    
    /*
     * 自动打开消息通知
     */
    public static final String SETTING_NOTIFY = "setting_notify";
    
    /**
     * 系统消息通知
     */
    public static final String SETTING_SYSTEM_NOTIFY = "setting_system_notify";
    
    /**
     * 系统消息通知声音
     */
    public static final String SETTING_SOUND = "setting_sound";
    
    /**
     * 首次安装
     */
    public static final String FIRST_TIME_INSTAL = "first_time_instal";
    
    /**
     * 第三方支付等待时间
     */
    public static final String THIRDPAY_WAITING_TIME = "thirdpay_waiting_time";
    
    /**
     * 快速方式等待时间
     */
    public static final String QUICK_WAITING_TIME = "quick_waiting_time";
    
    /**
     * 手机短信方式等待时间
     */
    public static final String AMT_WAITING_TIME = "amt_waiting_time";
    
    /*手势密码*/
    public static final String SETTING_LOCK_PATTERN = "setting_lock_pattern";
    
    // 存款记录tab的第一个item的ID
    public static final String DEAL_HISTORY_FIRST_ITEM_ID_ALL = "deal_history_first_item_id_all";
    
    public static final String DEAL_HISTORY_FIRST_ITEM_ID_COMBOL = "deal_history_first_item_id_combol";
    
    public static final String DEAL_HISTORY_FIRST_ITEM_ID_DEPOSIT = "deal_history_first_item_id_deposit";
    
    public static final String DEAL_HISTORY_FIRST_ITEM_ID_RECHARGE = "deal_history_first_item_id_recharge";
    
    public static final String DEAL_HISTORY_FIRST_ITEM_ID_CHANGE = "deal_history_first_item_id_change";
    
    // 存款交易详情
    public static final String DEAL_INFO = "deal_info";
    
    // 钱包余额状态
    public static final Double WALLET_WAITING = -1D;
    
    public static final Double WALLET_MAINTAIN = -2D;
    
    public static final Double WALLET_FAILURE = -3D;
    
    public static final String WALLET_UPDATE_EVENT = "wallet_update_event";
    
    /**
     * 标题
     */
    public static final String PREFERENTIAL_ITEM_TITLE = "title";

    /**
     * 图片路径
     */
    public static final String PREFERENTIAL_ITEM_PIC = "pic";

    /**
     * 详情信息
     */
    public static final String PREFERENTIAL_ITEM_INFO = "info";

    /**
     * 时间
     */
    public static final String PREFERENTIAL_ITEM_DATE = "date";

    /**
     * 是否可以申请该优惠
     */
    public static final String PREFERENTIAL_ITEM_ISOPEN = "isopen";

    /**
     * 消息
     */
    public static final String MSG_ID="id";
    
    public static final String MSG_TITLE="title";
    
    public static final String MSG_CONTENT="content";
    
    public static final String MSG_DATE="date";
    
    public static final String MSG_SEE_MARK="see_mark";//查看标记
    
    /**
     * 银行名称
     */
    public static final String BANK_PROP_NAME = "name";

    /**
     * 银行代码
     */
    public static final String BANK_PROP_CODE = "code";

    /**
     * 三方支付代码
     */
    public static final String BANK_PROP_FLAG = "flag";

    /**
     * 银行地址
     */
    public static final String BANK_PROP_ADDRESS = "address";

    /**
     * 银卡卡号
     */
    public static final String BANK_PROP_BANK_NUM = "bank_num";
    
    /**
     * 银卡卡号最后4位
     */
    public static final String BANK_PROP_LAST_NUM = "last_num";
    
    /**
     * 银行名称(冗余)
     */
    public static final String BANK_PROP_BANK_NAME = "bank_name";
    
    /**
     * 银行id
     */
    public static final String BANK_PROP_BANKID = "bankid";


}
