/*
 * A panel that collects a phone number and submits it in an account API request. The constructor
 * builds the layout: a hidden header, title, spacer and instruction, then a row with a hidden plus
 * label beside the phone field, and a menu bar carrying the submit command. handle reacts to that
 * command by navigating, starting an ApiRequestTask on a new thread with the encoded number, and
 * showing a confirmation dialog without waiting for the reply.
 */
package unnamed;

public final class ForgotPasswordForm extends Panel2 implements EventHandler {

    private ChatController controller;
    private TextInputBase phoneField;
    private MenuCommand2 backButton = new MenuCommand2(Resources.commandList[169]);
    private MenuCommand2 submitButton = new MenuCommand2(Resources.commandList[171]);

    public ForgotPasswordForm(ChatController controller2) {
        controller = controller2;

        Component2 com = getRoot2();
        com.setPadding(0, 0);
        com.setColor(7, 0xffffff);

        //head
        Component2 head = new Component2(new DockLayout());
        head.insert2(new AvatarImageItem(controller.logo), -4);
        head.setColor(7, 0xffffff);
        head.requestLayout();
        head.setVisible(false);

        LabelItem itemTitle = new LabelItem(Resources.commandList[158], 4);
        itemTitle.setVisible(false);

        SpacerItem tips = new SpacerItem(1);
        tips.setVisible(false);
        tips.setColor(6, 0xcccccc);

        LabelItem itemInstruct = new LabelItem(Resources.commandList[180], 4);
        itemInstruct.setVisible(false);

        phoneField = TextInputBase.create(Resources.commandList[182], 3, true);
        TextInputBase.resetMode(4);
        phoneField.setBorder(new BevelBorder2(0, 0xcbdae4, 0x1c5180));
        phoneField.setPreferredSize(20, 20);
        phoneField.setColor(0, Resources.colorA);
        phoneField.setVisible(true);
        phoneField.setMaxLength(25);
        com.add(head);

        com.add(itemTitle);
        com.add(tips);
        com.add(itemInstruct);
        Component2 jid = new Component2(new DockLayout());
        LabelItem country = new LabelItem("+");
        country.setVisible(false);
        // The plus label is hidden, so this row shows only the phone field.
        jid.insert2(country, -4);
        jid.insert2(phoneField, -1);
        jid.requestLayout();
        com.add(jid);
        com.requestLayout();
        MenuScreen menu = new CommandMenu();
        menu.addCommand(submitButton);
        menu.removeCommand(backButton);
        menu.setColor(10, Resources.colorC);
        menu.setColor(11, Resources.colorC);
        menu.setColor(12, Resources.colorA);
        menu.setColor(14, Resources.colorB);
        setMenuBar(menu);
        // Routes this panel's events to handle below.
        addTouchListener(this);
    }

    /**
     * Prefills the dialog with the specified phone number. Overwrites any
     * previous contents in the field.
     *
     * @param phone the new phone number to use
     */
    public final void setPhoneNumber(String phone) {
        phoneField.setText(phone);
        phoneField.refresh();
    }

    /**
     * Returns the phone number entered.
     *
     * @return the phone number entered
     */
    public final String getPhoneNumber() {
        return phoneField.getDisplayText();
    }

    public final void handle(ActionEvent event) {
        if (event.command == backButton) {
            // Back leaves at once, without sending any request.
            controller.navigate(3);
            return;
        }
        if (event.command == submitButton) {
            try {
                // Navigation happens before the request starts, and the dialog is created right
                // after the thread starts, so it appears while the request is still running in the
                // background.
                controller.navigate(9);
                ApiRequestTask api;
                // The phone number is percent-encoded; the country code comes from the home panel,
                // and the agent id text is appended last with no separator of its own.
                api = new ApiRequestTask(controller, "http://api.example/mobile_service/api.php?m=account&c=do_get_pw&partner_code=PARTNER_CODE&user_id=PARTNER_USER&password=API_PASSWORD&lang_code=en&PhoneNum=" + encodeParam(phoneField.getDisplayText()) + "&country_code=" + controller.getHomePanel().countryCode + "&version=4.2" + controller.getAgentId(),
                        this);
                Thread thread = new Thread(api);
                thread.start();
                new ConfirmDialog(true, Resources.commandList[158], Resources.commandList[36], this, this, 2, controller);

            } catch (Exception ex) {
                // An encoding failure from encodeParam lands here after navigate(9) has already
                // run, and only a stack trace is printed.
                ex.printStackTrace();
            }

        }
    }

    /**
     * Percent-encodes the UTF-8 bytes of value, keeping letters, digits and - _ . ~ as they are
     * and writing every other byte as % plus two uppercase hex digits. For example, +60 12 becomes
     * %2B60%2012, and é (bytes C3 A9) becomes %C3%A9.
     */
    private static String encodeParam(String value) throws java.io.UnsupportedEncodingException {
        String hex = "0123456789ABCDEF";
        byte[] bytes = value.getBytes("UTF-8");
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the negative bytes of multi-byte characters into 128 to 255,
            // so b >> 4 stays within the 16-character table.
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '~') {
                out.append((char) b);
            } else {
                out.append('%');
                out.append(hex.charAt(b >> 4));
                out.append(hex.charAt(b & 0xF));
            }
        }
        return out.toString();
    }
}
