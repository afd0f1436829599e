/*
 * Shows a chosen or captured picture and, on Ok, sends it in one of three ways chosen by type: as
 * the avatar through a vCard, as a reply image through ImageUploader, or as a photo-album upload
 * in a multipart HTTP request. Callers set the type, the reply target, the image and the raw bytes
 * through the setters before the user presses Ok. setImage also prepares the two thumbnails that
 * the first two cases use. The Camera command hands this panel to a CameraCanvas and makes the
 * canvas current.
 */
package gui;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import jabber.presence.Presence;
import jabber.subscription.Subscribe;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

import midlet.praaat;

import util.CameraCanvas;
import util.Contents;
import util.HttpMultipartRequest;
import util.ImageResizer;
import util.ImageUploader;
import util.URLEncoder;

/**
 * image display panel
 */
public class ImageDisplayPanel extends Panel implements SelectionListener {
    
    /** the middle man */

    private GuiMediator mediator;

    // UI components
    private static ImageItem imageItem;
    
    /**
     * 55 by 55 thumbnail, used as the home panel avatar in the type 0 case.
     */
    private Image image;
    /**
     * 100 by 100 thumbnail, handed to the home panel in the type 1 case.
     */
    private Image photo;
    /**
     * The bytes actually sent in every Ok case; set only through setRawByte.
     */
    private byte[] rawByte;

    private int type; // 0 = profile/avatar, 1 = reply image, other = photo album
    private String replyTo;
    
    /** Creates a new instance of ImageDisplayPanel */
    public ImageDisplayPanel(GuiMediator mediator) {
        
        this.mediator = mediator;
        // Default case until setType changes it.
        type = 0;
        
        Component background = getContentLayer();
        
        background.setLayout(new BorderLayout());
        background.setLayoutMargin(0, 0);
        background.setColor(BG_COLOR, 0xFFFFFF);
        
        Component logo = new Component(new BorderLayout());
        logo.add(new ImageItem(mediator.imageLogo), BorderLayout.LEFT);
        logo.setColor(BG_COLOR, 0xffffff);
        logo.pack();
        logo.setIsFocusable(false);

        // Icon 27 of the shared sheet is the placeholder until setImage replaces it.
        imageItem = new ImageItem(mediator.imageSet.getItem(27));
        imageItem.setColor(BG_COLOR, 0xffffff);
        imageItem.setIsFocusable(false);
        
       background.add(logo, BorderLayout.TOP);
       background.add(imageItem, BorderLayout.CENTER);

        
        CommandBar commandBar = new DefaultCommandBar();
        // Both commands are later recognised by these label strings rather than by reference, so
        // the labels here and in selectedAction must match.
        commandBar.setLeftCommand(new MenuCommand("Camera"));
        commandBar.setRightCommand(new MenuCommand("Ok"));
        
        commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
        commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);
        
        setCommandBar(commandBar);

        addSelectionListener(this);
    }
    
    public void setImage(Image image){
        // The full image is shown as given; only the two stored copies are scaled.
        imageItem.setImage(image);
        imageItem.repaint();

        ImageResizer avatar = new ImageResizer(mediator);
        this.image = avatar.createThumbnail(image, 55, 55);
        this.photo = avatar.createThumbnail(image, 100, 100);
    }

    public void setRawByte(byte[] rawPng){
        this.rawByte = rawPng;
    }
    
    public void selectedAction(SelectionEvent event) {
        if (event.command != null) {

            if(event.command.getLabel().equals("Camera")){
                CameraCanvas camera = new CameraCanvas(mediator, this);
                ((praaat)mediator.getMidlet()).getDisplay().setCurrent(camera);
                camera.start();
            }
            else if(event.command.getLabel().equals("Ok")){
                if(type == 0){//profile/avatar
                    // The raw bytes are wrapped into a vCard by Presence and sent through
                    // Subscribe, then the 55-pixel thumbnail becomes the home panel avatar.
                    Subscribe.sendAvatar(Presence.sendFirstVCard(rawByte));
                    mediator.getHomePanel().setMyProfileAvatar(image);
                    
                    System.out.println("Avatar SET");
                    mediator.showPanel(0, true);
                }
                else if(type == 1){
                    // Image.createImage(Image) yields an immutable image from the 100-pixel
                    // thumbnail, which the home panel keeps while ImageUploader sends the raw
                    // bytes for replyTo.
                    mediator.getHomePanel().photo = Image.createImage(photo);
                    ImageUploader uploader = new ImageUploader(mediator, rawByte, replyTo);
                    uploader.start();
                }
                else{//photoalbum
                    try{
                    // The query carries the user id and country code from the home panel and the
                    // current time in milliseconds as the caption; the agent id is appended
                    // directly after the version value with no separator.
                    String url_photo_upload = "http://api.example/mobile_service/api.php?m=upload&c=do_upload_photo_to_album" +
                                                         "&partner_code=YOUR_PARTNER_CODE" +
                                                         "&user_id=YOUR_USER_ID" +
                                                         "&password=" + URLEncoder.URLencode("YOUR_PASSWORD") +
                                                         "&lang_code=" + "en" +
                                                         "&usr_id=" + mediator.getHomePanel().usr_id +
                                                         "&photo_caption=" + System.currentTimeMillis() +
                                                         "&country_code=" + mediator.getHomePanel().countryCode +
                                                         "&version=4.2" + mediator.getAgentId();

                    // The bytes go as one PNG file part named upload_field, with the fixed
                    // filename original_filename.png and an empty parameter table.
                    HttpMultipartRequest req = new HttpMultipartRequest(url_photo_upload,
                    new Hashtable(), "upload_field", "original_filename.png", "image/png", rawByte);

                    // send runs on the calling thread, and the home panel (panel 0) opens only
                    // when it returns without an exception.
                    req.send();
                    mediator.showPanel(0, true);
                    }
                    catch(Exception e){
                        // upload failure keeps this panel open so the photo can be sent again
                        e.printStackTrace();
                        Alert alert = new Alert("Upload", "Photo upload failed. Please try again.", null, AlertType.ERROR);
                        ((praaat)mediator.getMidlet()).getDisplay().setCurrent(alert);
                    }
                }
            }
        }
    }    
    
    /**
     * Must be set before Ok is pressed; any value other than 0 or 1 selects the photo-album
     * upload.
     */
    public void setType(int type){
        this.type = type;
    }

    /**
     * Used only by the type 1 reply upload.
     */
    public void setReplyTo(String replyTo){
        this.replyTo = replyTo;
    }
}
