package unnamed;

import midlet.praaat;

public final class MainMenuForm extends Component2 implements EventHandler {
   private MenuCommand2 backItem, rootMenu, loginGroup, loginFirst, loginLast,
         loginSecond, socialGroup, yahooGroup, yahooLogin, yahooChat,
         gamesGroup, langIndonesian, langEnglish, langChinese, chatGroup,
         msnGroup, msnLogin, msnChat;
   private MenuCommand2 aimGroupItem, aimGroup, aimLogin, aimChat, gtalkGroup,
         gtalkLogin, gtalkChat, settingsGroup, settingsItem,
         settingsChat, paymentGroup, payoutItem, topUpItem, gamesMenu,
         howToPlayItem, payoutCalcItem, topUpMGoldItem, moreGroup,
         roomItem, exitItem, historyItem, notifyGroup, notifyItem,
         notifySubGroup, soundItem, chatSettingItem, gameGroup,
         gameItemA, gameItemB, gameItemC, gameItemD;
   private ChatController chatController;
   private int roomIndex;
   private String roomId;
   private WrappedTextLabel infoLabel;

   public MainMenuForm(ChatController controller, String roomName,
         String roomIdParam, String memberCount, boolean flag, int idx) {
      setLayout(new DockLayout());
      setPadding(0, 0);
      setColor(0, AppResources.colorA);
      Component2 headerCmp = new AvatarImageItem(controller.iconSheet.getIcon(3));
      headerCmp.setVisible(false);
      headerCmp.setColor(7, -1);

      String displayName = roomName;
      if(roomName.indexOf("&amp;") >= 0) {
         displayName = roomName.substring(0, roomName.indexOf("&amp;"))
            + "&" + roomName.substring(roomName.indexOf("&amp;") + 5, roomName.length());
      }
      this.infoLabel = new WrappedTextLabel(displayName + " (" + memberCount + "/30)", 4);
      this.infoLabel.setVisible(false);
      this.infoLabel.setColor(7, -1);
      Component2 spacerCmp = new Component2();
      spacerCmp.setVisible(false);
      spacerCmp.setColor(7, -1);
      insert2(headerCmp, -4);
      insert2(this.infoLabel, -1);
      insert2(spacerCmp, 2);
      requestLayout();
      setVisible(true);
      this.chatController = controller;
      this.roomIndex = 1;
      this.roomId = roomIdParam;
      addTouchListener(this);
      buildMenu();
   }

