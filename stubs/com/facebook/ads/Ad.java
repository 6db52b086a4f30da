// Stand-in for the ad SDK's Ad type: the service is not rebuilt here.
package com.facebook.ads;

/**
 * Has no members here, unlike the SDK's Ad, which declares methods such as destroy().
 */
public interface Ad {
}
