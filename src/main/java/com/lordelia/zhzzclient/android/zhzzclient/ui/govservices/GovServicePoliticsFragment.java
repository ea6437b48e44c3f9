/*
 * Shows a grid of government service tiles and sends each tap through one gate before a service
 * screen opens. A user who is not logged in is sent to LoginActivity for a result under that
 * tile's own request code. A logged-in user whose attestState is "2" gets the service activity at
 * once. Anyone else sees a dialog that leads to real-name verification. The login flag,
 * attestState, real name and ID card are inherited fields. onActivityResult rereads them from
 * userPrefs and runs the same gate again for the code that came back, so a tile opens right after
 * a successful login. The four zzbdc detail tiles open ServiceDetailActivity with a titled URL
 * carrying the name and ID card as query parameters. Tax, marital and certificate tiles only show
 * a toast.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.BaseFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.ServiceDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.accfund.FundAccountActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.accfund.FundLoanActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardBalanceActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardOldAgedActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardStatusActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardUnemploymentActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.zz_budongchan.ZzBudongchanActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.RealnameAuthListActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.AccumulationFundActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.SocialSecurityActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.widget.DebouncedClickListener;

public class GovServicePoliticsFragment extends BaseFragment {
    private View rootView2;
    private static final String LOG_TAG = "GovServiceFragment11";

    //LinearLayout布局（houseFund）
    private LinearLayout fundLayout;
    private TextView fundItem1;
    private TextView fundItem2;
    private TextView fundItem3;
    private TextView fundItem4;
    //LinearLayout布局（socialSecurity）
    private LinearLayout socialLayout;
    private TextView socialItem1;
    private TextView socialItem2;
    private TextView socialItem3;
    private TextView socialItem4;
    //LinearLayout布局（tax）
    private LinearLayout taxLayout;
    private TextView taxItem1;
    private TextView taxItem2;
    private TextView taxItem3;
    private TextView taxItem4;
    //LinearLayout布局（marital）
    private LinearLayout maritalLayout;
    private TextView maritalItem1;
    private TextView maritalItem2;
    private TextView maritalItem3;
    private TextView maritalItem4;
    //LinearLayout布局（certificateDealt）
    private LinearLayout certificateLayout;
    private TextView certificateItem1;
    private TextView certificateItem2;
    private TextView certificateItem3;
    //LinearLayout布局（zzbudongchan）
    private LinearLayout zzbdcLayout;
    private TextView zscyText;
    private TextView zmcyText;
    private TextView jdcxText;
    private TextView bswdText;
    /**
     * Request codes for startActivityForResult. Each tile has its own code because LoginActivity
     * is launched with it, and onActivityResult uses it to pick the screen to open afterwards.
     * Section codes are hundreds and item codes add one digit: 300 is the social section and 3001
     * to 3004 are its items. REQUEST_REALNAME_AUTH is used only by the verification dialog.
     */
    private static final int REQUEST_REALNAME_AUTH = 100;
    private static final int REQUEST_FUND = 200;
    private static final int REQUEST_FUND_ACCOUNT = 2001;
    private static final int REQUEST_FUND_LOAN = 2002;
    private static final int REQUEST_SOCIAL=300;
    private static final int REQUEST_SOCIAL_CARD_STATUS = 3001;
    private static final int REQUEST_SOCIAL_CARD_BALANCE = 3002;
    private static final int REQUEST_SOCIAL_CARD_UNEMPLOYMENT = 3003;
    private static final int REQUEST_SOCIAL_CARD_OLD_AGED = 3004;
    private static final int REQUEST_ZZ_BUDONGCHAN = 400;
    private static final int REQUEST_BDC_ZSCY = 4001;
    private static final int REQUEST_BDC_ZMCY = 4002;
    private static final int REQUEST_BDC_JDCX = 4003;
    private static final int REQUEST_BDC_BSWD = 4004;
    /**
     * Set by the click handler just before the gate runs, and never cleared here. In
     * onActivityResult a non-empty value marks that the tile was tapped, so the URL is rebuilt
     * there with the newly read user data.
     */
    private String zscyUrl;
    private String zmcyUrl;
    private String jdcxUrl;
    private String bswdUrl;

    private String reserveUrl;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView=inflater.inflate(R.layout.fragment_gov_service_politics,container,false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
    }

    /**
     * Finds every section header and item and gives each one the same clickListener; its switch
     * tells them apart by view ID. Each lookup result is used at once, so every ID must exist in
     * fragment_gov_service_politics as written, including text_socail_item1, 2 and 4 beside
     * text_social_item3. A missing ID throws a NullPointerException here.
     */
    private void initViews(View view) {
        fundLayout = view.findViewById(R.id.liner_fund);
        fundLayout.setOnClickListener(clickListener);
        fundItem1 = view.findViewById(R.id.text_fund_item1);
        fundItem1.setOnClickListener(clickListener);
        fundItem2 = view.findViewById(R.id.text_fund_item2);
        fundItem2.setOnClickListener(clickListener);
        fundItem3 = view.findViewById(R.id.text_fund_item3);
        fundItem3.setOnClickListener(clickListener);
        fundItem4 = view.findViewById(R.id.text_fund_item4);
        fundItem4.setOnClickListener(clickListener);
        socialLayout = view.findViewById(R.id.liner_social);
        socialLayout.setOnClickListener(clickListener);
        socialItem1 = view.findViewById(R.id.text_socail_item1);
        socialItem1.setOnClickListener(clickListener);
        socialItem2 = view.findViewById(R.id.text_socail_item2);
        socialItem2.setOnClickListener(clickListener);
        socialItem3 = view.findViewById(R.id.text_social_item3);
        socialItem3.setOnClickListener(clickListener);
        socialItem4 = view.findViewById(R.id.text_socail_item4);
        socialItem4.setOnClickListener(clickListener);
        taxLayout = view.findViewById(R.id.liner_tax);
        taxLayout.setOnClickListener(clickListener);
        taxItem1 = view.findViewById(R.id.text_tax_item1);
        taxItem1.setOnClickListener(clickListener);
        taxItem2 = view.findViewById(R.id.text_tax_item2);
        taxItem2.setOnClickListener(clickListener);
        taxItem3 = view.findViewById(R.id.text_tax_item3);
        taxItem3.setOnClickListener(clickListener);
        taxItem4 = view.findViewById(R.id.text_tax_item4);
        taxItem4.setOnClickListener(clickListener);
        maritalLayout = view.findViewById(R.id.liner_marital);
        maritalLayout.setOnClickListener(clickListener);
        maritalItem1 = view.findViewById(R.id.text_marital_item1);
        maritalItem1.setOnClickListener(clickListener);
        maritalItem2 = view.findViewById(R.id.text_marital_item2);
        maritalItem2.setOnClickListener(clickListener);
        maritalItem3 = view.findViewById(R.id.text_marital_item3);
        maritalItem3.setOnClickListener(clickListener);
        maritalItem4 = view.findViewById(R.id.text_marital_item4);
        maritalItem4.setOnClickListener(clickListener);
        certificateLayout = view.findViewById(R.id.liner_certificate_dealt);
        certificateLayout.setOnClickListener(clickListener);
        certificateItem1 = view.findViewById(R.id.text_certificate_dealt_item1);
        certificateItem1.setOnClickListener(clickListener);
        certificateItem2 = view.findViewById(R.id.text_certificate_dealt_item2);
        certificateItem2.setOnClickListener(clickListener);
        certificateItem3 = view.findViewById(R.id.text_certificate_dealt_item3);
        certificateItem3.setOnClickListener(clickListener);
        // Unlike the sections above, the zzbdc views are all looked up first and then given the
        // listener. Both orders give the same result.
        zzbdcLayout = view.findViewById(R.id.main_zzbdc);
        zscyText = view.findViewById(R.id.tv_zscy);
        zmcyText = view.findViewById(R.id.tv_zmcy);
        jdcxText = view.findViewById(R.id.tv_jdcx);
        bswdText = view.findViewById(R.id.tv_bswd);
        zzbdcLayout.setOnClickListener(clickListener);
        zscyText.setOnClickListener(clickListener);
        zmcyText.setOnClickListener(clickListener);
        jdcxText.setOnClickListener(clickListener);
        bswdText.setOnClickListener(clickListener);
    }

    //item上的点击逻辑处理
    private DebouncedClickListener clickListener = new DebouncedClickListener(new View.OnClickListener() {
        // clickListener is a field initializer, so it exists when the fragment is constructed,
        // before onCreateView calls initViews. The inner listener is wrapped in
        // DebouncedClickListener before any view receives it.
        @Override
        public void onClick(View v) {
            // Dispatch by view ID. Section headers and plain items call openService with no
            // extras. The four zzbdc items build a URL first and pass it with a title. IDs with no
            // case, such as text_fund_item3 and text_fund_item4, reach default and do nothing.
            switch (v.getId()) {
                case R.id.liner_fund:
                    openService(REQUEST_FUND, AccumulationFundActivity.class);
                    break;
                case R.id.text_fund_item1:
                    openService(REQUEST_FUND_ACCOUNT, FundAccountActivity.class);
                    break;
                case R.id.text_fund_item2:
                    openService(REQUEST_FUND_LOAN, FundLoanActivity.class);
                    break;
                case R.id.liner_social:
                    openService(REQUEST_SOCIAL, SocialSecurityActivity.class);
                    break;
                case R.id.text_socail_item1:
                    openService(REQUEST_SOCIAL_CARD_STATUS, SocialCardStatusActivity.class);
                    break;
                case R.id.text_socail_item2:
                    openService(REQUEST_SOCIAL_CARD_BALANCE, SocialCardBalanceActivity.class);
                    break;
                case R.id.text_social_item3:
                    openService(REQUEST_SOCIAL_CARD_UNEMPLOYMENT, SocialCardUnemploymentActivity.class);
                    break;
                case R.id.text_socail_item4:
                    openService(REQUEST_SOCIAL_CARD_OLD_AGED, SocialCardOldAgedActivity.class);
                    break;
                // All fourteen tax, marital and certificate IDs share one toast and skip the login
                // gate entirely.
                case R.id.liner_tax:
                case R.id.text_tax_item1:
                case R.id.text_tax_item2:
                case R.id.text_tax_item3:
                case R.id.text_tax_item4:
                case R.id.liner_marital:
                case R.id.text_marital_item1:
                case R.id.text_marital_item2:
                case R.id.text_marital_item3:
                case R.id.text_marital_item4:
                case R.id.liner_certificate_dealt:
                case R.id.text_certificate_dealt_item1:
                case R.id.text_certificate_dealt_item2:
                case R.id.text_certificate_dealt_item3:
                    Toast.makeText(getActivity(),R.string.functional_developing, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.main_zzbdc:
                    openService(REQUEST_ZZ_BUDONGCHAN, ZzBudongchanActivity.class);
                    break;
                case R.id.tv_zscy:
                    // The URL is resolved and stored before the gate runs. If the user is sent to
                    // login first, onActivityResult builds it again with the name and ID card of
                    // the user who has logged in.
                    zscyUrl = getString(R.string.url_zz_budongchan_zscy);
                    zscyUrl = buildWebUrl(zscyUrl);
                    openServiceWithExtras(REQUEST_BDC_ZSCY, ServiceDetailActivity.class, zscyUrl, getString(R.string.service_hall_zzbdc_zscy));
                    break;
                case R.id.tv_zmcy:
                    zmcyUrl = getString(R.string.url_zz_budongchan_zmcy);
                    zmcyUrl = buildWebUrl(zmcyUrl);
                    openServiceWithExtras(REQUEST_BDC_ZMCY, ServiceDetailActivity.class, zmcyUrl, getString(R.string.service_hall_zzbdc_zmcy));
                    break;
                case R.id.tv_jdcx:
                    jdcxUrl = getString(R.string.url_zz_budongchan_jdcx);
                    jdcxUrl = buildWebUrl(jdcxUrl);
                    openServiceWithExtras(REQUEST_BDC_JDCX, ServiceDetailActivity.class, jdcxUrl, getString(R.string.service_hall_zzbdc_jdcx));
                    break;
                case R.id.tv_bswd:
                    bswdUrl = getString(R.string.url_zz_budongchan_bswd);
                    bswdUrl = buildWebUrl(bswdUrl);
                    openServiceWithExtras(REQUEST_BDC_BSWD, ServiceDetailActivity.class, bswdUrl, getString(R.string.service_hall_zzbdc_bswd));
                    break;
                default:
                    break;
            }
        }
    });

    /**
     * Appends realName and idCard, as they stand at the moment of the call, as query parameters.
     * Example: base "b/zscy" with realName "A" and idCard "1" gives "b/zscy?name=A&idCard=1". A
     * '?' is always added, so the base string is expected to carry no query of its own.
     */
    private String buildWebUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?name=").append(realName).append("&idCard=").append(idCard);
        // the name and ID card number are kept out of the log
        Log.v(LOG_TAG, "webUrl=" + url);
        return sb.toString();
    }

    // 通用业务启动跳转
    private void openService(int requestCode, Class<?> cls) {
        // For tiles that need no web page. The null url and title make openServiceWithExtras add
        // no extras.
        openServiceWithExtras(requestCode, cls, null, null);
    }

    /**
     * The gate that every service tile goes through. When logged out, only the request code
     * travels with LoginActivity and the target class is not kept. onActivityResult therefore maps
     * each code back to its class by hand, and a new tile needs a case there too. When logged in
     * and attestState is "2", the target opens directly. The url and name extras are added only
     * when both are non-empty; TextUtils.isEmpty treats null as empty. Any other attestState,
     * including an empty one, shows the verification dialog.
     */
    private void openServiceWithExtras(int requestCode, Class<?> cls, String url, String title) {
        if (!loggedIn) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), requestCode);
        } else if (!TextUtils.isEmpty(attestState) && attestState.equals("2")) {
            Intent intent = new Intent(getActivity(), cls);
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
                intent.putExtra("url", url);
                intent.putExtra("name", title);
            }
            startActivity(intent);
        } else {
            showAuthDialog();
        }
    }

    /**
     * Dialog offering verification or cancel. The views authButton and cancelButton are
     * the two buttons of dialog_authentication.
     */
    private void showAuthDialog() {
        // context is an inherited field; both the dialog and its inflated layout use it.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View v = View.inflate(context, R.layout.dialog_authentication, null);
        TextView authButton = v.findViewById(R.id.tv_select_auth);
        TextView cancelButton = v.findViewById(R.id.tv_select_cancel);
        // Verification starts for a result with REQUEST_REALNAME_AUTH. onActivityResult has no
        // case for that code, so a successful return only refreshes the stored state, and the user
        // must tap the tile again.
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent authIntent = new Intent(context, RealnameAuthListActivity.class);
                startActivityForResult(authIntent, REQUEST_REALNAME_AUTH);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(v);
        Window window = dialog.getWindow();
        // A fully transparent background lets the inflated layout draw its own shape instead of
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.myDialogStyle);
        dialog.show();
        // The width is set after show(), to 300 dp converted to pixels by AppUtils.dpToPx. The
        // height wraps the content.
        dialog.getWindow().setLayout(AppUtils.dpToPx(context, 300.0F), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK does anything; after a cancelled login the fields stay as they were and
        // no screen opens. All four values are reread because the login or verification screen may
        // have changed them in userPrefs.
        if (resultCode == Activity.RESULT_OK) {
            loggedIn = userPrefs.getBoolean("islogin", false);
            attestState = userPrefs.getString("attestState","");
            realName = userPrefs.getString("realname", "");
            idCard = userPrefs.getString("idcard", "");
            // Each case runs the attestState check again. A user who logs in but whose attestState
            // is not "2" gets no screen and no dialog here; the next tap on the tile shows the
            // dialog.
            switch (requestCode) {
                case REQUEST_FUND:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        startActivity(new Intent(getActivity(), AccumulationFundActivity.class));
                    }
                    break;
                case REQUEST_FUND_ACCOUNT:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        startActivity(new Intent(getActivity(), FundAccountActivity.class));
                    }
                    break;
                case REQUEST_FUND_LOAN:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        startActivity(new Intent(getActivity(), FundLoanActivity.class));
                    }
                    break;
                case REQUEST_SOCIAL:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        startActivity(new Intent(getActivity(), SocialSecurityActivity.class));
                    }
                    break;
                case REQUEST_SOCIAL_CARD_STATUS:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        startActivity(new Intent(getActivity(), SocialCardStatusActivity.class));
                    }
                    break;
                case REQUEST_SOCIAL_CARD_BALANCE:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        startActivity(new Intent(getActivity(), SocialCardBalanceActivity.class));
                    }
                    break;
                case REQUEST_SOCIAL_CARD_UNEMPLOYMENT:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        startActivity(new Intent(getActivity(), SocialCardUnemploymentActivity.class));
                    }
                    break;
                case REQUEST_SOCIAL_CARD_OLD_AGED:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        startActivity(new Intent(getActivity(), SocialCardOldAgedActivity.class));
                    }
                    break;
                case REQUEST_ZZ_BUDONGCHAN:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        startActivity(new Intent(getActivity(), ZzBudongchanActivity.class));
                    }
                    break;
                case REQUEST_BDC_BSWD:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                        // The URL is added only if the tile was tapped, built with the name and ID
                        // card read above. The title is always read fresh from resources.
                        if (!TextUtils.isEmpty(bswdUrl)) {
                            intent.putExtra("url", buildWebUrl(getString(R.string.url_zz_budongchan_bswd)));
                        }
                        intent.putExtra("name", getString(R.string.service_hall_zzbdc_bswd));
                        startActivity(intent);
                    }
                    break;
                case REQUEST_BDC_JDCX:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                        if (!TextUtils.isEmpty(jdcxUrl)) {
                            intent.putExtra("url", buildWebUrl(getString(R.string.url_zz_budongchan_jdcx)));
                        }
                        intent.putExtra("name", getString(R.string.service_hall_zzbdc_jdcx));
                        startActivity(intent);
                    }
                    break;
                case REQUEST_BDC_ZMCY:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                        if (!TextUtils.isEmpty(zmcyUrl)) {
                            intent.putExtra("url", buildWebUrl(getString(R.string.url_zz_budongchan_zmcy)));
                        }
                        intent.putExtra("name", getString(R.string.service_hall_zzbdc_zmcy));
                        startActivity(intent);
                    }
                    break;
                case REQUEST_BDC_ZSCY:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                        if (!TextUtils.isEmpty(zscyUrl)) {
                            intent.putExtra("url", buildWebUrl(getString(R.string.url_zz_budongchan_zscy)));
                        }
                        intent.putExtra("name", getString(R.string.service_hall_zzbdc_zscy));
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
