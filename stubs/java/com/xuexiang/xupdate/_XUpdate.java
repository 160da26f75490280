/*
 * Stand-in for XUpdate's installer (com.xuexiang.xupdate._XUpdate), which is not served: hands the downloaded APK
 * to the system's package installer through the app's FileProvider.
 */
package com.xuexiang.xupdate;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

public class _XUpdate {
    public static void startInstallApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
