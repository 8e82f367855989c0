/*
 * Stand-in for PictureSelector 2.x (not served by any registry): opens this stand-in's picker
 * (PictureSelectorActivity) or preview (PictureExternalPreviewActivity) and reads the picked
 * items back from the result Intent.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * The mimeType given to either opener is ignored and only photos are offered; PictureSelector
     * can list or record video and audio when asked for them.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(activity, false).theme(themeStyleId);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null
                : data.<LocalMedia>getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<LocalMedia>() : result;
    }
}
