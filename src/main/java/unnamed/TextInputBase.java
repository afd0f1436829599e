package unnamed;

public abstract class TextInputBase extends Component2 {

	/**
	 * Static, so the last mode chosen in any field carries over to fields shown later.
	 */
	static int activeMode;
	
	public abstract void setText(String text);
	public abstract String getDisplayText();
	
	public static final TextInputBase create(
			String text, 
			final int inputMode, 
			final boolean isLatinOnly){
    	final AppHolder holder = 
    			AppHolder.getInstance();
    	TextInputBase inputView = holder.create(text, inputMode, isLatinOnly);
    	return inputView;
	}
	
	public abstract void setMaxLength(int value);
	
	public static void resetMode(int mode){
		// Always restores mode 4, whatever mode is passed.
		activeMode = 4;
	}
}
