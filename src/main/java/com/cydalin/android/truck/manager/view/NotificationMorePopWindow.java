/*
 * Full-screen popup of truck notification settings, with three tappable text entries and two
 * switches for follow and message. The constructor sizes the window to the display, inflates and
 * injects the content, and makes a tap on the empty area dismiss the popup. Callers then attach
 * listeners and set the switch state through the setters. showAsDropDown recomputes the height
 * from API level 24 so the window fits below its anchor.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cydalin.android.truck.manager.R;

public class NotificationMorePopWindow extends PopupWindow {

    @InjectView(R.id.empty_view)
    View mEmptyView;

    @InjectView(R.id.mileage_statistics)
    TextView mMileage;

    @InjectView(R.id.call_driver)
    TextView mCallDriver;

    @InjectView(R.id.follow_switch)
    ClickableSwitch mFollow;

    @InjectView(R.id.message_switch)
    ClickableSwitch mMessage;

    @InjectView(R.id.notification_specifications)
    TextView mNotice;

    public NotificationMorePopWindow(Context context) {
        // All setup happens in initView; the fields are null until it has run.
        initView(context);
    }

    private void initView(Context context) {
        Resources resources = context.getResources();
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight(resources.getDisplayMetrics().heightPixels);
        View view = LayoutInflater.from(context).inflate(R.layout.truck_notification__setting_pop_window, null);
        // Injection must come before the click listener below, since mEmptyView is null until
        // then. setContentView follows on the same inflated view.
        ButterKnife.inject(this, view);
        setContentView(view);
        // The half-transparent background dims what lies under the popup.
        setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.transparent_half)));
        // Taps outside the window do not dismiss it; the empty view's click handler below closes
        // it from inside.
        setOutsideTouchable(false);
        setTouchable(true);

        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationMorePopWindow.this.dismiss();
            }
        });

    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API level 24 the height becomes the space between the anchor's visible bottom and
        // the bottom of the screen. For example, a 1920-pixel screen and an anchor ending at 300
        // give a 1620-pixel window. Below level 24 the full display height set in initView stays.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * A null listener is ignored, so this setter cannot remove a listener once set. The same holds
     * for the four listener setters below.
     */
    public void setCallDriverListener(View.OnClickListener listener) {

        if (listener != null) {
            mCallDriver.setOnClickListener(listener);
        }

    }

    public void setNoticeListener(View.OnClickListener listener) {

        if (listener != null) {

            mNotice.setOnClickListener(listener);
        }
    }

    public void setMileageListener(View.OnClickListener listener) {
        if (listener != null) {

            mMileage.setOnClickListener(listener);
        }
    }

    public void setFollowListener(View.OnClickListener listener) {
        if (listener != null) {

            mFollow.setOnClickListener(listener);

        }
    }

    public void setMessageListener(View.OnClickListener listener) {
        if (listener != null) {

            mMessage.setOnClickListener(listener);
        }

    }

    public void setFollowEnabled(boolean enabled) {
        mFollow.setEnabled(enabled);
    }

    public void setMessageEnabled(boolean enable) {
        mMessage.setEnabled(enable);
    }

    public void setFollowChecked(boolean checked){
        mFollow.setChecked(checked);
    }

    public void setMessageChecked(boolean checked){
        mMessage.setChecked(checked);
    }
}
