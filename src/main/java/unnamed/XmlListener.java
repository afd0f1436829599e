/*
 * Callbacks for parser events: start tag, end tag, element end and whitespace.
 */
package unnamed;

public interface XmlListener {

    public void onStartTag(XmlElement element);
    public void onEndTag(XmlElement element);
    public void onElementEnd(XmlElement element);
    public void onWhitespace();  

}  // end of class XmlListener
