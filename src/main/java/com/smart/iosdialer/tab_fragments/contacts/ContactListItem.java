/*
 * Common contract for contact rows and headers: a display value and the layout used as the view
 * type.
 */
package com.smart.iosdialer.tab_fragments.contacts;

import android.support.annotation.LayoutRes;

import com.smart.iosdialer.ui.recyclerViewCommon.ContentItemBase;

interface ContactListItem extends ContentItemBase {

    String getValue();

    @LayoutRes
    int getViewholderType();
}
