/*
 * Builds one account row: an icon chosen from the domain of the account address, plus a block
 * holding a status icon, a username and status line, and a status-text line, all placed by dock
 * layouts, with a nested option menu attached. The constructor lays out the widgets, stores the
 * controller, account and screen index, registers itself as listener, then calls initCommands.
 * initCommands creates every ActionCommand field and links them into a tree rooted at rootCommand.
 * handle receives command events and dispatches them by object identity against those fields to
 * controller, main-screen or login actions. Several branches call initCommands again to rebuild
 * the menu.
 */
package unnamed;

import midlet.praaat;

public final class AccountMenuScreen extends Widget implements ActionListener {


  /**
   * Every initCommands call reassigns each ActionCommand field. handle matches events by reference
   * against these fields, so they must be the same objects as those in the menu currently
   * installed.
   */
  private ActionCommand       closeCommand;
  private ActionCommand       rootCommand  ;
  private ActionCommand       advancedGroup;
  private ActionCommand       advancedItem ;

  private ActionCommand       themeGroup;
  private ActionCommand       themeLightItem;
  private ActionCommand       themeDarkItem ;
  private ActionCommand       themeAutoItem;


  private ActionCommand       languageGroup;
  private ActionCommand       languageIdItem;
  private ActionCommand       languageEnItem ;
  private ActionCommand       languageChItem;

  private ActionCommand       servicesGroup;
  private ActionCommand       yahooService;
  private ActionCommand       yahooLoginItem;
  private ActionCommand       yahooConnectItem ;
  private ActionCommand       yahooExtraItem;

  private ActionCommand       msnService;
  private ActionCommand       msnLoginItem;
  private ActionCommand       msnConnectItem ;

  private ActionCommand       aimService;
  private ActionCommand       aimLoginItem;
  private ActionCommand       aimConnectItem ;

  private ActionCommand       gtalkService;
  private ActionCommand       gtalkLoginItem;
  private ActionCommand       gtalkConnectItem ;

  private ActionCommand       profileGroup;
  private ActionCommand       viewProfileItem;
  private ActionCommand       logoutItem ;

  private ActionCommand       helpGroup;
  private ActionCommand       helpItem;
  private ActionCommand       helpOtherItem ;

  private ActionCommand       gamesGroup;
  private ActionCommand       howToPlayItem;
  private ActionCommand       payoutItem ;
  private ActionCommand       topUpItem ;

  private ActionCommand       settingsGroup;
  private ActionCommand       firstCommand;
  private ActionCommand       secondCommand;
  private ActionCommand       thirdCommand ;
  private ActionCommand       groupCommand;
  private ActionCommand       fourthCommand ;
  private ActionCommand       subGroup;
  private ActionCommand       subFirstCommand;
  private ActionCommand       subSecondCommand;
  private ActionCommand       extraGroup;
  private ActionCommand       extraFirstCommand;
  private ActionCommand       extraSecondCommand;
  private ActionCommand       extraThirdCommand;
  private ActionCommand       extraFourthCommand;



  private AppController       controller;
  private Account             account;
  private Widget              statusIcon;

  /**
   * Index of the home-panel screen this account opens; handle casts the screen at this index to
   * ChatScreen before navigating there.
   */
  private int screenIndex;


