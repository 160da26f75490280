/*
 * Tests the large-picture screen against a local backend, signed in as user 1001 with permissions
 * granted. open builds the screen with a "url" that points at an image served by the same backend,
 * plus the extras each test adds. The avatar tests return a gallery or camera result to the screen
 * through Robolectric and poll the users table until user 1001's "head" path begins with
 * "/htmusic/". Other tests delete an album photo, and show a picture after the storage permission
 * is refused.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PictureDetailsActivityTest {
    private BackendServer backend;
    /**
     * The Robolectric application, used for files, the package manager, permissions and the
     * content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.allowPermissions();
        AppRunner.signIn(backend, "1001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private PictureDetailsActivity open(Intent intent) {
        // Swaps "/api" in the backend url for the image path, so the picture is served by the same
        // local server.
        intent.setClass(app, PictureDetailsActivity.class).putExtra("url", backend.url().replace("/api", "/upload/avatar.png"));
        return Robolectric.buildActivity(PictureDetailsActivity.class, intent).setup().get();
    }

    /**
     * The "head" of user 1001 in the users table, or null if no such row exists.
     */
    private String head() {
        for (Object o : backend.table("users")) if (((JSONObject) o).getString("uid").equals("1001")) return ((JSONObject) o).getString("head");
        return null;
    }

    /**
     * Writes a small file named name into the app's files folder; its content is only the text
     * "picture " plus the name.
     */
    private File picture(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("picture " + name).getBytes());
        }
        return file;
    }

    /** The own avatar, opened large, is changed from the gallery: the file is stored and becomes the head. */
    @Test
    public void changesTheAvatarFromTheGallery() throws Exception {
        PictureDetailsActivity screen = open(new Intent().putExtra("headimg", "1"));
        screen.findViewById(R.id.head_img).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // share_rl in the sheet starts the gallery pick whose result is answered on the next
        // lines.
        sheet.findViewById(R.id.share_rl).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Returns the pick as if the gallery chose the file just written, given as a file: uri.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("head.png"))));
        waitFor(() -> head().startsWith("/htmusic/"), 20);
        assertTrue(head().endsWith(".png"));
    }

    /** The avatar taken with the camera: the picture it writes to the shared file is stored and becomes the head. */
    @Test
    public void changesTheAvatarWithTheCamera() throws Exception {
        AppRunner.forgetFileProviderFolders();
        // Registers an activity that answers ACTION_IMAGE_CAPTURE, so the capture request finds a
        // camera to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        PictureDetailsActivity screen = open(new Intent().putExtra("headimg", "1"));
        screen.findViewById(R.id.head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_profile_rl).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Writes into the uri the screen passed as EXTRA_OUTPUT, standing where a camera would
        // write its picture.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write("picture from the camera".getBytes());
        }
        // The result carries no data; the screen must read the picture from the file it handed
        // out.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> head().startsWith("/htmusic/"), 20);
        // A camera picture is expected to be stored as .jpg, where the gallery one kept .png.
        assertTrue(head().endsWith(".jpg"));
    }

    /** The owner deletes an album photo after confirming; the screen closes. */
    @Test
    public void deletesAPhoto() throws Exception {
        // Photo 7001 with the "boolean" extra true, which is the owner's view with a delete
        // button.
        PictureDetailsActivity screen = open(new Intent().putExtra("id", "7001").putExtra("boolean", true));
        screen.findViewById(R.id.del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(screen::isFinishing, 10);
        // The photos table must be empty after the delete.
        assertEquals(0, backend.table("photos").size());
    }

    /** A picture shows although storage permission is declined; one that fails to load ends the waiting. */
    @Test
    public void showsThePictureWithoutStoragePermissionAndEndsAFailedLoad() throws Exception {
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PictureDetailsActivity screen = open(new Intent());
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("RxPermissions") != null, 10);
        // Delivers the refusal by hand to the fragment named "RxPermissions", with request code
        // 42.
        screen.getSupportFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // The picture must already be shown although the permission was refused.
        assertTrue(((android.widget.ImageView) screen.findViewById(R.id.iv_photoView)).getDrawable() != null);

        // none.png is a path the backend does not serve, so the load fails.
        Intent missing = new Intent(app, PictureDetailsActivity.class).putExtra("url", backend.url().replace("/api", "/upload/none.png"));
        Robolectric.buildActivity(PictureDetailsActivity.class, missing).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must be dismissed once the failed load ends.
        waitFor(() -> !loading.isShowing(), 10);
    }
}
