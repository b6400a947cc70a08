/*
 * Holds one permission name string constant, nested inside a class named permission.
 */
package com.branezo;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.branezo.permission.JPUSH_MESSAGE";
  }
}
