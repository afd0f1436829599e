package gui;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.border.BevelBorder;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.NativeFont;

import gui.komponen.Button;

import jabber.subscription.Subscribe;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

import midlet.praaat;

import util.Contents;
import util.Datas;

public final class IMLoginPanel extends Panel implements SelectionListener {

   private TextInputField userField;
   private TextInputField passwordField;
   private Component submitButton;
   private Component cancelButton;

   private GuiMediator owner;

   private Label statusLabel;
   private String service;

   public IMLoginPanel(GuiMediator owner) {
      super();
      this.owner = owner;

      Component panel = getContentLayer();
      panel.setLayoutMargin(0, 0);
      panel.setColor(BG_COLOR, 0x00ffffff);

      Component banner = new Component(new BorderLayout());
      banner.add(new ImageItem(owner.imageLogo), BorderLayout.LEFT);

      banner.setColor(BG_COLOR, 0x00ffffff);
      banner.pack();
      banner.setIsFocusable(false);

      statusLabel = new Label(Contents.langSet[45], 4);
      Font stringFont = Font.getDefaultFont();
      statusLabel.setFont(new NativeFont(stringFont.getFace(), 1, 8));
      statusLabel.setIsFocusable(false);

      HorizontalRule topSep = new HorizontalRule(1);
      topSep.setIsFocusable(false);
      topSep.setColor(FG_COLOR, 0x00cccccc);

      Label userLabel = new Label(Contents.langSet[0] + " : ", 4);
      userLabel.setIsFocusable(false);

      userField = TextInputField.newInstance(Contents.langSet[0], TextField.ANY, true);
      TextInputField.setDefaultMode(4);
      userField.setBorder(new BevelBorder(0, 0x00cbdee4, 0x001c5180));
      userField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
      userField.setIsFocusable(true);

      Label passwordLabel = new Label(Contents.langSet[46] + " : ", 4);
      passwordLabel.setIsFocusable(false);

      passwordField = TextInputField.newInstance(Contents.langSet[46], TextField.PASSWORD, true);
      TextInputField.setDefaultMode(4);
      passwordField.setBorder(new BevelBorder(0, 0x00cbdee4, 0x001c5180));
      passwordField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
      passwordField.setIsFocusable(true);

      submitButton = new Button(Contents.langSet[30]);
      submitButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

      cancelButton = new Button(Contents.langSet[170]);
      cancelButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

      submitButton.addSelectionListener(this);
      cancelButton.addSelectionListener(this);

      Component username = new Component();

      username.add(banner);
      username.add(statusLabel);
      username.add(topSep);
      username.add(userLabel);
      username.add(userField);
      username.add(passwordLabel);
      username.add(passwordField);
      username.add(submitButton);
      username.add(cancelButton);
      username.pack();

      panel.add(new ScrollPane(username), 100);
      panel.pack();

      setFocusToFirstComponent();
   }

   public final void setTitle(String name) {
      statusLabel.setObject(name + " " + Contents.langSet[45]);
      service = name;
      userField.setText("");
      passwordField.setText("");
   }

   public final void selectedAction(SelectionEvent event) {
      if (event.command == null) {
         if (event.source == submitButton) {
            if (userField.getText().length() > 0 && passwordField.getText().length() > 0) {
               if (service.equalsIgnoreCase("Yahoo") && userField.getText().indexOf("@") >= 0) {
                     userField.setText(userField.getText().substring(0, userField.getText().indexOf("@")));
               }
               Subscribe.registerGateway(userField.getText(), passwordField.getText(), service.toLowerCase() + "." + Datas.hostname);
               owner.showPanel(9, false);
               ((praaat)owner.getMidlet()).loading.getAnimator().start(50, 0);
            }
         } else if (event.source == cancelButton) {
            owner.showPanel(0, true);
         }
      }
   }
}
