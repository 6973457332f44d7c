/*
 * Attribute array read by CustomRadioGroup; index 0 supplies its selection mode.
 */
package com.weldanor.libcoustomradiogroup;

public final class R$styleable {
  public static final int[] CustomRadioGroup = new int[] {2130968662};
}
