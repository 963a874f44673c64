/*
 * Lets the user pick a payment type from a list inside a dialog, and marks the types whose amount
 * falls short of a given value. The caller creates it with newInstance, then passes the entities,
 * the comparison value and a click listener. The dialog hands these to its adapter only in
 * onActivityCreated, after onCreate has built the adapter and createContentView has inflated the
 * list. Each row compares the entity's amount with that value to choose its icon, texts and
 * colors, and whether it can be clicked.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.net.entity.PayTypeEntity;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;

public class PayTypeSelectDialog extends BaseDialog {

    private ListView listView;

    private PayTypeAdapter adapter;

    private long balance;

    /**
     * Staging list filled by setPayTypes before the view exists; its entries are copied into the
     * adapter in onActivityCreated.
     */
    List<PayTypeEntity> payTypes = new ArrayList<>();

    private AdapterView.OnItemClickListener itemClickListener;

    public PayTypeSelectDialog() {
        super();
    }

    public static PayTypeSelectDialog newInstance(String caption) {
        PayTypeSelectDialog dialog = new PayTypeSelectDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        dialog.setTitle(caption);
        return dialog;
    }

    /**
     * Values set here reach the list only through onActivityCreated, so calling this later changes
     * the staged copy but not the rows shown.
     */
    public void setPayTypes(List<PayTypeEntity> payTypes, long balance) {
        this.payTypes.clear();
        if (payTypes != null && payTypes.size() > 0) {
            this.payTypes.addAll(payTypes);
        }
        this.balance = balance;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PayTypeAdapter();
    }

    @Override
    protected View createContentView() {
        Context context = getActivity();
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.select_pay_content, null);
        listView = (ListView) rootView.findViewById(R.id.select_content);
        View buttons = getButtonsView();
        buttons.setVisibility(View.GONE);
        View contactButton = getContactButton();
        contactButton.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This relies on onCreate having built the adapter and on createContentView having found
        // the list.
        listView.setAdapter(adapter);
        adapter.setPayTypes(payTypes, balance);
        listView.setOnItemClickListener(itemClickListener);
    }

    private int getColor2(int resId) {
        return getActivity().getResources().getColor(resId);
    }

    /**
     * Colors the text in opaque red from the first full-width opening parenthesis to the end,
     * leaving the part before it in the title color.
     */
    private SpannableString applyRedSuffix(String original) {
        int index = original.indexOf("（");
        SpannableString spannableString = new SpannableString(original);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFF0000), index, original.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private class PayTypeAdapter extends BaseAdapter {

        private List<PayTypeEntity> payTypes = new ArrayList<>();

        private long balance;

        public void setPayTypes(List<PayTypeEntity> payTypes, long balance) {
            this.balance = balance;
            this.payTypes.clear();
            if (payTypes != null && payTypes.size() > 0) {
                this.payTypes.addAll(payTypes);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return payTypes.size();
        }

        public PayTypeEntity getPayType(int position) {
            return payTypes.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getPayType(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PayTypeEntity payType = payTypes.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.pay_select_item, null);
            }
            ImageView icon = (ImageView) ViewHolderUtils.get(convertView, R.id.pay_type_icon);
            TextView title = (TextView) ViewHolderUtils.get(convertView, R.id.pay_type_title);
            TextView desc = (TextView) ViewHolderUtils.get(convertView, R.id.pay_type_desc);
            ImageView split = (ImageView) ViewHolderUtils.get(convertView, R.id.separate_line);
            TextView toTransfer = (TextView) ViewHolderUtils.get(convertView, R.id.pay_transfer);
            // Views are recycled, so the transfer label, separator and both text colors are reset
            // here before updateTexts changes them for this row.
            toTransfer.setVisibility(View.GONE);
            split.setVisibility(View.VISIBLE);
            desc.setTextColor(getColor2(R.color.C6));
            title.setTextColor(getColor2(R.color.C0));
            // A row counts as enough when its amount is at least the given value. For example, an
            // amount of 5000 against 6000 is not enough, while 6000 against 6000 is.
            boolean enough = payType.getAmount() >= balance;
            // Types 1 and 3 share the wallet icon and texts, and type 4 uses the loan icon. No
            // other type gets its icon or texts set here.
            switch (payType.getType()) {
                case 1:
                case 3:
                    icon.setImageResource(R.drawable.etc_icon_weipay);
                    updateTexts(title, desc, toTransfer, position, enough);
                    break;
                case 4:
                    icon.setImageResource(R.drawable.etc_icon_loan);
                    updateTexts(title, desc, toTransfer, position, enough);
                    // When the list has two entries or fewer, the loan row hides its separator.
                    if (payTypes.size() <= 2) {
                        split.setVisibility(View.GONE);
                    }
                    break;
            }
            return convertView;
        }

        /**
         * A type 4 entry that can create an order is clickable only when its amount reaches the
         * given value, so 5000 against 6000 is disabled. Every other entry stays clickable.
         */
        @Override
        public boolean isEnabled(int position) {
            PayTypeEntity payType = getPayType(position);
            if (payType.isCanCreateOrder()) {
                if (payType.getType() == 4) {
                    return payType.getAmount() >= balance;
                }
                return true;
            }
            return true;
        }

        /**
         * Chooses the title and description per type. An entry that cannot create an order shows
         * the not-active text in color C2, and one that can shows its formatted amount. A
         * shortfall switches to the not-enough title in color C6 with a red suffix, and for types
         * 1 and 3 it also reveals the transfer label.
         */
        private void updateTexts(TextView title, TextView desc, TextView toTransfer, int position, boolean enough) {
            String titleText = "";
            String descText = "";
            boolean highlight = false;
            PayTypeEntity payType = payTypes.get(position);
            // This local shadows the balance field: it holds the entity's amount formatted by
            // AppUtils.centsToYuan, not the comparison value.
            String balance = AppUtils.centsToYuan(payType.getAmount());
            switch (payType.getType()) {
                case 1:
                case 3:
                    titleText = getString(R.string.title_webank_wallet_normal);
                    if (payType.isCanCreateOrder()) {
                        if (!enough) {
                            highlight = true;
                            titleText = getString(R.string.title_webank_wallet_not_enough);
                            title.setTextColor(getColor2(R.color.C6));
                            toTransfer.setVisibility(View.VISIBLE);
                        }
                        descText = getString(R.string.label_pay_type_balance, balance);
                    } else {
                        descText = getString(R.string.label_not_active);
                        desc.setTextColor(getColor2(R.color.C2));
                    }
                    break;
                case 4:
                    titleText = getString(R.string.title_webank_loan_normal);
                    if (payType.isCanCreateOrder()) {
                        descText = getString(R.string.label_pay_type_loan_balance, balance);
                        if (!enough) {
                            highlight = true;
                            titleText = getString(R.string.title_webank_loan_not_enough);
                            title.setTextColor(getColor2(R.color.C6));
                        }
                    } else {
                        descText = getString(R.string.label_not_active);
                        desc.setTextColor(getColor2(R.color.C2));
                    }
                    break;
            }
            if (highlight) {
                title.setText(applyRedSuffix(titleText));
            } else {
                title.setText(titleText);
            }
            desc.setText(descText);
        }
    }
}
