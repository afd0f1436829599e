/*
 * Moves a counter by a fixed step on a timer and asks for repaints, for a component that holds a
 * URL string. The first doLayout starts a single worker thread. Every 400 ms the worker lowers the
 * counter by the width of "w" and wraps it to the component's width once it falls below minus the
 * URL's width. getRemaining exposes the current counter.
 */
package unnamed;

public final class UrlPoller extends Component2 implements Runnable {
   private String url;
   private int interval = 400;
   private int counter = 2;
   private int step;
   private int limit;
   private Thread worker = null;

   public UrlPoller(String url) {
      // step and limit are measured with the style in place before setStyle applies the default
      // one.
      this.step = this.style.getTextWidth("w");
      this.url = url;
      this.limit = this.style.getTextWidth(this.url);
      this.setStyle(AppHolder.getInstance().getDefaultStyle());
   }

   public final String getUrl() {
      return this.url;
   }

   public final int getRemaining() {
      return this.counter;
   }

   public final void doLayout() {
      super.doLayout();
      // The null check ensures later layouts reuse the running worker rather than starting more
      // threads.
      if (this.worker == null) {
         this.worker = new Thread(this);
         this.worker.start();
      }

   }

   public final void run() {
      while(true) {
         try {
            synchronized(this) {
               // Waits on this object's monitor, so a notify on it ends the wait early; exceptions
               // are ignored and the loop never exits.
               this.wait((long)this.interval);
               this.counter -= this.step;
               // Example: a step of 6 and a limit of 60 take the counter from 2 to -4, -10 and so
               // on down to -64, and then it resets to the width.
               if (this.counter < -this.limit) {
                  this.counter = this.width;
               }

               if (this.root != null && this.root.selectable) {
                  this.refresh();
               }
            }
         } catch (Exception e) {
         }
      }
   }
}
