/*
 * A list dialog whose rows show each contact's phone type and number. setContacts builds the
 * adapter on its first call and then reuses it, and getAdapter hands that adapter to the
 * ListDialog base class. Until setContacts has run, getAdapter returns null. Each row hides its
 * separator line only when it is the last row.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.adapter.BaseListAdapter;
import com.cydalin.android.truck.manager.entity.ContactEntity;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;

import java.util.List;

public class ChoosePhoneDialog extends ListDialog {
    public static final String TAG2 = "ChoosePhoneDialog";
    private ContactAdapter adapter;

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * The first call creates the adapter with getActivity() as its context, so it must run after
     * the fragment is attached. Later calls only replace the items.
     */
    public void setContacts(List<ContactEntity> contacts) {
        if (adapter == null) {
            adapter = new ContactAdapter(getActivity());
        }
        adapter.setItems(contacts);
    }
    private final class ContactAdapter extends BaseListAdapter<ContactEntity> {

        private ContactAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactEntity contactEntity = (ContactEntity) getItem(position);
            if (convertView == null) {
                // Passing parent with attachToRoot false lets the row take its layout params from
                // the list without the row being added to it here.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.phone_select_item, parent, false);
            }
            TextView phoneType = (TextView) ViewHolderUtils.get(convertView, R.id.phone_type);
            TextView phoneNumber = (TextView) ViewHolderUtils.get(convertView, R.id.phone_num);
            View sepLine = ViewHolderUtils.get(convertView, R.id.seprate_line);
            phoneType.setText(contactEntity.getType());
            phoneNumber.setText(contactEntity.getPhoneNum());
            // Only the last row hides the divider. With 3 contacts, position 2 gets GONE. The else
            // branch is needed because a recycled row may come from the last position.
            if (position == getCount() - 1) {
                sepLine.setVisibility(View.GONE);
            } else {
                sepLine.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
