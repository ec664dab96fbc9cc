/*
 * Callback given a ListBase and an int, implemented by its callers.
 */
package unnamed;

public interface ItemVisitor
{

	public abstract void apply(ListBase listbase, int i);
}
