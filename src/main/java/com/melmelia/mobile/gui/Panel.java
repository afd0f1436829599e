package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.LayerListener;
import com.melmelia.mobile.gui.plaf.UIManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Represents the topmost component container for all graphical elements on the
 * screen.
 * <h2>Layers</h2> This class uses a layered model when placing Components.
 * Components are organized by integer index on a z-axis of displayed components.
 * <ul>
 * <li>Each index represents a discrete layer.</li>
 * <li>By default the content layer is used to contain the content. This
 * layer is always present.</li>
 * <li>The <code>CommandBar</code> is managed by this class and is painted after
 * all layers.</li>
 * </ul>
 */
public class Panel extends Component {

    private Screen screen;
    /**
     * layerOrder holds the layer components in painting order; indexByComponent and layersByIndex
     * map between components and layer numbers and must stay in step with it.
     */
    private Vector layerOrder = new Vector();
    private Hashtable layersByIndex = new Hashtable();
    private Hashtable indexByComponent = new Hashtable();
    /**
     * Layers that are emptied and reinitialized when focus moves to a layer below them.
     */
    private Hashtable relayoutComponents = new Hashtable();
    private Hashtable layerListeners = new Hashtable();
    
    public static int CONTENT_LAYER = 0;
    public static int COMPONENT_EXTENSION_LAYER = 100;
    public static int POPUP_LAYER = 200;
    public static int COMMAND_MENU_LAYER = 300;
    
    private CommandBar commandBar;
    private Component baseLayer;
    
    private int focusedLayerIndex;
    Component focusedLayer;
    
    /** Result of the last check whether a layer above the content layer has components. */
    private boolean multiLayeredPaint;

    public Panel() {
        setLayout(null);
        setColor(BG_COLOR, 0xFFFFFF);

        baseLayer = new Component();
        baseLayer.setLayoutMargin(0,0);
        setLayer(CONTENT_LAYER, baseLayer, false);
        
        setFocusedLayer(CONTENT_LAYER);
        setUI(UIManager.getLookAndFeel().getPanelUI());
    }
    
    /**
     * Sets a component for the specified layer.
     * @param layer
     * @param component
     * @param refreshOnRemovedLayers if set, the layer is cleared and reinitialized each time
     * the focus moves to a layer below it.
     */
    public void setLayer(int layer, Component component, boolean refreshOnRemovedLayers) {
        
        component.setPanel(this);
        component.parent = this;
        int commandBarHeight = 0;
        
        if(commandBar != null) {
           commandBarHeight = commandBar.height;
        }
        
        // Layers fill the panel, less the current height of a command bar that is painted inside
        // it.
        if(commandBar == null || commandBar.isNativeCommandBar() || commandBar.hideCommandBar()) {
           // If the command bar is NOT to be shown inside the canvas, the size of the baseLayer is the same.
           component.setBounds(x, y, width, height);
        } else {
           component.setBounds(x, y, width, height - commandBarHeight);
        }
        
        int numLayers = layerOrder.size();
        
        // Keeps layerOrder sorted. An entry with the same number is replaced in place, and a new
        // number is inserted before the first higher one. A number of 0 or below is never
        // inserted, so it is appended unless it replaces an entry. For example, layers 0 and 200
        // followed by 100 give 0, 100, 200. With refreshOnRemovedLayers set, the component is
        // registered for refresh only if it passes a lower entry during the scan.
        for(int i=0; i < numLayers + 1; i++) {
            if(i == numLayers) {
                layerOrder.addElement(component);
                break;
            } else {
                // Check if the layers are in order
                Component c = (Component)layerOrder.elementAt(i);
                int index = ((Integer)indexByComponent.get(c)).intValue();
                if(index == layer) {
                    indexByComponent.remove(c);
                    relayoutComponents.remove(c);
                    super.remove(c);
                    layerOrder.setElementAt(component, i);
                    break;
                } else if(layer < index && layer > 0) {
                    layerOrder.insertElementAt(component, i);
                    break;
                } else if(refreshOnRemovedLayers) {
                    // Add components so that they can be reinitialized when returning from a forward layer.
                    relayoutComponents.put(component, component);
                }
            }
        }
        // On replacement the old component was already dropped from indexByComponent; this put
        // overwrites its layersByIndex entry.
        indexByComponent.put(component, new Integer(layer));
        layersByIndex.put(new Integer(layer), component);
        super.add(component, -1);
    }

