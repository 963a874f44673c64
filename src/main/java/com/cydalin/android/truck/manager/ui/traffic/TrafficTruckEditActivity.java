/*
 * Drives a form for a truck's frame and engine numbers, brand, plate type, and either query city
 * (edit mode) or type and length (add mode), where the mode comes from an intent extra. onCreate
 * reads the extras, installs text watchers and starts loading a city black list, and the first
 * onResume fetches the truck record into hidden fields and views. Pickers return values through
 * onActivityResult, and each input change re-runs isSaveEnabled, which also snapshots texts that
 * fillTruckInfoFromInputs copies into the record. submitTruckInfo then sends the record and
 * finishes, asks for a verify code and resubmits, or re-enables save.
 */
package com.cydalin.android.truck.manager.ui.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.entity.BackTypeEntity;
import com.cydalin.android.truck.manager.net.entity.TrafficBlackListCityResponse;
import com.cydalin.android.truck.manager.net.entity.TrafficCityEntity;
import com.cydalin.android.truck.manager.net.entity.TrafficEditEntity;
import com.cydalin.android.truck.manager.net.entity.TrafficEditResponse;
import com.cydalin.android.truck.manager.net.entity.TruckInfoEntity;
import com.cydalin.android.truck.manager.net.entity.TruckInfoResponse;
import com.cydalin.android.truck.manager.net.entity.TruckSearchBrandListEntity;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.cydalin.android.truck.manager.ui.CommonListViewActivity;
import com.cydalin.android.truck.manager.ui.StatisticsActivity;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.cydalin.android.truck.manager.view.TitleBar;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements EmptyViewListener so a tap on the empty view comes back to onEmptyViewClick as a
 * retry.
 */
public class TrafficTruckEditActivity extends StatisticsActivity implements EmptyView.EmptyViewListener {
    /**
     * Minimum lengths for the two number inputs; non-empty input shorter than these is flagged as
     * wrong. Only a lower bound is checked.
     */
    private static final int VEHICLE_NUM_LENGTH = 17;
    private static final int ENGINE_NUM_LENGTH = 6;

    public static final int REQUEST_CODE = 104;
    /**
     * Request codes for startActivityForResult. onActivityResult branches on them, so each must
     * stay distinct, including the private REQUEST_LICENSE_PLATE below.
     */
    public static final int REQUEST_AREA_PICKER = 0;
    public static final int REQUEST_BRAND = 1;
    public static final int REQUEST_TRUCK_TYPE = 2;
    public static final int REQUEST_TRUCK_LENGTH = 3;
    public static final String KEY_TRAFFIC_TRUCK_ID = "traffic_truck_id";
    public static final String KEY_FROM_WHICH = "from_which";
    public static final String KEY_LIST_VIEW_SHOW_TYPE = "list_view_show_type";
    /**
     * Values of KEY_FROM_WHICH. Every check below tests for FROM_EDIT, so any other value acts as
     * add mode, and a missing extra defaults to FROM_ADD.
     */
    private static final int FROM_ADD = 0;
    private static final int FROM_EDIT = 1;
    public static final String KEY_TRUCK_TYPE = "truck_type";
    public static final String KEY_TRUCK_LENGTH = "truck_length";
    private static final int REQUEST_LICENSE_PLATE = 4;
    /**
     * Back-type values serialised into the KEY_TRUCK_EDIT_ITEM result so the caller can tell a
     * save from a cancel.
     */
    public static final int BACK_TYPE_SAVED = 0;
    public static final int BACK_TYPE_CANCELLED = 1;
    public static final String KEY_TRUCK_EDIT_ITEM = "truck_edit_item";
    public static final String KEY_TRUCK_EDIT_CALLBACK = "truck_edit_callback";

