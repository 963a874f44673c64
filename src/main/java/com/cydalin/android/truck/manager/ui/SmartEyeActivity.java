/*
 * Runs the truck camera screen. It lets the user ask the truck to photograph the road channel, the
 * cab channel or both, tracks those requests until they finish, and shows the latest manual and
 * event thumbnails. On create it reads the truck ID, then chains the product-type request into the
 * device-info request, and only after both decides between the normal state and the buy-prompt
 * state. Photo requests are stored as pending rows in the local cache. A weak handler polls the
 * progress API every ten seconds, writes finished channels back to the cache, and stops once the
 * response reports no channel still in progress.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.SmartEyeCacheHelper;
import com.cydalin.android.truck.manager.database.SmartEyeImage;
import com.cydalin.android.truck.manager.entity.SearchPhotoInfoEntity;
import com.cydalin.android.truck.manager.net.entity.GSPTruckProduceTypeResponse;
import com.cydalin.android.truck.manager.net.entity.GSPTruckProductTypeEntity;
import com.cydalin.android.truck.manager.net.entity.TruckDeviceInfoEntity;
import com.cydalin.android.truck.manager.net.entity.TruckDeviceResponse;
import com.cydalin.android.truck.manager.net.entity.smarteye.ChannelEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.PhotoProgressChannelEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartEyePhotoEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartEyePhotoListResponse;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartParamsEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.TruckChannelEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.TruckChannelListResponse;
import com.cydalin.android.truck.manager.net.entity.smarteye.TruckProgressChannelListResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.EventPhotoTypeApi;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;
import com.cydalin.android.truck.manager.utils.WeakHandler;
import com.cydalin.android.truck.manager.view.SmartEyeMenuDialog;
import com.cydalin.android.truck.manager.view.SmartEyeThumbnailItemView;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All UI work happens on callbacks and handler messages, which are assumed to arrive on the main
 * thread; several of them re-check isActivityDestroyed before touching the cache or the views.
 */
public class SmartEyeActivity extends StatisticsActivity {
    /**
     * Also used as the fragment tag when the photo menu dialog is shown.
     */
    private static final String TAG = "SmartEyeActivity";
    private static final int MSG_POLL = 1;
    private static final int FIRST_PAGE = 1;
    /**
     * 10 * 1000L gives a 10000 ms delay between progress polls.
     */
    private static final long POLL_INTERVAL_MS = 10 * 1000L;
    /**
     * Channel IDs as stored on cached images. Every check in this class compares against
     * CHANNEL_CAB only, so any other value is handled as the road channel.
     */
    private static final int CHANNEL_CAB = 1;
    private static final int CHANNEL_ROAD = 2;

    /**
     * Page size for the event photo search; it matches the four-cell cap inside ThumbnailAdapter.
     */
    private static final int MAX_EVENT_ITEMS = 4;

    public static final String EXTRA_TRUCK_ID = "extra_truck_id";

    /**
     * Stays null when the intent carries no ID. In that case onCreate skips all loading, and the
     * screen keeps its layout defaults.
     */
    private String truckId;
    @InjectView(R.id.btn_take_picture)
    ImageView mTakePictureBtn;
    @InjectView(R.id.simple_text_tip)
    TextView mSimpleTip;
    @InjectView(R.id.goto_buy_text_tip)
    TextView mGotoBuyTip;
    @InjectView(R.id.road_status_icon)
    ImageView mRoadIconStatus;
    @InjectView(R.id.cab_status_icon)
    ImageView mCabIconStatus;
    /**
     * Hold the loading animation currently shown on each status icon, or null once a final success
     * or failure icon has replaced it.
     */
    private AnimationDrawable roadAnimation;
    private AnimationDrawable cabAnimation;
    @InjectView(R.id.taking_picture_layout)
    LinearLayout mTakingLayout;
    @InjectView(R.id.road_animation_tip_layout)
    RelativeLayout mRoadAnimationLayout;
    @InjectView(R.id.cab_animation_tip_layout)
    RelativeLayout mCabAnimationLayout;
    @InjectView(R.id.no_thumbnail_layout)
    LinearLayout mNoThumbnailLayout;
    @InjectView(R.id.event_no_thumbnail_layout)
    LinearLayout mEventNoThumbnailLayout;
    @InjectView(R.id.show_thumbnail_layout)
    GridView mThumbnailGridView;
    @InjectView(R.id.show_event_thumbnail_layout)
    GridView mEventThumbnailGridView;
    @InjectView(R.id.btn_view_pictures)
    TextView mViewPictureBtn;
    @InjectView(R.id.event_btn_view_pictures)
    TextView mEventViewPictureBtn;
    @InjectView(R.id.road_status_tip)
    TextView mRoadStatusTip;
    @InjectView(R.id.cab_status_tip)
    TextView mCabStatusTip;
    @InjectView(R.id.taking_tip)
    TextView mTakingPhotoTip;

