package com.melmelia.mobile.gui;

/**
 * The start and end index of one link found in a text; the end is exclusive.
 */
public class LinkableIndicies {

	private final int start;
	private final int end;

	public LinkableIndicies(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
