package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import midlet.praaat;

/**
 * Popup form for entering the full name and mobile number. Confirming sends
 * them to the server; both buttons close the popup.
 */
public final class NameEditScreen extends PopupPanel implements
    EventHandler {
  private TextInputBase nameField, phoneField;
  private Component2 okButton, cancelButton;
  private ChatController controller;
  private Panel2 parentScreen;

  /**
   * Creates the popup and shows it centered on the parent panel.
   * 
   * @param topEdge
   *          not used
   * @param popTitle
   *          title shown at the top of the popup
   * @param parent
   *          panel the popup is placed on
   * @param owner
   *          component the popup is positioned relative to
   * @param controller
   *          controller used for requests
   */
  public NameEditScreen(boolean topEdge, String popTitle,
      Panel2 parent, Component2 owner, ChatController controller) {
    super(true);
    this.controller = controller;
    this.parentScreen = parent;

    Component2 content = new Component2();
    LabelItem title = new LabelItem(popTitle, Graphics.LEFT);
    Font f = Font.getDefaultFont();
    title.setValue(new StyledFont(f.getFace(), Font.STYLE_BOLD,
        Font.SIZE_SMALL));

    title.setVisible(false);

	SpacerItem spacer = new SpacerItem(1);
	spacer.setVisible(false);
	spacer.setColor(6, 0xCCCCCC);

    LabelItem nameTitle = new LabelItem("Full Name : ", Graphics.LEFT);
    nameTitle.setVisible(false);

    this.nameField = TextInputBase.create("Full Name",
	    0, true);
    TextInputBase.resetMode(4);
    nameField.setBorder(new BevelBorder2(0,
	    0xCBDEE4, 0x1C5180));
    nameField.setColor(0, AppResources.colorA);
    nameField.setVisible(true);
    nameField.setMaxLength(30);

    LabelItem phoneTitle = new LabelItem("Mobile Number : ",
	    Graphics.LEFT);
    phoneTitle.setVisible(false);

    this.phoneField = TextInputBase.create("Mobile Number",
	    0, true);
    TextInputBase.resetMode(4);
    
    phoneField.setBorder(new BevelBorder2(0,
	    0xCBDEE4, 0x1C5180));
    phoneField.setColor(0, AppResources.colorA);
    phoneField.setVisible(true);
    phoneField.setMaxLength(30);

    ((praaat)controller.getMidlet()).forget_2.open();

    Component2 buttons = new Component2(new GridLayout2(false, 2, 1));

    okButton = new LinkItem(AppResources.commandList[30]);
    okButton.setColor(0, AppResources.colorA);
    cancelButton = new LinkItem(AppResources.commandList[170]);
    cancelButton
	    .setColor(0, AppResources.colorA);
    buttons.add(okButton);
    buttons.add(cancelButton);
    buttons.requestLayout();
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    content.add(title);
	content.add(spacer);
    content.add(nameTitle);
    content.add(nameField);
    content.add(phoneTitle);
    content.add(phoneField);
    content.add(buttons);

    ScrollPane2 scroller = new ScrollPane2(content);
    content.requestLayout();
    insert2(scroller, 100);
    int left = (parent.getWidth() - AppResources.sizeA) / 2;
    int top = (parent.getHeight() - AppResources.sizeB) / 2;
    focusFirst();
    attachTo(parent, owner, left, top, AppResources.sizeA,
        AppResources.sizeB, true);
  }

  /**
   * Sends the entered name and number when confirmed, then closes the popup.
   * 
   * @param e
   *          the command event
   */
  public final void handle(ActionEvent e) {
    if (e.command == null) {
      if (e.item == okButton) {
	// save
	ReportFetcher f = new ReportFetcher(this.controller,
		new StringBuffer().append(
			"http://service.example/mobile_service/api.php?")
			.append("m=account&c=do_update_mphone")
			.append("&partner_code=PARTNER_CODE")
			.append("&user_id=PARTNER_USER")
			.append("&password=PARTNER_PASSWORD")
			.append("&lang_code=id_ID")
			.append("&usr_id=").append(
				controller.getHomePanel().userId)
			.append("&country_code=")
			.append(controller.getHomePanel().countryCode)
			.append("&version=4.2")
			.append(controller.getAgentId())
			.append("&fullname=")
			.append(Message.urlEncode(nameField
				.getDisplayText()))
			.append("&msisdn=")
			.append(
				Message.urlEncode(phoneField
					.getDisplayText())).toString());
	f.start2();

	detach();
	parentScreen.detachTree(parentScreen.getRoot2());

      } else if (e.item == cancelButton) {
	// cancel
	detach();
	parentScreen.detachTree(parentScreen.getRoot2());
      }
    }
  }
}
