/*
 * Collects a user name and password, can remember them in the login record store, and passes them
 * to mediator.login while panel 9 shows an animation. Saved values are loaded into the fields when
 * the panel is built. The register button opens a sign-up page in the browser for the home panel's
 * country, and the forgot button shows panel 14.
 */
package gui;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.ToggleButton;
import com.melmelia.mobile.gui.border.BevelBorder;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.komponen.Button;

import midlet.praaat;

import util.Contents;
import util.RecordManager;

public class LoginPanel extends Panel implements SelectionListener {

    private GuiMediator mediator;
    public TextInputField userNameField, passwordField;
    public ToggleButton rememberUserNamePasswd;
    private Component loginButton, registerButton;
    private Component forgotButton;
    /**
     * The login store holds three records: 1 is the user name, 2 the password and 3 the "on"
     * state. Saving and reading both use these indices.
     */
    private RecordManager recordManager;
    private MenuCommand exit = new MenuCommand(Contents.langSet[166]);

    public LoginPanel(final GuiMediator mediator) {
        this.mediator = mediator;
        recordManager = new RecordManager("login");
        Component contentLayer = super.getContentLayer();
        contentLayer.setLayoutMargin(0, 0);
        contentLayer.setColor(BG_COLOR, 0xFFFFFF);
        final Component logoLogPanel = new Component(new BorderLayout());
        logoLogPanel.add(new ImageItem(mediator.imageLogo), BorderLayout.LEFT);

        logoLogPanel.setColor(BG_COLOR, 0xFFFFFF);

        logoLogPanel.pack();
        logoLogPanel.setIsFocusable(false);
        final Label usernameLabel = new Label(Contents.langSet[182], 4);
        usernameLabel.setIsFocusable(false);

        userNameField = TextInputField.newInstance(Contents.langSet[182], 0, true);
        TextInputField.setDefaultMode(4);
        userNameField.setBorder(new BevelBorder(0, 13360868, 1855872));
        userNameField.setPreferredSize(20, 20);
        userNameField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        userNameField.setIsFocusable(true);
        // Both fields cap input at 25 characters.
        userNameField.setMaxCharacters(25);

        final Label passwordLabel = new Label(Contents.langSet[143], 4);
        passwordLabel.setIsFocusable(false);

        passwordField = TextInputField.newInstance(Contents.langSet[143], 65536, true);
        TextInputField.setDefaultMode(4);
        passwordField.setBorder(new BevelBorder(0, 13360868, 1855872));
        passwordField.setPreferredSize(20, 20);
        passwordField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        passwordField.setIsFocusable(true);
        passwordField.setMaxCharacters(25);

        loginButton = new Button(Contents.langSet[145]);
        loginButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        registerButton = new Button(Contents.langSet[152]);
        registerButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        rememberUserNamePasswd = new ToggleButton(2, Contents.langSet[66], 0, 4);
        rememberUserNamePasswd.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        //how to forgot password
        forgotButton = new Button(Contents.langSet[158]);
        forgotButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        Component wrapperPanel = new Component();
        wrapperPanel.add(usernameLabel);
        wrapperPanel.add(userNameField);
        wrapperPanel.add(passwordLabel);
        wrapperPanel.add(passwordField);
        wrapperPanel.add(loginButton);
        wrapperPanel.add(registerButton);
        wrapperPanel.add(rememberUserNamePasswd);
        wrapperPanel.add(forgotButton);

        ScrollPane loginScroller = new ScrollPane(wrapperPanel);
        loginScroller.pack();

        contentLayer.add(logoLogPanel);
        contentLayer.add(loginScroller, 100);
        contentLayer.pack();

        CommandBar commandBar;
        commandBar = new DefaultCommandBar();
        commandBar.setRightCommand(exit);
        commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
        commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);
        super.setCommandBar(commandBar);

        loginButton.addSelectionListener(this);
        registerButton.addSelectionListener(this);
        forgotButton.addSelectionListener(this);
        super.addSelectionListener(this);

        // This must run last, after the fields and the toggle exist, because it writes the saved
        // values into them.
        checkRememberState();
    }

    public void selectedAction(SelectionEvent event) {
        if (event.command != null) {
            if (event.command == exit) {
                mediator.destroyApp();
            }
        } else if (event.command == null) {
            if (event.source == loginButton) {
                // Saving happens before the text is normalised below, so the store keeps the name
                // exactly as typed, capitals and leading "+" included.
                if (rememberUserNamePasswd.isOn()) {
                    if (userNameField.getText().length() > 0 && passwordField.getText().length() > 0) {
                        // An empty store gets three appended records, and one with exactly three
                        // is overwritten in place; a store with any other count is left as it is.
                        if (recordManager.numRecords() == 0) {
                            recordManager.addRecord(userNameField.getText());
                            recordManager.addRecord(passwordField.getText());
                            recordManager.addRecord("on");
                        } else if (recordManager.numRecords() == 3) {
                            recordManager.setRecord(1, userNameField.getText());
                            recordManager.setRecord(2, passwordField.getText());
                            recordManager.setRecord(3, "on");
                        }
                    }
                } else {
                    // Unticking the box removes the whole store, so the next start shows empty
                    // fields.
                    recordManager.deleteRecordStore();
                }
                // If either field is empty nothing more happens: no message and no panel change.
                if (userNameField.getText().length() > 0 && passwordField.getText().length() > 0) {
                    // For example, "+Ali01" becomes "ali01" after lowercasing and dropping one
                    // leading plus.
                    userNameField.setText(userNameField.getText().toLowerCase());
                    (( praaat)mediator.getMidlet()).password = passwordField.getText();
                    if (userNameField.getText().substring(0, 1).equalsIgnoreCase("+")) {
                        userNameField.setText(userNameField.getText().substring(1, userNameField.getText().length()));
                    }
                    // Setting 0 makes LoadingPanel's exit key return to panel 3 while this login
                    // runs.
                    mediator.status_internal = 0;
                    mediator.showPanel(9, false);
                    (( praaat)mediator.getMidlet()).loading.getAnimator().start(-1, 0);
                    // Only an exception thrown out of login leads to panel 3 with true; a login
                    // that returns normally leaves the next step to the mediator.
                    try {
                        mediator.login(userNameField.getText(), passwordField.getText());
                    } catch (Exception ex) {
                        mediator.showPanel(3, true);
                        System.out.println("Can't connect");
                    }
                }
            } else if (event.source == registerButton) {
                // The lowercased country code becomes part of the host name, so MY gives a host
                // starting wap.my.
                mediator.loadBrowserToGetURL("http://wap." + mediator.getHomePanel().countryCode.toLowerCase() + ".mobileapi.example/index.php?m=register&c=shw_client_register" + mediator.getAgentId());
            } else if (event.source == forgotButton) {
                mediator.showPanel(14, false);
            }
        }
    }

    /**
     * Reads records 1 to 3 whenever the store holds any record, and ticks the toggle only for "on"
     * in any letter case. An empty store leaves the fields blank.
     */
    private void checkRememberState() {
        if (recordManager.numRecords() > 0) {
            String userName = recordManager.getRecord(1);
            String password = recordManager.getRecord(2);
            String state = recordManager.getRecord(3);
            userNameField.setText(userName);
            passwordField.setText(password);
            if (state.equalsIgnoreCase("on")) {
                rememberUserNamePasswd.setIsOn(true);
            } else {
                rememberUserNamePasswd.setIsOn(false);
            }
            this.repaint();
        }
    }
}
