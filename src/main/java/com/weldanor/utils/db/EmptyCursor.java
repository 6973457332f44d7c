package com.weldanor.utils.db;

import android.database.MatrixCursor;

/**
 * A cursor with no columns and no rows, returned where no query could run.
 */
public class EmptyCursor extends MatrixCursor {

    public EmptyCursor() {
        super(new String[0], 0);
    }

    /**
     * A new cursor each time, as callers close what they get.
     */
    public static EmptyCursor instance() {
        return new EmptyCursor();
    }
}
