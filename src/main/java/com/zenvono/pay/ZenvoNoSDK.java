/*
 * Facade that forwards every public call to a login and payment implementation loaded through the
 * Small plugin framework and reached only by reflection. init prepares Small from the Application.
 * sdkInit runs an upgrade check, then Small.setUp, and only in Small's completion callback creates
 * the proxy via getInstance, calls its init and pushes the debug flag. Until then sProxyInstance
 * is null and callProxyMethod returns null without acting. Calls made earlier are therefore
 * dropped, and getters fall back to empty strings or false.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.Application;

import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.SmallLog;

import java.util.Map;

import net.wequick.small.Bundle;
import net.wequick.small.Small;

public class ZenvoNoSDK {

    /**
     * Stays null until Small setup completes inside sdkInit; every forwarding method checks it
     * through callProxyMethod.
     */
    private static Object sProxyInstance;

    /**
     * Runs the lookup only while sProxyInstance is null, calling the static no-argument
     * getInstance through Reflect.
     */
    private static void setUpProxyInstance() {
        if (sProxyInstance == null) {
            synchronized (ZenvoNoSDK.class) {
                Class proxy = Reflect.classFrom("com.zenvono.pay.ZenvoNoPaySDK");
                sProxyInstance = Reflect.invokeStaticMethod(proxy, "getInstance", new Class[0], new Object[0]);
            }
        }
    }

    /**
     * @param application Application
     */
    public static void init(Application application) {
        // Only prepares Small; no proxy exists yet, so calls made after init but before sdkInit
        // completes still return defaults.
        Small.setLoadFromAssets(true);
        Small.preSetUp(application);
    }

    /**
     * 是否支持重启进程
     */
    public static boolean isRestartApp = false;

    /**
     * 调用该方法初始化SDK
     *
     * @param listener 返回初始化信息回调
     * @param isRestartApp 是否支持重启进程
     */
    public static void sdkInit(final Activity act, final boolean isRestartApp, final ZenvoNoSDKListener listener) {
        // The flag is stored before the asynchronous chain starts, so it is set even if the
        // upgrade check never finishes.
        ZenvoNoSDK.isRestartApp = isRestartApp;
        new UpgradeManager(act).checkUpgrade(new UpgradeManager.OnFinishListener() {
            @Override
            public void onFinish() {
                // Order matters: the proxy must exist before init is forwarded. Pushing debug mode
                // last delivers any value passed to setDebugMode while the proxy was still null.
                Small.setUp(act, new Small.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        setUpProxyInstance();
                        _sdkInit(act, listener);
                        callProxySetDebugMode();
                    }
                });
            }
        });
    }

    /**
     * 调用该方法初始化SDK,默认不支持重启进程
     *
     * @param listener 返回初始化信息回调
     */
    public static void sdkInit(final Activity activity, final ZenvoNoSDKListener listener) {
        // Uses false for isRestartApp.
        sdkInit(activity, false, listener);
    }

    private static void _sdkInit(final Activity act, final ZenvoNoSDKListener listener){
        // Each Class array must match the target method's declared parameters exactly, or the
        // reflective lookup finds nothing.
        callProxyMethod("init", new Class[]{Activity.class, ZenvoNoSDKListener.class}, new Object[]{act, listener});
    }

    /**
     * 游戏玩家登录
     *
     * @param activity　当前上下文activity
     */
    public static void Login(Activity activity) {
        // The forwarded name differs from the public one, so renaming either side breaks the
        // string lookup with no compile-time error.
        callProxyMethod("anfanLogin", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 注销登录
     *
     * @param activity 当前上下文,
     */
    public static void Logout(Activity activity) {
        callProxyMethod("anfanLogout", new Class[]{Activity.class}, new Object[]{activity});
    }


    /**
     * 玩家充值
     *
     * @param activity    当前上下文activity,
     * @param orderInfo   订单信息,
     * @param notifyUrl   支付结果通知地址,
     */
    public static void pay(Activity activity, OrderInfo orderInfo, String notifyUrl) {
        callProxyMethod("anFanPay", new Class[]{Activity.class, OrderInfo.class, String.class}, new Object[]{activity, orderInfo, notifyUrl});
    }


    /**
     * 设置游戏角色信息
     *
     * @param activity    当前上下文activity,
     * @param serverId    服务器id,
     * @param roleId      角色id,
     * @param level       角色等级,
     * @param roleName    角色名称,
     * @param serverName  服务器名称
     */
    public static void setRoleData(Activity activity, String serverId, String roleId, int level, String roleName, String serverName) {
        // level is declared as int.class, so the target must take a primitive int, not Integer.
        callProxyMethod("setRoleData", new Class[]{Activity.class, String.class, String.class, int.class, String.class, String.class},
                new Object[]{activity, serverId, roleId, level, roleName, serverName});
    }

    /**
     * 角色升级时调用的接口
     *
     * @param activity    当前上下文activity,
     * @param level       角色等级,
     * @param serverId    服务器id,
     */

    public static void roleUpgrade(Activity activity, int level,String serverId){
        callProxyMethod("roleUpgrade", new Class[]{Activity.class, int.class,String.class},new Object[]{activity, level,serverId});
    }

    /**
     * 打开游戏实名注册界面
     *
     * @param activity 当前上下文activity
     */
    public static void realNameRegister(Activity activity) {
        callProxyMethod("realNameRegister", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 玩家防沉迷查询
     *
     * @param activity 当前上下文activity,
     */
    public static void preventWallowQuery(Activity activity) {
        callProxyMethod("preventWallowQuery", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * SDK当前游戏用户登录凭证,唯一标识
     *
     * @return 用户唯一ID，未获取到时返回空字符串
     */
    public static String getOpenId() {
        // A missing proxy or null result gives an empty string; a non-String result would throw
        // ClassCastException at this cast.
        String ret = (String) callProxyMethod("getOpenId");
        return ret == null ? "" : ret;
    }

    /**
     * 重置支付状态
     */
    public static void resetPayStatus(Activity activity) {
        callProxyMethod("resetPayStatus", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 上报游戏事件
     *
     * @param activity 当前上下文activity
     */
    public static void onEvent(Activity activity, String eventId, Map<String, String> bundle) {
        callProxyMethod("onEvent", new Class[]{Activity.class, String.class, Map.class}, new Object[]{activity, eventId, bundle});
    }


    /**
     *
     * 第一类特殊事件
     */
    public static void firstSpecialAction(Activity activity,Map<String,String>data){
        callProxyMethod("firstSpecialAction",new Class[]{Activity.class, Map.class},new Object[]{activity,data});
    }

    /**
     *
     * 第二类特殊事件
     */
    public static void secondSpecialAction(Activity activity,Map<String,String>data){
        callProxyMethod("secondSpecialAction",new Class[]{Activity.class, Map.class},new Object[]{activity,data});
    }

    /**
     *
     * 第三类特殊事件
     */
    public static void thirdSpecialAction(Activity activity,Map<String,String>data){
        callProxyMethod("thirdSpecialAction",new Class[]{Activity.class, Map.class},new Object[]{activity,data});
    }

    /**
     * 账号切换
     *
     * @param activity 当前上下文activity
     */
    public static void changeAccount(Activity activity) {
        callProxyMethod("changeAccount", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 查看当前登录的用户信息
     */
    public static void viewUserInfo(Activity activity) {
        callProxyMethod("anfanViewUserInfo", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 隐藏SDK的切换账号功能
     *
     * @param isHidden 是否隐藏
     */
    public static void hideChangeAccount(boolean isHidden) {
        callProxyMethod("hideChangeAccount", new Class[]{boolean.class}, new Object[]{isHidden});
    }

    /**
     * 检查是否登录
     *
     * @return 是否已经登录
     */
    public static boolean isLogin() {
        // Before the proxy exists, this reports false whatever the real login state.
        Boolean ret = (Boolean) callProxyMethod("isLogin");
        return ret == null ? false : ret.booleanValue();
    }

    //SDK版本号
    public static String getSDKVersion() {
        // Asks Small for the plugin bundle rather than the proxy, returning an empty string when
        // no bundle by that name is found.
        SmallLog.e(TAG, "getSDKVersion");
        Bundle bundle = Small.getBundle("com.zenvono.pay");
        return bundle == null ? "" : bundle.getVersionName();
    }

    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    public static String getChannelID() {
        // Falls back to an empty string when the proxy is missing or returns null.
        String ret = (String) callProxyMethod("getChannelID");
        return ret == null ? "" : ret;
    }

    /**
     * 打开SDK页面
     *
     * @param activity 当前上下文activity
     */
    public static void openSDKActivity(Activity activity, int status) {
        callProxyMethod("openSDKActivity", new Class[]{Activity.class, int.class}, new Object[]{activity, status});
    }


    /**
     * Initialized with the other static fields when the class loads, so it is set before any
     * method reads it.
     */
    static String TAG = ZenvoNoSDK.class.getSimpleName();

    private static Object callProxyMethod(String methodName) {
        return callProxyMethod(methodName, new Class[0], new Object[0]);
    }

    /**
     * Single dispatch point: returns null both when the proxy is missing and when the target
     * itself returns null, so callers cannot tell the two apart.
     */
    private static Object callProxyMethod(String methodName, Class[] parameterTypes, Object[] args) {
        return sProxyInstance == null
                ? null : Reflect.invokeMethod(sProxyInstance, methodName, parameterTypes, args);
    }

    /**
     * Local cache that remembers the requested mode while the proxy is missing, so it can be
     * forwarded once the proxy exists.
     */
    private static boolean isDebugMode = false;

    /**
     * Is debug mode on.
     *
     * @return Whether it is debug mode.
     */
    public static boolean isDebugMode() {
        // The proxy's answer, when present, overwrites the cache. Before the proxy exists, the
        // last value passed to setDebugMode is returned, false by default.
        Object debugMode = callProxyIsDebugMode();
        if (debugMode != null) {
            isDebugMode = (boolean) debugMode;
        }
        return isDebugMode;
    }

    /**
     * Set debug mode on or off.
     *
     * @param modeOn Whether it is debug mode.
     */
    public static void setDebugMode(boolean modeOn) {
        // The cache is updated first, so the value survives even when the forward below is dropped
        // for lack of a proxy.
        isDebugMode = modeOn;
        callProxySetDebugMode();
    }

    private static void callProxySetDebugMode() {
        callProxyMethod("setDebugMode", new Class[]{boolean.class}, new Object[]{isDebugMode});
    }

    private static Object callProxyIsDebugMode() {
        return callProxyMethod("isDebugMode");
    }
}
