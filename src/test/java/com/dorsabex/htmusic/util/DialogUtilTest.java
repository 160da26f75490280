/*
 * Tests DialogUtil's confirm, text-input and bottom-list dialogs and BottomSelectionDialog over a
 * bare activity. Each dialog is taken as the latest one shown, callback answers collect as strings
 * in order, and each checked tap dismisses its dialog. BottomSelectionDialog is built from label
 * and colour entries or from plain strings, and its cancel row closes it with no callback.
 */
package com.dorsabex.htmusic.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsabex.htmusic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/** DialogUtil's confirm, input and bottom-list dialogs, and CORE-BOTTOM-SELECT under the last. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    private Activity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmHandsOnWhichButtonWasTapped() {
        // Opens the same dialog twice, tapping ok and then cancel, so the callback must pass true
        // and then false.
        for (int button : new int[]{R.id.btn_ok, R.id.btn_cancel}) {
            DialogUtil.INSTANCE.showDoubleBtnDialog(activity, "确定删除", "确定要将此项目从列表中删除吗", "取消", "确定",
                    R.color.color_1A1A1A, R.color.colorPrimary, ok -> { answers.add("" + ok); return Unit.INSTANCE; });
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("确定要将此项目从列表中删除吗", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            assertEquals(activity.getResources().getColor(R.color.colorPrimary), ((Button) dialog.findViewById(R.id.btn_ok)).getCurrentTextColor());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList("true", "false"), answers);
    }

    @Test
    public void inputHandsOnTheChoiceWithTheTypedText() {
        // The last string becomes the input's hint, and ok passes true together with the typed
        // text.
        DialogUtil.INSTANCE.showTitleInputDoubleBtnDialog(activity, "拒绝原因", "取消", "确定", "原因",
                (ok, text) -> { answers.add(ok + " " + text); return Unit.INSTANCE; });
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_content);
        assertEquals("原因", input.getHint().toString());
        input.setText("档期冲突");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(Arrays.asList("true 档期冲突"), answers);
        assertFalse(dialog.isShowing());
    }

    /**
     * Idles the main looper first so that rows added in a post are already in content_layout.
     */
    private static LinearLayout rows(Dialog dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.findViewById(R.id.content_layout);
    }

    @Test
    public void bottomListHandsOnTheTappedRowAndCancelHandsOnNothing() {
        // The callback gets the tapped row's index, not its text.
        DialogUtil.INSTANCE.showBottomItemDialog(activity, Arrays.asList("最新", "最早"), i -> { answers.add("row " + i); return Unit.INSTANCE; });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("最早", ((TextView) rows(dialog).getChildAt(1)).getText().toString());
        rows(dialog).getChildAt(1).performClick();
        assertFalse(dialog.isShowing());

        @SuppressWarnings("unchecked")
        Map.Entry<String, Integer>[] entries = new Map.Entry[]{new AbstractMap.SimpleEntry<>("解绑", Color.RED), new AbstractMap.SimpleEntry<>("更换", Color.BLUE)};
        new BottomSelectionDialog(activity, entries, index -> answers.add("colored " + index)).show();
        dialog = ShadowDialog.getLatestDialog();
        TextView second = (TextView) rows(dialog).getChildAt(1);
        assertEquals(Color.BLUE, second.getCurrentTextColor());
        // Records colored 1, showing that the coloured form also passes the row index.
        second.performClick();

        new BottomSelectionDialog(activity, new String[]{"拍照"}, index -> answers.add("cancelled " + index)).show();
        dialog = ShadowDialog.getLatestDialog();
        // Called only to idle the looper so that the dialog is laid out before cancel is tapped.
        rows(dialog);
        dialog.findViewById(R.id.cancel_rl).performClick();
        assertFalse(dialog.isShowing());
        // Cancel added nothing, so only the two row taps are recorded.
        assertEquals(Arrays.asList("row 1", "colored 1"), answers);
    }
}
