/*
 * Lays out ActionItems in a fixed number of columns and moves a single selection among them with
 * directional keys. Every row is as tall as the first item. paint recomputes the cell width on
 * each call, pushes it into every item through setWidth, and then paints each item into one reused
 * Rect. layout returns the selected cell's rectangle in that same Rect, so a caller must read it
 * before the next paint or layout. handleKey offers the key to the selected item first and moves
 * the selection only if that item does not consume it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GridMenu extends BaseItem
{
private int columns;
private int selected;
private Vector items;
private LevelListener listener;
/**
 * Shared scratch rectangle, overwritten by every paint and layout call.
 */
private Rect cellBounds;
public GridMenu(final ScrollableView view, final int columns, final LevelListener listener) {
super(view);
this.items = new Vector();
this.cellBounds = new Rect();
this.columns = columns;
this.listener = listener;
this.selected = 0;
}
public final void addItem(final ActionItem item) {
this.items.addElement(item);
this.parent.requestRepaint();
}
public final void addItem(final int index, final String text) {
this.addItem(new ButtonItem(this.parent, this.listener, index, text, 0, 0));
}
public final ActionItem findItemById(final int id) {
for (int i = 0; i < this.items.size(); ++i) {
final ActionItem actionItem = (ActionItem)this.items.elementAt(i);
if (actionItem.getIndex() == id) {
return actionItem;
}
}
return null;
}
public final void paint(final Graphics graphics, final Rect rect) {
final int size = this.items.size();
// The row count is the ceiling of size/columns; for example, 7 items in 3 columns give 3 rows.
// columns must not be zero.
int rowCount = size / this.columns;
if (size % this.columns != 0) {
++rowCount;
}
if (rowCount == 0) {
return;
}
// Leaves a 2-pixel gap between neighbouring columns; for example, width 100 with 3 columns gives
// (100 - 4) / 3 = 32.
final int cellWidth = (rect.getWidth() - (this.columns - 1 << 1)) / this.columns;
final int height = ((ActionItem)this.items.elementAt(0)).getHeight();
for (int i = 0; i < size; ++i) {
((ActionItem)this.items.elementAt(i)).setWidth(cellWidth);
}
for (int j = 0; j < rowCount; ++j) {
for (int k = 0; k < this.columns; ++k) {
final int itemIndex = j * this.columns + k;
// The last row may be only partly filled, so painting stops at the first empty cell.
if (itemIndex >= this.items.size()) {
return;
}
// Each column is shifted right by 2 pixels per preceding gap; with cellWidth 32, column 1 spans
// left+34 to left+66.
final int n4 = rect.left + k * cellWidth + (k << 1);
final int n5 = rect.top + j * height;
final int n6 = rect.left + (k + 1) * cellWidth + (k << 1);
final int n7 = rect.top + (j + 1) * height;
this.cellBounds.left = n4;
this.cellBounds.top = n5;
this.cellBounds.right = n6;
this.cellBounds.bottom = n7;
((ActionItem)this.items.elementAt(itemIndex)).paint(graphics, this.cellBounds);
}
}
}
/**
 * Forwards the focus state only to the currently selected item, and only when the index is in
 * range.
 */
public final void setSelected(final boolean b) {
if (this.selected >= 0 && this.selected < this.items.size()) {
((ActionItem)this.items.elementAt(this.selected)).setSelected(b);
}
}
public final boolean isFocusable() {
return this.items.size() > 0;
}
public final boolean handleKey(final int keyCode) {
// An out-of-range selection is reset to the first item, and the key is reported as not consumed.
if (this.selected < 0 || this.selected >= this.items.size()) {
this.selected = 0;
return false;
}
if (((ActionItem)this.items.elementAt(this.selected)).handleKey(keyCode)) {
return true;
}
int selected = this.selected;
// -1 and -2 move one row back or forward; -3 and -4 move one position in item order, wrapping
// across row ends. At an edge the method returns false so the parent can handle the key.
switch (keyCode) {
case -1: {
selected -= this.columns;
if (selected < 0) {
return false;
}
((ActionItem)this.items.elementAt(this.selected)).setSelected(false);
this.selected = selected;
((ActionItem)this.items.elementAt(this.selected)).setSelected(true);
this.parent.requestRepaint();
return true;
}
case -2: {
selected += this.columns;
if (selected >= this.items.size()) {
return false;
}
((ActionItem)this.items.elementAt(this.selected)).setSelected(false);
this.selected = selected;
((ActionItem)this.items.elementAt(this.selected)).setSelected(true);
this.parent.requestRepaint();
return true;
}
case -3: {
--selected;
if (selected < 0) {
return false;
}
((ActionItem)this.items.elementAt(this.selected)).setSelected(false);
this.selected = selected;
((ActionItem)this.items.elementAt(this.selected)).setSelected(true);
this.parent.requestRepaint();
return true;
}
case -4: {
++selected;
if (selected >= this.items.size()) {
return false;
}
((ActionItem)this.items.elementAt(this.selected)).setSelected(false);
this.selected = selected;
((ActionItem)this.items.elementAt(this.selected)).setSelected(true);
this.parent.requestRepaint();
return true;
}
default: {
return false;
}
}
}
public final int getHeight() {
int rowCount = this.items.size() / this.columns;
if (this.items.size() % this.columns != 0) {
++rowCount;
}
if (rowCount == 0) {
return 0;
}
// Uses the same ceiling row count and first-item height as paint, so the reported height matches
// the painted area.
return rowCount * ((ActionItem)this.items.elementAt(0)).getHeight();
}
public final Rect layout(final Rect rect) {
final int size = this.items.size();
if (size == 0) {
return rect;
}
if (this.selected < 0 || this.selected >= size) {
this.selected = 0;
}
final int column = this.selected % this.columns;
final int row = this.selected / this.columns;
// Divides the full width without subtracting the 2-pixel gaps that paint uses.
final int cellWidth = rect.getWidth() / this.columns;
final int height = ((ActionItem)this.items.elementAt(0)).getHeight();
this.cellBounds.left = rect.left + column * cellWidth;
this.cellBounds.top = rect.top + row * height;
this.cellBounds.right = this.cellBounds.left + cellWidth;
this.cellBounds.bottom = this.cellBounds.top + height;
return this.cellBounds;
}
}
