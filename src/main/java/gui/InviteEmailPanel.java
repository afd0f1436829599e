/*
 * Collects an account name, a password and a provider, then starts an address-book retrieval for
 * inviting contacts. A press of the login button checks that both fields are filled and shows a
 * warning popup if not. Otherwise it switches to panel 9, starts an InviteAddressBookRetriever
 * with the lowercased provider name and starts the loading animator. The back command returns to
 * panel 0.
 */
package gui;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.ComboBox;
import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.border.BevelBorder;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.komponen.Button;
import gui.komponen.PraatPopUp;

import midlet.praaat;

import util.Contents;
import util.InviteAddressBookRetriever;

/**
 * invite email panel
 */
public class InviteEmailPanel extends Panel implements SelectionListener {
    
    /** the middle man */
    private GuiMediator mediator;
    
    // UI components
    private TextInputField userNameField;
    private TextInputField passwordField;
    /**
     * This panel listens to the button directly; its presses arrive with a null command and are
     * told apart by the event source.
     */
    private Component loginButton;

    /**
     * Also feeds the combo box, so the selected index maps straight back to a name in this array.
     */
    private static final String provider[] = {"Facebook", "Yahoo", "MSN", "Hotmail", "AOL", "Gmail", "Friendster",  "Twitter", "Flickr", "Myspace", "Orkut"};
    public ComboBox combo;
    private MenuCommand back = new MenuCommand(Contents.langSet[169]);
    
    /** Creates a new instance of InviteEmailPanel */
    public InviteEmailPanel(GuiMediator mediator) {
        
        this.mediator = mediator;
        
        Component background = getContentLayer();
        background.setLayoutMargin(0, 0);
        
        Label header = new Label(Contents.langSet[8], 1);
        header.setIsFocusable(false);
        
        HorizontalRule rule = new HorizontalRule(1);
        rule.setColor(FG_COLOR, 0xcccccc);
        
        Label userNameTitle = new Label(Contents.langSet[0]+" :", 4);
        userNameTitle.setIsFocusable(false);
        
        // Both text fields share the bevel border and focus colour that the combo box also uses.
        userNameField = TextInputField.newInstance(Contents.langSet[0], 0, true);
        userNameField.setDefaultMode(4);
        userNameField.setBorder(new BevelBorder(0, 0xCBDEE4, 0x1C5180));
        userNameField.setPreferredSize(20, 20);
        userNameField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        userNameField.setIsFocusable(true);
        
        Label passwordTitle = new Label(Contents.langSet[46]+" :", 4);
        passwordTitle.setIsFocusable(false);
        
        passwordField = TextInputField.newInstance(Contents.langSet[143], 65536, true);
        passwordField.setDefaultMode(4);
        passwordField.setBorder(new BevelBorder(0, 0xCBDEE4, 0x1C5180));
        passwordField.setPreferredSize(20, 20);
        passwordField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        passwordField.setIsFocusable(true);
        
        Label networkTitle = new Label(Contents.langSet[48]+" :", 4);
        networkTitle.setIsFocusable(false);
        
        // The button sits in its own BorderLayout row, aligned left.
        Component loginContainer = new Component(new BorderLayout());
        loginButton = new Button(Contents.langSet[49]);
        loginButton.setPreferredSize(20, 20);
        loginButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        loginContainer.add(loginButton, BorderLayout.LEFT);
        loginContainer.pack();
        
        Component synchronization = new Component(new BorderLayout());
        
        combo = new ComboBox(provider);
        BevelBorder border = new BevelBorder(0, 0xCBDEE4, 0x1C5180);
        combo.setBorder(border);
        combo.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        
        synchronization.add(combo, BorderLayout.CENTER);
        synchronization.pack();
        
        //tips
        Label tips = new Label(Contents.langSet[50], 4);
        tips.setIsFocusable(false);
        
        background.add(header);
        background.add(rule);
        background.add(userNameTitle);
        background.add(userNameField);
        background.add(passwordTitle);
        background.add(passwordField);
        background.add(networkTitle);
        background.add(combo);
        background.add(loginContainer,1);
        
        CommandBar commandBar = new DefaultCommandBar();
        commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
        commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);
        commandBar.setRightCommand(back);
        
        setCommandBar(commandBar);
        
        // The button needs its own listener registration; the panel-level listener alone would not
        // pass login presses to selectedAction.
        loginButton.addSelectionListener(this);
        addSelectionListener(this);
    }
    
    public void selectedAction(SelectionEvent event) {
        // Among command events, only back is handled; any other command does nothing.
        if (event.command != null) {
            if (event.command == back) {
                mediator.showPanel(0, true);
            }
                    
        } else if (event.command == null && event.source == loginButton){
            // An empty username or password opens a popup with entries 51 and 52 of the language
            // table, and no retrieval starts.
            if(userNameField.getText().equals("") || passwordField.getText().equals(""))
            {
                new PraatPopUp(true, Contents.langSet[51], Contents.langSet[52], this,this, 2, mediator);
            }
            else
            {
            // The provider is sent as the array entry in lower case: index 1 gives "yahoo".
            String prov = provider[combo.getSelectedIndex()].toLowerCase();
            // The retriever receives the loading screen's animator, the provider and both field
            // texts as they stand at this moment.
            InviteAddressBookRetriever inviters = new InviteAddressBookRetriever(mediator, this, ((praaat)mediator.getMidlet()).loading.getAnimator(), prov, userNameField.getText(), passwordField.getText());

            mediator.showPanel(9, false);
            inviters.start();
            ((praaat)mediator.getMidlet()).loading.getAnimator().start(-1, 13);
            }
        }
    }
    
}
