package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Popup that asks whether to add the shown user as a friend. After the answer
 * it either shows itself once more for the next user or requests a random
 * profile and opens the chat screen.
 */

public final class FriendConfirmScreen extends PopupPanel implements
        EventHandler {
    /**
     * Buttons of the popup.
     */
    private Component2 yesButton, noButton;
    private ChatController controller;
    private Panel2 parentScreen;
    private String friendName;

    /**
     * Creates the popup and shows it centered on the parent panel.
     * 
     * @param topEdge
     *                not used
     * @param popTitle
     *                The String object used as title of the popup.
     * @param parent
     *                Panel the popup is placed on
     * @param owner
     *                Component the popup is positioned relative to
     * @param controller
     *                Controller used for requests and navigation
     * @param friendName
     *                Name of the user that may be added
     */
    public FriendConfirmScreen(boolean topEdge, String popTitle,
            Panel2 parent, Component2 owner, ChatController controller,
            String friendName) {
        super(true);
        this.controller = controller;
        this.parentScreen = parent;
        this.friendName = friendName;
        Component2 content = new Component2();
        LabelItem title = new LabelItem(popTitle, Graphics.LEFT);
        Font f = Font.getDefaultFont();
        title.setValue(new StyledFont(f.getFace(), Font.STYLE_BOLD, Font.SIZE_SMALL));
        title.setVisible(false);

        SpacerItem spacer = new SpacerItem(1);
        spacer.setVisible(false);
        spacer.setColor(6, 0xCCCCCC);

        LabelItem infoText = new LabelItem(new StringBuffer().append(
                AppResources.commandList[0]).append(" : ").append(friendName)
                .toString(), Graphics.LEFT);
        infoText.setVisible(false);
        this.yesButton = new LinkItem(AppResources.commandList[30]);
        yesButton.setColor(0, AppResources.colorA);
        this.noButton = new LinkItem(AppResources.commandList[170]);
        noButton.setColor(0, AppResources.colorA);

        yesButton.addActionListener(this);
        noButton.addActionListener(this);

        content.add(title);
        content.add(spacer);
        content.add(infoText);
        content.add(yesButton);
        content.add(noButton);

        ScrollPane2 scroller = new ScrollPane2(content);
        content.requestLayout();
        insert2(scroller, 100);
        int left = (parent.getWidth() - AppResources.sizeA) / 2;
        int top = (parent.getHeight() - AppResources.sizeB) / 2;
        focusFirst();
        attachTo(parent, owner, left, top, AppResources.sizeA,
                AppResources.sizeB, true);
    }

    public final void handle(CommandEvent e) {
        if (e.command == null) {
            if (e.item == this.yesButton) {
                controller.addFriend(friendName, AppResources.appName);
            }
            detach();
            parentScreen.detachTree(parentScreen.getRoot2());
            // konfirm buat search random 2
            if (controller.tabIndex <= 0) {
                controller.tabIndex++;
                new FriendConfirmScreen(true,
                        AppResources.commandList[13], controller
                                .getCanvas().getScreen(0),
                        controller.getCanvas().getScreen(0), controller,
                        controller.getHomePanel().friendName);
            } else {
                ProfileRequest get = new ProfileRequest(controller,
                        new StringBuffer()
                                .append("http://service.example/mobile_service/api.php?")
                                .append("m=friend&c=do_get_rand_profile")
                                .append("&partner_code=PARTNER_CODE")
                                .append("&user_id=PARTNER_USER")
                                .append("&password=PARTNER_PASSWORD")
                                .append("&lang_code=MY")
                                .append("&country_code=")
                                .append(controller.getHomePanel().countryCode)
                                .append(
                                        "&usr_id="
                                                + controller.getHomePanel().userId)
                                .append("&target_usr_id=" + 15224561)
                                .append("&version=4.2")
                                .append(controller.getAgentId()).toString());
                get.start();

                controller.navigate(9);
            }
        }
    }
}
