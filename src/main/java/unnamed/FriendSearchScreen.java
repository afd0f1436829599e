/*
 * Shows a tappable "Search in my friend list" row next to a search icon. Tapping the row replaces
 * the display with a native TextBox carrying OK and CANCEL commands. When either command fires,
 * commandAction brings the app canvas back and copies the typed text into the hidden search field
 * and the row label. OK also runs the home panel's friend search on the lowercased text and moves
 * focus to the friend list.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import midlet.praaat;

public final class FriendSearchScreen extends Component2 implements CommandListener, EventHandler {
    private ChatController game;
    private TextInputBase searchField;
    private LabelItem friendItem;
    private TextBox searchBox;
    /**
     * Both commands are created once for the class and shared by every instance; commandAction
     * tells them apart by identity.
     */
    private static Command okCommand;
    private static Command cancelCommand;

    static {
        okCommand = new Command("OK", Command.OK, 0);
        cancelCommand = new Command("CANCEL", Command.CANCEL, 1);
    }

    public FriendSearchScreen(ChatController game) {
        searchField = TextInputBase.create("Search", 0, false);
        searchField.setColor(0, AppResources.colorA);
        searchField.setVisible(false);

        friendItem = new LabelItem("Search in my friend list", 4);
        friendItem.setColor(0, AppResources.colorA);
        friendItem.setColor(1, 0xAAAAAA);
        friendItem.setColor(3, 0xAAAAAA);
        friendItem.addTouchListener(this);

        // The constructor reads the game parameter here, because the field is assigned only at the
        // end of the constructor.
        Component2 searchIcon = new AvatarImageItem(game.iconSheet.getIcon(0));
        searchIcon.setColor(7, 0xFFFFFF);
        searchIcon.setPreferredSize(20, 20);
        searchIcon.setVisible(false);

        setLook(new DockLayout());

        insert2(friendItem, -1);
        insert2(searchIcon, 2);
        setVisible(true);
        requestLayout();

        // The component also listens to touches on itself; handle reacts only to touches whose
        // item is friendItem.
        addTouchListener(this);

        this.game = game;
    }

    public final void handle(ActionEvent event) {
        if (event.command == null && event.item == friendItem) {
            // A fresh, empty TextBox is built on each tap, limited to 160 characters with
            // constraint 0, which is TextField.ANY.
            searchBox = new TextBox("Search", "", 160, 0);
            searchBox.addCommand(okCommand);
            searchBox.addCommand(cancelCommand);
            searchBox.setCommandListener(this);
            ((praaat) this.game.getMidlet()).getDisplay().setCurrent(searchBox);
        }
    }

    public final void commandAction(Command command, Displayable screen) {
        // The canvas is shown again and the text is copied for CANCEL as well, so a cancelled
        // entry still changes the row label.
        this.game.getCanvas().show();

        searchField.setText(searchBox.getString());
        friendItem.setValue(searchBox.getString());

        if (command == okCommand) {
            // The query is read back from searchField rather than from the TextBox and is
            // lowercased before being passed on.
            this.game.getHomePanel().search(this.game.isHidden(), searchField.getDisplayText().toLowerCase());

            this.game.getHomePanel().focusRoot.setFocus(this.game.getHomePanel().friendList);
        }
    }
}