  public AccountMenuScreen(AppController controllerP, Account accountP, int screenIndexP, boolean status) {


    setLayout(new DockLayout());
    setPadding(0,0);
    setColor(0, Resources.colorA);

    ImageItem2  iconPic;
    if (accountP.address.substring(accountP.address.indexOf("@")+1, accountP.address.length())
                .equalsIgnoreCase("yahoo." + Config.serverHost)) {
      iconPic = new ImageItem2(controllerP.iconSheet.getIcon(7));
    } else if (accountP.address.substring(accountP.address.indexOf("@")+1, accountP.address.length())
                .equalsIgnoreCase("msn." + Config.serverHost)) {
      iconPic = new ImageItem2(controllerP.iconSheet.getIcon(5));
    } else if (accountP.address.substring(accountP.address.indexOf("@")+1, accountP.address.length())
                .equalsIgnoreCase("gtalk." + Config.serverHost)) {
      iconPic = new ImageItem2(controllerP.iconSheet.getIcon(8));
    } else if (accountP.address.substring(accountP.address.indexOf("@")+1, accountP.address.length())
                .equalsIgnoreCase("aim." + Config.serverHost)) {
      iconPic = new ImageItem2(controllerP.iconSheet.getIcon(9));
    } else {
      iconPic = new ImageItem2(controllerP.iconSheet.getIcon(10));
    }


    iconPic.setVisible(false);
    iconPic.setColor(7, -1);
    iconPic.setPadding(0,0);

    Widget statusLayout = new Widget(new DockLayout());
    // The status flag only chooses icon 11 when true or icon 12 when false.
    if (status)
      statusIcon = new ImageItem2(controllerP.iconSheet.getIcon(11));
    else statusIcon = new ImageItem2(controllerP.iconSheet.getIcon(12));
    statusIcon.setVisible(false);
    statusIcon.setColor(7, -1);
    Widget paneltext = new Widget();

    // A missing ticker is replaced by an empty Message and stored back on the account, so the
    // reads of ticker.status and ticker.statusText below cannot hit null.
    if (accountP.ticker == null){
      accountP.ticker = new Message("","", "");
    }
    // The first text line joins username, ' - ' and the ticker status, e.g. 'user1 - away'.
    StringItem2 item1 = new StringItem2(accountP.username + " - " +
      accountP.ticker.status, 4);
    item1.setFont(controllerP.font);
    item1.setVisible(false);
    item1.setColor(7, -1);
    paneltext.add(item1);
    paneltext.requestLayout();
    paneltext.setVisible(false);
    paneltext.setColor(7, -1);
    StringItem2 item2 = new StringItem2(accountP.ticker.statusText, 8);
    item2.setColor(6, 0x3399);
    item2.setVisible(false);
    item2.setColor(7, -1);

    // statusLayout stacks the status icon, the name line and the status text, and the row then
    // places iconPic beside statusLayout; each insert2 position argument goes to the DockLayout
    // set on that widget.
    statusLayout.insert2(statusIcon, -4);
    statusLayout.insert2(paneltext, -1);
    statusLayout.insert2(item2, 2);
    statusLayout.requestLayout();
    statusLayout.setVisible(false);
    statusLayout.setColor(7, -1);
    statusLayout.setPadding(0,0);

    insert2(iconPic,        -4);
    insert2(statusLayout,   -1);
    requestLayout();
    setVisible(true);
    // The fields are set after the widgets are built but before addListener and initCommands, so
    // they are in place before any event can reach handle.
    controller = controllerP;
    account    = accountP;
    screenIndex = screenIndexP;
    addListener(this);
    initCommands();


  }

