package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Image;

import midlet.praaat;

public final class DownloadScreen extends Screen2 implements ActionListener {

  private AppController controller;
  private ActionCommand registerCommand = new ActionCommand(Resources.commandList[84]);
  private ActionCommand finishCommand = new ActionCommand(Resources.commandList[166]);
  public Vector items = new Vector();
  public Widget listPanel;
  public Vector itemRows = new Vector();
  private String bannerUrl = null;
  private String terms = null;
  private LinkItem termsLink;
  public Ticker2 ticker;

  private CommandBar2 commandBar;

  /**
   * Creates a new download screen.
   *
   * @param controller the main controller.
   */
  public DownloadScreen(AppController controller) {
    super();
    this.controller = controller;

    Widget root = getRoot2();

    root.setPadding(0, 0);
    root.setColor(7, 0xffffff);

    Widget banner = new Widget(new DockLayout());
    banner.insert2(new ImageItem2(controller.logo), -4);
    banner.setColor(7, 0xffffff);
    banner.requestLayout();
    banner.setVisible(false);
    StringItem2 title = new StringItem2("Mobile Fun Download : ", 4);
    title.setVisible(false);
    Heading label1 = new Heading(1);

    label1.setVisible(false);
    label1.setColor(6, 0xcccccc);
    StringItem2 label2 = new StringItem2(Resources.commandList[68], 4);
    label2.setVisible(false);
    listPanel = new Widget();

    listPanel.add(label2);

    listPanel.requestLayout();
// The scroll pane.
    Widget viewport = new Widget();
    viewport.add(listPanel);
    viewport.requestLayout();
    ScrollPane2 scrollPane = new ScrollPane2(viewport);
    scrollPane.requestLayout();

    root.add(banner);
    root.add(title);
    root.add(label1);
    root.insert2(scrollPane, 100);
    root.requestLayout();

// Create the command bar.
    commandBar = new ListScreen();
    applyCommands(false);
    commandBar.setColor(10, Resources.colorC);
    commandBar.setColor(11, Resources.colorC);
    commandBar.setColor(12, Resources.colorA);
    commandBar.setColor(14, Resources.colorB);

    setMenuBar(commandBar);
    addListener((ActionListener)this);
  }

  /**
   * Removes the command that does not apply: finish when logged in, register otherwise. Nothing
   * here adds either one back.
   */
  private void applyCommands(boolean has_login) {
    if (has_login)
      commandBar.removeCommand(finishCommand);
    else
      commandBar.removeCommand(registerCommand);

  }
  /**
   * Must be called before populate, which reads bannerUrl.length() and would fail on a null URL.
   */
  public final void setBannerAndTerms(String _banner, String _terms) {
    bannerUrl = _banner;
    terms = _terms;
  }

  public final void populate(Vector item, Vector itemUrl, Vector itemId, Vector itemThumb) {
    listPanel.removeAll();
    listPanel.setColor(0, Resources.colorA);
    // The banner is fetched only for URLs longer than 10 characters, on the calling thread. An
    // IOException leaves the list without a banner, and finally always clears the loading message.
    if (bannerUrl.length() > 10) {
      ((praaat)controller.getMidlet()).loading.showMessage("Getting MF Banner");
      StreamConnection mfLogo = null;
      InputStream iss = null;
      try {
        mfLogo = (StreamConnection)Connector.open(bannerUrl);
        // open the input stream for the connection
        iss = mfLogo.openInputStream();
        // read data and convert to an image.
        Image mfLogoImage = Resources.loadImage(iss);
        ImageItem2 mfLogoItem = new ImageItem2(mfLogoImage);
        mfLogoItem.setVisible(false);
        listPanel.add(mfLogoItem);
      }
      catch (IOException e) {
      }
      finally {
        ((praaat)controller.getMidlet()).loading.showMessage("");
      }

    }
    for (int i = 0; i < item.size(); i++) {
      StringItem2 item2 = new StringItem2(item.elementAt(i).toString(), 4);
      // Payload is "url|thumb", later split at the first '|', so the url part must not contain
      // one. E.g. "9000|abc" splits into "9000" and "abc".
      item2.payload = itemUrl.elementAt(i).toString() + "|" + itemThumb.elementAt(i).toString();
      // The four vectors are read by the same index and must be the same length; each id must
      // parse as an int.
      item2.amount = Integer.parseInt(itemId.elementAt(i).toString());
      item2.setColor(0, Resources.colorA);
      listPanel.add(item2);
      itemRows.addElement(item2);
    }
    if (item.size() <= 0) {
      StringItem2 item3 = new StringItem2("No download available", 4);
      item3.setVisible(false);
      listPanel.add(item3);
    }
    termsLink = new LinkItem("Terms & Conditions");
    termsLink.setColor(0, Resources.colorA);
    termsLink.addListener(this);
    Widget termsPanel = new Widget(new DockLayout());
    termsPanel.setColor(0, Resources.colorA);
    termsPanel.insert2(termsLink, -4);
    termsPanel.requestLayout();
    listPanel.requestLayout();
    // Replaces the caller's vector; handle checks its size before sending anything.
    items = item;
    // The ticker is created here, and handle stops it, so populate must run before any event
    // arrives.
    ticker = new Ticker2(controller, "", "", 3000, 2);
  }

  public final void handle(CommandEvent event) {
    if (event.command == null) {
      if (event.item == termsLink) {
        AlertScreen alert = new AlertScreen(true, "Terms & Conditions", terms, this, this, 2, this.controller);
      }
      else if (items.size() > 0) {
        // Assumes the focused widget is one of the item rows built in populate.
        StringItem2 item = (StringItem2)listPanel.getFocused();
        System.out.println(">>SMS 1");
        SmsSender sender = new SmsSender(item.payload.substring(0, item.payload.indexOf("|")), Integer.toString(item.amount));
        sender.startSending();
        // A '|' as the last character means the thumb part is empty, so only the first message is
        // sent.
        if (item.payload.indexOf("|") == item.payload.length() - 1) {
          System.out.println(">>e4 kosong");
        } else {
          SmsBodySender bodySender = new SmsBodySender(item.payload.substring(item.payload.indexOf("|") + 1, item.payload.length()), Integer.toString(item.amount));
          bodySender.start();
        }
      }
      ticker.stop();
    }
    else if (event.command == registerCommand) {
      ticker.stop();
      // Saves the registration record before navigating, then drops the register command so it
      // cannot be repeated.
      RecordStoreWriter rsw = new RecordStoreWriter("praatReg");
      rsw.save();
      controller.navigate(3);
      applyCommands(true);
    }
    else if (event.command == finishCommand) {
      if (items.size() > 0) {
        StringItem2 item = (StringItem2)listPanel.getFocused();
        SmsSender sender = new SmsSender(item.payload.substring(0, item.payload.indexOf("|")), Integer.toString(item.amount));
        sender.startSending();
        if (item.payload.indexOf("|") == item.payload.length() - 1) {
          System.out.println(">>e4 kosong");
        } else {
          SmsBodySender bodySender = new SmsBodySender(item.payload.substring(item.payload.indexOf("|") + 1, item.payload.length()), Integer.toString(item.amount));
          bodySender.start();
        }
      }
      controller.reportFirstTime();


    }
  }

}
