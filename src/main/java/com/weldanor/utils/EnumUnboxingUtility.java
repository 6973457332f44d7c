/*
 * Handles enums stored as ints numbered from one, mapping them to ordinals and names and caching
 * the user type values. Zero, and any code outside a name table's range, throws a
 * NullPointerException through throw null.
 */
package com.weldanor.utils;

/** Utility class for unboxed enums; each value is its ordinal plus one. */
public class EnumUnboxingUtility {
    public static int[] userTypeValuesCache = null;
    /**
     * Returns a clone so callers cannot alter the shared cached array.
     */
    public static int[] userTypeValues() {
        return cachedUserTypeValues().clone();
    }

    /**
     * Synchronized so concurrent first calls do not each build the cache; values(3) gives {1, 2,
     * 3}.
     */
    public static synchronized int[] cachedUserTypeValues() {
        if (userTypeValuesCache == null) {
            userTypeValuesCache = values(3);
        }
        return userTypeValuesCache;
    }

    /**
     * For example, 3 gives ordinal 2.
     */
    public static int ordinal(int userType) {
        if (0 == userType) throw null;
        return userType - 1;
    }

    /**
     * Length 0 gives an empty array; a negative length throws NegativeArraySizeException.
     */
    public static int[] values(int length) {
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static String userTypeName(int userType) {
        switch (userType) {
            case 1:
                return "NO_TYPE";
            case 2:
                return "DOCTOR";
            case 3:
                return "PATIENT";
            default:
                throw null;
        }
    }

    /**
     * Codes 1 to 10 have names; any other code throws.
     */
    public static String apiTokenValueName(int number) {
        switch (number) {
            case 1:
                return "UNAUTHORIZED_TOKEN";
            case 2:
                return "SERVER_ERROR_TOKEN";
            case 3:
                return "UNKNOWN_ERROR_TOKEN";
            case 4:
                return "NO_INTERNET_CONNECTION";
            case 5:
                return "SUCCESS_TOKEN";
            case 6:
                return "ALREADY_SENDED_TOKEN";
            case 7:
                return "SPECIAL_ERROR";
            case 8:
                return "SPECIAL_ERROR_2";
            case 9:
                return "BAD_REQUEST_TOKEN";
            case 10:
                return "FORBIDDEN_TOKEN";
            default:
                throw null;
        }
    }
}
