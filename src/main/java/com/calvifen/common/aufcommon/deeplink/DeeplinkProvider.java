package com.calvifen.common.aufcommon.deeplink;

import java.util.ArrayList;

/**
 * Supplies the URI schemes that count as deeplinks of the app.
 */
public interface DeeplinkProvider {
    ArrayList<String> getDeeplinkSchemes();
}
