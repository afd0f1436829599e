package unnamed;

import javax.microedition.lcdui.Command;

/**
 * menu item showing a command
 */
public final class CommandItem extends Component2 {

  // the parent Command
  private Command command;

  /**
   * CommandItem default constructor
   * 
   * @param command
   *          the parent UI command
   */
  public CommandItem(Command command) {

    // save the command and size
    this.command = command;
    int width = style.stringWidth(command.getLabel()) + 40;

    // hide the command if it is flagged
    if ((command instanceof MenuCommand2)
        && ((MenuCommand2) command).isFlag()) {
      setVisible(false);
      setPreferredSize(width, 1);
    }
    else {
      setPreferredSize(width, style.getFontHeight() + 2);
    }
    setStyle(AppHolder.getInstance().getCommandStyle());
  }

  /**
   * get the parent command of this item
   */
  public final Command getParent() {
    return command;
  }
}
