/*
 * Screen for choosing a picture: it shows a preview, offers Camera to open CameraCanvas2, and on
 * Ok uses the stored photo in one of three ways chosen by mode, which defaults to 0. Ok reads
 * smallImage, largeImage and photoData as set by setImage and setPhotoData, with no null checks
 * here, so those setters must run before Ok.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import midlet.praaat;

public final class AvatarScreen extends Panel2 implements EventHandler {

    private ChatController controller;
    /**
     * This field is static, so every AvatarScreen shares one preview and each new screen replaces
     * it.
     */
    private static AvatarImageItem preview;
    private Image smallImage;
    private Image largeImage;
    private byte[] photoData;
    private int mode;
    private String targetId;

    public AvatarScreen(ChatController controller) {
        super();
        this.controller = controller; 
        this.mode = 0;
        
        Component2 main = this.getRoot2();  
        main.setLayout(new DockLayout());
        main.setPadding(0, 0);
        main.setColor(7, 0xffffff);
      
        Component2 logo = new Component2(new DockLayout());
        logo.insert2(new AvatarImageItem(controller.logo), -4);
        logo.setColor(7, 0xffffff);
        logo.requestLayout();         
        logo.setVisible(false);
        
        preview = new AvatarImageItem(controller.iconSheet.getFrame(27));
        preview.setColor(7, 0xffffff);
        preview.setVisible(false);
       
        main.insert2(logo, -2); 
       
        main.insert2(preview, -1);  
        StyledItem menuBar = new MenuScreen();
        menuBar.addCommand(new MenuCommand2("Camera"));
        menuBar.removeCommand(new MenuCommand2("Ok"));
        menuBar.setColor(10, Config.colorC);   
        menuBar.setColor(11, Config.colorC); 
        menuBar.setColor(12, Config.colorA);
        menuBar.setColor(14, Config.colorB);  
        setMenuBar(menuBar);
        this.addTouchListener(this);
    }

    public void setImage(Image image) {
        preview.setImage(image);
        preview.refresh();
        new ImageScaler(controller);
        // Two scaled copies are kept: 55 by 55 for the home panel avatar in mode 0, and 100 by 100
        // for the upload preview in mode 1.
        smallImage = ImageScaler.scale(image, 55, 55);
        largeImage = ImageScaler.scale(image, 100, 100);
    }

    public void setPhotoData(byte[] photoData) {
        this.photoData = photoData;
    }

    public void handle(ActionEvent event) {
        if(event.command != null) {
            if(event.command.getLabel().equals("Camera")) {
                CameraCanvas2 camera = new CameraCanvas2(controller,this);
                ((praaat)controller.getMidlet()).getDisplay().setCurrent(camera);
                camera.startPreview();
            } else if(event.command.getLabel().equals("Ok")) {
                // Mode 0 encodes photoData with PresenceCode, sends it through AppState.engine,
                // shows smallImage on the home panel and returns to state 0.
                if(mode == 0){
                    // Mode Avatar
                    String encoded = PresenceCode.encode(photoData);
                    AppState.engine.showMessage(encoded);
                    controller.getHomePanel().setAvatar(smallImage);
                    System.out.println("Avatar SET");
                    controller.navigate(0); 
                }
                else if(mode == 1){
                    // Mode Upload Photo To Target
                    controller.getHomePanel().uploadImage = Image.createImage(largeImage);
                    // Mode 1 copies largeImage to the home panel and starts PhotoUploader for
                    // targetId; this branch does not navigate.
                    PhotoUploader uploadThread = new PhotoUploader(controller,photoData,targetId);
                    uploadThread.start5();
                }
                else {
                    // Mode File Upload
                    MultipartUpload client = null;
                    try {
                        // Any other mode posts photoData as a multipart PNG to the album service.
                        // The caption is the current time in milliseconds, and the agent id is
                        // appended directly after the version value.
                        String url = "http://www.provider.example/mobile_service/api.php?m=upload&c=do_upload_photo_to_album&partner_code=PARTNER_CODE&user_id=USER_ID&password="+Message.urlEncode("API_PASSWORD")+"&lang_code=en&usr_id="+controller.getHomePanel().userId+"&photo_caption="+System.currentTimeMillis()+"&country_code="+controller.getHomePanel().countryCode+"&version=4.2"+controller.getAgentId();
                        System.out.println("URL API = "+url);
                        client = new MultipartUpload(
                                url, new Hashtable(), "upload_field", "original_filename.png", "image/png", photoData);
                        client.start();
                        controller.navigate(0);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }   
                }
            }    
        }
    }

/**
 * Chooses what Ok does: 0 sets the avatar, 1 uploads to targetId, and any other value uploads to
 * the album.
 */
public void setMode(int mode){
    this.mode = mode;
}

/**
 * Read only in mode 1.
 */
public void setTargetId(String targetId){
    this.targetId = targetId;
}

}
