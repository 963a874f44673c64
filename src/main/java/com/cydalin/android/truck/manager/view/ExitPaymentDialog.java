/*
 * A dialog that shows a fixed exit-payment message, reusing the contact dialog layout. newInstance
 * uses the given context to resolve the message, a default title and the title color from
 * resources, so it needs a context before the fragment exists. This class sets up no buttons of
 * its own.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

public class ExitPaymentDialog extends BaseDialog {

    public static final String TAG = "ExitPaymentDialog";
    private static final String MESSAGE_KEY = "message";

    public static ExitPaymentDialog newInstance(Context context) {
        ExitPaymentDialog dialog = new ExitPaymentDialog();
        Bundle args = new Bundle();
        // The message is resolved now and stored in the arguments, so it survives re-creation of
        // the fragment.
        args.putString(MESSAGE_KEY, context.getString(R.string.label_exit_payment_dialog_message));
        dialog.setArguments(args);
        dialog.setTitle(context.getString(R.string.label_default_dialog_title));
        dialog.setTitleColor(context.getResources().getColor(R.color.C1));
        return dialog;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_dialog_layout, null);
        TextView messageView = (TextView) view.findViewById(R.id.content_message);

        String message = getArguments().getString(MESSAGE_KEY);
        // An empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        return view;
    }
}
