/*
 * General message pop-up that comes in two types. CONFIRMATION_POPUP adds yes/no buttons,
 * INFORMATION_POPUP adds one centred button, and any other type shows only the title and
 * description with no buttons. The constructor builds and shows the pop-up, then focuses the
 * button that fits its type. For confirmations, selectedAction compares the title, ignoring case,
 * to decide which mediator call gets the answer; an unrecognised title just closes. For either
 * known type, a command-less selection hides the pop-up and returns focus to the caller's content
 * layer.
 */
package gui.komponen;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.GridLayout;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TextArea;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.NativeFont;

import gui.GuiMediator;

import javax.microedition.lcdui.Font;

import util.Contents;

public class PraatPopUp extends PopUp implements SelectionListener {

    /**
     * Values for type. They choose both which buttons are built and which branch selectedAction
     * takes.
     */
    public static final int CONFIRMATION_POPUP = 1;
    public static final int INFORMATION_POPUP = 2;
    private Component okButton;
    private Component yesButton;
    private Component noButton;
    private Component yesNoGrid;
    private GuiMediator mediator;
    private int type;
    private Panel caller;
    /**
     * Kept because selectedAction routes confirmation answers by this text, so the title also
     * serves as a command key.
     */
    private String title;

    public PraatPopUp(boolean autoReplace, String title, String description, Panel caller, Component parent, int type, GuiMediator mediator) {
        super(autoReplace);
        this.mediator = mediator;
        this.type = type;
        this.caller = caller;
        this.title = title;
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

        // SET description
        TextArea descLabel = new TextArea(description, 1);
        descLabel.setFont(new NativeFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        descLabel.setIsFocusable(false);
        descLabel.pack();

        innerLayout.add(titlePanel);
        innerLayout.add(descLabel);

        // bila type popup nya confirm
        if (type == CONFIRMATION_POPUP) {
            // Yes and no buttons
            yesNoGrid = new Component(new GridLayout(false, 2, 1));
            yesButton = new Button(Contents.langSet[78]);
            yesButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
            noButton = new Button(Contents.langSet[79]);
            noButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

            yesNoGrid.add(yesButton);
            yesNoGrid.add(noButton);
            yesNoGrid.pack();
            innerLayout.add(yesNoGrid);

            // assign listener
            yesButton.addSelectionListener(this);
            noButton.addSelectionListener(this);
        } else if (type == INFORMATION_POPUP) {
            // A null layout lets okButton be placed by absolute bounds. With a popupWidth of 200,
            // the 50-pixel button starts at x = (200 - 50) / 2 = 75, so it is centred.
            Component bebas = new Component();
            bebas.setLayout(null);
            okButton = new Button(Contents.langSet[171]);
            okButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
            okButton.setPreferredSize(50, 50);
            okButton.setBounds((Contents.popupWidth - 50) / 2, 0, 50, 50);
            bebas.add(okButton);
            bebas.pack();

            innerLayout.add(bebas);

            // assign listener
            okButton.addSelectionListener(this);
        }
        // DISPATCH TO INNER LAYOUT ==========
        ScrollPane scrollPane = new ScrollPane(innerLayout);

        innerLayout.pack();
        add(scrollPane, 100);

        // DISPATCH TO POPUP
        int popupX, popupY;
        popupX = (caller.getWidth() - Contents.popupWidth) / 2;
        popupY = (caller.getHeight() - Contents.popupHeight) / 2;
        // POPUP =======
        showPopup(caller, parent, popupX, popupY,
                Contents.popupWidth, Contents.popupHeight, true);
        // Focus is set after showPopup. For a confirmation, the grid is focused first and then its
        // yes button, which makes yes the default answer.
        if (type == CONFIRMATION_POPUP) {
            setFocusedComponent(yesNoGrid);
            setFocusedComponent(yesButton);
        } else if (type == INFORMATION_POPUP) {
            setFocusedComponent(okButton);
        }
    }

    public void selectedAction(SelectionEvent se) {
        if (se.command == null) {
            switch (type) {
                case CONFIRMATION_POPUP: {
                    // Titles must match these strings apart from case for the answer to reach the
                    // mediator. For example, "subscription" matches, but "Subscription request"
                    // falls through to a plain close.
                    if (title.equalsIgnoreCase("Subscription")) {
                        if (se.source == yesButton) {
                            // Subscription answers go to addFriendResponse, with true for yes and
                            // false for no.
                            mediator.addFriendResponse(true);
                        } else if (se.source == noButton) {
                            mediator.addFriendResponse(false);
                        }
                    } else if (title.equalsIgnoreCase("Invitation")) {
                        if (se.source == yesButton) {
                            mediator.inviteResponse(true);
                        } else if (se.source == noButton) {
                            mediator.inviteResponse(false);
                        }
                    } else if (title.equalsIgnoreCase("Invite")) {
                        // Only yes acts here, by calling showPanel(12, false); no just closes the
                        // pop-up.
                        if (se.source == yesButton) {
                            mediator.showPanel(12, false);
                        }
                    } else if (title.equalsIgnoreCase("New Version")) {
                        if (se.source == yesButton) {
                            // Yes opens the page at mediator.urlVersion; no only closes.
                            mediator.openWebPage(mediator.urlVersion);
                        }
                    }

                    // Runs for every command-less selection in a confirmation, including titles
                    // that match nothing, so the dialog closes after any answer.
                    hidePopup();

                    caller.setFocusedLayer(caller.getContentLayer());
                    break;
                }
                case INFORMATION_POPUP: {
                    if (se.source == okButton) {
                    }

                    // The single button only closes the pop-up and gives focus back to the caller.
                    hidePopup();
                    caller.setFocusedLayer(caller.getContentLayer());
                    break;
                }
            }
        }
    }
}
