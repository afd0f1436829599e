/*
 * Shows a waiting screen: a LOADING label, an image animator and a message line stacked in the
 * middle, with blank spacers above and below. Other code changes the message through setPesan and
 * runs the animation through getAnimator. The exit soft key leaves according to
 * mediator.status_internal, which callers set before showing this screen.
 */
package gui;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.TextArea;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import util.Contents;
import util.ImageAnimator;

public class LoadingPanel extends Panel implements SelectionListener {

    private GuiMediator mediator;
    private ImageAnimator animator;
    private MenuCommand exit = new MenuCommand(Contents.langSet[166]);
    private TextArea pesan;

    public LoadingPanel(final GuiMediator mediator) {
        this.mediator = mediator;
        Component contentLayer = super.getContentLayer();
        contentLayer.setLayout(new BorderLayout());
        animator = new ImageAnimator(250L, mediator);
        final Label loading = new Label("LOADING", 1);
        loading.setIsFocusable(false);
        pesan = new TextArea(Contents.langSet[210], 1);
        pesan.setIsFocusable(false);
        pesan.pack();

        Component contentLayer2 = new Component(new BorderLayout());
        contentLayer2.add(loading, BorderLayout.TOP);
        contentLayer2.add(animator, BorderLayout.CENTER);
        contentLayer2.add(pesan, BorderLayout.BOTTOM);
        contentLayer2.setIsFocusable(false);
        contentLayer2.pack();

        // spacers above and below keep the loading block near the middle of the screen
        int y = mediator.getScreenHeight();
        // For example, a 320-pixel screen gets two 80-pixel spacers, leaving 160 pixels for the
        // centre block.
        Component dummy = this.createDummmy(y / 4);
        contentLayer.add(dummy, BorderLayout.TOP);
        contentLayer.add(contentLayer2, BorderLayout.CENTER);
        dummy = this.createDummmy(y / 4);
        contentLayer.add(dummy, BorderLayout.BOTTOM);
        contentLayer.pack();

        CommandBar commandBar = new DefaultCommandBar();
        commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
        commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);
        commandBar.setRightCommand(exit);
        super.setCommandBar(commandBar);

        super.addSelectionListener(this);
    }

    /**
     * Returns a zero-width, unfocusable block whose only job is to take up height.
     */
    public Component createDummmy(int height) {
        Component dummy = new Component();
        dummy.setPreferredSize(0, height);
        dummy.setIsFocusable(false);
        return dummy;
    }

    /**
     * An empty string brings back the default message from langSet[210] instead of blanking the
     * line; repaint makes the change show at once.
     */
    public void setPesan(String text) {
        if (text.length() > 0) {
            pesan.setText(text);
        } else {
            pesan.setText(Contents.langSet[210]);
        }
        pesan.repaint();
    }

    public void selectedAction(SelectionEvent event) {
        if (event.command != null) {
            if (event.command == exit) {
                // A negative status ends the app, zero shows panel 3 and a positive value shows
                // panel 0. LoginPanel sets it to 0 before logging in, so exit during a login goes
                // to panel 3.
                if (mediator.status_internal < 0) {
                    mediator.destroyApp();
                } else if (mediator.status_internal == 0) {
                    mediator.showPanel(3, false);
                } else {
                    mediator.showPanel(0, false);
                }
            }
        }
    }

    /**
     * LoginPanel reaches this through the midlet to start the animation while a login runs.
     */
    public ImageAnimator getAnimator() {
        return this.animator;
    }
}
