/*
 * Shows one driver's sign records for a single day, building on DriverSignFragment. It adds a
 * header with the date and driver name taken from the "date" and "driverName" arguments. It also
 * takes over ReportActivity's title bar to show its title and to go back.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.net.entity.reports.DriverSignEntity;
import com.cydalin.android.truck.manager.view.TitleBar;

public class SingleDaySignFragment extends DriverSignFragment {

    @InjectView(R.id.text_view_date)
    TextView mTextViewDate;
    @InjectView(R.id.text_view_name)
    TextView mTextViewName;

    @Override
    protected View createHeaderView() {
        return View.inflate(getActivity(), R.layout.single_day_sign_in_report_header, null);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The header fields are injected from contentView, which must be set by super.setupViews,
        // so the super call has to come first.
        ButterKnife.inject(this, contentView);

        // The cast assumes this fragment is always hosted by ReportActivity; any other host
        // activity would make it throw here.
        TitleBar titleBar = ((ReportActivity)getActivity()).getTitleBar();
        titleBar.setItemText(getTitle(), 1);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        Bundle bundle = getArguments();
        mTextViewDate.setText(bundle.getString("date"));
        mTextViewName.setText(bundle.getString("driverName"));
    }

    @Override
    protected void bindItemView(View view, DriverSignEntity entity, int position) {
        super.bindItemView(view, entity, position);

        // Only the first row shows the llHead block. Every row hides its own date and date line,
        // so the date appears once, in the header.
        setViewVisible(view.findViewById(R.id.llHead), position == 0);

        setViewVisible((TextView) view.findViewById(R.id.text_view_date), false);
        setViewVisible(view.findViewById(R.id.line_date), false);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.driver_work_time_detail);
    }
}
