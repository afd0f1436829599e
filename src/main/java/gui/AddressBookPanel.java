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

import gui.komponen.AddressBookBean;
import gui.komponen.PraatPopUp;

import java.util.Enumeration;
import java.util.Vector;

import midlet.praaat;

import util.Contents;
import util.InviteAddressBookPoster;

/**
 * Address Book Panel 
 */

public class AddressBookPanel extends Panel implements SelectionListener {

	private GuiMediator mediator;
	private ToggleButton selectAll;
	private boolean isSelectedAll=false;
	private Component addressBookList;
	private Vector addressBook;
	/**
	 * Cancel is matched by identity in selectedAction, while the left command is matched by its
	 * label text.
	 */
	private MenuCommand 
	cancel = new MenuCommand(Contents.langSet[170]);	

	public AddressBookPanel(GuiMediator mediator) {

		this.mediator= mediator;
		Component contents= getContentLayer();
		contents.setLayoutMargin(0, 0);

		Label headLabel =
			new Label(Contents.langSet[8],
					1);
		headLabel.setIsFocusable(false);

		HorizontalRule horizontalRule =
			new HorizontalRule(1);
		horizontalRule.setColor(FG_COLOR, 0xcccccc);


		/**	
		 * address book component
		 */
		addressBookList= new Component();

		Component comComponent = new Component();
		comComponent.add(addressBookList);

		comComponent.pack();
		ScrollPane comScroller= new ScrollPane(comComponent);
		comScroller.pack();

		contents.add(headLabel);
		contents.add(horizontalRule);
		contents.add(comScroller, 100);



		CommandBar commandBar= new DefaultCommandBar();
		commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR,Contents.menubarBGColor);
		commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR,Contents.menubarBGColor);
		commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR,Contents.selectedColor);
		commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR,Contents.menuBGColor);

		commandBar.setLeftCommand(new MenuCommand(Contents.langSet[9]));
		commandBar.setRightCommand(cancel);
		setCommandBar(commandBar);

		addSelectionListener(this);
	}

	public void selectedAction(SelectionEvent event) {
		// Index 0 holds the select-all toggle. Toggle i belongs to addressBook element i - 1,
		// because setAddressBook adds them in vector order.
		Component[] toggles = addressBookList.getComponents();
		
		// A command reaches this listener again through the select-all toggle when it has the
		// focus; it is taken once, from the panel.
		if (event.command != null && event.source != selectAll) {
		if (event.command == cancel) {
			mediator.showPanel(0, true);
		} else if (event.command.getLabel().equals(Contents.langSet[9])) {
			// The count leaves out the select-all toggle.
			int counter = 0;
			for (int i = 1; i < toggles.length; i++) {
				ToggleButton toggle = (ToggleButton) toggles[i];
				if (toggle.isOn()) {
					counter++;
				}
			}
			
			if (counter > 0) {
				// the first toggle is "select all", contacts start at index 1
				Vector sortedVec = new Vector();
				for (int i = 1; i < toggles.length; i++) {
					ToggleButton toggle = (ToggleButton) toggles[i];
					if (toggle.isOn()) {
						sortedVec.addElement(addressBook.elementAt(i - 1));
					}
				}
				InviteAddressBookPoster poster = new InviteAddressBookPoster(
						mediator,
						 ((praaat) mediator.getMidlet())
										.emailInvite, ((praaat) mediator
										.getMidlet()).loading.getAnimator(),
										sortedVec, "");
				// The panel is switched before the poster thread and the loading animator start.
				mediator.showPanel(9, false);
				poster.start();
				((praaat) mediator.getMidlet()).loading.getAnimator()
				.start(-1, 12);
			} else {
				new PraatPopUp(true, Contents.langSet[51], "You Have To Select At Least One Contact",  this, this, 2,mediator);
			}
			
		} }else if (event.command == null) {
			if (event.source == selectAll){
				// isSelectedAll flips on each press of the select-all toggle. Every toggle,
				// including select-all, is then set to the same state, whatever the individual
				// toggles showed before.
				if (isSelectedAll){
					for (int i = 0; i < toggles.length; i++) {
						ToggleButton toggle = (ToggleButton) toggles[i];
						toggle.setIsOn(false);
					}
					isSelectedAll=false;
				}else{
					for (int i = 0; i < toggles.length; i++) {
						ToggleButton toggle = (ToggleButton) toggles[i];
						toggle.setIsOn(true);
					}
					isSelectedAll=true;
				}
			}
		}
	}

	/**
	 * Rebuilds the list from scratch with a new select-all toggle first. The vector order must
	 * stay in step with the toggles, since selection maps back by index. A null vector throws on
	 * elements().
	 */
	public void setAddressBook(Vector addressBookVector) {
		addressBook = addressBookVector;
		isSelectedAll = false;
		addressBookList.removeAllComponents();
		selectAll = new ToggleButton(
				2,
				"Select All Contacts",
				4, 4);
		
		selectAll.addSelectionListener(this);		
		addressBookList.add(selectAll);
		for (Enumeration enums= addressBookVector.elements(); enums.hasMoreElements();) {
			AddressBookBean o= (AddressBookBean) enums.nextElement();
			ToggleButton toggle =
				new ToggleButton(
						2,
						o.getName(),
						4, 4);
			addressBookList.add(toggle);

		}

		// Packing after the children are added makes the layout account for the new toggles.
		addressBookList.pack();

	}



}
