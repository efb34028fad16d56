/*
 * Callback an adapter uses to ask its owner for the next page of items.
 */
package com.calvifen.aufemininnews.controller;

public interface AdapterListener {

	public void loadNextItems();
}
