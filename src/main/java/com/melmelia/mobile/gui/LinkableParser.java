package com.melmelia.mobile.gui;

/**
 * Finds links inside a text, so that different link syntaxes
 * can be plugged in.
 */
public interface LinkableParser {

	/**
	 * Returns the indices of the next link in the string.
	 * @param string is the String to search.
	 * @param startIndex is the search index to look from.
	 */
	public LinkableIndicies nextLink(String string, int startIndex);

	
}
