package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The tabbed panel that show multiple component in one panel area, one
 * component or tab can be put panel and adding to this panel using its access
 * method. Only one of component in the tab panel visible at time.
 */
public final class TabContainer extends Component2 {
  /**
   * The Vector of component in here. Each component actually is a scrollPane,
   * the real component is wrapped here. See ScrollPane class for detail.
   */
  private Vector tabs, tabTitles, tabOffsets, tabWidths;
  private int tabGap;
  private int totalWidth;
  private int hdrHeight;
  private int[] colors;
  private int tabIndex, tabTarget;
  /**
   * Horizontal scroll offset of the tab headers.
   */
  private int scrollOffset;

  /**
   * Create new empty tab panel and initialize the component collections.
   */
  public TabContainer() {
    this.tabs = new Vector();
    this.tabTitles = new Vector();
    this.tabOffsets = new Vector();
    this.tabWidths = new Vector();
    this.totalWidth = 0;
    this.tabGap = 2;

    this.tabIndex = 0;
    FontRenderer tabStyle = style;
    hdrHeight = tabStyle.getFontHeight() + 8;
    setPreferredSize(100, hdrHeight + 20);
    this.colors = AppHolder.getInstance().getPalette();
    setLook(AppHolder.getInstance().getTabLook());
  }

  /**
   * Re-set the font style used to show component title and re assign how this
   * style affect the header height.
   * 
   * @param style
   *          New font style for the title of tab
   */
  public final void setStyle(FontRenderer style) {
    super.setStyle(style);
    hdrHeight = style.getFontHeight() + 8;
  }

  /**
   * Set specific color for certain property in the component.
   * 
   * @param element
   *          Reference number of property that want to be set
   * @param color
   *          Value of color that want to apply into
   */
  public final void setColor(int element, int color) {
    this.colors[element] = color;
  }

  public final int getColor(int key) {
    return colors[key];
  }

  /**
   * Get current head size of this component. Useful to help detemine position
   * when the painting process fill the area in here.
   * 
   * @return Integer with value of current head height with current property
   */
  public final int getHeaderHeight() {
    return hdrHeight;
  }

  public final Vector getTitles() {
    return tabTitles;
  }

  public final void highlightTab(int idx) {
    int count = tabs.size();
    if (idx >= 0 && idx < count) {
      ((Component2) tabs.elementAt(idx)).highlight = 1;
      invalidateBorder();
    }
  }

  /**
   * Remove the tab at the given index. Indexes outside 0 to collection size -
   * 1 are ignored.
   * 
   * @param index
   *          Number that reprsent index of component in here
   */
  public final void removeTab(int index) {
    if (index < 0 || index >= tabs.size())
      return;
    tabs.removeElementAt(index);
    tabTitles.removeElementAt(index);
    tabOffsets.removeElementAt(index);
    int offset = ((Integer) tabWidths.elementAt(index)).intValue()
        + tabGap;
    totalWidth -= offset;
    tabWidths.removeElementAt(index);
    for (int i = index; i < tabOffsets.size(); i++) {
      Integer old = (Integer) tabOffsets.elementAt(i);
      Integer value = new Integer(old.intValue() - offset);
      tabOffsets.setElementAt(value, i);
    }
    selectTab(tabIndex);
    doLayout();
  }

  /**
   * Clear all tabs and their titles and reset the header positions. For this
   * to affect please call doLayout() method latter.
   */
  public final void removeAll() {
    tabs.removeAllElements();
    tabTitles.removeAllElements();
    tabOffsets.removeAllElements();
    tabWidths.removeAllElements();
    totalWidth = 0;
    this.tabGap = 2;
    this.tabTarget = 0;
    this.scrollOffset = 0;
    this.tabIndex = 0;
  }

  /**
   * Method to get array reference of tabbed panel in this component.
   * 
   * @return Vector with collection reference of the tab in here
   */
  public final Vector getTabs() {
    return this.tabs;
  }

  /**
   * Get the index of the selected tab.
   * 
   * @return Integer with value of the selected index
   */
  public final int getSelectedIndex() {
    return this.tabIndex;
  }

  /**
   * Add a component as a tab with a default title.
   * 
   * @param cmp
   *          reference to component that represent this tab
   */
  public final void add(Component2 cmp) {
    addTab(cmp, new StringBuffer().append("Tab ")
        .append(this.tabs.size() + 1).toString());
  }

  /**
   * Adding new tab for this tab panel use specific widget parameter and give
   * the title for this tab.
   * 
   * @param subWidget
   *          the single component / hotlink for the tab
   * @param subTitle
   *          title of the subwidget that fill the tab
   */
  public final void addTab(Component2 subWidget, String subTitle) {
    Component2 subComp = new ScrollPane2(subWidget);
    this.tabs.addElement(subComp);
    this.tabTitles.addElement(subTitle);
    int extra = style.getTextWidth(subTitle) + 16;
    this.tabOffsets.addElement(new Integer(this.totalWidth + tabGap));
    this.totalWidth += extra + tabGap;
    this.tabWidths.addElement(new Integer(extra));
    if (this.tabIndex == this.tabs.size() - 1) {
      tabTarget = (this.totalWidth - extra / 2);
    }
    subComp.parent = this;
    if (root != null)
      subComp.setRoot(root);
    if (this.tabs.size() == 1) {
      setFocus(subComp);
    }
  }

