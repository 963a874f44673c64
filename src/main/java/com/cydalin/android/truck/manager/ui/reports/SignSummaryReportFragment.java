/*
 * Shows a paged list of trips (sign-in to sign-out) for one driver or truck over a date range,
 * with a date header over the first trip of each day. loadArguments reads the ids and range from
 * the fragment arguments, or builds a default month range. setupViews and onHiddenChanged push
 * that state to the activity's title bar and condition bar. Data loads only when the network is up
 * and a truck or driver id is set. The adapter routes each row to getItemView, and its
 * onDataChanged hook rebuilds dateIndex, which bindItemView reads to decide where headers appear.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.adapter.BaseListAdapter;
import com.cydalin.android.truck.manager.net.entity.reports.BaseSignSummaryEntity;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AdNavigator;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DateUtils2;
import com.cydalin.android.truck.manager.utils.ReportExporter;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.view.ReportsConditionBar;
import com.cydalin.android.truck.manager.view.TitleBar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment to show sign in and sign out list(Trip list)
 *
 * @param <E> entity type of the list items
 */
public abstract class SignSummaryReportFragment<E extends BaseSignSummaryEntity> extends BaseReportListFragment
        implements View.OnClickListener {

    /* data */
    private SignSummaryAdapter adapter2;

    /**
     * Maps each formatted start date to the first adapter position holding that date; rebuilt by
     * buildDateIndex.
     */
    private HashMap<String, Integer> dateIndex = new HashMap<>();

    /**
     * At least one of driverId and truckId must be non-empty, or initListView blocks loading.
     */
    protected String driverId;

    protected String truckId;

    protected String carNum;

    /* ui */
    View listContainer;

    /**
     * Shown instead of the list container when no network is found at setup.
     */
    View productContainer;

    protected ReportExporter exporter;

    protected boolean networkAvailable = true;

    @Override
    protected void loadArguments() {
        // Arguments must be set here. Each id falls back to its current value when its key is
        // absent, so a repeated call keeps ids already loaded.
        Bundle bundle = getArguments();
        driverId = bundle.getString("driverId", driverId);
        truckId = bundle.getString("truckId", truckId);
        carNum = bundle.getString("carNum", carNum);

        // -1 means no range was passed; the else branch then builds a default month range.
        dateType = bundle.getInt("dateType", -1);
        if (dateType != -1) {
            startTime = bundle.getLong("startTime");
            endTime = bundle.getLong("endTime");
        } else {
            // default to the current month
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so March is 2.
            int month = cal.get(Calendar.MONTH);

            //当前为此月的第一天，则默认上月
            if (cal.get(Calendar.DAY_OF_MONTH) == cal.getActualMinimum(Calendar.DAY_OF_MONTH)) {
                // On March 1, month goes from 2 to 1 (February). On January 1 it becomes -1, which
                // the default lenient Calendar rolls to December of the previous year.
                month--;
                cal.set(Calendar.MONTH, month);
            }

            // Start is the first day of the chosen month at 00:00:00.000.
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, 0);
            startTime = cal.getTimeInMillis();

            // A fresh Calendar starts again from today, and setting the same month value lands the
            // end in the same month as the start.
            cal = Calendar.getInstance();
            cal.set(Calendar.MONTH, month);
            // End is the last day of that month at 23:59:59, with milliseconds set to 0. For
            // example, on March 15 the range is March 1 00:00:00 to March 31 23:59:59.
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, 0);
            endTime = cal.getTimeInMillis();

            // Same value ReportFilterFragment.loadArguments pairs with its default range.
            dateType = 2;
        }
    }

    /**
     * Reload data according to current condition
     */
    protected void reloadData(boolean freshTitle) {
        // Resets to page 1 so a reload replaces the list rather than appending to it.
        setPageIndex(1);
        // Nothing loads, and no dialog shows, while initListView is false.
        if (initListView()) {
            if (freshTitle) {
                showLoadingDialog(getActivity());
            }
            loadFirstPage();
        }
    }

    /**
     * Reload arguments and push the current conditions to the condition bar
     */
    protected void attachEmptyView() {
        // Arguments are read again here, so after this call the range is the one from the
        // arguments, or the default month.
        loadArguments();
        ReportsConditionBar.ConditionListener conditionBar = getConditionBar();
        if (conditionBar != null) {
            // Same lower bound that createDateFragment passes, so the condition bar and the date
            // panel limit the earliest start alike.
            conditionBar.setMinStartTime(1464710400000L);
            conditionBar.updateTimeRange(dateType, startTime, endTime, true);

            // With no plate number, the option button shows a prompt label; index 0 is passed
            // either way.
            if (TextUtils.isEmpty(carNum)) {
                conditionBar.setOptionButtonText(getString(R.string.label_select_truck), 0/*selectedIndex*/);
            } else {
                conditionBar.setOptionButtonText(carNum, 0/*selectedIndex*/);
            }
        }
    }

    @Override
    protected void setupViews() {
        // Both containers must be found before updateNetworkState, which may toggle their
        // visibility.
        productContainer = contentView.findViewById(R.id.update_product_view_container);
        listContainer = contentView.findViewById(R.id.list_view_container);
        productContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openProductPage(getActivity(), 102, 201, getString(R.string.label_etc_summary_report));
            }
        });

        // Requires the host activity to be a ReportActivity; any other host fails this cast.
        exporter = new ReportExporter((ReportActivity) getActivity());

        setupTitleBar();
        updateNetworkState();
        attachEmptyView();
        emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
        emptyView.setLabel(getString(R.string.label_no_data_in_select_time));
    }

    /**
     * Runs again each time the fragment is shown, so the activity's shared title bar gets this
     * fragment's text and listeners back.
     */
    protected void setupTitleBar() {
        final TitleBar titleBar = ((ReportActivity) getActivity()).getTitleBar();
        titleBar.setItemText(getTitle(), 1);
        titleBar.setItemText(getString(R.string.other_report_form), 2);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open filter panels are closed before export starts. Export uses the current
                // range and dateType.
                closeFilters(true);
                exporter.export(titleBar.getRightView(),
                        startTime, endTime, dateType);
            }
        });
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed returns true when it closed a filter panel; only otherwise does
                // the activity finish.
                if (!onBackPressed()) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the conditions are refreshed and the list reloads with a loading
        // dialog.
        if (!hidden) {
            // view is showing, fresh data again
            setupTitleBar();
            attachEmptyView();
            reloadData(true);
        }
    }

    private void updateNetworkState() {
        // Connectivity is checked only at setup. The list container is only hidden here, never
        // shown again.
        networkAvailable = AppUtils.isNetworkAvailable(getActivity());
        //show product update view if no network
        if (!networkAvailable) {
            listContainer.setVisibility(View.GONE);
            productContainer.setVisibility(View.VISIBLE);
        }
        initEmptyView();
    }

    /**
     * Pull-to-refresh works in both directions when data can load, and is disabled otherwise.
     */
    protected final void initEmptyView() {
        // pull to refresh only when data can be loaded
        if (initListView()) {
            refreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        } else {
            refreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
        }
    }

    protected boolean initListView() {
        // True only with network and a non-empty truckId or driverId. For example, truckId "" and
        // driverId null give false.
        return networkAvailable && !(TextUtils.isEmpty(truckId) && TextUtils.isEmpty(driverId));
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.sign_in_report_activity, null);
    }

    @Override
    protected View createHeaderView() {
        // The list has no header view.
        return null;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        // Created lazily once; every later call returns the same adapter.
        if (adapter2 == null) {
            adapter2 = new SignSummaryAdapter(getActivity());
        }
        return adapter2;
    }

    @Override
    protected View getItemView(int position, View contentView) {
        // A recycled row is reused unless its ItemHolder asks for a rebuild; the tag read here is
        // the holder set at the end of this method.
        if (contentView == null ||
                ((ItemHolder) contentView.getTag()).needsRebind) {
            contentView = View.inflate(getActivity(),
                    R.layout.sign_in_report_item, null);
        }
        // A new holder is made on every call and replaces the row's previous tag.
        ItemHolder holder0 = new ItemHolder();

        View mapView = contentView.findViewById(R.id.ll_view_map);
        View driverView = contentView.findViewById(R.id.text_view_select_driver);
        holder0.mapView = mapView;
        holder0.driverView = driverView;
        // Both child views send clicks to this fragment's final onClick.
        mapView.setOnClickListener(this);
        driverView.setOnClickListener(this);
        holder0.needsRebind = false;

        E entity = (E) getAdapter().getItem(position);
        // The entity is stored on each child's tag so onClick can pass it to onItemClicked.
        mapView.setTag(entity);
        driverView.setTag(entity);

        bindItemView(contentView, entity, position);
        // The holder is tagged after binding, ready for the recycle check on the next call.
        contentView.setTag(holder0);
        return contentView;
    }

    /**
     * Fill data into item
     *
     * @param view
     * @param entity
     * @param position
     */
    protected void bindItemView(final View view, E entity, int position) {
        View llHead = view.findViewById(R.id.llHead);
        TextView dateView = (TextView) view.findViewById(R.id.text_view_date);
        String date = AppUtils.formatTimestamp(entity.getStartTime(), "yyyy年MM月dd日");
        // A null lookup means the date is not indexed yet; the header is then shown.
        Integer indexToShow = dateIndex.get(date);
        // Header shows when this row is at or before the first index of its date. With dateIndex
        // {d: 0} and rows 0–2 on date d, only row 0 shows the header.
        setViewVisible(llHead, indexToShow == null || indexToShow.intValue() >= position);
        TextView tvTimeValue = (TextView) view.findViewById(R.id.text_view_value);
        TextView tvStartLocation = (TextView) view.findViewById(R.id.text_view_start_addr);
        TextView tvStartTime = (TextView) view.findViewById(R.id.text_view_start_time);
        TextView tvEndLocation = (TextView) view.findViewById(R.id.text_view_stop_addr);
        TextView tvEndTime = (TextView) view.findViewById(R.id.text_view_stop_time);
        dateView.setText(date);
        // Duration and mileage are joined into one text through a string resource.
        tvTimeValue.setText(getString(R.string.join_duration_and_miles, DateUtils2.formatDuration(getActivity(), entity.getDuration()),
                DateUtils2.formatMileage(getActivity(), entity.getTripMile(), 0)));
        tvStartLocation.setText(entity.getStartAddress());
        tvStartTime.setText(AppUtils.formatTimestamp(entity.getStartTime(), "HH:mm"));
        tvEndLocation.setText(entity.getEndAddress());
        tvEndTime.setText(AppUtils.formatTimestamp(entity.getEndTime(), "HH:mm"));
    }

    /**
     * Handle click for item view, like show map trail or select driver for sign event
     *
     * @param view
     * @param entity
     */
    protected void onItemClicked(View view, E entity) {
    }

    /**
     * Title for this list <br/>
     * In: None <br/>
     * Out: {@link String} value to say which kinds of list to be displayed.
     */
    @Override
    protected String getTitle() {
        // Default title; subclasses may override it.
        return getString(R.string.driver_sign_in_detail);
    }

    /*
     * Inner view click handler
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // The tag is the entity set in getItemView.
        E entity = (E) v.getTag();
        onItemClicked(v, entity);
    }

    /**
     * Scans every item in order and keeps only the first position of each date. For dates [d1, d1,
     * d2] it gives {d1: 0, d2: 2}.
     */
    private void buildDateIndex() {
        // key-date, value-list view index
        dateIndex.clear();
        for (int i = 0; i < getAdapter().getCount(); i++) {
            E entity = (E) getAdapter().getItem(i);
            String date = AppUtils.formatTimestamp(entity.getStartTime(), "yyyy年MM月dd日");
            if (!dateIndex.containsKey(date)) {
                dateIndex.put(date, i);
            }
        }
    }

    /**
     * Load trail in WebView
     *
     * @param driverId
     * @param truckId
     * @param startTime
     * @param endTime
     */
    protected void openTrailWebView(String driverId, String truckId, long startTime, long endTime) {
        // The trail URL is built from the ids and range, then opened in the in-app web page with a
        // replay title.
        String url = TruckHelper.buildTrailUrl(getActivity(),
                driverId, truckId,
                startTime, endTime);
        InnerWebViewActivity.openInnerPage(getActivity(), url, getActivity().getString(R.string.title_event_replay_trail), null, false);

    }

    /**
     * This fragment is used for filter trip list by date type
     */
    @Override
    public Fragment createDateFragment() {
        // Passes the lower bound used by attachEmptyView, where the base version passes 0.
        Bundle args = DateTypeFragment.newArguments(1464710400000L,
                dateType, startTime, endTime);
        return Fragment.instantiate(getActivity(),
                DateTypeFragment.class.getName(), args);
    }

    @Override
    public void applyFilter(int dateType, long startTime, long endTime, boolean freshDisplay) {
        // super.applyFilter runs first so the new range is stored before reloadData reads it.
        super.applyFilter(dateType, startTime, endTime, freshDisplay);
        reloadData(true);

        // The analytics event name depends on whether this is a DriverSignFragment; the label
        // comes from dateType.
        String eventName = this instanceof DriverSignFragment ? "stat_driver_sign_in" : "stat_truck_sign_in";
        AdNavigator.trackEvent(getActivity(), eventName, AdNavigator.dateTypeLabel(dateType), null);
    }

    /**
     * List adapter that records the position of each trip.
     *
     * @param <T>
     */
    protected class SignSummaryAdapter<T extends BaseSignSummaryEntity> extends BaseListAdapter {

        /**
         * key-tripId,value-position
         */
        protected Map<String, Integer> tripIndex = new HashMap<String, Integer>(); //Map<tripId,index>

        /**
         * Items are served to the enclosing fragment, which does the row building.
         */
        SignSummaryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            T entity = (T) getItem(position);
            // Records the latest position each trip id was drawn at. Entries are added only as
            // rows are drawn and are overwritten on redraw.
            tripIndex.put(entity.getTripId(), position);

            return getItemView(position, view);
        }

        /**
         * Returns the live map, not a copy.
         */
        public Map<String, Integer> getTripIndex() {
            return tripIndex;
        }

        @Override
        protected void onDataChanged() {
            // Rebuilds the date index from the adapter's current items, so headers match the new
            // data.
            buildDateIndex();
        }
    }

    /**
     * Stored as each row's tag; needsRebind makes getItemView inflate a new row instead of reusing
     * it.
     */
    public class ItemHolder {
        boolean needsRebind;
        View mapView;
        View driverView;
    }
}
