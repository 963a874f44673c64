/*
 * First step of binding a phone: the user types the number and requests an SMS code. On success
 * the fragment adds BindPhoneAuthCodeFragment, with the returned check code and the phone in its
 * arguments. A text watcher keeps the request button enabled only at exactly 11 characters and
 * strips spaces. There are two other ways out. Abandon, shown only to enterprise users, sets
 * result 102 and goes back. Change account logs out on the server, clears the stored account and
 * starts LoginActivity in a new task. A server code of 107 on the SMS request offers a dialog that
 * finishes the activity with result 101.
 */
package com.cydalin.android.truck.manager.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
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
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.PhoneSmsEntity;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.AuthRequest;
import com.cydalin.android.truck.manager.net.report.UserBindRequest;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AnalyticsUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;

public class BindPhoneInputFragment extends BaseFragment {

    public static final String TAG = "BindPhoneInputFragment";

    /**
     * Valid length of the phone field. The watcher enables the request only at exactly this
     * length, with no LengthFilter on the field.
     */
    private static final int MAX_PHONE_LENGTH = 11;
    private static final String SPACE = " ";
    /**
     * Failure codes from requestMobileRandnum that get their own dialogs. Any other failure code
     * goes to showResponseError.
     */
    private static final int CODE_PHONE_EXISTS = 4;
    private static final int CODE_ACCOUNT_BOUND = 107;

