/*
 * Builds the home screen: a looping picture banner with indicator dots, a weather strip, two
 * digits picked by weekday and later replaced by the server, a service grid that replaces fixed
 * service rows, and a scrolling notice list. After the layout is set, four AsyncTasks each send a
 * GET whose query string is the DesEncryptor output of an empty JSON object. Each then decrypts
 * the body on the main thread, parses it with Gson and fills its part of the screen only when the
 * message code is "200". Two services pass through a login and attestState check that can start a
 * login or authentication screen for a result, which onActivityResult handles. A Handler loop
 * advances the banner every 4000 ms; onStop stops it and onStart resumes it.
 */
package com.lordelia.zhzzclient.android.zhzzclient.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.lordelia.zhzzclient.android.zhzzclient.BaseApplication;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.LayoutBean;
import com.lordelia.zhzzclient.android.zhzzclient.bean.NoticeDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.bean.PicBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.LayoutMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.NoticeListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.PicsListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.WeatherMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.NoticeDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.ServiceDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.BannerPagerAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.education.EducationActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.people.HotLineListActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.people.MayorOnLineActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.people.OpinionCollectionActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.RealnameAuthListActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.AccumulationFundActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.GasBillActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.MedicalInsuranceActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.PowerRateActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.SocialSecurityActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.SubwayTicketActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.WaterRateActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.widget.CycleViewPager;
import com.lordelia.zhzzclient.android.zhzzclient.widget.DebouncedClickListener;
import com.lordelia.zhzzclient.android.zhzzclient.widget.LimitScrollerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    /**
     * Looping pager for the banner; it gets its adapter only when a carousel response parses with
     * code "200".
     */
    private CycleViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Last parsed carousel response. onPageSelected indexes its data list with the dot index, so
     * it must hold the same pictures that were passed to initBanner.
     */
    private PicsListMessage picsMessage;
    private LinearLayout pointGroup;
    /**
     * Id of the picture whose dot is currently lit, updated on every page selection.
     */
    private String picId;
    /**
     * Index of the single enabled indicator dot. It starts at 0 to match the first dot enabled in
     * initBanner, and onPageSelected disables this index before enabling the new one.
     */
    private int currentPage = 0;
    private final int initialIndex = 0;
    /**
     * Stays false until initBanner runs, so neither onStart nor a stray message drives a pager
     * that has no adapter yet; once set it is never cleared in this class.
     */
    private boolean autoPlaying = false;
    /**
     * Each message 0 moves the banner one item forward and posts the next one 4000 ms later, so
     * one pending message keeps the loop alive. When the flag is false, the message is dropped
     * without reposting and the loop ends.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (autoPlaying) {
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                scrollHandler.sendEmptyMessageDelayed(0, 4000);
            }
        }
    };
    /**
     * The fixed service rows stay visible as the fallback until parsePopServ succeeds and swaps
     * them for the grid.
     */
    private LinearLayout serviceLayoutOne;
    private LinearLayout serviceLayoutTwo;
    private GridView serviceGrid;
    /**
     * Set by PopServTask before the grid gets its adapter, so by the time any grid cell can be
     * clicked this holds the list the click handler indexes.
     */
    private LayoutMessage layoutMessage;
    private LayoutGridAdapter serviceAdapter;
    private List<LayoutBean> layoutList = new ArrayList<>();
    private TextView temperatureView;
    private TextView weatherView;
    private TextView airView;
    private TextView carNumberOne;
    private TextView carNumberTwo;
    private LinearLayout fundLayout;
    private LinearLayout socialLayout;
    private LinearLayout medicalLayout;
    private LinearLayout waterLayout;
    private LinearLayout powerLayout;
    private LinearLayout gasLayout;
    private LinearLayout subwayLayout;
    private LinearLayout moreLayout;
    private Button mayorButton;
    private Button hotlineButton;
    private Button opinionButton;
    private Button policeButton;
    private NoticeScrollAdapter noticeAdapter;
    private LimitScrollerView noticeScroller;
    /**
     * Id of the most recently tapped notice, sent to the detail screen as the "id" extra.
     */
    private String noticeId = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.fragment_home);

        initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
    }

    private void initViews() {
        bannerPager = (CycleViewPager) findViewById(R.id.cycle_viewpager);
        serviceLayoutOne = (LinearLayout) findViewById(R.id.ll_service_1);
        serviceLayoutTwo = (LinearLayout) findViewById(R.id.ll_service_2);
        // Both fixed rows start visible. They are hidden only after a successful service-grid
        // response, so a failed request leaves them as the shortcuts.
        serviceLayoutOne.setVisibility(View.VISIBLE);
        serviceLayoutTwo.setVisibility(View.VISIBLE);
        serviceGrid = (GridView) findViewById(R.id.gv_service);
        // Grid clicks resolve the position against layoutMessage's data, which is the same list
        // the adapter displays.
        serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter adds one trailing cell, so a position equal to the data size is that
                // extra cell. It must be tested first, because get(i) at that index is past the
                // end of the list. Example: 4 items give 5 cells, and position 4 only shows a
                // toast.
                if (i == layoutMessage.getData().size()) {
                    Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                } else if ("0".equals(layoutMessage.getData().get(i).getIsThird())) {
                    Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                    intent.putExtra("url", layoutMessage.getData().get(i).getUrl());
                    intent.putExtra("name", layoutMessage.getData().get(i).getName());
                    startActivity(intent);
                } else if ("公积金查询".equals(layoutMessage.getData().get(i).getName())) {
                    if (!loggedIn) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, REQUEST_FUND_LOGIN);
                    } else if (!TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), AccumulationFundActivity.class);
                        startActivity(intent);
                    } else {
                        showAuthDialog();
                    }
                } else if ("社保查询".equals(layoutMessage.getData().get(i).getName())) {
                    if (!loggedIn) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, REQUEST_SOCIAL_LOGIN);
                    } else if (!TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), SocialSecurityActivity.class);
                        startActivity(intent);
                    } else {
                        showAuthDialog();
                    }
                } else if ("教育".equals(layoutMessage.getData().get(i).getName())) {
                    Intent intent = new Intent(getActivity(), EducationActivity.class);
                    startActivity(intent);
                }
            }
        });

        temperatureView = (TextView) findViewById(R.id.tv_temperature);
        weatherView = (TextView) findViewById(R.id.tv_weather);
        airView = (TextView) findViewById(R.id.tv_air_window);
        carNumberOne = (TextView) findViewById(R.id.tv_car_number1);
        carNumberTwo = (TextView) findViewById(R.id.tv_car_number2);
        fundLayout = (LinearLayout) findViewById(R.id.ll_gjj);
        socialLayout = (LinearLayout) findViewById(R.id.ll_sb);
        medicalLayout = (LinearLayout) findViewById(R.id.ll_yb);
        waterLayout = (LinearLayout) findViewById(R.id.ll_sf);
        powerLayout = (LinearLayout) findViewById(R.id.ll_df);
        gasLayout = (LinearLayout) findViewById(R.id.ll_rqf);
        subwayLayout = (LinearLayout) findViewById(R.id.ll_dtgp);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        mayorButton = (Button) findViewById(R.id.btn_szzx);
        hotlineButton = (Button) findViewById(R.id.btn_rxdh);
        opinionButton = (Button) findViewById(R.id.btn_myzj);
        policeButton = (Button) findViewById(R.id.btn_yszmj);

        // All twelve views share one listener, which switches on the view id. serviceClickListener
        // is a field with an initializer, so it is already built here even though it is declared
        // at the end of the class.
        fundLayout.setOnClickListener(serviceClickListener);
        socialLayout.setOnClickListener(serviceClickListener);
        medicalLayout.setOnClickListener(serviceClickListener);
        waterLayout.setOnClickListener(serviceClickListener);
        powerLayout.setOnClickListener(serviceClickListener);
        gasLayout.setOnClickListener(serviceClickListener);
        subwayLayout.setOnClickListener(serviceClickListener);
        moreLayout.setOnClickListener(serviceClickListener);
        mayorButton.setOnClickListener(serviceClickListener);
        hotlineButton.setOnClickListener(serviceClickListener);
        opinionButton.setOnClickListener(serviceClickListener);
        policeButton.setOnClickListener(serviceClickListener);
    }

    private void initData() {
        // Looked up here rather than in initViews. onStart and NoticeScrollAdapter.setData both
        // call into it, so it must be assigned before either runs.
        noticeScroller = (LimitScrollerView) findViewById(R.id.limitScroll);
        noticeScroller.setOnItemClickListener(new LimitScrollerView.ItemClickListener() {
            @Override
            public void onItemClick(Object dataBean) {
                // Only NoticeDataBean objects open the detail screen; any other object passed to
                // the listener is ignored.
                if (dataBean instanceof NoticeDataBean) {
                    NoticeDataBean bean = (NoticeDataBean) dataBean;
                    noticeId = bean.getId();
                    Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                    intent.putExtra("id", noticeId);
                    startActivity(intent);
                }
            }
        });
        // The adapter is attached while empty; its count stays 0 until NoticeTask delivers a list.
        noticeAdapter = new NoticeScrollAdapter();
        noticeScroller.setDataAdapter(noticeAdapter);

        // The weekday is read in the GMT+8:00 zone whatever the device's own zone is, so the
        // digits below change at that zone's midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String date = String.valueOf(calendar.get(Calendar.DATE));
        String dayOfWeek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so "2" is Monday and shows 1 and 6,
        // while Saturday shows dashes. Sunday hits the default branch and leaves whatever text the
        // layout already holds. These values are provisional, because parseCarousel overwrites
        // both views when the carousel response succeeds.
        switch (dayOfWeek) {
            case "2":
                carNumberOne.setText("1");
                carNumberTwo.setText("6");
                break;
            case "3":
                carNumberOne.setText("2");
                carNumberTwo.setText("7");
                break;
            case "4":
                carNumberOne.setText("3");
                carNumberTwo.setText("8");
                break;
            case "5":
                carNumberOne.setText("4");
                carNumberTwo.setText("9");
                break;
            case "6":
                carNumberOne.setText("5");
                carNumberTwo.setText("0");
                break;
            case "7":
                carNumberOne.setText("-");
                carNumberTwo.setText("-");
                break;
            default:
                break;
        }
        // Passing new String[0] makes that array the varargs parameter, so doInBackground receives
        // a String[] at runtime and its cast succeeds. Each task reports its own failure with a
        // toast, so one failing request does not stop the others from filling their views.
        new CarouselTask().execute(new String[0]);

        new WeatherTask().execute(new String[0]);
        new PopServTask().execute(new String[0]);
        new NoticeTask().execute(new String[0]);
    }

    /**
     * Called from parseCarousel with the response's picture list. It builds one dot per picture,
     * attaches the adapter and page listener, and then starts the auto-play loop.
     */
    private void initBanner(final ArrayList<PicBean> pics) {
        pointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
        for (int i = 0; i < pics.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.point_bg);
            // Only the first dot starts enabled, matching currentPage's initial value of 0.
            if (i == 0) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are pixel values, so the gap between dots is 15 px whatever the
            // screen density.
            params.leftMargin = 15;
            pointGroup.addView(imageView, params);
        }
        bannerAdapter = new BannerPagerAdapter(getActivity(), pics);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int selected;
                // Maps a pager position to a dot index: the last adapter position lights dot 0,
                // position 0 lights the last dot, and every other position lights position - 1.
                // Example: with 3 pictures, position 2 lights dot 1 and position 0 lights dot 2.
                if (position == bannerPager.getAdapter().getCount() - 1) {//最后一页
                    selected = 0;
                } else if (position == 0) {//第一页
                    selected = pics.size() - 1;
                } else {
                    selected = position - 1;
                }
                // The old dot is disabled before the new one is enabled, so exactly one dot stays
                // lit. When selected equals currentPage, both calls hit the same child and it ends
                // up enabled.
                pointGroup.getChildAt(currentPage).setEnabled(false);
                pointGroup.getChildAt(selected).setEnabled(true);
                currentPage = selected;
                // Reads the id at the dot index from picsMessage, which relies on that list
                // matching the pictures the dots were built from.
                picId = picsMessage.getData().get(selected).getId();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The flag is set before the first post, because handleMessage drops messages while it is
        // false.
        autoPlaying = true;
        scrollHandler.sendEmptyMessageDelayed(0, 4000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the notice scroller; NoticeScrollAdapter.setData also starts it when new data
        // arrives.
        noticeScroller.startScroll();
        // The banner loop restarts here only after initBanner has run. Before that, initBanner
        // posts the first message itself when the carousel data arrives.
        if (autoPlaying) {
            scrollHandler.sendEmptyMessageDelayed(0, 4000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        noticeScroller.stopScroll();
        // The pending message is the only thing that reposts, so removing message 0 ends the loop
        // while the fragment is stopped. onStart posts a fresh one.
        scrollHandler.removeMessages(0);
    }

    /**
     * Shows one cell per service item plus a trailing "more" cell that has no backing item.
     */
    class LayoutGridAdapter extends BaseAdapter {

        private List<LayoutBean> layoutItems;

        public LayoutGridAdapter(List<LayoutBean> layoutItems) {
            this.layoutItems = layoutItems;
        }

        @Override
        public int getCount() {
            // The +1 is the trailing extra cell; for example, 4 items give 5 cells and position 4
            // is the extra one.
            return layoutItems.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return layoutItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View item = View.inflate(getActivity(), R.layout.item_layout, null);
            ImageView imageView = (ImageView) item.findViewById(R.id.iv_layout);
            TextView nameView = (TextView) item.findViewById(R.id.tv_service);
            // The cell at the item count is the extra one: it gets fixed text and a local icon and
            // never reads from the list.
            if (i == layoutItems.size()) {
                nameView.setText("更多服务");
                imageView.setImageResource(R.drawable.icon_shouye_more);
            } else {
                // Picasso loads the item's image URL into the cell asynchronously and shows
                // R.drawable.imge if the load fails.
                Picasso.with(getActivity())
                        .load(layoutItems.get(i).getImage())
                        .error(R.drawable.imge)
                        .into(imageView);
                nameView.setText(layoutItems.get(i).getName());
            }
            return item;
        }
    }

    /**
     * Fetches the carousel on a background thread in doInBackground, then parses and updates views
     * on the main thread in onPostExecute.
     */
    private class CarouselTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute was given a String[], so the raw Object[] here really is a String[] and the
            // cast holds.
            return requestCarousel((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseCarousel((String) result);
        }

        /**
         * Returns the raw response body, or null when the status is not 200 or any exception is
         * thrown; parseCarousel treats null as a connection failure.
         */
        protected String requestCarousel(String... params) {
            String result = null;
            try {
                // An empty map serialises to an empty JSON object. Its encrypted form becomes the
                // whole query string after "?", and the shared headers from
                // BaseFragment.commonHeaders go with the request.
                Map<String, Object> data = new HashMap<>();
                JSONObject jsonObject = new JSONObject(data);
                HttpRequest request = HttpRequest.get("http://203.0.113.10:1226/cityFind/carouselApi/carouselList?"
                        + DesEncryptor.encrypt(jsonObject.toString()))
                        .headers(BaseFragment.commonHeaders);
                // The body is read only on status 200; any other status leaves result null.
                if (request.code() == 200) {
                    result = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on the main thread, so it may touch views and start the banner directly.
         */
        protected void parseCarousel(String result) {
            if (result == null) {
                Toast.makeText(BaseApplication.getContext(), "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                // A decrypt failure is caught and leaves response null. Gson returns null for null
                // input, and the check below then reports it as a connection failure.
                String response = null;
                try {
                    response = DesEncryptor.decrypt(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                picsMessage = gson.fromJson(response, PicsListMessage.class);
                if (picsMessage == null) {
                    Toast.makeText(BaseApplication.getContext(), "无法连接服务器", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The message code is compared as a string. Any other code shows the server's msg
                // and leaves the banner without an adapter and the weekday digits in place.
                if (picsMessage.code.equals("200")) {
                    initBanner(picsMessage.getData());

                    // The server's two digits replace the weekday ones. If either is empty, both
                    // show "-", so the pair never shows one digit next to a dash.
                    String one = picsMessage.getLimitNumOne();
                    String two = picsMessage.getLimitNumTwo();
                    if (TextUtils.isEmpty(one)
                            || TextUtils.isEmpty(two)) {
                        carNumberOne.setText("-");
                        carNumberTwo.setText("-");
                    } else {
                        carNumberOne.setText(picsMessage.getLimitNumOne());
                        carNumberTwo.setText(picsMessage.getLimitNumTwo());
                    }
                } else {
                    Toast.makeText(BaseApplication.getContext(), picsMessage.msg, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * Fetches the service grid list with the same request pattern as CarouselTask.
     */
    private class PopServTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestPopServ((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            parsePopServ((String) result);
        }

        /**
         * Same request pattern as requestCarousel: null on a non-200 status or an exception.
         */
        protected String requestPopServ(String... params) {
            String result = null;
            try {
                Map<String, Object> data = new HashMap<>();
                JSONObject jsonObject = new JSONObject(data);
                HttpRequest request = HttpRequest.get("http://203.0.113.10:1226/government/popServ/popServList?"
                        + DesEncryptor.encrypt(jsonObject.toString()))
                        .headers(BaseFragment.commonHeaders);
                if (request.code() == 200) {
                    result = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * The whole parse sits inside a try, so a decrypt or parse failure is only logged and the
         * fixed service rows stay visible.
         */
        protected void parsePopServ(String result) {
            if (result == null) {
                Toast.makeText(BaseApplication.getContext(), "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    String response = DesEncryptor.decrypt(result);
                    Gson gson = new Gson();
                    layoutMessage = gson.fromJson(response, LayoutMessage.class);
                    // If Gson yields null, this line throws and the catch below logs it, leaving
                    // the fixed rows in place.
                    if (!layoutMessage.code.equals("200")) {
                        Toast.makeText(BaseApplication.getContext(), layoutMessage.msg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The view swap happens only after a "200" code, so a grid is never shown
                    // without data behind it.
                    serviceLayoutOne.setVisibility(View.GONE);
                    serviceLayoutTwo.setVisibility(View.GONE);
                    serviceGrid.setVisibility(View.VISIBLE);

                    // The adapter receives the same list that layoutMessage exposes, so the grid's
                    // positions line up with the indices used in the grid click handler.
                    serviceAdapter = new LayoutGridAdapter(layoutMessage.getData());
                    serviceGrid.setAdapter(serviceAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches current weather with the same request pattern as CarouselTask.
     */
    private class WeatherTask extends AsyncTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestWeather((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseWeather((String) result);
        }

        protected String requestWeather(String... params) {
            String result = null;
            try {
                Map<String, Object> data = new HashMap<>();
                JSONObject jsonObject = new JSONObject(data);
                HttpRequest request = HttpRequest.get("http://203.0.113.10:1226/cityFind/weatherApi/getWeather?"
                        + DesEncryptor.encrypt(jsonObject.toString()))
                        .headers(BaseFragment.commonHeaders);
                if (request.code() == 200) {
                    result = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * A null body shows a connection toast; a null parse result is skipped silently, and
         * exceptions from decrypting or from missing nested fields are caught and logged.
         */
        protected void parseWeather(String result) {
            if (result == null) {
                Toast.makeText(BaseApplication.getContext(), "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    String response = DesEncryptor.decrypt(result);
                    Gson gson = new Gson();
                    WeatherMessage weatherMessage = gson.fromJson(response, WeatherMessage.class);
                    if (weatherMessage != null) {
                        if (weatherMessage.code.equals("200")) {
                            // The temperature gets a "°C" suffix. The air line joins quality and
                            // pm2_5 with two spaces, so "good" and "35" show as "good  35".
                            temperatureView.setText(weatherMessage.getData().getTemp() + "°C");
                            weatherView.setText(weatherMessage.getData().getWeather());
                            String quality = weatherMessage.getData().getAqi().getQuality();
                            String pm2_5 = weatherMessage.getData().getAqi().getPm2_5();
                            airView.setText(quality + "  " + pm2_5);
                        } else {
                            Toast.makeText(BaseApplication.getContext(), weatherMessage.msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the notice list with the same request pattern as CarouselTask.
     */
    private class NoticeTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestNotices((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseNotices((String) result);
        }

        protected String requestNotices(String... params) {
            String result = null;
            try {
                Map<String, Object> data = new HashMap<>();
                JSONObject jsonObject = new JSONObject(data);
                HttpRequest request = HttpRequest.get("http://203.0.113.10:1226/cityFind/newsFlashApi/newsFlashList?"
                        + DesEncryptor.encrypt(jsonObject.toString()))
                        .headers(BaseFragment.commonHeaders);
                if (request.code() == 200) {
                    result = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * On a "200" code the list goes to the adapter, which also starts scrolling; any other
         * code shows the server's msg. A null parse result throws at the code check and is caught.
         */
        protected void parseNotices(String result) {
            if (result == null) {
                Toast.makeText(BaseApplication.getContext(), "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    String response = DesEncryptor.decrypt(result);
                    Gson gson = new Gson();
                    NoticeListMessage noticeMessage = gson.fromJson(response, NoticeListMessage.class);
                    if (noticeMessage.code.equals("200")) {
                        noticeAdapter.setData(noticeMessage.getData());
                    } else {
                        Toast.makeText(context, noticeMessage.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Feeds notice rows to LimitScrollerView from a list that stays null until NoticeTask delivers
     * it.
     */
    private class NoticeScrollAdapter implements LimitScrollerView.LimitScrollerAdapter {

        private List<NoticeDataBean> notices;

        public void setData(List<NoticeDataBean> notices) {
            // Stores the new list and calls startScroll, so rows appear as soon as data arrives
            // even if onStart ran before the response.
            this.notices = notices;
            noticeScroller.startScroll();
        }

        @Override
        public int getCount() {
            // Before any data arrives the list is null, and this reports 0 rows instead of
            // throwing.
            return notices == null ? 0 : notices.size();
        }

        @Override
        public View getView(int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.limit_scroller_item, null, false);
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
            TextView textView = (TextView) view.findViewById(R.id.tv_text);
            NoticeDataBean noticeBean = notices.get(position);
            // Each row carries its NoticeDataBean as its view tag.
            view.setTag(noticeBean);
            textView.setText(noticeBean.getTitle());
            return view;
        }
    }

    /**
     * Offers a choice between starting real-name authentication for a result and cancelling; both
     * choices dismiss the dialog.
     */
    private void showAuthDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        final View dialogView = View.inflate(context, R.layout.dialog_authentication, null);
        TextView realnameAuthView = (TextView) dialogView.findViewById(R.id.tv_select_auth);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.tv_select_cancel);
        realnameAuthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RealnameAuthListActivity.class);
                // The result comes back as REQUEST_REALNAME_AUTH. onActivityResult re-reads the
                // login and attestState values for it, but no case opens a service, so the user
                // has to tap the service again.
                startActivityForResult(intent, REQUEST_REALNAME_AUTH);
                dialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setView(dialogView);
        Window dialogWindow = dialog.getWindow();
        // The window is given a transparent background, centred, and given myDialogStyle
        // animations before show.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.myDialogStyle);
        dialog.show();
        // The size is set after show(), so this 300 dp width applied to the shown window is the
        // one that takes effect; the height wraps the content.
        dialog.getWindow().setLayout(AppUtils.dpToPx(context, 300.0F), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Distinct request codes let onActivityResult tell whether a finished login was started from
     * the social security entry or the fund entry.
     */
    private static final int REQUEST_SOCIAL_LOGIN = 100;
    private static final int REQUEST_FUND_LOGIN = 200;
    private static final int REQUEST_REALNAME_AUTH = 1000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK refreshes the state, so a cancelled login leaves the cached loggedIn and
        // attestState unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Login and attestation state are re-read from userPrefs under "islogin" and
            // "attestState", with false and "" as defaults when missing.
            loggedIn = userPrefs.getBoolean("islogin", false);
            attestState = userPrefs.getString("attestState", "");

            switch (requestCode) {
                case REQUEST_SOCIAL_LOGIN:
                    // The target screen opens only if the user is now logged in with attestState
                    // "2"; otherwise nothing opens here and no dialog is shown.
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), SocialSecurityActivity.class);
                        startActivity(intent);
                    }
                    break;
                case REQUEST_FUND_LOGIN:
                    if (loggedIn && !TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), AccumulationFundActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Handles the fixed service rows and the four buttons, switching on the clicked view's id;
     * every click is passed through DebouncedClickListener.
     */
    private DebouncedClickListener serviceClickListener = new DebouncedClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_gjj:
                    if (!loggedIn) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, REQUEST_FUND_LOGIN);
                    } else if (!TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), AccumulationFundActivity.class);
                        startActivity(intent);
                    } else {
                        showAuthDialog();
                    }
                    break;
                case R.id.ll_sb:
                    if (!loggedIn) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, REQUEST_SOCIAL_LOGIN);
                    } else if (!TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), SocialSecurityActivity.class);
                        startActivity(intent);
                    } else {
                        showAuthDialog();
                    }
                    break;
                // Medical, water, power, gas and subway entries open their screens directly, with
                // no login or attestState check.
                case R.id.ll_yb:
                    Intent medicalIntent = new Intent(getActivity(), MedicalInsuranceActivity.class);
                    startActivity(medicalIntent);
                    break;
                case R.id.ll_sf:
                    Intent waterIntent = new Intent(getActivity(), WaterRateActivity.class);
                    startActivity(waterIntent);
                    break;
                case R.id.ll_df:
                    Intent powerIntent = new Intent(getActivity(), PowerRateActivity.class);
                    startActivity(powerIntent);
                    break;
                case R.id.ll_rqf:
                    Intent gasIntent = new Intent(getActivity(), GasBillActivity.class);
                    startActivity(gasIntent);
                    break;
                case R.id.ll_dtgp:
                    Intent subwayIntent = new Intent(getActivity(), SubwayTicketActivity.class);
                    startActivity(subwayIntent);
                    break;
                // The "more" row only shows a toast.
                case R.id.ll_more:
                    Toast.makeText(getActivity(), "此功能暂未开放", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.btn_szzx:
                    Intent mayorIntent = new Intent(getActivity(), MayorOnLineActivity.class);
                    startActivity(mayorIntent);
                    break;
                case R.id.btn_rxdh:
                    Intent hotlineIntent = new Intent(getActivity(), HotLineListActivity.class);
                    startActivity(hotlineIntent);
                    break;
                case R.id.btn_myzj:
                    Intent opinionIntent = new Intent(getActivity(), OpinionCollectionActivity.class);
                    startActivity(opinionIntent);
                    break;
                // Asks for confirmation first. "是" builds an ACTION_DIAL intent with the number
                // from R.string.police, which opens the dialer pre-filled and does not place the
                // call; "否" only dismisses.
                case R.id.btn_yszmj:
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("温馨提示");
                    alertDialogBuilder
                            .setMessage("确定要拨打110吗？")
                            .setPositiveButton("是",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                                            phoneIntent.setData(Uri.parse(getString(R.string.police)));
                                            getActivity().startActivity(phoneIntent);
                                        }
                                    })
                            .setNegativeButton("否",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });

                    // Gravity and animation are applied to the window before show so the dialog
                    // opens centred with myDialogStyle.
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    Window window = alertDialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    window.setWindowAnimations(R.style.myDialogStyle);
                    alertDialog.show();
                    break;
            }
        }
    });
}
