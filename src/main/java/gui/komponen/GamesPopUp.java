/*
 * Offers a game in a popup over the home panel. The popup has a header of title, rule and body
 * text, followed by buttons to play or to open a help page. The constructor registers the popup as
 * the home panel's right menu with 1, centres it, shows it and focuses the play button. After the
 * button-specific step, every command-less selection stops the ads timer, sets the mediator's
 * status_internal to 1, clears the right menu, closes the popup and returns focus to the home
 * panel's content layer.
 */
package gui.komponen;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TextArea;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.NativeFont;

import gui.GuiMediator;

import javax.microedition.lcdui.Font;

import midlet.praaat;

import util.Contents;

public class GamesPopUp extends PopUp implements SelectionListener {

    private Component playButton, skipButton, cancelButton;
    private GuiMediator mediator;

    public GamesPopUp(String title, String body, GuiMediator mediator) {
        super(true);
        this.mediator = mediator;

        Component grid = new Component();

        Component header = new Component();
        Font f = Font.getDefaultFont();

        Label headerTitleText = new Label(title, 1);
        headerTitleText.setFont(new NativeFont(f.getFace(), f.STYLE_BOLD, 8));
        headerTitleText.setIsFocusable(false);

        HorizontalRule hr2 = new HorizontalRule(1);
        hr2.setColor(FG_COLOR, 0xcccccc);
        hr2.setIsFocusable(false);

        TextArea bodyText = new TextArea(body, 1);
        bodyText.setFont(new NativeFont(f.getFace(), f.STYLE_BOLD, 8));
        bodyText.setIsFocusable(false);
        // The body text is packed before the header, so its size is set when the header itself is
        // packed.
        bodyText.pack();

        header.add(headerTitleText);
        header.add(hr2);
        header.add(bodyText);
        header.setIsFocusable(false);

        header.pack();

        grid.add(header);

        playButton = new Button("Play Now");
        playButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        skipButton = new Button("What is Chatapp Game?");
        skipButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        cancelButton = new Button("Skip");
        cancelButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        grid.add(playButton);
        grid.add(skipButton);

        playButton.addSelectionListener(this);
        skipButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);

        ScrollPane scrollPane = new ScrollPane(grid);

        grid.pack();

        add(scrollPane, 100);
        // Centred on the home panel using the shared popup size. A 240 by 320 panel with a 200 by
        // 200 popup gives x = 20 and y = 60.
        int x = (mediator.getHomePanel().getWidth() - Contents.popupWidth) / 2;
        int y = (mediator.getHomePanel().getHeight() - Contents.popupHeight) / 2;

        // The right-menu slot set here stays in place until selectedAction resets it with
        // setRightMenu(0, null).
        mediator.getHomePanel().setRightMenu(1, this);

        showPopup(mediator.getHomePanel(), mediator.getHomePanel(), x, y, Contents.popupWidth, Contents.popupHeight, true);
        setFocusedComponent(playButton);
    }

    public void selectedAction(SelectionEvent e) {
        if (e.command == null) {

            if (e.source == playButton) {

                // Play Now switches the home panel's tab bar to index 2, and the shared closing
                // steps below then hide the popup.
                mediator.getHomePanel().tab.setFocusedTab(2);
                
            } else if (e.source == skipButton) {

                // The help request carries the user id, session, country code and registration
                // language, followed by the agent id from the mediator.
                mediator.loadBrowserToGetURL(
                        "http://wap.my.chatapp.example/index.php?m=im_chat&c=shw_im_game_help"
                        + "&jclient=1&jc_uid=" + mediator.getHomePanel().usr_id
                        + "&jc_session=" + mediator.getHomePanel().session
                        + "&country_code=" + mediator.getHomePanel().countryCode
                        + "&lang_code=" + ((praaat) mediator.getMidlet()).langRegDefault
                        + mediator.getAgentId());

            }

            ((praaat) mediator.getMidlet()).adsTimer.stop();
            // These closing steps run whichever button fired, so the popup never stays open after
            // a handled selection.
            mediator.status_internal = 1;
            mediator.getHomePanel().setRightMenu(0, null);
            hidePopup();
            mediator.getHomePanel().setFocusedLayer(mediator.getHomePanel().getContentLayer());
        }
    }
}
