/*
 * Shows a search row for the friend list, made of a grey label and an icon. Choosing the label
 * opens a native TextBox of up to 160 characters on the midlet display. Any command on that box
 * returns to the screen and copies the text into the hidden field and the label. OK also refreshes
 * the home tab filtered by the lowercased text and focuses this box again.
 */
package gui.komponen;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.GuiMediator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import midlet.praaat;

import util.Contents;

public class SearchBox  extends Component implements SelectionListener,CommandListener{

	private GuiMediator mediator;

	/**
	 * Holds the query while the label displays it; it is never added to the layout and is not
	 * focusable.
	 */
	private TextInputField searchText = TextInputField.newInstance("Search",0,false);
	private Label searchLabel;
	private TextBox tb;
	/**
	 * Static, so every SearchBox's TextBox shares these two commands.
	 */
	final static Command okCommand = new Command( "OK", Command.OK, 0);
	final static Command cancelCommand = new Command( "CANCEL", Command.CANCEL, 1);
	
	public void setSearchText(String st){
		searchText.setText(st);
		// Keeps the label and the field in step.
		searchLabel.setObject( st);
	}
	public String getSearchText(){
		return searchText.getText();
	}
	public SearchBox( GuiMediator mediator ){
		
		searchText.setColor(FOCUS_BG_COLOR,Contents.selectedColor);
		searchText.setIsFocusable(false);
		searchLabel = new Label("Search in my friend list", 4);
		searchLabel.setColor(FOCUS_BG_COLOR,Contents.selectedColor);
		searchLabel.setColor(FOCUS_FG_COLOR,0xAAAAAA);
		searchLabel.setColor(NO_FOCUS_FG_COLOR,0xAAAAAA);
		searchLabel.addSelectionListener(this);

		
		Component searchImg =  new ImageItem( mediator.imageSet.getItem(0));
		searchImg.setColor(BG_COLOR,0xFFFFFF);
		searchImg.setPreferredSize(20,20);
		searchImg.setIsFocusable(false);
		
		setLayout( new BorderLayout());
		add( searchLabel, BorderLayout.CENTER );
		add( searchImg, BorderLayout.RIGHT );
		setIsFocusable(true);
		pack();
		addSelectionListener(this);
		
		this.mediator = mediator;
		
	}
	public void selectedAction(SelectionEvent event) {
		if( event.command == null && event.source == searchLabel){
			

			// A new TextBox is made each time and starts empty rather than with the previous
			// query; constraint 0 allows any text.
			tb = new TextBox("Search","",160,0);
			tb.addCommand(okCommand);
			tb.addCommand(cancelCommand);
			tb.setCommandListener(this);
			((praaat) mediator.getMidlet()).getDisplay().setCurrent(tb);
		}
	}
public void commandAction(Command c, Displayable d){
		// OK and CANCEL both copy the typed text, so a cancelled entry still changes the label but
		// skips the filter.
		mediator.getScreen().setVisible();
		searchText.setText(tb.getString());
		searchLabel.setObject( tb.getString());
		if(c==okCommand){
		// The filter is lowercased before use, e.g. "Ann" becomes "ann".
		mediator.getHomePanel().updateHomeTab(mediator.gethide(), searchText.getText().toLowerCase(), "");
		mediator.getHomePanel().myBuddiesTab.setFocusedComponent(mediator.getHomePanel().searchBox);
		
		
		}
		
}
}
