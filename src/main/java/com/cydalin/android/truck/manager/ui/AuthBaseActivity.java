/*
 * Base screen for sign-in flows: it wraps the login, phone-login and auth-code requests, checks
 * input before they are sent, and stores a successful login through AccountUtils. On every resume
 * it chooses between restarting at the splash screen and calling the subclass's onLoginRequired.
 * It also keeps a progress dialog reference and a lazily acquired ORMLite helper, which onDestroy
 * releases. A destroyed flag lets asynchronous callbacks check isActivityDestroyed before they
 * touch the UI.
 */
package com.cydalin.android.truck.manager.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.LoginResponse;
import com.cydalin.android.truck.manager.net.entity.LoginUserEntity;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.AuthRequest;
import com.cydalin.android.truck.manager.net.report.EtcApi;
import com.cydalin.android.truck.manager.session.SessionManager;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.network.http.client.request.core.RequestHandle;

import java.util.Calendar;

public abstract class AuthBaseActivity extends FragmentActivity {

    private ProgressDialog progressDialog;
    /**
     * Set in onDestroy before super runs, so a callback that arrives later can check it and skip
     * UI work.
     */
    private boolean destroyed = false;// 是否被销毁

    // 手机号码长度为11位
    private static final int PAGE_SIZE = 11;

    /**
     * Null until getDbHelper is first called; non-null means this activity holds one ORMLite
     * helper reference that must be released.
     */
    private OrmDBHelper dbHelper;

    @Override
    protected void onDestroy() {
        destroyed = true;
        // OpenHelperManager counts its users, so release only when getDbHelper actually acquired a
        // helper; a release without a matching get would unbalance that count.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

    protected ProgressDialog showProgressDialog() {
        // Replaces any earlier reference without dismissing it, so call dismissProgressDialog
        // before showing another dialog.
        progressDialog = DialogUtils.showProgressDialog(this, true);
        return progressDialog;
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens, so a login from an earlier
        // day sends the user back through the splash screen.
        if (shouldShowSplash()) {
            goToSplash();
        } else {
            onLoginRequired();
        }
    }

    protected abstract void onLoginRequired();

    protected boolean isActivityDestroyed() {
        return destroyed;
    }

    private void goToSplash() {
        Intent intent = new Intent();
        intent.setClass(this, SplashScreenActivity.class);
        // CLEAR_TOP together with finish removes this screen, so Back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private boolean shouldShowSplash() {
        long lastLoginTime = AccountUtils.getLastLoginTime(this);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // True only when the last login was not today, the hour is 5 or later, and the stored time
        // is not in the future. For example, a login yesterday evening checked at 08:00 gives
        // true, while the same login checked at 04:30 has hour 4 and gives false.
        if (!DateUtils.isToday(lastLoginTime) && 4 < hour
                && System.currentTimeMillis() > lastLoginTime) {
            return true;
        }
        return false;
    }

    protected RequestHandle login2(String account, String password,
                          ApiCallbacks.ResponseCallback<LoginResponse> callback) {
        return AuthRequest.login(this, account, password, callback);
    }

    protected RequestHandle loginByPhone(String phone, String authCode,
                                ApiCallbacks.ResponseCallback<LoginResponse> callback) {
        return AuthRequest.loginByPhone(this, phone, authCode, callback);
    }

    protected void sendAuthCode(String phoneNum,
                                ApiCallbacks.ResponseCallback<SimpleResponse> callback) {
        AuthRequest.sendAuthCode(this, phoneNum, callback);
    }

    /**
     * data.getUserEntity() must be non-null because it is dereferenced without a check. Demo
     * accounts get token, id and name stored, but not the login account or password; a null
     * password stores the account only.
     */
    protected void saveLoginInfo(LoginDataEntity data, String password, Context context) {
        // 保存LoginDataEntity实体
        AccountUtils.saveLoginData(context, data);

        // 保存登录后的token
        AccountUtils.saveToken(context, data.getToken());

        // 保存用户的id
        AccountUtils.saveUserId(context, data.getUserEntity().getId());

        // 保存用户名
        AccountUtils.saveUserName(context, data.getUserEntity().getUserName());
        // Called only after the token, user id and user name above have been saved.
        EtcApi.refreshEtcAccount(context);

        if (!data.isDemoAccount()) {
            // 保存登录账号
            String username = data.getUserEntity().getUserName();
            AccountUtils.saveLoginAccount(context, username);

            // 保存用户密码
            if (null != password) {
                AccountUtils.savePassword(context, username, password);
            }
        }
    }

    protected boolean isLoginValid(LoginDataEntity dataEntity) {
        boolean isLoginValid = false;
        if (null != dataEntity) {
            LoginUserEntity userEntity = dataEntity.getUserEntity();
            // Valid means a user entity with a non-empty id. A null entity, a null user or an
            // empty id all give false.
            if (null != userEntity && !TextUtils.isEmpty(userEntity.getId())) {
                isLoginValid = true;
            }
        }
        return isLoginValid;
    }

    protected void checkUserChanged(String username) {
        String lastUsername = AccountUtils.getLastUsername(this);
        // username must be non-null. Only the new name is trimmed and case is ignored, so "Bob "
        // after "bob" keeps the cache. An empty stored name, as on a first login, never clears
        // anything.
        username = username.trim();
        if (!TextUtils.isEmpty(lastUsername) && !username.toLowerCase().equals(
                lastUsername.toLowerCase())) {
            // 切换用户时，清除上个用户的缓存数据
            AccountUtils.clearUserCache(this);
            SessionManager.clear();
        }
    }

    protected boolean validateUsernamePassword(Context context, String account, String password) {
        // Checks run in order and stop at the first failure, so at most one toast appears.
        if (TextUtils.isEmpty(account)) {
            ToastManager.show(context, R.string.msg_login_info_username_empty, 1);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastManager.show(context, R.string.msg_login_info_password_empty, 1);
            return false;
        } else {
            return true;
        }
    }

    protected boolean validatePhone(Context context, String phone) {
        boolean result = true;
        if (TextUtils.isEmpty(phone) || phone.length() != PAGE_SIZE) {
            ToastManager.show(context, R.string.label_login_phone_num_msg, 1);
            result = false;
        }
        return result;
    }

    protected boolean validatePhoneAndAuthCode(Context context, String phone, String authCode) {
        // The auth code is checked only when the phone passes, so only one toast shows.
        boolean result = validatePhone(context, phone);
        if (result) {
            if (TextUtils.isEmpty(authCode)) {
                ToastManager.show(context, R.string.label_login_auth_code_msg, 1);
                result = false;
            }
        }
        return result;
    }

    public OrmDBHelper getDbHelper() {
        // Acquires the helper once per activity; later calls reuse it until onDestroy releases it.
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, OrmDBHelper.class);
        }
        return dbHelper;
    }
}
