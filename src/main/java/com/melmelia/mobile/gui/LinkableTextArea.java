package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.PointerEvent;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UIManager;
import com.melmelia.mobile.gui.utils.SplitTextData;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Displays a block of text that can contain links found by a {@link LinkableParser}.
 */
public class LinkableTextArea extends Component {

	private Vector links = new Vector();
	private Vector textRows = new Vector();
	private int currentLinkIndex;
	private LinkRegistry linkTable = new LinkRegistry(this);
    /**
     * Pixel height of one text row, set by setFont as the font height plus 2; a row number times
     * this gives the row's y offset.
     */
    private int rowHeight;
    private int textIndent = 2;
    private String text = null;
    private LinkableParser parser;
    private Link currentLink;
	
	public LinkableTextArea(String text) {
		this(text, new UrlLinkParser());
	}
	
	public LinkableTextArea(String text, LinkableParser parser) {
	    this.parser = parser;
		setColor(BG_COLOR, 0xFFFFFF);
		
		setPreferredSize(100, 40);
        setText(text);
        setUI(UIManager.getLookAndFeel().getLinkableTextAreaUI());
	}
	
	/**
	 * Sets the text shown by this area. The text is split and its links are resolved
	 * right away only if the area is already flagged dirty.
	 */
	public void setText(String text) {
	    this.text = text;
		if(dirty && text != null) {
			reinitialize();
		}
	}
	
	/**
	 * Returns the indent for each line of text in pixels.
	 */
	public int getTextIndent() {
		return textIndent;
	}

	public String getText() {
	    return text;
	}
	
	/**
	 * Returns a collection object containing the text data for this linkable text area.
	 */
	public Vector getTextData() {
	    return textRows;
	}
	
	public void setFont(CustomFont font) {
        super.setFont(font);
        rowHeight = font.getHeight() + 2;
	}
	
	/**
	 * UP and DOWN step through the links in linkTable order, clamped at both ends. At either end,
	 * or with no links, the index does not change and false is returned, so the key is not
	 * consumed.
	 */
	protected final boolean handleKeyEvent(KeyEvent event) {
        int newIndex = currentLinkIndex;
        
        if(event.resolvedKey == Canvas.DOWN) {
            newIndex = Math.min(linkTable.size() - 1, currentLinkIndex + 1);
        } else if(event.resolvedKey == Canvas.UP) {
            newIndex = Math.max(0, currentLinkIndex - 1);
        }
        
        // With no links, DOWN yields -1; the size check keeps that index from being used.
        if(newIndex != currentLinkIndex && linkTable.size() > 0) {
            currentLinkIndex = newIndex;
            currentLink = linkTable.getLink(currentLinkIndex);
            // A link spanning rows 2 to 4 with 14-pixel rows gives a 42-pixel region at y 28,
            // which is scrolled into view.
            int regionHeight = rowHeight * (currentLink.endRow - currentLink.startRow + 1);
            updateViewPosition(0, currentLink.startRow * rowHeight, width, regionHeight);
            return true;
        }
        return false;
    }
	
	protected final boolean handlePointerEvent(PointerEvent event) {
		return selectLinkAt(event);
	}
	
	protected final boolean handlePointerReleased(PointerEvent event) {
        return selectLinkAt(event);
	}

    /**
     * Maps the pointer to a row, then to a link on that row. On its first row a link starts at
     * startX, on its last row it ends at endX, and rows in between span the full width. Both
     * bounds are exclusive.
     */
    private boolean selectLinkAt(PointerEvent event) {
        int row;
		if((row = event.componentY/rowHeight) >= 0 && row < textRows.size()) {
		    Link[] rowLinks;
			if((rowLinks = linkTable.getLinksAt(row)) != null) {
				for(int linkIndex=0; linkIndex < rowLinks.length; linkIndex++) {
					Link link;
					int left = (link = rowLinks[linkIndex]).startRow < row ? 0 : link.startX;
					int right = link.endRow > row ? width : link.endX;
					
					if(event.componentX > left && event.componentX < right) {
						currentLink = link;
						currentLinkIndex = linkTable.indexOfLink(currentLink);
						flagAsDirty();
						return true;
					}
				}
			}
		}
        return false;
    }

