package com.cydalin.android.truck.manager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.TitleBar;

/**
 * The capture screen the web pages' scan requests open through the zxing IntentIntegrator. The
 * build holds no barcode decoder, so the code is typed in; it goes back the way a scan result
 * does (SCAN_RESULT, SCAN_RESULT_FORMAT) for IntentIntegrator.parseActivityResult.
 */
public class ScanActivity extends BaseTitleActivity {

    private static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    private static final String EXTRA_SCAN_RESULT_FORMAT = "SCAN_RESULT_FORMAT";

    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        TitleBar titleBar = TitleBar.from(this);
        titleBar.setItemText(getTitleText(), 1);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mInput = (EditText) findViewById(R.id.scan_input);
        findViewById(R.id.scan_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contents = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(contents)) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra(EXTRA_SCAN_RESULT, contents);
                data.putExtra(EXTRA_SCAN_RESULT_FORMAT, "");
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_scan_title);
    }
}
