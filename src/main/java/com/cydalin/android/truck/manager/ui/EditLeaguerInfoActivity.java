/*
 * Collects a member registration form with name, phone number, birthday and sex, and submits it
 * through LeaguerApi.register. The confirm button is enabled only while the name, phone and
 * birthday texts are all non-empty; two text watchers and the date picker's buttons re-evaluate
 * this. On submit, the phone length is checked, the trimmed fields are copied into the
 * LeaguerInfoEntity created in onCreate, and a loading dialog is bound to the request. A result
 * dialog follows. On success its button sets RESULT_OK, opens the page from the PAGE_URL extra and
 * finishes.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.entity.LeaguerInfoEntity;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.LeaguerApi;
import com.cydalin.android.truck.manager.ui.fragment.DatePickerFragment;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;
import com.cydalin.android.truck.manager.view.TitleBar;

import java.util.Calendar;

/**
 * Description 会员注册页
 */
public class EditLeaguerInfoActivity extends StatisticsActivity {
    /**
     * Sex codes stored in LeaguerInfoEntity; anything other than a checked female radio is sent as
     * SEX_MALE.
     */
    private static final int SEX_MALE = 1;
    private static final int SEX_FEMALE = 2;
    /**
     * A phone number passes only if its trimmed length is exactly 11; the characters themselves
     * are not checked.
     */
    private final static int PHONE_LENGTH = 11;
    /**
     * Earliest year offered by the birthday picker.
     */
    private static final int MIN_YEAR = 1900;

    public static final String UNION_ID_EXTRA = "unionId";
    public static final String PAGE_URL_EXTRA = "PAGE_URL";

    private TextView confirmButton;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView birthdayView;
    private TextView wrongPhoneView;
    private RadioButton femaleRadio;

