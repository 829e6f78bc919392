/*
 * Defines the base for a service provider adapter that sits between the native game logic and the
 * Android side. Native code calls handleGameMessage with a CM_ code and a slash-separated string.
 * The method moves onto the UI thread, validates and parses the fields, and calls an overridable
 * hook; these hooks are abstract or empty here, except the ones that cache role, level and server
 * details. Results go back to native through the static native sendGameMessage, using JM_ codes.
 * initialize must run first, because it stores the Activity that dispatch, setupCustomExit and
 * getPackageName rely on, and it sets up Bugly crash reporting for the main process only.
 */
package com.lanrinex.stoneclient.sp.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanrinex.stoneclient.MainActivity;
import com.lanrinex.stoneclient.update.UpdateDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

/**
 * Subclasses implement the five abstract hooks and override whichever empty hooks their provider
 * needs; JM_ codes go from Java to native through sendGameMessage, while CM_ codes arrive from
 * native in handleGameMessage.
 */
public abstract class ServiceProvider {

    // 客户端发给Native游戏逻辑的消息
    // --------BEGIN-----------------------
    // 登陆
    public static final int JM_LOGIN = 1001;
    // 注销登陆
    public static final int JM_LOGOUT = 1002;
    // 充值的结果
    public static final int JM_RECHARGE_RESULT = 1003;
    // 设置自定义的退出按钮
    public static final int JM_SET_CUSTOM_EXIT = 1004;

    // 登陆失败
    public static final int JM_LOGIN_FAIL = 1005;

    // 注册成功
    public static final int JM_REGISTE_SUCC = 1006;
    // 注册失败
    public static final int JM_REGISTE_FAIL = 1007;
    // 修改密码成功
    public static final int JM_CHANGE_PSWD_SUCC = 1008;
    // 修改密码失败
    public static final int JM_CHANGE_PSWD_FAIL = 1009;
    // 显示修改密码界面
    public static final int JM_CHANGE_PSWD_SHOW = 1010;

    // 一键注册成功
    public static final int JM_ONE_KEY_REGISTE_SUCCESS = 1011;

    // 一键注册失败
    public static final int JM_ONE_KEY_REGISTE_FAIL = 1012;

    // 添加充值记录
    public static final int JM_ADD_RECHARGE_RECORD = 1110;

    // 分享成功
    public static final int JM_RESULT_SHARE_SUCC = 1101;

    // 分享失败
    public static final int JM_RESULT_SHARE_ERROR = 1102;

    // 分享取消
    public static final int JM_RESULT_SHARE_CANCEL = 1103;

    // 返回accountType等信息
    public static final int JM_LOGIN_ACCOUNT_TYPE_RESULT = 1104;

    // 注销成功
    public static final int JM_LOGOUT_ACCOUNT_TYPE_RESULT = 1105;

    // GP支付模式
    public static final int JM_GP_PAY_MODE = 1106;

    // 显示注册界面
    public static final int JM_SHOW_REGISTER = 1215;

    public static final int JM_RECHARGE_ID = 1107;

    // 找回密码成功
    public static final int JM_FIND_PSW_SUC = 1108;

    // 找回密码失败
    public static final int JM_FIND_PSW_FAILURE = 1109;

    // 音乐开关
    public static final int JM_MUSIC_SWITCH = 1111;

    public static final int JM_BOXCONTROL_DOWN = 1212;

    public static final int JM_BOXCONTROL_UP = 1213;

    public static final int JM_BOXCONTROL_MOTION = 1214;

    // --------END----------------------

    // Native游戏逻辑发给客户端的消息
    // --------BEGIN-----------------------
    // 登陆
    public static final int CM_LOGIN = 2001;
    // 注销账号
    public static final int CM_LOGOUT = 2002;

    // 处理用户中心
    public static final int CM_ENTER_USER_CENTER = 2003;
    /**
     * Dispatched to showGameBBS; the data string is ignored.
     */
    public static final int CM_ENTER_GAME_BBS = 2004;

