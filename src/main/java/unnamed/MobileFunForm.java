package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The dialog box to open or share an item.
 */
public final class MobileFunForm extends PopupPanel
   implements EventHandler {
   private Component2 openItem, shareItem;
   private ChatController chatController;
   private String mobileFunId, linkData, linkTitle;
   private DownloadScreen parentForm;

   public MobileFunForm(final String mobileFunId,
         final String linkData, final String linkTitle,
         final ChatController chatController, 
         final DownloadScreen parentForm) {
      super(true);
      this.chatController = chatController;
      this.parentForm = parentForm;
      this.mobileFunId = mobileFunId;
      this.linkData = linkData;
      this.linkTitle = linkTitle;
      final Component2 actionPanel = new Component2();
      final Component2 headerPanel = new Component2();
      final LabelItem headerLabel = new LabelItem(mobileFunId, 1);
      final Font normalFont = Font.getDefaultFont();
      headerLabel.setValue(new StyledFont(normalFont.getFace(),
            1, 8));
      headerLabel.setVisible(false);
      final SpacerItem headerSeparator = new SpacerItem(1);
      headerSeparator.setVisible(false);
      headerSeparator.setColor(6, 13421772);
      headerPanel.add(headerLabel);
      headerPanel.add(headerSeparator);
      headerPanel.setVisible(false);
      headerPanel.requestLayout();
      actionPanel.add(headerPanel);
      final Component2 actionGrid =
               new Component2(new GridLayout2(false, 2, 1));
      this.openItem = new MessageForm(AppResources.commandList[204]);
      this.openItem.setColor(0, AppResources.colorA);
      this.shareItem = new MessageForm(AppResources.commandList[152]);
      this.shareItem.setColor(0, AppResources.colorA);
      actionGrid.add(this.openItem);
      actionGrid.add(this.shareItem);
      actionGrid.requestLayout();
      actionPanel.add(actionGrid);
      this.openItem.addTouchListener(this);
      this.shareItem.addTouchListener(this);
      final ScrollPane2 formContainer =
         new ScrollPane2(actionPanel);
      actionPanel.requestLayout();
      insert2(formContainer, 100);
      final int popupX =
         (parentForm.getWidth() - AppResources.sizeA) / 2;
      final int popupY =
         (parentForm.getHeight() - AppResources.sizeB) / 2;
      attachTo(parentForm, parentForm, popupX, popupY,
         AppResources.sizeA, AppResources.sizeB, true);
      setFocus(this.openItem);
   }

   public final void handle(final ActionEvent event) {
      if(event.command == null) {
         if(event.source == this.openItem) {
            this.chatController.showError(
                  "http://wap.portal.example/index.php?m=main&c=show_mobilefun&id=" + 
                  Message.urlEncode(this.mobileFunId) + "&jclient=1&jc_uid=" +
                  this.chatController.getHomePanel().userId +
                  "&jc_session=" + 
                  this.chatController.getHomePanel().sessionId +
                  "&country_code=" +
                  this.chatController.getHomePanel().countryCode +
                  this.chatController.getAgentId());
         } else if(event.source == this.shareItem) {
            final SmsSender firstMessage =
               new SmsSender(this.linkData.substring(0, this.linkData.indexOf("|")), this.linkTitle);
            firstMessage.startSending();
            if(this.linkData.indexOf("|") == (this.linkData.length() - 1)) {
               System.out.println(">>e4 kosong");
            } else {
               final DelayedSmsSender secondMessage =
                  new DelayedSmsSender(this.linkData.substring(
                        this.linkData.indexOf("|") + 1, this.linkData.length()), this.linkTitle);
               secondMessage.start7();
            }
         }
         detach();
         parentForm.detachTree(parentForm.getRoot2());
      }
   }
}
