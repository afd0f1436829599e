/*
 * Builds and shows a popup for editing a contact's display name and group, prefilled with the
 * current values and centred over the calling panel during construction. The OK and Cancel buttons
 * report to selectedAction on this object. OK needs a non-empty name and replaces an empty group
 * with Contents.brandName. It also cuts the full username at its first '@' and passes the three
 * values to the mediator's editFriend before closing; Cancel only closes. Either path returns
 * focus to the caller's content layer.
 */
package gui.komponen;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.GridLayout;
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

public class EditBuddyPopUp extends PopUp implements SelectionListener{

	private TextInputField userNameField;
	private TextInputField groupTextField;
	private Component okButton;
	private Component cancelButton;
	private GuiMediator mediator;
	private Panel caller;
	
	/**
	 * Identifier sent to editFriend. It is kept apart from the editable display name and is
	 * shortened in place at its first '@' when OK is pressed.
	 */
	private String fullUsername;
	
	public EditBuddyPopUp(boolean dismissWithEnter, String title, Panel parentPanel, Component focusedListener, GuiMediator mediator,String fullUsername,String userName,String group) {
		super(dismissWithEnter);
		this.mediator = mediator;
		this.caller = parentPanel;
		
		
		Component popupCon = new Component();
	
		Label label = new Label(title, 4);
		Font f = Font.getDefaultFont();
		label.setFont(new NativeFont(f.getFace(),Font.STYLE_BOLD,8));
		label.setIsFocusable(false);
		
		HorizontalRule hr = new HorizontalRule(1);
		hr.setIsFocusable(false);
		hr.setColor(FG_COLOR,0x00CCCCCC);
		
		Label uName = new Label(Contents.langSet[31] +" : ", 4);
		uName.setIsFocusable(false);
		
		// Created with an empty initial string and then filled with the current name, so the user
		// edits the existing value.
		userNameField = TextInputField.newInstance("", 0, true);
		TextInputField.setDefaultMode(4);
		userNameField.setText(userName);
		userNameField.setBorder(new BevelBorder(0,0x00CBDEE4,0x001C5180));
		userNameField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		userNameField.setIsFocusable(true);
		userNameField.setMaxCharacters(25);

		Label gName = new Label(Contents.langSet[1] +" : ", 4);
		gName.setIsFocusable(false);
		
		groupTextField = TextInputField.newInstance("", 0, true);
		TextInputField.setDefaultMode(4);
		groupTextField.setText(group);
		groupTextField.setBorder(new BevelBorder(0,0x00CBDEE4,0x001C5180));
		groupTextField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		groupTextField.setIsFocusable(true);
		groupTextField.setMaxCharacters(25);
		
       // Groups the two buttons in one grid-laid component, which is added to the popup as a
       // single child after the text fields.
       Component yesNoGrid = new Component(new GridLayout(false,2,1));
    		
        okButton = new Button(Contents.langSet[30]);
        okButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        cancelButton = new Button(Contents.langSet[170]);
        cancelButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        
        yesNoGrid.add(okButton);
        yesNoGrid.add(cancelButton);
        
        yesNoGrid.pack();

		
        
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		
		
        
		popupCon.add(label);
		popupCon.add(hr);
		popupCon.add(uName);
		popupCon.add(userNameField);
		popupCon.add(gName);
		popupCon.add(groupTextField);
		popupCon.add(yesNoGrid);
		
		ScrollPane popUpPanel = new ScrollPane(popupCon);

		popupCon.pack();
		this.add(popUpPanel,100);
		
		int xOffset = (parentPanel.getWidth() - Contents.popupWidth) / 2;
		int yOffset = (parentPanel.getHeight() - Contents.popupHeight) / 2;
		
		this.setFocusToFirstComponent();
		
		this.showPopup(parentPanel, focusedListener, xOffset, yOffset, Contents.popupWidth, Contents.popupHeight, true);

		// Stored after the popup is shown; it is read only when a button is selected.
		this.fullUsername = fullUsername;
		
	}
    
	public void selectedAction(SelectionEvent event) {
		if(event.command == null){
			if(event.source == okButton){
				
				// An empty name keeps the popup open and changes nothing.
				if(userNameField.getText().length()>0){
					
					// The replacement Contents.brandName is also written back into the field
					// before it is read for editFriend.
					if(groupTextField.getText().length() < 1)
						groupTextField.setText(Contents.brandName);
					
					// Keeps only the part before the first '@', so "ann@host" becomes "ann"; a
					// name without '@' is sent unchanged.
					if(this.fullUsername.indexOf("@")>-1){
						this.fullUsername = this.fullUsername.substring(0,this.fullUsername.indexOf("@"));
					}

					this.mediator.editFriend(this.fullUsername, this.groupTextField.getText(),this.userNameField.getText());
					this.hidePopup();

					this.caller.setFocusedLayer(this.caller.getContentLayer());
				}
			}else if(event.source == cancelButton){
				this.hidePopup();

				caller.setFocusedLayer(caller.getContentLayer());
			}
		}
	}
	
}
