// Stand-in for Google Play's in-app billing service: a bound service whose binder is the stand-in
// IInAppBillingService.Stub (an unpaid user, see there).
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BillingStandInService extends Service {

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
