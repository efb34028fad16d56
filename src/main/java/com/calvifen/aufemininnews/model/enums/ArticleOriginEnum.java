/*
 * Marks which screen or entry point an article was opened from.
 */
package com.calvifen.aufemininnews.model.enums;

public enum ArticleOriginEnum {
    FROM_HOME,
    FROM_PHOTO,
    FROM_GALLERY,
    FROM_NOTIFICATION,
    FROM_WIDGET,
    FROM_TOPIC,
    FROM_APP_INDEXING,
}
