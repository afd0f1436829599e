/*
 * Splits the microedition.platform system property into device name, software version, an s60
 * marker, a platform version and a Java version by scanning its characters. The string is read
 * once in the constructor, with null turned into an empty string, and its length is cached for the
 * getters, none of which change it.
 */
package util;

public class PlatformDetails {

 	protected String platformString;
	private int length;

 	public PlatformDetails(){

                platformString = System.getProperty("microedition.platform");
		if (platformString == null)
			platformString = "";
		length = platformString.length();
	}

/**
 * Gets device name: the part of the platform string before the first '/'.
 */
	public String getDeviceName(){

		// With no '/' the whole string is returned; for example, Dev/1.0/x gives Dev.
		String device = "";
		String string = "";
		char c = 'a';
		int index = 0;
		while (index < length){
			c = platformString.charAt(index);

			if (c !='/') {
				string = string + c;
				index++;
			} else
				break;
		}

		device = string;
		return device;
	}


/**
 * Gets software version: the part after the first '/' up to the next '/'.
 */
	public String getSwVersion(){
		// Returns empty when there is no '/'. The second loop also collects the closing '/', which
		// the substring at the end cuts off, so Dev/1.0/x gives 1.0. Reaching the end of the
		// string first returns the text as collected, so Dev/1.0 gives 1.0.
		String sw = "";
		String string = "";
		char c = 'a';
		int index = 0;

		while (c !='/'){
			if (index == length)
				return sw;
			c = platformString.charAt(index);
			index++;
		}

		c = 'a';
		while (c !='/'){
			c = platformString.charAt(index);

			string = string + c;

			if (index < length)
				index++;
			if (index == length){
				sw = string;
				break;
			}
		}

		if (sw.equals(""))
			sw = string.substring(0,string.length()-1);

		return sw;
	}


/**
 * Gets platform. Examples: "s60" , "N/A"
 */
	public String getPlatform(){
		// Slides an 11-character window looking for sw_platform in any case. A match skips the key
		// and the single character after it, then compares the next three characters with s60. N/A
		// is set when the window runs past the end or those characters differ.
		String platform = "";
		String sw_platform = "sw_platform";
		String test= "";
		String s60 = "";

		int sw_length = sw_platform.length();
		int index = 0;

		while (platform.equals("")){
			if (index + sw_length > length){
				platform = "N/A";
				break;
			}
			test = platformString.substring(index, index + sw_length);


			if ( test.equalsIgnoreCase(sw_platform) ){

				index = index + sw_length + 1;
				if (index + 3 <= length)
					s60 = platformString.substring(index, index + 3);
				if (s60.equalsIgnoreCase("s60"))
					platform = s60;
				else
					platform = "N/A";
			}

			if (index < length - sw_length )
				index++;
			else
				platform = "N/A";
		}

		return platform;
	}

/**
 * Gets platform version: the value between the last '=' and the last ';', or "N/A".
 */
	public String getPlatformVersion(){
		// Walks back from the end to each ';' and from there back to an '=', taking the text
		// between them; for example, a=1;b=2.0; gives 2.0. A ';' with no '=' before it yields
		// empty and the search moves to an earlier ';'. Reaching the start gives N/A.
		String platformVersion = "";
		int temp_i;
		int index = platformString.length() - 1;
		char c = 'a';
		char temp_c = 'a';

		while (platformVersion.equals("")){
			c = platformString.charAt(index);
			String temp = "";
			if (c == ';'){
				temp_i = index - 1;
				while (temp.equals("") && temp_i >= 0){
					temp_c = platformString.charAt(temp_i);

					if (temp_c == '=')
						temp = platformString.substring(temp_i + 1, index);

					if (temp_i > 0)
						temp_i--;
					else
						break;
				}

				platformVersion = temp;
			}

			if (index > 0)
				index--;
			else
				platformVersion = "N/A";
		}

		return platformVersion;
	}

/**
 * Gets java version, or "N/A".
 */
	public String getJavaVersion(){

		// Looks for java anywhere, testing 4-character windows from the end. Once it is found, the
		// version is taken after the leftmost '=' among the last 11 characters, so it is read from
		// the end of the string rather than next to java. For example, a;java=2.0 gives 2.0; no
		// java gives N/A.
		String version = "";
		String java = "java";
		String test = "";

		int index = length;
		int c_index;
		int temp;
		char c;

		while (version.equals("")){

			test = platformString.substring(index-4, index);

			if (test.equalsIgnoreCase(java)){

				c_index = 0;
				temp = 0;

				for (int i = 1; i < 12 && i <= length; i++){
					temp = length - i;

					c = platformString.charAt(temp);
					if ( c == '=' )
						c_index = temp;

				}

				version = platformString.substring(c_index + 1);
			}

			if (index > 4)
				index--;
			else
				version = "N/A";
		}

		return version;
	}

}
