/*
 * Renders a navigation display into an off-screen frame image and hands each finished frame to the
 * RouteManager through showMap. render picks a screen from the model's mode. Mode 2 draws a
 * route-info panel over background art. Mode 3 draws a route summary whose place names come from
 * asynchronous lookups guarded by the busy flags. Mode 1 computes a view rectangle ahead of the
 * position along the bearing, paints the layer stack into mapImage with tilt, then composes panels
 * on top. A separate flat overview, kept in left/top/right/bottom, is moved by setBounds, panBy,
 * zoomIn, zoomOut and handleTouch and drawn by drawMap, while a TileCache thread started in the
 * constructor supplies tile data that handleInput parses into the layers.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import compass.ui.UiUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;

// Map renderer: draws the layered map and the navigation panels for the current screen mode.
public final class MapView {
    private LayoutPanel defaultLayout;
    /**
     * Panel geometry for modes 2 and 3; both stay null unless the screen is 240 by 320, and those
     * modes read them without a null check.
     */
    private LayoutPanel routeInfoLayout;
    private LayoutPanel routeSummaryLayout;
    /**
     * Left x of the text column in the mode 3 summary: 74 on a 240x320 screen, 0 otherwise.
     */
    private int textOffset;
    /**
     * Full-screen back buffer that every drawing path composes into before passing it to
     * model.showMap.
     */
    private Image frameImage;
    /**
     * Receives the translated, tilted layer painting in mode 1; drawMapLayers then copies it onto
     * frameImage at the origin.
     */
    private Image mapImage;
    private Graphics frameGraphics;
    private Graphics mapGraphics;
    /**
     * Full-screen artwork: backgroundImage backs mode 2 and overlayImage backs mode 3, and
     * drawBackground restores the title strip from them.
     */
    private Image backgroundImage;
    private Image overlayImage;
    private RouteManager model;
    private Vector layers;
    /**
     * Mode 1 view extent in map units along the screen height; zoomInStep and zoomOutStep keep it
     * between minScale and maxScale.
     */
    private float scale;
    /**
     * Fraction of the canvas height below the position marker; the marker sits at height * (1 -
     * horizonRatio).
     */
    private float horizonRatio;
    private float minScale;
    private float maxScale;
    private boolean touchable;
    private Layer routeLayer;
    private Layer trafficLayer;
    private Layer markerLayer;
    private Layer labelLayer;
    private MarkerLayer gridLayer;
    private SelectionLayer touchLayer;
    private RecentPointsLayer infoLayer;
    /**
     * Overview bounds in map units, with top above bottom; while all four are zero no bounds exist
     * yet, and panBy, zoomIn and zoomOut do nothing.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;
    /**
     * Starts at 9999; handleInput redraws the overview after each tile only while it still holds
     * that value, and clearPendingRedraw sets it to 0.
     */
    int pendingRedraw;
    private TileCache worker;
    /**
     * Four-point scratch arrays shared by the mode 1 position marker and the compass arrow; each
     * draw overwrites them completely.
     */
    private int[] polyX;
    private int[] polyY;
    /**
     * Number of remaining mode 1 frames that also draw the status icon; startPulse sets it to 3
     * and drawMapLayers counts it down.
     */
    private int pulseCount;
    /**
     * The scale bar appears after a zoom; in mode 1 it hides again once scaleBarTimer reaches
     * zero, one decrement per drawn frame.
     */
    private boolean showScaleBar;
    private int scaleBarTimer;
    /**
     * Maneuver type and image from the last drawIcon call, used to skip the icon lookup when the
     * type repeats.
     */
    private int iconType;
    private Image iconImage;
    /**
     * Exit and route masks of the last roundabout drawn; -1 until drawRoundabout first runs.
     */
    private int turnMaskLow;
    private int turnMaskHigh;
    private String turnPlaceName;
    /**
     * Box inside which turnPlaceName, the end point's place name, stays valid; busyA is true while
     * a lookup with which 1 is outstanding.
     */
    private float altLeft;
    private float altNorth;
    private float altRight;
    private float altSouth;
    private boolean busyA;
    /**
     * Place name for the car position and the box it covers (savedLeft to savedRight, savedSouth
     * to savedNorth); busy is true while a lookup with which 0 is outstanding.
     */
    private String positionPlaceName;
    private float savedLeft;
    private float savedNorth;
    private float savedRight;
    private float savedSouth;
    private boolean busy;
    private int viewWidth;
    private int viewHeight;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Option words passed to Layer.paint: routeOptions for the overview, mapOptions for mode 1,
     * where bit 1 requests the tilted perspective.
     */
    private int routeOptions;
    private int mapOptions;
    private Image iconStrip;
    /**
     * tilt moves by 10 toward targetTilt on each mode 1 frame; both stay within 0 to 70.
     */
    private int targetTilt;
    private int tilt;
    /**
     * Number of upcoming mode 1 render calls to skip because the last frame drew slowly.
     */
    private int animationFrames;
    private Font smallFont;
    private Font textFont;
    private Font titleFont;
    /**
     * Static corner arrays shared by every instance and used by the two gradient bars.
     */
    private static int[] polyXs = new int[4];
    private static int[] polyYs = new int[4];
    /**
     * Message stored by updateDisplay when asked to remember it; drawName shows it whenever the
     * model has no next road name.
     */
    private String lastMessage;

    final int getCanvasWidth() {return this.canvasWidth;}

    final int getCanvasHeight() {return this.canvasHeight;}

    /**
     * Only screenWidth, screenHeight and canvasHeightArg shape the result: the canvas fields are
     * overwritten with the screen size below, and canvasHeightArg survives only in horizonRatio.
     */
    MapView(int screenWidth, int screenHeight, int canvasWidthArg, int canvasHeightArg, RouteManager model) {
        Icons.getMenuHome();
        Icons.getMenuOffice();
        this.polyX = new int[4];
        this.polyY = new int[4];
        this.iconType = -1;
        this.turnMaskLow = -1;
        this.turnMaskHigh = -1;
        this.turnPlaceName = "";
        this.positionPlaceName = "";
        // MIDP font constants: face 0 is system, style 0 plain and 1 bold, size 8 small, 0 medium
        // and 16 large, so smallFont and textFont are small while titleFont is bold medium.
        this.smallFont = Font.getFont(0, 0, 8);
        Font.getFont(0, 0, 0);
        Font.getFont(0, 0, 16);
        this.textFont = Font.getFont(0, 1, 8);
        this.titleFont = Font.getFont(0, 1, 0);
        Font.getFont(0, 1, 16);
        this.lastMessage = "";
        this.viewWidth = screenWidth;
        this.viewHeight = screenHeight;
        this.canvasWidth = canvasWidthArg;
        this.canvasHeight = canvasHeightArg;
        this.defaultLayout = null;
        this.routeInfoLayout = null;
        this.routeSummaryLayout = null;
        // Only an exact 240x320 screen gets panel layouts and the 74 px text offset; on any other
        // size, modes 2 and 3 have no layout to draw with.
        if (screenWidth == 240 && screenHeight == 320) {
            this.routeInfoLayout = new RouteInfoLayout();
            this.routeSummaryLayout = new RouteSummaryLayout();
            this.textOffset = 74;
        }

        // Both art images must be fetched before the first mode 2 or 3 render, which draws them
        // unconditionally at the origin.
        this.backgroundImage = Icons.getScreenRouteInfo();
        this.overlayImage = Icons.getScreenRouteSummary();
        // From here canvasWidth and canvasHeight equal the screen size, so mapImage and all later
        // mode 1 geometry use the screen dimensions.
        this.canvasWidth = screenWidth;
        this.canvasHeight = screenHeight;
        this.frameImage = Image.createImage(this.viewWidth, this.viewHeight);
        this.frameGraphics = this.frameImage.getGraphics();
        this.mapImage = Image.createImage(this.canvasWidth, this.canvasHeight);
        this.mapGraphics = this.mapImage.getGraphics();
        // Sum of title height, icon strip height and small font height plus 18 px; for example a
        // 78 px total on a 320 px canvas gives about 0.244, putting the marker near y 242.
        int barHeight = this.getBarHeight();
        barHeight += 18;
        this.horizonRatio = (float) barHeight / canvasHeightArg;
        this.iconStrip = Icons.getInfoIcon();
        this.model = model;
        this.left = 0.0F;
        this.top = 0.0F;
        this.right = 0.0F;
        this.bottom = 0.0F;
        // Sentinel checked by handleInput; it keeps tile arrivals redrawing the overview until
        // clearPendingRedraw is called.
        this.pendingRedraw = 9999;
        // The worker gets this view and starts at minimum priority before the layers exist, so the
        // layer list must be ready before it delivers tile data through handleInput.
        this.worker = new TileCache(this);
        this.worker.setPriority(Thread.MIN_PRIORITY);
        this.worker.start();
        // Order matters: painting walks from index 0 upward, so earlier layers are drawn first and
        // later ones on top, while bounds updates walk the list backwards.
        this.layers = new Vector(10);
        // The four sprite layers are each rotated 180 degrees right after construction and before
        // being added to the stack.
        this.markerLayer = new SpriteLayer(this, 5);
        this.markerLayer.setRotation(180.0F);
        this.layers.addElement(this.markerLayer);
        this.labelLayer = new SpriteLayer(this, 7);
        this.labelLayer.setRotation(180.0F);
        this.layers.addElement(this.labelLayer);
        this.trafficLayer = new SpriteLayer(this, 6);
        this.trafficLayer.setRotation(180.0F);
        this.layers.addElement(this.trafficLayer);
        this.routeLayer = new SpriteLayer(this, 1);
        this.routeLayer.setRotation(180.0F);
        this.layers.addElement(this.routeLayer);
        PathLayer pathLayer = new PathLayer(this);
        this.layers.addElement(pathLayer);
        this.gridLayer = new MarkerLayer(4, this);
        this.layers.addElement(this.gridLayer);
        this.infoLayer = new RecentPointsLayer(10, this);
        this.layers.addElement(this.infoLayer);
        this.touchLayer = new SelectionLayer(9, this);
        this.layers.addElement(this.touchLayer);
        // mapOptions 9 is 8 | 1, so the perspective bit is on from the start and tilt 50 matches
        // targetTilt; the scale starts at 0.0025 within 0.001 to 0.008.
        this.routeOptions = 4;
        this.mapOptions = 9;
        this.scale = 0.0025F;
        this.minScale = 0.001F;
        this.maxScale = 0.008F;
        this.tilt = 50;
        this.targetTilt = this.tilt;
    }

    /**
     * Makes the next three mode 1 frames draw the status icon on top of the map.
     */
    final void startPulse() {this.pulseCount = 3;}

    /**
     * Normalizes requested overview bounds, pushes them to every layer and redraws at once. Width
     * is clamped to 0.002 to 0.01 around its centre and height is recomputed from width and the
     * view aspect, so the overview always matches the screen shape. Example: left 0.0, right 0.001
     * becomes -0.0005 to 0.0015.
     */
    final void setBounds(float boundLeft, float boundTop, float boundRight, float boundBottom) {
        float center;
        if (boundRight - boundLeft < 0.002F) {
            center = (boundRight + boundLeft) / 2.0F;
            boundLeft = center - 0.001F;
            boundRight = center + 0.001F;
        }

        // Too wide a request is cut to 0.01 around its centre; for example 0.0 to 0.02 becomes
        // 0.005 to 0.015.
        if (boundRight - boundLeft > 0.01F) {
            center = (boundRight + boundLeft) / 2.0F;
            boundLeft = center - 0.005F;
            boundRight = center + 0.005F;
        }

        // Height follows from width so pixels stay square: a 240x320 view has aspect 0.75, so
        // width 0.002 gives height about 0.00267, centred on the requested vertical middle.
        float aspect = (float) this.viewWidth / this.viewHeight;
        float height = (boundRight - boundLeft) / aspect;
        float centerY = (boundTop + boundBottom) / 2.0F;
        float newTop = centerY + height / 2.0F;
        float newBottom = centerY - height / 2.0F;
        this.left = boundLeft;
        this.right = boundRight;
        this.top = newTop;
        this.bottom = newBottom;
        // DrawUtil takes pixels-per-unit as 2^17 fixed point; width 0.002 gives 500 units per
        // screen width, passed as 65536000.
        float scaleX = 1.0F / (this.right - this.left);
        float scaleY = 1.0F / (this.top - this.bottom);
        DrawUtil.setScale((int) (scaleX * 131072.0F), (int) (scaleY * 131072.0F));
        // Street labels are cleared on every bounds change; routeLayer is updated first with
        // false, then every layer except the one of type 1 gets the same rectangle with true.
        this.gridLayer.clearMarkers();
        this.routeLayer.updateBounds(boundLeft, newTop, boundRight, newBottom, false);
        for (int i = this.layers.size() - 1; i >= 0; i--) {
            Layer layer = (Layer) this.layers.elementAt(i);
            if (layer.getType() != 1) {
                layer.updateBounds(boundLeft, newTop, boundRight, newBottom, true);
            }
        }

        // Redraws straight away with the normalized rectangle, not the arguments as passed.
        this.drawMap(boundLeft, newTop, boundRight, newBottom);
    }

    /**
     * Recentres without changing size; note the argument order, y first and then x, while
     * setBounds takes left, top, right, bottom.
     */
    final void centerOn(float centerY, float centerX) {
        float width = this.right - this.left;
        float height = this.top - this.bottom;
        this.setBounds(centerX - width / 2.0F, centerY + height / 2.0F, centerX + width / 2.0F, centerY - height / 2.0F);
    }

    /**
     * Draws one frame for the model's current mode and returns; modes other than 1, 2 and 3 draw
     * nothing. centerX and centerY are the position in map units, plannedPkd is passed through to
     * the layers and bearingDegrees orients the mode 1 view and the compass.
     */
    final void render(float centerX, float centerY, int plannedPkd, int bearingDegrees) {
        // Mode 2 paints the info panel from scratch over its background each call; the order sets
        // which element ends up on top.
        if (this.model.getMode() == 2) {
            this.frameGraphics.drawImage(this.backgroundImage, 0, 0, 20);
            this.drawIcon(this.frameGraphics, this.routeInfoLayout, this.model.getManeuver());
            this.drawDistance(this.frameGraphics, this.routeInfoLayout, this.model.getTurnDistance());
            this.drawSpeed(this.frameGraphics, this.routeInfoLayout, this.model.getSpeed());
            this.drawTimeLabels(this.frameGraphics, this.routeInfoLayout, this.model.getRemainingTime());
            this.drawBearing(this.frameGraphics, this.routeInfoLayout, this.model.getRemainingDistance());
            this.drawLogo(this.frameGraphics, this.routeInfoLayout);
            this.drawCompassArrow(this.frameGraphics, this.routeInfoLayout, bearingDegrees);
            this.drawSubtitle(this.frameGraphics, this.routeInfoLayout);
            this.drawName(this.routeInfoLayout);
            this.drawStatusIcon(this.frameGraphics, this.routeInfoLayout);
            this.model.showMap(this.frameImage);
            return;
        }

        // Mode 3 builds the summary page in frameGraphics and restores the caller's font and
        // colour before handing the frame over.
        if (this.model.getMode() == 3) {
            Graphics g = this.frameGraphics;
            StringBuffer buffer = new StringBuffer();
            g.drawImage(this.overlayImage, 0, 0, 20);

            // look up a new place name once a point has left the bounds of its cached name
            PointF start = this.model.getCarPosition();
            // The busy flag keeps only one position lookup outstanding; saveState or clearState
            // with which 0 clears it when the answer arrives.
            if ((!(start.x > this.savedLeft) || !(start.x < this.savedRight) || !(start.y > this.savedSouth) || !(start.y < this.savedNorth)) && !this.busy) {
                this.busy = true;
                PointF point = this.model.getCarPosition();
                // When the car has moved into the box already resolved for the end point, that
                // name and box are reused without a new request.
                if (point.x > this.altLeft && point.x < this.altRight && point.y > this.altSouth && point.y < this.altNorth) {
                    this.savedLeft = this.altLeft;
                    this.savedRight = this.altRight;
                    this.savedNorth = this.altNorth;
                    this.savedSouth = this.altSouth;
                    this.positionPlaceName = this.turnPlaceName;
                    this.busy = false;
                } else {
                    // The name is blanked while the request with which 0 is pending, so the
                    // summary shows an empty line rather than a stale place.
                    this.positionPlaceName = "";
                    this.model.requestLocationName(point.y, point.x, 0);
                }
            }

            PointF end = this.model.getEndPoint();
            // The end-point lookup also waits while the position lookup is busy, so at most one
            // request is outstanding across both.
            if ((!(end.x > this.altLeft) || !(end.x < this.altRight) || !(end.y > this.altSouth) || !(end.y < this.altNorth)) && !this.busy && !this.busyA) {
                this.busyA = true;
                PointF point = this.model.getEndPoint();
                // An end point of exactly (0, 0) means there is none, so no request is made and
                // busyA is released at once.
                if (point.x == 0.0F && point.y == 0.0F) {
                    this.busyA = false;
                } else if (point.x > this.savedLeft && point.x < this.savedRight && point.y > this.savedSouth && point.y < this.savedNorth) {
                    this.altLeft = this.savedLeft;
                    this.altRight = this.savedRight;
                    this.altNorth = this.savedNorth;
                    this.altSouth = this.savedSouth;
                    this.turnPlaceName = this.positionPlaceName;
                    this.busyA = false;
                } else {
                    this.turnPlaceName = "";
                    this.model.requestLocationName(point.y, point.x, 1);
                }
            }

            Font headFont = this.titleFont;
            Font bodyFont = this.textFont;
            int panelX = this.routeSummaryLayout.getTitleX();
            int panelWidth = this.routeSummaryLayout.getTitleWidth();
            // Vertically centres the two-line title block; for example a 40 px title area with 16
            // px and 14 px fonts gives textY 5.
            int textY = (this.routeSummaryLayout.getTitleHeight() - (headFont.getHeight() + bodyFont.getHeight())) / 2;
            String title = this.model.getNextRoadName();
            int titleOffset = (panelWidth - headFont.stringWidth(title)) / 2;
            Font oldFont = g.getFont();
            int oldColor = g.getColor();
            g.setColor(-1);
            g.setFont(headFont);
            g.drawString(title, panelX + titleOffset, textY + 0, 20);
            // The end place name sits one baseline below the road name and is drawn only when an
            // end point exists.
            if (end.x != 0.0F || end.y != 0.0F) {
                int nameOffset = (panelWidth - bodyFont.stringWidth(this.turnPlaceName)) / 2;
                g.setFont(bodyFont);
                g.drawString(this.turnPlaceName, panelX + nameOffset, textY + 0 + headFont.getBaselinePosition(), 20);
            }

            int subtitleY = this.routeSummaryLayout.getSubtitleY();
            String nextName = this.model.getCurrentRoadName();
            // The current road and position name are centred across a fixed 240 px width, which
            // matches the only screen size that has this layout.
            int nextOffset = (240 - headFont.stringWidth(nextName)) / 2;
            g.setFont(headFont);
            g.drawString(nextName, nextOffset + 0, subtitleY + textY, 20);
            int labelOffset = (240 - bodyFont.stringWidth(this.positionPlaceName)) / 2;
            g.setFont(bodyFont);
            g.drawString(this.positionPlaceName, labelOffset + 0, subtitleY + textY + headFont.getBaselinePosition(), 20);

            Font font = this.textFont;
            g.setFont(font);
            g.setColor(-16777216);
            int textX = this.textOffset;
            // Text lines start 10 px below the title area and stop at the right edge of the view.
            int lineY = 0 + this.routeSummaryLayout.getTitleHeight() + 10;
            int lineWidth = this.viewWidth - textX;
            int lineHeight = font.getHeight();
            buffer.setLength(0);
            buffer.append(UiUtils.formatDistance(this.model.getRemainingDistance(), true, true, UiUtils.kmUnit)).append(" to");
            // Only the first destination flag found is named, in this priority: 64 parking, 32
            // petrol, 8 home, 16 office; with none set the line ends at "to".
            if (this.model.hasFlag(64)) {
                buffer.append(" Parking");
            } else if (this.model.hasFlag(32)) {
                buffer.append(" Petrol");
            } else if (this.model.hasFlag(8)) {
                buffer.append(" Home");
            } else if (this.model.hasFlag(16)) {
                buffer.append(" Office");
            }
            drawCenteredText(textX, lineY, lineWidth, lineHeight, buffer.toString(), font, g, -16777216);
            // The destination name is word-wrapped to the column width and each wrapped line moves
            // lineY down by one font height.
            Vector destinationLines = this.wrapText(font, this.model.navListener.getDestinationName(), lineWidth);
            for (int i = 0; i < destinationLines.size(); i++) {
                lineY += lineHeight;
                drawCenteredText(textX, lineY, lineWidth, lineHeight, (String) destinationLines.elementAt(i), font, g, -16777216);
            }

            // Route options is a bitmask; for example 0x21 reads "Driving - Quickest" and 0x88
            // reads "Use Tolls - No Ferries", and a pair with neither bit set contributes nothing.
            int options = this.model.getRouteOptions();
            // A half-line gap separates each group of summary lines from the one above.
            lineY += lineHeight + lineHeight / 2;
            buffer.setLength(0);
            if ((options & 1) == 1) {
                buffer.append("Driving");
            } else if ((options & 2) == 2) {
                buffer.append("Walking");
            }
            if ((options & 0x20) == 32) {
                buffer.append(" - Quickest");
            } else if ((options & 0x10) == 16) {
                buffer.append(" - Shortest");
            }
            drawCenteredText(textX, lineY, lineWidth, lineHeight, buffer.toString(), font, g, -16777216);
            lineY += lineHeight;
            buffer.setLength(0);
            if ((options & 8) == 8) {
                buffer.append("Use Tolls");
            } else if ((options & 4) == 4) {
                buffer.append("No Tolls");
            }
            if ((options & 0x40) == 64) {
                buffer.append(" - Use Ferries");
            } else if ((options & 0x80) == 128) {
                buffer.append(" - No Ferries");
            }
            drawCenteredText(textX, lineY, lineWidth, lineHeight, buffer.toString(), font, g, -16777216);
            lineY += lineHeight + lineHeight / 2;
            buffer.setLength(0);
            int remainingTime = this.model.getRemainingTime();
            // Duration and arrival clock on one line; for example 3900 seconds shows "1:05 hrs - "
            // followed by the arrival time.
            buffer.append(new StringBuffer().append(formatDuration(remainingTime)).append(" - ").append(formatClock(remainingTime)).toString());
            drawCenteredText(textX, lineY, lineWidth, lineHeight, buffer.toString(), font, g, -16777216);
            lineY += lineHeight;
            buffer.setLength(0);
            // Current speed is truncated; the average is scaled by 3.6 and rounded with +0.5, so
            // 12.5 becomes 45.
            buffer.append((int) this.model.getSpeed()).append(" kmh - ").append((int) (this.model.getAverageSpeed() * 3.6 + 0.5)).append(" kma");
            drawCenteredText(textX, lineY, lineWidth, lineHeight, buffer.toString(), font, g, -16777216);

            // The panel elements are drawn after the text, so they lie on top of it.
            this.drawIcon(g, this.routeSummaryLayout, this.model.getManeuver());
            this.drawDistance(g, this.routeSummaryLayout, this.model.getTurnDistance());
            this.drawSpeed(g, this.routeSummaryLayout, this.model.getSpeed());
            this.drawTimeLabels(g, this.routeSummaryLayout, this.model.getRemainingTime());
            this.drawBearing(g, this.routeSummaryLayout, this.model.getRemainingDistance());
            this.drawLogo(g, this.routeSummaryLayout);
            this.drawStatusIcon(g, this.routeSummaryLayout);
            g.setFont(oldFont);
            g.setColor(oldColor);
            this.model.showMap(this.frameImage);
            return;
        }

        if (this.model.getMode() == 1) {
            // skip frames after a slow redraw
            if (this.animationFrames > 0) {
                this.animationFrames--;
                return;
            }

            // f_12 is the canvas aspect and f_13 the view width in map units; scale 0.0025 on
            // 240x320 gives 0.75 and 0.001875.
            float f_12 = (float) this.canvasWidth / this.canvasHeight;
            float f_13 = this.scale * f_12;
            // horizon-adjusted view: far edge vs. near edge extents along the bearing
            float f_16 = this.scale * (1.0F - this.horizonRatio);
            float f_17 = this.scale * this.horizonRatio;
            // In landscape with perspective on, the forward reach is stretched 2.1 times so the
            // tilted far edge stays covered.
            if ((this.mapOptions & 1) != 0 && this.tilt != 0 && f_12 > 1.0F) {
                f_16 *= 2.1F;
            }

            // Degrees become radians using 3.14; x follows the cosine and y the sine of the
            // bearing.
            float angle = bearingDegrees * 3.14F / 180.0F;
            float f_18 = (float) Math.sin(angle);
            float f_19 = (float) Math.cos(angle);
            // The far point lies f_16 ahead of the position and the near point f_17 behind it,
            // along the bearing.
            float farX = centerX + f_16 * f_19;
            float farY = centerY + f_16 * f_18;
            float nearX = centerX - f_17 * f_19;
            float nearY = centerY - f_17 * f_18;

            float dx = farX - nearX;
            float dy = farY - nearY;
            // Dividing by twice the segment length makes the perpendicular offset exactly half the
            // view width; bearing 0 with length 0.0025 gives halfWidth 0.375 and offset (0,
            // 0.0009375).
            float halfWidth = f_13 / ((float) Math.sqrt(dx * dx + dy * dy) * 2.0F);
            float offsetX = halfWidth * -dy;
            float offsetY = halfWidth * dx;
            float x1 = nearX + offsetX;
            float y1 = nearY + offsetY;
            float x2 = farX + offsetX;
            float y2 = farY + offsetY;
            float x3 = farX - offsetX;
            float y3 = farY - offsetY;
            float x4 = nearX - offsetX;
            float y4 = nearY - offsetY;
            // Axis-aligned box around the four corners; the bearing 0 example gives x from
            // cx-0.00075 to cx+0.00175 and y within cy±0.0009375.
            float f_23 = Math.min(Math.min(x1, x2), Math.min(x3, x4));
            float f_17b = Math.max(Math.max(x1, x2), Math.max(x3, x4));
            float f_28 = Math.min(Math.min(y1, y2), Math.min(y3, y4));
            float f_37 = Math.max(Math.max(y1, y2), Math.max(y3, y4));
            // content rect (f_23/f_17b = left/right x, f_37/f_28 = top/bottom y)
            this.gridLayer.clearMarkers();
            // Same bounds update as setBounds: route layer first with false, then every layer
            // except type 1 with true.
            this.routeLayer.updateBounds(f_23, f_37, f_17b, f_28, false);
            for (int i = this.layers.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) this.layers.elementAt(i);
                if (layer.getType() != 1) {
                    layer.updateBounds(f_23, f_37, f_17b, f_28, true);
                }
            }

            // Square around the position used only for the draw scale, with side 2.828 times the
            // larger of half the view width and the forward reach; the example gives 0.00175, so
            // side about 0.00495.
            float halfView = f_13 / 2.0F;
            float nearExtent = this.scale * (1.0F - this.horizonRatio);
            float extent = 2.828F * (halfView > nearExtent ? halfView : nearExtent);
            float f_40 = centerX - extent / 2.0F;
            float f_41 = centerY + extent / 2.0F;
            float f_43 = centerX + extent / 2.0F;
            float f_44 = centerY - extent / 2.0F;
            float scaleX = 1.0F / (f_43 - f_40);
            float scaleY = 1.0F / (f_41 - f_44);
            DrawUtil.setScale((int) (scaleX * 131072.0F), (int) (scaleY * 131072.0F));
            // With perspective on, the content box grows by a quarter of its size on each side, so
            // layers supply data beyond the tilted edges.
            if ((this.mapOptions & 1) != 0 && this.tilt != 0) {
                float width = f_17b - f_23;
                float height = f_37 - f_28;
                f_23 -= width * 0.25F;
                f_17b += width * 0.25F;
                f_37 += height * 0.25F;
                f_28 -= height * 0.25F;
            }

            // Times the layer drawing so slow frames can be followed by skipped calls.
            Date date_50 = new Date();
            this.drawMapLayers(f_23, f_37, f_17b, f_28, f_40, f_41, f_43, f_44, centerX, centerY, plannedPkd, bearingDegrees);
            Date date_51 = new Date();
            long j_52 = date_51.getTime() - date_50.getTime();
            // A draw taking between 1000 and 1500 ms skips one later call, 1500 to 2000 ms skips
            // two, and over 2000 ms skips three.
            if (j_52 > 1000L && j_52 < 1500L) {
                this.animationFrames = 1;
                return;
            }
            if (j_52 > 1500L && j_52 < 2000L) {
                this.animationFrames = 2;
                return;
            }
            if (j_52 > 2000L) {
                this.animationFrames = 3;
            }
        }
    }

    /**
     * Stops handleInput from redrawing the overview after each tile.
     */
    final void clearPendingRedraw() {this.pendingRedraw = 0;}

    /**
     * Paints the mode 1 map. The square (mapMinX to mapMaxX) fixes the pixel grid and draw scale,
     * while the bound rectangle tells layers what content to draw. The square is translated so the
     * position lands at the canvas centre on the horizon line, then the marker, optional scale bar
     * and panels are composed onto frameImage.
     */
    private void drawMapLayers(float boundLeft, float boundTop, float boundRight, float boundBottom, float mapMinX, float mapMaxY, float mapMaxX, float mapMinY, float viewCenterX, float viewCenterY, int plannedPkd, int bearingDegrees) {
        int screenRow = this.canvasHeight;
        int screenColumn = this.canvasWidth;

        // Map units per pixel: scale spread over the canvas height, e.g. 0.0025 / 320 =
        // 0.0000078125.
        float tileRadius = this.scale / screenRow;

        // Size of the square in pixels; the example side 0.00495 gives about 633.
        int screenSpaceBboxWidth = (int) ((mapMaxX - mapMinX) / tileRadius);
        int screenSpaceBboxHeight = (int) ((mapMaxY - mapMinY) / tileRadius);

        // Multiplying by 131072 equals shifting left 17 bits, so the float corners and plannedPkd
        // << 17 share one fixed-point unit.
        int i_30 = (int) (mapMinX * 131072.0F);
        int i_31 = (int) (mapMaxY * 131072.0F);
        int i_32 = (int) (mapMaxX * 131072.0F);
        int i_33 = (int) (mapMinY * 131072.0F);
        int i_36 = plannedPkd << 17;
        int i_37 = (int) (boundLeft * 131072.0F);
        int i_38 = (int) (boundTop * 131072.0F);
        int i_39 = (int) (boundRight * 131072.0F);
        int i_40 = (int) (boundBottom * 131072.0F);
        int i_43 = screenSpaceBboxWidth >> 1;
        int i_44 = screenSpaceBboxHeight >> 1;
        // Tilt moves 10 per frame toward its target and is clamped to 0 to 70, so going from 50 to
        // 0 takes five frames.
        if (this.tilt != this.targetTilt) {
            int i_45 = this.targetTilt > this.tilt ? 10 : -10;
            this.tilt += i_45;
            if (this.tilt <= 0) {
                this.tilt = 0;
            }

            if (this.tilt >= 70) {
                this.tilt = 70;
            }
        }

        // The tilt must be set before any layer paints, since every layer in this frame is drawn
        // with it.
        DrawUtil.setTilt(this.tilt);
        // Translation that puts the square's centre at the canvas middle and horizon line: 633 px
        // gives 316 - 120 = 196 across and 316 - 242 = 74 down; negative values are clamped to
        // zero.
        int i_46 = i_43 - screenColumn / 2;
        int i_47 = i_44 - (int) (screenRow * (1.0F - this.horizonRatio));
        int i_41 = screenSpaceBboxWidth << 17;
        int i_42 = screenSpaceBboxHeight << 17;
        if (i_46 < 0) {
            i_46 = 0;
        }

        if (i_47 < 0) {
            i_47 = 0;
        }

        Graphics graphics = this.mapGraphics;
        graphics.setColor(-2828841);
        graphics.fillRect(0, 0, screenColumn, screenRow);
        // The current clip is saved here because layer painting narrows it, and it is restored
        // once the marker and scale bar are done.
        int i_49 = graphics.getClipX();
        int i_50 = graphics.getClipY();
        int i_51 = graphics.getClipWidth();
        int i_52 = graphics.getClipHeight();
        graphics.translate(-i_46, -i_47);
        int i_53 = this.mapOptions;
        // With tilt at zero the perspective bit is cleared for this frame only, so layers draw
        // flat without changing mapOptions.
        if ((i_53 & 1) != 0 && this.tilt == 0) {
            i_53 &= ~1;
        }

        int i_54 = this.layers.size();
        for (int i = 0; i < i_54; i++) {
            Layer layer = (Layer) this.layers.elementAt(i);
            // Type 2 layers are painted only while touch is enabled and type 3 layers are never
            // painted here; all others are clipped to the translated screen area first.
            if (layer.getType() == 2 && this.touchable) {
                layer.paint(i_37, i_38, i_39, i_40, i_30, i_31, i_32, i_33, i_41, i_42, i_36, graphics, i_53);
            } else if (layer.getType() != 2 && layer.getType() != 3) {
                if (layer.getType() != 5 && layer.getType() != 6 && layer.getType() != 7) {
                    graphics.setClip(0, 0, i_46 + screenColumn, i_47 + screenRow);
                    layer.paint(i_37, i_38, i_39, i_40, i_30, i_31, i_32, i_33, i_41, i_42, i_36, graphics, i_53);
                } else {
                    graphics.setClip(0, 0, i_46 + screenColumn, i_47 + screenRow);
                    layer.paint(i_37, i_38, i_39, i_40, i_30, i_31, i_32, i_33, i_41, i_42, i_36, graphics, i_53);
                }
            }
        }

        // Undoing the translation before the marker keeps its coordinates in plain canvas pixels.
        graphics.translate(i_46, i_47);
        // The position marker is a four-point kite at the canvas centre on the horizon line: on
        // 240x320 with the marker at 242, wings at (105,251) and (135,251) and the tip at
        // (120,224).
        this.polyX[0] = this.canvasWidth / 2;
        this.polyY[0] = (int) (this.canvasHeight * (1.0F - this.horizonRatio));
        this.polyX[1] = this.polyX[0] - 15;
        this.polyY[1] = this.polyY[0] + 9;
        this.polyX[2] = this.polyX[0];
        this.polyY[2] = this.polyY[0] - 18;
        this.polyX[3] = this.polyX[0] + 15;
        this.polyY[3] = this.polyY[0] + 9;
        // When tilted the tip is pulled halfway back, since + binds before >>: (242 + 224) >> 1 =
        // 233.
        if ((this.mapOptions & 1) != 0 && this.tilt != 0) {
            this.polyY[2] = this.polyY[0] + this.polyY[2] >> 1;
        }

        // Opaque green fill from two triangles sharing the base-to-tip diagonal, then a black
        // outline.
        graphics.setColor(-16711936);
        graphics.fillTriangle(this.polyX[0], this.polyY[0], this.polyX[1], this.polyY[1], this.polyX[2], this.polyY[2]);
        graphics.fillTriangle(this.polyX[0], this.polyY[0], this.polyX[2], this.polyY[2], this.polyX[3], this.polyY[3]);
        graphics.setColor(-16777216);
        graphics.drawLine(this.polyX[0], this.polyY[0], this.polyX[1], this.polyY[1]);
        graphics.drawLine(this.polyX[1], this.polyY[1], this.polyX[2], this.polyY[2]);
        graphics.drawLine(this.polyX[2], this.polyY[2], this.polyX[3], this.polyY[3]);
        graphics.drawLine(this.polyX[3], this.polyY[3], this.polyX[0], this.polyY[0]);
        // The scale bar shows where scale sits between min and max and how many metres the screen
        // spans.
        if (this.showScaleBar) {
            // fraction of the zoom range between min and max
            float f_57 = (this.scale - this.minScale) / (this.maxScale - this.minScale);
            if (f_57 < 0.0F) {
                f_57 = 0.0F;
            }
            // distance covered from top to bottom of the map
            float distance = new Coordinates(mapMaxY, mapMinX, 0.0F).distance(new Coordinates(mapMinY, mapMinX, 0.0F));
            // Metres per pixel along the square's height; the geodesic distance comes from the
            // location API's Coordinates.distance.
            float f_58 = distance / screenSpaceBboxHeight;
            this.drawScale(this.canvasWidth, this.canvasHeight - this.getBarHeight(), f_57, f_58, this.mapGraphics);
            // One decrement per drawn frame, so a zoom step, which sets the timer to 3, keeps the
            // bar for three frames.
            this.scaleBarTimer--;
            if (this.scaleBarTimer <= 0) {
                this.showScaleBar = false;
            }
        }

        graphics.setClip(i_49, i_50, i_51, i_52);
        // The map is copied first, so the gradient bars and panels that follow are drawn over it.
        this.frameGraphics.drawImage(this.mapImage, 0, 0, 20);
        this.drawTopGradient();
        this.drawBottomGradient();
        this.drawIcon(this.frameGraphics, this.routeInfoLayout, this.model.getManeuver());
        this.drawDistance(this.frameGraphics, this.routeInfoLayout, this.model.getTurnDistance());
        this.drawSpeed(this.frameGraphics, this.routeInfoLayout, this.model.getSpeed());
        this.drawTimeLabels(this.frameGraphics, this.routeInfoLayout, this.model.getRemainingTime());
        this.drawBearing(this.frameGraphics, this.routeInfoLayout, this.model.getRemainingDistance());
        this.drawLogo(this.frameGraphics, this.routeInfoLayout);
        this.drawCompassArrow(this.frameGraphics, this.routeInfoLayout, bearingDegrees);
        this.drawSubtitle(this.frameGraphics, this.routeInfoLayout);
        this.drawName(this.routeInfoLayout);
        // The Back label sits in the row just above the bottom bar.
        GraphicsUtil.drawTextLine(this.frameGraphics, this.titleFont, 0, this.viewHeight - this.getBarHeight() - this.titleFont.getHeight(), this.viewWidth, this.viewHeight - this.getBarHeight(), "Back", -16777216, -1, false, 1);
        // The status icon is drawn only while a pulse started by startPulse has frames left.
        if (this.pulseCount > 0) {
            --this.pulseCount;
            this.drawStatusIcon(this.frameGraphics, this.routeInfoLayout);
        }

        this.model.showMap(this.frameImage);
    }

    /**
     * Fills the top bar, one title-font high and canvas wide, through DrawUtil.fillPolygonDirect
     * with a packed colour value so the map can show through.
     */
    private void drawTopGradient() {
        int width = this.canvasWidth;
        int height = this.getTopBarHeight();
        polyXs[0] = 0;
        polyYs[0] = 0;
        polyXs[1] = width;
        polyYs[1] = 0;
        polyXs[2] = width;
        polyYs[2] = height;
        polyXs[3] = 0;
        polyYs[3] = height;
        DrawUtil.fillPolygonDirect(this.frameGraphics, polyXs, polyYs, 2113863680);
    }

    /**
     * Fills the bottom bar with the direct-graphics polygon, then lays the icon strip above the
     * small-font and title rows.
     */
    private void drawBottomGradient() {
        int width = this.canvasWidth;
        int barHeight = this.getBarHeight();
        Graphics g_3 = this.frameGraphics;
        polyXs[0] = 0;
        polyYs[0] = this.viewHeight - barHeight;
        polyXs[1] = width;
        polyYs[1] = this.viewHeight - barHeight;
        polyXs[2] = width;
        polyYs[2] = this.viewHeight;
        polyXs[3] = 0;
        polyYs[3] = this.viewHeight;
        DrawUtil.fillPolygonDirect(g_3, polyXs, polyYs, 2097152000);
        int i_4 = this.getIconStripHeight();
        if (this.iconStrip != null) {
            // the strip holds 27 pixel wide icons, one per column
            int i_5_3 = this.iconStrip.getWidth() / 27;
            // Each icon is centred in an equal column: an 81 px strip holds 3 icons, so columns
            // are 80 px wide and each icon starts 26 px in.
            int i_9 = this.canvasWidth / i_5_3;
            int i_6_5 = i_9 - 27 >> 1;
            int i_7_6 = this.viewHeight - this.getTitleHeight() - this.getSmallFontHeight() - i_4;
            for (int idx = 0; idx < i_5_3; idx++) {
                g_3.drawRegion(this.iconStrip, idx * 27, 0, 27, this.iconStrip.getHeight(), 0, idx * i_9 + i_6_5, i_7_6, 20);
            }
        }

    }

    private int getTopBarHeight() {return this.titleFont.getHeight();}

    /**
     * Total bottom bar height, which also sets horizonRatio and the scale bar's height in mode 1.
     */
    private int getBarHeight() {return this.getTitleHeight() + this.getIconStripHeight() + this.getSmallFontHeight();}

    private int getTitleHeight() {return this.titleFont.getHeight();}

    /**
     * A height of 17 px stands in when no strip image is present.
     */
    private int getIconStripHeight() {return this.iconStrip != null ? this.iconStrip.getHeight() : 17;}

    private int getSmallFontHeight() {return this.smallFont.getHeight();}

    /**
     * The icon box is the cached icon plus 10 px padding, or the turn-left icon's size when
     * nothing is cached yet.
     */
    private int getIconWidth() {return this.iconImage != null ? this.iconImage.getWidth() + 10 : Icons.getTurnLeft().getWidth() + 10;}

    private int getIconBoxHeight() {return this.iconImage != null ? this.iconImage.getHeight() + 10 : Icons.getTurnLeft().getHeight() + 10;}

    /**
     * Draws the maneuver icon. Bits 24 and up hold the maneuver type; types 1 to 7 pick a fixed
     * icon, 9 to 18 are roundabouts drawn from the exit and route masks, and any other type draws
     * nothing.
     */
    private void drawIcon(Graphics g, LayoutPanel layout, int maneuver) {
        int type = maneuver >> 24;
        Image image_3 = null;
        // The cached image is reused only for a repeat of the same non-roundabout type.
        if (this.iconType == type && this.iconImage != null && (type < 9 || type > 18)) {
            image_3 = this.iconImage;
        } else {
            switch (type) {
                case 1:
                    image_3 = Icons.getTurnLeft();
                    break;
                case 2:
                    image_3 = Icons.getTurnRight();
                    break;
                case 3:
                    image_3 = Icons.getTurnBearLeft();
                    break;
                case 4:
                    image_3 = Icons.getTurnBearRight();
                    break;
                case 5:
                    image_3 = Icons.getTurnProceed();
                    break;
                case 6:
                    image_3 = Icons.getTurnStart();
                    break;
                case 7:
                    image_3 = Icons.getTurnDestination();
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    // Bits 16 to 23 carry the exit mask and bits 8 to 15 the route mask for the
                    // roundabout overlays.
                    byte b_5 = (byte) (maneuver >> 16 & 255);
                    byte b_6 = (byte) (maneuver >> 8 & 255);
                    this.drawRoundabout(g, layout, b_5, b_6);
                    return;
                default:
                    break;
            }
        }

        // The type is cached even when it maps to no image, so the next call with that type draws
        // nothing again.
        this.iconType = type;
        this.iconImage = image_3;
        if (image_3 != null) {
            int x;
            int y;
            float f_7 = (float) this.viewWidth / this.viewHeight;
            // On a portrait screen in mode 1 the icon is centred in the box under the top bar;
            // otherwise it goes at x 8 and the layout's icon row, which requires a non-null
            // layout.
            if (this.model.getMode() == 1 && f_7 < 1.0F) {
                int i_8 = this.getTopBarHeight();
                int i_9 = this.getIconWidth();
                int i_10 = this.getIconBoxHeight();
                x = i_9 - image_3.getWidth() >> 1;
                y = i_8 + (i_10 - image_3.getHeight() >> 1);
            } else {
                x = 8;
                y = layout.getIconY();
            }

            g.drawImage(image_3, x, y, 20);
        }

    }

    private void drawDistance(Graphics g, LayoutPanel layout, int distance) {
        // A negative distance means none is known, and nothing is drawn.
        if (distance < 0) {
            return;
        }

        Font font_4 = this.titleFont;
        // In mode 1 the distance is centred in a box 1.5 title lines tall directly under the icon
        // box.
        if (this.model.getMode() == 1) {
            int i_6 = this.getTopBarHeight();
            int i_7 = this.getIconBoxHeight();
            int i_8 = (int) (font_4.getHeight() * 1.5F);
            String string_5 = UiUtils.formatDistance(distance, false, true, UiUtils.kmUnit);
            drawCenteredText(0, i_6 + i_7, this.getIconWidth(), i_8, string_5, font_4, g, -16777216);
            return;
        }
        // Other modes centre the distance in a 44 px tall box from the layout.
        drawCenteredText(0, layout.getDistanceY(), layout.getDistanceWidth(), 44, UiUtils.formatDistance(distance, false, true, UiUtils.kmUnit), font_4, g, -16777216);
    }

    /**
     * Speed mode 1 shows the given speed truncated; any other mode shows the rounded average,
     * labelled kmh or kma.
     */
    private void drawSpeed(Graphics g, LayoutPanel layout, float speed) {
        String string_4;
        if (this.model.getSpeedMode() == 1) {
            string_4 = new StringBuffer().append(Integer.toString((int) speed)).append(" kmh").toString();
        } else {
            string_4 = new StringBuffer().append(Integer.toString((int) (this.model.getAverageSpeed() * 3.6 + 0.5))).append(" kma").toString();
        }

        // In mode 1 the text goes in strip column 0 above the title row; the column arithmetic
        // dereferences iconStrip, so it must be present.
        if (this.model.getMode() == 1) {
            int i_5 = this.iconStrip.getWidth() / 27;
            int i_6 = this.canvasWidth / i_5;
            drawCenteredText(i_6 * 0, this.viewHeight - this.getTitleHeight() - this.getSmallFontHeight(), i_6, this.getSmallFontHeight(), string_4, this.smallFont, g, -1);
            return;
        }
        drawTextBaseline(18, layout.getSpeedY(), 19, string_4, this.textFont, g, -16777216);
    }

    /**
     * Skipped while the remaining distance is negative; mode 2 shows both the arrival clock and
     * the duration whatever the time mode.
     */
    private void drawTimeLabels(Graphics g, LayoutPanel layout, int seconds) {
        if (this.model.getRemainingDistance() < 0) {
            return;
        }

        boolean z_4 = this.model.getMode() == 2;
        String clock = formatClock(seconds);
        String duration = formatDuration(seconds);
        // In mode 1 time mode 1 picks the arrival clock and any other mode the duration, placed in
        // strip column 1.
        if (this.model.getMode() == 1) {
            int i_5 = this.iconStrip.getWidth() / 27;
            int i_6 = this.canvasWidth / i_5;
            String text;
            if (this.model.getTimeMode() == 1) {
                text = clock;
            } else {
                text = duration;
            }
            drawCenteredText(i_6 * 1, this.viewHeight - this.getTitleHeight() - this.getSmallFontHeight(), i_6, this.getSmallFontHeight(), text, this.smallFont, g, -1);
            return;
        }
        if (this.model.getTimeMode() == 1 || z_4) {
            drawTextBaseline(layout.getClockX(), layout.getClockY(), 19, clock, this.textFont, g, -16777216);
        }

        if (this.model.getTimeMode() == 2 || z_4) {
            drawTextBaseline(layout.getDurationX(), layout.getDurationY(), 19, duration, this.textFont, g, -16777216);
        }

    }

    /**
     * Builds a roundabout icon from the base image plus one overlay per set bit, at the same place
     * drawIcon would use; the masks are also recorded in the turn mask fields.
     */
    private void drawRoundabout(Graphics g, LayoutPanel layout, byte exits, byte routes) {
        Image image_7 = Icons.getRoundabout();
        int x;
        int y;
        float f_13 = (float) this.viewWidth / this.viewHeight;
        if (this.model.getMode() == 1 && f_13 < 1.0F) {
            int i_15 = this.getTopBarHeight();
            int i_16 = this.getIconWidth();
            int i_17 = this.getIconBoxHeight();
            x = i_16 - image_7.getWidth() >> 1;
            y = i_15 + (i_17 - image_7.getHeight() >> 1);
        } else {
            x = 8;
            y = layout.getIconY();
        }

        this.turnMaskLow = exits;
        this.turnMaskHigh = routes;
        // With both masks zero, only route overlay 8 is drawn, without the base image.
        if (exits == 0 && routes == 0) {
            g.drawImage(Icons.getRoundaboutRoute(8), x, y, 20);
            return;
        }

        g.drawImage(image_7, x, y, 20);

        // Bits 1 to 7 select overlays and bit 0 is ignored; for example an exit mask of 0x06 adds
        // exits 1 and 2.
        for (int i = 0; i <= 7; i++) {
            if (i != 0 && (exits & 1 << i) != 0) {
                g.drawImage(Icons.getRoundaboutExit(i), x, y, 20);
            }
        }

        boolean z_19 = false;

        for (int i = 0; i <= 7; i++) {
            if (i != 0 && (routes & 1 << i) != 0) {
                g.drawImage(Icons.getRoundaboutRoute(i), x, y, 20);
                z_19 = true;
            }
        }

        // When no route bit was set, route overlay 8 marks the way instead.
        if (!z_19) {
            g.drawImage(Icons.getRoundaboutRoute(8), x, y, 20);
        }
    }

    /**
     * Formats a span coarsely: 90061 s gives "1d 1h", 3900 s gives "1:05 hrs" and 600 s gives "10
     * mins"; seconds are dropped.
     */
    private static String formatDuration(int totalSeconds) {
        int i_2 = totalSeconds / 86400;
        int i_3 = (totalSeconds - i_2 * 86400) / 3600;
        int i_4 = (totalSeconds - i_2 * 86400 - i_3 * 3600) / 60;
        if (i_2 > 0) {
            return new StringBuffer().append(i_2).append("d ").append(i_3).append("h").toString();
        } else if (i_3 > 0) {
            String string_5 = "";
            if (i_4 < 10) {
                string_5 = "0";
            }

            return new StringBuffer().append(i_3).append(":").append(string_5).append(i_4).append(" hrs").toString();
        } else {
            return new StringBuffer().append(i_4).append(" mins").toString();
        }
    }

    /**
     * Formats the wall-clock time secondsFromNow from now in 12-hour form with am or pm, e.g.
     * 14:05 gives "2:05pm".
     */
    private static String formatClock(int secondsFromNow) {
        Date date = new Date();
        date.setTime(date.getTime() + secondsFromNow * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        StringBuffer stringBuffer = new StringBuffer();
        String ampm = "";
        // Calendar field 9 is AM_PM, 10 is HOUR on a 0 to 11 scale and 12 is MINUTE.
        if (calendar.get(9) == 0) {
            ampm = "am";
        } else if (calendar.get(9) == 1) {
            ampm = "pm";
        }

        int i_5 = calendar.get(12);
        int i_6 = calendar.get(10);
        // Hour 0 in the afternoon is shown as 12.
        if (i_6 == 0 && ampm.compareTo("pm") == 0) {
            i_6 = 12;
        }

        // Minutes below 10 get a leading zero so 2:5 reads 2:05.
        if (i_5 >= 10) {
            stringBuffer.append(i_6).append(":").append(calendar.get(12)).append(ampm);
        } else {
            stringBuffer.append(i_6).append(":").append(new StringBuffer().append("0").append(calendar.get(12)).toString()).append(ampm);
        }

        return stringBuffer.toString();
    }

    /**
     * Shows the remaining distance; negative means unknown and draws nothing, and in mode 1 it
     * takes strip column 2.
     */
    private void drawBearing(Graphics g, LayoutPanel layout, int distance) {
        if (distance < 0) {
            return;
        }

        String string_7 = UiUtils.formatDistance(distance, true, true, UiUtils.kmUnit);
        if (this.model.getMode() == 1) {
            int i_8 = this.iconStrip.getWidth() / 27;
            int i_9 = this.canvasWidth / i_8;
            drawCenteredText(i_9 * 2, this.viewHeight - this.getTitleHeight() - this.getSmallFontHeight(), i_9, this.getSmallFontHeight(), string_7, this.smallFont, g, -1);
            return;
        }
        drawTextBaseline(layout.getRemainingX(), layout.getRemainingY(), 19, string_7, this.textFont, g, -16777216);
    }

    /**
     * Draws the model's volume icon vertically centred in a 19 px row at the layout's signal
     * position; mode 1 shows no volume icon.
     */
    private void drawLogo(Graphics g, LayoutPanel layout) {
        if (this.model.getMode() != 1) {
            int i_3 = layout.getSignalX();
            int i_5 = layout.getSignalY();
            Image image_4 = this.model.getVolumeIcon();
            g.drawImage(image_4, i_3, i_5 + (19 - image_4.getHeight()) / 2, 20);
        }

    }

    /**
     * Draws the model's status icon: in mode 1 at the left of the title row, elsewhere at x 20
     * centred in a 19 px row.
     */
    private void drawStatusIcon(Graphics g, LayoutPanel layout) {
        Image image_7 = this.model.getStatusIcon();
        int i_4;
        int i_5;
        int i_6;
        if (this.model.getMode() == 1) {
            i_4 = 0;
            i_5 = this.viewHeight - this.getTitleHeight();
            image_7.getWidth();
            i_6 = this.getTitleHeight();
        } else {
            i_4 = 20;
            i_5 = layout.getStatusY();
            i_6 = 19;
        }

        g.drawImage(image_7, i_4, i_5 + (i_6 - image_7.getHeight()) / 2, 20);
    }

    /**
     * Draws a red arrow rotated by the bearing, top right under the top bar in mode 1 or at the
     * layout's compass point otherwise.
     */
    private void drawCompassArrow(Graphics g, LayoutPanel layout, int bearingDegrees) {
        int centerX;
        int centerY;

        if (model.getMode() == 1) {
            centerX = canvasWidth - 30;
            centerY = getTopBarHeight() + 30;
        } else {
            centerX = layout.getCompassX();
            centerY = layout.getCompassY();
        }

        while (bearingDegrees < 0) bearingDegrees += 360;
        while (bearingDegrees > 360) bearingDegrees -= 360;

        // The rotation angle is 180 minus the bearing, folded back into 0 to 360.
        int angle = 180 - bearingDegrees;
        if (angle < 0) {angle += 360;}

        // arrow shape around the origin
        polyX[0] = 0;
        polyY[0] = 0;
        polyX[1] = -4;
        polyY[1] = 7;
        polyX[2] = 8;
        polyY[2] = 0;
        polyX[3] = -4;
        polyY[3] = -7;

        // Corners are converted to fixed point so the rotation can use FixedMath only.
        int i = 0;
        while ( i < 4 )
        {
          polyX[ i ] = FixedMath.toFixed( polyX[ i ] );
          polyY[ i ] = FixedMath.toFixed( polyY[ i ] );
          i += 1;
        }

        // Sine and cosine of the angle are taken once and applied to all four corners.
        int q = FixedMath.toFixed( angle );
        int r = FixedMath.sin( q );
        int t = FixedMath.cos( q );

        // Standard 2D rotation; the y result is negated because screen y grows downward, then
        // shifted to the centre.
        i = 0;
        while (i < 4)
        {
          int x = polyX[ i ];
          int y = polyY[ i ];
          polyX[ i ] = FixedMath.fixedMul( x, t ) - FixedMath.fixedMul( y, r );
          polyY[ i ] = FixedMath.fixedMul( x, r ) + FixedMath.fixedMul( y, t );
          polyX[ i ] = FixedMath.toInt( polyX[ i ] ) + centerX;
          polyY[ i ] = -FixedMath.toInt( polyY[ i ] ) + centerY;
          i += 1;
        }

        // Opaque red polygon through the Nokia DirectGraphics extension, which takes an ARGB
        // colour.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.fillPolygon(polyX, 0, polyY, 0, polyX.length, 0xffff0000);
    }

    /**
     * Title text falls back from the next road name to the remembered message, and then to an
     * empty string.
     */
    private void drawName(LayoutPanel layout) {
        String string_2 = this.model.getNextRoadName();
        if (string_2 == null && this.lastMessage.length() > 0) {
            string_2 = this.lastMessage;
        }

        if (string_2 == null) {
            string_2 = "";
        }

        this.drawText(this.frameGraphics, layout, string_2);
    }

    /**
     * Centres the current road name in white, across the bottom title row in mode 1 or a 240 px
     * row from the layout otherwise.
     */
    private void drawSubtitle(Graphics g, LayoutPanel layout) {
        int b_4;
        int b_5;
        int b_6;
        if (this.model.getMode() == 1) {
            b_4 = this.viewHeight - this.getTitleHeight();
            b_5 = this.canvasWidth;
            b_6 = this.getTitleHeight();
        } else {
            b_4 = layout.getSubtitleY();
            b_5 = 240;
            b_6 = layout.getSubtitleHeight();
        }

        String string_7 = this.model.getCurrentRoadName();
        if (string_7 == null) {
            string_7 = "";
        }

        drawCenteredText(0, b_4, b_5, b_6, string_7, this.titleFont, g, -1);
    }

    /**
     * Draws the flat overview into frameGraphics: layers get the same rectangle as both content
     * and pixel bounds, then a centre crosshair, optional scale bar and Back label.
     */
    private void drawMap(float mapLeft, float mapTop, float mapRight, float mapBottom) {
        int i_18_ = (int) (mapLeft * 131072.0F);
        int i_19_ = (int) (mapTop * 131072.0F);
        int i_20_ = (int) (mapRight * 131072.0F);
        int i_21_ = (int) (mapBottom * 131072.0F);
        int i_22_ = this.viewWidth;
        int i_23_ = this.viewHeight;
        Graphics graphics24 = this.frameGraphics;
        int i_27_ = i_22_ << 17;
        int i_28_ = i_23_ << 17;
        graphics24.setColor(-2828841);
        graphics24.fillRect(0, 0, i_27_, i_28_);
        int i_31_ = this.layers.size();
        for (int i = 0; i < i_31_; i++) {
            Layer layer29 = (Layer) this.layers.elementAt(i);
            // The path layer's selection is reset to -1 before painting in the overview.
            if (layer29.getType() == 2 && this.touchable) {
                ((PathLayer) layer29).setSelectedIndex(-1);
                layer29.paint(i_18_, i_19_, i_20_, i_21_, i_18_, i_19_, i_20_, i_21_, i_27_, i_28_, 0, graphics24, this.routeOptions);
            } else if (layer29.getType() != 2 && layer29.getType() != 3) {
                layer29.paint(i_18_, i_19_, i_20_, i_21_, i_18_, i_19_, i_20_, i_21_, i_27_, i_28_, 0, graphics24, this.routeOptions);
            }
        }

        // Crosshair of a 10 px circle and two 20 px lines at the view centre.
        int centerX = this.viewWidth >> 1;
        int centerY = this.viewHeight >> 1;
        graphics24.setStrokeStyle(Graphics.SOLID);
        graphics24.setColor(-16777216);
        graphics24.drawArc(centerX - 5, centerY - 5, 10, 10, 0, 360);
        graphics24.drawLine(centerX, centerY - 10, centerX, centerY + 10);
        graphics24.drawLine(centerX - 10, centerY, centerX + 10, centerY);
        if (this.showScaleBar) {
            // Width 0.002 to 0.01, the range setBounds allows, maps to 0 to 1; for example width
            // 0.005 gives 0.375.
            float zoom = ((mapRight - mapLeft) - 0.002F) / 0.007999999F;
            if (zoom < 0.0F) {
                zoom = 0.0F;
            }
            // Metres per pixel from the geodesic length of the top edge over the view width.
            float distance = new Coordinates(mapTop, mapLeft, 0.0F).distance(new Coordinates(mapTop, mapRight, 0.0F));
            float metresPerPixel = distance / this.viewWidth;
            this.drawScale(this.viewWidth, this.viewHeight, zoom, metresPerPixel, graphics24);
        }

        GraphicsUtil.drawTextLine(graphics24, this.titleFont, 0, this.viewHeight - this.titleFont.getHeight(), this.viewWidth, this.viewHeight, "Back", -16777216, -1, false, 1);
        this.model.showMap(this.frameImage);
    }

    /**
     * Draws a vertical zoom gauge at the right edge and a haloed horizontal distance line labelled
     * in metres.
     */
    private void drawScale(int width, int height, float zoom, float metresPerPixel, Graphics g) {
        if (zoom < 0.0F) {
            zoom = 0.0F;
        }

        // The gauge is 6 px wide, 16 px from the right and 80% of the height, centred; 240x320
        // gives x 224 and rows 32 to 288.
        int barHeight = (int) (height * 0.8F);
        int x1 = width - 10 - 6;
        int x2 = width - 10;
        int barTop = (height - barHeight) / 2;
        int barBottom = barTop + barHeight;
        g.setColor(-16777216);
        g.drawRect(x1, barTop, 6, barHeight);
        // The 4 px knob rises from the bottom with zoom: 0 sits at the bottom and 1 near the top.
        g.drawRect((x1 + x2) / 2 - 2, barBottom - 2 - (int) ((barHeight - 4) * zoom) - 2, 4, 4);

        // The distance line is a quarter of the width and ends 20 px left of the gauge, level with
        // its bottom.
        int lineWidth = (int) (width * 0.25F);
        int y = barBottom;
        int lineEnd = x1 - 20;
        int lineStart = lineEnd - lineWidth;

        // round the shown length to the nearest 10 m
        int metres = (int) (metresPerPixel * lineWidth);
        int rounded;
        // Rounds to the nearest 10 m, halves going up: 47 becomes 50 and 44 becomes 40.
        if (metres % 10 >= 5) {
            rounded = metres / 10 * 10 + 10;
        } else {
            rounded = metres / 10 * 10;
        }

        // Copies of the line drawn in white, offset one pixel diagonally in four directions, form
        // a halo; the black line drawn last sits on top.
        g.setColor(-1);
        g.drawLine(lineStart - 1, y - 1, lineEnd - 1, y - 1);
        g.drawLine(lineStart - 1, y - 3 - 1, lineStart - 1, y + 3 - 1);
        g.drawLine(lineEnd - 1, y - 3 - 1, lineEnd - 1, y + 3 - 1);
        g.drawLine(lineStart + 1, y + 1, lineEnd + 1, y + 1);
        g.drawLine(lineStart + 1, y - 3 + 1, lineStart + 1, y + 3 + 1);
        g.drawLine(lineEnd + 1, y - 3 + 1, lineEnd + 1, y + 3 + 1);
        g.drawLine(lineStart - 1, y + 1, lineEnd - 1, y + 1);
        g.drawLine(lineStart - 1, y - 3 + 1, lineStart - 1, y + 3 + 1);
        g.drawLine(lineEnd - 1, y - 3 + 1, lineEnd - 1, y + 3 + 1);
        g.drawLine(lineStart + 1, y - 1, lineEnd + 1, y - 1);
        g.drawLine(lineStart + 1, y - 3 - 1, lineStart + 1, y + 3 - 1);
        g.drawLine(lineEnd + 1, y - 3 - 1, lineEnd + 1, y + 3 - 1);
        g.setColor(-16777216);
        g.drawLine(lineStart, y, lineEnd, y);
        g.drawLine(lineStart, y - 3, lineStart, y + 3);
        g.drawLine(lineEnd, y - 3, lineEnd, y + 3);

        String distanceStr = new StringBuffer().append(Integer.toString(rounded)).append(" m").toString();
        Font font = this.smallFont;
        int textHeight = font.getHeight();
        int xMidPoint = (lineWidth - font.stringWidth(distanceStr)) / 2;
        int yTextPos = y - textHeight;
        // The label gets the same white halo under black text, centred over the line.
        g.setColor(-1);
        g.drawString(distanceStr, lineStart + xMidPoint - 1, yTextPos - 1, 20);
        g.drawString(distanceStr, lineStart + xMidPoint + 1, yTextPos + 1, 20);
        g.drawString(distanceStr, lineStart + xMidPoint + 1, yTextPos - 1, 20);
        g.drawString(distanceStr, lineStart + xMidPoint - 1, yTextPos + 1, 20);
        g.setColor(-16777216);
        g.drawString(distanceStr, lineStart + xMidPoint, yTextPos, 20);
    }

    /**
     * Queues one tile request per key with the worker for the given column and row.
     */
    final void updateLabels(int column, int row, Vector keys) {
        int count = keys.size();
        for (int idx = 0; idx < count; ++idx) {
            IntPair key = (IntPair) keys.elementAt(idx);
            this.worker.requestTile(column, row, key);
        }

    }

    /**
     * Parses one tile response into the layers. The stream is a block count byte, then per block a
     * type byte, an int length and the payload, read by the layer for that type. Parsing stops at
     * the first block that fails or at an IOException, and the stream is always closed.
     */
    final void handleInput(int index, IntPair key, DataInputStream stream) {
        boolean routeLoaded = false;

        try {
            int blockCount = stream.readUnsignedByte();
            for (int i = 0; i < blockCount; ++i) {
                int blockType = stream.readUnsignedByte();
                int blockLength = stream.readInt();

                boolean z_11_ = false;
                // Block types: 1 route layer, 2 traffic, 3 markers, 4 route items, 5 labels, 6
                // skipped by its length.
                switch (blockType) {
                    case 1:
                        z_11_ = this.routeLayer.readData(index, key, stream);
                        routeLoaded = true;
                        break;
                    case 2:
                        z_11_ = this.trafficLayer.readData(index, key, stream);
                        break;
                    case 3:
                        z_11_ = this.markerLayer.readData(index, key, stream);
                        break;
                    case 4:
                        z_11_ = ((SpriteLayer) this.routeLayer).readItem(key, stream);
                        break;
                    case 5:
                        z_11_ = this.labelLayer.readData(index, key, stream);
                        break;
                    case 6:
                        // no layer reads this block: skip it to reach the next
                        z_11_ = stream.skipBytes(blockLength) == blockLength;
                        break;
                    // An unknown type leaves the result false and ends parsing, since its payload
                    // length is never skipped.
                    default:
                        break;
                }

                // Any failed block ends parsing for this tile, since later blocks can't be located
                // reliably.
                if (!z_11_) {
                    break;
                }
            }
        } catch (IOException ioexception) {
        }

        // Without a route block the route layer still reads a four-zero-byte stream for this key,
        // so it always gets an entry.
        if (!routeLoaded) {
            // feed the route layer an empty block
            ByteArrayInputStream byteStream = new ByteArrayInputStream(new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0});
            DataInputStream dataStream = new DataInputStream(byteStream);

            try {
                this.routeLayer.readData(index, key, dataStream);
            } catch (Exception exception) {
            } finally {
                try {
                    dataStream.close();
                    byteStream.close();
                } catch (Exception exception) {
                }

            }
        }

        // The overview is redrawn after each tile while the sentinel is still in place.
        if (this.pendingRedraw == 9999) {
            this.drawMap(this.left, this.top, this.right, this.bottom);
        }

        try {
            stream.close();
        } catch (IOException ioexception) {
        }

    }

    /**
     * Pans by a pixel offset scaled to the current bounds; 24 px on a 240 px view 0.005 wide moves
     * by 0.0005, and screen y grows down, so py lowers the map bounds.
     */
    final void panBy(int px, int py) {
        if (this.left == 0.0F && this.right == 0.0F && this.top == 0.0F && this.bottom == 0.0F) {
            return;
        }
        float fPctX = (float) px / this.viewWidth;
        float fPctY = (float) py / this.viewHeight;

        float dx = (this.right - this.left) * fPctX;
        float dy = (this.top - this.bottom) * fPctY;

        if (this.showScaleBar) {
            this.showScaleBar = false;
        }

        this.setBounds(this.left + dx, this.top - dy, this.right + dx, this.bottom - dy);
    }

    /**
     * Shrinks each side by pct of the width or height, so 0.1 on width 0.005 gives 0.004;
     * setBounds then recomputes height from width, leaving the vertical centre unchanged.
     */
    final void zoomIn(float pct) {
        if (this.left != 0.0F || this.right != 0.0F || this.top != 0.0F || this.bottom != 0.0F) {
            float f_2_ = this.right - this.left;
            float f_3_ = this.top - this.bottom;
            f_2_ *= pct;
            f_3_ *= pct;
            this.showScaleBar = true;
            this.setBounds(this.left + f_2_, this.top - f_3_, this.right - f_2_, this.bottom + f_3_);
        }

    }

    /**
     * Widens each side by pct of the current size, up to the 0.01 width cap that setBounds
     * enforces.
     */
    final void zoomOut(float pct) {
        if (this.left != 0.0F || this.right != 0.0F || this.top != 0.0F || this.bottom != 0.0F) {
            float f_2_ = this.right - this.left;
            float f_3_ = this.top - this.bottom;
            f_2_ *= pct;
            f_3_ *= pct;
            this.showScaleBar = true;
            this.setBounds(this.left - f_2_, this.top + f_3_, this.right + f_2_, this.bottom - f_3_);
        }

    }

    /**
     * Narrows the mode 1 view by 15%, e.g. 0.0025 to 0.002125, clamped to 0.001 to 0.008, and
     * shows the scale bar for three frames.
     */
    final void zoomInStep() {
        this.scale *= 0.85F;
        if (this.scale > this.maxScale) {
            this.scale = this.maxScale;
        }
        if (this.scale < this.minScale) {
            this.scale = this.minScale;
        }
        this.showScaleBar = true;
        this.scaleBarTimer = 3;
    }

    /**
     * Widens the mode 1 view by 15%, clamped to 0.008, and shows the scale bar for three frames.
     */
    final void zoomOutStep() {
        this.scale *= 1.15F;
        if (this.scale > this.maxScale) {
            this.scale = this.maxScale;
        }
        if (this.scale < this.minScale) {
            this.scale = this.minScale;
        }
        this.showScaleBar = true;
        this.scaleBarTimer = 3;
    }

    /**
     * Returns the first layer in stack order whose type is 2, or null when none is.
     */
    final Layer findRouteLayer(int type) {
        int layerCount = this.layers.size();

        for (int i = 0; i < layerCount; i++) {
            Layer layer = (Layer) this.layers.elementAt(i);
            if (layer.getType() == 2) {
                return layer;
            }
        }

        return null;
    }

    final void setTouchable(boolean b) {this.touchable = b;}

    /**
     * Labels are held by gridLayer, which is emptied on every setBounds call and every mode 1
     * frame, so they must be added again after each.
     */
    final void addStreetLabel(StreetNameLabel label) {this.gridLayer.addMarker(label);}

    final void setInfoItem(LabelOverlay labelOverlay) {this.infoLayer.addPoint(labelOverlay);}

    /**
     * Returns an empty string for the last step unless the model state is 1, and for generic names
     * such as lane, path, unnamed, roundabout or road, compared case-insensitively.
     */
    final String getStreetName(int index) {
        if (this.model.getState() != 1 && this.model.getStepCount() == index) {
            return "";
        }

        String name = ((SpriteLayer) this.routeLayer).findText(index);
        String upper = name.toUpperCase();
        if (upper.compareTo("LANE") != 0 && upper.compareTo("PATH") != 0 && upper.compareTo("UNNAMED") != 0 && upper.compareTo("ROUNDABOUT") != 0 && upper.compareTo("ROAD") != 0) {
            return name;
        }
        return "";
    }

    /**
     * Shows a status message in the current mode's title area. A full redraw repaints the
     * background and the start icon, while partial restores only the title strip; remember stores
     * the message as drawName's fallback.
     */
    final void updateDisplay(String message, boolean partial, boolean remember) {
        LayoutPanel layoutPanel;
        int mode = this.model.getMode();
        switch (mode) {
            case 2:
                layoutPanel = this.routeInfoLayout;
                break;
            case 3:
                layoutPanel = this.routeSummaryLayout;
                break;
            default:
                layoutPanel = null;
                break;
        }

        if (!partial) {
            Graphics g = this.frameGraphics;
            Image image = null;
            switch (mode) {
                case 2:
                    image = this.backgroundImage;
                    break;
                case 3:
                    image = this.overlayImage;
                    break;
                default:
                    g.setColor(-2828841);
                    g.fillRect(0, 0, this.viewWidth, this.viewHeight);
                    this.drawTopGradient();
                    this.drawBottomGradient();
                    break;
            }

            if (image != null) {
                g.drawImage(image, 0, 0, 20);
            }

            // 100663296 shifted right 24 gives 6, which drawIcon maps to the start icon.
            this.drawIcon(this.frameGraphics, layoutPanel, 100663296);
        } else {
            this.drawBackground(this.frameGraphics, layoutPanel);
        }

        this.drawText(this.frameGraphics, layoutPanel, message);
        this.drawHeader(this.frameGraphics);
        this.drawLogo(this.frameGraphics, layoutPanel);
        this.model.showMap(this.frameImage);
        if (remember) {
            this.lastMessage = message;
        }

    }

    /**
     * Repaints only the header, logo, title strip and message over the existing frame, without
     * redrawing the icon.
     */
    final void drawMessage(String str) {
        LayoutPanel panel;
        switch (model.getMode()) {
            case 2:
                panel = routeInfoLayout;
                break;
            case 3:
                panel = routeSummaryLayout;
                break;
            default:
                panel = null;
                break;
        }

        drawHeader(frameGraphics);
        drawLogo(frameGraphics, panel);
        drawBackground(frameGraphics, panel);
        drawText(frameGraphics, panel, str);
        model.showMap(frameImage);
    }

    /**
     * Centres text in a box using the baseline position rather than full font height; for example
     * 14 px baseline text in a 44 px box starts 15 px down.
     */
    private static void drawCenteredText(int x, int y, int width, int height, String str, Font font, Graphics g, int color) {
        Font oldFont = g.getFont();
        int oldColor = g.getColor();
        g.getClipX();
        g.getClipY();
        g.getClipWidth();
        g.getClipHeight();
        g.setFont(font);
        g.setColor(color);
        int textWidth = font.stringWidth(str);
        int textHeight = font.getBaselinePosition();
        g.drawString(str, x + (width - textWidth) / 2, y + (height - textHeight) / 2, Graphics.TOP | Graphics.LEFT);
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    /**
     * Left-aligns text at x while centring it vertically in the given height by its baseline
     * position.
     */
    private static void drawTextBaseline(int x, int y, int height, String str, Font font, Graphics g, int color) {
        Font oldFont = g.getFont();
        int oldColor = g.getColor();
        g.getClipX();
        g.getClipY();
        g.getClipWidth();
        g.getClipHeight();
        g.setFont(font);
        g.setColor(color);
        font.stringWidth(str);
        g.drawString(str, x, y + (height - font.getBaselinePosition()) / 2, Graphics.TOP | Graphics.LEFT);
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    /**
     * Writes the title message; mode 2 wraps it when too wide, mode 3 uses the layout's title box
     * and other modes the top bar; null draws nothing.
     */
    private void drawText(Graphics g, LayoutPanel layout, String str) {
        if (str == null) return;

        switch (model.getMode()) {
        case 2:
          int x = layout.getTitleX();
          int width = layout.getTitleWidth();
          int height = layout.getTitleHeight();
          Font font = textFont;
          if (font.stringWidth(str) <= width) {
            drawCenteredText(x, 0, width, height, str, font, g, -1);
            return;
          }
          Vector lines_v = wrapText(font, str, width);
          int lines = lines_v.size();
          int line_h = font.getHeight();
          // Wrapped lines are centred as a block: three 14 px lines in a 60 px area start at y 9.
          int start_y = (height - line_h * lines) / 2;
          Font origFont = g.getFont();
          g.setFont(font);
          for (int i = 0; i < lines; i++) {
            String line = (String) lines_v.elementAt(i);
            int line_x = x + (width - font.stringWidth(line)) / 2;
            int line_y = start_y + 0 + i * line_h;
            g.drawString(line, line_x, line_y, Graphics.TOP | Graphics.LEFT);
          }
          g.setFont(origFont);
          return;

        case 3:
          drawCenteredText(layout.getTitleX(), 0, layout.getTitleWidth(), layout.getTitleHeight(), str, textFont, g, -1);
          return;

        default:
          drawCenteredText(0, 0, this.canvasWidth, this.getTopBarHeight(), str, this.textFont, g, -1);
          return;
        }
    }

    /**
     * Greedy wrap: each word joins the current line unless that would exceed maxWidth, which
     * starts a new line; a single word wider than the limit keeps its own line.
     */
    private Vector wrapText(Font font, String str, int maxWidth) {
        Vector lines = new Vector(4);
        String[] words = splitWords(str);
        StringBuffer line = new StringBuffer(words[0]);
        for (int i = 1; i < words.length; i++) {
          StringBuffer newline = new StringBuffer();
          newline.append(line.toString()).append(' ').append(words[i]);
          if (font.stringWidth(newline.toString()) > maxWidth) {
            lines.addElement(line.toString().trim());
            line = new StringBuffer();
          }
          line.append(' ').append(words[i]);
        }
        lines.addElement(line.toString().trim());
        return lines;
    }

    /**
     * Splits on every single space, so "a  b" gives "a", "" and "b", and an empty string gives one
     * empty word.
     */
    private static String[] splitWords(String text) {
        int[] spaces = new int[text.length()];
        int space_count = 0;
        for(int i=0; i<text.length(); i++)
          if(text.charAt(i) == ' ')
            spaces[space_count++] = i;
        String[] words = new String[space_count + 1];
        int offset = -1;
        for(int i=0; i<space_count + 1; i++)
        {
          if(i < space_count)
          {
            words[i] = text.substring(offset + 1, spaces[i]);
            offset = spaces[i];
          }
          else
          {
            words[i] = text.substring(offset + 1, text.length());
            offset = text.length();
          }
        }
        return words;
    }

    /**
     * Restores the title strip from the mode's art image before new text is drawn; mode 1 repaints
     * the top gradient instead, and a null layout gives a zero-size region.
     */
    private void drawBackground(Graphics g, LayoutPanel layout) {
        Image image = null;
        int x = 0;
        int width = 0;
        int height = 0;
        if (layout != null) {
            x = layout.getTitleX();
            width = layout.getTitleWidth();
            height = layout.getTitleHeight();
        }
        switch (this.model.getMode()) {
            case 1:
                this.drawTopGradient();
                break;
            case 2:
                image = this.backgroundImage;
                break;
            case 3:
                image = this.overlayImage;
                break;
            default:
                break;
        }

        if (image != null) {
            g.drawRegion(image, x, 0, width, height, 0, x, 0, 20);
        }
    }

    /**
     * Mode 1 and any mode without art repaint the bottom gradient.
     */
    private void drawHeader(Graphics g) {
        Image image = null;
        switch (this.model.getMode()) {
        case 2:
          image = this.backgroundImage;
          break;
        case 3:
          image = this.overlayImage;
          break;
        default:
          drawBottomGradient();
          break;
        }

        if (image != null) {
          g.drawRegion(image, 0, 0, 0, 0, 0, 0, 0, 20);
        }
    }

    final void clearMessage() {this.lastMessage = "";}

    /**
     * Overview centre from the current bounds; both are 0 before any bounds are set.
     */
    final float getCenterX() {return (this.left + this.right) / 2.0F;}

    final float getCenterY() {return (this.top + this.bottom) / 2.0F;}

    /**
     * Finds the route point nearest the segment through the route layer and returns the geodesic
     * metres from (x1, y1) to that point.
     */
    final float measureDistance(float x1, float y1, float x2, float y2) {
        PointF pt = new PointF(0.0F, 0.0F);
        ((SpriteLayer) this.routeLayer).findNearestDistance(x1, y1, x2, y2, pt);
        return new Coordinates(y1, x1, 0.0F).distance(new Coordinates(pt.y, pt.x, 0.0F));
    }

    /**
     * Delivers a place-name result: which 0 sets the position name and box and releases busy,
     * which 1 sets the end-point name and box and releases busyA.
     */
    final void saveState(String name, float west, float north, float east, float south, int which) {
        if (which == 0) {
            this.positionPlaceName = name;
            this.savedLeft = west;
            this.savedNorth = north;
            this.savedRight = east;
            this.savedSouth = south;
            this.busy = false;
            return;
        }
        if (which == 1) {
            this.turnPlaceName = name;
            this.altLeft = west;
            this.altNorth = north;
            this.altRight = east;
            this.altSouth = south;
            this.busyA = false;
        }

    }

    /**
     * Clears a lookup result and its flag, forcing render to request a new name on its next mode 3
     * frame.
     */
    final void clearState(int which) {
        if (which == 0) {
            positionPlaceName = "";
            savedLeft = 0.0F;
            savedNorth = 0.0F;
            savedRight = 0.0F;
            savedSouth = 0.0F;
            busy = false;
            return;
        }
        if (which == 1) {
            turnPlaceName = "";
            altLeft = 0.0F;
            altNorth = 0.0F;
            altRight = 0.0F;
            altSouth = 0.0F;
            busyA = false;
        }

    }

    /**
     * Runs the version check on its own thread with access to the tile worker.
     */
    final void checkTileVersion(String version) {
        new Thread(new VersionChecker(this.worker, version)).start();
    }

    /**
     * Adds a selectable marker by bearing and range to the touch layer.
     */
    final void addMarker(int id, int type, float bearing, float range, String text) {
        this.touchLayer.add(new MarkerOverlay(bearing, range, type, id, text));
    }

    final void clearMarkers() {this.touchLayer.clear();}

    /**
     * Asks the touch layer for the marker nearest the touch in view pixels and, when one is
     * selected, redraws the overview by reapplying its own bounds.
     */
    final boolean handleTouch(float touchX, float touchY) {
        boolean selected = this.touchLayer.selectNearest(this.left, this.top, this.right, this.bottom, this.viewWidth, this.viewHeight, touchX, touchY);
        if (selected) {
            this.setBounds(this.left, this.top, this.right, this.bottom);
        }

        return selected;
    }

    final float getHorizonRatio() {return this.horizonRatio;}

    final float getMaxScale() {return this.maxScale;}

    /**
     * Clamps the requested tilt to 0 to 70, e.g. 85 becomes 70 and -5 becomes 0; drawMapLayers
     * then steps toward it.
     */
    final void setTiltTarget(int target) {
        this.targetTilt = target;
        if (this.targetTilt > 70) {
            this.targetTilt = 70;
            return;
        }
        if (this.targetTilt <= 0) {
            this.targetTilt = 0;
        }
    }

    /**
     * Tells the tile worker thread to halt.
     */
    final void stopWorker() {this.worker.halt();}
}
