/*
 * Supplies one visual theme: shared renderer singletons for each item kind, two small fonts built
 * from the default font's face, fresh colour arrays, and static helpers that draw bevelled boxes,
 * check boxes, radio buttons and down arrows. The arrow and check-box helpers first draw a
 * bevelled box with drawBevelBox and then draw their mark on top in colour 0.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class UiTheme extends AppCore {
	/**
	 * Both small fonts take this font's face and are built once, when the class loads.
	 */
	private  static Font defaultFont = Font.getDefaultFont();
	public  static FontRenderer boldFont = new StyledFont(defaultFont.getFace(), Font.STYLE_BOLD, Font.SIZE_SMALL);
	private static FontRenderer plainFont = new StyledFont(defaultFont.getFace(), defaultFont.STYLE_PLAIN, Font.SIZE_SMALL);
	
	public final Layout getSeperatorRenderer() { 
		return SeparatorRenderer.INSTANCE;
	}
	
	public final static void drawDownArrow(Graphics g, int x, int y, int s) {
		drawBevelBox(g, x, y, s, s, false);
		g.setColor(0);
		// With s = 16 the triangle spans x+5 to x+13 at y+7 and points down to (x+9, y+11).
		int centerX = x + (s / 2) + 1;
		int centerY = y + (s / 2);
		g.fillTriangle(centerX - 4, centerY - 1, centerX + 4, centerY - 1, centerX, centerY + 3);
	} 
	
	public final Layout getImageRenderer() { 
		return ImageRenderer.INSTANCE;
	}
	
	public final Layout getTextItemRenderer() { 
		return TextItemRenderer.INSTANCE;
	}
	
	public final Layout getChoiceItemRenderer() { 
		return SliderRenderer.INSTANCE;
	}
	
	public final Layout getBitmapItemRenderer() { 
		return TabBarRenderer.INSTANCE;
	}
	
	public final Layout getGaugeItemRenderer() { 
		return ListRenderer.INSTANCE;
	}
	
	public final FontRenderer getPlainFont() { 
		return plainFont;
	}
	
	public final Layout getTabBarRenderer() { 
		return ListPainter.instance;
	}
	
	public final Layout getFieldPanelRenderer() { 
		return ButtonItemRenderer.INSTANCE;
	}
	
	public final Layout getSelectListRenderer() { 
		return RadioItemRenderer.INSTANCE;
	}
	
	public final Layout getFormRenderer() { 
		return FieldPainter.instance;
	}
	
	public final Layout getMenuItemRenderer() { 
		return CommandRenderer.INSTANCE;
	}
	
	public final Layout getSubMenuRenderer() { 
		return TitleStyle.INSTANCE;
	} 
	
	public final static void drawHatchedBox(Graphics g, int x, int y, int s, boolean left) {
		drawBevelBox(g, x, y, s, s, false);
		g.setColor(0);
		// The check mark is m + 1 lines thick, with m = s / 10.
		int m = s / 10;
		if (left) {
			// check mark, drawn m + 1 lines thick
			for (int i = 0; i <= m; i++) {
				// An odd size is rounded up to even; with s = 20, m = 2, and the corner sits at
				// (x+8, y+13), the right arm rises to (x+15, y+6) and the left arm to (x+5, y+10),
				// each line shifted up by i.
				int even = (s & 1) == 0 ? s : s + 1;
				int hX = even / 2 - m;
				int hY = even - even / 4 - m;
				int rightRise = x + s - even / 4 - (x + hX);
				g.drawLine(x + hX, y + hY - i, x + s - even / 4, y + hY - rightRise - i);
				int leftRise = x + hX - (x + even / 4);
				g.drawLine(x + hX, y + hY - i, x + even / 4, y + hY - leftRise - i);
			}
		}
	}
	
	/**
	 * Draws a filled disc, shades two quarter arcs and outlines it; when s2 is true, it adds a dot
	 * inset by 2 px on each side.
	 */
	public final static void drawRadioButton(Graphics g, int x, int y, int s, boolean s2) {
		g.setColor(14085878);
		g.fillArc(x, y, s, s, 0, 360);
		g.setColor(15005438);
		g.fillArc(x, y, s, s, 90, 90);
		g.setColor(12904692);
		g.fillArc(x + 1, y + 1, s, s, 270, 90);
		g.setColor(1855872);
		g.drawArc(x, y, s, s, 0, 360);
		if (s2) {
			g.setColor(1855872);
			g.fillArc(x + 2, y + 2, s - 4, s - 4, 0, 360);
			g.setColor(0);
			g.drawArc(x + 2, y + 2, s - 4, s - 4, 0, 360);
		}
	}  
	
	/**
	 * Each call returns a new array, so a caller can change it without affecting other callers.
	 */
	public final int[] getBorderColors() { 
		int[] s = new int[6];
		s[2] = 15790320;
		s[0] = 3238597;
		s[4] = 3238597;
		s[3] = 0;
		s[1] = 16777215;
		s[5] = 16777215;
		return s;
	}
	
	public final int[] getPanelColors() { 
		int[] s = new int[10];
		s[0] = 11132913;
		s[1] = 16777215;
		s[2] = 11132913;
		s[3] = 16777215;
		s[4] = 11132913;
		s[5] = 0;
		s[6] = 15005438;
		s[7] = 0;
		s[8] = 15005438; 
		s[9] = 0;
		return s;
	}
	 
	public final ItemStyle getToolBarPainter() { 
		return CommandBarPainter.instance;
	}
	 
	private static void drawBevelBox(Graphics g, int x, int y, int w, int h, boolean b) {
		g.setColor(11132913);
		g.fillRect(x + w / 2, y, w / 2, h);
		g.setColor(16777215);
		g.fillRect(x, y, w / 2, h);
		g.setColor(1855872);
		g.drawRect(x, y, w, h);
		// Four colour strips of width hw / 4 sit just left of the middle, ending at x + hw; with w
		// = 16, hw = 9, the strips are 2 px wide and start at x+1, x+3, x+5 and x+7.
		int hw = w / 2 + 1;
		int[] c = { 16777215, 15005438, 14085878, 12904692 };
		int block = hw / (c.length);
		for (int i = c.length - 1; i >= 0; i--) {
			g.setColor(c[i]);
			g.fillRect(x + (hw - (block * (c.length - i))), y + 1, block, h - 1);
		}
		// Edge lines are drawn last so that they stay on top of the fills and strips.
		g.setColor(13884897);
		g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
		g.setColor(13360868);
		g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
		g.setColor(15464703);
		g.drawLine(x + 1, y + 1, x + w - 1, y + 1);
	}

}
