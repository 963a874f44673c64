/*
 * Second step of binding a phone: the user enters the SMS code, can resend it behind a countdown,
 * and confirms it. onActivityCreated reads the check code and phone from the arguments that
 * BindPhoneInputFragment puts in, wires the listeners and starts a 60-second timer. Confirm runs
 * verifyAuthCode, which sends the typed code with the stored mCheckCode to bindMobileForUser and,
 * on success, adds BindPhoneResultFragment to BindPhoneActivity. Resend runs requestAuthCode,
 * which replaces mCheckCode with the newly returned code. Every callback returns at once if the
 * fragment is already destroyed, before it touches any view.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.net.entity.BindPhoneSmsResponse;
import com.cydalin.android.truck.manager.net.entity.PhoneSmsEntity;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.UserBindRequest;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AdNavigator;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.view.CountTimerView;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;

/**
 * 描述: 绑定手机号页面 输入验证码
 */
public class BindPhoneAuthCodeFragment extends BaseFragment {

    public static final String TAG = "BindPhoneAuthCodeFragment";
    public static final String KEY_CHECK_CODE = "check_code";
    public static final String KEY_PHONE = "phone";

    /**
     * Result codes checked in verifyAuthCode: 1, 2 and 3 all show the same wrong-code message, 4
     * shows the server's own message in a dialog, and any other code goes to showResponseError.
     */
    private static final int CODE_WRONG_AUTH = 2;
    private static final int CODE_INVALID = 1;
    private static final int CODE_ERROR = 3;
    private static final int CODE_MESSAGE = 4;
    private static final String SPACE = " ";
    /**
     * Applied through an InputFilter.LengthFilter, so typed or pasted text past ten characters is
     * cut off.
     */
    private static final int MAX_CODE_LENGTH = 10;
    @InjectView(R.id.edit_code)
    EditText mInputPhone;
    @InjectView(R.id.text_alert_msg)
    TextView mAlertLabel;
    @InjectView(R.id.btn_resend)
    CountTimerView mSendCode;
    @InjectView(R.id.btn_ensure)
    TextView mConfirm;
    private FragmentActivity mActivity;
    /**
     * Check code from the latest SMS request; it is sent alongside the typed code at verify time
     * and replaced by each successful resend.
     */
    private String mCheckCode;
    private String mPhone;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bind_phone_auth_code, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown is stopped whenever the view is torn down; it is started again only from
        // onActivityCreated.
        mSendCode.stopTimer();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        mActivity = getActivity();
        // Both values come from the Bundle that BindPhoneInputFragment builds before adding this
        // fragment.
        mCheckCode = bundle.getString(KEY_CHECK_CODE);
        mPhone = bundle.getString(KEY_PHONE);

