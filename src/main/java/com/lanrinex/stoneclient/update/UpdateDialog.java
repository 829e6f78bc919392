package com.lanrinex.stoneclient.update;

/**
 * The game's own update dialog; login waits while it shows.
 */
public class UpdateDialog {
    /**
     * Static, so a single flag holds for the whole process and lasts until someone resets it.
     */
    public static boolean dialogIsShow = false;
}
