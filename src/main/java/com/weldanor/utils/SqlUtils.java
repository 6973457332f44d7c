/*
 * Checks for null, then open state, before asking the database, so a missing or closed database
 * reports false.
 */
package com.weldanor.utils;

import com.weldanor.utils.db.embeded.DataBase;

public class SqlUtils {
    public static boolean isTableExists(DataBase dataBase, String tableName) {
        return dataBase != null && dataBase.db != null && dataBase.db.isOpen() && dataBase.isTableExists(tableName);
    }
}
