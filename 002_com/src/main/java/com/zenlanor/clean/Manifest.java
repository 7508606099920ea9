package com.zenlanor.clean;

/**
 * Permission names for this package, kept as string constants.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to receive remote notifications from Google Play Services
     **/
    public static final String C2D_MESSAGE = "com.zenlanor.clean.permission.C2D_MESSAGE";
  }
}
