// Stand-in for Google Play's purchase dialog: the target of the stand-in billing service's BUY_INTENT. It shows
// nothing and finishes at once as "not purchased": RESULT_CANCELED with RESPONSE_CODE 1 (user canceled).
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BillingStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        finish();
    }
}
