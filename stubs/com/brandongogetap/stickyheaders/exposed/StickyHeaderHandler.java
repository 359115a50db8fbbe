// Stand-in for com.brandongogetap:stickyheaders (not served): hands the layout manager the adapter's items,
// among which the StickyHeader ones start a section.
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
