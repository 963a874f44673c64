/*
 * Builds the fragment's view by calling createContentView, ignoring the inflater, container and
 * saved state that onCreateView receives; subclasses build their view in code.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A BaseFragment whose view comes from createContentView.
 */
public abstract class BaseFragment2 extends BaseFragment {

    protected abstract View createContentView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView();
    }
}
