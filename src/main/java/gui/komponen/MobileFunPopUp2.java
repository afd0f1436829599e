/*
 * Confirmation pop-up shown over the WelcomePanel that asks whether to subscribe to a service.
 * infoButton sends the whole keyword as one SMS to the short code, and regisButton sends nothing.
 * Either button hides the pop-up and gives focus back to the panel's content layer. The dialog is
 * displayed as soon as it is constructed.
 */
package gui.komponen;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.GridLayout;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.NativeFont;

import gui.GuiMediator;
import gui.WelcomePanel;

import javax.microedition.lcdui.Font;

import threads.SMSSender;

import util.Contents;

public class MobileFunPopUp2 extends PopUp implements SelectionListener {

    private Component infoButton;
    private Component regisButton;
    private GuiMediator mediator;
    private String title;
    /**
     * Sent unchanged as the SMS body; it is not split on "|" as it is in MobileFunPopUp.
     */
    private String keyword;
    private String shortcode;
    private WelcomePanel panel;

    public MobileFunPopUp2(String title, String k, String sc, GuiMediator mediator, WelcomePanel panel) {
        super(true);
        this.mediator = mediator;
        this.panel = panel;
        this.title = title;
        keyword = k;
        shortcode = sc;
        // LAYOUT INITIALIZATION ==========
        Component innerLayout = new Component();
        Component titlePanel = new Component();

        // Title label
        Label popupTitle = new Label(title, 1);
        Font defFont = Font.getDefaultFont();
        popupTitle.setFont(new NativeFont(defFont.getFace(), Font.STYLE_BOLD, Font.SIZE_SMALL));
        popupTitle.setIsFocusable(false);

        HorizontalRule hr = new HorizontalRule(1);
        hr.setIsFocusable(false);
        hr.setColor(FG_COLOR, 13421772);

        // A fixed English prompt, unlike the button captions, which come from langSet.
        Label msg = new Label("Subscribe this Service?", 1);
        msg.setFont(new NativeFont(defFont.getFace(), Font.STYLE_BOLD, Font.SIZE_SMALL));
        msg.setIsFocusable(false);

        // Add Component to TitlePanel
        titlePanel.add(popupTitle);
        titlePanel.add(hr);
        titlePanel.add(msg);
        titlePanel.setIsFocusable(false);
        titlePanel.pack();

        innerLayout.add(titlePanel);


        // Yes and no buttons
        Component yesNoGrid = new Component(new GridLayout(false, 2, 1));
        // infoButton carries langSet[78] and regisButton carries langSet[79], the same captions
        // PraatPopUp puts on its yesButton and noButton.
        infoButton = new Button(Contents.langSet[78]);
        infoButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        regisButton = new Button(Contents.langSet[79]);
        regisButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        yesNoGrid.add(infoButton);
        yesNoGrid.add(regisButton);
        yesNoGrid.pack();
        innerLayout.add(yesNoGrid);

        // assign listener
        infoButton.addSelectionListener(this);
        regisButton.addSelectionListener(this);

        // DISPATCH TO INNER LAYOUT ==========
        ScrollPane scrollPane = new ScrollPane(innerLayout);

        innerLayout.pack();
        add(scrollPane, 100);

        // DISPATCH TO POPUP
        int popupX, popupY;
        // Centres over the panel; a panel narrower than popupWidth gives a negative x.
        popupX = (panel.getWidth() - Contents.popupWidth) / 2;
        popupY = (panel.getHeight() - Contents.popupHeight) / 2;
        // POPUP =======
        showPopup(panel, panel, popupX, popupY,
                Contents.popupWidth, Contents.popupHeight, true);
        // Focus is set after showPopup, which makes infoButton the default choice.
        setFocusedComponent(infoButton);
    }

    public void selectedAction(SelectionEvent se) {
        if (se.command == null) {
            if (se.source == infoButton) {
                // Only infoButton sends an SMS, and the send happens before the pop-up is hidden.
                SMSSender smsSender = new SMSSender(keyword, shortcode);
                smsSender.send();
            } else if (se.source == regisButton) {
            }
            // Runs for either button, so the dialog closes whatever the answer.
            hidePopup();
            panel.setFocusedLayer(panel.getContentLayer());
        }
    }
}
