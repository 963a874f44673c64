/*
 * Shows the bind-phone result screen; tapping the success text sets result code 101 on the host
 * activity and finishes it.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

public class BindPhoneResultFragment extends BaseTitleFragment {
    public static final String TAG = "BindPhoneResultFragment";
    private TextView successText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bind_phone_result, container, false);
        // Kept as a field so onActivityCreated can attach the click listener.
        successText = (TextView) view.findViewById(R.id.result_success);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        successText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so a second tap cannot run setResult and finish again.
                successText.setEnabled(false);
                getActivity().setResult(101);
                getActivity().finish();
            }
        });
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_bind_phone);
    }
}
