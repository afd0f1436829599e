package unnamed;

import javax.microedition.lcdui.Image;

public final class BuddyRow extends Component2 implements EventHandler {

  // the midlet
  private ChatController midlet;

  // the label
  private LabelItem nameLabel;

  // the label
  private LabelItem statusLabel;

  // the message label
  private LabelItem messageLabel;

  // the avatar image
  private AvatarImageItem avatar;

  // the row parent for the group label
  private Component2 rowGroup;

  public BuddyRow(ChatController midletUsed, String name, String avatarInput, String status, String message, int avatarType) {

    setDecor(new DockLayout());
    setPadding(5, 0);
    setColor(0, AppResources.colorA);

    // create the avatar
    if (avatarInput.equals("")) {
      avatar = new AvatarImageItem("/profile_32.png");
    }
    else {
      avatar = new AvatarImageItem(avatarInput);
    }
    avatar.setVisible(false);
    avatar.setColor(7, -1);

    Component2 msgRow = new Component2();

    // create the name label
    rowGroup = new Component2(new DockLayout());

    nameLabel = new LabelItem(BuddyRow.maskPhone(name)
        + " - ", 4);
    nameLabel.setVisible(false);
    nameLabel.setColor(7, -1);

    // create the status label
    statusLabel = new LabelItem(status, 4);
    statusLabel.setValue(midletUsed.font);
    if (status.equalsIgnoreCase("online")) {
      statusLabel.setColor(6, 0x00009900);
    }
    else if (status.equalsIgnoreCase("away")) {
      statusLabel.setColor(6, 0x00FF9900);
    }
    else {
      statusLabel.setColor(6, 0x00CC0000);
    }
    statusLabel.setVisible(false);
    statusLabel.setColor(7, -1);

    rowGroup.insert2(nameLabel, -4);
    rowGroup.insert2(statusLabel, -1);
    rowGroup.setColor(7, -1);
    rowGroup.requestLayout();
    rowGroup.setVisible(false);

    // create the message label
    messageLabel = new LabelItem(message, 4);
    messageLabel.setColor(7, -1);
    messageLabel.setVisible(false);

    msgRow.add(rowGroup);
    msgRow.add(messageLabel);

    // add the items
    msgRow.setPadding(0, 0);
    msgRow.setColor(7, -1);
    msgRow.requestLayout();
    msgRow.setVisible(false);

    // add the label items
    this.insert2(avatar, -4);
    this.insert2(msgRow, -1);
    this.requestLayout();

    // add as element
    midlet = midletUsed;
    addTouchListener(this);
  }

  /**
   * handle the event for this row
   * 
   * @param event
   *          the event to handle
   */
  public final void handle(ActionEvent event) {

    // if the event is null, means its a selection from user
    if (event.command == null) {

      // update the status
      new StatusEditForm(true, AppResources.commandList[195], midlet.getHomePanel(), this, midlet);
    }
  }

  /**
   * set the name of this row
   * 
   * @param usrName
   *          the name to use
   */
  public final void setName(String usrName) {
    nameLabel.setValue(new LabelItem(BuddyRow.maskPhone(usrName) + " - ", 4));
    nameLabel.doLayout();
    rowGroup.doLayout();
  }

  /**
   * set the status of this row
   * 
   * @param newStatus
   *          the status to use
   */
  public final void setStatus(String newStatus) {
    statusLabel.setValue(new LabelItem(newStatus, 4));
    if (newStatus.equalsIgnoreCase("online")) {
      statusLabel.setColor(6, 0x00009900);
    }
    else if (newStatus.equalsIgnoreCase("away")) {
      statusLabel.setColor(6, 0x00FF9900);
    }
    else {
      statusLabel.setColor(6, 0x00CC0000);
    }
    statusLabel.doLayout();
    rowGroup.doLayout();
  }

  /**
   * set the message of this row
   * 
   * @param messageUsed
   *          the message to use
   */
  public final void setMessage(String messageUsed) {
    messageLabel.setValue(new LabelItem(messageUsed, 4));
    messageLabel.refresh();
  }

  /**
   * get the avatar image
   * 
   * @return
   */
  public final Image getParent() {
    return avatar.getParent();
  }

  /**
   * set the avatar of this row
   * 
   * @param imageUsed
   *          the image to use
   */
  public final void setAvatar(Image imageUsed) {
    avatar.setImage(imageUsed);
    avatar.refresh();
  }

  /**
   * rebuild the name and status labels
   * 
   * @param usrName
   *          the name to use
   * @param newStatus
   *          the status to use
   */
  public final void updateStatus(String usrName, String newStatus) {
    rowGroup.removeAll();

    // create the name label
    nameLabel = new LabelItem(BuddyRow.maskPhone(usrName) + " - ", 4);
    nameLabel.setVisible(false);
    nameLabel.setColor(7, -1);

    // create the status label
    statusLabel = new LabelItem(newStatus, 4);
    statusLabel.setValue(midlet.font);
    if (newStatus.equalsIgnoreCase("online")) {
      statusLabel.setColor(6, 0x00009900);
    }
    else if (newStatus.equalsIgnoreCase("away")) {
      statusLabel.setColor(6, 0x00FF9900);
    }
    else {
      statusLabel.setColor(6, 0x00CC0000);
    }
    statusLabel.setVisible(false);
    statusLabel.setColor(7, -1);

    rowGroup.insert2(nameLabel, -4);
    rowGroup.insert2(statusLabel, -1);
    rowGroup.setColor(7, -1);
    rowGroup.requestLayout();
    rowGroup.setVisible(false);

    rowGroup.refresh();
  }
  
  
  
  private static String maskPhone(String phoneString) {

    // if have less than 4 char, don't mask
    if (phoneString.length() < 4) {
      return phoneString;
    }

    // if containing non-digits, don't mask
    for (int i = 0; i < phoneString.length(); i++) {
      if (phoneString.charAt(i) < '0' || phoneString.charAt(i) > '9') {
        return phoneString;
      }
    }

    return phoneString.substring(0, phoneString.length() - 3) + "xxx";
  }
}
