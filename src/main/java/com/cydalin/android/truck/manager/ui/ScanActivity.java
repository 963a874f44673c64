package com.cydalin.android.truck.manager.ui;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The capture screen the web pages' scan requests open (IntentIntegrator.setCaptureActivity): the
 * zxing-android-embedded camera scanner, whose result goes back for IntentIntegrator.parseActivityResult.
 */
public class ScanActivity extends CaptureActivity {
}
