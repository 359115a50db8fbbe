/*
 * Settings tab that lists contact accounts with checkboxes and per-account contact counts, toggles
 * the call overlay preference, and opens screens for themes, rating, premium purchase, wallpaper,
 * shortcuts and blocked numbers. onCreate builds the account list once by merging the writeable
 * accounts, the selection saved in default shared preferences, and a counting pass over raw
 * contacts. When an entry is checked or unchecked, the adapter calls back and the selection is
 * written back under the same key as name-colon-type strings. Up to three promoted features are
 * filled from remote config strings when the view is created. The context field is set in
 * onAttach, which the fragment lifecycle runs before onCreate uses it.
 */
package com.smart.iosdialer.tab_fragments.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Strings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rm.rmswitch.RMSwitch;
import com.smart.iosdialer.R;
import com.smart.iosdialer.SplashActivity;
import com.smart.iosdialer.account.CheckableAccountListAdapter;
import com.smart.iosdialer.account.ContactsAccount;
import com.smart.iosdialer.account.DefaultPhoneAccountUtil;
import com.smart.iosdialer.activities.BlockedActivity;
import com.smart.iosdialer.activities.CreateShortcutActivity;
import com.smart.iosdialer.activities.InAppBilling;
import com.smart.iosdialer.ui.main.CustomDialog;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.ui.tabbedFragments.TabbedFragment;
import com.smart.iosdialer.util.ObjectUtils;
import com.smart.iosdialer.util.PermissionUtils;
import com.smart.iosdialer.util.PrefUtil;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.util.billingutil.IabHelper;
import com.smart.iosdialer.util.billingutil.IabResult;
import com.smart.iosdialer.util.billingutil.Inventory;
import com.smart.iosdialer.util.billingutil.Purchase;
import com.smart.iosdialer.wallpaper.PreloadedWallpapersActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Set;

