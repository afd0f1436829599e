/*
 * Full-screen game canvas that holds numbered Panel2 screens, shows one at a time, and turns raw
 * key, pointer and command input into events routed through the current screen's component tree.
 * Painting is double-buffered: each frame is drawn into an off-screen image, then copied to the
 * display. The current screen is drawn by RenderManager, or a running AnimationScreen draws during
 * a transition. Keys and commands go through dispatchKey, which bubbles from the deepest focused
 * component up through its parents. Pointer input goes through dispatchPointer, which hit-tests
 * from the screen down and then bubbles back up. One static pointer event and one static key event
 * are reused across dispatches, so handlers see them overwritten by the next input.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends GameCanvas implements CommandListener {
    /**
     * Shared pointer event, refilled by dispatchPointer for each delivery. Its index is 0 for a
     * press, 1 for a release, 2 for a drag and 3 when a drag enters a new component. Its offsetX
     * and offsetY are local to the component it is handed to.
     */
    private static FocusTarget pointerEvent = new FocusTarget();
    /**
     * Shared key event reused by keyReleased, dispatchKeyDown and commandAction. index holds the
     * raw key code, and posX and posY hold the action translated by keyCodeToAction.
     */
    private static MenuItem keyEvent = new MenuItem();
    /**
     * Static, so every instance and every screen added through addScreen share the last size
     * handled by sizeChanged.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Screens keyed by Integer number; adding another screen under the same number replaces the
     * earlier entry.
     */
    private Hashtable screens = new Hashtable();
    private Panel2 current;
    private MIDlet midlet;
    private Display display;
    private Image buffer;
    private Graphics bufferGraphics;
    /**
     * Set when the pressed component consumed a drag; the next release then goes to that component
     * before any hit test.
     */
    private boolean pressing;
    /**
     * Component that got the last press, or the enclosing ScrollPane2 if there was one; it
     * captures later drags until released.
     */
    private Component2 pressed;
    /**
     * Last component a drag passed over, so hover handling runs only when the pointer enters a
     * different component.
     */
    private Component2 hovered;
    /**
     * Absolute origin of the pressed component, subtracted from pointer coordinates to make drag
     * and release offsets local to it.
     */
    private int dragX;
    private int dragY;
    /**
     * Raw code of the most recent key press, read through getLastKey.
     */
    private int lastKey;
    private KeyPoller keyRepeater = new KeyPoller(this);
    /**
     * Running animation and the images it blends between, all set by transitionTo.
     */
    private AnimationScreen transition;
    private Panel2 transitionTarget;
    private Image fromImage;
    private Image toImage;

    /**
     * Unlike the public constructor, this one does not call sizeChanged, so no back buffer exists
     * until sizeChanged runs.
     */
    protected MainCanvas() {
        super(false);
    }

    public MainCanvas(MIDlet midlet) {
        super(false);
        // Full-screen mode is set before sizeChanged so that getWidth and getHeight below report
        // the full-screen area.
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        this.setCommandListener(this);
        // Allocates the first back buffer; paint draws through bufferGraphics and needs it to
        // exist.
        this.sizeChanged(this.getWidth(), this.getHeight());
    }

    /**
     * Reallocates the buffer and resizes every screen only when the size really differs or no
     * buffer exists yet. Re-registering the current screen and resetting the clip happen on every
     * call, so any size report also forces a full redraw.
     */
    protected final synchronized void sizeChanged(int width, int height) {
        if(width != screenWidth || height != screenHeight || this.bufferGraphics == null) {
            screenHeight = height;
            screenWidth = width;
            if(this.screens != null) {
                Enumeration screns = this.screens.elements();

                while(screns.hasMoreElements()) {
                    ((Panel2)screns.nextElement()).setBounds(0, 0, screenWidth, screenHeight);
                }
            }

            // A new image is needed because a MIDP Image cannot be resized.
            this.buffer = Image.createImage(screenWidth, screenHeight);
            this.bufferGraphics = this.buffer.getGraphics();
        }

        if(this.current != null) {
            RenderManager.register(this.current);
        }

        if(this.bufferGraphics != null) {
            // Uses the reported size, which matches the buffer after the branch above has run.
            this.bufferGraphics.setClip(0, 0, width, height);
            this.repaint();
        }

    }

    public final void show() {
        Display.getDisplay(this.midlet).setCurrent(this);
    }

    /**
     * Each screen gets this canvas as owner and itself as root; Panel2.setCurrentIndex relies on
     * both to request repaints. The first screen ever added becomes current at once, and later
     * ones wait for showScreen.
     */
    public final synchronized void addScreen(Panel2 screen, int num) {
        screen.setOwner(this);
        screen.setRoot(screen);
        screen.setBounds(0, 0, screenWidth, screenHeight);
        boolean first = this.screens.size() == 0;
        this.screens.put(new Integer(num), screen);
        if(first) {
            this.setCurrentScreen(screen);
        }

    }

    /**
     * Returns null for a number that was never added.
     */
    public final Panel2 getScreen(int num) {
        return (Panel2)this.screens.get(new Integer(num));
    }

    public final void showScreen(int num) {
        this.setCurrentScreen(this.getScreen(num));
    }

    /**
     * Does nothing when the screen is already current. The new screen is made selectable, shown
     * and has its focus chain activated before it is registered for rendering. Only then is the
     * previous screen hidden, so onShow of the new screen runs before onHide of the old one.
     */
    public final void setCurrentScreen(Panel2 screen) {
        if(screen != this.current) {
            Panel2 prev = this.current;
            this.current = screen;
            if(this.current != null) {
                this.current.selectable = true;
                this.current.onShow();
                Panel2.setActiveChain(this.current.focused, true);
            }

            RenderManager.register(this.current);
            if(prev != null) {
                prev.selectable = false;
                prev.onHide();
                Panel2.setActiveChain(prev.focused, false);
            }

            this.repaint();
        }

    }

    /**
     * Falls back to an immediate switch when the animation, current screen or target is null.
     * Otherwise it paints both screens into images the size of the current screen and hands them,
     * with the target, to the animation. The current screen itself is not changed here.
     */
    public final void transitionTo(Panel2 target, AnimationScreen animation) {
        MainCanvas caller = this;
        Panel2 screen = this.current;
        if(animation != null && screen != null && target != null) {
            this.transition = animation;
            this.transitionTarget = target;
            // Both off-screen images are allocated on first use at the current screen's size and
            // reused until the screen size changes.
            if(this.fromImage == null || this.fromImage.getWidth() != screen.getWidth()
                    || this.fromImage.getHeight() != screen.getHeight()) {
                this.fromImage = Image.createImage(screen.getWidth(), screen.getHeight());
            }

            if(this.toImage == null || this.toImage.getWidth() != screen.getWidth()
                    || this.toImage.getHeight() != screen.getHeight()) {
                this.toImage = Image.createImage(screen.getWidth(), screen.getHeight());
            }

            // Render both screens off-screen so the animation can blend between them.
            screen.paintComponent(this.fromImage.getGraphics());
            target.paintComponent(this.toImage.getGraphics());
            AnimationScreen anim = this.transition;
            anim.start(this, this.transitionTarget, this.fromImage, this.toImage);
        } else {
            this.setCurrentScreen(target);
        }

    }

    /**
     * While a transition is set and AnimationScreen reports ready, the animation draws the frame
     * into the buffer and serviceRepaints follows the copy. Otherwise RenderManager paints the
     * current screen into the buffer. Either way the whole buffer is copied at the origin, so a
     * half-drawn frame is never shown.
     */
    public final void paint(Graphics g) {
        if(this.transition != null && AnimationScreen.isReady()) {
            this.transition.drawFrame(this.bufferGraphics);
            g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            this.serviceRepaints();
        } else {
            Graphics buf = this.bufferGraphics;
            MainCanvas map = this;
            RenderManager.paintAll(buf, map, this.current);
            g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Lets screens ask for a repaint; Panel2.setCurrentIndex calls it through its root screen's
     * owner.
     */
    protected final void requestRepaint() {
        this.repaint();
    }

    // Maps device-specific key codes to soft keys (-6, -7), clear (-8), fire (8) or game actions.
    private int keyCodeToAction(int keyCode) {
        String name = null;

        try {
            // getKeyName throws IllegalArgumentException for codes the device does not know; the
            // catch leaves name null, so only the numeric mapping below is tried.
            name = this.getKeyName(keyCode);
        } catch (Exception e) {
        }

        if(name != null) {
            // Wrapping the lowercased name in bars makes indexOf match whole entries only. For
            // example "Left" becomes "|left|". That is absent from the soft-key list, whose
            // entries go on as "left soft" or "leftsoft", and it is found in the arrow list,
            // giving 2.
            name = "|" + name.toLowerCase() + "|";
            if("|sk2(left)|soft1|left soft|leftsoft|left-soft|menu|".indexOf(name) >= 0) {
                return -6;
            }

            if("|back|sk2(right)|soft2|right soft|rightsoft|right-soft|".indexOf(name) >= 0) {
                return -7;
            }

            if("|clear|backspace|".indexOf(name) >= 0) {
                return -8;
            }

            // 8, 1, 6, 2 and 5 are the MIDP Canvas game action values FIRE, UP, DOWN, LEFT and
            // RIGHT.
            if("|select|ok|send|fire|navi-center|start|enter|trackball|".indexOf(name) >= 0) {
                return 8;
            }

            if("|up|navi-up|up arrow|arrow_up|".indexOf(name) >= 0) {
                return 1;
            }

            if("|down|navi-down|down arrow|arrow_down|".indexOf(name) >= 0) {
                return 6;
            }

            if("|left|navi-left|left arrow|sideup|arrow_left|".indexOf(name) >= 0) {
                return 2;
            }

            if("|right|navi-right|right arrow|sidedown|arrow_right|".indexOf(name) >= 0) {
                return 5;
            }
        }

        // Names take priority; raw codes are used only when the name is missing or not recognised.
        switch(keyCode) {
            case -22:
            case 22:
                return -7;
            case -21:
            case 21:
                return -6;
            case -10:
            case -5:
            case -26:
            case -20:
            case -14:
            case -200:
                return 8;
            case -8:
            case -19:
            case -16:
            case -204:
                return -8;
            case -7:
            case -203:
                return -7;
            case -6:
            case -202:
                return -6;
            // 35, 42 and 48 to 57 are the standard codes for pound, star and digits 0 to 9, and
            // they pass through unchanged.
            case 35:
            case 42:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return keyCode;
        }

        int gameAction = 0;

        try {
            // Codes in the ASCII range 'A' to 'z' skip getGameAction, so letter keys come back as
            // their raw code rather than as a game action.
            if(keyCode >= 65 && keyCode <= 122) {
                gameAction = 0;
            } else {
                gameAction = this.getGameAction(keyCode);
            }
        } catch (Exception e) {
        }

        // A game action of 0 means none, so the raw code is returned instead.
        if(gameAction != 0) {
            return gameAction;
        } else {
            return keyCode;
        }
    }

    /**
     * Delivers the event to every key of the listener table; a null table means there are no
     * listeners.
     */
    private static void dispatchPointerToListeners(FocusTarget target, Hashtable listeners) {
        Enumeration enumeration;
        if(listeners != null) {
            for(enumeration = listeners.keys(); enumeration.hasMoreElements(); ((PointerListener2)enumeration.nextElement()).onPointerEvent(target)) {
                ;
            }
        }

    }

    // type: 1 = dragged, 2 = pressed, 3 = released
    private void dispatchPointer(int type, int x, int y) {
        // finalX and finalY keep the absolute origin of the innermost ScrollPane2 passed during a
        // press, and pane keeps that pane.
        int offsetX = 0;
        int offsetY = 0;
        boolean panning = false;
        ScrollPane2 pane = null;
        int finalX = 0;
        int finalY = 0;
        // A drag while something is pressed goes first to the pressed component, with offsets
        // relative to its origin at press time. If it consumes the drag, the hit test is skipped
        // and pressing is set so the coming release is routed back to it.
        if(type == 1 && this.pressed != null) {
            pointerEvent.index = 2;
            pointerEvent.offsetX = x - this.dragX;
            pointerEvent.offsetY = y - this.dragY;
            pointerEvent.component = this.pressed;
            boolean consumed = this.pressed.onPointerReleased(pointerEvent);
            dispatchPointerToListeners(pointerEvent, this.pressed.keyListeners);
            if(consumed) {
                this.repaint();
                this.pressing = true;
                return;
            }
        }

        // A release after a consumed drag ends the capture: the pressed component gets the release
        // and is cleared. The release also goes on to the component under the pointer only when
        // that component is a ScrollPane2 that is not flinging.
        if(this.pressing && type == 3) {
            panning = false;
            if(this.pressed instanceof ScrollPane2) {
                panning = !((ScrollPane2)this.pressed).isFlinging();
            }

            pointerEvent.offsetX = x - this.dragX;
            pointerEvent.offsetY = y - this.dragY;
            pointerEvent.component = this.pressed;
            pointerEvent.index = 1;
            this.pressed.onPointerDragged(pointerEvent);
            this.pressed = null;
            this.repaint();
            if(!panning) {
                return;
            }
        }

        // Hit test: descend from the screen, adding each level's position so childAt always gets
        // coordinates local to the level being asked. target is the deepest visible hit and source
        // the deepest hit of any visibility. Example: screen at (0,0), a child at (10,20) holding
        // a button at (5,5), press at (30,40). The calls are childAt(30,40) on the screen, (20,20)
        // on the child and (15,15) on the button, so the event offset is (15,15).
        this.pressing = false;
        Component2 source = this.current;
        Component2 target = null;

        Component2 cmp;
        while(true) {
            offsetX += source.x;
            offsetY += source.y;
            if((cmp = source.childAt(x - offsetX, y - offsetY)) == null) {
                break;
            }

            if(cmp.visible) {
                target = cmp;
            }

            if(type == 2 && source instanceof ScrollPane2) {
                pane = (ScrollPane2)source;
                finalX = offsetX;
                finalY = offsetY;
            }

            source = cmp;
        }

        pointerEvent.offsetX = x - offsetX;
        pointerEvent.offsetY = y - offsetY;
        pointerEvent.offsetX = x - offsetX;
        pointerEvent.offsetY = y - offsetY;
        // A ScrollPane2 that encloses the hit but is not itself the deepest component is told a
        // drag may start. It gets its own event object with offsets local to the pane.
        if(pane != null && pane != source) {
            FocusTarget dragEvent = new FocusTarget();
            dragEvent.offsetX = x - finalX;
            dragEvent.offsetY = y - finalY;
            pane.startDrag(dragEvent);
        }

        // Unless the menu bar was hit, find the screen layer holding the hit. In a layer other
        // than the current one, drags and releases are dropped without a repaint, while a press
        // makes that layer current.
        Component2 focused = source;
        if(source != this.current.getMenuBar()) {
            Component2 subtree;
            for(subtree = source; subtree != null; subtree = subtree.parent) {
                if(subtree.parent == this.current) {
                    if(subtree != this.current.current) {
                        if(type != 2) {
                            return;
                        }

                        this.current.detachTree(subtree);
                        break;
                    }
                }
            }
        }

        int traverse;
        // A press records what will capture later drags and its absolute origin. It then gives
        // focus along the path to the visible hit, asking each parent to focus any child that is
        // not yet selectable.
        if(type == 2) {
            if(pane != null) {
                this.pressed = pane;
                this.dragX = finalX;
                this.dragY = finalY;
            } else {
                this.pressed = focused;
                this.dragX = offsetX;
                this.dragY = offsetY;
            }

            if(target != null && target.parent != null) {
                for(cmp = target; cmp != null && cmp.parent != null; cmp = cmp.parent) {
                    if(!cmp.selectable) {
                        cmp.parent.setFocus(cmp);
                    }
                }
            }
        } else if(type == 3) {
            this.pressed = null;
        } else if(type == 1 && focused != this.hovered) {
            for(cmp = focused; cmp != null; cmp = cmp.parent) {
                if(!cmp.selectable && cmp.parent != null && cmp.visible) {
                    cmp.parent.setFocus(cmp);
                }
            }

            pointerEvent.index = 3;
            pointerEvent.component = focused;
            dispatchPointerToListeners(pointerEvent, focused.keyListeners);
            this.hovered = focused;
        }

        if(type == 2) {
            pointerEvent.index = 0;
        } else if(type == 3) {
            pointerEvent.index = 1;
        } else if(type == 1) {
            pointerEvent.index = 2;
        }

        // Bubble from the hit component up through its parents until a handler returns true: a
        // press calls onPointerEvent, a release onPointerDragged and a drag onPointerReleased.
        // Adding each component's position converts offsets to its parent's space, so in the
        // example the button sees (15,15) and its parent (20,20).
        cmp = focused;

        for(traverse = 0; cmp != null && traverse == 0; cmp = traverse != 0 ? null : cmp.parent) {
            pointerEvent.component = cmp;
            if(type == 2) {
                traverse = cmp.onPointerEvent(pointerEvent) ? 1 : 0;
            } else if(type == 3) {
                traverse = cmp.onPointerDragged(pointerEvent) ? 1 : 0;
                // On release, each focus target passed on the way also fires an ActionEvent with
                // no command to its touch listeners.
                if(cmp.isFocusTarget() && cmp.touchListeners != null) {
                    ActionEvent event = new ActionEvent();
                    event.command = null;
                    event.source = cmp;
                    Enumeration enumeration = cmp.touchListeners.keys();

                    while(enumeration.hasMoreElements()) {
                        ((EventHandler)enumeration.nextElement()).handle(event);
                    }
                }
            } else if(type == 1) {
                traverse = cmp.onPointerReleased(pointerEvent) ? 1 : 0;
            }

            // Key listeners of the visited component hear the event when the hit component is a
            // focus target, or is visible and the event was handled.
            if(focused.isFocusTarget() || focused.visible && traverse != 0) {
                dispatchPointerToListeners(pointerEvent, cmp.keyListeners);
            }

            pointerEvent.offsetX += cmp.x;
            pointerEvent.offsetY += cmp.y;
        }

        this.repaint();
    }

    protected final void pointerDragged(int x, int y) {
        this.dispatchPointer(1, x, y);
    }

    protected final void pointerPressed(int x, int y) {
        this.dispatchPointer(2, x, y);
    }

    protected final void pointerReleased(int x, int y) {
        this.dispatchPointer(3, x, y);
    }

    /**
     * dismissed is true for presses and commands and false for releases; overlay is true only for
     * commands and keeps the menu bar out. The whole dispatch holds Component2.LOCK.
     */
    private void dispatchKey(MenuItem event, boolean dismissed, boolean overlay) {
        synchronized(Component2.LOCK) {
            StyledItem menuBar = this.current.getMenuBar();
            // On a press the menu bar gets the first chance; if it handles the key, only the bar
            // is redrawn and nothing else sees the event.
            if(menuBar != null && !overlay && (dismissed ? menuBar.onKeyEvent(event) : false)) {
                menuBar.invalidateBorder();
                this.repaint();
                return;
            }

            Component2 node;
            // Follows getFocusTarget links from the screen down to the deepest focused component.
            for(node = this.current; node.getFocusTarget() != null; node = node.getFocusTarget()) {
                ;
            }

            boolean consumed = dismissed;
            Component2 current = node;
            MenuItem event2 = event;

            // Walk from the focused component up through its parents until one handles the key.
            while(true) {
                // On release, each component up the chain only has its action listeners'
                // onDismissed called, until the parent chain runs out.
                if(current != null) {
                    if(!consumed) {
                        event2.target = current;
                        if(current.actionListeners != null) {
                            Enumeration handlers3 = current.actionListeners.keys();

                            while(handlers3.hasMoreElements()) {
                                ((ItemListener)handlers3.nextElement()).onDismissed(keyEvent);
                            }
                        }

                        current = current.parent;
                        continue;
                    }

                    event2.target = current;
                    // On a press each component gets onKeyEvent, then its action listeners'
                    // onSelected. Fire (8) or an attached command also sends an ActionEvent to its
                    // touch listeners, whether or not onKeyEvent handled the key.
                    boolean actionConsumed = current.onKeyEvent(event2);
                    if(current.actionListeners != null) {
                        Enumeration handlers2 = current.actionListeners.keys();

                        while(handlers2.hasMoreElements()) {
                            ((ItemListener)handlers2.nextElement()).onSelected(keyEvent);
                        }
                    }

                    if((event2.posY == 8 || event2.command != null) && current.touchListeners != null) {
                        ActionEvent actionEvent = new ActionEvent();
                        actionEvent.command = event2.command;
                        actionEvent.source = current;
                        Enumeration handlers = current.touchListeners.keys();

                        while(handlers.hasMoreElements()) {
                            ((EventHandler)handlers.nextElement()).handle(actionEvent);
                        }
                    }

                    // An unhandled key may move focus inside the component, which ends dispatch;
                    // otherwise the parent is tried. Panel2 never moves focus this way, so it
                    // passes the key up.
                    if(!actionConsumed) {
                        if(current.moveFocusByKey(keyEvent.posY)) {
                            break;
                        }

                        current = current.parent;
                        continue;
                    }
                }

                // Reached when a component handled the key or the chain ran out; a handling
                // component redraws its border unless borderCleared is set.
                if(current != null && !current.borderCleared) {
                    current.invalidateBorder();
                }
                break;
            }

            this.repaint();
        }
    }

    /**
     * Releases are translated like presses but dispatched with dismissed false, so components only
     * get onDismissed callbacks.
     */
    public final void keyReleased(int keyCode) {
        keyEvent.index = keyCode;
        keyEvent.posY = this.keyCodeToAction(keyCode);
        keyEvent.posX = keyEvent.posY;
        keyEvent.command = null;
        this.dispatchKey(keyEvent, false, false);
    }

    /**
     * getKeyStates is called for its side effect of clearing latched GameCanvas key state; its
     * return value is discarded.
     */
    public final void keyPressed(int keyCode) {
        this.lastKey = keyCode;
        this.dispatchKeyDown(keyCode);
        this.getKeyStates();
        this.keyRepeater.wake();
    }

    private void dispatchKeyDown(int keyCode) {
        keyEvent.index = keyCode;
        keyEvent.posY = this.keyCodeToAction(keyCode);
        keyEvent.posX = keyEvent.posY;
        keyEvent.command = null;
        this.dispatchKey(keyEvent, true, false);
    }

    protected final void showNotify() {
        this.repaint();
    }

    /**
     * The built-in select command, and an expanded MenuCommand2, are delivered as a fire key with
     * no command. Any other command travels in the event with posX and posY set to
     * Integer.MAX_VALUE instead of a key action. All of these bypass the menu bar.
     */
    public final void commandAction(Command command, Displayable d) {
        if(command == StyledItem.selectCommand) {
            keyEvent.command = null;
            keyEvent.posX = 8;
            keyEvent.posY = 8;
        } else {
            keyEvent.command = command;
            if(keyEvent.command instanceof MenuCommand2 && ((MenuCommand2)keyEvent.command).isExpanded()) {
                keyEvent.posX = 8;
                keyEvent.posY = 8;
                keyEvent.command = null;
            } else {
                keyEvent.posX = Integer.MAX_VALUE;
                keyEvent.posY = Integer.MAX_VALUE;
            }
        }

        this.dispatchKey(keyEvent, true, true);
        this.repaint();
    }

    /**
     * Package-level static accessors that expose lastKey, dispatchKeyDown and display for a given
     * canvas.
     */
    static int getLastKey(MainCanvas caller) {
        return caller.lastKey;
    }

    static void dispatchKeyFrom(MainCanvas caller, int key) {
        caller.dispatchKeyDown(key);
    }

    static Display getDisplay(MainCanvas caller) {
        return caller.display;
    }
}
