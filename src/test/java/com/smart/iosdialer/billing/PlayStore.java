package com.smart.iosdialer.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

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
        final InAppBillingService store = new InAppBillingService();
        // The store runs in its own process: its calls reach it as parcels through a binder.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return store.transact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(IabHelper.STORE_PACKAGE, info.serviceInfo.name), remote);
        return store;
    }
}
