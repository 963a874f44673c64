package com.cydalin.android.truck.manager.view;

public class WebLinkDialog extends android.support.v4.app.DialogFragment {
}
