/*
 * Holds one package-wide switch, set to true by default.
 */
package com.daldevel.universe.adsdk;

final class DebugFlags {

    static boolean enabled = true;
}