    /**
     * Children are added only through setLayer and setCommandBar, so that the layer maps stay
     * consistent with the child list.
     */
    public void add(Component component, int index) {
        throw new IllegalArgumentException("Do not add to panel directly");
    }
    
    public void remove(Component component) {
        throw new IllegalArgumentException("Do not add to panel directly");
    }
    
    public Component getFocusedLayer() {
        return focusedLayer;
    }
    
    public boolean requiresMultiLayeredPaint() {
        
        // Starts at 1, skipping the bottom entry of layerOrder. Returns true as soon as any layer
        // above it has children.
        for(int i=1; i < layerOrder.size(); i++) {
            Component layer = (Component)layerOrder.elementAt(i);
            multiLayeredPaint = layer.childCount > 0;
            if(multiLayeredPaint) {
                return true;
            }
        }
        return false;
    }

    final boolean acceptsChildRepaint(Component child) {
        if(focusChainActive) {
            return false;
        }
        return true;
    }

    /**
     * Returns the default content layer. The layer with index {@code CONTENT_LAYER}.
     */
    public Component getContentLayer() {
        return getLayer(CONTENT_LAYER);
    }

    public Component getLayer(int layer) {
        return getLayer(layer, false);
    }
    
    /**
     * With createIfNecessary, a missing layer is created empty with no layout. Every created layer
     * except COMPONENT_EXTENSION_LAYER is refreshed when focus drops below it. Otherwise a missing
     * layer gives null.
     */
    public Component getLayer(int layer, boolean createIfNecessary) {
        Component c;
        if((c = (Component)layersByIndex.get(new Integer(layer))) == null && createIfNecessary) {
            // Needs to refresh all components if not an extension layer.
            boolean refreshOnRemovedLayers = layer == COMPONENT_EXTENSION_LAYER ? false : true;
            c = new Component();
            c.setLayout(null);
            c.setColor(BG_COLOR, -1);
            setLayer(layer, c, refreshOnRemovedLayers);
        }
        return c;
    }
    
    /**
     * Marks the whole panel, and only while the panel is on the active focus chain.
     */
    public void flagAsDirty() {
        if(inFocusChain()) {
            expandDirtyRegion(0, 0, width, height);
        }
    }
    
    public Component getComponentAt(int x, int y) {
        Component c;
        
        // The command bar test uses strict bounds, so its edge pixels fall through to the layers.
        if(commandBar != null && 
              commandBar.x < x && 
              commandBar.x + commandBar.width > x &&
              commandBar.y < y &&
              commandBar.y + commandBar.height > y) {
            return commandBar;
        }
            
        
        // With the content layer focused, the layer itself is returned without searching inside
        // it.
        if(focusedLayerIndex == CONTENT_LAYER) {
            return focusedLayer;
        } else if((c = focusedLayer.getComponentAt(x, y)) != null) {
            return c;
        } else {
            // Otherwise the focused layer is searched, then the layers below it from the top down.
            // Layers above the focused one are never hit.
            int focusedIndex = 0;
            for(int i=0; i < layerOrder.size(); i++) {
                if(focusedLayer == layerOrder.elementAt(i)) {
                    focusedIndex = i;
                    break;
                }
            }
            
            for(int i=focusedIndex - 1; i >= 0; i--) {
               Component layer = (Component)layerOrder.elementAt(i);
               if((c = layer.getComponentAt(x, y)) != null) {
                   return c;
               }
            }
        }
        return focusedLayer;
    }

