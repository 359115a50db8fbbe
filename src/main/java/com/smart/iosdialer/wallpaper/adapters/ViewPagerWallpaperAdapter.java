/*
 * Shows one wallpaper per ViewPager page: each page is a new ImageView into which Picasso loads
 * that item's URL. The listener hears imageOnSuccess or imageOnError only for the current page. A
 * load that ends while its page is primary reports at once, and a page that becomes primary after
 * its load ended reports from setPrimaryItem. The tag set when a load ends marks the page as
 * finished, and whether it has a drawable tells success from failure.
 */
package com.smart.iosdialer.wallpaper.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smart.iosdialer.wallpaper.WallpaperData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewPagerWallpaperAdapter extends PagerAdapter {

    public interface ViewPagerWallpaperAdapterListener {
        void imageOnSuccess();

        void imageOnError();
    }

    private Context context;
    private List<WallpaperData> list;
    /**
     * Called without a null check, so it must be set before any page loads or becomes primary.
     */
    private ViewPagerWallpaperAdapterListener viewPagerWallpaperAdapterListener;
    /**
     * The page last given to setPrimaryItem, compared by identity with each page whose load ends.
     */
    private ImageView primaryItem;

    public ViewPagerWallpaperAdapter(Context context, List<WallpaperData> list) {
        this.context = context;
        this.list = list;
    }

    public void setViewPagerWallpaperAdapterListener(ViewPagerWallpaperAdapterListener viewPagerWallpaperAdapterListener) {
        this.viewPagerWallpaperAdapterListener = viewPagerWallpaperAdapterListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView itself, since instantiateItem returns the view it
        // added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView);
        Picasso.with(context).load(list.get(position).getUrl()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // Only the presence of the tag is read later, not its value.
                imageView.setTag(position);
                if (imageView == primaryItem) {
                    viewPagerWallpaperAdapterListener.imageOnSuccess();
                }
            }

            @Override
            public void onError() {
                imageView.setTag(position);
                if (imageView == primaryItem) {
                    viewPagerWallpaperAdapterListener.imageOnError();
                }
            }
        });
        return imageView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The page now looked at shows its own state (a failed one has no image); one still loading keeps the loader.
        ImageView imageView = (ImageView) object;
        // Example: page 2 finishes while page 1 is shown, so nothing is reported; when the user
        // swipes to it, it is new and tagged, and its drawable picks the callback. The identity
        // check stops repeat reports, since ViewPager calls this again for the same page.
        if (imageView != primaryItem && imageView.getTag() != null) {
            if (imageView.getDrawable() != null) {
                viewPagerWallpaperAdapterListener.imageOnSuccess();
            } else {
                viewPagerWallpaperAdapterListener.imageOnError();
            }
        }
        primaryItem = imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only removes the view; the Picasso request for it is not cancelled here.
        container.removeView((View) object);
    }
}
