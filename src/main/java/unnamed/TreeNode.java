package unnamed;

/**
 * Node of a tree that holds a value object. A node linked to a parent node
 * reports the parent's value instead of its own.
 */

public final class TreeNode extends Component2 {
  /**
   * Reference to parent of this node.
   */
  private TreeNode parent2;

  /**
   * Object held by this node.
   */
  private Object value;

  /**
   * Create new tree node without any value.
   */
  TreeNode() {
    setLook(AppHolder.getInstance().getNodeLook());
  }

  /**
   * Create new tree node holding the given value.
   * 
   * @param data
   *          Value object of this node
   */
  TreeNode(Object data) {
    this();
    this.value = data;
  }

  /**
   * Set parent reference to the node.
   * 
   * @param par
   *          parent node
   */
  final void setParent(TreeNode par) {
    parent2 = par;
  }

  /**
   * Quick check whether this node has a parent.
   * 
   * @return Boolean value of true if a parent is set or false if not
   */
  public final boolean hasParent() {
    if (this.parent2 != null) {
      return true;
    }
    return false;
  }

  /**
   * Returns the value of the parent node if a parent is set, otherwise the
   * value of this node.
   * 
   * @return Object reference of the value
   */
  public final Object getValue() {
    return parent2 != null ? parent2.value : value;
  }
}
