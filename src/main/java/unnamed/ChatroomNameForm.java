/*
 * Popup that asks for a chat room name and joins that room on Ok. The constructor stacks a title,
 * a divider, a label, a text input limited to 25 characters, and Ok and Cancel items in a scroll
 * pane. It then centres a box of Config.sizeA by Config.sizeB on parent. handle reacts only to
 * those two items.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

public final class ChatroomNameForm extends PopupPanel implements EventHandler{
    private TextInputBase nameInput;
    private Component2 okItem;
    private Component2 cancelItem;

    private ChatController controller;
    private Panel2 parent;

    public ChatroomNameForm(boolean badge, String title, Panel2 parent, Component2 selection, ChatController controller) {
        super(true);
        this.controller = controller;
        this.parent = parent;

        Component2 component = new Component2();

        LabelItem titleItem = new LabelItem(title, 4);
        Font font = Font.getDefaultFont();
        titleItem.setValue(new StyledFont(font.getFace(), 1, 8));
        titleItem.setVisible(false);

        SpacerItem spacer = new SpacerItem(1);
        spacer.setVisible(false);
        spacer.setColor(6, 0xCCCCCC);


        LabelItem nameLabel = new LabelItem(Config.commandList[29] + " : ", 4);
        nameLabel.setVisible(false);

        nameInput = TextInputBase.create(Config.commandList[29], TextField.ANY, true);
        TextInputBase.resetMode(4);
        nameInput.setBorder(new BevelBorder2(0, 0xCBDEE4, 0x1C5180));
        nameInput.setColor(0, Config.colorA);
        nameInput.setVisible(true);
        nameInput.setMaxLength(25);
    

        okItem = new MessageForm(Config.commandList[30]);
        okItem.setColor(0, Config.colorA);

        cancelItem = new MessageForm(Config.commandList[170]);
        cancelItem.setColor(0, Config.colorA);

        okItem.addTouchListener(this);
        cancelItem.addTouchListener(this);

        component.add(titleItem);
        component.add(spacer);
        component.add(nameLabel);
        component.add(nameInput);
        component.add(okItem);
        component.add(cancelItem);

        ScrollPane2 scroller = new ScrollPane2(component);

        component.requestLayout();
        this.insert2(scroller, 100);
       
        // Centres the popup: with a 240 by 320 parent and a 200 by 150 box, x is 20 and y is 85. A
        // parent smaller than the box gives negative offsets.
        int x = (parent.getWidth() - Config.sizeA) / 2; 
        int y = (parent.getHeight() - Config.sizeB) / 2;

        super.focusFirst();
        super.attachTo(parent, selection, x, y, Config.sizeA, Config.sizeB, true);

    }

    public void handle(ActionEvent event) {
        if (event.command == null) {
            if (event.target == okItem) {
                // keep only the text before the first space
                while(nameInput.getDisplayText().indexOf(" ") >= 0){
                    nameInput.setText(nameInput.getDisplayText().substring(0,nameInput.getDisplayText().indexOf(" ")));
                }         
                if (nameInput.getDisplayText().length()>0){
                    // For a non-empty name the room is joined, the popup and the parent's tree are
                    // detached, and ReportFetcher is started to log the room creation with the
                    // home panel's country code.
                    controller.joinRoom(nameInput.getDisplayText());         
                    detach();
                    parent.detachTree(parent.getRoot2()); 
                   ReportFetcher reportFetcherThread = new ReportFetcher(controller,"http://www.provider.example/mobile_service/api.php?m=chatroom&c=do_create_chatroom_log&partner_code=PARTNER_CODE&user_id=USER_ID&password="+Message.urlEncode("API_PASSWORD")+"&lang_code=id_ID&country_code="+controller.getHomePanel().countryCode+"&version=4.2");
                   reportFetcherThread.start2();
                }
            } else {
                if (event.target == cancelItem) {
                   // Cancel closes the popup the same way but joins nothing; any other target is
                   // ignored.
                   detach();
                   parent.detachTree(parent.getRoot2());
                }
            }
        }
    }
}
