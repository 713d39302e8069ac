/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package mpp.cx.cyclecrunch;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="mpp.cx.cyclecrunch.permission.C2D_MESSAGE";
  }
}
