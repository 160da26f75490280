/* Stand-in for PictureSelector's LocalMedia (com.luck.picture): one picked item. */
package com.luck.picture.lib.entity;

/**
 * Unlike the library's LocalMedia, this one is not Parcelable.
 */
public class LocalMedia {
    private final String path;
    private final String mimeType;

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }
}
