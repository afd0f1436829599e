/*
 * Renders one chat room as a focusable row (bullet image, title with an occupant count out of 30,
 * and image 4 when private) and carries the whole options menu for its screen. Selecting the row
 * itself opens the room: a tab is added to the ChatPanel at index next, the room is joined by
 * roomName, that panel is shown, a FetchReport request starts and, while mediator.popupTimes is
 * below 1, an invite PopupTimer starts. Menu commands are matched by identity against the fields
 * built in setMenuBar and mostly forwarded to the mediator or its home panel. Sound and language
 * choices store the setting and then rebuild the menu.
 */
package gui.komponen;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.TextArea;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.ChatPanel;
import gui.GuiMediator;

import midlet.praaat;

import threads.PopupTimer;

import util.Contents;
import util.Datas;
import util.URLEncoder;

public class RoomProfile extends Component implements SelectionListener{
	
	/**
	 * Every field here is reassigned on each setMenuBar call, so the identity checks in
	 * selectedAction only match the newest instances.
	 */
	private MenuCommand
	//menucommand
		logout,options,roomProfile,roomProfileCreate,roomProfileGet,roomProfileJoin,
		settings,sound,soundOn,soundOff,language,languageIn,
			languageEn,languageCh,myIM,myIMYahoo,myIMYahooLogin,myIMYahooLogout,
			myIMYahooAdd,myIMMSN,myIMMSNLogin,myIMMSNLogout,myIMAIM,myIMAIMLogin,
			myIMAIMLogout,myIMGtalk,myIMGtalkLogin,myIMGtalkLogout,others,myCommunity,
			mobileFun,games,gamesHowto,gamesPayout,gamesTopout,myProfileMenu,myProfileAvatar,myProfileDetail,
			myProfileStatus,myPhoto,myPhotoAlbum,myPhotoAdd,myPhotoAddCamera,
			myPhotoAddFile,myMGold,myMGoldCek,myMGoldLog,myMGoldBuy,myMGoldTrans;
	
	
	private GuiMediator mediator;
	/**
	 * Index of the screen panel that is cast to ChatPanel when the room is opened, so a panel of
	 * any other type at that index throws ClassCastException.
	 */
	private int next;
	/**
	 * Key passed to joinRoom and used as the tab label; it is kept apart from the displayed title.
	 */
	private String roomName;
	private TextArea roomText;
	
	public RoomProfile(GuiMediator mediator, String roomTitle, String roomName, String roomOccupant, boolean isPrivate, int next ){
		setLayout( new BorderLayout());
		setLayoutMargin(0, 0);
		setColor(FOCUS_BG_COLOR,Contents.selectedColor);
		Component bullet = new ImageItem( mediator.imageSet.getItem(3));
		bullet.setIsFocusable(false);
		bullet.setColor(BG_COLOR,-1);
		// Only the first &amp; is turned back into &; e.g. "Tom &amp; Jerry &amp; Co" becomes "Tom
		// & Jerry &amp; Co". The +5 skips the length of "&amp;".
		if(roomTitle.indexOf("&amp;")>-1){
			roomTitle= roomTitle.substring(0,roomTitle.indexOf("&amp;"))+"&"+roomTitle.substring(roomTitle.indexOf("&amp;")+5,roomTitle.length());
		}
		// The occupant string is shown against a fixed 30 and is not checked, e.g. title "Lobby"
		// with "12" gives "Lobby (12/30)".
		roomText	= new TextArea(roomTitle +" ("+roomOccupant+"/30)",4);
		roomText.setIsFocusable(false);
		roomText.setColor(BG_COLOR,-1);
		
		Component status;
		if(isPrivate){
			status = new ImageItem(mediator.imageSet.getItem(4));
		}else{
			// A plain Component fills the RIGHT slot when the room is public, so no image is drawn
			// there.
			status = new Component();
		}
		
		status.setIsFocusable(false);
		status.setColor(BG_COLOR,-1);
		
		add(bullet,BorderLayout.LEFT);
		add(roomText,BorderLayout.CENTER);
		add(status,BorderLayout.RIGHT);
		
		// pack sizes the row only after all three children have been added.
		pack();
		setIsFocusable(true);
			this.mediator =mediator;
			this.next=next;
			this. roomName= roomName;
			// The row listens to its own selections; choosing the row without a menu command goes
			// to the null-command branch of selectedAction.
			addSelectionListener(this);
	

			
			
			setMenuBar();
	
	}
	
