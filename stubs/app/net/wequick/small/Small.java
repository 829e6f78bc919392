// Plain stand-in for the Small plug-in framework (net.wequick.small), which no registry serves.
// Only the members the ZenvoNo shell uses; it loads nothing and knows the one bundle this app ships.
package net.wequick.small;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvono.pay.ZenvoNoPaySDK;

public class Small {

    private static boolean sLoadFromAssets;
    private static Application sApplication;

    public interface OnCompleteListener {
        void onComplete();
    }

    public static void setLoadFromAssets(boolean flag) {
        sLoadFromAssets = flag;
    }

    public static void preSetUp(Application application) {
        sApplication = application;
    }

    /** Reports onComplete on the main thread, as the real one does once bundles are loaded. */
    public static void setUp(Context context, final OnCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
    }

    /** The channel's bundle "com.zenvono.pay", or null for any other name. */
    public static Bundle getBundle(String packageName) {
        return "com.zenvono.pay".equals(packageName)
                ? new Bundle(packageName, ZenvoNoPaySDK.VERSION_NAME) : null;
    }
}
