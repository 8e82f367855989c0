/*
 * Callback for a screen that receives an avatar Bitmap to show.
 */
package com.daldevel.f4c.view.heartwish;

import android.graphics.Bitmap;

import com.daldevel.f4c.view.BaseView;

public interface AvatarView extends BaseView {

    void loadBitmap(Bitmap bitmap); //加载对应 bitmap
}
