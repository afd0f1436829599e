package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Screen that shows a list of user names. A selected name can be sent as a
 * subscription request or opened in a conversation.
 */
public final class ListScreen extends Panel2 implements EventHandler {
  /**
   * Menu command that show in the button bar. Used to configure button var.
   */
  private MenuCommand2 backButton, actionBar;
  private MenuCommand2 confirmButton, deleteButton;
  private ChatController controller;
  private Component2 listContent;
  /**
   * Names currently shown in the list.
   */
  private Vector items;

  /**
   * Creates the list screen with its header, list panel and menu bar.
   * 
   * @param controller
   *          controller used for navigation and requests
   */
  public ListScreen(ChatController controller) {
    this.backButton = new MenuCommand2(AppResources.commandList[169]);
    this.actionBar = new MenuCommand2(AppResources.commandList[153]);
    this.confirmButton = new MenuCommand2(AppResources.commandList[37]);
    this.deleteButton = new MenuCommand2(AppResources.commandList[38]);
    this.items = new Vector();

    this.controller = controller;

    Component2 content = getRoot2();
    content.setPadding(0, 0);
    content.setColor(7, 0xFFFFFF);

    Component2 headerPanel = new Component2(new DockLayout());
    headerPanel.insert2(
        new AvatarImageItem(controller.logo), -4);
    headerPanel.setColor(7, 0xFFFFFF);
    headerPanel.requestLayout();
    headerPanel.setVisible(false);

    LabelItem listTitle = new LabelItem(new StringBuffer().append(
        AppResources.commandList[39]).append(" : ").toString(),
        Graphics.LEFT);

    listTitle.setVisible(false);

    SpacerItem dotLine = new SpacerItem(1);
    dotLine.setVisible(false);
    dotLine.setColor(6, 0xCCCCCC);

    this.listContent = new Component2();

    Component2 listContainer = new Component2();
    listContainer.add(listContent);
    listContainer.requestLayout();

    ScrollPane2 listPanel = new ScrollPane2(listContainer);
    listPanel.requestLayout();

    content.add(headerPanel);
    content.add(listTitle);
    content.add(dotLine);
    content.insert2(listPanel, 100);
    content.requestLayout();

    StyledItem menuBar = new MenuScreen();
    actionBar.addSubCommand(confirmButton);
    actionBar.addSubCommand(deleteButton);
    menuBar.addCommand(actionBar);
    menuBar.removeCommand(backButton);
    menuBar.setColor(10, AppResources.colorC);
    menuBar.setColor(11, AppResources.colorC);
    menuBar.setColor(12, AppResources.colorA);
    menuBar.setColor(14, AppResources.colorB);

    setMenuBar(menuBar);
    addListener(this);
  }

  /**
   * Clears the list and fills it again with the given names. The current
   * user's own name is highlighted.
   * 
   * @param items
   *          the Vector of names to show
   */
  public final void setItems(Vector items) {
    listContent.removeAll();
    listContent.setColor(0, AppResources.colorA);
    for (int i = 0; i < items.size(); i++) {
      LabelItem user = new LabelItem(items.elementAt(i)
          .toString(), Graphics.LEFT);
      user.setColor(0, AppResources.colorA);
      if (items.elementAt(i).toString()
          .equalsIgnoreCase(
              AppState.currentBuddy.getName())) {
        user.setColor(3,
            0xFF0000);
      }
      listContent.add(user);
    }
    if (items.size() <= 0) {
      LabelItem user = new LabelItem(AppResources.commandList[40], Graphics.LEFT);
      user.setVisible(false);
      listContent.add(user);
    }
    listContent.requestLayout();
    this.items = items;
  }

  /**
   * Handles the menu commands of this screen.
   * 
   * @param e
   */
  public final void handle(ActionEvent e) {
    if (e.command == backButton) {
      controller.navigate(1);
    } else if (e.command == confirmButton) {
      if (items.size() > 0) {
        LabelItem selected = (LabelItem) listContent
            .getFocused();
        // jika selected buddy bukan diri sendiri
        if (selected.getText().equalsIgnoreCase(
            AppState.currentBuddy.getName()) == false) {
          controller.requestSubscription(new StringBuffer().append(
              selected.getText())
              .append("@").append(AppState.serverHost).toString());
          new ConfirmDialog(true,
              AppResources.commandList[101],
              AppResources.commandList[108], this, this,
              2, controller);
        }
      }
    } else if (e.command == deleteButton) {
      if (items.size() > 0) {
        LabelItem selected = (LabelItem) listContent
            .getFocused();
        // jika selected buddy bukan diri sendiri
        if (selected.getText().equalsIgnoreCase(
            AppState.currentBuddy.getName()) == false) {
          ChatForm secretScreen = (ChatForm) controller.getCanvas().getScreen(
              1);
          secretScreen.openConversation(new StringBuffer().append(
              selected.getText()).append("@")
              .append(AppState.serverHost)
              .toString(), null);
          controller.navigate(1);
        }
      }
    }
  }
}
