/*
 * Drives the checkout screen: it shows the amount, loads the payment channels the payer may use,
 * and starts an Alipay or WeChat payment for the chosen one. onActivityCreated first obtains a pay
 * token, either through a verification activity when no truck token was passed or through
 * fetchPayToken, and loadPayChannels then fills the list. The confirm button calls payByAlipay or
 * payByWxPay, which hand off to the payment app. The result comes back as a PayResultEvent over
 * EventBus or, for WeChat, through onResume, and either path runs pollPayStatus until the server
 * reports SUCCESS or its rounds run out. The host activity learns the outcome through
 * CheckStandListener.
 */
package com.cydalin.android.truck.manager.quickpay.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.network.http.client.request.core.RequestHandle;
import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.quickpay.event.PayResultEvent;
import com.cydalin.android.truck.manager.quickpay.util.PayErrorHandler;
import com.cydalin.android.truck.manager.quickpay.util.PayLauncher;
import com.cydalin.android.truck.manager.quickpay.net.QuickPayApi;
import com.cydalin.android.truck.manager.quickpay.net.http.ResponseCallback;
import com.cydalin.android.truck.manager.quickpay.net.entity.AccessTokenResponse;
import com.cydalin.android.truck.manager.quickpay.net.entity.AliPayResponse;
import com.cydalin.android.truck.manager.quickpay.net.entity.PayChannelEntity;
import com.cydalin.android.truck.manager.quickpay.net.entity.PayTypeResponse;
import com.cydalin.android.truck.manager.quickpay.net.entity.TransStatusResponse;
import com.cydalin.android.truck.manager.quickpay.net.entity.WXPrepayResponse;
import com.cydalin.android.truck.manager.quickpay.view.MessageDialog;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台
 */
