/*
 * Sends a stored crash report to the server and clears the stored reports once the send succeeds.
 * submitSavedCrash reads one CrashInfo row and adds the app's version name in front of its
 * message. It then hands the text to NetWork.submitBuginfo with the label "release". Only the
 * success callback deletes rows, so after an error the records stay for a later call.
 */
package com.dorsabex.htmusic.crash;

import android.content.Context;

import com.dorsabex.htmusic.toolmodule.net.NetWork;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import okhttp3.Headers;

public class QueryUtils {
    private Context context;

    public QueryUtils(Context context) {
        this.context = context;
    }

    public void submitSavedCrash() {
        // The query has no ordering, so which row comes back is not fixed when several are stored.
        CrashInfo crashInfo = SQLite.select()
                .from(CrashInfo.class)
                .querySingle();
        if (crashInfo != null && crashInfo.msg != null) {
            // Used when the package lookup throws, so a report can still be sent.
            String versionName = "1.0.0";
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
            // The label and version come directly before the message with no separator, for
            // example 版本号：2.1crash text.
            submitBugInfo("版本号：" + versionName + crashInfo.msg);
        }
    }

    private void submitBugInfo(String info) {
        NetWork.INSTANCE.submitBuginfo(context, info, "release", new NetWork.TokenCallBack() {
            @Override
            public void doNext(String body, Headers headers) {
                // Empties the whole CrashInfo table, not just the row that was sent.
                Delete.table(CrashInfo.class);
            }

            @Override
            public void doResult() {

            }

            @Override
            public void doError(String msg) {

            }
        });
    }
}
