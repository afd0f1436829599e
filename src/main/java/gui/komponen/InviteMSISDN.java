/*
 * Takes a phone number in a popup and sends an invitation to it by SMS. The constructor builds a
 * prompt, a rule, one labelled input and an OK/Cancel row in a scroll pane. It shows the popup
 * centred on the given panel at a fixed 150 by 150 size instead of the shared popup dimensions. OK
 * with a non-empty number passes the text from Datas.getSMSMessage and the number to an SMSSender,
 * then closes. Cancel only closes.
 */
package gui.komponen;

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
import javax.microedition.lcdui.TextField;

import threads.SMSSender;

import util.Contents;
import util.Datas;

public class InviteMSISDN extends PopUp implements SelectionListener {

    /**
     * Holds the recipient's number that the invitation is sent to.
     */
    private TextInputField userNameField;
    private Component okButton, cancelButton;
    private GuiMediator mediator;
    private Panel caller;

    public InviteMSISDN(boolean mode, Panel panel, Component focusComp, GuiMediator mediator) {
        super(mode);
        this.mediator = mediator;
        caller = panel;
        Component grid = new Component();

        // Main Prompt Area
        Label prompt = new Label(Contents.langSet[53], 4);
        Font f = Font.getDefaultFont();
        prompt.setFont(new NativeFont(f.getFace(), f.STYLE_BOLD, 8));
        prompt.setIsFocusable(false);

        HorizontalRule hr = new HorizontalRule(1);
        hr.setIsFocusable(false);
        hr.setColor(FG_COLOR, 0xcccccc);

        Label userNameLabel = new Label(Contents.langSet[54]+" : ",4);
        userNameLabel.setIsFocusable(false);
        // TextField.ANY accepts letters and symbols as well as digits, and input stops at 15
        // characters.
        userNameField = TextInputField.newInstance("",TextField.ANY,true);
        userNameField.setDefaultMode(4);
        userNameField.setBorder(new BevelBorder(0,0xcbdee4,0x1c5180));
        userNameField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        userNameField.setIsFocusable(true);
        userNameField.setMaxCharacters(15);

        Component yesNoGrid = new Component(new GridLayout(false,2,1));
        okButton = new Button(Contents.langSet[30]);
        okButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        cancelButton = new Button(Contents.langSet[170]);
        cancelButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        yesNoGrid.add(okButton);
        yesNoGrid.add(cancelButton);
        yesNoGrid.pack();

        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);

        grid.add(prompt);
        grid.add(hr);
        grid.add(userNameLabel);
        grid.add(userNameField);
        grid.add(yesNoGrid);

        ScrollPane scrollPane = new ScrollPane(grid);

        grid.pack();

        add(scrollPane, 100);
        // Centres a fixed 150-pixel box on the panel: a 240 by 320 panel gives x = 45 and y = 85.
        int x = (panel.getWidth() - 150)/2;
        int y = (panel.getHeight() - 150)/2;

        setFocusToFirstComponent();
        showPopup(panel, focusComp, x, y, 150, 150, true);
    }

    public void selectedAction(SelectionEvent e) {
        if (e.command == null) {

            if (e.source == okButton) {
                // An empty number keeps the popup open. Any non-empty text, digits or not, goes to
                // the sender unchanged.
                if(userNameField.getText().length() > 0){
                    SMSSender smswapService = new SMSSender (Datas.getSMSMessage(mediator),userNameField.getText());
                    // The send is started before the popup hides, and its result is not checked
                    // here.
                    smswapService.send();

                    hidePopup();
                    caller.setFocusedLayer(caller.getContentLayer());
                }

            } else if (e.source==cancelButton) {

                // Cancel sends nothing and returns focus to the caller's content layer.
                hidePopup();
                caller.setFocusedLayer(caller.getContentLayer());

            }
        }
    }
}
