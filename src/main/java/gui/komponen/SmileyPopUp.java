/*
 * Shows a centred pop-up with a grid of smiley images and a cancel button over a chat panel, and
 * turns a pick into a smiley code in that panel's message. The constructor builds the whole view
 * and displays it at once, so creating an instance is what opens the pop-up. The popup registers
 * itself as the selection listener of every smiley item and of the cancel button. selectedAction
 * then matches the event source by reference, calls setSmiley with the matching ":smileNN:" code,
 * hides the popup and returns focus to the caller's content layer. Finally it switches the display
 * to the midlet's chat text box.
 */
package gui.komponen;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.GridLayout;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.border.BevelBorder;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.NativeFont;

import gui.ChatPanel;
import gui.GuiMediator;

import javax.microedition.lcdui.Font;

import midlet.praaat;

import util.Contents;

/**
 * Being its own SelectionListener lets one handler serve all twelve selectable items, which is why
 * every item is kept in a field rather than a local.
 */
public class SmileyPopUp extends PopUp implements SelectionListener {

    /**
     * Each smiley item is kept so selectedAction can compare e.source against it with ==;
     * replacing one of these references after construction would break that match.
     */
    private Component smile01;
    private Component smile02;
    private Component smile03;
    private Component smile04;
    private Component smile05;
    private Component smile06;
    private Component smile07;
    private Component smile08;
    private Component smile09;
    private Component smile10;
    private Component smile11;
    /**
     * Cancel closes the pop-up without inserting anything.
     */
    private Component cancelButton;
    /**
     * The mediator supplies both the images for the items and the midlet that selectedAction uses
     * to change the display.
     */
    private GuiMediator mediator;
    /**
     * Kept as a Panel so focus can be handed back to its content layer when the pop-up closes.
     */
    private Panel caller;
    /**
     * Refers to the same object as caller, typed as ChatPanel so setSmiley can be called on it.
     */
    private ChatPanel chatPanel;
    /**
     * Assigned only after showPopup has run; nothing shown here reads it.
     */
    private String title;

