/*
 * Handles the first step of password recovery: the user enters an account, and the next button is
 * enabled only while the trimmed input is non-empty. Tapping next shows the loading dialog,
 * disables the button and sends the account through PasswordApi.sendAuthCode. A successful
 * response with data hands mrt, phone and the trimmed account to the host's
 * OnAccountConfirmedListener. Failure codes 2 and 3 open dialogs, code 4 goes to
 * handleAccountLocked, code 1 shows nothing, and other codes show the server message. The host
 * must be a ForgotPasswordActivity because onCreateView casts it.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.PasswordApi;
import com.cydalin.android.truck.manager.net.entity.AuthCodeEntity;
import com.cydalin.android.truck.manager.net.entity.FindPasswordResponse;
import com.cydalin.android.truck.manager.utils.AdNavigator;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;

public class ConfirmAccountFragment extends BaseTitleFragment implements TextWatcher, View.OnClickListener {
    public static final String TAG = "ConfirmAccountFragment";
    private static final int CODE_GENERIC = 1;
    private static final int CODE_USERNAME_INVALID = 2;
    private static final int CODE_PHONE_UNBOUND = 3;
    private static final int CODE_ACCOUNT_LOCKED = 4;
    /**
     * Dialed when the positive button of the two-button dialog is tapped.
     */
    private static final String SERVICE_PHONE = "4000000000";
    private static final int MAX_INPUT_LENGTH = 20;
    private Button nextButton;
    private EditText codeInput;
    private ForgotPasswordActivity host;
    private OnAccountConfirmedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters set on the layout's root are not
        // applied.
        View view = inflater.inflate(R.layout.confirm_account, null);
        // Throws ClassCastException if this fragment is hosted by any other activity.
        host = (ForgotPasswordActivity) getActivity();
        codeInput = (EditText) view.findViewById(R.id.edit_code);
        codeInput.addTextChangedListener(this);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        // Caps the input at 20 characters; longer pasted text is truncated.
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_INPUT_LENGTH)};
        codeInput.setFilters(filters);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The listener is set only when the host activity implements the interface.
        if (activity instanceof OnAccountConfirmedListener) {
            listener = (OnAccountConfirmedListener) activity;
        }
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.label_forgot_password);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isAdded()) {
            // Host space stripping runs only while the fragment is attached.
            host.stripSpaces(s, codeInput);
        }
        // Trimmed first, so whitespace-only input such as "  " leaves the button disabled.
        boolean enable = !TextUtils.isEmpty(s.toString().trim());
        nextButton.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Shows the loading dialog and disables the button before sending, so the request
                // cannot be sent twice from the button.
                showLoadingDialog(getActivity());
                nextButton.setEnabled(false);
                requestAuthCode();
                DialogUtils.hideKeyboard(v);
                break;
            default:
                break;
        }
    }

    private void requestAuthCode() {
        PasswordApi.sendAuthCode(getActivity(), codeInput.getText().toString().trim(), new ApiCallbacks.ResponseCallback<FindPasswordResponse>() {
            @Override
            public void onSuccess(int statusCode, FindPasswordResponse response) {
                // Returns before touching views once the fragment is gone, leaving the dialog and
                // button as they are.
                if (isFragmentDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                nextButton.setEnabled(true);
                if (response != null) {
                    if (response.isSuccess()) {
                        AuthCodeEntity data = response.getData();
                        if (data != null) {
                            String mrt = data.getMrt();
                            String phone = data.getPhone();
                            // The account passed on is read again from the input at response time
                            // and trimmed.
                            listener.onAccountConfirmed(mrt, phone, codeInput.getText().toString().trim());
                        } else {
                            AppUtils.showNoDataError(getActivity());
                        }
                    } else {
                        if (response.getCode() == CODE_GENERIC) {
                            // nothing to show for this code
                        } else if (response.getCode() == CODE_USERNAME_INVALID) {
                            // Username-invalid dialog has no cancel text, so its single positive
                            // button only dismisses it.
                            showConfirmDialog(getResources().getString(R.string.label_username_error),
                                    getResources().getString(R.string.label_known), null);
                        } else if (response.getCode() == CODE_PHONE_UNBOUND) {
                            // Phone-unbound dialog gets a cancel text, which switches the positive
                            // button to dialing the service number.
                            showConfirmDialog(getResources().getString(R.string.label_phone_not_bind),
                                    getResources().getString(R.string.label_dialog_contact_service),
                                    getResources().getString(R.string.label_etc_report_calender_title_cancel));
                        } else if (response.getCode() == CODE_ACCOUNT_LOCKED) {
                            handleAccountLocked();
                        } else {
                            // Unhandled codes show the server message only when one is present.
                            if (!TextUtils.isEmpty(response.getMessage())) {
                                showResponseError(response.getMessage(), response.getCode());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                if (isFragmentDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                // Re-enabled on transport failure so the user can retry.
                nextButton.setEnabled(true);
                AppUtils.showServerError(getActivity(), statusCode);
            }
        });
    }

    /**
     * Whether cancel is empty decides the mode: non-empty adds a tracked negative button and makes
     * the positive button dial SERVICE_PHONE without dismissing; empty makes the positive button
     * only dismiss.
     */
    private void showConfirmDialog(String message, String ok, final String cancel) {
        final SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getResources().getString(R.string.label_default_dialog_title));
        dialog.setMessage(message);
        if (!TextUtils.isEmpty(cancel)) {
            dialog.setNegativeText(cancel);
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdNavigator.trackEvent(getActivity(), "password_retake", "account_input", "unbinded_cancel");
                    dialog.dismiss();
                }
            });
        }
        dialog.setPositiveText(ok);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(cancel)) {
                    AdNavigator.trackEvent(getActivity(), "password_retake", "account_input", "unbinded_ok");
                    AppUtils.callPhone(getActivity(), SERVICE_PHONE, false);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show(getChildFragmentManager(), TAG);
    }

    /**
     * Receives the mrt and phone from the send-code response and the account as the user typed it,
     * trimmed.
     */
    public interface OnAccountConfirmedListener {
        void onAccountConfirmed(String mrt, String phone, String account);
    }
}
