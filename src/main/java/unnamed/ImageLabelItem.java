/*
 * A cell that draws an icon above a centred text label. When twoFrame is set, the image holds two
 * frames stacked vertically: the upper frame is drawn when the cell is selected and the lower one
 * otherwise. The constructor measures the natural size from the small system font and the icon
 * frame, adding 4 pixels of padding. The owning grid may later replace the width through setWidth
 * while the height stays fixed. paint draws only for layout 1, which the constructor always sets.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLabelItem extends ActionItem
{
private int layout;
private Image icon;
private boolean twoFrame;
private String label;
private Font font;
private int cellWidth;
private int cellHeight;
public ImageLabelItem(final ScrollableView scrollableView, final LevelListener levelListener, final int index, final String label, final Image image, final int n2, final boolean selected) {
super(scrollableView, levelListener, index);
this.handler = levelListener;
this.index = index;
this.label = label;
this.layout = 1;
this.icon = image;
this.twoFrame = true;
this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
int labelWidth = 0;
int height = 0;
if (this.label != null && this.label.length() > 0) {
labelWidth = this.font.stringWidth(this.label);
height = this.font.getHeight();
}
int iconWidth = 0;
int height2 = 0;
if (this.icon != null) {
iconWidth = this.icon.getWidth();
height2 = this.icon.getHeight();
// The drawable height is half the image height because the image holds two frames.
if (this.twoFrame) {
height2 >>= 1;
}
}
// Layouts 0 and 2 place the icon and label side by side with a 2-pixel gap; 1 and 3 stack them.
// For example, a label 40×12 and a two-frame icon 24×48 in layout 1 give max(40, 24) = 40 by 12 +
// 2 + 24 = 38, or 44×42 after padding.
switch (this.layout) {
case 0:
case 2: {
this.cellWidth = labelWidth + iconWidth + 2;
this.cellHeight = ((height > height2) ? height : height2);
break;
}
case 1:
case 3: {
this.cellWidth = ((labelWidth > iconWidth) ? labelWidth : iconWidth);
this.cellHeight = height + 2 + height2;
break;
}
}
this.cellWidth += 4;
this.cellHeight += 4;
}
/**
 * Overrides only the width; cellHeight keeps the value measured in the constructor.
 */
final void setWidth(final int cellWidth) {
this.cellWidth = cellWidth;
}
public final void setLabel(final String label) {
this.label = label;
// The size is not remeasured, so a longer label is drawn within the existing cell width.
this.parent.requestRepaint();
}
public final int getHeight() {
return this.cellHeight;
}
public final void paint(final Graphics graphics, final Rect rect) {
// Only layout 1 draws anything; every other value returns without painting.
switch (this.layout) {
case 0: {
return;
}
default:
return;
case 1: {
final Rect rect2 = rect;
final Graphics graphics2 = graphics;
final ImageLabelItem imageLabelItem2 = this;
int height = 0;
if (imageLabelItem2.label != null && imageLabelItem2.label.length() > 0) {
imageLabelItem2.font.stringWidth(imageLabelItem2.label);
height = imageLabelItem2.font.getHeight();
}
int iconWidth = 0;
int height2 = 0;
if (imageLabelItem2.icon != null) {
iconWidth = imageLabelItem2.icon.getWidth();
height2 = imageLabelItem2.icon.getHeight();
if (imageLabelItem2.twoFrame) {
height2 >>= 1;
}
}
final int contentHeight = height2 + 2 + height;
// The shift binds after the subtraction, so this is (cellWidth - iconWidth) / 2; a 44-wide cell
// with a 24-wide icon puts the icon 10 pixels in. The block of icon and label is centred
// vertically the same way.
final int iconLeft = rect2.getWidth() - iconWidth >> 1;
final int iconTop = rect2.getHeight() - contentHeight >> 1;
// The source y offset picks the frame: 0 for selected, height2 for unselected. Anchor 20 is
// Graphics.TOP | Graphics.LEFT.
if (imageLabelItem2.icon != null && imageLabelItem2.twoFrame) {
if (imageLabelItem2.selected) {
graphics2.drawRegion(imageLabelItem2.icon, 0, 0, iconWidth, height2, 0, rect2.left + iconLeft, rect2.top + iconTop, 20);
}
else {
graphics2.drawRegion(imageLabelItem2.icon, 0, height2, iconWidth, height2, 0, rect2.left + iconLeft, rect2.top + iconTop, 20);
}
}
else if (imageLabelItem2.icon != null) {
graphics2.drawImage(imageLabelItem2.icon, rect2.left + iconLeft, rect2.top + iconTop, 20);
}
final int left = rect2.left;
// The label row starts 2 pixels below the icon frame and spans the full cell width.
final int textTop = rect2.top + iconTop + height2 + 2;
final int right = rect2.right;
final int n7 = textTop;
final int n8 = n7;
final int n9 = height;
final int textBottom = n8 + n9;
final String label = imageLabelItem2.label;
GraphicsUtil.drawTextLine(graphics2, imageLabelItem2.font, left, textTop, right, textBottom, label, 0, 0, false, 2);
// A selected cell also gets a rounded outline drawn around its whole rectangle.
if (this.selected) {
graphics.setColor(16711680);
graphics.drawRoundRect(rect.left, rect.top, rect.getWidth(), rect.getHeight(), 5, 5);
}
return;
}
}
}
public final Rect layout(final Rect rect) {
return rect;
}
}
