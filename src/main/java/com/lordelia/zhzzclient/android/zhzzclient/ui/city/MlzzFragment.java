/*
 * Shows a paged list of picture entries fetched from a server, with pull-to-refresh, load-more at
 * the bottom, item taps that open a detail screen and a floating button that leads to a posting
 * screen. Each load runs in a LoadListTask. The task sends an encrypted JSON query, then decrypts
 * and parses the reply off the main thread. It then either replaces (mode 1) or appends (mode 2)
 * the adapter's data. onResume and refresh reset the shared pageNum counter to 1, and each task
 * advances it as it is built; the login and attestation gates read inherited state that
 * onActivityResult reloads when a started screen returns.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.MlzzBean;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.BaseFragment;
import com.lordelia.zhzzclient.android.zhzzclient.log.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.message.MlzzListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.MlzzAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.RealnameAuthListActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.PreferenceUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.UuidUtils;
import com.lordelia.zhzzclient.android.zhzzclient.widget.DebouncedClickListener;

import java.util.HashMap;

import org.json.JSONObject;

public class MlzzFragment extends BaseFragment{

    private static final String TAG = "MlZzFragment";
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MlzzAdapter adapter;
    /**
     * Position of the last visible row, refreshed on every scroll and compared with the item count
     * when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Guards onResume so the cached UUID is written only once per fragment instance, not on each
     * resume.
     */
    private boolean uuidCreated;

    /**
     * Request codes matched in onActivityResult; only REQUEST_LOGIN has a case there.
     */
    private static final int REQUEST_LOGIN = 5000;
    private static final int REQUEST_AUTH = 1000;

    /**
     * Next page to request; each LoadListTask takes its current value and increments it. Example:
     * onResume sets 1, its task fetches page 1 and leaves 2, so the next load-more fetches page 2.
     */
    private int pageNum = 1;
    private String cachedText;
    private ImageButton hoverButton;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mlzz_frg, null);
        emptyView  = view.findViewById(R.id.emptyview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        hoverButton = (ImageButton) view.findViewById(R.id.hoverbtn);

        hoverButton.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users who are not logged in go to login with REQUEST_LOGIN, so onActivityResult
                // can continue to the posting screen once login succeeds.
                if (!loggedIn) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);
                } else {
                    // Only an attestState of exactly "2" opens the posting screen; an empty or any
                    // other value shows the authentication dialog instead.
                    if (!TextUtils.isEmpty(attestState)&&attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), ZmzzSendActivity.class);
                        startActivity(intent);
                    } else {
                        showAuthDialog();
                    }
                }
            }
        }));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initViews(){
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Sets the spinner's end position to 24dp, converted to pixels for the current display
        // density.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources().getDisplayMetrics()));
        // context is an inherited field; the layout manager and adapter are created here because
        // the listeners set in initListeners read both.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MlzzAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts at page 1 and stores a fresh UUID under "cache_uuid"
                // before reloading; the mode 1 task then replaces rather than appends the data.
                refreshLayout.setRefreshing(true);
                pageNum = 1;
                PreferenceUtils.putString(getContext(), "cache_uuid", UuidUtils.newUuid());
                Log.v(TAG, "下拉刷新，每次生成的UUId=" + UuidUtils .newUuid());
                // The task captures page 1 in its field initializer and leaves pageNum at 2 for
                // the next load-more.
                new LoadListTask(1).execute();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Marks the footer as loading on every scroll-state change; the check below
                // requests more only when idle with the last row visible, e.g. 10 items and last
                // visible position 9 gives 9 + 1 == 10.
                adapter.setLoadState(MlzzAdapter.STATE_LOADING);
                // Load the next page once scrolling stops on the last item
                if (newState==RecyclerView.SCROLL_STATE_IDLE&&lastVisibleItem+1==adapter.getItemCount()) {
                    new LoadListTask(2).execute();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Captured here so the idle check in onScrollStateChanged sees the position from
                // the most recent scroll.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        adapter.setOnItemClickListener(new MlzzAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the adapter's current data; the entry's id is passed as the
                // "id" extra to the detail screen.
                MlzzBean bean = adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), PatDetailActivity.class);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so returning from the detail or posting screens
        // refreshes the list.
        this.pageNum = 1;
        if (!uuidCreated) {
            String uuid = UuidUtils.newUuid();
            PreferenceUtils.putString(getContext(), "cache_uuid",uuid);
            uuidCreated = true;
            Log.v(TAG, "onResume(),生成一个UUid="+uuid);
        }
        new LoadListTask(1).execute();
    }

    private void showAuthDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = View.inflate(context, R.layout.dialog_authentication, null);
        TextView authBtn = (TextView) dialogView.findViewById(R.id.tv_select_auth);
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.tv_select_cancel);
        authBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RealnameAuthListActivity.class);
                // Started for a result so onActivityResult re-reads attestState when the
                // authentication screen returns; with no REQUEST_AUTH case, only the state is
                // refreshed.
                startActivityForResult(intent, REQUEST_AUTH);
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        Window window= dialog.getWindow();
        // Color 0 is fully transparent, so only the inflated layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.myDialogStyle);
        dialog.show();
        // Width fixed to 300dp in pixels and height wrapped, applied to the window after show().
        dialog.getWindow().setLayout(AppUtils.dpToPx(context,300),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave loggedIn and attestState unchanged; any OK result reloads both
        // from userPrefs before the request code is checked.
        if (resultCode==Activity.RESULT_OK) {
            loggedIn = userPrefs.getBoolean("islogin",false);
            attestState = userPrefs.getString("attestState", "");
            switch (requestCode){
                case REQUEST_LOGIN:
                    // After login the posting screen opens only if the stored state is already
                    // "2"; otherwise the user stays here and the button's gate applies on the next
                    // tap.
                    if (loggedIn&&!TextUtils.isEmpty(attestState)&&attestState.equals("2")) {
                        Intent intent = new Intent(getActivity(), ZmzzSendActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Loads one page of entries; the page number is fixed when the task is constructed, so two
     * tasks built in turn get different pages.
     */
    private class LoadListTask extends AsyncTask<Void,Void, MlzzListMessage>{
        // 1: refresh, 2: load more
        private int mode;
        /**
         * Reads and increments the shared counter on the main thread, at the moment the task is
         * created, before execute() runs.
         */
        private int page = pageNum++;

        public LoadListTask(int mode) {
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected MlzzListMessage doInBackground(Void... voids) {
            // Stays null on a non-200 code, an empty body or any exception, and applyResult treats
            // null as a connection failure.
            MlzzListMessage message = null;
            try {
                // The query is a JSON object of pageNum, pageSize 10 and, when logged in, userId;
                // it is encrypted by DesEncryptor and appended whole as the URL's query string.
                HashMap<String,Object> map = new HashMap<>();
                map.put("pageNum", page);
                map.put("pageSize", 10);
                if (loggedIn) {
                    map.put("userId", userId);
                }

                String jsonString = new JSONObject(map).toString();
                String newQueryString = DesEncryptor.encrypt(jsonString);
                Logger.errorWithTag("列表数据1",newQueryString.toString());

                String patListUrl = "http://203.0.113.10:1226/cityFind/beautifulPictures/beautifulPicturesList?" + newQueryString;
                // commonHeaders is inherited; code() performs the request and blocks this
                // background thread until the reply arrives.
                HttpRequest request = HttpRequest.get(patListUrl).headers(commonHeaders);
                if (request.code()==200){
                    String jsonResult = request.body();
                    if (!TextUtils.isEmpty(jsonResult)) {
                        // The body is decrypted with the same helper before Gson maps it onto
                        // MlzzListMessage.
                        String newJsonResult = DesEncryptor.decrypt(jsonResult);
                        Logger.errorWithTag("列表数据",newJsonResult.toString());
                        Gson parser = new Gson();
                        message = parser.fromJson(newJsonResult, MlzzListMessage.class);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(MlzzListMessage message) {
            applyResult(message);
        }

        protected void applyResult(MlzzListMessage message){
            // Returns when the fragment is detached, since the views and the Toast below need an
            // activity.
            if (getActivity() == null) {
                return;
            }
            if (message!=null) {
                refreshLayout.setRefreshing(false);
                int size = message.getData().size();
                // On refresh, a non-empty page replaces the adapter data; an empty page only shows
                // the empty view and leaves earlier rows in the adapter.
                if(mode==1) {
                    if (size > 0) {
                        emptyView.setVisibility(View.GONE);
                        adapter.setData(message.getData());
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }else if(mode==2){
                    // Rows are appended whatever the size; an empty page switches the footer to
                    // STATE_END, otherwise it returns to STATE_IDLE.
                    adapter.addData(message.getData());
                    if(size > 0) {
                        adapter.setLoadState(MlzzAdapter.STATE_IDLE);
                    }else {
                        adapter.setLoadState(MlzzAdapter.STATE_END);
                    }
                }
            } else{
                // Gives back a failed load-more page only if no other task has taken a page since.
                // Example: page 3 leaves pageNum at 4; on failure it returns to 3 so the next
                // scroll retries page 3, but if another task already took 4 the counter stays.
                if (mode == 2 && pageNum == page + 1) {
                    pageNum = page;
                }
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
