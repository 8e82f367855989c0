/*
 * Supplies one key/value pair that a request adds to its parameters.
 */
package com.daldevel.universe.adsdk;

public interface ActionParam {
    String getValue();

    String getKey();
}
