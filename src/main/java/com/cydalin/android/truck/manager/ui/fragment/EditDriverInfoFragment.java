/*
 * A form for creating or editing a driver's name, phone number and card number: it checks input as
 * the user types, can take a name and number from a picked contact, and sends the result to the
 * server. onActivityCreated reads the arguments, which choose create or edit mode and prefill the
 * fields. Three text watchers keep the isPhoneValid and isCardValid flags, and updateSaveButton
 * combines them with a non-empty name to enable saving. saveDriver posts through DriverRequest; a
 * reply carrying a driver id is written to the local database and may close the editor through the
 * host DriverInfoMainActivity. Picking a contact goes through onActivityResult, queryContact and
 * fillContact, with a ChoosePhoneDialog when the contact has several numbers.
 */
package com.cydalin.android.truck.manager.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.MyDriver;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.entity.ContactEntity;
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.SaveDriverEntity;
import com.cydalin.android.truck.manager.net.entity.SaveDriverResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.DriverRequest;
import com.cydalin.android.truck.manager.ui.BaseTitleActivity;
import com.cydalin.android.truck.manager.ui.DriverInfoMainActivity;
import com.cydalin.android.truck.manager.ui.StatisticsFragment;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.view.ChoosePhoneDialog;
import com.cydalin.android.truck.manager.view.HelpDialog;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加/修改司机信息Fragment
 */
public class EditDriverInfoFragment extends StatisticsFragment implements View.OnClickListener {
    /**
     * Tag under which the card help dialog is shown.
     */
    public static final String FRAGMENT_TAG = "EditDriverInfoFragment";
    /**
     * A non-empty phone shorter than this is rejected with a tip: "12" (length 2) is invalid and
     * "123" passes. An empty phone is accepted.
     */
    private static final int MIN_PHONE_LENGTH = 3;
    /**
     * A non-empty card shorter than this is rejected: "1234567" (7 digits) is invalid and
     * "12345678" passes. An empty card is accepted.
     */
    private static final int MIN_CARD_LENGTH = 8;
    /**
     * Caps the numbers offered in the choose dialog: a contact with 7 numbers shows only the first
     * 5.
     */
    private static final int MAX_CONTACT_PHONES = 5;
    /**
     * Request code for the contact picker; onActivityResult ignores any other code.
     */
    private static final int REQUEST_PICK_CONTACT = 1;
    /**
     * Only this plain space is stripped by the phone and card watchers. replaceAll reads it as a
     * regex matching a single space.
     */
    private static final String SPACE = " ";

    private RelativeLayout gotoContactLayout;
    /**
     * Kept only in edit mode; fillContact reads its current name and phone to build the replace
     * confirmation.
     */
    private MyDriver driverData;
    private View rootView;
    private EditText driverNameEdit;
    private EditText phoneEdit;
    private EditText cardEdit;
    private ImageView cardHelpIcon;
    private Button saveButton;
    private TextView phoneCheckTip;
    private TextView cardCheckTip;

