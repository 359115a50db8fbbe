/*
 * Supplies the telecom calls that fragments display; getCalls never returns null, while both
 * single-call lookups may.
 */
package com.smart.iosdialer.newapi.fragments;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telecom.Call;

import java.util.List;

public interface CallsHost {
    @NonNull List<Call> getCalls();

    @Nullable Call getCurrentCall();
    @Nullable Call getCallForState(int state);
}
