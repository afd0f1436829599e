/*
 * Gets the MenuItem that was selected, or the one that was dismissed.
 */
package unnamed;

public interface ItemListener {
   void onSelected(MenuItem item);

   void onDismissed(MenuItem item);
}
