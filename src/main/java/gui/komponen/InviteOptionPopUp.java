/*
 * Lets the user choose in a popup where to invite contacts from. The constructor builds a header
 * from title and body, adds the option buttons, registers the popup as the home panel's right menu
 * with 2, centres and shows it, and focuses the first option. selectedAction runs the chosen
 * option. It then clears the right menu, closes the popup and hands focus back to the home panel's
 * content layer.
 */
package gui.komponen;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TextArea;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.NativeFont;

import gui.GuiMediator;

import javax.microedition.lcdui.Font;

import midlet.praaat;

import util.Contents;

public class InviteOptionPopUp extends PopUp implements SelectionListener{
    private Component button1, button2,button3;
    private GuiMediator mediator;
    public InviteOptionPopUp (String title, String body, GuiMediator mediator){
        super(true);
        this.mediator = mediator;

        Component grid  = new Component();

        Component header = new Component();
        Font f = Font.getDefaultFont ();

        Label headerTitleText = new Label(title,1);
        headerTitleText.setFont(new NativeFont(f.getFace(),f.STYLE_BOLD,8 ));
        headerTitleText.setIsFocusable(false);

        HorizontalRule hr2 = new HorizontalRule(1);
        hr2.setColor(FG_COLOR, 0xcccccc);
        hr2.setIsFocusable(false);
        
        TextArea bodyText  = new TextArea(body,1);
        bodyText.setFont(new NativeFont(f.getFace(),f.STYLE_BOLD,8 ));
        bodyText.setIsFocusable(false);
        bodyText.pack();

        header.add(headerTitleText);
        header.add(hr2);
        header.add(bodyText);
        header.setIsFocusable(false);

        header.pack ();

        grid.add(header);

        button1 = new Button("From Facebook");
        button1.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        button2 = new Button("From Phonebook");
        button2.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        button3 = new Button("From Email");
        button3.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        
        grid.add(button1);
        grid.add(button2);

        button1.addSelectionListener(this);
        button2.addSelectionListener(this);
        button3.addSelectionListener(this);

        ScrollPane scrollPane = new ScrollPane(grid);

        grid.pack();

        add(scrollPane, 100);

        // Centred on the home panel with the shared popup size. A 240 by 320 panel with a 200 by
        // 200 popup gives x = 20 and y = 60.
        int x = (mediator.getHomePanel().getWidth() - Contents.popupWidth)/2;
        int y = (mediator.getHomePanel().getHeight() - Contents.popupHeight)/2;

        mediator.getHomePanel().setRightMenu(2, InviteOptionPopUp.this);

        showPopup(mediator.getHomePanel(), mediator.getHomePanel(), x,y,Contents.popupWidth, Contents.popupHeight, true);
        setFocusedComponent(button1);


    }
    public void selectedAction(SelectionEvent e) {
        if(e.command == null ){

            // The first option selects index 0 in the email-invite screen's combo before showing
            // panel 12. The third option shows the same panel without changing the combo.
            if(e.source == button1){
                
                ((praaat)mediator.getMidlet()).emailInvite.combo.setSelectedIndex(0);
                mediator.showPanel(12,false);

            }
            else if(e.source == button2){
                
                // The phonebook option goes through the home panel rather than through a numbered
                // panel.
                mediator.getHomePanel().openPhoneBook();
                
            }
            else if(e.source == button3){
				mediator.showPanel(12,false);
            }
            // This cleanup runs after any command-less event and undoes the setRightMenu(2, this)
            // made in the constructor.
            mediator.getHomePanel().setRightMenu(0,null);
            hidePopup();
          mediator.getHomePanel().setFocusedLayer(mediator.getHomePanel().getContentLayer());
        }


    }

}
