// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no package registry
// serves; written from the app's calls only.
package com.facebook.ads;

/**
 * Marker type for an ad; the app uses it only as a callback parameter type.
 */
public interface Ad {
}