   private void buildMenu() {
      this.backItem = new MenuCommand2(AppResources.commandList[188]);
      this.rootMenu = new MenuCommand2(AppResources.commandList[110]);
      this.moreGroup = new MenuCommand2(AppResources.commandList[163]);
      this.roomItem = new MenuCommand2(AppResources.commandList[112]);
      this.exitItem = new MenuCommand2(AppResources.commandList[149]);
      this.historyItem = new MenuCommand2(AppResources.commandList[195]);
      this.notifyGroup = new MenuCommand2(AppResources.commandList[151]);
      this.notifyItem = new MenuCommand2(AppResources.commandList[148]);
      this.notifySubGroup = new MenuCommand2(AppResources.commandList[199]);
      this.soundItem = new MenuCommand2(AppResources.commandList[139]);
      this.chatSettingItem = new MenuCommand2(AppResources.commandList[140]);
      this.gameGroup = new MenuCommand2(AppResources.commandList[186]);
      this.gameItemA = new MenuCommand2(AppResources.commandList[205]);
      this.gameItemB = new MenuCommand2(AppResources.commandList[206]);
      this.gameItemC = new MenuCommand2(AppResources.commandList[207]);
      this.gameItemD = new MenuCommand2(AppResources.commandList[208]);
      this.chatGroup = new MenuCommand2(AppResources.commandList[189]);
      this.msnGroup = new MenuCommand2(AppResources.serviceNames[0]);
      this.msnLogin = new MenuCommand2(AppResources.commandList[168]);
      this.msnChat = new MenuCommand2(AppResources.commandList[188]);
      this.aimGroupItem = new MenuCommand2(AppResources.commandList[125]);
      this.aimGroup = new MenuCommand2(AppResources.serviceNames[1]);
      this.aimLogin = new MenuCommand2(AppResources.commandList[168]);
      this.aimChat = new MenuCommand2(AppResources.commandList[188]);
      this.gtalkGroup = new MenuCommand2(AppResources.serviceNames[2]);
      this.gtalkLogin = new MenuCommand2(AppResources.commandList[168]);
      this.gtalkChat = new MenuCommand2(AppResources.commandList[188]);
      this.settingsGroup = new MenuCommand2(AppResources.serviceNames[3]);
      this.settingsItem = new MenuCommand2(AppResources.commandList[168]);
      this.settingsChat = new MenuCommand2(AppResources.commandList[188]);
      this.loginGroup = new MenuCommand2(AppResources.commandList[120]);
      this.loginFirst = new MenuCommand2(AppResources.commandList[121]);
      this.loginLast = new MenuCommand2(AppResources.commandList[122]);
      this.loginSecond = new MenuCommand2(AppResources.commandList[134]);
      this.paymentGroup = new MenuCommand2(AppResources.commandList[156]);
      this.payoutItem = new MenuCommand2(AppResources.commandList[198]);
      this.topUpItem = new MenuCommand2(AppResources.commandList[164]);
      this.gamesMenu = new MenuCommand2("Games");
      this.howToPlayItem = new MenuCommand2("How to Play");
      this.payoutCalcItem = new MenuCommand2("Payout Calculation");
      this.topUpMGoldItem = new MenuCommand2("TopUp mGold$");
      this.socialGroup = new MenuCommand2(AppResources.commandList[165]);
      this.yahooGroup = new MenuCommand2(AppResources.commandList[174]);
      this.yahooLogin = new MenuCommand2(AppResources.commandList[172]);
      this.yahooChat = new MenuCommand2(AppResources.commandList[173]);
      this.gamesGroup = new MenuCommand2(AppResources.commandList[197]);
      this.langIndonesian = new MenuCommand2(AppResources.commandList[10]);
      this.langEnglish = new MenuCommand2(AppResources.commandList[11]);
      this.langChinese = new MenuCommand2(AppResources.commandList[12]);

      this.rootMenu.addSubCommand(this.moreGroup);
         this.moreGroup.addSubCommand(this.roomItem);
         this.moreGroup.addSubCommand(this.historyItem);
         this.moreGroup.addSubCommand(this.exitItem);
         this.moreGroup.addSubCommand(this.notifyGroup);
            this.notifyGroup.addSubCommand(this.notifyItem);
            this.notifyGroup.addSubCommand(this.notifySubGroup);
               this.notifySubGroup.addSubCommand(this.soundItem);
               this.notifySubGroup.addSubCommand(this.chatSettingItem);
         this.moreGroup.addSubCommand(MenuCommand2.trueInstance);
         this.moreGroup.addSubCommand(this.gameGroup);
            this.gameGroup.addSubCommand(this.gameItemA);
            this.gameGroup.addSubCommand(this.gameItemB);
            this.gameGroup.addSubCommand(this.gameItemC);
            this.gameGroup.addSubCommand(this.gameItemD);
      this.rootMenu.addSubCommand(this.chatGroup);
         this.chatGroup.addSubCommand(this.msnGroup);
            this.msnGroup.addSubCommand(this.msnLogin);
            this.msnGroup.addSubCommand(this.msnChat);
            this.msnGroup.addSubCommand(MenuCommand2.trueInstance);
            this.msnGroup.addSubCommand(this.aimGroupItem);
         this.chatGroup.addSubCommand(this.aimGroup);
            this.aimGroup.addSubCommand(this.aimLogin);
            this.aimGroup.addSubCommand(this.aimChat);
         this.chatGroup.addSubCommand(this.gtalkGroup);
            this.gtalkGroup.addSubCommand(this.gtalkLogin);
            this.gtalkGroup.addSubCommand(this.gtalkChat);
         this.chatGroup.addSubCommand(this.settingsGroup);
            this.settingsGroup.addSubCommand(this.settingsItem);
            this.settingsGroup.addSubCommand(this.settingsChat);
      this.rootMenu.addSubCommand(MenuCommand2.trueInstance);
      this.rootMenu.addSubCommand(this.loginGroup);
         this.loginGroup.addSubCommand(this.loginFirst);
         this.loginGroup.addSubCommand(this.loginSecond);
         this.loginGroup.addSubCommand(MenuCommand2.trueInstance);
         this.loginGroup.addSubCommand(this.loginLast);
      this.rootMenu.addSubCommand(this.paymentGroup);
         this.paymentGroup.addSubCommand(this.payoutItem);
         this.paymentGroup.addSubCommand(this.topUpItem);
      this.rootMenu.addSubCommand(this.gamesMenu);
         this.gamesMenu.addSubCommand(this.howToPlayItem);
         this.gamesMenu.addSubCommand(this.payoutCalcItem);
         this.gamesMenu.addSubCommand(this.topUpMGoldItem);
      this.rootMenu.addSubCommand(MenuCommand2.trueInstance);
      this.rootMenu.addSubCommand(this.socialGroup);
         this.socialGroup.addSubCommand(this.yahooGroup);
            this.yahooGroup.addSubCommand(this.yahooLogin);
            this.yahooGroup.addSubCommand(this.yahooChat);
         this.socialGroup.addSubCommand(this.gamesGroup);
            this.gamesGroup.addSubCommand(this.langIndonesian);
            this.gamesGroup.addSubCommand(this.langEnglish);
            this.gamesGroup.addSubCommand(this.langChinese);
      this.rootMenu.addSubCommand(this.backItem);

      setCommands(this.rootMenu, null, null);
   }

