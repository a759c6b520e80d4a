/* Stand-in for Facebook Audience Network's AdError: no ad SDK can be had here. */
package com.facebook.ads;

public class AdError {
}
