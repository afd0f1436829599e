/*
 * Shows the password reminder form: a logo header, a title, and a phone number field with a fixed
 * "+" shown beside it. Send switches to panel 9, starts a FetchForget request built from the typed
 * number and the home panel's country code, and opens a pop-up message. Back returns to panel 3.
 * Other code can prefill or read the number through setUserNameField and getUserNameField.
 */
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
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.border.BevelBorder;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.komponen.FetchForget;
import gui.komponen.PraatPopUp;

import util.Contents;
import util.URLEncoder;

/**
* ForgetPanel - 
* Untuk meminta reminder password
*/

public class ForgetPanel extends Panel implements SelectionListener {

	private GuiMediator mediator;
	private TextInputField userNameField;

	/**
	 * Both commands are kept as fields so selectedAction can match the event's command by
	 * identity.
	 */
	private MenuCommand back = new MenuCommand(Contents.langSet[169]);
	private MenuCommand send = new MenuCommand(Contents.langSet[171]);

	public ForgetPanel(GuiMediator m) {
		mediator = m;

		Component contentLayer = getContentLayer();
		contentLayer.setLayoutMargin(0, 0);
		contentLayer.setColor(BG_COLOR, 0xffffff);

		Component header = new Component(new BorderLayout());
		header.add(new ImageItem(mediator.imageLogo), BorderLayout.LEFT);
		header.setColor(BG_COLOR, 0xffffff);
		header.pack();
		header.setIsFocusable(false);

		Label title = new Label(Contents.langSet[158], 4);
		title.setIsFocusable(false);

		HorizontalRule rule = new HorizontalRule(1);
		rule.setIsFocusable(false);
		rule.setColor(FG_COLOR, 0xCCCCCC);

		Label userName = new Label(Contents.langSet[180], 4); 
		userName.setIsFocusable(false);

		// The field holds at most 25 characters. The plus sign is a separate fixed label, so it is
		// not typed.
		userNameField = TextInputField.newInstance(Contents.langSet[182], 3, true);
		TextInputField.setDefaultMode(4);
		userNameField.setBorder(new BevelBorder(0, 0xCBDEE4, 0x1C5180));
		userNameField.setPreferredSize(20, 20);
		userNameField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		userNameField.setIsFocusable(true);
		userNameField.setMaxCharacters(25);


		contentLayer.add(header);
		contentLayer.add(title);
		contentLayer.add(rule);
		contentLayer.add(userName);


		// Row that puts the "+" label on the left and the input in the centre.
		Component mobComp1 = new Component(new BorderLayout());
		Label mobLab1 = new Label("+");
		mobLab1.setIsFocusable(false);
		mobComp1.add(mobLab1, BorderLayout.LEFT);
		mobComp1.add(userNameField, BorderLayout.CENTER);
		mobComp1.pack();

		contentLayer.add(mobComp1);
		contentLayer.pack();

		// command buttons: send and back
		CommandBar commandBar = new DefaultCommandBar();
		commandBar.setLeftCommand(send);
		commandBar.setRightCommand(back);
		commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
		commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
		commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
		commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);
		setCommandBar(commandBar);

		addSelectionListener(this);
	}

	public void setUserNameField(String target) {
		userNameField.setText(target);
		// Repainting shows text set from outside right away.
		userNameField.repaint();
	}

	public String getUserNameField() {
		return userNameField.getText();
	}

	public void selectedAction(SelectionEvent e) {
		if (e.command == back) {
			mediator.showPanel(3, true);
		} else if (e.command == send) {

			try {
				// The switch to panel 9 happens before the request is built.
				mediator.showPanel(9, false);

				// The typed text is URL-encoded so characters such as spaces or '+' cannot break
				// the query string. This panel is passed to FetchForget along with the URL.
				FetchForget fetchForget = new FetchForget(mediator, "http://api.service.example/mobile_service/api.php?m=account&c=do_get_pw&partner_code=PARTNER_CODE&user_id=API_USER&password=API_PASSWORD&lang_code=en&PhoneNum="+ URLEncoder.URLencode(userNameField.getText()) + "&country_code=" + mediator.getHomePanel().countryCode + "&version=4.2" + mediator.getAgentId(), this);
				fetchForget.start();

				// The pop-up is opened right after start returns and shows fixed text from
				// Contents.langSet.
				new PraatPopUp(true, Contents.langSet[158],  Contents.langSet[36], this, this, 2, mediator);

			} catch (Exception ex) {
				// Failures are only logged; whatever panel is showing at that point stays.
				ex.printStackTrace();
			}

		}
	}

}
