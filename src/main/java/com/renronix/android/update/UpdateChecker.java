/*
 * Checks a server for a newer build. A background thread fetches JSON from the given URL and
 * parses it into an AppUpdateMessage. showResult, on the UI thread, compares its version code with
 * the installed one. Depending on two flags, it shows an update dialog that opens the download
 * link, or toasts the outcome.
 */
package com.renronix.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.lordelia.zhzzclient.android.zhzzclient.message.AppUpdateMessage;

import java.net.HttpURLConnection;

public class UpdateChecker {

    /**
     * Both flags on: failures and the up-to-date case are toasted, and a newer version is
     * prompted.
     */
    public static void checkVersion(Activity activity, String url) {
        checkUpdate(activity, url, true, true);
    }

    public static void checkUpdate(final Activity activity, final String url, final boolean notifyNoUpdate,
                                   final boolean promptUpdate) {
        new Thread() {
            @Override
            public void run() {
                AppUpdateMessage message = null;
                try {
                    HttpRequest request = HttpRequest.get(url);
                    // Only a 200 reply is parsed. Any other code, or an exception from the request
                    // or Gson, leaves message null, which showResult treats as no connection.
                    if (request.code() == HttpURLConnection.HTTP_OK) {
                        message = new Gson().fromJson(request.body(), AppUpdateMessage.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final AppUpdateMessage result = message;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(activity, result, notifyNoUpdate, promptUpdate);
                    }
                });
            }
        }.start();
    }

    private static void showResult(final Activity activity, final AppUpdateMessage message, boolean notifyNoUpdate,
                                   boolean promptUpdate) {
        // The Activity may have finished while the request ran; in that case no dialog or toast is
        // shown on it.
        if (activity.isFinishing()) {
            return;
        }
        if (message == null) {
            if (notifyNoUpdate) {
                Toast.makeText(activity, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        int installedVersion;
        try {
            installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // If the package info can't be read, nothing is shown.
            return;
        }
        if (message.getVersionCode() > installedVersion) {
            // With promptUpdate off, a newer version produces no UI at all.
            if (promptUpdate) {
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本")
                        .setMessage("检测到新版本，是否更新？")
                        .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String downloadUrl = message.getDownloadUrl();
                                // An empty or missing link closes the dialog without opening
                                // anything.
                                if (downloadUrl != null && downloadUrl.length() > 0) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        } else if (notifyNoUpdate) {
            Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
