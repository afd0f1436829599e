/*
 * Lets the user browse the phone's file system through the optional FileConnection API, pick a
 * .bmp, .jpg or .png image, preview it, and upload it to the album service as a multipart request.
 * A selection goes to itemSelected. For a back, folder or file item it changes path or currFile
 * and starts one background thread, whose run method calls createList or createPreview. For the
 * preview item it uploads the bytes that createPreview read. The fields path, currFile, file and
 * extStr carry state between these steps, so an upload needs a preview first. Without the API,
 * only a notice is shown and any command returns to prevPanel.
 */
package gui;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TextArea;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

import midlet.praaat;

import util.Contents;
import util.HttpMultipartRequest;
import util.ImageResizer;
import util.URLEncoder;

/**
* FileBrowserPanel
* Panel untuk upload photo dari file handphone
*/

public class FileBrowserPanel extends Panel implements SelectionListener, Runnable {
  private GuiMediator mediator;

  public String path;
  /**
   * Name of the file last chosen in the list, resolved against path when the preview is read.
   */
  public String currFile;
  public Component fileList;
  /**
   * True only when the platform reports a FileConnection version; it decides which layout
   * createFileBrowserPanel builds.
   */
  public boolean isCompatible;
  public boolean isFileSelected;

  public Image previewImg;
  /**
   * Panel to return to on cancel, after a successful upload, or when the API is missing. The
   * constructor does not set it, so callers assign it.
   */
  public int prevPanel;

  public MenuCommand selectCmd, cancelCmd, backCmd;

  /**
   * Whole contents of the previewed image. createPreview fills it and the upload sends it as the
   * request body.
   */
  private byte[] file;       // array file
  /**
   * Lower-cased extension with its dot, also used to form the upload file name and MIME type.
   */
  private String extStr;     // extension file (ex. *.jpg, *.bmp)

  public static final String BACK = "..";
  public static final String ROOT = "/";
  public static final String SEP_STR = "/";
  public static final char SEP = '/';

  // item tags
  public static final int cBACK = 0;    // back item
  public static final int cFOLDER = 1;  // folder item
  public static final int cFILE = 2;    // file item
  /**
   * Marks the single thumbnail item; selecting it is what triggers the upload.
   */
  public static final int cPREVIEW = 3; // preview

  /**
   * Worker that runs createPreview or createList. It is non-null while running, and itemSelected
   * and startLoadingFiles ignore requests until run clears it.
   */
  private Thread thread;
  private Component selectedItem;
  /**
   * Chooses which job run performs; it is set only for a file item and cleared after the preview.
   */
  private boolean isLoadPreview;

  public FileBrowserPanel(GuiMediator mediator) {
    this.mediator = mediator;

    isCompatible = false;
    // The property exists only when the optional file API is present, so its presence alone
    // decides compatibility.
    if(System.getProperty("microedition.io.file.FileConnection.version") != null) {
      isCompatible = true;
    }

    path = "";
    isFileSelected = false;

    // Must come after the compatibility check, since the layout built depends on isCompatible.
    createFileBrowserPanel();
    thread = null;
    isLoadPreview = false;
  }

  public void createFileBrowserPanel() {
    Component contentLayer = getContentLayer();
    CommandBar commandBar = new DefaultCommandBar();
    setCommandBar(commandBar);

    addSelectionListener(this);

    // Without the API, only a notice and one command are shown; selectedAction then treats any
    // event as a request to leave.
    if(!isCompatible) {
      TextArea notification = new TextArea(Contents.langSet[33], 1);
      notification.setIsFocusable(false);

      contentLayer.setLayout(new BorderLayout());
      contentLayer.setLayoutMargin(4, 40);
      contentLayer.add(notification, BorderLayout.CENTER);
      contentLayer.setIsFocusable(false);
      commandBar.setLeftCommand(new MenuCommand(Contents.langSet[169]));
      return;
    }

    contentLayer.setLayoutMargin(4, 4);

    Label title = new Label(Contents.langSet[34] + ":", 4);
    title.setIsFocusable(false);

    fileList = new Component();
    ScrollPane scroller = new ScrollPane(fileList);

    contentLayer.add(title);
    contentLayer.add(mediator.createHorizontalRule());
    contentLayer.add(scroller, 100);

    selectCmd = new MenuCommand(Contents.langSet[35]);
    cancelCmd = new MenuCommand(Contents.langSet[170]);
    backCmd = new MenuCommand(Contents.langSet[169]);
    // Only the left command is fixed here; createList and createPreview switch the right one
    // between cancel and back.
    commandBar.setLeftCommand(selectCmd);
  }

