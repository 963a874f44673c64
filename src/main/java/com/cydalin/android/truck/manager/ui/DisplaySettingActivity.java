/*
 * Lets the user pick one of three alias options and one of three map aggregation options from two
 * single-choice lists, and turn a keep-waking flag on or off behind a confirmation dialog. On
 * create, each list is checked first from the locally stored response and then again from a server
 * request. Both paths go through applyAliasOption or applyPolymerizationOption, which also record
 * the value as the baseline. Back does not close the screen at once: saveSettings compares the
 * checked rows with those baselines and sends only the changed settings. Each send settles a
 * per-setting status, and onUpdateFinished closes the screen once both are settled.
 */
package com.cydalin.android.truck.manager.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.net.entity.AliasOptionEntity;
import com.cydalin.android.truck.manager.net.entity.AliasOptionResponse;
import com.cydalin.android.truck.manager.net.entity.PolymerizationOptionEntity;
import com.cydalin.android.truck.manager.net.entity.PolymerizationOptionResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.report.AliasOptionApi;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.view.ConfirmableCheckBox;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;
import com.cydalin.android.truck.manager.view.TitleBar;

public class DisplaySettingActivity extends StatisticsActivity {

    /**
     * Valid option values run from OPTION_FIRST to OPTION_THIRD, 0 through 2, and double as row
     * positions in both lists, so a value outside this range is never applied.
     */
    public static final int OPTION_FIRST = 0;

    public static final int OPTION_SECOND = 1;

    public static final int OPTION_THIRD = 2;

    /**
     * Fragment manager tag under which the keep-waking confirmation dialog is shown.
     */
    private static final String WAKING_CONFIRM_TAG = "waking_confirm";

    @InjectView(R.id.alias_list_view)
    ListView mAliasListView;

    @InjectView(R.id.light_setting)
    ConfirmableCheckBox mDoKeepWaking;

    @InjectView(R.id.polymerization_list_view)
    ListView mPolymerizationListView;

    // 0 = pending, 1 = succeeded, 2 = failed
    private int aliasStatus = 0;

    /**
     * Same states as aliasStatus but for the aggregation update; onUpdateFinished acts only once
     * both have left 0.
     */
    private int polymerizationStatus = 0;

    /**
     * errorCode and errorMessage are shared by both update requests, so if both fail, the values
     * written by the later callback are the ones shown.
     */
    private int errorCode;

    private String errorMessage;

    /**
     * Baseline alias value, 0 until a response is applied; saveSettings sends an update only when
     * the checked row differs from it.
     */
    private int aliasOption;

    /**
     * Baseline aggregation value, with the same rules as aliasOption.
     */
    private int polymerizationOption;

    private AliasOptionResponse aliasResponse;

    private PolymerizationOptionResponse polymerizationResponse;