  /**
   * Returns the x position of the header of the tab at the given index,
   * taking the current header scroll offset into account.
   * 
   * @param index
   *          The value of index for the tab that we want to see
   * @return the x position of the tab header
   */
  public final int getTabX(int index) {
    return ((Integer) tabOffsets.elementAt(index)).intValue() - scrollOffset;
  }

  public final int getTabWidth(int index) {
    return ((Integer) tabWidths.elementAt(index)).intValue();
  }

  /**
   * Returns the selected tab if the given position lies inside it.
   * 
   * @param xx
   *          The positon we are presisly point on the screen.
   * @param yy
   *          The positon we are presisly point on the screen.
   * @return The selected tab, or null if the position is outside it
   */
  public final Component2 childAt(int xx, int yy) {
    if (tabs.size() == 0) {
      return null;
    }
    Component2 parent = (Component2) tabs.elementAt(tabIndex);
    if (parent.x < xx && parent.x + parent.width > xx && parent.y < yy
        && parent.y + parent.height > yy) {
      return parent;
    } else {
      return null;
    }
  }

  public final void setRoot(Panel2 root) {
    this.root = root;
    for (int i = 0; i < tabs.size(); i++) {
      ((Component2) tabs.elementAt(i)).setRoot(root);
    }
  }

  protected final void applyLook(int width, int height) {
    for (int i = 0; i < this.tabs.size(); i++) {
      ((Component2) this.tabs.elementAt(i)).setBounds(0,
          hdrHeight, width, height
              - hdrHeight);
    }
  }

  protected final void paintChildren(Graphics g) {
    if (tabs.size() > 0) {
      Component2 activeTab = (Component2) tabs
          .elementAt(tabIndex);
      activeTab.paintComponent(g);
    }
  }

  final boolean allowsFocus(Component2 child) {
    if (tabs.size() > 0 && child != (Component2) tabs.elementAt(tabIndex)) {
      return true;
    } else {
      return super.allowsFocus(child);
    }
  }

  /**
   * Pointer handling: selects the tab whose header was hit, if it is not
   * already selected.
   * 
   * @param p
   *          The pointer that we detected through out application it self
   * @return Boolean value of true if another tab was selected, or false if not
   */
  protected final boolean onPointerReleased(FocusTarget p) {
    return onPointerEvent(p);
  }

  protected final boolean onPointerEvent(FocusTarget p) {
    if (p.offsetY > 0 && p.offsetY < hdrHeight) {
      int count = tabTitles.size();
      for (int i = 0; i < count; i++) {
        int offset = getTabX(i);
        int length = offset + getTabWidth(i);
        if (p.offsetX > offset && p.offsetX < length && i != tabIndex) {
          showTab(i);
          invalidateBorder();
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Select the tab at the given index; the index is clamped to the range of
   * existing tabs.
   * 
   * @param index
   *          Number that reprsent index of component in here.
   */
  public final void selectTab(int index) {
    if (index < 0)
      index = 0;
    if (index >= tabs.size())
      index = tabs.size() - 1;
    showTab(index);
  }

  /**
   * Selects the tab at the given index, scrolls the headers so the selected
   * one is visible and moves the focus into the tab. Indexes out of range are
   * ignored.
   * 
   * @param index
   *          Request target index for tab movement.
   */
  private void showTab(int index) {
    if (index < 0 || index >= tabs.size())
      return;
    tabIndex = (index);
    tabTarget = (getTabX(tabIndex) + scrollOffset + getTabWidth(tabIndex) / 2);
    scrollOffset = (0);
    if (this.totalWidth > width && tabTarget > width / 2) {
      scrollOffset = (-Math.max(width / 2 - tabTarget, -(totalWidth - width)))
          + tabGap;
    }
    Component2 tab = ((Component2) tabs.elementAt(tabIndex));
    if (tab.highlight == 1) {
      tab.highlight = 0;
    }
    setFocus(tab);
    tab.focusFirst();
    tab.getFocused().focusFirst();
  }

  protected final boolean onKeyEvent(MenuItem keyCode) {
    int newTab = tabIndex;
    AppHolder.getInstance();
    {
      if (keyCode.posX == 5)
        newTab = Math.min(tabIndex + 1, tabs.size() - 1);
      else if (keyCode.posX == 2)
        newTab = Math.max(tabIndex - 1, 0);
    }
    if (newTab != tabIndex) {
      showTab(newTab);
      return true;
    }
    return super.onKeyEvent(keyCode);
  }
}
