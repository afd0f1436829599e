/*
 * Paints a tab bar header: a background gradient, one box per title with borders and a label, and
 * a baseline broken under the selected tab. TabBar supplies the sizes, titles, tab positions,
 * highlight state and colors. The layout methods are empty, so all geometry comes from TabBar.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TabBarRenderer extends ItemRenderer {
  final public static ItemRenderer INSTANCE = new TabBarRenderer();

  public final void layoutRegion(PaintContext pc, Widget item) {
  }

  public final void layoutItems(Widget item) {
  }

  public final void paintRegion(Graphics g, PaintContext pc, Widget item) {
    TabBar self = (TabBar)item;
    // The caller's clip is saved so it can be restored after drawing has been confined to the w by
    // h header.
    int savedX = g.getClipX();
    int savedY = g.getClipY();
    int savedW = g.getClipWidth();
    int savedH = g.getClipHeight();
    int w      = self.getWidth();
    int        h  = self.getHeaderHeight();
    Vector     titles = self.getTitles();
    int        activeIx = self.getSelectedIndex();
    g.translate(0, 0);
    g.clipRect(0, 0, w, h);
    int      ATab_w = 0;
    int      TX1    = 0;
    int      TX2    = 0;
    // oh<<1 rounds h down to even. With h=21, oh=10, so the first gradient spans 0 to 20 and the
    // second 20 to 21. With an even h, both limits of the second band equal h.
    int      oh = h/2;
    // The background gradient is painted only when color slots 0 and 1 are both set, meaning not
    // -1.
    if (self.getColor(0) != -1 && self.getColor(1) != -1) {
      GraphicsUtil.fillGradient(g, 0, self.getWidth(), 0, oh<<1, self.getColor(0), self.getColor(1));
      GraphicsUtil.fillGradient(g, 0, self.getWidth(), oh<<1, h, 0xff0000, 0xc4e8f4);
    }
    Vector  widgetTabs = self.getTabs();
    for ( int ix=0; ix<titles.size(); ix++) {
      String name = (String) titles.elementAt(ix);
      g.setColor(0x6388B4);
      int x  = self.getTabX(ix);
      int w1 = self.getTabWidth(ix);
      int y=2;
      // The selected tab starts one pixel higher (y=1 instead of 2) and records its left and right
      // edges in TX1 and TX2 for the baseline.
      if(activeIx==ix){
        y=1;
        ATab_w = w1;
        TX1    = x;
        TX2    = x + ATab_w;
        g.setColor( self.getColor(4));
        g.fillRect(x+2,2,w1-3,h);
        GraphicsUtil.fillGradient(g, x + 1, x + w1,2, h/2 - 1, self.getColor(3), self.getColor(4));
      } else {
        // Unselected tabs use slot 8 as fill when their widget is highlighted, otherwise slot 6;
        // their text uses slot 9 or 7 in the same way.
        if (((Widget)widgetTabs.elementAt(ix)).highlighted != 0) {
          g.setColor(self.getColor(8));
        } else {
          g.setColor(self.getColor(6));
        }
        g.fillRect(x+2,2,w1-3,h);
      }

      if (activeIx == ix) {
        g.setColor(0x1C5180);
      }
      else g.setColor(0xBDBBAF);
      g.drawLine(x+2, y, x+w1-2,y);
      g.drawLine(x,y+2,x,h-1);
      g.drawLine(x+w1,y+2,x+w1,h-1);
      g.drawLine(x+w1-1,y+1,x+w1-1,y+1);
      g.drawLine(x+1,y+1,x+1,y+1);

      g.setColor(0xffffff);
      g.drawLine(x+2,y+1,x+w1-2,y+1);
      g.drawLine(x+1,y+2,x+1,h-1);
      g.drawLine(x+w1-1,y+2,x+w1-1,h-1);
      g.drawLine(x+w1-2,y+2,x+w1-2,y+2);
      g.drawLine(x+2,y+2,x+2,y+2);

      g.setColor(0x000000);

      if ( activeIx == ix ) {
        g.setColor( self.getColor(5));
        Fonts.boldFont.drawText(g, name, x+ 8, h - 5, Graphics.LEFT | Graphics.BOTTOM);
      }
      else {
        if (((Widget)widgetTabs.elementAt(ix)).highlighted != 0) {
          g.setColor(self.getColor(9));
        } else {
          g.setColor(self.getColor(7));
        }
        pc.drawText(g, name, x + 8, h - 5, Graphics.LEFT | Graphics.BOTTOM);
      }
    }
    g.setColor(0x111111);
    g.setClip(savedX, savedY, savedW, savedH);
    g.setColor(0x1C5180); //area sebelum tab select
    // This runs after the caller's clip is restored, and it skips the span TX1 to TX2 under the
    // selected tab. If no index matches, TX1 and TX2 stay 0 and the line crosses the whole width.
    g.drawLine(0,  h-3, TX1, h-3);
    g.drawLine(TX2,  h-3, self.getWidth(), h-3);
    g.setColor(self.getColor(2)); //ini area bawah tabnya
    g.fillRect(0, h-2, w, 2);
  }
}
