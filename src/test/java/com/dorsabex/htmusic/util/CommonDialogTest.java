/*
 * Tests CommonDialog's number and work-type bottom lists over a bare activity. Each dialog is
 * fetched as the latest one Robolectric showed, rows are read after idling the main looper, and
 * picks land in lists through Kotlin callbacks that return Unit. The custom-number path opens a
 * second dialog over the list. An empty entry shows a toast and keeps that dialog open. A typed
 * number goes to the callback of the list it was opened from and closes both dialogs.
 */
package com.dorsabex.htmusic.util;

import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsabex.htmusic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import kotlin.Unit;

/** CORE-NUM-PICK and CORE-WORKTYPE-PICK: CommonDialog's bottom lists, and its custom number. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    private Activity activity;
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idling the main looper lets posted layout run so the RecyclerView has child views; the index
     * is a visible child position, which holds here because every list is short.
     */
    private static TextView row(Dialog dialog, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = dialog.findViewById(R.id.rv);
        return (TextView) rv.getChildAt(index);
    }

    @Test
    public void numberPickShowsUnitMarksCurrentAndHandsOnTheTappedNumber() {
        // Each row is the number followed by the unit 天, and the row equal to 60 is coloured
        // colorPrimary while the others get color_1A1A1A.
        CommonDialog.Companion.showInputNumDialog(activity, "延长时间", null, Arrays.asList("30", "60", "90"), "60", "天", false,
                num -> { picked.add(num); return Unit.INSTANCE; });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("30天", row(dialog, 0).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), row(dialog, 1).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.color_1A1A1A), row(dialog, 2).getCurrentTextColor());
        // The tap hands on the bare number without its unit and dismisses the dialog.
        row(dialog, 2).performClick();
        assertEquals(Arrays.asList("90"), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyCustomNumberIsRefusedWithItsMessageThenTheTypedOneIsHandedOn() {
        CommonDialog.Companion.showInputNumDialog(activity, "延长时间", Arrays.asList("30"), null, "天",
                num -> { picked.add(num); return Unit.INSTANCE; });
        Dialog list = ShadowDialog.getLatestDialog();
        // tv_custom opens a separate input dialog, which becomes the latest dialog.
        list.findViewById(R.id.tv_custom).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        custom.findViewById(R.id.btn_ok).performClick();
        // The toast uses its own view, so its text is read from tv_message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message);
        assertEquals(activity.getString(R.string.content_cant_empty), toast.getText().toString());
        assertTrue(picked.isEmpty());
        // An empty entry calls nothing and leaves the input dialog open.
        assertTrue(custom.isShowing());

        ((EditText) custom.findViewById(R.id.et_content)).setText("45");
        custom.findViewById(R.id.btn_ok).performClick();
        assertEquals(Arrays.asList("45"), picked);
        assertFalse(custom.isShowing());
        // An accepted number dismisses the list dialog as well as the input.
        assertFalse(list.isShowing());
    }

    @Test
    public void eachCustomNumberGoesToTheListItWasOpenedFrom() {
        List<String> other = new ArrayList<>();
        // Two rounds with different target lists check that each input dialog keeps the callback
        // of the list it came from, not one shared across openings.
        for (List<String> to : Arrays.asList(picked, other)) {
            CommonDialog.Companion.showInputNumDialog(activity, "延长时间", Arrays.asList("30"), null, "天",
                    num -> { to.add(num); return Unit.INSTANCE; });
            Dialog list = ShadowDialog.getLatestDialog();
            list.findViewById(R.id.tv_custom).performClick();
            Dialog custom = ShadowDialog.getLatestDialog();
            ((EditText) custom.findViewById(R.id.et_content)).setText(to == picked ? "45" : "50");
            custom.findViewById(R.id.btn_ok).performClick();
            assertFalse(list.isShowing());
        }
        assertEquals(Arrays.asList("45"), picked);
        assertEquals(Arrays.asList("50"), other);
    }

    @Test
    public void workTypePickListsTheServersTypesMarksCurrentAndHandsOnTheTappedOne() throws Exception {
        // This list loads its types from the backend, so a backend is started just for this test
        // and stopped in finally.
        BackendServer server = backend();
        try {
            List<String> chosen = new ArrayList<>();
            // 3 is the current type id, whose row is the one coloured colorPrimary.
            CommonDialog.Companion.showWorkTypeDialog(activity, "3", (id, title) -> {
                chosen.add(id + " " + title);
                return Unit.INSTANCE;
            });
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView rv = dialog.findViewById(R.id.rv);
            // Waits until all four rows have arrived and been laid out.
            waitFor(() -> rv.getChildCount() == 4, 10);
            assertEquals("作词", row(dialog, 2).getText().toString());
            assertEquals(activity.getResources().getColor(R.color.colorPrimary), row(dialog, 2).getCurrentTextColor());
            assertEquals(activity.getResources().getColor(R.color.black), row(dialog, 1).getCurrentTextColor());
            row(dialog, 1).performClick();
            // The callback gets the type's id and title. In this data the row at index 1 has id 2,
            // and the current id 3 sits at index 2.
            assertEquals(Arrays.asList("2 编曲"), chosen);
            assertFalse(dialog.isShowing());
        } finally {
            server.stop();
        }
    }
}