    @InjectView(R.id.label_truck_num) TextView mTruckNum;
    @InjectView(R.id.label_alias) TextView mAlias;
    @InjectView(R.id.city_support_alert) TextView mCitySupport;
    @InjectView(R.id.item_city_choose) TextView mCityChoose;
    @InjectView(R.id.item_brand_choose) TextView mBrandChoose;
    @InjectView(R.id.item_vehicle_edit) EditText mVehicleEdit;
    @InjectView(R.id.item_engine_edit) EditText mEngineEdit;
    @InjectView(R.id.vehicle_num_wrong) TextView mVehicleNumWrong;
    @InjectView(R.id.engine_num_wrong) TextView mEngineNumWrong;
    @InjectView(R.id.item_truck_type) TextView mTruckTypeChoose;
    @InjectView(R.id.item_truck_length) TextView mTruckLengthChoose;
    @InjectView(R.id.choose_city_layout) LinearLayout mChooseCityLayout;
    @InjectView(R.id.type_and_length_layout) LinearLayout mTypeAndLengthLayout;
    @InjectView(R.id.truck_info_save) TextView mSaveTextView;
    @InjectView(R.id.empty_view) EmptyView mEmptyView;
    @InjectView(R.id.content_view) ScrollView mScrollView;
    @InjectView(R.id.item_license_plate_type_choose) TextView mLicensePlateType;

    /**
     * The record from the server, edited in place before submit. fillTruckInfoFromInputs does
     * nothing while it is still null.
     */
    private TruckInfoEntity truckInfo;

    private String truckId;

    /**
     * Snapshots of inputs and picker choices. The text ones are refreshed by isFormFilled; ids and
     * codes come from showTruckInfo and onActivityResult, and these fields, not the views, are
     * what gets submitted.
     */
    private String cityText;
    private String brandText;
    private String vehicleNo;
    private String engineNo;
    private String verifyCode;
    private String areaCode;
    private String brand;
    private String typeId;
    private String type;
    private String truckModel;
    private String carriageTypeId;
    private String carriageType;
    private String truckLength;
    private String carNoType;

    private List<TrafficCityEntity> cityList;
    /**
     * Flags start true so an untouched form shows no error. The number watchers set the two number
     * flags, and those flags gate the save button.
     */
    private boolean citySupported = true;
    private boolean vehicleNumValid = true;
    private boolean engineNumValid = true;

    private int fromWhich;

    private String truckEditCallback;

