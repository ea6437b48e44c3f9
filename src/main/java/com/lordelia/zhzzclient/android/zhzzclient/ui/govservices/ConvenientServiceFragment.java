/*
 * Shows the convenience-services screen, which has three groups: letter delivery, education exams
 * and parking payment. Each group is a header row plus four item rows. onCreateView inflates the
 * layout and calls initViews, which registers this fragment as the click listener for all fifteen
 * views. onClick then routes each tap by view id: three ids open other screens and the other
 * twelve show a "feature in development" toast. initData runs later, from onActivityCreated.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.BaseFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.education.EducationActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.ExpressActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.SchoolDistrictHousingActivity;

/**
  * 便民服务
 */

public class ConvenientServiceFragment extends BaseFragment implements
        View.OnClickListener {

    private View rootView3;
    private LinearLayout deliverLayout; //信件投递
    private TextView deliverItem1;
    private TextView deliverItem2;
    private TextView deliverItem3;
    private TextView deliverItem4;
    private LinearLayout educationLayout;   //教育考试
    private TextView educationItem1;
    private TextView educationItem2;
    private TextView educationItem3;
    private TextView educationItem4;
    private LinearLayout parkingLayout; //停车缴费
    private TextView parkingItem1;
    private TextView parkingItem2;
    private TextView parkingItem3;
    private TextView parkingItem4;

    /**
     * attachToRoot is false because the system attaches the returned view to the container itself.
     * initViews must run here, on the inflated tree, before any click can reach onClick.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gov_service_convenient, container, false);
        initViews(view);
        return view;
    }

    /**
     * This runs after the host activity's onCreate has finished, so it always comes after
     * onCreateView has built the views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        
    }
    
    
    /**
     * 初始化ui
     */
    private void initViews(View view) {
        // Each lookup is cast and used at once. If the layout lacks one of these ids, this throws
        // a NullPointerException while the view is being created. The header rows and their items
        // each get their own listener, so a tap on an item row fires that item's case rather than
        // its header's case.
        deliverLayout = (LinearLayout) view.findViewById(R.id.liner_deliver);
        deliverLayout.setOnClickListener(this);
        deliverItem1 = (TextView) view.findViewById(R.id.text_deliver_item1);
        deliverItem1.setOnClickListener(this);
        deliverItem2 = (TextView) view.findViewById(R.id.text_deliver_item2);
        deliverItem2.setOnClickListener(this);
        deliverItem3 = (TextView) view.findViewById(R.id.text_deliver_item3);
        deliverItem3.setOnClickListener(this);
        deliverItem4 = (TextView) view.findViewById(R.id.text_deliver_item4);
        deliverItem4.setOnClickListener(this);

        educationLayout = (LinearLayout) view.findViewById(R.id.liner_education);
        educationLayout.setOnClickListener(this);
        educationItem1 = (TextView) view.findViewById(R.id.text_education_item1);
        educationItem1.setOnClickListener(this);
        educationItem2 = (TextView) view.findViewById(R.id.text_education_item2);
        educationItem2.setOnClickListener(this);
        educationItem3 = (TextView) view.findViewById(R.id.text_education_item3);
        educationItem3.setOnClickListener(this);
        educationItem4 = (TextView) view.findViewById(R.id.text_education_item4);
        educationItem4.setOnClickListener(this);

        parkingLayout = (LinearLayout) view.findViewById(R.id.liner_parking);
        parkingLayout.setOnClickListener(this);
        parkingItem1 = (TextView) view.findViewById(R.id.text_parking_item1);
        parkingItem1.setOnClickListener(this);
        parkingItem2 = (TextView) view.findViewById(R.id.text_parking_item2);
        parkingItem2.setOnClickListener(this);
        parkingItem3 = (TextView) view.findViewById(R.id.text_parking_item3);
        parkingItem3.setOnClickListener(this);
        parkingItem4 = (TextView) view.findViewById(R.id.text_parking_item4);
        parkingItem4.setOnClickListener(this);
    }

    /**
     * The switch on R.id values compiles only while those ids are compile-time constants, as they
     * are in an application module. Ids with no case here are ignored. Only text_deliver_item1,
     * liner_education and text_education_item1 start activities; every other listed id shows the
     * same short toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liner_deliver: //信件投递
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.text_deliver_item1:   //快递单
                // Here context is the Context inherited from BaseFragment, since this class
                // declares none. The toasts instead use getActivity().
                startActivity(new Intent(context, ExpressActivity.class));
                break;
            case R.id.text_deliver_item2:
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.text_deliver_item3:
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.text_deliver_item4:
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.liner_education: //教育考试
                // Unlike the delivery and parking headers, the education header opens a screen of
                // its own instead of showing the toast.
                startActivity(new Intent(context, EducationActivity.class));
                break;
            case R.id.text_education_item1:
                startActivity(new Intent(context, SchoolDistrictHousingActivity.class));
                break;
            case R.id.text_education_item2:
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.text_education_item3:
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.text_education_item4:
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.liner_parking: //停车缴费
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.text_parking_item1:
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.text_parking_item2:
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.text_parking_item3:
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.text_parking_item4:
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