  /**
   * Creates a fresh ActionCommand for every menu field, then links them into the tree and installs
   * it with setMenu. Labels come from Resources.commandList or Resources.serviceNames, except the
   * four Games entries. A later call from handle replaces all fields and the installed menu
   * together, which keeps the identity checks in handle in step with the menu on screen.
   */
  private void initCommands() {
    closeCommand  = new ActionCommand(Resources.commandList[188]);
    rootCommand   = new ActionCommand(Resources.commandList[110]);
    settingsGroup = new ActionCommand(Resources.commandList[163]);
    firstCommand  = new ActionCommand(Resources.commandList[112]);
    secondCommand = new ActionCommand(Resources.commandList[149]);
    thirdCommand  = new ActionCommand(Resources.commandList[195]);
    groupCommand  = new ActionCommand(Resources.commandList[151]);
    fourthCommand = new ActionCommand(Resources.commandList[148]);
    subGroup = new ActionCommand(Resources.commandList[199]);
    subFirstCommand = new ActionCommand(Resources.commandList[139]);
    subSecondCommand = new ActionCommand(Resources.commandList[140]);
    extraGroup = new ActionCommand(Resources.commandList[186]);
    extraFirstCommand = new ActionCommand(Resources.commandList[205]);
    extraSecondCommand = new ActionCommand(Resources.commandList[206]);
    extraThirdCommand = new ActionCommand(Resources.commandList[207]);
    extraFourthCommand = new ActionCommand(Resources.commandList[208]);
    servicesGroup   = new ActionCommand(Resources.commandList[189]);
    yahooService    = new ActionCommand(Resources.serviceNames[0]);
    yahooLoginItem  = new ActionCommand(Resources.commandList[168]);
    // Uses the same label index as closeCommand, as do the other connect items. handle still tells
    // them apart because it compares references, not labels.
    yahooConnectItem= new ActionCommand(Resources.commandList[188]);
    yahooExtraItem  = new ActionCommand(Resources.commandList[125]);

    msnService      = new ActionCommand(Resources.serviceNames[1]);
    msnLoginItem    = new ActionCommand(Resources.commandList[168]);
    msnConnectItem = new ActionCommand(Resources.commandList[188]);

    aimService      = new ActionCommand(Resources.serviceNames[2]);
    aimLoginItem    = new ActionCommand(Resources.commandList[168]);
    aimConnectItem = new ActionCommand(Resources.commandList[188]);

    gtalkService    = new ActionCommand(Resources.serviceNames[3]);
    gtalkLoginItem  = new ActionCommand(Resources.commandList[168]);
    gtalkConnectItem = new ActionCommand(Resources.commandList[188]);

    advancedGroup = new ActionCommand(Resources.commandList[133]);
    advancedItem  = new ActionCommand(Resources.commandList[38]);

    profileGroup = new ActionCommand(Resources.commandList[160]);
    viewProfileItem  = new ActionCommand(Resources.commandList[121]);
    logoutItem  = new ActionCommand(Resources.commandList[200]);

    helpGroup = new ActionCommand(Resources.commandList[156]);
    helpItem  = new ActionCommand(Resources.commandList[198]);
    helpOtherItem = new ActionCommand(Resources.commandList[164]);

    // Fixed literals, so these four labels stay the same after a setLanguage call rebuilds the
    // menu.
    gamesGroup = new ActionCommand("Games");
    howToPlayItem  = new ActionCommand("How to Play");
    payoutItem  = new ActionCommand("Payout Calculation");
    topUpItem = new ActionCommand("TopUp mGold$");

    themeGroup = new ActionCommand(Resources.commandList[165]);
    themeLightItem  = new ActionCommand(Resources.commandList[174]);
    themeDarkItem  = new ActionCommand(Resources.commandList[172]);
    themeAutoItem  = new ActionCommand(Resources.commandList[173]);

    languageGroup = new ActionCommand(Resources.commandList[197]);
    languageIdItem  = new ActionCommand(Resources.commandList[10]);
    languageEnItem  = new ActionCommand(Resources.commandList[11]);
    languageChItem  = new ActionCommand(Resources.commandList[12]);

    // Build the option menu tree.
    rootCommand.addSubCommand(settingsGroup);
    settingsGroup.addSubCommand(firstCommand);
    settingsGroup.addSubCommand(thirdCommand);
    settingsGroup.addSubCommand(secondCommand);
    settingsGroup.addSubCommand(groupCommand);
    groupCommand.addSubCommand(fourthCommand);
    groupCommand.addSubCommand(subGroup);
    subGroup.addSubCommand(subFirstCommand);
    subGroup.addSubCommand(subSecondCommand);

    // The single shared ActionCommand.trueInstance is inserted at several points in the tree.
    // handle has no branch for it, so choosing it does nothing here.
    settingsGroup.addSubCommand(ActionCommand.trueInstance);

    settingsGroup.addSubCommand(extraGroup);
    extraGroup.addSubCommand(extraFirstCommand);
    extraGroup.addSubCommand(extraSecondCommand);
    extraGroup.addSubCommand(extraThirdCommand);
    extraGroup.addSubCommand(extraFourthCommand);


    rootCommand.addSubCommand(servicesGroup);
    servicesGroup.addSubCommand(yahooService);
    yahooService.addSubCommand(yahooLoginItem);
    yahooService.addSubCommand(yahooConnectItem);
    yahooService.addSubCommand(ActionCommand.trueInstance);
    yahooService.addSubCommand(yahooExtraItem);
    servicesGroup.addSubCommand(msnService);
    msnService.addSubCommand(msnLoginItem);
    msnService.addSubCommand(msnConnectItem);
    servicesGroup.addSubCommand(aimService);
    aimService.addSubCommand(aimLoginItem);
    aimService.addSubCommand(aimConnectItem);
    servicesGroup.addSubCommand(gtalkService);
    gtalkService.addSubCommand(gtalkLoginItem);
    gtalkService.addSubCommand(gtalkConnectItem);
    rootCommand.addSubCommand(ActionCommand.trueInstance);

    rootCommand.addSubCommand(advancedGroup);
    advancedGroup.addSubCommand(advancedItem);
    rootCommand.addSubCommand(profileGroup);
    profileGroup.addSubCommand(viewProfileItem);
    profileGroup.addSubCommand(ActionCommand.trueInstance);
    profileGroup.addSubCommand(logoutItem);

    rootCommand.addSubCommand(helpGroup);
    helpGroup.addSubCommand(helpItem);
    helpGroup.addSubCommand(helpOtherItem);

    rootCommand.addSubCommand(gamesGroup);
    gamesGroup.addSubCommand(howToPlayItem);
    gamesGroup.addSubCommand(payoutItem);
    gamesGroup.addSubCommand(topUpItem);
    rootCommand.addSubCommand(ActionCommand.trueInstance);

    rootCommand.addSubCommand(themeGroup);
    themeGroup.addSubCommand(themeLightItem);
    // The dark and auto items are children of themeLightItem, not of themeGroup, so they sit one
    // level deeper than the light item.
    themeLightItem.addSubCommand(themeDarkItem);
    themeLightItem.addSubCommand(themeAutoItem);

    // languageGroup is nested inside themeGroup rather than added to rootCommand.
    themeGroup.addSubCommand(languageGroup);
    languageGroup.addSubCommand(languageIdItem);
    languageGroup.addSubCommand(languageEnItem);
    languageGroup.addSubCommand(languageChItem);

    // closeCommand is added last, so it is the final root entry.
    rootCommand.addSubCommand(closeCommand);
    setMenu(rootCommand, null, null);

  }

