/*
 * A login screen started for result that carries the caller's callback string back in its reply.
 * Login validates the inputs, disables submit, shows a cancelable progress dialog and sends the
 * request through login2. Valid user data is saved, startup is set up again, and RESULT_OK returns
 * with a JSON QuickLoginResultEntity of type 1. Cancel returns RESULT_CANCELED with type 0. Back
 * is swallowed, so those two buttons are the only ways out.
 */
package com.cydalin.android.truck.manager.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.entity.QuickLoginResultEntity;
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.LoginResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.StartupHelper;
import com.cydalin.android.truck.manager.utils.ToastManager;

public class QuickLoginActivity extends AuthBaseActivity
{
    /**
     * Result extra holding the JSON of a QuickLoginResultEntity whose type is TYPE_CANCEL or
     * TYPE_LOGIN.
     */
    public static final String EXTRA_ITEM     = "quick_login_item";
    public static final String EXTRA_CALLBACK = "quick_login_callback";
    /**
     * Handle of the running login request, handed to the progress dialog's cancel binding.
     */
    private com.network.http.client.request.core.RequestHandle dialogHost;

    public static final int    REQUEST_CODE   = 102;

    private static final String TYPE_CANCEL  = "0";
    private static final String TYPE_LOGIN   = "1";

    /**
     * Echoed back unchanged under EXTRA_CALLBACK in both the cancel and the login result.
     */
    private String              callback;

    @InjectView(R.id.edt_user_name)
    EditText                    mUserName;
    @InjectView(R.id.edt_user_password)
    EditText                    mUserPassword;

    @InjectView(R.id.btn_positive)
    Button                      mSubmit;

