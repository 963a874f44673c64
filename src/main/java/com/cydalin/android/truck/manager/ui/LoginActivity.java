/*
 * Drives the login screen: a landing panel with entry buttons, and a slide-up form for
 * account/password or phone/SMS-code login. onCreate wires the form's buttons, keyboard actions
 * and countdown to this activity, and submitLogin picks the account or mobile path from the form's
 * current mode. Each path validates input, disables the login button, shows a cancelable progress
 * dialog and sends a request whose callbacks re-enable the button and report failures. A valid
 * login is stored by handleLoginData, which routes to the main or enterprise screen or first
 * starts phone binding, answered in onActivityResult.
 */
package com.cydalin.android.truck.manager.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.enterprise.EnterpriseMainActivity;
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.LoginResponse;
import com.cydalin.android.truck.manager.net.entity.LoginUserEntity;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.ApiInitializer;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AdNavigator;
import com.cydalin.android.truck.manager.utils.AnalyticsUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.RefreshTimer;
import com.cydalin.android.truck.manager.utils.StartupHelper;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.view.ContactServiceDialog;
import com.cydalin.android.truck.manager.view.LoginMenuDialog;
import com.cydalin.android.truck.manager.view.LoginView;
import com.network.http.client.request.core.RequestHandle;
import com.statusbar.helper.StatusBarColorHelper;