  private void itemSelected(Component item) {
    // Selections are ignored while a list or preview is being built, so path and currFile don't
    // change under the worker.
    if(thread != null) return;

    selectedItem = item;
    isLoadPreview = false; // load preview?

    if(selectedItem.tag == cBACK) {
      // The search starts at length minus 2 to skip the trailing separator. For "E:/Photos/" the
      // last '/' before index 8 is at 2, giving "E:/". For "E:/" none is found, and the path
      // returns to the roots.
      int i = path.lastIndexOf(SEP, path.length() - 2);
      if(i == -1) path = "";
      else path = path.substring(0, i + 1);
    }
    else if(selectedItem.tag == cFILE) {
      currFile = selectedItem.tagText;
      isLoadPreview = true;
    }
    else if(selectedItem.tag == cFOLDER) {
      // Folder names end with '/', so appending keeps path ending with the separator.
      path += selectedItem.tagText;
    }
    else {
      // Any other tag is the preview item. This branch uploads on the calling thread and waits for
      // the server's answer.
      isFileSelected = true;

      // The query carries the user id and country code from the home panel, the current time in
      // milliseconds as the caption, and the mediator's agent id appended after the version.
      try {
        // upload the selected photo to the album
        String urlPhotoUpload = "http://api.service.example/mobile_service/api.php?m=upload&c=do_upload_photo_to_album&partner_code=PARTNER_CODE&user_id=API_USER&password=" + (URLEncoder.URLencode("API_PASSWORD")) + "&lang_code=en&usr_id=" + mediator.getHomePanel().usr_id + "&photo_caption=" + System.currentTimeMillis() + "&country_code=" + mediator.getHomePanel().countryCode + "&version=4.2" + mediator.getAgentId();
        // Only the part before '?' is printed, which keeps the query parameters out of the console
        // output.
        System.out.println("URL API = " + urlPhotoUpload.substring(0, urlPhotoUpload.indexOf('?')));
        // Name and MIME type come from extStr: ".jpg" gives "original_filename.jpg" and
        // "image/jpg". The Hashtable argument is passed empty.
        HttpMultipartRequest req = new HttpMultipartRequest(urlPhotoUpload, new Hashtable(), "upload_field", "original_filename" + extStr, "image/" + extStr.substring(1), file);
        byte[] response = req.send();
        System.out.println(new String(response));
        mediator.showPanel(prevPanel, true);
      } catch (Exception ex) {
        // upload failure keeps the preview open so the photo can be sent again
        ex.printStackTrace();
        Alert alert = new Alert("Upload", "Photo upload failed. Please try again.", null, AlertType.ERROR);
        ((praaat)mediator.getMidlet()).getDisplay().setCurrent(alert);
      }
      return;
    }

    // Back, folder and file items continue on the worker: a fresh listing for back or folder, a
    // preview for a file.
    startLoadingFiles();
  }

  private void createPreview() {
    // A name with no extension, or an unsupported one below, returns at once, leaving the list and
    // commands as they were.
    int extPos = currFile.lastIndexOf('.');
    if(extPos == -1) return;

    extStr = currFile.substring(extPos).toLowerCase();

    if(!(extStr.equals(".bmp") || extStr.equals(".jpg") || extStr.equals(".png"))) return;

    InputStream is = null;
    try {
      is = Connector.openInputStream("file://localhost/" + path + currFile);

      ImageResizer resizer = new ImageResizer(mediator);
      // The whole file is kept in memory because the same bytes are decoded here and later
      // uploaded.
      file = getByteArrayFromStream(is);
      // A null result means reading failed; converting it to an IOException sends it to the same
      // handler.
      if(file == null) throw new IOException("read failed");
      // createImage throws IllegalArgumentException for bytes it cannot decode, which is caught
      // below; the thumbnail is requested at 200 by 200.
      previewImg = resizer.createThumbnail(Image.createImage(file, 0, file.length), 200, 200);

      // The list is cleared only after decoding succeeds, so on failure the folder listing stays
      // visible.
      fileList.removeAllComponents();
      ImageItem preview = new ImageItem(previewImg);
      preview.tag = cPREVIEW;
      preview.tagText = currFile;
      fileList.add(preview);
    }
    catch(IOException ex) {
      ex.printStackTrace();
    }
    catch(IllegalArgumentException ex) {
      ex.printStackTrace();
    }
    finally {
      if(is != null) {
        try { is.close(); } catch(IOException ex) {}
      }
    }

    // change right command to back command
    CommandBar commandBar = getCommandBar();
    // Set even when reading failed. The back command then rebuilds the listing of the unchanged
    // path, because isLoadPreview is false by then.
    commandBar.setRightCommand(backCmd);

    // Components were replaced on the worker thread, so layout is recomputed and the screen
    // repainted explicitly.
    fileList.pack();
    fileList.reinitialize();

    repaintScreen();
  }

