package com.lanrinex.nanobox;

/**
 * 插件的基类
 *  
 */
public interface IPlugin {
	/**
	 * 判断是否支持动作
	 * @param methodName 方法名
	 * @return 是否支持动作
	 */
	public boolean isSupportMethod(String methodName);
}
