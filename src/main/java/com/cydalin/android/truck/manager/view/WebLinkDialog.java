/*
 * Builds a dialog whose body is one message passed in when it is created.
 */
package com.cydalin.android.truck.manager.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

/**
 * Asks before a web link is opened in the browser: the message, cancel and confirm.
 */
public class WebLinkDialog extends BaseDialog {

    private static final String KEY_MESSAGE = "message";

    /**
     * The message travels in the arguments Bundle under KEY_MESSAGE and is read back when the
     * content view is built.
     */
    public static WebLinkDialog newInstance(String message) {
        WebLinkDialog dialog = new WebLinkDialog();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_message_dialog, null);
        TextView messageView = (TextView) view.findViewById(R.id.message_dialog_text);
        messageView.setText(getArgumentsBundle().getString(KEY_MESSAGE));
        // Labels the negative button with the shared cancel text.
        setNegativeText(getString(R.string.base_dialog_cancel));
        return view;
    }
}
