package threads;

import gui.ChatPanel;
import gui.GuiMediator;
import gui.komponen.TimerPopup;

/**
 * shows a dialog after a delay
 */
public final class PopupTimer implements Runnable {

  // the message string of the dialog
  private String text;

  // the title of the dialog
  private String title;

  // delay time
  private long delayMillis;

  // the listener of the dialog
  private ChatPanel listener;

  // the detail passed to the dialog
  private String detail;

  // the main controller
  private GuiMediator midlet;

  /**
   * default constructor of PopupTimer
   * 
   * @param textUsed
   *          the string to show in the dialog
   * @param titleUsed
   *          the title of the dialog
   * @param delayUsed
   *          not used, the delay is always 20 seconds
   * @param listenerUsed
   *          the listener for the dialog
   * @param detailUsed
   *          the detail passed to the dialog
   * @param midletUsed
   *          the main controller
   */
  public PopupTimer(String textUsed, String titleUsed, long delayUsed,
      ChatPanel listenerUsed, String detailUsed, GuiMediator midletUsed) {

    // save the variables
    text = textUsed;
    title = titleUsed;
    delayMillis = 20000L;
    listener = listenerUsed;
    detail = detailUsed;
    midlet = midletUsed;
  }

  /**
   * start delay for some time
   */
  public final void startTimer() {
    Thread thread = new Thread(this);
    thread.start();
  }

  /**
   * wait for the delay, then show the dialog
   */
  public final void run() {

    try {

      synchronized (this) {
        wait(delayMillis);
      }
      // show the dialog
      new TimerPopup(true, text, title, listener, listener, detail, midlet);

    }
    catch (Exception e) {
      System.out.println(e);
    }
  }
}
