/*
 * Second step of a password reset: the user types a new password twice. Every edit re-validates
 * both fields, updates one shared alert label, and enables the confirm button only when both
 * fields hold at least seven characters and are equal. Clicking sends the password together with
 * the "mrt" argument through PasswordApi. A success tells the host activity through
 * PasswordConfirmListener, and other results show dialogs or server errors. The host must be a
 * ForgotPasswordActivity, because onCreateView casts to it.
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
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.PasswordApi;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;

public class ConfirmPasswordFragment extends StatisticsFragment implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {
    public static final String TAG = "ConfirmPasswordFragment";

    private static final int CODE_ONE = 1;
    private static final int CODE_TWO = 2;
    private static final int CODE_THREE = 3;
    private static final int CODE_FOUR = 4;

    private static final int FOCUS_PASSWORD = 0;
    private static final int FOCUS_CONFIRM = 1;

    /**
     * Both fields need at least 7 characters after trimming. The 32-character cap is enforced by
     * the LengthFilter set in onCreateView.
     */
    private static final int MIN_PASSWORD_LENGTH = 7;
    private static final int MAX_PASSWORD_LENGTH = 32;

    private EditText passwordInput;
    private EditText confirmInput;
    private TextView alertMessage;
    private Button confirmButton;

    private String password;
    private String confirmPassword;

    private ForgotPasswordActivity activity;
    private PasswordConfirmListener listener;

    /**
     * Value of the "mrt" argument, sent unchanged with the new password in submitPasswordChange.
     */
    private String mrtCode;
    /**
     * Chooses which field's length the hint checks first. onFocusChange ignores hasFocus, so the
     * last field to report any focus change decides.
     */
    private int focusedField = FOCUS_PASSWORD;

    private boolean submitEnabled = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // listener stays null unless the host implements PasswordConfirmListener. It is used only
        // after a successful reset.
        if (activity instanceof PasswordConfirmListener) {
            listener = (PasswordConfirmListener)activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirm_password, null);

        // afterTextChanged calls stripSpaces on this reference, so the cast decides which host
        // activities can show this fragment.
        activity = (ForgotPasswordActivity)getActivity();

        passwordInput = (EditText)view.findViewById(R.id.txt_password_input);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);

        confirmInput = (EditText)view.findViewById(R.id.txt_password_confirm);
        confirmInput.addTextChangedListener(this);
        confirmInput.setOnFocusChangeListener(this);

        alertMessage = (TextView)view.findViewById(R.id.text_alert_msg);

        confirmButton = (Button)view.findViewById(R.id.btn_sure);
        confirmButton.setOnClickListener(this);

        Bundle args = getArguments();
        // getArguments() must be non-null here. A missing "mrt" key leaves mrtCode null.
        mrtCode = args.getString("mrt");

        InputFilter[] filters = new InputFilter[1];
        // setFilters replaces any filters the layout defined, so only this length cap applies to
        // both fields.
        filters[0] = new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH);

        passwordInput.setFilters(filters);
        confirmInput.setFilters(filters);

        return view;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.label_forgot_password);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.txt_password_input:
                focusedField = FOCUS_PASSWORD;
                break;

            case R.id.txt_password_confirm:
                focusedField = FOCUS_CONFIRM;
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both values are re-read and trimmed on every change to either field, so surrounding
        // spaces never count toward the length or the match.
        password = passwordInput.getEditableText().toString().trim();
        confirmPassword = confirmInput.getEditableText().toString().trim();

        // The stripSpaces calls run only while the fragment is attached.
        if (isAdded()) {
            activity.stripSpaces(password, passwordInput);
            activity.stripSpaces(confirmPassword, confirmInput);
        }

        // With the password field focused, its length is hinted first; with the confirm field
        // focused, the confirm length is hinted first.
        switch (focusedField) {
            case FOCUS_PASSWORD:
                updateSubmitState(true, true);
                break;

            case FOCUS_CONFIRM:
                updateSubmitState(true, false);
                break;
        }
    }

    /**
     * Both branches require both fields non-empty, both at least 7 characters, and equal text.
     * Order matters because isLengthValid and passwordsMatch both write alertMessage and && stops
     * early. In the printMsg branch the length hint always runs, and passwordsMatch runs only
     * after lengths pass and both fields are filled, so it can overwrite the hint. For example,
     * "abcdefgh" and "abc" keep the length message, while "abcdefgh" and "abcdefgx" end on the
     * not-equal message; both disable the button.
     */
    private void updateSubmitState(boolean printMsg, boolean lengthChecked) {
        if (printMsg) {
            boolean lengthValid = isLengthValid(lengthChecked);
            submitEnabled = lengthValid && !isAnyFieldEmpty() && passwordsMatch() && !isEitherFieldEmpty();
        } else {
            submitEnabled = !isEitherFieldEmpty() && !isAnyFieldEmpty() && isLengthValid(lengthChecked)
                    && passwordsMatch();
        }

        confirmButton.setEnabled(submitEnabled);
    }

    private boolean isAnyFieldEmpty() {
        return TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(password);
    }

    private boolean isEitherFieldEmpty() {
        return TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword);
    }

    /**
     * Shows the hint for the ordered pair, then returns true only when both strings have at least
     * 7 characters. For example, lengths 7 and 8 pass, but 7 and 0 fail.
     */
    private boolean isLengthValid(boolean checkLength) {
        if (checkLength) {
            showLengthHint(password, confirmPassword);
        } else {
            showLengthHint(confirmPassword, password);
        }

        boolean flag = false;

        if (password.length() >= MIN_PASSWORD_LENGTH
                && confirmPassword.length() >= MIN_PASSWORD_LENGTH) {
            flag = true;
        }

        return flag;
    }

    /**
     * The first string triggers the message if it has 1 to 6 characters; otherwise the second does
     * if it has 1 to 6; otherwise the label is cleared and hidden. For example, ("", "abc") shows
     * the message through the second branch, and ("", "") hides it.
     */
    private void showLengthHint(String password, String confirmPasswd) {
        int passwordLength = password.length();

        alertMessage.setVisibility(View.VISIBLE);

        if (passwordLength < MIN_PASSWORD_LENGTH
                && passwordLength > 0) {
            alertMessage.setText(getString(R.string.label_password_length_not_enough));
        } else if (!TextUtils.isEmpty(confirmPasswd)
                && confirmPasswd.length() < MIN_PASSWORD_LENGTH) {
            alertMessage.setText(getString(R.string.label_password_length_not_enough));
        } else {
            alertMessage.setText("");
            alertMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows or hides the not-equal message as a side effect, replacing any length hint already in
     * the label.
     */
    private boolean passwordsMatch() {
        boolean flag = false;

        if (!password.equals(confirmPassword)) {
            alertMessage.setVisibility(View.VISIBLE);
            alertMessage.setText(getString(R.string.label_password_not_equal));
        } else {
            alertMessage.setText("");
            alertMessage.setVisibility(View.INVISIBLE);
            flag = true;
        }

        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // The button stays disabled until a callback re-enables it, so more taps cannot
                // start another request meanwhile.
                showLoadingDialog(getActivity());
                confirmButton.setEnabled(false);
                submitPasswordChange();
                DialogUtils.hideKeyboard(v);
                break;

            default:
                break;
        }
    }

    private void submitPasswordChange() {
        // Re-reads the field instead of using the cached password field, with the same trimming.
        String password = passwordInput.getEditableText().toString().trim();

        PasswordApi.resetPassword(getActivity(), password, mrtCode,
                new ApiCallbacks.ResponseCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(
                            int statusCode, SimpleResponse response) {
                        // The response may arrive after the fragment is gone, so views are touched
                        // only while it is still alive.
                        if (isFragmentDestroyed()) {
                            return;
                        }

                        dismissLoadingDialog();
                        // The button is re-enabled for every outcome, including a success that
                        // hands off to the listener.
                        confirmButton.setEnabled(true);

                        // A null response only ends the loading state and shows no message.
                        if (response != null) {
                            int code = response.getCode();
                            if (response.isSuccess()) {
                                listener.onConfirmed();
                            } else if (code == CODE_ONE || code == CODE_TWO) {
                                // these codes get no message here
                            } else if (code == CODE_THREE) {
                                // Code 3 falls back to a local error string when the server
                                // message is empty. Code 4 shows the server message as it is, and
                                // any other failing code shows it only if it is non-empty.
                                String msg = !TextUtils.isEmpty(response.getMessage())
                                        ? response.getMessage()
                                        : getResources().getString(R.string.label_password_error);
                                showErrorDialog(msg);
                            } else if (code == CODE_FOUR) {
                                showErrorDialog(response.getMessage());
                            } else {
                                if (!TextUtils.isEmpty(response.getMessage())) {
                                    showResponseError(response.getMessage(), response.getCode());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode, Throwable throwable) {
                        if (isFragmentDestroyed()) {
                            return;
                        }

                        dismissLoadingDialog();
                        confirmButton.setEnabled(true);

                        // Failures reported through onFailure go to AppUtils by status code, with
                        // no dialog from this fragment.
                        AppUtils.showServerError(getActivity(), statusCode);
                    }
                });
    }

    private void showErrorDialog(String msg) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getString(R.string.label_default_dialog_title));
        dialog.setMessage(msg);
        // The child fragment manager ties the dialog to this fragment rather than to the activity.
        dialog.show(getChildFragmentManager(), "SimpleMessageDialog");
    }

    /**
     * Implemented by the host activity to move on once the reset request succeeds.
     */
    public interface PasswordConfirmListener {
        void onConfirmed();
    }
}
