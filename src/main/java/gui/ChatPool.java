package gui;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TextInputField;

import javax.microedition.lcdui.Image;

/**
 *	Holds the state of one chat conversation.
 */
public class ChatPool {

	public String replyTo;
	public String lastChatSender;
	public Component chatPanel;
	public ScrollPane scroller;
	public Component chatList;
	
	public Component inputBox;
	public TextInputField userInput;
	public Image userPhoto;
	public boolean userAvail;
	public String username;
	public ChatMessage lastMessage;

	 public ChatPool(
	 		String replyTo,
	        	Component chatPanel,
	        	ScrollPane scroller,
	        	Component chatList, 
			Component inputBox,
			TextInputField userInput,
			Image userPhoto,
			boolean userAvail) {
	        	
	        this.replyTo = replyTo;
	        this.chatPanel = chatPanel;
	        this.scroller = scroller;
	        this.chatList = chatList;
	        // Starts empty rather than null, so comparisons against it need no null check.
	        this.lastChatSender = "";
	        this.inputBox = inputBox;
	        this.userInput = userInput;
	        this.userPhoto = userPhoto;
	        this.userAvail = userAvail;
			// The username is the text before the first "@"; "bob@host" gives "bob". A replyTo
			// without "@" makes indexOf return -1 and substring throw.
			username = replyTo.substring(0, replyTo.indexOf("@"));
	    
	}

}