    /**
     * Holds the picker's selected timestamp, in the same seconds unit the picker is given; 0 means
     * no birthday chosen yet, and then the picker opens on today.
     */
    private long birthdayMillis;
    private LeaguerInfoEntity leaguerInfo;
    private String pageUrl;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaguer_info_activity);

        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        birthdayView = (TextView) findViewById(R.id.btn_select_birth_day);
        nameEdit = (EditText) findViewById(R.id.edit_text_name);
        phoneEdit = (EditText) findViewById(R.id.edit_phone_num);
        wrongPhoneView = (TextView) findViewById(R.id.wrong_phone_num);
        femaleRadio = (RadioButton) findViewById(R.id.female);

        // Created once per activity instance and filled only at submit time; the union id comes
        // from the launching intent and may be null.
        leaguerInfo = new LeaguerInfoEntity();
        leaguerInfo.setUnionId(getIntent().getStringExtra(UNION_ID_EXTRA));
        pageUrl = getIntent().getStringExtra(PAGE_URL_EXTRA);
        setupListeners();
    }

    private void setupListeners() {
        TitleBar titleBar = TitleBar.from(this);
        titleBar.setItemText(getString(R.string.label_leaguer_info), 1);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                setResult(RESULT_CANCELED);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegistration();
            }
        });
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        nameEdit.addTextChangedListener(nameWatcher);
        phoneEdit.addTextChangedListener(phoneWatcher);
    }

    private void showDatePicker() {
        // Hides the keyboard before the picker fragment is shown over the form.
        DialogUtils.hideKeyboard(phoneEdit);
        final DatePickerFragment datePicker = new DatePickerFragment();

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTimeInMillis(System.currentTimeMillis());
        // Both values are the current time divided by 1000, so the picker receives seconds; its
        // range runs from the AppUtils timestamp for MIN_YEAR up to now.
        long endMillis = toCalendar.getTimeInMillis() / 1000;
        long selectedDayMillis = System.currentTimeMillis() / 1000;
        // A birthday already chosen reopens the picker on that day instead of today.
        if (birthdayMillis != 0) {
            selectedDayMillis = birthdayMillis;
        }

        datePicker.setMinTimestamp(AppUtils.getYearTimestamp(MIN_YEAR, true));
        datePicker.setMaxTimestamp(endMillis);
        datePicker.setTitle(getString(R.string.label_select_date));
        datePicker.setCurrentTimestamp(selectedDayMillis, 2);
        datePicker.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the selection, shows it in colour C0 formatted with the birthday pattern,
                // re-checks the confirm button, and then removes the picker through onBackPressed.
                long initDayMillis = datePicker.getSelectedTimestamp();
                birthdayMillis = initDayMillis;
                birthdayView.setTextColor(getResources().getColor(R.color.C0));
                birthdayView.setText(AppUtils.formatTimestamp(initDayMillis, getString(R.string.regular_expression_birthday)));
                refreshConfirmButton();
                onBackPressed();
            }
        });
        datePicker.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves birthdayMillis and the displayed text unchanged.
                refreshConfirmButton();
                onBackPressed();
            }
        });
        // The picker is added into time_select_layout and put on the back stack; this is why the
        // onBackPressed calls in its listeners remove it instead of leaving the activity.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.time_select_layout, datePicker);
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to the name re-evaluates whether confirm can be enabled.
            refreshConfirmButton();
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to the phone re-evaluates whether confirm can be enabled; length is checked
            // only on submit.
            refreshConfirmButton();
        }
    };

    private void submitRegistration() {
        // Nothing is sent when the length check fails; validatePhoneNumber has already shown the
        // error label.
        if (validatePhoneNumber()) {
            // The birthday is sent as the displayed formatted text, not as birthdayMillis.
            leaguerInfo.setBirthday(birthdayView.getText().toString().trim());
            leaguerInfo.setName(nameEdit.getText().toString().trim());
            leaguerInfo.setPhoneNum(phoneEdit.getText().toString().trim());
            if (femaleRadio.isChecked()) {
                leaguerInfo.setSex(SEX_FEMALE);
            } else {
                leaguerInfo.setSex(SEX_MALE);
            }

            // The value returned by register is bound through DialogUtils.bindCancelableRequest to
            // the loading dialog, and the filled entity is passed as the request data.
            DialogUtils.bindCancelableRequest(showLoadingDialog(this, true), LeaguerApi.register(this,
                    new ApiCallbacks.ResponseCallback<SimpleResponse>() {
                @Override
                public void onSuccess(int statusCode, final SimpleResponse response) {
                    dismissLoadingDialog();
                    // A completed call can still carry a failed result; the message is picked by
                    // response.isSuccess().
                    String message = response.isSuccess() ? getString(R.string.msg_leaguer_register_success)
                            : getString(R.string.msg_leaguer_register_failure);
                    final SimpleMessageDialog dialog = new SimpleMessageDialog();
                    // Not cancelable, so the dialog has to be closed with its positive button.
                    dialog.setCancelable(false);
                    dialog.setTitle(getString(R.string.title_reminding));
                    dialog.setMessage(message);
                    dialog.setPositiveText(getString(R.string.label_dialog_positive_confirm));
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On an unsuccessful response this listener does nothing, and the form
                            // stays open for another attempt.
                            if (response.isSuccess()) {
                                setResult(RESULT_OK);
                                openScorePageAndFinish(pageUrl);
                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "SimpleMessageDialog");
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable) {
                    // Network or transport failures show a toast and keep the form as it was.
                    dismissLoadingDialog();
                    ToastManager.show(getApplicationContext(), R.string.msg_network_error, Toast.LENGTH_LONG);
                }
            }, leaguerInfo), null);
        }
    }

    private void openScorePageAndFinish(String pageUrl) {
        // Opens the URL taken from the intent with the score center title, then finishes so that
        // back does not return to the form.
        InnerWebViewActivity.openInnerPage(this, pageUrl, getString(R.string.label_score_center), null, false);
        finish();
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Any bus event is passed to the base handler and then closes this screen.
        handleBusEvent(event);
        finish();
    }

    @Override
    protected String getPageName() {
        return getString(R.string.label_leaguer_info);
    }

    private void refreshConfirmButton() {
        // For example, with a name and phone typed but no birthday text, enable is false.
        boolean enable = !TextUtils.isEmpty(nameEdit.getText())
                && !TextUtils.isEmpty(phoneEdit.getText())
                && !TextUtils.isEmpty(birthdayView.getText());
        confirmButton.setEnabled(enable);
    }

    private boolean validatePhoneNumber() {
        String phoneNum = phoneEdit.getText().toString().trim();
        // A 10-character or 12-character entry fails and shows wrongPhoneView; exactly 11
        // characters after trimming passes.
        boolean validate = phoneNum.length() == PHONE_LENGTH;
        if (validate) {
            // INVISIBLE keeps the label's space in the layout, so the form does not shift when the
            // error appears.
            wrongPhoneView.setVisibility(View.INVISIBLE);
        } else {
            wrongPhoneView.setVisibility(View.VISIBLE);
        }
        return validate;
    }
}
