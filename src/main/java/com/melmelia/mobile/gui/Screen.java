package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.KeyListener;
import com.melmelia.mobile.gui.event.PointerEvent;
import com.melmelia.mobile.gui.event.PointerListener;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.plaf.UIManager;
import com.melmelia.mobile.gui.transitions.Transition;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * <p>
 * The Canvas on which all visual magic happens.
 * </p>
 * 
 */
public class Screen extends GameCanvas implements CommandListener {

    /**
     * reusable pointer event.
     */
    private static PointerEvent sharedPointerEvent = new PointerEvent();

    /**
     * reusable key event.
     */
    private static KeyEvent sharedKeyEvent = new KeyEvent();

    /**
     * Height of the drawable/usable area of the screen.
     */
    public static int SCREEN_HEIGHT;

    /**
     * Width of the drawable/useable area of the screen.
     */
    public static int SCREEN_WIDTH;

    /**
     * Panels that have been added to the Screen.
     */
    private Hashtable panels = new Hashtable();

    /**
     * The currently active Panel.
     */
    private Panel currentPanel;

    /**
     * Reference to MIDlet hosting this Screen.
     */
    private MIDlet midlet;

    /**
     * Device supplied display resources (Colour, Graphics, etc).
     */
    private Display display;

    /**
     * The offscreen image to which all Screen drawing will take place.
     */
    private Image offscreenImage;

    /**
     * Offscreen Graphics to which drawing will happen prior to being considered
     * visible.
     */
    private Graphics offscreenGraphics;

    /**
     * True if the pressed component handled the last drag itself. The
     * following release is then delivered straight to that component.
     */
    private boolean pressHandled;

    /**
     * The component currently being pressed (pointer)
     */
    private Component pressedComponent;

    /**
     * The component the pointer was last dragged over.
     */
    private Component hoverComponent;

    /**
     * Used to store offset from top-left of pointer component.
     */
    private int pressOffsetX;

    /**
     * Used to store offset from top-left of pointer component.
     */
    private int pressOffsetY;

    private int lastKeyCode;

    /**
     * Helper triggered after each key press; it can re-dispatch the last key
     * code.
     */
    private KeyPollThread keyStatePoller = new KeyPollThread(this);

    /**
     * Protected constructor. Getting a new Screen is rather involved it's best
     * done using the LookAndFeel.
     * 
     * @see com.melmelia.mobile.gui.plaf.LookAndFeel
     * 
     */
    protected Screen() {
        // false keeps keyPressed and keyReleased coming from GameCanvas.
        super(false);
    }

    /**
     * @param midlet
     */
    public Screen(MIDlet midlet) {
        super(false);
        // Full screen mode makes getWidth and getHeight cover the whole display before they size
        // the buffer.
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);

        // receive native command actions
        setCommandListener(this);

