/*
 * A dialog button handler that only dismisses the dialog, shared as one stateless instance.
 */
package com.weldanor.utils.user_interface;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    static final CancelClickListener INSTANCE = new CancelClickListener();

    private CancelClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
