/*
 * Builds the home-page banner list from AppImageResource rows in the ORMLite database and caches
 * advertisement images for later display. getViewPagerItems decides for the whole list at once. If
 * any row's current image is uncached or not marked downloaded, every item is built from the
 * previously shown last fields while the downloads run. Once all current images are ready, the
 * current fields are shown, copied into the last fields and saved, and rows flagged as deleted are
 * removed. cacheAdvertisementImages and getAdvertisementImage work as a pair through the record's
 * downComplete and showCount fields.
 */
package com.cydalin.android.truck.manager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.AdvertisementImageByType;
import com.cydalin.android.truck.manager.database.AppImageResource;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.net.entity.AdvertisementEntity;
import com.cydalin.android.truck.manager.view.ViewPagerContainer;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;

/**
 * App上的图片资源工具类
 */
public final class AppImageUtils {

    private AppImageUtils() {}

    /**
     * 获取首页ViewPager中的内容
     */
    public static List<ViewPagerContainer.PagerItem> getViewPagerItems(Context context, int picType) {
        // OpenHelperManager counts helper references; this getHelper is matched by the
        // releaseHelper near the end of the method.
        OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
        List<AppImageResource> resources = OrmDBUtils.getAppImageResource(helper, picType);
        List<ViewPagerContainer.PagerItem> items = new ArrayList<>();
        if (resources != null && resources.size() > 0) {
            // 是否存在未缓存或未下载完成的图片，存在时使用lastXXXXXX字段的数据
            boolean upTruckImage = false;
            // This pass only chooses the mode: with three rows of which one is uncached, all three
            // banners show their last images.
            for (AppImageResource resource : resources) {
                if (!ImageLoader.isImageCached(resource.getCurrentTruckImage())
                        || !resource.hasDownComplete()) {
                    upTruckImage = true;
                    break;
                }
            }
            for (final AppImageResource resource : resources) {
                final String truckImage = resource.getCurrentTruckImage();
                // Each missing image is requested again. Its callback runs later, after this
                // method has returned.
                if (!ImageLoader.isImageCached(truckImage)
                        || !resource.hasDownComplete()) {
                    //图片被删除或没下载完毕时进行缓存
                    ImageLoader.loadImage(truckImage,
                            ImageLoader.buildOptions(R.drawable.ic_default_truck_main), new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onLoadingComplete(String s, Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom failReason) {
                            //设置图片已经下载完成
                            resource.setHasDownComplete(1);
                            // The callback takes and releases its own helper, because the method's
                            // helper has already been released by the time it runs.
                            OrmDBHelper dbHelper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
                            OrmDBUtils.updateAppImageResource(dbHelper, resource);
                            OpenHelperManager.releaseHelper();
                        }
                    });
                }
                ViewPagerContainer.PagerItem item = new ViewPagerContainer.PagerItem();
                // 如果需要更新则使用lastXXXXXX字段
                if (upTruckImage) {
                    // A row with no last image has nothing shown before, so it is left out of the
                    // list for now.
                    if (TextUtils.isEmpty(resource.getLastTruckImage())) {
                        continue;
                    }
                    item.setImageUrl(resource.getLastTruckImage());
                    item.setRedirectUrl(resource.getLastRedirectUrl());
                    item.setLinkType(resource.getLastLinkType());
                    item.setPictureId(String.valueOf(resource.getLastPictureId()));
                } else {
                    // 需要删除数据库中被删除的记录
                    if (resource.getIsDelete() != 0) {
                        // Rows flagged isDelete are purged only in this up-to-date branch; while
                        // any image is pending they still appear through their last fields.
                        if (helper != null && helper.isOpen()) {
                            helper.getAppImageResourceDao().delete(resource);
                        }
                        continue;
                    }
                    // The item shows the current fields. The copies below then make this version
                    // the fallback that is shown while a later update is downloading.
                    item.setImageUrl(resource.getCurrentTruckImage());
                    item.setRedirectUrl(resource.getCurrentRedirectUrl());
                    item.setLinkType(resource.getCurrentLinkType());
                    item.setPictureId(String.valueOf(resource.getCurrentPictureId()));
                    // 直接设置成最新信息
                    resource.setLastRedirectUrl(resource.getCurrentRedirectUrl());
                    resource.setLastLinkType(resource.getCurrentLinkType());
                    resource.setLastTruckImage(resource.getCurrentTruckImage());
                    resource.setLastLargeImage(resource.getCurrentLargeImage());
                    resource.setLastBackgroundColor(resource.getCurrentBackgroundColor());
                    resource.setLastSmallImage(resource.getCurrentSmallImage());
                    resource.setLastTextColor(resource.getCurrentTextColor());
                    resource.setLastTitle(resource.getCurrentTitle());
                    resource.setLastPictureId(resource.getCurrentPictureId());
                    // 更新最新信息
                    OrmDBUtils.updateAppImageResource(helper, resource);
                }
                items.add(item);
            }
        }
        // Releases the reference taken at the start; the deletions and updates above must come
        // before this.
        if (helper != null) {
            OpenHelperManager.releaseHelper();
        }
        return items;
    }

    /**
     * 缓存广告页的图片
     */
    public static void cacheAdvertisementImages(final Context context, final AdvertisementEntity result,
                                                final int pageType, final String id) {
        // 获取广告图片
        List<String> urls;
        // With a null result or null URL list, nothing is loaded and no record is written.
        if (result != null && (urls = result.getUrlList()) != null) {
            // 使用数组保存剩余待下载的图片数量，在回调方法中减1
            // 使用时需要由final修饰
            final int[] remain = {urls.size()};
            // 缓存广告图片
            for (String url : urls) {
                ImageLoader.loadImage(url,
                        ImageLoader.buildOptions(R.drawable.icon_default_thumbnail),
                        new ImageLoader.ImageLoadListener() {
                            @Override
                            public void onLoadingComplete(String s, Bitmap bitmap,
                                                       com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom failReason) {
                                // The int[] holder lets the anonymous callback change a shared
                                // count. With three URLs, the record is written on the third
                                // completion; an empty list starts at zero, so no callback runs
                                // and nothing is stored.
                                remain[0]--;
                                if (remain[0] == 0) {
                                    // 更新json缓存
                                    AdvertisementImageByType advertisementImageByType = new AdvertisementImageByType();
                                    // The record keeps the whole entity as JSON, is marked
                                    // downloaded, and has showCount reset to 0, so
                                    // getAdvertisementImage will return it.
                                    advertisementImageByType.setType(pageType);
                                    advertisementImageByType.setShowCount(0);
                                    advertisementImageByType.setUserId(AccountUtils.getUserId(context));
                                    advertisementImageByType.setContent(JsonUtils.toJson(result));
                                    advertisementImageByType.setDownComplete(1);
                                    OrmDBUtils.updateAdvertisementImageByType(context, pageType, id, advertisementImageByType);
                                }
                            }
                        });
            }
        }
    }

    /**
     * 从DB中获取广告图片数据
     */
    public static AdvertisementImageByType getAdvertisementImage(Context context, int pageType, String id) {
        // Returns the record only when downComplete is 1 and showCount is 0; a missing record and
        // every other case return null.
        AdvertisementImageByType advertisementImageByType = OrmDBUtils.getAdvertisementImageByType(context, pageType, id);
        AdvertisementImageByType img = null;
        if (advertisementImageByType == null) {
            return null;
        } else if (advertisementImageByType.getDownComplete() == 1) {
            if (advertisementImageByType.getShowCount() == 0) {
                img = advertisementImageByType;
            }
        }
        return img;
    }
}
