/*
 * Opens the about screen against the backend server, waits for the version it reports, and then
 * follows the update offer through to an install intent. Before each test, setUp also calls
 * forgetFileProviderFolders, and tearDown stops the server.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AboutHaitangActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.forgetFileProviderFolders();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A newer version is offered; upgrading downloads it and hands the package to the installer. */
    @Test
    public void offersAndInstallsANewerVersion() throws Exception {
        AboutHaitangActivity screen = Robolectric.buildActivity(AboutHaitangActivity.class).setup().get();
        TextView version = screen.findViewById(R.id.version);
        // "1.1.0" only appears once the version check has answered, hence the wait.
        waitFor(() -> version.getText().toString().equals("1.1.0"), 10);
        screen.findViewById(R.id.update).performClick();
        // The latest alert dialog is the offer shown by the update click.
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The longer limit leaves room for the download, which happens before the install intent
        // is started.
        Intent install = AppRunner.nextStarted(20);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // This is the MIME type for Android package archives, which the package installer opens.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
