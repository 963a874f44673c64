/*
 * A bottom-anchored menu dialog offers three entries. Each entry first dismisses the fragment and
 * then calls its listener, if one is set, with the tapped view. The listeners are plain fields,
 * set after newInstance and before showing. They are not saved in arguments, so a fragment the
 * system recreates has null listeners and its entries only close the menu.
 */
package com.cydalin.android.truck.manager.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cydalin.android.truck.manager.R;

/**
 * Menu of the login screen at the bottom: forgot password, contact customer service, cancel.
 * An entry runs its listener and closes the menu.
 */
public class LoginMenuDialog extends DialogFragment {

    private View.OnClickListener mForgotPasswordListener;
    private View.OnClickListener mContactListener;

    public static LoginMenuDialog newInstance() {
        return new LoginMenuDialog();
    }

    public void setForgotPasswordListener(View.OnClickListener listener) {
        mForgotPasswordListener = listener;
    }

    public void setContactListener(View.OnClickListener listener) {
        mContactListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is given to the dialog here. Gravity and size are set on its window after
        // setContentView.
        Dialog dialog = new Dialog(getActivity(), R.style.CommonBottomMenuDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_login_menu, null);
        view.findViewById(R.id.login_menu_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the listener runs, so whatever the listener opens is not
                // covered by this menu.
                dismiss();
                if (mForgotPasswordListener != null) {
                    mForgotPasswordListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.login_menu_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mContactListener != null) {
                    mContactListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.login_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // getWindow can return null. In that case the dialog keeps its style's default placement
        // and size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The menu takes the full screen width and the height of its content, at the bottom
            // edge.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
