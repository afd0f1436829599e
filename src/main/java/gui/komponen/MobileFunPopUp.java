/*
 * Shows a pop-up over an MFDownloadPanel with two actions for an item. The first opens a browser
 * on a page whose query carries the URL-encoded title and the home panel's user id, session and
 * country code, plus the agent id. The second registers by sending SMS text cut from the keyword
 * to the short code. The keyword holds up to two SMS bodies split by "|": the first is sent every
 * time, and the second only when the home panel's country code is "US", after an eight-second
 * pause. Creating the object shows the pop-up, and any command-less selection closes it and
 * returns focus to the panel.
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
import gui.MFDownloadPanel;

import javax.microedition.lcdui.Font;

import threads.SMSSender;

import util.Contents;
import util.URLEncoder;

public class MobileFunPopUp extends PopUp implements SelectionListener {

    private Component infoButton;
    private Component regisButton;
    private GuiMediator mediator;
    private String title;
    /**
     * Has the form "first|second", where the part after "|" may be empty.
     */
    private String keyword;
    private String shortcode;
    private MFDownloadPanel panel;

    public MobileFunPopUp(String title, String k, String sc, GuiMediator mediator, MFDownloadPanel panel) {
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

        // Add Component to TitlePanel
        titlePanel.add(popupTitle);
        titlePanel.add(hr);
        titlePanel.setIsFocusable(false);
        titlePanel.pack();

        innerLayout.add(titlePanel);


        // Info and register buttons
        Component yesNoGrid = new Component(new GridLayout(false, 2, 1));
        infoButton = new Button(Contents.langSet[204]);
        infoButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        regisButton = new Button(Contents.langSet[152]);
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
        // Centres the pop-up on the panel; e.g. panel height 300 with popupHeight 180 gives popupY
        // = (300 - 180) / 2 = 60.
        popupX = (panel.getWidth() - Contents.popupWidth) / 2;
        popupY = (panel.getHeight() - Contents.popupHeight) / 2;
        // POPUP =======
        showPopup(panel, panel, popupX, popupY,
                Contents.popupWidth, Contents.popupHeight, true);
        // Focus is set after showPopup, so the info button is the default selection.
        setFocusedComponent(infoButton);
    }

    public void selectedAction(SelectionEvent se) {
        if (se.command == null) {
            if (se.source == infoButton) {
                // The title is URL-encoded because it goes into a query parameter. The agent id
                // string is appended as-is, right after the country code value.
                mediator.loadBrowserToGetURL("http://wap.portal.example/index.php?m=main&c=show_mobilefun&id=" + URLEncoder.URLencode(title) + "&jclient=1&jc_uid=" + mediator.getHomePanel().usr_id + "&jc_session=" + mediator.getHomePanel().session + "&country_code=" + mediator.getHomePanel().countryCode + mediator.getAgentId());
            } else if (se.source == regisButton) {
                // Sends the text before the first "|"; for example, "JOIN|CONFIRM" sends "JOIN". A
                // keyword with no "|" makes indexOf return -1, and substring then throws, so the
                // keyword must contain one.
                SMSSender smsSender = new SMSSender(keyword.substring(0,keyword.indexOf("|")), shortcode);
                smsSender.send();
                if (mediator.getHomePanel().countryCode.equals("US")) {
                    try {
                        // Blocks the calling thread for 8000 ms between the first and the second
                        // send.
                        Thread.sleep(8000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    // A trailing "|" (for example "JOIN|") means there is no second message, so
                    // only a console line is printed.
                    if ((keyword.indexOf("|") == keyword.length() - 1)) {
                        System.out.println(">>e4 kosong");
                    } else {
                        // Sends everything after the first "|" to the same short code; for
                        // example, "JOIN|CONFIRM" sends "CONFIRM".
                        smsSender = new SMSSender(keyword.substring(keyword.indexOf("|") + 1, keyword.length()), shortcode);
                        smsSender.send();
                    }
                }
            }
            // Reached for any command-less selection, so the pop-up also closes after the browser
            // is launched.
            hidePopup();
            panel.setFocusedLayer(panel.getContentLayer());
        }
    }
}
