/*
 * Builds one focusable roster row for a contact, with an avatar on the left and two text lines on
 * the right: the display name with a localized, color-coded presence, then the presence detail.
 * The constructor lays out the row, stores the contact's raw data, registers the row as its own
 * selection listener and then builds the options menu tree. selectedAction treats a selection with
 * no command as opening a chat with the contact. Menu commands are matched by reference and handed
 * on to GuiMediator, the home panel or a pop-up. The sound and language commands call setMenuBar
 * again, so the menu labels are re-read from Contents.langSet.
 */
package gui.komponen;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.ChatPanel;
import gui.GuiMediator;

import jabber.roster.Jid;

import javax.microedition.lcdui.Image;

import midlet.praaat;

import util.Contents;
import util.Datas;

/**
 * Buddy list entry showing a contact's avatar, name and presence,
 * with the options menu.
 */
public class BuddyProfile extends Component implements SelectionListener {
	
	// menu bar
	private MenuCommand logout, options,
		buddyProfile, buddyProfileShow, 
		buddyProfileShowAll, buddyProfileShowHide,
		buddyProfileFriend, buddyProfileRemove,
		buddyProfileNickname, buddyProfileChat,
		settings, sound, soundOn, soundOff,
		language, languageIn, languageEn, languageCh,
		myIM, myIMYahoo, myIMYahooLogin, myIMYahooLogout, myIMYahooAdd,
		myIMMSN, myIMMSNLogin, myIMMSNLogout,
		myIMAIM, myIMAIMLogin, myIMAIMLogout,
		myIMGtalk, myIMGtalkLogin, myIMGtalkLogout,
		roomProfile, roomProfileCreate, roomProfileGet, others, myCommunity, mobileFun,
		games, gamesHowto, gamesPayout, gamesTopout,
		myProfileMenu, myProfileAvatar, myProfileDetail, myProfileStatus, myPhoto,
		myPhotoAlbum, myPhotoAdd, myPhotoAddCamera, myPhotoAddFile,
		myMGold, myMGoldCek, myMGoldLog, myMGoldBuy, myMGoldTrans;
	
	/**
	 * Used by selectedAction for every action, and by the constructor for images and fonts.
	 */
	private GuiMediator mediator;
	/**
	 * Index of the screen panel that is cast to ChatPanel and shown when a chat is opened.
	 */
	private int next; 
	/**
	 * presence holds the raw presence value, not the localized text, because selectedAction
	 * compares it with "unsubscribed".
	 */
	private String fullUsername, presence, nickname, group;
	/**
	 * Image used for the chat tab by the chat command. It is decoded from the photo bytes, or
	 * falls back to image set item 10.
	 */
	private Image userPhoto;

