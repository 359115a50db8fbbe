/*
 * A banner view that shows one ad delivered by AdDataManager: icon, title, subtitle, footer,
 * button text and a flipper cycling through the ad's images. Construction hides the view, starts
 * the data load and inflates the layout. When onDataLoaded arrives, putContentToView fills the
 * views and shows the banner if the ad has a title. Tapping the button or an image opens the ad's
 * package in the store app, falling back to the store website; the close button hides the banner.
 */
package com.smart.iosdialer.homeadslibrary.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.homeadslibrary.AdDataManager;
import com.smart.iosdialer.homeadslibrary.adapter.HomeAdBannerViewFlipperAdapter;
import com.smart.iosdialer.homeadslibrary.model.AdModel;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class HomeAdsBanner extends FrameLayout implements View.OnClickListener, AdDataManager.DataManagerListener {


    private AdapterViewFlipper adapterViewFlipper;
    private TextView downloadButton;
    private ImageView iconImageView;
    private AppCompatImageView closeButton;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private TextView footerTextView;
    /**
     * Package of the shown ad, used by store links and event parameters; null until an ad arrives.
     */
    private String appPackage;
    /**
     * Read only in inflateLayout, which each constructor calls while this still holds false, so
     * setPremium affects only later calls to inflateLayout.
     */
    private boolean isPremium = false;
    private String adTitle;


    public HomeAdsBanner(Context context) {
        super(context);
        inflateLayout();
    }

    public HomeAdsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public HomeAdsBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public void inflateLayout() {
        // The banner stays hidden until an ad with a non-empty title is shown, and remains hidden
        // if no ad is delivered.
        setVisibility(GONE);
        if (!isPremium) {
            // The load is asynchronous; onDataLoaded writes to the views found by initViews below,
            // so those must be set before the listener fires.
            new AdDataManager(getContext(), this).loadData();
            // inflate with a null root returns the layout's root view, which is then added as a
            // child of this frame.
            addView(inflate(getContext(), R.layout.new_banner_view, null));
            initViews();
        }
    }

    private void initViews() {
        closeButton = findViewById(R.id.home_ad_container_close);
        downloadButton = findViewById(R.id.home_ad_container_download);
        titleTextView = findViewById(R.id.home_ad_container_body_title);
        subtitleTextView = findViewById(R.id.home_ad_container_subtitle);
        footerTextView = findViewById(R.id.home_ad_container_footer);
        iconImageView = findViewById(R.id.icon_image_view);
        adapterViewFlipper = findViewById(R.id.home_ad_container_viewfliper);

        downloadButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Tapping any image in the flipper opens the store page for the shown ad.
        adapterViewFlipper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMarket(appPackage);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the stored view fields.
        if (v == downloadButton || v == adapterViewFlipper) {
            openMarket(appPackage);
        } else if (v == closeButton) {
           setVisibility(GONE);
        }
    }


    private void putContentToView(AdModel adModel) {

        putIcon(adModel.getIcon());
        titleTextView.setText(adModel.getTitle());
        subtitleTextView.setText(adModel.getSubtitle());
        footerTextView.setText(adModel.getFooter());
        downloadButton.setText(adModel.getButtonText());


        // Each ad gets a new adapter, and its images flip every 3.5 seconds.
        adapterViewFlipper.setAdapter(new HomeAdBannerViewFlipperAdapter(getContext(), adModel));
        adapterViewFlipper.setFlipInterval(3500);
        adapterViewFlipper.startFlipping();

        // Kept for click handling and events, since the model itself is not stored.
        appPackage = adModel.getPkg();
        adTitle = adModel.getTitle();

        // AdDataManager already drops ads with empty titles, so this check repeats that rule
        // before showing the banner and recording an impression.
        if (!adModel.getTitle().equals("")){
            setVisibility(View.VISIBLE);
            logEvent("Ad impression");
        }

    }

    // Collects the event parameters; they are not sent anywhere.
    private void logEvent(String event){
        Map<String, String> params = new HashMap<>();
        params.put("pkg", appPackage);
        params.put("title", adTitle);
        params.put("app_pkg", getContext().getPackageName());
    }

    private void openMarket(String appPackage) {
        logEvent("Open Market");
        try {
            // The market URI opens the store app; if no activity handles it, the same package is
            // opened on the store website.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException anfe) {
            // If no activity handles this URL either, ActivityNotFoundException propagates to the
            // caller.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    private void putIcon(String url) {
        // An empty URL leaves the icon view unchanged.
        if (!url.equals("")) {
            Picasso.with(getContext()).load(url).fit().centerCrop().into(iconImageView);
        }
    }

    @Override
    public void onDataLoaded(AdModel adModel) {
        putContentToView(adModel);
    }

}
