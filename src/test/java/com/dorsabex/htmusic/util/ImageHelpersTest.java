/*
 * These tests load avatars and covers through Glide into ImageViews and check the resulting
 * bitmaps by size, transparent corners and centre colour. They also check that saving a bitmap
 * writes a JPEG to the app's image folder and adds a MediaStore row. `setUp` starts the test
 * backend, which serves the avatar, and registers the two default mipmaps with Robolectric's
 * ContentResolver. `waitShown` polls until Glide has swapped its placeholder for a bitmap of the
 * expected width. Pixel checks go through `assertColor`, which allows a small per-channel
 * tolerance.
 */
package com.dorsabex.htmusic.util;

import static com.dorsabex.htmusic.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.BackendServer;

/** CORE-IMAGES and CORE-IMG-SAVE: avatars and covers through Glide with their shapes and fallbacks, pictures saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHelpersTest {
    /**
     * Started for each test in `setUp` and stopped in `tearDown`.
     */
    private BackendServer backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = backend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Glide reads a resource id as an android.resource URI, which Robolectric's ContentResolver opens only when told how.
        for (int id : new int[]{R.mipmap.ic_default_avatar, R.mipmap.img_default_musiccover}) {
            Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/mipmap/" + activity.getResources().getResourceEntryName(id));
            // The supplier opens a new raw-resource stream on each call, so repeated loads of the
            // same default image can each read it from the start.
            shadowOf(activity.getApplicationContext().getContentResolver()).registerInputStreamSupplier(uri, () -> activity.getResources().openRawResource(id));
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ImageView imageView() {
        ImageView iv = new ImageView(activity);
        iv.setLayoutParams(new ViewGroup.LayoutParams(120, 120));
        return iv;
    }

    /** The picture Glide loaded into the view (the last layer of a cross-fade), not its placeholder. */
    private static Bitmap shown(ImageView iv) {
        Drawable d = iv.getDrawable();
        // A cross-fade keeps the placeholder in an earlier layer, so the loaded image is the layer
        // at index `getNumberOfLayers() - 1`.
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(((TransitionDrawable) d).getNumberOfLayers() - 1);
        // Returns null until the shown drawable is a Glide bitmap, which keeps `waitFor` polling.
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }

    private static Bitmap waitShown(ImageView iv, int width) throws InterruptedException {
        // Matching the width as well as checking for non-null skips any bitmap that is not yet at
        // the requested size.
        waitFor(() -> shown(iv) != null && shown(iv).getWidth() == width, 10);
        return shown(iv);
    }

    /** Colours match within the rounding of a 16-bit picture. */
    private static void assertColor(int expected, int actual) {
        // Alpha must match exactly. Each colour channel passes within 8, so an expected red of 224
        // accepts values from 216 to 232.
        assertEquals(Color.alpha(expected), Color.alpha(actual));
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    private int px(int dp) {
        // Converts dp to pixels, rounding to the nearest pixel; at density 2.0, 48 dp gives 96 px.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Test
    public void avatarFromServerIsCroppedToACircleAndMissingUrlShowsTheDefault() throws Exception {
        ImageView iv = imageView();
        // The avatar address is the backend's base URL with its "/api" suffix replaced by
        // "/upload/avatar.png".
        AvatarUtil.Companion.showAvatar(activity, backend.url().replace("/api", "/upload/avatar.png"), iv, true, 5);
        // The avatar is expected at 48 dp wide, not at the ImageView's 120 px.
        Bitmap avatar = waitShown(iv, px(48));
        // A transparent top-left corner shows the picture was cut to a circle.
        assertEquals(0, Color.alpha(avatar.getPixel(0, 0)));
        assertColor(Color.rgb(224, 138, 43), avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));

        ImageView empty = imageView();
        // An empty URL must still produce a bitmap, the default avatar. Its size is not checked
        // here, so the wait is only for a non-null result.
        AvatarUtil.Companion.showAvatar(activity, "", empty, true, 5);
        waitFor(() -> shown(empty) != null, 10);
        Bitmap fallback = shown(empty);
        assertColor(Color.rgb(190, 196, 204), fallback.getPixel(fallback.getWidth() / 2, fallback.getHeight() / 2));
    }

    @Test
    public void coverWithoutUrlShowsDefaultCoverAtItsSizeRoundedOnlyWithARadius() throws Exception {
        ImageView rounded = imageView();
        // A null URL, a 40×40 size and a radius of 8 should give the default cover at 40 dp with
        // its corners cut away.
        ShowPicUtil.Companion.showPic(activity, null, rounded, 40, 40, 8);
        Bitmap cover = waitShown(rounded, px(40));
        assertEquals(0, Color.alpha(cover.getPixel(0, 0)));
        assertColor(Color.rgb(120, 200, 195), cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2));

        ImageView square = imageView();
        ShowPicUtil.Companion.showPic(activity, "", square, 30, 30, 0);
        Bitmap plain = waitShown(square, px(30));
        // With radius 0, a pixel two rows from the top at the horizontal centre stays opaque, so
        // nothing was rounded off.
        assertEquals(255, Color.alpha(plain.getPixel(px(30) / 2, 2)));
    }

    @Test
    public void savedPictureIsAJpegInTheImageFolder() {
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        // The returned File is expected to be `App.mImgDir` plus the given name.
        File file = ImgUtil.Companion.saveBmp2SD(activity, bmp, "lyrics.jpg");
        assertEquals(new File(App.mImgDir, "lyrics.jpg"), file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // `inJustDecodeBounds` makes `decodeFile` read only the header, filling in the MIME type
        // and size without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(200, options.outWidth);
        // Looks up the saved picture in MediaStore by display name; exactly one row must match.
        try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{"lyrics.jpg"}, null)) {
            assertEquals(1, row.getCount());
        }
        // A null bitmap saves nothing and returns null.
        assertNull(ImgUtil.Companion.saveBmp2SD(activity, null, "none.jpg"));

        // The oval crop of the 200×100 red bitmap leaves the corner transparent and keeps the
        // centre (100, 50) pure red.
        Bitmap oval = ImgUtil.Companion.getOvalBitmap(bmp);
        assertEquals(0, Color.alpha(oval.getPixel(0, 0)));
        assertEquals(Color.RED, oval.getPixel(100, 50));
    }
}
