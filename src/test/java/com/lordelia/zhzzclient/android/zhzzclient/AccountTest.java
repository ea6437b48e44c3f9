/*
 * Robolectric tests that drive the account screens end to end against the server named by the
 * backend.url property: logging in, registering, resetting a password, real-name authentication,
 * binding a phone and changing it. Each test builds screens with Robolectric and forwards a
 * finished screen's result code to the screen that started it with receiveResult. It idles the
 * main looper before reading the 我的 tab header. SMS codes are read by reflection from the field
 * where each screen keeps the code the server returned. newUser and call talk to the server
 * directly to create accounts that the screens then use.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.lordelia.zhzzclient.android.zhzzclient.ui.ForgetPwdActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.RegisterActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.AccountSaftyActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.ModifyOptionCodeActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.ModifyPhoneActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MyEventActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.RealnameAuthListActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.SettingActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.AgreementDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the 我的 tab against the backend stand-in: log in, register, reset the password,
 * real-name authentication, bind a phone and change it, with the error paths their screens check.
 */
@RunWith(AppTestRunner.class)
public class AccountTest {

    // The screens that check an SMS code's age read System.currentTimeMillis(); in the packages Robolectric
    // instruments that is its clock, which idleFor advances.
    private static final String FRAGMENTS = "com.lordelia.zhzzclient.android.zhzzclient.fragment";
    private static final String PERSONAL_SCREENS = "com.lordelia.zhzzclient.android.zhzzclient.ui.personal";
    /**
     * An HTML error page used as the whole reply body in
     * resetAndRegisterStayOpenWhenTheReplyIsAnErrorPage.
     */
    private static final String GATEWAY_ERROR = "<html><body><h1>502 Bad Gateway</h1></body></html>";

    /**
     * The 13837112345 account is already authenticated in the server's data. A wrong password
     * keeps LoginActivity open and the right one finishes it. The header then shows the masked
     * name and ID number, with no 实名认证 row.
     */
    @Test
    public void logInFromTheMeTabAfterAWrongPasswordShowsTheAuthenticatedHeader() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        assertTrue(Ui.texts(main.getWindow().getDecorView()).contains("登录"));
        tap(main, R.id.text_tologin);
        // The login screen is started for a result, so its intent is taken from the shadow and the
        // activity is built from it by hand.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();

