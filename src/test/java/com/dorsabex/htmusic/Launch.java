/*
 * Walks the app from its first screen as a launch would. A backend replacement starts and
 * permissions are granted. The welcome activity is built, and the test waits for its banner image.
 * It then follows each activity start by the intent the app fires, clicking the start button and
 * then the musician tab. After each step it draws the window into a PNG, so the run leaves a
 * visual record; its only checks are the waits, which fail on timeout.
 */
package com.dorsabex.htmusic;

import static com.dorsabex.htmusic.AppRunner.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.dorsabex.htmusic.musicianmodule.fragment.MusicansFragment;
import com.dorsabex.htmusic.toolmodule.StartActivity;
import com.dorsabex.htmusic.toolmodule.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The app's start: the backend replacement on this machine, the app from its launcher, the splash's countdown,
 * then each screen it reaches, a PNG of each written to target/screens/.
 * Run it with: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void start() throws Exception {
        BackendServer backend = backend();
        allowPermissions();
        Activity screen = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        ImageView banner = screen.findViewById(R.id.img_ad);
        // A drawable on the banner marks the welcome screen as loaded, so the capture shows the
        // image rather than an empty view.
        waitFor(() -> banner.getDrawable() != null, 10);
        capture(screen);
        // nextStarted takes the intent the current screen fired, and open builds that activity
        // through its full lifecycle, as the system would.
        screen = open(nextStarted(10));
        capture(screen);
        screen.findViewById(R.id.btn_start).performClick();
        screen = open(nextStarted(10));
        capture(screen);
        screen.findViewById(R.id.tab_musician).performClick();
        android.support.v4.app.FragmentManager fragments = ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager();
        // The musician fragment counts as ready only once its recycler has at least one row, so
        // the capture includes the list.
        waitFor(() -> fragments.getFragments().stream().anyMatch(f -> f instanceof MusicansFragment
                && ((android.support.v7.widget.RecyclerView) f.getView().findViewById(R.id.recycler)).getAdapter().getItemCount() > 0), 10);
        capture(screen, "HomeActivity-musicians");
        backend.stop();
    }

    static void capture(Activity activity) throws Exception {
        capture(activity, activity.getClass().getSimpleName());
    }

    static void capture(Activity activity, String name) throws Exception {
        // The condition is already true, so this idles the main looper once and returns, letting
        // posted layout and drawing work run before the snapshot.
        waitFor(() -> true, 1);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the class's qualifiers give a 360 by
        // 640 dp screen at xhdpi, 2 pixels per dp, so 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the activity's simple class name unless a name is passed, so two
        // captures with the same name keep only the last.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name);
    }
}
