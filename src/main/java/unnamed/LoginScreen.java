/*
 * Builds the login form and turns its button presses into controller actions. The constructor
 * places the username and password fields, the remember check and three buttons inside a scroll
 * pane. If the "login" record store holds anything, it fills the fields from records 1 to 3 and
 * calls applyStoredLogin. handle saves or clears those records according to the remember check,
 * then passes the normalized credentials to the controller. The register button hands a
 * registration URL to showError, and the forgot button goes to navigate(14).
 */
package unnamed;

import midlet.praaat;

public final class LoginScreen extends Panel2 implements ActionListener {
   private AppController controller;
   private TextInputBase usernameField;
   private TextInputBase passwordField;
   private CheckItem rememberCheck;
   private Component2 loginButton;
   private Component2 registerButton;
   private Component2 forgotButton;
   private RecordStorage loginStore;
   private MenuCommand2 backCommand = new MenuCommand2(AppResources.commandList[166]);

   public LoginScreen(AppController controller) {
      this.controller = controller;
      this.loginStore = new RecordStorage("login");
      Component2 root = this.getRoot2();
      root.setPosition(0, 0);
      root.setColor(7, 16777215);
      // The header with the logo and both labels are created hidden, so only the fields, the check
      // and the buttons show.
      Component2 header = new Component2(new DockLayout());
      header.insert2(new ImageItem2(controller.logo), -4);
      header.setColor(7, 16777215);
      header.requestLayout();
      header.setVisible(false);
      LabelItem usernameLabel = new LabelItem(AppResources.commandList[182], 4);
      usernameLabel.setVisible(false);
      // Both fields cap input at 25 characters; setInputMode is a static call made right after
      // each field is created.
      this.usernameField = TextInputBase.create(AppResources.commandList[182], 0, true);
      TextInputBase.setInputMode(4);
      this.usernameField.setBorder(new BevelBorder2(0, 13360868, 1855872));
      this.usernameField.setPreferredSize(20, 20);
      this.usernameField.setColor(0, AppResources.colorA);
      this.usernameField.setVisible(true);
      this.usernameField.setMaxLength(25);
      LabelItem passwordLabel = new LabelItem(AppResources.commandList[143], 4);
      passwordLabel.setVisible(false);
      this.passwordField = TextInputBase.create(AppResources.commandList[143], 65536, true);
      TextInputBase.setInputMode(4);
      this.passwordField.setBorder(new BevelBorder2(0, 13360868, 1855872));
      this.passwordField.setPreferredSize(20, 20);
      this.passwordField.setColor(0, AppResources.colorA);
      this.passwordField.setVisible(true);
      this.passwordField.setMaxLength(25);
      this.loginButton = new MessageForm(AppResources.commandList[145]);
      this.loginButton.setColor(0, AppResources.colorA);
      this.registerButton = new MessageForm(AppResources.commandList[152]);
      this.registerButton.setColor(0, AppResources.colorA);
      this.rememberCheck = new CheckItem(2, AppResources.commandList[66], 0, 4);
      this.rememberCheck.setColor(0, AppResources.colorA);
      this.forgotButton = new MessageForm(AppResources.commandList[158]);
      this.forgotButton.setColor(0, AppResources.colorA);
      Component2 form = new Component2();
      form.add(usernameLabel);
      form.add(this.usernameField);
      form.add(passwordLabel);
      form.add(this.passwordField);
      form.add(this.loginButton);
      form.add(this.registerButton);
      form.add(this.rememberCheck);
      form.add(this.forgotButton);
      ScrollPane2 scrollPane = new ScrollPane2(form);
      scrollPane.requestLayout();
      root.add(header);
      root.insert2(scrollPane, 100);
      root.requestLayout();
      MenuScreen menuBar = new MenuScreen();
      menuBar.removeCommand(this.backCommand);
      menuBar.setColor(10, AppResources.colorC);
      menuBar.setColor(11, AppResources.colorC);
      menuBar.setColor(12, AppResources.colorA);
      menuBar.setColor(14, AppResources.colorB);
      this.setMenuBar(menuBar);
      this.loginButton.addActionListener(this);
      this.registerButton.addActionListener(this);
      this.forgotButton.addActionListener(this);
      this.addActionListener(this);
      LoginScreen screen = this;
      // restore the saved credentials: username, password and the "remember" flag
      if(this.loginStore.getRecordCount() > 0) {
         // Records are read by 1-based index in the order handle writes them: username, password,
         // then the remember flag.
         String savedUsername = screen.loginStore.readRecord(1);
         String savedPassword = screen.loginStore.readRecord(2);
         String savedRemember = screen.loginStore.readRecord(3);
         screen.usernameField.setText(savedUsername);
         screen.passwordField.setText(savedPassword);
         // Any stored flag other than "on", in any letter case, leaves the box unchecked.
         if(savedRemember.equalsIgnoreCase("on")) {
            screen.rememberCheck.setChecked(true);
         } else {
            screen.rememberCheck.setChecked(false);
         }

         screen.applyStoredLogin();
      }

   }

