package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;
import com.melmelia.mobile.gui.plaf.melmelia.PopupContollerUI;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public abstract class CommandBar extends Component {

    static final Command selectCommand = new Command("Select", Command.OK, 1);
    public static final int MENU_FOCUS_BG_COLOR = 0;
    public static final int MENU_FOCUS_FG_COLOR = 1;
    public static final int MENU_NO_FOCUS_BG_COLOR = 2;
    public static final int MENU_NO_FOCUS_FG_COLOR = 3;
    public static final int MENU_TOP_BAR_COLOR = 10;
    public static final int MENU_BOTTOM_BAR_COLOR = 11;
    public static final int MENU_LIST_FOCUS_BG_COLOR = 12;
    public static final int MENU_LIST_FOCUS_FG_COLOR = 13;
    public static final int MENU_LIST_NO_FOCUS_BG_COLOR = 14;
    public static final int MENU_LIST_NO_FOCUS_FG_COLOR = 15;
    private int menuFocusBgColor;
    private int menuFocusFgColor;
    private int menuNoFocusBgColor;
    private int menuNoFocusFgColor;
    private int menuTopBarColor;
    private int menuBottomBarColor;
    protected int menuListFocusBgColor;
    protected int menuListFocusFgColor;
    protected int menuListNoFocusBgColor;
    protected int menuListNoFocusFgColor;
    protected PopupContollerUI popupUI;


    public CommandBar() {

        //this component should never receive focus
        setIsFocusable(false);

        popupUI = UIManager.getLookAndFeel().getCommandBarUI();

        int[] defaultMenuColors = UIManager.getLookAndFeel().getDefaultColors();

        //default colours used
        setColor(MENU_FOCUS_BG_COLOR, defaultMenuColors[0]);
        setColor(MENU_FOCUS_FG_COLOR, defaultMenuColors[1]);
        setColor(MENU_NO_FOCUS_BG_COLOR, defaultMenuColors[2]);
        setColor(MENU_NO_FOCUS_FG_COLOR, defaultMenuColors[3]);
        setColor(MENU_TOP_BAR_COLOR, 0xFFFFFF);
        setColor(MENU_BOTTOM_BAR_COLOR, 0xA9DFF1);
        setColor(MENU_LIST_FOCUS_BG_COLOR, defaultMenuColors[0]);
        setColor(MENU_LIST_FOCUS_FG_COLOR, defaultMenuColors[1]);
        setColor(MENU_LIST_NO_FOCUS_BG_COLOR, defaultMenuColors[2]);
        setColor(MENU_LIST_NO_FOCUS_FG_COLOR, defaultMenuColors[3]);

        setUI(popupUI);
    }

    //+++++++++++++++++++++++++++++++++++++++++++ Component methods  +++++++++++++++++++++++++++++++++++++++++++++++++
    public void setColor(int type, int color) {

        if (type == MENU_FOCUS_BG_COLOR) {
            menuFocusBgColor = color;
        } else if (type == MENU_FOCUS_FG_COLOR) {
            menuFocusFgColor = color;
        } else if (type == MENU_NO_FOCUS_BG_COLOR) {
            menuNoFocusBgColor = color;
        } else if (type == MENU_NO_FOCUS_FG_COLOR) {
            menuNoFocusFgColor = color;
        } else if (type == MENU_TOP_BAR_COLOR) {
            menuTopBarColor = color;
        } else if (type == MENU_BOTTOM_BAR_COLOR) {
            menuBottomBarColor = color;
        } else if (type == MENU_LIST_FOCUS_BG_COLOR) {
            menuListFocusBgColor = color;
        } else if (type == MENU_LIST_FOCUS_FG_COLOR) {
            menuListFocusFgColor = color;
        } else if (type == MENU_LIST_NO_FOCUS_BG_COLOR) {
            menuListNoFocusBgColor = color;
        } else if (type == MENU_LIST_NO_FOCUS_FG_COLOR) {
            menuListNoFocusFgColor = color;
        } else {
            super.setColor(type, color);

        }
    }

    public int getColor(int colorSpecifier) {
        if (colorSpecifier == MENU_FOCUS_BG_COLOR) {
            return menuFocusBgColor;
        } else if (colorSpecifier == MENU_FOCUS_FG_COLOR) {
            return menuFocusFgColor;
        } else if (colorSpecifier == MENU_NO_FOCUS_BG_COLOR) {
            return menuNoFocusBgColor;
        } else if (colorSpecifier == MENU_NO_FOCUS_FG_COLOR) {
            return menuNoFocusFgColor;
        } else if (colorSpecifier == MENU_TOP_BAR_COLOR) {
            return menuTopBarColor;
        } else if (colorSpecifier == MENU_BOTTOM_BAR_COLOR) {
            return menuBottomBarColor;
        } else if (colorSpecifier == MENU_LIST_FOCUS_BG_COLOR) {
            return menuListFocusBgColor;
        } else if (colorSpecifier == MENU_LIST_FOCUS_FG_COLOR) {
            return menuListFocusFgColor;
        } else if (colorSpecifier == MENU_LIST_NO_FOCUS_BG_COLOR) {
            return menuListNoFocusBgColor;
        } else if (colorSpecifier == MENU_LIST_NO_FOCUS_FG_COLOR) {
            return menuListNoFocusFgColor;
        } else {
            return super.getColor(colorSpecifier);
        }
    }

    //+++++++++++++++++++++++++++++++++++++++++++ Command Bar methods  +++++++++++++++++++++++++++++++++++++++++++++++
    /**
     * Sets the command for the left soft button
     * @param command the command to set
     */
    public abstract void setLeftCommand(Command command);

    /**
     * Sets the command for the right soft button
     * @param command the command to set
     */
    public abstract void setRightCommand(Command command);

    /**
     * Sets the command for the fire button
     * @param command the command to set
     */
    public abstract void setFireCommand(Command command);

    /**
     * Checks the given component for commands that should be added to this command bar.
     * @param component will normally be a container
     */
    public abstract void checkForComponentCommands(Component component);

    /**
     * Fires the given command on the screen of this command bar's panel.
     * @param command the command to fire
     */
    public void fireCommandPress(Command command){

        // A MenuCommand that fires on key press is not performed here.
        if (!(command instanceof MenuCommand && ((MenuCommand) command).isFireOnPress())) {
            Screen screen = panel.getPanel().getScreen();

            screen.commandAction(command, screen);
        }
    }

    /**
     * This method will return the currently visible command on the left side of the command bar.
     * @return the command or null if none
     */
    public abstract Command getVisibleLeftCommand();

    /**
     * This method will return the currently visible command on the right side of the command bar.
     * @return the command or null if none
     */
    public abstract Command getVisibleRightCommand();

    /**
     * This method will return the currently visible command in the fire position of the command bar.
     * @return the command or null if none
     */
    public abstract Command getVisibleFireCommand();

    /**
     * Returns all leaf commands of this command bar.
     * @return the Vector of commands; this implementation returns null
     */
    public Vector getAllCommands() {
        return null;
    }

    /**
     * This returns true if the CommandBar is a native bar used by the platform.
     *
     * A native command bar is a command bar used by the platform ( e.g. the phones command menu ).
     * @return false for this implementation
     */
    public boolean isNativeCommandBar() {
        return false;
    }

    /**
     * A native command should try to hide the command bar if some one calls this method.
     */
    public boolean hideCommandBar() {
        return false;
    }
}
