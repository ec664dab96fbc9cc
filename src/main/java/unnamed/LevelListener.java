/*
 * Callback that receives an item's index when that item is focused or chosen.
 */
package unnamed;

public interface LevelListener
{

	public abstract void onItemFocused(int i);

	public abstract void onItemChosen(int i);
}
