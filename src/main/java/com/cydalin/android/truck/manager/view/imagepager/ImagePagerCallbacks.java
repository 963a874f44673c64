package com.cydalin.android.truck.manager.view.imagepager;

/**
 * Callbacks of ImagePager.
 */
public interface ImagePagerCallbacks {

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    interface OnPageDeleteListener {
        /**
         * A long press asks to remove the page.
         *
         * @return true to remove it
         */
        boolean onPageDelete(int position);
    }
}
