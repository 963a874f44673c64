/*
 * Runs the membership-card application flow over WeChat. A tap on apply either opens a dialog for
 * demo accounts or starts a WeChat login and disables the button. A LoginEvent of type 0 carries
 * the unionId into checkWechatFollow, which calls bindWechat on success. bindWechat either shows a
 * toast or opens EditLeaguerInfoActivity for a result. The order matters: each server call starts
 * only from the previous one's success callback, and a RESULT_OK from the edit screen closes this
 * one.
 */
package com.cydalin.android.truck.manager.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.event.LoginEvent;
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.LeaguerApi;
import com.cydalin.android.truck.manager.net.report.WeChatAuthRequest;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.ClickThrottle;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;
import com.cydalin.android.truck.manager.view.TitleBar;

public class ApplyLeaguerActivity extends StatisticsActivity {
    private static final String TAG = "ApplyLeaguerActivity";

    @InjectView(R.id.btn_apply)
    Button mApplyBtn;

    /**
     * Taken from the "PAGE_URL" extra and forwarded unchanged to EditLeaguerInfoActivity; it is
     * null when the extra is absent.
     */
    String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_leaguer_activity);
        ButterKnife.inject(this);

        pageUrl = getIntent().getStringExtra("PAGE_URL");

        TitleBar titleBar = TitleBar.from(this);
        titleBar.setItemText(getString(R.string.label_apply_leaguer_card), 1);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onEventMainThread(BusEvent event) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK closes this screen; request code 0 is the only one
        // started here.
        if(resultCode == Activity.RESULT_OK){
            finish();
        }
    }

    public void onEventMainThread(LoginEvent e){
        // Only type 0 is handled, and its data is treated as the WeChat unionId.
        if(e.getType() == 0){
            checkWechatFollow(e.getData());
        }
    }

    private void checkWechatFollow(final String unionId){
        LeaguerApi.queryWechatFollow(this, unionId, new ApiCallbacks.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                // A null response is dropped silently; a failed check shows the unfollow message
                // along with the server code.
                if(response != null) {
                    if (response.isSuccess()) {
                        bindWechat(unionId);
                    }else{
                        showResponseError(getString(R.string.msg_unfollow_wechat), response.getCode());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                AppUtils.showServerError(ApplyLeaguerActivity.this, statusCode);
            }
        });
    }

    private void bindWechat(final String unionId){
        LeaguerApi.queryWechatBinding(this, unionId, new ApiCallbacks.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                // A null response or a non-zero code ends the flow silently. Otherwise isSuccess
                // true leads to the toast and false to the edit screen.
                if(response == null || response.getCode() != 0){
                    return;
                }
                if(response.isSuccess()){
                    ToastManager.show(getApplicationContext(), R.string.msg_wechat_id_is_binding);
                }else{
                    openEditLeaguerInfo(unionId);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                AppUtils.showServerError(ApplyLeaguerActivity.this, statusCode);
            }
        });
    }

    private void openEditLeaguerInfo(String unionId){
        Intent intent = new Intent(this, EditLeaguerInfoActivity.class);
        intent.putExtra("unionId", unionId);
        intent.putExtra("PAGE_URL", pageUrl);
        // Request code 0; the result comes back in onActivityResult, where RESULT_OK closes this
        // screen.
        startActivityForResult(intent, 0);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_apply_leaguer_card);
    }

    @OnClick({R.id.btn_apply, R.id.btn_get_score})
    public void onViewClick(View v){
        // A second guard on top of the injector's debouncing listener; throttled clicks are
        // dropped before the switch.
        if(ClickThrottle.isRapidClick()){
            return;
        }
        switch (v.getId()){
            case R.id.btn_apply:
                LoginDataEntity data = AccountUtils.getLoginData(this);
                // Demo accounts never start a WeChat login; they get a dialog whose positive
                // button opens an inner web page built from the mall URL.
                if (data != null && data.isDemoAccount()) {
                    SimpleMessageDialog dialog = new SimpleMessageDialog();
                    String title = getString(R.string.label_title_contact_unbind);
                    dialog.setMessage(getString(R.string.msg_enter_score_center_is_forbidden_in_demo));
                    dialog.setTitle(title);
                    dialog.setPositiveText(getString(R.string.label_go_to_bug_device_in_score));
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ApplyLeaguerActivity.this, InnerWebViewActivity.class);
                            intent.putExtra("PAGE_URL",
                                    TruckHelper.getMallUrl(ApplyLeaguerActivity.this,
                                            getString(R.string.value_umeng_tourist_login_apply_leaguer),
                                            101,
                                            105));
                            startActivity(intent);
                        }
                    });
                    // The negative button's listener does nothing.
                    dialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.setNegativeText(getString(R.string.label_cancel));
                    dialog.show(getSupportFragmentManager(), "ApplyLeaguerActivity");
                } else {
                    submitApply();
                }
                break;
            case R.id.btn_get_score:
                InnerWebViewActivity.openInnerPage(this, TruckHelper.getScoreIntroUrl(this),
                        getString(R.string.title_score_instruction), null, false);
                break;
        }
    }

    private void submitApply(){
        // When the check returns false, the button stays enabled and no login starts.
        if (AppUtils.isWeixinInstalledOrPrompt(this, getSupportFragmentManager())) {
            // Disabled while the WeChat login runs so a second tap cannot start another; onResume
            // enables it again.
            mApplyBtn.setEnabled(false);
            WeChatAuthRequest.loginWithWeChat(this);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, including the first show and the return from WeChat, so the button
        // never stays disabled.
        mApplyBtn.setEnabled(true);
    }
}
