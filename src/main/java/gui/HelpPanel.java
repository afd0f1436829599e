/*
 * Builds a fixed help screen on a white content layer, with a logo row, a heading, a rule and
 * three title and text pairs taken from the language table. Every item is made unfocusable. Its
 * only command is back, which returns to panel 5.
 */
package gui;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.TextArea;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import util.Contents;

/**
 * help panel
 */
public class HelpPanel extends Panel implements SelectionListener {
    
    /** the middle man */
    private GuiMediator mediator;
    
    // UI components
    private MenuCommand back = new MenuCommand(Contents.langSet[169]);


    /** Creates a new instance of HelpPanel */
    public HelpPanel(GuiMediator mediator) {
        
        this.mediator = mediator;
        
        // The content layer itself serves as the page, with zero margins and a white background.
        Component background = getContentLayer();
        
        background.setLayoutMargin(0, 0);
        background.setColor(BG_COLOR, 0xFFFFFF);
        
        // The logo sits in its own BorderLayout row, aligned left.
        Component logo = new Component(new BorderLayout());
        logo.add(new ImageItem(mediator.imageLogo), BorderLayout.LEFT);
        logo.setColor(BG_COLOR, 0xffffff);
        logo.pack();
        logo.setIsFocusable(false);
        
        // The heading text is fixed, unlike the other labels, which come from Contents.langSet.
        Label help = new Label("Help", 4);
        help.setIsFocusable(false);
        
        HorizontalRule rule = new HorizontalRule(1);
        rule.setIsFocusable(false);
        rule.setColor(FG_COLOR, 0xcccccc);
        
        // Titles and bodies use the consecutive language entries 176 to 181, alternating between a
        // title and its body text.
        Label username_title = new Label(Contents.langSet[176], 4);
        username_title.setIsFocusable(false);
        
        TextArea username_content = new TextArea(Contents.langSet[177]);
        username_content.setIsFocusable(false);
        username_content.pack();
        
        Label password_title = new Label(Contents.langSet[178], 4);
        password_title.setIsFocusable(false);
        
        TextArea password_content = new TextArea(Contents.langSet[179]);
        password_content.setIsFocusable(false);
        password_content.pack();
        
        Label mobile_title = new Label(Contents.langSet[180], 4);
        mobile_title.setIsFocusable(false);
        
        TextArea mobile_content = new TextArea(Contents.langSet[181]);
        mobile_content.setIsFocusable(false);
        mobile_content.pack();
        
        // The layer is packed once, after all nine items are added.
        background.add(logo);
        background.add(help);
        background.add(rule);
        background.add(username_title);
        background.add(username_content);
        background.add(password_title);
        background.add(password_content);
        background.add(mobile_title);
        background.add(mobile_content);
        background.pack();
        
        // Only a right command is set; the colours match the command bars of the other panels.
        CommandBar commandBar = new DefaultCommandBar();
        commandBar.setRightCommand(back);
        
        commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
        commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);
        
        setCommandBar(commandBar);

        addSelectionListener(this);
    }
    
    public void selectedAction(SelectionEvent event) {
        // Compares the reference against the back field, so any other command is ignored.
        if (event.command == back) {
            mediator.showPanel(5, true);
        }
    }
    
}
