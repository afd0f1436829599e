/*
 * Lets the user browse the device file system through the optional file connection API, pick a
 * BMP, JPG or PNG image, preview it and upload it as a multipart request. Menu commands and item
 * selections arrive in handle, which passes the focused list entry to handleItem. handleItem
 * updates currentPath or the chosen file name, then starts a background worker. The worker's run
 * either reloads the directory listing or reads and scales the chosen image into a single preview
 * entry, and selecting that preview sends the upload. currentPath, fileChosen and worker are
 * shared between the UI callbacks and the worker thread, and a non-null worker marks a load in
 * progress.
 */
package unnamed;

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
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FileBrowser extends Panel2 implements Runnable, EventHandler {

    private ChatController context;

    private String currentPath;
    private String selectedName;
    private Component2 selectedItem;
    private Component2 list;
    public boolean hasFileApi;

    private Image preview;

    public int flags;
    private boolean fileChosen;

    private MenuCommand2 openCommand;
    private MenuCommand2 backCommand;
    private MenuCommand2 reloadCommand;

    private byte[] imageData;
    private String extension;
    /**
     * Non-null only while run is executing; run resets it to null as its last step.
     */
    private Thread worker;

    public FileBrowser(ChatController context) {
        this.context = context;
        // The file API is detected only by the presence of this system property; without it the
        // screen shows a message and a single command.
        hasFileApi = System.getProperty("microedition.io.file.FileConnection.version") != null;

        currentPath = "";

        Component2 panel = getRoot2();
        StyledItem menu = new MenuScreen();

        setMenuBar(menu);
        setCommandListener(this);


        if (!hasFileApi) {
            WrappedTextLabel message =
                    new WrappedTextLabel(AppResources.commandList[33], Graphics.HCENTER);

            message.setVisible(false);

            panel.setLayout(new DockLayout());
            panel.setPadding(4, 40);
            panel.insert2(message, -1);
            panel.setVisible(false);

            // In this mode handle navigates away on any event, so this command needs no stored
            // reference.
            menu.addCommand(new MenuCommand2(AppResources.commandList[169]));
        } else {
            panel.setPadding(4, 4);

            LabelItem label = new LabelItem(AppResources.commandList[34] + ":", Graphics.LEFT);
            label.setVisible(false);

            list = new Component2();
            ScrollPane2 listPanel = new ScrollPane2(list);

            panel.add(label);
            panel.add(ChatController.createStyledForm());
            // The scrollable list holds either directory entries from createEntry or the single
            // image preview.
            panel.insert2(listPanel, 100);

            openCommand = new MenuCommand2(AppResources.commandList[35]);
            backCommand = new MenuCommand2(AppResources.commandList[170]);
            reloadCommand = new MenuCommand2(AppResources.commandList[169]);

            menu.addCommand(openCommand);
        }

        worker = null;
        fileChosen = false;
    }

    private void handleItem(Component2 item) {
        // Selections are ignored while a load runs, so currentPath cannot change under the worker.
        if (worker != null) return;
        selectedItem = item;

        fileChosen = false;
        if (selectedItem.kind == 0) {
            int index;
            // Searching from length minus 2 skips the trailing slash: "E:/photos/" finds index 2
            // and becomes "E:/", while "E:/" finds nothing and becomes "", the roots view.
            if ((index = currentPath.lastIndexOf('/', currentPath.length() - 2)) == -1) {
                currentPath = "";
            } else {
                currentPath = currentPath.substring(0, index + 1);
            }
        } else if (selectedItem.kind == 2) {
            selectedName = selectedItem.name;
            // fileChosen makes run load this file as an image instead of reloading the directory.
            fileChosen = true;
        } else if (selectedItem.kind == 1) {
            // Directory names end with '/', so "E:/" plus "photos/" gives "E:/photos/".
            currentPath += selectedItem.name;
        } else {
            // the preview item: upload the loaded image
            try {
                // The query carries the user id, country code and agent id, and uses the current
                // time in milliseconds as the photo caption.
                String url = "http://service.example/mobile_service/api.php?m=upload&c=do_upload_photo_to_album&partner_code=PARTNER_CODE&user_id=API_USER&password="+
                        Message.urlEncode("API_PASSWORD")+"&lang_code=en&usr_id="+
                        context.getHomePanel().userId+"&photo_caption="+
                        System.currentTimeMillis()+"&country_code="+context.getHomePanel().countryCode+"&version=4.2"+context.getAgentId();
                // Only the part before the password parameter is logged.
                System.out.println("URL API = " + url.substring(0, url.indexOf("&password=")));

                // The extension picks both the file name suffix and the MIME type, so ".jpg"
                // yields "image/jpg".
                MultipartUpload upload = new MultipartUpload(url, new Hashtable<String , Object>(), "upload_field", "original_filename"+extension, "image/"+extension.substring(1), imageData);
                byte[] data = upload.send();
                System.out.println(new String(data));
                context.navigate(0);
            } catch (Exception e) {
                context.showScreen(new Alert("Upload", "Photo upload failed. Please try again.", null, AlertType.ERROR));
            }
            
            // Returning here skips startWorker, so the preview stays in the list after a failed
            // upload.
            return;
        }

        startWorker();
    }

    private void loadDirectory() {
        boolean roots = currentPath.equals("");

        list.removeAll();

        FileConnection dir = null;
        try {
            Enumeration entries;

            if (roots) {
                entries = FileSystemRegistry.listRoots();
            } else {
                // Every non-root listing starts with a ".." entry of kind 0, which moves up one
                // level.
                list.add(createEntry(".."));
                dir = (FileConnection) Connector.open("file://localhost/" +
                        currentPath, Connector.READ);
                entries = dir.list();
            }

            for (String entry; entries.hasMoreElements(); ) {
                if ((entry = (String) entries.nextElement()) != null) {
                    // In the roots view only entries containing ':' are kept; inside directories
                    // all entries pass on to the next checks.
                    if (!roots || (entry.indexOf(":") != -1)) {
                        int index;
                        // Names with '/' are directories and are always listed; names with neither
                        // '/' nor '.' are dropped; other names are listed only for the three image
                        // extensions, compared in lower case.
                        if (entry.indexOf('/') >= 0 || (index = entry.lastIndexOf('.')) == -1) {
                            if (entry.indexOf('/') >= 0) list.add(createEntry(entry));
                        } else {
                            String extension = entry.substring(index).toLowerCase();
                            if (extension.equals(".bmp") || extension.equals(".jpg") ||
                                    extension.equals(".png")) {
                                list.add(createEntry(entry));
                            }
                        }
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // On failure the error text is shown as a list entry in place of the listing.
            list.add(createEntry(ex.toString()));
        } finally {
            if (dir != null) {
                try {
                    dir.close();
                } catch (IOException ignored) {
                }
            }
        }

        list.requestLayout();
        list.doLayout();

        getMenuBar().removeCommand(backCommand);
        updateView();
    }

    private Component2 createEntry(String file) {
        Component2 entry = new Component2(new DockLayout());

        AvatarImageItem icon;
        // kind records the role used by handleItem: 0 for "..", 1 for a name ending in '/', and 2
        // for a file.
        if (file.equals("..")) {
            icon = new AvatarImageItem(context.iconSheet.getIcon(6));
            entry.kind = 0;
        } else {
            if (file.charAt(file.length() - 1) == '/') {
                icon = new AvatarImageItem(context.iconSheet.getIcon(13));
                entry.kind = 1;
            } else {
                icon = new AvatarImageItem(context.iconSheet.getIcon(20));
                entry.kind = 2;
            }
        }
        icon.setVisible(false);
        icon.setColor(7, -1);

        LabelItem label = new LabelItem(file, Graphics.LEFT);
        label.setVisible(false);
        label.setColor(7, -1);

        entry.name = file;
        entry.insert2(icon, -4);
        entry.insert2(label, -1);
        entry.requestLayout();

        return entry;
    }

    /**
     * Only one worker runs at a time; a call while one is active does nothing.
     */
    public final void startWorker() {
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }

    public final void run() {
        // fileChosen chooses between loading the selected image and reloading the directory at
        // currentPath.
        if (fileChosen) {
            int index = selectedName.lastIndexOf('.');
            if (index != -1) {
                extension = selectedName.substring(index).toLowerCase();
                if (extension.equals(".bmp") || extension.equals(".jpg") ||
                        extension.equals(".png")) {
                    InputStream reader = null;
                    try {
                        reader = Connector.openInputStream("file://localhost/" +currentPath + selectedName);
                        new ImageScaler(context);
                        imageData = readStream(reader);
                        // readStream returns null on a read error, and this turns that into an
                        // exception so no preview is built.
                        if (imageData == null) throw new IOException();

                        preview = ImageScaler.scale(Image.createImage(imageData, 0, imageData.length), 200, 200);


                        // The listing is replaced by one preview item of kind 3, so the next
                        // selection reaches the upload branch of handleItem.
                        list.removeAll();

                        AvatarImageItem image = new AvatarImageItem(preview);
                        image.kind = 3;
                        image.name = selectedName;
                        list.add(image);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }

                    getMenuBar().removeCommand(reloadCommand);

                    list.requestLayout();
                    list.doLayout();
                    updateView();
                }
            }
            // The flag is cleared even when the extension check fails, so the next run lists the
            // directory again.
            fileChosen = false;
        } else {
            loadDirectory();
        }

        worker = null;
    }

    public final void handle(ActionEvent event) {
        if (!hasFileApi) {
            context.navigate(0);
            return;
        }
        if (event.command == openCommand) {
            // With an empty list there is no focused entry to pass on.
            if (list.getChildCount() == 0) return;
            handleItem(list.getFocused());
        } else if (event.command == backCommand) {
            context.navigate(0);
        } else if (event.command == reloadCommand) {
            startWorker();
        } else {
            // Any other event with a non-null item is treated like the open command on the focused
            // entry.
            if (event.item != null) handleItem(list.getFocused());
        }
    }



    /**
     * Copies the stream in 1024-byte chunks until read returns -1 and gives null if an IOException
     * occurs; the caller closes the input stream.
     */
    private static byte[] readStream(InputStream inputStream) {
        byte[] byteArray = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = inputStream.read(b, 0, b.length)) != -1) {
                bos.write(b, 0, n);
            }
            byteArray = bos.toByteArray();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArray;
    }
}
