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

import gui.komponen.Button;
import gui.komponen.PraatPopUp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Image;

import midlet.praaat;

import threads.AdsTimer;
import threads.SMSSender;

import util.Contents;
import util.RecordManager;

public final class WelcomePanel extends Panel implements SelectionListener {

  private GuiMediator controller;
  private MenuCommand registerCommand = new MenuCommand(Contents.langSet[84]);
  private MenuCommand finishCommand = new MenuCommand(Contents.langSet[166]);
  public Vector items = new Vector();
  public Component listPanel;
  public Vector itemRows = new Vector();
  private String bannerUrl = null;
  private String terms = null;
  private Button termsLink;
  public AdsTimer adsTimer;

  private CommandBar commandBar;

  /**
   * Creates a new welcome panel.
   *
   * @param controller the main mediator.
   */
  public WelcomePanel(GuiMediator controller) {
    super();
    this.controller = controller;

    Component root = getContentLayer();

    root.setLayoutMargin(0, 0);
    root.setColor(BG_COLOR, 0xffffff);

    Component banner = new Component(new BorderLayout());
    banner.add(new ImageItem(controller.imageLogo), BorderLayout.LEFT);
    banner.setColor(BG_COLOR, 0xffffff);
    banner.pack();
    banner.setIsFocusable(false);
    Label title = new Label("Mobile Fun Download : ", 4);
    title.setIsFocusable(false);
    HorizontalRule label1 = new HorizontalRule(1);

    label1.setIsFocusable(false);
    label1.setColor(FG_COLOR, 0xcccccc);
    Label label2 = new Label(Contents.langSet[68], 4);
    label2.setIsFocusable(false);
    listPanel = new Component();

    listPanel.add(label2);

    listPanel.pack();
// The scroll pane.
    Component viewport = new Component();
    viewport.add(listPanel);
    viewport.pack();
    ScrollPane scrollPane = new ScrollPane(viewport);
    scrollPane.pack();

    root.add(banner);
    root.add(title);
    root.add(label1);
    root.add(scrollPane, 100);
    root.pack();

// Create the command bar.
    commandBar = new DefaultCommandBar();
    applyCommands(false);
    commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
    commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
    commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
    commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);

    setCommandBar(commandBar);
    addSelectionListener(this);
  }

  /**
   * Puts the command that applies on the right: finish once the register command has been used,
   * register before that.
   */
  private void applyCommands(boolean has_login) {
    if (has_login)
      commandBar.setRightCommand(finishCommand);
    else
      commandBar.setRightCommand(registerCommand);

  }
  /**
   * Must be called before populate, which reads bannerUrl.length() and would fail on a null URL.
   */
  public final void setBannerAndTerms(String _banner, String _terms) {
    bannerUrl = _banner;
    terms = _terms;
  }

  public final void populate(Vector item, Vector itemUrl, Vector itemId, Vector itemThumb) {
    listPanel.removeAllComponents();
    listPanel.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
    // The banner is fetched only for URLs longer than 10 characters, on the calling thread. An
    // IOException leaves the list without a banner, and finally always clears the loading message.
    if (bannerUrl.length() > 10) {
      ((praaat)controller.getMidlet()).loading.setPesan("Getting MF Banner");
      StreamConnection mfLogo = null;
      InputStream iss = null;
      try {
        mfLogo = (StreamConnection)Connector.open(bannerUrl);
        // open the input stream for the connection
        iss = mfLogo.openInputStream();
        // read data and convert to an image.
        Image mfLogoImage = Contents.displayImage(iss);
        ImageItem mfLogoItem = new ImageItem(mfLogoImage);
        mfLogoItem.setIsFocusable(false);
        listPanel.add(mfLogoItem);
      }
      catch (IOException e) {
      }
      finally {
        ((praaat)controller.getMidlet()).loading.setPesan("");
      }

    }
    for (int i = 0; i < item.size(); i++) {
      Label item2 = new Label(item.elementAt(i).toString(), 4);
      // tagText is "url|thumb", later split at the first '|', so the url part must not contain
      // one. E.g. "9000|abc" splits into "9000" and "abc".
      item2.tagText = itemUrl.elementAt(i).toString() + "|" + itemThumb.elementAt(i).toString();
      // The four vectors are read by the same index and must be the same length; each id must
      // parse as an int.
      item2.tag = Integer.parseInt(itemId.elementAt(i).toString());
      item2.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
      listPanel.add(item2);
      itemRows.addElement(item2);
    }
    if (item.size() <= 0) {
      Label item3 = new Label("No download available", 4);
      item3.setIsFocusable(false);
      listPanel.add(item3);
    }
    termsLink = new Button("Terms & Conditions");
    termsLink.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
    termsLink.addSelectionListener(this);
    Component termsPanel = new Component(new BorderLayout());
    termsPanel.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
    termsPanel.add(termsLink, BorderLayout.LEFT);
    termsPanel.pack();
    listPanel.pack();
    // Replaces the caller's vector; selectedAction checks its size before sending anything.
    items = item;
    // The ads timer is created here, and selectedAction stops it, so populate must run before any
    // event arrives.
    adsTimer = new AdsTimer(controller, "", "", 3000, 2);
  }

  /**
   * Sends the second SMS of an item eight seconds after the first, on its own thread.
   */
  private void sendLater(final String text, final String number) {
    new Thread(new Runnable() {
      public void run() {
        try {
          Thread.sleep(8000);
        } catch (InterruptedException e) {
        }
        new SMSSender(text, number).send();
      }
    }).start();
  }

  public final void selectedAction(SelectionEvent event) {
    if (event.command == null) {
      if (event.source == termsLink) {
        PraatPopUp alert = new PraatPopUp(true, "Terms & Conditions", terms, this, this, 2, this.controller);
      }
      else if (items.size() > 0) {
        // Assumes the focused widget is one of the item rows built in populate.
        Label item = (Label)listPanel.getFocusedComponent();
        System.out.println(">>SMS 1");
        SMSSender sender = new SMSSender(item.tagText.substring(0, item.tagText.indexOf("|")), Integer.toString(item.tag));
        sender.send();
        // A '|' as the last character means the thumb part is empty, so only the first message is
        // sent.
        if (item.tagText.indexOf("|") == item.tagText.length() - 1) {
          System.out.println(">>e4 kosong");
        } else {
          sendLater(item.tagText.substring(item.tagText.indexOf("|") + 1, item.tagText.length()), Integer.toString(item.tag));
        }
      }
      adsTimer.stop();
    }
    else if (event.command == registerCommand) {
      adsTimer.stop();
      // Saves the registration record before navigating, then puts finish in place of the register
      // command so it cannot be repeated.
      RecordManager rsw = new RecordManager("praatReg");
      rsw.addRecord("on");
      controller.showPanel(3, false);
      applyCommands(true);
    }
    else if (event.command == finishCommand) {
      if (items.size() > 0) {
        Label item = (Label)listPanel.getFocusedComponent();
        SMSSender sender = new SMSSender(item.tagText.substring(0, item.tagText.indexOf("|")), Integer.toString(item.tag));
        sender.send();
        if (item.tagText.indexOf("|") == item.tagText.length() - 1) {
          System.out.println(">>e4 kosong");
        } else {
          sendLater(item.tagText.substring(item.tagText.indexOf("|") + 1, item.tagText.length()), Integer.toString(item.tag));
        }
      }
      controller.exitApp();


    }
  }

}