	/**
	 * Constructor
	 */	
	public BuddyProfile(GuiMediator mediator, String fullUsername, byte[] photo, 
			String presence, String presenceDetail, int next, String nickname, String group) {

		// BorderLayout puts the avatar LEFT and the detail block CENTER.
		this.setLayout(new BorderLayout());
		// set margin spacing
		this.setLayoutMargin(5, 0);
		// Background color used while the row has focus.
		this.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

		// fullUsername must contain '@'. Without it indexOf returns -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException. For example, "0812345678@host" gives "0812345678".
		String username = fullUsername.substring(0, fullUsername.indexOf("@"));
		
		ImageItem contactImg;
		// With no photo, the domain after '@' chooses a network icon, compared case-insensitively
		// against "yahoo.", "msn.", "gtalk." or "aim." plus Datas.hostname. For example, a contact
		// at "msn." + hostname gets item 5, and any other domain gets item 10.
		if (photo == null) {
			if (fullUsername.substring(fullUsername.indexOf("@") + 1, fullUsername.length()).
					equalsIgnoreCase("yahoo."+Datas.hostname)) {
				contactImg = new ImageItem(mediator.imageSet.getItem(7));
			} 
			else if (fullUsername.substring(fullUsername.indexOf("@") + 1, fullUsername.length()).
					equalsIgnoreCase("msn."+Datas.hostname)) {
				contactImg = new ImageItem(mediator.imageSet.getItem(5));
			} 
			else if (fullUsername.substring(fullUsername.indexOf("@") + 1, fullUsername.length()).
					equalsIgnoreCase("gtalk."+Datas.hostname)) {
				contactImg = new ImageItem(mediator.imageSet.getItem(8));
			} 
			else if (fullUsername.substring(fullUsername.indexOf("@") + 1, fullUsername.length()).
					equalsIgnoreCase("aim."+Datas.hostname)) {
				contactImg = new ImageItem(mediator.imageSet.getItem(9));
			} 
			else {
				contactImg = new ImageItem(mediator.imageSet.getItem(10));
			}
		} else {
			// A supplied photo is turned into the avatar by Jid.createAvatar.
			contactImg = new ImageItem(Jid.createAvatar(photo));
		} //end if-else
		// Only the row itself takes focus, so the image, the labels and the inner containers are
		// all marked non-focusable.
		contactImg.setIsFocusable(false);		
		contactImg.setColor(BG_COLOR, -1);
		
		Component contactDetail = new Component();
		Component contactLine1 = new Component(new BorderLayout());
		
		// A nickname shows only its text before the first '-', passed through filterMSISDN. For
		// example, "08123456-home" becomes "08123xxx". If that prefix is empty, the raw username
		// is shown unmasked.
		String displayName = username;
		if (nickname != null) {
			String temp = nickname;
			if (temp.indexOf("-") > -1) {
				temp = temp.substring(0, temp.indexOf("-"));
				}
			if (temp.length() > 0) {
				displayName = filterMSISDN(temp);
			}
		} else {
			displayName = filterMSISDN(username);			
		}
		// The " - " suffix separates the name from the status label placed to its right.
		Label contactName = new Label(displayName + " - ", 4);
		contactName.setIsFocusable(false);		
		contactName.setColor(BG_COLOR, -1);
		
		// Keeps the original value, because presence is overwritten below with localized text and
		// the color choice and stored field need the raw one.
		String rawPresence = presence;
		// "busy" and "dnd" share the same text. Any value not listed is displayed as received.
		if (presence.equalsIgnoreCase("unsubscribed"))
			presence = Contents.langSet[175];
		else if (presence.equalsIgnoreCase("online"))
			presence = Contents.langSet[190];
		else if (presence.equalsIgnoreCase("offline"))
			presence = Contents.langSet[193];
		else if (presence.equalsIgnoreCase("away"))
			presence = Contents.langSet[191];
		else if (presence.equalsIgnoreCase("busy") || presence.equalsIgnoreCase("dnd"))
			presence = Contents.langSet[192];
		Label contactStatus = new Label(presence, 4);
		contactStatus.setFont(mediator.boldFont);
		// Online is green and away is orange. Every other value, including busy, offline and
		// unsubscribed, is red.
		if (rawPresence.equalsIgnoreCase("online"))
			contactStatus.setColor(FG_COLOR, 0x009900);
		else if (rawPresence.equalsIgnoreCase("away"))
			contactStatus.setColor(FG_COLOR, 0xFF9900);
		else
			contactStatus.setColor(FG_COLOR, 0xCC0000);
		contactStatus.setColor(BG_COLOR, -1);
		contactStatus.setIsFocusable(false);
		
		// The name sits LEFT and the status takes the CENTER, so the status follows the name on
		// the same line.
		contactLine1.add(contactName, BorderLayout.LEFT);
		contactLine1.add(contactStatus, BorderLayout.CENTER);		
		contactLine1.setLayoutMargin(0, 0);
		contactLine1.setColor(BG_COLOR, -1);
		contactLine1.pack();
		contactLine1.setIsFocusable(false);
				
		Label contactStatusDetail;
		// The second line shows presenceDetail as passed in.
		contactStatusDetail = new Label(presenceDetail, 4);
		contactStatusDetail.setIsFocusable(false);
		contactStatusDetail.setColor(BG_COLOR, -1);

		// Added in order: the name and status line, then the detail line.
		contactDetail.add(contactLine1);
		contactDetail.add(contactStatusDetail);
		contactDetail.setLayoutMargin(0, 0);
		contactDetail.pack();
		contactDetail.setIsFocusable(false);
		contactDetail.setColor(BG_COLOR, -1);
				
		// The top-level row gets the avatar and the detail block, and is then made focusable and
		// packed.
		add(contactImg, BorderLayout.LEFT);		
		add(contactDetail, BorderLayout.CENTER);
		// set focus and pack
		this.setIsFocusable(true);
		this.pack();
		
		// Fields are stored after the layout is built. presence keeps rawPresence, not the
		// localized text.
		this.next = next;
		this.mediator = mediator;
		this.fullUsername = fullUsername;
		this.presence = rawPresence;
		this.nickname = nickname;
		this.group = group;
		
		// The chat-tab image is decoded from the whole byte array with Image.createImage,
		// separately from the avatar shown in the row. Without a photo it is item 10 even for
		// Yahoo, MSN, Gtalk or AIM contacts, unlike the row icon.
		if (photo == null) {
			this.userPhoto = mediator.imageSet.getItem(10);
		} else {
			this.userPhoto = Image.createImage(photo, 0, photo.length);			
		} 		
		
		// The row listens to its own selections, so selectedAction receives both the bare row
		// selection and the menu commands.
		this.addSelectionListener(this);
		
		setMenuBar();
		
	} // end constructor


