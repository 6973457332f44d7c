/*
 * Names seven application series as enum constants, declared in this order.
 */
package com.weldanor.utils;

public enum AppSeries {
    DR_WIDGET,
    WELDANOR,
    DRARALIA,
    APTEKARZ,
    OTHER_DRARALIA,
    OTHER_WELDANOR,
    WELDANOR_LEKARZ
}
