/*
 * Loads chat room lists in two stages. A type 0 request stores room names, JIDs and occupant
 * counts in the static Datas fields, then starts a second FetchRoom with regex "notmatch" and type
 * 1. The type 1 results go to the home panel's updateRoomTab2. Each reply is parsed by scanning
 * room elements inside rooms and cutting out the name, jid and occupants values in that order.
 */
package gui.komponen;

import gui.GuiMediator;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import util.Datas;

public class FetchRoom implements Runnable {
    private GuiMediator mediator;
    private String url;
    /**
     * 0 marks the first request, which stores its results and chains the next one; 1 marks the
     * follow-up that updates the tab.
     */
    private int type;
    
    public FetchRoom(GuiMediator mediator, String url, int more, String regex, int type) {
        this.mediator = mediator;
        this.url = url+"?limit="+more+"&regex="+regex;
        this.type = type;
    }
    
    public void start(){
        Thread t = new Thread(this);
        t.start();
    }
    
    public void run() {
        HttpConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            
            System.out.println("URL API Room = "+url);
            
            if(conn.getResponseCode() == HttpConnection.HTTP_OK) {
                is = conn.openInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                int ch = 0;
                StringBuffer buff = new StringBuffer();
                while((ch = isr.read()) != -1) {
                    buff.append((char) ch);
                }
                String returnXML = buff.toString();
                // Quote conversion lets the attribute search use single quotes, as in the sample
                // line below.
                returnXML = returnXML.replace('"','\'');
                
                //<room name='Palembang;' jid='Palembang;' occupants='2'/>
                if(returnXML.indexOf("<rooms>") > -1) {
                    
                    Vector name = new Vector();
                    Vector jid = new Vector();
                    Vector occ = new Vector();
                    
                    // Only the text between the rooms tags is scanned; 7 is the length of
                    // "<rooms>".
                    String tmp = returnXML.substring(returnXML.indexOf("<rooms>")+7, returnXML.indexOf("</rooms>"));
                    
                    while(tmp.indexOf("<room ")>-1) {
                         // Moving past "<room " (6 characters) makes the next pass find the
                         // following room.
                         tmp = tmp.substring(tmp.indexOf("<room ")+6);
                         
                         String tmpName = "";
                         // Each search starts after the previous value, so attributes must appear
                         // in the order name, jid, occupants. 6, 5 and 11 are the lengths of
                         // "name='", "jid='" and "occupants='".
                         tmp = tmp.substring(tmp.indexOf("name='")+6);
                         tmpName = tmp.substring(0,tmp.indexOf("'"));

                         String tmpJid = "";
                         tmp = tmp.substring(tmp.indexOf("jid='")+5);
                         tmpJid = tmp.substring(0,tmp.indexOf("'"));
                         
                         
                         String tmpOcc = "";
                         tmp = tmp.substring(tmp.indexOf("occupants='")+11);
                         tmpOcc = tmp.substring(0,tmp.indexOf("'"));
                         
                         name.addElement(tmpName);
                         // The JID is completed with the conference host, so "Palembang;" becomes
                         // "Palembang;@conference." followed by Datas.hostname.
                         jid.addElement(tmpJid+"@conference."+Datas.hostname);
                         occ.addElement(tmpOcc);
                    }
                    
                    if(type == 0){ // Pertama kali
                        Datas.roomsName = name;
                        Datas.rooms = jid;
                        Datas.roomsOccupant = occ;
                    
                        // The second stage uses Datas.fetchRoom as its base URL and the home
                        // panel's maxPublicRoom as the limit. It starts only after the first
                        // stage's parse has completed.
                        FetchRoom fetchRoom = new FetchRoom(mediator, Datas.fetchRoom, mediator.getHomePanel().maxPublicRoom, "notmatch", 1);
                        fetchRoom.start();
                    }
                    else if(type == 1) { // Setelah Proses 
                        mediator.getHomePanel().updateRoomTab2(name, jid, occ);
                    }
                }
            }
        }
        catch (Exception ex) {
            // Failures are only printed, so neither the chained request nor the tab update
            // happens.
            ex.printStackTrace();
        }
        finally {
            try { if (is != null) is.close(); } catch (Exception e) { }
            try { if (conn != null) conn.close(); } catch (Exception e) { }
        }
    }
}
