package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** What the order screens' tests share: opening an order, reading its status, answering its dialogs. */
class OrderScreens {
    static <T extends Activity> T open(Class<T> cls, String contractId, String status) throws InterruptedException {
        T activity = Robolectric.buildActivity(cls, new Intent().putExtra("id", contractId)).setup().get();
        waitFor(() -> status(activity).equals(status), 10);
        return activity;
    }

    static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.registration_state)).getText().toString();
    }

    /** Types into the latest input dialog and confirms it. */
    static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    /** Picks the numbered row of the latest number list (3, 5, 7, 15, 30 days). */
    static void pickDays(int row) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        rv.getChildAt(row).performClick();
    }

    /** The text of the latest toast (ToastUtil shows its messages in a view of its own), or "". */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Musician 1001's sign-up (6001) for recruiter 1002's task 3002 of project 2002, at 200 in 30 days. */
    static JSONObject signUp(BackendServer server) {
        JSONObject enroll = new JSONObject();
        enroll.put("id", "6001");
        enroll.put("uid", "1001");
        enroll.put("require_id", "1002");
        enroll.put("project_id", "2002");
        enroll.put("project_task_id", "3002");
        enroll.put("work_type_id", "2");
        enroll.put("money", "200");
        enroll.put("creation_days", "30");
        enroll.put("status", 1);
        enroll.put("created_at", "2024-05-03 10:00:00");
        server.table("enrolls").add(enroll);
        return enroll;
    }

    /** Makes the work handed in on contract 4104 a song (its file, by md5, is audio). */
    static void handedInSong(BackendServer server) {
        JSONObject file = new JSONObject();
        file.put("md5", "9e107d9d372bb6826bd81d3542a419d6");
        file.put("ext", "mp3");
        file.put("file_type", "2");
        file.put("path", "/htmusic/9e107d9d372bb6826bd81d3542a419d6.mp3");
        server.table("files").add(file);
    }

    static JSONObject contract(BackendServer server, int id) {
        for (Object o : server.table("contracts")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        throw new AssertionError("no contract " + id);
    }
}