   public final void handle(final ActionEvent event) {
      if(event.command == null) {
         final ChatForm chatForm = (ChatForm)this.chatController
            .getCanvas().getComponent(this.roomIndex);
         chatForm.openConversation(this.roomId, this.chatController.iconSheet
            .getIcon(10));
         this.chatController.joinRoom(this.roomId);
         this.chatController.navigate(this.roomIndex);
         (new ReportFetcher(this.chatController,
               "http://www.portal.example/mobile_service/api.php?m=chatroom" +
               "&c=do_enter_chatroom_log&partner_code=PARTNER_CODE&user_id=" +
               "USER_ID&password=" + Message.urlEncode("PASSWORD")+
               "&lang_code=id_ID&country_code=" +
               this.chatController.getHomePanel().countryCode + "&version=4.2")).start2();
         if(this.chatController.mode <= 0) {
            final DelayedAction inviteAction =
               new DelayedAction("Invite", "make this chatroom more crowded! Invite more friend",
                     20000L, chatForm, this.roomId, this.chatController);
            inviteAction.start3();
            this.chatController.mode++;
         }
      } else if(event.command == this.backItem) {
         this.chatController.getHomePanel().contentPanel.removeAll();
         this.chatController.logout();
      } else if(event.command == roomItem) {
         this.chatController.getHomePanel().showTab(0);
      } else if(event.command == historyItem) {
         this.chatController.getHomePanel().showHistory();
      } else if(event.command == exitItem) {
         this.chatController.getHomePanel().showExit();
      } else if(event.command == notifyItem) {
         this.chatController.getHomePanel().showNotifications();
      } else if(event.command == soundItem) {
         this.chatController.getHomePanel().showTab(2);
      } else if(event.command == chatSettingItem) {
         this.chatController.navigate(15);
      } else if(event.command == gameItemA) {
         this.chatController.getHomePanel();
      } else if(event.command == gameItemB) {
         this.chatController.getHomePanel();
      } else if(event.command == gameItemC) {
         this.chatController.getHomePanel();
      } else if(event.command == gameItemD) {
         this.chatController.getHomePanel();
      } else if(event.command == msnLogin) {
         ((praaat)this.chatController.getMidlet())
            .otherLogin.setProvider("Yahoo");
         this.chatController.navigate(10);
      } else if(event.command == msnChat) {
         this.chatController.logoutIM("yahoo." + AppState.serverHost);
      } else if(event.command == aimGroupItem) {
         this.chatController.getHomePanel().showAimGroup();
      } else if(event.command == aimLogin) {
         ((praaat)this.chatController.getMidlet())
            .otherLogin.setProvider("MSN");
         this.chatController.navigate(10);
      } else if(event.command == aimChat) {
         this.chatController.logoutIM("msn." + AppState.serverHost);
      } else if(event.command == gtalkLogin) {
         ((praaat)this.chatController.getMidlet())
            .otherLogin.setProvider("AIM");
         this.chatController.navigate(10);
      } else if(event.command == gtalkChat) {
         this.chatController.logoutIM("aim." + AppState.serverHost);
      } else if(event.command == settingsItem) {
         ((praaat)this.chatController.getMidlet())
            .otherLogin.setProvider("Gtalk");
         this.chatController.navigate(10);
      } else if(event.command == settingsChat) {
         this.chatController.logoutIM("gtalk." + AppState.serverHost);
      } else if(event.command == loginFirst) {
         new LoginAlert(true, AppResources.commandList[160],
               this.chatController.getCanvas().getComponent(0),
               this.chatController.getCanvas().getComponent(0), this.chatController);
      } else if(event.command == loginSecond) {
         final ChatForm chatForm2 =
            (ChatForm)this.chatController.getCanvas().getComponent(this.roomIndex);
         chatForm2.openConversation(this.roomId,
            this.chatController.iconSheet.getIcon(10));
         this.chatController.joinRoom(this.roomId);
         this.chatController.navigate(this.roomIndex);
         if(this.chatController.mode <= 0) {
            final DelayedAction delayedAction =
               new DelayedAction("Invite", "make this chatroom more crowded! Invite more friend",
                     20000L, chatForm2, this.roomId, this.chatController);
            delayedAction.start3();
            this.chatController.mode++;
         }
      } else if(event.command == this.loginLast) {
         this.chatController.loadRoomList();
      } else if(event.command == payoutItem) {
         this.chatController.getHomePanel().showPayout();
      } else if(event.command == topUpItem) {
         this.chatController.getHomePanel().showTopUp();
      } else if(event.command == howToPlayItem) {
         this.chatController.getHomePanel().showHowToPlay();
      } else if(event.command == topUpMGoldItem) {
         this.chatController.getHomePanel().showTopUpMGold();
      } else if(event.command == payoutCalcItem) {
         this.chatController.getHomePanel().showPayoutCalc();
      } else if(event.command == yahooLogin) {
         this.chatController.setSound(true);
         buildMenu();
      } else if(event.command == yahooChat) {
         this.chatController.setSound(false);
         buildMenu();
      } else if(event.command == langIndonesian) {
         this.chatController.setLanguage("id");
         buildMenu();
      } else if(event.command == langEnglish) {
         this.chatController.setLanguage("en");
         buildMenu();
      } else if(event.command == langChinese) {
         this.chatController.setLanguage("ch");
         buildMenu();
      }
   }
}
