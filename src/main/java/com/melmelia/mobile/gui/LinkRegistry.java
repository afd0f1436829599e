package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.utils.SplitTextData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Associates links with their respective textRows, and correctly returns the selected link for a given index integer.
 *
 */
final class LinkRegistry {
	
	//maps text rows to Link[] keyed
	private Hashtable linksByData;
	//list of all the links so their index lookup is in constant time O(1)
	private Vector linkList;
	//the linkable text area this listener is attached to
	private final LinkableTextArea area;
	
	LinkRegistry(LinkableTextArea area) {
		
		this.area = area;
		linksByData = new Hashtable();
		linkList = new Vector();
	}
	
	/**
	 * Clears this link registry's contents.
	 */
	final void clear() {
		
		// Both structures are cleared together so list indices and row lookups stay consistent.
		linksByData.clear();
		linkList.removeAllElements();
	}
	
	/**
	 * @param index an integer 0 based index.
	 * @return the Link associated with this index.
	 */
	final LinkableTextArea.Link getLink(int index) {
		
		// Indices follow insertion order. An out-of-range index makes Vector.elementAt throw
		// ArrayIndexOutOfBoundsException.
		return (LinkableTextArea.Link) linkList.elementAt(index);
	}
	
	/**
	 * @return the index of the link l.
	 */
	final int indexOfLink(LinkableTextArea.Link l) {
		
		return linkList.indexOf(l);
	}

	/**
	 * Gets the number of links in this registry.
	 */
	final int size() {
		
		return linkList.size();
	}

	/**
	 *
	 * Complexity: O(L) where L is the number of links per line.                                   
	 */
	final void addLink(SplitTextData data, LinkableTextArea.Link link) {

		LinkableTextArea.Link[] indecies = (LinkableTextArea.Link[])linksByData.get(data);
		
		//put link into zero indexed list
		if (! linkList.contains(link)) {
			
			// A link added for several rows appears once in the flat list but in each of those
			// rows' arrays.
			linkList.addElement(link);
		}
		
		LinkableTextArea.Link[] newEntries;
		
		if (indecies == null) {
		
			//no mapping so create a new one
			newEntries = new LinkableTextArea.Link[1];
			newEntries[0] = link;
		} else {
		
			//resize array one one entry and copy old entries
			newEntries = new LinkableTextArea.Link[indecies.length + 1];
			// Each add copies the row's array into one a single slot longer, so an add costs time
			// proportional to that row's link count.
			System.arraycopy(indecies, 0, newEntries, 0, indecies.length);
			newEntries[newEntries.length - 1] = link;
		}
		
		linksByData.put(data, newEntries);
	}
			

	/**
	 * @param y the index of the line to retuirn the links that occur at.
	 * @return the Link at the y locatio.
	 *
	 * Complexity: O(1)                                                                                   
	 */
	public final LinkableTextArea.Link[] getLinksAt(int y) {
		
		// y is an index into the area's text rows. A row without links returns null.
		SplitTextData data = (SplitTextData)area.getTextData().elementAt(y);
		//must return an array as a line may have more than L links on it
		return (LinkableTextArea.Link[])linksByData.get(data);
	}
}
