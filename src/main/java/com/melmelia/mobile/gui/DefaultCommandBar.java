/*
 * Command bar that shows left, right and fire commands and opens stacked popup menus for menu
 * commands that have children. Commands set by the panel become the visible ones through
 * updateVisibleCommands, and while no popup is open the focused component can override them slot
 * by slot. Key codes -6 and -7, the fire key and pointer presses by screen third all lead to
 * activateCommand. That method opens a popup, closes the top one, selects the focused menu entry,
 * or closes every popup and fires the command. Open popups are kept on popupStack, with the active
 * submenu on top, and they are shown on the panel's command menu layer.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.PointerEvent;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

/**
 * Default command bar implementation.
 */
public class DefaultCommandBar extends CommandBar
{
    /**
     * Commands currently shown and triggered, taken from the panel's or the focused component's
     * commands; closeAllMenus sets them to null.
     */
    private Command visibleRightCommand = null;
    private Command visibleLeftCommand = null;
    private Command visibleFireCommand = null;
    
    /**
     * Commands set by the panel; updateVisibleCommands copies them into the visible fields.
     */
    private Command leftCommand;
    private Command rightCommand;    
    private Command fireCommand;

    /**
     * Close and Select commands given to every popup; activateCommand recognises them by identity,
     * not by label.
     */
    private Command closeCommand2 = new Command("Close", Command.BACK, 2);
    private Command selectCommand2 = new Command("Select", Command.OK, 2);

    /**
     * Holds the currently open popup menus
     */    
    private Stack popupStack = new Stack();
    /**
     * Shared key and pointer listener attached to every menu entry display.
     */
    private CommandBarInputListener menuListener = new CommandBarInputListener(this);
    /**
     * Anchor modes for showMenu; any value other than right or centre is treated like alignLeft.
     */
    public int alignLeft = 1;
    public int alignRight = 2;
    public int alignCenter = 3;
    
    /**
     * Registered on the panel in setPanel.
     */
    private DefaultCommandBarLayerListener layerListener = new DefaultCommandBarLayerListener(this);    
    
    /**
     * Read and written only through the static accessors below.
     */
    private MenuCommandDisplay focusedMenuDisplay;
    
    public DefaultCommandBar ()
    {
        this.setIsFocusable(false);
    }

    /* (non-Javadoc)
     * @see com.melmelia.mobile.gui.CommandBar#checkForComponentCommands(com.melmelia.mobile.gui.Component)
     */
    public void checkForComponentCommands(Component focus) {
        //if menu stack is present, don't use component commands
        if(popupStack.size() > 0)
            return;
        
        Command old1 = visibleLeftCommand;
        Command old2 = visibleRightCommand;
        
        // Slots 0, 1 and 2 are the focused component's left, right and fire commands.
        Command newLeft = focus.getCommand2(0);
        Command newRight = focus.getCommand2(1);
        Command newFire = focus.getCommand2(2);
        
        // Resets to the panel's commands first, so a component without its own command does not
        // keep the previous component's one.
        updateVisibleCommands();
        
        if(newLeft != null)
            visibleLeftCommand = newLeft;
        if(newRight != null)
            visibleRightCommand = newRight;
        
        if( newFire != null )
            visibleFireCommand = newFire;
        
        //flag as dirty if the command changed
        if(old1 != visibleLeftCommand || old2 != visibleRightCommand)
            flagAsDirty();
    }
    
    
    /**
     * Set's the left command. Used by the panel to
     * set the custom left command.
     * @param command The command
     */     
    public void setLeftCommand(Command command)
    {
        leftCommand = command;
        updateVisibleCommands();
    }

    /**
     * Set's the right command. Used by the panel to
     * set the custom right command.
     * @param command The command
     */     
    public void setRightCommand(Command command)
    {
        rightCommand = command;
        updateVisibleCommands();
    }    

    /**
     * Set's the fire command. Used by panels to set
     * the custom fire commands.
     * @param command The command
     */     
    public void setFireCommand(Command command)
    {
        fireCommand = command;
        updateVisibleCommands();
    }        
    
    /**
     * Replaces any component overrides with the panel's commands and flags a repaint; the
     * overrides come back only when checkForComponentCommands runs again.
     */
    private void updateVisibleCommands()
    {
        visibleLeftCommand = leftCommand;
        visibleRightCommand = rightCommand;      
        visibleFireCommand = this.fireCommand;
        this.flagAsDirty();
    }

    protected final void onSizeChanged() 
    {
    }

