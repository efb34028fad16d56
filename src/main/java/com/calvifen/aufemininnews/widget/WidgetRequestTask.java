/*
 * Declares a public class that has no fields or methods.
 */
package com.calvifen.aufemininnews.widget;

public class WidgetRequestTask {
}
