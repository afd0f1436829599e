/*
 * Supplies a blue-tinted look and feel: the default and command-bar fonts, colour arrays for plain
 * components and tabs, and one shared UI delegate for each component kind. Its static helpers
 * paint small controls onto an MIDP Graphics: combo arrows, tick boxes, expand boxes, radio
 * buttons and scroll bars. The combo, tick, expand and scroll-bar helpers start from the
 * six-argument drawGradedBox, which draws a bordered box shaded from white on the left to light
 * blue on the right. Helpers change the Graphics colour and do not restore it.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.GraphicUtil;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.font.NativeFont;
import com.melmelia.mobile.gui.plaf.LookAndFeel;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PaxLookAndFeel extends LookAndFeel {

	/**
	 * Colours are packed 0xRRGGBB ints as passed to Graphics.setColor; several names share a
	 * value, e.g. NEW_GRADIENT_PURPLE, NEW_HIGHLIGHT_PURPLE and DARK_BLUE.
	 */
	public static final int NEW_LIGHT_GREY_BORDER = 0xABAAAF;
	public static final int NEW_DARK_GREY_BORDER = 0x4c4c4e;
	public static final int NEW_GRADIENT_WHITE = 0xFFFFFF;
	public static final int NEW_GRADIENT_LIGHT_GREY = 0xBCBDC1;
	public static final int NEW_GRADIENT_PURPLE = 0x6388B4;
	public static final int NEW_GRADIENT_LIGHT_BLUE = 0xDDE7F4;
	public static final int NEW_WHITE = 0xFFFFFF;
	public static final int NEW_HIGHLIGHT_PURPLE = 0x6388B4;

	public static final int DARKER_GREY = 0x111111;
	public static final int DARK_GREY = 0xA0A4A8;
	public static final int GREY = 0xE0E0E0;
	public static final int LIGHT_GREY = 0xD8D8DA;
	public static final int WHITE = 0xFFFFFF;
	public static final int BLACK = 0x000000;
	public static final int DARKER_BLUE = 0x036591;
	public static final int DARK_BLUE = 0x6388B4;
	public static final int BLUE = 0x9BB3D0;
	public static final int LIGHT_BLUE = 0xDDE7F4;


	/**
	 * Must stay above the two fonts: static fields initialise in textual order, and both fonts
	 * read this font's face.
	 */
	private static Font   systemFont = Font.getDefaultFont();
	public static CustomFont BOLD_FONT   = new NativeFont(systemFont.getFace(),Font.STYLE_BOLD,8);
	public static CustomFont PLAIN_FONT   = new NativeFont(systemFont.getFace(),Font.STYLE_PLAIN,8);


	//**************************************************************************************
	// Utility Methods

	// Vertically graded box
	public static final void drawGradedBox(Graphics g, int color1, int color2, int x, int y, int width) {
		// The box is square with side width: the gradient runs from y to y+width, and drawRect
		// outlines width+1 pixels each way.
		GraphicUtil.drawVerticalGradient(g,x,x+width,y,y+width,color1,color2);
		g.setColor(BLACK);
		g.drawRect(x,y,width,width);
	}

	// ComboBox Drop Down Arrow
	public static final void drawComboDropDown(Graphics g, int backColor, int foreColor, int x, int y, int height) {

		// Graded Box
		drawGradedBox(g,x,y,height,height,false);

		// Triangle
		g.setColor(BLACK);
		// Triangle centre; e.g. x=0, y=0, height=16 gives cx 9 and cy 8, so the downward triangle
		// has corners (5,7) and (13,7) and its tip at (9,11).
		int cx =  x + (height / 2) + 1;
		int cy =  y + (height / 2);

		g.fillTriangle(	cx - 4,	cy - 1,	cx + 4,	cy - 1,	cx,	cy + 3);

	}

	// Tick Box
	public static final void drawTickBox(Graphics g, int backColor, int foreColor, int x, int y, int height,boolean ticked) {
		// Box
		drawGradedBox(g,x,y,height,height,false);

		// Tick
		g.setColor(BLACK);

		// Each loop pass redraws the V one pixel higher, so the tick is thickness+1 pixels thick;
		// heights under 10 give one pass.
		int thickness = height / 10;

		if (ticked) {
			for (int i = 0; i <= thickness; i++) {
				// V shape
				int ww = ((height & 1) == 0 ) ? height : height + 1;
				int sx = (ww/2) - thickness;
				int sy = (ww-(ww/4)) - thickness;
				g.drawLine(x + sx, y + sy-i, x+height-(ww/4), y + sy-((x+height-(ww/4))-(x+sx))-i);
				g.drawLine(x + sx, y + sy-i, x + (ww/4), y + sy-((x+sx)-(x+(ww/4)))-i);
			}
		}
	}

	// ExpandBox
	public static final void drawExpandBox(Graphics g, int backColor, int foreColor, int x, int y, int height,boolean horizontal) {
		// Box
		drawGradedBox(g,x,y,height,height,false);

		// Expand
		g.setColor(BLACK);

		int mid = height /2;

		// Bars are inset 3 pixels from each side; the vertical bar is added only when horizontal
		// is false, turning the minus into a plus.
		g.drawLine(x +  3, y + mid, x + (height - 3), y + mid);
		if (!horizontal) g.drawLine(x + mid, y + 3, x + mid, y + (height - 3));

		// For an odd height, drawRect spans an even number of pixels with no single middle row, so
		// each bar is doubled one pixel over to stay centred.
		if ((height & 1) != 0) {

			g.drawLine(x +  3, y + mid + 1, x + (height - 3), y + mid + 1);
			if (!horizontal) g.drawLine(x + mid + 1, y + 3, x + mid + 1, y + (height - 3));

		}
	}

	// RadioButton

	public static final void drawRadioButton(Graphics g, int backColor, int foreColor, int x, int y, int height,boolean selected) {

		// Fills the disc, lightens the top-left quarter (90 to 180 degrees), darkens the
		// bottom-right quarter shifted one pixel, then outlines the whole circle.
		g.setColor(0xD6EEF6);
		g.fillArc(x, y, height, height, 0, 360);

		g.setColor(0xE4F6FE);
		g.fillArc(x, y, height, height, 90, 90);

		g.setColor(0xC4E8F4);
		g.fillArc(x+1, y+1, height, height, 270, 90);

		g.setColor(0x1C5180);
		g.drawArc(x, y, height, height, 0, 360);

		if (selected) {
			g.setColor(0x1C5180);
			g.fillArc(x+2, y+2, height - 4, height - 4, 0, 360);
			g.setColor(BLACK);
			g.drawArc(x+2, y+2, height - 4, height - 4, 0, 360);
		}
	}


	public static final void drawGradedBox(Graphics g, int x, int y, int width, int height, boolean showOrangeCorners) {
		g.setColor(0xA9DFF1);
		g.fillRect(x + (width / 2),y,(width / 2),height);
		g.setColor(WHITE);
		g.fillRect(x,y,(width / 2),height);

		g.setColor(0x1C5180);
		g.drawRect(x,y,width,height);

		// Four strips shade the left half-plus-one; e.g. width 20 gives hw 11 and pw 2, with
		// strips at x+3, x+5, x+7 and x+9 darkening from white toward the middle, while x to x+2
		// keeps the white fill. Widths under 6 give pw 0 and no strips.
		int  hw = (width / 2) + 1;

		int[] colors = { 0xffffff,0xE4F6FE,0xD6EEF6,0xC4E8F4 };

		int pw = hw / colors.length;

		for (int i = colors.length - 1; i >= 0; i--) {
			g.setColor(colors[i]);
			g.fillRect(x + (hw - (pw * (colors.length - i))), y + 1, pw, height - 1);
		}

		// Right side slight shadow
		g.setColor(0xD3DDE1);
		g.drawLine(x + width - 1,y + 1,x + width - 1,y + (height - 1));

		// Bottom  shadow
		g.setColor(0xCBDEE4);
		g.drawLine(x + 1,y + (height - 1),x + width -1 ,y + (height - 1));

		// Top highlight
		g.setColor(0xEBF8FF);
		g.drawLine(x + 1,y + 1,x + width -1 ,y + 1 );

		// A drawLine with equal endpoints plots one pixel, so this recolours the outline's four
		// corners.
		if (showOrangeCorners) {

			g.setColor(0xBBC4D5);
			g.drawLine(x,y,x,y);
			g.setColor(0xC7CED6);
			g.drawLine(x+width,y,x+width,y);
			g.setColor(0x8EA4C5);
			g.drawLine(x,y+height,x,y+height);
			g.setColor(0x6F86AB);
			g.drawLine(x+width,y+height,x+width,y+height);

		}
	}

	public static void drawScrollBar(Graphics g,int x,int y, int width, int height, int thumbPos,int thumbLength) {

		// Line
		g.setColor(0xEEEDE5);
		// The track is a one-pixel line at x; the thumb starts at x+1 and is 2 pixels narrower
		// than width.
		g.drawLine(x,y,x,y+height);

		// Thumb
		drawGradedBox(g,x+1,y + thumbPos,width - 2,thumbLength,true);

		// Thumb grip lines
		if (thumbLength > 8) {
			// Three dark grip lines sit 3 pixels apart around the thumb's middle, each with a
			// light line one pixel below and one pixel further right.
			int mid = thumbPos + (thumbLength / 2);
			g.setColor(0x1C5180);

			g.drawLine(x +  3, y + mid, x + width - 3, y + mid);
			g.drawLine(x +  3, y + (mid - 3), x + width - 3, y + (mid - 3));
			g.drawLine(x +  3, y + (mid + 3), x + width - 3, y + (mid + 3));

			g.setColor(0xBBC4D5);

			g.drawLine(x +  4, y + 1 + mid, x + width - 3, y + 1 + mid);
			g.drawLine(x +  4, y + mid - 2, x + width - 3, y + mid - 2);
			g.drawLine(x +  4, y + mid + 4, x + width - 3, y + mid + 4);

		}

	}


	//**************************************************************************************
	// LookAndFeel Methods - overrides


	public CustomFont getDefaultFont() {
		return PLAIN_FONT;
	}
	public CustomFont getCommandBarFont() {
		return BOLD_FONT;
	}

	/**
	 * A new array is built on each call, so callers may change it without affecting later calls.
	 */
	public int[] getDefaultColors() {
		int defaultColors[]  = new int[6];
		defaultColors[0] = 0x316AC5;
		defaultColors[1] = WHITE;
		defaultColors[2] = 0xF0F0F0;

		defaultColors[3] = BLACK;
		defaultColors[4] = 0x316AC5;
		defaultColors[5] = WHITE;
		return defaultColors;
	}

	public int[] getDefaultTabColors () {
		int defaultTabColors[] = new int[10];
		defaultTabColors[0]  =  0xA9DFF1;
		defaultTabColors[1]  =  WHITE;
		defaultTabColors[2]  =  0xA9DFF1;
		defaultTabColors[3]  =  WHITE;
		defaultTabColors[4]  =  0xA9DFF1;
		defaultTabColors[5]  =  BLACK;
		defaultTabColors[6]  =  0xE4F6FE;
		defaultTabColors[7]  =  BLACK;
		defaultTabColors[8]  =  0xE4F6FE;
		defaultTabColors[9]  =  BLACK;
		return defaultTabColors;
	}

	/**
	 * Each getter returns one shared UI singleton, used by every component of that kind.
	 */
	public UI getDateInputFieldUI() {
		return DateInputFieldUI.INSTANCE;
	}

	public UI getExpandLabelUI() {
		return ExpandBarLabelUI.INSTANCE;
	}

	public UI getHorizontalRuleUI() {
		return HorizontalRuleUI.INSTANCE;
	}

	public UI getImageItemUI() {
		return ImageItemUI.INSTANCE;
	}

	public UI getLabelUI() {
		return LabelUI.INSTANCE;
	}

	public UI getScrollPaneUI() {
		return ScrollPaneUI.INSTANCE;
	}
	public UI getSliderUI() {
		return SliderUI.INSTANCE;
	}

	public UI getTabbedComponentUI() {
		return TabbedComponentUI.INSTANCE;
	}

	public UI getTextAreaUI() {
		return TextAreaUI.INSTANCE;
	}
	public UI getRichTextAreaUI() {
		return RichTextAreaUI.INSTANCE;
	}

	public UI getTextInputUI() {
		return TextInputUI.INSTANCE;
	}

	public UI getTickerUI() {
		return TickerUI.INSTANCE;
	}

	public UI getToggleButtonUI() {
		return ToggleButtonUI.INSTANCE;
	}

	public UI getComboboxItemUI() {
		return ComboBoxItemUI.INSTANCE;
	}

	public UI getTheatreUI() {
		return TheaterUI.INSTANCE;
	}

	public UI getMenuCommandUI() {
		return MenuCommandUI.INSTANCE;
	}
	public UI getPopupUI() {
		return PopupUI.INSTANCE;
	}

	public void initialize() {
	}

	/**
	 * Typed as PopupContollerUI so callers can also ask the command-bar UI to create the pop-up
	 * container.
	 */
	public PopupContollerUI getCommandBarUI() {
		return CommandBarUI.INSTANCE;	
	}

	public UI getLinkableTextAreaUI() {
		return LinkableTextAreaUI.INSTANCE;
	}

	public UI getDefaultSelectableListItemUI() {
		return DefaultSelectableListItemUI.INSTANCE;
	}

}
