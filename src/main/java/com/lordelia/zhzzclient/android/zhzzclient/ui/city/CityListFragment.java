/*
 * Shows a paged list of city items in a RecyclerView, fetched from the server in pages of 10 by
 * the inner AsyncTask CityListTask, and lets the user open the publish screen from a floating
 * button. onResume and pull-to-refresh reset pageNum to 1 and run a mode-1 task that puts the
 * fetched items into the adapter with setItems; stopping a scroll on the last item runs a mode-2
 * task that appends. Each task claims its page number from the shared pageNum counter when it is
 * constructed, and a failed append hands that page back. The floating button and onActivityResult
 * both check the login flag and attestState before opening the publish screen, sending the user to
 * log in or offering real-name authentication otherwise. onCreateView finds the views that
 * onActivityCreated later wires to the adapter and listeners.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.BaseFragment;
import com.lordelia.zhzzclient.android.zhzzclient.log.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.message.CityDjgMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.CityDjgAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.RealnameAuthListActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.widget.DebouncedClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CityListFragment extends BaseFragment {

    //悬浮的发布按钮
    private ImageButton hoverButton;

    /**
     * Request code for the real-name authentication screen; on an OK result onActivityResult only
     * reloads the login and attestation state for it.
     */
    private static final int authRequestCode = 1000;//进行实名认证
    /**
     * Request code for the login screen; on an OK result onActivityResult opens the publish screen
     * directly if the reloaded attestState is "2".
     */
    private static final int loginRequestCode = 5000;//进行登陆的请求

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private CityDjgAdapter listAdapter;
    //数据列表为空时展示该视图
    private View emptyView;
    //用来控制当前显示的页数
    private int pageNum = 1;
    //用来控制当前可见项的最大值，以此来判断何时加载新的数据
    private int lastVisiblePosition;
    private String cachedText;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root view gets no layout params from the fragment's
        // container.
        View view = inflater.inflate(R.layout.citydgj_frg, null);
        emptyView = view.findViewById(R.id.emptyview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        hoverButton = (ImageButton) view.findViewById(R.id.hoverbtn);
        // Branch order matters: a user who is not logged in always goes to login first, and only a
        // logged-in user whose attestState is "2" reaches the publish screen; everyone else gets
        // the authentication prompt.
        hoverButton.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断当前有无登录和认证
                Logger.errorWithTag("查看登陆状态","islogin");
                // loggedIn and attestState are reassigned from userPrefs in onActivityResult, so a
                // returning login or authentication changes which branch the next tap takes.
                if (!loggedIn) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Started for a result so onActivityResult can go straight on to the publish
                    // screen after a successful login.
                    startActivityForResult(intent, loginRequestCode);
                } else if (!TextUtils.isEmpty(attestState) && attestState.equals("2")) {
                    Intent intent = new Intent(getActivity(), CityDgjSendActivity.class);
                    startActivity(intent);
                } else {
                    showAuthDialog();
                }
            }
        }));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both steps use views found in onCreateView, so they run after the view exists.
        initRecyclerView();
        initListeners();

    }

    private void initRecyclerView() {
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);//设置进度圈的背景色为白色
        refreshLayout.setColorSchemeResources(//设置进度圈的颜色
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //设置progressView开始和结束位置
        refreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        listAdapter = new CityDjgAdapter(context);
        recyclerView.setAdapter(listAdapter);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // pageNum is reset before the task is built because CityListTask takes its page
                // from pageNum when constructed; here it gets page 1 and leaves pageNum at 2.
                pageNum = 1;
                new CityListTask(1).execute();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                listAdapter.setFooterState(CityDjgAdapter.FOOTER_STATE_LOADING);
                // Fires only when scrolling has come to rest and the last adapter position is
                // visible; e.g. with getItemCount() at 11, position 10 must be on screen. The
                // mode-2 task takes the current pageNum without resetting it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == listAdapter.getItemCount()) {
                    new CityListTask(2).execute();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll step so the idle check sees the last visible position at
                // the moment scrolling stops.
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment runs a mode-1 load of page 1, the same as a pull-to-refresh.
        pageNum = 1;
        new CityListTask(1).execute();
    }

    /**
     * 进行认证之前先提示用户是否进行认证
     */
    private void showAuthDialog() {
        // The custom layout supplies both buttons: the auth button opens real-name authentication
        // for a result and dismisses, cancel only dismisses.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View layout = View.inflate(context, R.layout.dialog_authentication, null);
        TextView tvAuth = (TextView) layout.findViewById(R.id.tv_select_auth);
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_select_cancel);

        tvAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RealnameAuthListActivity.class);
                startActivityForResult(intent, authRequestCode);
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(layout);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);//设置居中对齐
        dialogWindow.setWindowAnimations(R.style.myDialogStyle);
        dialog.show();
        // Sized after show() so that a width of 300dp, converted to pixels by AppUtils.dpToPx,
        // applies to the shown window; the height wraps the content.
        dialog.getWindow().setLayout(AppUtils.dpToPx(context, 300.0F), WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * 请求结果
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as backing out, leaves loggedIn and attestState as they were.
        if (resultCode == Activity.RESULT_OK) {
            loggedIn = userPrefs.getBoolean("islogin",false);
            attestState = userPrefs.getString("attestState","");
            switch (requestCode) {
                case authRequestCode://已认证
                    break;
                case loginRequestCode:
                    // After login the publish screen opens only when attestState is "2"; otherwise
                    // nothing opens, and the next button tap shows the authentication prompt.
                    if(loggedIn){
                        if(!TextUtils.isEmpty(attestState) && attestState.equals("2")){
                            Intent intent = new Intent(getActivity(), CityDgjSendActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * doInBackground does the network work off the UI thread and onPostExecute updates the views
     * on it. The page is fixed when the task is constructed, so two tasks created in a row get
     * consecutive pages.
     */
    private class CityListTask extends AsyncTask<Void, Integer, CityDjgMessage> {
        private int mode;//1--下拉刷新 2--上拉刷新
        /**
         * The field initializer runs as part of construction, reading pageNum and advancing it by
         * one; e.g. pageNum 3 gives page 3 and leaves 4 for the next task.
         */
        private int page = pageNum++;//本次请求的页数，创建任务时取定

        public CityListTask(int mode) {
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected CityDjgMessage doInBackground(Void... params) {
            return fetchCityList(params);
        }

        @Override
        protected void onPostExecute(CityDjgMessage result) {
            showCityList(result);
        }

        protected CityDjgMessage fetchCityList(Void... voids) {
            CityDjgMessage messageInfo = null;
            try {
                //参数
                Map<String, Object> params = new HashMap<>();
                params.put("pageNum", page);
                params.put("pageSize", 10);

                // The JSON of pageNum and pageSize is encrypted by DesEncryptor and appended as
                // the whole query string, not as name=value pairs.
                String encryptedParams = DesEncryptor.encrypt(new JSONObject(params).toString());
                Logger.errorWithTag("列表数据2",encryptedParams.toString());
                String paramsUrl = "http://203.0.113.10:1226/cityFind/cityManage/cityManageList?" + encryptedParams;

                final HttpRequest request = HttpRequest.get(paramsUrl)
                        .headers(commonHeaders);
                // A status other than 200, an empty body, or an exception in the request,
                // decryption or parsing all end in null, which showCityList treats as a connection
                // failure.
                if (request.code() == 200) {
                    String encryptedBody = request.body();
                    if (!TextUtils.isEmpty(encryptedBody)) {
                        String json = DesEncryptor.decrypt(encryptedBody);
                        Logger.errorWithTag("列表数据",json.toString());
                        messageInfo = new Gson().fromJson(json, CityDjgMessage.class);
                    }
                } else {
                    messageInfo = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                messageInfo = null;
            }
            return messageInfo;
        }

        protected void showCityList(CityDjgMessage messages) {
            // The task can finish after the fragment has lost its activity; getActivity() is then
            // null and no view is touched.
            if (getActivity() == null) {
                return;
            }
            if (messages != null) {
                refreshLayout.setRefreshing(false);
                int receivedMsgSize = messages.getData().size();
                if (mode == 1) {//表示下拉刷新
                    if (receivedMsgSize > 0) {//显示加载的数据
                        emptyView.setVisibility(View.GONE);
                        listAdapter.setItems(messages.getData());
                    } else {
                        //显示emptyView
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (mode == 2) {//表示上拉刷新
                    // Appends even an empty page; the footer then shows idle when items arrived
                    // and no-more when the server returned none.
                    listAdapter.appendItems(messages.getData());
                    if (receivedMsgSize > 0) {//显示加载数据
                        listAdapter.setFooterState(CityDjgAdapter.FOOTER_STATE_IDLE);
                    } else {
                        listAdapter.setFooterState(CityDjgAdapter.FOOTER_STATE_NO_MORE);
                    }
                }
            } else {
                // Hands the page back only if no other task has advanced pageNum since this one
                // was created; e.g. page 3 fails with pageNum at 4, so pageNum returns to 3 and
                // the next append asks for page 3 again. A failed mode-1 load leaves pageNum at 2.
                if (mode == 2 && pageNum == page + 1) {//加载失败，下次仍请求这一页
                    pageNum = page;
                }
                refreshLayout.setRefreshing(false);
                // On failure the empty view is shown even when the list still holds earlier items.
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
