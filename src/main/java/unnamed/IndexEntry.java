/*
 * Plain record of an integer key with x and y values.
 */
package unnamed;

final class IndexEntry
{
    int key;
    int x;
    int y;
}
