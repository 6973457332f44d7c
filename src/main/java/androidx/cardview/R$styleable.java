package androidx.cardview;

public final class R$styleable {
  /**
   * Attribute ids for CardView. Positions here are the TypedArray indices, so order must stay
   * fixed.
   */
  public static final int[] CardView = new int[] {16843071, 16843072, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130968656, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690};
}
