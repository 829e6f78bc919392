// Plain stand-in for the ZenvoNo plug-in upgrade check against ZenvoNo's servers, which don't
// exist here. It never finds an upgrade.
package com.zenvono.pay;

import android.app.Activity;

public class UpgradeManager {

    public interface OnFinishListener {
        void onFinish();
    }

    public UpgradeManager(Activity activity) {
    }

    public void checkUpgrade(OnFinishListener listener) {
        listener.onFinish();
    }
}
