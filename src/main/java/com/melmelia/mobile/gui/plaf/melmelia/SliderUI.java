/*
 * Paints a Slider as a horizontal groove with a row of tick marks below and a thumb on the current
 * tick, preferring 100 pixels by twice the font height. The thumb is blue when the component is in
 * the focus chain and grey otherwise.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.Slider;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

public class SliderUI extends UI {

	public static final UI INSTANCE = new SliderUI();
	
	public void initialize(Component component) {
	}

	public void adjustPreferredSize(CustomFont defaultFont,Component component) {
		component.setPreferredSize(100,defaultFont.getHeight() << 1);	
	}

    public void paint(Graphics g,CustomFont font,Component component) {
    	 Slider slider = (Slider) component;

    	 int ticks   = slider.getNumberOfTicks();
    	 int tickPos = slider.getTickPosition();

    	// Measurements
    	int w = component.getWidth();
    	int h = component.getHeight();

    	int pw = w - 12;

    	// Ticks start at x=6 and are spread over the width less 12; e.g. width 100 with 5 ticks
    	// gives gap 22. ticks - 1 is the divisor, so at least two ticks are needed.
    	int gap = pw / (ticks - 1);

    	// The groove is six rows tall, from yb to yb+5, sitting just above mid-height.
    	int yb = (h/2) - 3;

    	g.setColor(0x004477);
    	g.drawLine(7,yb,w-6-2,yb);
    	g.drawLine(6,yb+1,6,yb+4);
    	g.drawLine(w-6-1,yb+1,w-6-1,yb+4);
    	g.drawLine(7,yb+5,w-6-2,yb+5);

    	g.setColor(0xDDCCCC);
    	g.drawLine(7,yb+1,w-6-2,yb+1);

    	g.setColor(0xEEEEEE);
    	g.drawLine(7,yb+2,w-6-2,yb+2);
    	g.drawLine(7,yb+3,w-6-2,yb+3);

    	g.setColor(PaxLookAndFeel.BLACK);

    	for (int i = 0; i < ticks; i++) {
        	g.drawLine(6+(i*gap),yb+7,6+(i*gap),yb+11);
    	}
    	// Subtracting 5 centres the 10-pixel-wide thumb (columns 0 to 9) on its tick; e.g. tickPos
    	// 2 with gap 22 gives x 45.
    	int x = 6 + (gap * tickPos) - 5;

    	// Thumb
    	int th = h -6;
    	// Centres the thumb vertically with 3 pixels free at top and bottom; e.g. h 24 gives th 18
    	// and yb 3.
    	yb = (h/2) - (th/2);
    	int tb = PaxLookAndFeel.DARK_GREY;
    	int tf = PaxLookAndFeel.WHITE;
    	int tc = 0xe0e0e0;
    	if (component.inFocusChain()) {
    	   	tb = 0x6388B4;
        	tf = 0xDDE7F4;
        	tc = 0x9BB3D0;
    	}

     	// Translating lets the thumb be drawn in local coordinates; the matching translate back
     	// restores the origin for later painting.
     	g.translate(x,yb);
    	// Outline
    	g.setColor(0x004477);
    	g.drawLine(1,0,8,0);
    	g.drawLine(1,th,8,th);

    	g.drawLine(0,1,0,th-1);
    	g.drawLine(9,1,9,th-1);

    	// Top
    	g.setColor(tf);
    	g.fillRect(1,1,8,2);

    	g.fillRect(1,2,2,th-2);

    	g.setColor(tb);

    	g.drawLine(8,1,8,th-1);
    	g.drawLine(7,2,7,th-1);

    	g.drawLine(3,th-2,8,th-2);
    	g.drawLine(2,th-1,8,th-1);

    	// Face
    	g.setColor(tc);
    	g.fillRect(3,3,4,th-5);

    	g.translate(-x,-yb);

    }
}
