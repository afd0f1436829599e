/*
 * Parses HTML/XML-like markup one character at a time, building a chain of XmlElement nodes and
 * reporting events to an XmlListener. accept runs a loop in which mode chooses a sub-lexer: 0
 * dispatches on the grammar state, 1 collects text up to '<', 2 collects a bare name, 3 and 4
 * collect single- and double-quoted values, and 5 skips whitespace. When a sub-lexer finishes a
 * token it calls flushToken, which stores the text in the node according to valueKind, and
 * switches back to mode 0. The loop then re-runs the same character, so the character that ended a
 * token is also the one the next state reads. Nodes act as a stack through their parent links: a
 * start tag pushes and each closing form pops.
 */
package unnamed;

public class HtmlParser implements TokenSink {
   private XmlListener handler;
   private StringBuffer buffer;
   /**
    * Position in the tag grammar; it is only read while mode is 0.
    */
   private int state;
   /**
    * Set by the first tag that starts with a letter and never reset, so after that a "<?" no
    * longer opens a node.
    */
   private boolean inTag;
   private char current;
   /**
    * Innermost open element; it is null before the first tag and after the outermost one is
    * popped.
    */
   private XmlElement node;
   /**
    * Last attribute name read, so that the following value is stored under it.
    */
   private String attrName;
   /**
    * Chooses where flushToken stores the token: 0 node name, 1 attribute name, 2 attribute value,
    * 3 node text.
    */
   private int valueKind;
   /**
    * True right after a backslash inside a quoted value; the next character is then taken
    * literally.
    */
   private boolean escaped = false;
   /**
    * Which sub-lexer consumes the current character; 0 means the state switch below decides.
    */
   private int mode = 0;

   /**
    * The error listener argument is not kept. A null node at start makes the first element's
    * parent null.
    */
   public HtmlParser(XmlListener handler, ErrorListener errorListener) {
      this.handler = handler;
      this.state = 0;
      this.inTag = false;
      this.mode = 0;
      this.buffer = new StringBuffer();
      this.node = null;
   }

