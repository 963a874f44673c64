/*
 * Final screen of the forgot-password flow: it shows a result layout whose OK button closes the
 * host activity.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cydalin.android.truck.manager.R;

public class ConfirmResultFragment extends StatisticsFragment implements View.OnClickListener{
    public static final String TAG = "ConfirmResultFragment";

    private Button okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirm_result, null);

        okButton = (Button)view.findViewById(R.id.btn_result_ok);
        okButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_result_ok:
                // Result code 0 equals Activity.RESULT_CANCELED, so the caller receives that code
                // when this screen closes the activity.
                getActivity().setResult(0);
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected String getTitle() {
        // Uses the same title as ConfirmPasswordFragment, so the bar stays the same across both
        // steps.
        return getResources().getString(R.string.label_forgot_password);
    }
}
