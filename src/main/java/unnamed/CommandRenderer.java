/*
 * Paints one menu entry for a command item: a separator command becomes a horizontal rule, and any
 * other command becomes its label, plus a small triangle when it has sub-commands.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class CommandRenderer extends Layout {
	public final static Layout INSTANCE = new CommandRenderer();

	public final void layoutRegion(FontRenderer font,  Component2 item) {
	}

	public final void layoutItems( Component2 item) {

	}
	
	public  final void paintRegion( Graphics graphics, FontRenderer fontRenderer,  Component2 item) {
		CommandItem commandItem = (CommandItem) item;
		Command cmd = commandItem.getCommand();
		int height = item.getHeight();
		// The vertical middle of the item is the line the separator uses and the reference point
		// for the label and the submenu triangle.
		int y = height / 2;
		if (cmd instanceof MenuCommand2) {
			MenuCommand2 menuCommand = (MenuCommand2) cmd;
			if (menuCommand.isSeparator()) {
				graphics.setColor(item.getColor(6));
				graphics.drawLine(6, y, item.getWidth() - 6, y);
				return;
			}
		}
		String label = cmd.getLabel();
		int fontHeight = fontRenderer.getFontHeight();
		// Colour index 1 is used while the item is the focus target, otherwise index 3.
		if (item.isFocusTarget()) {
			graphics.setColor(item.getColor(1));
		} else {
			graphics.setColor(item.getColor(3));
		}
		// The label starts 8 px from the left edge, is limited to 2 px short of the right edge and
		// is offset half a font height from the middle.
		fontRenderer.drawAligned(graphics, label, 8, item.getWidth() - 2, y + fontHeight /2, 36);
		if (cmd instanceof MenuCommand2) {
			MenuCommand2 menuCommand = (MenuCommand2) cmd;
			if (menuCommand.hasSubCommands()) {
				// arrow marking a submenu
				graphics.fillTriangle(item.getWidth() - 12, y - 4, item.getWidth() - 12, y + 4, item.getWidth() - 8, y);
			}
		}
	}
	
}
