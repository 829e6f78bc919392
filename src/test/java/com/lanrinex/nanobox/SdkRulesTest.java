/*
 * Robolectric tests, built on GameTestBase, of the rules the SDK's jobs rest on: the request
 * signature, the version-check modes and the login that waits for them, the pay listener's result
 * codes, the exit fallback, and parsing of SDK and pay params. Server replies are set through
 * NanoServer.set before startGame. Results are read from dialogs, toasts and the messages the game
 * receives through gameMessages().
 */
package com.lanrinex.nanobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.platform.NaNoInitListener;
import com.lanrinex.nanobox.platform.NaNoPlatform;
import com.lanrinex.nanobox.plugin.NaNoUser;
import com.lanrinex.nanobox.updata.CustomAlertDialog;
import com.lanrinex.nanobox.updata.VersionUpdata;
import com.lanrinex.nanobox.utils.EncryptUtils;
import com.lanrinex.nanobox.verify.LoginResult;
import com.lanrinex.nanobox.verify.NaNoProxy;
import com.lanrinex.stoneclient.GameTestBase;
import com.lanrinex.stoneclient.MainActivity;
import com.lanrinex.stoneclient.sp.core.ServiceProvider;
import com.lanrinex.stoneclient.update.UpdateDialog;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.inter.ZenvoNoSDKListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.NanoServer;
import stubs.ShadowServiceProvider;

/**
 * The rules the jobs rest on: signing, the update modes and the deferred login, results, params.
 */
public class SdkRulesTest extends GameTestBase {

    @Test
    public void signIsTheMd5OfTheSortedNonEmptyParamsAndTheSecret() {
        // md5 returns the lowercase hex digest, and returns null for a blank input such as a
        // single space.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.md5("abc"));
        assertNull(EncryptUtils.md5(" "));
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", "1.00");
        params.put("app_id", "2017");
        // An empty value is left out of the signature, which is why ext_data is absent from the
        // expected string below.
        params.put("ext_data", "");
        // Expected recipe: keys sorted, each written as key=value, joined with &, then
        // app_client_secret=<secret> appended, and the MD5 of the whole string. Here app_id sorts
        // before version.
        assertEquals(EncryptUtils.md5("app_id=2017&version=1.00&app_client_secret=s"), NaNoProxy.signParams(params, "s"));
    }

