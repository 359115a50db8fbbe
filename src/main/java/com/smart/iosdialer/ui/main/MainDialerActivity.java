/*
 * Hosts the dialer's tabbed pager and bottom menu. onCreate binds views, starts the remote-config
 * fetch, the premium promo, the default-dialer request, ad initialisation and billing setup, then
 * restores the saved page. Page changes flow from the pager listener into onPageSelected, which
 * moves the selected tab's header into the shared header container, updates the menu selection and
 * alternates an interstitial flag for page 1. mCurrentPage is the state shared by page selection,
 * back handling, header refresh and saved state, and only switchButtons assigns it after creation.
 * Billing setup must succeed before the premium inventory query runs; that query stores the
 * premium flag in shared preferences, where the ad checks read it.
 */
package com.smart.iosdialer.ui.main;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.ads.InterstitialAdsHelper;
import com.smart.iosdialer.tab_fragments.ButtonsFragment;
import com.smart.iosdialer.tab_fragments.contacts.ContactsFragment;
import com.smart.iosdialer.ui.tabbedFragments.TabbedFragment;
import com.smart.iosdialer.util.AdsConstants;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.util.abtest.AbTestSharedPrefs;
import com.smart.iosdialer.util.abtest.PremiumPromo;
import com.smart.iosdialer.util.billingutil.IabHelper;
import com.smart.iosdialer.util.billingutil.IabResult;
import com.smart.iosdialer.util.billingutil.Inventory;
import com.socks.library.KLog;

public class MainDialerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        TabbedFragment.OnHeaderChangedListener {
    private static final String TAG = "MainDialerActivity";
    /**
     * Bundle key under which onSaveInstanceState stores mCurrentPage and onCreate reads it back.
     */
    private static final String SAVE_PAGE = "DialerActivitySavePage";

    /**
     * Contacts tab index, used on first launch and whenever the saved bundle lacks the page key.
     */
    private static final int DEFAULT_PAGE = 2;
    private static final String PREMIUM_PARCHUSE_ID = "premium";

    @BindView(R.id.dialer_bottom_menu_layout) protected LinearLayout bottomMenuLayout;
    @BindView(R.id.dialer_main_view_pager) protected ViewPager viewPager;
    @BindViews({R.id.main_btn_favorites, R.id.main_btn_last, R.id.main_btn_contacts, R.id.main_btn_buttons,
        R.id.main_btn_settings})
    protected LinearLayout[] btnMenuButtons;
    @BindView(R.id.dialer_header) protected ViewGroup layHeader;
    private DialerPagerAdapter mDialerPagerAdapter;
    /**
     * Index of the last selected page; switchButtons reads it to deselect the old menu button
     * before overwriting it.
     */
    private int mCurrentPage = DEFAULT_PAGE;

    private PremiumPromo premiumPromo;

    /**
     * One pool for all RecyclerViews attached through attachRecyclerToSharedRecycledPool, so item
     * views can be reused across tabs.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private boolean isPremium = false;
    private IabHelper iapHelper;
    private InterstitialAd interstitialAdmobAd;
    private InterstitialAdsHelper interstitialAdsHelper;
    /**
     * Flips on each selection of page 1 by a non-premium user, so an interstitial is attempted on
     * every second such selection.
     */
    private boolean shouldShowInterstitial = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding has to come first because the code below uses viewPager and the other bound
        // views.
        ButterKnife.bind(this);
        initFirebaseRemoteConfig();

        premiumPromo = new PremiumPromo(this);
        premiumPromo.setBottomBannerContainer(findViewById(R.id.buy_premiumm_container));
        premiumPromo.init();