    /**
     * Makes the truck fetch run only on the first onResume, so coming back from a picker does not
     * reload and overwrite the user's choices.
     */
    private boolean needsLoad = true;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_violation_truck_edit);
        // Binding must follow setContentView, since the injector looks up views in the layout just
        // set.
        ButterKnife.inject(this);

        TitleBar titleBar = TitleBar.from(this);
        titleBar.setItemText(getTitleText(), 1);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Hides the keyboard, then goes through onBackPressed so the cancelled result is
                // built the same way as for the system back key.
                DialogUtils.hideKeyboard(view);
                onBackPressed();
            }
        });

        // Order matters: the extras set fromWhich, which setupInputWatchers reads to decide
        // whether to show the type and length rows.
        readIntentExtras();
        setupInputWatchers();
        loadBlackListCities();
    }

    @Override public void onResume() {
        super.onResume();

        if (needsLoad) {
            // Cleared before the fetch so a later resume never repeats it; the empty-view retry
            // calls loadTruckInfo directly instead.
            needsLoad = false;
            loadTruckInfo(truckId);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // truckId is null when the extra is absent and is passed to the fetch as it is.
        truckId = intent.getStringExtra(KEY_TRAFFIC_TRUCK_ID);
        fromWhich = intent.getIntExtra(KEY_FROM_WHICH, FROM_ADD);
        truckEditCallback = intent.getStringExtra(KEY_TRUCK_EDIT_CALLBACK);
    }

    private void setupInputWatchers() {
        // truckInfo is set only by a completed fetch, so when this runs from onCreate it is still
        // null and showTruckInfo fills these labels later.
        if (truckInfo != null) {
            mTruckNum.setText(truckInfo.getCarNum());
            mAlias.setText(truckInfo.getAliasName());
        }

        // Only add mode requires truck type and length, so only add mode reveals their rows; in
        // edit mode the layout keeps its visibility from the XML.
        if (fromWhich != FROM_EDIT) {
            mTypeAndLengthLayout.setVisibility(View.VISIBLE);
        }

        // Starts disabled; each watcher recomputes it from isSaveEnabled after a change.
        mSaveTextView.setEnabled(false);

        // One shared watcher for the labels filled by pickers, since their text changes only
        // through setText and only the button state needs refreshing. The license plate label has
        // no watcher, so onActivityResult refreshes the button itself for that case.
        SaveButtonWatcher watcher = new SaveButtonWatcher();
        mCityChoose.addTextChangedListener(watcher);
        mTruckLengthChoose.addTextChangedListener(watcher);
        mTruckTypeChoose.addTextChangedListener(watcher);
        mBrandChoose.addTextChangedListener(watcher);

        mVehicleEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the watcher before setText keeps the upper-casing from re-entering this
                // method for the text it writes itself. The caret is then put at the end of the
                // new text; for example, typing 'l' yields 'L' with the caret after it.
                mVehicleEdit.removeTextChangedListener(this);
                mVehicleEdit.setText(s.toString().toUpperCase());
                mVehicleEdit.setSelection(s.toString().length());
                mVehicleEdit.addTextChangedListener(this);
            }

            @Override public void afterTextChanged(Editable s) {
                // The error is cleared and the flag reset first, so an empty field counts as valid
                // here, and emptiness is caught by isFormFilled instead. Any character outside
                // ASCII letters and digits, or fewer than 17 characters, marks the input wrong.
                // Example: 'LFV2A' has 5 characters, so the hint shows and save stays disabled; 17
                // letters and digits clear it.
                mVehicleNumWrong.setVisibility(View.GONE);
                vehicleNumValid = true;
                String numText = mVehicleEdit.getText().toString();
                if (!TextUtils.isEmpty(numText)) {
                    Pattern pattern = Pattern.compile("[^A-Za-z0-9]");
                    Matcher matcher = pattern.matcher(numText);
                    if (matcher.find() || numText.length() < VEHICLE_NUM_LENGTH) {
                        mVehicleNumWrong.setVisibility(View.VISIBLE);
                        vehicleNumValid = false;
                    }
                }
                mSaveTextView.setEnabled(isSaveEnabled());
            }
        });

        mEngineEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEngineEdit.removeTextChangedListener(this);
                mEngineEdit.setText(s.toString().toUpperCase());
                mEngineEdit.setSelection(s.toString().length());
                mEngineEdit.addTextChangedListener(this);
            }

            @Override public void afterTextChanged(Editable s) {
                // Same rule with a minimum of 6: 'AB12' is too short, 'AB12-5' has a hyphen, and
                // 'AB1234' passes.
                mEngineNumWrong.setVisibility(View.GONE);
                engineNumValid = true;
                String engineText = mEngineEdit.getText().toString();
                if (!TextUtils.isEmpty(engineText)) {
                    Pattern pattern = Pattern.compile("[^A-Za-z0-9]");
                    Matcher matcher = pattern.matcher(engineText);
                    if (matcher.find() || engineText.length() < ENGINE_NUM_LENGTH) {
                        mEngineNumWrong.setVisibility(View.VISIBLE);
                        engineNumValid = false;
                    }
                }
                mSaveTextView.setEnabled(isSaveEnabled());
            }
        });
    }

    private class SaveButtonWatcher implements TextWatcher {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable s) {
            mSaveTextView.setEnabled(isSaveEnabled());
        }
    }

    @Override public void onBackPressed() {
        // The caller gets RESULT_CANCELED, a JSON back-type, and the callback string it passed in,
        // echoed unchanged. setResult must come before super.onBackPressed, which finishes the
        // activity.
        BackTypeEntity entity = new BackTypeEntity();
        entity.setBackType(BACK_TYPE_CANCELLED);
        Intent intent = new Intent();
        intent.putExtra(KEY_TRUCK_EDIT_ITEM, JsonUtils.toJson(entity));
        intent.putExtra(KEY_TRUCK_EDIT_CALLBACK, truckEditCallback);
        setResult(Activity.RESULT_CANCELED, intent);

        super.onBackPressed();
    }

    /**
     * One click handler for every bound item, branching on the view id. Bound ids without a case
     * here, such as the vehicle number input, fall to default and do nothing.
     */
    @OnClick({
        R.id.item_city_choose, R.id.item_truck_type, R.id.item_truck_length, R.id.item_license_plate_type_choose,
        R.id.item_brand_choose, R.id.item_frame_guide, R.id.item_engine_guide, R.id.truck_info_save,
        R.id.alert_truck_num, R.id.item_vehicle_edit
    }) public void onItemClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.item_city_choose:
                intent = new Intent(this, TrafficAreaPickerActivity.class);
                // The current area code goes to the picker, and onActivityResult reads the new
                // code back under the same extra key.
                intent.putExtra("area_code", areaCode);
                startActivityForResult(intent, REQUEST_AREA_PICKER);
                break;
            case R.id.item_truck_type:
                intent = new Intent(this, CommonListViewActivity.class);
                intent.putExtra(KEY_LIST_VIEW_SHOW_TYPE, KEY_TRUCK_TYPE);
                // Type and length share one list screen, told apart by the show-type extra. key_id
                // carries the current selection's id, and the result returns key_selected_value
                // for display and key_id for the stored id.
                intent.putExtra("key_id", carriageTypeId);
                startActivityForResult(intent, REQUEST_TRUCK_TYPE);
                break;
            case R.id.item_truck_length:
                intent = new Intent(this, CommonListViewActivity.class);
                intent.putExtra(KEY_LIST_VIEW_SHOW_TYPE, KEY_TRUCK_LENGTH);
                intent.putExtra("key_id", truckLength);
                startActivityForResult(intent, REQUEST_TRUCK_LENGTH);
                break;
            case R.id.item_license_plate_type_choose:
                TruckLicensePlateTypeChooseActivity.start(this, REQUEST_LICENSE_PLATE, carNoType);
                break;
            case R.id.item_brand_choose:
                ActivityUtils.startBrandPicker(this, REQUEST_BRAND);
                break;
            case R.id.item_frame_guide:
                showGuideDialog(R.drawable.traffic_frame_guide, getString(R.string.frame_num_is_here));
                break;
            case R.id.item_engine_guide:
                showGuideDialog(R.drawable.traffic_engine_guide, getString(R.string.engine_num_is_here));
                break;
            case R.id.truck_info_save:
                submitTruckInfo();
                break;
            case R.id.alert_truck_num:
                AppUtils.callPhone(this, "4000000000");
                break;
            default:
                break;
        }
    }

    private void submitTruckInfo() {
        // Disabled at once so a second tap cannot send the record twice while the request runs;
        // each failure path below enables it again.
        mSaveTextView.setEnabled(false);
        // The text snapshots copied here were last taken by isFormFilled, which ran on the most
        // recent input change.
        fillTruckInfoFromInputs();
        showLoadingDialog(true);
        // The flag is true only in edit mode.
        TruckApi.submitTruckInfo(this, truckInfo, fromWhich == FROM_EDIT,
                new ApiCallbacks.ResponseCallback<TrafficEditResponse>() {

            @Override public void onSuccess(int statusCode, TrafficEditResponse response) {
                // A callback can arrive after the screen is gone, so each one checks
                // isActivityDestroyed before touching views or dialogs.
                if (!isActivityDestroyed()) {
                    dismissLoadingDialog();
                    if (response != null) {
                        if (response.isSuccess()) {
                            TrafficEditEntity data = response.getData();
                            if (data != null) {
                                // A successful response can still carry a false result. Only a
                                // true result closes the screen with RESULT_OK and a saved
                                // back-type.
                                if (data.getResult()) {
                                    ToastManager.show(TrafficTruckEditActivity.this, R.string.save_successful);
                                    BackTypeEntity entity = new BackTypeEntity();
                                    entity.setBackType(BACK_TYPE_SAVED);
                                    Intent intent = new Intent();
                                    intent.putExtra(KEY_TRUCK_EDIT_ITEM, JsonUtils.toJson(entity));
                                    intent.putExtra(KEY_TRUCK_EDIT_CALLBACK, truckEditCallback);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    // Saving failed; the server may ask for a verify code
                                    if (!TextUtils.isEmpty(data.getAuthImg())) {
                                        // showVerifyCodeDialog's confirm sets verifyCode and calls
                                        // submitTruckInfo again, so the retry carries the entered
                                        // code.
                                        showVerifyCodeDialog(data.getAuthImg());
                                    } else {
                                        showSaveError(response.getCode(), response.getMessage());
                                    }
                                }
                            } else {
                                showSaveError(response.getCode(), response.getMessage());
                            }
                        } else {
                            showSaveError(response.getCode(), response.getMessage());
                        }
                    } else {
                        // A null response gets the same recovery as showSaveError, but with a
                        // generic message in place of a server one.
                        mSaveTextView.setEnabled(true);
                        verifyCode = null;
                        showToast(getString(R.string.truck_info_save_failed));
                    }
                }
            }

            @Override public void onFailure(int statusCode, Throwable error) {
                if (!isActivityDestroyed()) {
                    dismissLoadingDialog();
                    mSaveTextView.setEnabled(true);
                    // verifyCode is dropped on failure, so a later attempt starts without the old
                    // code unless a new dialog sets one.
                    verifyCode = null;
                    AppUtils.showServerError(TrafficTruckEditActivity.this, statusCode);
                }
            }
        });
    }

    /**
     * Shared recovery for rejected saves: enables save again, clears any verify code, and shows
     * the server's message and code.
     */
    private void showSaveError(int code, String message) {
        mSaveTextView.setEnabled(true);
        verifyCode = null;
        showResponseError(message, code);
    }

    /**
     * Save needs a filled form and both number inputs passing their format checks; citySupported
     * plays no part here.
     */
    private boolean isSaveEnabled() {
        return isFormFilled() && vehicleNumValid && engineNumValid;
    }

    /**
     * Has a side effect callers rely on: it refreshes cityText, brandText, vehicleNo and engineNo
     * from the views, and fillTruckInfoFromInputs later copies them. Edit mode requires brand,
     * both numbers and plate type; add mode also requires type and length. The city label is
     * required in neither mode.
     */
    private boolean isFormFilled() {
        boolean ret = true;

        cityText = mCityChoose.getText().toString();
        brandText = mBrandChoose.getText().toString();
        vehicleNo = mVehicleEdit.getText().toString();
        engineNo = mEngineEdit.getText().toString();
        String licensePlateText = mLicensePlateType.getText().toString();

        if (fromWhich == FROM_EDIT) {
            if (TextUtils.isEmpty(brandText) ||
                    TextUtils.isEmpty(vehicleNo) ||
                    TextUtils.isEmpty(engineNo) || TextUtils.isEmpty(licensePlateText)) {
                ret = false;
            }
        } else {
            if (TextUtils.isEmpty(licensePlateText) ||
                    TextUtils.isEmpty(mTruckLengthChoose.getText().toString())
                            || TextUtils.isEmpty(mTruckTypeChoose.getText().toString())
                            || TextUtils.isEmpty(brandText)
                            || TextUtils.isEmpty(vehicleNo) || TextUtils.isEmpty(engineNo)) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Success replaces cityList and stores the response as JSON. Failure falls back to the stored
     * copy, parsed quietly, so a missing or unreadable cache leaves cityList as it was. If both
     * fail, cityList stays null and every city counts as supported.
     */
    private void loadBlackListCities() {
        TruckApi.fetchBlackListCities(this, new ApiCallbacks.ResponseCallback<TrafficBlackListCityResponse>() {

            @Override public void onSuccess(int statusCode, TrafficBlackListCityResponse response) {
                if (!isActivityDestroyed()) {
                    // getData is checked because its list is read right after; a response failing
                    // any check leaves both cityList and the cache untouched.
                    if (response != null && response.getData() != null && response.isSuccess()) {
                        cityList = response.getData().getList();
                        String cacheResponse = JsonUtils.toJson(response);
                        AccountUtils.setBlackListCache(TrafficTruckEditActivity.this, cacheResponse);
                    }
                }
            }

            @Override public void onFailure(int statusCode, Throwable error) {
                if (!isActivityDestroyed()) {
                    String cacheResponse = AccountUtils.getBlackListCache(TrafficTruckEditActivity.this);
                    TrafficBlackListCityResponse cache =
                        JsonUtils.fromJsonQuietly(cacheResponse, TrafficBlackListCityResponse.class);
                    if (cache != null && cache.getData() != null) {
                        cityList = cache.getData().getList();
                    }
                }
            }
        });
    }

    /**
     * Shows a loading dialog that each callback dismisses; failures switch to the empty view with
     * a state that onEmptyViewClick turns into a retry.
     */
    private void loadTruckInfo(String truckId) {
        showLoadingDialog(true);
        TruckApi.fetchTruckInfo(this, truckId, new ApiCallbacks.ResponseCallback<TruckInfoResponse>() {

            @Override public void onSuccess(int statusCode, TruckInfoResponse response) {
                if (!isActivityDestroyed()) {
                    dismissLoadingDialog();
                    // A null or unsuccessful response shows empty state 1, the same state an HTTP
                    // error code gets below.
                    if (response != null && response.isSuccess()) {
                        truckInfo = response.getData();
                        showTruckInfo(truckInfo);
                    } else {
                        // Show empty view
                        showEmptyState(1);
                    }
                }
            }

            @Override public void onFailure(int statusCode, Throwable error) {
                if (!isActivityDestroyed()) {
                    dismissLoadingDialog();
                    // The status code picks the empty-view state: an HTTP error code gives 1, a
                    // no-network code gives 3, and anything else gives 2. A server error message
                    // is shown in all three cases.
                    if (AppUtils.isHttpErrorCode(statusCode)) {
                        showEmptyState(1);
                    } else if (AppUtils.isNoNetworkCode(statusCode)) {
                        showEmptyState(3);
                    } else {
                        showEmptyState(2);
                    }
                    AppUtils.showServerError(TrafficTruckEditActivity.this, statusCode);
                }
            }
        });
    }

    /**
     * Writes the snapshot fields into truckInfo in place. Edit mode sets the query area code,
     * while add mode sets length and carriage type, so each mode leaves the other's fields as
     * loaded.
     */
    private void fillTruckInfoFromInputs() {
        if (truckInfo != null) {
            truckInfo.setBrand(brand);
            truckInfo.setType(type);
            truckInfo.setTypeId(typeId);
            truckInfo.setModel(truckModel);
            truckInfo.setVehicleNo(vehicleNo);
            truckInfo.setEngineNo(engineNo);
            // verifyCode is null except right after the verify dialog's confirm, so a plain save
            // sends none.
            truckInfo.setVerifyCode(verifyCode);
            truckInfo.setCarNoType(carNoType);

            if (fromWhich == FROM_EDIT) {
                truckInfo.setQueryAreaCode(areaCode);
            } else {
                truckInfo.setLength(truckLength);
                truckInfo.setCarriageTypeId(carriageTypeId);
                truckInfo.setCarriageType(carriageType);
            }
        }
    }

    /**
     * Fills both the hidden fields that get submitted and the visible views. The setText calls
     * fire the watchers, which may enable save, so the final setEnabled(false) runs last and an
     * unchanged record cannot be saved until something is edited.
     */
    private void showTruckInfo(TruckInfoEntity entity) {
        if (entity != null) {
            // The hidden inputs
            brand = entity.getBrand();
            type = entity.getType();
            typeId = entity.getTypeId();
            truckModel = entity.getModel();
            vehicleNo = entity.getVehicleNo();
            engineNo = entity.getEngineNo();
            carNoType = entity.getCarNoType();

            // Show content
            mEmptyView.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);

            mTruckNum.setText(entity.getCarNum());
            mAlias.setText(entity.getAliasName());
            // These setText calls run the upper-casing and format watchers, so a stored number
            // that is too short or has other characters shows its error hint right away.
            mVehicleEdit.setText(entity.getVehicleNo());
            mEngineEdit.setText(entity.getEngineNo());
            mLicensePlateType.setText(entity.getCarNoTypeName());
            // Brand and type are joined without a space and the model goes on a second line, the
            // same format as the brand picker result. Example: brand 'X', type 'Y' and model 'Z'
            // show as 'XY' over 'Z'.
            if (!TextUtils.isEmpty(brand) || !TextUtils.isEmpty(type) || !TextUtils.isEmpty(truckModel)) {
                mBrandChoose.setText(brand + type + "\n" + truckModel);
            }
            if (fromWhich == FROM_EDIT) {
                // The area code drives both the black-list warning and the city name, which is
                // looked up in the local database. The warning can only appear if cityList has
                // already loaded.
                areaCode = entity.getQueryAreaCode();
                if (!TextUtils.isEmpty(areaCode)) {
                    updateCitySupport(areaCode);
                    mCityChoose.setText(OrmDBUtils.getAreaFromCode(this, areaCode).getName());
                }
            } else {
                truckLength = entity.getLength();
                carriageTypeId = entity.getCarriageTypeId();
                carriageType = entity.getCarriageType();
                if (!TextUtils.isEmpty(truckLength)) {
                    // Length is stored bare and shown with a unit string appended.
                    mTruckLengthChoose.setText(truckLength + getString(R.string.unit_mi));
                }
                if (!TextUtils.isEmpty(entity.getCarriageType())) {
                    mTruckTypeChoose.setText(entity.getCarriageType());
                }
            }
            mSaveTextView.setEnabled(false);
        } else {
            // Show empty view
            showEmptyState(1);
        }
    }

    /**
     * The image arrives as a Base64 string. If it cannot be decoded, save is enabled again and a
     * generic failure toast is shown instead of a dialog.
     */
    private void showVerifyCodeDialog(String base64ImgUrl) {
        Bitmap bitmap = DialogUtils.decodeBase64Bitmap(base64ImgUrl);
        if (bitmap != null) {
            // Save is enabled again here too, so dismissing the dialog without confirming still
            // leaves the form usable.
            mSaveTextView.setEnabled(true);
            // Enter verify code
            View verifyView = LayoutInflater.from(TrafficTruckEditActivity.this).inflate(R.layout.verify_code_view, null);
            final Dialog dialog = new Dialog(TrafficTruckEditActivity.this, R.style.dialog_style);
            dialog.setContentView(verifyView);
            ImageView verifyCodeImg = (ImageView) verifyView.findViewById(R.id.verify_code);
            verifyCodeImg.setImageBitmap(bitmap);

            final EditText codeInput = (EditText) verifyView.findViewById(R.id.input_verify_code);
            final TextView confirmView = (TextView) verifyView.findViewById(R.id.verify_code_confirm);

            // Confirm starts disabled and greyed. The watcher switches both the enabled state and
            // the colour as the input becomes empty or not, so an empty code cannot be confirmed.
            confirmView.setEnabled(false);
            confirmView.setTextColor(getResources().getColor(R.color.C6));
            codeInput.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(codeInput.getText().toString())) {
                        confirmView.setEnabled(false);
                        confirmView.setTextColor(getResources().getColor(R.color.C6));
                    } else {
                        confirmView.setEnabled(true);
                        confirmView.setTextColor(getResources().getColor(R.color.C1));
                    }
                }

                @Override public void afterTextChanged(Editable s) {

                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The code is stored before the resubmit, since submitTruckInfo picks up
                    // verifyCode through fillTruckInfoFromInputs.
                    verifyCode = codeInput.getText().toString();
                    DialogUtils.hideKeyboard(view);
                    dialog.dismiss();
                    submitTruckInfo();
                }
            });
            dialog.show();
        } else {
            mSaveTextView.setEnabled(true);
            showToast(getString(R.string.truck_info_save_failed));
        }
    }

    /**
     * Shows a picture and a caption in a dialog whose single button dismisses it.
     */
    private void showGuideDialog(int resId, String info) {
        View guideView = LayoutInflater.from(TrafficTruckEditActivity.this)
            .inflate(R.layout.traffic_guide_dialog, null);
        final Dialog dialog = new Dialog(TrafficTruckEditActivity.this, R.style.dialog_style);
        dialog.setContentView(guideView);

        ImageView imageView = (ImageView) guideView.findViewById(R.id.guide_image);
        imageView.setImageResource(resId);
        TextView textView = (TextView) guideView.findViewById(R.id.guide_string);
        textView.setText(info);

        View iknow = guideView.findViewById(R.id.guide_i_know);
        iknow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only RESULT_OK results are applied, so a cancelled picker leaves the form unchanged. Setting
     * text on a watched label also refreshes the save button through SaveButtonWatcher.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String result;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_AREA_PICKER:
                    // updateCitySupport calls equals on this code, so the picker must return a
                    // non-null area_code.
                    areaCode = data.getStringExtra("area_code");
                    updateCitySupport(areaCode);
                    mCityChoose.setText(data.getStringExtra("chosen_city"));
                    break;
                case REQUEST_BRAND:
                    // The brand picker returns the chosen item as JSON; an empty string or
                    // unparsable JSON leaves the previous choice intact.
                    result = data.getStringExtra("brand_item");
                    if (!TextUtils.isEmpty(result)) {
                        TruckSearchBrandListEntity.TruckSearchBrandItemEntity item =
                            JsonUtils.fromJsonQuietly(result, TruckSearchBrandListEntity.TruckSearchBrandItemEntity.class);
                        if (item != null) {
                            mBrandChoose.setText(item.getBrand() + item.getType() + "\n" + item.getModel());
                            brand = item.getBrand();
                            type = item.getType();
                            typeId = item.getId();
                            truckModel = item.getModel();
                        }
                    }
                    break;
                case REQUEST_TRUCK_TYPE:
                    // The list screen returns a display value and an id. The display text goes to
                    // the label, and the id is what gets submitted.
                    carriageType = data.getStringExtra("key_selected_value");
                    mTruckTypeChoose.setText(carriageType);
                    carriageTypeId = data.getStringExtra("key_id");
                    break;
                case REQUEST_TRUCK_LENGTH:
                    result = data.getStringExtra("key_selected_value");
                    mTruckLengthChoose.setText(result);
                    truckLength = data.getStringExtra("key_id");
                    break;
                case REQUEST_LICENSE_PLATE:
                    mLicensePlateType.setText(data.getStringExtra("extra_name"));
                    carNoType = data.getStringExtra("extra_type");
                    // The plate type label has no text watcher, so the button is refreshed here
                    // directly.
                    mSaveTextView.setEnabled(isSaveEnabled());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Swaps the scroll content for the empty view and registers this activity as its listener, so
     * a tap returns the state number to onEmptyViewClick.
     */
    private void showEmptyState(int state) {
        mEmptyView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        mEmptyView.show(state, this);
    }

    /**
     * Resets to supported, then marks the city unsupported if any black-list entry has this area
     * code. With a null cityList (not loaded and no cache), every code passes. The loop does not
     * stop at the first match, and repeated matches set the same state.
     */
    private void updateCitySupport(String code) {
        mCitySupport.setVisibility(View.GONE);
        citySupported = true;

        if (cityList != null) {
            for (TrafficCityEntity item : cityList) {
                // A city whose area code is in the black list is not supported
                if (item != null) {
                    if (code.equals(item.getAreaCode())) {
                        mCitySupport.setVisibility(View.VISIBLE);
                        citySupported = false;
                    }
                }
            }
        }
    }

    /**
     * Every event delivered here is handled and then closes this screen.
     */
    @Override public void onEventMainThread(BusEvent event) {
        handleBusEvent(event);
        finish();
    }

    @Override protected String getTitleText() {
        return getString(R.string.title_traffic_violation_truck_edit);
    }

    /**
     * States 1 to 3, the ones loadTruckInfo and showTruckInfo set, retry the fetch; any other
     * value does nothing.
     */
    @Override public void onEmptyViewClick(View view, int emptyType) {
        switch (emptyType) {
            case 1:
            case 2:
            case 3:
                loadTruckInfo(truckId);
                break;
            default:
                break;
        }
    }
}
