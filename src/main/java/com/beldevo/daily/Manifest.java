package com.beldevo.daily;

/** Permissions that need to be explicitly requested from end user. */
public final class Manifest {
  /**
   * Custom permissions the user must grant explicitly at runtime.
   */
  public static final class permission {
    /**
     * Name must match the permission declared in the manifest exactly.
     */
    public static final String JPUSH_MESSAGE="com.beldevo.daily.permission.JPUSH_MESSAGE"; 
  }
}
