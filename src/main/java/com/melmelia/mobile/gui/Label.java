/*
 * A component that shows any object as text, using its toString value, and is painted by the look
 * and feel's label UI.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;

import javax.microedition.lcdui.Graphics;

public class Label extends Component {
	
	private Object object;
	
	private int alignment;
	
	public Label(Object o) {
		// Alignment defaults to 1.
		this(o,1);
	}
	
	public Label(Object o,int alignment) {
		this.object= o;
		this.alignment= alignment;
		
		setUI(UIManager.getLookAndFeel().getLabelUI());
	}
		
	public void setObject(Object o) {
		object= o;
	}
	
	public String getLabel() {
		// The text is read from the object on each call, so a value set by setObject is returned
		// at once.
		return object.toString();
	}
		
	public Object getObject() {
		return object;
	}
		
	public String toString() {
		return this.getLabel();
	}
	
	public int getAlignment() {
		return alignment;
	}
	
	protected final void paintContent(Graphics g) {
		// Painting is handed to the UI together with the component's font.
		ui.paint(g, font, this);
	}
}
