package unnamed;

import gui.GuiMediator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Text entry form.
 *
 */
public final class TextEntryForm extends Form implements CommandListener {
  private GuiMediator controller;
  private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
  private Command doneCommand = new Command("Done", Command.OK, 1);
  public TextField inputField;
  /**
   * Must be assigned before Done is pressed, since commandAction writes the entered text into it.
   */
  public TextModel model;

  /**
   * Creates a new text entry form.
   *
   * @param title the form's title.
   * @param controller the main controller.
   */
  public TextEntryForm(String title, GuiMediator controller) {
    super(title);

    this.controller = controller;
    setCommandListener(this);

    addCommand(cancelCommand);
    addCommand(doneCommand);

    // Input is capped at 255 characters of any kind.
    inputField = new TextField("", "", 255, TextField.ANY);
    append(inputField);
  }

  public final void commandAction(Command c, Displayable displayable) {
    if (c == cancelCommand) {
      controller.setDisplay(controller.getBrowser());
    }
    else if (c == doneCommand) {
      // Only Done copies the text into the model; Cancel leaves the model untouched, and both
      // return to the browser.
      model.text = inputField.getString();
      controller.setDisplay(controller.getBrowser());
    }
  }
}
