/*
 * Shows a bottom-anchored sheet with two voltage buttons and a cancel button, each of which closes
 * the dialog. onCreateDialog inflates the sheet and wires every button to this fragment. onClick
 * forwards the two voltage clicks to listeners the caller registered, then dismisses the dialog.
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

/**
 * 选择电压对话框
 */
public class VoltageSelectDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "SelectVoltageDialog";

    private Button voltage11Button;
    private Button voltage12Button;
    private Button cancelButton;

    private View.OnClickListener onVoltage11Click;
    private View.OnClickListener onVoltage12Click;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View padView = getActivity().getLayoutInflater().inflate(R.layout.bottom_voltage_setting, null);
        bindButtons(padView);
        final Dialog dialog = new Dialog(getActivity(), R.style.CommonBottomMenuDialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The content view is added with full width and wrapped height so the sheet spans the
        // bottom edge.
        dialog.addContentView(padView, new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gravity and size are set again on the window attributes once the activity exists, so the
        // window itself, not only its content, is pinned to the bottom at full width and wrapped
        // height.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    private void bindButtons(View root) {
        voltage11Button = (Button) root.findViewById(R.id.btn_voltage_11);
        voltage11Button.setOnClickListener(this);
        voltage12Button = (Button) root.findViewById(R.id.btn_voltage_12);
        voltage12Button.setOnClickListener(this);
        cancelButton = (Button) root.findViewById(R.id.btn_voltage_cancel);
        cancelButton.setOnClickListener(this);
    }

    public static VoltageSelectDialog newInstance() {
        VoltageSelectDialog dialog = new VoltageSelectDialog();
        return dialog;
    }

    /**
     * A null listener is ignored, so a listener that has been set cannot be cleared through this
     * method.
     */
    public void setOnVoltage11ClickListener(View.OnClickListener listener) {
        if (listener != null) {
            onVoltage11Click = listener;
        }
    }

    public void setOnVoltage12ClickListener(View.OnClickListener listener) {
        if (listener != null) {
            onVoltage12Click = listener;
        }
    }

    @Override
    public void onClick(View v) {
        // Each voltage button runs its listener, if any, before dismissing, so the listener sees
        // the click while the dialog is still shown. Cancel only dismisses.
        switch (v.getId()) {
            case R.id.btn_voltage_11:
                if (onVoltage11Click != null) {
                    onVoltage11Click.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_voltage_12:
                if (onVoltage12Click != null) {
                    onVoltage12Click.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_voltage_cancel:
                dismiss();
                break;
        }
    }
}
