/*
 * Lays out the user's own photo on the left and a two-line detail column in the centre of a
 * BorderLayout. The first line (contactLine1) pairs a masked name with a status word coloured by
 * its value, and the second line holds the status detail. The setters change individual labels in
 * place and then reinitialize or repaint them, while reloadName clears contactLine1 and builds new
 * name and status labels. The same online/away/other colour rule appears in the constructor,
 * setContactStatus and reloadName.
 */
package gui.komponen;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.GuiMediator;

import javax.microedition.lcdui.Image;

import util.Contents;

/**
 * Shows the user's own photo, name and status; selecting it opens the profile popup.
 */
public class MyProfile extends Component implements SelectionListener {

    /**
     * Supplies the bold status font and the home panel that the profile pop-up opens over.
     */
    private GuiMediator mediator;
    private int next;
    private Label contactName;
    private Label contactStatus;
    private Label contactStatusDetail;
    private ImageItem contactImg;
    /**
     * Kept as a field so the setters and reloadName can re-layout or rebuild the name/status row.
     */
    private Component contactLine1;

    public MyProfile(GuiMediator mediator, String userName, String userPhoto, String nStatus, String nStatusDetail, int n) {
        setLayout(new BorderLayout());
        setLayoutMargin(5, 0);
        setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        // PHOTO =======================
        if (userPhoto.equals("")) {
            contactImg = new ImageItem("/profile_32.png");
        } else {
            contactImg = new ImageItem(userPhoto);
        }

        contactImg.setIsFocusable(false);
        contactImg.setColor(BG_COLOR, -1);

        // DETAIL ======================
        Component contactDetail = new Component();

        // NAME
        contactLine1 = new Component(new BorderLayout());

        // The name is masked by filterMSISDN and followed by " - ", so the status reads as a
        // suffix, e.g. "08123456xxx - online".
        contactName = new Label(filterMSISDN(userName) + " - ", 4);
        contactName.setIsFocusable(false);
        contactName.setColor(BG_COLOR, -1);

        // STATUS
        contactStatus = new Label(nStatus, 4);
        contactStatus.setFont(mediator.boldFont);

        // The match ignores case, so "Online" and "ONLINE" both get the online colour. Any other
        // value, including an empty string, gets the third colour.
        if (nStatus.equalsIgnoreCase("online")) {
            contactStatus.setColor(FG_COLOR, 0x009900);
        } else if (nStatus.equalsIgnoreCase("away")) {
            contactStatus.setColor(FG_COLOR, 0xff9900);
        } else {
            contactStatus.setColor(FG_COLOR, 0xCC0000);
        }

        contactStatus.setIsFocusable(false);
        contactStatus.setColor(BG_COLOR, -1);

        contactLine1.add(contactName, BorderLayout.LEFT);
        contactLine1.add(contactStatus, BorderLayout.CENTER);
        contactLine1.setColor(BG_COLOR, -1);
        contactLine1.pack();
        contactLine1.setIsFocusable(false);

        // STATUS DETAIL
        contactStatusDetail = new Label(nStatusDetail, 4);
        contactStatusDetail.setColor(BG_COLOR, -1);
        contactStatusDetail.setIsFocusable(false);

        contactDetail.add(contactLine1);
        contactDetail.add(contactStatusDetail);
        contactDetail.setLayoutMargin(0, 0);
        contactDetail.setColor(BG_COLOR, -1);
        contactDetail.pack();
        contactDetail.setIsFocusable(false);

        // PROCESSING =================
        add(contactImg, BorderLayout.LEFT);
        add(contactDetail, BorderLayout.CENTER);
        pack();

        // Event assignment =======================
        next = n;
        this.mediator = mediator;

        addSelectionListener(this);
    }

    public void setContactName(String newContactName) {
        // Replaces the label's content with setObject and keeps the same Label object. Because
        // name and status share contactLine1, the row is reinitialized as well as the label.
        contactName.setObject(new Label(filterMSISDN(newContactName) + " - ", 4));
        contactName.reinitialize();
        contactLine1.reinitialize();
    }

    public void setContactStatus(String contactStatus) {
        this.contactStatus.setObject(new Label(contactStatus, 4));
        // Uses the same three-way colour rule as the constructor and reloadName, so change all
        // three together.
        if (contactStatus.equalsIgnoreCase("online")) {
            this.contactStatus.setColor(FG_COLOR, 0x009900);
        } else if (contactStatus.equalsIgnoreCase("away")) {
            this.contactStatus.setColor(FG_COLOR, 0xff9900);
        } else {
            this.contactStatus.setColor(FG_COLOR, 0xCC0000);
        }
        this.contactStatus.reinitialize();
        contactLine1.reinitialize();
    }

    public void setContactStatusDetail(String contactStatusDetail) {
        this.contactStatusDetail.setObject(new Label(contactStatusDetail, 4));
        // Only repaints, whereas the name and status setters reinitialize their label and row.
        this.contactStatusDetail.repaint();
    }

    public Image getContactImg() {
        return contactImg.getImage();
    }

    public void setContactImg(Image newContactImg) {
        contactImg.setImage(newContactImg);
        contactImg.repaint();
    }

    public void reloadName(String nama, String status) {
        // Clears the row and creates new Label objects, so afterwards the contactName and
        // contactStatus fields refer to the new labels. This needs the mediator field, which the
        // constructor sets.
        contactLine1.removeAllComponents();
        contactName = new Label(filterMSISDN(nama) + " - ", 4);
        contactName.setIsFocusable(false);
        contactName.setColor(BG_COLOR, -1);

        // STATUS
        contactStatus = new Label(status, 4);
        contactStatus.setFont(mediator.boldFont);

        if (status.equalsIgnoreCase("online")) {
            contactStatus.setColor(FG_COLOR, 0x009900);
        } else if (status.equalsIgnoreCase("away")) {
            contactStatus.setColor(FG_COLOR, 0xff9900);
        } else {
            contactStatus.setColor(FG_COLOR, 0xCC0000);
        }

        contactStatus.setIsFocusable(false);
        contactStatus.setColor(BG_COLOR, -1);

        // process
        contactLine1.add(contactName, BorderLayout.LEFT);
        contactLine1.add(contactStatus, BorderLayout.CENTER);
        contactLine1.setColor(BG_COLOR, -1);
        contactLine1.pack();
        contactLine1.setIsFocusable(false);
        contactLine1.repaint();
    }

    /**
     * Masks the last three characters of a number. For example, "08123456789" becomes
     * "08123456xxx" and "1234" becomes "1xxx". Strings shorter than 4 characters, or those with a
     * non-digit, are returned unchanged.
     */
    private String filterMSISDN(String msisdn) {
        if (msisdn.length() < 4) {
            return msisdn;
        }
        // cek apakah hanya angka
        for (int i = 0; i < msisdn.length(); i++) {
            if (msisdn.charAt(i) >= '0' && msisdn.charAt(i) <= '9') {
            } else {
                return msisdn;
            }
        }
        msisdn = msisdn.substring(0, msisdn.length() - 3) + "xxx";
        return msisdn;
    }

    public void selectedAction(SelectionEvent se) {
        if (se.command == null) {
            // Each command-less selection creates a new myProfilePopUp over the home panel, with
            // this component as its parent. The instance is not kept.
            new myProfilePopUp(true, Contents.langSet[195], mediator.getHomePanel(), this, mediator);
        }
    }
}
