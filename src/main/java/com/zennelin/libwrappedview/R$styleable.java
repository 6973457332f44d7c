/*
 * Holds index constants and attribute-id arrays that LongCaption and WrappedView pass to
 * obtainStyledAttributes. Each index constant names a position in the array for its view.
 */
package com.zennelin.libwrappedview;

public final class R$styleable {
  public static final int LongCaption_longCaptionTextLong = 0;
  public static final int LongCaption_longCaptionTextColor = 1;
  public static final int LongCaption_longCaptionTextShort = 2;
  public static final int LongCaption_longCaptionChecked = 3;
  public static final int WrappedView_textColor = 0;
  public static final int WrappedView_wVCaptionText = 1;
  public static final int WrappedView_wVCaptionChecked = 2;
  /**
   * LongCaption_ constants index this array, so its order must match them.
   */
  public static final int[] LongCaption = { 2130968803, 2130968905, 2130968927, 2130968955 };
  public static final int[] WrappedView = { 2130968905, 2130968927, 2130968955 };
}
