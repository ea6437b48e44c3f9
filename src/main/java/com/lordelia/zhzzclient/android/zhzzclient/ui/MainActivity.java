/*
 * Hosts the main screen, where a bottom RadioGroup swaps one fragment into the frame layout and
 * retitles the toolbar for each tab, and startup also starts an update check and a location
 * service. It also runs a phone-binding dialog. The code button validates the number, starts the
 * countdown and runs GetCodeTask, which stores the server's code and code time in fields. The bind
 * button checks the typed code and its age, then runs BindPhoneTask, which sends the phone, user
 * id and code time back. Both tasks encrypt a JSON parameter map with DesEncryptor and decrypt the
 * reply before Gson parses it.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.update.UpdateChecker;
import com.renronix.android.util.Logger;
import com.renronix.android.util.StringUtils;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.BaseFragment;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.CityFindFragment;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.HeadlinesFragment;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.HomeFragment;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.PersonalFragment;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.ServiceHallFragment;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.PhoneValidator;
import com.lordelia.zhzzclient.android.zhzzclient.message.AuthCodeMessage;
import com.lordelia.zhzzclient.android.zhzzclient.service.LocationService;
import com.lordelia.zhzzclient.android.zhzzclient.message.BaseMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.SettingActivity;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Set at the moment the bind button accepts a matching code, and compared with lastSendTime to
     * decide whether the code has expired.
     */
    private long verifyTime;

    /**
     * Epoch millis taken when the code button passes validation, so the expiry window is measured
     * from the click, not from the server's reply.
     */
    private long lastSendTime;
    private EditText phoneInput;
    private EditText msgCodeInput;
    private TextView codeButton;
    private CodeCountDownTimer countDownTimer;
    private AlertDialog bindDialog;
    /**
     * Empty until GetCodeTask succeeds, and emptied again when an expired code is rejected, so a
     * new code must then be fetched before binding can proceed.
     */
    private String expectedCode = "";
    /**
     * Server-supplied string from the code response, sent back unchanged as the codeTime parameter
     * of the bind request.
     */
    private String codeTime = "";

    public static Intent pendingIntent;

    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabs();
        // Both the version check and the location service start are issued from onCreate, after
        // the tabs are set up, against the same host and port.
        UpdateChecker.checkUpdate(this,
                "http://203.0.113.10:1226/user/aAppVersionApi/getVersion",
                false,
                true);
        AppUtils.startLocationService(this, new Intent(this, LocationService.class), "203.0.113.10:1226");
    }

    /**
     * 初始化底部Tab按钮
     */
    private void initTabs() {
        tabGroup = (RadioGroup) findViewById(R.id.tab_menu);
        // Each check builds a fresh fragment instance and replaces the current one, so switching
        // tabs discards the previous fragment's state, and the toolbar title is set in the same
        // branch.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                BaseFragment fragment = null;
                switch (checkedId) {
                    case R.id.rb_home:
                        fragment = new HomeFragment();
                        initToolbarData(R.id.toolbar, "i郑州", false);
                        break;
                    case R.id.rb_two:
                        fragment = new ServiceHallFragment();
                        initToolbarData(R.id.toolbar,"服务大厅",false);
                        break;
                    case R.id.rb_three:
                        fragment = new HeadlinesFragment();
                        initToolbarData(R.id.toolbar,"郑州头条",false);
                        break;
                    case R.id.rb_four:
                        fragment = new CityFindFragment();
                        initToolbarData(R.id.toolbar,"城市发现",false);
                        break;
                    case R.id.rb_five:
                        fragment = new PersonalFragment();
                        // Only the personal tab gets a settings action on the toolbar, and tapping
                        // it opens SettingActivity.
                        initToolbarDataWithSetting(R.id.toolbar, "我的", false,true,new SettingClickListener() {
                            @Override
                            public void onSettingClick() {
                                IntentActivity( MainActivity.this ,SettingActivity.class);
                            }
                        });
                        break;
                }
                // Runs after the switch for every checked id, and commit() schedules the
                // transaction rather than running it at once.
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fragment).commit();
            }
        });
        //默认选中第一项
        tabGroup.check(R.id.rb_home);
    }

    /**
     * 判断用户是否绑定了手机号，如果没有绑定则弹出绑定框
     */
    private void checkBindPhone() {
        // TextUtils.isEmpty treats both null and "" as unbound. The timer must exist before the
        // dialog, because the dialog's code button starts it.
        if (TextUtils.isEmpty(username)) {
            // 60,000 ms with a 1,000 ms interval gives about one tick per second for a minute.
            countDownTimer = new CodeCountDownTimer(60000, 1000);
            showBindDialog();
        }
    }


    /**
     * 检查app更新
     */
    private void checkAppUpdate() {
        // The listener's result string is turned into an AppBean, and the positive button passes
        // that bean's download URL to startDownloadTask.
        PgyUpdateManager.register(this, new UpdateManagerListener() {

            @Override
            public void onUpdateAvailable(final String result) {
                final AppBean appBean = getAppBeanFromString(result);
                new android.support.v7.app.AlertDialog.Builder(MainActivity.this).setTitle("温馨提示")
                        .setMessage("检测到新版本，是否进行更新？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        startDownloadTask(
                                                MainActivity.this,
                                                appBean.getDownloadURL());
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }

            @Override
            public void onNoUpdateAvailable() {
            }
        });
    }

    /**
     * 显示绑定手机号的Dialog
     */
    private void showBindDialog() {
        // A new dialog and view are built on each call, and the input and button fields are
        // reassigned to them, so the timer and tasks always work on the latest dialog's widgets.
        bindDialog = new AlertDialog.Builder(this).create();
        View dialogView = View.inflate(this, R.layout.dialog_bind_phone, null);
        phoneInput = (EditText) dialogView.findViewById(R.id.et_phone);
        msgCodeInput = (EditText) dialogView.findViewById(R.id.et_msgCode);
        codeButton = (TextView) dialogView.findViewById(R.id.tv_code);
        TextView bindButton = (TextView) dialogView.findViewById(R.id.tv_select_bind);
        TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_select_cancel);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed first. An empty number or an invalid one only sets an
                // error, and neither case starts the timer or the request.
                String phone = phoneInput.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)){
                    if (!PhoneValidator.isValid(phone)){
                        phoneInput.setError("不合法");
                        return;
                    }
                    //记录发送验证码的时间
                    lastSendTime = System.currentTimeMillis();
                    // The countdown starts before the request returns, so the button stays
                    // disabled for the whole period whatever the request's outcome.
                    countDownTimer.start();
                    // The empty array is ignored; the task reads the phone number straight from
                    // phoneInput.
                    new GetCodeTask().execute(new String[0]);
                } else {
                    phoneInput.setError("不能为空");
                }
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This branch tests expectedCode, the code sent by the server, not the typed code,
                // and expectedCode stays empty until GetCodeTask succeeds.
                if (!TextUtils.isEmpty(expectedCode)) {
                    if (expectedCode.equals(msgCodeInput.getText().toString().trim())) {
                        verifyTime = System.currentTimeMillis();
                        // Elapsed time is the click-to-click difference; for example, sent at t
                        // and verified at t plus 90,000 ms gives 90,000, which is compared against
                        // MSGCODE_VALID_TIME.
                        if (verifyTime-lastSendTime>MSGCODE_VALID_TIME){
                            Toast.makeText(MainActivity.this,"验证码失效，请重新获取",Toast.LENGTH_SHORT).show();
                            // Clearing both the stored and the typed code makes the user fetch a
                            // fresh code.
                            expectedCode="";
                            msgCodeInput.setText("");
                        }else {
                            new BindPhoneTask().execute(new String[0]);
                        }

                    } else {
                        Toast.makeText(MainActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
            }
        });
        // The inflated view becomes the dialog's whole content.
        bindDialog.setView(dialogView);
        Window window = bindDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Centered on screen, with the window animation taken from the myDialogStyle style.
        window.setWindowAnimations(R.style.myDialogStyle);
        bindDialog.show();
        // The width is applied after show(), since the dialog's window layout is set up while it
        // is shown and would override an earlier size. It is 300 dp in pixels, and the height
        // wraps the content.
        bindDialog.getWindow().setLayout(AppUtils.dpToPx(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Drives the code button's label and clickability through the outer codeButton field, which is
     * replaced each time the dialog is built.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds to whole seconds and subtracts one; for example, 59,990 ms gives
            // round(59.99)=60 and shows 59, and 1,000 ms gives 0.
            int resend = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append("正在发送(");
            stringBuilder.append(String.valueOf(resend));
            stringBuilder.append("s)");
            codeButton.setText(stringBuilder);
            // Clickability is turned off on every tick, so the button stays disabled while the
            // countdown runs.
            codeButton.setClickable(false);
            codeButton.setTextSize(16);
            codeButton.setTextColor(Color.parseColor("#aeaeae"));

        }

        @Override
        public void onFinish() {
            // Restores the pressed-state color and makes the button clickable again, relabelled
            // for a resend.
            codeButton.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.item_background_pressed));
            codeButton.setTextSize(16);
            codeButton.setText("重新发送");
            codeButton.setClickable(true);
        }
    }

    /**
     * A raw AsyncTask, so its params and results are plain Objects that the callbacks cast.
     */
    private class GetCodeTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // A fresh progress dialog is created on each run and dismissed in onPostExecute.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String result = null;
            try {
                // The phone number is sent under the username key, together with a fixed type
                // value.
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("username", phoneInput.getText().toString().trim());
                paramsMap.put("type", "3");
                // The whole encrypted JSON string is appended directly after '?' as the query
                // string, with no parameter name.
                String data = DesEncryptor.encrypt(new JSONObject(paramsMap).toString());
                HttpRequest request = HttpRequest.get("http://203.0.113.10:1226/user/userApi/getCode?" + data)
                        .headers(headerData);
                // Only a 200 response body is kept. Any other status, or an exception, leaves
                // null, which onPostExecute reports as a connection failure.
                if (request.code() == 200) {
                    result = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("采集异常", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object s) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The value is the String from doInBackground, or null.
            String result = (String) s;
            if (!StringUtils.isEmpty(result)) {
                try {
                    result = DesEncryptor.decrypt(result);
                    AuthCodeMessage authCodeMessage = new Gson().fromJson(result, AuthCodeMessage.class);
                    // The code is compared as the string "200". A null code throws, and the catch
                    // below swallows it without a message.
                    if (authCodeMessage.getCode().equals("200")) {
                        Toast.makeText(MainActivity.this, authCodeMessage.getMsg(), Toast.LENGTH_SHORT).show();
                        expectedCode = authCodeMessage.getData().getCodeNum();
                        codeTime = authCodeMessage.getData().getCodeTime();
                        // Locks the phone field after a code is issued, so the number cannot
                        // change before BindPhoneTask reads it from the same field.
                        phoneInput.setInputType(InputType.TYPE_NULL);
                        phoneInput.setFocusable(false);
                    } else {
                        Toast.makeText(MainActivity.this, authCodeMessage.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Decrypt or parse failures are only printed, and the user sees no toast.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Submits the binding. On success it closes the dialog and stores the bound number in
     * preferences.
     */
    private class BindPhoneTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("正在提交，请稍候……");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute() was given a String[], which AsyncTask passes
            // through as this params array.
            return bindPhoneInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object s) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String result = (String) s;
            if (!StringUtils.isEmpty(result)) {
                try {
                    BaseMessage baseMessage;
                    result = DesEncryptor.decrypt(result);
                    // Guards against decrypt returning null, which shows a failure alert instead
                    // of parsing.
                    if (result != null) {
                        baseMessage = new Gson().fromJson(result, BaseMessage.class);
                        // On success, the number is saved under "userName" only while bindDialog
                        // is non-null, and apply() writes it asynchronously.
                        if (baseMessage.code.equals("200")) {
                            de.keyboardsurfer.android.widget.crouton.Crouton.showText(MainActivity.this, "提交成功！", de.keyboardsurfer.android.widget.crouton.Style.INFO);
                            if (bindDialog != null) {
                                bindDialog.dismiss();
                                sharedPreferences.edit().putString("userName", phoneInput.getText().toString().trim()).apply();
                            }
                        } else {
                            // Non-200 server codes show the server's own message as an alert.
                            de.keyboardsurfer.android.widget.crouton.Crouton.showText(MainActivity.this, baseMessage.msg, de.keyboardsurfer.android.widget.crouton.Style.ALERT);
                        }
                    } else {
                        de.keyboardsurfer.android.widget.crouton.Crouton.showText(MainActivity.this, "提交失败", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Ignores its params and reads the phone field, userId and the stored codeTime. A non-200
         * status returns null, and onPostExecute then shows nothing.
         */
        protected String bindPhoneInBackground(String... params) {
            String result = null;
            try {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("username", phoneInput.getText().toString().trim());
                paramsMap.put("id", userId);
                paramsMap.put("codeTime", codeTime);
                String data = DesEncryptor.encrypt(new JSONObject(paramsMap).toString());
                HttpRequest request = HttpRequest.get("http://203.0.113.10:1226/user/userApi/telBinding?" + data)
                        .headers(headerData);
                if (request.code() == 200) {
                    result = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks from touching codeButton after destruction. The timer is null when
        // the bind dialog was never set up.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
