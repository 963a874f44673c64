/*
 * Builds one tab cell from tab_item_layout: a label with an optional compound icon, a notification
 * count badge and a right divider. Each setter drives one of the three child views that initViews
 * finds once.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

public class TabItemView extends LinearLayout {

    private static final int MAX_COUNT = 99;

    private TextView labelView;

    private TextView countView;

    private View dividerView;

    /**
     * Sides accepted by setDrawable; any other gravity value leaves the current icons unchanged.
     */
    public static final int DRAWABLE_LEFT = 101;

    public static final int DRAWABLE_TOP = 102;

    public static final int DRAWABLE_RIGHT = 103;

    public static final int DRAWABLE_BOTTOM = 104;

    public static final int DRAWABLE_NONE = 105;

    public TabItemView(Context context) {
        this(context, null);
    }


    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout to the tab, so the lookups below
        // search this view's own children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.tab_item_layout, this);
        labelView = (TextView) root.findViewById(R.id.tab_item_label);
        countView = (TextView) root.findViewById(R.id.cnt_notification);
        dividerView = root.findViewById(R.id.right_divider);
    }

    public void setRightDividerVisibility(int visibility){
        dividerView.setVisibility(visibility);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through getResources.
     */
    public void setRightDividerColor(int colorId){
        dividerView.setBackgroundColor(getResources().getColor(colorId));
    }

    public void setTextColor(ColorStateList color){
        labelView.setTextColor(color);
    }

    public void setDrawablePadding(int padding){
        labelView.setCompoundDrawablePadding(padding);
    }

    public void setDrawable(int drawableId, int gravity) {
        // A drawableId of 0 leaves drawable null, which clears the chosen side.
        Drawable drawable = null;
        if (drawableId != 0) {
            drawable = getResources().getDrawable(drawableId);
        }
        switch (gravity) {
            case DRAWABLE_LEFT:
                // Each case sets only one side and clears the other three.
                labelView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case DRAWABLE_TOP:
                labelView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            case DRAWABLE_RIGHT:
                labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case DRAWABLE_BOTTOM:
                labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
            case DRAWABLE_NONE:
                labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
        }
    }

    public void setTabName(int textId) {
        labelView.setText(textId);
    }

    public void setCount(int count) {
        // Made visible first, so a badge hidden by an earlier call shows again when the count
        // comes back into range.
        countView.setVisibility(VISIBLE);
        // Counts from 1 to 99 show as digits. Counts above MAX_COUNT, such as 150, show the
        // label_max_notification_size string. A count of 0 or less hides the badge as INVISIBLE,
        // so it still takes up its space.
        if (count > 0 && count <= 99) {
            countView.setText(String.valueOf(count));
        } else if (count > MAX_COUNT) {
            countView.setText(R.string.label_max_notification_size);
        } else {
            countView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Sets the size of the text for this tab_item_layout.
     *
     * @param size the raw size of the text in pixels
     */
    public void setTextSize(float size) {
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }


}
