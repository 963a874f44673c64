/*
 * Provides one checkable row for an option list. It inflates its own layout into itself and
 * exposes setters for the name text, the label text and the divider. While checked, it shows a
 * selection icon on the label. Because it implements Checkable, a ListView in a choice mode can
 * mark it checked directly.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

public class OptionItemView extends FrameLayout implements Checkable {

    private TextView nameView;

    private TextView labelView;

    private View dividerView;

    private boolean checked;

    public OptionItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Attaching the layout to this view makes the inflated row a child of this frame, so the
     * lookups below search that row.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.option_list_item, this, true);
        nameView = (TextView) findViewById(R.id.text_view_option_value);
        labelView = (TextView) findViewById(R.id.selected_text);
        dividerView = findViewById(R.id.divider);
    }

    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change of state touches the drawable, so repeated calls with the same value
        // do nothing.
        if (checked != this.checked) {
            this.checked = checked;
            if (this.checked) {
                // The selection icon goes on the label's right side, and passing 0 for the other
                // sides clears them.
                labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0);
            } else {
                labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    public void setOptionName(String name) {
        nameView.setText(name);
    }

    public void setOptionName(int resId) {
        nameView.setText(resId);
    }

    public void setOptionLabel(String label) {
        labelView.setText(label);
    }

    public void setOptionLabel(int resId) {
        labelView.setText(resId);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
