// Stand-in for com.brandongogetap:stickyheaders (not served): told when a header view is stuck on top of
// the list and when it is taken off.
package com.brandongogetap.stickyheaders.exposed;

import android.view.View;

public interface StickyHeaderListener {
    void headerAttached(View headerView, int adapterPosition);

    void headerDetached(View headerView, int adapterPosition);
}