    /**
     * Returns a position in layerOrder, not a layer number: with layers 0 and 200, a component
     * inside layer 200 gives 1. Returns -1 when c is not inside any layer.
     */
    public int getLayerIndexForComponent(Component c) {
        Component currentComponent;
        
        for(int i=0; i < layerOrder.size(); i++) {
            Component layer;
            layer = (Component)layerOrder.elementAt(i);
            currentComponent = c;
            
            while(currentComponent != null) {
                if(currentComponent == layer) {
                    return i;
                }
                currentComponent = currentComponent.parent;
            }
        }
        return -1;
    }
    
    /**
     * Sets the focused layer to the layer of the given component.
     * @param focusedContainer
     */
    public void setFocusedLayer(Component focusedContainer) {
        // Throws NullPointerException if focusedContainer is not a registered layer.
        setFocusedLayer(((Integer)indexByComponent.get(focusedContainer)).intValue());
    }
    
    public void setFocusedLayer(int layer) {
        Component oldLayer = null;
        
        // Moving to a higher layer marks the old layer's focus chain as pressed; the new layer's
        // chain is then cleared.
        if(focusedLayer != null && layer > focusedLayerIndex) {
            setFocusRecursive(focusedLayer, true);
        }
        
        focusedLayer = getLayer(layer, false);
        focusedLayerIndex = layer;
        setFocusRecursive(focusedLayer, false);
        oldLayer = focusedLayer;
        boolean btnLayerFound = false;
        
        // Every entry after the newly focused layer in layerOrder counts as removed. Refreshable
        // entries are emptied and reinitialized, and each listener is told about every such entry.
        for(int i=0; i < layerOrder.size(); i++) {
            Component c = (Component)layerOrder.elementAt(i);
            if(btnLayerFound) {
                if(this.relayoutComponents.contains(c)) {
                    // Flush container and reinitialize
                    c.removeAllComponents();
                    c.reinitialize();
                }
                
                if(layerListeners != null) {
                    for(Enumeration e=layerListeners.keys(); e.hasMoreElements(); ) {
                        ((LayerListener)e.nextElement()).layerRemoved(c, (Integer)indexByComponent.get(c));
                    }
                }
            } else if(c == oldLayer) {
                btnLayerFound = true;
            }
        }

        if(commandBar != null) {
            commandBar.flagAsDirty();
        }
        
        if(panel != null) {
           panel.getScreen().refresh();
        }

        setFocusedComponent(focusedLayer);
    }

    public void addLayerListener(LayerListener layerListener) {
        // Listeners are keyed by themselves, so adding the same one twice registers it once.
        layerListeners.put(layerListener, layerListener);
    }
    

    /**
     * Throws NullPointerException if no layer exists at layerIndex.
     */
    public int getNumComponentsOnLayer(int layerIndex) {
        return getLayer(layerIndex, false).childCount;
    }
    
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // The command bar is laid out first so that commandBar.height is current when the layers
        // below are sized from it. It sits at the bottom with its preferred height.
        if(commandBar != null && !commandBar.isNativeCommandBar()) {
            commandBar.setBounds(0, height - commandBar.getPreferredHeight(), width, commandBar.getPreferredHeight());
        }
        
        int numLayers = layerOrder.size();
        
