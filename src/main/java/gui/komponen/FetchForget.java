/*
 * Sends one HTTP request on a background thread and reports the server's return_message in a
 * PraatPopUp. With the success code it switches to panel 3 and shows the popup over that panel.
 * With any other code it switches to panel 14 and shows the popup over the ForgetPanel given to
 * the constructor. A non-200 status is turned into an IOException, so it takes the same catch path
 * as network and parse errors, which shows the exception text over that panel.
 */
package gui.komponen;

import gui.ForgetPanel;
import gui.GuiMediator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import util.Contents;

public class FetchForget implements Runnable
{
	private GuiMediator mediator;
    private String url;
    /**
     * Panel that receives the error popups; the success popup goes over panel 3 instead.
     */
    private ForgetPanel panel;
        
    public FetchForget(GuiMediator mediator,String url,ForgetPanel panel)
    {
    	this.mediator = mediator;
        this.url = url;
        this.panel = panel;
    }

    public void start()
    {
        Thread t = new Thread(this);
        t.start();
    }

    public void run()
    {
        HttpConnection conn = null;
        InputStream is = null;

        try
        {
            conn = (HttpConnection)Connector.open(url);

            System.out.println("URL API = "+ url);
            int status = conn.getResponseCode();
            if (status == HttpConnection.HTTP_OK) 
            {
                 is = conn.openInputStream();
                 InputStreamReader isr = new InputStreamReader(is);
                 int c = 0;
                 StringBuffer buff = new StringBuffer();
                 while((c = isr.read())!=-1)
                     buff.append((char)c);
                 //Parsing the XML Return
                 String returnXML = buff.toString();
                 returnXML = returnXML.replace('"','\'');
                 if(returnXML.indexOf("<return_code>200</return_code>")>-1){
                	 
                	String tmp = returnXML.substring(returnXML.indexOf("<return_code>200</return_code>")+32);
                    
                    // The start offset 16 is the length of <return_message>, so the substring
                    // holds just the text between the tags.
                    String message = tmp.substring(tmp.indexOf("<return_message>")+16,tmp.indexOf("</return_message>"));
               	 
	  				mediator.showPanel(3, false);
	  				
	  				PraatPopUp praatPopUp = new PraatPopUp(true, Contents.langSet[158],message, mediator.getScreen().getPanel(3), mediator.getScreen().getPanel(3), 2,mediator);
   					
                 }else{
                	 String tmp = returnXML.substring(returnXML.indexOf("<return_code>")+32);
                    
                     String message = tmp.substring(tmp.indexOf("<return_message>")+16,tmp.indexOf("</return_message>"));
                	
                     mediator.showPanel(14, false);
	  				 
	  				 PraatPopUp praatPopUp = new PraatPopUp(true, Contents.langSet[158],message, this.panel, this.panel, 2,mediator);
                 }
            }
            else
            {
                // Thrown so that the catch shows the status; a 404 response, for example, appears
                // as exception text ending in HTTP 404.
                throw new IOException("HTTP " + status);
            }
         }catch(Exception e){
             mediator.showPanel(14, false);
             PraatPopUp praatPopUp = new PraatPopUp(true, Contents.langSet[158], e.toString(), this.panel, this.panel, 2,mediator);
        }finally{
            try{
                if(is != null) is.close();
            }catch(Exception e){
            }
            try{
                if(conn != null) conn.close();
            }catch(Exception e){
            }
        }
    }
}
