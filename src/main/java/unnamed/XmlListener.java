package unnamed;

public interface XmlListener {

    public void onStart(XmlElement element);
    public void onEnd(XmlElement element);
    public void onText(XmlElement parent);
    public void onComplete();  

}  // end of class XmlListener
