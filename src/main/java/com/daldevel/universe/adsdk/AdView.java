/*
 * Lets a loaded ad be shown, or clicked between two points.
 */
package com.daldevel.universe.adsdk;

import android.graphics.PointF;

public interface AdView {
    void show();
    void click(PointF down, PointF up);
}
