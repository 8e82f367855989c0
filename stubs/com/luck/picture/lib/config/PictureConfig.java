/*
 * Stand-in for PictureSelector 2.x's constants (not served by any registry).
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int TYPE_IMAGE = 1;
    public static final int SINGLE = 1;
    public static final int CHOOSE_REQUEST = 188;
    /** The Intent extra that carries the picked LocalMedia list. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
