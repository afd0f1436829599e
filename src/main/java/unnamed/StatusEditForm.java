package unnamed;

import javax.microedition.lcdui.Font;

public final class StatusEditForm extends PopupPanel implements EventHandler {
   private ListPicker presenceList;
   private TextInputBase statusField;
   private Component2 saveItem, cancelItem;
   private ChatController chatController;
   private Panel2 display;

   public StatusEditForm(final boolean flag, final String title,
         final Panel2 parent, final Component2 anchor,
         final ChatController controller) {
      super(true);
      this.chatController = controller;
      this.display = parent;
      final Component2 contentPanel = new Component2();
      final LabelItem headerLabel = new LabelItem(title, 4);
      final Font normalFont = Font.getDefaultFont();
      headerLabel.setValue(new StyledFont(normalFont.getFace(),
            1, 8));
      headerLabel.setVisible(false);
      final SpacerItem headerSeparator = new SpacerItem(1);
      headerSeparator.setVisible(false);
      headerSeparator.setColor(6, 13421772);
      final LabelItem presenceLabel = new LabelItem(
            AppResources.commandList[74] + " : ", 4);
      presenceLabel.setVisible(false);
      final String[] presenceOptions = AppResources.presenceNames;
      this.presenceList = new ListPicker(presenceOptions);
      this.presenceList.setBorder(new BevelBorder2(0, 13360868, 1855872));
      this.presenceList.updatePopupHeight(2);
      this.presenceList.setPreferredSize(10, 10);
      this.presenceList.setVisible(true);
      final LabelItem statusLabel = new LabelItem(
            AppResources.commandList[75] + " : ", 4);
      statusLabel.setVisible(false);
      this.statusField = TextInputBase.create(
            AppResources.commandList[76], 0, true);
      TextInputBase.resetMode(4);
      this.statusField.setBorder(new BevelBorder2(0, 13360868, 1855872));
      this.statusField.setColor(0, AppResources.colorA);
      this.statusField.setVisible(true);
      this.statusField.setMaxLength(30);
      final Component2 actionPanel =
         new Component2(new GridLayout2(false, 2, 1));
      this.saveItem = new MessageForm(AppResources.commandList[30]);
      this.saveItem.setColor(0, AppResources.colorA);
      this.cancelItem = new MessageForm(AppResources.commandList[170]);
      this.cancelItem.setColor(0, AppResources.colorA);
      actionPanel.add(this.saveItem);
      actionPanel.add(this.cancelItem);
      actionPanel.requestLayout();
      this.saveItem.addTouchListener(this);
      this.cancelItem.addTouchListener(this);
      contentPanel.add(headerLabel);
      contentPanel.add(headerSeparator);
      contentPanel.add(statusLabel);
      contentPanel.add(this.statusField);
      contentPanel.add(actionPanel);
      final ScrollPane2 formContainer =
         new ScrollPane2(contentPanel);
      contentPanel.requestLayout();
      insert2(formContainer, 100);
      final int popupX =
         (parent.getWidth() - AppResources.sizeA) / 2;
      final int popupY =
         (parent.getHeight() - AppResources.sizeB) / 2;
      focusFirst();
      attachTo(parent, anchor, popupX, popupY, 
            AppResources.sizeA, AppResources.sizeB, true);
   }

   public final void handle(final ActionEvent event) {
      if(event.command == null) {
         if(event.source == this.saveItem) {
            if(this.statusField.getDisplayText().length() <= 0) {
               this.statusField.setText("");
            }
            final RecordStorage rs = new RecordStorage("praatStatus");
            if(rs.getRecordCount() > 0) {
               rs.updateRecord(1, AppState.currentBuddy.getId());
               rs.updateRecord(2, this.statusField.getDisplayText());
            } else {
               rs.addRecord(AppState.currentBuddy.getId());
               rs.addRecord(this.statusField.getDisplayText());
            }
            this.chatController.changePresence(
                  AppResources.presenceNames[1],
                  this.statusField.getDisplayText(), 
                  this.presenceList.getSelectedIndex());
            detach();
            this.display.detachTree(this.display.getRoot2());
         } else if(event.source == this.cancelItem) {
            detach();
            this.display.detachTree(this.display.getRoot2());
         }
      }
   }
}
