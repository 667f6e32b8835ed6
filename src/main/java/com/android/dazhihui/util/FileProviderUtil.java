/*
 * Builds the app's FileProvider authority from its package name and starts the system installer on
 * an apk file. From Android 7.0 the file goes as a content Uri with read permission, and before
 * that as a file Uri.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.android.dazhihui.DzhApplication;

import java.io.File;

/** The app's FileProvider authority, and installing a downloaded apk through it. */
public final class FileProviderUtil {

    private FileProviderUtil() {
    }

    public static String getAuthority() {
        return DzhApplication.getInstance().getPackageName() + ".fileprovider";
    }

    public static void installApk(File apk, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From API 24 a file Uri passed to another app throws, so the FileProvider's content Uri
        // is used. The authority must match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, getAuthority(), apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