	/**
	 * Creates every MenuCommand anew from the current Contents.langSet and Contents.otherIM
	 * labels, wires them into one tree under options, and installs options as this component's
	 * command. Because langSet is read on each call, calling it again after a language change
	 * picks up whatever labels langSet then holds.
	 */
	private void setMenuBar(){
		logout = new MenuCommand( Contents.langSet[188]);//Logout
		options= new MenuCommand( Contents.langSet[110]);//Options
		
			myProfileMenu  = new MenuCommand( Contents.langSet[163]);//My Profile
				myProfileAvatar = new MenuCommand( Contents.langSet[112]);//Avatar
				myProfileDetail = new MenuCommand( Contents.langSet[149]);//Detail
				myProfileStatus = new MenuCommand( Contents.langSet[195]);//Status				
				myPhoto = new MenuCommand( Contents.langSet[151]);//My Photo
					myPhotoAlbum = new MenuCommand( Contents.langSet[148]);//Photo album
					myPhotoAdd = new MenuCommand( Contents.langSet[199]);//Add Photo
						myPhotoAddCamera = new MenuCommand( Contents.langSet[139]);//Via Camera
						myPhotoAddFile = new MenuCommand( Contents.langSet[140]);//Via Photo File
					
			
				
			
				myMGold = new MenuCommand( Contents.langSet[186]);//mGold$
					myMGoldCek = new MenuCommand( Contents.langSet[205]);//Check mGold$
					myMGoldLog = new MenuCommand( Contents.langSet[206]);//mGold$ Logs
					myMGoldBuy = new MenuCommand( Contents.langSet[207]);//Buy mGold$
					myMGoldTrans = new MenuCommand( Contents.langSet[208]);//Transfer mGold$

			myIM=new MenuCommand( Contents.langSet[189]);//IM
				// The four IM parents take their labels from Contents.otherIM indexes 0 to 3,
				// while their Login and Logout children reuse the same langSet entries.
				myIMYahoo = new MenuCommand(Contents.otherIM[0]);//Yahoo
					myIMYahooLogin = new MenuCommand( Contents.langSet[168]);//Login
					myIMYahooLogout = new MenuCommand( Contents.langSet[188]);//Logout
					myIMYahooAdd = new MenuCommand(Contents.langSet[125]);//Add Friend
					
				
					myIMMSN = new MenuCommand(Contents.otherIM[1]);//MSN
					myIMMSNLogin = new MenuCommand( Contents.langSet[168]);//Login
					myIMMSNLogout = new MenuCommand( Contents.langSet[188]);//Logout
					
				myIMAIM = new MenuCommand(Contents.otherIM[2]);//AIM
					myIMAIMLogin = new MenuCommand( Contents.langSet[168]);//Login
					myIMAIMLogout = new MenuCommand( Contents.langSet[188]);//Logout
					
				myIMGtalk = new MenuCommand(Contents.otherIM[3]);//Gtalk
					myIMGtalkLogin = new MenuCommand( Contents.langSet[168]);//Login
					myIMGtalkLogout = new MenuCommand( Contents.langSet[188]);//Logout
			
			
			
			
		
		roomProfile	 = new MenuCommand( Contents.langSet[120]);//RoomProfile
	
			roomProfileCreate=new MenuCommand( Contents.langSet[121]);//Create Chatroom
			roomProfileGet = new MenuCommand( Contents.langSet[122]);//Room list
			roomProfileJoin = new MenuCommand( Contents.langSet[134]);//Join
			
			
	
		
		
		
		others = new MenuCommand( Contents.langSet[156]);//Others
			myCommunity = new MenuCommand( Contents.langSet[198]);//My Community
			mobileFun = new MenuCommand( Contents.langSet[164]);//Mobile Fun
			
				// These games labels are literal English strings rather than langSet entries, so a
				// language change leaves them as they are.
				games = new MenuCommand( "Games");//Games
					gamesHowto = new MenuCommand( "How to Play");//How to play
					gamesPayout = new MenuCommand( "Payout Calculation");//Payout Calculation
					gamesTopout = new MenuCommand( "TopUp mGold$");//TopUp mGold$
				
				
		
		
			settings = new MenuCommand( Contents.langSet[165]);//Settings
				
					sound = new MenuCommand( Contents.langSet[174]);//Sound
					
						soundOn = new MenuCommand( Contents.langSet[172]);//ON
						soundOff = new MenuCommand( Contents.langSet[173]);//OFF
				
						
					language = new MenuCommand( Contents.langSet[197]);//Language
						languageIn = new MenuCommand( Contents.langSet[10]);//Indonesia
						languageEn = new MenuCommand( Contents.langSet[11]);//English
						languageCh = new MenuCommand( Contents.langSet[12]);//Chinese
				
			// The tree built below is options with children: profile, IM, divider, room profile,
			// others, games, divider, settings and logout.
			options.addChild( myProfileMenu);
				myProfileMenu.addChild( myProfileAvatar);
				myProfileMenu.addChild( myProfileStatus);
				myProfileMenu.addChild( myProfileDetail);
				myProfileMenu.addChild( myPhoto);
					myPhoto.addChild( myPhotoAlbum);
					myPhoto.addChild( myPhotoAdd);
						myPhotoAdd.addChild( myPhotoAddCamera);
						myPhotoAdd.addChild( myPhotoAddFile);
					
				// The single DIVIDER constant is added to several parents, once per separator
				// wanted.
				myProfileMenu.addChild( MenuCommand.DIVIDER);
				myProfileMenu.addChild( myMGold);
					myMGold.addChild( myMGoldCek);
					myMGold.addChild( myMGoldLog);
					myMGold.addChild( myMGoldBuy);
					myMGold.addChild( myMGoldTrans);
				
			options.addChild( myIM);
				myIM.addChild( myIMYahoo);
					myIMYahoo.addChild( myIMYahooLogin);
					myIMYahoo.addChild( myIMYahooLogout);
					myIMYahoo.addChild( MenuCommand.DIVIDER);
					myIMYahoo.addChild( myIMYahooAdd);
					
				myIM.addChild( myIMMSN);
					myIMMSN.addChild( myIMMSNLogin);
					myIMMSN.addChild( myIMMSNLogout);
					
				myIM.addChild( myIMAIM);
					myIMAIM.addChild( myIMAIMLogin);
					myIMAIM.addChild( myIMAIMLogout);
					
				myIM.addChild( myIMGtalk);
					myIMGtalk.addChild( myIMGtalkLogin);
					myIMGtalk.addChild( myIMGtalkLogout);
		
		options.addChild(MenuCommand.DIVIDER);
			options.addChild( roomProfile);
				roomProfile.addChild(roomProfileCreate);
				roomProfile.addChild(roomProfileJoin);
				roomProfile.addChild(MenuCommand.DIVIDER);
				roomProfile.addChild(roomProfileGet);
		
		
		options.addChild( others);
			others.addChild(myCommunity);
			others.addChild(mobileFun);
			
			// games is added straight under options, beside others, not under others or mobileFun.
			options.addChild( games);
				games.addChild( gamesHowto);
				games.addChild( gamesPayout);
				games.addChild( gamesTopout);
			
		
		options.addChild(MenuCommand.DIVIDER);
		options.addChild( settings);
			settings.addChild( sound);
				sound.addChild( soundOn);
				sound.addChild( soundOff);
				
		
			settings.addChild( language);
				language.addChild( languageIn);
				language.addChild( languageEn);
				language.addChild( languageCh);
				

		options.addChild( logout);
		
		// Only the first command slot is given; the other two are null.
		setCommands(options, null,null );//kasi menu command ke chatroom gui
	}
	/**
	 * Dispatches by reference equality on event.command in a fixed if-else chain; the first match
	 * wins and an unmatched command does nothing.
	 */
	public void selectedAction(SelectionEvent event) {
		if( event.command == null){
				//open chatroom
		
			ChatPanel chatPanel = (ChatPanel) mediator.getScreen().getPanel(next);//get chatroom gui
			// The tab is added, the room joined and the panel shown in this order, all on the
			// calling thread.
			chatPanel.addTab(roomName,mediator.imageSet.getItem(10));//added tab : roomName
			mediator.joinRoom(roomName);//join chatroom: roomName
			mediator.showPanel(next, false);//open chatroom gui
			// The FetchReport URL carries the home panel's country code; the request runs once
			// fetchReport.start() is called.
			FetchReport fetchReport = new FetchReport(
	    			mediator, 
	    			new StringBuffer().
	    	        	append("http://www.chat-service.example/mobile_service/api.php?m=chatroom&c=do_enter_chatroom_log"+
	    	        			"&partner_code=PARTNER_CODE&user_id=API_USER&password=").
	    	        			append(URLEncoder.URLencode("API_PASSWORD")).
	    				        append("&lang_code=id_ID").
	    				        append("&country_code=").
	    	        			append(mediator.getHomePanel().countryCode).		
	    				        append("&version=4.2").
	    				        toString());
	    		fetchReport.start();
			
			// popupTimes lives on the mediator, so unless something else resets it the invite
			// timer starts once across all rooms: after it reaches 1, opening another room starts
			// no timer.
			if(mediator.popupTimes<1){
		    	PopupTimer popupTimer = new PopupTimer("Invite", "make this chatroom more crowded! Invite more friend", 20000L, chatPanel, roomName, mediator);
		    	popupTimer.startTimer();
	    		mediator.popupTimes++;
		    }
	    	
				
			
		
        }else if( event.command == logout ){//Logout
        	
        		// Every chat tab is cleared before mediator.logout runs.
        		mediator.getHomePanel().chatBoxTab.removeAllComponents();//remove all tab chatroom
        		mediator.logout();//logout
        	
        	
        }else if (event.command == myProfileAvatar){//Avatar
        	// photoShot is given 0 here and 2 for the camera entry; what each value does is
        	// decided in the home panel.
        	mediator.getHomePanel().photoShot(0);
        	
        	
        }else if (event.command == myProfileStatus){//Status
        		mediator.getHomePanel().myProfileStatus();
        		
        }else if (event.command == myProfileDetail){//Detail
        		mediator.getHomePanel().myProfileDetail();
        }else if (event.command == myPhotoAlbum){//Photo album
        		mediator.getHomePanel().myPhotoAlbum();
        	
        }else if (event.command == myPhotoAddCamera){//Via Camera
        	mediator.getHomePanel().photoShot(2);
        	
        	
        }else if (event.command == myPhotoAddFile){//Via Photo File
        		// Adding a photo from a file switches straight to panel 15 rather than calling the
        		// home panel.
        		mediator.showPanel(15, false);
        		
        		
        }else if (event.command == myMGoldCek){
        	//cek mgold
        	mediator.getHomePanel().myMGoldCek();
        	
        }else if (event.command == myMGoldLog){
        	//mgold log
        	mediator.getHomePanel().myMGoldLog();
        	
        }else if (event.command == myMGoldBuy){
        	//buy mgold
        	mediator.getHomePanel().myMGoldBuy();
        	
        }else if (event.command == myMGoldTrans){
        	//transfer mgold
        	mediator.getHomePanel().myMGoldTrans();
        	
        }else if (event.command == myIMYahooLogin){//Yahoo Login
        	((praaat) mediator.getMidlet()).otherLogin.setTitle("Yahoo");
			// All four IM login entries open the same panel 10; only the title set on otherLogin
			// just before tells them apart.
			mediator.showPanel(10, false);//form im login
    		
        	

		
		}else if (event.command == myIMYahooLogout){//Yahoo Logout
			// Each IM logout target is a fixed prefix plus Datas.hostname, e.g. "yahoo." followed
			// by the hostname.
			mediator.logoutIM("yahoo."+Datas.hostname);//logout IM
    		
		
		}else if (event.command == myIMYahooAdd){//Yahoo Add Friend
			mediator.getHomePanel().yahooAddFriend();
    		
		//============================ MSN
		}else if (event.command == myIMMSNLogin){//MSN Login
			((praaat) mediator.getMidlet()).otherLogin.setTitle("MSN");
			mediator.showPanel(10, false);//form im login
		
		}else if (event.command == myIMMSNLogout){//MSN Logout
			mediator.logoutIM("msn."+Datas.hostname);//logout IM
		
			
	
		//============================AIM
		}else if (event.command == myIMAIMLogin){//AIM Login
			((praaat) mediator.getMidlet()).otherLogin.setTitle("AIM");
			mediator.showPanel(10, false);//form im login
		
		}else if (event.command == myIMAIMLogout){//AIM Logout
			mediator.logoutIM("aim."+Datas.hostname);//logout IM 
		
		
	
         //============================ GTALK	
		}else if (event.command == myIMGtalkLogin){//GTALK Login
			((praaat) mediator.getMidlet()).otherLogin.setTitle("Gtalk");
			mediator.showPanel(10, false);//form im login
		
		}else if (event.command == myIMGtalkLogout){//GTALK Logout
			mediator.logoutIM("gtalk."+Datas.hostname);//logout IM
		
		
        }else if (event.command == roomProfileCreate  ){// Create Chatroom	
        	// Panel 0 is passed for both panel arguments of the popup.
        	new CreateRoomPopUp(true, Contents.langSet[160], mediator.getScreen().getPanel(0), mediator.getScreen().getPanel(0), mediator);//createRoom
		
        }else if(event.command == roomProfileJoin){//Join
        	//open chatroom
        	ChatPanel chatPanel = (ChatPanel) mediator.getScreen().getPanel(next);//get chatroom gui
        	chatPanel.addTab(roomName,mediator.imageSet.getItem(10));//added tab : roomName
        	mediator.joinRoom(roomName);//join chatroom: roomName
        	mediator.showPanel(next, false);//open chatroom gui
        	if(mediator.popupTimes<1){
	        	PopupTimer popupTimer = new PopupTimer("Invite", "make this chatroom more crowded! Invite more friend", 20000L, chatPanel, roomName, mediator);
		    			popupTimer.startTimer();
		    		mediator.popupTimes++;
				}
        }else if(event.command == roomProfileGet){//Room list
        		// The room list request is left entirely to the mediator.
        		mediator.getRoomList();
        	
        		
        }else if(event.command == myCommunity){//My Community
        	mediator.getHomePanel().myCommunity();
	
        }else if(event.command == mobileFun){//Mobile Fun
			mediator.getHomePanel().mobileFun();
			
	    }else if(event.command == gamesHowto){//How to play
        	mediator.getHomePanel().gamesHowto();
			
			
        }else if(event.command == gamesTopout){//TopUp mGold$
        	mediator.getHomePanel().gamesTopout();
			
           }else if(event.command == gamesPayout){//Payout Calculation
        	mediator.getHomePanel().gamesPayout();
			
			
    	}else if(event.command == soundOn){
    		//change sound
	      	mediator.RMSSound(true);
	      	// Rebuilding the menu replaces all command fields, so later events are compared
	      	// against the fresh instances.
	      	setMenuBar();
	    }else if(event.command == soundOff){
	    	//change sound
	      	mediator.RMSSound(false);
	      	setMenuBar();
	    }else if(event.command ==languageIn){//indonesia
	    	//change language
	    	mediator.RMSLang("id");
	    	// The codes "id", "en" and "ch" go to RMSLang; setMenuBar then rebuilds the labels
	    	// from langSet as it stands after that call.
	    	setMenuBar();
		}else if(event.command ==languageEn){//english
			//change language
	    	mediator.RMSLang("en");
	    	setMenuBar();
		}else if(event.command ==languageCh){//Chinese
			//change language
	    	mediator.RMSLang("ch");
	    	setMenuBar();
		}
		
		
	}
}
