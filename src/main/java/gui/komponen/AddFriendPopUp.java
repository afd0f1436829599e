package gui.komponen;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.ToggleButton;
import com.melmelia.mobile.gui.ToggleButtonGroup;
import com.melmelia.mobile.gui.border.BevelBorder;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.NativeFont;

import gui.GuiMediator;

import javax.microedition.lcdui.Font;

import util.Contents;
import util.Datas;

public final class AddFriendPopUp extends PopUp implements SelectionListener {
   private TextInputField contactField;
   private Component addButton;
   private Component cancelButton;
   private GuiMediator controller;
   private Panel parentPanel;
   private String titleText;
   private ToggleButtonGroup typeGroup;

   public AddFriendPopUp(boolean modal, String title, Panel parent, Component anchor, GuiMediator controller) {
      super(true);
      this.controller = controller;
      this.parentPanel = parent;
      Component form = new Component();
      Label titleLabel = new Label(title, 4);
      Font defaultFont = Font.getDefaultFont();
      titleLabel.setFont(new NativeFont(defaultFont.getFace(), 1, 8));
      titleLabel.setIsFocusable(false);
      HorizontalRule separator = new HorizontalRule(1);
      separator.setIsFocusable(false);
      separator.setColor(FG_COLOR, 13421772);
      Label contactLabel = new Label(Contents.langSet[0] + " : ", 4);
      contactLabel.setIsFocusable(false);
      this.contactField = TextInputField.newInstance(Contents.langSet[0], 0, true);
      TextInputField.setDefaultMode(4);
      this.contactField.setBorder(new BevelBorder(0, 13360868, 1855872));
      this.contactField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
      this.contactField.setIsFocusable(true);
      this.contactField.setMaxCharacters(25);
      Label typeLabel = new Label(Contents.langSet[1] + " : ", 4);
      typeLabel.setIsFocusable(false);
      String[] types = new String[]{Contents.langSet[2], Contents.langSet[3], Contents.langSet[4], Contents.langSet[5], Contents.langSet[6], Contents.langSet[7]};
      this.typeGroup = new ToggleButtonGroup(true);
      Component typeList = new Component();

      for(int i = 0; i < types.length; ++i) {
         ToggleButton option = new ToggleButton(1, types[i]);
         this.typeGroup.addButton(option);
         if(i == 0) {
            option.setIsOn(true);
         }

         typeList.add(option);
      }

      typeList.pack();
      typeList.setBorder(new BevelBorder(0, 13360868, 1855872));
      this.addButton = new Button(Contents.langSet[30]);
      this.addButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
      this.cancelButton = new Button(Contents.langSet[170]);
      this.cancelButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
      this.addButton.addSelectionListener(this);
      this.cancelButton.addSelectionListener(this);
      form.add(titleLabel);
      form.add(separator);
      form.add(contactLabel);
      form.add(this.contactField);
      form.add(typeLabel);
      form.add(typeList);
      form.add(this.addButton);
      form.add(this.cancelButton);
      ScrollPane scrollPane = new ScrollPane(form);
      form.pack();
      this.add(scrollPane, 100);
      int x = (this.parentPanel.getWidth() - Contents.popupWidth) / 2;
      int y = (this.parentPanel.getHeight() - Contents.popupHeight) / 2;
      this.setFocusToFirstComponent();
      this.showPopup(this.parentPanel, anchor, x, y, Contents.popupWidth, Contents.popupHeight, true);
      this.titleText = title;
   }

   public final void selectedAction(SelectionEvent event) {
      if(event.command == null) {
         if(event.source == this.addButton) {
            if(this.contactField.getText().length() > 0) {
               if(this.titleText.indexOf("Yahoo") >= 0) {
                  this.controller.addFriendIM(this.contactField.getText(), this.typeGroup.getOnButton().getLabel(), "yahoo." + Datas.hostname);
               } else {
                  this.controller.addFriend(this.contactField.getText(), this.typeGroup.getOnButton().getLabel());
               }

               this.hidePopup();
               this.parentPanel.setFocusedLayer(this.parentPanel.getContentLayer());
               new PraatPopUp(true, Contents.langSet[13], Contents.langSet[209], this.parentPanel, this.parentPanel, 2, this.controller);
               return;
            }
         } else if(event.source == this.cancelButton) {
            this.hidePopup();
            this.parentPanel.setFocusedLayer(this.parentPanel.getContentLayer());
            return;
         }
      }

   }
}