  public void createList() {
    // At root the registry supplies the names and no connection is opened, so fc stays null.
    boolean isRoot = path.equals("");

    fileList.removeAllComponents();

    FileConnection fc = null;
    try {
      Enumeration e;
      if(isRoot) {
        e = FileSystemRegistry.listRoots();
      }
      else {
        // Each non-root listing starts with the ".." item, which itemSelected turns into a step
        // up.
        fileList.add(createItem(BACK));

        fc = (FileConnection)Connector.open("file://localhost/" + path, Connector.READ);
        e = fc.list();
      }

      while(e.hasMoreElements()) {
        String filename = (String)e.nextElement();
        // At root, only names containing a colon, such as "E:/", are shown.
        if(filename == null || (isRoot && (filename.indexOf(":") == -1))) continue;

        int extPos = filename.lastIndexOf('.');
        // Names with a separator are folders and are shown even if they contain dots. Names with
        // neither a dot nor a separator are dropped.
        if(extPos == -1 || filename.indexOf(SEP_STR) > -1) {
          if(filename.indexOf(SEP_STR) > -1) {
            fileList.add(createItem(filename));
          }
          continue;
        }
        String extStr = filename.substring(extPos).toLowerCase();
        // Only the three image types are listed, compared after toLowerCase: "IMG.JPG" is kept and
        // "notes.txt" is not.
        if(extStr.equals(".bmp") || extStr.equals(".jpg") || extStr.equals(".png")) {
          fileList.add(createItem(filename));
        }
      }
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
      // The exception text becomes a list entry, so the failure is visible in the list itself.
      fileList.add(createItem(ioe.toString()));
    }
    finally {
      if(fc != null) {
        try { fc.close(); } catch(IOException ex) {}
      }
    }

    fileList.pack();
    fileList.reinitialize();

    // change right command to cancel command
    CommandBar commandBar = getCommandBar();
    // The right command goes back to cancel, which leaves the browser; after a preview it was
    // back.
    commandBar.setRightCommand(cancelCmd);

    repaintScreen();
  }

  /**
   * Builds one row: icon on the left, name in the centre, plus the tag and tagText that
   * itemSelected reads. The filename must be non-empty, because its last character decides between
   * folder and file.
   */
  public Component createItem(String filename) {
    Component item = new Component(new BorderLayout());
    ImageItem icon;

    if(filename.equals(BACK)) {
      icon = new ImageItem(mediator.imageSet.getItem(6));
      item.tag = cBACK;
    }
    else if(filename.charAt(filename.length() - 1) == SEP) {
      icon = new ImageItem(mediator.imageSet.getItem(13));
      item.tag = cFOLDER;
    }
    else {
      icon = new ImageItem(mediator.imageSet.getItem(20));
      item.tag = cFILE;
    }
    icon.setIsFocusable(false);
    icon.setColor(BG_COLOR, -1);

    Label label = new Label(filename, 4);
    label.setIsFocusable(false);
    label.setColor(BG_COLOR, -1);

    // Keeps the raw listing name, trailing separator included, so itemSelected can append it to
    // path directly.
    item.tagText = filename;
    item.add(icon, BorderLayout.LEFT);
    item.add(label, BorderLayout.CENTER);
    item.pack();

    return item;
  }

  public void startLoadingFiles() {
    // Only one worker runs at a time; a request made while one is running is dropped.
    if(thread != null) return;
    thread = new Thread(this);
    thread.start();
  }

  public void run() {
    if(isLoadPreview) {
      createPreview();
      isLoadPreview = false;
    }
    else {
      createList();
    }

    // Clearing the field re-enables itemSelected and startLoadingFiles for the next request.
    thread = null;
  }

  public void selectedAction(SelectionEvent event) {
    if(!isCompatible) {
      mediator.showPanel(prevPanel, true);
    }
    else if(event.command == selectCmd) {
      // An empty list has no focused item to act on.
      if(fileList.getNumberOfComponents() == 0) return;
      itemSelected(fileList.getFocusedComponent());
    }
    else if(event.command == cancelCmd) {
      mediator.showPanel(prevPanel, true);
    }
    else if(event.command == backCmd) {
      // isLoadPreview is false here, so the worker lists path again and replaces the preview.
      startLoadingFiles();
    }
    else {
      // Other events that carry a source are handled like the select command, on the focused row.
      if(event.source != null) {
        itemSelected(fileList.getFocusedComponent());
      }
    }
  }

  private byte[] getByteArrayFromStream(InputStream is) {
    byte data[] = null;

    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Reads in 1024-byte chunks until end of stream; the method returns null if any read throws.
      byte[] buffer = new byte[1024];
      int read;
      while((read = is.read(buffer, 0, buffer.length)) != -1)
        out.write(buffer, 0, read);
      buffer = null;

      data = out.toByteArray();
      out.close();
      out = null;
    }
    catch(IOException ex) {
      ex.printStackTrace();
    }

    return data;
  }

  public byte[] getFile() {
    // Bytes stored by the latest createPreview read, or null before any.
    return file;
  }

}
