/*
 * Checks that the lyrics preview screen shows the content it was started with and, once confirmed,
 * writes the card as a non-empty .jpg directly inside App.mImgDir. It then answers RESULT_OK with
 * that file's path in the "path" extra and finishes.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** ORD-31 and CORE-IMG-SAVE: the lyrics card shown, saved as a picture and handed back. */
@RunWith(RobolectricTestRunner.class)
public class PreviewLyricsActivityTest {
    @Test
    public void confirmSavesTheCardAndReturnsItsPath() {
        // The color extra is a color resource id, not a color value. The content keeps its line
        // break, and the text view must show it unchanged.
        Intent intent = new Intent().putExtra("color", R.color.color_E2FFCC).putExtra("title", "晚风").putExtra("content", "晚风吹过\n海面");
        PreviewLyricsActivity activity = Robolectric.buildActivity(PreviewLyricsActivity.class, intent).setup().get();
        assertEquals("晚风吹过\n海面", ((TextView) activity.findViewById(R.id.tv_preview_content)).getText().toString());
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("path"));
        // The parent is compared as a File, so the card must sit directly in the image directory
        // and not in a subfolder of it.
        assertEquals(new File(App.mImgDir), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);
        assertTrue(activity.isFinishing());
    }
}