public class LoginActivity extends AuthBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which openMainScreen and openEnterpriseScreen pass the login's
     * subscribe state.
     */
    public static final String SUBSCRIBE_STATE_EXTRA = "subscribe_state";

    private static final int TITLE_RES = R.string.title_login;
    private static final long DEBOUNCE_INTERVAL_MS = 200;

    @InjectView(R.id.jump_layout) LinearLayout mJumpLayout;
    @InjectView(R.id.btn_goto_login) Button mLogin;
    @InjectView(R.id.learn_through_practice) Button mPractice;
    /**
     * Looked up in onCreate after injection; it holds the form's inputs, login mode, tabs and SMS
     * countdown view.
     */
    LoginView loginView;

    /**
     * Both flags are set in handleLoginData and read later by navigateAfterLogin, possibly after
     * returning from phone binding, so they must outlive the callback that set them.
     */
    private boolean subscribeState = false;
    private boolean isEnterpriseUser = false;
    private int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 3;
    private boolean tabListenersEnabled = false; // 是否已开启tab选择的相关监听

    private static final int MAX_LENGTH = 40;

    /**
     * Shared by the password and check-code fields, so pressing Done or Enter submits in the
     * current login mode. A hardware Enter arrives as a down event and then an up event. Only the
     * down event, or a null event from the soft keyboard action, submits. Both are reported as
     * handled, so the up event triggers nothing else.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    DialogUtils.hideKeyboard(LoginActivity.this);
                    submitLogin();
                }
                handled = true;
            }
            return handled;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // 设置状态栏颜色
        StatusBarColorHelper.setColor(this, getResources().getColor(R.color.login_status_bar));

        // Injection binds mLogin to the landing page's button and attaches the click handlers. The
        // lines below then repoint mLogin at the form's button, while the landing button keeps its
        // injected gotoLogin handler.
        ButterKnife.inject(this);
        loginView = (LoginView)findViewById(R.id.login_view);
        // The submit guards below act on the login view's own login button.
        mLogin = (Button) loginView.findViewById(R.id.btn_login);
        // The close, contact and login listeners all route to onClick below, which dispatches by
        // view id.
        loginView.setCloseBtnOnClickListener(this);
        loginView.setContactCustomServiceOnClickListener(this);
        loginView.setLoginBtnOnClickListener(this);
        loginView.setPasswordOnEditorActionListener(editorActionListener);
        loginView.setCheckCodeOnEditorActionListener(editorActionListener);

        // The countdown runs 60 000 ms and ticks every 1000 ms, so the code button stays locked
        // for 60 ticks after a code is sent. The repeat label is what it shows once it can be
        // pressed again.
        long millisecond = 60 * 1000;
        long countDownInterval = 1000;
        loginView.getSimpleCountTimerView().setTimer(millisecond, countDownInterval);
        loginView.getSimpleCountTimerView().setRepeatLabel(getString(R.string.label_quick_pay_get_verification_code));
        // Clicks on the countdown view also go to onClick.
        loginView.getSimpleCountTimerView().setTimerClickListener(this);

        RefreshTimer.clearAllRefreshTimes(this);

        shouldShowSplash();

        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);

        AccountUtils.clearUserName(this, "");
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * When DialogUtils reports the tab layout enabled, focusing a tab switches the form's login
     * mode to match that tab. The result is kept in tabListenersEnabled so gotoLogin knows whether
     * to focus the account tab.
     */
    private void shouldShowSplash() {
        tabListenersEnabled = DialogUtils.isTabLayoutEnabled(this);
        if (tabListenersEnabled) {
            loginView.getAccountLoginTabView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        loginView.setCurrentLoginMode(LoginView.LoginMode.ACCOUNT_LOGIN);
                    }
                }
            });
            loginView.getMobileLoginTabView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        loginView.setCurrentLoginMode(LoginView.LoginMode.MOBIL_PHONE_LOGIN);
                    }
                }
            });
        }
    }

    /**
     * Single entry point for the form's login button and the keyboard action. Account mode uses
     * the name/password path, and any other mode falls to the phone/code path.
     */
    private void submitLogin() {
        if (loginView.getCurrentLoginMode() == LoginView.LoginMode.ACCOUNT_LOGIN) {
            loginWithAccount();
        } else {
            loginWithMobile();
        }
    }

    /**
     * Opens the mall page in the in-app web view, flagged as coming from login. TruckHelper builds
     * the URL from the login label and the two numeric arguments.
     */
    @OnClick(R.id.label_buy)
    public void onBuyBtnClick(View view) {
        Intent i = new Intent(this, InnerWebViewActivity.class);
        String url = TruckHelper.getMallUrl(this,
                getString(R.string.login),
                    1,
                        101);
        i.putExtra("PAGE_URL", url);
        i.putExtra("from_login", true);
        startActivity(i);
    }

    @OnClick(R.id.learn_through_practice)
    public void onLearnThroughPractice(View v) {
        ActivityUtils.openPracticePage((Context) this);
    }

    /**
     * Request code 1 is the phone-binding screen started by handleLoginData. Result 101 or 102
     * continues to the main or enterprise screen using the saved flags. Result 103 closes the
     * login screen. Any other result, such as a plain back press, leaves the user on the login
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从绑定手机页面返回
        if (requestCode == 1) {
            if (resultCode == 101 ||
                resultCode == 102) {
                    navigateAfterLogin();
            } else if (resultCode == 103) {
                finish();
            }
        }
    }

    private boolean loginStarted;

    /**
     * Landing-page login button: hides the entry panel and slides the form in. When the tab
     * listeners exist, focusing the account tab also sets account mode through that tab's focus
     * listener.
     */
    @OnClick(R.id.btn_goto_login)
    public void gotoLogin(View v) {
        mJumpLayout.setVisibility(View.GONE);
        showLoginForm();
        loginStarted = true;
        onLoginRequired();

        if (tabListenersEnabled) {
            loginView.getAccountLoginTabView().requestFocus();
        }
    }

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private boolean isAnimatingOut;

    /**
     * The slide-in animation is loaded once and reused for later showings.
     */
    private void showLoginForm() {
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
            slideInAnimation.setFillEnabled(false);
        }

        loginView.setVisibility(View.VISIBLE);
        loginView.startAnimation(slideInAnimation);
    }

    /**
     * Visibility becomes GONE only when the slide-out ends, so the form stays VISIBLE while it
     * animates. isAnimatingOut keeps a second call during that time, such as a repeated back
     * press, from restarting the animation.
     */
    private void hideLoginForm() {
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimatingOut = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    loginView.setVisibility(View.GONE);
                    isAnimatingOut = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        if (!isAnimatingOut) {
            DialogUtils.hideKeyboard(this);
            loginView.startAnimation(slideOutAnimation);
        }
    }

    private String savedPassword;

    /**
     * With remember checked, the typed password is kept for handleLoginData to store. Otherwise no
     * password is kept and only the account name is saved.
     */
    private void rememberCredentials() {
        if (loginView.isRememberChecked()) {
            savedPassword = loginView.getPassword();
        } else {
            savedPassword = null;
            AccountUtils.saveUserName(this, loginView.getAccountName());
        }
    }

    /**
     * Handle of the latest login request, bound to the progress dialog so that cancelling the
     * dialog can cancel the request.
     */
    private RequestHandle progressHolder;

    /**
     * Account login. Inputs are validated as typed but sent trimmed. The login button stays
     * disabled from here until a callback or a dialog cancel re-enables it, which blocks a second
     * submission while one is pending.
     */
    private void loginWithAccount() {
        if (validateUsernamePassword(this, loginView.getAccountName(), loginView.getPassword())) {
            rememberCredentials();
            mLogin.setEnabled(false);
            ProgressDialog progressDialog = showProgressDialog();
            progressHolder = login2(loginView.getAccountName().trim(), loginView.getPassword().trim(), new ApiCallbacks.ResponseCallback<LoginResponse>() {
                @Override
                public void onSuccess(int statusCode, LoginResponse response) {
                    // Callbacks can arrive after the activity is gone, so every UI step is skipped
                    // in that case.
                    if (!isActivityDestroyed()) {
                        dismissProgressDialog();
                        String msg;
                        if (response != null) {
                            if (response.isSuccess()) {
                                handleAccountLoginResponse(response);
                            } else {
                                // The server message wins when it is non-empty; the local string
                                // is only the fallback.
                                msg = getString(R.string.msg_login_error_input);
                                if (!TextUtils.isEmpty(response.getMessage())) {
                                    msg = response.getMessage();
                                }
                                ToastManager.show(LoginActivity.this, msg);
                                reportLoginFailure();
                            }
                        } else {
                            AppUtils.showNoDataError(LoginActivity.this);
                            // An empty response also clears the password field before the next
                            // try.
                            loginView.clearPassword();
                            reportLoginFailure();
                        }

                        // Reached for every success outcome while the activity is alive, including
                        // a valid login that is about to finish the activity.
                        mLogin.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    if (!isActivityDestroyed()) {
                        AppUtils.showServerError(LoginActivity.this, statusCode);
                        dismissProgressDialog();
                        mLogin.setEnabled(true);
                        reportLoginFailure();
                    }
                }
            });

            // Cancelling the progress dialog re-enables the button so the user can submit again.
            DialogUtils.bindCancelableRequest(progressDialog, progressHolder, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mLogin.setEnabled(true);
                }
            });
        }
    }

    /**
     * Phone login follows the account path but sends the phone and code, keeps no password, and
     * leaves the fields filled on an empty response.
     */
    private void loginWithMobile() {
        if (validatePhoneAndAuthCode(this, loginView.getMobilPhone(), loginView.getCheckCode())) {
            mLogin.setEnabled(false);
            ProgressDialog progressDialog = showProgressDialog();
            progressHolder = loginByPhone(loginView.getMobilPhone().trim(), loginView.getCheckCode().trim(), new ApiCallbacks.ResponseCallback<LoginResponse>() {
                @Override
                public void onSuccess(int statusCode, LoginResponse response) {
                    if (!isActivityDestroyed()) {
                        dismissProgressDialog();
                        String msg;
                        if (response != null) {
                            if (response.isSuccess()) {
                                handleMobileLoginResponse(response);
                            } else {
                                msg = getString(R.string.label_mobile_login_error_msg);
                                if (!TextUtils.isEmpty(response.getMessage())) {
                                    msg = response.getMessage();
                                }
                                ToastManager.show(LoginActivity.this, msg);
                                reportLoginFailure();
                            }
                        } else {
                            AppUtils.showNoDataError(LoginActivity.this);
                            reportLoginFailure();
                        }

                        mLogin.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    if (!isActivityDestroyed()) {
                        AppUtils.showServerError(LoginActivity.this, statusCode);
                        dismissProgressDialog();
                        mLogin.setEnabled(true);
                        reportLoginFailure();
                    }
                }
            });
            DialogUtils.bindCancelableRequest(progressDialog, progressHolder, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mLogin.setEnabled(true);
                }
            });
        }
    }

    /**
     * One analytics event covers every failed login outcome in both paths.
     */
    private void reportLoginFailure() {
        AdNavigator.trackEvent(this, "fail", getString(R.string.umeng_login_failed));
    }

    /**
     * Requests an SMS code for a valid phone number. While the request runs, the countdown view
     * shows a sending label and is disabled. Success starts the countdown set up in onCreate. Any
     * failure re-enables the view with the get-code label.
     */
    private void requestSmsCode(Context context, String mobilePhone) {
        if (validatePhone(context, mobilePhone)) {
            loginView.getSimpleCountTimerView().setText(getString(R.string.label_sending_sms_code));
            loginView.getSimpleCountTimerView().setEnabled(false);
            sendAuthCode(mobilePhone, new ApiCallbacks.ResponseCallback<SimpleResponse>() {
                @Override
                public void onSuccess(int statusCode, SimpleResponse response) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            // The countdown starts here, so the button stays locked until it ends.
                            loginView.getSimpleCountTimerView().startTimer();
                        } else {
                            loginView.getSimpleCountTimerView().setEnabled(true);
                            loginView.getSimpleCountTimerView().setText(getString(R.string.label_quick_pay_get_verification_code));
                            ToastManager.show(LoginActivity.this, response.getMessage());
                        }
                    } else {
                        AppUtils.showNoDataError(LoginActivity.this);
                        loginView.getSimpleCountTimerView().setEnabled(true);
                        loginView.getSimpleCountTimerView().setText(getString(R.string.label_quick_pay_get_verification_code));
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    if (!isActivityDestroyed()) {
                        loginView.getSimpleCountTimerView().setEnabled(true);
                        loginView.getSimpleCountTimerView().setText(getString(R.string.label_quick_pay_get_verification_code));
                        AppUtils.showServerError(LoginActivity.this, statusCode);
                    }
                }
            });
        }
    }

    /**
     * Shows the login menu dialog with two actions. Forgot password opens that screen. Contact
     * opens a customer-service dialog, whose call and dismiss choices are tracked, and the call
     * choice then places a phone call.
     */
    public void goToSplash() {
        LoginMenuDialog loginMenuDialog = LoginMenuDialog.newInstance();
        loginMenuDialog.show(getFragmentManager(), "LoginMenuView");
        loginMenuDialog.setForgotPasswordListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
        loginMenuDialog.setContactListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactServiceDialog contactServiceDialog = ContactServiceDialog
                        .newInstance(getString(R.string.label_contact_custom_service_content),
                                getString(R.string.label_dialog_title));
                contactServiceDialog.setCallListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdNavigator.trackEvent(LoginActivity.this, "contact_service",
                                "contact_customer", null);
                        AppUtils.callPhone(LoginActivity.this, "4001234567", false);
                    }
                });
                contactServiceDialog.setDropListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdNavigator.trackEvent(LoginActivity.this, "contact_service",
                                "contact_drop", null);
                    }
                });
                contactServiceDialog.show(getSupportFragmentManager(), "ContactServiceDialog");
            }
        });
    }

    /**
     * Stores a successful login. The user-changed check runs only in account mode, since it needs
     * the typed account name. pwd is null for phone login or when remember is off. The subscribe
     * and enterprise flags go into fields before routing because onActivityResult reuses them
     * after phone binding.
     */
    private void handleLoginData(LoginDataEntity data, String pwd) {
        AnalyticsUtils.setUserId(this, data.getUserEntity().getId());

        if (loginView.getCurrentLoginMode() == LoginView.LoginMode.ACCOUNT_LOGIN) {
            checkUserChanged(loginView.getAccountName());
        }
        saveLoginInfo(data, pwd, getApplicationContext());
        StartupHelper.init(this);
        subscribeState = data.isSubscribeState();
        LoginUserEntity userEntity = data.getUserEntity();
        if (userEntity != null) {
            isEnterpriseUser = userEntity.isEnterprise();
        }

        // Users without a bound phone must bind one first; that screen's result comes back under
        // request code 1.
        if (data.isHasBindPhone()) {
            navigateAfterLogin();
        } else {
            startActivityForResult(new Intent(this, BindPhoneActivity.class), 1);
        }
    }

    /**
     * Enterprise users go to the enterprise home and all others to the main screen; both routes
     * pass subscribeState and finish this activity.
     */
    private void navigateAfterLogin() {
        if (isEnterpriseUser) {
            openEnterpriseScreen();
        } else {
            openMainScreen();
        }
    }

    @Override
    public void onLoginRequired() {

    }

    /**
     * A success flag alone is not enough: missing or invalid data is treated as a failed login and
     * clears the password. On a valid login the remember choice is tracked as well.
     */
    private void handleAccountLoginResponse(LoginResponse response) {
        if (response.getData() != null) {
            LoginDataEntity entity = response.getData();
            if (isLoginValid(entity)) {
                handleLoginData(entity, savedPassword);

                if (loginView.isRememberChecked()) {
                    AdNavigator.trackEvent(LoginActivity.this, "remember", getString(R.string.umeng_remember_login));
                } else {
                    AdNavigator.trackEvent(LoginActivity.this, "not_remember", getString(R.string.umeng_unremember_login));
                }
            } else {
                loginView.clearPassword();
                AppUtils.showNoDataError(LoginActivity.this);
                reportLoginFailure();
            }
        } else {
            loginView.clearPassword();
            AppUtils.showNoDataError(LoginActivity.this);
            reportLoginFailure();
        }
    }

    /**
     * Same checks as the account path, but no password is stored and the fields are left as typed.
     */
    private void handleMobileLoginResponse(LoginResponse response) {
        if (response.getData() != null) {
            LoginDataEntity data = response.getData();
            if (isLoginValid(data)) {
                handleLoginData(data, null);
            } else {
                AppUtils.showNoDataError(LoginActivity.this);
                reportLoginFailure();
            }
        } else {
            AppUtils.showNoDataError(LoginActivity.this);
            reportLoginFailure();
        }
    }

    /**
     * finish removes the login screen, so pressing back from the main screen does not return here.
     */
    private void openMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(SUBSCRIBE_STATE_EXTRA, subscribeState);
        startActivity(intent);
        finish();
    }

    private void openEnterpriseScreen() {
        Intent intent = new Intent(this, EnterpriseMainActivity.class);
        intent.putExtra(SUBSCRIBE_STATE_EXTRA, subscribeState);
        startActivity(intent);
        finish();
    }

    /**
     * Page analytics use the login title, and ApiInitializer runs on every resume, not just once.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getString(TITLE_RES));
        AnalyticsUtils.onResume(this);
        ApiInitializer.init(this);
    }

    @Override
    public void onPause() {
        // The page end is recorded before super.onPause, mirroring the page start in onResume.
        AnalyticsUtils.onPageEnd(getString(TITLE_RES));
        AnalyticsUtils.onPause(this);
        loginStarted = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches clicks from the form's close, contact, login and code buttons; other ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                onBackPressed();
                break;
            case R.id.label_contact_custom_service:
                goToSplash();
                break;
            case R.id.btn_login:
                submitLogin();
                break;
            case R.id.btn_get_check_code:
                requestSmsCode(this, loginView.getMobilPhone());
                break;
            default:
                break;
        }
    }

    /**
     * While the form is shown, back slides it out and resets it to the landing state instead of
     * leaving. The inputs are cleared, the countdown is stopped, the mode goes back to account
     * login and focus is reset. Only when the form is hidden does back close the activity.
     */
    @Override
    public void onBackPressed() {
        if (loginView.getVisibility() == View.VISIBLE) {
            hideLoginForm();
            // The entry panel reappears at once, while the form is still sliding out.
            mJumpLayout.setVisibility(View.VISIBLE);
            loginView.clearInputs();
            loginView.getSimpleCountTimerView().stopTimer();
            loginView.setCurrentLoginMode(LoginView.LoginMode.ACCOUNT_LOGIN);
            loginView.resetFocus();
        } else {
            super.onBackPressed();
        }
    }
}