	/**
	 * Creates new MenuCommand objects on each call, labelled from Contents.langSet and
	 * Contents.otherIM (the Games entries use fixed English text). It then links them into a tree
	 * and installs options as the only command. Because the fields are replaced, the reference
	 * checks in selectedAction match the new instances.
	 */
	private void setMenuBar() {
		logout = new MenuCommand(Contents.langSet[188]);
		options = new MenuCommand(Contents.langSet[110]);
		myProfileMenu = new MenuCommand(Contents.langSet[163]);
		myProfileAvatar = new MenuCommand(Contents.langSet[112]);
		myProfileDetail = new MenuCommand(Contents.langSet[149]);
		myProfileStatus = new MenuCommand(Contents.langSet[195]);
		myPhoto = new MenuCommand(Contents.langSet[151]);
		myPhotoAlbum = new MenuCommand(Contents.langSet[148]);
		myPhotoAdd = new MenuCommand(Contents.langSet[199]);
		myPhotoAddCamera = new MenuCommand(Contents.langSet[139]);
		myPhotoAddFile = new MenuCommand(Contents.langSet[140]);
		myMGold = new MenuCommand(Contents.langSet[186]);
		myMGoldCek = new MenuCommand(Contents.langSet[205]);
		myMGoldLog = new MenuCommand(Contents.langSet[206]);
		myMGoldBuy = new MenuCommand(Contents.langSet[207]);
		myMGoldTrans = new MenuCommand(Contents.langSet[208]);
		myIM = new MenuCommand(Contents.langSet[189]);
		myIMYahoo = new MenuCommand(Contents.otherIM[0]);
		myIMYahooLogin = new MenuCommand(Contents.langSet[168]);
		myIMYahooLogout = new MenuCommand(Contents.langSet[188]);
		myIMYahooAdd = new MenuCommand(Contents.langSet[125]);
		myIMMSN = new MenuCommand(Contents.otherIM[1]);
		myIMMSNLogin = new MenuCommand(Contents.langSet[168]);
		myIMMSNLogout = new MenuCommand(Contents.langSet[188]);
		myIMAIM = new MenuCommand(Contents.otherIM[2]);
		myIMAIMLogin = new MenuCommand(Contents.langSet[168]);
		myIMAIMLogout = new MenuCommand(Contents.langSet[188]);
		myIMGtalk = new MenuCommand(Contents.otherIM[3]);
		myIMGtalkLogin = new MenuCommand(Contents.langSet[168]);
		myIMGtalkLogout = new MenuCommand(Contents.langSet[188]);
		
		buddyProfile = new MenuCommand(Contents.langSet[147]);
		buddyProfileShow = new MenuCommand(Contents.langSet[115]);
		buddyProfileShowAll = new MenuCommand(Contents.langSet[116]);
		buddyProfileShowHide = new MenuCommand(Contents.langSet[117]);
		buddyProfileFriend = new MenuCommand(Contents.langSet[162]);
		buddyProfileRemove = new MenuCommand(Contents.langSet[130]);
		buddyProfileNickname = new MenuCommand(Contents.langSet[131]);
		buddyProfileChat = new MenuCommand(Contents.langSet[38]);
		roomProfile = new MenuCommand(Contents.langSet[160]);
		roomProfileCreate = new MenuCommand(Contents.langSet[121]);
		roomProfileGet = new MenuCommand(Contents.langSet[200]);
		others = new MenuCommand(Contents.langSet[156]);
		myCommunity = new MenuCommand(Contents.langSet[198]);
		mobileFun = new MenuCommand(Contents.langSet[164]);
		games = new MenuCommand("Games");
		gamesHowto = new MenuCommand("How to Play");
		gamesPayout = new MenuCommand("Payout Calculation");
		gamesTopout = new MenuCommand("TopUp mGold$");
		settings = new MenuCommand(Contents.langSet[165]);
		sound = new MenuCommand(Contents.langSet[174]);
		soundOn = new MenuCommand(Contents.langSet[172]);
		soundOff = new MenuCommand(Contents.langSet[173]);		
		language = new MenuCommand(Contents.langSet[197]);
		languageIn = new MenuCommand(Contents.langSet[10]);
		languageEn = new MenuCommand(Contents.langSet[11]);
		languageCh = new MenuCommand(Contents.langSet[12]);

		// Top-level order under options: my profile, IM networks, divider, buddy, rooms, others,
		// games, divider, settings, logout.
		options.addChild(myProfileMenu);
		myProfileMenu.addChild(myProfileAvatar);
		myProfileMenu.addChild(myProfileStatus);
		myProfileMenu.addChild(myProfileDetail);		
		myProfileMenu.addChild(myPhoto);
		myPhoto.addChild(myPhotoAlbum);
		myPhoto.addChild(myPhotoAdd);
		myPhotoAdd.addChild(myPhotoAddCamera);
		myPhotoAdd.addChild(myPhotoAddFile);
		// The shared MenuCommand.DIVIDER object is added to several parents.
		myProfileMenu.addChild(MenuCommand.DIVIDER);		
		myProfileMenu.addChild(myMGold);
		myMGold.addChild(myMGoldCek);
		myMGold.addChild(myMGoldLog);
		myMGold.addChild(myMGoldBuy);
		myMGold.addChild(myMGoldTrans);
		
		options.addChild(myIM);
		myIM.addChild(myIMYahoo);
		myIMYahoo.addChild(myIMYahooLogin);
		myIMYahoo.addChild(myIMYahooLogout);
		// Only the Yahoo submenu has an add-friend entry, placed after a divider.
		myIMYahoo.addChild(MenuCommand.DIVIDER);
		myIMYahoo.addChild(myIMYahooAdd);
		myIM.addChild(myIMMSN);
		myIMMSN.addChild(myIMMSNLogin);
		myIMMSN.addChild(myIMMSNLogout);
		myIM.addChild(myIMAIM);
		myIMAIM.addChild(myIMAIMLogin);
		myIMAIM.addChild(myIMAIMLogout);
		myIM.addChild(myIMGtalk);
		myIMGtalk.addChild(myIMGtalkLogin);
		myIMGtalk.addChild(myIMGtalkLogout);
		
		options.addChild(MenuCommand.DIVIDER);		
		
		options.addChild(buddyProfile);
		buddyProfile.addChild(buddyProfileFriend);
		buddyProfile.addChild(buddyProfileRemove);
		buddyProfile.addChild(MenuCommand.DIVIDER);
		buddyProfile.addChild(buddyProfileNickname);
		buddyProfile.addChild(buddyProfileChat);	
		buddyProfile.addChild(MenuCommand.DIVIDER);		
		buddyProfile.addChild(buddyProfileShow);
		buddyProfileShow.addChild(buddyProfileShowAll);
		buddyProfileShow.addChild(buddyProfileShowHide);
				
		options.addChild(roomProfile);
		roomProfile.addChild(roomProfileCreate);
		roomProfile.addChild(MenuCommand.DIVIDER);
		roomProfile.addChild(roomProfileGet);
		
		options.addChild(others);
		others.addChild(myCommunity);
		others.addChild(mobileFun);
		options.addChild(games);
		games.addChild(gamesHowto);
		games.addChild(gamesPayout);
		games.addChild(gamesTopout);
		options.addChild(MenuCommand.DIVIDER);		

 		options.addChild(settings);
		settings.addChild(sound);
		sound.addChild(soundOn);
		sound.addChild(soundOff);
		settings.addChild(language);
		language.addChild(languageIn);
		language.addChild(languageEn);
		language.addChild(languageCh);
		
		// Logout is added last, so it ends the options list.
		options.addChild(logout);				
		
		// Only the first command slot is filled; the other two are null.
		this.setCommands(options, null, null);
		
	} // end method 
	
	
	// masks the last three digits of a numeric name
	private String filterMSISDN(String username) {

		// Names shorter than four characters come back unchanged, so masking always leaves at
		// least one digit visible. For example, "123" stays "123".
		if (username.length() < 4) return username; 
		// Every character must be '0'..'9' (48..57). Any other character returns
		// the name as is.
		for (int i = 0; i < username.length(); i++) {
			if (username.charAt(i) < 48 || username.charAt(i) > 57) return username;
		}
		// Replaces the last three characters. For example, "0812345678" becomes "0812345xxx".
		username = username.substring(0,username.length()-3)+"xxx";
		return username;

	} // end method
	

