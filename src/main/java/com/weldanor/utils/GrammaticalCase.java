/*
 * Seven constants; the count helper in TextUtils returns three of them.
 */
package com.weldanor.utils;

public enum GrammaticalCase {
    M, D, C, B, N, Msc, W
}
