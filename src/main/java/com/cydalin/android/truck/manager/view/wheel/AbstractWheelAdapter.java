package com.cydalin.android.truck.manager.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a WheelView: one TextView per item; subclasses give the count and the texts and may
 * restyle the TextView.
 */
public abstract class AbstractWheelAdapter {

    private static final float DEFAULT_TEXT_SIZE = 18;
    private static final int DEFAULT_TEXT_COLOR = 0xFF808080;

    private final Context context;
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    protected AbstractWheelAdapter(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    protected float getTextSize() {
        return DEFAULT_TEXT_SIZE;
    }

    protected int getTextColor() {
        return DEFAULT_TEXT_COLOR;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(getTextColor());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(getTextSize());
    }

    /**
     * A styled row without text; also used for the blank rows above the first and below the last
     * item.
     */
    public View getItemView(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        configureTextView(view);
        return view;
    }

    /**
     * The row of the item at index.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = getItemView(convertView, parent);
        if (view instanceof TextView) {
            ((TextView) view).setText(getItemText(index));
        }
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected void notifyDataChanged() {
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }
}
