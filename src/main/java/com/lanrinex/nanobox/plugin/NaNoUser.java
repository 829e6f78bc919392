/*
 * Wraps the platform's user plugin in a lazily created singleton. init() asks PluginFactory for
 * the plugin of IUser.PLUGIN_TYPE and stores it. Each later call forwards to that plugin, or does
 * nothing while it is null; in that case isSupport answers false.
 */
package com.lanrinex.nanobox.plugin;

import com.lanrinex.nanobox.IUser;
import com.lanrinex.nanobox.base.PluginFactory;
import com.lanrinex.nanobox.param.UserExtraData;

/**
 * 用户入口(封装登录)
 */
public class NaNoUser {
    /**
     * Null until init(), and when the platform has no user plugin; every call then does nothing.
     */
    private IUser userPlugin;
    private static NaNoUser instance = null;

    private NaNoUser() {

    }

    public static NaNoUser getInstance() {
        if(instance == null)
            instance = new NaNoUser();
        return instance;
    }

    public void init() {
        // Calling init() again replaces the stored plugin with whatever the factory returns at
        // that moment.
        userPlugin = (IUser)PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
    }

    public boolean isSupport(String method) {
        if(userPlugin == null)
            return false;

        return userPlugin.isSupportMethod(method);
    }

    public void login() {
        if(userPlugin != null)
            userPlugin.login();
    }

    public void logout() {
        if(userPlugin != null)
            userPlugin.logout();
    }

    public void exit() {
        if(userPlugin != null)
            userPlugin.exit();
    }

    public void submitExtraData(UserExtraData data) {
        if(userPlugin != null)
            userPlugin.submitExtraData(data);
    }
}
