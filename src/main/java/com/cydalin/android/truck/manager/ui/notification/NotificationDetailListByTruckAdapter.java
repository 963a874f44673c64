/*
 * Feeds an ExpandableListView with one truck's notifications. applyPage turns a flat page into
 * groups, where each head carries the following details of the same type as its children, and
 * group and child views share one row binder. Rows fetch missing addresses through the GPS service
 * and redraw when one arrives. The view mode, the start pick and the selected time are kept here
 * and only shape the rows; setViewMode, setSelectedPosition and setSelectedTime each redraw the
 * list. release drops the services, the listener and the list view.
 */
package com.cydalin.android.truck.manager.ui.notification;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.TrucksNotificationDetail;
import com.cydalin.android.truck.manager.service.NotificationDetailResolveGpsService;
import com.cydalin.android.truck.manager.service.NotificationDetailResolveSmartPhotoService;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The notifications of one truck, newest first. Following notifications of the same type are
 * folded under the first (its children). View mode 0 is the plain list, 1 picks the start and
 * end points of a mileage query, 2 shows the picked range.
 */
class NotificationDetailListByTruckAdapter extends BaseExpandableListAdapter {
    private static final String TIME_PATTERN = "MM-dd HH:mm";

    private final Context context;
    /**
     * Maps a notification type to a remote icon; it may be null, and a type with no entry or an
     * empty URL uses the local icon.
     */
    private HashMap<Integer, ImageLoader.IconConfig> iconConfigMap;
    private final List<TrucksNotificationDetail> groups = new ArrayList<TrucksNotificationDetail>();
    /**
     * Size of the last page before folding, so it can exceed the group count.
     */
    private int detailCount;
    private ExpandableListView listView;
    private NotificationLoadListener listener;
    private NotificationDetailResolveGpsService gpsService;
    private NotificationDetailResolveSmartPhotoService smartPhotoService;
    private int viewMode;
    // picked group positions in mode 1: start, then end
    private int startPosition = -1;
    /**
     * 0 nothing picked, 1 start picked, 2 start and end picked, as set by setSelectedPosition and
     * reset when the mode returns to 0.
     */
    private int selectionMode;
    /**
     * Compared with each group's start time stamp to mark the selected row; -1 marks none.
     */
    private long selectedTime = -1;

    NotificationDetailListByTruckAdapter(Context context, HashMap<Integer, ImageLoader.IconConfig> iconConfigMap) {
        this.context = context;
        this.iconConfigMap = iconConfigMap;
    }

    void setListView(ExpandableListView listView) {
        this.listView = listView;
    }

    void setListener(NotificationLoadListener listener) {
        this.listener = listener;
    }

    void setGpsService(NotificationDetailResolveGpsService gpsService) {
        this.gpsService = gpsService;
        // Redraws so that rows bound before the service was set now start their address lookups.
        notifyDataSetChanged();
    }

    void setSmartPhotoService(NotificationDetailResolveSmartPhotoService smartPhotoService) {
        this.smartPhotoService = smartPhotoService;
    }

    void setIconConfigMap(HashMap<Integer, ImageLoader.IconConfig> iconConfigMap) {
        this.iconConfigMap = iconConfigMap;
        notifyDataSetChanged();
    }

