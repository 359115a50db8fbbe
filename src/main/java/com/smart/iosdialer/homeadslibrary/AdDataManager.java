/*
 * Loads ad entries from Firebase Remote Config, filters and sorts them, and hands one to a
 * listener each time a fetch completes. The ad shown rotates through the list across runs.
 * loadData starts an asynchronous fetch, and onComplete builds the list whether or not the fetch
 * succeeded. prepareData then drops ads for installed apps and ads with empty titles, sorts by
 * numeric id, and picks the entry at the position stored in shared preferences. That position
 * advances by one per delivered ad and returns to the start whenever the filtered list changes.
 */
package com.smart.iosdialer.homeadslibrary;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.smart.iosdialer.homeadslibrary.model.AdModel;
import com.smart.iosdialer.homeadslibrary.utils.AdModelHelper;
import com.smart.iosdialer.homeadslibrary.utils.SPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class AdDataManager implements OnCompleteListener<Void> {

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private Context context;
    private DataManagerListener dataManagerListener;
    /**
     * Fallback count, used when the remote config holds an empty value for the count key.
     */
    private int ADS_COUNT = 3;
    /**
     * Filled by consumeFetch, then filtered and reordered in place by prepareData.
     */
    private ArrayList<AdModel> adModels = new ArrayList<>();

    public AdDataManager(Context context, DataManagerListener dataManagerListener) {
        this.context = context;
        this.dataManagerListener = dataManagerListener;
    }

    public void loadData() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // 10 is the cache expiration in seconds; onComplete runs once the fetch task finishes.
        mFirebaseRemoteConfig.fetch(10L).addOnCompleteListener(this);
    }


    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // On failure the list is still built, from whatever values were activated before.
        if (task.isSuccessful()) {
            mFirebaseRemoteConfig.activateFetched();
            consumeFetch();
        } else {
            consumeFetch();
        }
    }

    private void consumeFetch() {

        int ads_count = getAdsCount();

        // The bound is inclusive: with a count of 3 this builds four models, for prefixes app_0_
        // through app_3_.
        for (int i = 0; i <= ads_count; i++) {
            adModels.add(new AdModel(mFirebaseRemoteConfig, i));
        }

        prepareData();
    }

    private int getAdsCount() {
        // An empty config value falls back to ADS_COUNT; a non-numeric value makes parseInt throw
        // NumberFormatException.
        return (!mFirebaseRemoteConfig.getString(AdModel.FIREBASE_ADS_COUNT).equals("")) ?
                (Integer.parseInt(mFirebaseRemoteConfig.getString(AdModel.FIREBASE_ADS_COUNT))) : (ADS_COUNT);
    }

    private void prepareData() {
        removeInstalledApps();
        removeNullAds();
        sortList();

        // Setting the index to 0 whenever the list's text form differs from the stored copy
        // restarts the rotation at the first ad.
        if (AdModelHelper.newDataAvailable(context, adModels)) {
            resetAdDisplayNumber();
            SPreferences.saveAdModelList(context, adModels);
        }

        // Example with three ads: a stored 0 shows index 0 and stores 1; a stored 3 makes get
        // throw, so the catch shows index 0 and stores 1.
        int displayNumber = SPreferences.getAdDisplayNumber(context);

        try {
            dataManagerListener.onDataLoaded(adModels.get(displayNumber));
            SPreferences.saveAdDisplayNumber(context, displayNumber + 1);
        } catch (IndexOutOfBoundsException e) {
            // With an empty list no ad is delivered and the listener is not called.
            if (adModels.size() > 0) {
                SPreferences.saveAdDisplayNumber(context, 1);
                dataManagerListener.onDataLoaded(adModels.get(0));
            }
        }
    }


    private void removeInstalledApps() {
        Iterator<AdModel> iterator = adModels.iterator();
        while (iterator.hasNext()) {
            if (appInstalledOnDevice(iterator.next().getPkg())) {
                iterator.remove();
            }
        }
    }

    private void removeNullAds() {
        Iterator<AdModel> iterator = adModels.iterator();
        while (iterator.hasNext()) {
            // Dropping empty titles also removes indices that have no config entries, since Remote
            // Config getString yields an empty string for missing keys.
            if (iterator.next().getTitle().equals("")) {
                iterator.remove();
            }
        }
    }

    private boolean appInstalledOnDevice(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any package the PackageManager knows counts as installed; NameNotFoundException
            // means it is not.
            pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void resetAdDisplayNumber() {
        SPreferences.saveAdDisplayNumber(context, 0);
    }

    private void sortList() {
        Collections.sort(adModels, new Comparator<AdModel>() {
            @Override
            public int compare(AdModel o1, AdModel o2) {
                // Sorts ascending by numeric id, with empty ids counting as 0.
                return (o1.getIdValue() - o2.getIdValue());
            }
        });
    }


    public interface DataManagerListener {
        void onDataLoaded(AdModel adModel);
    }


}