    protected final boolean handlePointerPressed(PointerEvent pe) {
        // Splits the bar into thirds. With width 240 the third is 80, so x below 80 is left, 81 to
        // 159 is fire and above 160 is right; x of exactly 80 or 160 activates nothing, as does a
        // third whose command is null.
        int third = getWidth()/3;
        Command comm = null;
        
        if(pe.componentX < third && visibleLeftCommand != null)
            comm = visibleLeftCommand;
        else if(pe.componentX > third && pe.componentX < (third<<1) && visibleFireCommand != null)
            comm = visibleFireCommand;
        else if(pe.componentX > (third<<1) && visibleRightCommand != null)
            comm = visibleRightCommand;
        
        return activateCommand(comm);
    }
    
    protected final boolean handleKeyEvent(KeyEvent ke) 
    {
        // resolvedKey picks the slot: -6 for left, -7 for right, and FIRE for the fire command.
        int key = ke.resolvedKey;
        int gameKey = ke.gameKey;
        
        Command comm = null;
        
        if(key == -6)
            comm = visibleLeftCommand;
        else if(key == -7)
            comm = visibleRightCommand;
        else if(key == Canvas.FIRE)
            comm = visibleFireCommand;
        
        //if there is a popup, the right command must
        //be "Close"
        if((gameKey == -7 && popupStack.size() > 0) || 
           (popupStack.size() > 0 && gameKey == Canvas.LEFT))
            comm = closeCommand2;
        else if(popupStack.size() > 0 && gameKey == Canvas.FIRE)
            comm = selectCommand2;
        
        // While a popup is open, gameKey -7 or LEFT is turned into Close and FIRE into Select,
        // replacing the slot command chosen above.
        return activateCommand(comm);
    }

    /**
     * Returns true when the command is consumed. Cases in order: fire-on-press menu commands, left
     * unconsumed; top-level menus with children, opened as popups; Close; Select; and any other
     * command, which closes all popups and then fires.
     */
    private boolean activateCommand(Command comm)
    {
        if(comm != null )
        {
            //handle a menu command specially
            if(comm instanceof MenuCommand)
            {
                MenuCommand mc = (MenuCommand)comm;
                
                //check for a fire command
                if(mc.isFireOnPress())
                    return false;
                
                // A top-level menu opens only when no popup is open; a menu command met while
                // popups are open falls through to the branches below.
                if(popupStack.size() == 0 && mc.hasChildren())
                {
                    // The anchor follows the slot: 2 pixels from the left edge, 2 pixels from the
                    // right edge, or the screen centre for the fire command.
                    if(comm == visibleLeftCommand)
                        showMenu(mc, 2, this.getY(), alignLeft);
                    else if(comm == visibleRightCommand)
                        showMenu(mc, Screen.SCREEN_WIDTH-2, this.getY(), alignRight);
                    else 
                    {
                        showMenu(mc, Screen.SCREEN_WIDTH/2, this.getY(), alignCenter);
                    }
                    
                    return true;
                }
            }
            
            // Close removes only the topmost popup; lower menus stay open.
            if(comm == closeCommand2)                   
            {
                //close the top menu
                closePopupAt(popupStack.size()-1);
                return true;
            }    
            else if(comm == selectCommand2)
            {
                //choose the correct menu once the current one is 'selected'
                Component current = (Component)popupStack.lastElement();
                // Reads the entry focused in the topmost popup; a submenu opens aligned to it, and
                // anything else closes all popups before firing.
                MenuCommandDisplay mc = 
                        (MenuCommandDisplay)current.getFocusedComponent();
                
                if(mc != null)
                {
                    Command c = mc.getCommand();
                    //diplay sub menu or fire!
                    if(c instanceof MenuCommand && 
                            ((MenuCommand)c).hasChildren())
                    {
                        Component parent = mc.getParent();
                        showMenuBounded((MenuCommand)c, 
                                parent.getX()+mc.getX(), 
                                parent.getX()+mc.getX()+mc.getWidth(), 
                                parent.getY()+mc.getY()+mc.getHeight()
                        );
                    }
                    else
                    {
                        closeAllMenus();
                        fireCommandPress(c);
                    }
                    return true;
                }
                // With no focused entry the event is left unconsumed.
                return false;
            }
            else
            {   
                //close the menu
                closeAllMenus();
                //fire
                fireCommandPress(comm);
                return true;
            }
        }
        return false;
    }
    
