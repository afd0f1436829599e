package gui;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.komponen.MobileFunPopUp;

import java.util.Vector;

import util.Contents;

public final class MFDownloadPanel extends Panel implements SelectionListener {
    private GuiMediator app;
    private MenuCommand backButton;
    private Component list;
    private Vector downloads;

    public MFDownloadPanel(GuiMediator app2) {
        this.backButton = new MenuCommand(Contents.langSet[169]);
        this.downloads = new Vector();
        this.app = app2;
        Component root = getContentLayer();
        root.setLayoutMargin(0, 0);
        root.setColor(BG_COLOR, 16777215);
        Component topBar = new Component(new BorderLayout());
        topBar.add(new ImageItem(app2.imageLogo), BorderLayout.LEFT);
        topBar.setColor(BG_COLOR, 16777215);
        topBar.pack();
        topBar.setIsFocusable(false);
        Label logo = new Label("Mobile Fun Download : ", 4);
        logo.setIsFocusable(false);
        HorizontalRule spacer = new HorizontalRule(1);
        spacer.setIsFocusable(false);
        spacer.setColor(FG_COLOR, 13421772);
        Label emptyLabel = new Label(Contents.langSet[68], 4);
        emptyLabel.setIsFocusable(false);
        this.list = new Component();
        this.list.add(emptyLabel);
        this.list.pack();
        Component content = new Component();
        content.add(this.list);
        content.pack();
        ScrollPane scroll = new ScrollPane(content);
        scroll.pack();
        root.add(topBar);
        root.add(logo);
        root.add(spacer);
        root.add(scroll, 100);
        root.pack();
        CommandBar menu = new DefaultCommandBar();
        menu.setLeftCommand(this.backButton);
        menu.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
        menu.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
        menu.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
        menu.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);
        setCommandBar(menu);
        addSelectionListener(this);
    }

    /**
     * Fills the list from four parallel vectors. Each of urls, ids and extensions needs at least
     * names.size() entries, and every id must parse as an int or parseInt throws. Example: url "a"
     * with extension "jpg" gives tagText "a|jpg".
     */
    public final void populateDownloads(Vector names, Vector urls, Vector ids, Vector extensions) {
        this.list.removeAllComponents();
        this.list.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        for (int i = 0; i < names.size(); i++) {
            Label item = new Label(names.elementAt(i).toString(), 4);
            item.tagText = new StringBuffer().append(urls.elementAt(i).toString()).append("|").append(extensions.elementAt(i).toString()).toString();
            item.tag = Integer.parseInt(ids.elementAt(i).toString());
            item.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
            this.list.add(item);
        }
        // The placeholder is added only when there are no names, so the list is never left empty.
        if (names.size() <= 0) {
            Label empty = new Label("No download available", 4);
            empty.setIsFocusable(false);
            this.list.add(empty);
        }
        this.list.pack();
        // The names vector itself is kept, not a copy. selectedAction() checks only its size, so focusing
        // the placeholder never opens a form.
        this.downloads = names;
    }

    /**
     * Null command means a row was chosen. The focused component is cast to Label, so the list
     * must hold only Labels.
     */
    public final void selectedAction(SelectionEvent event) {
        if (event.command == null) {
            if (this.downloads.size() > 0) {
                Label selected = (Label) this.list.getFocusedComponent();
                new MobileFunPopUp(selected.getLabel(), selected.tagText, Integer.toString(selected.tag), this.app, this);
            }
        } else if (event.command == this.backButton) {
            this.app.showPanel(0, true);
        }
    }
}
