/*
 * Every message goes out through SnackLog.logError. The flag is read on each call, so logging can
 * be switched on or off at run time.
 */
package com.daldevel.universe.adsdk;

/**
 * Ad SDK log, written only while DebugFlags.enabled is set.
 */
public class DebugLog {

    public static void log(String msg) {
        if (DebugFlags.enabled) {
            SnackLog.logError(msg);
        }
    }
}
