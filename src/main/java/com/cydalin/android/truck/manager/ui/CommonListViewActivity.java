/*
 * Shows a single-choice list built from one of two pairs of parallel string arrays: the
 * truck-length arrays when the show-type extra equals the truck-length key, otherwise the
 * truck-type arrays. The incoming id is matched against the id array to pre-check a row. A tap
 * returns that row's name and id with RESULT_OK and finishes.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.traffic.TrafficTruckEditActivity;
import com.cydalin.android.truck.manager.view.TitleBar;

/**
 * Picks one truck type or truck length for the truck editor (extra list_view_show_type). The
 * current id comes in as key_id and is checked; a tap returns key_selected_value (the name) and
 * key_id with RESULT_OK.
 */
public class CommonListViewActivity extends StatisticsActivity {

    public static final String KEY_ID = "key_id";
    public static final String KEY_SELECTED_VALUE = "key_selected_value";

    /**
     * names and ids are read as parallel arrays: list position i shows names[i] and stands for
     * ids[i], so each resource pair must keep the same length and order.
     */
    private String[] names;
    private String[] ids;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view);
        // Any other show-type value selects the truck-type arrays, and so does a missing extra,
        // since equals on null is false.
        boolean lengths = TrafficTruckEditActivity.KEY_TRUCK_LENGTH.equals(
                getIntent().getStringExtra(TrafficTruckEditActivity.KEY_LIST_VIEW_SHOW_TYPE));
        names = getResources().getStringArray(lengths
                ? R.array.common_list_truck_length_names : R.array.common_list_truck_type_names);
        ids = getResources().getStringArray(lengths
                ? R.array.common_list_truck_length_ids : R.array.common_list_truck_type_ids);

        title = getString(lengths
                ? R.string.label_common_list_truck_length : R.string.label_common_list_truck_type);
        TitleBar titleBar = TitleBar.from(this);
        titleBar.setItemText(title, 1);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ListView listView = (ListView) findViewById(R.id.common_list_view);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, names));
        // A null or unknown id leaves no row checked; the loop stops at the first match, so with
        // duplicate ids only the first is checked.
        String currentId = getIntent().getStringExtra(KEY_ID);
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(currentId)) {
                listView.setItemChecked(i, true);
                break;
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Tapping row 2 returns names[2] and ids[2].
                data.putExtra(KEY_SELECTED_VALUE, names[position]);
                data.putExtra(KEY_ID, ids[position]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * title is set in onCreate, so this returns null before then.
     */
    @Override
    protected String getTitleText() {
        return title;
    }
}
