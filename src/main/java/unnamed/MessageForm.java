/*
 * Component that holds one hidden, bordered label with the given text and lays itself out once on
 * creation.
 */
package unnamed;

public final class MessageForm extends Component2 {

    public MessageForm(String text) {
        LabelItem label;
        (label = new LabelItem(text, 1)).setVisible(false);
        label.setColor(7, -1);
        label.setBorder(new BevelBorder2(0, 13360868, 1855872));
        this.add(label);
        this.requestLayout();
    }
}
