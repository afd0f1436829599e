package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Contact {
	public String name; 
	public Image icon;
	public Vector items; 
	
	public Contact(String itemName) {
		items = new Vector(2, 1);
		this.name = itemName;
	}
	
	public final void addItem(Message item) { 
		items.addElement(item);
	}
	
	/**
	 * Both JIDs go through JabberId.stripResource, so senders with different resources still
	 * match.
	 */
	public boolean matchesSender(TagNode tag) {
		String from = JabberId.stripResource(tag.getAttribute("from"));
		if (from.equals(JabberId.stripResource(name))) { 
			return true;
		}
		return false;
	}

	public Contact() {
	}
	
}