public class SettingsFragment extends TabbedFragment<View> implements CheckableAccountListAdapter.CheckedAccountCallback, RMSwitch.RMSwitchObserver {
    /**
     * Preference key for the string set of selected accounts, each entry the account name, a
     * colon, then the type; onAccountCheckedChanged writes it and getPhoneAccounts reads it.
     */
    static final  String PREF_ACCOUNTS_ENABLED_KEY = "pref_accounts_enabled";
    /**
     * Created in onCreate only when contacts can be read, then handed to the recycler in
     * onCreateContentView.
     */
    private CheckableAccountListAdapter accountsAdapter;
    @BindView(R.id.chkSettingsEnabledOverlay) RMSwitch chkEnabledOverlay;
    @BindView(R.id.recSettingsAccounts) RecyclerView recAccounts;
    private View rootView;
    /**
     * Host context kept from onAttach so that onCreate can run the permission check and start the
     * splash screen.
     */
    Context context;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    LinearLayout featureMenuLayout;
    /**
     * Slots 0 to 2, one per promoted feature, filled from the inflated layout and matched by index
     * to menuFeatureTitles and menuFeatureUrls.
     */
    LinearLayout[] featureLayout= new LinearLayout[3];
    String[] menuFeatureTitles;
    String[] menuFeatureUrls;
    AppCompatTextView[] featureTextView= new AppCompatTextView[3];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without contact permission, both configured flags are cleared, the host activity is
        // closed and the splash screen is started, so this tab is not left without an account
        // list.
        if (PermissionUtils.canReadContacts(context)) {
            accountsAdapter = new CheckableAccountListAdapter(getPhoneAccounts(), this);
        }else {
            SharedPrefsManager.setConfiguredM(getActivity(), false);
            SharedPrefsManager.setConfigured(getActivity(), false);
            getActivity().finish();
            context.startActivity(new Intent(getContext(), SplashActivity.class));
        }

    }

    @OnClick(R.id.main_menu_theme)
    public void onThemeButtonClicked(){
        showNewSupportedAppDialog();
    }

    @OnClick(R.id.main_menu_rate)
    public void onRateClicked(){
        // Tries the store app's market scheme first; if no activity handles it, the same package
        // page opens over https.
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            getContext().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
        }
    }

    /**
     * Billing helper created in connectIap and used by consumePremium and its inventory listener.
     */
    private IabHelper iapHelper;

    @OnClick(R.id.buypremiumbutton)
    public void onPremiumClicked()
    {
        startActivity(new Intent(getActivity(), InAppBilling.class));
    }


    @OnClick(R.id.main_menu_wallpaper)
    public void onWallpaperClicked()
    {

        CharSequence wallpaperChoices[] = new CharSequence[2];
        wallpaperChoices[0] = "Set preloaded premium wallpaper";
        wallpaperChoices[1] = "Reset to system wallpaper";

        AlertDialog.Builder wallpaperDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(wallpaperChoices, -1 /* selectedIndex */,  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Item 0 dismisses the dialog and opens the preloaded wallpaper picker;
                        // item 1 saves an empty string as the blur wallpaper setting.
                        if(which == 0)
                        {
                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), PreloadedWallpapersActivity.class);
                            startActivity(intent);

                        }else{
                            SharedPrefsManager.setBlurrWallpaper(getContext(),"");
                            dialog.dismiss();
                        }

                    }
                });
        wallpaperDialog.setTitle("Select wallpaper resource");
        wallpaperDialog.create().show();
    }

    @OnClick(R.id.main_menu_makeshortcut)
    public void onMakeShortcutClicked()
    {
        startActivity(new Intent(getActivity(), CreateShortcutActivity.class));
    }


    @OnClick(R.id.main_menu_blocked_numbers)
    public void onBlockedNumbersClicked(){
        startActivity(new Intent(getActivity(), BlockedActivity.class));
    }

    private void showNewSupportedAppDialog(){
        CustomDialog cdd=new CustomDialog(getActivity());
        cdd.show();
        // Makes the dialog window's own background transparent, so only the dialog layout's
        // drawing is visible.
        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Sets up billing with the key from the inapp string resource and goes on to consumePremium
     * only when setup succeeds.
     */
    private void connectIap()
    {
        iapHelper = new IabHelper(getContext(), getString(R.string.inapp));
        iapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    KLog.e("Problem setting up In-app Billing: " + result);
                } else {
                    consumePremium();
                }
            }
        });
    }

    /**
     * Queries owned purchases and asks the helper to consume any held premium or premium_promo
     * item; both completion callbacks are empty.
     */
    private void consumePremium(){
        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.

        IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
        {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory)
            {
                // Check for already owning items here
                Purchase premiumPromo = inventory.getPurchase("premium_promo");
                Purchase premium = inventory.getPurchase("premium");

                // A consume already running raises IabAsyncInProgressException, which is only
                // printed; the flagEndAsync call after this block runs either way.
                try {
                    if(premium != null){
                        iapHelper.consumeAsync(premium, new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {

                            }
                        });
                    }
                    if(premiumPromo != null)
                    {
                        iapHelper.consumeAsync(premiumPromo,  new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {

                            }
                        });
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();

                }


                if (iapHelper != null)
                    iapHelper.flagEndAsync();

            }
        };
        // Any exception from starting the query is printed and swallowed, so a failed start leaves
        // purchases as they were and shows the user nothing.
        try {
            iapHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and bind come first, so the annotated fields exist before the switch and
        // recycler are set up below.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this  , rootView);
        featureMenuLayout= rootView.findViewById(R.id.settings_features_menu);
        featureLayout[0]= rootView.findViewById(R.id.settings_features_option1);
        featureLayout[1]= rootView.findViewById(R.id.settings_features_option2);
        featureLayout[2]= rootView.findViewById(R.id.settings_features_option3);
        featureTextView[0]= rootView.findViewById(R.id.settings_features_option1txt);
        featureTextView[1]= rootView.findViewById(R.id.settings_features_option2txt);
        featureTextView[2]= rootView.findViewById(R.id.settings_features_option3txt);
        // The switch is set from the stored overlay setting before this fragment is added as its
        // observer, so this initial value never reaches onCheckStateChange.
        chkEnabledOverlay.setChecked(PrefUtil.isCallOverlayEnabled(getContext()));
        chkEnabledOverlay.addSwitchObserver(this);
        recAccounts.setAdapter(accountsAdapter);
        recAccounts.setLayoutManager(new LinearLayoutManager(getContext()));
        recAccounts.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Lets this list use the recycled view pool that MainDialerActivity manages.
        MainDialerActivity.attachRecyclerToSharedRecycledPool(recAccounts);
        addFeaturesMenu();
        return rootView;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context= context;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Checked on every resume, so the buy button hides once the stored premium flag is set,
        // for example after coming back from the billing screen.
        if(SharedPrefsManager.isPremiumUser(getActivity()))
            rootView.findViewById(R.id.buypremiumbutton).setVisibility(View.GONE);
    }

    /**
     * Reads three title and package pairs from remote config. A slot is filled only when both of
     * its strings are non-empty, and the menu container is made visible only if at least one slot
     * qualifies. For example, if option2txt is set but option2url is empty, slot 1 is hidden while
     * slots 0 and 2 still depend on their own pairs.
     */
    private void addFeaturesMenu(){
        mFirebaseRemoteConfig= FirebaseRemoteConfig.getInstance();
        menuFeatureTitles=new String[3];
        menuFeatureUrls= new String[3];
        menuFeatureTitles[0]= mFirebaseRemoteConfig.getString("option1txt");
        menuFeatureUrls[0]= mFirebaseRemoteConfig.getString("option1url");
        menuFeatureTitles[1]= mFirebaseRemoteConfig.getString("option2txt");
        menuFeatureUrls[1]= mFirebaseRemoteConfig.getString("option2url");
        menuFeatureTitles[2]= mFirebaseRemoteConfig.getString("option3txt");
        menuFeatureUrls[2]= mFirebaseRemoteConfig.getString("option3url");
        Boolean  showFeatureMenu= false;
        for(int j=0;j<3;j++) {
            if(!menuFeatureTitles[j].isEmpty() && !menuFeatureUrls[j].isEmpty()) {
                showFeatureMenu=  true;
                // The url value is used as an application package name; it is copied into a final
                // local so each click listener keeps its own slot's value.
                final String appPackageName= menuFeatureUrls[j];
                featureTextView[j].setText(menuFeatureTitles[j]);
                featureLayout[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KLog.e();
                        // Launches the app if it is installed; otherwise opens its store page with
                        // a features referrer, first with the market scheme and then over https if
                        // no activity handles market.
                        Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(appPackageName);
                        if(LaunchIntent != null)
                        {
                            startActivity(LaunchIntent);
                        }else
                        {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + appPackageName+ "&referrer=utm_source%3Dfeatures")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName+ "&referrer=utm_source%3Dfeatures")));
                            }
                        }
                    }
                });
            }else
            {
                featureLayout[j].setVisibility(View.GONE);
            }
        }
        if(showFeatureMenu){
            featureMenuLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the list in three steps: start from the writeable accounts, mark the saved selection,
     * then count raw contacts per account. Accounts found in the saved set or in contact rows but
     * missing from the list are appended, so the result can hold more entries than the writeable
     * accounts.
     */
    private ArrayList<ContactsAccount> getPhoneAccounts() {
        ArrayList<ContactsAccount> phoneAccounts = DefaultPhoneAccountUtil.getWriteableAccounts(getContext());
        String[] array;
        ContactsAccount currentPhoneAccount = null;
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A null set means no selection was ever saved, so every writeable account starts
        // selected; a set that was saved but is empty leaves them all unselected.
        Set<String> accounts = sharedPreferences.getStringSet(PREF_ACCOUNTS_ENABLED_KEY, null);
        if (accounts != null) {
            for (String t : accounts) {
                // Limit -1 keeps trailing empty parts, so an entry saved as "work:" still splits
                // into two elements, "work" and an empty type.
                array = t.split(":", -1);
                ContactsAccount account = getAccountFromList(phoneAccounts, array[0], array[1]);
                if (account == null) {
                    account = new ContactsAccount(array[0],array[1]);
                    phoneAccounts.add(account);
                }
                account.setSelected(true);
            }
        } else {
            for (ContactsAccount a : phoneAccounts) {
                a.setSelected(true);
            }
        }

        String accountName;
        String accountType;


        Cursor c =  ContactAccountResolver.query(getContext());
        // A null cursor means the provider query failed; the list is returned with its selection
        // but without counts.
        if (c == null) {
            Log.e("SettingsFragment", "getPhoneAccounts: failed to start the cursor");
            return phoneAccounts;
        }
        try{
            // Rows arrive sorted by type and then name, so each account's rows are adjacent; the
            // loop keeps the current account and searches the list only when the name or type
            // changes. For rows (t1,a), (t1,a), (t2,b), account a is incremented twice, then b is
            // found or created and incremented once.
            while (c.moveToNext()) {
                accountType = ContactAccountResolver.getAccountType(c);
                accountName = ContactAccountResolver.getAccountName(c);

                // On the first row only: picks the starting account, creating and appending it if
                // the list lacks it.
                if (currentPhoneAccount == null) {
                    currentPhoneAccount = getAccountFromList(phoneAccounts, accountName,accountType);
                    if (currentPhoneAccount == null) {
                        currentPhoneAccount = new ContactsAccount(accountName,accountType);
                        phoneAccounts.add(currentPhoneAccount);
                    }
                }

                if (accountEqualsTo(accountName, accountType, currentPhoneAccount)) {
                    currentPhoneAccount.incrementContactCount();
                } else {
                    currentPhoneAccount = getAccountFromList(phoneAccounts, accountName,accountType);
                    if (currentPhoneAccount == null) {
                        currentPhoneAccount = new ContactsAccount(accountName,accountType);
                        phoneAccounts.add(currentPhoneAccount);
                    }
                    currentPhoneAccount.incrementContactCount();
                }
            }
        }finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            c.close();
        }
        return phoneAccounts;

    }

    @Override
    public void onTabDeselected() {
        super.onTabDeselected();
    }

    /**
     * Linear search that returns the first entry matching both name and type, or null when none
     * matches.
     */
    private ContactsAccount getAccountFromList(ArrayList<ContactsAccount> list, String accountName, String accountType) {
        for (ContactsAccount account : list) {
            if (accountEqualsTo(accountName, accountType, account)) {
                return account;
            }
        }
        return null;
    }

    private boolean accountEqualsTo(String accountName, String accountType, ContactsAccount account) {
        return ObjectUtils.isStringArrayEqual(accountType, account.type) &&
                ObjectUtils.isStringArrayEqual(accountName, account.name);
    }

    @Override
    public void onAccountCheckedChanged(ArrayList<ContactsAccount> phoneAccounts) {
        // Rebuilt from scratch on each change, so unchecked accounts drop out. A null name or type
        // is saved as empty text, giving entries such as "Phone:" that getPhoneAccounts splits
        // back into two parts.
        Set<String> accountArray = new ArraySet<>();
        for (ContactsAccount account : phoneAccounts) {
            if (account.isSelected()) accountArray.add(Strings.nullToEmpty(account.name) + ":" + Strings.nullToEmpty(account.type));
        }
        // apply writes in the background; getPhoneAccounts reads this set the next time the
        // fragment is created.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putStringSet(PREF_ACCOUNTS_ENABLED_KEY, accountArray).apply();
    }


    @Override
    public void onCheckStateChange(RMSwitch switchView, boolean isChecked){
        // Saves the new overlay state under the key from the pref_call_overlay_enabled string
        // resource as soon as the switch changes.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putBoolean(getString(R.string.pref_call_overlay_enabled),isChecked)
                .apply();
    }
}
