/*
 * Registers a new account over HTTP on a background thread. The constructor stores the form values
 * and start() spawns a thread that runs run(). run() builds a GET URL with each value URL-encoded,
 * reads the whole reply and looks for a return_code of 200. On success it shows panel 3 and a
 * popup leading to the midlet's login screen; on a non-OK status, any other reply or any exception
 * it shows panel 5 and a popup leading back to register. Every outcome stops the loading animator.
 */
package gui.komponen;

import gui.GuiMediator;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

import util.Contents;
import util.URLEncoder;

public class Register implements Runnable{
	private GuiMediator mediator;
	private String fullname;
	private String username;
	private String password;
	private String msisdn;
	private String country;
	
	public Register(GuiMediator mediator, String username, 
			String password, 
			String msisdn, String country, String fullname){
		this.mediator = mediator;
		this.fullname = fullname;
		this.username = username;
		this.password = password;
		this.msisdn = msisdn;
		this.country = country;
	}
	/**
	 * Each call spawns a new thread, so calling it twice sends two registration requests.
	 */
	public void start(){
		Thread t = new Thread(this);	
        t.start();
	}
	public void run(){
		
		HttpConnection conn = null;
        InputStream is = null;

		        
				// Each user value is URL-encoded so a space or & in a name cannot split the query;
				// the agent id is appended right after the version value.
				String url = new StringBuffer().
		        	append("http://www.chat-service.example/mobile_service/api.php?m=account&c=create_account"+
		        			"&partner_code=PARTNER_CODE&user_id=API_USER&password=").
		        			append(URLEncoder.URLencode("API_PASSWORD")).
					        append("&lang_code=en").
					        append("&msisdn=").
					        append(URLEncoder.URLencode(msisdn)).
					        append("&usernamereg=").
					        append(URLEncoder.URLencode(username)).
					        append("&pwdreg=").
					        append(URLEncoder.URLencode(password)).
					        append("&fullname=").
					        append(URLEncoder.URLencode(fullname)).
					        append("&country=").
		        			append(URLEncoder.URLencode(country)).
					        append("&version=4.2").
					        append(mediator.getAgentId()).
					        toString();
		        try {
		        	conn = (HttpConnection) Connector.open ( url );
		        	// log only the address, not the query with its credentials
		        	System.out.println("URL API = "+url.substring(0, url.indexOf('?')));
		        	if(conn.getResponseCode() == HttpConnection.HTTP_OK)
		        	{
		        		// Panel 9 is shown as soon as the status is OK, before the body is read,
		        		// and is then replaced by panel 3 or 5 once the reply is checked.
		        		mediator.showPanel(9, false);
    	// If the open succeeds, then we can read the contents of the open connection
		        		is = conn.openInputStream();
		        		InputStreamReader isr = new InputStreamReader(is);
		
		        		int c = 0;
		        		StringBuffer buff = new StringBuffer();
		        		// Reads one char at a time until read() returns -1 at end of stream,
		        		// decoding with the platform default charset.
		        		while ((c = isr.read()) != -1){
		        			buff.append((char) (c));
		        		}
		        		System.out.println(buff.toString());
	        			// Success is a plain substring test on the XML body, not a parse: the tag
	        			// pair may appear anywhere in the reply.
	        			if(buff.toString().indexOf("<return_code>200</return_code>")>-1){
	        				
	        				mediator.showPanel(3, false);
	        				
	        				new PraatPopUp(true, Contents.langSet[152],Contents.langSet[184]+"\n"+Contents.langSet[185],((praaat) mediator.getMidlet()).login,((praaat) mediator.getMidlet()).login, 2, mediator);
	        				((praaat)mediator.getMidlet()).loading.getAnimator().stop();
	        	        	
	        			}else{
	        				mediator.showPanel(5, false);
	        				// The popup text is what lies between the return_message tags; +16 is
	        				// the length of the opening tag "<return_message>" itself.
	        				new PraatPopUp(true, Contents.langSet[152], buff.toString().substring(buff.toString().indexOf("<return_message>")+16, buff.toString().indexOf("</return_message>")),((praaat) mediator.getMidlet()).register,((praaat) mediator.getMidlet()).register, 2, mediator);
		        	        ((praaat)mediator.getMidlet()).loading.getAnimator().stop();
	        			}
        			
	        			
	        	}else{
        			mediator.showPanel(5, false);
        			// The popup shows the status number, e.g. "HTTP 404".
        			new PraatPopUp(true, Contents.langSet[152], "HTTP "+conn.getResponseCode(),((praaat) mediator.getMidlet()).register,((praaat) mediator.getMidlet()).register, 2, mediator);
        			((praaat)mediator.getMidlet()).loading.getAnimator().stop();
        	}
	        	
	        
	        }catch (Exception ex) {
	        	// Connection errors and failures while reading or parsing all land here, and the
	        	// exception text becomes the popup message.
	        	ex.printStackTrace();
	        	mediator.showPanel(5, false);
	        	new PraatPopUp(true, Contents.langSet[152], ex.toString(),((praaat) mediator.getMidlet()).register,((praaat) mediator.getMidlet()).register, 2, mediator);
	        	((praaat)mediator.getMidlet()).loading.getAnimator().stop();
	        } finally {
	        	// Each close has its own try, so a failure closing the stream still lets the
	        	// connection close.
	        	try {
	        		if (is != null) is.close();
	        	} catch (Exception e) {}
	        	try {
	        		if (conn != null) conn.close();
	        	} catch (Exception e) {}
	        }
		
	}
}
