/*
 * Wraps a focusable PopupWindow around a single ListView so that a list can drop down below an
 * anchor view. The constructor stores the size and context, and then setupView builds the window
 * and the list. Callers then supply an adapter and a click listener, may add a divider, and call
 * showDropDown.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydalin.android.truck.manager.R;

public class AccountChooserPopup extends PopupWindow {

    private Context context;

    private int popupWidth;
    private int popupHeight;

    private ListView listView;

    /**
     * Passes 0 for both sizes, and setupView hands these unchanged to setWidth and setHeight.
     */
    public AccountChooserPopup(Context context) {
        this(context, 0, 0);
    }

    public AccountChooserPopup(Context context, int width, int height) {
        popupWidth = width;
        popupHeight = height;
        this.context = context;
        // Must run after the fields are assigned, because setupView reads context, popupWidth and
        // popupHeight.
        setupView();
    }

    private void setupView() {
        setWidth(popupWidth);
        setHeight(popupHeight);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_account_chooser_pop));
        setFocusable(true);
        setAnimationStyle(R.style.AccountAnimation);
        listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setFocusable(true);
        listView.setVerticalScrollBarEnabled(false);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(layoutParams);
        setContentView(listView);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        // A null listener is ignored, and any earlier listener stays on the list.
        if (itemClickListener != null){
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        if (adapter != null){
            listView.setAdapter(adapter);
        }
    }

    /**
     * Replaces the zero-height divider set in setupView with a 1-pixel line in color C5.
     */
    public void setDividerLine() {
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.C5)));
        listView.setDividerHeight(1);
    }

    public void showDropDown(View anchor) {
        showAsDropDown(anchor);
    }
}
