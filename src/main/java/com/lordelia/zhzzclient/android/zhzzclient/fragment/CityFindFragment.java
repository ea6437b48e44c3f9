/*
 * Home screen of the citizen discovery section. initViews inflates the layout, and bindViews
 * attaches one debounced click listener to five entries; the listener switches on view id to open
 * PatActivity, open ScenicSpotListActivity, or show a feature-in-development toast. styleTip
 * colours a tip string in two parts. showAuthDialog shows a centred dialog that can start the
 * real-name list screen for a result. onActivityResult re-reads the login and attest state from
 * the shared preferences after a successful result, and for the login request code opens
 * PatActivity when the user is logged in with attest state "2".
 */
package com.lordelia.zhzzclient.android.zhzzclient.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.PatActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.ScenicSpotListActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.RealnameAuthListActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.widget.DebouncedClickListener;

/**
 * 市民发现首页
 */
public class CityFindFragment extends BaseFragment {

    private LinearLayout scenicSpotLayout;//景点专栏入口
    private LinearLayout strategyLayout;//任我走走入口
    private LinearLayout patLayout;//摇钉子入口
    private LinearLayout moreLayout;//更多功能入口
    private Button patButton;//我的钉子入口

    /**
     * One instance serves all five entries, so the switch below can tell them apart only by view
     * id.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {

                        // Fall-through: the entry layout and the button both open the same screen.
                        case R.id.ll_ssp:
                        case R.id.btn_pat:
                                Intent patIntent = new Intent(getActivity(), PatActivity.class);
                                startActivity(patIntent);
                            break;

                        case R.id.ll_lyzz:
                            Intent scenicIntent = new Intent(getActivity(), ScenicSpotListActivity.class);
                            startActivity(scenicIntent);
                            break;
                        // Fall-through: both entries only show the same in-development toast.
                        case R.id.ll_more:
                        case R.id.ll_rwzz:
                            Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }

    );

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Must come before bindViews, because findViewById returns null until rootView is set, and
        // the casts and setOnClickListener calls would then fail.
        setContentView(R.layout.fragment_saying);
        bindViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    private void bindViews() {
        patLayout = (LinearLayout) findViewById(R.id.ll_ssp);
        scenicSpotLayout = (LinearLayout) findViewById(R.id.ll_lyzz);
        strategyLayout = (LinearLayout) findViewById(R.id.ll_rwzz);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        // The tip text view is styled once while binding; no field keeps it.
        styleTip((TextView) findViewById(R.id.tv3));
        patButton = (Button) findViewById(R.id.btn_pat);

        patLayout.setOnClickListener(clickListener);
        scenicSpotLayout.setOnClickListener(clickListener);
        patButton.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        strategyLayout.setOnClickListener(clickListener);
    }

    private void styleTip(TextView textView) {
        String tip = getString(R.string.city_find_text3);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tip);
        ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        // The first four characters get the grey colour and the rest get orange. For a
        // 10-character tip, indices 0–3 are grey and 4–9 are orange. The string must be at least
        // four characters long, or setSpan throws. EXCLUSIVE_EXCLUSIVE keeps text inserted at a
        // span edge uncoloured.
        spannableStringBuilder.setSpan(greySpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#f68226"));
        spannableStringBuilder.setSpan(orangeSpan, 4, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    private void loadData() {

    }

    /**
     * Request codes that let onActivityResult tell apart the screens it started.
     */
    private static final int REQUEST_LOGIN = 5000;
    private static final int REQUEST_REALNAME = 1000;

    private void showAuthDialog() {
        // Uses the context that BaseFragment sets in onCreate.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = View.inflate(context, R.layout.dialog_authentication, null);
        TextView authButton = (TextView) dialogView.findViewById(R.id.tv_select_auth);
        TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_select_cancel);//取消按钮
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RealnameAuthListActivity.class);
                // Started from the fragment rather than the activity, so the result returns to
                // this fragment's onActivityResult with REQUEST_REALNAME.
                startActivityForResult(intent, REQUEST_REALNAME);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        Window window = dialog.getWindow();
        // ColorDrawable(0) is fully transparent, so only the dialog layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.myDialogStyle);
        dialog.show();

        // Applied after show() so the dialog's own sizing while showing does not replace it. The
        // width is 300dp converted to pixels, and the height wraps the content.
        dialog.getWindow().setLayout(AppUtils.dpToPx(context, 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. The preferences are read again because the started
        // screen may have written new login and attest values.
        if (resultCode == Activity.RESULT_OK) {
            loggedIn = userPrefs.getBoolean("islogin", false);
            attestState = userPrefs.getString("attestState", "");
            switch (requestCode) {
                case REQUEST_LOGIN:
                    // Opens PatActivity only when the user is logged in and attestState is exactly
                    // "2". Any other request code, REQUEST_REALNAME included, matches no case and
                    // does nothing more.
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), PatActivity.class);
                        startActivity(intent);
                    }
                    break;

            }
        }
    }
}