public class QuickPayCheckStandFragment extends BaseQuickPayFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = QuickPayCheckStandFragment.class.getSimpleName();
    // 用户刷新身份认证结果
    private static final int REQUEST_VERIFY = 100;

    // 微信支付结果待定时的轮询次数
    private static final int POLL_ROUNDS_PENDING = 3;

    @InjectView(R.id.value_money)
    TextView mMoneyValue;

    @InjectView(R.id.pay_type_list)
    ListView mTypeListView;

    @InjectView(R.id.confirm_pay)
    TextView mPayConfirm;

    private PayChannelAdapter adapter;

    private ProgressDialog progressDialog;

    /**
     * Shown through PayErrorHandler.formatMoney and sent with both pay requests; restored under
     * the key pay_money.
     */
    private long payMoney;

    /**
     * Comes from fetchPayToken or from the verification activity's result. It is not written in
     * onSaveInstanceState, so after recreation it is fetched again from truckToken.
     */
    private String payToken;

    /**
     * Sent with every channel, pay and status request; restored under the key translate_id.
     */
    private String translateId;

    /**
     * Set only when the host activity implements CheckStandListener.
     */
    private CheckStandListener payListener;

    // 当前正在发起轮询的次数
    private int pollRounds = 1;

    // 轮询发起时的回调剩余量
    private int pollRemaining;

    /**
     * payByWxPay sets this false just before launching WeChat. Whichever of onResume or
     * handleResumeCode first sees it false sets it back to true, so only that one starts polling.
     */
    private boolean readyToPoll = true;

    /**
     * An empty value sends the user to verification in onActivityCreated instead of calling
     * fetchPayToken.
     */
    private String truckToken;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.quick_pay_checkstand_layout, container, false);
        // The @InjectView fields stay null until this runs, and onActivityCreated relies on them.
        ButterKnife.inject(this, layout);
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister(this) call in onDestroy. Keep the two on matching lifecycle callbacks.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof CheckStandListener) {
            payListener = (CheckStandListener) getActivity();
        }
        adapter = new PayChannelAdapter();
        // Saved state takes precedence, so values written in onSaveInstanceState win after
        // recreation; the fragment arguments supply the first launch.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getFragmentArguments();
        payMoney = bundle.getLong("pay_money", 0);
        translateId = bundle.getString("translate_id", "");
        truckToken = bundle.getString("truck_token", "");
        mMoneyValue.setText(getString(R.string.label_money, PayErrorHandler.formatMoney(payMoney)));
        mPayConfirm.setOnClickListener(this);
        // The button stays disabled until loadPayChannels finds at least one enabled channel.
        mPayConfirm.setEnabled(false);
        mTypeListView.setAdapter(adapter);
        // Single choice lets getCheckedItemPosition name the one chosen channel, and
        // PayTypeItemView implements Checkable so its tick follows that choice.
        mTypeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mTypeListView.setOnItemClickListener(this);
        // With no truck token, the verification activity supplies both tokens through
        // onActivityResult. Otherwise only the pay token is fetched and the channels load
        // afterwards.
        if (TextUtils.isEmpty(truckToken)) {
            startActivityForResult(QuickPayAuthVerifyActivity.createIntent(getActivity()), REQUEST_VERIFY);
        } else {
            fetchPayToken(truckToken);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the return path from WeChat. payByWxPay cleared readyToPoll before launching, so
        // coming back with WeChat still selected polls with pollRounds, which is 1 unless a
        // PayResultEvent has already changed it.
        if (isWxPaySelected() && !readyToPoll) {
            readyToPoll = true;
            mPayConfirm.setEnabled(true);
            pollPayStatus(pollRounds, true);
        }
    }

    /**
     * Returns true only when a row is checked and its pay code is WXPAY. ALIPAY, any other code,
     * no selection or a null entity all give false.
     */
    private boolean isWxPaySelected() {
        int position = mTypeListView.getCheckedItemPosition();
        if (position > -1) {
            PayChannelEntity entity = (PayChannelEntity) adapter.getItem(position);
            if (entity == null) return false;
            switch (entity.getPayCode()) {
                case "ALIPAY":
                    return false;
                case "WXPAY":
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the three values onActivityCreated reads back from the bundle.
        outState.putLong("pay_money", payMoney);
        outState.putString("translate_id", translateId);
        outState.putString("truck_token", truckToken);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 获取车户口Token，并加载对应的支付方式
            truckToken = data.getStringExtra("truck_token");
            payToken = data.getStringExtra("pay_token");
            // loadWithUi is true because no progress dialog is open on this path, unlike the
            // fetchPayToken path.
            loadPayChannels(payToken, truckToken, true);
        } else {
            // Any result other than RESULT_OK, for any request code, closes the host activity
            // because there are no tokens to continue with.
            getActivity().finish();
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name; registration
     * happens in onCreate. After any non-null event, including an unknown pay code, the confirm
     * button is enabled again.
     */
    public void onEventMainThread(PayResultEvent event) {
        if (event != null) {
            switch (event.getPayCode()) {
                case "ALIPAY":
                    handleStatusCode(event.getResultCode());
                    break;
                case "WXPAY":
                    handleResumeCode(event.getResultCode());
                    break;
            }
            mPayConfirm.setEnabled(true);
        }
    }

    /**
     * Alipay result mapping: -1 polls once, 0 polls POLL_ROUNDS_PENDING (3) times, and -2 goes to
     * the session-expired handler without polling. Any other code does nothing.
     */
    private void handleStatusCode(int code) {
        boolean needPoll = false;
        switch (code) {
            case -1:
                pollRounds = 1;
                needPoll = true;
                break;
            case 0:
                pollRounds = POLL_ROUNDS_PENDING;
                needPoll = true;
                break;
            case -2:
                PayErrorHandler.handleSessionExpired(getActivity());
                break;
        }

        if (needPoll) pollPayStatus(pollRounds, true);
    }

    /**
     * Uses the same code mapping as Alipay, but it polls only while readyToPoll is still false,
     * meaning onResume has not polled yet. It then sets readyToPoll so onResume won't poll again;
     * a -2 or unknown code sets the flag without polling.
     */
    private void handleResumeCode(int code) {
        boolean needPoll = false;
        switch (code) {
            case -1:
                pollRounds = 1;
                needPoll = true;
                break;
            case 0:
                pollRounds = POLL_ROUNDS_PENDING;
                needPoll = true;
                break;
            case -2:
                PayErrorHandler.handleSessionExpired(getActivity());
                break;
        }
        if (!readyToPoll) {
            readyToPoll = true;
            if (needPoll) pollPayStatus(pollRounds, true);
        }
    }

    private void fetchPayToken(String accessToken) {
        // This dialog stays open through the chained loadPayChannels call, which receives
        // loadWithUi false and dismisses it.
        progressDialog = showProgressDialog(getActivity(), true);
        RequestHandle request = QuickPayApi.requestPayToken(getActivity(), accessToken, new ResponseCallback<AccessTokenResponse>() {
            @Override
            public void onSuccess(int statusCode, AccessTokenResponse response) {
                // Returns early when isStateInvalid() reports true, so no UI work follows.
                if (isStateInvalid()) return;
                if (PayErrorHandler.isSuccess(statusCode)) {
                    if (response != null) {
                        payToken = response.getPayToken();
                        loadPayChannels(payToken, truckToken, false);
                    } else {
                        dismissProgress();
                        PayErrorHandler.showDefaultError(getActivity());
                    }
                } else {
                    dismissProgress();
                    if (response != null) {
                        // handlePayError notifies the host only for certain codes; the server
                        // message is shown in every case.
                        handlePayError(response.getCode(), response.getMessage());
                        showMessage(response.getMessage());
                    } else {
                        showRequestError();
                    }
                }
            }

            @Override
            public void onError(int statusCode, Throwable error) {
                if (isStateInvalid()) return;
                dismissProgress();
                PayErrorHandler.handleRequestFailure(getActivity(), statusCode);
            }
        });

        // Cancelling finishes the activity, because without a pay token the screen has no channels
        // to offer.
        DialogUtils.bindCancelableRequest(progressDialog, request, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().finish();
            }
        });
    }

    /**
     * 拉取该车户口/支付口下所有可用的支付方式
     */
    private void loadPayChannels(String payToken, String truckToken, boolean loadWithUi) {
        // When loadWithUi is false, progressDialog still holds fetchPayToken's dialog, so the bind
        // below attaches this request to that same dialog.
        if (loadWithUi) progressDialog = showProgressDialog(getActivity(), true);
        // Whether WeChat is installed is sent along with the ids and tokens.
        RequestHandle request = QuickPayApi.requestPayTypes(getActivity(), translateId, truckToken, payToken, PayLauncher.isWxInstalled(getActivity()), new ResponseCallback<PayTypeResponse>() {
            @Override
            public void onSuccess(int statusCode, PayTypeResponse payTypeResponse) {
                if (isStateInvalid()) return;
                dismissProgress();
                if (PayErrorHandler.isSuccess(statusCode)) {
                    if (payTypeResponse != null) {
                        adapter.setChannels(payTypeResponse.getChannelList());
                        // Preselects the first enabled row and enables confirm only if one exists.
                        // For example, channels [disabled, enabled] check row 1 and enable the
                        // button.
                        mTypeListView.setItemChecked(adapter.findFirstEnabled(), true);
                        mPayConfirm.setEnabled(adapter.findFirstEnabled() > -1);
                    } else {
                        PayErrorHandler.showDefaultError(getActivity());
                    }
                } else {
                    if (payTypeResponse != null) {
                        handlePayError(payTypeResponse.getCode(), payTypeResponse.getMessage());
                        showMessage(payTypeResponse.getMessage());
                    } else {
                        showRequestError();
                    }
                }
            }

            @Override
            public void onError(int statusCode, Throwable error) {
                if (isStateInvalid()) return;
                dismissProgress();
                PayErrorHandler.handleRequestFailure(getActivity(), statusCode);
            }
        });

        DialogUtils.bindCancelableRequest(progressDialog, request, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().finish();
            }
        });
    }

    private void payByAlipay() {
        progressDialog = showProgressDialog(getActivity(), true);
        RequestHandle request = QuickPayApi.requestAliPay(getActivity(), translateId, truckToken, payToken, payMoney, "", new ResponseCallback<AliPayResponse>() {

            @Override
            public void onSuccess(int statusCode, AliPayResponse response) {
                if (isStateInvalid()) return;
                dismissProgress();
                if (PayErrorHandler.isSuccess(statusCode)) {
                    if (response != null) {
                        // The confirm button stays disabled after a successful launch, until a
                        // PayResultEvent re-enables it.
                        String sign = response.getSign();
                        PayLauncher.launchAlipay(getActivity(), sign, null);
                    } else {
                        mPayConfirm.setEnabled(true);
                        PayErrorHandler.showDefaultError(getActivity());
                    }
                } else {
                    mPayConfirm.setEnabled(true);
                    if (response != null) {
                        handlePayError(response.getCode(), response.getMessage());
                        // For an already-paid order, a non-cancelable dialog reports completion to
                        // the host instead of showing the plain message.
                        if (PayErrorHandler.isOrderPaid(response.getCode())) {
                            showOrderPaidDialog();
                        } else {
                            showMessage(response.getMessage());
                        }
                    } else {
                        showRequestError();
                    }
                }
            }

            @Override
            public void onError(int statusCode, Throwable error) {
                if (isStateInvalid()) return;
                dismissProgress();
                mPayConfirm.setEnabled(true);
                PayErrorHandler.handleRequestFailure(getActivity(), statusCode);
            }
        });

        // Unlike token or channel loading, cancelling a pay request only re-enables confirm and
        // keeps the screen open.
        DialogUtils.bindCancelableRequest(progressDialog, request, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPayConfirm.setEnabled(true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PayChannelAdapter adapter = (PayChannelAdapter) parent.getAdapter();
        if (adapter != null) {
            // Unchecks a disabled row so that getCheckedItemPosition never points at a channel
            // that cannot pay.
            if (!adapter.isEnabled(position)) {
                mTypeListView.setItemChecked(position, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int position = mTypeListView.getCheckedItemPosition();
        if (position > -1) {
            // Disabled to block a second submit while a request or payment app is in progress.
            // Failure paths, cancel, PayResultEvent or onResume enable it again, and an unknown
            // pay code enables it right away.
            mPayConfirm.setEnabled(false);
            PayChannelEntity entity = (PayChannelEntity) adapter.getItem(position);
            if ("ALIPAY".equals(entity.getPayCode())) {
                payByAlipay();
            } else if ("WXPAY".equals(entity.getPayCode())) {
                payByWxPay();
            } else {
                mPayConfirm.setEnabled(true);
            }
        }
    }

    private void payByWxPay() {
        progressDialog = showProgressDialog(getActivity(), true);
        RequestHandle request = QuickPayApi.requestWxPrepay(getActivity(), translateId, truckToken, payToken, payMoney, "", new ResponseCallback<WXPrepayResponse>() {
            @Override
            public void onSuccess(int statusCode, WXPrepayResponse response) {
                if (isStateInvalid()) return;
                dismissProgress();
                if (PayErrorHandler.isSuccess(statusCode)) {
                    if (response != null) {
                        // Installation is checked again right before launch. readyToPoll is
                        // cleared first so that onResume polls on return.
                        if (PayLauncher.isWxInstalled(getActivity())) {
                            readyToPoll = false;
                            PayLauncher.launchWxPay(getActivity(), response);
                        } else {
                            mPayConfirm.setEnabled(true);
                            showWxInstallDialog();
                        }
                    } else {
                        mPayConfirm.setEnabled(true);
                        PayErrorHandler.showDefaultError(getActivity());
                    }
                } else {
                    mPayConfirm.setEnabled(true);
                    if (response != null) {
                        handlePayError(response.getCode(), response.getMessage());
                        if (PayErrorHandler.isOrderPaid(response.getCode())) {
                            showOrderPaidDialog();
                        } else {
                            showMessage(response.getMessage());
                        }
                    } else {
                        showRequestError();
                    }
                }
            }

            @Override
            public void onError(int statusCode, Throwable error) {
                if (isStateInvalid()) return;
                dismissProgress();
                mPayConfirm.setEnabled(true);
                PayErrorHandler.handleRequestFailure(getActivity(), statusCode);
            }
        });

        DialogUtils.bindCancelableRequest(progressDialog, request, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPayConfirm.setEnabled(true);
            }
        });
    }

    /**
     * pollRemaining is one field shared by all status callbacks and is set to rounds minus 1
     * before each request. For rounds=3, the first request leaves 2, and a non-SUCCESS reply
     * recurses with 2 (leaving 1) and then 1 (leaving 0), so at most three requests go out.
     * Retries pass withUi false, so the first call's dialog stays up throughout.
     */
    private void pollPayStatus(int rounds, boolean withUi) {
        if (withUi) progressDialog = showProgressDialog(getActivity(), true);
        pollRemaining = rounds;
        pollRemaining = pollRemaining - 1;
        RequestHandle request = QuickPayApi.requestTransStatus(getActivity(), translateId, truckToken, payToken, new ResponseCallback<TransStatusResponse>() {
            @Override
            public void onSuccess(int statusCode, TransStatusResponse response) {
                if (isStateInvalid()) return;
                if (PayErrorHandler.isSuccess(statusCode)) {
                    if (response != null) {
                        // SUCCESS stops polling at once and reports completion to the host.
                        if ("SUCCESS".equals(response.getPayStatus())) {
                            dismissProgress();
                            payListener.onPayFinished(true);
                        } else {
                            // On the last round, a non-SUCCESS status only closes the dialog and
                            // shows no message.
                            if (pollRemaining == 0) {
                                dismissProgress();
                            } else {
                                pollPayStatus(pollRemaining, false);
                            }
                        }
                    } else {
                        if (pollRemaining == 0) {
                            dismissProgress();
                            PayErrorHandler.showDefaultError(getActivity());
                        } else {
                            pollPayStatus(pollRemaining, false);
                        }
                    }
                } else {
                    // Server errors are surfaced only on the last round; earlier ones are retried
                    // without telling the user.
                    if (pollRemaining == 0) {
                        dismissProgress();
                        if (response != null) {
                            handlePayError(response.getCode(), response.getMessage());
                            showMessage(response.getMessage());
                        } else {
                            showRequestError();
                        }
                    } else {
                        pollPayStatus(pollRemaining, false);
                    }
                }
            }

            @Override
            public void onError(int statusCode, Throwable error) {
                if (isStateInvalid()) return;
                if (pollRemaining == 0) {
                    dismissProgress();
                    PayErrorHandler.handleRequestFailure(getActivity(), statusCode);
                } else {
                    pollPayStatus(pollRemaining, false);
                }
            }
        });

        // No cancel listener is passed, so cancelling runs no code of this fragment. Each retry
        // binds the same dialog to its new request.
        DialogUtils.bindCancelableRequest(progressDialog, request, null);
    }

    /**
     * Shown when the pay request succeeds but WeChat is not installed; its button only dismisses
     * it.
     */
    private void showWxInstallDialog() {
        final MessageDialog dialog = new MessageDialog();
        dialog.setTitle(getActivity().getString(R.string.label_default_dialog_title));
        dialog.setMessage(getActivity().getString(R.string.msg_please_install_wx));
        dialog.setButtonText(getActivity().getString(R.string.label_known));
        dialog.setButtonColor(getResources().getColor(R.color.C1));
        dialog.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(getActivity().getFragmentManager(), "SimpleMessageDialog");
    }

    /**
     * 当订单支付时提示订单已支付
     */
    private void showOrderPaidDialog() {
        final MessageDialog dialog = new MessageDialog();
        dialog.setTitle(getActivity().getString(R.string.label_default_dialog_title));
        dialog.setMessage(getActivity().getString(R.string.msg_order_has_paid));
        dialog.setButtonText(getActivity().getString(R.string.label_known));
        dialog.setButtonColor(getResources().getColor(R.color.C1));
        // Non-cancelable, so the button is the only way out, and it reports completion to the
        // host.
        dialog.setCancelable(false);
        dialog.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                payListener.onPayFinished(true);
            }
        });
        dialog.show(getActivity().getFragmentManager(), "SimpleMessageDialog");
    }

    /**
     * Routes server codes to the host: 401023002 and 401023005 go to onPayError, 401023001 to
     * onPayWarning, and any other code is ignored. Callers still show the message themselves.
     */
    private void handlePayError(int payCode, String message) {
        switch (payCode) {
            case 401023002:
            case 401023005:
                payListener.onPayError(message);
                break;
            case 401023001:
                payListener.onPayWarning(message);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Row view for one channel. Because it implements Checkable, the ListView's single-choice mode
     * shows or hides the tick icon through setChecked.
     */
    private static class PayTypeItemView extends LinearLayout implements Checkable {

        private ImageView iconView;

        private TextView nameView;

        private TextView descView;

        private ImageView checkedIcon;

        private boolean checked = false;

        PayTypeItemView(Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context context) {
            // attachToRoot is true, so the layout's children are added to this LinearLayout and
            // the lookups search this view.
            View layout = LayoutInflater.from(context).inflate(R.layout.quick_pay_type_item, this, true);
            iconView = (ImageView) layout.findViewById(R.id.type_icon);
            descView = (TextView) layout.findViewById(R.id.type_desc);
            nameView = (TextView) layout.findViewById(R.id.type_name);
            checkedIcon = (ImageView) layout.findViewById(R.id.checked_icon);
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            if (this.checked) {
                checkedIcon.setVisibility(View.VISIBLE);
            } else {
                checkedIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Saturation 1 keeps the icon's colors and 0 turns it grey; getView uses 1 for enabled
         * rows and 0 for disabled ones.
         */
        private void setGrayScale(float scale) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(scale);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            iconView.setColorFilter(colorFilter);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!isChecked());
        }

        void setIconResource(int resId) {
            iconView.setImageResource(resId);
        }

        void setName(String name) {
            nameView.setText(name);
        }

        void setDesc(String desc) {
            descView.setText(desc);
        }

        void setNameColor(int resId) {
            nameView.setTextColor(getResources().getColor(resId));
        }

        void setDescColor(int resId) {
            descView.setTextColor(getResources().getColor(resId));
        }

        ImageView getIconView() {
            return iconView;
        }
    }

    /**
     * Holds its own copy of the channel list and judges each row's enabled state by the channel's
     * isCanPay flag.
     */
    private class PayChannelAdapter extends BaseAdapter {

        private List<PayChannelEntity> channels = new ArrayList<>();

        private void setChannels(List<PayChannelEntity> channels) {
            // Clears first and copies the entries in, so the caller's list is not kept. A null or
            // empty argument leaves the adapter empty, and notify redraws the list.
            this.channels.clear();
            if (channels != null && channels.size() > 0) {
                this.channels.addAll(channels);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns -1 when the list is empty or no channel can pay.
         */
        private int findFirstEnabled() {
            for (int i = 0; i < channels.size(); i++) {
                if (isEnabled(i)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getCount() {
            return channels == null ? 0 : channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Both the ListView and findFirstEnabled rely on this flag.
         */
        @Override
        public boolean isEnabled(int position) {
            PayChannelEntity entity = (PayChannelEntity) getItem(position);
            return entity.isCanPay();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayTypeItemView itemView;
            // Recycled rows are reused, and every property below is set on both branches, so no
            // row keeps another channel's state.
            if (convertView == null) {
                itemView = new PayTypeItemView(getActivity());
            } else {
                itemView = (PayTypeItemView) convertView;
            }
            PayChannelEntity channel = (PayChannelEntity) getItem(position);
            itemView.setDesc(channel.getDesc());
            itemView.setName(channel.getPayName());
            String icon = channel.getIconUrl();
            // An empty URL uses the default drawable directly; otherwise ImageLoader loads the URL
            // with that drawable in its options.
            if (TextUtils.isEmpty(icon)) {
                itemView.setIconResource(getDefaultIconRes(channel));
            } else {
                ImageLoader.displayImage(itemView.getIconView(), icon, ImageLoader.buildOptions(getDefaultIconRes(channel)));
            }

            if (isEnabled(position)) {
                itemView.setNameColor(R.color.C0);
                itemView.setDescColor(R.color.C5);
                itemView.setGrayScale(1);
            } else {
                itemView.setNameColor(R.color.C6);
                itemView.setDescColor(R.color.C6);
                itemView.setGrayScale(0);
            }
            return itemView;
        }

        private int getDefaultIconRes(PayChannelEntity channel) {
            // Returns the same drawable for every channel.
            return R.drawable.ic_pay_default_disable;
        }
    }

    /**
     * Implemented by the host activity. onPayFinished(true) arrives on a SUCCESS status or when
     * the order-paid dialog is closed, and onPayWarning and onPayError come from handlePayError.
     */
    public interface CheckStandListener {
        void onPayFinished(boolean finish);

        void onPayWarning(String message);

        void onPayError(String message);

        void onCancel();
    }

}