   public final void accept(int codePoint) {
      this.current = (char)codePoint;
      Character lastChar = new Character(this.current);

      // While this stays false the loop feeds the same character through again, usually to a mode
      // that has just been selected.
      boolean tokenEnd = false;
      do {
         switch(this.mode) {
         case 0:

            // Trace for "<a b>": '<' moves to state 1; 'a' opens a node and is re-fed through
            // states 2 and mode 2 into the name buffer; ' ' flushes the name "a" and is swallowed
            // by mode 5; 'b' is re-fed through states 17, 4 and 18 into mode 2; '>' flushes
            // attribute "b" with value "", passes through states 6 and 3 back to 17, and calls
            // onStartTag.
            HtmlParser parser = this;
            tokenEnd = true;
            boolean isLower = parser.current >= 'a' & parser.current <= 'z';
            boolean isUpper = parser.current >= 'A' & parser.current <= 'Z';
            boolean isLetter = isLower | isUpper;
            boolean isWhitespace = parser.current == ' ';
            isWhitespace |= parser.current == '\n';
            isWhitespace |= parser.current == '\t';
            isWhitespace |= parser.current == '\r';

            switch(parser.state) {
            case 0:
               if (parser.current == '<') {
                  parser.state = 1;
               } else if (isWhitespace) {
                  parser.handler.onWhitespace();
               }
               break;
            case 1:
               // In "<?", the '?' is consumed here and the name starts with the next character,
               // whereas a letter is re-fed so that it becomes part of the name.
               if (parser.current == '?') {
                  if (!parser.inTag) {
                     parser.node = new XmlElement(parser.node);
                     parser.state = 2;
                  }
               } else if (parser.current == '/') {
                  parser.state = 19;
               } else if (isLetter) {
                  parser.node = new XmlElement(parser.node);
                  parser.inTag = true;
                  parser.state = 2;
                  tokenEnd = false;
               }
               break;
            case 2:
               parser.mode = 2;
               parser.valueKind = 0;
               parser.state = 3;
               break;
            case 3:
               parser.mode = 5;
               parser.state = 17;
               break;
            case 4:
               parser.mode = 2;
               parser.valueKind = 1;
               parser.state = 18;
               break;
            default:
               break;
            case 6:
               // Without '=', the attribute keeps the "" stored when its name was flushed, and the
               // character is re-examined as the start of the next item.
               if (parser.current == '=') {
                  parser.state = 7;
               } else {
                  parser.state = 3;
                  tokenEnd = false;
               }
               break;
            case 7:
               parser.mode = 5;
               parser.state = 8;
               break;
            case 8:
               // The opening quote is consumed because modes 3 and 4 are not among the modes that
               // force a re-feed below; an unquoted value's first character is re-fed into mode 2
               // instead.
               if (parser.current == '\'') {
                  parser.mode = 3;
               } else if (parser.current == '"') {
                  parser.mode = 4;
               } else {
                  parser.mode = 2;
               }

               parser.valueKind = 2;
               parser.state = 3;
               break;
            // "?>" ends a node opened by "<?": onElementEnd is called and the node is popped
            // before text collection resumes.
            case 12:
               if (parser.current == '>') {
                  parser.handler.onElementEnd(parser.node);
                  parser.node = parser.node.parent;
                  parser.state = 13;
               }
               break;
            case 13:
               // After a start tag, characters up to the next '<' are gathered as this node's
               // text.
               parser.mode = 1;
               parser.valueKind = 3;
               parser.state = 0;
               break;
            case 14:
               // "/>" reports the end and pops straight to state 0, so text after a self-closing
               // tag is not collected.
               if (parser.current == '>') {
                  parser.handler.onEndTag(parser.node);
                  parser.node = parser.node.parent;
                  parser.state = 0;
               }
               break;
            case 17:
               if (parser.current == '?') {
                  parser.state = 12;
               } else if (parser.current == '>') {
                  parser.handler.onStartTag(parser.node);
                  parser.state = 13;
               } else if (parser.current == '/') {
                  parser.state = 14;
               } else {
                  parser.state = 4;
                  tokenEnd = false;
               }
               break;
            case 18:
               parser.mode = 5;
               parser.state = 6;
               break;
            case 19:
               parser.mode = 2;
               parser.valueKind = 0;
               // The closing tag's name is written into the current node's name before the node is
               // popped.
               parser.state = 20;
               break;
            case 20:
               if (parser.current == '>') {
                  parser.handler.onEndTag(parser.node);
                  parser.node = parser.node.parent;
                  parser.state = 0;
               }
            }

            parser = this;
            // Selecting mode 1, 2 or 5 forces the same character to be re-fed into that mode; mode
            // 3 or 4 does not.
            tokenEnd &= parser.mode != 2;
            tokenEnd &= parser.mode != 1;
            tokenEnd &= parser.mode != 5;
            break;
         case 1:
            tokenEnd = false;
            // The '<' that ends the text is re-fed in mode 0 and so begins the next tag.
            if (this.current == '<') {
               this.flushToken();
               this.buffer = new StringBuffer();
               this.mode = 0;
            } else {
               this.buffer.append(this.current);
               tokenEnd = true;
            }
            break;
         case 2:
            tokenEnd = false;
            boolean isSpace = this.current == ' ';
            isSpace |= this.current == '\n';
            isSpace |= this.current == '\t';
            isSpace |= this.current == '\r';
            // '=', '>' and '/' end a name or unquoted value as well as whitespace does, and the
            // delimiter itself is re-fed in mode 0.
            isSpace |= this.current == '=';
            isSpace |= this.current == '>';
            isSpace |= this.current == '/';
            if (isSpace) {
               this.flushToken();
               this.buffer = new StringBuffer();
               this.mode = 0;
            } else {
               this.buffer.append(this.current);
               tokenEnd = true;
            }
            break;
         case 3:
         case 4:
            if (this.escaped) {
               this.buffer.append(this.current);
               this.escaped = false;
            } else if (this.current == '\\') {
               this.escaped = true;
            } else {
               boolean delimiter = this.current == '\'' & this.mode == 3;
               delimiter |= this.current == '"' & this.mode == 4;
               if (delimiter) {
                  this.flushToken();
                  this.buffer = new StringBuffer();
                  this.mode = 0;
               } else {
                  this.buffer.append(this.current);
               }
            }

            // Always true here, so the closing quote and any backslash are consumed rather than
            // re-examined.
            tokenEnd = true;
            break;
         case 5:
            tokenEnd = false;
            boolean whitespace = this.current == ' ';
            whitespace |= this.current == '\n';
            whitespace |= this.current == '\t';
            whitespace |= this.current == '\r';
            // Whitespace is eaten; the first other character is handed back to mode 0 unchanged.
            if (whitespace) {
               tokenEnd = true;
            } else {
               this.mode = 0;
            }
         }
      } while(!tokenEnd);

   }

