// Stand-in for the pgyer SDK (a remote app-update service, not served by any registry): the answer
// of an update check, with the SDK's helpers to read pgyer's reply ({"data":{"downloadURL":...}})
// and to open the download.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        try {
            AppBean bean = new AppBean();
            bean.setDownloadURL(new JSONObject(result).getJSONObject("data").getString("downloadURL"));
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void startDownloadTask(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