  /**
   * Branches are tested in order by reference equality. A command matching none of them, such as a
   * group node or trueInstance, is ignored. A null command takes the same path as advancedItem.
   */
  public final void handle(CommandEvent event) {
    if (event.command == null) {
      // The screen at screenIndex must be a ChatScreen, otherwise the cast throws
      // ClassCastException. The account's address and password are attached before navigating
      // there.
      ChatScreen chatScreen = (ChatScreen)controller.getHomePanel().getScreen(screenIndex);
      chatScreen.attachAccount(account.address, account.password);
      controller.navigate(screenIndex);

    }
    else if (event.command == closeCommand) {
      // The main screen's content panel is emptied before controller.close() runs.
      controller.getMainScreen().contentPanel.removeAll();
      controller.close();
    }
    else if (event.command == firstCommand) {
      controller.getMainScreen().showSection(0);
    }
    else if (event.command == thirdCommand) {
      controller.getMainScreen().handleThirdCommand();
    }
    else if (event.command == secondCommand) {
      controller.getMainScreen().handleSecondCommand();
    }
    else if (event.command == fourthCommand) {
      controller.getMainScreen().handleFourthCommand();
    }
    else if (event.command == subFirstCommand) {
      controller.getMainScreen().showSection(2);
    }
    else if (event.command == subSecondCommand) {
      controller.navigate(15);
    }
    else if (event.command == extraFirstCommand) {
      controller.getMainScreen();
    }
    else if (event.command == extraSecondCommand) {
      controller.getMainScreen();
    }
    else if (event.command == extraThirdCommand) {
      controller.getMainScreen();
    }
    else if (event.command == extraFourthCommand) {
      controller.getMainScreen();
    }
    else if (event.command == yahooLoginItem) {
      ((praaat)controller.getMidlet()).otherLogin.showMessage("Yahoo");
      // Each service login item first passes the service name to showMessage on the midlet's
      // otherLogin, then navigates to screen 10, so the message is set before that screen is
      // shown.
      controller.navigate(10);
    }
    else if (event.command == yahooConnectItem) {
      // Connect items pass the service prefix joined with Config.serverHost, the same domain
      // strings the constructor compares against to pick the icon.
      controller.login("yahoo." + Config.serverHost);
    }
    else if (event.command == yahooExtraItem) {
      controller.getMainScreen().playSound();
    }
    else if (event.command == msnLoginItem) {
      ((praaat)controller.getMidlet()).otherLogin.showMessage("MSN");
      controller.navigate(10);
    }
    else if (event.command == msnConnectItem) {
      controller.login("msn." + Config.serverHost);
    }
    else if (event.command == aimLoginItem) {
      ((praaat)controller.getMidlet()).otherLogin.showMessage("AIM");
      controller.navigate(10);
    }
    else if (event.command == aimConnectItem) {
      controller.login("aim." + Config.serverHost);
    }
    else if (event.command == gtalkLoginItem) {
      ((praaat)controller.getMidlet()).otherLogin.showMessage("Gtalk");
      controller.navigate(10);
    }
    else if (event.command == gtalkConnectItem) {
      controller.login("gtalk." + Config.serverHost);
    }
    else if (event.command == advancedItem) {
      ChatScreen chatScreen = (ChatScreen)controller.getHomePanel().getScreen(screenIndex);
      chatScreen.attachAccount(account.address, account.password);
      controller.navigate(screenIndex);
    }
    else if (event.command == viewProfileItem) {
      controller.getMainScreen().showProfile();
    }
    else if (event.command == logoutItem) {
      controller.exitApp();
    }
    else if (event.command == helpItem) {
      controller.getMainScreen().showHelp();
    }
    else if (event.command == helpOtherItem) {
      controller.getMainScreen().showPayout();
    }
    else if (event.command == howToPlayItem) {
      controller.getMainScreen().showHowToPlay();
    }
    else if (event.command == topUpItem) {
      controller.getMainScreen().showTopUp();
    }
    else if (event.command == payoutItem) {
      controller.getMainScreen().showPayoutCalculation();
    }

    else if (event.command == themeDarkItem) {
      // themeDarkItem calls setSound(true) and themeAutoItem calls setSound(false), then each
      // rebuilds the whole menu through initCommands.
      controller.setSound(true);
      initCommands();
    }
    else if (event.command == themeAutoItem) {
      controller.setSound(false);
      initCommands();
    }
    else if (event.command == languageIdItem) {
      // Each language item passes its code to setLanguage, then calls initCommands, which builds
      // new commands and a new menu from Resources. After this, command objects from the previous
      // build no longer match incoming events.
      controller.setLanguage("id");
      initCommands();
    }
    else if (event.command == languageEnItem) {
      controller.setLanguage("en");
      initCommands();
    }
    else if (event.command == languageChItem) {
      controller.setLanguage("ch");
      initCommands();
    }

  }

}
