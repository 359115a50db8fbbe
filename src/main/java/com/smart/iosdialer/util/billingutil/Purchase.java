/*
 * Parses the purchase JSON once, keeping the raw string for toString; malformed JSON throws
 * JSONException, and absent fields become empty strings.
 */
package com.smart.iosdialer.util.billingutil;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase the store reports, read from the store's JSON of it. */
public class Purchase {
    String mSku;
    String mToken;
    String mOriginalJson;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mSku = o.optString("productId");
        // Falls back to purchaseToken when token is absent; consumeAsync sends this value to the
        // store.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() { return mSku; }
    public String getToken() { return mToken; }

    @Override
    public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
