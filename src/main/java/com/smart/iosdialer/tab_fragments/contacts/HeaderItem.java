/*
 * A section header row in the contacts list, marked for sticky display. The base fragment builds
 * it with the negated first letter as its id, so 'A' gets -65.
 */
package com.smart.iosdialer.tab_fragments.contacts;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.smart.iosdialer.R;

public class HeaderItem implements ContactListItem, StickyHeader {
    final long id;
    final String value;

    public HeaderItem(long id, String value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public long get_ID() {
        return this.id;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public int getViewholderType() {
        return R.layout.recycler_item_header;
    }
}
