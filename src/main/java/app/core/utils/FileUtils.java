package app.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
	/**
	 * A file of that name in the app's own pictures folder (internal storage without external), the folder made
	 * if missing. The camera writes it.
	 */
	public static File createPictureFile(Context context, String fileName) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) dir = context.getFilesDir();
		dir.mkdirs();
		return new File(dir, fileName);
	}
}
