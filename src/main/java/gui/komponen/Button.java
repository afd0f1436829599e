package gui.komponen;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.border.BevelBorder;

/**
 * A component wrapping one bevelled label. The label itself never takes focus.
 */
public class Button extends Component {
	
	/**
	 * Constructor
	 */	
	public Button(String chunk) {
		
		Label label = new Label(chunk, 1);
		label.setIsFocusable(false);
		label.setColor(BG_COLOR, -1);
		
		// set border before label is added
		label.setBorder(new BevelBorder(0, 0xCBDEE4, 0x1C5180));
		// add label
		add(label);
		// pack sizes the button to the bordered label.
		this.pack();
		
	} // end constructor

} // end class