   public final void handle(ActionEvent event) {
      // Commands are checked first, and only the back command is acted on; button presses arrive
      // with no command and are matched by their source.
      if(event.command != null) {
         if(event.command == this.backCommand) {
            this.controller.goBack();
         }
      } else if(event.command == null) {
         if(event.source == this.loginButton) {
            // With the box checked and both fields filled, an empty store gets three new records
            // and a store of exactly three has them overwritten; any other count is left
            // untouched. Unchecking deletes the whole store, even when the fields are empty.
            if(this.rememberCheck.isChecked()) {
               if(this.usernameField.getDisplayText().length() > 0 && this.passwordField.getDisplayText().length() > 0) {
                  if(this.loginStore.getRecordCount() == 0) {
                     this.loginStore.addRecord(this.usernameField.getDisplayText());
                     this.loginStore.addRecord(this.passwordField.getDisplayText());
                     this.loginStore.addRecord("on");
                  } else if(this.loginStore.getRecordCount() == 3) {
                     this.loginStore.updateRecord(1, this.usernameField.getDisplayText());
                     this.loginStore.updateRecord(2, this.passwordField.getDisplayText());
                     this.loginStore.updateRecord(3, "on");
                  }
               }
            } else {
               this.loginStore.deleteStore();
            }

            // Login goes ahead only when both fields are non-empty; otherwise the press does
            // nothing beyond the store update above.
            if(this.usernameField.getDisplayText().length() > 0 && this.passwordField.getDisplayText().length() > 0) {
               // The username is lowercased and one leading "+" is dropped, so "+4479" is sent as
               // "4479"; each change is written back to the field, which is then read again. The
               // password is also kept on the midlet.
               this.usernameField.setText(this.usernameField.getDisplayText().toLowerCase());
               ((praaat)this.controller.getMidlet()).password = this.passwordField.getDisplayText();
               if(this.usernameField.getDisplayText().substring(0, 1).equalsIgnoreCase("+")) {
                  this.usernameField.setText(this.usernameField.getDisplayText().substring(1, this.usernameField.getDisplayText().length()));
               }

               // The state and the loading screen are set before login is called; an exception
               // from login goes to navigate(3).
               this.controller.screenState = 0;
               this.controller.navigate(9);
               ((praaat)this.controller.getMidlet()).loading_2.getProgressPanel().setProgress(-1, 0);

               try {
                  this.controller.login(this.usernameField.getDisplayText(), this.passwordField.getDisplayText());
               } catch (Exception ex) {
                  this.controller.navigate(3);
                  System.out.println("Can\'t connect");
               }
            }

            return;
         }

         if(event.source == this.registerButton) {
            // The URL is built from the lowercased home panel title, with the agent id appended to
            // the query.
            this.controller.showError("http://wap." + this.controller.getHomePanel().title.toLowerCase() + ".talkbox.example/index.php?m=register&c=shw_client_register" + this.controller.getAgentId());
            return;
         }

         if(event.source == this.forgotButton) {
            this.controller.navigate(14);
            return;
         }
      }

   }
}
