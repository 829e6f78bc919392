package com.zenvono.pay.inter;

/**
 * Pay callbacks for failure, success and underway carry the order id. onPayCancel carries none, so
 * the caller must track which order was cancelled.
 */
public interface ZenvoNoSDKListener {

    /** The user confirmed leaving the game. */
    void onLogout();

    /** The user switched accounts. */
    void onChangeUser();

    /** Initialization failed, with the reason. */
    void onInitFailure(String errorMsg);

    /** Initialization succeeded. */
    void onInitSuccess();

    /** Login failed, with the reason. */
    void onLoginFailure(String errorMsg);

    /** The user cancelled login. */
    void onLoginCancel();

    /** Login succeeded with the user's id and session token. */
    void onLoginSuccess(String openId, String token);

    /** Payment of the order failed. */
    void onPayFailure(String sdkOrderId);

    /** The order was paid. */
    void onPaySuccess(String sdkOrderId);

    /** The user cancelled payment. */
    void onPayCancel();

    /** Payment of the order is still being processed. */
    void onPayUnderway(String sdkOrderId);

    /** Result of the anti-addiction query. */
    void onPreventWallowQuery(String msg);

    /** Result of real-name registration. */
    void onRealNameRegister(String msg);
}
