/*
 * Inflates the bar's layout and keeps references to its left, title, two-line title, right and
 * badge views. Callers address the plain items by index through getItem. The title slot can switch
 * between the plain title and the two-line title, and mComplexTitleShown records which one is
 * showing so visibility changes reach the right view. from() attaches one bar per activity and
 * finds it again on later calls.
 */
package com.cydalin.android.truck.manager.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

/**
 * Title bar with three items: 0 the left (back) item, 1 the title, 2 the right action. The title
 * can also show as a main title with a subtitle (setTitles). A badge sits on the right item.
 */
public class TitleBar extends RelativeLayout {

    /**
     * Indexes passed to the item methods and resolved by getItem.
     */
    public static final int ITEM_LEFT = 0;
    public static final int ITEM_TITLE = 1;
    public static final int ITEM_RIGHT = 2;

    private TextView mLeftView;
    private TextView mTitleView;
    private View mComplexTitleView;
    private TextView mMainTitleView;
    private TextView mSubTitleView;
    private TextView mRightView;
    private TextView mBadgeView;
    private boolean mComplexTitleShown;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Attaches the inflated views directly to this layout, so the findViewById calls below can
        // find them.
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);
        setBackgroundColor(getResources().getColor(R.color.title_bar_background));
        mLeftView = (TextView) findViewById(R.id.title_bar_left);
        mTitleView = (TextView) findViewById(R.id.title_bar_title);
        mComplexTitleView = findViewById(R.id.title_bar_complex);
        mMainTitleView = (TextView) findViewById(R.id.title_bar_main_title);
        mSubTitleView = (TextView) findViewById(R.id.title_bar_sub_title);
        mRightView = (TextView) findViewById(R.id.title_bar_right);
        mBadgeView = (TextView) findViewById(R.id.title_bar_badge);
    }

    /**
     * The activity's title bar, placed above its content on first use. It may be called before
     * setContentView.
     */
    public static TitleBar from(Activity activity) {
        // The lookup by id in the decor view lets repeated calls return the bar already added.
        View decor = activity.getWindow().getDecorView();
        TitleBar titleBar = (TitleBar) decor.findViewById(R.id.view_title_bar);
        if (titleBar != null) {
            return titleBar;
        }
        titleBar = new TitleBar(activity);
        titleBar.setId(R.id.view_title_bar);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        ViewGroup content = (ViewGroup) decor.findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) content.getParent();
        // When content's parent is a LinearLayout, the bar goes in as a sibling just before
        // content, so the content sits below it. Otherwise it becomes the first child inside the
        // content view itself.
        if (parent instanceof LinearLayout) {
            parent.addView(titleBar, parent.indexOfChild(content),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            content.addView(titleBar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        return titleBar;
    }

    /**
     * Any index other than left or right, including unknown ones, resolves to the plain title.
     */
    private TextView getItem(int index) {
        switch (index) {
            case ITEM_LEFT:
                return mLeftView;
            case ITEM_RIGHT:
                return mRightView;
            default:
                return mTitleView;
        }
    }

    public void setItemText(String text, int index) {
        getItem(index).setText(text);
    }

    /**
     * @param visibility a View visibility constant
     */
    public void setItemVisibility(int visibility, int index) {
        // While the two-line title is showing, title visibility applies to it instead of the
        // hidden plain title.
        if (index == ITEM_TITLE && mComplexTitleShown) {
            mComplexTitleView.setVisibility(visibility);
            return;
        }
        getItem(index).setVisibility(visibility);
        // Hiding the right item also hides the badge; showing the item again does not bring the
        // badge back.
        if (index == ITEM_RIGHT && visibility != View.VISIBLE) {
            mBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a main title with a subtitle in place of the plain title; empty texts go back to the
     * plain title.
     */
    public void setTitles(String title, String subtitle) {
        // Empty title and subtitle together switch back to the plain title, leaving the two-line
        // texts as they were.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subtitle)) {
            mComplexTitleShown = false;
            mComplexTitleView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
            return;
        }
        mMainTitleView.setText(title);
        mSubTitleView.setText(subtitle);
        // An empty subtitle is hidden, so the main title shows on its own.
        mSubTitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        mComplexTitleShown = true;
        mTitleView.setVisibility(View.GONE);
        mComplexTitleView.setVisibility(View.VISIBLE);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightView.setOnClickListener(listener);
    }

    public void setActionEnabled(boolean enabled) {
        mRightView.setEnabled(enabled);
    }

    /**
     * Marks the right action, e.g. when a filter is on or something is unread.
     */
    public void setActionHighlighted(boolean highlighted) {
        mRightView.setSelected(highlighted);
        // The colour swaps between the highlight and normal title bar colours alongside the
        // selected state.
        mRightView.setTextColor(highlighted
                ? getResources().getColor(R.color.title_bar_highlight)
                : getResources().getColor(R.color.title_bar_text));
    }

    public void setBadgeCount(int count) {
        // Counts above 99 are capped, so 150 shows "99+" while 7 shows "7".
        mBadgeView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    public void setBadgeVisibility(int visibility) {
        mBadgeView.setVisibility(visibility);
    }

    public View getRightView() {
        return mRightView;
    }

    public void setTitleBarBackground(int color) {
        setBackgroundColor(color);
    }

    public void setTextColor(ColorStateList colors, int index) {
        getItem(index).setTextColor(colors);
    }

    public void setBackButtonDrawable(Integer resId) {
        // A null id leaves the left item unchanged. Otherwise its text is cleared so that only the
        // icon shows.
        if (resId != null) {
            mLeftView.setText(null);
            mLeftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    /**
     * @param colorRes a colour resource for the main title and subtitle
     */
    public void setComplexTitleColor(Integer colorRes) {
        // A null resource leaves both title colours unchanged; one colour is applied to the main
        // title and the subtitle together.
        if (colorRes != null) {
            int color = getResources().getColor(colorRes);
            mMainTitleView.setTextColor(color);
            mSubTitleView.setTextColor(color);
        }
    }
}
