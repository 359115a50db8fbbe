/*
 * Wraps the store's billing service interface. startSetup binds and checks v3 support; the other
 * calls use mService without a check, so they need a connected service, not one before setup or
 * after dispose. queryInventoryAsync, consumeAsync and launchPurchaseFlow share one busy flag
 * through flagStartAsync and flagEndAsync, and a call while the flag is set throws
 * IabAsyncInProgressException. Query and consume are posted to the main-thread Handler and clear
 * the flag before calling their listener. A launched purchase keeps the flag and its listener
 * until the activity passes the result to handleActivityResult.
 */
package com.smart.iosdialer.util.billingutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Talks to the Play Store's in-app billing service (API v3): binds to it, then asks it for prices,
 * owned purchases, purchases and consumption. Listeners are called on the main thread, one
 * asynchronous operation at a time.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * Negative codes for failures on the helper's side (remote exception, unparseable JSON, failed
     * intent, unexpected purchase result), kept apart from the store's own codes above.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * The bind intent names the store package; newer Android versions refuse to bind an implicit
     * service intent that has no package.
     */
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.android.vending";

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Every call to the service passes this version, and setup checks that the store supports it.
     */
    private static final int API_VERSION = 3;

    private final Context mContext;
    /**
     * The async query and consume work is posted here, so their remote calls also run on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the service connects and cleared on disconnect or dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * mAsyncOperation names the running operation so that the exception can report it.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    /**
     * Request code and listener of the purchase now running; handleActivityResult accepts a result
     * only with this code while the listener is set.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * base64PublicKey is the app's Play licence key (R.string.inapp). Purchases are not checked
     * against it here: what the store reports as owned is taken as owned.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so the helper holds no activity; the key argument is not
        // stored.
        mContext = ctx.getApplicationContext();
    }

    /** Binds to the store's billing service; the listener hears whether billing v3 is supported. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        // The connection's callbacks run later, so on success the listener hears the outcome
        // asynchronously, while the failure branch below calls it at once.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // Any code other than 0, or a RemoteException turned into -1001, makes the
                    // setup result a failure; mService stays set either way.
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                listener.onIabSetupFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // queryIntentServices finds nothing when no store is installed, and bindService can still
        // fail; either way the listener gets BILLING_UNAVAILABLE (3) right away.
        if (!mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                && mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            mServiceConn = connection;
        } else {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** Unbinds from the billing service. */
    public void dispose() {
        // Unbinds only if setup bound; a second call finds mServiceConn null and just clears the
        // fields again. The busy flag is left as it is.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /** Asks the store for the owned purchases. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws here, before anything is posted, if another operation holds the flag.
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory();
                } catch (IabException e) {
                    result = e.getResult();
                }
                // Cleared before the listener runs, so the listener can start the next operation,
                // such as consuming an owned item it found.
                flagEndAsync();
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * Pages through getPurchases: a continuation token in an answer is passed to the next call,
     * until one comes back empty or absent. For example, a page with two purchases and token "X",
     * then a page with one and no token, gives an inventory of three. Any code other than OK, or
     * bad JSON, ends the whole query with an IabException, which queryInventoryAsync turns into a
     * failed result with a null inventory.
     */
    private Inventory queryInventory() throws IabException {
        Inventory inventory = new Inventory();
        String continueToken = null;
        try {
            do {
                Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(response, "Error refreshing inventory (querying owned items).");
                }
                for (String purchaseData : owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST)) {
                    // Purchases are keyed by SKU, so when a SKU repeats, the last one read wins.
                    inventory.addPurchase(new Purchase(purchaseData));
                }
                continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
            } while (!TextUtils.isEmpty(continueToken));
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    /** Tells the store to consume the purchase, so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // The token comes from the Purchase's token or purchaseToken field; the
                    // store's code, success or not, becomes the result.
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
                            : "Error consuming sku ") + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. " + purchase);
                }
                // Cleared before the listener is called, as in the inventory query.
                flagEndAsync();
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /** Returns SKU -> formatted price for the two SKUs, as the store lists them for packageName. */
    public HashMap<String, String> getPricesDev(String packageName, String sku1, String sku2) throws RemoteException, JSONException {
        // Runs synchronously on the calling thread and does not take the busy flag. Each JSON
        // entry of DETAILS_LIST adds productId to price, so a SKU the store does not list is just
        // missing, and a response other than OK gives an empty map.
        Bundle query = new Bundle();
        query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(Arrays.asList(sku1, sku2)));
        Bundle details = mService.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
        HashMap<String, String> prices = new HashMap<>();
        ArrayList<String> list = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        if (getResponseCode(details) == BILLING_RESPONSE_RESULT_OK && list != null) {
            for (String json : list) {
                JSONObject o = new JSONObject(json);
                prices.put(o.getString("productId"), o.getString("price"));
            }
        }
        return prices;
    }

    /**
     * Starts buying the SKU: the store's purchase screen is started for a result, which the activity
     * hands to handleActivityResult. If the store refuses at once, the listener hears it now.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        // After a successful launch the flag stays set until handleActivityResult; every other
        // path below clears it before telling the listener.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            // The last argument is the developer payload, sent empty.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = getResponseCode(buyIntentBundle);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                // Stored before the purchase screen starts, so that the result can be matched to
                // this request.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        flagEndAsync();
        // Immediate failures reach the listener with a null purchase; a store code such as
        // ITEM_ALREADY_OWNED (7) is passed on unchanged.
        listener.onIabPurchaseFinished(result, null);
    }

    /** Hands the store's answer to the purchase listener; returns false if the result is not ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one that comes while no purchase is waiting,
        // changes nothing here and is left to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        // A missing intent counts as a bad response, and an intent without RESPONSE_CODE counts as
        // OK through getResponseCode.
        int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        // Success needs all three: activity result OK, store code OK and purchase data present.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                purchase = new Purchase(purchaseData);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled activity reports USER_CANCELED (1), whatever code the store sent.
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else {
            // RESULT_OK with store code OK but no data becomes UNKNOWN_PURCHASE_RESPONSE (-1006);
            // any other store code is kept, e.g. an OK activity result with store code 7 gives 7.
            result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_UNKNOWN_PURCHASE_RESPONSE : response,
                    "Problem purchasing item.");
        }
        // The listener is cleared before it is called, so a repeated result with the same code
        // returns false, and the listener can start a new purchase.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * A missing bundle or a missing key means OK (0); the value is read as a Number, so Integer
     * and Long codes both work.
     */
    private static int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    /**
     * A call while the flag is set throws with both names, e.g. starting consume during refresh
     * inventory.
     */
    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    /**
     * Clears the flag whatever is running, so calling it during an operation lets a second one
     * start alongside it.
     */
    public void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        /**
         * inv is null exactly when the result is a failure.
         */
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * info is non-null only on a successful result.
         */
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
