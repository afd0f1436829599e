package unnamed;

import java.util.Vector;

public final class DownloadScreen extends Panel2 implements EventHandler {
    private ChatController app;
    private MenuCommand2 backButton;
    private Component2 list;
    private Vector downloads;

    public DownloadScreen(ChatController app2) {
        this.backButton = new MenuCommand2(AppResources.commandList[169]);
        this.downloads = new Vector();
        this.app = app2;
        Component2 root = getRoot2();
        root.setPadding(0, 0);
        root.setColor(7, 16777215);
        Component2 topBar = new Component2(new DockLayout());
        topBar.insert2(new AvatarImageItem(app2.logo), -4);
        topBar.setColor(7, 16777215);
        topBar.requestLayout();
        topBar.setVisible(false);
        LabelItem logo = new LabelItem("Mobile Fun Download : ", 4);
        logo.setVisible(false);
        SpacerItem spacer = new SpacerItem(1);
        spacer.setVisible(false);
        spacer.setColor(6, 13421772);
        LabelItem emptyLabel = new LabelItem(AppResources.commandList[68], 4);
        emptyLabel.setVisible(false);
        this.list = new Component2();
        this.list.add(emptyLabel);
        this.list.requestLayout();
        Component2 content = new Component2();
        content.add(this.list);
        content.requestLayout();
        ScrollPane2 scroll = new ScrollPane2(content);
        scroll.requestLayout();
        root.add(topBar);
        root.add(logo);
        root.add(spacer);
        root.insert2(scroll, 100);
        root.requestLayout();
        MenuScreen menu = new MenuScreen();
        menu.addCommand(this.backButton);
        menu.setColor(10, AppResources.colorB);
        menu.setColor(11, AppResources.colorB);
        menu.setColor(12, AppResources.colorA);
        menu.setColor(14, AppResources.colorC);
        setMenuBar(menu);
        addListener(this);
    }

    /**
     * Fills the list from four parallel vectors. Each of urls, ids and extensions needs at least
     * names.size() entries, and every id must parse as an int or parseInt throws. Example: url "a"
     * with extension "jpg" gives linkInfo "a|jpg".
     */
    public final void populateDownloads(Vector names, Vector urls, Vector ids, Vector extensions) {
        this.list.removeAll();
        this.list.setColor(0, AppResources.colorA);
        for (int i = 0; i < names.size(); i++) {
            LabelItem item = new LabelItem(names.elementAt(i).toString(), 4);
            item.linkInfo = new StringBuffer().append(urls.elementAt(i).toString()).append("|").append(extensions.elementAt(i).toString()).toString();
            item.funId = Integer.parseInt(ids.elementAt(i).toString());
            item.setColor(0, AppResources.colorA);
            this.list.add(item);
        }
        // The placeholder is added only when there are no names, so the list is never left empty.
        if (names.size() <= 0) {
            LabelItem empty = new LabelItem("No download available", 4);
            empty.setVisible(false);
            this.list.add(empty);
        }
        this.list.requestLayout();
        // The names vector itself is kept, not a copy. handle() checks only its size, so focusing
        // the placeholder never opens a form.
        this.downloads = names;
    }

    /**
     * Null command means a row was chosen. The focused component is cast to LabelItem, so the list
     * must hold only LabelItems.
     */
    @Override // unnamed.EventHandler
    public final void handle(ActionEvent event) {
        if (event.command == null) {
            if (this.downloads.size() > 0) {
                LabelItem selected = (LabelItem) this.list.getFocused();
                new MobileFunForm(selected.getText(), selected.linkInfo, Integer.toString(selected.funId), this.app, this);
            }
        } else if (event.command == this.backButton) {
            this.app.navigate(0);
        }
    }
}
