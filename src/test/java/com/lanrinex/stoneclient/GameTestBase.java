package com.lanrinex.stoneclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.dataeye.tracking.sdk.core.SdkState;
import com.lanrinex.nanobox.updata.VersionUpdata;
import com.lanrinex.stoneclient.update.UpdateDialog;
import com.zenvono.pay.ZenvoNoPaySDK;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.Launcher;
import stubs.NanoServer;
import stubs.ShadowServiceProvider;

/**
 * Starts the app as a phone does (the manifest's application, then MainActivity) with the NaNo
 * server stand-in up, and plays the native game. Static state that a new process would not have is
 * cleared first, since Robolectric keeps classes loaded between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void freshProcess() {
        NanoServer.start();
        NanoServer.reset();
        ShadowServiceProvider.messages.clear();
        VersionUpdata.versionCheckFinish = false;
        VersionUpdata.hasCallLogin = false;
        UpdateDialog.dialogIsShow = false;
        SdkState.isInitialized = false;
        SdkState.isPrivacyMode = false;
        ReflectionHelpers.setStaticField(SdkState.class, "appContext", null);
        ZenvoNoPaySDK.setPayResultForTest(false);
        ZenvoNoPaySDK.getInstance().lastOrder = null;
        ZenvoNoPaySDK.getInstance().lastRoleData = null;
        ZenvoNoPaySDK.getInstance().lastUpgrade = null;
    }

    /** Starts the game and waits for the SDK's init and update check. */
    protected MainActivity startGame() {
        int dialogs = ShadowDialog.getShownDialogs().size();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        await(() -> VersionUpdata.versionCheckFinish || ShadowDialog.getShownDialogs().size() > dialogs);
        return activity;
    }

    /** The native game sends a message, and the client's work settles. */
    protected void game(int msg, String data) {
        activity.m_ServiceProvider.handleGameMessage(msg, data);
        settle();
    }

    /** Runs the main thread's work until the condition holds; fails after five seconds. */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        fail("timed out");
    }

    /** Runs the main thread's work while background work (server calls) has time to finish. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static List<String> gameMessages() {
        return new ArrayList<String>(ShadowServiceProvider.messages);
    }

    /** The texts of the latest dialog, buttons included, in view order. */
    protected static List<String> latestDialogTexts() {
        List<String> texts = new ArrayList<String>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Launcher.texts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Clicks the view of the latest dialog that shows this text. */
    protected static void click(String text) {
        dialogView(text).performClick();
        settle();
    }

    /** The view of the latest dialog that shows this text. */
    protected static View dialogView(String text) {
        View view = Launcher.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (view == null) {
            fail("no " + text + " in " + latestDialogTexts());
        }
        return view;
    }
}
