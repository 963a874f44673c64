/*
 * A two-step screen in which the get-code button sends the trimmed phone number and stores the
 * returned id, and the verify button sends that id with the trimmed code. On success it returns
 * both tokens and finishes. Both answers go through the inner Callback, which shows failures
 * itself, so each onAnswer sees only a 2xx reply with a body. mVerificationId is the only state
 * shared between the two steps, so verify is refused until a code has been sent.
 */
package com.cydalin.android.truck.manager.quickpay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.quickpay.net.QuickPayApi;
import com.cydalin.android.truck.manager.quickpay.net.entity.AccessTokenResponse;
import com.cydalin.android.truck.manager.quickpay.net.entity.BaseResponse;
import com.cydalin.android.truck.manager.quickpay.net.entity.ShortMsgVerificationCodeResponse;
import com.cydalin.android.truck.manager.quickpay.net.http.ResponseCallback;
import com.cydalin.android.truck.manager.quickpay.util.PayErrorHandler;
import com.cydalin.android.truck.manager.utils.ToastManager;

/**
 * Identity check of the quick pay service: a code sent to the phone of an account, checked by the
 * server, gives the truck and pay tokens (RESULT_OK, extras truck_token and pay_token). Leaving
 * without it gives RESULT_CANCELED.
 */
public class QuickPayAuthVerifyActivity extends BaseQuickPayActivity implements View.OnClickListener {

    private TextView mPhoneInput;
    private TextView mCodeInput;

    /**
     * Names the code last sent; null until one was sent.
     */
    private String mVerificationId;

    public static Intent createIntent(Context context) {
        return new Intent(context, QuickPayAuthVerifyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_pay_auth_verify);
        mPhoneInput = (TextView) findViewById(R.id.quick_pay_phone);
        mCodeInput = (TextView) findViewById(R.id.quick_pay_code);
        // Both buttons share onClick, which tells them apart by view id.
        findViewById(R.id.quick_pay_get_code).setOnClickListener(this);
        findViewById(R.id.quick_pay_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed before branching, so input made only of spaces counts
        // as empty.
        String phone = mPhoneInput.getText().toString().trim();
        String code = mCodeInput.getText().toString().trim();
        // Any click that is not the get-code button is treated as verify.
        if (v.getId() == R.id.quick_pay_get_code) {
            if (TextUtils.isEmpty(phone)) {
                ToastManager.show(this, R.string.label_login_phone_num_msg);
                return;
            }
            // The returned handle is not stored.
            QuickPayApi.requestVerificationCode(this, phone, new Callback<ShortMsgVerificationCodeResponse>() {
                @Override
                void onAnswer(ShortMsgVerificationCodeResponse response) {
                    // A second send overwrites the id, so verify always checks the code sent last.
                    mVerificationId = response.getId();
                    ToastManager.show(QuickPayAuthVerifyActivity.this, R.string.label_auth_code_send_already);
                }
            });
        } else if (TextUtils.isEmpty(mVerificationId) || TextUtils.isEmpty(code)) {
            // This message covers both a code that was never sent and an empty code field.
            ToastManager.show(this, R.string.label_login_auth_code_msg);
        } else {
            QuickPayApi.verify(this, mVerificationId, code, new Callback<AccessTokenResponse>() {
                @Override
                void onAnswer(AccessTokenResponse response) {
                    // The caller reads the extras "truck_token" and "pay_token".
                    setResult(Activity.RESULT_OK, new Intent().putExtra("truck_token", response.getTruckToken())
                            .putExtra("pay_token", response.getPayToken()));
                    // setResult runs before finish, so the caller receives RESULT_OK with the
                    // tokens.
                    finish();
                }
            });
        }
    }

    /**
     * A 2xx answer with a body goes to onAnswer; any other shows the server's message or the error.
     */
    private abstract class Callback<T extends BaseResponse> implements ResponseCallback<T> {

        /**
         * Runs only for a 2xx status whose body is not null.
         */
        abstract void onAnswer(T response);

        @Override
        public void onSuccess(int statusCode, T response) {
            // The missing body is checked before the status, so a body-less reply shows the
            // default error whatever its code.
            if (response == null) {
                PayErrorHandler.showDefaultError(QuickPayAuthVerifyActivity.this);
            } else if (PayErrorHandler.isSuccess(statusCode)) {
                onAnswer(response);
            } else {
                // A non-2xx reply with a body, such as a 400, shows the server's message and does
                // not call onAnswer.
                ToastManager.show(QuickPayAuthVerifyActivity.this, response.getMessage());
            }
        }

        @Override
        public void onError(int errorCode, Throwable e) {
            // A failure with no answer passes only its code on to the error handler.
            PayErrorHandler.handleRequestFailure(QuickPayAuthVerifyActivity.this, errorCode);
        }
    }
}
