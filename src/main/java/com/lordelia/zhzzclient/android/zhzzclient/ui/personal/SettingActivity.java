/*
 * Settings screen that shows the app version, the cache size and an update badge. It lets the user
 * open account settings, clear the cache, check for updates or log out. onCreate looks up the
 * views in initViews before initData fills them, and initData starts a VersionCheckTask whose
 * result shows or hides the badge on the update row. Clearing the cache deletes files on the UI
 * thread and reports back through a Handler, which closes the progress dialog and updates the size
 * label. The logout dialog clears the stored login flag and the session locally and opens
 * LoginActivity; LogoutTask takes the same steps only after the server answers with code 200.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.update.UpdateChecker;
import com.renronix.android.util.FileUtil;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.SystemInfo;
import com.lordelia.zhzzclient.android.zhzzclient.util.SessionManager;
import com.lordelia.zhzzclient.android.zhzzclient.message.AppUpdateMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.BaseMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.widget.BadgeView;
import com.lordelia.zhzzclient.android.zhzzclient.widget.SwitchButton;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * [系统设置]
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout accountLayout;
    private LinearLayout cacheClearLayout;
    private LinearLayout updateLayout;
    private TextView versionView;
    private LinearLayout fingerprintLayout;
    private SwitchButton fingerprintSwitch;
    private Button exitButton;

    private TextView versionText;
    private TextView cacheSizeText;

    /**
     * Cache folder from FileUtil.getCacheDirectory. initData measures it and deleteRecursive
     * removes it.
     */
    private File cacheDir;

    /**
     * Badge drawn over the update row. It is shown or hidden only when the VersionCheckTask result
     * arrives.
     */
    private BadgeView updateBadge;
    protected Resources resources;

    /**
     * A new dialog is created on each confirmed cache clear and dismissed by handler. It must
     * exist before handler gets a message, because handleMessage dismisses it without a check.
     */
    private ProgressDialog progressDialog;
    private String versionName = "";

    /**
     * Value returned by FileUtil.getFolderSize and displayed through FileUtil.getFormatSize. It
     * stays 0 if measuring fails, and clearing the cache does not update it.
     */
    protected double cacheSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbarData(R.id.toolbar, "系统设置", true);

        // initViews must run first, because initData changes the visibility of the account row and
        // the exit button that initViews looks up.
        initViews();

        initData();
    }

    private void initViews() {
        accountLayout = (LinearLayout) findViewById(R.id.liner_account);
        cacheClearLayout = (LinearLayout) findViewById(R.id.liner_cacheclear);
        updateLayout = (LinearLayout) findViewById(R.id.liner_update);
        versionView = (TextView) findViewById(R.id.set_version);
        fingerprintLayout = (LinearLayout) findViewById(R.id.liner_fingerprint);
        exitButton = (Button) findViewById(R.id.btn_exit);

        // Only these four views get this activity as their click listener; onClick tells them
        // apart by view id.
        accountLayout.setOnClickListener(this);
        cacheClearLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    private void initData() {
        // isLogin comes from BaseActivity. When it is false, the account row and exit button are
        // hidden, so their onClick cases cannot be reached.
        if (isLogin) {
            accountLayout.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
        } else {
            accountLayout.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
        }
        versionName = AppUtils.getVersionName(this);
        versionText = (TextView) findViewById(R.id.set_version);
        // The label is the version prefix from the string resources followed by the installed
        // version name.
        versionText.setText(getResources().getString(R.string.setting_version)
                + AppUtils.getVersionName(this));

        LinearLayout versionLayout = (LinearLayout) findViewById(R.id.liner_update);
        // 更新角标
        updateBadge = new BadgeView(this, versionLayout);
        updateBadge.setText("New!");
        updateBadge.setTextColor(Color.WHITE);
        updateBadge.setBadgeBackgroundColor(Color.RED);
        updateBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        updateBadge.setTextSize(12);

        // Fetches the server version in the background. The badge is not shown unless
        // handleVersion finds a higher version code.
        new VersionCheckTask().execute(new String[0]);

        cacheSizeText = (TextView) findViewById(R.id.set_tv_cache);
        cacheSizeText.setText("");
        cacheDir = FileUtil.getCacheDirectory(this);

        // resources is assigned before the try because the catch block uses it for the failure
        // message.
        resources = getApplicationContext().getResources();
        try {
            cacheSize = FileUtil.getFolderSize(cacheDir);
        } catch (Exception e1) {
            Crouton.showText(this, resources.getString(R.string.more_cache_fail),
                    Style.ALERT);
        }
        // If measuring threw, this shows cacheSize formatted from its initial 0.
        cacheSizeText.setText(FileUtil.getFormatSize(cacheSize));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liner_account:
                // Opens the account security screen through the IntentActivity helper inherited
                // from BaseActivity.
                IntentActivity(this, AccountSaftyActivity.class);
                break;
            case R.id.liner_cacheclear:
                showClearCacheDialog();
                break;
            case R.id.liner_update:
                checkAppUpdate();
                break;
            case R.id.btn_exit:
                showLogoutDialog();
                break;
        }
    }

    private void showLogoutDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出当前帐号吗?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // commit writes the flag synchronously before the session is cleared and
                // LoginActivity starts. This path makes no server request.
                sharedPreferences.edit().putBoolean("islogin", false)
                        .commit();
                SessionManager.getInstance().clearSession(SettingActivity.this);
                Intent intent = new Intent(SettingActivity.this,
                        LoginActivity.class);
                intent.putExtra("isFromExit", true);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final Dialog dialog = builder.create();
        final Window window = dialog.getWindow();
        // The dialog window is centred and given the myDialogStyle animations before it is shown;
        // the cache dialog below does the same.
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.myDialogStyle);
        dialog.show();
    }

    // 显示清除缓存对话框
    private void showClearCacheDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否清除缓存？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The progress dialog is created before deleteRecursive runs, because the handler
                // dismisses it when a message arrives.
                progressDialog = new ProgressDialog(SettingActivity.this);
                progressDialog.setMessage("正在清除缓存，请稍候……");
                progressDialog.show();
                // Deletion runs synchronously inside this click. The messages it sends to handler
                // are queued and handled only after the click returns.
                deleteRecursive(cacheDir);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final Dialog dialog = builder.create();
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.myDialogStyle);
        dialog.show();
    }

    /**
     * Deletes depth-first: files first, then each directory once it has been emptied. A missing
     * path sends message 0. Every directory sends message 1 after its own delete, so a cacheDir
     * holding one subfolder sends 1 twice and the handler runs twice. A plain file sends nothing
     * by itself.
     */
    protected void deleteRecursive(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            handler.sendEmptyMessage(0);
        } else if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            final File[] files = fileOrDirectory.listFiles();
            // File.listFiles returns null when a directory cannot be listed; that case is handled
            // like an empty directory.
            if (files == null || files.length == 0) {
                fileOrDirectory.delete();
                handler.sendEmptyMessage(1);
            } else {
                for (final File child : files) {
                    deleteRecursive(child);
                }
                fileOrDirectory.delete();
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Created on the UI thread, so handleMessage runs there and may touch views. Message 0 means
     * the cache folder did not exist; 1 means a directory was deleted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            switch (msg.what) {
                case 0:
                    Crouton.showText(SettingActivity.this, "当前无缓存文件",
                            Style.INFO);
                    break;
                case 1:
                    // Sets the label directly instead of measuring the folder again; cacheSize
                    // keeps its old value.
                    cacheSizeText.setText("0 Byte");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 检查应用更新
     */
    private void checkUpdate() {
        // Registers with the Pgyer update SDK. The SDK calls back with onUpdateAvailable and a
        // result string, or with onNoUpdateAvailable.
        PgyUpdateManager.register(this, new UpdateManagerListener() {

            @Override
            public void onUpdateAvailable(final String result) {
                // The result string becomes an AppBean. If the user confirms, its download URL is
                // passed to startDownloadTask.
                final AppBean appBean = getAppBeanFromString(result);
                new android.support.v7.app.AlertDialog.Builder(SettingActivity.this)
                        .setTitle("温馨提示").setMessage("检测到新版本，是否进行更新？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownloadTask(SettingActivity.this,
                                        appBean.getDownloadURL());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }

            @Override
            public void onNoUpdateAvailable() {
                Toast.makeText(SettingActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 检查更新
     */
    protected void checkAppUpdate() {
        // Uses the same version endpoint as VersionCheckTask, but leaves the check and any prompt
        // to UpdateChecker.
        String versionurl = "http://203.0.113.10:1226/user/aAppVersionApi/getVersion";
        UpdateChecker.checkVersion(this, versionurl);
    }

    /**
     * Fetches the raw version JSON off the UI thread. Then, on the UI thread, it compares the
     * server version code with the installed versionCode to show or hide updateBadge.
     */
    private class VersionCheckTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return requestVersion(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleVersion(result);
        }

        protected String requestVersion(String... params) {
            String json = null;
            HttpRequest request;
            try {
                String url = "http://203.0.113.10:1226/user/aAppVersionApi/getVersion";
                request = HttpRequest.get(url);
                int res = request.code();
                // Only a 200 response keeps the body; any other status or an exception gives null.
                if (res == HttpURLConnection.HTTP_OK) {
                    json = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        protected void handleVersion(String json) {
            int versionCode;
            AppUpdateMessage versionBean = null;
            try {
                // Gson returns null for a null string, so a failed request also reaches the early
                // return below. Malformed JSON is caught and logged.
                versionBean = new Gson().fromJson(json, AppUpdateMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (versionBean == null) {
                return;
            }
            versionCode = versionBean.getVersionCode();
            try {
                // For example, server code 12 against installed 11 shows the badge; an equal or
                // lower code hides it.
                if (versionCode > getApplicationContext().getPackageManager().getPackageInfo(
                        getApplicationContext().getPackageName(), 0).versionCode) {
                    updateBadge.show();
                } else {
                    updateBadge.hide();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 登出任务
     */
    private class LogoutTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return requestLogout(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleLogoutResponse(result);
        }

        /**
         * Posts the inherited username and the device id as form fields with
         * BaseActivity.headerData. The body is read whatever the status code, and an exception
         * gives null.
         */
        protected String requestLogout(String... params) {
            String json = null;
            try {
                String url = "http://203.0.113.10:1226";
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("username", username);
                map.put("imei", SystemInfo.getDeviceId(SettingActivity.this));
                HttpRequest request = HttpRequest.post(url).headers(
                        BaseActivity.headerData).form(map);
                json = request.body();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        protected void handleLogoutResponse(String json) {
            if (json != null) {
                BaseMessage message = new Gson().fromJson(json, BaseMessage.class);

                // Only a parsed message with code "200" logs out locally. It follows the same
                // steps as the logout dialog but passes the extra islogin as false instead of
                // isFromExit.
                if (message != null && message.code.equals("200")) {
                    sharedPreferences.edit()
                            .putBoolean("islogin", false).commit();
                    SessionManager.getInstance().clearSession(SettingActivity.this);
                    Intent intent = new Intent(SettingActivity.this,
                            LoginActivity.class);
                    intent.putExtra("islogin", false);
                    startActivity(intent);
                }
            }
        }

    }

}
