/* Stand-in for PictureSelector's PictureConfig (com.luck.picture): selection modes and media types. */
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int TYPE_IMAGE = 1;
}
