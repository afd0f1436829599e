/*
 * Lets the user tick contacts and send each ticked one an invitation. setContacts must run first:
 * it stores the JabberId vector and the message and rebuilds contactPanel. In that panel, child 0
 * is a Select All check item and child i is the check item for contacts element i-1. handle uses
 * this index mapping for Invite and toggles every item for Select All.
 */
package unnamed;

import java.util.Vector;

public final class ContactSelectScreen extends Panel2 implements EventHandler{

    private ChatController controller;

    private Component2 contactPanel;
    /**
     * Select All toggles this flag instead of reading the boxes, so ticking every item by hand
     * leaves it false and the next Select All ticks everything again.
     */
    private boolean allSelected = false;
    private CheckItem selectAllItem;
    private MenuCommand2 backCommand = new MenuCommand2(Config.commandList[170]);
    private MenuCommand2 inviteCommand = new MenuCommand2(Config.commandList[9]);
    private Vector contacts;
    private String message;
    public ContactSelectScreen(ChatController controller) {
        super();
        this.controller = controller; 

        Component2 main = this.getRoot2();
        main.setPadding(0, 0);
                      
        LabelItem statusLabel = new LabelItem(Config.commandList[8], 1);
        statusLabel.setVisible(false);

        SpacerItem spacer2 = new SpacerItem(1);
        spacer2.setColor(6, 0xCCCCCC);

        // Contact List Panel
        contactPanel = new Component2();

        Component2 containerPanel = new Component2();
        containerPanel.add(contactPanel);
        containerPanel.requestLayout();

        ScrollPane2 contactScroller = new ScrollPane2(containerPanel);
        contactScroller.requestLayout();
      
        main.add(statusLabel);
        main.add(spacer2);
        main.insert2(contactScroller, 100);
        StyledItem menuBar = new MenuScreen();          
        menuBar.setColor(10, Config.colorC);   
        menuBar.setColor(11, Config.colorC); 
        menuBar.setColor(12, Config.colorA);
        menuBar.setColor(14, Config.colorB);  
        menuBar.addCommand(inviteCommand);           
        menuBar.removeCommand(backCommand);
        setMenuBar(menuBar);
        this.addTouchListener(this);
    }

    public void handle(ActionEvent event) {
        // Taken before branching; every child is a CheckItem because setContacts adds nothing
        // else.
        Component2[] l = contactPanel.getChildren();   
        if(event.command != null) {
            if(event.command == backCommand){
                controller.navigate(1);        
            }
            else if (event.command == inviteCommand) {
                int n = 0;
                // Starts at 1 to skip Select All, whose own tick does not count.
                for(int i=1; i < l.length; i++){
                    CheckItem check = (CheckItem)l[i];
                    if(check.isChecked()) n++;
                }
                if (n <= 0) {
                    // With no contact ticked the screen stays where it is, and a dialog asks for
                    // at least one.
                    new ConfirmDialog(true, Config.commandList[51], "You Have To Select At Least One Contact", this,this,2,controller);
                } else {
                    for(int i=1; i < l.length; i++){
                        CheckItem check = (CheckItem)l[i];
                        if(check.isChecked()) {
                            // Index i-1 maps the check item back to its contact; invitations go
                            // out in list order, and then the app moves to state 1.
                            controller.invite(((JabberId)contacts.elementAt(i-1)).getAccountName(),message);
                            
                        }
                    }
                    controller.navigate(1);
                }
            }
        } else {
            if (event.command == null) {
                if (event.target == selectAllItem) {
                    if (allSelected) {
                        // Loops from 0, so the Select All box is ticked or cleared together with
                        // the contacts.
                        for(int i=0; i < l.length; i++){
                            CheckItem check = (CheckItem)l[i];
                            check.setChecked(false);
                        }
                        allSelected = false;
                    } else {
                        for(int i=0; i < l.length; i++){
                            CheckItem check = (CheckItem)l[i];
                            check.setChecked(true);
                        }
                        allSelected = true;
                    }
                }
            }
        }
    }

    public void setContacts(Vector contactVector,String inviteMessage){
        contacts = contactVector;
        message = inviteMessage;
        contactPanel.removeAll();
        // Reset along with the rebuilt items, so the first Select All ticks everything.
        allSelected = false;
        
        selectAllItem = new CheckItem(2, "Select All Contacts", 4, 4);
        selectAllItem.addTouchListener(this);
        contactPanel.add(selectAllItem); 
        
        
        for (int i=0;i< contacts.size();i++) {
            CheckItem contactItem = new CheckItem(2,((JabberId)contacts.elementAt(i)).getAccountName(), 4, 4);
            contactPanel.add(contactItem);
        }
        
        contactPanel.requestLayout();
    }

}
