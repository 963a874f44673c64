package com.cydalin.android.truck.manager.view;

public class ListDialog extends BaseDialog {
}
