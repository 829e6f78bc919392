package com.lanrinex.nanobox.platform;

/**
 * 这个类是SDK关闭之后回调接口
 *
 */
public interface NaNoExitListener {

    /**
     * 必须实现
     */
    public void onGameExit();
    
}
