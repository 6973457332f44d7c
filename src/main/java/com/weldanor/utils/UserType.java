package com.weldanor.utils;

/**
 * Stored by its ordinal (NEW_USER_TYPE); reordering these constants changes the stored meaning.
 */
public enum UserType {
    NO_TYPE, DOCTOR, PATIENT
}
