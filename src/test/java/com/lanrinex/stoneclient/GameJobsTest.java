/*
 * Robolectric tests, one per job the app does. They drive it the way the native game does, by
 * sending provider messages through game(), and the way the phone does, through the activity
 * controller, the back key and telephony shadows. Server replies are set through NanoServer before
 * startGame. Results are read from the messages sent back to the game, shown dialogs and
 * notifications, and fields that the pay and tracking SDKs record.
 */
package com.lanrinex.stoneclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dataeye.tracking.sdk.core.SdkProject;
import com.dataeye.tracking.sdk.core.SdkState;
import com.lanrinex.nanobox.NaNoApplication;
import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.stoneclient.sp.core.ServiceProvider;
import com.zenvono.pay.ZenvoNoPaySDK;

import java.util.Arrays;
import java.util.List;

import net.wequick.small.Small;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.NanoServer;

/**
 * One test a job, driven as the native game and the phone drive the app.
 */
public class GameJobsTest extends GameTestBase {

    @Test
    public void appStartRunsTheConfiguredApplicationListeners() {
        // The test application is NaNoApplication, and the SDK keeps that same object.
        assertTrue(RuntimeEnvironment.getApplication() instanceof NaNoApplication);
        assertSame(RuntimeEnvironment.getApplication(), NaNoSDK.getInstance().getApplication());
        // ZenvoNoApplication started the ZenvoNo SDK, which pre-sets Small up with the application.
        assertSame(RuntimeEnvironment.getApplication(), ReflectionHelpers.getStaticField(Small.class, "sApplication"));
    }

    @Test
    public void gameStartInitsTheSdkThroughZenvoNo() {
        startGame();
        assertSame(activity, MainActivity.singleton);
        // isInitSuc is true once the SDK's init has reported success during startGame.
        assertTrue((Boolean) ReflectionHelpers.getField(activity.m_ServiceProvider, "isInitSuc"));
    }

    @Test
    public void loginWaitsForTheUpdateDialogAndRunsWhenItIsIgnored() {
        NanoServer.set("latest_version_code", "2");
        // Mode 3 shows a dialog offering both 忽略 and 立即更新.
        NanoServer.set("update_mode", "3");
        startGame();
        assertTrue(latestDialogTexts().containsAll(Arrays.asList("更新提示", "新版本已发布，修复了若干问题", "忽略", "立即更新")));

        // Login requested while that dialog shows gives the game nothing yet.
        game(ServiceProvider.CM_LOGIN, "");
        assertTrue(gameMessages().isEmpty());
        // Ignoring the update ends the check, and the deferred login then delivers 1001 with the
        // user id 100001.
        click("忽略");
        await(() -> gameMessages().contains("1001 100001"));
    }

    @Test
    public void loginGivesTheGameTheUserIdTheServerAssigned() {
        startGame();
        game(ServiceProvider.CM_LOGIN, "");
        await(() -> gameMessages().contains("1001 100001"));
        // logged in already: no second channel login
        game(ServiceProvider.CM_LOGIN, "");
        // Still exactly one message, so the second login produced nothing new.
        assertEquals(Arrays.asList("1001 100001"), gameMessages());
    }

    @Test
    public void loginWithAWrongSecretIsRefusedByTheServer() {
        // With a secret that does not match the server's, login is refused and the game receives
        // no message.
        NanoServer.set("app_client_secret", "another");
        startGame();
        game(ServiceProvider.CM_LOGIN, "");
        settle();
        assertTrue(gameMessages().isEmpty());
    }

    @Test
    public void switchAccountLogsTheGameOut() {
        startGame();
        game(ServiceProvider.CM_LOGIN, "");
        await(() -> gameMessages().contains("1001 100001"));
        // The logout fields are slash-separated. An empty second field sends nothing; with a role
        // name, the game receives 1002 with an empty payload.
        game(ServiceProvider.CM_LOGOUT, "3//acc/token");
        assertEquals(1, gameMessages().size());
        game(ServiceProvider.CM_LOGOUT, "3/hero/acc/token");
        assertEquals("1002 ", gameMessages().get(1));
    }

    @Test
    public void rechargeReachesZenvoNoWithTheServersTradeNumberInYuan() {
        startGame();
        game(ServiceProvider.CM_USER_ENTER_GAME, "3/hero/1001/12/0/5000");
        game(ServiceProvider.CM_LOGIN, "");
        await(() -> !gameMessages().isEmpty());
        // Without the seventh field, the recharge is dropped and no order is made.
        game(ServiceProvider.CM_RECHARGE, "60/65/hero/1001/1/s3");
        assertNull(ZenvoNoPaySDK.getInstance().lastOrder);

        // With it, the order id comes from the server's trade number, which starts with T, and the
        // amount arrives as the yuan string 6.50.
        game(ServiceProvider.CM_RECHARGE, "60/65/hero/1001/1/s3/acc");
        await(() -> ZenvoNoPaySDK.getInstance().lastOrder != null);
        assertTrue(ZenvoNoPaySDK.getInstance().lastOrder.getOrderId().startsWith("T"));
        assertEquals("6.50", ZenvoNoPaySDK.getInstance().lastOrder.getAmount());
        assertEquals("钻石", ZenvoNoPaySDK.getInstance().lastOrder.getProductName());

        // For a goods purchase, the item id becomes the product name, and the amount here is 0.10.
        game(ServiceProvider.CM_RECHARGE_GOOD, "3/gem_pack/ord1/1001/1/s3/acc");
        await(() -> "gem_pack".equals(ZenvoNoPaySDK.getInstance().lastOrder.getProductName()));
        assertEquals("0.10", ZenvoNoPaySDK.getInstance().lastOrder.getAmount());
    }

