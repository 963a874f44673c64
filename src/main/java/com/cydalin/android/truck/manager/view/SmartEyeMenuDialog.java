/*
 * Shows a bottom sheet with road, cab, both and cancel buttons. onCreateDialog inflates the layout
 * and wires every button to this fragment, and onActivityCreated stretches the window to full
 * width. onClick forwards each press to the listener set for that button and then dismisses the
 * dialog. Callers set the listeners on a new instance from getInstance before showing it.
 */
package com.cydalin.android.truck.manager.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydalin.android.truck.manager.R;

public class SmartEyeMenuDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "SmartEyeMenuDialog";

    private Button roadButton;

    private Button cabButton;

    private Button bothButton;

    private Button cancelButton;

    /**
     * Each listener stays null until its setter receives a non-null value. When a listener is
     * null, its button only dismisses the dialog.
     */
    private View.OnClickListener roadListener;

    private View.OnClickListener cabListener;

    private View.OnClickListener bothListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = getActivity().getLayoutInflater().inflate(R.layout.bottom_photo_type_setting
                , null);
        initViews(root);
        // The bottom gravity set here is applied again, with full width, in onActivityCreated.
        Dialog dialog = new Dialog(getActivity(), R.style.CommonBottomMenuDialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The root fills the dialog's width and wraps its height.
        dialog.addContentView(root
                , new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateDialog, so getDialog already returns the built dialog. The window is
        // widened to full width, keeps its height to the content and stays at the bottom.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    private void initViews(View root) {
        // Every button, cancel included, routes to onClick; the listeners are never attached to
        // the buttons directly.
        roadButton = (Button) root.findViewById(R.id.btn_shooting_road);
        roadButton.setOnClickListener(this);
        cabButton = (Button) root.findViewById(R.id.btn_shooting_cab);
        cabButton.setOnClickListener(this);
        bothButton = (Button) root.findViewById(R.id.btn_shooting_both);
        bothButton.setOnClickListener(this);
        cancelButton = (Button) root.findViewById(R.id.btn_shooting_cancel);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Returns a new fragment each time, so listeners set on it last only for that showing.
     */
    public static SmartEyeMenuDialog getInstance(){
        return new SmartEyeMenuDialog();
    }

    public void setRoadListener(View.OnClickListener roadListener) {
        // Null is ignored, so a listener cannot be cleared through this setter once it is set.
        if (roadListener != null) {
            this.roadListener = roadListener;
        }
    }

    public void setCabListener(View.OnClickListener cabListener) {
        if (cabListener != null) {
            this.cabListener = cabListener;
        }
    }

    public void setBothListener(View.OnClickListener bothListener) {
        if (bothListener != null) {
            this.bothListener = bothListener;
        }
    }

    @Override
    public void onClick(View v) {
        // For each of the three choices, the listener runs first if it is set, and then the dialog
        // dismisses. Cancel only dismisses, and any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_shooting_road:
                if (roadListener != null) {
                    roadListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_shooting_cab:
                if (cabListener != null) {
                    cabListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_shooting_both:
                if (bothListener != null) {
                    bothListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_shooting_cancel:
                dismiss();
                break;
        }
    }

    /**
     * The holder class creates its instance on first access; getInstance does not use it. The JVM
     * initializes the class once, even under concurrent calls.
     */
    private static class InstanceHolder{
        static SmartEyeMenuDialog INSTANCE = new SmartEyeMenuDialog();
    }
}
