/*
 * Hosts the native game library and acts as the lifecycle hub for its service provider. The
 * library loads in the static block, before any instance exists. onCreate publishes the activity
 * as singleton, then creates the MNNB provider and initializes it, and the provider attaches its
 * handlers through the register methods. Each Android callback then runs the matching handler list
 * in registration order. Most callbacks call super first; onDestroy calls it last, and in
 * onBackPressed the handlers replace the default behaviour whenever any are registered.
 */
package com.lanrinex.stoneclient;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanrinex.stoneclient.sp.MNNB.MNNBServiceProvider;
import com.lanrinex.stoneclient.sp.core.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the native game and its service provider, and runs the handlers the provider registers on
 * each lifecycle event and on the back key.
 */
public class MainActivity extends Activity {

    /**
     * Passed to the provider's initialize together with this activity.
     */
    public static final String SPID = "MNNB";

    /**
     * Set in onCreate and never cleared here, so it refers to the most recently created instance.
     */
    public static MainActivity singleton;

    /**
     * Languages of the game's texts; CM_INIT_GID_TYPE indexes them in this order.
     */
    public enum GidType {
        zh_CN, zh_HK, zh_TW, ko_KR, en_US
    }

    /**
     * Starts as en_US, so recharge dialogs shown before the game reports its language come out in
     * English.
     */
    public GidType m_GidType = GidType.en_US;

    /**
     * The native game reaches the provider here to call handleGameMessage.
     */
    public ServiceProvider m_ServiceProvider;

    /**
     * Receives the same three arguments that onActivityResult gets.
     */
    public interface ActivityResultHandler {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    public interface NewIntentHandler {
        void onNewIntent(Intent intent);
    }

    public interface ConfigurationChangedHandler {
        void onConfigurationChanged(Configuration newConfig);
    }

    /**
     * One list per callback. Handlers are only ever added, never removed, so they stay for the
     * life of the activity.
     */
    private final List<Runnable> startHandlers = new ArrayList<Runnable>();
    private final List<Runnable> restartHandlers = new ArrayList<Runnable>();
    private final List<Runnable> resumeHandlers = new ArrayList<Runnable>();
    private final List<Runnable> pauseHandlers = new ArrayList<Runnable>();
    private final List<Runnable> stopHandlers = new ArrayList<Runnable>();
    private final List<Runnable> destroyHandlers = new ArrayList<Runnable>();
    private final List<Runnable> backPressedHandlers = new ArrayList<Runnable>();
    private final List<ActivityResultHandler> activityResultHandlers = new ArrayList<ActivityResultHandler>();
    private final List<NewIntentHandler> newIntentHandlers = new ArrayList<NewIntentHandler>();
    private final List<ConfigurationChangedHandler> configurationChangedHandlers = new ArrayList<ConfigurationChangedHandler>();

    static {
        // Runs once per process when the class is first loaded, so native methods are callable
        // from the first lifecycle call onward.
        System.loadLibrary("stoneclient");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the provider is built, so code running inside initialize can already
        // reach the activity through singleton.
        singleton = this;
        m_ServiceProvider = new MNNBServiceProvider();
        // The provider registers its handlers here. onStart runs after onCreate, so start handlers
        // added during initialize run on the first start.
        m_ServiceProvider.initialize(SPID, this);
    }

    public void registerStartHandler(Runnable handler) {
        startHandlers.add(handler);
    }

    public void registerRestartHandler(Runnable handler) {
        restartHandlers.add(handler);
    }

    public void registerResumeHandler(Runnable handler) {
        resumeHandlers.add(handler);
    }

    public void registerPauseHandler(Runnable handler) {
        pauseHandlers.add(handler);
    }

    public void registerStopHandler(Runnable handler) {
        stopHandlers.add(handler);
    }

    public void registerDestroyHandler(Runnable handler) {
        destroyHandlers.add(handler);
    }

    public void registerOnBackPressedHandler(Runnable handler) {
        backPressedHandlers.add(handler);
    }

    public void registerActivityResultHandler(ActivityResultHandler handler) {
        activityResultHandlers.add(handler);
    }

    public void registerNewIntentHandler(NewIntentHandler handler) {
        newIntentHandlers.add(handler);
    }

    public void registerConfigurationChanged(ConfigurationChangedHandler handler) {
        configurationChangedHandlers.add(handler);
    }

    /**
     * Runs the handlers in the order they were added. An exception from one handler skips the rest
     * and propagates into the lifecycle callback.
     */
    private static void run(List<Runnable> handlers) {
        for (Runnable handler : handlers) {
            handler.run();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        run(startHandlers);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        run(restartHandlers);
    }

    @Override
    protected void onResume() {
        super.onResume();
        run(resumeHandlers);
    }

    @Override
    protected void onPause() {
        super.onPause();
        run(pauseHandlers);
    }

    @Override
    protected void onStop() {
        super.onStop();
        run(stopHandlers);
    }

    @Override
    protected void onDestroy() {
        // Handlers run before super.onDestroy, so they still see an activity that has not finished
        // tearing down.
        run(destroyHandlers);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first here too, so the handlers see any handling the base class has already
        // done.
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultHandler handler : activityResultHandlers) {
            handler.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (NewIntentHandler handler : newIntentHandlers) {
            handler.onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ConfigurationChangedHandler handler : configurationChangedHandlers) {
            handler.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The back key goes to the registered handlers; without any, the activity closes as usual.
     */
    @Override
    public void onBackPressed() {
        if (backPressedHandlers.isEmpty()) {
            super.onBackPressed();
        } else {
            run(backPressedHandlers);
        }
    }
}
