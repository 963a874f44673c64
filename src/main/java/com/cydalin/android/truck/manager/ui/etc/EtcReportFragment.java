/*
 * Shows four report tiles (repayment, statistics, ETC bill and credit list) and opens the matching
 * screen when one is tapped. onCreateView uses bindReportItem to put an icon and a label into each
 * tile's shared child views, and registers this fragment as every tile's click listener. onClick
 * picks the destination from the tapped tile's id. Two tiles open native activities; the other two
 * open InnerWebViewActivity with a URL from TruckHelper under the PAGE_URL extra.
 */
package com.cydalin.android.truck.manager.ui.etc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.LazyStatisticsFragment;
import com.cydalin.android.truck.manager.utils.TruckHelper;

public class EtcReportFragment extends LazyStatisticsFragment implements View.OnClickListener {

	protected static final int TAB_BACKGROUND_RES = R.drawable.bg_tab_etc_report;

	private View repayView;
	private View statisticsView;
	private View etcView;
	private View creditView;


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
									   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.etc_report, container, false);
		repayView = view.findViewById(R.id.etc_report_repay);
		statisticsView = view.findViewById(R.id.etc_report_statistics);
		etcView = view.findViewById(R.id.etc_report_etc);
		creditView = view.findViewById(R.id.etc_report_credit);

		repayView.setOnClickListener(this);
		statisticsView.setOnClickListener(this);
		etcView.setOnClickListener(this);
		creditView.setOnClickListener(this);

		bindReportItem(repayView, R.drawable.etc_report_repay,
				getString(R.string.etc_report_repay));
		bindReportItem(statisticsView, R.drawable.etc_report_statistics,
				getString(R.string.etc_report_statistics));
		bindReportItem(etcView, R.drawable.etc_report_etc,
				getString(R.string.etc_report_etc));
		bindReportItem(creditView, R.drawable.etc_report_credit,
				getString(R.string.etc_report_credit));
		return view;
	}

	/**
	 * All tiles use the same child ids, so each lookup is scoped to the view passed in. Despite
	 * its name, the repayView parameter is whichever tile is being bound.
	 */
	private void bindReportItem(View repayView, int drawableRes, String content) {
		((ImageView)repayView.findViewById(R.id.etc_report_item_image)).setImageResource(drawableRes);
		((TextView)repayView.findViewById(R.id.etc_report_item_text_value)).setText(content);
	}

	/**
	 * Only the four tiles register this listener, so v's id matches one of the cases. A fresh
	 * Intent is built on each click, carrying a target class and, for the web tiles, a PAGE_URL
	 * extra.
	 */
	@Override public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()){
			case R.id.etc_report_repay:
				intent.setClass(getActivity(),EtcPaymentRecordActivity.class);
				break;
			case R.id.etc_report_statistics:
				intent.setClass(getActivity(), ETCStatisticsReportActivity.class);
				break;
			case R.id.etc_report_etc:
				intent.setClass(getActivity(),InnerWebViewActivity.class);
				intent.putExtra("PAGE_URL", TruckHelper.getEtcBillUrl());
				break;
			case R.id.etc_report_credit:
				intent.setClass(getActivity(),InnerWebViewActivity.class);
				intent.putExtra("PAGE_URL", TruckHelper.getCreditListUrl());
				break;
		}
		startActivity(intent);
	}

	@Override protected String getTitle() {

		return getString(R.string.label_etc_summary_report);
	}
}
