package gui;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.komponen.Button;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Image;

import midlet.praaat;

import threads.SMSSender;

import util.Contents;
import util.RecordManager;

/**
 * Artis Panel 
 */

public class ArtisPanel extends Panel implements SelectionListener {

	private GuiMediator mediator;

	private MenuCommand 
	back= new MenuCommand(Contents.langSet[169]);	

	private Component guestList;
	private Button photoButton;
	private Button videoButton;

	public ArtisPanel(GuiMediator mediator) {

		this.mediator= mediator;
		Component contents= getContentLayer();
		contents.setLayoutMargin(0, 0);
		contents.setColor(BG_COLOR, 0xffffff);

		Component logoLayer = new Component(new BorderLayout());
		logoLayer.add(new ImageItem(mediator.imageLogo), BorderLayout.LEFT);
		logoLayer.setColor(BG_COLOR, 0xffffff);
		
		logoLayer.pack();
		logoLayer.setIsFocusable(false);
		
		Label userNameL =
			new Label("Friends Profile : ",
					4);
		userNameL.setIsFocusable(false);
		
		HorizontalRule regionRule= new HorizontalRule(1);
		regionRule.setIsFocusable(false);
		regionRule.setColor(FG_COLOR, 0xcccccc);
	
		/**
		 * guest list component
		 */
		Label commList=new Label(Contents.langSet[68], 4);
		commList.setIsFocusable(false);
        guestList= new Component();
		guestList.add(commList);
		guestList.pack();


		Component comComponent = new Component();
		comComponent.add(guestList);
		
		comComponent.pack();
		ScrollPane comScroller= new ScrollPane(comComponent);
		comScroller.pack();

		contents.add(logoLayer);
		contents.add(userNameL);
		contents.add(regionRule);
		contents.add(comScroller, 100);
		contents.pack();

		CommandBar commandBar=new DefaultCommandBar();
		commandBar.setRightCommand(back);
		commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR,Contents.menubarBGColor);
		commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR,Contents.menubarBGColor);
		commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR,Contents.selectedColor);

		commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR,Contents.menuBGColor);
        setCommandBar(commandBar);
        
		addSelectionListener(this);
	}

	/**
	 * Clears and rebuilds the guest list. foto must not be null because of the length check. Other
	 * null arguments show as "null" in their labels.
	 */
	public void setProfile(String foto, String name ,String age, String sex,String country,String city, String bwh, String status){
		guestList.removeAllComponents();
		guestList.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		// A photo is fetched only when the URL is longer than 10 characters. It is read
		// synchronously on the calling thread. An IOException leaves the profile without a photo,
		// and the loading message is cleared either way.
		if (foto.length() > 10) {
			((praaat)mediator.getMidlet()).loading.setPesan("Getting Friend Foto");
			StreamConnection fconn = null;
			try {
				fconn = (StreamConnection) Connector.open(foto);
				InputStream is = fconn.openInputStream();
				Image baru = Contents.displayImage(is);
				ImageItem smily;
				smily = new ImageItem(baru);
				smily.setIsFocusable(false);
				guestList.add(smily);
			} catch (IOException e) {
			} finally {
				((praaat)mediator.getMidlet()).loading.setPesan("");
			}
		}
		// Both buttons are recreated on each call. selectedAction compares by identity against
		// these fields, so only the latest pair responds.
		photoButton=new Button("My Photo");
		photoButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		photoButton.addSelectionListener(this);
		videoButton=new Button("My Video");
		videoButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		videoButton.addSelectionListener(this);
		Component tcFrame=new Component(new BorderLayout());
		tcFrame.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		tcFrame.add(photoButton,BorderLayout.LEFT);
		tcFrame.pack();
		guestList.add(tcFrame);
		Component tc2Frame=new Component(new BorderLayout());
		tc2Frame.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
		tc2Frame.add(videoButton,BorderLayout.LEFT);
		tc2Frame.pack();
		guestList.add(tc2Frame);

		Label profil=new Label("Name : "+name,4);
		profil.setIsFocusable(false);
		guestList.add(profil);
		Label profil1=new Label("Age : "+age,4);
		profil1.setIsFocusable(false);
		guestList.add(profil1);
		Label profil2=new Label("Gender : "+sex,4);
		profil2.setIsFocusable(false);
		guestList.add(profil2);
		Label profil3=new Label("Country : "+country,4);
		profil3.setIsFocusable(false);
		guestList.add(profil3);
		Label profil4=new Label("City : "+city,4);
		profil4.setIsFocusable(false);
		guestList.add(profil4);
		Label profil5=new Label("Measurements : "+bwh,4);
		profil5.setIsFocusable(false);
		guestList.add(profil5);
		Label profil6=new Label("Status : "+status,4);
		profil6.setIsFocusable(false);
		guestList.add(profil6);
		guestList.pack();
	}


	public void selectedAction(SelectionEvent event) {
		if(event.command==null){
			
			// The photo and video buttons are not told apart; both send the same next keyword.
			if (event.source==photoButton ||
			event.source==videoButton ){
				// rotate through the keywords, remembering the last one used
				RecordManager recordManager =
					new RecordManager("praatKeyword");
				// Starts at -1 when nothing is stored, so the first send uses index 0. With 3
				// keywords and a stored 2, the next index is (2 + 1) % 3 = 0. An empty keyword
				// list makes the modulo divide by zero.
				int MFitem = -1;
				if (recordManager.numRecords() > 0) {
					MFitem =
						(Integer.parseInt(recordManager.getRecord(1)));
				}
				Vector MFkeyword = mediator.getMFWord();
				MFitem = ((MFitem + 1) % MFkeyword.size());
				// Replaces the stored index with the one about to be used.
				recordManager.deleteRecordStore();
				recordManager.addRecord(Integer.toString(MFitem));
				
				SMSSender sender =
					new SMSSender(
							MFkeyword.elementAt(MFitem).toString(), mediator.getMFKey());
				sender.send();
			}
			
		}else{
			
			if (event.command == back) {
				mediator.showPanel(0, true);
			}
		}
	}

}