    @Test
    public void loginBeforeInitOnlyShowsAToast() {
        // The activity is only created, not started, so login arrives before the SDK has finished
        // init and yields just the failure toast.
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().get();
        early.m_ServiceProvider.handleGameMessage(ServiceProvider.CM_LOGIN, "");
        assertEquals("sdk init fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginIsBlockedWhileTheGamesUpdateDialogShows() {
        startGame();
        // While the game's own update dialog flag is true, CM_LOGIN produces no message for the
        // game.
        UpdateDialog.dialogIsShow = true;
        game(ServiceProvider.CM_LOGIN, "");
        settle();
        assertTrue(gameMessages().isEmpty());
    }

    @Test
    public void loginAskedDuringTheCheckRunsWhenNoUpdateOrAFailedCheckEndsIt() {
        startGame();
        // Covers the two ways a check can end without an update: a reply with success false, and a
        // reply that is not JSON.
        for (String reply : Arrays.asList("{\"success\":false}", "not json")) {
            // With the check marked unfinished, login only records hasCallLogin and sends nothing
            // to the game.
            VersionUpdata.versionCheckFinish = false;
            NaNoPlatform.getInstance().login(activity);
            settle();
            assertTrue(VersionUpdata.hasCallLogin);
            assertTrue(gameMessages().isEmpty());
            // Parsing the reply finishes the check, which must then run the deferred login and
            // deliver the user id message.
            new VersionUpdata(activity).parseResult2Updata(reply);
            await(() -> gameMessages().contains("1001 100001"));
            // Clearing the recorded messages and the provider's user id lets the next round log in
            // again instead of counting as already logged in.
            ShadowServiceProvider.messages.clear();
            ReflectionHelpers.setField(activity.m_ServiceProvider, "mUserId", "");
        }
    }

    @Test
    public void onlyTipShowsOncePerVersion() {
        // onlyTip offers 不再提示. A restart with the same server version shows no new dialog. Raising
        // latest_version_code to 3 shows it again, bringing the count to 2.
        showUpdateDialog(VersionUpdata.onlyTip);
        assertTrue(latestDialogTexts().contains("不再提示"));
        restartGame();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        NanoServer.set("latest_version_code", "3");
        restartGame();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void dayTipShowsOnceADay() {
        // dayTip offers 忽略, and a second start on the same day adds no dialog.
        showUpdateDialog(VersionUpdata.dayTip);
        assertTrue(latestDialogTexts().contains("忽略"));
        restartGame();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private void restartGame() {
        // Clearing the finished flag makes startGame run the version check again, as a fresh
        // launch would.
        VersionUpdata.versionCheckFinish = false;
        startGame();
    }

    @Test
    public void forcedUpdateOffersOnlyExitOrUpdate() {
        // The forced mode offers only 退出游戏 and 立即更新, and it cannot be dismissed by cancelling.
        showUpdateDialog(VersionUpdata.foreUpdata);
        assertTrue(latestDialogTexts().containsAll(Arrays.asList("退出游戏", "立即更新")));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void updateNowDownloadsThePackage() throws Exception {
        showUpdateDialog(VersionUpdata.activityTip);
        // downloadPackage checks the downloaded package at this path.
        File apk = new File(Environment.getExternalStorageDirectory() + "/tmp.apk");
        // a failed download (here the file can't be written) gives the buttons back
        apk.mkdirs();
        dialogView("立即更新").performClick();
        // await polls until the failed download brings the 立即更新 button back; the toast is checked
        // afterwards.
        await(() -> latestDialogTexts().contains("立即更新"));
        assertEquals("下载失败,请稍后再试", ShadowToast.getTextOfLatestToast());
        // A second attempt from the same dialog must then complete the download.
        downloadPackage(apk);
    }

    @Test
    public void updateNowDownloadsAPackageSentWithNoLength() throws Exception {
        // package_chunked makes the server send the package without a length, so the download
        // cannot know its size in advance.
        NanoServer.set("package_chunked", "true");
        showUpdateDialog(VersionUpdata.activityTip);
        downloadPackage(new File(Environment.getExternalStorageDirectory() + "/tmp.apk"));
    }

    /** Starts the game with a newer version of this update mode on the server. */
    private void showUpdateDialog(int mode) {
        // A latest_version_code of 2 makes the check report a newer version; the mode number picks
        // which dialog appears.
        NanoServer.set("latest_version_code", "2");
        NanoServer.set("update_mode", String.valueOf(mode));
        startGame();
    }

    private static void downloadPackage(File apk) throws Exception {
        View updateNow = dialogView("立即更新");
        // The button's click listener is the dialog itself, which owns the handler that the
        // download posts its completion to.
        CustomAlertDialog dialog = (CustomAlertDialog) shadowOf(updateNow).getOnClickListener();
        updateNow.performClick();
        Handler handler = ReflectionHelpers.getField(dialog, "mHandler");
        // The main looper is not run here: once the download completes, the app installs and exits.
        for (int i = 0; i < 500 && !handler.hasMessages(CustomAlertDialog.DOWNLOAD_COMPLETE); i++) {
            Thread.sleep(10);
        }
        // Removing the queued message stops the install-and-exit step from running later in the
        // test run.
        handler.removeMessages(CustomAlertDialog.DOWNLOAD_COMPLETE);
        assertTrue(apk.length() > 100);
    }

    @Test
    public void aTradeNumberFailureShowsAToastAndDoesNotPay() {
        startGame();
        // Sets up a logged-in role as the recharge job test does, before the secret is changed.
        game(ServiceProvider.CM_USER_ENTER_GAME, "3/hero/1001/12/0/5000");
        game(ServiceProvider.CM_LOGIN, "");
        await(() -> !gameMessages().isEmpty());
        // A different secret after login makes the server refuse the trade-number request.
        NanoServer.set("app_client_secret", "another");
        game(ServiceProvider.CM_RECHARGE, "60/65/hero/1001/1/s3/acc");
        await(() -> "获取tradeNo失败".equals(ShadowToast.getTextOfLatestToast()));
        // No order reached the pay SDK.
        assertNull(ZenvoNoPaySDK.getInstance().lastOrder);
    }

    @Test
    public void payResultsReachTheGamesListenerAsCodes() {
        startGame();
        final List<Integer> codes = new ArrayList<Integer>();
        // A second init with a fresh listener; the test waits for init code 1 before firing pay
        // callbacks.
        NaNoPlatform.getInstance().init(activity, new NaNoInitListener() {
            public void onInitResult(int code, String msg) {
                codes.add(code);
            }

            public void onLoginResult(int code, LoginResult loginResult) {
            }

            public void onLogout() {
            }

            public void onSwitchAccount(LoginResult loginResult) {
            }

            public void onPayResult(int code, String msg) {
                codes.add(code);
            }
        });
        await(() -> codes.contains(1));
        // Reads the pay SDK's private listener and fires its callbacks directly, as the channel
        // would.
        ZenvoNoSDKListener channel = ReflectionHelpers.getField(ZenvoNoPaySDK.getInstance(), "listener");
        channel.onPaySuccess("o1");
        channel.onPayFailure("o2");
        channel.onPayCancel();
        settle();
        // After init's 1, success maps to 10, failure to 11 and cancel to 33.
        assertEquals(Arrays.asList(1, 10, 11, 33), codes);
    }

    @Test
    public void exitFallsBackToTheGamesConfirmationWithoutAChannelExit() {
        startGame();
        // Without a user plugin there is no channel exit, so the game's own confirmation appears,
        // titled 退出 instead of 退出游戏.
        ReflectionHelpers.setField(NaNoUser.getInstance(), "userPlugin", null);
        activity.onBackPressed();
        settle();
        assertEquals(Arrays.asList("退出", "确定要退出游戏吗？", "取消", "确定"), latestDialogTexts());
        click("确定");
        // Confirming finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sdkParamsReadTheConfigAndParseOnEachRead() {
        startGame();
        // Both values come from the SDK config read during startGame.
        assertEquals("2017", NaNoSDK.getInstance().getAppId());
        assertTrue(NaNoSDK.getInstance().needTradeNo());
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("flag", "TRUE");
        extras.put("byte", "128");
        SDKParams params = new SDKParams(extras);
        // Changing the map after construction does not change the stored flag, and the stored
        // "TRUE" still reads as true.
        extras.put("flag", "no");
        assertTrue(params.getBoolean("flag"));
        // Missing keys give null, not false or 0.
        assertNull(params.getBoolean("missing"));
        assertNull(params.getInt("missing"));
        // 128 is outside the byte range of -128 to 127, so getByte throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> params.getByte("byte"));
    }

    @Test
    public void payParamsNeedAProductAnOrderNumberAPriceAndACount() {
        // Validity needs a product id, a non-empty order number, a non-zero price and a buy count.
        // A price of 0 or an empty order number fails the check.
        PayParams params = new PayParams();
        params.setProductId("stone60");
        params.setOrderNo("o1");
        params.setPrice(600);
        params.setBuyNum(1);
        assertTrue(params.isValidParams());
        params.setPrice(0);
        assertFalse(params.isValidParams());
        params.setPrice(600);
        params.setOrderNo("");
        assertFalse(params.isValidParams());
    }
}