    // 进行充值
    public static final int CM_RECHARGE = 2005;

    // 执行自定义的退出动作
    public static final int CM_DO_CUSTOM_EXIT = 2006;

    // 进入游戏
    public static final int CM_USER_ENTER_GAME = 2007;
    // 创建角色
    public static final int CM_USER_CREATE_CHAR = 2008;

    /**
     * Dispatched to loginByAccountType with the whole data string unsplit, once it is non-empty.
     */
    public static final int CM_LOGIN_BY_ACCOUNT_TYPE = 2009;

    /**
     * Dispatched to notifyAccountLogout with the whole data string as the account id.
     */
    public static final int CM_NOTIFY_ACCOUNT_LOGOUT = 2010;

    // 角色等级变化
    public static final int CM_CHAR_LEVEL_CHANGE = 2011;

    // 初始化gid-type
    public static final int CM_INIT_GID_TYPE = 2012;

    // 角色VIP等级变化
    public static final int CM_CHAR_VIP_LEVEL_CHANGE = 2013;

    // 账号登录
    public static final int CM_ACCOUNT_LOGIN = 2014;

    // 开始分享
    public static final int CM_START_SHARE = 2101;

    /**
     * Carries the same seven slash-separated fields as CM_RECHARGE but routes to the four-argument
     * recharge overload, which takes the second field as a string.
     */
    public static final int CM_RECHARGE_GOOD = 2102;

    /**
     * Data is score/serverName/roleLevel; only the third field is parsed as an int.
     */
    public static final int CM_CHAR_LEVEL_UP = 2103;

    /**
     * Dispatched to unRegister without reading data.
     */
    public static final int CM_UNREGISTER = 2109;

    /**
     * Data must be a single integer, which is passed to bindAccountLogin.
     */
    public static final int CM_BIND_ACCOUNT_LOGIN = 2111;

    // 开启/关闭 推送
    public static final int CM_PUSHSWITCH = 2112;

    // 充值成功
    public static final int CM_RECHARGESUCCESS = 2113;

    // 启动副本
    public static final int CM_DUP_START = 2114;

    // 完成副本
    public static final int CM_DUP_FINISH = 2115;

    // 通知推送
    public static final int CM_JPUSH_LOCALNOTIFY = 2116;

    // --------END----------------------

    protected String mSPID;
    /**
     * Null until initialize runs; handleGameMessage, setupCustomExit and getPackageName
     * dereference it, so calling them earlier throws NullPointerException.
     */
    protected Activity mActivity;

    /**
     * Set, together with serverName and sAccount, from fields 4 to 6 of a recharge message just
     * before recharge is called, so a subclass's recharge can read them; they keep their last
     * values between recharges.
     */
    protected int rechargeType;   //渠道充值方式
    protected String serverName;
    protected String sAccount;

    /**
     * sRoleName and serverId are written only by userEnterGame; nRoleLv is also written by
     * charLevelChange and charLevelUp, and nVipLv by charVipLevelChange.
     */
    protected String sRoleName;
    protected int serverId;
    protected int nRoleLv;
    protected int nVipLv;

    /**
     * Static, so the 0 to 9 suffix sequence in genUUID is shared by every instance rather than
     * kept per provider.
     */
    private static int series = 0;

    /**
     * Invoked for CM_LOGIN on the UI thread unless the update dialog is showing.
     */
    public abstract void login();

    /**
     * Receives the four fields of a CM_LOGOUT message, with the first already parsed as an int.
     */
    public abstract void logout(int serverId, String handleName, String accountId, String accountToken);

    /**
     * Receives fields 0 to 3 of a CM_RECHARGE message; rechargeType, serverName and sAccount have
     * already been updated from fields 4 to 6 when this runs.
     */
    public abstract void recharge(int rechargeLevel, int serverId, String handleName, String accountId);

    public abstract void showUserCenter();

    public abstract void showGameBBS();

