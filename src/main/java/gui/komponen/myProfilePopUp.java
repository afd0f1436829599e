/*
 * Shows a centred pop-up for editing the user's status text and choosing a presence entry from
 * Contents.mystring_presence. On OK, selectedAction saves the username and status to the
 * "praatStatus" record store. It then passes the status and the combo's selected index to the
 * mediator's changePresence, then closes. Cancel only closes. In both cases focus returns to the
 * caller's content layer.
 */
package gui.komponen;

import com.melmelia.mobile.gui.ComboBox;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.GridLayout;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.border.BevelBorder;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.NativeFont;

import gui.GuiMediator;

import javax.microedition.lcdui.Font;

import util.Contents;
import util.Datas;
import util.RecordManager;

public class myProfilePopUp extends PopUp implements SelectionListener {

    /**
     * Read on OK through getSelectedIndex to pick the presence value passed to changePresence.
     */
    private ComboBox comboPresence;
    /**
     * Its text is both saved to the record store and sent with the presence change.
     */
    private TextInputField statusField;
    private Component okButton;
    private Component cancelButton;
    private GuiMediator mediator;
    private Panel caller;

    public myProfilePopUp(boolean autoReplace, String title, Panel callerPanel, Component Owner, GuiMediator mediator) {
        super(autoReplace);
        this.mediator = mediator;
        this.caller = callerPanel;

        Component layout = new Component();

            Label popupTitle = new Label(title, 4);
            Font tempfont = javax.microedition.lcdui.Font.getDefaultFont();
            popupTitle.setFont(new NativeFont(tempfont.getFace(), tempfont.STYLE_BOLD, Font.SIZE_SMALL));
            popupTitle.setIsFocusable(false);
        HorizontalRule rule = new HorizontalRule(1);
            rule.setIsFocusable(false);
            rule.setColor (FG_COLOR, 0xcccccc);
        Label userName = new Label(Contents.langSet[74] + " : "  , 4);
            userName.setIsFocusable(false);
        // The combo options are the shared Contents.mystring_presence array, so the selected index
        // lines up with positions in that array.
        String [] loginType = Contents.mystring_presence;
        comboPresence = new ComboBox(loginType);
            comboPresence.setBorder(new BevelBorder (0, 0xCBDEE4, 0x1C5180));
            // Limits the combo's drop-down to a height of two items.
            comboPresence.setMaxPopUpHeightItems(2);
            comboPresence.setPreferredSize(10,10);
            comboPresence.setIsFocusable(true);
        Label group = new Label(Contents.langSet[75]+" : ",4);
            group.setIsFocusable(false);
        // Starts the field with the Contents.langSet[76] text as its content.
        statusField = TextInputField.newInstance(Contents.langSet[76], 0, true);
            // Called on the class, not on statusField, so it changes a TextInputField-wide default
            // rather than a setting of this one field.
            TextInputField.setDefaultMode(4);
            statusField.setBorder (new BevelBorder (0, 0xCBDEE4, 0x1C5180));
            statusField.setColor (FOCUS_BG_COLOR,Contents.selectedColor);
            statusField.setIsFocusable(true);
            // Caps the status at 30 characters, which also bounds what is stored and sent on OK.
            statusField.setMaxCharacters(30);
        // Places OK and Cancel in one grid so they appear as a pair.
        Component yesNoGrid = new Component(new GridLayout(false,2,1));
            okButton = new Button(Contents.langSet[30]);
            okButton.setColor(FOCUS_BG_COLOR,Contents.selectedColor);
            cancelButton = new Button(Contents.langSet[170]);
            cancelButton.setColor(FOCUS_BG_COLOR,Contents.selectedColor);
            yesNoGrid.add(okButton);
            yesNoGrid.add(cancelButton);
            yesNoGrid.pack();
            okButton.addSelectionListener(this);
            cancelButton.addSelectionListener(this);

        layout.add(popupTitle);
        layout.add(rule);
        layout.add(group);
        layout.add(statusField);
        layout.add(yesNoGrid);

        ScrollPane popupContent = new ScrollPane(layout);
            layout.pack();
            add(popupContent, 100);
            // Centres the pop-up on the caller, as (panel size minus pop-up size) divided by two
            // on each axis.
            int xPos = (callerPanel.getWidth()-Contents.popupWidth
                ) / 2;
            int yPos = (callerPanel.getHeight()-Contents.popupHeight
                ) / 2;
            setFocusToFirstComponent();
            showPopup(callerPanel, Owner, xPos, yPos, Contents.popupWidth, Contents.popupHeight, true);
}

    /**
     * OK saves the status and changes presence before closing; Cancel closes without saving.
     * Events that carry a command are ignored.
     */
    public void selectedAction(SelectionEvent e) {
        if(e.command==null){
            if(e.source== this.okButton ){
                if(this.statusField.getText().length()>
                        0);
                else
                    this.statusField.setText("");
                // Opens the "praatStatus" store that holds the username and status text.
                RecordManager recordManager = new RecordManager("praatStatus");
                // An empty store gets two new records; otherwise records 1 and 2 are overwritten.
                // Both branches write the username first and the status second, so the two records
                // keep the same order.
                if (recordManager.numRecords() >
                        0){
                        recordManager.setRecord(1,Datas.jid.getUsername());
                        recordManager.setRecord(2,this.statusField.getText());
                }
                else {
                        recordManager.addRecord(Datas.jid.getUsername());
                        recordManager.addRecord(this.statusField.getText());
                }
                // Sends the presence string at index 1 of Contents.mystring_presence, the status
                // text and the combo's selected index to the mediator.
                this.mediator.changePresence(Contents.mystring_presence[1],this.statusField.getText(),this.comboPresence.getSelectedIndex());
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
            else if(e.source== this.cancelButton){
                this.hidePopup();
                this.caller.setFocusedLayer(caller.getContentLayer());
            }
        }
    }

}
