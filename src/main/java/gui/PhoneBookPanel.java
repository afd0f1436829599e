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

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMList;

import threads.SMSSender;

import util.Contents;
import util.Datas;

/**
 * PhoneBookPanel - the phone's contacts, to invite the ticked ones by SMS
 */

public class PhoneBookPanel extends Panel implements SelectionListener {
	private GuiMediator mediator;
	private ToggleButton selectAll;
	private Component addressBookList;
	private boolean isSelectedAll = false;
	/** the phone number of each contact toggle, in toggle order */
	private Vector numbers;
	/** set by setMenuBar: the panel is shown on the way out and leaves the application when done */
	private boolean exitWhenDone = false;
	private CommandBar commandBar;

	/** commands marked as field */
	private MenuCommand cancel = new MenuCommand(Contents.langSet[170]);
	private MenuCommand exit = new MenuCommand(Contents.langSet[166]);
	private MenuCommand invite = new MenuCommand(Contents.langSet[9]);


	public PhoneBookPanel(GuiMediator mediator) {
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


		commandBar = new DefaultCommandBar();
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

		Component[] toggles = addressBookList.getComponents();
		// a command reaches this listener again through the select-all toggle when it has the
		// focus; it is taken once, from the panel
		if (event.command != null && event.source != selectAll) {
			if (event.command == cancel) {
				mediator.showPanel(0, true);
			} else if (event.command == exit) {
				mediator.okToExit = true;
				mediator.destroyApp();
			} else if (event.command == invite) {
				// index 0 is the "select all" toggle
				int selected = 0;
				for (int i = 1; i < toggles.length; i++) {
					ToggleButton toggle = (ToggleButton) toggles[i];
					if (toggle.isOn()) {
						selected++;
					}
				}

				if (selected > 0) {
					String contentText = Datas.getSMSMessage(mediator);
					for (int i = 1; i < toggles.length; i++) {
						ToggleButton toggle = (ToggleButton) toggles[i];
						if (toggle.isOn()) {
							SMSSender sender = new SMSSender(contentText, (String) numbers.elementAt(i - 1));
							sender.send();
						}
					}

					if (exitWhenDone) {
						mediator.okToExit = true;
						mediator.destroyApp();
					} else {
						mediator.showPanel(0, false);
					}
				} else {
					new PraatPopUp(true, Contents.langSet[51], "You Have To Select At Least One Contact", this, this, 2, mediator);
				}
			}
		} else {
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

	/**
	 * Reads the phone's contacts again and shows them, one toggle for each phone number.
	 * The invite text comes from Datas.getSMSMessage, which names the logged-in user itself.
	 */
	public void setAddressBook(String user) {
		numbers = new Vector();
		isSelectedAll = false;

		addressBookList.removeAllComponents();

		selectAll = new ToggleButton(2, "Select All Contacts", 4, 4);
		selectAll.addSelectionListener(this);
		addressBookList.add(selectAll);

		try {
			PIMList contactList = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
			for (Enumeration items = contactList.items(); items.hasMoreElements();) {
				Contact contact = (Contact) items.nextElement();
				String name = getName(contact);
				int count = contact.countValues(Contact.TEL);
				for (int i = 0; i < count; i++) {
					String number = contact.getString(Contact.TEL, i);
					// a contact with more than one number shows the number too
					ToggleButton toggle = new ToggleButton(2, count > 1 ? name + " " + number : name, 4, 4);
					addressBookList.add(toggle);
					numbers.addElement(number);
				}
			}
			contactList.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		addressBookList.pack();
		mediator.showPanel(17, false);
	}

	private String getName(Contact contact) {
		if (contact.countValues(Contact.FORMATTED_NAME) > 0) {
			return contact.getString(Contact.FORMATTED_NAME, 0);
		}
		String name = "";
		if (contact.countValues(Contact.NAME) > 0) {
			String[] parts = contact.getStringArray(Contact.NAME, 0);
			if (parts[Contact.NAME_GIVEN] != null) {
				name = parts[Contact.NAME_GIVEN];
			}
			if (parts[Contact.NAME_FAMILY] != null) {
				name = name.length() > 0 ? name + " " + parts[Contact.NAME_FAMILY] : parts[Contact.NAME_FAMILY];
			}
		}
		return name;
	}

	public void setMenuBar() {
		commandBar.setRightCommand(exit);
		setCommandBar(commandBar);
		exitWhenDone = true;
	}
}
