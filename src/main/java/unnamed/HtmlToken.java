package unnamed;

public final class HtmlToken {

   private static final int TEXT = 0;
   private static final int TAG = 1;

   /**
    * TEXT for a text run, TAG for a tag.
    */
   public int kind;
   /**
    * When we're TEXT, this is the text content, with HTML character
    * references converted into characters.  When we are TAG, this is
    * the attribute part of the tag, e.g. &quot;href=common.htm target=blank&quot; etc.
    */
   public String text;
   public String tagName;
   private boolean closing;

   public HtmlToken() {
      kind = TEXT;
      tagName = null;
      text = "";
   }

   /* The arguments are not used; the token starts as an empty TEXT token. */
   public HtmlToken(int kind, String text, String tagName) {
      this.kind = TEXT;
      this.text = null;
      this.tagName = null;
   }
  
   public final boolean isClosing(){
      return closing;
   }

   public final String toString() {
      return("elt " + (kind == TEXT ? "TEXT" : "TAG") + ": " + text);
   }

   /**
    * Reads the tag or text run of 'in' that starts at 'start' into this
    * token and returns the position after it.  In the event that 'in'
    * doesn't hold well-formed html, this function will try to do
    * something reasonable anyway.
    */
   public final int parseNext(String in, int start) {
      int i, pos = start, len = in.length();
      char c, c2;

      /* A '<' not followed by whitespace starts a tag */
      c = in.charAt(start);
      if(start == (len - 1))
         c2 = ' ';
      else
         c2 = in.charAt(start + 1);
      if ((c == '<') && !isWhitespace(c2)) {
         /* Read the tag name and the attribute text after it. */
         int endIdx, endAtt, sp;
         String name, value;

         start++;
         endIdx = in.indexOf('>', start);
         if(endIdx == -1){
            endIdx = len - 1;
         }
         sp = indexOfWhitespace(in, start);
         if(sp >= 0){
            if(sp < endIdx){
               endAtt = sp;
            } else {
               endAtt = endIdx;
            }
         } else {
            endAtt = endIdx;
         }
         if(sp >= 0){
            sp++;
            if(sp < endIdx){
               value = in.substring(sp, endIdx);
            } else {
               value = in.substring(endIdx, endIdx);
            }
         } else {
            value = in.substring(endIdx, endIdx);
         }
         if(in.charAt(start) == '/'){
            closing = true;
            start++;
         } else {
            closing = false;
         }
         name = in.substring(start, endAtt);
         kind = TAG;
         tagName = name;
         text = value;
         if((endIdx + 1) < len){
            pos = endIdx + 1;
         } else {
            pos = len;
         }
      } else {
         textBuffer.delete(0, textBuffer.length());
         /* Otherwise read to the next < */
         for (; pos < len;) {
            c = in.charAt(pos++);
            /* Handle &#NNN; numeric references before named ones. */
            if (c == '&') {
               char signal;
               if (in.startsWith("#", pos)) {
                  pos++;
                  i = pos;
                  signal = '\0';
                  while (i < len) {
                     c2 = in.charAt(i);
                     signal = c2;
                     if (Character.isDigit(c2)){
                        i++;
                     } else {
                        break;
                     }
                  }
                  /* Grab # user wants */
                  try {
                     c = (char) Integer.parseInt(in.substring(pos, i));
                  } catch (Exception Herpderp) {
                     c = '!';
                  }
                  /* Full-default to !, which will show
                  as some char that outta show. */
                  textBuffer.append(c);
                  /* Append it! */
                  if (signal == ';')
                     pos = i + 1;
                  else
                     pos = i;
                  continue;
               } else {
                  int goal;
                  signal = '!';
                  goal = pos;
                  while (goal < len) {
                     signal = in.charAt(goal);
                     if ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(signal) != -1) {
                        goal++;
                     } else {
                        break;
                     }
                  }
                  if ("AMP".regionMatches(true, 0, in, pos, 3)) {
                     textBuffer.append("&");
                  } else if ("LT".regionMatches(true, 0, in, pos, 2)) {
                     textBuffer.append("<");
                  } else if ("GT".regionMatches(true, 0, in, pos, 2)) {
                     textBuffer.append(">");
                  } else if ("QUOT".regionMatches(true, 0, in, pos, 4)) {
                     textBuffer.append("\"");
                  } else if ("COPY".regionMatches(true, 0, in, pos, 4)) {
                     textBuffer.append('©');
                  } else if ("NBSP".regionMatches(true, 0, in, pos, 4)) {
                     textBuffer.append(" ");
                  } else {
                     textBuffer.append("&" + in.substring(pos, goal) + (signal == ';' ? ";" : ""));
                  }
                  if (signal == ';')
                     pos = goal + 1;
                  else
                     pos = goal;
                  continue;
               }
            } else if (c == '<') {
               /* A '<' followed by whitespace is dropped from the text. */
               if(pos >= len)
                  c2 = ' ';
               else
                  c2 = in.charAt(pos);
               if (!isWhitespace(c2)) {
                  pos--;
                  break;
               }
            } else {
               textBuffer.append(c);
            }
         }
         kind = TEXT;
         tagName = null;
         text = textBuffer.toString();
      }
      return pos;
   }

 private static StringBuffer attrNameBuffer = new StringBuffer();
 private static StringBuffer attrValueBuffer = new StringBuffer();
 private static StringBuffer textBuffer = new StringBuffer();
    
   /**
    * Callers can ask for any attribute and if it is present, the value
    * will be returned; an empty value is returned as "".  If the
    * attribute is not present null is returned.  The second argument
    * is not used.
    */
    public final String getAttribute(String attName, boolean attributeVal) {
        char quote, endQuote = '\"';
        int i, j, l;

        if (text == null) return(null);

        j = 0; /* State variable */

        attrValueBuffer.delete(0, attrValueBuffer.length());
        attrNameBuffer.delete(0, attrNameBuffer.length());
        
        i = 0;
        l = text.length();

        while (i < l) {
            switch (j) {
                case 0: /* looking for name */
                    if (!isWhitespace(quote = text.charAt(i++))) {
                        attrNameBuffer.append(quote);
                        attrValueBuffer.delete(0, attrValueBuffer.length());
                        j = 1;
                    }
                    break;
                case 1: /* inslurping name */
                    if (isWhitespace(quote = text.charAt(i++)))
                        j = 2;
                    else if (quote == '=')
                        j = 3;
                    else
                        attrNameBuffer.append(quote);
                    break;
                case 2: /* after the name - looking for = */
                    if ((quote = text.charAt(i++)) == '=')
                        j = 3;
                    else if (!isWhitespace(quote)) {
                        i--;
                        j = 6;
                    }
                    break;
                case 3: /* looking for start of value */
                    if (!isWhitespace(quote = text.charAt(i++))) {
                        if (quote == '\"' || quote == '\'') {
                            endQuote = quote;
                            j = 5;
                        }
                        else {
                            attrValueBuffer.append(quote);
                            j = 4;
                        }
                    }
                    break;
                case 4: /* insurping value (without quotes) */
                    if (isWhitespace(quote = text.charAt(i++)))
                        j = 6;
                    else
                        attrValueBuffer.append(quote);
                    break;
                case 5: /* inslurping value (with quotes) */
                    if ((quote = text.charAt(i++)) == endQuote)
                        j = 6;
                    else
                        attrValueBuffer.append(quote);
                    break;
                case 6: /* finished one att/value pair */
                    if (attName.length() == attrNameBuffer.length() && attName.regionMatches(true, 0, attrNameBuffer.toString(), 0, attName.length())) {
                        return attrValueBuffer.toString();
                    }
                    attrValueBuffer.delete(0, attrValueBuffer.length());
                    attrNameBuffer.delete(0, attrNameBuffer.length());
                    j = 0;
                    break;
            }
        }
        if (attName.length() == attrNameBuffer.length() && regionEqualsIgnoreCase(attName, attrNameBuffer.toString())) {
            return attrValueBuffer.toString();
        } else {
            return null;
        }
    }

   private static boolean isWhitespace(char c) {
      return((c) == ' ' || (c) == '\r' || (c) == '\n' || (c) == '\t');
   }

   private static int indexOfWhitespace(String s, int from) {
      for (int k = from; k < s.length(); k++) {
         if (isWhitespace(s.charAt(k)))
            return k;
      }
      return -1;
   }

   public static boolean regionEqualsIgnoreCase(String baseStr, String regionStr) {
      int i, l1, l2;
      l1 = baseStr.length();
      l2 = regionStr.length();
      i = Math.max(l1, l2);
      if ((baseStr) != null && (regionStr) != null)
         return(baseStr.regionMatches(true/*ignore*/, 0, regionStr, 0, i));
      else
         return(false);
   }

   /**
    * Return the protocol://hostname portion of 'url'.
    */
   public static String getOrigin(String url) {
      int i;
      String delim = "//";
      if ("resource://".regionMatches(true/*ignore*/, 0, url, 0, 11)) {
         return("resource://");
      } else {
         if ("http://".regionMatches(true/*ignore*/, 0, url, 0, 7) || "https://".regionMatches(true/*ignore*/, 0, url, 0, 8)) {
            i = url.indexOf(delim);
            if (i != -1)
               i += 2;
            else
               i = 0;
            if ((i = url.indexOf("/", i)) != -1) {
               return(url.substring(0, i));
            } else {
               return(url);
            }
         } else {
            return(url);
         }
      }
   }

   /**
    * Try to find the dir a filename lies in.  getBaseUrl("rw-test/index.html")
    * --> "rw-test".
    */
   public static String getBaseUrl(String url) {
      int slash, hi, query;
      String delim2 = "//";
      query = url.indexOf('?');
      if (query == -1)
         query = (url.length() - 1);
      hi = url.indexOf(delim2);
      hi += 2;
      slash = url.lastIndexOf('/', query);
      if ("resource://".regionMatches(true/*ignore*/, 0, url, 0, 11)) {
         if ((slash != -1) && (slash > hi))
            return(url.substring(0, slash));
         else
            return("resource://");
      } else {
         if (slash != -1 && slash > hi)
            return(url.substring(0, slash));
         else
            return(url);
      }
   }
}
