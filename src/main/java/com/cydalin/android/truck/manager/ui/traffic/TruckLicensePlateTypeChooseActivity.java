/*
 * Lets the user pick a license plate type from a list supplied by the server and returns the
 * choice to the caller. start() launches the screen for a result and passes in the currently
 * chosen type code. loadPlateTypes fetches the list and fills it through setListData, and
 * showPlateTypes then checks the row whose type code matches the one passed in. The list runs in
 * single-choice mode, and each row view implements Checkable so the ListView's checked state
 * drives the row's icon. Tapping a row finishes with RESULT_OK, carrying the type code in
 * EXTRA_TYPE and the name in EXTRA_NAME.
 */
package com.cydalin.android.truck.manager.ui.traffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.adapter.BaseListAdapter;
import com.cydalin.android.truck.manager.net.entity.LicensePlateTypeEntity;
import com.cydalin.android.truck.manager.net.entity.LicensePlateTypeResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.cydalin.android.truck.manager.ui.BaseSelectListActivity;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.view.TitleBar;

import java.util.List;

/**
 * 指定车辆类型选择界面
 */

public class TruckLicensePlateTypeChooseActivity extends BaseSelectListActivity<LicensePlateTypeEntity>{
    /**
     * Used in both directions: start() passes the current type code in, and the result intent
     * carries the chosen code back under the same key.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_NAME = "extra_name";

    /**
     * Type code given by the caller; null when the extra is missing, in which case no row gets
     * pre-checked.
     */
    private String licensePlateType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TitleBar bar = TitleBar.from(this);
        bar.setItemText(getString(R.string.label_license_plate_type), 1);
        licensePlateType =  getIntent().getStringExtra(EXTRA_TYPE);
        bar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSelectListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LicensePlateTypeEntity e = (LicensePlateTypeEntity) adapterView.getAdapter().getItem(position);
                // A null item is ignored and the screen stays open; any other tap returns at once.
                if (e != null) {

                    Intent data = new Intent();
                    data.putExtra(EXTRA_TYPE, e.getCarNumberType());
                    data.putExtra(EXTRA_NAME, e.getName());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

    }

    @Override
    protected int getMode() {
        // Single-choice mode makes the ListView call setChecked on the row views, which is what
        // swaps their icons.
        return ListView.CHOICE_MODE_SINGLE;
    }

    @Override
    protected void loadPlateTypes() {
        // The dialog is dismissed in both callbacks, but only when isActivityDestroyed() is false.
        showLoadingDialog(this,true);
        TruckApi.requestLicensePlateTypes(this, new ApiCallbacks.ResponseCallback<LicensePlateTypeResponse>() {
            @Override
            public void onSuccess(int statusCode, LicensePlateTypeResponse response) {
                if (!isActivityDestroyed()) {
                    dismissLoadingDialog();
                    if (response != null) {
                        if (response.isSuccess()) {
                            // setListData runs before showPlateTypes, so the indexes it checks
                            // refer to this same list.
                            setListData(response.getData());
                            showPlateTypes(response.getData());
                        } else {
                            showResponseError(response.getMessage(),response.getCode());
                        }
                    } else {
                        // A null response is reported as missing data, while a server rejection
                        // shows the server's own message and code.
                        AppUtils.showNoDataError(TruckLicensePlateTypeChooseActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                if (!isActivityDestroyed()) {
                    dismissLoadingDialog();
                    showLoadError(true, statusCode);
                }
            }
        });
    }

    private void showPlateTypes(List<LicensePlateTypeEntity> data) {
        // Null or empty data leaves the visibility of the empty layout and the list as it was.
        if (data != null && data.size() > 0) {
            getEmptyLayout().setVisibility(View.GONE);
            getSelectListView().setVisibility(View.VISIBLE);
            for (int i = 0; i < data.size(); i++) {
                LicensePlateTypeEntity e = data.get(i);
                // Only the first entry whose type code equals the passed one is checked; if rows 1
                // and 3 both match, only row 1 is. With no passed type, no row is checked.
                if (!TextUtils.isEmpty(licensePlateType) && licensePlateType.equals(e.getCarNumberType())) {
                    getSelectListView().setItemChecked(i, true);
                    break;
                }
            }
        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new LicensePlateTypeAdapter(this);
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        handleBusEvent(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    private static final class LicensePlateTypeAdapter extends BaseListAdapter<LicensePlateTypeEntity>{
        private LicensePlateTypeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LicensePlateTypeItemView p;
            // Recycling works by casting convertView, since this adapter creates no row view other
            // than LicensePlateTypeItemView.
            if (convertView == null) {
                p = new LicensePlateTypeItemView(context);
            } else {
                p = (LicensePlateTypeItemView) convertView;
            }

            LicensePlateTypeEntity entity = (LicensePlateTypeEntity) getItem(position);
            p.titleView.setText(entity.getName());
            p.descView.setText(entity.getDescription());
            return p;
        }
    }

    /**
     * Row view that shows its Checkable state as a checked or unchecked icon.
     */
    private static final class LicensePlateTypeItemView extends LinearLayout implements Checkable{
        private boolean checked = false;
        private TextView titleView;
        private TextView descView;
        private ImageView iconView;
        private LicensePlateTypeItemView(Context context) {
            this(context,null);
        }

        private LicensePlateTypeItemView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
            super(context, attrs);
            // Inflates the row layout into this LinearLayout itself (attachToRoot is true), so
            // root is this view and the child lookups search its own children.
            View root = LayoutInflater.from(context).inflate(R.layout.flapper_item,this,true);
            titleView = (TextView) root.findViewById(R.id.title_type);
            descView = (TextView) root.findViewById(R.id.desc_type);
            iconView = (ImageView) root.findViewById(R.id.choose_icon);
        }

        @Override
        public void setChecked(boolean checked) {
            // The icon changes only on a real change of state; a new view starts unchecked with
            // whatever icon its layout gives it.
            if (checked != this.checked) {
                this.checked = checked;
                if (this.checked) {
                    iconView.setImageResource(R.drawable.listview_item_checked);
                } else {
                    iconView.setImageResource(R.drawable.ic_list_select_circle_normal);
                }
            }

        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }

    /**
     * type may be null; the chosen type and name arrive in the caller's onActivityResult under
     * requestCode.
     */
    public static void start(Activity activity, int requestCode, final String type) {
        Intent intent = new Intent(activity,TruckLicensePlateTypeChooseActivity.class);
        intent.putExtra(EXTRA_TYPE,type);
        activity.startActivityForResult(intent,requestCode);
    }
}
