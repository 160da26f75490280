/*
 * Robolectric tests for project and musician search against a local BackendServer, with no
 * sign-in. The search helper builds SearchActivity and waits for the hot words. The enter helper
 * types the words, waits for suggestions, presses Enter, checks that the started intent carries
 * the words as "search_key_word", and opens the results. The results helper waits for an exact
 * item count and lays the list out so rows can be read. The project test also checks that the
 * history shows the word after pause and resume, and that clearing it hides the history area.
 */
package com.dorsabex.htmusic.projectmodule;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.projectmodule.activity.search.SearchActivity;
import com.dorsabex.htmusic.projectmodule.activity.search.SearchResultActivity;
import com.dorsabex.htmusic.toolmodule.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Searching projects and musicians: hot words, suggestions, Enter, the results and the kept history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ActivityController<SearchActivity> search(Intent intent) throws InterruptedException {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        ViewGroup hotWords = controller.get().findViewById(R.id.search_hotWorld);
        // Returns only once the hot words have been added, so later steps start from a loaded
        // screen.
        waitFor(() -> hotWords.getChildCount() > 0, 10);
        return controller;
    }

    /** Types the words, waits for a suggestion and presses Enter: the results screen that opens, opened. */
    private Activity enter(SearchActivity screen, String words) throws Exception {
        EditText field = screen.findViewById(R.id.et_search_info);
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field); // Robolectric answers getCurrentFocus() from its shadow
        field.setText(words);
        ListView suggestions = screen.findViewById(R.id.lv_keyword);
        // Enter is sent only after the suggestion list has rows.
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0, 10);
        // A single ACTION_DOWN of Enter on the field is what starts the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent next = nextStarted(5);
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The results intent must carry exactly the typed words.
        assertEquals(words, next.getStringExtra("search_key_word"));
        return AppRunner.open(next);
    }

    private static RecyclerView results(Activity screen, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count, 10);
        // An unspecified measure followed by a fixed 1080 by 4000 layout creates the rows that are
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void searchesProjectsKeepingAndClearingHistory() throws Exception {
        // The search starts from the home screen's search button, so the test also checks that
        // this button opens SearchActivity.
        Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.home_search).performClick();
        Intent opened = nextStarted(5);
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<SearchActivity> controller = search(opened);
        SearchActivity screen = controller.get();
        RecyclerView list = results(enter(screen, "流行"), 1);
        assertEquals("流行单曲作曲招募", ((TextView) list.getChildAt(0).findViewById(R.id.project_name)).getText().toString());

        // Pause and resume refresh the screen, which now shows the history area holding the one
        // searched word.
        controller.pause().resume();
        ListView history = screen.findViewById(R.id.lv_sousuojilu);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_rl).getVisibility());
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("流行", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.tv)).getText().toString());

        screen.findViewById(R.id.clear_history).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history.getAdapter().getCount());
        // After another resume with an empty history, the history area is gone.
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.search_rl).getVisibility());
    }

    @Test
    public void searchesMusicians() throws Exception {
        // With the extra "biaoshi" set to "2", the results are musician rows.
        SearchActivity screen = search(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("biaoshi", "2")).get();
        RecyclerView list = results(enter(screen, "林"), 1);
        assertEquals("林音乐人", ((TextView) list.getChildAt(0).findViewById(R.id.musicans_name)).getText().toString());
        // The matched musician's grid holds two entries.
        assertEquals(2, ((GridView) list.getChildAt(0).findViewById(R.id.musicans_lv)).getAdapter().getCount());
    }
}
