package unnamed;

import java.util.Vector;

/**
 * A lightweight multiline label.
 */
public final class WrappedTextLabel extends Component2 {
   private String text;
   private Vector lines = new Vector();
   private int lineCount = 4;

   public WrappedTextLabel(final String text) {
      this(text, 4);
   }

   public WrappedTextLabel(final String text, final int lineCount) {
      super();
      look = null;
      this.lineCount = lineCount;
      setPreferredSize(100, 40);
      setText(text);
      setValue(AppHolder.getInstance().getDefaultFont());
   }

   public final void setText(final String text) {
      this.text = text;
      if(this.valid && text != null) {
         relayout();
      }
   }

   public final String getText() {
      return this.text;
   }

   public final Vector getLines() {
      return this.lines;
   }

   public final int getLineCount() {
      return this.lineCount;
   }

   protected final void paintContent() {
      this.decor.layoutRegion(style, this);
   }

   public final void relayout() {
      if(this.text != null && this.width > 0) {
         this.lines = TextSpan.wrap(style, this.text, this.width - (2 * 2));
      }
      if(this.needsLayout) {
         paintContent();
      }
      invalidateBorder();
   }
}
