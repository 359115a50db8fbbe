// Stand-in for Facebook Audience Network's Ad (ad service, not served).
package com.facebook.ads;

public interface Ad {
}