    @Test
    public void roleDataReachesZenvoNoWithTheRightFields() {
        startGame();
        // Creating a character sends no role data, and neither does entering with an empty role
        // id.
        game(ServiceProvider.CM_USER_CREATE_CHAR, "3/hero/1001/1");
        assertNull(ZenvoNoPaySDK.getInstance().lastRoleData);
        game(ServiceProvider.CM_USER_ENTER_GAME, "3/hero//12/0/5000");
        assertNull(ZenvoNoPaySDK.getInstance().lastRoleData);

        game(ServiceProvider.CM_USER_ENTER_GAME, "3/hero/1001/12/0/5000");
        // Only a complete enter-game message sends role data, and the server name repeats the
        // server id.
        assertEquals("serverId=3,roleId=1001,level=12,roleName=hero,serverName=3", ZenvoNoPaySDK.getInstance().lastRoleData);
        game(ServiceProvider.CM_CHAR_LEVEL_CHANGE, "1001/13");
        // A level change sends the new level along with the server id remembered from entering the
        // game.
        assertEquals("level=13,serverId=3", ZenvoNoPaySDK.getInstance().lastUpgrade);
    }

    @Test
    public void localPushShowsANotification() {
        startGame();
        // A title with no body shows nothing; "title/body" shows one notification with those two
        // texts.
        game(ServiceProvider.CM_JPUSH_LOCALNOTIFY, "Daily reward");
        game(ServiceProvider.CM_JPUSH_LOCALNOTIFY, "Daily reward/Your stamina is full");
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Daily reward", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your stamina is full", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void backKeyShowsTheChannelsExitConfirmation() {
        startGame();
        activity.onBackPressed();
        settle();
        assertEquals(Arrays.asList("退出游戏", "确定要退出游戏吗？", "取消", "确定"), latestDialogTexts());
    }

    @Test
    public void rechargeDialogsSpeakTheGamesLanguage() {
        startGame();
        // Before any language message, dialogs are in English. Language 3 picks ko_KR, the fourth
        // GidType, and the dialogs switch to Korean.
        ServiceProvider.onRechargeSuccess("60");
        assertTrue(latestDialogTexts().contains("recharge success"));
        game(ServiceProvider.CM_INIT_GID_TYPE, "3");
        ServiceProvider.onRechargeFail("timeout");
        assertTrue(latestDialogTexts().contains("원보 충전 실패"));
    }

    @Test
    public void lifecycleReachesTrackingSessions() {
        startGame();
        // Cleared first, so the assertions see the pause and resume handlers setting these values.
        SdkState.isForeground = false;
        SdkState.lastActiveTime = 0;
        controller.pause();
        assertTrue(SdkState.lastActiveTime > 0);
        controller.resume();
        assertTrue(SdkState.isForeground);
    }

    @Test
    public void trackingStartsWithTheConfigAndTheDeviceIds() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A valid device id set before start is picked up by tracking init and shows up in
        // deviceInfo and the echo request.
        shadowOf(tm).setDeviceId("861234567890123");
        startGame();
        assertTrue(SdkState.isInitialized);
        assertEquals("2017", SdkProject.appId);
        assertEquals("zenvono", SdkProject.channelId);
        assertEquals("1.0", SdkProject.appVersion);
        assertEquals("861234567890123", SdkProject.deviceInfo.imei);
        assertTrue(ShadowLog.getLogsForTag("DataEye").stream().anyMatch(l -> l.msg.startsWith("session start: ")));
        assertTrue(ShadowLog.getLogsForTag("DataEye").stream().anyMatch(
                l -> l.msg.startsWith("echo request: https://rdt.gdatacube.net/echo?appId=2017&") && l.msg.contains("imei=861234567890123")));
        // in privacy mode the echo request carries no hardware ids either
        SdkState.isInitialized = false;
        // Re-init in privacy mode; the new echo request must leave mac, imei, imei2 and uid empty.
        SdkState.isPrivacyMode = true;
        SdkState.initSdk(activity, "2017", "zenvono");
        await(() -> ShadowLog.getLogsForTag("DataEye").stream().anyMatch(
                l -> l.msg.startsWith("echo request: ") && l.msg.contains("&mac=&imei=&imei2=&uid=")));
    }

    @Test
    public void otherGameMessagesReachTheirProviderMethods() {
        startGame();
        // The VIP change sets nVipLv from its second field, and level-up sets nRoleLv from its
        // third field.
        game(ServiceProvider.CM_CHAR_VIP_LEVEL_CHANGE, "1001/5/300");
        game(ServiceProvider.CM_CHAR_LEVEL_UP, "900/s3/20");
        assertEquals(5, (int) ReflectionHelpers.getField(activity.m_ServiceProvider, "nVipLv"));
        assertEquals(20, (int) ReflectionHelpers.getField(activity.m_ServiceProvider, "nRoleLv"));
        // A level-up missing the third field leaves the level at 20 and does not close the
        // activity.
        game(ServiceProvider.CM_CHAR_LEVEL_UP, "900/s3");
        assertEquals(20, (int) ReflectionHelpers.getField(activity.m_ServiceProvider, "nRoleLv"));
        assertFalse(activity.isFinishing());
    }
}
