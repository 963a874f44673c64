// Stand-in for the daimajia swipe library's list adapter base (com.daimajia.swipe.adapters.BaseSwipeAdapter,
// obfuscated as com.daimajia.swipe.a.b_2); no registry serves the library. Subclasses make and fill
// the rows; this class finds each row's SwipeLayout and opens or closes rows by position.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    /** Shown rows' SwipeLayouts and the position each is bound to. */
    private final Map<SwipeLayout, Integer> shownLayouts = new LinkedHashMap<SwipeLayout, Integer>();

    /**
     * Id of the SwipeLayout inside the row for this position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * Makes a new row view for the position.
     */
    public abstract View generateView(int position, ViewGroup parent);

    /**
     * Binds the data of the position to a row view.
     */
    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        }
        View found = view.findViewById(getSwipeLayoutResourceId(position));
        if (found instanceof SwipeLayout) {
            SwipeLayout layout = (SwipeLayout) found;
            Integer previous = shownLayouts.put(layout, position);
            // A recycled row that now shows another position starts closed.
            if (previous != null && previous != position) {
                layout.close();
            }
        }
        fillValues(position, view);
        return view;
    }

    /**
     * The SwipeLayouts of the rows shown so far, open or not: callers check each one's status.
     */
    public List<SwipeLayout> getOpenLayouts() {
        return new ArrayList<SwipeLayout>(shownLayouts.keySet());
    }

    public void closeItem(int position) {
        for (Map.Entry<SwipeLayout, Integer> entry : shownLayouts.entrySet()) {
            if (entry.getValue() == position) {
                entry.getKey().close();
            }
        }
    }

    public void closeAllItems() {
        for (SwipeLayout layout : shownLayouts.keySet()) {
            layout.close();
        }
    }
}
