/*
 * Opens the work viewer for work 6001 against a local backend and waits for the reply to fill its
 * views. A second run declines storage permission by answering the RxPermissions request directly
 * and checks the picture still loads. Each test starts its own BackendServer and stops it in
 * tearDown.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WorksSeeActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        // Permissions are granted for every test; the second test then denies storage on top of
        // that.
        AppRunner.allowPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A picture work: its title, author and description. */
    @Test
    public void showsAWork() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksSeeActivity.class).putExtra("id", "6001");
        WorksSeeActivity screen = Robolectric.buildActivity(WorksSeeActivity.class, intent).setup().get();
        TextView title = screen.findViewById(R.id.work_name);
        // The fields fill in only after the backend reply arrives, so the title is polled before
        // the other two are read.
        waitFor(() -> title.getText().toString().equals("夏夜海报"), 10);
        assertEquals("林音乐人", ((TextView) screen.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("一张夏夜主题的海报", ((TextView) screen.findViewById(R.id.work_content)).getText().toString());
    }

    /** Storage permission declined: the work's picture shows all the same. */
    @Test
    public void showsThePictureWithoutStoragePermission() throws Exception {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksSeeActivity.class).putExtra("id", "6001");
        WorksSeeActivity screen = Robolectric.buildActivity(WorksSeeActivity.class, intent).setup().get();
        // RxPermissions asks through a fragment tagged "RxPermissions"; Robolectric shows no
        // system prompt, so the test waits for that fragment and feeds it a denial itself.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("RxPermissions") != null, 10);
        screen.getSupportFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // A drawable on the image view shows the picture was set even though the request was
        // refused.
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.work_img)).getDrawable());
    }
}
