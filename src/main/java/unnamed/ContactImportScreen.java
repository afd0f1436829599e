package unnamed;

import javax.microedition.lcdui.Font;

public final class ContactImportScreen extends PopupPanel implements ActionListener {
   private TextInputBase contactField;
   private Component2 addButton;
   private Component2 cancelButton;
   private AppController controller;
   private Panel2 parentPanel;
   private String titleText;
   private SingleSelectGroup typeGroup;

   public ContactImportScreen(boolean modal, String title, Panel2 parent, Component2 anchor, AppController controller) {
      super(true);
      this.controller = controller;
      this.parentPanel = parent;
      Component2 form = new Component2();
      LabelItem titleLabel = new LabelItem(title, 4);
      Font defaultFont = Font.getDefaultFont();
      titleLabel.setValue(new StyledFont(defaultFont.getFace(), 1, 8));
      titleLabel.setVisible(false);
      SpacerItem separator = new SpacerItem(1);
      separator.setVisible(false);
      separator.setColor(6, 13421772);
      LabelItem contactLabel = new LabelItem(AppResources.commandList[0] + " : ", 4);
      contactLabel.setVisible(false);
      this.contactField = TextInputBase.create(AppResources.commandList[0], 0, true);
      TextInputBase.setInputMode(4);
      this.contactField.setBorder(new BevelBorder2(0, 13360868, 1855872));
      this.contactField.setColor(0, AppResources.colorA);
      this.contactField.setVisible(true);
      this.contactField.setMaxLength(25);
      LabelItem typeLabel = new LabelItem(AppResources.commandList[1] + " : ", 4);
      typeLabel.setVisible(false);
      String[] types = new String[]{AppResources.commandList[2], AppResources.commandList[3], AppResources.commandList[4], AppResources.commandList[5], AppResources.commandList[6], AppResources.commandList[7]};
      this.typeGroup = new SingleSelectGroup(true);
      Component2 typeList = new Component2();

      for(int i = 0; i < types.length; ++i) {
         CheckItem option = new CheckItem(1, types[i]);
         this.typeGroup.select(option);
         if(i == 0) {
            option.setChecked(true);
         }

         typeList.add(option);
      }

      typeList.requestLayout();
      typeList.setBorder(new BevelBorder2(0, 13360868, 1855872));
      this.addButton = new MessageForm(AppResources.commandList[30]);
      this.addButton.setColor(0, AppResources.colorA);
      this.cancelButton = new MessageForm(AppResources.commandList[170]);
      this.cancelButton.setColor(0, AppResources.colorA);
      this.addButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      form.add(titleLabel);
      form.add(separator);
      form.add(contactLabel);
      form.add(this.contactField);
      form.add(typeLabel);
      form.add(typeList);
      form.add(this.addButton);
      form.add(this.cancelButton);
      ScrollPane2 scrollPane = new ScrollPane2(form);
      form.requestLayout();
      this.insert2(scrollPane, 100);
      int x = (this.parentPanel.getWidth() - AppResources.sizeA) / 2;
      int y = (this.parentPanel.getHeight() - AppResources.sizeB) / 2;
      this.focusFirst();
      this.attachTo(this.parentPanel, anchor, x, y, AppResources.sizeA, AppResources.sizeB, true);
      this.titleText = title;
   }

   public final void handle(ActionEvent event) {
      if(event.command == null) {
         if(event.source == this.addButton) {
            if(this.contactField.getDisplayText().length() > 0) {
               if(this.titleText.indexOf("Yahoo") >= 0) {
                  this.controller.addFriendIM(this.contactField.getDisplayText(), this.typeGroup.getSelected().getValue(), "yahoo.");
               } else {
                  this.controller.addFriend(this.contactField.getDisplayText(), this.typeGroup.getSelected().getValue());
               }

               this.detach();
               this.parentPanel.detachTree(this.parentPanel.getRoot2());
               new ConfirmDialog(true, AppResources.commandList[13], AppResources.commandList[209], this.parentPanel, this.parentPanel, 2, this.controller);
               return;
            }
         } else if(event.source == this.cancelButton) {
            this.detach();
            this.parentPanel.detachTree(this.parentPanel.getRoot2());
            return;
         }
      }

   }
}
