/*
 * The login layout is inflated into this view, which keeps references to its tabs, panels, inputs
 * and buttons. The host reads typed values through the getters and attaches click and
 * editor-action listeners through the setters. setCurrentLoginMode shows one of the two panels and
 * updates the tab titles' selected state and colour. The tab titles switch modes themselves, and
 * init starts in account mode. The countdown button is handed to the host as is, for it to
 * configure and start.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

/**
 * The login form: an account tab (account, password, remember) and a mobile tab (phone, SMS code
 * with its countdown button), the login button, a close button and the contact-service label.
 * The buttons keep their ids (btn_close, btn_login, btn_get_check_code,
 * label_contact_custom_service) so one click listener can tell them apart.
 */
public class LoginView extends LinearLayout {

    public enum LoginMode {
        ACCOUNT_LOGIN,
        MOBIL_PHONE_LOGIN
    }

    private View mCloseButton;
    private View mContactCustomService;
    private View mLoginButton;
    private TextView mAccountTab;
    private TextView mMobileTab;
    private View mAccountPanel;
    private View mMobilePanel;
    private EditText mAccountInput;
    private EditText mPasswordInput;
    private CheckBox mRememberCheckBox;
    private EditText mPhoneInput;
    private EditText mCheckCodeInput;
    private CountTimerView mCountTimerView;

    /**
     * The view starts in account mode. init also calls setCurrentLoginMode, so the panels and tabs
     * match this field.
     */
    private LoginMode mCurrentLoginMode = LoginMode.ACCOUNT_LOGIN;

    public LoginView(Context context) {
        super(context);
        init(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_login, this, true);
        mCloseButton = findViewById(R.id.btn_close);
        mContactCustomService = findViewById(R.id.label_contact_custom_service);
        mLoginButton = findViewById(R.id.btn_login);
        mAccountTab = (TextView) findViewById(R.id.login_tab_account);
        mMobileTab = (TextView) findViewById(R.id.login_tab_mobile);
        mAccountPanel = findViewById(R.id.login_account_panel);
        mMobilePanel = findViewById(R.id.login_mobile_panel);
        mAccountInput = (EditText) findViewById(R.id.login_account_input);
        mPasswordInput = (EditText) findViewById(R.id.login_password_input);
        mRememberCheckBox = (CheckBox) findViewById(R.id.login_remember);
        mPhoneInput = (EditText) findViewById(R.id.login_phone_input);
        mCheckCodeInput = (EditText) findViewById(R.id.login_check_code_input);
        // The layout must declare a CountTimerView under this id, or this cast fails.
        mCountTimerView = (CountTimerView) findViewById(R.id.btn_get_check_code);

        mAccountTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentLoginMode(LoginMode.ACCOUNT_LOGIN);
            }
        });
        mMobileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentLoginMode(LoginMode.MOBIL_PHONE_LOGIN);
            }
        });
        // Without this call, the panels and tab colours would show whatever the layout declares
        // instead of account mode.
        setCurrentLoginMode(LoginMode.ACCOUNT_LOGIN);
    }

    public LoginMode getCurrentLoginMode() {
        return mCurrentLoginMode;
    }

    /**
     * Shows the tab of the mode and marks its tab title.
     */
    public void setCurrentLoginMode(LoginMode mode) {
        mCurrentLoginMode = mode;
        // There are only two modes, so any mode other than ACCOUNT_LOGIN shows the mobile panel.
        boolean account = mode == LoginMode.ACCOUNT_LOGIN;
        mAccountPanel.setVisibility(account ? View.VISIBLE : View.GONE);
        mMobilePanel.setVisibility(account ? View.GONE : View.VISIBLE);
        mAccountTab.setSelected(account);
        mMobileTab.setSelected(!account);
        // Both colours are looked up on every switch. The active tab gets the selected colour and
        // the other tab gets the normal one.
        int selected = getResources().getColor(R.color.login_view_tab_selected);
        int normal = getResources().getColor(R.color.login_view_tab_normal);
        mAccountTab.setTextColor(account ? selected : normal);
        mMobileTab.setTextColor(account ? normal : selected);
    }

    public View getAccountLoginTabView() {
        return mAccountTab;
    }

    public View getMobileLoginTabView() {
        return mMobileTab;
    }

    public CountTimerView getSimpleCountTimerView() {
        return mCountTimerView;
    }

    /**
     * The getters return the raw text, which may be empty. Nothing is trimmed or checked here.
     */
    public String getAccountName() {
        return mAccountInput.getText().toString();
    }

    public String getPassword() {
        return mPasswordInput.getText().toString();
    }

    public String getMobilPhone() {
        return mPhoneInput.getText().toString();
    }

    public String getCheckCode() {
        return mCheckCodeInput.getText().toString();
    }

    public boolean isRememberChecked() {
        return mRememberCheckBox.isChecked();
    }

    /**
     * Only the password is cleared; account, phone and code stay as typed.
     */
    public void clearPassword() {
        mPasswordInput.setText("");
    }

    /**
     * All four text inputs are cleared; the remember box and the countdown are left as they are.
     */
    public void clearInputs() {
        mAccountInput.setText("");
        mPasswordInput.setText("");
        mPhoneInput.setText("");
        mCheckCodeInput.setText("");
    }

    /**
     * Takes the focus off the inputs.
     */
    public void resetFocus() {
        // findFocus returns null when nothing inside this view has focus, and then there is
        // nothing to clear.
        View focused = findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }

    /**
     * Each setter replaces any listener set earlier on that view.
     */
    public void setCloseBtnOnClickListener(View.OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }

    public void setContactCustomServiceOnClickListener(View.OnClickListener listener) {
        mContactCustomService.setOnClickListener(listener);
    }

    public void setLoginBtnOnClickListener(View.OnClickListener listener) {
        mLoginButton.setOnClickListener(listener);
    }

    /**
     * The listener receives the keyboard action of the password field; returning true from it
     * consumes the action.
     */
    public void setPasswordOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mPasswordInput.setOnEditorActionListener(listener);
    }

    public void setCheckCodeOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mCheckCodeInput.setOnEditorActionListener(listener);
    }
}