	protected final void computePreferredSize() {
		// At least one font height tall, even with no rows.
		int max = Math.max(font.getHeight(), textRows.size() * rowHeight);
		setPreferredSize(getPreferredWidth(), max);
	}
	
	protected final void onSizeChanged() {
		textRows = SplitTextData.splitText(font, text, width - 4);
		computeLinks(links, textRows);
	}
	
	private void computeLinks(Vector linkList, Vector rows) {
		linkList.removeAllElements();
		
		int i;
		SplitTextData data;
		LinkableIndicies indexes;
		
		// First compute all the links.
		for(indexes = parser.nextLink(text, 0); indexes != null; indexes = parser.nextLink(text, indexes.getEnd())) {
			linkList.addElement(new Link(text, indexes.getStart(), indexes.getEnd()));
		}
		
		// Now mark all the links.
		for(i=0; i < rows.size(); i++) {
			data = (SplitTextData)rows.elementAt(i);
			for(int linkIndex = 0; linkIndex < linkList.size(); linkIndex++) {
				Link link = (Link)linkList.elementAt(linkIndex);
				int offset;
				// Check if the link begins on this row.
				if(data.start <= link.start && (data.start + data.length) > link.start) {
					// startX and endX are pixel offsets from the start of their row.
					offset = font.substringWidth(text, data.start, link.start - data.start);
					link.startRow = i;
					link.startX = offset;
				} 
				// Check if the link ends on this row.
				if((data.start + data.length) >= link.end && data.start < link.end) {
					offset = font.substringWidth(text, data.start, link.end - data.start);
					link.endRow = i;
					link.endX = offset; 
				}
			}
		}
		
		// Each link is registered under every row it covers, so that row lookups find wrapped
		// links.
		linkTable.clear();
		for(int j=0; j<linkList.size(); j++) {
			Link link = (Link)linkList.elementAt(j);
			// Add the links.
			for(i=link.startRow; i<=link.endRow; i++) {
				data = (SplitTextData)rows.elementAt(i);
				linkTable.addLink(data, link);
			}
		}
		// currentLinkIndex is kept across rebuilds, limited to the last link, so the selection stays
		// at the same position in the table where it still exists.
		if(linkTable.size() > 0) {
		    currentLinkIndex = Math.min(currentLinkIndex, linkTable.size() - 1);
		    currentLink = linkTable.getLink(currentLinkIndex);
		}
	}
	
	/**
	 * Returns a collection of all the links that wrap on the specified row.
	 */
	public Link[] getLinksForRow(int row) {
		return linkTable.getLinksAt(row);
	}

    /**
	 * Clears all the internal data for this text area, splits the text into line segments and initializes
	 * links.
	 */
	public void reinitialize() {
		// Rebuild the text rows.
		if(text != null && width > 0) {
			// Splits 4 pixels narrower than the area. Rows and links are rebuilt only when there
			// is text and a width.
			textRows = SplitTextData.splitText(font, text, width - 4);
			computeLinks(links, textRows);
		}

		// Only an area with at least one link can take focus.
		setIsFocusable(linkTable.size() == 0 ? false : true);
		
		if(packed) {
			computePreferredSize();
		}
		flagAsDirty();
	}
	
	public Link getCurrentLink() {
	    return currentLink;
	}
	

	public static class Link {
		
		private String linkText;
	
		public int start;
		public int end;
		
		public int startX;
		public int endX;
		
		public int startRow;
		public int endRow;
		
		/**
		 * Copies text from start up to, but not including, end; substring throws if the indexes
		 * are out of range.
		 */
		private Link(String text, int start, int end) {
			linkText = text.substring(start, end);
			this.start = start;
			this.end = end;
		}
		
		public String toString() {
		    return linkText;
		}
	}
}