    /**
     * Like the other usingX queries and checkMultiAccount, this returns false unless a subclass
     * overrides it to say it handles that account feature.
     */
    public boolean usingGameChangePswd() {
        return false;
    }

    public boolean usingGameRegiste() {
        return false;
    }

    public boolean usingGameLoginInput() {
        return false;
    }

    public boolean usingGameSavePswd() {
        return false;
    }

    public boolean usingSelfAccountSys() {
        return false;
    }

    // 账号密码登陆
    public void loginBy(String account, String psw) {
    }

    public void changePswd(String account, String oldPsw, String newPsw) {
    }

    public void findPswd(String sPhoneOrMail, String sAccount) {

    }

    public void registe(String account, String psw) {
    }

    /**
     * Overload reached through CM_RECHARGE_GOOD: the first field is parsed as the good id, and the
     * next three are passed as strings.
     */
    public void recharge(int goodId, String heroName, String sOrderId, String charId) {
    }

    public void registe(String account, String psw, String psw2, String account2) {
    }

    /**
     * Posts to the UI thread, so the JM_SET_CUSTOM_EXIT message with data "true" is sent after the
     * current UI work instead of inline; mActivity must already be set.
     */
    protected void setupCustomExit() {

        // Captured because inside the anonymous Runnable, this refers to the Runnable, not the
        // provider.
        final ServiceProvider sp = this;


        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sendGameMessage(sp, JM_SET_CUSTOM_EXIT, "true");
            }

        });

    }

    public void notifyAccountLogout(String accountId) {
    }

    public static void onRechargeSuccess(final String gold) {
        // The initial values match the default branch, and the switch below overwrites them in
        // every branch.
        String sTitle = "recharge success", sMsg = "you got" + gold
                + "gold", sBtnTxt = "confirm";
        // The default label comes first, but Java switch matching ignores label order, so zh_CN,
        // zh_HK, zh_TW and ko_KR still reach their own branches; ko_KR needs no break because it
        // is last.
        switch (MainActivity.singleton.m_GidType) {
            default: {
                sTitle = "recharge success";
                sMsg = "you got" + gold + "gold";
                sBtnTxt = "confirm";
            }
            break;
            case zh_CN: {
                sTitle = "元宝充值完毕";
                sMsg = "您购买的" + gold + "元宝正常放到您的账号了";
                sBtnTxt = "确定";
            }
            break;
            // zh_HK and zh_TW fall through to share the traditional-script text.
            case zh_HK:
            case zh_TW: {
                sTitle = "元寶充值完畢";
                sMsg = "您購買的" + gold + "元寶正常放到您的帳號了";
                sBtnTxt = "確定";
            }
            break;
            case ko_KR: {
                sTitle = "원보 충전 완료";
                sMsg = "구매하신 " + gold + "원보가 정상적으로 결제 처리 되었습니다";
                sBtnTxt = "확인";
            }
        }
        // The positive button has a null listener, so pressing it only dismisses the dialog;
        // MainActivity.singleton must be non-null here and in the switch above.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MainActivity.singleton);
        builder.setTitle(sTitle).setMessage(sMsg)
                .setPositiveButton(sBtnTxt, null).show();
    }

    /**
     * Mirrors onRechargeSuccess, with the error text spliced into the middle of each localized
     * sentence. sMsg is assigned in every branch, including default, which is why it needs no
     * initial value.
     */
    public static void onRechargeFail(String error) {

        String sTitle = "recharge fail", sMsg, sBtnTxt = "confirm";
        switch (MainActivity.singleton.m_GidType) {
            default: {
                sTitle = "recharge fail";
                sMsg = "Because of "
                        + error
                        + ",the recharge has cancel, please click the recharge button again if you want to buy more";
                sBtnTxt = "confirm";
            }
            break;
            case zh_CN: {
                sTitle = "元宝充值失败";
                sMsg = "由于" + error + "原因，取消充值了 如要重新购买时，请点击充值按钮";
                sBtnTxt = "确定";
            }
            break;
            case zh_HK:
            case zh_TW: {
                sTitle = "元寶充值失敗";
                sMsg = "由於" + error + "原因, 取消儲值了, 如要重新購買時,請點擊儲值按鈕";
                sBtnTxt = "確定";
            }
            break;
            case ko_KR: {
                sTitle = "원보 충전 실패";
                sMsg = "결제가 " + error + "이유로 취소 되었습니다 재 구매를 원하실 경우 구매 버튼을 다시 눌러 주시기 바랍니다";
                sBtnTxt = "확인";
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MainActivity.singleton);
        builder.setTitle(sTitle).setMessage(sMsg)
                .setPositiveButton(sBtnTxt, null).show();
    }

    /**
     * Must be called before any message handling; the crash reporter is set up with the
     * application context rather than the Activity.
     */
    public void initialize(String spid, Activity na) {
        mSPID = spid;
        this.mActivity = na;
        Context ctx = this.mActivity.getApplicationContext();
        String packageName = ctx.getPackageName();
        // Returns null if /proc cannot be read, and the check below treats that case as the main
        // process.
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
        // 只在主进程上报
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(ctx, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Hook for CM_DO_CUSTOM_EXIT; the base does nothing.
     */
    public void customExit() {

    }

    public void uninitialize() {

    }

    public void unRegister() {

    }
    /**
     * Hook for CM_USER_CREATE_CHAR, receiving server id, role name, role id and level; the base
     * stores nothing.
     */
    public void userCreateChar(int serverId, String roleName, String roleId,
                               int roleLevel) {
    }

    public void loginByAccountType(String accountType) {

    }

    /**
     * Only the level is cached; realRoleId is ignored here.
     */
    public void charLevelChange(int realRoleId, int roleLevel) {
        nRoleLv = roleLevel;
    }

    /**
     * score is not stored by the base, and the serverName parameter shadows the field of the same
     * name, so the field is left untouched.
     */
    public void charLevelUp(String score, String serverName, int roleLevel) {
        nRoleLv = roleLevel;
    }

    /**
     * The parameter shadows the field, hence this.nVipLv; realRoleId and newGs are dropped.
     */
    public void charVipLevelChange(int realRoleId, int nVipLv, int newGs) {
        this.nVipLv = nVipLv;
    }

    public void finishDup(String scenId, String score, int roleLevel,
                          int gs) {
    }

    /**
     * Caches role details from CM_USER_ENTER_GAME in the protected fields; roleId and power are
     * not stored by the base.
     */
    public void userEnterGame(int _serverId, String _roleName,
                              String roleId, int _roleLevel, int vip, long power) {
        nRoleLv = _roleLevel;
        nVipLv = vip;
        sRoleName = _roleName;
        serverId = _serverId;
    }

    public void pushSwitch(int isOpen) {

    }

    public int getSuffix() {
        return -1;
    }

    /**
     * Returns right after posting; the parsing and the hook call happen later on the UI thread.
     * Codes that match no case are ignored.
     */
    public void handleGameMessage(final int msg, final String data) {

        Log.i("colour", "handleGameMsg,msg: " + msg + ",data: " + data);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The multi-field cases share one pattern: reject null or empty data, split on
                // "/", require a minimum number of parts, and reject any empty part before
                // parsing. Parts beyond the minimum are ignored, but they are still checked for
                // emptiness. A part that is not a number throws NumberFormatException inside the
                // Runnable.
                switch (msg) {
                    // The login request is dropped, not deferred, while UpdateDialog.dialogIsShow
                    // is true; nothing here retries it.
                    case ServiceProvider.CM_LOGIN:
                        // 更新弹窗显示时不弹出登录
                        if (!UpdateDialog.dialogIsShow)
                            login();
                        break;
                    case ServiceProvider.CM_LOGOUT: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        // String.split drops trailing empty strings, so "5/hero/acc/" gives three
                        // parts and fails the length check, while "5//acc/tok" keeps its empty
                        // second part, which the loop below catches.
                        String[] args = data.split("/");
                        if (args.length < 4) {
                            break;
                        }
                        int i = 0;
                        // Stops at the first empty part, leaving i below args.length, which the
                        // next check uses to reject the message.
                        for (i = 0; i < args.length; i++) {
                            if (args[i] == null || args[i].equals("")) {
                                break;
                            }
                        }
                        if (i < args.length) {
                            break;
                        }
                        // Example: "12/hero/acc/tok" becomes logout(12, "hero", "acc", "tok").
                        logout(Integer.parseInt(args[0]), args[1], args[2],
                                args[3]);
                    }
                    break;

                    case ServiceProvider.CM_RECHARGE: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        String[] args = data.split("/");
                        if (args.length < 7) {
                            break;
                        }
                        int i = 0;
                        for (i = 0; i < args.length; i++) {
                            if (args[i] == null || args[i].equals("")) {
                                break;
                            }
                        }
                        if (i < args.length) {
                            break;
                        }

                        // Example: "6/3/hero/acc/2/S1/user" sets rechargeType 2, serverName "S1"
                        // and sAccount "user", then calls recharge(6, 3, "hero", "acc"). If
                        // args[4] is not numeric, nothing changes; if args[0] or args[1] is not
                        // numeric, the three fields have already been updated.
                        rechargeType = Integer.parseInt(args[4]);
                        serverName = args[5];
                        sAccount = args[6];

                        recharge(Integer.parseInt(args[0]),
                                Integer.parseInt(args[1]), args[2], args[3]);
                    }
                    break;
                    case ServiceProvider.CM_RECHARGE_GOOD: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        String[] args = data.split("/");
                        if (args.length < 7) {
                            break;
                        }
                        int i = 0;
                        for (i = 0; i < args.length; i++) {
                            if (args[i] == null || args[i].equals("")) {
                                break;
                            }
                        }
                        if (i < args.length) {
                            break;
                        }

                        // Same field layout as CM_RECHARGE, but only args[0] is parsed, and the
                        // string overload of recharge receives args[1] to args[3].
                        rechargeType = Integer.parseInt(args[4]);
                        serverName = args[5];
                        sAccount = args[6];

                        recharge(Integer.parseInt(args[0]), args[1], args[2], args[3]);
                    }
                    break;
                    case ServiceProvider.CM_ENTER_USER_CENTER: {
                        showUserCenter();
                    }
                    break;
                    case ServiceProvider.CM_DO_CUSTOM_EXIT: {
                        customExit();
                    }
                    break;
                    case ServiceProvider.CM_USER_ENTER_GAME: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        String[] args = data.split("/");
                        if (args.length < 6) {
                            break;
                        }
                        int i = 0;
                        for (i = 0; i < args.length; i++) {
                            if (args[i] == null || args[i].equals("")) {
                                break;
                            }
                        }
                        if (i < args.length) {
                            break;
                        }
                        // Example: "3/Hero/77/40/5/123456789012" gives server 3, role name "Hero",
                        // role id "77", level 40 and vip 5; power is parsed as a long, so values
                        // beyond the int range are accepted there.
                        userEnterGame(Integer
                                        .parseInt(args[0]), args[1],
                                args[2], Integer.parseInt(args[3]),
                                Integer.parseInt(args[4]),
                                Long.parseLong(args[5]));
                        break;
                    }
                    case ServiceProvider.CM_USER_CREATE_CHAR: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        String[] args = data.split("/");
                        if (args.length < 4) {
                            break;
                        }
                        int i = 0;
                        for (i = 0; i < args.length; i++) {
                            if (args[i] == null || args[i].equals("")) {
                                break;
                            }
                        }
                        if (i < args.length) {
                            break;
                        }
                        userCreateChar(Integer.parseInt(args[0]), args[1],
                                args[2],
                                Integer.parseInt(args[3]));
                        break;
                    }
                    case ServiceProvider.CM_LOGIN_BY_ACCOUNT_TYPE: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        loginByAccountType(data);
                    }
                    break;
                    case ServiceProvider.CM_NOTIFY_ACCOUNT_LOGOUT: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        notifyAccountLogout(data);
                    }
                    break;

                    case ServiceProvider.CM_CHAR_LEVEL_CHANGE: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        String[] args = data.split("/");
                        if (args.length < 2) {
                            break;
                        }

                        int i = 0;
                        for (i = 0; i < args.length; i++) {
                            if (args[i] == null || args[i].equals("")) {
                                break;
                            }
                        }
                        if (i < args.length)
                            break;

                        Log.i("colour", "data: " + data);

                        charLevelChange(Integer.parseInt(args[0]),
                                Integer.parseInt(args[1]));
                    }
                    break;
                    case ServiceProvider.CM_INIT_GID_TYPE: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        // The number is used as an ordinal into MainActivity.GidType.values(): "0"
                        // selects the first constant, and a value outside the enum's range throws
                        // ArrayIndexOutOfBoundsException. This choice sets the language of the
                        // recharge dialogs.
                        MainActivity.singleton.m_GidType = MainActivity.GidType.values()[Integer
                                .parseInt(data)];
                    }
                    break;
                    case ServiceProvider.CM_CHAR_VIP_LEVEL_CHANGE: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        String[] args = data.split("/");
                        if (args.length < 3) {
                            break;
                        }
                        int i = 0;
                        for (i = 0; i < args.length; i++) {
                            if (args[i] == null || args[i].equals("")) {
                                break;
                            }
                        }
                        if (i < args.length) {
                            break;
                        }
                        charVipLevelChange(Integer.parseInt(args[0]),
                                Integer.parseInt(args[1]),
                                Integer.parseInt(args[2]));
                        break;
                    }
                    case ServiceProvider.CM_ACCOUNT_LOGIN: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        String[] args = data.split("/");
                        // Needed even though data is non-empty, because a payload made only of
                        // slashes, such as "/", splits into an empty array.
                        if (args.length < 1) {
                            break;
                        }
                        int i = 0;
                        for (i = 0; i < args.length; i++) {
                            if (args[i] == null || args[i].equals("")) {
                                break;
                            }
                        }
                        if (i < args.length) {
                            break;
                        }
                        // Only the first part is used; any further parts are just checked for
                        // emptiness.
                        acountLogin(Integer.parseInt(args[0]));
                    }
                    break;

                    case ServiceProvider.CM_CHAR_LEVEL_UP: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        String[] args = data.split("/");
                        if (args.length < 3) {
                            break;
                        }
                        int i = 0;
                        for (i = 0; i < args.length; i++) {
                            if (args[i] == null || args[i].equals("")) {
                                break;
                            }
                        }
                        if (i < args.length) {
                            break;
                        }

                        // Only the level is parsed; score and server name pass through as strings.
                        charLevelUp(args[0], args[1],
                                Integer.parseInt(args[2]));
                    }
                    break;
                    case ServiceProvider.CM_ENTER_GAME_BBS: {
                        showGameBBS();
                        break;
                    }
                    case ServiceProvider.CM_UNREGISTER: {
                        unRegister();
                    }
                    break;
                    case ServiceProvider.CM_BIND_ACCOUNT_LOGIN: {
                        if (data == null || data.equals("")) {
                            break;
                        }

                        // The data is parsed whole, so "2/x" throws NumberFormatException instead
                        // of using the first part; the same holds for the push switch and recharge
                        // success cases below.
                        bindAccountLogin(Integer.parseInt(data));
                    }
                    break;
                    case ServiceProvider.CM_PUSHSWITCH: {
                        if (data == null || data.equals("")) {
                            break;
                        }

                        pushSwitch(Integer.parseInt(data));
                    }
                    break;
                    case ServiceProvider.CM_RECHARGESUCCESS: {
                        if (data == null || data.equals("")) {
                            break;
                        }

                        rechargeSuccess(Integer.parseInt(data));

                    }
                    break;
                    case ServiceProvider.CM_DUP_START: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        String[] args = data.split("/");
                        if (args.length < 2) {
                            break;
                        }
                        int i = 0;
                        for (i = 0; i < args.length; i++) {
                            if (args[i] == null || args[i].equals("")) {
                                break;
                            }
                        }
                        if (i < args.length)
                            break;

                        // Passes dup id and char id as strings, in startDup's parameter order.
                        startDup(args[0], args[1]);
                    }
                    break;
                    case ServiceProvider.CM_DUP_FINISH: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        String[] args = data.split("/");
                        if (args.length < 4) {
                            break;
                        }

                        int i = 0;
                        for (i = 0; i < args.length; i++) {
                            if (args[i] == null || args[i].equals("")) {
                                break;
                            }
                        }
                        if (i < args.length)
                            break;
                        // scenId and score stay strings, while roleLevel and gs are parsed as
                        // ints.
                        finishDup(args[0], args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                    }
                    break;
                    case ServiceProvider.CM_JPUSH_LOCALNOTIFY: {
                        if (data == null || data.equals("")) {
                            break;
                        }
                        // Unlike the other cases, parts are not checked for emptiness here, so an
                        // empty title or content reaches jpushLocalNotify.
                        String[] args = data.split("/");
                        // Only the first two parts are used, so a slash inside the content cuts it
                        // off: "Hi/Come back/now" gives content "Come back".
                        if (args.length < 2) {
                            break;
                        }

                        jpushLocalNotify(args[0], args[1]);
                    }
                    break;
                }

            }
        });

    }

    /**
     * Returns the 32 hex characters of a random UUID with dashes removed plus one digit from the
     * shared counter, 33 characters in all. The counter wraps, so after suffix 9 the next call
     * appends 0.
     */
    public String genUUID() {
        String ret = UUID.randomUUID().toString().replaceAll("-", "")
                + String.valueOf(series);
        series++;
        if (series >= 10) {
            series = 0;
        }
        return ret;
    }

    /**
     * Implemented in native code; the library that provides it must be loaded before these are
     * called, or UnsatisfiedLinkError is thrown.
     */
    public static native void onLogoutCallBack(ServiceProvider sp);

    /**
     * Sends JM_ codes back to the native game logic; setupCustomExit calls it from the UI thread.
     */
    public static native void sendGameMessage(ServiceProvider sp, int msg,
                                              String data);

    public Activity getActivity() {
        return mActivity;
    }

    public String getSPID() {
        return mSPID;
    }

    /**
     * Reads the name back through a PackageManager metadata lookup and returns an empty string if
     * that lookup throws NameNotFoundException.
     */
    public String getPackageName() {
        PackageManager pm = mActivity.getPackageManager();
        String sPackageName = "";
        try {
            ApplicationInfo ai = pm.getApplicationInfo(
                    mActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
            sPackageName = ai.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sPackageName;
    }

    /**
     * Hook for CM_RECHARGESUCCESS, receiving the goods id parsed from data.
     */
    public void rechargeSuccess(int goodsId) {

    }

    /**
     * Hook for CM_DUP_START; both ids arrive unparsed.
     */
    public void startDup(String dupId, String charId) {

    }

    /**
     * The file holds NUL-terminated arguments with no newline, so readLine returns all of it, and
     * trim removes leading and trailing NUL bytes because it strips every character at or below
     * space. Returns null when the file is missing or empty, or on any error; the reader is closed
     * in every path.
     */
    public String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Hook for CM_ACCOUNT_LOGIN, receiving the first part of the data parsed as an int.
     */
    public void acountLogin(int accountType) {

    }

    /**
     * Hook for CM_JPUSH_LOCALNOTIFY; title and content may be empty strings.
     */
    public void jpushLocalNotify(String title, String content) {

    }

    public boolean checkMultiAccount() {
        return false;
    }

    /**
     * Hook for CM_BIND_ACCOUNT_LOGIN, receiving the whole data string parsed as an int.
     */
    public void bindAccountLogin(int nLoginType) {

    }
}
