/*
 * Describes one contacts account by name and type, plus a special type that marks the local phone
 * or a SIM account. It also carries a contact count and a selection flag that the checkable
 * adapter displays and toggles. Equality and hashing use only the wrapped Account. Loading the
 * icon can change the special type, which affects the text loadText returns afterwards.
 */
package com.smart.iosdialer.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.util.ObjectUtils;

public class ContactsAccount {
    public static final int SPECIALTYPE_PHONE = 1;
    public static final int SPECIALTYPE_SIM = 2;

    public final String name;
    public final String type;
    private final Account mAccount;
    /**
     * 0 means neither phone nor SIM. It is not final because the icon lookup can set it to SIM.
     */
    private int specialType = 0;

    public ContactsAccount(String name, String type, int specialType) {
        mAccount = Factory.create(name, type);
        this.name = name;
        this.type = type;
        this.specialType = specialType;
    }

    public ContactsAccount(String name, String type) {
        this(name, type, 0);
    }


    int contactCount;
    boolean isSelected;

    public int incrementContactCount() {
        // Returns the count before incrementing, so with a count of 3 it returns 3 and leaves 4.
        return contactCount++;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public int getSpecialType() {
        return this.specialType;
    }

    public boolean isPhone() {
        return specialType == SPECIALTYPE_PHONE;
    }

    public boolean isSim() {
        return specialType == SPECIALTYPE_SIM;
    }

    public boolean isGoogle() {
        return type.equals("com.google");
    }

    public String loadText(Context context) {
        // Phone and SIM accounts show a fixed label instead of their name.
        if (isPhone()) return context.getString(R.string.telefon);
        else if (isSim()) return context.getString(R.string.sim);
        return name;
    }

    public void loadAccountIconInto(ImageView imageView) {
        // Phone accounts use a fixed drawable and skip the authenticator lookup.
        if (isPhone()) {
            imageView.setImageResource(R.drawable.phone);
            return;
        }

        final AccountManager accountManager = AccountManager.get(imageView.getContext());
        final AuthenticatorDescription[] authenticatorDescriptions = accountManager.getAuthenticatorTypes();

        for (AuthenticatorDescription description : authenticatorDescriptions) {
            // The first authenticator whose type matches supplies the icon from its own package.
            if (description.type.equals(type)) {
                final Drawable icon = imageView.getContext().getPackageManager().getDrawable(description.packageName,
                        description.iconId, null);
                imageView.setImageDrawable(icon);
                return;
            }
        }

        // no authenticator knows this type, so it is treated as a SIM account
        setSpecialType(SPECIALTYPE_SIM);
        imageView.setImageResource(R.drawable.ic_sim_card_blue);
    }

    @Nullable
    public Account getAccount() {
        return mAccount;
    }

    private static class Factory {
        /**
         * Returns null when the Account constructor rejects the name or type, so getAccount,
         * equals and hashCode must handle null.
         */
        @Nullable
        public static Account create(String name, String type) {
            try {
                return new Account(name, type);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ContactsAccount) && ObjectUtils.nullableEquals(mAccount, ((ContactsAccount) obj).mAccount);
    }

    @Override
    public int hashCode() {
        // Accounts without a wrapped Account hash to 0.
        return mAccount != null ? mAccount.hashCode() : 0;
    }
}
