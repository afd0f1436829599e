/*
 * Downloads a profile on a background thread. If the response carries the success code, it copies
 * eight attribute values into the midlet's artis view and shows panel 19. The values e1 to e8 are
 * read strictly in that order, and each search starts after the previous value. Any exception,
 * including one from a missing attribute or quote, is swallowed, so the user sees only the loading
 * message being cleared.
 */
package gui.komponen;

import gui.GuiMediator;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

public class FetchArtis implements Runnable
{
	private GuiMediator mediator;
    private String url;
    
    public FetchArtis( GuiMediator mediator,String url)
    {
    	this.mediator = mediator;
        this.url = url;
    }

    public void start()
    {
    	((praaat) mediator.getMidlet()).loading.setPesan("Getting Profile");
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

            System.out.println("URL API Get Profile= "+ url);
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
                 // Turning double quotes into single quotes lets each value end at the next single
                 // quote.
                 returnXML = returnXML.replace('"','\'');
                 if(returnXML.indexOf("<return_code>200</return_code>")>-1){
                 
                	 String tmp = returnXML.substring(returnXML.indexOf("<return_code>200</return_code>")+32);
                	 // The offset 4 skips the three characters of e1= plus the opening quote, so
                	 // e1='Ann' yields "Ann"; the same pattern repeats for e2 to e8.
                	 tmp = tmp.substring(tmp.indexOf("e1=")+4);
                	 String name = tmp.substring(0,tmp.indexOf("'"));
                 
                	 tmp =tmp.substring(tmp.indexOf("e2=")+4);
                	 String sex = tmp.substring(0,tmp.indexOf("'"));

                	 tmp =tmp.substring(tmp.indexOf("e3=")+4);
                	 String age = tmp.substring(0,tmp.indexOf("'"));
                     
                	 tmp =tmp.substring(tmp.indexOf("e4=")+4);
                	 String country = tmp.substring(0,tmp.indexOf("'"));
                 
                	 tmp =tmp.substring(tmp.indexOf("e5=")+4);
                	 String city = tmp.substring(0,tmp.indexOf("'"));
                 
                	 tmp =tmp.substring(tmp.indexOf("e6=")+4);
                	 String foto = tmp.substring(0,tmp.indexOf("'"));                  
                 
                	 tmp =tmp.substring(tmp.indexOf("e7=")+4);
                	 String bwh = tmp.substring(0,tmp.indexOf("'"));
                	  
                	 tmp =tmp.substring(tmp.indexOf("e8=")+4);
                	 String status1 = tmp.substring(0,tmp.indexOf("'"));  
         		
                	 ((praaat) mediator.getMidlet()).artis.setProfile(foto, name, age, sex, country, city, bwh, status1);
                	 // Shown only after setProfile has received all eight values; a non-200 status
                	 // or a missing success code shows nothing at all.
                	 mediator.showPanel(19, true);
                 }
            }
         }catch(Exception e){
        }finally{
        	((praaat) mediator.getMidlet()).loading.setPesan("");
        	// The loading message is cleared before the stream and the connection are closed.
        	try { if (is != null) is.close(); } catch (Exception e) {}
        	try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
}
