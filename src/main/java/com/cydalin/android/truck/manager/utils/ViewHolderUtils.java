package com.cydalin.android.truck.manager.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * View holder for adapter rows: the child views found once are kept in the row's tag.
 */
public final class ViewHolderUtils {

    private ViewHolderUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