   /**
    * The buffer's chars are treated as raw bytes and decoded as one- to three-byte UTF-8. If any
    * sequence does not fit that pattern, the undecoded text is stored instead.
    */
   private void flushToken() {
      String rawToken = this.buffer.toString();
      StringBuffer utf8Buffer = new StringBuffer();
      char[] chars = rawToken.toCharArray();
      // Stays null while the text decodes as UTF-8; otherwise the raw text is used
      String token = null;

      decode:
      for(int i = 0; i < chars.length; ++i) {
         if (chars[i] >= 128) {
            // Lead values above 239, which begin four-byte sequences, are not decoded and leave
            // the raw text in place.
            if (chars[i] > 239) {
               token = rawToken;
               break;
            }

            int numContinuationBytes;
            // True when the top three bits are set (224 to 239), which marks a three-byte
            // sequence; a value from 128 to 191 fails both tests and falls back to the raw text.
            if ((chars[i] | 224) == chars[i]) {
               numContinuationBytes = 2;
            } else {
               if ((chars[i] | 192) != chars[i]) {
                  token = rawToken;
                  break;
               }

               numContinuationBytes = 1;
            }

            // Parsed as 1 << (6 - n); this keeps 4 payload bits for a three-byte lead and 5 for a
            // two-byte lead.
            int expectedMask = (1 << 6 - numContinuationBytes) - 1;
            char codePoint = (char)(chars[i] & expectedMask);

            for(int b = 0; b < numContinuationBytes; ++b) {
               ++i;
               if (i == chars.length || chars[i] > 191) {
                  token = rawToken;
                  break decode;
               }

               // Example: 195 then 169 gives 195 & 31 = 3, then (3 << 6) | (169 & 63) = 192 | 41 =
               // 233.
               codePoint = (char)((codePoint << 6) | (chars[i] & 63));
            }

            utf8Buffer.append(codePoint);
         } else {
            utf8Buffer.append(chars[i]);
         }
      }

      if (token == null) {
         token = utf8Buffer.toString();
      }

      switch(this.valueKind) {
      case 0:
         this.node.name = token;
         break;
      case 1:
         this.attrName = token;
         // Stored with "" so that an attribute without a value still appears; a following value
         // replaces it.
         this.node.attributes.put(this.attrName, "");
         break;
      case 2:
         this.node.attributes.put(this.attrName, token);
         break;
      case 3:
         // Text arriving after the outermost node has been popped has no node to go to and is
         // discarded.
         if (this.node != null) {
            this.node.text = unescapeXml(token);
         }
      }

   }

   /**
    * Replaces the five predefined entities and numeric character references; an unknown or
    * unterminated reference is kept as it is.
    */
   private static String unescapeXml(String text) {
      if (text.indexOf('&') == -1) {
         return text;
      }

      StringBuffer buffer = new StringBuffer(text.length());
      int i = 0;
      while (i < text.length()) {
         char c = text.charAt(i);
         // The first ';' at or after i; if none remains, every later character is copied as it is.
         int end = text.indexOf(';', i);
         if (c != '&' || end == -1) {
            buffer.append(c);
            ++i;
            continue;
         }

         // For "a & b; c" the candidate is " b", which matches nothing, so only the '&' is copied
         // and scanning goes on from the next character.
         String entity = text.substring(i + 1, end);
         if (entity.equals("lt")) {
            buffer.append('<');
         } else if (entity.equals("gt")) {
            buffer.append('>');
         } else if (entity.equals("amp")) {
            buffer.append('&');
         } else if (entity.equals("apos")) {
            buffer.append('\'');
         } else if (entity.equals("quot")) {
            buffer.append('"');
         } else if (entity.startsWith("#x") || entity.startsWith("#X")) {
            try {
               // Example: "&#x41;" parses 0x41 and appends 'A'; the cast keeps only the low 16
               // bits of larger values.
               buffer.append((char)Integer.parseInt(entity.substring(2), 16));
            } catch (NumberFormatException e) {
               buffer.append(c);
               ++i;
               continue;
            }
         } else if (entity.startsWith("#")) {
            try {
               buffer.append((char)Integer.parseInt(entity.substring(1)));
            } catch (NumberFormatException e) {
               buffer.append(c);
               ++i;
               continue;
            }
         } else {
            buffer.append(c);
            ++i;
            continue;
         }
         i = end + 1;
      }

      return buffer.toString();
   }

   /**
    * Leaves handler and buffer null, so accept needs the two-argument constructor.
    */
   public HtmlParser() {
   }

   /**
    * Percent-encodes only space, '-', '/', ':', '<' and '>' (codes 32, 45, 47, 58, 60 and 62) and
    * copies every other character; for example "a b/c" becomes "a%20b%2Fc".
    */
   public static String escapeUrl(String raw) {
      StringBuffer buffer = new StringBuffer();

      for(int i = 0; i < raw.length(); ++i) {
         switch(raw.charAt(i)) {
         case 32:
            buffer.append("%20");
            break;
         case 45:
            buffer.append("%2D");
            break;
         case 47:
            buffer.append("%2F");
            break;
         case 58:
            buffer.append("%3A");
            break;
         case 60:
            buffer.append("%3C");
            break;
         case 62:
            buffer.append("%3E");
            break;
         default:
            buffer.append(raw.charAt(i));
         }
      }

      return buffer.toString();
   }
}