    /**
     * Sent with every save. It starts as the passed driver's id, or null when no driver was
     * passed. After a save whose card failed to bind, it takes the id returned by the server, so
     * the next save sends that id.
     */
    private String driverId;
    /**
     * Chooses whether a picked contact fills the form at once or first asks for confirmation, and
     * whether the passed driver is kept in driverData.
     */
    private boolean isDriverCreate;
    /**
     * After a save with a bound card, chooses cancelEdit when true and popEditFragment otherwise.
     */
    private boolean fromWaitArrange;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.add_driver_info_fragment, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        driverNameEdit = (EditText) rootView.findViewById(R.id.edt_driver_name);
        phoneEdit = (EditText) rootView.findViewById(R.id.edt_driver_phone);
        cardEdit = (EditText) rootView.findViewById(R.id.edt_driver_card);
        cardHelpIcon = (ImageView) rootView.findViewById(R.id.card_help_icon);
        saveButton = (Button) rootView.findViewById(R.id.btn_save);
        cardHelpIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The watchers are attached before the prefill below, so the setText calls run validation
        // and set the save button's initial state.
        driverNameEdit.addTextChangedListener(nameWatcher);
        phoneEdit.addTextChangedListener(phoneWatcher);
        cardEdit.addTextChangedListener(cardWatcher);
        phoneCheckTip = (TextView) rootView.findViewById(R.id.phone_check_tip);
        cardCheckTip = (TextView) rootView.findViewById(R.id.card_check_tip);
        // getArgsBundle never returns null, so the reads below fall back to their defaults when no
        // arguments were given.
        Bundle args = getArgsBundle();
        fromWaitArrange = args.getBoolean("from_wait_arrange", false);
        isDriverCreate = args.getBoolean("driver_create", false);
        MyDriver driver = args.getParcelable("driver_data");
        // With no driver passed, the fields stay empty and driverId stays null.
        if (driver != null) {
            driverId = driver.getDriverId();
            driverNameEdit.setText(driver.getDriverName());
            phoneEdit.setText(driver.getPhoneNum());
            cardEdit.setText(driver.getRFID());
        }
        // In create mode driverData stays null, even when a driver was passed to prefill the form.
        if (!isDriverCreate) {
            this.driverData = driver;
        }
        DialogUtils.showKeyboard(driverNameEdit);
        gotoContactLayout = (RelativeLayout) rootView.findViewById(R.id.goto_contact);
        gotoContactLayout.setOnClickListener(this);
    }

    /**
     * Both flags start true, so an untouched form is blocked only by an empty name.
     */
    private boolean isPhoneValid = true;
    private boolean isCardValid = true;

    /**
     * Saving needs a trimmed, non-empty name and both flags true. A name of "  " keeps the button
     * disabled.
     */
    private void updateSaveButton() {
        boolean isContentAvailable = !TextUtils.isEmpty(driverNameEdit.getText().toString().trim());
        saveButton.setEnabled(isContentAvailable && isPhoneValid && isCardValid);
    }

    /**
     * The name needs no format check; each edit only re-evaluates the save button.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateSaveButton();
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
        public void afterTextChanged(Editable editable) {
            // setText inside afterTextChanged calls this watcher again with the space-free text,
            // and that nested pass validates it too. Moving the cursor to the end keeps typing
            // natural after the text is replaced.
            String phone = phoneEdit.getText().toString();
            if (phone.contains(SPACE)) {
                phone = phone.replaceAll(SPACE, "");
                phoneEdit.setText(phone);
                phoneEdit.setSelection(phone.length());
            }

            // Only digits, '+' and '-' are allowed: "+86-123" passes, while "12a" shows the format
            // tip and disables saving.
            Pattern p = Pattern.compile("[^0-9\\+\\-]");
            Matcher m = p.matcher(phone);
            if (m.find()) {
                phoneCheckTip.setText(getResources().getString(R.string.driver_info_add_phone_format_error_tip));
                phoneCheckTip.setVisibility(View.VISIBLE);
                isPhoneValid = false;
                updateSaveButton();
            } else {
                phoneCheckTip.setVisibility(View.GONE);
                isPhoneValid = true;
                // Read again after stripping, so this equals phone.
                String phoneNum = phoneEdit.getText().toString();
                // The length rule applies only to a non-empty number; clearing the field hides the
                // tip and counts as valid.
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() < MIN_PHONE_LENGTH) {
                    phoneCheckTip.setText(getResources().getString(R.string.driver_info_add_phone_check_tip));
                    phoneCheckTip.setVisibility(View.VISIBLE);
                    isPhoneValid = false;
                } else {
                    phoneCheckTip.setVisibility(View.GONE);
                    isPhoneValid = true;
                }
                updateSaveButton();
            }
        }
    };

    private TextWatcher cardWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Same space stripping and re-entry as in the phone watcher.
            String card = cardEdit.getText().toString();
            if (card.contains(SPACE)) {
                card = card.replaceAll(SPACE, "");
                cardEdit.setText(card);
                cardEdit.setSelection(card.length());
            }

            // Cards may contain digits only; "+" or "-" is rejected here, unlike in the phone
            // field.
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(card);
            if (m.find()) {
                cardCheckTip.setText(getResources().getString(R.string.driver_info_add_card_format_error_tip));
                cardCheckTip.setVisibility(View.VISIBLE);
                isCardValid = false;
                updateSaveButton();
            } else {
                cardCheckTip.setVisibility(View.GONE);
                isCardValid = true;
                String cardNum = cardEdit.getText().toString();
                // For example "1234567" shows the length tip and disables saving; an empty card is
                // valid.
                if (!TextUtils.isEmpty(cardNum) && cardNum.length() < MIN_CARD_LENGTH) {
                    cardCheckTip.setText(getResources().getString(R.string.driver_info_add_card_check_tip));
                    cardCheckTip.setVisibility(View.VISIBLE);
                    isCardValid = false;
                } else {
                    cardCheckTip.setVisibility(View.GONE);
                    isCardValid = true;
                }
                updateSaveButton();
            }
        }
    };

    /**
     * Installs an empty Bundle when none was set, so callers always get a bundle to read defaults
     * from.
     */
    protected Bundle getArgsBundle() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goto_contact:
                // The system contact picker returns its choice to onActivityResult under
                // REQUEST_PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_PICK_CONTACT);
                break;

            case R.id.card_help_icon:
                HelpDialog helpDialog = HelpDialog.newInstance();
                helpDialog.setMessage(getString(R.string.driver_info_add_help_message));
                helpDialog.show(getFragmentManager(), FRAGMENT_TAG);
                break;

            case R.id.btn_save:
                LoginDataEntity loginData = AccountUtils.getLoginData(getActivity());
                // Demo accounts get a toast and no request is sent. A null login counts as not
                // demo.
                if (loginData != null && loginData.isDemoAccount()) {
                    ToastManager.show(getActivity(), R.string.msg_forbidden_save_driver_info);
                } else {
                    // Disabled until a callback runs, so a second tap cannot send a duplicate
                    // request while one is pending.
                    saveButton.setEnabled(false);
                    saveDriver();
                }
                break;
        }
    }

    /**
     * 保存司机信息
     */
    private void saveDriver() {
        // Both callbacks dismiss this dialog, but only while the fragment is still alive.
        showLoadingDialog(getActivity());
        // Captured as finals so the callback stores exactly what was sent, not later edits to the
        // fields.
        final String name = driverNameEdit.getText().toString().trim();
        final String phone = phoneEdit.getText().toString().trim();
        final String card = cardEdit.getText().toString().trim();
        DriverRequest.saveDriver(getActivity(), driverId, name, phone, card, new ApiCallbacks.ResponseCallback<SaveDriverResponse>() {
            @Override
            public void onSuccess(int resultCode, SaveDriverResponse resp) {
                // Replies that arrive after the fragment is destroyed are ignored, including the
                // dialog dismissal and the button re-enable.
                if (!isFragmentDestroyed()) {
                    dismissLoadingDialog();
                    saveButton.setEnabled(true);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            SaveDriverEntity data = resp.getData();
                            if (data != null) {
                                // A reply with an empty driver id only re-enables the button;
                                // nothing is stored and no message is shown.
                                if (!TextUtils.isEmpty(data.getDriverId())) {
                                    OrmDBHelper dbHelper = ((BaseTitleActivity) getActivity()).getDbHelper();
                                    String accountId = AccountUtils.getUserId(getActivity());
                                    // Without an open database or a user id nothing is stored, and
                                    // no toast or navigation happens either.
                                    if (dbHelper != null && dbHelper.isOpen() && accountId != null) {
                                        MyDriver newDriver = new MyDriver();
                                        newDriver.setDriverId(data.getDriverId());
                                        newDriver.setDriverName(name);
                                        newDriver.setPhoneNum(phone);
                                        // When the card is bound, the driver is stored with its
                                        // RFID, a success toast is shown and the editor closes.
                                        if (data.isCardBind()) {
                                            newDriver.setRFID(card);
                                            OrmDBUtils.createOrUpdateSimpleDriver(dbHelper.getMyDriverDao(), accountId, newDriver);
                                            showToast(getString(R.string.driver_info_add_success));
                                            if (!fromWaitArrange) {
                                                ((DriverInfoMainActivity) getActivity()).popEditFragment();
                                            } else {
                                                ((DriverInfoMainActivity) getActivity()).cancelEdit();
                                            }
                                        } else {
                                            // When the card is not bound, the driver is stored
                                            // without an RFID and the form stays open with a
                                            // message. Keeping the returned id makes the next save
                                            // send it.
                                            driverId = data.getDriverId();
                                            OrmDBUtils.createOrUpdateSimpleDriver(dbHelper.getMyDriverDao(), accountId, newDriver);
                                            showSimpleMessage(getString(R.string.message_card_save_fail));
                                        }
                                    }
                                }
                            } else {
                                // A successful reply without a data payload shows the generic
                                // no-data error.
                                AppUtils.showNoDataError(getActivity());
                            }
                        } else {
                            // A failed reply shows the server's message, except for code 196,
                            // which shows nothing.
                            if (resp.getCode() != 196) {
                                showSimpleMessage(resp.getMessage());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // Transport failures re-enable saving and show a status-based server error, unless
                // the fragment is gone.
                if (!isFragmentDestroyed()) {
                    dismissLoadingDialog();
                    saveButton.setEnabled(true);
                    AppUtils.showServerError(getActivity(), statusCode);
                }

            }
        });
    }

    /**
     * Shown with the child fragment manager, so the dialog is tied to this fragment's lifecycle.
     */
    private SimpleMessageDialog showSimpleMessage(String msg) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getString(R.string.label_default_dialog_title));
        dialog.setMessage(msg);
        dialog.setPositiveText(getString(R.string.label_known));
        dialog.show(getChildFragmentManager(), "SimpleMessageDialog");
        return dialog;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.driver_info_add_title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // queryContact never returns a null list: no rows gives an empty list, and a
                // contact without numbers gives one entry with an empty phone.
                ContactQueryResult queryResult = queryContact(data.getData());
                final String displayName = queryResult.getDisplayName();
                final List<ContactEntity> contacts = queryResult.getContacts();
                // Several numbers open a chooser, exactly one fills the form directly, and zero
                // does nothing.
                if (contacts.size() > 1) {
                    ChoosePhoneDialog dialog = new ChoosePhoneDialog();
                    List<ContactEntity> displayContacts = contacts;
                    if (contacts.size() > MAX_CONTACT_PHONES) {
                        // subList keeps the original order, so dialog position 0–4 maps to the
                        // same index in contacts.
                        displayContacts = contacts.subList(0, MAX_CONTACT_PHONES);
                    }
                    dialog.setContacts(displayContacts);
                    dialog.setTitle(getResources().getString(R.string.select_phone_number));
                    dialog.setDisplayName(displayName);
                    dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // Looked up in the full list; positions match because the dialog shows
                            // a prefix of it.
                            ContactEntity contactEntity = contacts.get(position);
                            fillContact(displayName, contactEntity);

                        }
                    });
                    dialog.show(getFragmentManager(), "ChoosePhoneDialog");
                } else if (contacts.size() == 1) {
                    final ContactEntity contactEntity = contacts.get(0);
                    fillContact(displayName, contactEntity);
                }
            }
        }
    }

    /**
     * Used only by the fallback name query, when the contact has no phone rows.
     */
    private static final String[] PROJECTION_NAME = new String[]{
            ContactsContract.Contacts.DISPLAY_NAME
    };

    /**
     * The column order must match COL_DISPLAY_NAME through COL_LABEL below.
     */
    private static final String[] PROJECTION_PHONE = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER,
            Phone.TYPE, Phone.LABEL
    };
    private static final int COL_DISPLAY_NAME = 0;
    private static final int COL_NUMBER = 1;
    private static final int COL_TYPE = 2;
    private static final int COL_LABEL = 3;
    private static final int INDEX_FIRST = 0;
    /**
     * Restricts the phone query to the picked contact's rows.
     */
    private static final String CONTACT_ID_SELECTION = Phone.CONTACT_ID + " = ?";

    /**
     * 通过联系人URI查询联系人
     *
     * @param contactUri 联系人URI
     * @return 联系人
     */
    private ContactQueryResult queryContact(Uri contactUri) {
        // Returns the display name together with one ContactEntity for each phone row of the
        // contact.
        List<ContactEntity> contacts = new ArrayList<>();
        ContactQueryResult result = new ContactQueryResult();
        String displayName;
        ContentResolver contentResolver = getActivity().getContentResolver();
        // Takes the last segment of the picked contact URI as its contact id.
        String contactId = contactUri.getLastPathSegment();
        Cursor cursor = contentResolver.query(Phone.CONTENT_URI, PROJECTION_PHONE,
                CONTACT_ID_SELECTION, new String[]{contactId}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Despite its name, this flag turns true once the first row has been read, so the
                // display name comes from the first phone row only.
                boolean isFirst = false;
                while (cursor.moveToNext()) {
                    if (!isFirst) {
                        isFirst = true;
                        displayName = cursor.getString(COL_DISPLAY_NAME);
                        result.setDisplayName(displayName);
                    }

                    String phoneNum = cursor.getString(COL_NUMBER);
                    // Formatting is removed, so "138 0013 8000" becomes "13800138000" before it
                    // reaches the phone field.
                    phoneNum = PhoneNumberUtils.stripSeparators(phoneNum);
                    int dataType = cursor.getInt(COL_TYPE);

                    String label;
                    // Custom types use the label the user typed; standard types get the platform's
                    // localized label, such as the one for a mobile number.
                    if (dataType == Phone.TYPE_CUSTOM) {
                        label = cursor.getString(COL_LABEL);
                    } else {
                        CharSequence labelChar = Phone.getTypeLabel(getResources(), dataType, "");
                        label = labelChar.toString();
                    }

                    ContactEntity contactEntity = new ContactEntity();
                    contactEntity.setPhoneNum(phoneNum);
                    contactEntity.setType(label);
                    contacts.add(contactEntity);
                }
            } else {
                // The contact has no phone rows, so its name is read from the contact itself. The
                // single empty-number entry makes onActivityResult take the one-number path and
                // fill only the name.
                Cursor nameCursor = contentResolver.query(contactUri, PROJECTION_NAME, null, null, null);
                if (nameCursor != null) {
                    if (nameCursor.moveToFirst()) {
                        result.setDisplayName(nameCursor.getString(INDEX_FIRST));
                        ContactEntity contactEntity = new ContactEntity();
                        contactEntity.setPhoneNum("");
                        contacts.add(contactEntity);
                    }
                    nameCursor.close();
                }
            }

            // The phone cursor is closed on both branches; the name cursor is closed above.
            cursor.close();
        }
        // The list is empty when the query returned no cursor or the contact had no phone rows and
        // no name row.
        result.setContacts(contacts);
        return result;
    }

    /**
     * 填充从通讯录中选取的联系人信息
     *
     * @param displayName 联系人名称
     * @param contact     联系人信息
     */
    private void fillContact(final String displayName, final ContactEntity contact) {
        // A null contact changes nothing.
        if (contact != null) {
            // Create mode fills the fields immediately. Edit mode first asks whether to replace
            // the current name and phone with the picked ones.
            if (isDriverCreate) {
                driverNameEdit.setText(displayName);
                phoneEdit.setText(contact.getPhoneNum());
            } else {
                SimpleMessageDialog dialog = new SimpleMessageDialog();
                // An empty current phone selects a different message string; both receive the same
                // four arguments.
                if (TextUtils.isEmpty(driverData.getPhoneNum())) {
                    dialog.setMessage(getString(R.string.select_confirm_message_num_empty, driverData.getDriverName(), driverData.getPhoneNum(),
                            displayName, contact.getPhoneNum()));
                } else {
                    String message = getString(R.string.select_confirm_message, driverData.getDriverName(), driverData.getPhoneNum(), displayName, contact.getPhoneNum());
                    dialog.setMessage(message);
                }
                dialog.setTitle(getString(R.string.label_default_dialog_title));
                // Declining leaves the fields unchanged.
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These setText calls trigger the watchers, so the picked number is
                        // validated like typed input.
                        driverNameEdit.setText(displayName);
                        phoneEdit.setText(contact.getPhoneNum());
                    }
                });
                dialog.show(getFragmentManager(), "SimpleMessageDialog");
            }
        }
    }

    /**
     * 联系人查询结果
     */
    private static class ContactQueryResult {
        /**
         * Stays null when neither query found a row.
         */
        String displayName;
        List<ContactEntity> contacts;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public List<ContactEntity> getContacts() {
            return contacts;
        }

        public void setContacts(List<ContactEntity> contacts) {
            this.contacts = contacts;
        }
    }
}
