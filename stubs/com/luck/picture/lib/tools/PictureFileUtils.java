/*
 * Stand-in for PictureSelector 2.x's file helper (not served by any registry).
 */
package com.luck.picture.lib.tools;

import android.content.Context;

public class PictureFileUtils {

    /**
     * Deletes the picker's crop and compression files. This stand-in neither crops nor
     * compresses, so it leaves no such files.
     */
    public static void deleteCacheDirFile(Context context) {
    }
}
