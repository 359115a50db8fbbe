/*
 * Feeds an ad's image URLs to a view flipper, one image view per URL, and loads each image
 * asynchronously with Picasso.
 */
package com.smart.iosdialer.homeadslibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.smart.iosdialer.homeadslibrary.model.AdModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class HomeAdBannerViewFlipperAdapter extends BaseAdapter {
    private static final String TAG = "HomeAdapter";

    private final Context context;
    private String[] imgsUrl;


    public HomeAdBannerViewFlipperAdapter(Context context, AdModel adModel) {
        // Images arrive as one semicolon-separated string, so "a;b" gives two entries;
        // String.split drops trailing empty entries, so "a;b;" also gives two.
        imgsUrl = adModel.getImages().split(";");
        this.context = context;
    }

    @Override
    public int getCount() {
        return imgsUrl.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new view is built on every call, and the recycled view argument is ignored.
        final ImageView imageView = new ImageView(context);

        // Empty entries, such as the middle one in "a;;b", yield a blank image view.
        if (!imgsUrl[i].equals("")) {
            Picasso.with(context).load(imgsUrl[i]).fit()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Redraws the view once the fitted image is in place; a load error
                            // leaves it blank.
                            imageView.invalidate();
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }

        return imageView;
    }
}
