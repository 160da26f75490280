/*
 * Tests ImgAddLinearLayout, whose first child is the images row: thumbnails first, then the add
 * button until ten pictures fill the row. init takes the host, the class that opens a picture, the
 * add icon and, optionally, a gate. A click on add creates a new file and starts the camera for
 * REQUEST_TAKEPHOTO. refresh, called where a finished capture would be handled, turns the last
 * file into a thumbnail and passes the file and its view to the callback.
 */
package app.core.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** CORE-APPCORE-LIB, picture row: the add button opens the camera, each picture taken gets a thumbnail to open or delete. */
@RunWith(RobolectricTestRunner.class)
public class ImgAddLinearLayoutTest {
    private AppCompatActivity activity;
    private ImgAddLinearLayout row;
    private LinearLayout images;
    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        com.dorsabex.htmusic.AppRunner.forgetFileProviderFolders();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        row = new ImgAddLinearLayout(activity);
        activity.setContentView(row);
        images = (LinearLayout) row.getChildAt(0);
    }

    private void takePicture() {
        // Clicks the last child, which is the add button while the row has room, then completes
        // the capture with refresh.
        images.getChildAt(images.getChildCount() - 1).performClick();
        row.refresh((file, imageView) -> shown.add(file.getName()));
    }

    @Test
    public void addButtonOpensCameraAndPictureGetsThumbnailBeforeIt() {
        row.init(activity, AppCompatActivity.class, android.R.drawable.ic_input_add);
        ImageView add = (ImageView) images.getChildAt(0);
        add.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(ImgAddLinearLayout.REQUEST_TAKEPHOTO, camera.requestCode);
        File file = row.getLastFile();
        // The new file is named with fourteen digits and .jpg, in a folder that already exists.
        assertTrue(file.getName().matches("\\d{14}\\.jpg"));
        assertTrue(file.getParentFile().isDirectory());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes through a content Uri from the app's provider under
        // external_files/Pictures, with the same file name.
        assertEquals("content://com.dorsabex.htmusic.provider/external_files/Pictures/" + file.getName(), out.toString());

        row.refresh((f, imageView) -> shown.add(f.getName()));
        assertEquals(2, images.getChildCount());
        // The thumbnail goes before the add button, which moves to index 1.
        assertSame(add, images.getChildAt(1));
        assertEquals("[" + file.getName() + "]", shown.toString());
        assertSame(file, row.getFiles().get(0));

        images.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Opening a thumbnail starts the viewer class with the thumbnail's index and the list of
        // all file paths.
        assertEquals(0, open.getIntExtra("index", -1));
        assertEquals("[" + file.getPath() + "]", open.getStringArrayListExtra("list").toString());
    }

    @Test
    public void cancelledCaptureLeavesNoEntryBehind() {
        row.init(activity, AppCompatActivity.class, android.R.drawable.ic_input_add);
        // This capture never reaches refresh; the next click replaces its file, so only the second
        // file is kept.
        images.getChildAt(0).performClick();
        takePicture();
        assertEquals(1, row.getFiles().size());
        assertSame(row.getLastFile(), row.getFiles().get(0));
    }

    @Test
    public void longPressDeletesAndTenPicturesFillTheRow() {
        row.init(activity, AppCompatActivity.class, android.R.drawable.ic_input_add);
        ImageView add = (ImageView) images.getChildAt(0);
        for (int i = 0; i < 10; i++) takePicture();
        // Ten pictures give ten thumbnails and no add button.
        assertEquals(10, images.getChildCount());
        assertEquals(10, row.getFiles().size());
        images.getChildAt(3).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the long-press dialog deletes the fourth picture.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(9, row.getFiles().size());
        assertEquals(10, images.getChildCount());
        // With nine pictures left, the add button returns at the end of the row.
        assertSame(add, images.getChildAt(9));
        takePicture();
        assertEquals(10, row.getFiles().size());
    }

    @Test
    public void gateKeepsCameraClosedAndFragmentHostGetsTheResult() {
        // A gate that returns false keeps the camera closed and adds no file.
        row.init(activity, AppCompatActivity.class, android.R.drawable.ic_input_add, () -> false);
        images.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, row.getFiles().size());

        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        ImgAddLinearLayout second = new ImgAddLinearLayout(activity);
        second.init(fragment, AppCompatActivity.class, android.R.drawable.ic_input_add, () -> true);
        ((LinearLayout) second.getChildAt(0)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A request from a fragment host reaches the activity with the fragment's index in the
        // upper 16 bits, so only the lower 16 bits hold REQUEST_TAKEPHOTO.
        assertEquals(ImgAddLinearLayout.REQUEST_TAKEPHOTO, camera.requestCode & 0xffff);
    }
}
