/*
 * Marks list items that expose a numeric ID, and names the partial-update payloads.
 */
package com.smart.iosdialer.ui.recyclerViewCommon;

public interface ContentItemBase {
    long get_ID();

    enum Payload {
        EditMode,
        ConfirmDelete
    }
}