        for(int i=0; i < numLayers; i++) {
            Component c = (Component)layerOrder.elementAt(i);
            
            if(commandBar == null || commandBar.isNativeCommandBar() || commandBar.hideCommandBar()) {
               // If the command bar is NOT to be shown inside the canvas, the size of the baseLayer is the same.
               c.setBounds(x, y, width, height);
            } else {
               c.setBounds(x, y, width, height - commandBar.height);
            }
        }
    }
   
    /**
     * Sets the {@link CommandBar} to use with this Panel. If {@code null} is specified,
     * any existing command bar is detached.
     * @param commandBar
     */
    public void setCommandBar(CommandBar commandBar) {        
        if(this.commandBar != null) {
            super.remove(this.commandBar);
        }
        this.commandBar = commandBar;

        if(commandBar != null && !commandBar.isNativeCommandBar()) {
            // A hidden bar gets the panel reference but is not added as a child, so it is neither
            // laid out nor painted here.
            if(commandBar.hideCommandBar()) {
                commandBar.setPanel(this);
                return;
            }
            // Adjust the bounds of the CommandBar.
            commandBar.setBounds(0, height - commandBar.getPreferredHeight(), width, commandBar.getPreferredHeight());
            super.add(commandBar, -1);
        }
    }
    
    /**
     * Returns the CommandBar associated with this Panel. This may return {@code null} if
     * no CommandBar has been set.
     */
    public CommandBar getCommandBar() {
        return commandBar;
    }

    public void updateCommands() {
        if(commandBar != null) {
            commandBar.checkForComponentCommands(focusedComponent);
        }
    }
    
    public Screen getScreen() {
        return screen;
    }
    
    final void setScreen(Screen screen) {
        this.screen = screen;
    }

    protected final boolean navigateFocus(int keyCode) {
        // There is no navigation at this top level.
        return false;
    }

    protected final void paintChildren(Graphics g) {
        
        paintLayersFrom(g, 0);
    }

    /**
     * Paints all layers starting at the specified {@code layerIndex}, then the
     * {@link CommandBar} if it is shown inside the panel.
     * @param g
     * @param layerIndex
     */
    protected final void paintLayersFrom(Graphics g, int layerIndex) {
        
        int numLayers = layerOrder.size();
        // layerIndex is a position in layerOrder. Lower entries are painted first so that higher
        // layers overlap them, and the command bar is painted last, on top.
        for(int i=layerIndex; i < numLayers; i++) {
            Component c = (Component)layerOrder.elementAt(i);
            c.paintComponent(g);
        }
        
        if(commandBar != null && !commandBar.isNativeCommandBar() && !commandBar.hideCommandBar()) {
            commandBar.paintComponent(g);
        }
    }
    
    static int getAbsoluteY(Component c) {
        Component c2 = c;
        int yOffset = 0;
        while(c2 != null) {
            yOffset += c2.y;
            c2 = c2.parent;
        }
        return yOffset;
    }
    
    /**
     * Sums x over c and all its ancestors: c.x of 5 inside a parent at 10 gives 15.
     */
    static int getAbsoluteX(Component c) {
        Component c2 = c;
        int xOffset = 0;
        
        while(c2 != null) {
            xOffset += c2.x;
            c2 = c2.parent;
        }
        return xOffset;
    }

    /**
     * Follows the focusedComponent chain downward, setting pressed on each component.
     */
    private static void setFocusRecursive(Component focusedComponent, boolean pressed) {
        Component current = focusedComponent;
        while(current != null) {
            current.pressed = pressed;
            current = current.focusedComponent;
        }
    }
    
    /**
     * Descends through the focus chain setting the focusChainActive flag and invokes onFocusChanged
     * or onAttached as necessary.
     * @param component
     * @param focusChainAttached
     */
    static void setAttachedRecursive(Component component, boolean focusChainAttached) {
        Component current = component;
        
        if(focusChainAttached) {
            while(current != null) {
                
                // A component is repainted only when its flag actually changes, and only while its
                // panel is on the active chain.
                if(!current.focusChainActive && current.panel != null && current.panel.focusChainActive) {
                    current.flagAsDirty();
                }
                
                current.focusChainActive = focusChainAttached;
                current.onFocusChanged();
                current = current.focusedComponent;
            }
        } else {
            while(current != null) {
                
                if(current.focusChainActive && current.panel != null && current.panel.focusChainActive) {
                    current.flagAsDirty();
                }
                
                current.focusChainActive = focusChainAttached;
                current.onAttached();
                current = current.focusedComponent;
            }
        }
    }
}
