package unnamed;

import javax.microedition.lcdui.Command;

public final class ActionEvent {

    public Component2 target;
    public Command command;

}  // end of class ActionEvent
