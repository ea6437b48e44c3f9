/*
 * Base screen that the app's activities extend, holding the behaviour they share. In onCreate it
 * resets the shared request header map, registers the activity with the session manager and an
 * offline broadcast receiver, loads the saved user fields from the "user_info" preferences and
 * checks the network. onDestroy undoes both registrations. Subclasses then build their toolbar
 * through one of the initToolbar* variants, and open pickers, popups and dialogs through the
 * helpers below. Results reach EditTexts or caller callbacks. Some pickers report back through
 * onPositiveButtonClicked and the static editText field, so the show call must come before that
 * callback.
 */
package com.lordelia.zhzzclient.android.zhzzclient.base;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renronix.android.attachment.FileInfo;
import com.renronix.android.util.StringUtils;
import com.renronix.android.widget.dialog.AlertDialogFragment;
import com.renronix.android.widget.dialog.DateDialogListener;
import com.renronix.android.widget.dialog.DatePickerDialogFragment;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.util.DateUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.DisplayUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.NetworkMonitor;
import com.lordelia.zhzzclient.android.zhzzclient.util.RecordCallback;
import com.lordelia.zhzzclient.android.zhzzclient.util.SessionManager;
import com.lordelia.zhzzclient.android.zhzzclient.widget.LoadingDialog;
import com.lordelia.zhzzclient.android.zhzzclient.receiver.OfflineReceiver;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity implements DateDialogListener {
    /**
     * Created in onCreate for every subclass; this class never shows or dismisses it.
     */
    protected LoadingDialog mLoading;

	/** 年+月+日格式日期的 requestCode */
	public static final int DATE_CODE = 1;
	/** 年+月+日+时+分格式日期的 requestCode */
	public static final int DATE_TIME_CODE = 2;
	/** 年+月+日+时+分格式日期大于当前时间 的 requestCode */
	public static final int DATE_AFTER_CODE = 3;
    /** 年+月+日+时+分格式日期小于当前时间 的 requestCode */
    public static final int DATE_BEFORE_CODE = 4;

	/** SMS 的有效期时间，单位：毫秒 */
    public static final long MSGCODE_VALID_TIME = 60 * 1000L;

	/** 请求的头信息 */
	public static HashMap<String, String> headerData;

	protected ListView listView;
	/**
	 * Static, so one slot is shared by every activity instance. showDateBeforeDialog stores its
	 * target here because the fragment callback only returns a request code and a date, and the
	 * most recent call wins.
	 */
	public static EditText editText;
	public static EditText startDate;
	public static EditText endDate;


	/*存放是否已经登录过的键值*/
	protected SharedPreferences sharedPreferences;
	//保存是否已经登录成功,默认都是未登录状态
	protected boolean  isLogin = false;

	//用户信息
	protected String userId;
	/**
	 * These user fields are copied from the "user_info" preferences once in onCreate and default
	 * to "" when a key is absent. Later changes to the preferences are not seen until the activity
	 * is created again.
	 */
	protected String username;
	protected String userPhone;
	protected String idCard;
	protected String atteststate;
	protected String realName;

	/** 屏幕宽度 */
	protected int screen_width;

	/**
	 * Holds the popup currently opened by initPopuptWindow. It is dismissed before a new one is
	 * made and set to null when a touch closes it.
	 */
	protected PopupWindow popupWindow;

	protected int state = 0;
	/**
	 * Loaded from the "len" preference in onCreate, defaulting to 0.
	 */
	protected int len = 0;

	/**
	 * Reassigned by every initToolbar* call to the spinner inside the toolbar it just bound. Which
	 * toolbar it points to depends on the last call.
	 */
	protected Spinner toolbar_event_type_spinner;

	/**
	 * Content for initPopuptWindow. A subclass must assign it before that method runs, because it
	 * is passed straight into the PopupWindow and given a touch listener.
	 */
	protected View popupWindow_view;

	/**
	 * Set by each initToolbar* method right after setSupportActionBar, so it is valid only after
	 * one of them has run.
	 */
	protected ActionBar actionBar;

	/**
	 * Application-level resources, captured at the end of onCreate.
	 */
	protected Resources res;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
            

		// The static map is replaced on every activity creation, so all screens share whichever
		// map was built last. It holds only the "platform" entry here.
		headerData = new HashMap<String, String>();
		headerData.put("platform", "ANDROID");
        // Paired with unregister in onDestroy. The receiver registration on the next lines is
        // undone there as well.
        SessionManager.getInstance().register(this);
        offlineReceiver = new OfflineReceiver();
        registerReceiver(offlineReceiver, new IntentFilter("com.lordelia.smbs.android.receiver.offline"));

		// Every user field below defaults to "", or to 0/false for len and islogin, when nothing
		// is saved yet.
		sharedPreferences = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("user_id", "");
		username =sharedPreferences.getString("userName", "");
		userPhone = sharedPreferences.getString("userName", "");
		idCard = sharedPreferences.getString("idcard", "");
		len=sharedPreferences.getInt("len", 0);
		isLogin=sharedPreferences.getBoolean("islogin",false);
		atteststate=sharedPreferences.getString("attestState", "");
		realName=sharedPreferences.getString("realname", "");

		// The loading dialog is built before checkNet. checkNet may show an alert banner on this
		// activity if no network is available at creation time.
		mLoading = new LoadingDialog(this);
		checkNet();

		//记录应用已不是第一次开启
		SharedPreferences preferences = getSharedPreferences("myActivityName",Context.MODE_PRIVATE);
		// Written with commit(), so it is persisted synchronously on every activity creation, not
		// only the first.
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
		
		//获取屏幕宽度
		screen_width = DisplayUtils.getScreenWidth(getApplicationContext());
		
		res = getApplicationContext().getResources();
	}

	/**
	 * 设置toolbar
	 * @param toolbarId
	 * @param content
	 * @param isShowHome
	 */
	public void initToolbarData(int toolbarId, String content, boolean isShowHome) {
		// Looks up the toolbar, custom title and spinner by id. If the toolbar layout lacks any of
		// these ids, the calls below throw a NullPointerException.
		Toolbar toolbar = (Toolbar) findViewById(toolbarId);
		TextView mToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbar_event_type_spinner = (Spinner) toolbar.findViewById(R.id.event_type_spinner);
		
		// Clears the built-in title so only the custom TextView title shows.
		toolbar.setTitle("");
		// With empty content the title is hidden, but the spinner's visibility is left as the
		// layout sets it. The other variants make the spinner visible in this case.
		if(TextUtils.isEmpty(content)){
			mToolbarTitle.setVisibility(View.GONE);
		}else{
			mToolbarTitle.setVisibility(View.VISIBLE);
			toolbar_event_type_spinner.setVisibility(View.GONE);
			// The literal "i郑州" is a special case: an icon is drawn left of the title and the text
			// is set without the leading "i". setBounds is needed because setCompoundDrawables
			// draws nothing for a drawable without bounds.
			if(content.equals("i郑州")){
				// 获取drawable
				Drawable img =  getResources().getDrawable(R.drawable.i);

				// 设置图片大小
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());

				// 设置图片上下左右位置 null表示不设置
				//左 0 右 null
				mToolbarTitle.setCompoundDrawables(img, null, null, null);

				//设置文本
				mToolbarTitle.setText("郑州");
			}else{
				// Clears any icon left by an earlier "i郑州" call on the same toolbar before plain
				// text is set.
				mToolbarTitle.setCompoundDrawables(null, null, null, null);
				mToolbarTitle.setText(content);
			}


		}

		
		// Once the toolbar is the support action bar, a tap on its navigation icon arrives in
		// onOptionsItemSelected as android.R.id.home, which finishes the activity.
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		if (isShowHome)
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.return_white));

		ImageButton imgbtn_add = (ImageButton)toolbar.findViewById(R.id.imgbtn_bar_add);
		ImageButton imgbtn_search = (ImageButton)toolbar.findViewById(R.id.imgbtn_bar_search);
		ImageButton imgbtn_setting = (ImageButton)toolbar.findViewById(R.id.imgbtn_bar_setting);
		// This variant always hides the add, search and setting buttons. Screens that need one
		// should use the matching initToolbarDataWith* method.
		imgbtn_add.setVisibility(View.GONE);
		imgbtn_search.setVisibility(View.GONE);
		imgbtn_setting.setVisibility(View.GONE);
	}
	/**
	 * 设置toolbar
	 * @param toolbarId
	 * @param content
	 * @param isShowHome
	 */
	public void initWhiteToolbarData(int toolbarId, String content, boolean isShowHome) {
		// Same title/spinner logic as the others, but the back arrow uses the green drawable. None
		// of the toolbar action buttons are touched.
		Toolbar toolbar = (Toolbar) findViewById(toolbarId);
		TextView mToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbar_event_type_spinner = (Spinner) toolbar.findViewById(R.id.event_type_spinner);

		toolbar.setTitle("");
		if(TextUtils.isEmpty(content)){
			mToolbarTitle.setVisibility(View.GONE);
			toolbar_event_type_spinner.setVisibility(View.VISIBLE);
		}else{
			mToolbarTitle.setVisibility(View.VISIBLE);
			toolbar_event_type_spinner.setVisibility(View.GONE);
			mToolbarTitle.setText(content);
		}
		
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		if (isShowHome)
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.return_green));
	}
	/**
	 * 设置toolbar
	 * @param toolbarId
	 * @param content
	 * @param isShowHome
	 */
	public void initToolbarDataWithAdd(int toolbarId, String content, boolean isShowHome,
			boolean isShowAdd, final AddClickListener addClickListener) {
		Toolbar toolbar = (Toolbar) findViewById(toolbarId);
		TextView mToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbar_event_type_spinner = (Spinner) toolbar.findViewById(R.id.event_type_spinner);
		
		toolbar.setTitle("");
		if(TextUtils.isEmpty(content)){
			mToolbarTitle.setVisibility(View.GONE);
			toolbar_event_type_spinner.setVisibility(View.VISIBLE);
		}else{
			mToolbarTitle.setVisibility(View.VISIBLE);
			toolbar_event_type_spinner.setVisibility(View.GONE);
			mToolbarTitle.setText(content);
		}

		// If isShowAdd is false the add button keeps its layout visibility; it is not hidden here.
		// addClickListener is called only on click, so it may be null when the button is not
		// shown.
		ImageButton imgbtn_add = (ImageButton)toolbar.findViewById(R.id.imgbtn_bar_add);
		
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		if (isShowHome)
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.return_white));

		// The listener is attached only when isShowAdd is true.
		if(isShowAdd){
			imgbtn_add.setVisibility(View.VISIBLE);
			imgbtn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addClickListener.onAddClick();
				}
			});
		}
	}
	/**
	 * 设置toolbar
	 * @param toolbarId
	 * @param content
	 * @param isShowHome
	 */
	public void initToolbarDataWithSearch(int toolbarId, String content, boolean isShowHome,
			boolean isShowSearch, final SearchClickListener searchClickListener) {
		Toolbar toolbar = (Toolbar) findViewById(toolbarId);
		TextView mToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbar_event_type_spinner = (Spinner) toolbar.findViewById(R.id.event_type_spinner);

		toolbar.setTitle("");
		if(TextUtils.isEmpty(content)){
			mToolbarTitle.setVisibility(View.GONE);
			toolbar_event_type_spinner.setVisibility(View.VISIBLE);
		}else{
			mToolbarTitle.setVisibility(View.VISIBLE);
			toolbar_event_type_spinner.setVisibility(View.GONE);
			mToolbarTitle.setText(content);
		}

		// As with the add variant, a false isShowSearch leaves the search button's visibility
		// unchanged. searchClickListener is needed only when the button is shown.
		ImageButton imgbtn_search = (ImageButton)toolbar.findViewById(R.id.imgbtn_bar_search);
		
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		if (isShowHome)
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.return_white));

		if(isShowSearch){
			imgbtn_search.setVisibility(View.VISIBLE);
			imgbtn_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchClickListener.onSearchClick();
				}
			});
		}
	}
	/**
	 * 设置toolbar
	 * @param toolbarId
	 * @param content
	 * @param isShowHome
	 */
	public void initToolbarDataWithSetting(int toolbarId, String content, boolean isShowHome,
			boolean isShowSetting, final SettingClickListener settingClickListener) {
		Toolbar toolbar = (Toolbar) findViewById(toolbarId);
		TextView mToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbar_event_type_spinner = (Spinner) toolbar.findViewById(R.id.event_type_spinner);

		toolbar.setTitle("");
		if(TextUtils.isEmpty(content)){
			mToolbarTitle.setVisibility(View.GONE);
			toolbar_event_type_spinner.setVisibility(View.VISIBLE);
		}else{
			mToolbarTitle.setVisibility(View.VISIBLE);
			toolbar_event_type_spinner.setVisibility(View.GONE);
			// Repeats the "i郑州" icon-and-text handling from initToolbarData. This is the only
			// other variant that supports it.
			if(content.equals("i郑州")){
				// 获取drawable
				Drawable img =  getResources().getDrawable(R.drawable.i);

				// 设置图片大小
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());

				// 设置图片上下左右位置 null表示不设置
				//左 0 右 null
				mToolbarTitle.setCompoundDrawables(img, null, null, null);

				//设置文本
				mToolbarTitle.setText("郑州");
			}else{
				mToolbarTitle.setCompoundDrawables(null, null, null, null);
				mToolbarTitle.setText(content);
			}

		}

		ImageButton imgbtn_setting = (ImageButton)toolbar.findViewById(R.id.imgbtn_bar_setting);
		
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		if (isShowHome)
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.return_white));

		// Unlike the add and search variants, this one hides the setting button explicitly when it
		// is not requested.
		if(isShowSetting){
			imgbtn_setting.setVisibility(View.VISIBLE);
			imgbtn_setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					settingClickListener.onSettingClick();
				}
			});
		}else{
			imgbtn_setting.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置toolbar
	 * @param toolbarId
	 * @param content
	 * @param isShowHome
	 */
	public void initToolbarDataWithShare(int toolbarId, String content, boolean isShowHome,
			boolean isShowShare, final ShareClickListener shareClickListener) {
		Toolbar toolbar = (Toolbar) findViewById(toolbarId);
		TextView mToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbar_event_type_spinner = (Spinner) toolbar.findViewById(R.id.event_type_spinner);

		toolbar.setTitle("");
		if(TextUtils.isEmpty(content)){
			mToolbarTitle.setVisibility(View.GONE);
			toolbar_event_type_spinner.setVisibility(View.VISIBLE);
		}else{
			mToolbarTitle.setVisibility(View.VISIBLE);
			toolbar_event_type_spinner.setVisibility(View.GONE);
			mToolbarTitle.setText(content);
		}

		ImageButton imgbtn_share = (ImageButton)toolbar.findViewById(R.id.imgbtn_bar_share);
		
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		if (isShowHome)
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.return_white));

		// The share button is hidden explicitly when not requested. shareClickListener is invoked
		// only on click.
		if(isShowShare){
			imgbtn_share.setVisibility(View.VISIBLE);
			imgbtn_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareClickListener.onShareClick();
				}
			});
		}else{
			imgbtn_share.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置toolbar
	 * @param toolbarId
	 * @param content
	 * @param isShowHome
	 */
	public void initToolbarDataWithList(int toolbarId, String content, boolean isShowHome,
			boolean isShowWenti, final QuestionClickListener questionClickListener) {
		Toolbar toolbar = (Toolbar) findViewById(toolbarId);
		TextView mToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbar_event_type_spinner = (Spinner) toolbar.findViewById(R.id.event_type_spinner);

		toolbar.setTitle("");
		if(TextUtils.isEmpty(content)){
			mToolbarTitle.setVisibility(View.GONE);
			toolbar_event_type_spinner.setVisibility(View.VISIBLE);
		}else{
			mToolbarTitle.setVisibility(View.VISIBLE);
			toolbar_event_type_spinner.setVisibility(View.GONE);
			mToolbarTitle.setText(content);
		}

		// This variant shows the imgbtn_bar_wenti button and forwards its clicks to
		// QuestionClickListener. The button is hidden when isShowWenti is false.
		ImageButton imgbtn_wenti = (ImageButton)toolbar.findViewById(R.id.imgbtn_bar_wenti);
		
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		if (isShowHome)
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.return_white));

		if(isShowWenti){
			imgbtn_wenti.setVisibility(View.VISIBLE);
			imgbtn_wenti.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					questionClickListener.onQuestionClick();
				}
			});
		}else{
			imgbtn_wenti.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home/navigation item is handled: it closes the screen with the reverse of the
		// slide used by IntentActivity. Any other item returns false, reporting it as unhandled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		return false;
	}

	/**
	 * 页面引导跳转
	 * 
	 * @param context
	 * @param cls
	 */
	public void IntentActivity(Context context, Class cls) {
		// The intent is built from the given context, but the activity is started from this
		// activity. The slide-in-right animation must be set right after startActivity to apply to
		// this transition.
		Intent intent = new Intent(context, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 页面引导跳转
	 * 
	 * @param context
	 * @param cls
	 */
	public void IntentResultActivity(Context context, Class cls, int requestCode) {
		Intent intent = new Intent(context, cls);
		// The result comes back through this activity's onActivityResult with the given
		// requestCode.
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 弹出日期选择 Dialog
	 */
	protected void showDateDialog(final EditText text) {
		// The calendar starts at the current time, so the dialog opens on today. Because only
		// year, month and day are changed on pick, the written value keeps the current hour and
		// minute. DatePicker and Calendar both count months from 0, so month is passed through
		// unchanged.
		final Calendar calendar = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

						updateDate(text, calendar);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * 弹出日期选择 Dialog
	 */
	protected void showDateDialog2(final EditText text) {
		// Same picker as showDateDialog, but the result goes to updateDateYearMonth, which drops
		// the chosen day.
		final Calendar calendar = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

						updateDateYearMonth(text, calendar);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	protected void updateDateYearMonth(EditText text, Calendar calendar) {
		// Only year and month are kept, in yyyy-MM form.
		text.setText(new SimpleDateFormat("yyyy-MM").format(calendar.getTime()));

		String dateStr = text.getText().toString().trim();
		// The text was just set from a formatted date, so it is non-empty and any earlier
		// validation error on the field is cleared.
		if (dateStr != null && !dateStr.equals("")) {
			text.setError(null);
		}
	}

	/**
	 * @param text
	 *            日期显示的文本框
	 * @param calendar
	 *            calendar 实体
	 */
	protected void updateDate(EditText text, Calendar calendar) {
		// The format comes from DateUtils.formatDate. Compare with updateDateYearMonth, which keeps
		// only year and month.
		text.setText(DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm"));

		// Clears a previous setError on the field once a date is present.
		String dateStr = text.getText().toString().trim();
		if (dateStr != null && !dateStr.equals("")) {
			text.setError(null);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes instead of calling super. The reverse slide animation matches the toolbar back
		// arrow.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 网络不可用时提示
	 */
	protected void checkNet() {
		// Runs only from onCreate, so losing the network later shows no alert here. The Crouton
		// library shows the banner attached to this activity.
		if (!NetworkMonitor.isNetworkAvailable(this)) {
			de.keyboardsurfer.android.widget.crouton.Crouton.showText(this, "网络连接不可用，请检查网络设置", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
		}
	}

	/*
	 * 设置强制竖屏显示，无论手机方向如何，都保持正常显示
	 */
	@Override
	protected void onResume() {
		// Portrait is requested before super.onResume on every resume, covering subclasses whose
		// manifest entry sets another orientation.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onResume();
		// The analytics and push SDK resume calls are paired with their pause calls in onPause and
		// run on every subclass.
		MobclickAgent.onResume(this) ;
		//jpush
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this) ;
		//jpush
		JPushInterface.onPause(this);
	}

	/**
	 * Assigned and registered in onCreate, then unregistered in onDestroy.
	 */
	private OfflineReceiver offlineReceiver;
	
	@Override
	protected void onDestroy() {

		// The null check covers an onCreate that stopped before the receiver was registered.
		// Unregistering a receiver that was never registered throws.
		if (offlineReceiver != null) {
			unregisterReceiver(offlineReceiver);
		}
		
        // Undoes the register call from onCreate before the activity is torn down.
        SessionManager.getInstance().unregister(this);

		super.onDestroy();
	}

	/**
	 * 弹出日期选择对话框，选择结果不能晚于当前时间
	 */
	protected void showDateBeforeDialog(EditText text) {
		// The target field must be stored before the fragment is shown, because
		// onPositiveButtonClicked writes into editText when DATE_BEFORE_CODE comes back.
		editText = text;
		DatePickerDialogFragment.newBuilder(this, getSupportFragmentManager())
				.setTitle("选择日期").setPositiveButtonText("完成").setRequestCode(DATE_BEFORE_CODE).show();
	}

	/**
	 * 选择 日期,点击 “提交” 按钮 设置EditText的日期
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode, Date date) {
		// Only DATE_BEFORE_CODE is handled. DATE_CODE, DATE_TIME_CODE and DATE_AFTER_CODE fall
		// through to default and do nothing unless a subclass overrides this.
		switch (requestCode) {
            // The picked date is compared with now at minute precision. For example, if now is
            // 10:00 and the pick is 10:05, compare_date(now, pick) is true, so an alert is shown
            // and the field is set to 10:00. A pick of 10:00 or earlier is written through
            // updateDate.
            case DATE_BEFORE_CODE:
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                String nowText = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm");
                //如果选择的时间大于当前时间，则提示时间出错，否则更新选择时间
                if (compare_date(nowText, DateUtils.formatDate(date, "yyyy-MM-dd HH:mm"))) {
                    AlertDialogFragment.newBuilder(getApplicationContext(),
                            getSupportFragmentManager()).setTitle(R.string.setting_info)
                            .setMessage(R.string.zb_time_dialog_info2)
                            .setPositiveButton(R.string.setting_ok).show();
                    editText.setText(nowText);
                } else {
                    // Reuses the calendar that held the current time and replaces it with the
                    // picked date before formatting.
                    calendar.setTime(date);
                    updateDate(editText, calendar);
                }
                break;
			default:
				break;
		}

	}


	/**
	 * Cancelling leaves the target field unchanged.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode, Date date) {

	}

	//日期判断
	public static boolean compare_date(String DATE1, String DATE2) {


		// Both strings must match "yyyy-MM-dd HH:mm", so seconds are ignored and two times in the
		// same minute count as equal.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			// Returns true only when DATE1 is strictly earlier than DATE2. Equal times, a later
			// DATE1, or a string that fails to parse all give false.
			if (dt1.getTime() < dt2.getTime()) {

				return true;
			} else if (dt1.getTime() > dt2.getTime()) {

				return false;
			} else {

				return false;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return false;
	}

    /**
     * 收起输入键盘
     */
    protected void hiddenKeyboard() {
        // peekDecorView returns null if the window has no decor view yet; in that case there is
        // nothing to hide the keyboard from.
        final View decorView = getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showAttachmentPopu(final Context context, final RecordCallback callback){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the popup's width and height come from the PopupWindow
        // constructor below.
        LinearLayout attachmentView = (LinearLayout) inflater.inflate(R.layout.attachment_popu, null);

        Button picButton = (Button)attachmentView.findViewById(R.id.pic);
        Button audioButton = (Button)attachmentView.findViewById(R.id.audio);
        Button videoButton = (Button)attachmentView.findViewById(R.id.video);
        TextView cancelTextView = (TextView)attachmentView.findViewById(R.id.tv_pop_cancel);

        // Full width, height wrapping the content, and focusable because of the last argument.
        // Setting a background drawable is what lets outside touches dismiss the popup together
        // with setOutsideTouchable.
        final PopupWindow popupWindow_photo = new PopupWindow(attachmentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow_photo.setOutsideTouchable(true);
        popupWindow_photo.setBackgroundDrawable(new BitmapDrawable());

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_photo.dismiss();
            }
        });
        // Each of the three buttons dismisses the popup and then passes its own view id to the
        // callback. The callback tells picture, audio and video apart by that id.
        picButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_photo.dismiss();
                callback.onStatusChanged(v.getId(), context);
            }
        });
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_photo.dismiss();
                callback.onStatusChanged(v.getId(), context);
            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_photo.dismiss();
                callback.onStatusChanged(v.getId(), context);
            }
        });
        // Anchored to the bottom of the window's decor view with no offset.
        popupWindow_photo.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void showAudioRecordDialog(final Context context, final RecordCallback callback){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.view_audio_record,null);
        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        final Chronometer chronometer = (Chronometer) dialogView.findViewById(R.id.chronometer);
        final ImageButton startButton = (ImageButton) dialogView.findViewById(R.id.audio_btn_start);
        final ImageButton deleteButton = (ImageButton) dialogView.findViewById(R.id.audio_btn_delete);
        final ImageButton saveButton = (ImageButton) dialogView.findViewById(R.id.audio_btn_save);
        // One MediaRecorder is created per dialog and handed to the callback on every button
        // press. This method only drives the chronometer and button visibility, while the callback
        // decides what the recorder does for each button id.
        final MediaRecorder recorder = new MediaRecorder();

        // Start hides itself and reveals delete and save, so it can be pressed only once per
        // dialog.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chronometer.start();
                startButton.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                callback.onRecorderStatusChanged(v.getId(), recorder, context);
            }
        });

        // Delete and save both stop the timer and close the dialog before the callback runs. They
        // differ only in the view id passed on.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chronometer.stop();
                dialog.dismiss();
                callback.onRecorderStatusChanged(v.getId(), recorder, context);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chronometer.stop();
                dialog.dismiss();
                callback.onRecorderStatusChanged(v.getId(), recorder, context);
            }
        });

        // The window is taken from the created dialog so gravity and animation are set before
        // show().
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.myDialogStyle);
        dialog.show();
    }
    
    /**
     * 查看当前FileInfo是否在文件列表中
     */
    public boolean isFileListContains(ArrayList<FileInfo> list, FileInfo f){
        // A null or empty list gives false. A match needs name, path and type all equal, and f's
        // three fields are dereferenced, so they must not be null.
        if(list!=null&&list.size()>0){
            for(int i=0;i<list.size();i++){
                FileInfo file_tmp = list.get(i);
                if(f.name.equals(file_tmp.name)&&f.path.equals(file_tmp.path)&&f.type.equals(file_tmp.type))
                    return true;
            }
        }
        return false;
    }
    /**
     * 在指定控件的位置弹出popupWindow，触摸后关闭
     */
    protected void initPopuptWindow(View parentView){
        // Closes any popup still open from an earlier call, so only one exists at a time.
        if(popupWindow!=null)
            popupWindow.dismiss();

        // The popup width equals the anchor's measured width, so the anchor must already have been
        // laid out. An unmeasured view gives width 0.
        popupWindow = new PopupWindow(popupWindow_view,parentView.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setOutsideTouchable(true);

        // The negative y offset equal to the anchor's height moves the popup up from below the
        // anchor to its top edge, so it covers the anchor.
        popupWindow.showAsDropDown(parentView,0,-parentView.getMeasuredHeight());
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup content closes it and clears the field. Returning false
                // lets the touch still reach the content's own handlers.
                if(popupWindow != null&& popupWindow.isShowing()){
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * 弹出日期选择 Dialog
     */
    protected void showAfterDateTimeDialog(final EditText text) {
        // The current time is formatted in the same "yyyy-MM-dd HH:mm" pattern as the picker's
        // result. It is passed to the picker and used as its initial value.
        String timeText=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        com.liuwan.customdatepicker.widget.CustomDatePicker datePicker=new com.liuwan.customdatepicker.widget.CustomDatePicker(this, new com.liuwan.customdatepicker.widget.CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String date) {
                // The chosen string is written unchanged, with no ordering check; the overload
                // below adds one.
                text.setText(date);
            }
        },timeText, "2110-01-01 00:00");
        datePicker.showSpecificTime(true);
        datePicker.setIsLoop(false);
        datePicker.show(timeText);
    }

    /**
     * 弹出日期选择 Dialog
     */
    protected void showAfterDateTimeDialog(final EditText text_start, final EditText text_end, final boolean isStart) {
        String timeText=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        com.liuwan.customdatepicker.widget.CustomDatePicker datePicker=new com.liuwan.customdatepicker.widget.CustomDatePicker(this, new com.liuwan.customdatepicker.widget.CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String date) {

                // After writing the edited field, the two fields are swapped when the other one is
                // filled and start is not before end. For example, with end 10:00, picking start
                // 12:00 gives start 10:00 and end 12:00.
                if(isStart){
                    text_start.setText(date);

                    //如果开始时间 大于 结束时间，则交换两者的值
                    if(!TextUtils.isEmpty(text_end.getText().toString().trim()) && !DateUtils.isStartBeforeEnd(text_start.getText().toString(), text_end.getText().toString(), "yyyy-MM-dd HH:mm")){
                        String temp = text_start.getText().toString();
                        text_start.setText(text_end.getText().toString());
                        text_end.setText(temp);
                    }
                }else{
                    // Same swap rule when the end field is the one being edited.
                    text_end.setText(date);

                    //如果开始时间 大于 结束时间，则交换两者的值
                    if(!StringUtils.isEmpty(text_start.getText().toString()) && !DateUtils.isStartBeforeEnd(text_start.getText().toString(), text_end.getText().toString(), "yyyy-MM-dd HH:mm")){
                        String temp = text_start.getText().toString();
                        text_start.setText(text_end.getText().toString());
                        text_end.setText(temp);
                    }
                }

            }
        },timeText, "2110-01-01 00:00");
        datePicker.showSpecificTime(true);
        datePicker.setIsLoop(false);
        datePicker.show(timeText);
    }

    /**
     * 弹出日期选择 Dialog
     */
    protected void showAfterDateDialog(final EditText text) {
        // Same picker setup, but with showSpecificTime(false) and only the date part kept from the
        // result.
        String timeText=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        com.liuwan.customdatepicker.widget.CustomDatePicker datePicker=new com.liuwan.customdatepicker.widget.CustomDatePicker(this, new com.liuwan.customdatepicker.widget.CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String date) {
                // 只保留日期部分
                String dates[] = date.split(" ");
                text.setText(dates[0]);
            }
        },timeText, "2110-01-01 00:00");
        datePicker.showSpecificTime(false);
        datePicker.setIsLoop(false);
        datePicker.show(timeText);
    }

    /****************************** 自定义监听接口 ***************************************/
    public interface AddClickListener{
        /**
         * Click callbacks for the toolbar buttons set up by the initToolbarDataWith* methods. Each
         * is called from that button's click listener.
         */
        public void onAddClick();
    }

    public interface SearchClickListener{
        /**
         * Called when the toolbar search button, shown by initToolbarDataWithSearch, is clicked.
         */
        public void onSearchClick();
    }

    public interface SettingClickListener{
        /**
         * Called when the toolbar setting button, shown by initToolbarDataWithSetting, is clicked.
         */
        public void onSettingClick();
    }

    public interface ShareClickListener{
        /**
         * Called when the toolbar share button, shown by initToolbarDataWithShare, is clicked.
         */
        public void onShareClick();
    }

    public interface QuestionClickListener{
        /**
         * Called when the imgbtn_bar_wenti button, shown by initToolbarDataWithList, is clicked.
         */
        public void onQuestionClick();
    }


}
