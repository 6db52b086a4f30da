// Stand-in for the ad SDK's AdError: the service is not rebuilt here.
package com.facebook.ads;

/**
 * Empty here, unlike the SDK's AdError, which carries an error code and message.
 */
public class AdError {
}
