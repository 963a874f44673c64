/*
 * Lists areas from the local database one level at a time: showAreas fills mAreas and the adapter
 * in the same order, so a tapped position indexes straight into mAreas. mProvince marks which
 * level is shown. Tapping a province that has cities stores it and descends, and Back clears it
 * and reloads the top level. Any other tap returns the tapped area and closes.
 */
package com.cydalin.android.truck.manager.ui.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.Area;
import com.cydalin.android.truck.manager.ui.StatisticsActivity;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.view.TitleBar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the city where a truck's violations are queried, from the stored areas: first a
 * province, then one of its cities. The result carries "area_code" and "chosen_city" (its name);
 * Back from the city list returns to the provinces.
 */
public class TrafficAreaPickerActivity extends StatisticsActivity {
    private static final String TAG = "TrafficAreaPicker";

    private ListView mListView;
    private final List<Area> mAreas = new ArrayList<Area>();
    private ArrayAdapter<String> mAdapter;
    // null while the provinces are shown
    private Area mProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = new ListView(this);
        setContentView(mListView);
        TitleBar titleBar = TitleBar.from(this);
        titleBar.setItemText(getString(R.string.title_traffic_area_picker), 1);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's left button acts like Back, so on the city list it climbs back
                // to the provinces first.
                onBackPressed();
            }
        });
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area area = mAreas.get(position);
                // A province with no cities is itself returned as the choice, and at the city
                // level every tap returns.
                if (mProvince == null && hasChildren(area)) {
                    mProvince = area;
                    showAreas(area.getCode());
                } else {
                    Intent data = new Intent();
                    data.putExtra("area_code", area.getCode());
                    data.putExtra("chosen_city", area.getName());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // Top level first, while mProvince is still null.
        showAreas(null);
    }

    @Override
    public void onBackPressed() {
        if (mProvince != null) {
            mProvince = null;
            showAreas(null);
        } else {
            super.onBackPressed();
        }
    }

    /** Shows the areas under parentCode; null for the top level. */
    private void showAreas(String parentCode) {
        // Cleared before the query, so after an SQLException the list is simply empty.
        mAreas.clear();
        try {
            // An empty string also means top level, which matches rows whose parentCode is null or
            // ""; both branches sort by code ascending.
            if (TextUtils.isEmpty(parentCode)) {
                mAreas.addAll(getDbHelper().getAreaDao().queryBuilder().orderBy("code", true)
                        .where().isNull("parentCode").or().eq("parentCode", "").query());
            } else {
                mAreas.addAll(getDbHelper().getAreaDao().queryBuilder().orderBy("code", true)
                        .where().eq("parentCode", parentCode).query());
            }
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
        // Rebuilt from mAreas so adapter positions stay aligned with it.
        mAdapter.clear();
        for (Area area : mAreas) {
            mAdapter.add(area.getName());
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean hasChildren(Area area) {
        try {
            // Counts the rows that name this area as parent; a query error counts as no children.
            return getDbHelper().getAreaDao().queryBuilder().where().eq("parentCode", area.getCode()).countOf() > 0;
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
        return false;
    }

    @Override
    protected String getPageName() {
        return getString(R.string.title_traffic_area_picker);
    }
}
