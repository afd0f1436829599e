package gui;

/**
 *	One line of a conversation: who sent it, what was said and when.
 */
public class ChatMessage {

	public String sender;
	public String message;
	public String time;

	public ChatMessage(String sender, String message, String time) {
		this.sender = sender;
		this.message = message;
		this.time = time;
	}
}
