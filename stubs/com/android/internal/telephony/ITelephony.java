// Compile-time stand-in for the hidden framework interface ITelephony (an app normally ships it as
// an .aidl copy). At run time the platform's own class is the one loaded.
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {
    boolean endCall() throws RemoteException;
}
