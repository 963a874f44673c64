/*
 * Handles the auth-code step of password recovery, reading mrt, phone and account from the
 * fragment arguments. It shows a message with the phone when one is present and starts a 60-second
 * countdown on the resend control. The code input is capped at 10 characters, and confirm sends it
 * with the stored mrt to PasswordApi.verifyAuthCode. On success the mrt from that response goes to
 * the OnAuthCodeConfirmedListener. Resending calls sendAuthCode with the stored account and
 * replaces mrt, so a later verify uses the latest mrt. The countdown is stopped when the view is
 * destroyed.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.PasswordApi;
import com.cydalin.android.truck.manager.net.entity.AuthCodeEntity;
import com.cydalin.android.truck.manager.net.entity.FindPasswordResponse;
import com.cydalin.android.truck.manager.utils.AdNavigator;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.view.CountTimerView;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;

public class ConfirmAuthCodeFragment extends BaseTitleFragment implements TextWatcher, View.OnClickListener {
    public static final String TAG = "ConfirmAuthCodeFragment";
    private static final int CODE_GENERIC = 1;
    private static final int CODE_USERNAME_INVALID = 2;
    private static final int CODE_PHONE_UNBOUND = 3;
    private static final int CODE_ACCOUNT_LOCKED = 4;
    private static final int MAX_INPUT_LENGTH = 10;
    private EditText codeInput;
    private TextView alertText;
    private Button confirmButton;
    private CountTimerView resendTimer;
    private ForgotPasswordActivity host;
    private OnAuthCodeConfirmedListener listener;
    private String mrt;
    private String phone;
    private String account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirm_code, null);
        host = (ForgotPasswordActivity) getActivity();
        // Requires arguments carrying the mrt, phone and account keys; getArguments() must not be
        // null.
        mrt = getArguments().getString("mrt");
        phone = getArguments().getString("phone");
        account = getArguments().getString("account");
        codeInput = (EditText) view.findViewById(R.id.edit_code);
        codeInput.addTextChangedListener(this);
        alertText = (TextView) view.findViewById(R.id.text_alert_msg);
        if (!TextUtils.isEmpty(phone)) {
            // The phone is formatted into the auth_code_msg string and parsed as HTML, so markup
            // in that string is rendered.
            Spanned text = Html.fromHtml(String.format(getResources().getString(R.string.auth_code_msg), phone));
            alertText.setText(text);
            alertText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the message's space in the layout when there is no
            // phone.
            alertText.setVisibility(View.INVISIBLE);
        }
        confirmButton = (Button) view.findViewById(R.id.btn_ensure);
        confirmButton.setOnClickListener(this);
        resendTimer = (CountTimerView) view.findViewById(R.id.btn_resend);
        resendTimer.setTextColor(getResources().getColor(R.color.C9));
        resendTimer.setRepeatLabel(getResources().getString(R.string.label_send_again));
        // When the countdown ends, the resend control is enabled and its colour switches from C9
        // to C1.
        resendTimer.setOnFinishListener(new CountTimerView.OnFinishListener() {
            @Override
            public void onFinish() {
                resendTimer.setEnabled(true);
                resendTimer.setTextColor(getResources().getColor(R.color.C1));
            }
        });
        // Total of 60 000 ms with a 1 000 ms tick.
        resendTimer.setTimer(60 * 1000L, 1000L);
        resendTimer.setTimerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog(getActivity());
                // Disabled while the resend request runs; in this code only onFinish enables it
                // again.
                resendTimer.setEnabled(false);
                resendAuthCode();
            }
        });
        resendTimer.startTimer();
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_INPUT_LENGTH)};
        codeInput.setFilters(filters);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof OnAuthCodeConfirmedListener) {
            listener = (OnAuthCodeConfirmedListener) activity;
        }
    }

    @Override
    public void onDestroyView() {
        // Stopped before the views are torn down, so the countdown does not keep running against a
        // destroyed view.
        resendTimer.stopTimer();
        super.onDestroyView();
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.label_forgot_password);
    }

    private void resendAuthCode() {
        // Colour returns to C9 at each resend, matching the colour used during the countdown.
        resendTimer.setTextColor(getResources().getColor(R.color.C9));
        PasswordApi.sendAuthCode(getActivity(), account, new ApiCallbacks.ResponseCallback<FindPasswordResponse>() {
            @Override
            public void onSuccess(int statusCode, FindPasswordResponse response) {
                if (isFragmentDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                if (response != null) {
                    if (response.isSuccess()) {
                        AuthCodeEntity data = response.getData();
                        if (data != null) {
                            // Replaces the stored mrt so the next verify uses the one from this
                            // resend.
                            mrt = data.getMrt();
                        } else {
                            // Missing data clears the stored mrt and shows a no-data error.
                            mrt = "";
                            AppUtils.showNoDataError(getActivity());
                        }
                    } else {
                        // Unlike verify, resend has no code-specific dialogs; it only shows a
                        // non-empty server message.
                        if (!TextUtils.isEmpty(response.getMessage())) {
                            showResponseError(response.getMessage(), response.getCode());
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
                // Server errors are reported through the host activity cast in onCreateView.
                AppUtils.showServerError(host, statusCode);
            }
        });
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
            host.stripSpaces(s, codeInput);
        }
        boolean enable = !TextUtils.isEmpty(s.toString().trim());
        confirmButton.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ensure:
                showLoadingDialog(getActivity());
                AdNavigator.trackEvent(getActivity(), "password_retake", "account_input", "binded_ok");
                showLoadingDialog(getActivity());
                confirmButton.setEnabled(false);
                // Sends the trimmed code together with the current mrt field.
                verifyAuthCode();
                DialogUtils.hideKeyboard(v);
                break;
            default:
                break;
        }
    }

    private void verifyAuthCode() {
        PasswordApi.verifyAuthCode(getActivity(), codeInput.getText().toString().trim(),
                mrt, new ApiCallbacks.ResponseCallback<FindPasswordResponse>() {
            @Override
            public void onSuccess(int statusCode, FindPasswordResponse response) {
                if (isFragmentDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                // Re-enabled on every response so the user can correct the code and try again.
                confirmButton.setEnabled(true);
                if (response != null) {
                    int code = response.getCode();
                    if (response.isSuccess()) {
                        AuthCodeEntity data = response.getData();
                        if (data != null) {
                            // This local mrt from the verify response shadows the field; the field
                            // keeps its old value.
                            String mrt = data.getMrt();
                            listener.onAuthCodeConfirmed(mrt);
                        } else {
                            AppUtils.showNoDataError(getActivity());
                        }
                    } else {
                        // Codes 1, 2 and 3 all show the same wrong-code message; code 4 shows the
                        // server's own message in a dialog.
                        if (code == CODE_GENERIC || code == CODE_USERNAME_INVALID || code == CODE_PHONE_UNBOUND) {
                            showMessageDialog(getString(R.string.message_error_auth_code));
                        } else if (code == CODE_ACCOUNT_LOCKED) {
                            showMessageDialog(response.getMessage());
                        } else {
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
                confirmButton.setEnabled(true);
                // Transport failure re-enables confirm and reports the status code.
                AppUtils.showServerError(host, statusCode);
            }
        });
    }

    private void showMessageDialog(String message) {
        // The dialog has a title and a message; no buttons are set here, and it is shown in the
        // child fragment manager.
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getString(R.string.label_default_dialog_title));
        dialog.setMessage(message);
        dialog.show(getChildFragmentManager(), "SimpleMessageDialog");
    }

    public interface OnAuthCodeConfirmedListener {
        /**
         * Receives the mrt returned by verification, for the next recovery step.
         */
        void onAuthCodeConfirmed(String mrt);
    }
}
