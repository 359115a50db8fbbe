package com.smart.iosdialer.wallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.smart.iosdialer.R;
import com.smart.iosdialer.wallpaper.constants.WallpaperConstants;
import com.smart.iosdialer.wallpaper.network.GetWallpaperData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of premium wallpaper thumbnails. A tap opens the big view at that position, and this screen
 * closes once a wallpaper was saved there.
 */
public class PreloadedWallpapersActivity extends AppCompatActivity implements GetWallpaperData.WallpaperDataLoadedListener, AdapterView.OnItemClickListener {

    /**
     * The adapter holds this very list. Change its contents, never the reference, or the grid
     * stops seeing updates.
     */
    List<WallpaperData> list = new ArrayList<>();
    Bitmap bmp;
    private LoaderLayout loaderLayout;
    private ArrayAdapter<WallpaperData> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preloaded_wallpapers);
        loaderLayout = findViewById(R.id.activity_preloaded_wallpapers_loader_layout);
        adapter = new ArrayAdapter<WallpaperData>(this, R.layout.item_preloaded_wallpaper, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view. The item layout's root must be an ImageView, or the
                // cast fails.
                ImageView imageView = (ImageView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_preloaded_wallpaper, parent, false));
                Picasso.with(getContext()).load(getItem(position).getThumb()).into(imageView);
                return imageView;
            }
        };
        GridView gridView = findViewById(R.id.activity_preloaded_wallpapers_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        GetWallpaperData getWallpaperData = new GetWallpaperData(GetWallpaperData.WallpaperResource.PREMIUM);
        getWallpaperData.setWallpaperDataLoadedListener(this);
        getWallpaperData.getData();
    }

    @Override
    public void onWallpaperDataStartLoading() {
        loaderLayout.showLoadingMessage();
    }

    @Override
    public void onWallpaperDataLoaded(List<WallpaperData> wallpaperData) {
        // Replaced in place, so the adapter's list and the one sent to the big view stay the same.
        list.clear();
        list.addAll(wallpaperData);
        adapter.notifyDataSetChanged();
        loaderLayout.hideLoadingMessage();
    }

    @Override
    public void onWallpaperLoadFailure(Throwable t) {
        // The list keeps whatever it showed before, possibly nothing.
        loaderLayout.showErrorMessage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, BigWallpapersActivity.class);
        intent.putExtra(WallpaperConstants.INTENT_SELECTED_ITEM_POSITION, position);
        // The whole list goes along with the start position, so the big view has every item.
        intent.putExtra(WallpaperConstants.INTENT_WALLPAPER_LIST_PARCEL, new WallpaperDataWrapper(list));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back, cancel or no data changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A save closes this screen too. An error only shows a toast and keeps the grid.
        if (data.getBooleanExtra(WallpaperConstants.WALLPAPER_BIG_IMAGE_SAVE, false)) {
            finish();
        } else if (data.getBooleanExtra(WallpaperConstants.WALLPAPER_BIG_IMAGE_ERROR, false)) {
            Toast.makeText(this, R.string.error_loading_wallpaper, Toast.LENGTH_SHORT).show();
        }
    }
}
