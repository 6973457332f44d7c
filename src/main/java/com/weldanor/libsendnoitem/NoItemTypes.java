/*
 * Kinds of missing item that can be reported; SendNoItem sends the lowercased name.
 */
package com.weldanor.libsendnoitem;

public enum NoItemTypes {
    CALCULATOR,
    NORM_OR_SCALE,
    DRUG
}
