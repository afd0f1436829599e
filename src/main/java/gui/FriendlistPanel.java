/*
 * Lets the user pick contacts from an address book and invite them to a chat room. setAddressBook
 * fills the list with a select-all toggle followed by one toggle per Jid in vector order, so
 * toggle i belongs to element i - 1; it is also the only place selectAll and roomName are set.
 * selectedAction handles the invite and cancel commands, and with no command it flips every toggle
 * when the select-all toggle fires. Invite sends one mediator.invite per checked contact and
 * returns to panel 1, or shows a pop-up when none is checked.
 */
package gui;

import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.ToggleButton;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.komponen.PraatPopUp;

import jabber.roster.Jid;

import java.util.Vector;

import util.Contents;

/**
* FriendlistPanel - Untuk menampilkan list friend untuk di invite berdsarkan room yang dipilih
*/

public class FriendlistPanel extends Panel implements SelectionListener {
	private GuiMediator mediator;
	/**
	 * Recreated by every setAddressBook, so the identity tests in selectedAction match the current
	 * list.
	 */
	private ToggleButton selectAll;
	private Component addressBookList;
	/**
	 * Records what select-all last applied; it is reset for each new address book but not when
	 * single toggles change.
	 */
	private boolean isSelectedAll = false;
	/**
	 * Its element order must match the toggle order, or invites reach the wrong contacts.
	 */
	private Vector addressBook;
	private String roomName;

	/** commands marked as field */
	private MenuCommand cancel = new MenuCommand(Contents.langSet[170]);
	private MenuCommand invite = new MenuCommand(Contents.langSet[9]);


	public FriendlistPanel(GuiMediator mediator) {
		this.mediator = mediator;

		Component contentLayer = getContentLayer();
		contentLayer.setLayoutMargin(0, 0);

		Label header = new Label(Contents.langSet[8], 1);
		header.setIsFocusable(false);

		HorizontalRule ruler = new HorizontalRule(1);
		ruler.setColor(FG_COLOR, 0xCCCCCC);

		addressBookList = new Component();
		Component wrapperAddressBook = new Component();
		wrapperAddressBook.add(addressBookList);
		wrapperAddressBook.pack();

		ScrollPane scroll = new ScrollPane(wrapperAddressBook);
		scroll.pack();



		contentLayer.add(header);
		contentLayer.add(ruler);
		contentLayer.add(scroll, 100);


		CommandBar commandBar = new DefaultCommandBar();
		commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
		commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
		commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
		commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);
		commandBar.setLeftCommand(invite);
		commandBar.setRightCommand(cancel);
		setCommandBar(commandBar);

		addSelectionListener(this);
	}


	public void selectedAction(SelectionEvent event) {
		
		// Read before branching. Index 0 is selectAll; the rest are ToggleButtons in addressBook
		// order.
		Component[] toggles = addressBookList.getComponents();
		// A command reaches this listener again through the select-all toggle when it has the
		// focus; it is taken once, from the panel.
		if (event.command != null && event.source != selectAll) {
			if (event.command == cancel) {
				mediator.showPanel(1, true);
			} else if (event.command == invite) {
				// A first pass only counts, so an empty selection shows a pop-up instead of
				// inviting nobody and leaving.
				int selected = 0;
				for (int i = 1; i < toggles.length; i++) {
					ToggleButton toggle = (ToggleButton) toggles[i];
					if (toggle.isOn()) {
						selected++;
					}
				}
				
				if (selected > 0) {
					// index 0 is the "select all" toggle
					for (int i = 1; i < toggles.length; i++) {
						ToggleButton toggle = (ToggleButton) toggles[i];
						if (toggle.isOn()) {
							// Toggle i maps to element i - 1: toggle 3 invites the third contact,
							// at element 2.
							mediator.invite(((Jid)addressBook.elementAt(i - 1)).getUsername(), roomName);
						}
					}
					
					mediator.showPanel(1, false);
				} else {
					new PraatPopUp(true, Contents.langSet[51], "You Have To Select At Least One Contact", this, this, 2, mediator);
				}
			}
		} else {
			// Select-all sets every row, itself included: off when isSelectedAll is true,
			// otherwise on. With three contacts already checked by hand, a first tap still sets
			// all four toggles on.
			if (event.command == null && event.source == selectAll) {
				if (isSelectedAll) {
					for (int i = 0; i < toggles.length; i++) {
						ToggleButton toggle = (ToggleButton) toggles[i];
						toggle.setIsOn(false);
					}
					isSelectedAll = false;
				} else {
					for (int i = 0; i < toggles.length; i++) {
						ToggleButton toggle = (ToggleButton) toggles[i];
						toggle.setIsOn(true);
					}
					isSelectedAll = true;
				}
			}
		}
	}

	public void setAddressBook(Vector addressBookVector, String roomName) {
		addressBook = addressBookVector;
		this.roomName = roomName;

		addressBookList.removeAllComponents();
		isSelectedAll = false;

		// Select-all gets this panel as its own listener, so its changes arrive here with it as
		// the source.
		selectAll = new ToggleButton(2, "Select All Contacts", 4, 4);
		selectAll.addSelectionListener(this);
		addressBookList.add(selectAll);

		for (int i = 0; i < addressBookVector.size(); i++) {
			ToggleButton toggle = new ToggleButton(2, ((Jid)addressBookVector.elementAt(i)).getUsername(), 4, 4);
			addressBookList.add(toggle);
		}

		addressBookList.pack();
	}
}
