/*
 * Fetches an advertisement response over HTTP on a background thread and turns it into a welcome
 * banner plus an invite timer. start shows a loading message and launches run. run reads the whole
 * body, checks for a success code and pulls attribute values e0 to e9 out by plain string
 * searching. Only e5 and e6 are used: they go to the midlet's welcomeBanner, and then a new
 * AdsTimer of 1000 * 6 ms is stored on the midlet and started. A non-200 status, a missing success
 * code or any exception shows panel 0 instead, and finally clears the loading message.
 */
package gui.komponen;

import gui.GuiMediator;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

import threads.AdsTimer;

public class FetchAds implements Runnable
{
	private GuiMediator mediator;
    private String url;
    
    public FetchAds( GuiMediator mediator,String url)
    {
    	this.mediator = mediator;
        this.url = url;
    }

    /**
     * Sets the loading text on the calling thread, then does all network work on a new thread; run
     * clears the text when it ends.
     */
    public void start()
    {
    	((praaat) mediator.getMidlet()).loading.setPesan("Getting Ads");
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

            System.out.println("URL1 ADS MF = "+ url);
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
                 // Double quotes become single quotes, so every attribute value can be cut out by
                 // searching for the closing single quote, whichever quote style the server used.
                 returnXML = returnXML.replace('"','\'');
                 if(returnXML.indexOf("<return_code>200</return_code>")>-1)
                 {
                	 // The success marker is 30 characters long; adding 32 also skips the two
                	 // characters that follow it.
                	 String tmp = returnXML.substring(returnXML.indexOf("<return_code>200</return_code>")+32);
                	 // Parsing starts at the first attribute element. If there is none, indexOf
                	 // gives -1, substring throws, and control lands in the catch.
                	 tmp = tmp.substring(tmp.indexOf("<att"));

                	 String e0 = "Not found";
                     // Each value is cut out and tmp is moved past it, so later searches only see
                     // the text that follows. The attributes must therefore appear in the order e0
                     // to e9, and a missing one keeps its default. For e0='abc', tmp skips the
                     // four characters of e0=' and the value ends at the next quote, giving "abc".
                     if(tmp.indexOf("e0=")>-1)
                     {
                    	 tmp =tmp.substring(tmp.indexOf("e0='")+4);
                    	 e0 = tmp.substring(0,tmp.indexOf("'"));
                     }
                     
                     String e1 = "Not found";
                     if(tmp.indexOf("e1=")>-1)
                     {
                    	 tmp = tmp.substring(tmp.indexOf("e1='")+4);
                    	 e1 = tmp.substring(0,tmp.indexOf("'"));
                     }

                     String e2 = "Not found";
                     if(tmp.indexOf("e2=")>-1)
                     {
                    	 tmp = tmp.substring(tmp.indexOf("e2='")+4);
                    	 e2 = tmp.substring(0,tmp.indexOf("'"));
                     }

                     String e3 = "Not found";
                     if(tmp.indexOf("e3=")>-1)
                     {
                    	 tmp = tmp.substring(tmp.indexOf("e3='")+4);
                    	 e3 = tmp.substring(0,tmp.indexOf("'"));
                     }
                     
                     String e4 = "Not found";
                     if(tmp.indexOf("e4=")>-1)
                     {
                    	 tmp = tmp.substring(tmp.indexOf("e4='")+4);
                    	 e4 = tmp.substring(0,tmp.indexOf("'"));
                     }
                     
                     // Unlike the others, e5 defaults to null when it is absent, and that null is
                     // what reaches welcomeBanner.
                     String e5 = null;
                     if(tmp.indexOf("e5=")>-1)
                     {
                    	 tmp = tmp.substring(tmp.indexOf("e5='")+4);
                    	 e5 = tmp.substring(0,tmp.indexOf("'"));
                     }
                      
                     String e6 = "Not found";
                     if(tmp.indexOf("e6=")>-1)
                     {
                    	 tmp = tmp.substring(tmp.indexOf("e6='")+4);
                    	 e6 = tmp.substring(0,tmp.indexOf("'"));
                     } 
                     
                     String e7 = "Not found";
                     if(tmp.indexOf("e7=")>-1)
                     {
                    	 tmp = tmp.substring(tmp.indexOf("e7='")+4);
                    	 e7 = tmp.substring(0,tmp.indexOf("'"));
                     } 
                     
                     String e8 = "Not found";
                     if(tmp.indexOf("e8=")>-1)
                     {
                    	 tmp = tmp.substring(tmp.indexOf("e8='")+4);
                    	 e8 = tmp.substring(0,tmp.indexOf("'"));
                     } 
                     
                     String e9 = "Not found";
                     if(tmp.indexOf("e9=")>-1)
                     {
                    	 tmp = tmp.substring(tmp.indexOf("e9='")+4);
                    	 // e9 ends at a quote followed by '>', the close of the element, rather
                    	 // than at the first quote.
                    	 e9 = tmp.substring(0,tmp.indexOf("'>"));
                     } 
                     
         
                     ((praaat) mediator.getMidlet()).welcomeBanner(e5, e6);
         	         ((praaat) mediator.getMidlet()).adsTimer = new AdsTimer(this.mediator,"Invite","Buddy IM is better with friends. Invite your friend now!",(1000*6),0);
         	         ((praaat) mediator.getMidlet()).adsTimer.start();
         	     	 
         	}else{
         		// Reached when the response arrives but lacks the success marker.
         		mediator.showPanel(0, false);
         	}                 
         }else{
        	 mediator.showPanel(0, false);
         }         
            
            }catch(Exception e){
            	// Also catches parsing errors, such as a missing closing quote.
            	mediator.showPanel(0, false);
        }finally{
        	try { if (is != null) is.close(); } catch (Exception ex) {}
        	try { if (conn != null) conn.close(); } catch (Exception ex) {}
        	((praaat) mediator.getMidlet()).loading.setPesan("");
        }
    }
}
