/*
 * Lists one of three government-service groups chosen by the "way" argument, and gates both title
 * and detail taps on the inherited attestState. The list arrives as a parcelable ArrayList in the
 * arguments under "list1", "list2" or "list3". It is copied into the adapter in onActivityCreated,
 * once the ListView exists. A tap shows an in-development notice when attestState is "2", opens
 * the authentication dialog for any other non-empty value and does nothing when it is empty.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.BaseFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.GovServiceAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.RealnameAuthListActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;

import java.util.ArrayList;

public class GovServiceFragment extends BaseFragment {

    private ListView listView;
    private GovServiceAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against container without attaching, so the parent's layout params apply to the
        // root.
        View view = inflater.inflate(R.layout.fragment_gov_service_first, container, false);
        listView = (ListView) view.findViewById(R.id.lv_govservice);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
    }

    private void initList(){
        Bundle bundle = getArguments();
        // way 0, 1 and 2 select "list1", "list2" and "list3"; the arguments must hold the list
        // under the selected key, since it is added in full below.
        int way = bundle.getInt("way");
        // The adapter gets this new list holding the argument list's items, not the argument list
        // itself.
        ArrayList beans = new ArrayList<>();
        ArrayList temp = null;
        switch (way){
            case 0:
                temp = bundle.getParcelableArrayList("list1");
                break;
            case 1:
                temp = bundle.getParcelableArrayList("list2");
                break;
            case 2:
                temp = bundle.getParcelableArrayList("list3");
                break;
        }
        beans.addAll(temp);
        adapter = new GovServiceAdapter(getActivity(), new GovServiceAdapter.ActionListener() {
            @Override
            public void onTitleClick(int position) {
                // With an empty attestState the tap does nothing; "2" shows a toast saying the
                // feature is in development, and any other value opens the dialog.
                if (!TextUtils.isEmpty(attestState)){
                    if (attestState.equals("2")) {
                        Toast.makeText(context, "功能正在开发中...", Toast.LENGTH_SHORT).show();
                    } else {
                        showAuthDialog();
                    }
                }
            }

            @Override
            public void onDetailClick(int position, String code) {
                if (!TextUtils.isEmpty(attestState)){
                    if (attestState.equals("2")) {
                        Toast.makeText(context, "功能正在开发中...", Toast.LENGTH_SHORT).show();
                    } else {
                        showAuthDialog();
                    }
                }
            }
        });
        adapter.setServices(beans);
        listView.setAdapter(adapter);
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
                // Plain startActivity: no result comes back, so this fragment does not re-read
                // attestState when the authentication screen closes.
                startActivity(intent);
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
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.myDialogStyle);
        dialog.show();
        // Width 300dp in pixels and height wrapped, set on the window after show().
        dialog.getWindow().setLayout(AppUtils.dpToPx(context,300),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
