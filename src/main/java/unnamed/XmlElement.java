/*
 * Node of an in-memory XML tree holding a name, an attribute table, text and ordered children.
 * Passing a parent to the constructor appends the new node to that parent's children, so the tree
 * is built as nodes are created. The find methods search only direct children and return the first
 * match or null, and toString writes the subtree back out as markup.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class XmlElement {
    public XmlElement parent;
    public String name;
    public Hashtable attributes;
    public String text;
    public Vector children;

    public XmlElement(XmlElement parent) {
        this.parent = parent;
        this.name = "";
        this.attributes = new Hashtable(4);
        this.text = "";
        this.children = new Vector(3, 1);

        if(this.parent != null){
            this.parent.children.addElement(this);
        }
    }

    public String getAttribute(String name){
        return (String)this.attributes.get(name);
    }

    public XmlElement findChild(String name){
        boolean match = false;
        int i = 0;
        XmlElement child = null;
        while (i < this.children.size() && !match) {
            child = (XmlElement)this.children.elementAt(i);
            if (child.name.equals(name)){
                match = true;
            }
            i++;
        }
        if (!match) {
            child = null;      
        }
        return child;
    }

    /**
     * Like findChild, but the child must also carry the attribute with an equal value; a missing
     * attribute never matches.
     */
    public XmlElement findChildWithAttribute(String name,String attribute, String value){
        boolean match = false;
        int i = 0;
        XmlElement child = null;
        while (i < this.children.size() && !match) {
            child = (XmlElement)this.children.elementAt(i);
            if (child.name.equals(name) && child.getAttribute(attribute) != null && child.getAttribute(attribute).equals(value)){
                match = true;
            }
            i++;
        }
        if (!match) {
            child = null;
        }
        return child;
    }
    
    /**
     * Example: element a with attribute x set to 1, text hi and one child b gives <a
     * x='1'>hi<b></b></a>. Attribute order follows Hashtable enumeration, and the text is written
     * before all children.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer(64);
        buffer.append('<');
        buffer.append(name);

        Enumeration enumeration = attributes.keys();
        while(enumeration.hasMoreElements()){
            String attrName = (String)enumeration.nextElement();
            buffer.append(' ');
            buffer.append(attrName);
            String attrValue = (String)attributes.get(attrName);
            if (attrValue != ""){
                buffer.append("='");
                buffer.append(attrValue);
                buffer.append("'");
            }
        }

        buffer.append('>');
        buffer.append(text);

        for(int i = 0; i < children.size(); i++){
            buffer.append(((XmlElement)children.elementAt(i)).toString());
        }
        
        buffer.append("</");
        buffer.append(name);
        buffer.append('>');

        return buffer.toString();
    }
}  // end of class XmlElement
