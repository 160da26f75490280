/*
 * Tests AppActivity and AppFragment under Robolectric through two small subclasses: Screen shows a
 * fixed text and records its FragCall loading and loaded calls, and Page shows its own index. The
 * tests cover the prompt dialog that Screen keeps in promptDialog and the fragment steps in the
 * content view. They also check that a Page passes loading, loaded and toast to a host that is
 * both an AppActivity and a FragCall, and that any other host drops them.
 */
package app.core.view;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core.interfac.FragCall;

/** CORE-APPCORE-LIB, screens: AppActivity's layout, prompts and fragment steps, AppFragment forwarding to its host. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    public static class Screen extends AppActivity implements FragCall {
        /**
         * The host calls in the order they happened, whether made by the screen or passed on from
         * fragments.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void layoutView() {
            TextView text = $(android.R.id.text1);
            text.setText("ready");
        }

        @Override
        protected int layoutId() {
            return android.R.layout.simple_list_item_1;
        }

        void step(Page page) {
            // Each step goes into the activity's content view; both arrays hold only fade
            // animations.
            stepFragment(android.R.id.content, page, new int[]{android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out}, new int[]{android.R.anim.fade_in, android.R.anim.fade_out});
        }

        @Override
        public void loading() {
            calls.add("loading");
        }

        @Override
        public void loaded() {
            calls.add("loaded");
        }

        @Override
        public void doError(JSONObject result, String url) {
        }
    }

    public static class Page extends AppFragment {
        @Override
        protected void layoutView() {
            TextView text = $(android.R.id.text1);
            text.setText("page " + index);
        }

        @Override
        protected int layoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void doError(JSONObject result, String url) {
        }
    }

    private static Page page(int index) {
        Page page = new Page();
        // Set before the page is added, because layoutView shows the index and the step tags the
        // page with it.
        page.setIndex(index);
        return page;
    }

    @Test
    public void layoutIsSetUpAndPromptsReuseOneDialogWhileActive() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("ready", ((TextView) screen.findViewById(android.R.id.text1)).getText().toString());
        screen.networkError("no network");
        AlertDialog dialog = screen.promptDialog;
        assertTrue(dialog.isShowing());
        // networkError shows the prompt and also reports loaded once.
        assertEquals("[loaded]", screen.calls.toString());
        dialog.dismiss();
        screen.prompt("again");
        // After a dismiss, prompt shows the same dialog instance again instead of a new one.
        assertSame(dialog, screen.promptDialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        screen.finish();
        assertFalse(screen.isActive());
        screen.prompt("gone");
        // After finish the screen is inactive and prompt shows nothing.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void stepsHidePreviousFragmentAndFragmentsForwardToHost() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Page first = page(0), second = page(1);
        screen.step(first);
        // Runs the posted fragment transaction and the page's view creation.
        ShadowLooper.idleMainLooper();
        assertEquals("page 0", ((TextView) first.getView().findViewById(android.R.id.text1)).getText().toString());
        assertSame(screen, first.fragCall);
        screen.step(second);
        ShadowLooper.idleMainLooper();
        assertTrue(first.isHidden());
        // Each step tags its fragment with the fragment's index and adds one back stack entry.
        assertSame(second, screen.getSupportFragmentManager().findFragmentByTag("1"));
        assertEquals(2, screen.getSupportFragmentManager().getBackStackEntryCount());
        second.loading();
        second.loaded();
        second.toast("saved");
        // The fragment's loading and loaded calls reached the host's FragCall, and its toast was
        // shown.
        assertEquals("[loading, loaded]", screen.calls.toString());
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fragmentOutsideAnAppActivityDropsItsCalls() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Page page = page(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // With a plain AppCompatActivity host the page is inactive, so its toast is dropped and no
        // toast exists.
        assertFalse(page.isActive());
        page.toast("lost");
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
