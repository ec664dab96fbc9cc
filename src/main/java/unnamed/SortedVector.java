/*
 * A Vector kept ordered by an ItemComparator. addElement binary-searches with findIndex and then
 * either replaces an element the comparator treats as equal or inserts at the insertion point. As
 * a result, no two stored elements compare equal. The comparator must be set before a second
 * element is added.
 */
package unnamed;

import java.util.Vector;

public final class SortedVector extends Vector
{
private ItemComparator comparator;
public final void setComparator(final ItemComparator comparator) {
this.comparator = comparator;
}
/**
 * Re-adds every element through the sorting addElement, which is needed after the comparator
 * changes. Elements that now compare equal collapse into the later one.
 */
public final void resort() {
final Vector vector = new Vector(this.size());
for (int i = 0; i < this.size(); ++i) {
vector.addElement(this.elementAt(i));
}
this.removeAllElements();
for (int j = 0; j < vector.size(); ++j) {
this.addElement(vector.elementAt(j));
}
}
public final void addElement(final Object o) {
final int findIndex = this.findIndex(o);
if (findIndex >= 0) {
this.setElementAt(o, findIndex);
}
else {
// Decodes the insertion point; for example, -3 means insert at index 2.
final int n = -findIndex - 1;
if (n < this.size()) {
this.insertElementAt(o, n);
}
else {
// Calls the inherited append to avoid recursing into this override.
super.addElement(o);
}
}
}
// Returns the index of an equal element, or -(insertion point + 1) if there is none.
public final int findIndex(final Object o) {
final int size = this.size();
if (size < 1) {
return -1;
}
int i = 0;
int n = size - 1;
// Narrows the range until i and n are adjacent, then checks both ends below.
while (n - i > 1) {
final int n3 = (n + i) / 2;
final int compare = this.comparator.compare(o, this.elementAt(n3));
if (compare > 0) {
i = n3;
}
else {
if (compare >= 0) {
return n3;
}
n = n3;
}
}
final int compare2 = this.comparator.compare(o, this.elementAt(i));
if (compare2 > 0) {
final int compare3 = this.comparator.compare(o, this.elementAt(n));
if (compare3 > 0) {
// Greater than both remaining ends, so the element belongs just after n.
return -(n + 1 + 1);
}
if (compare3 < 0) {
return -(i + 1 + 1);
}
return n;
}
else {
if (compare2 >= 0) {
return i;
}
return -(i + 1);
}
}
}
