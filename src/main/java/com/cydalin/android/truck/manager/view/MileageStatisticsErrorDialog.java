/*
 * Builds a titled dialog that shows one message. newInstance stores the message in the fragment
 * arguments and sets the title and its color. createContentView later reads the message back into
 * the inflated layout, so the message has to be supplied through newInstance.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

public class MileageStatisticsErrorDialog extends BaseDialog {

    public static final String TAG = "MileageStatisticsErrorDialog";

    private static final String MESSAGE_KEY = "message";

    /**
     * Keeping the message in the arguments bundle rather than in a field lets it survive when the
     * framework recreates the fragment.
     */
    public static MileageStatisticsErrorDialog newInstance(Context context, String message) {
        MileageStatisticsErrorDialog dialog = new MileageStatisticsErrorDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        dialog.setArguments(args);
        String defTitle = context.getString(R.string.label_default_dialog_title);
        dialog.setTitle(defTitle);
        int c1 = context.getResources().getColor(R.color.C1);
        dialog.setTitleColor(c1);
        return dialog;
    }

    @Override
    protected View createContentView() {
        Context context = getActivity();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.contact_dialog_layout, null);
        TextView message = (TextView) contentView.findViewById(R.id.content_message);
        String content = getArguments().getString(MESSAGE_KEY);
        // A null or empty message leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(content)) {
            message.setText(content);
        }
        return contentView;
    }
}
