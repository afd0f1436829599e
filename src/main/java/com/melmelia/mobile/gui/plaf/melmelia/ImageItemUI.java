/*
 * Shows an ImageItem's image centred in the component, and sizes the component to fit the image.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** UI for Image items
 */
public class ImageItemUI extends UI {
    public static final UI INSTANCE = new ImageItemUI();

    public void initialize(Component c) {
    }

    public void adjustPreferredSize(CustomFont font, Component cmp) {
        ImageItem item = (ImageItem) cmp;
        Image i = item.getImage();
        if (i != null) {
            item.setPreferredSize(i.getWidth(), i.getHeight());
        }
        else {
            // With no image, a 20 by 20 size is reserved, and paint then draws nothing.
            item.setPreferredSize(20, 20);
        }
    }

    public void paint(Graphics g, CustomFont font, Component c) {
        int h = c.getHeight() / 2;
        int w = c.getWidth() / 2;

        ImageItem item = (ImageItem) c;
        Image i = item.getImage();
        if (i != null) {
            // Anchoring HCENTER | VCENTER at half the width and height centres the image even when
            // the layout gives it more room than its own size.
            g.drawImage(i, w, h, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
