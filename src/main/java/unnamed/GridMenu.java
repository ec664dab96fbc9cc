package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GridMenu extends BaseItem
{
private int columns;
private int selected;
private Vector items;
private LevelListener listener;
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
public final void addItem(final int n, final String s) {
this.addItem(new TextLabel3(this.parent, this.listener, n, s, 0, 0));
}
public final ActionItem findItemById(final int n) {
for (int i = 0; i < this.items.size(); ++i) {
final ActionItem actionItem = (ActionItem)this.items.elementAt(i);
if (actionItem.getIndex() == n) {
return actionItem;
}
}
return null;
}
public final void paint(final Graphics graphics, final Rect rect) {
final int size = this.items.size();
int n = size / this.columns;
if (size % this.columns != 0) {
++n;
}
if (n == 0) {
return;
}
final int n2 = (rect.getWidth() - (this.columns - 1 << 1)) / this.columns;
final int height = ((ActionItem)this.items.elementAt(0)).getHeight();
for (int i = 0; i < size; ++i) {
((ActionItem)this.items.elementAt(i)).setWidth(n2);
}
for (int j = 0; j < n; ++j) {
for (int k = 0; k < this.columns; ++k) {
final int n3 = j * this.columns + k;
if (n3 >= this.items.size()) {
return;
}
final int n4 = rect.left + k * n2 + (k << 1);
final int n5 = rect.top + j * height;
final int n6 = rect.left + (k + 1) * n2 + (k << 1);
final int n7 = rect.top + (j + 1) * height;
this.cellBounds.left = n4;
this.cellBounds.top = n5;
this.cellBounds.right = n6;
this.cellBounds.bottom = n7;
((ActionItem)this.items.elementAt(n3)).paint(graphics, this.cellBounds);
}
}
}
public final void setSelected(final boolean b) {
if (this.selected >= 0 && this.selected < this.items.size()) {
((ActionItem)this.items.elementAt(this.selected)).setSelected(b);
}
}
public final boolean isFocusable() {
return this.items.size() > 0;
}
public final boolean handleKey(final int n) {
if (this.selected < 0 || this.selected >= this.items.size()) {
this.selected = 0;
return false;
}
if (((ActionItem)this.items.elementAt(this.selected)).handleKey(n)) {
return true;
}
int selected = this.selected;
switch (n) {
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
int n = this.items.size() / this.columns;
if (this.items.size() % this.columns != 0) {
++n;
}
if (n == 0) {
return 0;
}
return n * ((ActionItem)this.items.elementAt(0)).getHeight();
}
public final Rect layout(final Rect rect) {
final int size = this.items.size();
if (size == 0) {
return rect;
}
if (this.selected < 0 || this.selected >= size) {
this.selected = 0;
}
final int n = this.selected % this.columns;
final int n2 = this.selected / this.columns;
final int n3 = rect.getWidth() / this.columns;
final int height = ((ActionItem)this.items.elementAt(0)).getHeight();
this.cellBounds.left = rect.left + n * n3;
this.cellBounds.top = rect.top + n2 * height;
this.cellBounds.right = this.cellBounds.left + n3;
this.cellBounds.bottom = this.cellBounds.top + height;
return this.cellBounds;
}
}
