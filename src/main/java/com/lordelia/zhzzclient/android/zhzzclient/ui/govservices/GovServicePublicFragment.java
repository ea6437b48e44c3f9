/*
 * Shows the traffic and medical tiles and handles their taps itself as the View.OnClickListener.
 * Four traffic items and the first medical item each start their own activity with a plain Intent,
 * no extras and no login check. The two section headers and the remaining medical items show the
 * functional_developing toast.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.BusActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.BusChangeActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.RegistrationActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.TimeActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.TrafficSubWayActivity;

public class GovServicePublicFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    private LinearLayout trafficLayout;
    private TextView trafficItem1;
    private TextView trafficItem2;
    private TextView trafficItem3;
    private TextView trafficItem4;

    private LinearLayout medicalLayout;
    private TextView medicalItem1;
    private TextView medicalItem2;
    private TextView medicalItem3;
    private TextView medicalItem4;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_gov_service_public,container,false);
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
     * All ten views share this fragment as their listener, so onClick tells them apart by view ID.
     * Every ID must exist in fragment_gov_service_public, or the setOnClickListener call right
     * after its lookup throws on null.
     */
    private void initViews(View view) {
        trafficLayout = view.findViewById(R.id.liner_traffic);
        trafficLayout.setOnClickListener(this);
        trafficItem1 = view.findViewById(R.id.text_traffic_item1);
        trafficItem1.setOnClickListener(this);
        trafficItem2 = view.findViewById(R.id.text_traffic_item2);
        trafficItem2.setOnClickListener(this);
        trafficItem3 = view.findViewById(R.id.text_traffic_item3);
        trafficItem3.setOnClickListener(this);
        trafficItem4 = view.findViewById(R.id.text_traffic_item4);
        trafficItem4.setOnClickListener(this);
        medicalLayout = view.findViewById(R.id.liner_medical);
        medicalLayout.setOnClickListener(this);
        medicalItem1 = view.findViewById(R.id.text_medical_item1);
        medicalItem1.setOnClickListener(this);
        medicalItem2 = view.findViewById(R.id.text_medical_item2);
        medicalItem2.setOnClickListener(this);
        medicalItem3 = view.findViewById(R.id.text_medical_item3);
        medicalItem3.setOnClickListener(this);
        medicalItem4 = view.findViewById(R.id.text_medical_item4);
        medicalItem4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No login or verification state is read and no result is awaited, unlike the politics
        // tab. getContext() supplies the Intent's context and is non-null while the fragment is
        // attached and its views are receiving clicks.
        switch (v.getId()){
            case R.id.text_traffic_item1:
                Intent intentsubway=new Intent(getContext(),TrafficSubWayActivity.class);
                startActivity(intentsubway);
                break;
            case R.id.text_traffic_item2://公交换乘
                Intent intentchange=new Intent(getContext(),BusChangeActivity.class);
                startActivity(intentchange);
                break;
            case R.id.text_traffic_item3:
                Intent intentbus=new Intent(getContext(),BusActivity.class);
                startActivity(intentbus);
                break;
            case R.id.text_traffic_item4://公交时刻表
                Intent inetntTime=new Intent(getContext(),TimeActivity.class);
                startActivity(inetntTime);
                break;
            // Here the section headers open nothing; they share the toast with the unbuilt medical
            // items.
            case R.id.liner_traffic:
            case R.id.liner_medical:
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.text_medical_item1://预约挂号
                Intent intentMedica=new Intent(getContext(),RegistrationActivity.class);
                startActivity(intentMedica);
                break;
            case R.id.text_medical_item2:
            case R.id.text_medical_item3:
            case R.id.text_medical_item4:
                Toast.makeText(getActivity(), R.string.functional_developing, Toast.LENGTH_SHORT).show();
                break;
            // Any ID without a case does nothing.
            default:
                break;
        }
    }
}
