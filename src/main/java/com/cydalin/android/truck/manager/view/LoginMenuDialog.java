package com.cydalin.android.truck.manager.view;

public class LoginMenuDialog extends android.app.DialogFragment {
}
