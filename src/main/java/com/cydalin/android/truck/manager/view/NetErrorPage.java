/*
 * Full-area error placeholder showing an icon, a message and a reload text. initView inflates the
 * layout, looks up its three children once and applies the default type. setViewType later swaps
 * the message and icon for one of the TYPE_ constants. setReloadListener lets the caller react to
 * taps on the reload text.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

public class NetErrorPage extends RelativeLayout {

    /**
     * The five TYPE_ constants are the only values setViewType acts on.
     */
    public static final int TYPE_NET_ERROR = 0;

    public static final int TYPE_RETRY_NET_ERROR = 1;

    public static final int TYPE_SERVER_ERROR = 2;

    public static final int TYPE_NET_ERROR_DEFAULT = 3;

    public static final int TYPE_NET_UNAVAILABLE = 4;


    private TextView mReloadText;
    private TextView mErrorText;
    private ImageView mErrorIcon;

    public NetErrorPage(Context context) {
        this(context, null);
    }

    public NetErrorPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetErrorPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.net_error_layout, this);
        mReloadText = (TextView) view.findViewById(R.id.reload);
        mErrorText = (TextView) view.findViewById(R.id.error_text);
        mErrorIcon = (ImageView) view.findViewById(R.id.error_icon);
        // Without this call the message and icon would stay as the layout defines them until a
        // caller picks a type.
        setViewType(TYPE_NET_ERROR_DEFAULT);
    }

    /**
     * The listener goes on the reload text only, not on the whole page.
     */
    public void setReloadListener(OnClickListener listener) {

        mReloadText.setOnClickListener(listener);
    }

    /**
     * A value outside the five constants matches no case, so the page stays as it was. Every case
     * shows the reload text and the same icon, and only the message differs. TYPE_NET_ERROR,
     * TYPE_RETRY_NET_ERROR and TYPE_NET_ERROR_DEFAULT all end with the same string. The fields
     * used here are set by initView, which every constructor runs.
     */
    public void setViewType(int type) {

        switch (type) {
            case TYPE_NET_ERROR:
                mReloadText.setVisibility(VISIBLE);
                mErrorText.setText(R.string.message_net_error_and_try_again);
                mErrorIcon.setImageResource(R.drawable.ic_server_error);
                break;
            case TYPE_SERVER_ERROR:
                mReloadText.setVisibility(VISIBLE);
                mErrorText.setText(R.string.message_server_error);
                mErrorIcon.setImageResource(R.drawable.ic_server_error);
                break;
            case TYPE_RETRY_NET_ERROR:
            case TYPE_NET_ERROR_DEFAULT:
                mReloadText.setVisibility(VISIBLE);
                mErrorText.setText(R.string.message_net_error_and_try_again);
                mErrorIcon.setImageResource(R.drawable.ic_server_error);
                break;

            case TYPE_NET_UNAVAILABLE:
                mReloadText.setVisibility(VISIBLE);
                mErrorText.setText(R.string.label_net_work_not_available);
                mErrorIcon.setImageResource(R.drawable.ic_server_error);
                break;
        }
    }

}
