package com.cydalin.android.truck.manager.view.imagepager;

public interface ImagePagerCallbacks {
}
