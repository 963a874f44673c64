package com.cydalin.android.truck.manager.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.utils.AppUtils;

public class ContactServiceDialog extends BaseDialog {

    public static final String TAG = "ContactServiceDialog";
    private static final String MESSAGE_KEY = "message";

    private TextView messageView;

    /**
     * The message goes into the fragment arguments so it is still there when the dialog is
     * recreated.
     */
    public static ContactServiceDialog newInstance(String message, String title) {
        ContactServiceDialog dialog = new ContactServiceDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        dialog.setArguments(args);
        dialog.setTitle(title);
        return dialog;
    }

    /**
     * Always returns the contact-service label, regardless of the title passed to newInstance.
     */
    @Override
    protected String getTitle() {
        return getString(R.string.label_dialog_contact_service);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_dialog_layout, null);
        messageView = (TextView) view.findViewById(R.id.content_message);

        String message = getArguments().getString(MESSAGE_KEY);
        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The positive button dials a fixed number. The negative listener does nothing.
        setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.callPhone(getActivity(), "4000000000", false);
            }
        });
        return view;
    }
}
