/*
 * Follows a vehicle along a downloaded route and drives turn-by-turn prompts and a rotating map
 * from it. loadRoute parses a binary stream into RouteSegment polylines and named waypoints.
 * updatePosition snaps each position fix to the nearest route piece, finds the next manoeuvre and
 * the distance and time to it and to the route end, and fires VoicePrompter prompts as the
 * distance crosses fixed bands. Fixes come from outside or from advance, which a one-second demo
 * timer started by startTracking uses to move a simulated position along the route. When the
 * matched heading moves 5 or more degrees from the drawn one, a 200 ms timer starts, updateHeading
 * rotates the map in 45-degree steps, and new fixes only record speed until it ends. When a fix
 * cannot be snapped, a new route is requested from RouteManager.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.location.Coordinates;

/**
 * Acts as the comparator of its own waypoint list: compare orders Waypoint objects by their index
 * field, which SortedVector.findIndex relies on when getWaypointName searches with a key built
 * from an id.
 */
final class RouteTracker implements ItemComparator {
    /**
     * Announcement distances in ascending order. updatePosition treats each adjacent pair as a
     * band, so a distance of 350 falls in band 1 (200 to 600) and that band's prompt is spoken
     * near 200.
     */
    private int[] thresholds = new int[]{
        20, 200, 600, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000, 10000000
    };
    /**
     * One flag per threshold, set once that band's prompt has been handled. All are cleared when
     * the next manoeuvre changes, when the route is reset and when tracking stops.
     */
    private boolean[] reached;
    /**
     * Set after the first prompt for the current manoeuvre, either the far-away prompt or a band
     * prompt, so the far-away prompt is spoken at most once per manoeuvre.
     */
    private boolean alerted;
    /**
     * Ordered RouteSegment list filled by loadRoute; currentSeg, nextSeg, the manoeuvre index and
     * lookaheadEnd all index into it.
     */
    private Vector segments;
    private GeoPoint lastFix;
    /**
     * Copied from loadRoute's end point and reused as the target whenever updatePosition asks for
     * a new route.
     */
    private GeoPoint destination;
    /**
     * Position (x longitude, y latitude) from which the last route was requested. (-1, -1) means
     * none, and then the next unsnapped fix always triggers a request.
     */
    private PointF lastTarget;
    private VoicePrompter announcer;
    private boolean ready;
    /**
     * True while a route request from updatePosition is pending; loadRoute, abortLoad and the
     * 90-second timeout clear it.
     */
    private boolean routeRequested;
    /**
     * segIndex, subIndex, subFraction and segFraction hold the simulated demo position: segment,
     * piece inside it, fraction along that piece and fraction along the whole segment. Only
     * advance moves them forward.
     */
    private int segIndex;
    private int subIndex;
    private float subFraction;
    private float segFraction;
    /**
     * Demo step in metres per one-second tick, also passed to updatePosition as the speed in
     * metres per second; startTracking sets it to 16.
     */
    private int demoSpeed;
    private Timer tickTimer;
    /**
     * Mirrors whether tickTimer is live, so stopTracking and advance cancel it only once.
     */
    private boolean tickRunning;
    private Timer turnTimer;
    /**
     * True while the map rotation runs. updatePosition then returns right after recording speed,
     * and the pending match is committed only when updateHeading clears this flag.
     */
    private boolean turning;
    /**
     * headingDelta is displayHeading minus targetHeading, brought into 0..359: up to 180 rotates
     * by raising the heading, above 180 by lowering it. turnStep counts the degrees already
     * rotated, in steps of 45.
     */
    private int headingDelta;
    private int turnStep;
    /**
     * Copy of the snapped position that updateHeading draws at during the rotation.
     */
    private float snappedX;
    private float snappedY;
    /**
     * Route piece committed as current. It bounds the next search window and selects the
     * highlighted segment, and changes only once the drawn heading has caught up.
     */
    private int currentSeg;
    private int currentSub;
    /**
     * Heading the map is drawn at, in the frame returned by bearing (90 minus a compass course);
     * -9999 means not set, and then the next fix sets it without animation.
     */
    private int targetHeading;
    /**
     * Heading the map should turn to for the latest fix.
     */
    private int displayHeading;
    /**
     * Metres a snapped point may lie from the raw fix and still count as on route without the
     * second check; reset to 50 on every fix.
     */
    private int maxSnapDist;
    /**
     * Matched piece waiting to become currentSeg and currentSub once the rotation finishes; -1
     * after an unsnapped fix.
     */
    private int nextSeg;
    private int nextSub;
    private MapView view;
    private RouteManager navigator;
    /**
     * Reused Coordinates pair for the metre distance between the raw fix and its snapped point.
     */
    private Coordinates coordA;
    private Coordinates coordB;
    /**
     * roadId is the y of the matched road, nextRoadId the y of the segment after the next
     * manoeuvre (-9 for type 7, which getWaypointName maps to the destination name), afterNextId
     * the road after the following manoeuvre.
     */
    private int roadId;
    private int nextRoadId;
    private int afterNextId;
    /**
     * nextRef is the x of the segment after the next manoeuvre; lastRef keeps the value from the
     * previous fix so a change resets the prompt flags.
     */
    private int nextRef;
    private int lastRef;
    /**
     * Metres from the fix to the end of the manoeuvre segment; accumTime is the matching travel
     * time in seconds. Both are -1 after an unsnapped fix.
     */
    private int distanceToTurn;
    private float accumTime;
    /**
     * Metres from the end of the next manoeuvre segment to the end of the one after it; at 200 or
     * less both manoeuvres are announced together.
     */
    private int distToSpecial;
    /**
     * Full typeCode of the next and of the following manoeuvre; the kind sits in the high byte,
     * read with >> 24.
     */
    private int currentType;
    private int nextType;
    /**
     * Latest speed in metres per second, as passed to updatePosition.
     */
    private float speedMps;
    /**
     * Metres and seconds from the fix to the route end; -1 after an unsnapped fix.
     */
    private int remainingMeters;
    private float remainingTime;
    /**
     * Cache for the far part of the route: lookaheadEnd is the last segment summed on each fix,
     * and tailDistance and tailTime hold the totals of all segments after it.
     */
    private int lookaheadEnd;
    private int tailDistance;
    private float tailTime;
    /**
     * While true, starting a new route request also starts announcer playback.
     */
    private boolean firstFix;
    private SortedVector waypoints;
    /**
     * When the last route request started; drives the 90-second timeout.
     */
    private Date requestTime;
    /**
     * Last point of the manoeuvre segment, zeroed before each match so an unsnapped fix leaves (0,
     * 0).
     */
    private PointF nextPoint;
    /**
     * SegmentTime entries with the seconds spent on each segment while the navigator state is 3;
     * lastTurnTime is when the previous segment was entered.
     */
    private Vector turnHistory;
    private Date lastTurnTime;
    /**
     * Scratch vectors reused for every piece in updatePosition, so the projection loop allocates
     * nothing. projection holds (fraction along piece, squared distance) and projectionTmp the
     * closest point.
     */
    private PointF toFix;
    private PointF segVec;
    /**
     * Latest raw fix, x longitude and y latitude; package visible.
     */
    PointF fix;
    /**
     * Matched point on the route, or the raw fix when it could not be snapped.
     */
    private PointF snapped;
    private PointF projection;
    private PointF projectionTmp;

    final int getCurrentType() {
        return this.currentType;
    }

    final int getRoadId() {
        return this.roadId;
    }

