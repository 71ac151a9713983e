package com.talrivik.tosingpk.module.jpush;

/**
 * Holds whether the push message screen is in front; MyReceiver forwards custom messages only
 * then. Nothing in the app shows such a screen, so the flag stays false.
 */
public class JpushMainActivity {

    public static boolean isForeground = false;
}
