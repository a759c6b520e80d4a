/* Stand-in for Facebook Audience Network's Ad: no ad SDK can be had here. */
package com.facebook.ads;

public interface Ad {
}
