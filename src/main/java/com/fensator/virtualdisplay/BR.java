/*
 * Integer ids for bindable property names, starting with _all at 0.
 */
package com.fensator.virtualdisplay;

public class BR {
  public static final int _all = 0;

  public static final int device = 1;

  public static final int eventListener = 2;

  public static final int item = 3;
}