    /** Shows a page read from the database, folding runs of the same type. */
    void applyPage(NotificationDetailByTruckActivity.NotificationPage page) {
        groups.clear();
        List<TrucksNotificationDetail> details = page.getDetails();
        detailCount = details.size();
        TrucksNotificationDetail head = null;
        for (TrucksNotificationDetail detail : details) {
            // Cleared before use, so a head only ever holds the run that follows it in this page.
            // For types A, A, B, A the groups are A (one child), B and A, with detailCount 4 and
            // three groups.
            detail.getFoldEventList().clear();
            if (head != null && head.getType() == detail.getType()) {
                head.getFoldEventList().add(detail);
            } else {
                head = detail;
                groups.add(detail);
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onLoadComplete();
        }
    }

    TrucksNotificationDetail getDetail(int groupPosition) {
        return groups.get(groupPosition);
    }

    /** Number of notifications shown, folded ones included. */
    int getCount() {
        return detailCount;
    }

    boolean canSelect(TrucksNotificationDetail detail) {
        return detail != null;
    }

    int getViewMode() {
        return viewMode;
    }

    void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        // Leaving for the plain list drops any pick; the other modes keep the current start.
        if (viewMode == 0) {
            startPosition = -1;
            selectionMode = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * A tap in mode 1: the first tap picks the start (selection mode 1), a tap on another row the
     * end (2), a tap on the start again clears it (0).
     */
    void setSelectedPosition(int position) {
        // Example: with no start, a tap on 5 sets start 5 and mode 1, and a second tap on 5 clears
        // both; a tap on 8 instead keeps start 5 and sets mode 2.
        if (startPosition == -1) {
            startPosition = position;
            selectionMode = 1;
        } else if (startPosition == position) {
            startPosition = -1;
            selectionMode = 0;
        } else {
            selectionMode = 2;
        }
        notifyDataSetChanged();
    }

    int getSelectionMode() {
        return selectionMode;
    }

    /** Start time of the picked start point, -1 for none; that row is highlighted. */
    void setSelectedTime(long time) {
        selectedTime = time;
        notifyDataSetChanged();
    }

    /** Collapses every expanded fold. */
    void clearFolds() {
        // Walks every group index and collapses it; without a list view there is nothing to
        // collapse.
        if (listView != null) {
            for (int i = 0; i < groups.size(); i++) {
                listView.collapseGroup(i);
            }
        }
    }

    void release() {
        // After this, rows bound again start no address lookups, and applyPage sends no load
        // callback.
        gpsService = null;
        smartPhotoService = null;
        listener = null;
        listView = null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getFoldEventList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getFoldEventList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).getNotificationId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getFoldEventList().get(childPosition).getNotificationId();
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from the notification ids of heads and children, so the list can match rows
        // across redraws.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children respond to clicks only in the plain list mode 0, not while a mileage range is
        // being picked or shown.
        return viewMode == 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TrucksNotificationDetail detail = groups.get(groupPosition);
        View view = bindRow(detail, convertView, parent);
        // A head with two folded children reads "<type name> (3)", counting itself; bindRow sets
        // the plain title first, so a recycled row does not keep an old count.
        int folded = detail.getFoldEventList().size();
        if (folded > 0) {
            TextView titleView = ViewHolderUtils.get(view, R.id.item_title);
            titleView.setText(detail.getTypeName() + " (" + (folded + 1) + ")");
        }
        // The highlight goes by start time, not by position, so it follows the row after a page is
        // applied again.
        view.setSelected(selectedTime != -1 && detail.getStartTimeStamp() == selectedTime);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindRow(groups.get(groupPosition).getFoldEventList().get(childPosition), convertView, parent);
    }

    private View bindRow(final TrucksNotificationDetail detail, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.notification_detail_list_item, parent, false);
        }
        ImageView iconView = ViewHolderUtils.get(convertView, R.id.type_notification);
        TextView titleView = ViewHolderUtils.get(convertView, R.id.item_title);
        TextView dateView = ViewHolderUtils.get(convertView, R.id.item_date);
        TextView descView = ViewHolderUtils.get(convertView, R.id.item_desc);
        TextView addressView = ViewHolderUtils.get(convertView, R.id.item_address);
        int iconRes = TruckHelper.getNotificationIconRes(detail.getType());
        ImageLoader.IconConfig config = iconConfigMap != null ? iconConfigMap.get(detail.getType()) : null;
        // A configured icon still gets the local one as its loading and error image; these setters
        // change the entry held in iconConfigMap itself.
        if (config == null || TextUtils.isEmpty(config.getUrl())) {
            iconView.setImageResource(iconRes);
        } else {
            config.setLoadingImageRes(iconRes);
            config.setErrorImageRes(iconRes);
            ImageLoader.displayIcon(iconView, config);
        }
        titleView.setText(detail.getTypeName());
        dateView.setText(AppUtils.formatMillis(detail.getStartTimeStamp(), TIME_PATTERN));
        descView.setText(detail.getContentDesc());
        addressView.setText(detail.getAddress());
        // A lookup starts only when the row has no address, a service is set and the position is
        // not 0,0; the notification id is the request key.
        if (TextUtils.isEmpty(detail.getAddress()) && gpsService != null
                && (detail.getLatitude() != 0 || detail.getLongitude() != 0)) {
            // the address is looked up once and kept on the row object
            gpsService.resolveAddress(String.valueOf(detail.getNotificationId()), detail.getLatitude(), detail.getLongitude(),
                    new NotificationDetailResolveGpsService.OnAddressResolvedListener() {
                        @Override
                        public void onAddressResolved(String key, String address) {
                            // An empty result leaves the address empty, so the row asks again the
                            // next time it is bound.
                            if (!TextUtils.isEmpty(address)) {
                                detail.setAddress(address);
                                notifyDataSetChanged();
                            }
                        }
                    });
        }
        return convertView;
    }
}
