package com.calvifen.common.util;

/**
 * Marker for the provider handed to common code that may show dialogs; no member is needed yet.
 */
public interface AlertDialogProvider {
}