    public SmileyPopUp(boolean autoReplace, String title, Panel callerPanel, Component Owner, GuiMediator mediator) {
        super(autoReplace);
        this.mediator = mediator;
        this.caller = callerPanel;
        // The cast makes a ChatPanel caller a precondition: any other Panel throws
        // ClassCastException here, before anything is built or shown.
        this.chatPanel = (ChatPanel) callerPanel;

        // The vertical content holder that later goes inside the ScrollPane.
        Component layout = new Component();

            Label popupTitle = new Label(title, 4);
            Font tempfont = javax.microedition.lcdui.Font.getDefaultFont();
            // Keeps the face of the device's default font but forces it to bold and small, so the
            // title stands out without taking much height.
            popupTitle.setFont(new NativeFont(tempfont.getFace(), tempfont.STYLE_BOLD, Font.SIZE_SMALL));
            // The title, rule and label are made non-focusable so that key navigation moves only
            // between the smileys and the cancel button.
            popupTitle.setIsFocusable(false);
        HorizontalRule rule = new HorizontalRule(1);
            rule.setIsFocusable(false);
            rule.setColor (FG_COLOR, 0xcccccc);
        Label userName = new Label(Contents.langSet[17] + " : "  , 4);
            userName.setIsFocusable(false);
        // Images come from the mediator's image set by position: smile01 to smile06 use entries 14
        // to 19 and smile07 to smile11 use entries 21 to 25.
        smile01 = new ImageItem(mediator.imageSet.getItem(14));
            smile01.setColor(BG_COLOR, -1);
            smile01.setIsFocusable(true);
            // Each smiley shows Contents.selectedColor as its background while it holds focus,
            // which is how the user sees which one a select key will pick.
            smile01.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

            smile01.addSelectionListener(this);
        smile02 = new ImageItem(mediator.imageSet.getItem(15));
            smile02.setColor(BG_COLOR, -1);
            smile02.setIsFocusable(true);
            smile02.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

            smile02.addSelectionListener(this);
        smile03 = new ImageItem(mediator.imageSet.getItem(16));
            smile03.setColor(BG_COLOR, -1);
            smile03.setIsFocusable(true);
            smile03.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
            smile03.addSelectionListener(this);
        smile04 = new ImageItem(mediator.imageSet.getItem(17));
            smile04.setColor(BG_COLOR, -1);
            smile04.setIsFocusable(true);
            smile04.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

            smile04.addSelectionListener(this);
        smile05 = new ImageItem(mediator.imageSet.getItem(18));
            smile05.setColor(BG_COLOR, -1);
            smile05.setIsFocusable(true);
            smile05.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

            smile05.addSelectionListener(this);
        smile06 = new ImageItem(mediator.imageSet.getItem(19));
            smile06.setColor(BG_COLOR, -1);
            smile06.setIsFocusable(true);
            smile06.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

            smile06.addSelectionListener(this);
        smile07 = new ImageItem(mediator.imageSet.getItem(21));
            smile07.setColor(BG_COLOR, -1);
            smile07.setIsFocusable(true);
            smile07.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

            smile07.addSelectionListener(this);
        smile08 = new ImageItem(mediator.imageSet.getItem(22));
            smile08.setColor(BG_COLOR, -1);
            smile08.setIsFocusable(true);
            smile08.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

            smile08.addSelectionListener(this);
        smile09 = new ImageItem(mediator.imageSet.getItem(23));
            smile09.setColor(BG_COLOR, -1);
            smile09.setIsFocusable(true);
            smile09.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

            smile09.addSelectionListener(this);
        smile10 = new ImageItem(mediator.imageSet.getItem(24));
            smile10.setColor(BG_COLOR, -1);
            smile10.setIsFocusable(true);
            smile10.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

            smile10.addSelectionListener(this);
        smile11 = new ImageItem(mediator.imageSet.getItem(25));
            smile11.setColor(BG_COLOR, -1);
            smile11.setIsFocusable(true);
            smile11.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

            smile11.addSelectionListener(this);
       
        // Holds the eleven smiley items, laid out by GridLayout in the order they are added below.
        Component yesNoGrid = new Component(new GridLayout(false, 4, 3));
            yesNoGrid.setColor(BG_COLOR, -1);
            yesNoGrid.setBorder (new BevelBorder (0, 0xCBDEE4, 0x1C5180));
        
        yesNoGrid.add(smile01);
        yesNoGrid.add(smile02);
        yesNoGrid.add(smile03);
        yesNoGrid.add(smile04);
        yesNoGrid.add(smile05);
        yesNoGrid.add(smile06);
        yesNoGrid.add(smile07);
        yesNoGrid.add(smile08);
        yesNoGrid.add(smile09);
        yesNoGrid.add(smile10);
        yesNoGrid.add(smile11);
        
                    // Packed only after all eleven items are in, so its size covers the full grid.
                    yesNoGrid.pack();

            // Added after the grid, so it sits below the smileys in the layout.
            cancelButton = new Button(Contents.langSet[170]);
            cancelButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
            cancelButton.addSelectionListener(this);
            
        layout.add(popupTitle);
        layout.add(rule);
        layout.add(userName);
            layout.add(yesNoGrid);
            layout.add(cancelButton);
        
        // Wrapping the layout in a ScrollPane lets the content scroll when it is taller than the
        // fixed pop-up height.
        ScrollPane popupContent = new ScrollPane(layout);
            layout.pack();
            add(popupContent, 100);        
            // Centres the pop-up on the caller: a 240-pixel-wide panel with a 200-pixel popupWidth
            // gives xPos 20. If the pop-up is wider than the panel, the result is negative.
            int xPos = (callerPanel.getWidth()-Contents.popupWidth
                ) / 2;
            int yPos = (callerPanel.getHeight()-Contents.popupHeight
                ) / 2;
            setFocusToFirstComponent();
            // The width and height come from the shared Contents values, not from the packed
            // layout, so every pop-up of this kind has the same size.
            showPopup(callerPanel, Owner, xPos, yPos, Contents.popupWidth, Contents.popupHeight, true);
        this.title = title;
}

    /**
     * Acts only on events whose command is null. For a smiley it inserts that smiley's code and
     * closes; for cancel it just closes.
     */
    public void selectedAction(SelectionEvent e) {
        if(e.command==null){
            if(e.source == this.smile01){
                // The code string shares its number with the field name, so smile01 gives
                // ":smile01:"; keep the two in step if items are added or reordered.
                this.chatPanel.setSmiley(":smile01:");
                this.hidePopup();
                // Focus goes back to the caller's content layer after hiding, so input does not
                // stay with the closed pop-up.
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            else if(e.source == this.smile02){
                this.chatPanel.setSmiley(":smile02:");
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            else if(e.source == this.smile03){
                this.chatPanel.setSmiley(":smile03:");
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            else if(e.source == this.smile04){
                this.chatPanel.setSmiley(":smile04:");
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            else if(e.source == this.smile05){
                this.chatPanel.setSmiley(":smile05:");
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            else if(e.source == this.smile06){
                this.chatPanel.setSmiley(":smile06:");
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            else if(e.source == this.smile07){
                this.chatPanel.setSmiley(":smile07:");
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            else if(e.source ==this.smile08){
                this.chatPanel.setSmiley(":smile08:");
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            else if(e.source == this.smile09){
                this.chatPanel.setSmiley(":smile09:");
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            else if(e.source == this.smile10){
                this.chatPanel.setSmiley(":smile10:");
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            else if(e.source == this.smile11){
                this.chatPanel.setSmiley(":smile11:");
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            else if(e.source== this.cancelButton){
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            ((praaat)this.mediator.getMidlet()).getDisplay().setCurrent(((praaat)this.mediator.getMidlet()).chat.tb);
        }
    }
}
