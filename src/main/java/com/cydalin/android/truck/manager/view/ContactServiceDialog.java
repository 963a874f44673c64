/*
 * A dialog that shows a message taken from its arguments, with two buttons that forward to
 * listeners the caller supplies. getTitle returns a string resource regardless of the title passed
 * to newInstance. Both listeners are read at click time, so they can be set before or after the
 * dialog is shown.
 */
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
    /**
     * The arguments key under which newInstance stores the message and createContentView reads it
     * back.
     */
    private static final String MESSAGE_KEY = "message";

    private TextView messageView;

    private View.OnClickListener callListener;
    private View.OnClickListener dropListener;

    /**
     * The message goes into the arguments Bundle, which the fragment keeps when it is re-created.
     */
    public static ContactServiceDialog newInstance(String message, String title) {
        ContactServiceDialog dialog = new ContactServiceDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        dialog.setArguments(args);
        dialog.setTitle(title);
        return dialog;
    }

    public void setCallListener(View.OnClickListener listener) {
        callListener = listener;
    }

    public void setDropListener(View.OnClickListener listener) {
        dropListener = listener;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.label_dialog_contact_service);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_dialog_layout, null);
        messageView = (TextView) view.findViewById(R.id.content_message);

        // A null or empty message leaves the layout's own text in place.
        String message = getArguments().getString(MESSAGE_KEY);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropListener != null) {
                    dropListener.onClick(v);
                }
            }
        });
        // The positive button runs the caller's call listener, or dials a fixed number without
        // one. The negative button runs the drop listener, if any.
        setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callListener != null) {
                    callListener.onClick(v);
                } else {
                    AppUtils.callPhone(getActivity(), "4000000000", false);
                }
            }
        });
        return view;
    }
}
