package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

/**
 * Placeholder for an empty list or a failed load: an icon, a label and an optional action. In an
 * error state (show) a tap reports the state's type to the listener, which usually retries.
 */
public class EmptyView extends LinearLayout {

    /**
     * The error states; other values (e.g. 4) show the plain "no data" label.
     */
    public enum EmptyViewType {
        TYPE_NET_NOT_AVAILABLE(1),
        TYPE_SERVER_ERROR(2),
        TYPE_NET_ERROR(3);

        private final int value;

        EmptyViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface EmptyViewListener {
        void onEmptyViewClick(View view, int type);
    }

    private View mContentView;
    private ImageView mIconView;
    private TextView mLabelView;
    private TextView mActionView;
    private View mCustomView;

    private int mIconRes;
    private String mLabel;
    private int mInitTopPosition;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        mContentView = findViewById(R.id.empty_view_content);
        mIconView = (ImageView) findViewById(R.id.empty_view_icon);
        mLabelView = (TextView) findViewById(R.id.empty_view_label);
        mActionView = (TextView) findViewById(R.id.empty_view_action);
    }

    public void setIconRes(int iconRes) {
        mIconRes = iconRes;
        mIconView.setImageResource(iconRes);
        mIconView.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
    }

    public void setLabel(String label) {
        mLabel = label;
        mLabelView.setText(label);
    }

    /**
     * A button under the label with its own click listener.
     */
    public void setAction(String text, View.OnClickListener listener) {
        mActionView.setText(text);
        mActionView.setOnClickListener(listener);
        mActionView.setVisibility(View.VISIBLE);
    }

    /**
     * @param showIcon whether the icon shows at all
     * @param maxLabelLines lines the label may take
     */
    public void configure(boolean showIcon, int maxLabelLines) {
        mIconView.setVisibility(showIcon && mIconRes != 0 ? View.VISIBLE : View.GONE);
        mLabelView.setMaxLines(maxLabelLines);
    }

    /**
     * The top margin the view was placed at (below a list header); reset puts it back there.
     */
    public void setViewInitTopPosition(int top) {
        mInitTopPosition = top;
    }

    /**
     * Shows the state of the given type; a tap passes the type to the listener.
     */
    public void show(final int type, final EmptyViewListener listener) {
        setVisibility(View.VISIBLE);
        if (type == EmptyViewType.TYPE_NET_NOT_AVAILABLE.getValue()) {
            mLabelView.setText(R.string.empty_view_net_not_available);
        } else if (type == EmptyViewType.TYPE_SERVER_ERROR.getValue()) {
            mLabelView.setText(R.string.empty_view_server_error);
        } else if (type == EmptyViewType.TYPE_NET_ERROR.getValue()) {
            mLabelView.setText(R.string.empty_view_net_error);
        } else if (mLabel != null) {
            mLabelView.setText(mLabel);
        } else {
            mLabelView.setText(R.string.empty_view_no_data);
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmptyViewClick(v, type);
                }
            }
        });
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Back to the plain empty state: own label, no tap action, initial top position.
     */
    public void reset() {
        setOnClickListener(null);
        setClickable(false);
        if (mLabel != null) {
            mLabelView.setText(mLabel);
        } else {
            mLabelView.setText(R.string.empty_view_no_data);
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams && mInitTopPosition != 0) {
            ((MarginLayoutParams) lp).topMargin = mInitTopPosition;
            setLayoutParams(lp);
        }
    }

    /**
     * Shows the given layout instead of the icon and label.
     */
    public void setLayoutRes(int layoutRes) {
        if (mCustomView != null) {
            removeView(mCustomView);
        }
        mCustomView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(mCustomView);
        mContentView.setVisibility(View.GONE);
    }

    /**
     * Drops the layout set by setLayoutRes and shows the icon and label again.
     */
    public void resetLayout() {
        if (mCustomView != null) {
            removeView(mCustomView);
            mCustomView = null;
        }
        mContentView.setVisibility(View.VISIBLE);
    }
}
