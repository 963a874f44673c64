/*
 * Builds the dialog from one inflated layout in onCreateDialog and lets the subclass add its
 * content view. All title, colour, text and listener settings are kept in fields that updateViews
 * copies onto the views. Setters may be called before or after the dialog is created. Before
 * creation they are only stored, because updateViews returns while there is no root view, and the
 * stored values are applied once the views exist. Subclasses can replace the title and button
 * texts by overriding the getters, which updateViews reads instead of the fields.
 */
package com.cydalin.android.truck.manager.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

/**
 * Base of the app's dialogs: an optional title, the content view of the subclass and a row with a
 * negative and a positive button. A button runs its listener and then closes the dialog.
 * The negative button shows when it has a text or a listener; the positive button shows when it
 * has a text or a listener, or when the negative one is hidden (so there is always a way out).
 * An empty positive text hides it.
 */
public class BaseDialog extends DialogFragment {

    private String mTitle;
    /**
     * Colours are boxed so that null can mean unset, in which case the layout's colour stays.
     */
    private Integer mTitleColor;
    private String mPositiveText;
    private String mNegativeText;
    private Integer mNegativeTextColor;
    private Integer mDividerColor;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    private View mRootView;
    private TextView mTitleView;
    private View mDivider;
    private View mButtonsView;
    private View mButtonDivider;
    private TextView mNegativeButton;
    private TextView mPositiveButton;
    private View mContactButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.view_base_dialog, null);
        mTitleView = (TextView) mRootView.findViewById(R.id.base_dialog_title);
        mDivider = mRootView.findViewById(R.id.base_dialog_divider);
        mButtonsView = mRootView.findViewById(R.id.base_dialog_buttons);
        mButtonDivider = mRootView.findViewById(R.id.base_dialog_button_divider);
        mNegativeButton = (TextView) mRootView.findViewById(R.id.base_dialog_negative);
        mPositiveButton = (TextView) mRootView.findViewById(R.id.base_dialog_positive);
        mContactButton = mRootView.findViewById(R.id.base_dialog_contact);
        // Both buttons close the dialog after running their listener, so a listener need not
        // dismiss it.
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v);
                }
                dismiss();
            }
        });
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(v);
                }
                dismiss();
            }
        });
        // The subclass may reach the buttons row and the contact button from here.
        View content = createContentView();
        // The content goes into the layout's content container, and with null nothing is added.
        if (content != null) {
            ((ViewGroup) mRootView.findViewById(R.id.base_dialog_content)).addView(content);
        }
        // Applies the settings stored before the dialog existed. It runs after createContentView,
        // so a subclass can set texts while it builds its content.
        updateViews();
        dialog.setContentView(mRootView);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the root cleared, later setters only store their values and touch no views of the
        // closed dialog.
        mRootView = null;
    }

    /**
     * The view shown between the title and the buttons; null for none.
     */
    protected View createContentView() {
        return null;
    }

    protected String getTitle() {
        return mTitle;
    }

    protected String getPositiveText() {
        return mPositiveText;
    }

    protected String getNegativeText() {
        return mNegativeText;
    }

    public void setTitle(String title) {
        mTitle = title;
        updateViews();
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
        updateViews();
    }

    public void setPositiveText(String text) {
        mPositiveText = text;
        updateViews();
    }

    public void setNegativeText(String text) {
        mNegativeText = text;
        updateViews();
    }

    public void setNegativeTextColor(int color) {
        mNegativeTextColor = color;
        updateViews();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        updateViews();
    }

    public void setPositiveListener(View.OnClickListener listener) {
        mPositiveListener = listener;
        updateViews();
    }

    public void setNegativeListener(View.OnClickListener listener) {
        mNegativeListener = listener;
        updateViews();
    }

    protected View getButtonsView() {
        return mButtonsView;
    }

    protected View getContactButton() {
        return mContactButton;
    }

    /**
     * The arguments bundle, created empty when the dialog has none yet.
     */
    protected Bundle getArgumentsBundle() {
        // Lets subclasses put values into the arguments without checking for null first.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    private void updateViews() {
        if (mRootView == null) {
            return;
        }
        String title = getTitle();
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitleView.setText(title);
        if (mTitleColor != null) {
            mTitleView.setTextColor(mTitleColor);
        }
        if (mDividerColor != null) {
            mDivider.setBackgroundColor(mDividerColor);
            mButtonDivider.setBackgroundColor(mDividerColor);
        }

        String negativeText = getNegativeText();
        boolean showNegative = !TextUtils.isEmpty(negativeText) || mNegativeListener != null;
        // An empty text keeps the button's layout text, so a negative button shown only for its
        // listener keeps that text.
        if (!TextUtils.isEmpty(negativeText)) {
            mNegativeButton.setText(negativeText);
        }
        if (mNegativeTextColor != null) {
            mNegativeButton.setTextColor(mNegativeTextColor);
        }
        String positiveText = getPositiveText();
        boolean showPositive;
        // null means no text was set, and then the positive button shows for a listener or when no
        // negative button shows. Example: with no texts and no listeners, showNegative is false
        // and showPositive is true, which leaves one button.
        if (positiveText == null) {
            showPositive = mPositiveListener != null || !showNegative;
        } else {
            // A text that is set but empty hides the button, even when it has a listener.
            showPositive = positiveText.length() > 0;
            mPositiveButton.setText(positiveText);
        }
        mNegativeButton.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        mPositiveButton.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        // The divider between the buttons shows only when both buttons do.
        mButtonDivider.setVisibility(showNegative && showPositive ? View.VISIBLE : View.GONE);
    }
}
