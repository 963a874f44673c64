package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.adapter.BaseListAdapter;
import com.cydalin.android.truck.manager.utils.AppUtils;

import java.util.List;

/**
 * A screen that loads a list of choices and lets the user pick from it. The subclass gives the
 * choice mode, the adapter and the loading; a failed load shows a layout that retries on a tap.
 */
public abstract class BaseSelectListActivity<E> extends StatisticsActivity {

    private ListView mListView;
    private View mEmptyLayout;
    private BaseListAdapter<E> adapter;

    /** A ListView.CHOICE_MODE_* value for the list. */
    protected abstract int getMode();

    protected abstract BaseListAdapter createAdapter();

    /** Loads the choices and hands them to setListData. */
    protected abstract void loadPlateTypes();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_select_list);
        mListView = (ListView) findViewById(R.id.select_list_view);
        mEmptyLayout = findViewById(R.id.select_list_empty);
        mEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPlateTypes();
            }
        });
        mListView.setChoiceMode(getMode());
        adapter = createAdapter();
        mListView.setAdapter(adapter);
        loadPlateTypes();
    }

    protected ListView getSelectListView() {
        return mListView;
    }

    protected View getEmptyLayout() {
        return mEmptyLayout;
    }

    protected void setListData(List<E> data) {
        adapter.setItems(data);
    }

    /**
     * Shows the retry layout in place of the list; with showError also the request's error.
     */
    protected void showLoadError(boolean showError, int statusCode) {
        mListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        if (showError) {
            AppUtils.showServerError(this, statusCode);
        }
    }
}
