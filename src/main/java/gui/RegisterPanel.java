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
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.border.BevelBorder;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.komponen.Button;
import gui.komponen.FetchRegister;

import util.Contents;
import util.URLEncoder;

/**
 * RegisterPanel - the form for a new account: user name, password and mobile number.
 */
public class RegisterPanel extends Panel implements SelectionListener {

	private GuiMediator mediator;
	private TextInputField userNameField, passwordField, mobileNumberField;
	private Component registerButton;

	private MenuCommand back = new MenuCommand(Contents.langSet[169]);
	private MenuCommand help = new MenuCommand("Help");

	public RegisterPanel(GuiMediator m) {
		mediator = m;

		Component contentLayer = getContentLayer();
		contentLayer.setLayoutMargin(0, 0);
		contentLayer.setColor(BG_COLOR, 0xffffff);

		Component header = new Component(new BorderLayout());
		header.add(new ImageItem(mediator.imageLogo), BorderLayout.LEFT);
		header.setColor(BG_COLOR, 0xffffff);
		header.pack();
		header.setIsFocusable(false);

		Label title = new Label(Contents.langSet[152], 4);
		title.setIsFocusable(false);

		HorizontalRule rule = new HorizontalRule(1);
		rule.setIsFocusable(false);
		rule.setColor(FG_COLOR, 0xCCCCCC);

		Label userName = new Label(Contents.langSet[176], 4);
		userName.setIsFocusable(false);

		userNameField = TextInputField.newInstance(Contents.langSet[176], 0, true);
		TextInputField.setDefaultMode(4);
		userNameField.setBorder(new BevelBorder(0, 0xCBDEE4, 0x1C5180));
		userNameField.setPreferredSize(20, 20);
		userNameField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		userNameField.setIsFocusable(true);
		userNameField.setMaxCharacters(25);

		Label password = new Label(Contents.langSet[178], 4);
		password.setIsFocusable(false);

		passwordField = TextInputField.newInstance(Contents.langSet[178], 65536, true);
		TextInputField.setDefaultMode(4);
		passwordField.setBorder(new BevelBorder(0, 0xCBDEE4, 0x1C5180));
		passwordField.setPreferredSize(20, 20);
		passwordField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		passwordField.setIsFocusable(true);
		passwordField.setMaxCharacters(25);

		Label mobileNumber = new Label(Contents.langSet[180], 4);
		mobileNumber.setIsFocusable(false);

		mobileNumberField = TextInputField.newInstance(Contents.langSet[180], 3, true);
		TextInputField.setDefaultMode(4);
		mobileNumberField.setBorder(new BevelBorder(0, 0xCBDEE4, 0x1C5180));
		mobileNumberField.setPreferredSize(20, 20);
		mobileNumberField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		mobileNumberField.setIsFocusable(true);
		mobileNumberField.setMaxCharacters(25);

		Component mobComp1 = new Component(new BorderLayout());
		Label mobLab1 = new Label("+");
		mobLab1.setIsFocusable(false);
		mobComp1.add(mobLab1, BorderLayout.LEFT);
		mobComp1.add(mobileNumberField, BorderLayout.CENTER);
		mobComp1.pack();

		registerButton = new Button(Contents.langSet[152]);
		registerButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

		Component wrapperPanel = new Component();
		wrapperPanel.add(title);
		wrapperPanel.add(rule);
		wrapperPanel.add(userName);
		wrapperPanel.add(userNameField);
		wrapperPanel.add(password);
		wrapperPanel.add(passwordField);
		wrapperPanel.add(mobileNumber);
		wrapperPanel.add(mobComp1);
		wrapperPanel.add(registerButton);

		ScrollPane registerScroller = new ScrollPane(wrapperPanel);
		registerScroller.pack();

		contentLayer.add(header);
		contentLayer.add(registerScroller, 100);
		contentLayer.pack();

		// command buttons: help and back
		CommandBar commandBar = new DefaultCommandBar();
		commandBar.setLeftCommand(help);
		commandBar.setRightCommand(back);
		commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
		commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
		commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
		commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);
		setCommandBar(commandBar);

		registerButton.addSelectionListener(this);
		addSelectionListener(this);
	}

	/** Puts the country's phone prefix in front of the mobile number. */
	public void setCombo(String prefix) {
		mobileNumberField.setText(prefix);
		mobileNumberField.repaint();
	}

	public void selectedAction(SelectionEvent e) {
		if (e.command == back) {
			mediator.showPanel(3, true);
		} else if (e.command == help) {
			mediator.showPanel(11, false);
		} else if (e.command == null && e.source == registerButton) {
			if (userNameField.getText().length() > 0 && passwordField.getText().length() > 0 && mobileNumberField.getText().length() > 0) {
				mediator.showPanel(9, false);

				String url = new StringBuffer().
					append("http://www.chat-service.example/mobile_service/api.php?m=account&c=create_account" +
							"&partner_code=PARTNER_CODE&user_id=API_USER&password=").
					append(URLEncoder.URLencode("API_PASSWORD")).
					append("&lang_code=en").
					append("&msisdn=").
					append(URLEncoder.URLencode(mobileNumberField.getText())).
					append("&usernamereg=").
					append(URLEncoder.URLencode(userNameField.getText())).
					append("&pwdreg=").
					append(URLEncoder.URLencode(passwordField.getText())).
					append("&country=").
					append(URLEncoder.URLencode(mediator.getHomePanel().countryCode)).
					append("&version=4.2").
					append(mediator.getAgentId()).
					toString();

				new FetchRegister(mediator, this, url).start();
			}
		}
	}

}
