/*
 * Fetches one wallpaper sheet and turns its rows into WallpaperData objects for a listener. The
 * constructor fixes the sheet ID from the chosen resource. getData then signals the start,
 * enqueues the request through the shared RestAdapter, and later reports either the full list or a
 * Throwable. A listener must be set before getData, because it is called at once with no null
 * check.
 */
package com.smart.iosdialer.wallpaper.network;

import android.util.Log;

import com.smart.iosdialer.wallpaper.WallpaperData;
import com.smart.iosdialer.wallpaper.constants.WallpaperConstants;
import com.smart.iosdialer.wallpaper.network.json.EntryElement;
import com.smart.iosdialer.wallpaper.network.json.GJson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class GetWallpaperData {
    public enum WallpaperResource {
        STANDARD, PREMIUM
    }

    public interface WallpaperDataLoadedListener {
        void onWallpaperDataStartLoading();

        void onWallpaperDataLoaded(List<WallpaperData> wallpaperData);

        void onWallpaperLoadFailure(Throwable t);
    }

    WallpaperDataLoadedListener wallpaperDataLoadedListener;

    private String sheetId;

    /**
     * A null resource makes the switch throw NullPointerException; each enum constant maps to one
     * constant sheet ID.
     */
    public GetWallpaperData(WallpaperResource wallpaperResource) {
        switch (wallpaperResource) {
            case STANDARD:
                sheetId = WallpaperConstants.SHEET_STANDARD_ID;
                break;
            case PREMIUM:
                sheetId = WallpaperConstants.SHEET_PREMIUM_ID;
                break;
        }
    }

    public void setWallpaperDataLoadedListener(WallpaperDataLoadedListener wallpaperDataLoadedListener) {
        this.wallpaperDataLoadedListener = wallpaperDataLoadedListener;
    }

    public void getData() {

        wallpaperDataLoadedListener.onWallpaperDataStartLoading();

        RestAdapter.get().getJsonInterface().getJson(sheetId).enqueue(new Callback<GJson>() {
            @Override
            public void onResponse(Call<GJson> call, Response<GJson> response) {
                Log.d("PreloadedWallpapers", "onResponse");
                // A null body, as Retrofit gives for a non-2xx response, is routed through this
                // callback's own onFailure, so the listener receives an HttpException and the
                // error is logged.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                List<WallpaperData> wallpaperDataList = new ArrayList<>();

                try {
                    // An empty entry array gives an empty list that is still delivered as loaded.
                    // A null feed, entry array or column object throws instead and is reported as
                    // a failure, so a partial list is never delivered.
                    for (EntryElement entry : response.body().getFeed().getEntry()) {

                        String name = entry.getGsx$name().get$t();
                        String url = entry.getGsx$url().get$t();
                        String blurrUrl = entry.getGsx$blurrurl().get$t();
                        String thumbUrl = entry.getGsx$thumb().get$t();
                        String date = entry.getGsx$date().get$t();
                        wallpaperDataList.add(new WallpaperData(name, url, blurrUrl, thumbUrl, date));
                    }
                } catch (NullPointerException e) { // no rows in the sheet, or a row without a column
                    onFailure(call, e);
                    return;
                }

                wallpaperDataLoadedListener.onWallpaperDataLoaded(wallpaperDataList);
            }

            @Override
            public void onFailure(Call<GJson> call, Throwable t) {
                wallpaperDataLoadedListener.onWallpaperLoadFailure(t);
                Log.e("PreloadedWallpapers", "onFailure: " + t.toString());
            }
        });
    }
}
