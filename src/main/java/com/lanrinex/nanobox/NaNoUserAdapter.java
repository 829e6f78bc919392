package com.lanrinex.nanobox;

/**
 * Base of the channels' user plug-ins.
 */
public abstract class NaNoUserAdapter implements IUser {
}
