/*
 * Builds a centred popup with a title, a divider, two labelled text fields filled with default
 * values and limited to 25 characters, and OK and Cancel buttons. On OK with a non-empty first
 * field, an empty second field is set to the app name, the stored email is cut at '@', and
 * game.editFriend receives the shortened email, the second text and the first text; the popup and
 * the parent screen's root tree are then detached. Cancel only closes the dialog. OK with an empty
 * first field does nothing, and the dialog stays open.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class SignUpDialog extends PopupPanel implements EventHandler {
    private TextInputBase firstField;
    private TextInputBase secondField;
    private Component2 okButton;
    private Component2 cancelButton;
    private ChatController game;
    private Screen2 parentScreen;
    private String email;

    public SignUpDialog(boolean split, String title, Screen2 parent, Component2 anchor, ChatController game, String email, String defaultFirst, String defaultSecond) {
        super(true);

        this.game = game;
        this.parentScreen = parent;

        Component2 content = new Component2();

        LabelItem header = new LabelItem(title, 4);
        header.setValue(new StyledFont(Font.getDefaultFont().getFace(), Font.STYLE_BOLD, 8));
        header.setVisible(false);

        SpacerItem divider = new SpacerItem(1);
        divider.setVisible(false);
        divider.setColor(6, 0xCCCCCC);

        LabelItem firstLabel = new LabelItem(AppResources.commandList[31] + " : ", 4);
        firstLabel.setVisible(false);

        firstField = TextInputBase.create("", 0, true);
        TextInputBase.resetMode(4);
        firstField.setText(defaultFirst);
        firstField.setBorder(new BevelBorder2(0, 0xCBDEE4, 0x1C5180));
        firstField.setColor(0, AppResources.colorA);
        firstField.setVisible(true);
        firstField.setMaxLength(25);

        LabelItem secondLabel = new LabelItem(AppResources.commandList[1] + " : ", 4);
        secondLabel.setVisible(false);

        secondField = TextInputBase.create("", 0, true);
        TextInputBase.resetMode(4);
        secondField.setText(defaultSecond);
        secondField.setBorder(new BevelBorder2(0, 0xCBDEE4, 0x1C5180));
        secondField.setColor(0, AppResources.colorA);
        secondField.setVisible(true);
        secondField.setMaxLength(25);

        Component2 buttonRow = new Component2(new GridLayout2(false, 2, 1));

        okButton = new MessageForm(AppResources.commandList[30]);
        okButton.setColor(0, AppResources.colorA);

        cancelButton = new MessageForm(AppResources.commandList[170]);
        cancelButton.setColor(0, AppResources.colorA);

        buttonRow.add(okButton);
        buttonRow.add(cancelButton);
        buttonRow.requestLayout();

        okButton.addTouchListener(this);
        cancelButton.addTouchListener(this);

        content.add(header);
        content.add(divider);
        content.add(firstLabel);
        content.add(firstField);
        content.add(secondLabel);
        content.add(secondField);
        content.add(buttonRow);

        ScrollPane2 scroll = new ScrollPane2(content);
        content.requestLayout();

        insert2(scroll, 100);

        int x = (parent.getWidth() - AppResources.sizeA) / 2;
        int y = (parent.getHeight() - AppResources.sizeB) / 2;

        // Focus goes to the first focusable child before the popup is attached.
        this.focusFirst();
        attachTo(parent, anchor, x, y, AppResources.sizeA, AppResources.sizeB, true);

        // email is read with indexOf in handle, so it must not be null.
        this.email = email;
    }

    public final void handle(ActionEvent event) {
        if (event.command != null) {
            return;
        }

        if (event.item == okButton) {
            // An empty first field makes OK a no-op, and the dialog stays open.
            if (firstField.getDisplayText().length() > 0) {
                if (secondField.getDisplayText().length() <= 0) {
                    // The fallback is written into the field itself, so getDisplayText below
                    // returns the app name.
                    secondField.setText(AppResources.appName);
                }

                if (email.indexOf("@") >= 0) {
                    email = email.substring(0, email.indexOf("@"));
                }

                // The second field's text is passed before the first field's text.
                game.editFriend(email, secondField.getDisplayText(), firstField.getDisplayText());
                detach();

                parentScreen.detachTree(parentScreen.getRoot2());
            }
        } else if (event.item == cancelButton) {
            detach();

            parentScreen.detachTree(parentScreen.getRoot2());
        }
    }
}
