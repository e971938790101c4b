/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.solvonix.kvc;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "peacenepal.tcp.valleypublichighersecondaryschool.permission.C2D_MESSAGE";
  }
}
