/*
 * Builds a popup with a title, a rule, one text field and OK and Cancel buttons, and shows it
 * centred over the calling panel during construction. The popup registers itself as the listener
 * on both buttons, so selectedAction handles their presses. OK cuts the entered name at its first
 * space and asks the mediator to join that room. It then closes the popup, focuses the caller's
 * content layer and starts a background request that reports the room creation; Cancel only closes
 * and refocuses.
 */
package gui.komponen;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.border.BevelBorder;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.NativeFont;

import gui.GuiMediator;

import javax.microedition.lcdui.Font;

import util.Contents;
import util.URLEncoder;

public class CreateRoomPopUp extends PopUp implements SelectionListener{

	private TextInputField roomNameField;
	private Component okButton;
	private Component cancelButton;
	
	private GuiMediator mediator;
	private Panel caller;
	
	public CreateRoomPopUp(boolean dismissWithEnter, String title, Panel parentPanel, Component focusedListener, GuiMediator mediator) {
		super(dismissWithEnter);
		this.mediator = mediator;
		this.caller = parentPanel;
		
		
		// Inner container that holds every widget; it is wrapped in a ScrollPane, and that pane is
		// what gets added to the popup.
		Component popupCon = new Component();
	
		Label label = new Label(title, 4);
		Font f = Font.getDefaultFont();
		label.setFont(new NativeFont(f.getFace(),Font.STYLE_BOLD,8));
		label.setIsFocusable(false);
		
		HorizontalRule hr = new HorizontalRule(1);
		hr.setIsFocusable(false);
		hr.setColor(FG_COLOR,0x00CCCCCC);
		
		Label gName = new Label(Contents.langSet[29] +" : ", 4);
		gName.setIsFocusable(false);
		
		// The label, the rule and the caption are marked non-focusable, which leaves this field
		// and the two buttons as the only focus targets.
		roomNameField = TextInputField.newInstance(Contents.langSet[29], 0, true);
		TextInputField.setDefaultMode(4);
		roomNameField.setBorder(new BevelBorder(0,0x00CBDEE4,0x001C5180));
		roomNameField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		roomNameField.setIsFocusable(true);
		roomNameField.setMaxCharacters(25);
		
		
        okButton = new Button(Contents.langSet[30]);
        okButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        cancelButton = new Button(Contents.langSet[170]);
        cancelButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        
       
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		
        
		popupCon.add(label);
		popupCon.add(hr);
		popupCon.add(gName);
		popupCon.add(roomNameField);
		popupCon.add(okButton);
		popupCon.add(cancelButton);
		
		ScrollPane popUpPanel = new ScrollPane(popupCon);

		popupCon.pack();
		this.add(popUpPanel,100);
		
		// Centres the popup. With a 240-pixel-wide parent and a 200-pixel popup, xOffset is (240 -
		// 200) / 2 = 20; a parent narrower than the popup gives a negative offset.
		int xOffset = (parentPanel.getWidth() - Contents.popupWidth) / 2;
		int yOffset = (parentPanel.getHeight() - Contents.popupHeight) / 2;
		
		this.setFocusToFirstComponent();
		
		this.showPopup(parentPanel, focusedListener, xOffset, yOffset, Contents.popupWidth, Contents.popupHeight, true);

		
	}
    
	public void selectedAction(SelectionEvent event) {
		// Only events without a command string are handled, which covers the button selections;
		// events that carry a command are ignored.
		if(event.command == null){
			if(event.source == okButton){
				
				// keep only the text before the first space
				while(roomNameField.getText().indexOf(" ")>-1)
					roomNameField.setText(roomNameField.getText().substring(0,roomNameField.getText().indexOf(" ")));
				// A name that is empty, or that began with a space and so was cut to nothing,
				// leaves the popup open and sends nothing.
				if(roomNameField.getText().length()>0){
					
				    this.mediator.joinRoom(roomNameField.getText());					
				    this.hidePopup();

				    // After hiding, focus is set to the caller's content layer; the cancel branch
				    // repeats the same two steps.
				    this.caller.setFocusedLayer(this.caller.getContentLayer());

				    // Started after the join request and after the popup is hidden. The country
				    // code in the query comes from the mediator's home panel.
				    FetchReport toFetchRepChat = new FetchReport(this.mediator,"http://www.chatservice.example/mobile_service/api.php?m=chatroom&c=do_create_chatroom_log&partner_code=PARTNER_CODE&user_id=USER_ID&password="+URLEncoder.URLencode("PASSWORD")+"&lang_code=id_ID&country_code="+mediator.getHomePanel().countryCode+"&version=4.2");
				    toFetchRepChat.start();
				}
			}else if(event.source == cancelButton){
				this.hidePopup();

				caller.setFocusedLayer(caller.getContentLayer());
			}
		}
	}
	
}
