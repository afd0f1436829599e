/*
 * Requests banner data on a background thread and extracts one value from the response. It shows
 * that value through the midlet's welcomeBanner and then chains a second fetch for the menu with
 * FetchMF. Each failure path builds a PraatPopUp over the loading panel with its own title: a
 * missing success code, a non-200 status, or any exception. The loading message set in start is
 * cleared in finally.
 */
package gui.komponen;

import gui.GuiMediator;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

public class FetchBanner implements Runnable
{
	private GuiMediator mediator;
    private String url;
    /**
     * Holds the extracted e5 value; only run writes it.
     */
    private String banner;
    /**
     * Country code passed in by the caller and placed into the follow-up menu request.
     */
    private String countryCode;
    
    public FetchBanner( GuiMediator mediator,String url,String countryCode)
    {
    	this.mediator = mediator;
        this.url = url;
        this.countryCode = countryCode;
    }

    public void start()
    {
    	((praaat) mediator.getMidlet()).loading.setPesan("Getting Mobile Fun");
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

            System.out.println("URL API MF Banner= "+ url);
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
                	 // The offset 14 is the length of <prop attnum=', so tmp starts at that
                	 // attribute's value. e5 is then found after it, with 4 skipping e5= and the
                	 // opening quote.
                	 tmp = tmp.substring(tmp.indexOf("<prop attnum='")+14);
                	 banner = tmp.substring(tmp.indexOf("e5=")+4);
                	 banner = banner.substring(0, banner.indexOf("'"));
                 
                	 ((praaat) mediator.getMidlet()).welcomeBanner(banner,"");
                	 // The menu request starts only after the banner has been handed to
                	 // welcomeBanner; the mediator's agent id is appended directly after the last
                	 // query value.
                	 FetchMF toFetchMF = new FetchMF(mediator,"http://www.chatservice.example/mobile_service/api.php?m=mobile_fun&c=get_menu&partner_code=PARTNER_CODE&user_id=USER_ID&country_code="+this.countryCode+"&password=PASSWORD&lang_code=en&version=4.2&iod=Y"+mediator.getAgentId(),0);
                     toFetchMF.start();

                 } else {
                	 PraatPopUp praatPopUpLogin = new PraatPopUp(true, "Return Error","Return Error", ((praaat) mediator.getMidlet()).loading, ((praaat) mediator.getMidlet()).loading,2, mediator);
                 }
            } else {
           	 	PraatPopUp praatPopUpLogin = new PraatPopUp(true, "Connection Failed","Http Connection Failed", ((praaat) mediator.getMidlet()).loading, ((praaat) mediator.getMidlet()).loading,2, mediator);
            }
         }catch(Exception e){
        	 PraatPopUp praatPopUpLogin = new PraatPopUp(true, "Network Connection Failed","Internet Connection Failed", ((praaat) mediator.getMidlet()).loading, ((praaat) mediator.getMidlet()).loading,2, mediator);
        }finally{
        	((praaat) mediator.getMidlet()).loading.setPesan("");
        	try { if (is != null) is.close(); } catch (Exception ex) {}
        	try { if (conn != null) conn.close(); } catch (Exception ex) {}
        }
    }
}