    @InjectView(R.id.input_phone)
    EditText mInputPhone;
    @InjectView(R.id.auth_code)
    TextView mAuthCode;
    @InjectView(R.id.patten_alert)
    TextView mPattenAlert;
    @InjectView(R.id.change_account)
    TextView mChangeAccount;
    @InjectView(R.id.label_abandon)
    TextView mAbandon;
    private FragmentActivity mActivity;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bind_phone_input_phone, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called before mActivity is assigned, so initAbandonVisibility reads getActivity()
        // directly.
        initAbandonVisibility();
        mActivity = getActivity();
        mAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    DialogUtils.hideKeyboard(getActivity());
                }
                // Disabled until one of the request callbacks enables it again, so repeated taps
                // do not send duplicate SMS requests.
                mAuthCode.setEnabled(false);
                requestAuthCode();
            }
        });

        mAbandon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 102 marks an abandoned binding, unlike the 101 set when the account is
                // already bound.
                mActivity.setResult(102);
                mActivity.onBackPressed();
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
                // Disabled on every edit and enabled again only at exactly MAX_PHONE_LENGTH. For
                // example, 10 characters show the alert with the button disabled, 11 hide it and
                // enable the button, and 12 show it again with the button disabled.
                mAuthCode.setEnabled(false);
                if (s != null) {
                    String result = s.toString();
                    if (!TextUtils.isEmpty(result)) {
                        if (result.length() > MAX_PHONE_LENGTH) {
                            mPattenAlert.setVisibility(View.VISIBLE);
                        } else if (result.length() == MAX_PHONE_LENGTH) {
                            mAuthCode.setEnabled(true);
                            mPattenAlert.setVisibility(View.GONE);
                        } else {
                            mPattenAlert.setVisibility(View.VISIBLE);
                        }

                        // Length is checked before spaces are stripped. setText then re-enters
                        // this watcher, which checks the stripped text. For example, 12 characters
                        // with one space first show the alert, then the nested pass on the
                        // 11-character text hides it and enables the button.
                        if (result.contains(SPACE)) {
                            String temp = result.replaceAll(SPACE, "");
                            mInputPhone.setText(temp);
                            mInputPhone.setSelection(temp.length());
                        }

                    } else {
                        // Empty input uses INVISIBLE, which keeps the alert's space in the layout,
                        // while a valid length uses GONE.
                        mPattenAlert.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });

        mChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindAccount();
            }
        });
    }

    private void initAbandonVisibility() {
        LoginDataEntity entity = AccountUtils.getLoginData(getActivity());
        // Abandon is shown only to enterprise users. With no stored login data or user entity, its
        // visibility stays as the layout sets it.
        if (entity != null && entity.getUserEntity() != null) {
            mAbandon.setVisibility(entity.getUserEntity().isEnterprise() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_bind_phone);
    }

    /**
     * 请求验证码
     */
    private void requestAuthCode() {
        showLoadingDialog(getActivity());
        // Captured as final so the callback forwards the same number that was requested, even if
        // the field is edited while the request is in flight.
        final String phone = mInputPhone.getEditableText().toString().trim();
        UserBindRequest.requestMobileRandnum(mActivity, phone, AccountUtils.getUserId(mActivity),
                new ApiCallbacks.ResponseCallback<BindPhoneSmsResponse>() {
            @Override
            public void onSuccess(int statusCode, BindPhoneSmsResponse response) {
                if (isFragmentDestroyed()) {
                    return;
                }
                // Enabled again on both success and failure, so the user can retry from this
                // screen.
                mAuthCode.setEnabled(true);
                dismissLoadingDialog();
                if (response != null) {
                    if (response.isSuccess()) {
                        if (mActivity instanceof BindPhoneActivity) {
                            BindPhoneAuthCodeFragment authCodeFragment =
                                    (BindPhoneAuthCodeFragment) Fragment
                                            .instantiate(mActivity, BindPhoneAuthCodeFragment.class
                                                    .getName());
                            Bundle bundle = new Bundle();
                            PhoneSmsEntity entity = response.getData();
                            // Without data the user stays here with a no-data error, and the
                            // auth-code fragment is not added.
                            if (entity != null) {
                                bundle.putString(BindPhoneAuthCodeFragment.KEY_CHECK_CODE,
                                        entity.getAuthCode());
                                bundle.putString(BindPhoneAuthCodeFragment.KEY_PHONE, phone);
                                authCodeFragment.setArguments(bundle);

                                String title = BindPhoneAuthCodeFragment.TAG;
                                ((BindPhoneActivity) mActivity).addFragment(authCodeFragment, title);
                            } else {
                                AppUtils.showNoDataError(mActivity);
                            }
                        }
                    } else {
                        SimpleMessageDialog dialog = new SimpleMessageDialog();
                        dialog.setTitle(getString(R.string.label_default_dialog_title));
                        int code = response.getCode();
                        // Code 4 shows an information dialog with a single acknowledge button.
                        // Code 107 shows a dialog whose positive button sets result 101 and
                        // finishes the host activity.
                        if (code == CODE_PHONE_EXISTS) {
                            dialog.setMessage(getString(R.string.message_phone_exits));
                            dialog.setPositiveText(getString(R.string.label_known));
                            dialog.show(getChildFragmentManager(), "SimpleMessageDialog");
                        } else if (code == CODE_ACCOUNT_BOUND) {
                            dialog.setMessage(getString(R.string.message_account_has_bind));
                            dialog.setPositiveText(getString(R.string.label_enter_truck_page));
                            dialog.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getActivity().setResult(101);
                                    getActivity().finish();
                                }
                            });
                            dialog.show(getChildFragmentManager(), "SimpleMessageDialog");
                        } else {
                            showResponseError(response.getMessage(), response.getCode());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Throwable throwable) {
                if (isFragmentDestroyed()) {
                    return;
                }

                dismissLoadingDialog();
                mAuthCode.setEnabled(true);
                AppUtils.showServerError(mActivity, errorCode);
            }
        });
    }

    private void unbindAccount() {
        // Disabled during logout. It is enabled again on a network failure, a null or failed
        // response, or when the cancelable loading dialog is cancelled through the listener passed
        // with it.
        mChangeAccount.setEnabled(false);
        DialogUtils.bindCancelableRequest(showLoadingDialog(mActivity, true),
                AuthRequest.logout(mActivity, new ApiCallbacks.ResponseCallback<SimpleResponse>() {

            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                if (isFragmentDestroyed()) {
                    return;
                }

                if (response != null) {
                    if (response.isSuccess()) {
                        AnalyticsUtils.onLogout();
                        // The local account is cleared only after the server confirms the logout,
                        // and this happens before LoginActivity is started.
                        AccountUtils.clearAccount(mActivity);
                        // drop the app's pending notifications before returning to login
                        NotificationManager notificationManager = (NotificationManager)
                                mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(1);
                        notificationManager.cancel(2);
                        // NEW_TASK with CLEAR_TASK drops the existing task's activities, so Back
                        // from login does not return to the binding flow.
                        startActivity(new Intent(mActivity, LoginActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        mActivity.finish();
                        dismissLoadingDialog();
                    } else {
                        showResponseError(response.getMessage(), response.getCode());
                    }
                }
                // Handles both a null response and an unsuccessful one. On success the dialog was
                // already dismissed above, and the button stays disabled because the activity is
                // finishing.
                if (response == null || !response.isSuccess()) {
                    dismissLoadingDialog();
                    mChangeAccount.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int errorCode, Throwable throwable) {
                if (isFragmentDestroyed()) {
                    return;
                }

                // A network failure shows a toast instead of a server-error dialog and enables the
                // button again for a retry.
                ToastManager.show(mActivity, R.string.msg_network_error, 1);
                dismissLoadingDialog();
                mChangeAccount.setEnabled(true);

            }
        }), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mChangeAccount.setEnabled(true);
            }
        });
    }
}
