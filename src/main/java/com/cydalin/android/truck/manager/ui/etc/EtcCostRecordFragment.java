/*
 * Shows a paged, pull-to-refresh list of per-card cost totals fetched through EtcApi, with a
 * search header that opens the card search screen. The base list fragment calls loadData for each
 * page. Its callback passes the page to onDataReceived, fills or extends the inner adapter, and
 * shows or hides the search header depending on whether any rows exist. Each row shows the car
 * number, the formatted card number, the amount and the status, and tapping a row opens that
 * card's detail page in PluginWebViewActivity. When a load fails, an empty view is shown, and its
 * clicks come back through onEmptyViewClick.
 */
package com.cydalin.android.truck.manager.ui.etc;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.adapter.BaseListAdapter;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.EtcApi;
import com.cydalin.android.truck.manager.net.entity.EtcSingleCardTotalCostEntity;
import com.cydalin.android.truck.manager.net.entity.EtcSingleCardTotalCostResponse;
import com.cydalin.android.truck.manager.ui.PluginWebViewActivity;
import com.cydalin.android.truck.manager.ui.PullToRefreshListFragment;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.view.ContactServiceDialog;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class EtcCostRecordFragment extends PullToRefreshListFragment<EtcSingleCardTotalCostEntity>
		implements EmptyView.EmptyViewListener {

	protected static final int TAB_BACKGROUND_RES = R.drawable.bg_tab_etc_cost_record;

	/**
	 * Page size handed to the base class in createContentView; loadData receives its page size
	 * from the base class rather than reading this constant.
	 */
	private static final int PAGE_SIZE2 = 20;

	/**
	 * Created lazily in createAdapter and then reused, so the setItems and addItems calls in
	 * loadData act on the instance the base class was given.
	 */
	private EtcCostRecordAdapter adapter;

	@Override protected View createContentView() {

		// Inflated without a parent. searchHeader is assigned here, and it must exist before any
		// loadData callback touches it.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.etc_cost_record_fragment, null);
		searchHeader = (LinearLayout) view.findViewById(R.id.search_header);
		searchHeader.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {

				Intent intent = new Intent(getActivity(),EtcCardSearchActivity.class);
				startActivity(intent);
			}
		});
		setPageSize(PAGE_SIZE2);
		return view;
	}

	@Override protected String getTitle() {

		return getString(R.string.label_etc_credit_card_manager);
	}

	/**
	 * Returns the same adapter on every call after the first, so pages added by loadData
	 * accumulate in a single list.
	 */
	@Override protected BaseListAdapter createAdapter() {

		if (adapter == null) {
			adapter = new EtcCostRecordAdapter(getActivity());
		}
		return adapter;
	}

	@Override protected int getListViewId() {
		return R.id.list_view;
	}

	@Override protected int getSeparateLineId() {
		return 0;
	}

	@Override protected View createHeaderView() {

		return null;
	}

	/**
	 * Assigned in createContentView. The load callbacks show it only while the loaded data has
	 * rows.
	 */
	private LinearLayout searchHeader;

	@Override protected void reloadData() {

	}

	/**
	 * Requests one page, passing null as the fourth argument. Whether the page replaces or extends
	 * the adapter's items depends on getCurrentPage, not on the page argument.
	 */
	@Override protected void loadData(int pageSize, final int page, final boolean refresh) {

		EtcApi.requestSingleCardTotalCost(getActivity(), page, pageSize, null,
				new ApiCallbacks.ResponseCallback<EtcSingleCardTotalCostResponse>() {

					@Override
					public void onSuccess(int httpStatus,
								  EtcSingleCardTotalCostResponse response) {

						// Results that arrive after the fragment is destroyed or detached are
						// dropped, because the header, the adapter and getString all need a live
						// fragment.
						if (isFragmentDestroyed() || !isAdded()) {
							return;
						}
						dismissLoadingDialog();
						if (response != null) {
							if (response.isSuccess()) {
								List<EtcSingleCardTotalCostEntity> list = response.getList();
								onDataReceived(refresh, list);
								// The header is shown first and hidden below if no rows remain. On
								// page 1, a null or empty list hides it. On later pages it is
								// hidden only when the adapter's total item count is 0, so an
								// empty later page keeps it visible when earlier rows exist.
								searchHeader.setVisibility(View.VISIBLE);
								if (getCurrentPage() == 1) {
									if (list == null || list.size() == 0) {
										searchHeader.setVisibility(View.GONE);
									}
									adapter.setItems(list);
								} else {
									adapter.addItems(list);
									if(adapter.getItems().size()==0){
										searchHeader.setVisibility(View.GONE);
									}
								}
							} else {
								// A failure reported by the server hides the header and shows the
								// response's message and code.
								searchHeader.setVisibility(View.GONE);
								showResponseError(response.getMessage(),
										response.getCode());
							}
						}
						// Runs even when the response is null, so loading ends and the empty view
						// gets its no-record icon and label.
						completeLoading();
						updateEmptyView();
					}

					@Override
					public void onFailure(int httpStatus, Throwable error) {

						// Unlike onSuccess, only destruction is checked here, not whether the
						// fragment is still added.
						if (isFragmentDestroyed()) {
							return;
						}
						completeLoading();

						updateEmptyView();
						// When refresh is false, pull-to-refresh is disabled, the header is
						// hidden, and the empty view shows an error for the HTTP status with this
						// fragment as its click listener. When refresh is true, AppUtils shows a
						// server error instead and the list is left untouched.
						if (!refresh) {
							listView.setMode(PullToRefreshBase.Mode.DISABLED);
							searchHeader.setVisibility(View.GONE);
							showEmptyMessage(getActivity(), httpStatus,
									EtcCostRecordFragment.this);
						} else {
							AppUtils.showServerError(
									getActivity(),
									httpStatus);
						}
					}
				});
	}

	/**
	 * Called after each completed load. In onFailure, showEmptyMessage runs after this call.
	 */
	private void updateEmptyView() {

		emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
		emptyView.setLabel(getString(R.string.label_etc_card_no_record));
	}

	@Override
	public void onEmptyViewClick(View v, int type) {

		// Only the server-error, network-error and network-unavailable types call
		// updateRefreshMode; clicks of any other type do nothing.
		if (type == EmptyView.EmptyViewType.TYPE_SERVER_ERROR.getValue()
				|| type == EmptyView.EmptyViewType.TYPE_NET_ERROR.getValue()
				|| type == EmptyView.EmptyViewType.TYPE_NET_NOT_AVAILABLE.getValue()) {
			updateRefreshMode();
		}
	}

	private class EtcCostRecordAdapter extends BaseListAdapter<EtcSingleCardTotalCostEntity> {

		/**
		 * Status value rendered in color C2 with the help icon visible.
		 */
		private static final int DISABLED_STATUS = 3;

		EtcCostRecordAdapter(Context context) {

			super(context);
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so every text, color, visibility and listener below is set again
			// on each bind to avoid carrying state over from a previous item.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.etc_item_layout, parent, false);
			}
			final EtcSingleCardTotalCostEntity entity = getItems().get(position);
			((TextView) ViewHolderUtils.get(convertView, R.id.label_car_number))
					.setText(getString(R.string.label_car_num_mark, entity.getCarNum()));
			((TextView) ViewHolderUtils.get(convertView, R.id.credit_card_num))
					.setText(getString(R.string.label_etc_summary_credit_card, AppUtils
							.formatCardNumber(entity.getEtcCardNum())));
			((TextView) ViewHolderUtils.get(convertView, R.id.debt_count))
					.setText(AppUtils.centsToYuan(entity.getAmount()));
			TextView statusText = (TextView) ViewHolderUtils.get(convertView, R.id.credit_card_status);
			statusText.setText(
					getString(R.string.label_etc_credit_card_status, getStatusText(entity.getEtcStatus())));
			ImageView statusIcon = (ImageView) ViewHolderUtils.get(convertView, R.id.status_help_icon);
			// The help icon opens a contact dialog. The dialog's call action passes a fixed number
			// and false to AppUtils.callPhone.
			statusIcon.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {

					ContactServiceDialog dialog = ContactServiceDialog
							.newInstance(getString(R.string.label_etc_card_disabled_message),
									getString(R.string.label_default_dialog_title));
					dialog.setNegativeText(getString(R.string.label_known));
					dialog.setPositiveText(getString(R.string.label_contact_custom_service));
					dialog.setCallListener(new View.OnClickListener() {

						@Override public void onClick(View v) {

							AppUtils.callPhone(getActivity(), "4000000000", false);
						}
					});
					dialog.show(getFragmentManager(), "ContactServiceDialog");
				}
			});
			// Example: a row that showed status 3 and is reused for status 1 gets color C5 and has
			// its icon hidden.
			if (DISABLED_STATUS == entity.getEtcStatus()) {
				statusText.setTextColor(getResources().getColor(R.color.C2));
				statusIcon.setVisibility(View.VISIBLE);
			} else {
				statusText.setTextColor(getResources().getColor(R.color.C5));
				statusIcon.setVisibility(View.GONE);
			}
			// Each bind installs a new listener that captures this row's entity, so a reused row
			// opens the card it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {

					openCardPage(entity);
				}
			});
			return convertView;
		}

		/**
		 * Indexes the etc_card_status string array by status, so status 3 gives the fourth entry.
		 * A negative status gives an empty string.
		 */
		private String getStatusText(int status) {

			return status >= 0 ? getResources().getStringArray(R.array.etc_card_status)[status] : "";
		}
	}

	@Override
	protected int getEmptyViewId2() {

		return R.id.empty;
	}

	@Override
	public boolean isSameItem(EtcSingleCardTotalCostEntity oldItem,
							  EtcSingleCardTotalCostEntity newItem) {

		// Two items count as the same only when both are non-null and share a non-empty car
		// number. A null item or an empty old car number makes them different.
		if (oldItem != null && newItem != null) {
			String id1 = oldItem.getCarNum();
			if (!TextUtils.isEmpty(id1)) {
				String id2 = newItem.getCarNum();
				if (id1.equals(id2)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens the detail URL that TruckHelper builds from the ETC card number, passing empty strings
	 * and false for the remaining parameters.
	 */
	private void openCardPage(EtcSingleCardTotalCostEntity entity) {

		PluginWebViewActivity
				.start(getActivity(), TruckHelper.getCardDetailUrl(entity.getEtcCardNum()), "", "",false);
	}
}
