/*
 * Holds app-wide string constants: action names for navigation and events such as logout, trading,
 * market, payment success and price pushes, numbered app id strings and a key name for a test API
 * address. The class keeps no state. Changing a value changes the text that every place using the
 * constant must agree on.
 */
package com.zentenex.taojin.constant;

public class Globparams {

    // 禁言
    public static final String DISABLE_USER_ACTION = "disable_user_action";
    // 注销登录
    public static final String LOGOUT_ACTION = "logout_action";
    // 去交易
    public static final String GO_TO_TRADE_ACTION = "go_to_trade_action";
    // 去行情
    public static final String GO_TO_MARKET_ACTION = "go_to_market_action";
    // 去直播
    public static final String GO_TO_LIVE_ACTION = "go_to_live_action";
    // 去我的
    public static final String GO_TO_MINE_ACTION = "go_to_mine_action";
    // 到临时委托界面
    public static final String TO_ORDER_HANG_ACTION = "to_order_hang_action";
    // 去我的订单
    public static final String TO_MY_ORDER_ACTION = "to_my_order_action";
    // 去我的订单
    public static final String TO_MY_ORDER_TRADE = "to_my_order_trade";

    // 微信支付成功
    public static final String WECHAT_PAY_SUCCESS_ACTION = "wechat_pay_success_action";

    // 行情推送价格改变
    public static final String TCP_PRICE_CHANGE_ACTION = "tcp_price_change_action";

    // 新手券引导
    public static final String GUIDE_NOVICE_TICKET_ACTION = "guide_novice_ticket_action";

    // 去商城
    public static final String GO_TO_STORE="go_to_store";

    // 去任务界面
    public static final String GO_TO_TASK="go_to_task";

    // 去兑换
    public static final String GO_TO_CONVERSION="go_to_conversion";

    /**
     * The app ids are decimal strings "1" to "5", not ints, so compare them with equals.
     */
    public static final String APP_ID_YUE = "1";

    public static final String APP_ID_JI = "2";

    public static final String APP_ID_HUA = "3";

    public static final String APP_ID_ZHONG = "4";

    public static final String APP_ID_AI = "5";

    /**
     * This one is a key name rather than an action.
     */
    public static final String API_TEST_ADDRESS = "api_test_address";
}
