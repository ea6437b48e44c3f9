/*
 * Builds the personal page, where the header shows one of three layouts: signed out, signed in but
 * not verified, or verified with masked identity details. refreshLoginState picks the layout from
 * the loggedIn flag, attestState and values saved in userPrefs. It runs at start, after any
 * RESULT_OK activity result, and whenever the realname broadcast arrives. Menu rows that need a
 * login first open LoginActivity with a request code, and onActivityResult uses that code to
 * continue to the screen the user asked for. The phone-binding dialog, the countdown timer and the
 * two AsyncTasks share etPhone, verifyCode, codeTime and codeSendTime, so a code must be fetched
 * before binding can succeed.
 */
package com.lordelia.zhzzclient.android.zhzzclient.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import com.squareup.picasso.Picasso;

import com.github.kevinsawicki.http.HttpRequest;
import com.renronix.android.util.Logger;
import com.renronix.android.util.StringUtils;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.CircleTransform;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.PhoneValidator;
import com.lordelia.zhzzclient.android.zhzzclient.widget.DebouncedClickListener;
import com.lordelia.zhzzclient.android.zhzzclient.message.AuthCodeMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.BaseMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.AdviceFeedbackActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MyEventActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MyMsgActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MyPhotoActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.RealnameAuthListActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心(我的)
 */
public class PersonalFragment extends BaseFragment {

  /**
   * Request codes let onActivityResult tell which menu row started the login, so it can reopen the
   * intended target. REQUEST_LOGIN is also used for the realname list, so a RESULT_OK from there
   * refreshes the header too.
   */
  private static final int REQUEST_LOGIN = 100;
  private static final int REQUEST_MSG = 1000;
  private static final int REQUEST_EVENT = 2000;
  private static final int REQUEST_ADVICE = 3000;
  private static final int REQUEST_BIND_PHONE = 4000;
  private static final int REQUEST_PHOTO = 5000;
  /**
   * Set only by a successful SendCodeTask. verifyCode is compared with the user's input on the
   * bind button, and codeTime is sent back to the server by BindPhoneTask. Both stay empty until a
   * code arrives.
   */
  private String verifyCode = "";
  private String codeTime = "";

