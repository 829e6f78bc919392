package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrinex.stoneclient.MainActivity;
import com.lanrinex.stoneclient.sp.core.ServiceProvider;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plain stand-in for the phone and the native game: Robolectric starts the app from the manifest
 * (NaNoApplication, then MainActivity) with the NaNo server stand-in up, then plays the input file
 * named by -Dinput: one game message a line, "id data", "back" for the back key, "tap <text>" for a
 * button of the dialog shown last that still shows, "pause" / "resume" for the app going to the
 * background and back, or "rechargeSuccess <gold>" / "rechargeFail <error>" for the native game's
 * calls. After each it lets the main thread and background work settle and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private int toasts;
    private int dialogs;
    private int notifications;

    @Test
    public void run() throws Exception {
        NanoServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("input")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("back")) {
                activity.onBackPressed();
            } else if (line.equals("pause")) {
                controller.pause().stop();
            } else if (line.equals("resume")) {
                controller.restart().resume();
            } else if (line.startsWith("tap ")) {
                tap(line.substring(4));
            } else if (line.startsWith("rechargeSuccess ")) {
                ServiceProvider.onRechargeSuccess(line.substring(16));
            } else if (line.startsWith("rechargeFail ")) {
                ServiceProvider.onRechargeFail(line.substring(13));
            } else {
                String[] parts = line.split(" ", 2);
                MainActivity.singleton.m_ServiceProvider.handleGameMessage(Integer.parseInt(parts[0]),
                        parts.length > 1 ? parts[1] : "");
            }
            settle();
        }
    }

    /** Taps the visible view with exactly this text in the dialog shown last that still shows. */
    private void tap(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                View root = shown.get(i).getWindow().getDecorView();
                View view = find(root, text);
                if (view != null) {
                    view.performClick();
                } else {
                    List<String> texts = new ArrayList<String>();
                    texts(root, texts);
                    System.out.println("no \"" + text + "\" in dialog: " + texts);
                }
                return;
            }
        }
        System.out.println("no dialog is showing");
    }

    /** The visible view with exactly this text in a view tree, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main thread's work while background threads finish theirs, then prints the new
     * toasts, dialogs and notifications.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            List<String> texts = new ArrayList<String>();
            texts(shown.get(dialogs).getWindow().getDecorView(), texts);
            System.out.println("dialog: " + texts);
        }
        NotificationManager nm = (NotificationManager) MainActivity.singleton.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        for (; notifications < all.size(); notifications++) {
            Notification n = all.get(notifications);
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** Collects the visible texts of a view tree (a dialog's title, message and buttons) in view order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