    private void showMenu(MenuCommand command, int x, int y, int align)
    {
        // Each popup gets Select, an empty middle command and Close, and is placed on the command
        // menu layer.
        PopUp container = popupUI.createPopUpContainer();
        
        container.setCommands(this.selectCommand2, MenuCommand.NULL_COMMAND, closeCommand2);
        container.setPopUpLayer(Panel.COMMAND_MENU_LAYER);
        container.setColor(NO_FOCUS_BG_COLOR, menuListNoFocusBgColor);

        int panelHeight = 0;
        int panelWidth = 0;
        Vector childs = command.getChildren();
        for(int i=0; i<childs.size(); i++)
        {
            Command sub = (Command)childs.elementAt(i);
            
            MenuCommandDisplay display = new MenuCommandDisplay(sub);
            
            display.setColor(FOCUS_BG_COLOR, menuListFocusBgColor);
            display.setColor(FOCUS_FG_COLOR, menuListFocusFgColor);
            display.setColor(NO_FOCUS_BG_COLOR, menuListNoFocusBgColor);
            display.setColor(NO_FOCUS_FG_COLOR, menuListNoFocusFgColor);
            
            // Popup width is the widest entry plus that entry's border margin.
            panelWidth = Math.max(display.getPreferredWidth()+display.getBorderMargin(), panelWidth);

            
            display.addKeyListener(menuListener);
            display.addPointerListener(menuListener);
            container.add(display);
        }
        
        // Packed before getPreferredHeight is read, so the height covers every entry.
        container.pack();    
        container.reinitialize();
        
        panelHeight = container.getPreferredHeight();
        
        // For a right anchor, x 238, width 100 and margin 2 give x 136; a centre anchor at 120
        // gives 70. y then moves up by height plus margin so the popup sits just above the bar.
        if(align == alignRight)
            x -= (panelWidth+container.getBorderMargin());
        else if(align == alignCenter)
            x -= panelWidth/2;
        else
            x += container.getBorderMargin();
        
        y -= (panelHeight+container.getBorderMargin());
        
        container.showPopup(panel, panel, x, y, panelWidth, panelHeight, true);
     
        // The new popup becomes the top of the stack, which Close and Select act on.
        popupStack.push(container);
    }
    
    void setPanel(Panel panel)
    {
        // The layer listener is added before the base class receives the panel.
        if(panel != null)
           panel.addLayerListener(layerListener);
              
        super.setPanel(panel);
    }

        
    private void showMenuBounded(MenuCommand command, int leftx, int rightx, int topy)
    {
        PopUp container = popupUI.createPopUpContainer();
        
        container.setCommands(this.selectCommand2, MenuCommand.NULL_COMMAND, closeCommand2);
        container.setPopUpLayer(Panel.COMMAND_MENU_LAYER);
        container.setColor(NO_FOCUS_BG_COLOR, menuListNoFocusBgColor);

        int panelHeight = 0;
        int panelWidth = 0;
        Vector childs = command.getChildren();
        for(int i=0; i<childs.size(); i++)
        {
            Command sub = (Command)childs.elementAt(i);
            
            MenuCommandDisplay display = new MenuCommandDisplay(sub);
            
            display.setColor(FOCUS_BG_COLOR, menuListFocusBgColor);
            display.setColor(FOCUS_FG_COLOR, menuListFocusFgColor);
            display.setColor(NO_FOCUS_BG_COLOR, menuListNoFocusBgColor);
            display.setColor(NO_FOCUS_FG_COLOR, menuListNoFocusFgColor);
            
            panelWidth = Math.max(display.getPreferredWidth()+display.getBorderMargin(), panelWidth);

            
            display.addKeyListener(menuListener);
            display.addPointerListener(menuListener);
            container.add(display);
        }
        
        container.pack();    
        container.reinitialize();
        
        panelHeight = container.getPreferredHeight();
        
        // Places the submenu to the right of the item first. If it would pass the screen edge, it
        // goes left of the item, or failing that flush with the right edge. Example: screen 240,
        // width 100, rightx 180, leftx 120 gives cx 20 less the border.
        int cx = rightx;
        int cy = topy;
        
        if(cx+panelWidth > Screen.SCREEN_WIDTH)
        {
            if(leftx-panelWidth > 0)
                cx = leftx-panelWidth-container.getBorderMargin();
            else
             cx =  Screen.SCREEN_WIDTH - panelWidth - container.getBorderMargin();
        }
        
        // A popup that would rise past the top is moved so that its top is at y 0.
        if(cy-panelHeight < 0)
            cy = panelHeight;
        
        // The popup's bottom edge lines up with topy, the bottom of the entry it opened from,
        // unless the clamp above moved it.
        container.showPopup(panel, panel, cx+container.getBorderMargin(), cy-panelHeight, panelWidth, panelHeight, true);
     
        popupStack.push(container);
    }    
    
