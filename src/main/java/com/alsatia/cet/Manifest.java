/*
 * Constant for the app's JPush message permission string.
 */
package com.alsatia.cet;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.alsatia.cet.permission.JPUSH_MESSAGE";
  }
}
