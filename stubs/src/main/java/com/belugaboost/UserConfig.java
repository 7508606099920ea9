// Stand-in for the BelugaBoost analytics SDK (com.belugaboost), which no package registry serves;
// written from the app's calls only.
package com.belugaboost;

/**
 * App key and channel for BelugaBoostAnalytics. Nothing is sent, so the values are not kept.
 */
public class UserConfig {

    public UserConfig(String appKey, String channel) {
    }
}
