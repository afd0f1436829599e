/*
 * Keeps one shared AppCore, built as a UiTheme and initialized with the MIDlet; getInstance
 * returns null until init has run.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppHolder {
  private static AppCore instance;

  public static void init(MIDlet midlet) {
    AppCore core = new UiTheme();
    core.init(midlet);
    instance = core;
  }

  public static AppCore getInstance() {
    return instance;
  }
}