    private void closeAllMenus()
    {
        // Does nothing when no popup is open, so the visible commands survive.
        if(popupStack.size() > 0)
        {
            // Visible commands are cleared, not restored; they stay null until a setter or the
            // next checkForComponentCommands fills them again.
            visibleLeftCommand = null;
            visibleRightCommand = null;
            visibleFireCommand = null;
            
            popupStack.removeAllElements();
            Component layer = panel.getLayer(Panel.COMMAND_MENU_LAYER);
            layer.removeAllComponents();
            
            panel.setFocusedLayer(Panel.CONTENT_LAYER);
        }
    }
    
    /**
     * Removes only the popup at idx; popups above it stay on the stack, so callers close from the
     * top down.
     */
    private void closePopupAt(int idx)
    {
        PopUp hide = (PopUp)popupStack.elementAt(idx);
        popupStack.removeElementAt(idx);
        
        // Removing the last popup clears the whole menu layer and returns focus to the content
        // layer without calling hidePopup.
        if(popupStack.size() == 0)
        {
            Component layer = panel.getLayer(Panel.COMMAND_MENU_LAYER);
            layer.removeAllComponents();
            layer.reinitialize();
            
            panel.setFocusedLayer(Panel.CONTENT_LAYER);

            return;
        }
        
        hide.hidePopup();
        
        Component current = (Component)popupStack.lastElement();
        
        if(current == null)
        {
            panel.setFocusedLayer(Panel.CONTENT_LAYER);
            return;
        }
        
        Component layer = panel.getLayer(Panel.COMMAND_MENU_LAYER);
        // Focus moves to the new topmost popup within the menu layer.
        layer.setFocusedComponent(current);
        
        panel.flagAsDirty();
    }
    

    public Command getVisibleLeftCommand() {
        return visibleLeftCommand;
    }


    public Command getVisibleRightCommand() {
        return visibleRightCommand;
    }


    public Command getVisibleFireCommand() {
        return visibleFireCommand;
    }
    
    /**
     * Static package-level accessors let other classes in this package reach the bar's private
     * popup state and operations.
     */
    static void closeMenus(DefaultCommandBar bar)
    {
        bar.closeAllMenus();
    }
    
    static Command getSelectCommand(DefaultCommandBar bar)
    {
        return bar.selectCommand2;
    }
    
    static boolean activateCommand(DefaultCommandBar bar, Command comm)
    {
        return bar.activateCommand(comm);
    }
    
    static Stack getPopupStack(DefaultCommandBar bar)
    {
        return bar.popupStack;
    }
    
    static void closePopupAt(DefaultCommandBar bar, int i)
    {
        bar.closePopupAt(i);
    }
    
    static MenuCommandDisplay getFocusedMenuDisplay(DefaultCommandBar bar)
    {
        return bar.focusedMenuDisplay;
    }
    
    static MenuCommandDisplay setFocusedMenuDisplay(DefaultCommandBar bar, MenuCommandDisplay display)
    {
        return bar.focusedMenuDisplay = display;
    }

    //update the submenu -- if there is one -- or close open submenus
    static void updateSubmenu(DefaultCommandBar bar, MenuCommandDisplay display, boolean hideAll)
    {
        DefaultCommandBar db = bar;
        MenuCommandDisplay dis = display;

        // Closes popups from the top down until the one holding the display is on top; if that
        // popup is not on the stack, all of them close.
        int idx = db.popupStack.size()-1;
        
        //shift up the stack
        while(idx >= 0 && db.popupStack.elementAt(idx) != dis.parent)
        {
            db.closePopupAt(idx);
            idx--;
        }
        
        Command d = dis.getCommand();
        
        // Then opens the display's submenu, if it has one, beside the entry.
        if(d instanceof MenuCommand &&
                ((MenuCommand)d).hasChildren())
        {
            Component parent = dis.getParent();
            db.showMenuBounded(
                    (MenuCommand)d, 
                    parent.getX()+dis.getX(), 
                    parent.getX()+dis.getX()+dis.getWidth(), 
                    parent.getY()+dis.getY()+dis.getHeight()
            );
        }            
    }

}
