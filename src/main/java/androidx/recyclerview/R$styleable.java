package androidx.recyclerview;

public final class R$styleable {
  /**
   * Attribute ids for RecyclerView. Positions here are the TypedArray indices, so order must stay
   * fixed.
   */
  public static final int[] RecyclerView = new int[] {16842948, 16842993, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968778, 2130968849, 2130968867, 2130968874};
}
