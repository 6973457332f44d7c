package com.weldanor.utils.user_interface.dialogs;

/**
 * How ApplicationDialog shows its text: WEBVIEW_TEXT renders the string resource as HTML in a web
 * view.
 */
public enum DialogParameterType {
    WEBVIEW_TEXT
}
