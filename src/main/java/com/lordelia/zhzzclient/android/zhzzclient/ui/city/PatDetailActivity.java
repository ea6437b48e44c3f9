/*
 * Shows one snapshot post and lets the user toggle a praise on it. The post is looked up by the
 * "id" extra of the launching intent. onCreate starts PatDetailLoadTask, which fetches the post
 * with an encrypted GET, decrypts and parses the reply into PatDetailMessage, and fills the text
 * and image views. The parsed reply is also kept in detailMessage. A tap on the praise label reads
 * detailMessage to choose between adding and removing a praise. PraiseTask then sends that request
 * and, on success, updates both the label and the cached count and isPraise flag. Both tasks do
 * network work in doInBackground and touch views only in their main-thread callbacks.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.city;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.log.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.message.AuthCodeMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.PatDetailMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PatDetailActivity extends BaseActivity {

    private TextView nameView,timeView,praiseView,titleView,detailView;
    private ImageView firstImage,secondImage,thirdImage;
    /**
     * Starts as an empty message so the click handler can test getData() for null before a load
     * finishes; it is then replaced by each parsed detail reply and edited in place by PraiseTask.
     */
    private PatDetailMessage detailMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pat_detail);
        detailMessage = new PatDetailMessage();
        initToolbarData(R.id.toolbar, "随手拍详情", true);

        // The task starts before the views are looked up, which still works: onPostExecute runs on
        // the main thread, so it cannot run until onCreate has returned and the view fields are
        // set.
        new PatDetailLoadTask(getIntent().getStringExtra("id")).execute();

        nameView = (TextView) findViewById(R.id.name);
        timeView = (TextView) findViewById(R.id.time);
        praiseView = (TextView) findViewById(R.id.friend_zan);
        titleView = (TextView) findViewById(R.id.title);
        detailView = (TextView) findViewById(R.id.detail);
        firstImage = (ImageView) findViewById(R.id.img1);
        secondImage = (ImageView) findViewById(R.id.img2);
        thirdImage = (ImageView) findViewById(R.id.img3);

        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a load has filled in data, because both the branch choice
                // and PraiseTask read from it.
                if(detailMessage.getData() == null){
                    return;
                }
                // The server's isPraise flag is compared with "no": that case adds a praise, and
                // any other value removes one.
                if(detailMessage.getData().getIsPraise().equals("no")){
                    new PraiseTask("zan").execute();
                }else{
                    new PraiseTask("quxiaozan").execute();
                }
            }
        });
    }

    /**
     * Fetches the detail for one id off the main thread and returns the raw reply body, or null on
     * a non-200 status or any exception.
     */
    private class PatDetailLoadTask extends AsyncTask<Void, Void, String> {

        private String detailId;

        public PatDetailLoadTask(String detailId) {
            this.detailId = detailId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("id", detailId);
                // userId and headerData are inherited from BaseActivity.
                paramsMap.put("userId", userId);
                JSONObject paramsObject = new JSONObject(paramsMap);

                // The whole parameter object is serialized to JSON, encrypted with DesEncryptor
                // and appended after the '?' as the query string, rather than sent as name=value
                // pairs.
                String queryString = "http://203.0.113.10:1226/cityFind/beautifulPictures/getBeautifulPictures?" + DesEncryptor.encrypt(paramsObject.toString());
                HttpRequest request = HttpRequest.get(queryString).headers(headerData);
                // Only a 200 response yields a body; other codes leave result null, which
                // showDetail reports as a connection failure.
                if (request.code() == 200) {
                    result = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
                com.renronix.android.util.Logger.error("采集异常", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            showDetail(result);
        }

        /**
         * A null result and a failed decryption both show the same connection toast and leave the
         * views as they were.
         */
        protected void showDetail(String result) {
            if (result == null) {
                Toast.makeText(PatDetailActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                String decryptString = null;
                try {
                    decryptString = DesEncryptor.decrypt(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PatDetailActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                Logger.errorWithTag("查看3",decryptString.toString());
                PatDetailMessage recvMsg = gson.fromJson(decryptString, PatDetailMessage.class);
                // The reply is parsed a second time into the field, so detailMessage is a
                // different object from recvMsg; later praise edits change only detailMessage.
                detailMessage = gson.fromJson(decryptString, PatDetailMessage.class);
                // The status travels as the string code inside the decrypted JSON; any code other
                // than "200" shows the reply's msg instead.
                if (recvMsg.code.equals("200")) {
                    //加载相关数据
                    nameView.setText(recvMsg.getData().getRealname());
                    timeView.setText(recvMsg.getData().getCreateDate());
                    praiseView.setText(recvMsg.getData().getPraise());
                    titleView.setText(recvMsg.getData().getTitle());
                    detailView.setText(recvMsg.getData().getContent());
                    // picNum arrives as a string and decides how many of the three image views get
                    // filled.
                    int picNum = Integer.parseInt(recvMsg.getData().getPicNum());
                    // Only the already-praised case is styled here; otherwise the label keeps
                    // whatever look the layout gave it.
                    if(recvMsg.getData().getIsPraise().equals("yes")){
                        praiseView.setTextColor(0xff2fb791);
                        Drawable drawable= getResources().getDrawable(R.drawable.zan);
                        // setCompoundDrawables needs explicit bounds, so the drawable is sized to
                        // its own minimum width and height.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        praiseView.setCompoundDrawables(drawable, null, null, null);
                    }

                    //加载相关图片
                    if(picNum>0){
                        Picasso.with(PatDetailActivity.this).load(recvMsg.getData().getImages().get(0))
                                .error(R.drawable.imge)    // 载入图片开始时显示的图片
                                .into(firstImage);
                    }
                    if(picNum>1){
                        secondImage.setVisibility(View.VISIBLE);
                        Picasso.with(PatDetailActivity.this).load(recvMsg.getData().getImages().get(1))
                                .error(R.drawable.imge)    // 载入图片开始时显示的图片
                                .into(secondImage);
                        if(picNum>2){
                            thirdImage.setVisibility(View.VISIBLE);
                            Picasso.with(PatDetailActivity.this).load(recvMsg.getData().getImages().get(2))
                                    .error(R.drawable.imge)    // 载入图片开始时显示的图片
                                    .into(thirdImage);
                        }
                    }

                } else {
                    Toast.makeText(PatDetailActivity.this, recvMsg.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends one praise add or remove request for the post cached in detailMessage; a praiseAction
     * of "zan" picks add, and any other value picks remove.
     */
    private class PraiseTask extends AsyncTask<Void, Void, String> {

        private String praiseAction;

        public PraiseTask(String praiseAction) {
            this.praiseAction = praiseAction;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("userId", userId);
                paramsMap.put("beautifulPicturesId", detailMessage.getData().getId());
                // The post's current praise count is sent along with the post id and the user.
                paramsMap.put("praise", detailMessage.getData().getPraise());

                JSONObject paramsObject = new JSONObject(paramsMap);
                String str = DesEncryptor.encrypt(paramsObject.toString());

                String queryString;
                // The same encrypted parameters go to either endpoint; only the path differs.
                if(praiseAction.equals("zan")){
                    queryString = "http://203.0.113.10:1226/cityFind/praise/add?" + str;
                }else{
                    queryString = "http://203.0.113.10:1226/cityFind/praise/remove?" + str;
                }

                HttpRequest request = HttpRequest.get(queryString).headers(headerData);
                if (request.code() == 200) {
                    result = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
                com.renronix.android.util.Logger.error("采集异常", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            handlePraiseResult(result);
        }

        /**
         * On a "200" reply the label is restyled and the cached count changes by one locally
         * instead of being reloaded. This keeps detailMessage the source for the next tap's
         * direction. Example: a count of "5" with "zan" becomes "6" and isPraise becomes "yes", so
         * the next tap sends a remove.
         */
        protected void handlePraiseResult(String result) {
            if (result == null) {
                Toast.makeText(PatDetailActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                String decryptString = null;
                try {
                    decryptString = DesEncryptor.decrypt(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PatDetailActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                AuthCodeMessage praiseReply = gson.fromJson(decryptString, AuthCodeMessage.class);
                Logger.errorWithTag("查看3",decryptString.toString());
                if (praiseReply.getCode().equals("200")) {
                    if(praiseAction.equals("zan")){
                        praiseView.setTextColor(0xff2fb791);
                        Drawable drawable= getResources().getDrawable(R.drawable.zan);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        praiseView.setCompoundDrawables(drawable, null, null, null);

                        int praiseNum = Integer.parseInt(detailMessage.getData().getPraise())+1;
                        detailMessage.getData().setPraise(String.valueOf(praiseNum));
                        detailMessage.getData().setIsPraise("yes");
                        praiseView.setText(detailMessage.getData().getPraise());
                    }else{
                        // Grey text and the zan_ drawable give the label its not-praised look.
                        praiseView.setTextColor(0xff666666);
                        Drawable drawable= getResources().getDrawable(R.drawable.zan_);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        praiseView.setCompoundDrawables(drawable, null, null, null);

                        int praiseNum = Integer.parseInt(detailMessage.getData().getPraise())-1;
                        detailMessage.getData().setPraise(String.valueOf(praiseNum));
                        praiseView.setText(detailMessage.getData().getPraise());
                        detailMessage.getData().setIsPraise("no");
                    }
                } else {
                    Toast.makeText(PatDetailActivity.this, praiseReply.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
