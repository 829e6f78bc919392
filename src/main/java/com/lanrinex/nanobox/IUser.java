package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;

/**
 * The user plug-in: login, logout, exit and role data.
 */
public interface IUser extends IPlugin {
	/**
	 * PluginFactory reads this type's class name from "nano_plugin_1".
	 */
	public final int PLUGIN_TYPE = 1;

	public void login();

	public void logout();

	public void exit();

	public void submitExtraData(UserExtraData data);
}