	/**
	 * A null command means the row itself was selected, not a menu item. Every other branch
	 * compares the command by reference with the current menu fields.
	 */
	public void selectedAction(SelectionEvent event) {
		
		// Asks for a subscription first if the contact is unsubscribed, then opens a chat tab.
		// This tab uses default image item 10, not userPhoto.
		if (event.command == null) {
			// if presence is not subscribed to friend
			// then request subscription
			if (this.presence.equalsIgnoreCase("unsubscribed"))
				mediator.reqSubscribe(this.fullUsername);
			
			// The panel at index next must be a ChatPanel, or the cast throws ClassCastException.
			ChatPanel chatPanel = (ChatPanel) mediator.getScreen().getPanel(next);
			chatPanel.addTab(this.fullUsername, 
					mediator.imageSet.getItem(10));
			mediator.showPanel(next, false);				
			
		} else if (event.command == logout) {
			// Clears the home panel's chatBoxTab before the mediator logs out.
			mediator.getHomePanel().chatBoxTab.removeAllComponents();
			mediator.logout();
		} else if (event.command == myProfileAvatar) {
			// photoShot takes 0 for the avatar here and 2 for adding an album photo from the
			// camera.
			mediator.getHomePanel().photoShot(0);
		} else if (event.command == myProfileStatus) {
			mediator.getHomePanel().myProfileStatus();
		} else if (event.command == myProfileDetail) {
			mediator.getHomePanel().myProfileDetail();
		} else if (event.command == myPhotoAlbum) {
			mediator.getHomePanel().myPhotoAlbum();
		} else if (event.command == myPhotoAddCamera) {
			mediator.getHomePanel().photoShot(2);
		} else if (event.command == myPhotoAddFile) {
			// Adding a photo from a file goes straight to panel 15.
			mediator.showPanel(15, false);
		} else if (event.command == myMGoldCek) {
			mediator.getHomePanel().myMGoldCek();
		} else if (event.command == myMGoldLog) {
			mediator.getHomePanel().myMGoldLog();
		} else if (event.command == myMGoldBuy) {
			mediator.getHomePanel().myMGoldBuy();
		} else if (event.command == myMGoldTrans) {
			mediator.getHomePanel().myMGoldTrans();
		} else if (event.command == myIMYahooLogin) {
			((praaat) mediator.getMidlet()).otherLogin.setTitle("Yahoo");
			// All four network logins show the same panel 10. The otherLogin title set just before
			// is the only thing that tells them apart.
			mediator.showPanel(10, false);					
		} else if (event.command == myIMYahooLogout) {
			// Logout passes the same domain string that the constructor uses to pick the Yahoo
			// icon.
			mediator.logoutIM("yahoo."+Datas.hostname);
		} else if (event.command == myIMYahooAdd) {
			mediator.getHomePanel().yahooAddFriend();				
		} else if (event.command == myIMMSNLogin) {
			((praaat) mediator.getMidlet()).otherLogin.setTitle("MSN");
			mediator.showPanel(10, false);						
		} else if (event.command == myIMMSNLogout) {
			mediator.logoutIM("msn."+Datas.hostname);
		} else if (event.command == myIMAIMLogin) {
			((praaat) mediator.getMidlet()).otherLogin.setTitle("AIM");
			mediator.showPanel(10, false);						
		} else if (event.command == myIMAIMLogout) {
			mediator.logoutIM("aim."+Datas.hostname);
		} else if (event.command == myIMGtalkLogin) {
			((praaat) mediator.getMidlet()).otherLogin.setTitle("Gtalk");
			mediator.showPanel(10, false);						
		} else if (event.command == myIMGtalkLogout) {
			mediator.logoutIM("gtalk."+Datas.hostname);
		} else if (event.command == buddyProfileFriend) {
			// The pop-up is given panel 0 for both panel arguments.
			new AddFriendPopUp(true, Contents.langSet[13], 
					this.mediator.getScreen().getPanel(0), 
					this.mediator.getScreen().getPanel(0), 
					this.mediator);				
		} else if (event.command == buddyProfileRemove) {
			// Removal is keyed on the full username, including the domain.
			mediator.removeFriend(this.fullUsername);
		} else if (event.command == buddyProfileNickname) {			
			// The edit pop-up is pre-filled with the stored nickname and group.
			new EditBuddyPopUp(true, Contents.langSet[14], 
					this.mediator.getScreen().getPanel(0), 
					this.mediator.getScreen().getPanel(0), 
					this.mediator, this.fullUsername, this.nickname, this.group);				
		} else if (event.command == buddyProfileChat) {
			// if presence is not subscribed to friend
			// then request subscription
			if (this.presence.equalsIgnoreCase("unsubscribed"))
				mediator.reqSubscribe(this.fullUsername);
			
			// Same flow as the bare row selection, except that the tab shows userPhoto.
			ChatPanel chatPanel = (ChatPanel) mediator.getScreen().getPanel(next);
			chatPanel.addTab(this.fullUsername, this.userPhoto);
			mediator.showPanel(next, false);
		} else if (event.command == buddyProfileShowAll) {
			// false shows all buddies; true, in the next branch, selects the hide option.
			mediator.setHide(false);
		} else if (event.command == buddyProfileShowHide) {
			mediator.setHide(true);				
		} else if (event.command == roomProfileCreate) {
			mediator.getHomePanel().roomCreate();
		} else if (event.command == roomProfileGet) {
			// The room list is requested from the mediator itself, not from the home panel.
			mediator.getRoomList();
		} else if (event.command == myCommunity) {
			mediator.getHomePanel().myCommunity();
		} else if (event.command == mobileFun) {
			mediator.getHomePanel().mobileFun();
		} else if (event.command == gamesHowto) {
			mediator.getHomePanel().gamesHowto();
		} else if (event.command == gamesTopout) {
			mediator.getHomePanel().gamesTopout();
		} else if (event.command == gamesPayout) {
			mediator.getHomePanel().gamesPayout();
		} else if (event.command == soundOn) {
			// The sound setting is passed to RMSSound and then the whole menu is rebuilt,
			// replacing every MenuCommand instance.
			mediator.RMSSound(true);
			setMenuBar();
		} else if (event.command == soundOff) {
			mediator.RMSSound(false);
			setMenuBar();
		} else if (event.command == languageIn) {
			// The codes "id", "en" and "ch" go to RMSLang, and the menu is then rebuilt from
			// Contents.langSet.
			mediator.RMSLang("id");
			setMenuBar();
		} else if (event.command == languageEn) {
			mediator.RMSLang("en");
			setMenuBar();
		} else if (event.command == languageCh) {
			mediator.RMSLang("ch");
			setMenuBar();
		}
		
	} // end method
	
} // end class