    /*
     * callback is sent back with the result
     * once the quick login has finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quick_login_activity);
        ButterKnife.inject(this);

        Intent intent = getIntent();

        callback = intent.getStringExtra(EXTRA_CALLBACK);

        goToSplash();
    }

    @Override
    protected void onLoginRequired()
    {
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored, so a result is set only by cancel or by a successful login.
        return;
    }

    @OnClick(R.id.btn_positive)
    public void login(View view)
    {

        // Validation sees the raw text, while the request below sends it trimmed; a name typed as
        // " abc " is sent as "abc".
        if (validateUsernamePassword(QuickLoginActivity.this,
                                          mUserName.getText().toString(),
                                          mUserPassword.getText().toString()))
        {
            // Kept off while the request runs to stop repeat submits. The response branches below
            // and the dialog's cancel listener turn it back on.
            mSubmit.setEnabled(false);

            ProgressDialog dialog = showProgressDialog();

            dialogHost = login2(mUserName.getText()
                                                   .toString()
                                                   .trim(),
                                               mUserPassword.getText()
                                                   .toString()
                                                   .trim(),
                                               new ApiCallbacks.ResponseCallback<LoginResponse>()
                                               {

                                                   @Override
                                                   public void onSuccess(int code,
                                                                        LoginResponse data)
                                                   {

                                                       // Callbacks that arrive after destroy are dropped,
                                                       // so the views of a finished screen are not touched.
                                                       if (!isActivityDestroyed())
                                                       {
                                                           dismissProgressDialog();

                                                           if (data != null)
                                                           {
                                                               if (data.isSuccess())
                                                               {
                                                                   handleLoginResponse(data);
                                                               }
                                                               else
                                                               {
                                                                   // Shows the server's message when it has one,
                                                                   // otherwise the generic input error.
                                                                   String tip = getString(R.string.msg_login_error_input);
                                                                   if (!TextUtils.isEmpty(data.getMessage()))
                                                                   {
                                                                       tip = data.getMessage();
                                                                   }

                                                                   ToastManager.show(QuickLoginActivity.this,
                                                                                              tip);
                                                               }
                                                           }
                                                           else
                                                           {
                                                               AppUtils.showNoDataError(QuickLoginActivity.this);
                                                               mUserPassword
                                                                           .setText("");
                                                           }

                                                           mSubmit
                                                                       .setEnabled(true);

                                                       }
                                                   }

                                                   @Override
                                                   public void onFailure(
                                                                        int code,
                                                                        Throwable error)
                                                   {
                                                       if (!isActivityDestroyed())
                                                       {
                                                           ToastManager
                                                                       .show(getApplicationContext(),
                                                                                     R.string.msg_network_error,
                                                                                     Toast.LENGTH_LONG);
                                                           dismissProgressDialog();
                                                           mSubmit
                                                                       .setEnabled(true);
                                                       }
                                                   }

                                               });

            // Canceling the progress dialog re-enables submit so the user can try again.
            DialogUtils.bindCancelableRequest(dialog, dialogHost, new DialogInterface.OnCancelListener()
            {

                @Override
                public void onCancel(DialogInterface dialog)
                {
                    mSubmit.setEnabled(true);
                }
            });
        }
    }

    @OnClick(R.id.btn_negative)
    public void cancel(View view)
    {
        // Replies with type 0, RESULT_CANCELED and the caller's callback, then hides the keyboard
        // before closing.
        QuickLoginResultEntity data = new QuickLoginResultEntity();
        data.setType(TYPE_CANCEL);

        Intent result = new Intent();
        result.putExtra(EXTRA_ITEM, JsonUtils.toJson(data));
        result.putExtra(EXTRA_CALLBACK, callback);

        setResult(RESULT_CANCELED, result);

        DialogUtils.hideKeyboard(this);

        finish();
    }

    private void onLoginSuccess(LoginDataEntity user)
    {
        // Order here: check for an account change, save the login, set up startup, and only then
        // reply with RESULT_OK and type 1.
        checkUserChanged(mUserName.getText().toString());
        saveLoginInfo(user,
                                       null,
                                       getApplicationContext());

        StartupHelper.init(this);

        QuickLoginResultEntity data = new QuickLoginResultEntity();
        data.setType(TYPE_LOGIN);

        Intent result = new Intent();
        result.putExtra(EXTRA_ITEM, JsonUtils.toJson(data));
        result.putExtra(EXTRA_CALLBACK, callback);

        setResult(RESULT_OK, result);

        DialogUtils.hideKeyboard(this);

        finish();
    }

    /**
     * A response without user data, or with data that isLoginValid rejects, clears the password
     * and shows the no-data error, leaving the screen open.
     */
    private void handleLoginResponse(LoginResponse data)
    {
        if (data.getData() != null)
        {
            LoginDataEntity user = data.getData();
            if (isLoginValid(user))
            {
                onLoginSuccess(user);
            }
            else
            {
                mUserPassword.setText("");
                AppUtils.showNoDataError(this);
            }
        }
        else
        {
            mUserPassword.setText("");
            AppUtils.showNoDataError(this);
        }
    }

    /**
     * The result comes back to the caller's onActivityResult under requestCode, with callback
     * unchanged.
     */
    public static void start(Activity context, int requestCode, String callback)
    {
        Intent intent = new Intent(context, QuickLoginActivity.class);

        intent.putExtra(QuickLoginActivity.EXTRA_CALLBACK, callback);

        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets up the two input fields: editing the user name clears the password, and the keyboard's
     * done or Enter key submits.
     */
    private void goToSplash()
    {
        mUserName.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Runs on every change to the name, so a password never stays paired with an
                // edited name.
                mUserPassword.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        mUserPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean result = true;

                // Soft keyboards report IME_ACTION_DONE, often with a null event, while hardware
                // keyboards send Enter as key events.
                if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    // A hardware Enter arrives as a down event and an up event. Only the down
                    // event, or a null event, submits, so one press logs in once while both events
                    // are consumed.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        DialogUtils.hideKeyboard(mUserPassword);
                        login(mSubmit);
                    }
                }
                else
                {
                    // Other actions return false so the system handles them.
                    result = false;
                }

                return result;
            }
        });
    }
}
