package com.smart.iosdialer.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.InAppBillingService;
import com.smart.iosdialer.util.billingutil.IabHelper;

/** Puts the stand-in of the Play Store's billing service where IabHelper binds, as a device with the store has it. */
public final class PlayStore {
    public static InAppBillingService install(Application app) {
        Intent intent = new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.STORE_PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = IabHelper.STORE_PACKAGE;
        info.serviceInfo.name = InAppBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        InAppBillingService store = new InAppBillingService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(IabHelper.STORE_PACKAGE, info.serviceInfo.name), store);
        return store;
    }
}
