package com.cydalin.android.truck.manager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

/**
 * The app's front to Universal Image Loader: options, display and download of remote images and
 * of the configurable type icons (IconConfig).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * A remote icon with the built-in images shown while it loads and when it fails.
     */
    public static class IconConfig {
        private String url;
        private int loadingImageRes;
        private int errorImageRes;

        public IconConfig() {
        }

        public IconConfig(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getLoadingImageRes() {
            return loadingImageRes;
        }

        public void setLoadingImageRes(int loadingImageRes) {
            this.loadingImageRes = loadingImageRes;
        }

        public int getErrorImageRes() {
            return errorImageRes;
        }

        public void setErrorImageRes(int errorImageRes) {
            this.errorImageRes = errorImageRes;
        }
    }

    /**
     * Called when an image was loaded (from the network or a cache).
     */
    public interface ImageLoadListener {
        void onLoadingComplete(String url, Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /**
     * Sets up Universal Image Loader once, with memory and disk caching on by default.
     */
    public static void init(Context context) {
        if (!loader().isInited()) {
            DisplayImageOptions defaults = optionsBuilder().build();
            ImageLoaderConfiguration configuration =
                    new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                            .defaultDisplayImageOptions(defaults)
                            .build();
            loader().init(configuration);
        }
    }

    /**
     * A builder with memory and disk caching on.
     */
    public static DisplayImageOptions.Builder optionsBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }

    /**
     * Options showing defaultRes while loading, for an empty URL and on failure.
     */
    public static DisplayImageOptions buildOptions(int defaultRes) {
        return optionsBuilder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .build();
    }

    /**
     * Like buildOptions, with corners rounded by radiusPixels.
     */
    public static DisplayImageOptions buildRoundedOptions(int defaultRes, int radiusPixels) {
        return optionsBuilder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .displayer(new RoundedBitmapDisplayer(radiusPixels))
                .build();
    }

    private static DisplayImageOptions buildIconOptions(IconConfig config) {
        return optionsBuilder()
                .showImageOnLoading(config.getLoadingImageRes())
                .showImageForEmptyUri(config.getErrorImageRes())
                .showImageOnFail(config.getErrorImageRes())
                .build();
    }

    /**
     * An http or https address.
     */
    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Whether the image is in the memory or the disk cache.
     */
    public static boolean isImageCached(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        if (!MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader().getMemoryCache()).isEmpty()) {
            return true;
        }
        DiskCache diskCache = loader().getDiskCache();
        File file = diskCache == null ? null : diskCache.get(url);
        return file != null && file.exists();
    }

    public static void displayImage(ImageView imageView, String url, DisplayImageOptions options) {
        loader().displayImage(url, imageView, options);
    }

    public static void displayIcon(ImageView imageView, IconConfig config) {
        loader().displayImage(config.getUrl(), imageView, buildIconOptions(config));
    }

    /**
     * Downloads the image into the caches; the listener runs once it is loaded.
     */
    public static void loadImage(final String url, DisplayImageOptions options, final ImageLoadListener listener) {
        DisplayImageOptions loadOptions = new DisplayImageOptions.Builder()
                .cloneFrom(options)
                .displayer(new BitmapDisplayer() {
                    private final BitmapDisplayer display = new SimpleBitmapDisplayer();

                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        display.display(bitmap, imageAware, loadedFrom);
                        if (listener != null) {
                            listener.onLoadingComplete(url, bitmap, imageAware, loadedFrom);
                        }
                    }
                })
                .build();
        loader().loadImage(url, loadOptions, null);
    }

    public static void loadIcon(IconConfig config, ImageLoadListener listener) {
        loadImage(config.getUrl(), buildIconOptions(config), listener);
    }
}
