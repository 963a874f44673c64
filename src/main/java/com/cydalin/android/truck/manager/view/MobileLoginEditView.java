/*
 * Wraps a login input row made of an icon, an editable text field and a check box, inflated and
 * bound once in the constructor. Most methods pass straight through to the text field or the check
 * box, so callers set the hint, filters, input type, IME action and listeners without reaching the
 * child views. Focus changes of the text field are forwarded to a
 * LoginEditView.FocusChangedListener, with this wrapper rather than the inner field as the source.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cydalin.android.truck.manager.R;

/**
 * 手机登录相关界面上的自定义View
 */
public class MobileLoginEditView extends LinearLayout implements View.OnFocusChangeListener {

    @InjectView(R.id.input_icon)
    ImageView mInputIcon;

    @InjectView(R.id.input_content)
    EditText mInputContent;

    @InjectView(R.id.check_account)
    CheckBox mCheckAccount;

    private LoginEditView.FocusChangedListener focusListener;

    public MobileLoginEditView(Context context) {
        this(context, null);
    }

    public MobileLoginEditView(Context context, AttributeSet attrs) {
        // Layout inflation uses this constructor; no defStyle variant exists.
        super(context, attrs);
        injectViews();
    }

    private void injectViews() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.mobil_login_edit_text, this);
        ButterKnife.inject(this, view);
    }

    public void addTextWatcher(TextWatcher watcher) {
        mInputContent.addTextChangedListener(watcher);
    }

    public void setEditTextHint(int resId) {
        mInputContent.setHint(resId);
    }

    /**
     * Replaces all filters already on the field, including a length limit set in the layout.
     */
    public void setFilters(InputFilter[] filters) {
        mInputContent.setFilters(filters);
    }

    public void setInputType(int inputType) {
        mInputContent.setInputType(inputType);
    }

    public void setEditTextHint(CharSequence hint) {
        mInputContent.setHint(hint);
    }

    public void setInputIcon(int resId) {
        mInputIcon.setImageResource(resId);
    }

    /**
     * Returns the field's live Editable rather than a copy; call toString() for a snapshot that
     * later typing will not change.
     */
    public CharSequence getText() {
        return mInputContent.getText();
    }

    public void setCheckVisible(int visibility) {
        mCheckAccount.setVisibility(visibility);
    }

    public void setDropEnable(boolean enable) {
        mCheckAccount.setEnabled(enable);
    }

    public void setChecked(boolean checked) {
        mCheckAccount.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckAccount.setOnCheckedChangeListener(listener);
    }

    /**
     * The field's focus listener is registered only here, so onFocusChange never runs before a
     * listener is stored. Passing null would make the next focus change throw.
     */
    public void setFocusChangedListener(LoginEditView.FocusChangedListener focusChangedListener) {
        focusListener = focusChangedListener;
        mInputContent.setOnFocusChangeListener(this);
    }

    public void clearText() {
        mInputContent.setText("");
    }

    public void setText(String text) {
        mInputContent.setText(text);
    }

    /**
     * Passes the wrapper, not the inner EditText, as the source of the focus change.
     */
    @Override
    public void onFocusChange(View view, boolean focus) {
        focusListener.onFocusChanged(this, focus);
    }

    public void setEditTextImeOptions(int imeOptions){
        mInputContent.setImeOptions(imeOptions);
    }

    public void setEditTextOnEditorActionListener(TextView.OnEditorActionListener listener){
        mInputContent.setOnEditorActionListener(listener);
    }
}
