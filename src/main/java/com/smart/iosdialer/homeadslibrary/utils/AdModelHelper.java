/*
 * Decides whether the current ad list differs from the last saved one by comparing its toString
 * text with the stored string.
 */
package com.smart.iosdialer.homeadslibrary.utils;

import android.content.Context;

import com.smart.iosdialer.homeadslibrary.model.AdModel;

import java.util.ArrayList;

public class AdModelHelper {

    public static boolean newDataAvailable(Context context, ArrayList<AdModel> adModels) {
        // An empty stored string means nothing has been saved yet, which counts as new data.
        if (SPreferences.getStoredAdModelString(context).equals("")) {
            return true;
        } else {
            if (!SPreferences.getStoredAdModelString(context).equals(adModels.toString())) {
                return true;
            } else {
                return false;
            }
        }
    }
}
