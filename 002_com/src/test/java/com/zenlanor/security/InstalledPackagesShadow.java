package com.zenlanor.security;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * getPackageGids as Android has it: NameNotFoundException for a package that is not installed
 * (AppUtil.isAppInstalled probes with it). Robolectric answers for any package.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class InstalledPackagesShadow extends ShadowApplicationPackageManager {

    @Implementation
    protected int[] getPackageGids(String packageName) throws PackageManager.NameNotFoundException {
        getPackageInfo(packageName, 0);
        return new int[0];
    }
}