        // ensure screen dimensions are set
        sizeChanged(getWidth(), getHeight());
    }

    /**
     * Conveineince method to get the current Screen instance from the current
     * LookAndFeel.
     * 
     * @return The Current LookAndFeel's Screen
     */
    public final static Screen getScreen() {
        return UIManager.getLookAndFeel().getScreen();
    }

    /**
     * Resizes all panels and recreates the offscreen buffer when the size
     * changes.
     */
    protected synchronized void sizeChanged(final int w, final int h) {
        // The size fields are static and shared by all instances. The null check makes sure this
        // instance still gets its own buffer when the size already matches.
        if (w != SCREEN_WIDTH || h != SCREEN_HEIGHT || offscreenGraphics == null) {
            SCREEN_HEIGHT = h;
            SCREEN_WIDTH = w;
            // panels is null only if this runs before the field initialisers have run.
            if (panels != null) {
                for (Enumeration e = panels.elements(); e.hasMoreElements();) {
                    Panel p = (Panel) e.nextElement();
                    p.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                }
            }

            // create and fetch a graphic-context to draw on
            offscreenImage = Image.createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
            offscreenGraphics = offscreenImage.getGraphics();
        }

        // The whole current panel is marked dirty so that it is redrawn into the new buffer.
        if (currentPanel != null) {
            RepaintManager.addDirtyComponent(currentPanel);
        }

        // reset the clip and redraw
        if (offscreenGraphics != null) {
            offscreenGraphics.setClip(0, 0, w, h);
            repaint();
        }
    }

    /**
     * Display this screen (make it active).
     */
    public void setVisible() {
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Remove a Panel from this Screen.
     * 
     * @param id
     *            ID of Panel to remove.
     */
    public void removePanel(int id) {
        // Lookups use Integer.equals, so a new Integer finds the stored key.
        panels.remove(new Integer(id));
    }

    /**
     * Add a Panel to this Screen.
     * 
     * @param panel
     *            Panel to add.
     * @param id
     *            Short name by which panel can be accessed. In most
     *            applications it will be easiest if this is unique, but code
     *            does not enforce it.
     */
    public synchronized void addPanel(Panel panel, int id) {
        panel.setScreen(this);
        panel.setPanel(panel);
        panel.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        panels.put(new Integer(id), panel);
        // the first panel added is shown
        if (panels.size() == 1) {
            showPanel(panel);
        }
    }

    /**
     * Get the currently displayed Panel.
     * 
     * @return Current (top-most) Panel in Screen.
     */
    public Panel getCurrentPanel() {
        return currentPanel;
    }

    /**
     * Get a Panel that was added to a Screen by ID.
     * 
     * @param id
     *            The short-name ID of the Panel to retrieve.
     * @return Panel associated with <code>id</code> or <code>null</code>
     *         if <code>id</code> is undefined.
     */
    public Panel getPanel(int id) {
        return (Panel) panels.get(new Integer(id));
    }

    /**
     * Display a panel.
     * 
     * @param panelId
     *            ID of the Panel to show.
     */
    public void showPanel(int panelId) {
        // An unknown id gives null, which clears the current panel.
        showPanel(getPanel(panelId));
    }

    /**
     * Display a panel
     * 
     * @param panel
     *            Panel to show. Panel must be a panel owned/managed by this
     *            panel.
     */
    public void showPanel(Panel panel) {
        if (panel != currentPanel) {
            Panel oldPanel = currentPanel;
            currentPanel = panel;
            // send focus events
            if (currentPanel != null) {
                currentPanel.focusChainActive = true;
                // The new panel is activated before the old one is deactivated.
                currentPanel.onFocusChanged();
                Panel.setAttachedRecursive(currentPanel.focusedComponent, true);
            }
            RepaintManager.addDirtyComponent(currentPanel);

            // hide any current panel...
            if (oldPanel != null) {
                oldPanel.focusChainActive = false;
                oldPanel.onAttached();
                Panel.setAttachedRecursive(oldPanel.focusedComponent, false);
            }

            // do any local commands
            CommandBar oldCommandBar = oldPanel == null ? null : oldPanel.getCommandBar();
            CommandBar bar = currentPanel == null ? null : currentPanel.getCommandBar();

            Vector commandsList = null;

            // see if command bar is native and has local commands.
            if (oldCommandBar != null && oldCommandBar.isNativeCommandBar() && (commandsList = oldCommandBar.getAllCommands()) != null) {
                for (int i = 0; i < commandsList.size(); i++) {
                    removeCommand((Command) commandsList.elementAt(i));
                }
            }

            // see if command bar is native and has local commands.
            if (bar != null && bar.isNativeCommandBar() && (commandsList = bar.getAllCommands()) != null) {
                for (int i = 0; i < commandsList.size(); i++) {
                    addCommand((Command) commandsList.elementAt(i));
                }
            }

            repaint();
        }

    }

    /**
     * @param panel
     */
    public void showPanel(int panel, Transition t) {
        showPanel(getPanel(panel), t);
    }

    /**
     * Method to actually visibly perform a transition between panels.
     * 
     * @param nextPanel
     * @param transition
     *            may be <code>null</code>
     */
    public void showPanel(Panel nextPanel, Transition transition) {
        Panel currentPanel = getCurrentPanel();
        // The transition runs only when there is a transition, a current panel and a next panel.
        // In any other case the panel switches at once.
        if (transition != null && currentPanel != null && nextPanel != null) {
            this.transition = transition;
            this.nextPanel = nextPanel;
            // Both images are created on the first transition and reused until the panel size
            // changes. Their size comes from the current panel.
            if (fromImage == null || fromImage.getWidth() != currentPanel.getWidth()
                    || fromImage.getHeight() != currentPanel.getHeight()) {
                this.fromImage = Image.createImage(currentPanel.getWidth(), currentPanel
                        .getHeight());
            }
            if (toImage == null || toImage.getWidth() != currentPanel.getWidth()
                    || toImage.getHeight() != currentPanel.getHeight()) {
                this.toImage = Image
                        .createImage(currentPanel.getWidth(), currentPanel.getHeight());
            }
            currentPanel.paintComponent(this.fromImage.getGraphics());
            nextPanel.paintComponent(this.toImage.getGraphics());
            this.transition.runTransition(this, this.nextPanel, fromImage, toImage);
        }
        else {
            showPanel(nextPanel);
        }
    }

    /**
     * Transitioning state
     */
    private Transition transition;

    private Panel nextPanel;

    private Image fromImage;

    private Image toImage;

    /**
     * @param g
     *            Graphics context on which to paint this Panel and all its
     *            children.
     */
    public void paint(final Graphics g) {
        // While a transition runs, it draws into the offscreen buffer in place of the dirty
        // component pass.
        if (transition != null && transition.isRunning()) {
            transition.paint(this.offscreenGraphics);
            g.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            serviceRepaints();
        }
        else {
            // Only dirty components are redrawn. The rest of the buffer keeps its earlier content,
            // and the whole buffer is then copied.
            RepaintManager.paintDirtyComponents(offscreenGraphics, this, currentPanel);
            g.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final void refresh() {
        repaint();
    }

    /**
     * Map a device key code to a generic key code.
     * 
     * @param keyCode
     * @return resolved key
     */
    private int resolveKey(final int keyCode) {
        String keyName = null;
        try {
            // getKeyName may throw for codes the device does not know. When it does, only the raw
            // code checks below apply.
            keyName = this.getKeyName(keyCode);
        }
        catch (Exception e) {
            // can be ignored. Likely cause is a range error on an specific
            // device.
        }

        // ensure lower case
        if (keyName != null) {
            // The bars make indexOf match whole entries only. "|up|" cannot match inside
            // "|navi-up|", and "|left|" cannot match "|left soft|".
            keyName = "|" + keyName.toLowerCase() + "|";

            // A matched key name wins over the raw code checks below. Directions and select come
            // back as the MIDP game action values UP=1, LEFT=2, RIGHT=5, DOWN=6 and FIRE=8.
            if ("|sk2(left)|soft1|left soft|leftsoft|left-soft|menu|".indexOf(keyName) >= 0)
                return -6;

            else if ("|back|sk2(right)|soft2|right soft|rightsoft|right-soft|".indexOf(keyName) >= 0)
                return -7;

            else if ("|clear|backspace|".indexOf(keyName) >= 0)
                return -8;

            else if ("|select|ok|send|fire|navi-center|start|enter|trackball|".indexOf(keyName) >= 0)
                return 8;

            else if ("|up|navi-up|up arrow|arrow_up|".indexOf(keyName) >= 0)
                return 1;

            else if ("|down|navi-down|down arrow|arrow_down|".indexOf(keyName) >= 0)
                return 6;

            else if ("|left|navi-left|left arrow|sideup|arrow_left|".indexOf(keyName) >= 0)
                return 2;

            else if ("|right|navi-right|right arrow|sidedown|arrow_right|".indexOf(keyName) >= 0)
                return 5;
        }

        // fall back to known raw key codes
        if ((keyCode == -6) || (keyCode == -21) || (keyCode == 21) || (keyCode == -202))
            return -6;

        else if ((keyCode == -7) || (keyCode == -22) || (keyCode == 22) || (keyCode == -203))
            return -7;
        else if ((keyCode == -5) || (keyCode == -10) || (keyCode == -20) || (keyCode == -14) || (keyCode == -26) || (keyCode == -200))
            return 8;

        else if ((keyCode == -8) || (keyCode == -16) || (keyCode == -19) || (keyCode == -204))
            return -8;
        else if ((keyCode == KEY_NUM0) || (keyCode == KEY_NUM1) || (keyCode == KEY_NUM2) || (keyCode == KEY_NUM3)
                || (keyCode == KEY_NUM4) || (keyCode == KEY_NUM5) || (keyCode == KEY_NUM6) || (keyCode == KEY_NUM7)
                || (keyCode == KEY_NUM8) || (keyCode == KEY_NUM9) || (keyCode == KEY_POUND) || (keyCode == KEY_STAR))

            // numeric keys are passed through unchanged so getGameAction()
            // cannot remap them
            return keyCode;

        else {
            int gameKey = 0;
            try {
                // letters are not mapped to game actions
                gameKey = ((keyCode >= 65 && keyCode <= 122) ? 0 : getGameAction(keyCode));
            }
            catch (Exception e) {
                // can be ignored. Likely cause is a range error on an specific
                // device.
            }

            // getGameAction returns 0 when the key has no game action. The raw code is then passed
            // on unchanged.
            if (gameKey != 0)
                return gameKey;
            else
                return keyCode;
        }
    }

    /**
     * @param event
     * @param listeners
     */
    private static void dispatchPointerEvent(PointerEvent event, Hashtable listeners) {
        // Listeners are stored as the table's keys. A null table means there are no listeners.
        if (listeners != null)
            for (Enumeration e = listeners.keys(); e.hasMoreElements();) {
                PointerListener target = (PointerListener) e.nextElement();
                target.pointerEvent(event);
            }
    }

    /**
     * @param type
     *            1 = dragged, 2 = pressed, 3 = released
     * @param screenX
     * @param screenY
     */
    private void handlePointer(final int type, final int screenX, final int screenY) {
        // One static event object is reused and overwritten for every pointer event, so listeners
        // must not keep it after the call.
        sharedPointerEvent.screenX = screenX;
        sharedPointerEvent.screenY = screenY;
        int eventX = 0;
        int eventY = 0;
        ScrollPane scrollPane = null;
        int scrollPaneX = 0;
        int scrollPaneY = 0;

        // a drag goes to the pressed component first
        if (type == 1 && pressedComponent != null) {
            sharedPointerEvent.pointerAction = 2;
            sharedPointerEvent.componentX = sharedPointerEvent.screenX - pressOffsetX;
            sharedPointerEvent.componentY = sharedPointerEvent.screenY - pressOffsetY;
            sharedPointerEvent.source = pressedComponent;
            boolean handled = pressedComponent.handlePointerReleased(sharedPointerEvent);
            dispatchPointerEvent(sharedPointerEvent, pressedComponent.pointerListeners);
            if (handled) {
                repaint();
                pressHandled = true;
                return;
            }
        }
        // a release after a handled drag goes to the pressed component
        if (pressHandled && type == 3) {
            // an undragged ScrollPane still gets the normal release handling
            boolean continueDispatch = pressedComponent instanceof ScrollPane && !((ScrollPane) pressedComponent).isDragged();
            sharedPointerEvent.componentX = sharedPointerEvent.screenX - pressOffsetX;
            sharedPointerEvent.componentY = sharedPointerEvent.screenY - pressOffsetY;
            sharedPointerEvent.source = pressedComponent;
            sharedPointerEvent.pointerAction = 1;

            pressedComponent.handlePointerPressed(sharedPointerEvent);
            pressedComponent = null;
            repaint();
            if (!continueDispatch)
                return;
        }
        // Only the release directly after a handled drag takes the path above.
        pressHandled = false;

        // reset the target
        Component target = currentPanel;
        Component focusOverride = null;

        // find the component under the pointer
        while (true) {
            // Each level adds its own x and y, so eventX and eventY end as the screen origin of
            // the innermost hit component. With a child at x=10 holding a grandchild at x=5, a
            // press at screen x=40 gives componentX 40-15=25.
            eventX += target.x;
            eventY += target.y;
            Component nextTarget = target.getComponentAt(screenX - eventX, screenY - eventY);
            if (nextTarget == null) {
                break;
            }
            if (nextTarget.focusable) {
                focusOverride = nextTarget;
            }
            // remember the innermost ScrollPane under a press
            if (type == 2 && target instanceof ScrollPane) {
                scrollPane = (ScrollPane) target;
                scrollPaneX = eventX;
                scrollPaneY = eventY;
            }
            target = nextTarget;
        }

        sharedPointerEvent.componentX = screenX - eventX;
        sharedPointerEvent.componentY = screenY - eventY;

        sharedPointerEvent.componentX = screenX - eventX;
        sharedPointerEvent.componentY = screenY - eventY;

        // a press inside a ScrollPane lets the pane prepare dragging
        if (scrollPane != null && scrollPane != target) {
            PointerEvent fakePressedEvent = new PointerEvent();
            fakePressedEvent.componentX = screenX - scrollPaneX;
            fakePressedEvent.componentY = screenY - scrollPaneY;
            scrollPane.startDrag(fakePressedEvent);
        }

        // Find the layer, the direct child of the current panel that holds the target. A press on
        // an unfocused layer focuses that layer. Drags and releases over an unfocused layer are
        // dropped without a repaint. Command bar hits skip this check.
        if (target != currentPanel.getCommandBar()) {

            for (Component scan = target; scan != null; scan = scan.parent) {
                if (scan.parent == currentPanel) {
                    Component replacement = scan;
                    if (scan == currentPanel.focusedLayer)
                        break;
                    if (type == 2) {
                        currentPanel.setFocusedLayer(replacement);
                        break;
                    }
                    else {
                        return;
                    }
                }
            }
        }

        switch (type) {
        case 2:
            // A press inside a ScrollPane makes the pane the pressed component, so later drags go
            // to the pane and not to its children.
            if (scrollPane != null) {
                pressedComponent = scrollPane;
                pressOffsetX = scrollPaneX;
                pressOffsetY = scrollPaneY;
            }
            else {
                pressedComponent = target;
                pressOffsetX = eventX;
                pressOffsetY = eventY;
            }
            if (focusOverride != null) {
                if (focusOverride.parent != null) {
                    // Every ancestor outside the active focus chain is made its parent's focused
                    // component. This starts from the innermost focusable component under the
                    // pointer.
                    for (Component setFocus = focusOverride; setFocus != null; setFocus = setFocus.parent) {
                        if (setFocus.focusChainActive == false && setFocus.parent != null) {
                            setFocus.parent.setFocusedComponent(setFocus);
                        }
                    }
                }
            }

            break;

        case 3:
            pressedComponent = null;
            break;

        case 1:
            // Focus follows a drag only through focusable components. Hover listeners hear action
            // 3 once each time the target changes, not on every move.
            if (target != hoverComponent) {

                // move focus to the target
                for (Component setFocus = target; setFocus != null; setFocus = setFocus.parent) {
                    if (setFocus.focusChainActive == false && setFocus.parent != null && setFocus.focusable) {
                        setFocus.parent.setFocusedComponent(setFocus);
                    }
                }

                sharedPointerEvent.pointerAction = 3;
                sharedPointerEvent.source = target;
                dispatchPointerEvent(sharedPointerEvent, target.pointerListeners);

            }
            hoverComponent = target;
            break;
        }

        // Pointer action codes differ from the type codes: a press (type 2) is sent as action 0, a
        // release (3) as action 1 and a drag (1) as action 2.
        if (type == 2)
            sharedPointerEvent.pointerAction = 0;
        else if (type == 3)
            sharedPointerEvent.pointerAction = 1;
        else if (type == 1)
            sharedPointerEvent.pointerAction = 2;

        // Fire actions until a component 'handles' it.
        boolean handled = false;
        // The event bubbles from the hit component to the root until one handles it. Presses go to
        // handlePointerEvent, releases to handlePointerPressed and drags to handlePointerReleased.
        for (Component fireTarget = target; fireTarget != null && !handled; fireTarget = fireTarget.parent) {
            sharedPointerEvent.source = fireTarget;
            if (type == 2)
                handled = fireTarget.handlePointerEvent(sharedPointerEvent);
            else if (type == 3) {
                handled = fireTarget.handlePointerPressed(sharedPointerEvent);

                /*
                 * A release on a focused component is translated into a
                 * SelectionEvent and delivered to selection listeners.
                 */
                if (fireTarget.hasFocus() && fireTarget.selectionListeners != null) {
                    // A release on a focused component also reaches selection listeners as a
                    // SelectionEvent with no command. Type 1 marks pointer origin, and keys use 2.
                    SelectionEvent cmdEvent = new SelectionEvent();
                    cmdEvent.command = null;
                    cmdEvent.source = fireTarget;
                    cmdEvent.originatingType = 1;
                    cmdEvent.originatingEvent = sharedPointerEvent;
                    for (Enumeration e = fireTarget.selectionListeners.keys(); e.hasMoreElements();) {
                        ((SelectionListener) e.nextElement()).selectedAction(cmdEvent);
                    }
                }

            }
            else if (type == 1)
                handled = fireTarget.handlePointerReleased(sharedPointerEvent);
            // This tests the hit component, not fireTarget: listeners at each level hear the event
            // only if the hit component has focus, or it is focusable and this level handled it.
            if (target.hasFocus() || target.focusable && handled) {
                dispatchPointerEvent(sharedPointerEvent, fireTarget.pointerListeners);
            }
            // Adding the level's offset makes the coordinates relative to its parent for the next
            // step up.
            sharedPointerEvent.componentX += fireTarget.x;
            sharedPointerEvent.componentY += fireTarget.y;
        }

        repaint();
    }

    /**
     * Fires pointer events
     */
    protected void pointerDragged(final int x, final int y) {
        handlePointer(1, x, y);
    }

    /**
     * Fires pointer events
     */
    protected void pointerPressed(final int x, final int y) {
        handlePointer(2, x, y);
    }

    /**
     * Fires pointer events
     * 
     */
    protected void pointerReleased(final int x, final int y) {
        handlePointer(3, x, y);
    }

    /**
     * Dispatch a key event up the focus chain, starting at the focused
     * component. The first component to 'handle' it stops it from going
     * further. Key listeners are notified at each step.
     * 
     * @param event
     *            resolved keyevent
     * @param keyPress
     *            True if this is a press event.
     * @param synthesized
     *            True if the event comes from a native command rather than a
     *            key.
     */
    private void dispatchKeyEvent(final KeyEvent event, final boolean keyPress, final boolean synthesized) {
        int currentAction = 2;
        synchronized (Component.lock) {

            // has the CommandBar handled the event?
            boolean commandHandled = false;
            CommandBar commandBar;
            // The command bar gets the first look at real key presses only. Releases and native
            // command actions skip it.
            if ((commandBar = currentPanel.getCommandBar()) != null && synthesized != true) {
                if (keyPress)
                    commandHandled = commandBar.handleKeyEvent(event);
                if (commandHandled) {
                    commandBar.flagAsDirty();
                    repaint();
                    return;
                }
            }

            // follow the focus targets down to the component that has focus
            Component target = currentPanel;
            // Go down the focus targets to the component that actually holds focus.
            for (; target.getFocusTarget() != null; target = target.getFocusTarget()) {
            }

            boolean pressEvent = keyPress;
            Component eventTarget = target;
            KeyEvent fireEvent = event;
            // ascend the chain. First component to handle it will stop it's
            // further progress.
            for (;;) {
                if (eventTarget == null)
                    break;
                // A release only notifies key listeners, at every level up to the root. No
                // handleKeyEvent is called and nothing stops it on the way.
                if (pressEvent == false) {
                    fireEvent.source = eventTarget;
                    if (eventTarget.keyListeners != null) {
                        for (Enumeration e = eventTarget.keyListeners.keys(); e.hasMoreElements();) {
                            ((KeyListener) e.nextElement()).keyReleasedEvent(sharedKeyEvent);
                        }
                    }

                    eventTarget = eventTarget.parent;
                }
                else {
                    fireEvent.source = eventTarget;
                    boolean keyResult = eventTarget.handleKeyEvent(fireEvent);
                    if (eventTarget.keyListeners != null) {
                        for (Enumeration e = eventTarget.keyListeners.keys(); e.hasMoreElements();) {
                            ((KeyListener) e.nextElement()).keyPressedEvent(sharedKeyEvent);
                        }
                    }

                    if (fireEvent.command == null) {
                        // fire as an action...
                        if (fireEvent.resolvedKey == 8 && eventTarget.selectionListeners != null) {
                            SelectionEvent cmdEvent = new SelectionEvent();
                            cmdEvent.command = null;
                            cmdEvent.source = eventTarget;
                            cmdEvent.originatingType = currentAction;
                            cmdEvent.originatingEvent = fireEvent;
                            for (Enumeration e = eventTarget.selectionListeners.keys(); e.hasMoreElements();) {
                                ((SelectionListener) e.nextElement()).selectedAction(cmdEvent);
                            }
                        }
                    }

                    // A native command is delivered at each level until some component handles the
                    // key.
                    if (fireEvent.command != null && eventTarget.selectionListeners != null) {
                        SelectionEvent cmdEvent = new SelectionEvent();
                        cmdEvent.command = fireEvent.command;
                        cmdEvent.source = eventTarget;
                        cmdEvent.originatingType = currentAction;
                        cmdEvent.originatingEvent = fireEvent;
                        for (Enumeration e = eventTarget.selectionListeners.keys(); e.hasMoreElements();) {
                            ((SelectionListener) e.nextElement()).selectedAction(cmdEvent);
                        }

                    }
                    // Listeners at this level have been notified before the climb stops.
                    if (keyResult == true) {
                        break;
                    }

                    // an unhandled key may move focus; otherwise go to the
                    // parent
                    if (!eventTarget.navigateFocus(sharedKeyEvent.resolvedKey)) {
                        // A key that is not handled and does not move focus goes on to the parent.
                        // When focus does move, the repaint happens and the dirty flag below is
                        // skipped.
                        eventTarget = eventTarget.parent;
                    }
                    else {
                        repaint();
                        return;
                    }
                }

            }

            // Check for repaints
            if (eventTarget != null && eventTarget.repaintPending == false) {
                eventTarget.flagAsDirty();
            }

            repaint();
        }
    }

    /**
     * Processes keypads events received from the host VM.
     */
    public void keyReleased(final int keyCode) {
        sharedKeyEvent.keyCode = keyCode;
        // convert to a resolved key+keyAction event
        sharedKeyEvent.resolvedKey = resolveKey(keyCode);
        sharedKeyEvent.gameKey = sharedKeyEvent.resolvedKey;
        sharedKeyEvent.keyAction = 1;
        // Clearing the command keeps one left over from commandAction out of this event.
        sharedKeyEvent.command = null;

        dispatchKeyEvent(sharedKeyEvent, false, false);
        return;
    }

    /**
     * Processes keypads events received from the host VM.
     * 
     * @param keyCode
     */

    public void keyPressed(final int keyCode) {
        // The raw code is stored before dispatch so the key state poller can replay it through
        // pressKey.
        lastKeyCode = keyCode;
        dispatchKeyPress(keyCode);

        // The result is discarded. The call only clears GameCanvas's latched key states.
        getKeyStates();
        keyStatePoller.requestRepaint();
    }

    /**
     * Dispatch a key press.
     * 
     * @param keyCode
     */
    private void dispatchKeyPress(int keyCode) {
        sharedKeyEvent.keyCode = keyCode;
        sharedKeyEvent.resolvedKey = resolveKey(keyCode);
        sharedKeyEvent.gameKey = sharedKeyEvent.resolvedKey;
        sharedKeyEvent.keyAction = 0;
        sharedKeyEvent.command = null;
        dispatchKeyEvent(sharedKeyEvent, true, false);
    }

    /**
     * Notify 'show' to Canvas
     */
    protected void showNotify() {
        repaint();
    }

    /**
     * Capture native command actions on the system and convert them to key
     * events.
     * 
     * @param command
     * @param displayable
     */
    public void commandAction(Command command, Displayable displayable) {

        // The select command is always fired as a select key press.
        if (command == CommandBar.selectCommand) {
            // The select command acts exactly like pressing the select key.
            sharedKeyEvent.command = null;
            sharedKeyEvent.gameKey = 8;
            sharedKeyEvent.resolvedKey = 8;
        }
        else {
            sharedKeyEvent.command = command;
            if (command instanceof MenuCommand && ((MenuCommand) command).isFireOnPress() == true) {
                sharedKeyEvent.gameKey = 8;
                sharedKeyEvent.resolvedKey = 8;
                sharedKeyEvent.command = null;
            }
            else {
                // availablity of command indicated by KeyEvent.KEY == Integer.MAX_VALUE
                sharedKeyEvent.gameKey = Integer.MAX_VALUE;
                // A resolved key of Integer.MAX_VALUE means the event carries a command. It never
                // equals 8, so only the command path gives selection events.
                sharedKeyEvent.resolvedKey = Integer.MAX_VALUE;
            }
        }

        // Marking the event as synthesized keeps it from going back to the command bar.
        dispatchKeyEvent(sharedKeyEvent, true, true);
        repaint();
    }

    static int getLastKeyCode(Screen screen) {
        return screen.lastKeyCode;
    }

    static void pressKey(Screen screen, int lastKeyCode) {
        // This does not update lastKeyCode or call the poller, so replaying a key does not trigger
        // another replay.
        screen.dispatchKeyPress(lastKeyCode);
    }

    static Display getDisplay(Screen screen) {
        return screen.display;
    }
}
