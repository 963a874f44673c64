package com.cydalin.android.truck.manager.view;

public class InputDialog extends android.support.v4.app.DialogFragment {
}
