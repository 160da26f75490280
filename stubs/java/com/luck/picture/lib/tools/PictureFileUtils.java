/* Stand-in for PictureSelector's PictureFileUtils (com.luck.picture): a new file for a camera picture. */
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PictureFileUtils {
    /** A new file in outputCameraPath, or else in the app's picture folder, named by the time. */
    public static File createCameraFile(Context context, int type, String outputCameraPath, String format) {
        File dir = outputCameraPath != null ? new File(outputCameraPath) : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + (format == null ? ".jpg" : format));
    }
}
