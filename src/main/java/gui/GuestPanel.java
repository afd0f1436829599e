package gui;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.komponen.PraatPopUp;

import java.util.Vector;

import util.Contents;
import util.Datas;

/**
* GuestPanel - Untuk panel Guests, dapat chat dan add subscription
*/

public class GuestPanel extends Panel implements SelectionListener {
	private GuiMediator mediator;
	private MenuCommand back = new MenuCommand(Contents.langSet[169]);
	private MenuCommand options = new MenuCommand(Contents.langSet[153]);
	private MenuCommand optionsAdd = new MenuCommand(Contents.langSet[37]);
	private MenuCommand optionsChat = new MenuCommand(Contents.langSet[38]);
	private Component guestList;
	/**
	 * Starts empty, so before setGuestList the add and chat options do nothing.
	 */
	private Vector guest = new Vector();

	public GuestPanel(GuiMediator m) {
		mediator = m;

		Component contentLayer = getContentLayer();
		contentLayer.setLayoutMargin(0, 0);
		contentLayer.setColor(BG_COLOR, 0xffffff);

		Component header = new Component(new BorderLayout());
		header.add(new ImageItem(m.imageLogo), BorderLayout.LEFT);
		header.setColor(BG_COLOR, 0xffffff);
		header.pack();
		header.setIsFocusable(false);

		Label userName = new Label(Contents.langSet[39]+" : ", 4); 
		userName.setIsFocusable(false);

		HorizontalRule rule = new HorizontalRule(1);
		rule.setIsFocusable(false);
		rule.setColor(FG_COLOR, 0xCCCCCC);


		guestList = new Component();
		Component wrapperGuestList = new Component();
		wrapperGuestList.add(guestList);
		wrapperGuestList.pack();

		ScrollPane guestPanel = new ScrollPane(wrapperGuestList);
		guestPanel.pack();

		contentLayer.add(header);
		contentLayer.add(userName);
		contentLayer.add(rule);
		contentLayer.add(guestPanel, 100);
		contentLayer.pack();

		// command buttons: options and back
		CommandBar commandBar = new DefaultCommandBar();
		// Add and chat are children of options, so they arrive as their own commands from the
		// submenu.
		options.addChild(optionsAdd);
		options.addChild(optionsChat);
		commandBar.setLeftCommand(options);
		commandBar.setRightCommand(back);
		commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
		commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
		commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
		commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);
		setCommandBar(commandBar);

		addSelectionListener(this);
	}

	public void setGuestList(Vector v) {
		guestList.removeAllComponents();
		guestList.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		for (int i = 0; i < v.size(); i++) {
			Label guestRec = new Label(v.elementAt(i).toString(), 4);
			guestRec.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
			// Compared without case against the user's own name; red is the unfocused text colour,
			// so it shows only when the row is not focused.
			if(v.elementAt(i).toString().equalsIgnoreCase(Datas.jid.getUsername())) {
				guestRec.setColor(NO_FOCUS_FG_COLOR, 0xff0000);
			}
			guestList.add(guestRec);
		}
		// With no guests, a placeholder that cannot take focus fills the list.
		if(v.size() < 1) {
			Label guestRec = new Label(Contents.langSet[40], 4);
			guestRec.setIsFocusable(false);
			guestList.add(guestRec);
		}
		guestList.pack();
		// Stored last; its size, not the label count, decides whether the options act.
		guest = v;
	}


	public void selectedAction(SelectionEvent e) {
		if (e.command == back) {
			mediator.showPanel(1, true);
		} else if (e.command == optionsAdd) {
			// With no guests, the only child is the placeholder, so this check keeps its text from
			// being taken as a name.
			if (guest.size() > 0){
				Label selected =  (Label) guestList.getFocusedComponent();
				if(!selected.getLabel().equalsIgnoreCase(Datas.jid.getUsername())) {
					// The label text becomes the address, for example "guest1" becomes "guest1@"
					// plus the hostname.
					mediator.reqSubscribe(selected.getLabel() + "@"+ Datas.hostname);

					new PraatPopUp(true, Contents.langSet[101], Contents.langSet[108] , this, this, 2, mediator);

				}
			}
		} else if (e.command == optionsChat && (guest.size() > 0)) {
			Label selected =  (Label) guestList.getFocusedComponent();
			if(!selected.getLabel().equalsIgnoreCase(Datas.jid.getUsername())) {
				// Screen panel 1 is cast to ChatPanel; it is the same index that showPanel(1)
				// opens next.
				ChatPanel chatPanel = (ChatPanel) mediator.getScreen().getPanel(1);
				chatPanel.addTab(selected.getLabel()+ "@"+ Datas.hostname, null);

				mediator.showPanel(1, true);
			}
		} 

	}
}
