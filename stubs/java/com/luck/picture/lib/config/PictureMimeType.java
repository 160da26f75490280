/* Stand-in for PictureSelector's PictureMimeType (com.luck.picture): the kinds of media to pick. */
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    /** The MIME type pattern the system picker filters by. */
    public static String mimeOf(int type) {
        return type == PictureConfig.TYPE_IMAGE ? "image/*" : "*/*";
    }
}
