package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

import midlet.praaat;

public final class LoginForm extends Panel2 implements EventHandler {

   private TextInputBase userField;
   private TextInputBase passwordField;
   private Component2 submitButton;
   private Component2 cancelButton;

   private ChatController owner;

   private LabelItem statusLabel;
   private String service;

   public LoginForm(ChatController owner) {
      super();
      this.owner = owner;

      Component2 panel = getRoot2();
      panel.setPadding(0, 0);
      panel.setColor(7, 0x00ffffff);

      Component2 banner = new Component2(new DockLayout());
      banner.insert2(new AvatarImageItem(owner.logo), -4);

      banner.setColor(7, 0x00ffffff);
      banner.requestLayout();
      banner.setVisible(false);

      statusLabel = new LabelItem(AppResources.commandList[45], 4);
      Font stringFont = Font.getDefaultFont();
      statusLabel.setFont(new StyledFont(stringFont.getFace(), 1, 8));
      statusLabel.setVisible(false);

      SpacerItem topSep = new SpacerItem(1);
      topSep.setVisible(false);
      topSep.setColor(6, 0x00cccccc);

      LabelItem userLabel = new LabelItem(AppResources.commandList[0] + " : ", 4);
      userLabel.setVisible(false);

      userField = TextInputBase.create(AppResources.commandList[0], TextField.ANY, true);
      TextInputBase.resetMode(4);
      userField.setBorder(new BevelBorder2(0, 0x00cbdee4, 0x001c5180));
      userField.setColor(0, AppResources.colorA);
      userField.setVisible(true);

      LabelItem passwordLabel = new LabelItem(AppResources.commandList[46] + " : ", 4);
      passwordLabel.setVisible(false);

      passwordField = TextInputBase.create(AppResources.commandList[46], TextField.PASSWORD, true);
      TextInputBase.resetMode(4);
      passwordField.setBorder(new BevelBorder2(0, 0x00cbdee4, 0x001c5180));
      passwordField.setColor(0, AppResources.colorA);
      passwordField.setVisible(true);

      submitButton = new MessageForm(AppResources.commandList[30]);
      submitButton.setColor(0, AppResources.colorA);

      cancelButton = new MessageForm(AppResources.commandList[170]);
      cancelButton.setColor(0, AppResources.colorA);

      submitButton.addTouchListener(this);
      cancelButton.addTouchListener(this);

      Component2 username = new Component2();

      username.add(banner);
      username.add(statusLabel);
      username.add(topSep);
      username.add(userLabel);
      username.add(userField);
      username.add(passwordLabel);
      username.add(passwordField);
      username.add(submitButton);
      username.add(cancelButton);
      username.requestLayout();

      panel.insert2(new ScrollPane2(username), 100);
      panel.requestLayout();

      focusFirst();
   }

   public final void showService(String name) {
      statusLabel.setValue(name + " " + AppResources.commandList[45]);
      service = name;
      userField.setText("");
      passwordField.setText("");
   }

   public final void handle(ActionEvent event) {
      if (event.command == null) {
         if (event.source == submitButton) {
            if (userField.getDisplayText().length() > 0 && passwordField.getDisplayText().length() > 0) {
               if (service.equalsIgnoreCase("Yahoo") && userField.getDisplayText().indexOf("@") >= 0) {
                     userField.setText(userField.getDisplayText().substring(0, userField.getDisplayText().indexOf("@")));
               }
               AccountManager.save(userField.getDisplayText(), passwordField.getDisplayText(), service.toLowerCase() + "." + AppState.serverHost);
               ((praaat)owner.getMidlet()).loadingScreen.getBar().show();
               owner.navigate(9);
               ((praaat)owner.getMidlet()).loadingScreen.getBar().setProgress(50, 0);
            }
         } else if (event.source == cancelButton) {
            owner.navigate(0);
         }
      }
   }
}
