/*
 * Static help page: the logo, a Help heading, a divider, and three pairs of heading and text taken
 * from Config.commandList entries 176 to 181, stacked in order in the root. Its menu bar uses the
 * Config colors, and the only action it handles returns to state 5.
 */
package unnamed;

public final class HelpScreen extends Panel2 implements EventHandler { 

    private ChatController controller;
    /**
     * handle matches this command by identity, so only this instance leads back; another
     * MenuCommand2 with the same label does nothing.
     */
    private MenuCommand2 backCommand = new MenuCommand2(Config.commandList[169]);
    public HelpScreen(ChatController controller) {
        super();          
        this.controller = controller;

        Component2 main = this.getRoot2();  
        main.setPadding(0, 0);
        main.setColor(7, 0xffffff);
      
        Component2 logo = new Component2(new DockLayout());
        logo.insert2(new AvatarImageItem(controller.logo), -4);
        logo.setColor(7, 0xffffff);
        logo.requestLayout();         
        logo.setVisible(false);
            
        LabelItem helpLabel = new LabelItem("Help", 4);
        helpLabel.setVisible(false);

        SpacerItem spacer2 = new SpacerItem(1);
        spacer2.setVisible(false);
        spacer2.setColor(6, 0xCCCCCC);

        LabelItem helpTitle1 = new LabelItem(Config.commandList[176], 4);     
        helpTitle1.setVisible(false);    
 
        // Each body gets requestLayout when it is built, and main gets one more after all nine
        // children are added.
        WrappedTextLabel helpInfo1 = new WrappedTextLabel(Config.commandList[177]);
        helpInfo1.setVisible(false);
        helpInfo1.requestLayout();
        
        LabelItem helpTitle2 = new LabelItem(Config.commandList[178], 4);    
        helpTitle2.setVisible(false);    
        WrappedTextLabel helpInfo2 = new WrappedTextLabel(Config.commandList[179]);
        helpInfo2.setVisible(false);
        helpInfo2.requestLayout();
       
        LabelItem helpTitle3 = new LabelItem(Config.commandList[180], 4);     
        helpTitle3.setVisible(false);    
        WrappedTextLabel helpInfo3 = new WrappedTextLabel(Config.commandList[181]);
        helpInfo3.setVisible(false);
        helpInfo3.requestLayout();
         
        main.add(logo);
        main.add(helpLabel);
        main.add(spacer2);
        main.add(helpTitle1);
        main.add(helpInfo1);
        main.add(helpTitle2);
        main.add(helpInfo2);
        main.add(helpTitle3);
        main.add(helpInfo3);
        main.requestLayout();      

      
        StyledItem menuBar = new MenuScreen();
        // removeCommand is given the same backCommand instance that handle compares against.
        menuBar.removeCommand(backCommand);
        menuBar.setColor(10, Config.colorC);   
        menuBar.setColor(11, Config.colorC); 
        menuBar.setColor(12, Config.colorA);
        menuBar.setColor(14, Config.colorB);  
        setMenuBar(menuBar);
        this.addTouchListener(this);
    }

    public void handle(ActionEvent event) {
        // Any other event, including touch targets with no command, is ignored.
        if(event.command == backCommand){
         controller.navigate(5);        
        }
    }

}
