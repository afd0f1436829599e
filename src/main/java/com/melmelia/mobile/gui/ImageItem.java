/*
 * Shows an image through the look and feel's image item UI, and sets its preferred size from the
 * image.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;

import javax.microedition.lcdui.Image;

public class ImageItem extends Component {

	private Image image;
	
	public ImageItem(String resourceName) {
		this(GraphicUtil.createImage(resourceName));
	}
	
	public ImageItem(Image image) {
		this.image= image;
		// Without an image, the preferred size falls back to 20 by 20.
		if (image!=null)
			setPreferredSize(image.getWidth(),image.getHeight());
		else
			setPreferredSize(20,20);
		
		setUI(UIManager.getLookAndFeel().getImageItemUI());
	}
	
	public Image getImage() {
		return image;
	}
	
	public void setImage(Image image){
		this.image= image;
		if (image!=null)
			setPreferredSize(image.getWidth(),image.getHeight());
		else
			setPreferredSize(20,20);
		
		// Unlike the constructor, a change made after construction also flags the component as
		// dirty.
		flagAsDirty();
	}
}