    final int getNextRoadId() {
        return this.nextRoadId;
    }

    /**
     * Metres per second to kilometres per hour: 10 m/s gives 36.
     */
    final float getSpeedKmh() {
        return this.speedMps * 3.6F;
    }

    final int getDistanceToTurn() {
        return this.distanceToTurn;
    }

    final int getRemainingDistance() {
        return this.remainingMeters;
    }

    /**
     * Average speed over what remains, in metres per second: 1000 m and 100 s give 10. After an
     * unsnapped fix both are -1, so the guard returns 0.
     */
    final int getAverageSpeed() {
        int average = 0;
        if (this.remainingTime > 0.0F) {
            average = (int) ((double) this.remainingMeters / this.remainingTime);
        }
        return average;
    }

    /**
     * Whole route length in metres; each running sum is truncated to int.
     */
    final int getTotalDistance() {
        int total = 0;
        int size = this.segments.size();

        for (int index = 0; index < size; ++index) {
            RouteSegment segment = (RouteSegment) this.segments.elementAt(index);
            total = (int) (total + segment.length);
        }

        return total;
    }

    /**
     * Whole route distance over whole route travel time. Segments with speed 0 add distance but no
     * time, so they raise the result.
     */
    final int getAverageSpeedTotal() {
        int average = 0;
        int distance = 0;
        float time = 0.0F;
        int size = this.segments.size();

        for (int index = 0; index < size; ++index) {
            RouteSegment segment = (RouteSegment) this.segments.elementAt(index);
            distance = (int) (distance + segment.length);
            time += segment.travelTime;
        }

        if (time > 0.0F) {
            average = (int) ((double) distance / time);
        }

        return average;
    }

    final void setVolume(int volume) {
        this.announcer.setVolume(volume);
    }

    final PointF getNextPoint() {
        return this.nextPoint;
    }

    /**
     * Bit 2 and bit 1 of the route options both raise the demo step by 3 up to 49, so 16 becomes
     * 19; when neither bit is set the speed stays as it is.
     */
    final void speedUpDemo() {
        int options = this.navigator.getRouteOptions();
        if ((options & 2) == 2) {
            this.demoSpeed += 3;
            if (this.demoSpeed > 49) {
                this.demoSpeed = 49;
            }
        } else if ((options & 1) == 1) {
            this.demoSpeed += 3;
            if (this.demoSpeed > 49) {
                this.demoSpeed = 49;
            }
        }

    }

    /**
     * Lowers the demo step by 3. The floor is 1 when bit 2 is set and 4 when only bit 1 is set;
     * bit 2 is tested first, so with both bits set the floor is 1.
     */
    final void slowDownDemo() {
        int options = this.navigator.getRouteOptions();
        if ((options & 2) == 2) {
            this.demoSpeed -= 3;
            if (this.demoSpeed < 1) {
                this.demoSpeed = 1;
            }
        } else if ((options & 1) == 1) {
            this.demoSpeed -= 3;
            if (this.demoSpeed < 4) {
                this.demoSpeed = 4;
            }
        }

    }

    final void reloadVoiceIndex() {
        this.announcer.reloadIndex();
    }

    /**
     * Allocates the reusable points and sets the sentinels; no timer starts here, and the demo
     * waits for startTracking on a loaded route.
     */
    RouteTracker(MapView view, RouteManager navigator) {
        // Sized from thresholds so the two arrays always run in parallel.
        this.reached = new boolean[this.thresholds.length];
        this.segments = new Vector(30);
        this.lastFix = new GeoPoint();
        this.destination = new GeoPoint();
        this.lastTarget = new PointF(-1.0F, -1.0F);
        this.coordA = new Coordinates(0.0D, 0.0D, 0.0F);
        this.coordB = new Coordinates(0.0D, 0.0D, 0.0F);
        this.nextPoint = new PointF();
        this.turnHistory = new Vector();
        this.toFix = new PointF();
        this.segVec = new PointF();
        this.fix = new PointF();
        this.snapped = new PointF();
        this.projection = new PointF();
        this.projectionTmp = new PointF();
        this.view = view;
        this.navigator = navigator;
        this.maxSnapDist = 50;
        // -9999 makes the first matched fix set the map heading directly instead of animating
        // towards it.
        this.targetHeading = -9999;
        this.lastTarget.x = -1.0F;
        this.lastTarget.y = -1.0F;
        this.waypoints = new SortedVector();
        this.waypoints.setComparator(this);
        this.firstFix = true;
        this.announcer = new VoicePrompter();
    }

    /**
     * Planar squared distance on raw longitude and latitude. Callers only compare results, so no
     * square root is taken; (0,0) to (3,4) gives 25.
     */
    private float distanceSq(PointF first, PointF second) {
        return squaredDistance(first.x, first.y, second.x, second.y);
    }

