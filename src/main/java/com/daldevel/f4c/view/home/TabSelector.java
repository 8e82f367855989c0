/*
 * Switches the visible tab; HomeActivity treats the argument as a radio-group child index.
 */
package com.daldevel.f4c.view.home;

public interface TabSelector {

    void select(int type);

}