        mAlertLabel.setText(getString(R.string.label_auth_code_send_already));

        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_CODE_LENGTH)};
        mInputPhone.setFilters(filters);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.hideKeyboard(mInputPhone);
                AdNavigator.trackEvent(getActivity(), "get_auth_code", "auth_code_ok");
                verifyAuthCode();
            }
        });

        mInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only while the field holds text, so a click never starts a
                // verify on empty input.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    mConfirm.setEnabled(false);
                } else {
                    mConfirm.setEnabled(true);
                }

                if (s != null) {
                    String source = s.toString();
                    // Spaces are removed by rewriting the text. setText fires this watcher again,
                    // but that second pass finds no space and stops. For example, "12 34" becomes
                    // "1234" with the cursor placed at 4.
                    if (source.contains(SPACE)) {
                        String result = source.replaceAll(SPACE, "");
                        mInputPhone.setText(result);
                        mInputPhone.setSelection(result.length());
                    }
                }
            }
        });

        // A 60 000 ms countdown with 1 000 ms ticks, so 60 seconds, started at once because a code
        // was just sent on the previous step.
        mSendCode.setTimer(60000, 1000);
        mSendCode.startTimer();
        mSendCode.setRepeatLabel(getString(R.string.label_send_again));
        mSendCode.setTimerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button turns color C9 when a resend is clicked and goes back to C1 in the
                // finish listener below.
                mSendCode.setTextColor(getResources().getColor(R.color.C9));
                requestAuthCode();
            }
        });

        mSendCode.setOnFinishListener(new CountTimerView.OnFinishListener() {
            @Override
            public void onFinish() {
                mSendCode.setTextColor(getResources().getColor(R.color.C1));
            }
        });
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_bind_phone);
    }

    /**
     * 验证验证码
     */
    private void verifyAuthCode() {
        // Disabled for the request and enabled again in both callbacks, so a second tap cannot
        // send a second bind while one is pending.
        mConfirm.setEnabled(false);
        showLoadingDialog(mActivity);
        UserBindRequest.bindMobileForUser(mActivity, mInputPhone.getEditableText().toString().trim(),
                mCheckCode, new ApiCallbacks.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                // When destroyed, the method returns without enabling the button or dismissing the
                // loading dialog.
                if (isFragmentDestroyed()) {
                    return;
                }
                mConfirm.setEnabled(true);
                dismissLoadingDialog();

                // A null response only clears the loading state and shows no message.
                if (response == null) {
                    return;
                }

                if (response.isSuccess()) {
                    // The result step is opened only when BindPhoneActivity is the host; under any
                    // other activity a success changes nothing on screen.
                    if (mActivity instanceof BindPhoneActivity) {
                        BindPhoneResultFragment resultFragment = (BindPhoneResultFragment)
                                Fragment.instantiate(mActivity,
                                        BindPhoneResultFragment.class.getName());
                        ((BindPhoneActivity) mActivity).addFragment(resultFragment,
                                "BindPhoneResultFragment");
                    }
                } else {
                    int code = response.getCode();
                    SimpleMessageDialog dialog = new SimpleMessageDialog();
                    dialog.setTitle(getString(R.string.label_default_dialog_title));
                    // Example: code 2 shows message_error_auth_code, code 4 shows
                    // response.getMessage(), and code 5 falls through to showResponseError.
                    if (code != CODE_WRONG_AUTH && code != CODE_ERROR && code != CODE_INVALID) {
                        if (code == CODE_MESSAGE) {
                            dialog.setMessage(response.getMessage());
                            dialog.show(getChildFragmentManager(), "SimpleMessageDialog");
                        } else {
                            showResponseError(response.getMessage(), response.getCode());
                        }
                    } else {
                        dialog.setMessage(getString(R.string.message_error_auth_code));
                        dialog.show(getChildFragmentManager(), "SimpleMessageDialog");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Throwable throwable) {
                if (isFragmentDestroyed()) {
                    return;
                }

                mConfirm.setEnabled(true);
                dismissLoadingDialog();
                AppUtils.showServerError(mActivity, errorCode);
            }
        });
    }

    /**
     * 验证码
     */
    private void requestAuthCode() {
        // The "code already sent" label is hidden while the request runs. The success callback
        // shows it again whatever the response holds, while a failure leaves it hidden.
        mAlertLabel.setVisibility(View.INVISIBLE);
        UserBindRequest.requestMobileRandnum(mActivity, mPhone, AccountUtils.getUserId(mActivity),
                new ApiCallbacks.ResponseCallback<BindPhoneSmsResponse>() {
            @Override
            public void onSuccess(int statusCode, BindPhoneSmsResponse response) {
                if (isFragmentDestroyed()) {
                    return;
                }
                mAlertLabel.setVisibility(View.VISIBLE);
                if (response != null) {
                    if (response.isSuccess()) {
                        PhoneSmsEntity entity = response.getData();
                        if (entity != null) {
                            // The next confirm sends this new code as mCheckCode.
                            mCheckCode = entity.getAuthCode();
                        } else {
                            // With no data, the stored code is cleared to empty, so a verify after
                            // this sends an empty check code.
                            mCheckCode = "";
                            AppUtils.showNoDataError(getActivity());
                        }
                    } else {
                        showResponseError(response.getMessage(), response.getCode());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Throwable throwable) {
                // On failure, mCheckCode keeps its previous value and the alert label stays
                // hidden.
                if (isFragmentDestroyed()) {
                    return;
                }

                AppUtils.showServerError(mActivity, errorCode);
            }
        });
    }
}