    private static float squaredDistance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return dx * dx + dy * dy;
    }

    /**
     * Ends the demo and any rotation, rewinds the demo and matched position to the route start,
     * clears prompt state and stops speech. Unlike resetRoute it keeps lastTarget and turnHistory.
     */
    final void stopTracking() {
        if (this.tickRunning) {
            this.tickTimer.cancel();
            this.tickRunning = false;
        }

        if (this.turning) {
            this.turnTimer.cancel();
            this.turning = false;
        }

        this.segIndex = 0;
        this.subIndex = 0;
        this.subFraction = 0.0F;
        this.currentSeg = 0;
        this.currentSub = 0;

        for (int index = 0; index < this.reached.length; ++index) {
            this.reached[index] = false;
        }

        this.alerted = false;
        // lastRef -1 lets the next match count as a new manoeuvre, and lookaheadEnd 0 makes the
        // next snapped fix rebuild the tail cache.
        this.lastRef = -1;
        this.lookaheadEnd = 0;
        this.announcer.stopPlayback();
    }

    /**
     * Prepares for a new route while leaving the demo tick alone. With keepTarget false,
     * lastTarget is forgotten, so the next unsnapped fix requests a route wherever it lies.
     */
    final void resetRoute(boolean keepTarget) {
        if (!keepTarget) {
            this.lastTarget.x = -1.0F;
            this.lastTarget.y = -1.0F;
        }

        this.targetHeading = -9999;
        this.currentSeg = 0;
        this.currentSub = 0;
        if (this.turning) {
            this.turnTimer.cancel();
            this.turning = false;
        }

        for (int index = 0; index < this.reached.length; ++index) {
            this.reached[index] = false;
        }

        this.alerted = false;
        this.lastRef = -1;
        this.lookaheadEnd = 0;
        // Cleared so the first segment change on the new route starts timing afresh instead of
        // counting time across routes.
        this.lastTurnTime = null;
        // Pending timings are flushed before the list is emptied.
        if (this.turnHistory.size() > 0) {
            this.flushTurnHistory();
            this.turnHistory.removeAllElements();
        }

        this.announcer.stopPlayback();
    }

    /**
     * Clears both flags and reports failure, so updatePosition may issue a new request on a later
     * unsnapped fix.
     */
    final void abortLoad() {
        this.ready = false;
        this.routeRequested = false;
        this.navigator.onRouteComplete(false);
    }

    /**
     * Replaces the route with one read from the stream, reports the outcome to RouteManager and
     * closes the stream on both the success path and the bad-header path. Segments and waypoints
     * are cleared first, so a bad header leaves an empty route.
     */
    final void loadRoute(DataInputStream stream, GeoPoint start, GeoPoint end) throws IOException {
        this.segments.removeAllElements();
        this.waypoints.removeAllElements();

        // The first 9 bytes must read RESULT_OK; anything else aborts the load and closes the
        // stream.
        byte[] header = new byte[9];
        stream.read(header);
        if (new String(header).compareTo("RESULT_OK") != 0) {
            this.abortLoad();
            stream.close();
            return;
        }

        // Each segment record is: x and y (32-bit), length (16-bit), typeCode (32-bit), speed
        // (8-bit), one 32-bit field, point count (16-bit), then the points. Multi-byte values go
        // through the DrawUtil swap helpers.
        int segmentCount = DrawUtil.byteSwap32(stream.readInt());
        for (int index = 0; index < segmentCount; ++index) {
            RouteSegment segment = new RouteSegment();
            segment.x = DrawUtil.byteSwap32(stream.readInt());
            segment.y = DrawUtil.byteSwap32(stream.readInt());
            segment.length = DrawUtil.swapBytes16(stream.readUnsignedShort());
            segment.typeCode = DrawUtil.byteSwap32(stream.readInt());
            segment.speed = stream.readUnsignedByte();
            // Read and dropped so the point count that follows lines up.
            stream.readInt();
            int type = segment.typeCode;
            // type 8 carries its real type in the low byte
            if (type >> 24 == 8) {
                int lowByte = type & 0xff;
                int rest = type & 0xffffff;
                // The low byte is added to 8 to form the new kind and the lower 24 bits are kept:
                // 0x08000003 becomes kind 11. A kind-8 code with low byte 0 stays kind 8.
                segment.typeCode = lowByte + 8;
                segment.typeCode = (segment.typeCode << 24) + rest;
            }

            // Each point is two 4-byte floats, latitude first. It is stored as (longitude,
            // latitude), so x is east-west everywhere in this class.
            segment.pointCount = DrawUtil.swapBytes16(stream.readUnsignedShort());
            segment.points = new PointF[segment.pointCount];
            // null marks the per-piece tables as not yet built; computeSegmentLengths fills them
            // on first use.
            segment.pieceLengths = null;
            for (int point = 0; point < segment.pointCount; ++point) {
                float latitude = DrawUtil.bytesToFloat(stream.readUnsignedByte(), stream.readUnsignedByte(),
                        stream.readUnsignedByte(), stream.readUnsignedByte());
                float longitude = DrawUtil.bytesToFloat(stream.readUnsignedByte(), stream.readUnsignedByte(),
                        stream.readUnsignedByte(), stream.readUnsignedByte());
                segment.points[point] = new PointF(longitude, latitude);
            }

            // Travel time in seconds from metres and km/h: 500 m at 36 km/h is 500 / 10 = 50 s.
            // Zero speed or length gives 0.
            if (segment.speed > 0.0F && segment.length > 0.0F) {
                segment.travelTime = (float) (segment.length / (segment.speed / 3.6));
            } else {
                segment.travelTime = 0.0F;
            }

            this.segments.addElement(segment);
        }

        // Each waypoint record is a 32-bit id, a 1-byte name length and that many name bytes; the
        // name is title-cased before it is stored.
        int waypointCount = DrawUtil.byteSwap32(stream.readInt());
        for (int index = 0; index < waypointCount; ++index) {
            int id = DrawUtil.byteSwap32(stream.readInt());
            int nameLength = stream.readUnsignedByte();
            byte[] nameBytes = new byte[nameLength];
            stream.read(nameBytes);
            String name = new String(nameBytes);
            Waypoint waypoint = new Waypoint(id, DrawUtil.toTitleCase(name));
            this.waypoints.addElement(waypoint);
        }

        this.view.clearMessage();
        // Start and end are copied field by field, so later changes to the caller's GeoPoints do
        // not affect the tracker.
        this.lastFix.lat = start.lat;
        this.lastFix.lng = start.lng;
        this.destination.lat = end.lat;
        this.destination.lng = end.lng;

        // On the first route, lastTarget becomes the start point, so an unsnapped fix right at the
        // start does not request the same route again.
        if (this.lastTarget.x == -1.0F && this.lastTarget.y == -1.0F) {
            this.lastTarget.x = this.lastFix.lng;
            this.lastTarget.y = this.lastFix.lat;
        }

        // Route layer 2 gets this same Vector object, so it sees later changes made to segments.
        PathLayer routeLayer = (PathLayer) this.view.findRouteLayer(2);
        routeLayer.setSegments(this.segments);

        // ready lets startTracking run the demo; routeRequested is cleared so unsnapped fixes may
        // request again.
        this.ready = true;
        this.routeRequested = false;
        if (stream != null) {
            stream.close();
        }

        this.view.setTouchable(true);
        this.navigator.onRouteComplete(true);
    }

    /**
     * Id -9 stands for the destination, whose name comes from the navigator's listener. Any other
     * id is looked up with a key Waypoint and compare, and an unknown id gives null.
     */
    final String getWaypointName(int id) {
        if (id == -9) {
            return this.navigator.navListener.getDestinationName();
        } else {
            Waypoint key = new Waypoint(id, "");
            int index = this.waypoints.findIndex(key);
            if (index < 0) {
                return null;
            } else {
                Waypoint waypoint = (Waypoint) this.waypoints.elementAt(index);
                return waypoint.name;
            }
        }
    }

    /**
     * Rewinds the demo position, sets the demo step to 16 m per tick and clears the map heading.
     * The one-second timer starts only when a route has loaded.
     */
    final void startTracking() {
        this.segIndex = 0;
        this.subIndex = 0;
        this.subFraction = 0.0F;
        this.segFraction = 0.0F;

        this.demoSpeed = 16;
        this.currentSeg = 0;
        this.currentSub = 0;
        this.targetHeading = -9999;
        if (this.ready) {
            this.tickTimer = new Timer();
            // Fixed-rate one-second ticks, starting at once; DemoTickTask receives this tracker.
            this.tickTimer.scheduleAtFixedRate(new DemoTickTask(this), 0L, 1000L);
            this.tickRunning = true;
        }
    }

    /**
     * Moves the demo position forward by one step and feeds it to updatePosition like a real fix.
     * When fewer metres than one step remain, the demo timer is cancelled instead.
     */
    final void advance() {
        if (this.tickRunning) {
            // demoSpeed * 1000 / 1000 is demoSpeed itself, so each tick covers demoSpeed metres.
            int step = (int) (this.demoSpeed * 1000 / 1000.0F);
            int travelled = 0;
            int target = -1;
            int sub = -1;
            int size = this.segments.size();

            // Finds the segment in which the step ends; the current segment counts only its
            // unfinished part, length * (1 - segFraction).
            for (int index = this.segIndex; index < size; ++index) {
                RouteSegment segment = (RouteSegment) this.segments.elementAt(index);
                if (index == this.segIndex) {
                    travelled = (int) (travelled + segment.length * (1.0F - this.segFraction));
                } else {
                    travelled = (int) (travelled + segment.length);
                }

                if (travelled >= step) {
                    target = index;
                    break;
                }
            }

            // No segment reached the step, so the route end is near: the demo stops and no final
            // position is sent.
            if (target == -1) {
                this.tickTimer.cancel();
                this.tickTimer = null;
                this.tickRunning = false;
            } else {
                // Within the same segment the fraction grows by step / length: length 100,
                // fraction 0.2 and step 16 give 0.36.
                if (target == this.segIndex) {
                    this.segFraction += step / ((RouteSegment) this.segments.elementAt(this.segIndex)).length;
                } else {
                    // Crossing segments: with 10 m left in the current one, a step of 16 and a
                    // next segment of 30 m, covered is 10 and the new fraction is (16 - 10) / 30 =
                    // 0.2.
                    float covered = 0.0F;

                    for (int index = this.segIndex; index < target; ++index) {
                        if (index == this.segIndex) {
                            covered += ((RouteSegment) this.segments.elementAt(this.segIndex)).length * (1.0F - this.segFraction);
                        } else {
                            covered += ((RouteSegment) this.segments.elementAt(index)).length;
                        }
                    }

                    this.segIndex = target;
                    this.segFraction = (step - covered) / ((RouteSegment) this.segments.elementAt(this.segIndex)).length;
                }

                RouteSegment current = (RouteSegment) this.segments.elementAt(this.segIndex);
                if (current.pieceLengths == null) {
                    this.computeSegmentLengths(this.segIndex);
                }

                // Walks the scaled piece lengths until their sum reaches the distance along the
                // segment. With pieces 40 and 60 and along 70, the sum is 40 then 100, so sub is 1
                // and subFraction is 1 - 30/60 = 0.5.
                float along = current.length * this.segFraction;
                float sum = 0.0F;

                for (int point = 0; point < current.pointCount - 1; ++point) {
                    float length = current.pieceLengths[point];
                    sum += length;
                    if (sum >= along) {
                        sub = point;
                        this.subFraction = 1.0F - (sum - along) / length;
                        break;
                    }
                }

                // When float rounding leaves along beyond the last sum, the point is clamped to
                // the end of the last piece.
                if (sub == -1) {
                    sub = current.pointCount - 2;
                    this.subFraction = 1.0F;
                }

                this.subIndex = sub;
                float x0 = current.points[this.subIndex].x;
                float y0 = current.points[this.subIndex].y;
                float x1 = current.points[this.subIndex + 1].x;
                float y1 = current.points[this.subIndex + 1].y;
                // Interpolated position on the piece; the heading below comes from the piece
                // direction.
                float x = x0 + (x1 - x0) * this.subFraction;
                float y = y0 + (y1 - y0) * this.subFraction;
                float dx = x1 - x0;
                float dy = y1 - y0;
                int scaledX = (int) (dx * 1000.0F * 10000.0F);
                int scaledY = (int) (dy * 1000.0F * 10000.0F);
                int fixedX = FixedMath.fromScaled(scaledX);
                int fixedY = FixedMath.fromScaled(scaledY);
                int angle = FixedMath.atan2(fixedY, fixedX);
                // 90 minus the atan2 angle turns the counterclockwise angle from east into a
                // compass course. updatePosition undoes it with 90 - course, so a 135-degree angle
                // becomes -45 and then 315.
                int heading = 90 - FixedMath.toInt(angle);
                if (heading < 0) {
                    heading += 360;
                }

                // Any error from this update is dropped, so it does not leave the timer task.
                try {
                    this.updatePosition(y, x, this.demoSpeed, heading);
                } catch (Exception e) {
                } catch (Throwable t) {
                }
            }
        }

    }

    /**
     * Processes one fix (degrees, metres per second, compass course in degrees). It snaps the fix
     * to the route, updates the manoeuvre, distances and prompts, or requests a new route, then
     * either draws at once or starts the rotation timer.
     */
    final void updatePosition(float latitude, float longitude, float speed, int course) {
        this.speedMps = speed;
        // Speed is recorded before the rotation check, so samples keep arriving during the
        // animation.
        this.navigator.addSpeedSample(speed);
        if (this.turning) {
            return;
        }

        this.fix.x = longitude;
        this.fix.y = latitude;

        float bestDist = 9999.0F;
        int bestSeg = -1;
        int bestSub = -1;
        float bestFraction = 0.0F;
        this.nextPoint.x = 0.0F;
        this.nextPoint.y = 0.0F;
        int size = this.segments.size();
        if (this.currentSeg < 0) {
            return;
        }

        // The search runs from about 2000 m before currentSeg to the route end and is cut short by
        // the scanned limit below.
        int end = size;
        // Example of the window: with currentSeg 5 and segments 4 and 3 of 1500 m and 800 m, the
        // loop stops at first 3 with 2300 m covered.
        int first = this.currentSeg;

        // step back over up to about 2000 m of route before the current segment
        for (int covered = 0; first > 0 && covered < 2000 && --first < size;
                covered = (int) (covered + ((RouteSegment) this.segments.elementAt(first)).length)) {
        }

        // Metres of pieces from the current segment onward, except the current piece, that have
        // been examined; once past 10000 both loops stop.
        float scanned = 0.0F;

        for (int segIdx = first; segIdx < end; ++segIdx) {
            RouteSegment segment = (RouteSegment) this.segments.elementAt(segIdx);
            // Piece lengths and headings are built here before the loop reads them.
            if (segment.pieceLengths == null) {
                this.computeSegmentLengths(segIdx);
            }

            for (int sub = 0; sub < segment.pointCount - 1; ++sub) {
                PointF from = segment.points[sub];
                PointF to = segment.points[sub + 1];
                PointF closest = this.projectionTmp;
                PointF result = this.projection;

                // project the fix onto the piece; result holds (fraction, squared distance)
                this.toFix.x = this.fix.x - from.x;
                this.toFix.y = this.fix.y - from.y;
                this.segVec.x = to.x - from.x;
                this.segVec.y = to.y - from.y;
                float dot = this.toFix.x * this.segVec.x + this.toFix.y * this.segVec.y;
                // Projection onto the piece. A negative (or NaN) dot gives the start point with
                // fraction 0; a dot at or beyond the squared length gives the end point with
                // fraction 1, which also covers zero-length pieces. Otherwise the foot of the
                // perpendicular is used: from (0,0) to (10,0) and fix (4,3) give dot 40, t 0.4,
                // point (4,0), squared distance 9.
                if (!(dot >= 0.0F)) {
                    closest.x = from.x;
                    closest.y = from.y;
                    result.x = 0.0F;
                    result.y = this.distanceSq(from, this.fix);
                } else {
                    float lengthSq = this.segVec.x * this.segVec.x + this.segVec.y * this.segVec.y;
                    if (lengthSq > dot) {
                        float t = dot / lengthSq;
                        float px = from.x + t * this.segVec.x;
                        float py = from.y + t * this.segVec.y;
                        float distSq = squaredDistance(px, py, this.fix.x, this.fix.y);
                        result.x = t;
                        result.y = distSq;
                        closest.x = px;
                        closest.y = py;
                    } else {
                        closest.x = to.x;
                        closest.y = to.y;
                        result.x = 1.0F;
                        result.y = this.distanceSq(to, this.fix);
                    }
                }

                float fraction = this.projection.x;
                float dist = this.projection.y;

                // when moving fast, penalise pieces that point away from the direction of travel
                if (speed > 15.0F) {
                    int pieceHeading = segment.pieceHeadings[sub];
                    if (pieceHeading < 0) {
                        pieceHeading += 360;
                    }

                    // Piece headings use the bearing frame, so the course is converted with 90 -
                    // course before the two are compared; both are brought into 0..359.
                    int moveHeading = 90 - course;
                    if (moveHeading < 0) {
                        moveHeading += 360;
                    }

                    int diff = pieceHeading - moveHeading;
                    int angle;
                    // Folds the difference into 0..180: 350 becomes 10.
                    for (angle = diff > 0 ? diff : -diff; angle > 180; angle = 360 - angle) {
                    }

                    // Scales the squared distance by 1 + angle/60: a piece at 90 degrees to the
                    // motion counts 2.5 times as far, and one in the direction of travel is
                    // unchanged.
                    dist += dist * angle * 0.016667F;
                }

                // Strict less-than keeps the earliest piece on a tie; snapped takes that piece's
                // closest point.
                if (dist < bestDist) {
                    bestDist = dist;
                    bestSeg = segIdx;
                    bestSub = sub;
                    bestFraction = fraction;
                    this.snapped.x = this.projectionTmp.x;
                    this.snapped.y = this.projectionTmp.y;
                }

                if ((segIdx != this.currentSeg || sub != this.currentSub) && segIdx >= this.currentSeg) {
                    scanned += segment.pieceLengths[sub];
                }

                if (scanned > 10000.0F) {
                    break;
                }
            }

            if (scanned > 10000.0F) {
                break;
            }
        }

        // Metre distance between the raw fix and its snapped point, from the location API's
        // Coordinates.distance.
        float snapDistance = 0.0F;
        if (bestSeg != -1) {
            float snappedLng = this.snapped.x;
            float snappedLat = this.snapped.y;
            this.coordA.setLatitude(latitude);
            this.coordA.setLongitude(longitude);
            this.coordB.setLatitude(snappedLat);
            this.coordB.setLongitude(snappedLng);
            snapDistance = this.coordA.distance(this.coordB);
        }

        this.maxSnapDist = 50;
        // No piece was found. All route outputs become -1 and the raw fix is used as the position.
        // Below 3.5 m/s the drawn heading is kept, otherwise the course is used.
        if (bestSeg == -1) {
            this.roadId = -1;
            this.nextRoadId = -1;
            this.currentType = 0;
            this.distanceToTurn = -1;
            this.accumTime = -1.0F;
            this.remainingMeters = -1;
            this.remainingTime = -1.0F;
            this.snapped.x = longitude;
            this.snapped.y = latitude;
            if (speed < 3.5F) {
                this.displayHeading = this.targetHeading;
            } else {
                int heading = 90 - course;
                if (heading < 0) {
                    heading += 360;
                }
                this.displayHeading = heading;
            }

            this.nextSeg = -1;
            this.nextSub = -1;
            // A new route is needed unless lastTarget is set and the fix lies within 0.001
            // coordinate units of it (squared 1.0000001E-6). A fix 0.002 away in longitude
            // therefore triggers a request.
            if (this.lastTarget.x == -1.0F || this.lastTarget.y == -1.0F
                    || !(this.distanceSq(this.lastTarget, this.snapped) < 1.0000001E-6F)) {
                if (!this.routeRequested) {
                    GeoPoint from = new GeoPoint();
                    from.lat = latitude;
                    from.lng = longitude;
                    if (this.firstFix) {
                        this.announcer.startPlayback();
                    }

                    this.lastTurnTime = null;
                    // Timings from the old route are flushed before the new request.
                    if (this.turnHistory.size() > 0) {
                        this.flushTurnHistory();
                        this.turnHistory.removeAllElements();
                    }

                    this.requestTime = new Date();
                    // Requests a route from the raw fix to the stored destination and records
                    // where it was requested from, so repeated fixes nearby do not request again.
                    this.navigator.startRoute(from, this.destination);
                    this.lastTarget.x = from.lng;
                    this.lastTarget.y = from.lat;
                    this.routeRequested = true;
                } else {
                    // A request older than 90 s while the navigator is not fetching is cancelled,
                    // and the flag is cleared so a later unsnapped fix can ask again.
                    Date now = new Date();
                    long elapsed = now.getTime() - this.requestTime.getTime();
                    if (elapsed > 90000L && !this.navigator.isFetching()) {
                        this.navigator.cancelFetch();
                        this.routeRequested = false;
                    }
                }
            }
        } else if (!(snapDistance > this.maxSnapDist)
                || !(Math.abs(snapDistance - this.view.measureDistance(longitude, latitude, 5.0E-4F, 5.0E-4F)) > 8.0F)) {
            // The snap is accepted when it lies within maxSnapDist metres, or when it differs by
            // no more than 8 m from view.measureDistance taken at the fix with offsets 0.0005.
            // When the match moves to the next segment in state 3, the time spent on the segment
            // being left is recorded.
            if (bestSeg == this.currentSeg + 1 && this.navigator.getState() == 3) {
                if (this.lastTurnTime == null) {
                    this.lastTurnTime = new Date();
                } else {
                    SegmentTime entry = new SegmentTime();
                    // The entry is keyed by the x of the segment being left; entries with x 0 are
                    // not stored, and more than 20 entries trigger a flush.
                    entry.segmentId = ((RouteSegment) this.segments.elementAt(this.currentSeg)).x;
                    Date now = new Date();
                    entry.seconds = (int) ((now.getTime() - this.lastTurnTime.getTime()) / 1000L);
                    this.lastTurnTime = now;
                    if (entry.segmentId != 0) {
                        this.turnHistory.addElement(entry);
                    }

                    if (this.turnHistory.size() > 20) {
                        this.flushTurnHistory();
                        this.turnHistory.removeAllElements();
                    }
                }
            }

            // The match stays pending in nextSeg and nextSub until the map heading has caught up.
            this.nextSeg = bestSeg;
            this.nextSub = bestSub;
            RouteSegment matched = (RouteSegment) this.segments.elementAt(this.nextSeg);
            // Above 3.5 m/s, a road heading that differs from the motion by 45 or more degrees
            // gives way to the motion: road 90 and motion 180 at 10 m/s draw 180.
            int roadHeading = bearing(matched.points[this.nextSub], matched.points[this.nextSub + 1]);
            if (roadHeading < 0) {
                roadHeading += 360;
            }

            int moveHeading = 90 - course;
            if (moveHeading < 0) {
                moveHeading += 360;
            }

            int diff = roadHeading - moveHeading;
            if (speed > 3.5F && (diff > 0 ? diff : -diff) >= 45) {
                this.displayHeading = moveHeading;
            } else {
                this.displayHeading = roadHeading;
            }

            // On segment kinds 9 to 14 the drawn heading always follows the motion; those kinds
            // also get no band prompts below.
            int matchedType = matched.typeCode >> 24;
            if (matchedType == 9 || matchedType == 10 || matchedType == 11 || matchedType == 12
                    || matchedType == 13 || matchedType == 14) {
                this.displayHeading = moveHeading;
            }

            // Returns the index of the manoeuvre segment and sets the distance, time and type for
            // it; nextPoint becomes that segment's last point.
            int turnSeg = this.advanceToSegment(bestSeg, bestSub, bestFraction);
            if (turnSeg >= 0 && turnSeg < this.segments.size()) {
                RouteSegment turn = (RouteSegment) this.segments.elementAt(turnSeg);
                this.nextPoint.x = turn.points[turn.pointCount - 1].x;
                this.nextPoint.y = turn.points[turn.pointCount - 1].y;
            }

            // Looks one manoeuvre further ahead, for chained prompts.
            this.updateNextTurn(turnSeg);
            // Kind 7 uses road id -9, which getWaypointName resolves to the destination name.
            if (this.currentType >> 24 == 7) {
                this.nextRoadId = -9;
            }

            if (this.distanceToTurn < 0) {
                this.distanceToTurn = 0;
            }

            if (this.accumTime < 0.0F) {
                this.accumTime = 0.0F;
            }

            this.speedMps = speed;
            // The tail is rebuilt only when the manoeuvre reaches lookaheadEnd. With manoeuvre 10
            // and 100 segments, lookaheadEnd becomes 55 and the tail sums segments 56 to 99.
            if (turnSeg >= this.lookaheadEnd) {
                this.lookaheadEnd = turnSeg + 45;
                if (this.lookaheadEnd >= size) {
                    this.lookaheadEnd = size - 1;
                }

                this.tailDistance = 0;
                this.tailTime = 0.0F;

                for (int index = this.lookaheadEnd + 1; index < size; ++index) {
                    RouteSegment segment = (RouteSegment) this.segments.elementAt(index);
                    this.tailDistance = (int) (this.tailDistance + segment.length);
                    this.tailTime += segment.travelTime;
                }
            }

            // Remaining distance and time are the part up to the manoeuvre, plus segments after it
            // up to lookaheadEnd, plus the cached tail.
            this.remainingMeters = this.distanceToTurn;
            this.remainingTime = this.accumTime;

            for (int index = turnSeg + 1; index <= this.lookaheadEnd; ++index) {
                RouteSegment segment = (RouteSegment) this.segments.elementAt(index);
                this.remainingMeters += (int) segment.length;
                this.remainingTime += segment.travelTime;
            }

            this.remainingMeters += this.tailDistance;
            this.remainingTime += this.tailTime;
            // A different segment after the manoeuvre means a new manoeuvre, so every band may be
            // announced again.
            if (this.lastRef != this.nextRef) {
                for (int index = 0; index < this.reached.length; ++index) {
                    this.reached[index] = false;
                }

                this.alerted = false;
            }

            this.lastRef = this.nextRef;
            // Window around a threshold in which its prompt fires: 20 m/s gives 54 m.
            int tolerance = (int) (speed * 2.7F);
            // The raw distance is kept and restored at the end; the adjusted value below is used
            // only for choosing prompts.
            int savedDistance = this.distanceToTurn;
            int distance = this.distanceToTurn;
            int margin;
            // Extra metres taken off by manoeuvre kind: 20 for kinds 2 and 4, 10 for kinds 1, 3, 7
            // and 9 to 14, and none otherwise.
            switch (this.currentType >> 24) {
            case 0:
                margin = 0;
                break;
            case 1:
                margin = 10;
                break;
            case 2:
                margin = 20;
                break;
            case 3:
                margin = 10;
                break;
            case 4:
                margin = 20;
                break;
            case 5:
                margin = 0;
                break;
            case 6:
                margin = 0;
                break;
            case 7:
                margin = 10;
                break;
            case 8:
                margin = 0;
                break;
            case 9:
                margin = 10;
                break;
            case 10:
                margin = 10;
                break;
            case 11:
                margin = 10;
                break;
            case 12:
                margin = 10;
                break;
            case 13:
                margin = 10;
                break;
            case 14:
                margin = 10;
                break;
            default:
                margin = 0;
                break;
            }

            // announce a little early, depending on the manoeuvre and the current speed
            this.distanceToTurn = distance - margin;
            // Example: 700 m to a kind-2 manoeuvre at 20 m/s gives 700 - 20 - 86 = 594. The result
            // is then clamped to 0 and raised to at least the first threshold, 20.
            this.distanceToTurn -= (int) (speed * 4.3F);
            if (this.distanceToTurn < 0) {
                this.distanceToTurn = 0;
            }

            if (this.distanceToTurn < this.thresholds[0]) {
                this.distanceToTurn = this.thresholds[0];
            }

            // Picks the first band whose two thresholds enclose the distance; 594 lies between 200
            // and 600, so band 1. A distance of exactly 200 matches band 0 first, and when no band
            // matches, band 0 is used.
            int band = -1;

            for (int index = 0; index < this.thresholds.length; ++index) {
                if (this.distanceToTurn >= this.thresholds[index] && this.distanceToTurn <= this.thresholds[index + 1]) {
                    band = index;
                    break;
                }
            }

            if (band == -1) {
                band = 0;
            }

            // Kinds 9 to 14 stay silent, but their band flags are still set below.
            boolean announce = true;
            int segmentType = matched.typeCode >> 24;
            if (segmentType == 9 || segmentType == 10 || segmentType == 11 || segmentType == 12
                    || segmentType == 13 || segmentType == 14) {
                announce = false;
            }

            // Far-away prompt: when the distance is more than the tolerance and more than 100 m
            // above the band's lower threshold, the exact distance is spoken once. For 594 in band
            // 1 the gap is 394, so it speaks.
            if (this.distanceToTurn - this.thresholds[band] > tolerance
                    && this.distanceToTurn - this.thresholds[band] > 100 && !this.alerted) {
                this.announcer.play(this.distanceToTurn, this.currentType, this.nextRoadId, 0, -1, this.roadId);
                this.alerted = true;
            }

            // Band prompt: at 245 m and 20 m/s the gap to 200 is 45, below the tolerance of 54, so
            // the 200 prompt is spoken once for this manoeuvre.
            if (Math.abs(this.distanceToTurn - this.thresholds[band]) < tolerance && !this.reached[band]) {
                if (announce) {
                    // When the following manoeuvre lies more than 200 m beyond this one, only this
                    // one is announced; otherwise both are passed to the announcer.
                    if (this.distToSpecial > 200) {
                        this.announcer.play(this.thresholds[band], this.currentType, this.nextRoadId, 0, -1, this.roadId);
                    } else {
                        this.announcer.play(this.thresholds[band], this.currentType, this.nextRoadId, this.nextType, this.afterNextId, this.roadId);
                    }
                }

                this.reached[band] = true;
                if (!this.alerted) {
                    this.alerted = true;
                }
            }

            // Getters and announceCurrent see the unadjusted distance.
            this.distanceToTurn = savedDistance;
        } else {
            // A snap rejected by both distance checks is handled as off route, exactly like the
            // case with no piece found.
            this.roadId = -1;
            this.nextRoadId = -1;
            this.currentType = 0;
            this.distanceToTurn = -1;
            this.accumTime = -1.0F;
            this.remainingMeters = -1;
            this.remainingTime = -1.0F;
            this.snapped.x = longitude;
            this.snapped.y = latitude;
            if (speed < 3.5F) {
                this.displayHeading = this.targetHeading;
            } else {
                int heading = 90 - course;
                if (heading < 0) {
                    heading += 360;
                }
                this.displayHeading = heading;
            }

            this.nextSeg = -1;
            this.nextSub = -1;
            if (this.lastTarget.x == -1.0F || this.lastTarget.y == -1.0F
                    || !(this.distanceSq(this.lastTarget, this.snapped) < 1.0000001E-6F)) {
                if (!this.routeRequested) {
                    GeoPoint from = new GeoPoint();
                    from.lat = latitude;
                    from.lng = longitude;
                    if (this.firstFix) {
                        this.announcer.startPlayback();
                    }

                    this.lastTurnTime = null;
                    if (this.turnHistory.size() > 0) {
                        this.flushTurnHistory();
                        this.turnHistory.removeAllElements();
                    }

                    this.requestTime = new Date();
                    this.navigator.startRoute(from, this.destination);
                    this.lastTarget.x = from.lng;
                    this.lastTarget.y = from.lat;
                    this.routeRequested = true;
                } else {
                    Date now = new Date();
                    long elapsed = now.getTime() - this.requestTime.getTime();
                    if (elapsed > 90000L && !this.navigator.isFetching()) {
                        this.navigator.cancelFetch();
                        this.routeRequested = false;
                    }
                }
            }
        }

        // After either branch the route layer highlights the committed segment, not the new match,
        // and the snapped point is stored for updateHeading.
        PathLayer routeLayer = (PathLayer) this.view.findRouteLayer(2);
        routeLayer.setSelectedIndex(this.currentSeg);
        this.snappedX = this.snapped.x;
        this.snappedY = this.snapped.y;
        // With no heading drawn yet, updateHeading takes displayHeading directly. When that is
        // also unset, the committed piece's bearing is used first.
        if (this.targetHeading == -9999) {
            if (this.displayHeading == -9999 && this.currentSeg < this.segments.size()) {
                RouteSegment current = (RouteSegment) this.segments.elementAt(this.currentSeg);
                int heading = bearing(current.points[this.currentSub], current.points[this.currentSub + 1]);
                if (heading < 0) {
                    heading += 360;
                }
                this.displayHeading = heading;
            }

            this.updateHeading();
            return;
        }

        // A change under 5 degrees either way draws at once at the current target heading and
        // commits the new match; the rotation passed is heading - 90.
        this.headingDelta = this.displayHeading - this.targetHeading;
        int absDelta = this.headingDelta > 0 ? this.headingDelta : -this.headingDelta;
        if (absDelta < 5) {
            int rotation = -(90 - this.targetHeading);
            this.view.render(this.snapped.x, this.snapped.y, rotation, this.targetHeading);
            if (bestSeg != -1) {
                this.currentSeg = bestSeg;
                this.currentSub = bestSub;
            }
            return;
        }

        // Brought into 0..359: display 10 and target 350 give -340, then 20, so the map rotates by
        // raising the heading.
        if (this.headingDelta < 0) {
            this.headingDelta += 360;
        }

        // rotate the map towards the new heading in steps
        this.turnStep = 0;
        this.turning = true;
        this.turnTimer = new Timer();
        this.turnTimer.scheduleAtFixedRate(new TurnAnimationTask(this), 0L, 200L);
    }

    /**
     * Empties the turn history in both branches; when the navigator state is not 3 the entries are
     * dropped without being read.
     */
    private void flushTurnHistory() {
        if (this.navigator.getState() != 3) {
            this.turnHistory.removeAllElements();
        } else {
            int size = this.turnHistory.size();

            for (int index = 0; index < size; ++index) {
                SegmentTime entry = (SegmentTime) this.turnHistory.elementAt(index);
                new StringBuffer().append(" ").append(entry.segmentId).append(" ").append(entry.seconds).toString();
            }

            this.turnHistory.removeAllElements();
        }
    }

    /**
     * Speaks the unadjusted distance to the next manoeuvre, with no band rounding and no chained
     * second manoeuvre.
     */
    final void announceCurrent() {
        this.announcer.play(this.distanceToTurn, this.currentType, this.nextRoadId, 0, -1, this.roadId);
    }

    /**
     * From the matched point, finds the next manoeuvre segment and sets roadId, distanceToTurn,
     * accumTime, currentType, nextRoadId and nextRef, then returns that segment's index. Distance
     * counts to the end of the manoeuvre segment.
     */
    private int advanceToSegment(int index, int sub, float fraction) {
        RouteSegment segment = (RouteSegment) this.segments.elementAt(index);
        if (segment.pieceLengths == null) {
            this.computeSegmentLengths(index);
        }

        // Kinds 9 to 14 take the road id from the previous segment; at index 0 or 1 it becomes -1.
        int type = segment.typeCode >> 24;
        if (type != 9 && type != 10 && type != 11 && type != 12 && type != 13 && type != 14) {
            this.roadId = segment.y;
        } else if (index - 1 > 0) {
            this.roadId = ((RouteSegment) this.segments.elementAt(index - 1)).y;
        } else {
            this.roadId = -1;
        }

        // Metres left in the matched segment: the current piece counts 1 - fraction of its length.
        // With pieces 30, 50 and 20, sub 1 and fraction 0.4, that is 30 + 20 = 50.
        int last = segment.pointCount - 1;
        int remaining = 0;

        for (int point = sub; point < last; ++point) {
            if (point == sub) {
                remaining += (int) (segment.pieceLengths[point] * (1.0F - fraction));
            } else {
                remaining = (int) (remaining + segment.pieceLengths[point]);
            }
        }

        // Time is prorated by distance: 50 of 100 m with a travel time of 10 s gives 5 s.
        float remainingSegTime = remaining / segment.length * segment.travelTime;
        int distance = 0;
        float time = 0.0F;
        int size = this.segments.size();

        // The first segment with a non-zero kind ends the scan; the matched segment itself can be
        // the manoeuvre.
        for (int idx = index; idx < size; ++idx) {
            RouteSegment current = (RouteSegment) this.segments.elementAt(idx);
            if (idx == index) {
                distance += remaining;
                time += remainingSegTime;
            } else {
                distance = (int) (distance + current.length);
                time += current.travelTime;
            }

            if (current.typeCode >> 24 != 0) {
                // Kind 8 (low byte 0 after loadRoute's rewrite) keeps its own distance, but the
                // manoeuvre type comes from the segment after it, whose index is returned.
                if (current.typeCode >> 24 != 8) {
                    this.distanceToTurn = distance;
                    this.accumTime = time;
                    this.currentType = current.typeCode;
                    if (idx + 1 < size) {
                        RouteSegment after = (RouteSegment) this.segments.elementAt(idx + 1);
                        this.nextRoadId = after.y;
                        this.nextRef = after.x;
                    } else {
                        this.nextRoadId = -1;
                        this.nextRef = -1;
                    }

                    return idx;
                }

                this.distanceToTurn = distance;
                this.accumTime = time;
                if (idx + 1 < size) {
                    this.currentType = ((RouteSegment) this.segments.elementAt(idx + 1)).typeCode;
                    if (idx + 2 < size) {
                        RouteSegment after = (RouteSegment) this.segments.elementAt(idx + 2);
                        this.nextRoadId = after.y;
                        this.nextRef = after.x;
                    } else {
                        this.nextRoadId = -1;
                        this.nextRef = -1;
                    }

                    return idx + 1;
                }

                // A kind-8 segment at the route end leaves no manoeuvre: type 0 and ids -1.
                this.currentType = 0;
                this.nextRoadId = -1;
                this.nextRef = -1;
                return idx;
            }
        }

        // No manoeuvre ahead: the distance and time run to the route end, the type is 0, and the
        // matched index is returned.
        this.nextRoadId = -1;
        this.nextRef = -1;
        this.distanceToTurn = distance;
        this.accumTime = time;
        this.currentType = 0;
        return index;
    }

    /**
     * Same scan rules as advanceToSegment, applied after the given manoeuvre segment. It sets
     * distToSpecial (counted from the start of the next segment), nextType and afterNextId; with
     * nothing ahead, the type is 0 and the id is -1.
     */
    private void updateNextTurn(int index) {
        int start = index + 1;
        int size = this.segments.size();
        int distance = 0;

        for (int idx = start; idx < size; ++idx) {
            RouteSegment segment = (RouteSegment) this.segments.elementAt(idx);
            distance = (int) (distance + segment.length);
            if (segment.typeCode >> 24 != 0) {
                if (segment.typeCode >> 24 != 8) {
                    this.distToSpecial = distance;
                    this.nextType = segment.typeCode;
                    if (idx + 1 < size) {
                        this.afterNextId = ((RouteSegment) this.segments.elementAt(idx + 1)).y;
                        return;
                    }

                    this.afterNextId = -1;
                    return;
                }

                this.distToSpecial = distance;
                if (idx + 1 < size) {
                    this.nextType = ((RouteSegment) this.segments.elementAt(idx + 1)).typeCode;
                    if (idx + 2 < size) {
                        this.afterNextId = ((RouteSegment) this.segments.elementAt(idx + 2)).y;
                        return;
                    }

                    this.afterNextId = -1;
                    return;
                }

                this.nextType = 0;
                this.afterNextId = -1;
                return;
            }
        }

        this.afterNextId = -1;
        this.distToSpecial = distance;
        this.nextType = 0;
    }

    /**
     * Draws one step of the heading change. With no target set, it adopts displayHeading, commits
     * the pending match and stops the animation. Otherwise it advances 45 degrees per call in the
     * direction headingDelta chose, and on the final step it commits the match and cancels the
     * timer.
     */
    final void updateHeading() {
        float x = 0.0F;
        float y = 0.0F;
        int rotation = 0;
        int heading = 0;

        try {
            // When displayHeading is also unset, the map is drawn with heading 90 and no rotation,
            // and the target stays unset.
            if (this.targetHeading == -9999) {
                this.targetHeading = this.displayHeading;
                if (this.targetHeading != -9999) {
                    int offset = 90 - this.targetHeading;
                    x = this.snappedX;
                    y = this.snappedY;
                    rotation = -offset;
                    heading = this.targetHeading;
                } else {
                    x = this.snappedX;
                    y = this.snappedY;
                    rotation = 0;
                    heading = 90;
                }

                if (this.nextSub != -1) {
                    this.currentSub = this.nextSub;
                    this.currentSeg = this.nextSeg;
                }

                if (this.turning) {
                    this.turning = false;
                    this.turnTimer.cancel();
                }
            } else if (this.headingDelta >= 0) {
                // Raising the heading: target 10 and delta 90 draw 55 on the first call; on the
                // second call the step reaches 90, so 100 is drawn and committed.
                if (this.headingDelta <= 180) {
                    this.turnStep += 45;
                    if (this.turnStep < this.headingDelta) {
                        int offset = 90 - (this.targetHeading + this.turnStep);
                        x = this.snappedX;
                        y = this.snappedY;
                        rotation = -offset;
                        heading = this.targetHeading + this.turnStep;
                    } else {
                        int offset = 90 - this.displayHeading;
                        x = this.snappedX;
                        y = this.snappedY;
                        rotation = -offset;
                        heading = this.displayHeading;
                        this.targetHeading = this.displayHeading;
                        if (this.nextSeg != -1) {
                            this.currentSeg = this.nextSeg;
                            this.currentSub = this.nextSub;
                        }

                        if (this.turning) {
                            this.turning = false;
                            this.turnTimer.cancel();
                        }
                    }
                } else {
                    // Lowering the heading over 360 - delta degrees: delta 300 gives a span of 60,
                    // so the first call draws the target minus 45 and the second draws
                    // displayHeading. heading + 270 is the same rotation as heading - 90, modulo
                    // 360.
                    int span = 180 - (this.headingDelta - 180);
                    this.turnStep += 45;
                    if (this.turnStep < span) {
                        x = this.snappedX;
                        y = this.snappedY;
                        rotation = this.targetHeading - this.turnStep + 270;
                        heading = this.targetHeading - this.turnStep;
                    } else {
                        x = this.snappedX;
                        y = this.snappedY;
                        rotation = this.displayHeading + 270;
                        heading = this.displayHeading;
                        this.targetHeading = this.displayHeading;
                        if (this.nextSeg != -1) {
                            this.currentSeg = this.nextSeg;
                            this.currentSub = this.nextSub;
                        }

                        if (this.turning) {
                            this.turning = false;
                            this.turnTimer.cancel();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any error the animation stops and nothing is drawn for this step.
            this.turning = false;
            this.turnTimer.cancel();
            return;
        }

        this.view.render(x, y, rotation, heading);
    }

    /**
     * Direction of the vector between two points as FixedMath.atan2(dy, dx) in degrees
     * counterclockwise from east. Coordinate differences are multiplied by 10,000,000 and
     * truncated to int first, and callers add 360 to negative results.
     */
    private static int bearing(PointF from, PointF to) {
        int scaledX = (int) ((to.x - from.x) * 1000.0F * 10000.0F);
        int scaledY = (int) ((to.y - from.y) * 1000.0F * 10000.0F);
        int fixedX = FixedMath.fromScaled(scaledX);
        int fixedY = FixedMath.fromScaled(scaledY);
        int angle = FixedMath.atan2(fixedY, fixedX);
        return FixedMath.toInt(angle);
    }

    /**
     * Builds each piece's length and bearing, then scales the lengths so they add up to
     * segment.length: raw lengths 3 and 1 on a 100 m segment become 75 and 25. The headings are
     * not scaled.
     */
    private void computeSegmentLengths(int index) {
        RouteSegment segment = (RouteSegment) this.segments.elementAt(index);
        segment.pieceLengths = new float[segment.pointCount - 1];
        segment.pieceHeadings = new int[segment.pointCount - 1];
        float total = 0.0F;

        for (int point = 0; point < segment.pointCount - 1; ++point) {
            PointF from = segment.points[point];
            PointF to = segment.points[point + 1];
            float length = (float) Math.sqrt((to.x - from.x) * (to.x - from.x) + (to.y - from.y) * (to.y - from.y));
            total += length;
            segment.pieceLengths[point] = length;
            segment.pieceHeadings[point] = bearing(from, to);
        }

        // scale the piece lengths so that they add up to the segment length
        for (int point = 0; point < segment.pointCount - 1; ++point) {
            segment.pieceLengths[point] = segment.pieceLengths[point] / total * segment.length;
        }

    }

    /**
     * One step per segment whose kind is neither 0 nor 8, holding the metres since the previous
     * step and the end point of that segment. Street names come from the y of the segment after
     * it; on the last segment the name is empty. With lengths 100 (kind 0) and 50 (kind 3), the
     * first step has distance 150.
     */
    final Vector buildStepList() {
        Vector steps = new Vector(50);
        int size = this.segments.size();
        int distance = 0;

        for (int index = 0; index < size; ++index) {
            RouteSegment segment = (RouteSegment) this.segments.elementAt(index);
            distance = (int) (distance + segment.length);
            int type = segment.typeCode >> 24;
            if (type != 0 && type != 8) {
                RouteStep step = new RouteStep();
                step.turnType = segment.typeCode;
                step.distance = distance;
                if (index < size - 1) {
                    step.streetName = this.getWaypointName(((RouteSegment) this.segments.elementAt(index + 1)).y);
                } else {
                    step.streetName = "";
                }

                step.latitude = segment.points[segment.pointCount - 1].y;
                step.longitude = segment.points[segment.pointCount - 1].x;
                steps.addElement(step);
                distance = 0;
            }
        }

        return steps;
    }

    /**
     * Orders waypoints by their index field, ascending, for the SortedVector.
     */
    public final int compare(Object first, Object second) {
        Waypoint left = null;
        Waypoint right = null;
        if (first instanceof Waypoint) {
            left = (Waypoint) first;
        }

        if (second instanceof Waypoint) {
            right = (Waypoint) second;
        }

        return left.index - right.index;
    }

    /**
     * Static read of the turning flag for code that holds a tracker reference.
     */
    static boolean isTurning(RouteTracker tracker) {
        return tracker.turning;
    }
}
