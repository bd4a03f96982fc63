/*
 * Holds a custom permission name string as a compile-time constant.
 */
package pl.valdanix.presszilla.base;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="pl.edipresse.mamotoja.permission.C2D_MESSAGE";
  }
}