        // The default-dialer request relies on TelecomManager APIs that exist from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            makeDefaultDialer();
        }

        MobileAds.initialize(this, AdsConstants.ADMOB_APP_ID);

        recycledViewPool = new RecyclerView.RecycledViewPool();

        mDialerPagerAdapter = new DialerPagerAdapter(getSupportFragmentManager(), viewPager);

        viewPager.addOnPageChangeListener(this);
        // getInt falls back to DEFAULT_PAGE when the bundle has no saved page.
        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt(SAVE_PAGE, DEFAULT_PAGE);
        }
        // The listener is registered before this call so any page change it causes reaches
        // onPageSelected.
        viewPager.setCurrentItem(mCurrentPage);

        interstitialAdsHelper  = new InterstitialAdsHelper(this, "", "");
        interstitialAdsHelper.showInterstitialAd();

        // Billing setup is asynchronous; the premium flag is updated later, from checkPremium.
        connectIap();
    }

    /**
     * Turns developer mode off, then starts a fetch; on success the fetched values are activated
     * and the "promoAB" string is stored through AbTestSharedPrefs for the promo A/B test.
     */
    private void initFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings config = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(config);

        OnSuccessListener<Void> successListener = new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Activation must precede getString, otherwise the reads return the previously
                // active values rather than the ones just fetched.
                mFirebaseRemoteConfig.activateFetched();

                AbTestSharedPrefs.setPromoType(MainDialerActivity.this, mFirebaseRemoteConfig.getString("promoAB"));
                KLog.e(mFirebaseRemoteConfig.getString("promoAB"));
            }
        };
        OnFailureListener failureListener = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                KLog.e();
                e.printStackTrace();
            }
        };

        // Developer mode was set to false just above, so the default fetch() with its cache
        // expiration is the usual path; fetch(0) would ignore cached values.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            // Passing the activity scopes both listeners to it, so the Tasks API drops them when
            // the activity stops.
            mFirebaseRemoteConfig.fetch(0).addOnSuccessListener(this, successListener).addOnFailureListener(this, failureListener);
        } else {
            mFirebaseRemoteConfig.fetch().addOnSuccessListener(this, successListener).addOnFailureListener(this, failureListener);

        }
    }

    /**
     * Asks the user to make this app the default dialer when no default is reported or another
     * package holds the role; nothing happens when this app already is the default or the telecom
     * service is unavailable.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void makeDefaultDialer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager tm = (TelecomManager) this.getSystemService(TELECOM_SERVICE);
            if (tm != null &&
                    (tm.getDefaultDialerPackage() == null ||
                            (tm.getDefaultDialerPackage() != null && !tm.getDefaultDialerPackage().equals(this.getPackageName())))) {
                // A null default package is logged to Crashlytics before the request is made.
                if (tm.getDefaultDialerPackage() == null) {
                    Crashlytics.log("getDefaultDialerPackage_is_null");
                }
                try {
                    Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                    intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                            getPackageName());
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showActivityNotFoundAlertDialog();
                }
            }
        }
    }

    private void showActivityNotFoundAlertDialog() {
        // Single-button modal whose OK only dismisses it; the user must change the default dialer
        // in system settings.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_error_black_24dp)
                .setTitle("Can't set default dialer")
                .setMessage("Application can't set as default dialer. Please do it manually in default applications settings.")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Creates the billing helper with the key from the inapp string resource; only a successful
     * setup leads on to checkPremium, while a failure is just logged and leaves the stored premium
     * flag as it was.
     */
    private void connectIap() {
        iapHelper = new IabHelper(this, getString(R.string.inapp));
        iapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    KLog.e("Problem setting up In-app Billing: " + result);
                } else {
                    checkPremium();
                }
            }
        });
    }

    private void checkPremium() {
        // Owning either "premium" or "premium_promo" marks the user premium.
        IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result,
                                                 Inventory inventory) {

                if (result.isFailure()) {
                    KLog.e();
                } else {
                    isPremium = inventory.hasPurchase((PREMIUM_PARCHUSE_ID))
                            || inventory.hasPurchase("premium_promo");
                    // Writes false as well as true, so a user who no longer owns either purchase
                    // loses the stored premium flag.
                    SharedPrefsManager.setPremiumUser(MainDialerActivity.this, isPremium);
                    if (isPremium) {
                        SharedPrefsManager.setPremiumUser(getApplicationContext(), true);
                    }
                }

                // flagEndAsync releases the helper's in-progress marker so later billing
                // operations are not rejected as concurrent.
                if (iapHelper != null) iapHelper.flagEndAsync();
            }
        };
        // If the query cannot start, the exception is only printed and the premium flag keeps its
        // stored value.
        try {
            iapHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the contacts tab (index 2) and starts a new contact with the given phone, which
     * may be null. The cast relies on position 2 holding ContactsFragment per
     * DialerPagerAdapter.createTabAt; the instanceof checks above only log.
     */
    public void onAddNewContact(@Nullable String phone) {
        viewPager.setCurrentItem(2);
        TabbedFragment<View> tab = mDialerPagerAdapter.getTabAt(2);
        if (tab instanceof ContactsFragment) {
            KLog.e("contacts");
        }
        if (tab instanceof ButtonsFragment) {
            KLog.e("buttons");
        }
        ((ContactsFragment)tab).createNewContact(phone);
    }

    @OnClick(R.id.main_btn_favorites)
    public void onFavouritesButtonClicked() {
        // Menu taps jump without the smooth-scroll animation; each index matches the adapter's
        // page order.
        viewPager.setCurrentItem(0, false);
    }

    @OnClick(R.id.main_btn_last)
    public void onLastButtonClicked() {
        viewPager.setCurrentItem(1, false);
    }

    @OnClick(R.id.main_btn_contacts)
    public void onContactsButtonClicked() {
        viewPager.setCurrentItem(2, false);
    }

    @OnClick(R.id.main_btn_buttons)
    public void onButtonsButtonClicked() {
        viewPager.setCurrentItem(3, false);
    }

    @OnClick(R.id.main_btn_settings)
    public void onSettingsButtonClicked() {
        viewPager.setCurrentItem(4, false);
    }

    /**
     * Moves the shared header with the swipe when leaving a tab that has a header for one that
     * does not: at positionOffsetPixels 300 the header sits at -300. When both tabs have headers
     * it stays at 0.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        boolean hasCurrentHeader = mDialerPagerAdapter.getTabAt(position).getHeader() != null;
        // Bounds check so the last page never asks the adapter for a tab past getCount().
        boolean hasNextHeader = position + 1 < mDialerPagerAdapter.getCount()
                && mDialerPagerAdapter.getTabAt(position + 1).getHeader() != null;
        // An offset of 0 means the page is at rest, so the translation is left as it is.
        if (positionOffset > 0) {
            if (hasCurrentHeader && !hasNextHeader) {
                layHeader.setTranslationX(-positionOffsetPixels);
            } else if (hasCurrentHeader) {
                layHeader.setTranslationX(0);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        TabbedFragment tabbedFragmentAt = mDialerPagerAdapter.getTabAt(position);
        View header = mDialerPagerAdapter.getTabAt(position).getHeader();
        // If no earlier tab has a header either, the container keeps whatever header it already
        // holds.
        if (header == null) {
            // Show the header of the nearest previous tab that has one, shifted off screen
            for (int i = position - 1; i >= 0; i--) {
                TabbedFragment<View> tab = mDialerPagerAdapter.getTabAt(i);
                header = tab.getHeader();
                if (header != null) {
                    layHeader.removeAllViews();
                    layHeader.addView(header);
                    // Parking the header left by its full measured width lets onPageScrolled slide
                    // it back in as the user swipes toward the tab that owns it.
                    layHeader.setTranslationX(-layHeader.getMeasuredWidth());
                    break;
                }
            }
        } else {
            layHeader.removeAllViews();
            layHeader.addView(header);
            layHeader.setTranslationX(0);
        }
        // Updates the menu selection and mCurrentPage.
        switchButtons(position);
        // Premium status is read from shared preferences, where checkPremium stores it.
        if (!SharedPrefsManager.isPremiumUser(getApplicationContext())) {
            // Example: the first visit to page 1 sets the flag, the second shows the ad if one
            // exists and clears it, and the third sets it again.
            if (position == 1) {
                if (shouldShowInterstitial) {
                    if (interstitialAdmobAd != null) {
                        interstitialAdmobAd.show();
                    }
                    shouldShowInterstitial = false;
                } else {
                    shouldShowInterstitial = true;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * For non-premium users, creates an interstitial and starts loading it; every listener
     * override only defers to the superclass, so load and display events trigger nothing here.
     */
    private void loadAdmob() {
        if (!SharedPrefsManager.isPremiumUser(this)) {
            interstitialAdmobAd = new InterstitialAd(MainDialerActivity.this);
            interstitialAdmobAd.setAdUnitId(AdsConstants.ADMOB_INTERSTITIAL_SETTINGS);
            interstitialAdmobAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            interstitialAdmobAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showBottomMenu() {
        bottomMenuLayout.setVisibility(View.VISIBLE);
    }

    public void hideBottomMenu() {
        // GONE, unlike INVISIBLE, also gives up the menu's space in the layout.
        bottomMenuLayout.setVisibility(View.GONE);
    }

    @Override public void onHeaderChanged() {
        // Re-running selection for the current page reattaches the tab's header after it changes.
        onPageSelected(mCurrentPage);
    }

    @Override
    public void onBackPressed() {
        // The current tab gets the back press first; a true result consumes it and the activity
        // stays open.
        TabbedFragment<View> tabbedFragmentAt = mDialerPagerAdapter.getTabAt(mCurrentPage);
        if (!tabbedFragmentAt.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the header and menu selection for the current page whenever the activity
        // returns to the foreground.
        onPageSelected(mCurrentPage);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.e();

        // Commands arrive as the "action", "number" and "lookupKey" extras; a null action is
        // ignored.
        String action = intent.getStringExtra("action");
        String phone = intent.getStringExtra("number");

        // Matching uses contains, so an action holding both "newcontact" and "edit" runs both
        // branches.
        if (action != null && action.contains("newcontact")) {
            KLog.e(action);
            onAddNewContact(phone);
        }
        if (action != null && action.contains("edit")) {
            String lookupKey = intent.getStringExtra("lookupKey");
            onEditContact(phone, lookupKey);
        }
    }

    /**
     * Opens the contacts tab and hands it the phone and lookup key; unlike onAddNewContact it
     * calls the tab only after checking its type.
     */
    private void onEditContact(String phone, String lookupKey) {
        viewPager.setCurrentItem(2);
        TabbedFragment<View> tab = mDialerPagerAdapter.getTabAt(2);

        if (tab instanceof ContactsFragment) {
            ((ContactsFragment)tab).editContact(phone, lookupKey);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_PAGE, mCurrentPage);
    }

    private void switchButtons(int position) {
        // Must run before mCurrentPage is overwritten; when position equals mCurrentPage the same
        // button ends up selected.
        btnMenuButtons[mCurrentPage].setSelected(false);
        btnMenuButtons[position].setSelected(true);
        mCurrentPage = position;
    }

    /**
     * The RecyclerView's context must be a MainDialerActivity, otherwise the cast throws
     * ClassCastException.
     */
    public static void attachRecyclerToSharedRecycledPool(RecyclerView recyclerView) {
        attachRecyclerToSharedRecycledPool(recyclerView, (MainDialerActivity) recyclerView.getContext());
    }

    public static void attachRecyclerToSharedRecycledPool(RecyclerView recyclerView, MainDialerActivity mainDialerActivity) {
        recyclerView.setRecycledViewPool(mainDialerActivity.recycledViewPool);
    }
}
