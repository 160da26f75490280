package app.core.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

public class CameraUtils {
	/**
	 * Opens the camera to take a picture into file; the result comes to the activity's onActivityResult with
	 * requestCode.
	 */
	public static void takeCamera(AppCompatActivity activity, File file, int requestCode) {
		activity.startActivityForResult(cameraIntent(activity, file), requestCode);
	}

	public static void takeCamera(Fragment fragment, File file, int requestCode) {
		fragment.startActivityForResult(cameraIntent(fragment.getContext(), file), requestCode);
	}

	/**
	 * The file goes to the camera through the app's FileProvider ("<package>.provider").
	 */
	private static Intent cameraIntent(Context context, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}
}