    private ThumbnailAdapter mThumbnailAdapter;
    private ThumbnailAdapter mEventAdapter;

    /**
     * Both flags start true and are reset to true before each request, so a failed or empty
     * response leaves the screen in the normal, usable state.
     */
    private boolean mProfessionalEdition = true; //是否为专业版
    private boolean mHasSmartEye = true; //是否安装摄像智能终端

    /**
     * Holds the activity weakly, so queued poll messages do not keep a finished activity alive;
     * onDestroy also removes them.
     */
    private PollHandler mPollHandler = new PollHandler(this);

    //首次onResume时不刷新缩略图
    private boolean mFirstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_eye_activity);
        // Must run right after setContentView so every injected field is set before the grid setup
        // and the state methods below use it.
        ButterKnife.inject(this);
        //初始化标题栏
        TitleBar titleBar = TitleBar.from(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The item index 1 is passed straight to TitleBar; how that index is used is defined
        // inside TitleBar.
        titleBar.setItemText(getString(R.string.label_truck_camera), 1);

        //初始化图片列表
        setupGridViews();

        // The ID is read defensively; any exception from the extra lookup is logged and leaves
        // truckId null.
        Intent extraIntent = getIntent();
        if (extraIntent != null) {
            try {
                truckId = extraIntent.getStringExtra(EXTRA_TRUCK_ID);
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }

        if (!TextUtils.isEmpty(truckId)) {
            // This dialog stays up until updateViewState dismisses it at the end of the
            // product-type then device-info chain.
            showLoadingDialog(this, true);
            loadProductType(truckId);
            // Draws the taking-status area from the cache straight away, before the network checks
            // below have answered.
            refreshTakingStatus();
        }
    }

    /*
    初始化GridView
     */
    private void setupGridViews() {
        //普通图片相关
        mThumbnailAdapter = new ThumbnailAdapter(this);
        mThumbnailGridView.setAdapter(mThumbnailAdapter);
        mThumbnailGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any click marks the image as read in the cache and on the tapped cell, then
                // opens the detail page. A cab image fills the cab URL slot, and every other
                // channel fills the road slot, along with the latitude and longitude.
                SmartEyeImage smartEyeImage = (SmartEyeImage) parent.getAdapter().getItem(position);
                if (smartEyeImage != null) {
                    SmartEyeCacheHelper.updateReadStatus(getDbHelper(), smartEyeImage.getImageUrl(), true);
                    //标记为已读
                    SmartEyeThumbnailItemView itemView = (SmartEyeThumbnailItemView) ViewHolderUtils.get(view, R.id.thumbnail_view);
                    // Updating the cell directly shows the read mark without waiting for the next
                    // refreshThumbnails call.
                    itemView.setRead(true);

                    int channelId = smartEyeImage.getChannelId();
                    SmartParamsEntity message = new SmartParamsEntity();
                    if (channelId == CHANNEL_CAB) {
                        message.setCabUrl(smartEyeImage.getImageUrl());
                    } else {
                        message.setRoadUrl(smartEyeImage.getImageUrl());
                    }
                    message.setPicLat(smartEyeImage.getLatitude());
                    message.setPicLng(smartEyeImage.getLongitude());
                    ActivityUtils.openPhotoDetail(SmartEyeActivity.this, message);
                }
            }
        });

        //事件图片相关
        mEventAdapter = new ThumbnailAdapter(this);
        mEventThumbnailGridView.setAdapter(mEventAdapter);
        mEventThumbnailGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the manual grid, event items are not marked read here; handleEventPhotos
                // already builds them with hasRead set to true.
                SmartEyeImage smartEyeImage = (SmartEyeImage) parent.getAdapter().getItem(position);
                if (smartEyeImage != null) {
                    int channelId = smartEyeImage.getChannelId();
                    SmartParamsEntity message = new SmartParamsEntity();
                    if (channelId == CHANNEL_CAB) {
                        message.setCabUrl(smartEyeImage.getImageUrl());
                    } else {
                        message.setRoadUrl(smartEyeImage.getImageUrl());
                    }
                    message.setPicLng(smartEyeImage.getLongitude());
                    message.setPicLat(smartEyeImage.getLatitude());
                    ActivityUtils.openPhotoDetail(SmartEyeActivity.this, message);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume follows onCreate, where thumbnails are loaded only after the edition
        // and device checks succeed. Later resumes reload them from the cache, but only when both
        // checks allowed it.
        if (!mFirstResume && mHasSmartEye && mProfessionalEdition) {
            refreshThumbnails();
        }
        mFirstResume = false;

        // Event thumbnails are requested on every resume, the first one included, regardless of
        // the edition and device flags.
        fetchEventPhotos();
    }

    @Override
    public void onDestroy() {
        // Drops any queued poll, so no progress request is started for this activity after it is
        // destroyed.
        mPollHandler.removeMessages(MSG_POLL);
        super.onDestroy();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_truck_camera);
    }

    @Override
    public void onEventMainThread(BusEvent busEvent) {
        handleBusEvent(busEvent);

        // Whatever event is delivered here, the activity finishes after handleBusEvent has
        // processed it.
        finish();
    }

    /**
     * 获取是否为专业版
     *
     * @param truckId 车辆Id
     */
    private void loadProductType(String truckId) {
        // The API takes a list, so the single ID is wrapped. Only the first entry of the reply is
        // read.
        List<String> truckIdList = new ArrayList<>();
        truckIdList.add(truckId);
        mProfessionalEdition = true;
        TruckApi.getTruckProductTypes(this, truckIdList, new ApiCallbacks.ResponseCallback<GSPTruckProduceTypeResponse>() {
            @Override
            public void onSuccess(int statusCode, GSPTruckProduceTypeResponse object) {
                // A late reply to a destroyed activity is dropped, and so is the device request
                // that would follow it.
                if (isActivityDestroyed()) {
                    return;
                }
                if (object != null && object.isSuccess()) {
                    List<GSPTruckProductTypeEntity> truckProList = object.getData();
                    if (truckProList.size() > 0) {
                        GSPTruckProductTypeEntity proType = truckProList.get(0);
                        mProfessionalEdition = proType.isProfessionalEdition();
                    }
                }
                // The device check runs on both success and failure, so updateViewState is reached
                // exactly once per load, with both flags settled.
                loadDeviceInfo(SmartEyeActivity.this.truckId);
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                loadDeviceInfo(SmartEyeActivity.this.truckId);
            }
        });
    }

    /**
     * 加载车辆设备信息
     *
     * @param truckId 车辆id
     */
    private void loadDeviceInfo(String truckId) {
        mHasSmartEye = true;
        TruckApi.getTruckDeviceInfo(this, truckId, new ApiCallbacks.ResponseCallback<TruckDeviceResponse>() {
            @Override
            public void onSuccess(int statusCode, TruckDeviceResponse object) {
                if (isActivityDestroyed()) {
                    return;
                }

                if (object != null && object.isSuccess()) {
                    List<TruckDeviceInfoEntity> deviceInfoList = object.getData();
                    if (deviceInfoList.size() > 0) {
                        TruckDeviceInfoEntity deviceInfo = deviceInfoList.get(0);
                        // Only the first device entry decides; an empty list keeps the default of
                        // true.
                        mHasSmartEye = deviceInfo.hasSmartEye();
                    }
                }
                updateViewState();
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                updateViewState();
            }
        });
    }

    /**
     * 更新界面:更新提示文字以及是否可点击
     */
    private void updateViewState() {
        // Closes the loading dialog opened in onCreate, whichever branch follows.
        dismissLoadingDialog();

        if (mProfessionalEdition && mHasSmartEye) {
            refreshThumbnails();
            // Restarts progress tracking for photos that were still pending in the cache from an
            // earlier visit. With no pending IDs, nothing is requested and no poll is scheduled.
            fetchPhotoProgress(getPendingMessageIds());
        } else {
            // Both view-all buttons are disabled here, and showGotoBuyState disables them again.
            mViewPictureBtn.setEnabled(false);
            mEventViewPictureBtn.setEnabled(false);
            showGotoBuyState();
        }
    }

    /*
    展示智能摄像眼已安装 并准备就绪状态
     */
    private void showReadyState() {
        mTakePictureBtn.setEnabled(true);
        mTakePictureBtn.setClickable(true);
        mSimpleTip.setVisibility(View.VISIBLE);
        mGotoBuyTip.setVisibility(View.GONE);
        mTakingLayout.setVisibility(View.GONE);
        // Sets the tip text, colour and size together, so it replaces the larger buy-prompt
        // styling when switching back from that state.
        setTipText(getString(R.string.label_take_picture_ready_tip), R.color.text_color_take_pictures_tip, R.dimen.font_size_A3);
    }

    /**
     * 是否显示正在拍照时候的提示动画
     *
     * @param channel
     * @param visibility
     */
    private void setAnimationVisibility(int channel, int visibility) {
        // Any channel other than cab toggles the road layout.
        if (channel == CHANNEL_CAB) {
            mCabAnimationLayout.setVisibility(visibility);
        } else {
            mRoadAnimationLayout.setVisibility(visibility);
        }
    }

    /**
     * 更改拍照过程中的状态ICON以及文字提示
     *
     * @param channel
     * @param status  -1 失败，0 拍摄中，1 成功
     */
    private void updateStatusIcon(int channel, int status) {
        // Status -1 means failed, 0 means still taking, and 1 means done. Any other value leaves
        // the icon and text unchanged.
        if (channel == CHANNEL_CAB) {
            switch (status) {
                case 0:
                    // A stopped animation is restarted. If none exists, or it is already running,
                    // the loading drawable is set again and a new one is started.
                    if (cabAnimation != null && !cabAnimation.isRunning()) {
                        cabAnimation.start();
                    } else {
                        mCabIconStatus.setImageResource(R.drawable.taking_picture_loading_animation);
                        cabAnimation = (AnimationDrawable) mCabIconStatus.getDrawable();
                        cabAnimation.start();
                    }
                    mCabStatusTip.setText(R.string.label_taking_cab_picture);
                    break;
                case -1:
                    // The animation is stopped and forgotten before the fixed fail icon replaces
                    // it, so a later status 0 builds a fresh one.
                    if (cabAnimation != null) {
                        cabAnimation.stop();
                        cabAnimation = null;
                    }
                    mCabIconStatus.setImageResource(R.drawable.take_photo_fail);
                    mCabStatusTip.setText(R.string.label_take_cab_picture_failed_tip);
                    break;
                case 1:
                    if (cabAnimation != null) {
                        cabAnimation.stop();
                        cabAnimation = null;
                    }
                    mCabIconStatus.setImageResource(R.drawable.take_photo_success);
                    mCabStatusTip.setText(R.string.label_take_cab_picture_done_tip);
                    break;
            }
        } else {
            switch (status) {
                case 0:
                    if (roadAnimation != null && !roadAnimation.isRunning()) {
                        roadAnimation.start();
                    } else {
                        mRoadIconStatus.setImageResource(R.drawable.taking_picture_loading_animation);
                        roadAnimation = (AnimationDrawable) mRoadIconStatus.getDrawable();
                        roadAnimation.start();
                    }
                    mRoadStatusTip.setText(R.string.label_taking_road_picture);
                    break;
                case -1:
                    if (roadAnimation != null) {
                        roadAnimation.stop();
                        roadAnimation = null;
                    }
                    mRoadIconStatus.setImageResource(R.drawable.take_photo_fail);
                    mRoadStatusTip.setText(R.string.label_take_road_picture_failed_tip);
                    break;
                case 1:
                    if (roadAnimation != null) {
                        roadAnimation.stop();
                        roadAnimation = null;
                    }
                    mRoadIconStatus.setImageResource(R.drawable.take_photo_success);
                    mRoadStatusTip.setText(R.string.label_take_road_picture_done_tip);
                    break;
            }
        }
    }

    /*
    当用户未安装智能摄像眼显示提示购买状态
     */
    private void showGotoBuyState() {
        // Disables the take-picture button and shows the buy link in its place.
        mTakePictureBtn.setEnabled(false);
        mTakePictureBtn.setClickable(false);
        mSimpleTip.setVisibility(View.VISIBLE);
        mGotoBuyTip.setVisibility(View.VISIBLE);
        mTakingLayout.setVisibility(View.GONE);
        setTipText(getString(R.string.label_goto_buy_smart_eye_tip), R.color.text_color_take_pictures_tip, R.dimen.font_size_A2);
        mViewPictureBtn.setEnabled(false);
        mEventViewPictureBtn.setEnabled(false);
    }

    /**
     * 返回所有正在拍照图片的消息Id
     *
     * @return
     */
    private List<Long> getPendingMessageIds() {
        List<Long> messageIds = new ArrayList<>();
        // Collects the message IDs of the cached images the cache helper returns as still being
        // photographed for this truck. An empty list stops polling, because fetchPhotoProgress
        // ignores it.
        List<SmartEyeImage> imageList = SmartEyeCacheHelper.getPhotoGraphingData(this, getDbHelper(), truckId);
        if (imageList != null) {
            for (SmartEyeImage smartEyeImage : imageList) {
                messageIds.add(smartEyeImage.getMessageId());
            }
        }
        return messageIds;
    }

    private List<SmartEyeImage> getSuccessfulImages() {
        return SmartEyeCacheHelper.getPhotoGraphSuccessfulData(this, getDbHelper(), truckId);
    }

    /**
     * 重载车辆的图片数据
     */
    private void refreshThumbnails() {
        List<SmartEyeImage> images = getSuccessfulImages();
        // The adapter shows at most four of these images. An empty result swaps the grid for the
        // no-picture hint.
        if (images.size() > 0) {
            mThumbnailAdapter.setImages(images);
            mNoThumbnailLayout.setVisibility(View.GONE); //隐藏无图片提示
            mThumbnailGridView.setVisibility(View.VISIBLE);
        } else {
            mThumbnailGridView.setVisibility(View.GONE);
            mNoThumbnailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据返回的最新图片数据更新状态用以展示用户界面
     */
    private void refreshTakingStatus() {
        // The newest images are the ones from the most recent photo request. An empty result, or a
        // null one after destruction, shows the ready state.
        List<SmartEyeImage> smartEyeImageList = getNewestImages();
        if (smartEyeImageList == null || smartEyeImageList.size() == 0) {
            showReadyState();
        } else {
            mSimpleTip.setVisibility(View.GONE);
            mTakingLayout.setVisibility(View.VISIBLE);
            // Both channel areas are hidden first, so only channels present in the latest request
            // become visible. For example, a road-only request leaves the cab area hidden.
            setAnimationVisibility(CHANNEL_ROAD, View.GONE);
            setAnimationVisibility(CHANNEL_CAB, View.GONE);

            boolean hasUnCompleteStatus = false;

            for (SmartEyeImage smartEyeImage : smartEyeImageList) {
                int channelId = smartEyeImage.getChannelId();
                setAnimationVisibility(channelId, View.VISIBLE);
                updateStatusIcon(channelId, smartEyeImage.getStatus());
                // hasUnCompleteStatus becomes true as soon as one image has status 0 and never
                // turns back to false. For example, road status 1 with cab status 0 keeps the take
                // button disabled and shows the taking tip.
                hasUnCompleteStatus = smartEyeImage.getStatus() == 0 ? true : hasUnCompleteStatus;
            }

            if (hasUnCompleteStatus) {
                mTakingPhotoTip.setVisibility(View.VISIBLE);
                mTakePictureBtn.setEnabled(false);
                mTakePictureBtn.setClickable(false);
            } else {
                mTakingPhotoTip.setVisibility(View.GONE);
                mTakePictureBtn.setEnabled(true);
                mTakePictureBtn.setClickable(true);
            }
        }
    }

    /**
     * Queues one poll message ten seconds ahead; nothing is queued once the activity is destroyed.
     */
    private void schedulePoll() {
        if (isActivityDestroyed()) {
            return;
        }
        Message message = mPollHandler.obtainMessage(MSG_POLL);
        mPollHandler.sendMessageDelayed(message, POLL_INTERVAL_MS);
    }

    /**
     * 刷新所有正在拍照图片状态
     * 这时候需要计划轮询解决
     *
     * @param messageIds
     */
    private void fetchPhotoProgress(final List<Long> messageIds) {
        // A null or empty ID list sends no request and schedules nothing, which is how polling
        // ends.
        if (messageIds != null && messageIds.size() > 0) {
            EventPhotoTypeApi.getProgress(this, messageIds, new ApiCallbacks.ResponseCallback<TruckProgressChannelListResponse>() {
                @Override
                public void onSuccess(int statusCode, TruckProgressChannelListResponse object) {
                    handleProgressResponse(object);
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable) {
                    // A failed request is retried by the next scheduled poll rather than
                    // immediately.
                    schedulePoll();
                }
            });
        }
    }

    /**
     * 图片状态返回 对其处理
     *
     * @param object
     */
    private void handleProgressResponse(TruckProgressChannelListResponse object) {
        // The next poll is queued before the reply is examined, so a failed or empty reply still
        // leads to another attempt. It is removed below only when every returned channel is
        // complete.
        schedulePoll();
        if (object != null && object.isSuccess()) {
            // Only the first truck entry is read, since the request is for this activity's single
            // truck.
            List<TruckChannelEntity<PhotoProgressChannelEntity>> truckChannelEntities = object.getData();
            if (truckChannelEntities.size() > 0) {
                TruckChannelEntity<PhotoProgressChannelEntity> entity = truckChannelEntities.get(0);
                boolean hasUnCompleteStatus = false; //是否有正在拍摄的任务
                List<PhotoProgressChannelEntity> channelEntities = entity.getChannelInfoEntityList();
                for (PhotoProgressChannelEntity channelEntity : channelEntities) {
                    SmartEyeImage smartEyeImage = new SmartEyeImage();
                    smartEyeImage.setMessageId(channelEntity.getMsgId());
                    smartEyeImage.setTruckId(truckId);
                    smartEyeImage.setChannelId(channelEntity.getChannelId());
                    smartEyeImage.setStatus(channelEntity.getStatus());
                    smartEyeImage.setLatitude(channelEntity.getLatitude());
                    smartEyeImage.setLongitude(channelEntity.getLongtidue());
                    smartEyeImage.setImageUrl(channelEntity.getPhotoUrl());
                    smartEyeImage.setHasRead(false);
                    smartEyeImage.setNewest(true);
                    // Channels still in progress are not written, so their pending rows stay in
                    // the cache and are polled again.
                    if (smartEyeImage.getStatus() == 0) {
                        hasUnCompleteStatus = true;
                    } else {
                        if (!isActivityDestroyed()) {
                            // Each finished channel is saved as newest and unread, and the status
                            // area is redrawn from the cache. Only success, status 1, adds a new
                            // thumbnail.
                            SmartEyeCacheHelper.createOrUpdateDB(this, getDbHelper(), smartEyeImage);
                            refreshTakingStatus();
                            if (smartEyeImage.getStatus() == 1) { //用户拍照成功
                                //更新界面
                                refreshThumbnails();
                            }
                        }
                    }
                }

                if (!hasUnCompleteStatus) {
                    // Cancels the poll queued at the top of this method once no returned channel
                    // has status 0.
                    mPollHandler.removeMessages(MSG_POLL);
                }
            }
        }
    }

    /**
     * 拍照
     *
     * @param channels
     */
    private void requestTakePhoto(List<Integer> channels) {
        //显示dialog
        showLoadingDialog(this, true);
        // Only enabled, not made clickable. Both callbacks enable it again, and on success
        // handleTakePhotoResponse then runs refreshTakingStatus, which disables it while photos
        // are pending.
        mTakePictureBtn.setEnabled(false);
        EventPhotoTypeApi.photograph(this, truckId, channels, new ApiCallbacks.ResponseCallback<TruckChannelListResponse>() {
            @Override
            public void onSuccess(int statusCode, TruckChannelListResponse object) {
                mTakePictureBtn.setEnabled(true);
                handleTakePhotoResponse(object);
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                mTakePictureBtn.setEnabled(true);
                dismissLoadingDialog();
                // The dialog is closed before the error is shown.
                AppUtils.showServerError(SmartEyeActivity.this, statusCode);
            }
        });
    }

    /**
     * 拍照后返回数据 判断是否成功
     *
     * @param object
     */
    private void handleTakePhotoResponse(TruckChannelListResponse object) {
        if (object != null) {
            if (object.isSuccess()) {
                List<TruckChannelEntity<ChannelEntity>> channelEntities = object.getData();
                if (channelEntities.size() > 0) {
                    TruckChannelEntity<ChannelEntity> messageEntity = channelEntities.get(0);
                    // Only an auth status of 0 continues. Any other value shows the server's auth
                    // message with the response code, and nothing is cached.
                    if (messageEntity.getAuthStatus() == 0) {
                        List<ChannelEntity> entityList = messageEntity.getChannelInfoEntityList();
                        //未返回通道信息时提示无数据
                        if (entityList.size() == 0) {
                            AppUtils.showNoDataError(this);
                            return;
                        }
                        // Clears the newest and read flags on this truck's cached images first, so
                        // only the rows written below count as the latest request.
                        OrmDBHelper helper = getDbHelper();
                        if (!isActivityDestroyed()) {
                            //重置数据为已读
                            SmartEyeCacheHelper.resetAllNewestAndReadStatus(this, helper.getSmartEyeDao(), truckId);
                        }
                        for (ChannelEntity channelEntity : entityList) {
                            SmartEyeImage smartEyeImage = new SmartEyeImage();
                            smartEyeImage.setMessageId(channelEntity.getMsgId());
                            smartEyeImage.setTruckId(truckId);
                            smartEyeImage.setChannelId(channelEntity.getChannelId());
                            // Each requested channel is cached as status 0 with its message ID,
                            // which is what getPendingMessageIds later collects for polling.
                            smartEyeImage.setStatus(0); //正在拍摄
                            smartEyeImage.setNewest(true);
                            if (!isActivityDestroyed()) {
                                SmartEyeCacheHelper.createOrUpdateDB(this, helper, smartEyeImage);
                            }
                        }

                        // After the cache is updated, both grids and the status area are redrawn.
                        // The first poll is scheduled only if pending IDs exist; no progress
                        // request is sent right away.
                        if (!isActivityDestroyed()) {
                            refreshThumbnails();
                            refreshTakingStatus();
                            //请求照片完成状态
                            List<Long> messageIds = getPendingMessageIds();
                            if (messageIds.size() > 0) {
                                schedulePoll();
                            }
                        }
                    } else {
                        // Passes the server's auth message and the response code to
                        // showResponseError.
                        showResponseError(messageEntity.getAuthMessage(), object.getCode());
                    }
                } else {
                    AppUtils.showNoDataError(this);
                }
            } else {
                showResponseError(object.getMessage(), object.getCode());
            }
        } else {
            AppUtils.showNoDataError(this);
        }
    }

    /**
     * 获取最新拍摄的照片
     *
     * @return
     */
    @Nullable
    private List<SmartEyeImage> getNewestImages() {
        // Returns null instead of touching the database helper once the activity is destroyed;
        // callers treat null like an empty list.
        return !isActivityDestroyed() ? SmartEyeCacheHelper.getNewestSmartEyeImage(this, getDbHelper(), truckId) : null;
    }


    /**
     * 加载前4张事件图片
     */
    private void fetchEventPhotos() {
        // Requests the first page of four photos with the event flag set to 1, zero time bounds,
        // and no channel or event type. A failed or unsuccessful reply is ignored and leaves the
        // event grid as it was.
        if (!isActivityDestroyed()) {
            SearchPhotoInfoEntity entity = new SearchPhotoInfoEntity();
            entity.setTruckId(truckId);
            entity.setFromTime(0L);
            entity.setToTime(0L);
            entity.setChannelId(null);
            entity.setIsEventType(1);
            entity.setEventTypeId(null);

            EventPhotoTypeApi.searchPicture(this, entity, new ApiCallbacks.PageParams(FIRST_PAGE, MAX_EVENT_ITEMS), new ApiCallbacks.ResponseCallback<SmartEyePhotoListResponse>() {
                @Override
                public void onSuccess(int statusCode, SmartEyePhotoListResponse object) {
                    if (object != null) {
                        if (object.isSuccess()) {
                            List<SmartEyePhotoEntity> eyePhotoEntityList = object.getData();
                            handleEventPhotos(eyePhotoEntityList);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable) {

                }
            });
        }
    }

    /**
     * 处理获取到的事件照片
     *
     * @param data 照片列表
     */
    private void handleEventPhotos(List<SmartEyePhotoEntity> data) {
        // Builds display-only images from the event photos with hasRead true and no channel set. A
        // null or empty list shows the no-event-picture hint instead of the grid.
        if (data != null && data.size() > 0) {
            List<SmartEyeImage> images = new ArrayList<>();
            for (SmartEyePhotoEntity entity : data) {
                SmartEyeImage image = new SmartEyeImage();
                image.setTruckId(entity.getTruckId());
                image.setImageUrl(entity.getFilePath());
                image.setLatitude(entity.getLat());
                image.setLongitude(entity.getLng());
                image.setAddress(entity.getAddress());
                image.setHasRead(true);
                images.add(image);
            }

            mEventAdapter.setImages(images);
            mEventNoThumbnailLayout.setVisibility(View.GONE);
            mEventThumbnailGridView.setVisibility(View.VISIBLE);
        } else {
            mEventThumbnailGridView.setVisibility(View.GONE);
            mEventNoThumbnailLayout.setVisibility(View.VISIBLE);
        }
    }

    /*
    按钮的点击事件集合
     */
    @OnClick({R.id.btn_take_picture, R.id.goto_buy_text_tip, R.id.btn_view_pictures, R.id.event_btn_view_pictures})
    public void onClick(View view) {

        // The views are told apart by ID, both when wired through the annotation and when wired
        // through the injector's listeners.
        switch (view.getId()) {
            case R.id.btn_take_picture:
                // A new map and channel list are made for each tap on the take button. Every menu
                // choice adds its channels to that list and sends it, so a both-channels request
                // asks for road and then cab.
                final Map<String, String> dataMap = new HashMap<>();
                final List<Integer> channels = new ArrayList<>();

                SmartEyeMenuDialog menuDialog = new SmartEyeMenuDialog();
                menuDialog.setBothListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        channels.add(CHANNEL_ROAD);
                        channels.add(CHANNEL_CAB);
                        requestTakePhoto(channels);
                    }
                });
                menuDialog.setRoadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dataMap.put("TakePhoto", getResources().getString(R.string.label_shooting_road));
                        MobclickAgent.onEvent(SmartEyeActivity.this, "ClickTakePhotoButton", dataMap);

                        channels.add(CHANNEL_ROAD);
                        requestTakePhoto(channels);
                    }
                });
                menuDialog.setCabListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dataMap.put("TakePhoto", getResources().getString(R.string.label_shooting_cab));
                        MobclickAgent.onEvent(SmartEyeActivity.this, "ClickTakePhotoButton", dataMap);

                        channels.add(CHANNEL_CAB);
                        requestTakePhoto(channels);
                    }
                });
                // The dialog is tagged with TAG through the activity's fragment manager.
                menuDialog.show(getFragmentManager(), TAG);
                break;
            case R.id.goto_buy_text_tip:
                //购买智能摄像眼 是否专业版 再做判断
                if (!mProfessionalEdition) {
                    // A non-professional truck takes precedence over a missing device. When both
                    // flags are true, the tap opens nothing. The numeric arguments are passed to
                    // ActivityUtils unchanged.
                    ActivityUtils.openProductPage(this, 308, 300, getTitleText());
                } else if (!mHasSmartEye) {
                    ActivityUtils.openProductPage(this, 353, 300, getTitleText());
                }
                break;
            case R.id.btn_view_pictures:
                MobclickAgent.onEvent(this, "ViewAllManualPhotos");
                // The manual list is opened with 0 as the last argument, while the event button
                // below passes 1.
                ActivityUtils.openPhotoList(this, truckId, 0);
                break;
            case R.id.event_btn_view_pictures:
                MobclickAgent.onEvent(this, "ViewAllEventPhotos");
                ActivityUtils.openPhotoList(this, truckId, 1);
                break;
            default:
                break;
        }
    }

    private void setTipText(String string, int colorId, int dimenId) {
        mSimpleTip.setText(string);
        mSimpleTip.setTextColor(getResources().getColor(colorId));
        // The dimension is already converted to pixels, so the size is set in PX units to keep it
        // from being scaled a second time.
        mSimpleTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(dimenId));
    }

    /**
     * 处理消息的handler
     */
    private static class PollHandler extends WeakHandler<SmartEyeActivity> {

        /**
         * Passes the activity to WeakHandler, which keeps only a weak reference, so handleMessage
         * may receive null after the activity is collected.
         */
        PollHandler(SmartEyeActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(SmartEyeActivity activity, Message msg) {
            //拍照等待完成 轮询更新
            if (activity != null && msg.what == MSG_POLL) {
                // Pending IDs are re-read from the cache on every poll. Channels written back as
                // finished drop out, so the request shrinks until nothing is left to poll.
                List<Long> messageIds = activity.getPendingMessageIds();
                activity.fetchPhotoProgress(messageIds);
            }
        }
    }

    /**
     * 用于GridView适配器 用于显示普通图片
     */
    private static class ThumbnailAdapter extends BaseAdapter {
        /**
         * Caps each grid at four cells whatever the list size; for example, seven images show
         * four.
         */
        private static final int MAX_VISIBLE_COUNT = 4;

        private Context context;
        private List<SmartEyeImage> images = new ArrayList<>();

        ThumbnailAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies the given items into the adapter's own list, so a null argument simply empties
         * the grid.
         */
        public void setImages(List<SmartEyeImage> smartEyeImages) {
            images.clear();
            if (smartEyeImages != null) {
                images.addAll(smartEyeImages);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Yields min(size, 4), so positions beyond the fourth image are never requested.
            return images.size() > MAX_VISIBLE_COUNT ? MAX_VISIBLE_COUNT : images.size();
        }

        @Override
        public Object getItem(int position) {
            return getImage(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the item ID, since the list is replaced as a whole and carries
            // no stable IDs.
            return position;
        }

        public SmartEyeImage getImage(int position) {
            return images.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid offers one. The thumbnail view is looked up
            // inside the cell through ViewHolderUtils.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.smart_eye_thumbnail_grid_item, null);
            }

            SmartEyeThumbnailItemView thumbnailView = (SmartEyeThumbnailItemView) ViewHolderUtils.get(convertView, R.id.thumbnail_view);
            SmartEyeImage imageObject = getImage(position);
            if (imageObject != null) {
                // Each time a cell is bound, the image at that position is loaded and its read
                // mark is set.
                thumbnailView.loadImage(imageObject.getImageUrl());
                thumbnailView.setRead(imageObject.isHasRead());
            }
            return convertView;
        }
    }
}
