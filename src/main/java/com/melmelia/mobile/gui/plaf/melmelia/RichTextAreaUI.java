/*
 * Sizes and paints a RichTextArea whose text is already split into lines of items, each a run of
 * the area's text or an emoticon image. Each line takes the font height plus 2 pixels, and
 * painting walks lines and items left to right, aligning each line between the indents.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.RichTextArea;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;
import com.melmelia.mobile.gui.utils.SplitRichTextData;
import com.melmelia.mobile.gui.utils.SplitRichTextLine;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class RichTextAreaUI extends UI {

	public static final UI INSTANCE = new RichTextAreaUI();

	/**
	 * Lives on the shared INSTANCE, so changing it affects every rich text area; it only centres
	 * emoticons within a row.
	 */
	public int emoticonH = 13; //hardcoded emoticon height

	public void adjustPreferredSize(CustomFont defaultFont, Component component) {
		int sep = 2;
		int h = defaultFont.getHeight() + sep; // plus a separator
		Vector textData = ((RichTextArea)component).getTextData();
		// Empty text data gives 0, so the max keeps at least one font height; e.g. font height 12
		// with 3 lines gives 3*14 = 42.
		h = Math.max( defaultFont.getHeight(), textData.size() * h);
		component.setPreferredSize(component.getPreferredWidth(),h);
	}

	public void initialize(Component component) {
	}

	public void paint(Graphics g, CustomFont font, Component component) {
		RichTextArea tarea = (RichTextArea)component;
		String text = tarea.getText();
		Vector textData = tarea.getTextData();

		int textAlign = tarea.getTextAlignment();
		int indent = tarea.getTextIndent();

		int sep = 2;

		int sh = font.getHeight() + sep;

		int offbase = sh - sep;

		// With bottom anchoring, line i's baseline is i*sh plus the font height; offset lifts a
		// 13-pixel emoticon to the row's centre, e.g. font height 15 gives sh 17 and offset 2.
		int offset = (sh - this.emoticonH)/2;

		int anchor = Graphics.BOTTOM | Graphics.LEFT; //always at left, offbase sorts out the y position

		for(int i=0; i<textData.size(); i++) {
			SplitRichTextLine line = (SplitRichTextLine) textData.elementAt(i);
			Vector items = line.items;

			int y = i * sh + offbase;
			int x = indent;

			int w = component.getWidth() - indent - indent;

			// Right alignment shifts the line by its free width, centring by half of it.
			if( (textAlign & Graphics.RIGHT) == Graphics.RIGHT) {
				x += w - line.width;
			} else if( (textAlign & Graphics.HCENTER) == Graphics.HCENTER) {
				x += (w - line.width)/2;
			}

			for(int j=0; j<items.size(); j++) {
				SplitRichTextData item = (SplitRichTextData) items.elementAt(j);

				if( item.type == 0 ) { // text
					if( item.length > 0) {
						font.drawSubstring(g, text, item.start, item.length, x, y, anchor);
					}
				} else { // emoticon
					g.drawImage(item.image, x, y - offset, anchor);
				}

				// Each item's precomputed width advances x, so items follow each other without
				// gaps.
				x += item.width;
			}


		}
	}

}