        Ui.type(login, R.id.et_phone, "13837112345");
        Ui.type(login, R.id.et_password, "654321");
        Ui.click(login, R.id.login_btn);
        Ui.waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());

        Ui.type(login, R.id.et_password, "123456");
        Ui.click(login, R.id.login_btn);
        waitForFinish(login);
        // Separately built activities don't deliver results to each other. Handing main the result
        // code, with no data intent, replaces the system's delivery.
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), null);
        // Runs whatever main posted on its looper after the result, so the header is refreshed
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        String header = Ui.texts(main.getWindow().getDecorView());
        assertTrue(header, header.contains("姓名  \n*明\n性别  \n男\n出生  \n1985\n 年 \n03\n 月 \n12\n 日\n"
                + "公民身份号码  \n4*****************X\n"));
        assertFalse(header, header.contains("实名认证"));
    }

    /**
     * A new phone registers, then logs in as a user who isn't authenticated. The header offers 认证
     * and, since the account has a phone, no 绑定手机账号 row.
     */
    @Test
    public void registerFromTheLoginScreenThenLogInAsANotAuthenticatedUser() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        tap(main, R.id.text_tologin);
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        Ui.click(login, R.id.tv_register);
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
        Button submit = register.findViewById(R.id.login_btn);

        Ui.type(register, R.id.et_phone, "13900000001");
        Ui.click(register, R.id.tv_code);
        Ui.waitForToast("验证码已发送至13900000001");
        Ui.type(register, R.id.et_password, "reg001");
        assertFalse("a form with an empty code can't be sent", submit.isEnabled());
        Ui.type(register, R.id.et_code, smsCode(register, "authCode"));
        assertTrue(submit.isEnabled());

        // The agreement box starts unchecked, so the first submit is refused. Opening the
        // agreement must show 用户协议 before the box is ticked directly.
        Ui.click(register, R.id.login_btn);
        Ui.waitForToast("尚未同意注册协议！");
        Ui.click(register, R.id.ll_agree);
        Ui.waitForText(Ui.next(register, AgreementDetailActivity.class), "用户协议");
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        Ui.click(register, R.id.login_btn);
        Ui.waitForToast("注册成功");
        waitForFinish(register);

        shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(), null);
        // The register result arrives with no data, yet the login form now holds the new phone and
        // password.
        assertEquals("13900000001", ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("reg001", ((TextView) login.findViewById(R.id.et_password)).getText().toString());
        Ui.click(login, R.id.login_btn);
        waitForFinish(login);
        shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        String header = Ui.texts(main.getWindow().getDecorView());
        assertTrue(header, header.contains("未认证\n认证\n实名认证\n"));
        assertFalse(header, header.contains("绑定手机账号"));
    }

    /**
     * A reset through ForgetPwdActivity leaves the new password in the login form, and logging in
     * with it works.
     */
    @Test
    public void resetPasswordFromTheLoginScreenThenLogInWithTheNewOne() throws Exception {
        newUser("13900000002", "old002");
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        tap(main, R.id.text_tologin);
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        Ui.click(login, R.id.tv_forget_pwd);
        ShadowActivity.IntentForResult toReset = shadowOf(login).getNextStartedActivityForResult();
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class, toReset.intent).setup().get();

        Ui.type(reset, R.id.et_phone, "13900000002");
        Ui.click(reset, R.id.tv_code);
        Ui.waitForToast("验证码已发送至13900000002");
        Ui.type(reset, R.id.et_code, smsCode(reset, "authCode"));
        Ui.type(reset, R.id.et_password, "new002");
        Ui.click(reset, R.id.login_btn);
        Ui.waitForToast("密码重置成功");
        waitForFinish(reset);

        shadowOf(login).receiveResult(toReset.intent, shadowOf(reset).getResultCode(), null);
        assertEquals("new002", ((TextView) login.findViewById(R.id.et_password)).getText().toString());
        Ui.click(login, R.id.login_btn);
        waitForFinish(login);
        shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Ui.texts(main.getWindow().getDecorView()).contains("未认证"));
    }

    /**
     * 41010519850312003X is already authenticated by another account, so submitting it is refused
     * and the screen stays open. A second number succeeds, and the header shows a birth date of
     * 1990 06 06, which is digits 7 to 14 of that number.
     */
    @Test
    public void realNameAuthenticationFromTheMeTabAfterAnIdCardOfAnotherAccount() throws Exception {
        newUser("13900000003", "auth03");
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        tap(main, R.id.text_tologin);
        Ui.logIn(main, "13900000003", "auth03");
        tap(main, R.id.liner_auth);
        ShadowActivity.IntentForResult toAuth = shadowOf(main).getNextStartedActivityForResult();
        final RealnameAuthListActivity auth = Robolectric.buildActivity(RealnameAuthListActivity.class, toAuth.intent).setup().get();

        Ui.type(auth, R.id.et_realname, "王芳");
        Ui.type(auth, R.id.et_idcard, "41010519850312003X");
        Ui.click(auth, R.id.btn_submit);
        Ui.waitForToast("该身份证号已被其他账号认证");
        assertFalse(auth.isFinishing());

        Ui.type(auth, R.id.et_idcard, "410105199006060616");
        Ui.click(auth, R.id.btn_submit);
        Ui.waitForToast("认证成功");
        waitForFinish(auth);
        shadowOf(main).receiveResult(toAuth.intent, shadowOf(auth).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        String header = Ui.texts(main.getWindow().getDecorView());
        assertTrue(header, header.contains("姓名  \n*芳\n性别  \n男\n出生  \n1990\n 年 \n06\n 月 \n06\n"));

        // the gated rows now open
        tap(main, R.id.liner_event);
        Ui.waitForText(Ui.next(main, MyEventActivity.class), "我的办事");
    }

    /**
     * The instrumented packages let the 61-second idle below age the code.
     */
    @Test
    @Config(instrumentedPackages = {FRAGMENTS, PERSONAL_SCREENS})
    public void bindAPhoneInTheMeDialogAfterAWrongAndALateCode() throws Exception {
        // A login that keeps no phone (as a third-party login would; no screen of this app logs in so)
        String id = newUser("13900000004", "bind04");
        // Login state is written straight into user_info: logged in, the new user's id and
        // attestState "0", with no phone stored. That state is what shows the bind row.
        prefs().edit().putBoolean("islogin", true).putString("user_id", id).putString("attestState", "0").commit();
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        assertTrue(main.findViewById(R.id.liner_bindphone).isShown());
        tap(main, R.id.liner_bindphone);
        // The bind form is an AlertDialog, not an Activity. Its views are found on the latest
        // dialog, and the code lives in the tab's fragment inside framelayout.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Object fragment = main.getSupportFragmentManager().findFragmentById(R.id.framelayout);

        ((TextView) dialog.findViewById(R.id.et_phone)).setText("13900000005");
        dialog.findViewById(R.id.tv_code).performClick();
        Ui.waitForToast("验证码已发送至13900000005");
        String code = smsCode(fragment, "verifyCode");
        ((TextView) dialog.findViewById(R.id.et_msgCode)).setText(otherThan(code));
        dialog.findViewById(R.id.tv_select_bind).performClick();
        Ui.waitForToast("验证码错误");

        // 61 seconds puts the right code past its 60-second life, so it is refused as expired and
        // the code field is emptied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ((TextView) dialog.findViewById(R.id.et_msgCode)).setText(code);
        dialog.findViewById(R.id.tv_select_bind).performClick();
        Ui.waitForToast("验证码失效，请重新获取");
        assertEquals("", ((TextView) dialog.findViewById(R.id.et_msgCode)).getText().toString());

        dialog.findViewById(R.id.tv_code).performClick();
        // The code is read only once verifyCode is non-empty after the new request.
        waitForNewCode(fragment, "verifyCode");
        ((TextView) dialog.findViewById(R.id.et_msgCode)).setText(smsCode(fragment, "verifyCode"));
        dialog.findViewById(R.id.tv_select_bind).performClick();
        // Success closes the dialog and hides the bind row.
        Ui.waitForText(main, "提交成功！");
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.liner_bindphone).getVisibility());
    }

    /**
     * Changing the phone checks a code sent to the old phone, then one sent to the new phone. The
     * new phone logs the user out to LoginActivity with that phone filled in. The unchanged
     * password then logs in again, starting MainActivity.
     */
    @Test
    public void changePhoneFromAccountAndSecurityLogsOutThenLogsInWithTheNewPhone() throws Exception {
        newUser("13900000006", "move06");
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        tap(main, R.id.text_tologin);
        Ui.logIn(main, "13900000006", "move06");
        ModifyOptionCodeActivity oldPhone = toModifyOptionCode(main);
        // The old phone is shown masked, keeping its first three and last four digits.
        Ui.waitForText(oldPhone, "139****0006");

        Ui.click(oldPhone, R.id.tv_code);
        Ui.waitForToast("验证码已发送至13900000006");
        Ui.type(oldPhone, R.id.et_code, smsCode(oldPhone, "verifyCode"));
        Ui.click(oldPhone, R.id.btn_submit);
        ModifyPhoneActivity newPhone = Ui.next(oldPhone, ModifyPhoneActivity.class);
        // Passing the old-phone check replaces that screen with ModifyPhoneActivity.
        assertTrue(oldPhone.isFinishing());

        Ui.type(newPhone, R.id.et_phone, "13900000007");
        Ui.click(newPhone, R.id.tv_code);
        Ui.waitForToast("验证码已发送至13900000007");
        Ui.type(newPhone, R.id.et_msgCode, smsCode(newPhone, "verifyCode"));
        Ui.click(newPhone, R.id.btn_submit);
        // The next screen starts only after the submit's request completes, so the test polls for
        // it first.
        waitForStart(newPhone);

        final LoginActivity login = Ui.next(newPhone, LoginActivity.class);
        assertEquals("13900000007", ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
        Ui.type(login, R.id.et_password, "move06");
        Ui.click(login, R.id.login_btn);
        waitForFinish(login);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(instrumentedPackages = {FRAGMENTS, PERSONAL_SCREENS})
    public void changePhoneRefusesAWrongCodeAndACodeTypedAfter60Seconds() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        tap(main, R.id.text_tologin);
        Ui.logIn(main, "15903716688", "abc123");
        ModifyOptionCodeActivity oldPhone = toModifyOptionCode(main);
        Button next = oldPhone.findViewById(R.id.btn_submit);

        Ui.click(oldPhone, R.id.tv_code);
        Ui.waitForToast("验证码已发送至15903716688");
        String code = smsCode(oldPhone, "verifyCode");
        Ui.type(oldPhone, R.id.et_code, otherThan(code));
        assertFalse("下一步 stays off for a code that does not match", next.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Ui.type(oldPhone, R.id.et_code, code);
        assertTrue(next.isEnabled());
        Ui.click(oldPhone, R.id.btn_submit);
        Ui.waitForToast("验证码失效，请重新获取");
        assertEquals("", ((TextView) oldPhone.findViewById(R.id.et_code)).getText().toString());
        assertFalse(next.isEnabled());
        assertFalse("no 更改手机号 screen", oldPhone.isFinishing());
    }

    // 我的 -> ⚙ 系统设置 -> 帐户与安全 (showing the phone) -> 手机号
    private static ModifyOptionCodeActivity toModifyOptionCode(MainActivity main) throws Exception {
        Ui.click(main, R.id.imgbtn_bar_setting);
        SettingActivity setting = Ui.next(main, SettingActivity.class);
        Ui.click(setting, R.id.liner_account);
        AccountSaftyActivity account = Ui.next(setting, AccountSaftyActivity.class);
        Ui.waitForText(account, prefs().getString("userName", ""));
        Ui.click(account, R.id.liner_modify);
        return Ui.next(account, ModifyOptionCodeActivity.class);
    }

    /** Rows of the 我的 tab pass on one tap in 500 ms; a person's taps are further apart. */
    private static void tap(Activity activity, int id) {
        // A full second of clock puts every tap clear of the previous one, whatever happened
        // before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.click(activity, id);
    }

    /** The code the SMS brought: the stand-in sends it in the reply, where the screen keeps it. */
    private static String smsCode(Object screen, String field) {
        // The screen's private field is read by reflection; an empty value means no code has
        // arrived.
        String code = ReflectionHelpers.getField(screen, field);
        assertFalse("no SMS code", code.isEmpty());
        return code;
    }

    private static String otherThan(String code) {
        // Always six digits and always different: "000000" gives "111111", and any other code
        // gives "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    private static void waitForNewCode(final Object screen, final String field) throws Exception {
        // Polls the screen's field until it holds a non-empty code.
        Ui.waitUntil("a new SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ReflectionHelpers.<String>getField(screen, field).isEmpty();
            }
        });
    }

    private static void waitForFinish(final Activity activity) throws Exception {
        // Screens finish after an asynchronous reply, so finishing is polled rather than checked
        // once.
        Ui.waitUntil(activity.getClass().getSimpleName() + " finishing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private static void waitForStart(final Activity activity) throws Exception {
        Ui.waitUntil(activity.getClass().getSimpleName() + " starting a screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks, so the started intent stays in the queue for the next call that takes it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }

    private static android.content.SharedPreferences prefs() {
        // The preferences file where the app keeps login state and user fields such as userName,
        // islogin, user_id and attestState.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** A user of the stand-in with its own phone (issue 6's block), registered as RegisterActivity does; its id. */
    static String newUser(String phone, String password) throws Exception {
        // Asks for a code with type "4" and registers with the codeTime from that reply, which
        // must answer code "200". It then logs in with only username and password and returns the
        // account's id from the login reply's data.
        String base = System.getProperty("backend.url");
        Map<String, String> ask = new HashMap<>();
        ask.put("type", "4");
        ask.put("username", phone);
        JSONObject sent = call(base + "/user/userApi/getCode?", ask);
        Map<String, String> form = new HashMap<>();
        form.put("username", phone);
        form.put("password", password);
        form.put("codeTime", sent.getJSONObject("data").getString("codeTime"));
        assertEquals("200", call(base + "/user/userApi/register?", form).getString("code"));
        // Login takes just username and password, so codeTime is dropped from the same form.
        form.remove("codeTime");
        // Login goes as a plain POST form, and its reply is parsed as JSON without decryption,
        // unlike call.
        JSONObject login = new JSONObject(HttpRequest.post(base + "/user/userApi/login").form(form).body());
        return login.getJSONObject("data").getString("id");
    }

    private static JSONObject call(String url, Map<String, String> params) throws Exception {
        // The parameter map becomes JSON, passes through DesEncryptor.encrypt and is appended
        // after the URL's trailing "?". The reply body is decrypted before it is parsed.
        String body = HttpRequest.get(url + DesEncryptor.encrypt(new JSONObject(params).toString())).body();
        return new JSONObject(DesEncryptor.decrypt(body));
    }

    /**
     * Both screens must refuse a code different from the one sent, and stay open.
     */
    @Test
    public void registerAndResetRefuseACodeOtherThanTheOneSent() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Ui.type(register, R.id.et_phone, "13920000001");
        Ui.click(register, R.id.tv_code);
        Ui.waitForToast("验证码已发送至13920000001");
        Ui.type(register, R.id.et_password, "reg001");
        Ui.type(register, R.id.et_code, otherThan(smsCode(register, "authCode")));
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        Ui.click(register, R.id.login_btn);
        Ui.waitForToast("验证码错误");
        assertFalse(register.isFinishing());

        newUser("13920000002", "old002");
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        Ui.type(reset, R.id.et_phone, "13920000002");
        Ui.click(reset, R.id.tv_code);
        Ui.waitForToast("验证码已发送至13920000002");
        Ui.type(reset, R.id.et_code, otherThan(smsCode(reset, "authCode")));
        Ui.type(reset, R.id.et_password, "new002");
        Ui.click(reset, R.id.login_btn);
        Ui.waitForToast("验证码错误");
        assertFalse(reset.isFinishing());
    }

    /**
     * The HTML error page answers the code request and then the submit. Each gives 无法连接服务器 and the
     * screen stays open, while the same code request outside the lambda succeeds.
     */
    @Test
    public void resetAndRegisterStayOpenWhenTheReplyIsAnErrorPage() throws Exception {
        newUser("13920000003", "old003");
        final ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        Ui.type(reset, R.id.et_phone, "13920000003");
        Ui.withBackendAnswering(GATEWAY_ERROR, () -> {
            Ui.click(reset, R.id.tv_code);
            Ui.waitForToast("无法连接服务器");
            return null;
        });
        Ui.click(reset, R.id.tv_code);
        Ui.waitForToast("验证码已发送至13920000003");
        Ui.type(reset, R.id.et_code, smsCode(reset, "authCode"));
        Ui.type(reset, R.id.et_password, "new003");
        Ui.withBackendAnswering(GATEWAY_ERROR, () -> {
            Ui.click(reset, R.id.login_btn);
            Ui.waitForToast("无法连接服务器");
            return null;
        });
        assertFalse(reset.isFinishing());

        // Register is checked the same way, with only its submit answered by the error page.
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Ui.type(register, R.id.et_phone, "13920000004");
        Ui.click(register, R.id.tv_code);
        Ui.waitForToast("验证码已发送至13920000004");
        Ui.type(register, R.id.et_password, "reg004");
        Ui.type(register, R.id.et_code, smsCode(register, "authCode"));
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        Ui.withBackendAnswering(GATEWAY_ERROR, () -> {
            Ui.click(register, R.id.login_btn);
            Ui.waitForToast("无法连接服务器");
            return null;
        });
        assertFalse(register.isFinishing());
    }
}
