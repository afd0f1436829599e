/*
 * Builds a centred popup with a title header, wrapped body text and, depending on mode, yes and no
 * buttons (1), a single OK button (2) or no button at all. The dialog registers itself as touch
 * listener on its own buttons. In mode 1, handle uses the title string, compared
 * case-insensitively with "Subscription", "Invitation", "Invite" and "New Version", to pick which
 * ChatController action a button press triggers. In modes 1 and 2 every button press then detaches
 * the popup and the parent screen's root tree.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class ConfirmDialog extends PopupPanel implements EventHandler {
    private Component2 okButton;
    private Component2 yesButton;
    private Component2 noButton;
    private Component2 buttonRow;
    private ChatController game;
    private int mode;
    private Screen2 parentScreen;
    private String title;

    public ConfirmDialog(boolean modal, String title, String vcardPayload, Screen2 parent, Component2 anchor, int mode, ChatController game) {
        super(true);

        this.game = game;
        this.mode = mode;
        this.parentScreen = parent;
        this.title = title;

        Component2 content = new Component2();

        Component2 headerRow = new Component2();

        LabelItem headerLabel = new LabelItem(title, 1);
        headerLabel.setValue(new StyledFont(Font.getDefaultFont().getFace(), Font.STYLE_BOLD, 8));
        headerLabel.setVisible(false);

        SpacerItem divider = new SpacerItem(1);
        divider.setVisible(false);
        divider.setColor(6, 0xCCCCCC);

        headerRow.add(headerLabel);
        headerRow.add(divider);
        headerRow.setVisible(false);
        headerRow.requestLayout();

        WrappedTextLabel body = new WrappedTextLabel(vcardPayload, 1);
        body.setText(new StyledFont(64, Font.STYLE_PLAIN, 8));
        body.setVisible(false);
        body.requestLayout();

        content.add(headerRow);
        content.add(body);

        if (mode == 1) {
            // yes / no buttons

            buttonRow = new Component2(new GridLayout2(false, 2, 1));

            yesButton = new MessageForm(AppResources.commandList[78]);
            yesButton.setColor(0, AppResources.colorA);

            noButton = new MessageForm(AppResources.commandList[79]);
            noButton.setColor(0, AppResources.colorA);

            buttonRow.add(yesButton);
            buttonRow.add(noButton);
            buttonRow.requestLayout();

            content.add(buttonRow);

            yesButton.addTouchListener(this);
            noButton.addTouchListener(this);
        } else if (mode == 2) {
            // single centred button

            Component2 row = new Component2();
            row.setLook(null);

            okButton = new MessageForm(AppResources.commandList[171]);
            okButton.setColor(0, AppResources.colorA);
            okButton.setPreferredSize(50, 50);
            // The x offset centres the 50-pixel button within the popup's sizeA width; for sizeA
            // 200 it lands at x 75.
            okButton.setBounds((AppResources.sizeA - 50) / 2, 0, 50, 50);

            row.add(okButton);
            row.requestLayout();
            content.add(row);

            okButton.addTouchListener(this);
        }

        ScrollPane2 scroll = new ScrollPane2(content);
        content.requestLayout();

        insert2(scroll, 100);
        // The popup is centred in the parent: with a parent width of 240 and sizeA 200 it is
        // placed at x 20.
        attachTo(parent, anchor, (parent.getWidth() - AppResources.sizeA) / 2, (parent.getHeight() - AppResources.sizeB) / 2, AppResources.sizeA, AppResources.sizeB, true);

        // Focus is set only after the popup is attached; in mode 1 the row is focused first, then
        // the yes button inside it.
        if (mode == 1) {
            setFocus(buttonRow);
            setFocus(yesButton);
        } else if (mode == 2) {
            setFocus(okButton);
        }
    }

    public final void handle(ActionEvent event) {
        // Only touches on items are handled; command events are ignored.
        if (event.command != null) {
            return;
        }

        String confirmTitle;
        switch (mode) {
            case 1:
                confirmTitle = this.title;

                // A mode 1 title that matches none of the four strings still falls through to
                // closing the dialog, with no action taken.
                if (confirmTitle.equalsIgnoreCase("Subscription")) {

                    if (event.item == yesButton) {
                        game.respondAddFriend(true);
                    } else if (event.item == noButton) {
                        game.respondAddFriend(false);
                    }
                } else if (confirmTitle.equalsIgnoreCase("Invitation")) {

                    if (event.item == yesButton) {
                        game.respondInvite(true);
                    } else if (event.item == noButton) {
                        game.respondInvite(false);
                    }
                } else if (confirmTitle.equalsIgnoreCase("Invite")) {

                    // For "Invite" only the yes button does anything (navigate(12)); the no button
                    // just closes the dialog.
                    if (event.item == yesButton) {
                        game.navigate(12);
                    }
                } else if (confirmTitle.equalsIgnoreCase("New Version")) {

                    if (event.item == yesButton) {
                        game.runInBackground(game.userName);
                    }
                }

                // Closing happens after any mode 1 button press, so a refusal both sends its
                // response and dismisses the dialog.
                detach();
                parentScreen.detachTree(parentScreen.getRoot2());
                return;

            case 2:
                // Mode 2 closes on any item touch; other modes do nothing, and the dialog stays
                // open.
                detach();

                parentScreen.detachTree(parentScreen.getRoot2());
                break;
        }
    }
}
