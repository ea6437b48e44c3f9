/*
 * Base screen for online business: the user picks an area, then a department within it, then
 * searches matters by keyword. Each pick happens in a separate activity started for a result.
 * onActivityResult stores the returned id and name in fields that onClick checks before allowing
 * the next step. The search passes the department id, the trimmed keyword and the subclass's
 * getTypeId() to SearchThingsActivity. Subclasses supply getTypeId() and build their title through
 * titleArguments.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.online_biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelia.zhzzclient.android.zhzzclient.R;

/**
 * 网上办事 entry shared by 个人办事 and 法人办事: area -> department -> matters of the fragment's type.
 */
abstract class OnlineBizFragment extends Fragment implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell the area reply apart from the department reply.
     */
    private static final int REQUEST_AREA = 1;
    private static final int REQUEST_DEPART = 2;

    private TextView areaText;
    private TextView departText;
    private EditText keywordEdit;

    /**
     * Selection state, null until picked. A new area resets the department, so a non-null departId
     * was always chosen under the current area.
     */
    private String areaId;
    private String areaName;
    private String departId;
    private String departName;

    /** The wsbs_searchthings_typeid sent to SearchThingsActivity. */
    protected abstract String getTypeId();

    /**
     * Packs the title into the bundle that onCreateView reads back under the "title" key.
     */
    static Bundle titleArguments(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        return args;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_biz, container, false);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        if (getArguments() != null) {
            titleText.setText(getArguments().getString("title"));
        }
        areaText = (TextView) view.findViewById(R.id.tv_area);
        // Restoring the saved names refills the labels when the view is rebuilt while the fragment
        // instance is kept, for example on return from the back stack.
        areaText.setText(areaName);
        areaText.setOnClickListener(this);
        departText = (TextView) view.findViewById(R.id.tv_depart);
        departText.setText(departName);
        departText.setOnClickListener(this);
        keywordEdit = (EditText) view.findViewById(R.id.et_keyword);
        view.findViewById(R.id.btn_search).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area:
                startActivityForResult(new Intent(getActivity(), SelectAreaActivity.class), REQUEST_AREA);
                break;
            case R.id.tv_depart:
                // The department list depends on the chosen area, so the area id goes along as
                // wsbs_area_id. Without an area, the user is asked to pick one first.
                if (areaId == null) {
                    Toast.makeText(getActivity(), "请先选择区域", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), SelectdepartmentActivity.class);
                    intent.putExtra("wsbs_area_id", areaId);
                    startActivityForResult(intent, REQUEST_DEPART);
                }
                break;
            case R.id.btn_search:
                // Search requires a department. The keyword may be empty, in which case an empty
                // string is sent.
                if (departId == null) {
                    Toast.makeText(getActivity(), "请先选择部门", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), SearchThingsActivity.class);
                    intent.putExtra("WSBS_depart_id", departId);
                    intent.putExtra("WSBS_input_keys", keywordEdit.getText().toString().trim());
                    intent.putExtra("wsbs_searchthings_typeid", getTypeId());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a reply with no data, leaves the current selection unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_AREA:
                areaId = data.getStringExtra("wsbs_area_id");
                areaName = data.getStringExtra("wsbs_areaname");
                areaText.setText(areaName);
                // A department belongs to one area, so a new area clears it.
                departId = null;
                departName = null;
                departText.setText(null);
                break;
            case REQUEST_DEPART:
                // These extra keys differ in case from the area ones. They have to match what the
                // department picker puts in its result, or both values come back null.
                departId = data.getStringExtra("WSBS_depart_id");
                departName = data.getStringExtra("WSBS_depart_name");
                departText.setText(departName);
                break;
            default:
                break;
        }
    }
}