    @Override
    protected String getTitleText() {
        return getString(R.string.label_alias_setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.display_setting_activity);
        // Injection must follow setContentView, because the views are found in the inflated layout
        // and the list setup below uses them.
        ButterKnife.inject(this);

        TitleBar titleBar = TitleBar.from(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setItemText(getString(R.string.label_alias_setting), 1);

        // Row positions are the option values, so the order of the label array must match
        // OPTION_FIRST through OPTION_THIRD.
        AliasSettingAdapter adapter = new AliasSettingAdapter(this, getResources().getStringArray(R.array.alias_settings));

        mAliasListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mAliasListView.setAdapter(adapter);
        // aliasOption is still 0 here, so row 0 stays checked until a stored or server response
        // moves it.
        mAliasListView.setItemChecked(aliasOption, true);

        // The stored response is applied before the network answers; if it is null, unsuccessful
        // or out of range, row 0 stays checked.
        aliasResponse = AccountUtils.getAliasOptionResponse(this);
        applyAliasOption(aliasResponse);
        
        // Request the options from server.
        AliasOptionApi.getAliasnameOption(this, new ApiCallbacks.ResponseCallback<AliasOptionResponse>() {
            @Override
            public void onSuccess(int code, AliasOptionResponse response) {
                // A successful server answer moves the baseline and re-checks the server's row,
                // even if the user has already tapped another one.
                aliasResponse = response;
                applyAliasOption(aliasResponse);
            }

            @Override
            public void onFailure(int code, Throwable t) {
                // On failure the stored value stays on screen as the baseline.
                AppUtils.showServerError(DisplaySettingActivity.this, code);
            }
        });

        AliasSettingAdapter polymerizationAdapter = new AliasSettingAdapter(this, getResources().getStringArray(R.array
                .polymerization_setting));

        mPolymerizationListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mPolymerizationListView.setAdapter(polymerizationAdapter);

        polymerizationResponse = AccountUtils.getPolymerizationOptionResponse(this);
        // As with the alias list, row 0 is checked first because polymerizationOption is still 0.
        mPolymerizationListView.setItemChecked(polymerizationOption, true);
        applyPolymerizationOption(polymerizationResponse);

        // Request the options from server.
        AliasOptionApi.getMapAggregation(this, new ApiCallbacks.ResponseCallback<PolymerizationOptionResponse>() {
            @Override
            public void onSuccess(int code, PolymerizationOptionResponse response) {
                polymerizationResponse = response;
                applyPolymerizationOption(polymerizationResponse);
            }

            @Override
            public void onFailure(int code, Throwable t) {
                AppUtils.showServerError(DisplaySettingActivity.this, code);
            }
        });


        // The box starts from the stored flag; any later change has to pass confirmChange below.
        mDoKeepWaking.setChecked(AccountUtils.isKeepWaking(this));
        // Checked is on. If the requested state is checked while the stored flag is off, the change
        // is refused and the confirmation dialog decides. If the requested state is unchecked while
        // the flag is on, the flag is cleared before the change is allowed.
        mDoKeepWaking.setConfirmationListener(new ConfirmableCheckBox.ConfirmationListener() {
            @Override
            public boolean confirmChange(boolean toCheckState) {
                boolean isKeepWaking = AccountUtils.isKeepWaking(DisplaySettingActivity.this);
                if (toCheckState && !isKeepWaking) {
                    showKeepWakingDialog();
                    return false;
                } else {
                    if (!toCheckState && isKeepWaking) {
                        AccountUtils.setKeepWaking(DisplaySettingActivity.this, false);
                    }
                    return true;
                }
            }
        });
    }

    /**
     * Only confirm writes the keep-waking flag and checks the box; cancel leaves both off.
     */
    private void showKeepWakingDialog() {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getString(R.string.label_default_dialog_title));
        dialog.setMessage(getString(R.string.label_content_light_setting_alert));
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel action
            }
        });
        dialog.setPositiveText(getString(R.string.label_confirm_keep_waking));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // on confirmed
                AccountUtils.setKeepWaking(DisplaySettingActivity.this, true);
                // The flag is written first, so if confirmChange is asked to check the box, it
                // sees the flag on and returns true instead of opening this dialog again.
                mDoKeepWaking.toggle();
            }
        });
        dialog.show(getSupportFragmentManager(), WAKING_CONFIRM_TAG);
    }

    /**
     * Ignores a response that is null, unsuccessful, has no data or is out of range, which keeps
     * the previous baseline and checked row. For example, an option of 3 or -1 changes nothing,
     * while 2 checks the third row and becomes aliasOption.
     */
    private void applyAliasOption(AliasOptionResponse response) {
        if (response != null && response.isSuccess()) {
            AliasOptionEntity entity = response.getData();
            if (entity != null && entity.getOption() >= OPTION_FIRST && entity.getOption() <= OPTION_THIRD) {
                aliasOption = entity.getOption();
                mAliasListView.setItemChecked(aliasOption, true);
            }
        }
    }

    /**
     * Same rules as applyAliasOption, but the value is read from getResult.
     */
    private void applyPolymerizationOption(PolymerizationOptionResponse response) {
        if (response != null && response.isSuccess()) {
            PolymerizationOptionEntity entity = response.getData();
            if (entity != null && entity.getResult() >= OPTION_FIRST && entity.getResult() <= OPTION_THIRD) {
                polymerizationOption = entity.getResult();
                mPolymerizationListView.setItemChecked(polymerizationOption, true);
            }
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Any bus event is passed to the shared handler and then closes the screen without calling
        // saveSettings, so unsent list choices are dropped.
        handleBusEvent(event);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back saves instead of closing; the screen finishes only in saveSettings or
        // onUpdateFinished.
        saveSettings();
    }

    private void saveSettings() {
        // In single choice mode these give the checked row, or -1 (ListView.INVALID_POSITION) when
        // no row is checked.
        int option = mAliasListView.getCheckedItemPosition();
        int polymerization = mPolymerizationListView.getCheckedItemPosition();
        
        // Example: baselines 1 and 0 with rows 1 and 0 checked finishes at once. With rows 2 and
        // 0, only the alias request is sent, and the aggregation status becomes 1 straight away.
        if (option == aliasOption && polymerization == polymerizationOption) {
            finish();
        } else {
            // Both requests are bound to this one progress dialog, which onUpdateFinished
            // dismisses.
            ProgressDialog dialog = showLoadingDialog(this, true);
            updateAliasOption(option, dialog);
            updatePolymerizationOption(polymerization, dialog);
        }
    }
    
    /**
     * If the position differs from the baseline, the request is sent and aliasStatus is settled in
     * its callback. Otherwise aliasStatus is set to 1 at once without calling onUpdateFinished,
     * and the other setting's callback completes the pair.
     */
    private void updateAliasOption(final int position, ProgressDialog dialog) {
        if (position != aliasOption) {
            final ApiCallbacks.ResponseCallback<SimpleResponse> callback = new ApiCallbacks.ResponseCallback<SimpleResponse>() {
                @Override
                public void onSuccess(int code, SimpleResponse response) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            // update aliasOption
                            AliasOptionEntity entity = new AliasOptionEntity();
                            // On success the new value is saved through AccountUtils, wrapped in a
                            // response that holds only the option.
                            entity.setOption(position);
                            AliasOptionResponse res = new AliasOptionResponse();
                            res.setData(entity);
                            AccountUtils.saveAliasOptionResponse(DisplaySettingActivity.this, res);
                            aliasStatus = 1;
                            onUpdateFinished();
                        } else {
                            // A code of 0 falls back to the local failure text; any other code
                            // uses the server's message.
                            if (response.getCode() == 0) {
                                errorMessage = getString(R.string.message_update_setting_failed);
                            } else {
                                errorMessage = response.getMessage();
                            }
                            aliasStatus = 2;
                            errorCode = response.getCode();
                            onUpdateFinished();
                        }
                    }
                }

                @Override
                public void onFailure(int code, Throwable t) {
                    // A transport failure leaves errorMessage unchanged, so onUpdateFinished falls
                    // back to the generic server error for errorCode unless the other request has
                    // already set a message.
                    aliasStatus = 2;
                    errorCode = code;
                    onUpdateFinished();
                }
            };
            DialogUtils.bindCancelableRequest(dialog, AliasOptionApi.setAliasnameOption(this, position, callback), null);
        } else {
            aliasStatus = 1;
        }
    }

    /**
     * Mirrors updateAliasOption for the aggregation setting, using setMapAggregation and the
     * stored aggregation response.
     */
    private void updatePolymerizationOption(final int position, ProgressDialog dialog) {
        if (position != polymerizationOption) {
            final ApiCallbacks.ResponseCallback<SimpleResponse> callback = new ApiCallbacks.ResponseCallback<SimpleResponse>() {
                @Override
                public void onSuccess(int code, SimpleResponse response) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            // update polymerizationOption
                            PolymerizationOptionEntity entity = new PolymerizationOptionEntity();
                            entity.setResult(position);
                            PolymerizationOptionResponse res = new PolymerizationOptionResponse();
                            res.setData(entity);
                            AccountUtils.savePolymerizationOptionResponse(DisplaySettingActivity.this, res);
                            polymerizationStatus = 1;
                            onUpdateFinished();
                        } else {
                            if (response.getCode() == 0) {
                                errorMessage = getString(R.string.message_update_setting_failed);
                            } else {
                                errorMessage = response.getMessage();
                            }
                            errorCode = response.getCode();
                            polymerizationStatus = 2;
                            onUpdateFinished();
                        }
                    }
                }

                @Override
                public void onFailure(int code, Throwable t) {
                    polymerizationStatus = 2;
                    errorCode = code;
                    onUpdateFinished();
                }
            };
            DialogUtils.bindCancelableRequest(dialog, AliasOptionApi.setMapAggregation(this, position, callback), null);
        } else {
            polymerizationStatus = 1;
        }
    }

    /**
     * Runs after each settled request. Trace: the alias request fails (2) while aggregation is
     * still 0, so nothing happens yet; aggregation then succeeds (1), so the second branch shows
     * the alias error and finishes. When both are 1, the success toast is shown instead. Both
     * branches dismiss the dialog and close the screen.
     */
    private void onUpdateFinished() {
        if (aliasStatus == 1 && polymerizationStatus == 1) {
            showUpdateSuccess();
            dismissLoadingDialog();
            finish();
        } else if (aliasStatus != 0 && polymerizationStatus != 0) {
            // A server or local message is preferred; otherwise the error is shown from errorCode
            // alone.
            if (!TextUtils.isEmpty(errorMessage)) {
                showResponseError(errorMessage, errorCode);
            } else {
                AppUtils.showServerError(this, errorCode);
            }
            dismissLoadingDialog();
            finish();
        }
    }

    private void showUpdateSuccess() {
        ToastManager.show(getApplicationContext(), R.string.message_update_setting_success);
    }

    /**
     * Serves both lists from a fixed label array. Item ids equal positions, and every row is an
     * AliasSettingItemView.
     */
    private static class AliasSettingAdapter extends BaseAdapter {
        Context context;
        String[] items;

        AliasSettingAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.length;
        }

        @Override
        public Object getItem(int position) {
            return this.items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AliasSettingItemView itemView;
            if (convertView == null) {
                itemView = new AliasSettingItemView(this.context);
            } else {
                // Recycled rows are always AliasSettingItemView, because getView creates no other
                // kind.
                itemView = (AliasSettingItemView) convertView;
            }
            itemView.setLabel(this.items[position]);
            return itemView;
        }
    }

    /**
     * Implements Checkable so the list's single choice mode can mark a row; the checked state is
     * shown only as a check drawable on the right of the label.
     */
    static class AliasSettingItemView extends FrameLayout implements Checkable {
        TextView label;
        private boolean checked;

        AliasSettingItemView(Context context) {
            super(context);
            // Inflating with attachToRoot true places the layout under this frame, so text_view is
            // found among its children.
            LayoutInflater.from(context).inflate(R.layout.alias_setting_item, this, true);
            label = (TextView) findViewById(R.id.text_view);
        }

        @Override
        public void setChecked(boolean checked) {
            // The flag is stored separately because isChecked and toggle read it rather than the
            // drawable.
            this.checked = checked;
            if (checked) {
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.image_checked, 0);
            } else {
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        public void setLabel(String text) {
            label.setText(text);
        }

        @Override
        public boolean isChecked() {
            return this.checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
