/*
 * Shows a single-choice list and writes the chosen index back into a ContactEntry before returning
 * to the browser screen.
 */
package unnamed;

import gui.GuiMediator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ChoiceList extends List implements CommandListener {

   private GuiMediator owner;
   private Command cancelCommand;
   private Command doneCommand;
   /**
    * Must be assigned before Done or an item selection is handled, since commandAction writes into
    * its count field.
    */
   public ContactEntry selectionModel;

   public ChoiceList(String title, GuiMediator owner) {
      super(title, List.IMPLICIT);
      this.cancelCommand=new Command("Cancel", Command.CANCEL, 1);
      this.doneCommand=new Command("Done", Command.OK, 1);
      this.owner = owner;
      setCommandListener(this);
      addCommand(cancelCommand);
      addCommand(doneCommand);
   }

   public final void commandAction(Command c, Displayable d) {
      if(c == cancelCommand){
         owner.setDisplay(owner.getBrowser());
      }
      else if(c == doneCommand || c == SELECT_COMMAND){
          int selectedIndex = getSelectedIndex();
         ChoiceList handle = this;

         handle.selectionModel.count = selectedIndex;
         int num = handle.getSelectedIndex();
         ChoiceList choiceList = handle;
         int numberSelected = num;
         choiceList.selectionModel.count = numberSelected;
         choiceList.owner.setDisplay(choiceList.owner.getBrowser());
      }
   }
}
