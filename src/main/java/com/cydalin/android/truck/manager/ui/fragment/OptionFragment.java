package com.cydalin.android.truck.manager.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;

/**
 * Shows the text a web page hands over for an option (its type says which), with a close button
 * whose listener removes the fragment.
 */
public class OptionFragment extends Fragment implements InnerWebViewActivity.BackPressHandler {

    private TextView mTextView;

    private int optionType;
    private String data;
    private View.OnClickListener closeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option, container, false);
        mTextView = (TextView) view.findViewById(R.id.option_text);
        view.findViewById(R.id.option_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
        mTextView.setText(data);
        return view;
    }

    @Override
    public void onBack() {
        // Brought back to the top of the back stack: shows the text set last.
        if (mTextView != null) {
            mTextView.setText(data);
        }
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }


    /**
     * The text to show; shown at once when the view already exists.
     */
    public void setData(Activity activity, String data) {
        this.data = data;
        if (mTextView != null && activity != null && !activity.isFinishing()) {
            mTextView.setText(data);
        }
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }
}
