/*
 * Content types, each paired with the code the server uses for it. toString returns that code, not
 * the constant name, and UrlGenerator relies on this when it builds the indexoutilid parameter.
 */
package com.calvifen.aufemininnews.model.enums;

public enum ContentEnum {
    UNKNOWN(""),
    BREVE("1"),
    DOSSIER("2"),
    ARTICLE("3"),
    FICHE_PRATIQUE("4"),
    ALBUM("7"),
    STORY("9"),
    ALBUM_V2("11");

    private final String codeServer;

    ContentEnum(String code) {
        this.codeServer = code;
    }

    @Override
    public String toString() {
        return codeServer;
    }


    /**
     * Compares against each code ignoring case and returns the first match, so "7" gives ALBUM. A
     * null text or a code with no match returns null, not UNKNOWN.
     */
    public static ContentEnum fromString(String text) {
        if (text != null) {
            for (ContentEnum ce : ContentEnum.values()) {
                if (text.equalsIgnoreCase(ce.codeServer)) {
                    return ce;
                }
            }
        }
        return null;
    }
}
