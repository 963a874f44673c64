/*
 * Shows a three-column grid of share targets (WeChat, WeChat Moments and QQ) and hands the chosen
 * target to ShareHelper, together with the entity read from the arguments. The sharing flag blocks
 * a second tap while a share is in progress. When the share SDK reports a result, an error or a
 * cancel, shareListener clears that flag, sets shareFinished and shows a toast. When the fragment
 * resumes after such a callback, onResume dismisses the dialog. The *_INDEX constants map grid
 * positions to targets and must match the order of iconIds and labelIds in ShareAdapter.
 */
package com.cydalin.android.truck.manager.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.net.entity.ShareEntity;
import com.cydalin.android.truck.manager.utils.AdNavigator;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.ShareHelper;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;
import com.umeng.socialize.UMShareListener;

public class ShareDialog extends BaseDialog {

    public static final String DIALOG_TAG = "ShareDialog";

    private static final int COLUMN_COUNT = 3;

    private static final int WEIXIN_INDEX = 0;

    private static final int WEIXIN_CIRCLE_INDEX = 1;

    private static final int QQ_INDEX = 2;

    private static final String KEY_SHARE_ENTITY = "share_entity";

    private static final String KEY_IS_SOCIAL_SHARE = "is_social_share";

    private ShareEntity shareEntity;

    private ShareHelper shareHelper;

    /**
     * Set by shareListener on every outcome and read in onResume. It is reset in onActivityCreated
     * so that a new dialog does not close itself at once.
     */
    private boolean shareFinished = false;

    /**
     * True from a tap until the share reports back or the fragment starts again; taps are ignored
     * while it is true.
     */
    private boolean sharing;

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            // Repeats what the tap handler already set, and clears any stale finished flag.
            sharing = true;
            shareFinished = false;
        }

        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            sharing = false;
            // Marks the share as done, so the next onResume dismisses the dialog.
            shareFinished = true;
            ToastManager.show(ShareDialog.this.getActivity(),
                    ShareDialog.this.getString(R.string.msg_share_success));
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA share_media, Throwable throwable) {
            sharing = false;
            shareFinished = true;
            ToastManager.show(ShareDialog.this.getActivity(),
                    ShareDialog.this.getString(R.string.msg_share_failed));
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            sharing = false;
            shareFinished = true;
            ToastManager.show(ShareDialog.this.getActivity(),
                    ShareDialog.this.getString(R.string.msg_share_canceled));
        }
    };

    @Override
    protected String getNegativeText() {
        return getString(R.string.label_cancel);
    }

    /**
     * The entity travels in the arguments bundle, so createContentView can read it back after the
     * fragment is recreated.
     */
    public static ShareDialog newInstance(ShareEntity shareEntity, String title) {
        ShareDialog dialog = new ShareDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SHARE_ENTITY, shareEntity);
        dialog.setArguments(args);
        dialog.setTitle(title);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        shareFinished = false;
        setNegativeTextColor(getResources().getColor(R.color.share_dialog_red));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses only after a share outcome has been reported; a resume with no reported
        // outcome keeps the dialog open.
        if (shareFinished) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the guard here re-enables taps if a share never reported back before the
        // fragment stopped.
        sharing = false;
    }

    @Override
    protected View createContentView() {
        setDividerColor(getActivity().getResources().getColor(R.color.C5));

        // Read from the arguments only once; a later createContentView reuses the cached entity.
        if (shareEntity == null) {
            shareEntity = getArgumentsBundle().getParcelable(KEY_SHARE_ENTITY);
        }
        // The helper is rebuilt with each content view, always around the cached entity.
        shareHelper = new ShareHelper(getActivity(), shareEntity);
        GridView gridView = new GridView(getActivity());
        // A transparent selector removes the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setNumColumns(COLUMN_COUNT);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The guard is set before the install check, so a quick second tap is dropped.
                // Each failed check clears it again so the user can pick another target.
                if (!sharing) {
                    sharing = true;
                    // Position i is the grid index: 0 is WeChat, 1 is Moments and 2 is QQ,
                    // matching the adapter's arrays.
                    switch (i) {
                        case WEIXIN_INDEX:
                            if (AppUtils.isWeixinInstalled(getActivity())){
                                shareHelper.share(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN
                                        , shareListener);
                                // The share is tracked as soon as it starts, not when it succeeds.
                                AdNavigator.trackShare(getActivity(), com.umeng.analytics.social.UMPlatformData.UMedia.WEIXIN_FRIENDS);
                            }else {
                                sharing = false;
                                ToastManager.show(getActivity(), R.string.message_uninstall_wechat);
                            }
                            break;
                        case WEIXIN_CIRCLE_INDEX:
                            if (AppUtils.isWeixinInstalled(getActivity())) {
                                shareHelper.share(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE
                                        , shareListener);
                                AdNavigator.trackShare(getActivity(), com.umeng.analytics.social.UMPlatformData.UMedia.WEIXIN_CIRCLE);
                            }else {
                                sharing = false;
                                ToastManager.show(getActivity(), R.string.message_uninstall_wechat);
                            }
                            break;
                        case QQ_INDEX:
                            if (AppUtils.isQqAvailable(getActivity())) {
                                shareHelper.share(com.umeng.socialize.bean.SHARE_MEDIA.QQ, shareListener);
                                AdNavigator.trackShare(getActivity(), com.umeng.analytics.social.UMPlatformData.UMedia.TENCENT_QQ);
                            } else {
                                sharing = false;
                                ToastManager.show(getActivity(), R.string.message_uninstall_qq);
                            }
                            break;
                    }
                }
            }
        });
        // QQ availability is checked once here. The adapter's disabled QQ icon therefore reflects
        // the state when the view was built, while each tap checks again.
        gridView.setAdapter(new ShareAdapter(AppUtils.isQqAvailable(getActivity())));
        return gridView;
    }


    /**
     * Feeds the grid one icon-over-label cell per target, drawn from the parallel iconIds and
     * labelIds arrays.
     */
    private class ShareAdapter extends BaseAdapter {

        private static final int ITEM_COUNT = 2;

        private boolean qqEnabled;

        ShareAdapter(boolean qqEnabled) {
            this.qqEnabled = qqEnabled;
        }

        private int[] iconIds = new int[]{
                R.drawable.weixin_share_selector,
                R.drawable.pengyouquan_share_selector,
                R.drawable.qq_share_selector
        };
        private int[] labelIds = new int[]{
                R.string.share_to_weixin,
                R.string.share_to_friend_circle,
                R.string.share_to_qq
        };

        @Override
        public int getCount() {
            // The count comes from labelIds, so the three cells always line up with the three
            // index constants.
            return labelIds.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Cells are inflated without a parent and reused through convertView, so every
                // branch below resets both the text and the icon.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_share_dialog, null);
            }
            TextView textView = (TextView) ViewHolderUtils.get(convertView, R.id.text);
            textView.setText(labelIds[i]);
            // Position 2 is QQ. When QQ is unavailable the cell shows the disabled icon in place
            // of iconIds[2], but the cell can still be tapped.
            if (i == 2 && !qqEnabled) {
                int iconId = R.drawable.share_qq_disable;
                textView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
            } else {
                int iconId = iconIds[i];
                textView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
            }
            return convertView;
        }
    }
}
