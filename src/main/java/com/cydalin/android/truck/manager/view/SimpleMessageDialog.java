package com.cydalin.android.truck.manager.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

public class SimpleMessageDialog extends BaseDialog {

    public static final String DIALOG_TAG = "SimpleMessageDialog";

    private static final String KEY_MESSAGE = "message";

    private TextView messageView;

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.simple_message_dialog_layout
                , null);
        messageView = (TextView) root.findViewById(R.id.content_message);
        String message = getArguments().getString(KEY_MESSAGE);
        // A null or empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)){
            messageView.setText(message);
        }
        return root;
    }

    /**
     * Stored in the arguments so createContentView restores it when the view is rebuilt. A view that is
     * already shown is updated at once.
     */
    public void setMessage(String message) {
        getArgumentsBundle().putString(KEY_MESSAGE, message);
        if (messageView != null){
            messageView.setText(message);
        }
    }
}
