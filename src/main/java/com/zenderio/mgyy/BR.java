package com.zenderio.mgyy;

/**
 * A data binding data class holder for generated `***BR` classes.
 */
public class BR {
  /**
   * Id 0 is the data binding key meaning every bindable property changed.
   */
  public static final int _all = 0;

}
