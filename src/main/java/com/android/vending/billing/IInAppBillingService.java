// The Play Store's in-app billing (v3) interface, which an app ships as an .aidl file; written here
// in the form the aidl tool generates from it (there is no aidl tool in this build). Only the calls
// that the app makes are declared.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each of the five calls takes the API version and the calling package first. Stub and Proxy put
 * those two values at the head of every parcel, ahead of the call's own arguments.
 */
public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * The receiving side: a local Binder gets transactions in onTransact, which reads arguments in
     * the order Proxy writes them and calls the abstract methods.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * Proxy.start writes this string as the interface token, onTransact checks it with
         * enforceInterface, and asInterface uses it for queryLocalInterface, so all three must
         * agree.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        /**
         * The code alone selects the call. The codes run upward from FIRST_CALL_TRANSACTION in
         * declaration order, and onTransact's range check assumes isBillingSupported is lowest and
         * consumePurchase highest.
         */
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Registers this object under the descriptor, so asInterface on its own binder returns it
         * directly instead of wrapping it in a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a binder whose object lives in this process gives that
         * object. Any other binder is wrapped in a Proxy that packs each call into a parcel.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION is answered with the descriptor, and codes outside the five known
         * ones go to Binder's default handling. For known codes the token is checked, then the two
         * shared leading arguments are read, then the rest in the order the matching Proxy method
         * wrote them.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_isBillingSupported || code > TRANSACTION_consumePurchase) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int apiVersion = data.readInt();
            String packageName = data.readString();
            switch (code) {
                case TRANSACTION_isBillingSupported:
                    // The no-exception marker goes before the result because Proxy.call consumes
                    // it with readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(isBillingSupported(apiVersion, packageName, data.readString()));
                    return true;
                case TRANSACTION_getSkuDetails:
                    String type = data.readString();
                    // writeBundle writes the no-exception marker itself, so the bundle cases do
                    // not call writeNoException.
                    writeBundle(reply, getSkuDetails(apiVersion, packageName, type, readBundle(data)));
                    return true;
                case TRANSACTION_getBuyIntent:
                    // Read in argument order (sku, type, developerPayload), matching
                    // Proxy.getBuyIntent.
                    writeBundle(reply, getBuyIntent(apiVersion, packageName, data.readString(), data.readString(),
                            data.readString()));
                    return true;
                case TRANSACTION_getPurchases:
                    writeBundle(reply, getPurchases(apiVersion, packageName, data.readString(), data.readString()));
                    return true;
                // Only TRANSACTION_consumePurchase reaches here, since the range check above lets
                // through no other unlisted code.
                default:
                    reply.writeNoException();
                    reply.writeInt(consumePurchase(apiVersion, packageName, data.readString()));
                    return true;
            }
        }

        /**
         * A bundle travels behind an int flag: 0 means null, and anything else means a bundle
         * follows. For example, a null skusBundle is sent as a single 0 and read back as null.
         */
        static Bundle readBundle(Parcel parcel) {
            return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
        }

        /**
         * Writes the no-exception marker, then either the flag 1 followed by the bundle, or just 0
         * for null.
         */
        static void writeBundle(Parcel reply, Bundle bundle) {
            reply.writeNoException();
            if (bundle != null) {
                reply.writeInt(1);
                bundle.writeToParcel(reply, 0);
            } else {
                reply.writeInt(0);
            }
        }

        /**
         * The calling side for a binder in another process. Each method builds its data parcel
         * with start, sends it through call, and reads the result with readInt or readBundleReply,
         * which recycle the reply.
         */
        private static class Proxy implements IInAppBillingService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends the transaction synchronously (flags 0) and rethrows any exception the service
             * reported in the reply. The data parcel is recycled in every case. The reply is
             * recycled here only on failure; otherwise the caller owns it and must recycle it
             * after reading.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes the token, apiVersion and packageName, which onTransact reads before
             * switching on the code.
             */
            private Parcel start(int apiVersion, String packageName) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                return data;
            }

            /**
             * Reads the result, then recycles the reply that call handed over.
             */
            private static int readInt(Parcel reply) {
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            private static Bundle readBundleReply(Parcel reply) {
                Bundle result = readBundle(reply);
                reply.recycle();
                return result;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                return readInt(call(TRANSACTION_isBillingSupported, data));
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
                    throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                // Uses the same flag layout as writeBundle, so readBundle on the service side can
                // tell null from a bundle.
                if (skusBundle != null) {
                    data.writeInt(1);
                    skusBundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return readBundleReply(call(TRANSACTION_getSkuDetails, data));
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
                return readBundleReply(call(TRANSACTION_getBuyIntent, data));
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
                    throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                data.writeString(continuationToken);
                return readBundleReply(call(TRANSACTION_getPurchases, data));
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
                    throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(purchaseToken);
                return readInt(call(TRANSACTION_consumePurchase, data));
            }
        }
    }
}
