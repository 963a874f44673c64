package com.cydalin.android.truck.manager.event;

/**
 * A page asks to pick an image; the picked image is scaled to at most imageMaxSize on each side.
 */
public class ImageSizeEvent {
    private int imageQuality;
    private int imageMaxSize;

    public int getImageQuality() {
        return imageQuality;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    public int getImageMaxSize() {
        return imageMaxSize;
    }

    public void setImageMaxSize(int imageMaxSize) {
        this.imageMaxSize = imageMaxSize;
    }

    public int getWidth() {
        return imageMaxSize;
    }

    public int getHeight() {
        return imageMaxSize;
    }
}
