/*
 * Holds one conversation partner: a display name that is also compared as a JID, an icon and a
 * growing list of messages.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import jabber.roster.Jid;

public class Contact {
	public String name; 
	public Image icon;
	public Vector items; 
	
	public Contact(String itemName) {
		// Starts with room for 2 messages and grows one slot at a time.
		items = new Vector(2, 1);
		this.name = itemName;
	}
	
	public final void addItem(Message item) { 
		items.addElement(item);
	}
	
	/**
	 * Both JIDs go through Jid.stripResource, so senders with different resources still
	 * match.
	 */
	public boolean matchesSender(XmlElement tag) {
		String from = Jid.stripResource(tag.getAttribute("from"));
		if (from.equals(Jid.stripResource(name))) { 
			return true;
		}
		return false;
	}

	/**
	 * Leaves every field null, so the list must be set before addItem is called.
	 */
	public Contact() {
	}
	
}
