package com.cydalin.android.truck.manager.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

/**
 * A dialog that lists the rows of the subclass's adapter under an optional name line. Picking a
 * row runs the item listener and closes the dialog; the dialog has no buttons.
 */
public abstract class ListDialog extends BaseDialog {

    private String mDisplayName;
    private AdapterView.OnItemClickListener mItemClickListener;

    protected abstract BaseAdapter getAdapter();

    /**
     * A line shown above the list, e.g. the contact the rows belong to.
     */
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_dialog, null);
        TextView nameView = (TextView) view.findViewById(R.id.list_dialog_name);
        if (TextUtils.isEmpty(mDisplayName)) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setText(mDisplayName);
        }
        ListView listView = (ListView) view.findViewById(R.id.list_dialog_list);
        listView.setAdapter(getAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        getButtonsView().setVisibility(View.GONE);
        return view;
    }
}
