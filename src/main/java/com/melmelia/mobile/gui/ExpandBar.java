/*
 * Container that always shows a header and shows a body below it only while expanded. changeState
 * flips the flag, tells the optional listener and calls reinitialize, which sets the preferred
 * height to the header alone or to header plus body. layoutChildren and paintChildren place and
 * draw the body only when expanded. Fire on the header, or a pointer press while the header's
 * focus chain is active, toggles the state, and up and down move focus between header and body
 * while expanded.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.ExpandBarListener;
import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.PointerEvent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A class that resembles an ExpandBar.
 * This is a container component
 */
public class ExpandBar extends Component {
    private Component headerComponent;
    private Component bodyComponent;
    private ExpandBarListener expandListener;
    private boolean expanded;

    /**
     * Helper ctor - defaults to using ExpandBarLabel as header component
     */
    public ExpandBar(String closedTitle,String openTitle, Component body)
    {
        this(new ExpandBarLabel(closedTitle,openTitle),body);
        // Works because the default header is an ExpandBarLabel, which implements
        // ExpandBarListener, so its label follows the state.
        this.setExpandBarListener((ExpandBarListener)headerComponent);
    }

    /**
     * Displays header (always displayed and clickable)
     * and body which can be expanded/hidden
     */
    public ExpandBar(Component header,Component body)
    {
        setLayoutMargin(0,0);
        this.headerComponent = header;
        this.bodyComponent = body;
        this.setLayout(null);
        // Starts at the header's size; reinitialize adds the body height once expanded.
        this.setPreferredSize(header.getPreferredWidth(),header.getPreferredHeight());
        this.add(header);
        this.add(body);
    }

    /**
     * Expand/ collapse bar
     */
    public void setIsExpanded(boolean b)
    {
        if(b!=this.expanded)
        {
            changeState();
        }
    }

    protected final void layoutChildren(int w,int h)
    {
        // Skips layout until the bar has a parent and both children exist; a collapsed body keeps
        // its old bounds and is simply not painted.
        if(parent==null) return; //no parent
        if(this.bodyComponent==null) return;
        if(this.headerComponent==null) return;

        int pH = this.headerComponent.getPreferredHeight();

        this.headerComponent.setBounds(0,0,w,pH);

        if(expanded)
        {
            this.bodyComponent.setBounds(0,pH,w,this.bodyComponent.getPreferredHeight());
        }
    }

    public void reinitialize()
    {
        if(parent==null) return; //no parent yet


        if(this.bodyComponent!=null&&this.headerComponent!=null)
        {
            int pH = this.headerComponent.getPreferredHeight();
            // Height is the header alone when collapsed, or header plus body, such as 20 + 60 =
            // 80, when expanded; the preferred width is kept.
            if(!expanded)
            {
                this.setPreferredSize(this.getPreferredWidth(),pH);
            }
            else
            {
                setPreferredSize(this.getPreferredWidth(), pH + this.bodyComponent.getPreferredHeight());
            }
        }
        super.reinitialize();
    }

    /**
     * Open or close bar
     */
    public void changeState()
    {
        this.expanded = !this.expanded;

        if(this.expandListener!=null)
            this.expandListener.expandStateChanged(this.expanded);
 
        this.reinitialize();
    }

    protected final void paintChildren(Graphics g)
    {
        this.headerComponent.paintComponent(g);
        if(expanded)
            this.bodyComponent.paintComponent(g);
    }

    public void setExpandBarListener(ExpandBarListener ebl)
    {
        this.expandListener = ebl;
    }

    protected final void onFocusChanged()
    {
    	// While collapsed, focus entering the bar goes to the header, since the body is not shown.
    	if(!this.expanded)
    	{
    		this.setFocusedComponent(this.headerComponent);
    	}
    }

    public boolean isExpanded()
    {
        return this.expanded;
    }

    protected final boolean handlePointerPressed(PointerEvent event)
    {
    	if(this.headerComponent.focusChainActive)
    		this.changeState();
    	
    	return false; //allow further events
    }

    protected final boolean handleKeyEvent(KeyEvent ke)
    {
        // Only a fire key with no command attached toggles, and only while the header is in the
        // focus chain.
        if(ke.command==null
            &&ke.gameKey==Canvas.FIRE
            &&this.headerComponent.inFocusChain())
        {
            //open
        	this.changeState();
        }

        return false; //allow further events
    }

    /**
     * Returns true when it moves focus: down from the header into the body, or up from the body to
     * the header, both only while expanded; every other move is left to the caller.
     */
    protected final boolean navigateFocus(int dir)
    {
    	if(dir==Canvas.DOWN &&
    		this.headerComponent.inFocusChain())
    	{
    		if(this.expanded)
    		{
    			this.moveFocusTo(bodyComponent, Canvas.DOWN);
    			return true;
    		}		
    	}
    	else if(dir==Canvas.UP &&
    			this.bodyComponent.inFocusChain() &&
    			this.expanded)
    	{
    		this.moveFocusTo(headerComponent, Canvas.UP);
    		return true;
    	}
    	
    	return false;
    }
}
