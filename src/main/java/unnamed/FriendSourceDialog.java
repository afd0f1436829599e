package unnamed;

import javax.microedition.lcdui.Font;

import midlet.praaat;

/**
 * Popup that asks whether the target comes from the friend list or from others.
 */
public final class FriendSourceDialog
	extends PopupPanel
	implements EventHandler {

	public FriendSourceDialog(boolean visible, String title, String subtitle, Panel2 panel, Component2 button, String name, ChatController controller) {
		super(true);
		this.controller = controller;
		this.panel = panel;
		targetName = name;
		Component2 layout = new Component2();
		Component2 header = new Component2();
		LabelItem label = new LabelItem(title, 1);
		Font font = Font.getDefaultFont();
		// Title, separator and subtitle are built but hidden, so only the buttons show.
		label.setValue(new StyledFont(font.getFace(), 1, 8));
		label.setVisible(false);
		SpacerItem separator = new SpacerItem(1);
		separator.setVisible(false);
		separator.setColor(6, 13421772);
		header.add(label);
		header.add(separator);
		header.setVisible(false);
		header.requestLayout();
		WrappedTextLabel listLabel = new WrappedTextLabel(subtitle, 1);
		listLabel.setText(new StyledFont(64, 0, 8));
		listLabel.setVisible(false);
		listLabel.requestLayout();
		layout.add(header);
		layout.add(listLabel);
		friendListButton = new MessageForm("From Friendlist");
		friendListButton.setColor(0, AppResources.colorA);
		othersButton = new MessageForm("From Others");
		othersButton.setColor(0, AppResources.colorA);
		closeButton = new MessageForm(AppResources.commandList[0x4F]);
		closeButton.setColor(0, AppResources.colorA);
		buttonBox = new Component2();
		buttonBox.add(friendListButton);
		buttonBox.add(othersButton);
		buttonBox.add(closeButton);
		buttonBox.requestLayout();
		layout.add(buttonBox);
		friendListButton.addActionListener(this);
		othersButton.addActionListener(this);
		closeButton.addActionListener(this);
		ScrollPane2 pane = new ScrollPane2(layout);
		layout.requestLayout();
		insert2(pane, 100);
		// Centred in the panel using the sizeA by sizeB dialog size.
		attachTo(panel, button, (panel.getWidth() - AppResources.sizeA) / 2,
				(panel.getHeight() - AppResources.sizeB) / 2, AppResources.sizeA,
				AppResources.sizeB, true);
		setFocus(friendListButton);
	}

	// --------------------------------------------------
	// ACTION HANDLER
	// --------------------------------------------------
	public final void handle(ActionEvent event) {
		// Any of the three buttons closes the dialog. Close only closes; the other two navigate
		// first.
		if (event.component == null) {
			if (event.source == friendListButton) {
				((praaat) controller.getMidlet()).friend.setup(BuddyList.getOnlineBuddies(true), targetName);
				controller.navigate(16);
			} else if (event.source == othersButton) {
				controller.navigate(12);
			}
			detach();
			panel.detachTree(panel.getRoot2());
		}
	}
    private Component2 friendListButton;

    private Component2 othersButton;

    private Panel2 panel;
    private ChatController controller;
    private Component2 buttonBox;
    private Component2 closeButton;
    private String targetName;
    
}
