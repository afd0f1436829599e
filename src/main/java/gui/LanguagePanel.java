/*
 * Lists language choices as selectable labels. Picking one saves its two-letter code in the
 * praatLang record store, shows panel 9 and starts a FetchBanner for the current country code.
 * Other code can set the countryCode field before a choice is made, and it falls back to MY when
 * empty.
 */
package gui;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.komponen.FetchBanner;

import util.Contents;
import util.RecordManager;

public class LanguagePanel extends Panel implements SelectionListener {

    private GuiMediator mediator;
    private Label id, en, ch, ml, th, vi;
    private RecordManager recordManager;
    /**
     * Stays empty until something outside assigns it; selectedAction writes the fallback back
     * here, so later choices reuse it.
     */
    public String countryCode = "";

    public LanguagePanel(final GuiMediator mediator) {
        this.mediator = mediator;
        Component contentLayer = super.getContentLayer();
        contentLayer.setLayoutMargin(0, 0);
        final Label labelInvite = new Label(Contents.langSet[62] + ":", 4);
        labelInvite.setIsFocusable(false);
        final HorizontalRule HRule1 = new HorizontalRule(1);
        HRule1.setIsFocusable(false);
        HRule1.setColor(FG_COLOR, 0xccccCC);

        id = new Label(Contents.langSet[10], 4);
        id.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        id.setIsFocusable(true);
        id.addSelectionListener(this);

        en = new Label(Contents.langSet[11], 4);
        en.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        en.setIsFocusable(true);
        en.addSelectionListener(this);

        ch = new Label(Contents.langSet[12], 4);
        ch.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        ch.setIsFocusable(true);
        ch.addSelectionListener(this);

        ml = new Label(Contents.langSet[63], 4);
        ml.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        ml.setIsFocusable(true);
        ml.addSelectionListener(this);

        th = new Label(Contents.langSet[64], 4);
        th.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        th.setIsFocusable(true);
        th.addSelectionListener(this);

        vi = new Label(Contents.langSet[65], 4);
        vi.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        vi.setIsFocusable(true);
        vi.addSelectionListener(this);

        contentLayer.add(labelInvite);
        contentLayer.add(HRule1);
        // The display order differs from the creation order: English is listed first, then the id
        // label.
        contentLayer.add(en);
        contentLayer.add(id);
        contentLayer.add(ml);
        contentLayer.add(ch);
        contentLayer.add(th);
        contentLayer.add(vi);
        contentLayer.pack();
    }

    public void selectedAction(SelectionEvent event) {
        if (event.command == null) {
            // The store is reopened on each choice; only the labels registered above reach this
            // point, each with a null command.
            recordManager = new RecordManager("praatLang");
            if (event.source == id) {
                recordManager.addRecord("id");
            } else if (event.source == en) {
                recordManager.addRecord("en");
            } else if (event.source == ch) {
                recordManager.addRecord("ch");
            } else if (event.source == ml) {
                recordManager.addRecord("ml");
            } else if (event.source == th) {
                recordManager.addRecord("th");
            } else if (event.source == vi) {
                recordManager.addRecord("vi");
            }

            mediator.showPanel(9, false);
            // A length below 1 means empty, so "" becomes MY while "ID" is kept.
            if (countryCode.length() < 1) {
                countryCode = "MY";
            }
            // fetch banner
            FetchBanner fetch = new FetchBanner(mediator, "http://www.mobileapi.example/mobile_service/api.php?"
                    + "m=main&c=do_start_up2&partner_code=YOUR_PARTNER_CODE&user_id=YOUR_USER_ID&password=YOUR_PASSWORD&country_code=" + countryCode + "&lang_code=en&usr_id=0"
                    + "&exit=Y&version=4.2&cpn=1" + mediator.getAgentId(), countryCode);
            // start is called after showPanel, so panel 9 is already up when the fetch begins.
            fetch.start();
        }
    }
}