  /**
   * Inflates the layout and looks up the views. This must run before onActivityCreated, because
   * refreshLoginState changes these views directly.
   */
  @Override protected void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    setContentView(R.layout.fragment_personal);
    bindViews();
  }

  /**
   * Registers the realname receiver, draws the header for the current login state and prepares the
   * share board. refreshLoginState also creates codeTimer, which the bind dialog and onDestroy
   * rely on.
   */
  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // 注册广播
    realnameReceiver = new RealnameReceiver();
    IntentFilter realnameFilter = new IntentFilter("com.lordelia.zhzzclient.android.zhzzclient.realnameauth");
    // The receiver is registered on the context here and unregistered in onDestroy; without that
    // pairing the registration would outlive the fragment.
    context.registerReceiver(realnameReceiver, realnameFilter);
    refreshLoginState();
    initShare();
  }

  /**
   * One listener serves every clickable row, and the switch on the view id picks the action. It is
   * wrapped in DebouncedClickListener before being attached to the views.
   */
  private DebouncedClickListener clickDelegate = new DebouncedClickListener(new View.OnClickListener() {
    @Override public void onClick(View v) {
      Intent intent;
      switch (v.getId()) {
      case R.id.text_tologin: // 登录
        intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
        break;
      // The auth text and the auth row behave the same way: signed-out users go to login, and
      // signed-in users go to the realname list.
      case R.id.text_toauth: // 认证
        if (!loggedIn) {
          intent = new Intent(getActivity(), LoginActivity.class);
          startActivityForResult(intent, REQUEST_LOGIN);
        } else {
          intent = new Intent(context, RealnameAuthListActivity.class);
          startActivityForResult(intent, REQUEST_LOGIN);
        }
        break;
      case R.id.liner_auth: // 实名认证
        if (!loggedIn) {
          intent = new Intent(getActivity(), LoginActivity.class);
          startActivityForResult(intent, REQUEST_LOGIN);
        } else {
          intent = new Intent(context, RealnameAuthListActivity.class);
          startActivityForResult(intent, REQUEST_LOGIN);
        }
        break;
      // A signed-out user goes to login with REQUEST_BIND_PHONE; onActivityResult only refreshes
      // the header for that code and does not reopen the dialog.
      case R.id.liner_bindphone:
        // 绑定手机账号
        if (!loggedIn) {
          intent = new Intent(getActivity(), LoginActivity.class);
          startActivityForResult(intent, REQUEST_BIND_PHONE);
        } else {
          showBindPhoneDialog();
        }
        break;
      case R.id.liner_msg: // 我的消息
        if (!loggedIn) {
          intent = new Intent(getActivity(), LoginActivity.class);
          startActivityForResult(intent, REQUEST_MSG);
        } else {
          intent = new Intent(context, MyMsgActivity.class);
          startActivity(intent);
        }
        break;
      // After login the event list also needs attestState "2". Any other value, or an empty one,
      // shows the verification prompt instead of opening the list.
      case R.id.liner_event: // 我的报料
        if (!loggedIn) {
          intent = new Intent(getActivity(), LoginActivity.class);
          startActivityForResult(intent, REQUEST_EVENT);
        } else {
          if (TextUtils.isEmpty(attestState) || !attestState.equals("2")) {
            showAuthDialog();
          } else {
            intent = new Intent(context, MyEventActivity.class);
            startActivity(intent);
          }
        }
        break;
      case R.id.liner_photo:
        if (!loggedIn) {
          intent = new Intent(getActivity(), LoginActivity.class);
          startActivityForResult(intent, REQUEST_PHOTO);
        } else {
          if (TextUtils.isEmpty(attestState) || !attestState.equals("2")) {
            showAuthDialog();
          } else {
            intent = new Intent(context, MyPhotoActivity.class);
            startActivity(intent);
          }
        }
        break;
      case R.id.liner_advice: // 建议反馈
        if (!loggedIn) {
          intent = new Intent(getActivity(), LoginActivity.class);
          startActivityForResult(intent, REQUEST_ADVICE);
        } else {
          intent = new Intent(context, AdviceFeedbackActivity.class);
          startActivity(intent);
        }
        break;
      // Opens the share board prepared in initShare, centered with round icons and no indicator.
      // The platform the user picks is handled by the board's click callback.
      case R.id.liner_recomment: // 推荐下载
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setIndicatorVisibility(false);
        shareAction.open(config);
        break;
      default:
        break;
      }
    }
  });

  private LinearLayout linerTopBg;
  private ImageView imgIcon;
  private LinearLayout linerNonlogin;
  private TextView tvToLogin;
  private LinearLayout linerNonauth;
  private TextView tvNonauthName;
  private TextView tvToAuth;
  private LinearLayout linerAuthed;
  private ImageView imgAuthedIcon;
  private TextView tvAuthName;
  private TextView tvAuthSex;
  private TextView tvAuthYear;
  private TextView tvAuthMonth;
  private TextView tvAuthDay;
  private TextView tvAuthIdcard;
  private LinearLayout linerAuth;
  private LinearLayout linerBindPhone;
  private LinearLayout linerMsg;
  private LinearLayout linerEvent;
  private LinearLayout linerPhoto;
  private LinearLayout linerAdvice;
  private LinearLayout linerRecomment;
  /**
   * The phone field, code field and send-code button belong to the bind dialog. They are
   * reassigned each time showBindPhoneDialog builds a new dialog, and the async tasks read them
   * later.
   */
  private EditText etPhone, etMsgCode;
  private TextView tvCode;
  private CodeCountDownTimer codeTimer;
  /**
   * codeSendTime is stamped when the send-code button is tapped, not when the server replies. The
   * bind button compares verifyTime against it to decide whether the code has expired.
   */
  private long codeSendTime, verifyTime;
  /**
   * Kept as a field so BindPhoneTask can dismiss the dialog after a successful bind.
   */
  private AlertDialog bindDialog;
  private UMShareListener shareListener;
  private ShareAction shareAction;
  /**
   * Read from userPrefs on each refresh. The value "3" picks the imgZfb avatar key and "4" picks
   * imgWx; any other value leaves the avatar untouched.
   */
  private String loginMethod;

  /**
   * Looks up every view once and attaches the shared click listener to the clickable ones.
   */
  private void bindViews() {
    linerTopBg = (LinearLayout) findViewById(R.id.liner_top_bg);
    imgIcon = (ImageView)findViewById(R.id.img_icon);
    linerNonlogin = (LinearLayout) findViewById(R.id.liner_nonlogin);
    tvToLogin = (TextView) findViewById(R.id.text_tologin);
    linerNonauth = (LinearLayout) findViewById(R.id.liner_nonauth);
    tvNonauthName = (TextView) findViewById(R.id.text_nonauth_name);
    tvToAuth = (TextView) findViewById(R.id.text_toauth);
    linerAuthed = (LinearLayout) findViewById(R.id.liner_authed);
    imgAuthedIcon = (ImageView) findViewById(R.id.img_authed_icon);
    tvAuthName = (TextView) findViewById(R.id.tv_auth_name);
    tvAuthSex = (TextView) findViewById(R.id.tv_auth_sex);
    tvAuthYear = (TextView) findViewById(R.id.tv_auth_year);
    tvAuthMonth = (TextView) findViewById(R.id.tv_auth_month);
    tvAuthDay = (TextView) findViewById(R.id.tv_auth_day);
    tvAuthIdcard = (TextView) findViewById(R.id.tv_auth_idcard);
    linerAuth = (LinearLayout) findViewById(R.id.liner_auth);
    linerBindPhone = (LinearLayout) findViewById(R.id.liner_bindphone);
    linerMsg = (LinearLayout) findViewById(R.id.liner_msg);
    linerEvent = (LinearLayout) findViewById(R.id.liner_event);
    linerPhoto = (LinearLayout) findViewById(R.id.liner_photo);
    linerAdvice = (LinearLayout)findViewById(R.id.liner_advice);
    linerRecomment = (LinearLayout)findViewById(R.id.liner_recomment);
    imgAuthedIcon.setOnClickListener(clickDelegate);
    tvToLogin.setOnClickListener(clickDelegate);
    tvToAuth.setOnClickListener(clickDelegate);
    linerAuth.setOnClickListener(clickDelegate);
    linerBindPhone.setOnClickListener(clickDelegate);
    linerMsg.setOnClickListener(clickDelegate);
    linerEvent.setOnClickListener(clickDelegate);
    linerPhoto.setOnClickListener(clickDelegate);
    linerAdvice.setOnClickListener(clickDelegate);
    linerRecomment.setOnClickListener(clickDelegate);
  }

  /**
   * 根据登录状态显示对应的视图
   */
  private void refreshLoginState() {
    // Reloads loginMethod first so the avatar branches below use the latest stored value.
    loginMethod = userPrefs.getString("loginMethod", "");
    // If loggedIn is true but attestState is empty, neither inner branch runs, so the three header
    // layouts keep whatever visibility they had before.
    if (loggedIn) {
      if (!TextUtils.isEmpty(attestState)) {
        // Only attestState "2" shows the verified layout and hides both the auth row and the plain
        // icon. Every other non-empty value shows the unverified layout.
        if (attestState.equals("2")) {
          linerAuth.setVisibility(ViewGroup.GONE);
          linerTopBg.setBackgroundResource(R.drawable.yirenzheng);
          imgIcon.setVisibility(View.GONE);
          linerAuthed.setVisibility(ViewGroup.VISIBLE);
          linerNonlogin.setVisibility(ViewGroup.GONE);
          linerNonauth.setVisibility(ViewGroup.GONE);

          String realname = userPrefs.getString("realname", "");
          String sex = userPrefs.getString("sex", "");
          String birthday = userPrefs.getString("birthday", "");
          String idcard = userPrefs.getString("idcard", "");
          // The birthday is expected to have at least three dash-separated parts, shown in order
          // as year, month and day.
          if (!TextUtils.isEmpty(birthday)) {
            String yearStr = birthday.split("-")[0];
            String monthStr = birthday.split("-")[1];
            String dayStr = birthday.split("-")[2];
            tvAuthYear.setText(yearStr);
            tvAuthMonth.setText(monthStr);
            tvAuthDay.setText(dayStr);
          }
          if (!TextUtils.isEmpty(realname)) {
            // Keeps all but the first character of the name, so "ABC" is shown as "*BC" and a
            // one-character name as "*".
            if (realname.length() > 1) {
              tvAuthName.setText("*" + realname.substring(1));
            } else {
              tvAuthName.setText("*");
            }
          }
          // "1" and "2" map to the two sex labels. Any other value leaves the text view unchanged.
          if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("1")) {
              tvAuthSex.setText("男");
            } else if (sex.equals("2")){
              tvAuthSex.setText("女");
            }
          }
          if (!TextUtils.isEmpty(idcard)) {
            // Replaces everything between the first and last character with a fixed run of 17
            // asterisks. For example, "1234" becomes "1", seventeen asterisks, then "4", so the
            // shown length does not follow the stored length.
            String newIdcard = idcard.replace(idcard.substring(1, idcard.length() - 1), "*****************");
            tvAuthIdcard.setText(newIdcard);
          }

          // The avatar is loaded into the round verified icon. Picasso shows the default drawable
          // while it loads, and the default is set directly when no URL is stored.
          if (loginMethod.equals("3")) {
            String imgUrl = userPrefs.getString("imgZfb", "");
            if (!TextUtils.isEmpty(imgUrl)) {
              Picasso.with(context)
                  .load(imgUrl)
                  .placeholder(R.drawable.touxiang)
                  .transform(new CircleTransform())
                  .into(imgAuthedIcon);
            } else {
              imgAuthedIcon.setImageResource(R.drawable.touxiang);
            }
          }
          if (loginMethod.equals("4")) {
            String imgUrl = userPrefs.getString("imgWx", "");
            if (!TextUtils.isEmpty(imgUrl)) {
              Picasso.with(context)
                  .load(imgUrl)
                  .placeholder(R.drawable.touxiang)
                  .transform(new CircleTransform())
                  .into(imgAuthedIcon);
            } else {
              imgAuthedIcon.setImageResource(R.drawable.touxiang);
            }
          }
        } else { // 未认证
          // This is the unverified layout. It shows the stored real name if there is one,
          // otherwise the fixed placeholder label, and it draws the avatar in the plain icon
          // instead of the verified one.
          linerAuth.setVisibility(ViewGroup.VISIBLE);
          linerTopBg.setBackgroundResource(R.drawable.login);
          imgIcon.setVisibility(View.VISIBLE);

          String realname = userPrefs.getString("realname", "");
          if (!TextUtils.isEmpty(realname)) {
            tvNonauthName.setText(realname);
          } else {
            tvNonauthName.setText("未认证");
          }

          if (loginMethod.equals("3")) {
            String imgUrl = userPrefs.getString("imgZfb", "");
            if (!TextUtils.isEmpty(imgUrl)) {
              Picasso.with(context)
                  .load(imgUrl)
                  .placeholder(R.drawable.touxiang)
                  .transform(new CircleTransform())
                  .into(imgIcon);
            } else {
              imgIcon.setImageResource(R.drawable.touxiang);
            }
          }
          if (loginMethod.equals("4")) {
            String imgUrl = userPrefs.getString("imgWx", "");
            if (!TextUtils.isEmpty(imgUrl)) {
              Picasso.with(context)
                  .load(imgUrl)
                  .placeholder(R.drawable.touxiang)
                  .transform(new CircleTransform())
                  .into(imgIcon);
            } else {
              imgIcon.setImageResource(R.drawable.touxiang);
            }
          }

          linerNonauth.setVisibility(ViewGroup.VISIBLE);
          linerAuthed.setVisibility(ViewGroup.GONE);
          linerNonlogin.setVisibility(ViewGroup.GONE);
        }
      }
    } else { // 未登录
      // The signed-out header always shows the default avatar and ignores any avatar URL kept in
      // prefs.
      linerTopBg.setBackgroundResource(R.drawable.login);
      imgIcon.setVisibility(View.VISIBLE);
      imgIcon.setImageResource(R.drawable.touxiang);
      linerNonlogin.setVisibility(ViewGroup.VISIBLE);
      linerNonauth.setVisibility(ViewGroup.GONE);
      linerAuthed.setVisibility(ViewGroup.GONE);
    }
    // The bind-phone row is hidden once a userName is stored. BindPhoneTask writes this same key
    // after binding succeeds, so the row stays hidden on later refreshes.
    if (!TextUtils.isEmpty(userPrefs.getString("userName", ""))) {
      linerBindPhone.setVisibility(View.GONE);
    } else {
      linerBindPhone.setVisibility(View.VISIBLE);
    }
    // The timer is created once and reused. Each press of the send-code button restarts it for 60
    // seconds with one tick per second.
    if (codeTimer == null) {
      codeTimer = new CodeCountDownTimer(60000, 1000);
    }
  }

  /**
   * 初始化分享
   */
  private void initShare() {
    // ShareCallback holds the hosting activity through a weak reference, so this listener does not
    // keep the activity alive. The cast requires the host to be a MainActivity.
    shareListener = new ShareCallback((MainActivity)getActivity());
    shareAction = new ShareAction(getActivity())
        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
        .setShareboardclickCallback(new ShareBoardlistener() {
          // Runs when a platform is picked on the board. It builds a web link with a title,
          // description and logo thumbnail, then shares it through a new ShareAction to that
          // platform with shareListener reporting the result.
          @Override public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            UMWeb umWeb = new UMWeb("https://www.pgyer.com/myp0");
            umWeb.setTitle("i郑州");
            umWeb.setDescription("便捷生活i郑州");
            umWeb.setThumb(new UMImage(context, R.drawable.logo));
            new ShareAction(getActivity())
                .withMedia(umWeb)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .share();
          }
        });
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes every result on to the share library so it can finish share flows; this happens
    // whether or not the result is RESULT_OK.
    UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    // Canceled results change nothing. On RESULT_OK the login flags are reloaded from prefs before
    // refreshLoginState, so the header and the checks below see the new state.
    if (resultCode == Activity.RESULT_OK) {
      loggedIn = userPrefs.getBoolean("islogin", false);
      attestState = userPrefs.getString("attestState", "");
      refreshLoginState();
      Intent intent;
      switch (requestCode) {
      // Login and bind-phone results only need the refresh above. Bind-phone does not reopen the
      // dialog.
      case REQUEST_LOGIN:
        break;
      case REQUEST_BIND_PHONE:
        break;
      // Message and advice screens only need a login, so they open as soon as the result comes
      // back.
      case REQUEST_MSG:
        intent = new Intent(context, MyMsgActivity.class);
        startActivity(intent);
        break;
      // Events and photos also need attestState "2", which is checked again here against the
      // freshly loaded value.
      case REQUEST_EVENT:
        if (TextUtils.isEmpty(attestState) || !attestState.equals("2")) {
          showAuthDialog();
        } else {
          intent = new Intent(context, MyEventActivity.class);
          startActivity(intent);
        }
        break;
      case REQUEST_ADVICE:
        intent = new Intent(context, AdviceFeedbackActivity.class);
        startActivity(intent);
        break;
      case REQUEST_PHOTO:
        if (TextUtils.isEmpty(attestState) || !attestState.equals("2")) {
          showAuthDialog();
        } else {
          intent = new Intent(context, MyPhotoActivity.class);
          startActivity(intent);
        }
        break;
      default:
        break;
      }
    }
  }

  /**
   * Closes the share board when the configuration changes, such as on rotation.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    shareAction.close();
  }

  /**
   * 显示认证提示框
   */
  private void showAuthDialog() {
    // Builds a dialog that offers verification. Choosing to verify opens the realname list under
    // REQUEST_LOGIN, so a RESULT_OK from it refreshes the header.
    final AlertDialog dialog = new AlertDialog.Builder(context).create();
    View view = View.inflate(context, R.layout.dialog_authentication, null);
    TextView tvSelectAuth = (TextView)view.findViewById(R.id.tv_select_auth);
    TextView tvSelectCancel = (TextView)view.findViewById(R.id.tv_select_cancel);
    tvSelectAuth.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(context, RealnameAuthListActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
        dialog.dismiss();
      }
    });
    tvSelectCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dialog.dismiss();
      }
    });

    dialog.setView(view);
    Window dialogWindow = dialog.getWindow();
    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogWindow.setGravity(Gravity.CENTER);
    dialogWindow.setWindowAnimations(R.style.myDialogStyle);
    dialog.show();
    // The size is set after show(). The 300 dp width is converted to pixels for this device, and
    // the height wraps the content.
    dialog.getWindow().setLayout(AppUtils.dpToPx(context, 300.0F), WindowManager.LayoutParams.WRAP_CONTENT);
  }

  /**
   * 显示绑定手机提示框
   */
  private void showBindPhoneDialog() {
    // Builds a new dialog and new view references on each call. The send-code handler checks the
    // number, and the bind handler checks the code and its age before starting BindPhoneTask.
    bindDialog = new AlertDialog.Builder(context).create();
    View view = View.inflate(context, R.layout.dialog_bind_phone, null);
    etPhone = (EditText)view.findViewById(R.id.et_phone);
    etMsgCode = (EditText)view.findViewById(R.id.et_msgCode);
    tvCode = (TextView)view.findViewById(R.id.tv_code);
    TextView tvSelectBind = (TextView)view.findViewById(R.id.tv_select_bind);
    TextView tvSelectCancel = (TextView)view.findViewById(R.id.tv_select_cancel);

    // Empty or invalid numbers only set an error on the field. A valid number starts the countdown
    // and the request.
    tvCode.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        String userName = etPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(userName)) {
          boolean state = PhoneValidator.isValid(userName);
          if (!state) {
            etPhone.setError("不合法");
          } else {
            // The send time and the countdown start before the request is made, so the button
            // stays disabled for the full 60 seconds even if the request fails.
            codeSendTime = System.currentTimeMillis();
            codeTimer.start();
            new SendCodeTask().execute();
          }
        } else {
          etPhone.setError("不能为空");
        }
      }
    });
    tvSelectBind.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The code is checked on the device against verifyCode from the server. An empty
        // verifyCode means no code has been received yet, or an expired one was cleared.
        if (!TextUtils.isEmpty(verifyCode)) {
          if (verifyCode.equals(etMsgCode.getText().toString().trim())) {
            verifyTime = System.currentTimeMillis();
            // If more than BaseActivity.MSGCODE_VALID_TIME milliseconds have passed since the send
            // button was tapped, the code is treated as expired. Clearing verifyCode makes the
            // user request a new one.
            if (verifyTime - codeSendTime > BaseActivity.MSGCODE_VALID_TIME) {
              Toast.makeText(context, "验证码失效，请重新获取", Toast.LENGTH_SHORT).show();
              verifyCode = "";
              etMsgCode.setText("");
            } else {
              new BindPhoneTask().execute();
            }
          } else {
            Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }
      }
    });
    tvSelectCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        bindDialog.dismiss();
      }
    });

    // The view, background, gravity, animation and size follow the same steps as showAuthDialog.
    bindDialog.setView(view);
    Window dialogWindow = bindDialog.getWindow();
    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogWindow.setGravity(Gravity.CENTER);
    dialogWindow.setWindowAnimations(R.style.myDialogStyle);
    bindDialog.show();
    bindDialog.getWindow().setLayout(AppUtils.dpToPx(context, 300.0F), WindowManager.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Releases the share API, stops any countdown and unregisters the receiver before calling the
   * base class. codeTimer is expected to exist here because refreshLoginState creates it during
   * onActivityCreated.
   */
  @Override public void onDestroy() {
    UMShareAPI.get(context).release();
    codeTimer.cancel();
    if (realnameReceiver != null) {
      context.unregisterReceiver(realnameReceiver);
    }
    super.onDestroy();
  }

  /**
   * Static and holding only a weak reference, so it keeps no link to the fragment and does not
   * keep the activity alive. Each callback shows a short toast for its result.
   */
  private static class ShareCallback implements UMShareListener {
    private WeakReference<MainActivity> activityRef;

    private ShareCallback(MainActivity activity) {
      this.activityRef = new WeakReference<MainActivity>(activity);
    }

    @Override public void onStart(SHARE_MEDIA share_media) {
    }

    /**
     * The result is matched by the enum constant's name: saving to favorites gets its own toast,
     * and every other platform gets the share-success toast.
     */
    @Override public void onResult(SHARE_MEDIA share_media) {
      if (share_media.name().equals("WEIXIN_FAVORITE")) {
        Toast.makeText(activityRef.get(), "收藏成功啦", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(activityRef.get(), "分享成功啦", Toast.LENGTH_SHORT).show();
      }
    }

    @Override public void onError(SHARE_MEDIA share_media, Throwable throwable) {
      Toast.makeText(activityRef.get(), "分享失败啦", Toast.LENGTH_SHORT).show();
    }

    @Override public void onCancel(SHARE_MEDIA share_media) {
      Toast.makeText(activityRef.get(), "分享取消了", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 获取验证码异步任务
   */
  private class SendCodeTask extends AsyncTask<String, Void, String> {

    /**
     * Created in onPreExecute and dismissed in handleAuthCodeResult, so a progress dialog covers
     * the whole request.
     */
    private ProgressDialog progressDialog;

    @Override protected String doInBackground(String... params) {
      return requestAuthCode(params);
    }

    @Override protected void onPostExecute(String resultStr) {
      handleAuthCodeResult(resultStr);
    }

    @Override protected void onPreExecute() {
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage("正在获取数据，请稍候……");
      progressDialog.show();
    }

    /**
     * Runs on a background thread. It returns the raw response body only for HTTP 200. Any other
     * status, or any exception, returns null, which the result handler reports as a connection
     * failure.
     */
    protected String requestAuthCode(String... params) {
      String res = null;
      try {
        // The request is the trimmed phone number plus type "3", turned into JSON and encrypted.
        // The encrypted text is used as the whole query string.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("username", etPhone.getText().toString().trim());
        paramsMap.put("type", "3");
        JSONObject jsonObject = new JSONObject(paramsMap);
        String jsonParams = jsonObject.toString();
        String encryptedText = DesEncryptor.encrypt(jsonParams);
        String url = "http://203.0.113.10:1226/user/userApi/getCode?" + encryptedText;
        HttpRequest request = HttpRequest.get(url).headers(commonHeaders);
        if (request.code() == HttpURLConnection.HTTP_OK) {
          res = request.body();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        Logger.error("采集异常", ex);
      }

      return res;
    }

    /**
     * Runs on the UI thread. It closes the progress dialog first, then decrypts and parses the
     * response, toasting the server's message for both success and failure codes.
     */
    protected void handleAuthCodeResult(String resultStr) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }

      if (!StringUtils.isEmpty(resultStr)) {
        try {
          String decryptedText = DesEncryptor.decrypt(resultStr);
          com.google.gson.Gson gson = new com.google.gson.Gson();
          AuthCodeMessage authCodeMessage = gson.fromJson(decryptedText, AuthCodeMessage.class);
          // Only code "200" stores the code and its time. Any exception while decrypting or
          // parsing is printed and nothing else is shown.
          if (authCodeMessage.getCode().equals("200")) {
            Toast.makeText(context, authCodeMessage.getMsg(), Toast.LENGTH_SHORT).show();
            verifyCode = authCodeMessage.getData().getCodeNum();
            codeTime = authCodeMessage.getData().getCodeTime();
            // Locks the phone field once a code is issued, so BindPhoneTask sends the same number
            // the code was requested for.
            etPhone.setInputType(InputType.TYPE_NULL);
            etPhone.setFocusable(false);
          } else {
            Toast.makeText(context, authCodeMessage.getMsg(), Toast.LENGTH_SHORT).show();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      } else {
        Toast.makeText(context, "无法连接服务器", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Drives the send-code button's label during the 60-second wait. onTick keeps it disabled and
   * grey, and onFinish makes it clickable again with a resend label.
   */
  private class CodeCountDownTimer extends CountDownTimer {

    @Override public void onFinish() {
      tvCode.setTextColor(
          ContextCompat.getColor(context, R.color.item_background_pressed));
      tvCode.setTextSize(16);
      tvCode.setText("重新发送");
      tvCode.setClickable(true);
    }

    @Override public void onTick(long millisUntilFinished) {
      // Shows one second less than what remains, rounded. For example, 59,990 ms left gives 59.99
      // - 1 = 58.99, which rounds to 59.
      int time = (int) Math.round(millisUntilFinished / 1000.0 - 1);
      SpannableStringBuilder ssb = new SpannableStringBuilder();
      ssb.append("正在发送").append("(").append(String.valueOf(time)).append("s)");
      tvCode.setText(ssb);
      tvCode.setClickable(false);
      tvCode.setTextSize(16);
      tvCode.setTextColor(Color.parseColor("#aeaeae"));
    }

    /**
     * The total time and the tick interval are both in milliseconds. refreshLoginState passes
     * 60000 and 1000.
     */
    public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }
  }

  /**
   * 用户手机绑定异步任务
   */
  private class BindPhoneTask extends AsyncTask<String, Void, String> {

    /**
     * Shows a progress dialog from onPreExecute until handleBindResult dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override protected String doInBackground(String... params) {
      return requestBindPhone(params);
    }

    @Override protected void onPostExecute(String resultStr) {
      handleBindResult(resultStr);
    }

    @Override protected void onPreExecute() {
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage("正在提交，请稍候……");
      progressDialog.show();
    }

    /**
     * Runs on a background thread. It returns the body only for HTTP 200, and null otherwise or
     * after an exception.
     */
    protected String requestBindPhone(String... params) {
      String res = null;
      try {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("username", etPhone.getText().toString().trim());
        // userId and codeTime go with the phone number. codeTime is the value stored by the last
        // successful SendCodeTask.
        paramsMap.put("id", userId);
        paramsMap.put("codeTime", codeTime);
        JSONObject jsonObject = new JSONObject(paramsMap);
        String jsonParams = jsonObject.toString();
        String encryptedText = DesEncryptor.encrypt(jsonParams);
        String url = "http://203.0.113.10:1226/user/userApi/telBinding?" + encryptedText;
        HttpRequest request = HttpRequest.get(url).headers(commonHeaders);
        if (request.code() == HttpURLConnection.HTTP_OK) {
          res = request.body();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      return res;
    }

    /**
     * An empty result only closes the progress dialog, with no message shown. A null decrypt shows
     * a failure notice, and parse errors are only printed.
     */
    protected void handleBindResult(String resultStr) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }

      if (!StringUtils.isEmpty(resultStr)) {
        try {
          String decryptedText = DesEncryptor.decrypt(resultStr);
          if (decryptedText != null) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            BaseMessage messageBody = gson.fromJson(decryptedText, BaseMessage.class);
            // On "200" the number is saved under the userName key that refreshLoginState checks,
            // and the in-memory userName is updated to match. Both happen only while bindDialog is
            // non-null.
            if (messageBody.code.equals("200")) {
              Crouton.showText(getActivity(), "提交成功！", Style.INFO);
              if (bindDialog != null) {
                bindDialog.dismiss();
                // apply() writes the pref asynchronously, but the next line still reads the new
                // value, because SharedPreferences updates its in-memory copy right away.
                userPrefs.edit().putString("userName", etPhone.getText().toString().trim()).apply();
                userName = userPrefs.getString("userName", "");
                linerBindPhone.setVisibility(View.GONE);
              }
            } else {
              Crouton.showText(getActivity(), messageBody.msg, Style.ALERT);
            }
          } else {
            Crouton.showText(getActivity(), "提交失败", Style.ALERT);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * 实名认证状态广播接收器
   */
  private RealnameReceiver realnameReceiver;
  /**
   * Listens for the realname action registered in onActivityCreated. On each broadcast it reloads
   * the login flag and attestState from prefs and redraws the header.
   */
  private class RealnameReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      loggedIn = userPrefs.getBoolean("islogin", false);
      attestState = userPrefs.getString("attestState", "");
      refreshLoginState();
    }
  }
}
