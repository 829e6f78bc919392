package com.lanrinex.nanobox.platform;

import com.lanrinex.nanobox.verify.LoginResult;

/**
 * 这个类是SDK初始化回调接口
 *
 *
 */
public interface NaNoInitListener {

    /**
     * 初始化结果
     * @param code 状态码
     * @param msg 结果描述
     */
    public void onInitResult(int code, String msg);

    /**
     * 登录结果
     * @param code 状态码
     * @param loginResult 登陆结果
     */
    public void onLoginResult(int code, LoginResult loginResult);

    /**
     * 注销
     */
    public void onLogout();

    /**
     * 切换账号(一般需要切换账号之后游戏需要重新执行登陆操作)
     * @param loginResult 登陆结果
     */
    public void onSwitchAccount(LoginResult loginResult);

    /**
     * 支付结果
     * @param code 状态码
     * @param msg  结果描述
     */
    public void onPayResult(int code, String msg);

}
