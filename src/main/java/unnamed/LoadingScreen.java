package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen shown while the application is connecting or loading data. It shows
 * a ticker and a status text, and a single command on the menu bar.
 */
public final class LoadingScreen extends Panel2 implements EventHandler {
  /**
   * Menu command that show in the button bar.
   */
  private MenuCommand2 continueButton;

  private ChatController controller;
  private Ticker2 timer;

  /**
   * Text label to hold the status of loading / connection process
   */
  private WrappedTextLabel statusLabel;

  /**
   * Creates the loading screen with its status panel and menu bar.
   * 
   * @param controller
   *          controller used for navigation
   */
  public LoadingScreen(ChatController controller) {
    this.continueButton = new MenuCommand2(AppResources.commandList[166]);

    this.controller = controller;

    Component2 content = getRoot2();
    content.setLook(new DockLayout());
    this.timer = new Ticker2(250L, controller);
    LabelItem titleLabel = new LabelItem("LOADING", Graphics.HCENTER);
    titleLabel.setVisible(false);

    this.statusLabel = new WrappedTextLabel(
        AppResources.commandList[210], Graphics.HCENTER);

    statusLabel.setVisible(false);
    statusLabel.requestLayout();

    Component2 statusPanel = new Component2(new DockLayout());
    statusPanel.insert2(titleLabel, -2);
    statusPanel.insert2(timer, -1);
    statusPanel.insert2(statusLabel, 0);
    statusPanel.setVisible(false);
    statusPanel.requestLayout();

    content.insert2(
        createSpacer(MainCanvas.screenHeight / 4), -2);
    content.insert2(statusPanel, -1);
    content.insert2(
        createSpacer(MainCanvas.screenHeight / 4), 0);
    content.requestLayout();

    StyledItem menuBar = new MenuScreen();
    menuBar.setColor(10, AppResources.colorC);
    menuBar.setColor(11, AppResources.colorC);
    menuBar.setColor(12, AppResources.colorA);
    menuBar.setColor(14, AppResources.colorB);

    menuBar.removeCommand(continueButton);

    setMenuBar(menuBar);
    addListener(this);
  }

  private static Component2 createSpacer(int height) {
    Component2 spacer = new Component2();
    spacer.setPreferredSize(0, height);
    spacer.setVisible(false);
    return spacer;
  }

  public final void setStatus(String status) {
    if (status.length() > 0) {
      statusLabel.setText(status);
    } else {
      statusLabel.setText(AppResources.commandList[210]);
    }
    statusLabel.refresh();
  }

  public final void handle(ActionEvent e) {
    if (e.command == null)
      return;
    if (e.command == continueButton) {
      if (this.controller.screenState < 0) {
        this.controller.goBack();
      } else if (this.controller.screenState == 0) {
        this.controller.navigate(3);
      } else {
        this.controller.navigate(0);
      }
    }
  }

  public final Ticker2 getTimer() {
    return timer;
  }
}
