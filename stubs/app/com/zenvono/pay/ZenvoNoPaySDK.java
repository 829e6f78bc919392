// Plain stand-in for com.zenvono.pay.ZenvoNoPaySDK, the proxy class of the ZenvoNo channel
// plug-in. Sign-in and billing services are not rebuilt: it answers the listener locally with one
// account and keeps what it got in public fields. Every call logs one line under "ZenvoNoPaySDK".
package com.zenvono.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;

import java.util.UUID;

public class ZenvoNoPaySDK {

    public static final String TAG = "ZenvoNoPaySDK";
    public static final String VERSION_NAME = "1.0.0";
    /** The stand-in's one signed-in account. */
    public static final String OPEN_ID = "zv_10001";

    private static ZenvoNoPaySDK instance;
    private static boolean payResultForTest = false;

    private ZenvoNoSDKListener listener;
    private boolean debugMode;

    /** The last order given to anFanPay, and its notify address. */
    public OrderInfo lastOrder;
    public String lastNotifyUrl;
    /** "serverId=..,roleId=..,level=..,roleName=..,serverName=.." from the last setRoleData. */
    public String lastRoleData;
    /** "level=..,serverId=.." from the last roleUpgrade. */
    public String lastUpgrade;

    private ZenvoNoPaySDK() {
    }

    public static ZenvoNoPaySDK getInstance() {
        if (instance == null) {
            instance = new ZenvoNoPaySDK();
        }
        return instance;
    }

    /** Only tests call this: true makes anFanPay answer paid; default unpaid. */
    public static void setPayResultForTest(boolean paid) {
        payResultForTest = paid;
    }

    public void init(Activity activity, ZenvoNoSDKListener listener) {
        Log.i(TAG, "init");
        this.listener = listener;
        listener.onInitSuccess();
    }

    public void anfanLogin(Activity activity) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "anfanLogin openId=" + OPEN_ID + " token=" + token);
        listener.onLoginSuccess(OPEN_ID, token);
    }

    public void changeAccount(Activity activity) {
        Log.i(TAG, "changeAccount");
        listener.onChangeUser();
    }

    public void anfanLogout(Activity activity) {
        Log.i(TAG, "anfanLogout");
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLogout();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void anFanPay(Activity activity, OrderInfo orderInfo, String notifyUrl) {
        Log.i(TAG, "anFanPay order=" + orderInfo.getOrderId() + " amount=" + orderInfo.getAmount()
                + " name=" + orderInfo.getProductName() + " notifyUrl=" + notifyUrl);
        lastOrder = orderInfo;
        lastNotifyUrl = notifyUrl;
        if (payResultForTest) {
            listener.onPaySuccess(orderInfo.getOrderId());
        } else {
            listener.onPayFailure(orderInfo.getOrderId());
        }
    }

    public void setRoleData(Activity activity, String serverId, String roleId, int level, String roleName, String serverName) {
        lastRoleData = "serverId=" + serverId + ",roleId=" + roleId + ",level=" + level
                + ",roleName=" + roleName + ",serverName=" + serverName;
        Log.i(TAG, "setRoleData " + lastRoleData.replace(',', ' '));
    }

    public void roleUpgrade(Activity activity, int level, String serverId) {
        lastUpgrade = "level=" + level + ",serverId=" + serverId;
        Log.i(TAG, "roleUpgrade " + lastUpgrade.replace(',', ' '));
    }

    public void setDebugMode(boolean debugMode) {
        Log.i(TAG, "setDebugMode " + debugMode);
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        Log.i(TAG, "isDebugMode " + debugMode);
        return debugMode;
    }
}
