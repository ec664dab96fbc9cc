/*
 * Drives navigation for the UI: it starts route requests, receives GPS fixes and routes them by
 * state, and answers status queries for the listener. setRoute or startRoute chooses routeType in
 * beginRoute. If no start point is known, the request waits for the next valid fix in onGpsUpdate;
 * otherwise requestRoute builds the URL and starts a DataFetchThread. When that thread calls
 * readRoute, the route is loaded into the RouteTracker and changeState switches to routeType. The
 * state field (0 to 4) is shared by every handler and decides which of them act. Speed samples and
 * a time-of-day traffic table feed the speed and arrival-time estimates.
 */
package unnamed;

import compass.ui.YappNav;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public final class RouteManager {
	/**
	 * One entry per hour of the day, indexed by Calendar.HOUR_OF_DAY in getTrafficFactor.
	 */
	private static final float[] HOURLY_TRAFFIC = new float[] { 55.0F, 55.0F,
			55.0F, 55.0F, 55.0F, 55.0F, 45.0F, 25.0F, 25.0F, 35.0F, 40.0F,
			40.0F, 40.0F, 40.0F, 40.0F, 40.0F, 35.0F, 25.0F, 25.0F, 35.0F,
			45.0F, 50.0F, 55.0F, 55.0F, };
	/**
	 * Ring of 30 speeds averaged by getAverageSpeed. onRouteComplete fills the whole ring with one
	 * value, and addSpeedSample overwrites one slot at a time.
	 */
	private float[] speedSamples = new float[30];
	private int sampleIndex;
	/**
	 * Counts qualifying speeds since the last stored sample, not the number of slots filled.
	 */
	private int sampleCount;
	private int state;
	private MapView mapView;
	private boolean routeStarted;
	private boolean showingRoute;
	private boolean rerouting;
	YappNav navListener;
	private RouteTracker routeModel;
	private GeoPoint origin = new GeoPoint();
	private GeoPoint destination = new GeoPoint();
	private int routeType;
	private int routeMode;
	private int routeOptions;
	private int timeMode = 1;
	private int speedMode = 1;
	private double longitude;
	private double latitude;
	private Coordinates lastCoordinates = new Coordinates(-1.0D, -1.0D,
			0.0F);
	/**
	 * Starts at 65535 until a fix with enough speed sets it. requestRoute sends it as the BEARING
	 * parameter.
	 */
	private int bearing = 65535;
	private boolean waitingForGps;
	private String routeName;
	private int flags;
	private AnnouncementSync announcementSync;
	private int mode = 1;
	private int gpsStatus = 0;
	private Image cachedIcon;
	private SmsLocationSender notifier;
	private DataFetchThread fetcher;
	private int gpsFix;

	public final void setRoute(final float startLat, final float startLon,
			final float destLat, final float destLon, final int routeMode,
			final int routeOptions, final String routeName, final int flags) {
		this.flags = flags;
		this.routeName = routeName;
		this.origin.lng = startLon;
		this.origin.lat = startLat;
		this.destination.lng = destLon;
		this.destination.lat = destLat;
		this.beginRoute(this.origin, this.destination, routeMode, routeOptions,
				false);
	}

	public final void setRoute(final float destLat, final float destLon,
			final int routeMode, final int routeOptions,
			final String routeName, final int flags) {
		this.setRoute(-1.0F, -1.0F, destLat, destLon, routeMode, routeOptions,
				routeName, flags);
	}

	/**
	 * The view is a box 0.00225 degrees each way around the point. When center is true, the bounds
	 * are skipped for the -1,-1 "no position" pair, and the two flags make later fixes re-centre
	 * the map in onGpsUpdate.
	 */
	public final void showPosition(float lat, float lon, boolean center) {
		changeState(1);

		if (center) {
			this.routeStarted = true;
			this.showingRoute = true;

			if (lat != -1.0F || lon != -1.0F) {
				this.mapView.setBounds(lon - 0.00225F, lat + 0.00225F,
						lon + 0.00225F, lat - 0.00225F);
			}
		} else {
			this.mapView.setBounds(lon - 0.00225F, lat + 0.00225F,
					lon + 0.00225F, lat - 0.00225F);
		}
	}

	public final Vector getSteps() {
		return this.routeModel.buildStepList();
	}

	public final void reset() {
		this.cancelFetch();
		this.changeState(0);
		this.routeType = 0;
	}

	/**
	 * State 1 zooms by a fixed 0.1 factor, states 2 to 4 zoom by one step, and state 0 does
	 * nothing. zoomOut follows the same rule.
	 */
	public final void zoomIn() {
		if (state == 1) {
			if (state == 1) {
				mapView.zoomIn(0.1F);
			}
		} else if (state == 2) {
			mapView.zoomInStep();
		} else if (state == 3) {
			mapView.zoomInStep();
		} else if (state == 4) {
			mapView.zoomInStep();
		}
	}

	public final void zoomOut() {
		if (state == 1) {
			if (state == 1) {
				mapView.zoomOut(0.1F);
			}
		} else if (state == 2) {
			mapView.zoomOutStep();
		} else if (state == 3) {
			mapView.zoomOutStep();
		} else if (state == 4) {
			mapView.zoomOutStep();
		}
	}

	/**
	 * Panning is allowed only while browsing in state 1 and not following a position.
	 */
	public final void onDrag(int y1, int y2) {
		if (state == 1) {
			if (!this.showingRoute) {
				if (this.state == 1) {
					this.mapView.panBy(y1, y2);
				}
			}
		}
	}

	/**
	 * Steps of 10, clamped to 100 (volumeDown clamps at 0). Applies only in states 2 to 4.
	 */
	public final void volumeUp() {
		if (state == 3 || state == 4 || state == 2) {
			int target;
			if ((target = VoicePrompter.getVolume() + 10) >= 100) {
				target = 100;
			}
			mapView.startPulse();
			this.routeModel.setVolume(target);
		}
	}

	public final void volumeDown() {
		if (state == 3 || state == 4 || state == 2) {
			int target;
			if ((target = VoicePrompter.getVolume() - 10) < 0) {
				target = 0;
			}
			mapView.startPulse();
			this.routeModel.setVolume(target);
		}
	}

	public final void setMode(final int mode) {
		this.mode = mode;
	}

	public final void setNavListener(final YappNav navListener) {
		this.navListener = navListener;
	}

	/**
	 * Returns the same Coordinates object that queryLocation fills, so a later call to either
	 * method overwrites what an earlier caller holds.
	 */
	public final Coordinates getLastPosition() {
		this.lastCoordinates.setLatitude(this.latitude);
		this.lastCoordinates.setLongitude(this.longitude);
		return this.lastCoordinates;
	}

	public final Coordinates queryLocation() {
		Location location;

		if ((location = LocationProvider.getLastKnownLocation()) == null) {
			this.lastCoordinates.setLatitude(-1.0D);
			this.lastCoordinates.setLongitude(-1.0D);
		} else {
			QualifiedCoordinates qCoords;
			// A fix of exactly 0,0 counts as no fix and is reported as -1,-1, like a missing
			// location.
			if ((qCoords = location.getQualifiedCoordinates()).getLatitude() == 0.0D
					&& qCoords.getLongitude() == 0.0D) {
				this.lastCoordinates.setLatitude(-1.0D);
				this.lastCoordinates.setLongitude(-1.0D);
			} else {
				this.lastCoordinates.setLatitude(qCoords.getLatitude());
				this.lastCoordinates.setLongitude(qCoords.getLongitude());
			}
		}

		return this.lastCoordinates;
	}

	public final Coordinates getMapCoordinates() {
		// The map's centre Y is used as latitude and its centre X as longitude. Outside state 1
		// this returns null.
		return this.state == 1 ? new Coordinates(this.mapView.getCenterY(),
				this.mapView.getCenterX(), 0.0F) : null;
	}

	public final int getBearing() {
		return this.bearing;
	}

	public final Image getVolumeIcon() {
		int level;
		// Volume 0 to 100 maps to five icons. For example, 45 / 20 = 2, and 100 / 20 = 5, which is
		// clamped to 4.
		if ((level = VoicePrompter.getVolume() / 20) > 4) {
			level = 4;
		}
		return Icons.getStatusVolume(level);
	}

	public final Image getStatusIcon() {
		int fix = this.gpsFix;
		int level;
		// Buckets of the fix value parsed in onGpsUpdate: below 3 gives 0, exactly 3 gives 1, 4 or
		// 5 gives 2, 6 or 7 gives 3, and 8 or more gives 4.
		if (fix < 3) {
			level = 0;
		} else if (fix == 3) {
			level = 1;
		} else if (fix > 3 && fix <= 5) {
			level = 2;
		} else if (fix > 5 && fix <= 7) {
			level = 3;
		} else {
			level = 4;
		}
		Image icon;
		// Reuses the last icon while the level is unchanged, so Icons is only asked again when the
		// level moves.
		if (this.gpsStatus == level && this.cachedIcon != null) {
			icon = this.cachedIcon;
		} else {
			icon = Icons.getStatusGps(level);
			this.cachedIcon = icon;
		}
		this.gpsStatus = level;
		return icon;
	}

	public final void repeatInstruction() {
		this.routeModel.announceCurrent();
	}

	public final void speedUpDemo() {
		this.routeModel.speedUpDemo();
	}

	public final void slowDownDemo() {
		this.routeModel.slowDownDemo();
	}

	public final void toggleTimeMode() {
		if (this.timeMode == 1) {
			this.timeMode = 2;
		} else {
			this.timeMode = 1;
		}

	}

	public final void toggleSpeedMode() {
		if (this.speedMode == 1) {
			this.speedMode = 2;
		} else {
			this.speedMode = 1;
		}

	}

	public final void startVoiceDownload() {
		AnnouncementSync announcementSync = this.announcementSync;
		Thread thread;
		(thread = new Thread(new AnnouncementDownloadTask(announcementSync))).start();
	}

	public final int getVoiceUpdateState() {
		return this.announcementSync.getUpdateState();
	}

	public final void shareLocation(final String title, final float x,
			final float y, final String detail) {
		this.notifier.sendLocation(title, x, y, detail);
	}

	public final void shutdown() {
		this.notifier.close();
		this.mapView.stopWorker();
	}

	public final void showMessage(final String msg) {
		this.mapView.checkTileVersion(msg);
	}

	public final void loadRoute(final String data) {
		this.announcementSync.setRemoteVersion(data);
	}

	public final void addMarker(final int size, final int color, final float x,
			final float y, final String label) {
		this.mapView.addMarker(0, 0, x, y, label);
	}

	public final void clearMarkers() {
		this.mapView.clearMarkers();
	}

	public final boolean selectMarkerAt(final float x, final float y) {
		return this.mapView.handleTouch(x, y);
	}

	public final void setTilt(final int tilt) {
		this.mapView.setTiltTarget(tilt);
	}

	/**
	 * The MapView is built at 240 by 320 whatever the arguments are. RouteTracker and the helper
	 * objects get this instance as their callback.
	 */
	public RouteManager(final int screenWidth, final int screenHeight,
			final int mapWidth, final int mapHeight) {
		this.state = 0;
		this.mapView = new MapView(240, 320, 240, 320, this);
		this.routeModel = new RouteTracker(this.mapView, this);
		new LocationTracker(this);
		this.longitude = -1.0D;
		this.latitude = -1.0D;
		this.mode = 1;
		this.announcementSync = new AnnouncementSync(this);
		this.notifier = new SmsLocationSender(this);
	}

	final void showMap(final Image map) {
		if (this.navListener != null) {
			this.navListener.showMap(map);
		}
	}

	final boolean isFetching() {
		// False when no fetch has been started or after clearFetcher has dropped it.
		return this.fetcher != null ? this.fetcher.isLoaded() : false;
	}

	/**
	 * The cancel runs on its own thread, so the caller does not wait for it.
	 */
	public final void cancelFetch() {
		if (this.fetcher != null) {
			(new Thread(new CancelFetchTask(this))).start();
		}
	}

	final int getState() {
		return this.state;
	}

	final void onRouteComplete(final boolean success) {
		if (this.navListener != null) {
			this.navListener.routeDone(success);
		}

		// Fills all 30 sample slots with the route's expected speed, so the next average starts
		// from that value instead of old readings. The walking bit (2) forces 1.2.
		if (success) {
			double speed = 0.0D;
			float traffic = this.getTrafficFactor(this.routeModel.getTotalDistance());
			if ((this.routeOptions & 2) == 2) {
				speed = 1.2D;
			} else {
				speed = this.routeModel.getAverageSpeedTotal() * traffic;
			}

			for (int i = 0; i < 30; ++i) {
				this.speedSamples[i] = (float) speed;
			}

			this.sampleIndex = 0;
			this.sampleCount = 0;
		}
	}

	final void onSharedLocation(final float lat, final float lon,
			final String id, final int x, final String y) {
		if (this.navListener != null) {
			this.navListener.ReceivedSharedLocation(x, id, lat, lon, y);
		}
	}

	final void requestLocationName(final float lat, final float lon, final int type) {
		new Thread(new SuburbLookupTask(this, lat, lon, type)).start();
	}

	final void onGpsUpdate(final double latitude, final double longitude,
			float speed, int course, boolean valid, String nmea,
			float accuracy) {
		if (Float.isNaN(speed)) {
			speed = 0.0F;
		}

		if (Float.isNaN(course)) {
			course = 0;
		}

		// An invalid fix resets gpsFix to 0, which shows the lowest GPS icon, and shows the
		// waiting message in the tracking states or for routeType 3.
		if (!valid) {
			this.gpsFix = 0;
			if (this.state == 3 || this.state == 4) {
				this.mapView.drawMessage("Waiting For GPS...");
			} else if (this.routeType == 3 || this.state == 4) {
				this.mapView.drawMessage("Waiting For GPS...");
			}

		} else {
			// Without NMEA text, or without a GPGGA sentence in it, the fix level defaults to 3.
			int fix = 0;
			if (nmea != null && nmea.length() > 0) {
				int start;
				if ((start = nmea.indexOf("$GPGGA")) != -1) {
					String sentence = nmea.substring(start, nmea.length());
					int commas = 0;
					int length = sentence.length();
					int fieldStart = -1;
					int fieldEnd = -1;

					// the satellite count sits between the 7th and 8th comma
					for (int pos = 0; pos < length; ++pos) {
						if (sentence.charAt(pos) == ',') {
							if (++commas == 7) {
								fieldStart = pos;
							}

							if (commas == 8) {
								fieldEnd = pos;
								break;
							}
						}
					}

					if (fieldStart != -1 && fieldEnd != -1) {
						String field = sentence.substring(fieldStart + 1,
								fieldEnd);
						fix = Integer.parseInt(field);
					}
				} else {
					fix = 3;
				}
			} else {
				fix = 3;
			}

			this.gpsFix = fix;
			this.longitude = longitude;
			this.latitude = latitude;
			// Below 3.5 the course reading is ignored and the previous bearing is kept.
			if (speed > 3.5F) {
				this.bearing = course;
			}

			// Completes a request that beginRoute deferred because no start point was known. The
			// current fix becomes the origin.
			if (this.waitingForGps) {
				this.origin.lng = (float) longitude;
				this.origin.lat = (float) latitude;
				this.requestRoute(this.origin, this.destination,
						this.routeMode, this.routeOptions, false);
				this.mapView.updateDisplay("Creating Route...", false, false);
				this.waitingForGps = false;
			} else {
				switch (this.state) {
				case 1:
					if (this.showingRoute) {
						this.mapView.centerOn((float) latitude,
								(float) longitude);
						return;
					}
					break;
				// Exceptions from the tracker are swallowed in state 3 but not in state 4.
				case 3:
					try {
						this.routeModel.updatePosition((float) latitude,
								(float) longitude, speed, course);
					} catch (Exception e) {
					}
					break;
				case 4:
					this.routeModel.updatePosition((float) latitude,
							(float) longitude, speed, course);
				}

			}
		}
	}

	final void reloadVoiceIndex() {
		this.routeModel.reloadVoiceIndex();
	}

	final int getManeuver() {
		return this.routeModel.getCurrentType();
	}

	final int getTurnDistance() {
		return this.routeModel.getDistanceToTurn();
	}

	final float getSpeed() {
		return this.routeModel.getSpeedKmh();
	}

	/**
	 * With the walking bit set this returns 1, because 1.2 truncates to 1. Otherwise it is the
	 * route's average speed scaled by the traffic factor for the total distance.
	 */
	public final int getEstimatedSpeed() {
		int distance = this.routeModel.getTotalDistance();
		double avgSpeed = this.routeModel.getAverageSpeedTotal();
		double traffic = this.getTrafficFactor(distance);
		if ((this.routeOptions & 2) == 2) {
			return 1;
		} else {
			return (int) (avgSpeed * traffic);
		}
	}

	final int getRemainingTime() {
		double remaining = this.routeModel.getRemainingDistance();
		double distance = this.routeModel.getRemainingDistance();
		double routeSpeed = this.routeModel.getAverageSpeed();
		double recentSpeed = this.getAverageSpeed();
		double expected = routeSpeed * this.getTrafficFactor((int) distance);
		if ((this.routeOptions & 2) == 2) {
			expected = 1.2D;
		}

		// the longer the remaining distance, the more the route's speed counts
		double blended;
		if (distance > 80000.0D) {
			blended = recentSpeed * 0.1D + expected * 0.9D;
		} else if (distance > 50000.0D) {
			blended = recentSpeed * 0.2D + expected * 0.8D;
		} else if (distance > 30000.0D) {
			blended = recentSpeed * 0.3D + expected * 0.7D;
		} else if (distance > 20000.0D) {
			blended = recentSpeed * 0.4D + expected * 0.6D;
		} else if (distance > 10000.0D) {
			blended = recentSpeed * 0.5D + expected * 0.5D;
		} else {
			blended = recentSpeed * 0.6D + expected * 0.4D;
		}

		// The blend is truncated to an int, so 11.2 becomes 11 and the result is 25000 / 11 =
		// 2272. A blend below 1 becomes 0, and the double division then gives infinity, which the
		// cast turns into Integer.MAX_VALUE.
		double divisor = (int) blended;
		if ((this.routeOptions & 2) == 2) {
			divisor = 1.2D;
		}

		return (int) (remaining / divisor);
	}

	final int getTimeMode() {
		return this.timeMode;
	}

	final int getSpeedMode() {
		return this.speedMode;
	}

	final int getRemainingDistance() {
		return this.routeModel.getRemainingDistance();
	}

	final int getStepCount() {
		return this.routeModel.getRoadId();
	}

	final String getNextRoadName() {
		return this.routeModel.getWaypointName(this.routeModel.getNextRoadId());
	}

	final String getCurrentRoadName() {
		return this.routeModel.getWaypointName(this.routeModel.getRoadId());
	}

	final boolean hasFlag(final int flag) {
		return (this.flags & flag) == flag;
	}

	final String getRouteName() {
		return this.routeName;
	}

	final int getRouteOptions() {
		return this.routeOptions;
	}

	final int getMode() {
		return this.mode;
	}

	final PointF getEndPoint() {
		return this.routeModel.getNextPoint();
	}

	public final PointF getCarPosition() {
		return this.routeModel.fix;
	}

	public final int getTotalDistance() {
		return this.routeModel.getTotalDistance();
	}

	/**
	 * In state 4 a speed above 0.5 qualifies; in other states it must be above 3.0. Only every
	 * 31st qualifying speed is stored: the counter runs 1 to 30 with no write, and on 31 it resets
	 * and writes one slot, wrapping at 30.
	 */
	final void addSpeedSample(final float speed) {
		boolean qualifies = false;
		if (this.state == 4 && speed > 0.5F || this.state != 4 && speed > 3.0F) {
			qualifies = true;
		}

		if (qualifies) {
			++this.sampleCount;
			if (this.sampleCount > 30) {
				this.sampleCount = 0;
				this.speedSamples[this.sampleIndex] = speed;
				++this.sampleIndex;
				if (this.sampleIndex >= 30) {
					this.sampleIndex = 0;
				}
			}

		}
	}

	final float getAverageSpeed() {
		float sum = 0.0F;

		for (int i = 0; i < 30; ++i) {
			sum += this.speedSamples[i];
		}

		sum /= 30.0F;
		return sum;
	}

	/**
	 * Takes the hourly table value divided by 60, then moves it part of the way toward 1.0 as the
	 * distance grows. For example, at hour 8 the base is 25 / 60 ≈ 0.417. Over 80000 it becomes
	 * 1.0, over 50000 about 0.708, over 30000 about 0.563, over 20000 about 0.490, over 10000
	 * 0.475, and otherwise it stays 0.417.
	 */
	private float getTrafficFactor(final int distance) {
		Date date = new Date();
		Calendar calendar;
		(calendar = Calendar.getInstance()).setTime(date);
		int h;
		// An hour outside 0 to 23 falls back to index 15.
		if ((h = calendar.get(Calendar.HOUR_OF_DAY)) < 0 || h >= 24) {
			h = 15;
		}

		double h2 = HOURLY_TRAFFIC[h] / 60.0F;
		if (distance > 80000) {
			h2 += 1.0D - h2;
		} else if (distance > 50000) {
			h2 += (1.0D - h2) / 2.0D;
		} else if (distance > 30000) {
			h2 += (1.0D - h2) / 4.0D;
		} else if (distance > 20000) {
			h2 += (1.0D - h2) / 8.0D;
		} else if (distance > 10000) {
			h2 += (1.0D - h2) / 10.0D;
		}
		return (float) h2;
	}

	static DataFetchThread getFetcher(final RouteManager manager) {
		return manager.fetcher;
	}

	static MapView getMapView(final RouteManager manager) {
		return manager.mapView;
	}

	static void showRouteFailed(final RouteManager manager) {
		if (manager.rerouting) {
			manager.mapView.updateDisplay("Route Create Failed.", true, true);
		} else {
			manager.mapView.updateDisplay("Route Create Failed.", false, false);
		}

		manager.routeModel.abortLoad();
	}

	/**
	 * Drops the stored fetcher and always returns null, whichever thread is passed in.
	 */
	static DataFetchThread clearFetcher(final RouteManager manager,
			final DataFetchThread fetcher) {
		manager.fetcher = null;
		return null;
	}

	static void readRoute(final RouteManager manager,
			final DataInputStream inputStream) {
		// After reset(), state and routeType are both 0, so a fetch that finishes afterwards loads
		// nothing. A read failure aborts the load and leaves the state as it was.
		if (!(manager.state == 0 && manager.routeType == 0)) {
			try {
				manager.routeModel.loadRoute(inputStream, manager.origin,
						manager.destination);
			} catch (IOException e) {
				manager.routeModel.abortLoad();
				return;
			}

			manager.changeState(manager.routeType);
		}
	}

	/**
	 * Uses the mode and options kept from the last beginRoute call and marks the request as a
	 * reroute.
	 */
	final void startRoute(GeoPoint start, GeoPoint dest) {
		this.beginRoute(start, dest, this.routeMode, this.routeOptions, true);
	}

	private void beginRoute(final GeoPoint start, final GeoPoint dest,
			final int mode, final int options, boolean rerouting) {
		this.routeMode = mode;
		this.routeOptions = options;
		// Mode 3 with bit 1 gives type 3. Mode 3 with bit 2 gives 4. Mode 1 gives 2, mode 2 gives
		// 5, and anything else gives 3. readRoute later passes this type to changeState.
		if (mode != 3 || (options & 1) != 1) {
			if (mode == 3 && (options & 2) == 2) {
				this.routeType = 4;
			} else if (mode == 1) {
				this.routeType = 2;
			} else if (mode == 2) {
				this.routeType = 5;
			} else {
				this.routeType = 3;
			}
		} else {
			this.routeType = 3;
		}

		this.origin.lng = start.lng;
		this.origin.lat = start.lat;
		this.destination.lng = dest.lng;
		this.destination.lat = dest.lat;
		this.rerouting = rerouting;
		// A start of -1,-1 means no position is known yet. The request is put off until
		// onGpsUpdate sees a valid fix.
		if (this.origin.lng == -1.0F && this.origin.lat == -1.0F) {
			this.mapView.updateDisplay("Waiting For GPS...", false, false);
			this.waitingForGps = true;
		} else {
			if (rerouting) {
				this.mapView.updateDisplay("Rerouting...", true, true);
			} else {
				this.mapView.updateDisplay("Creating Route...", false, false);
			}

			this.requestRoute(start, dest, mode, options, rerouting);
		}
	}

	private void requestRoute(GeoPoint start, GeoPoint dest, int mode,
			int options, boolean rerouting) {
		StringBuffer urlBuffer;
		(urlBuffer = new StringBuffer()).append("http://").append(
				ServerConfig.getConfig().getDataHost()).append("/");
		urlBuffer.append("route.plm?START_LAT=");
		urlBuffer.append(Float.toString(start.lat));
		urlBuffer.append("&START_LONG=");
		urlBuffer.append(Float.toString(start.lng));
		urlBuffer.append("&DEST_LAT=");
		urlBuffer.append(Float.toString(dest.lat));
		urlBuffer.append("&DEST_LONG=");
		urlBuffer.append(Float.toString(dest.lng));
		// Bit 1 adds the bearing only in mode 3. For FASTEST, bit 32 sends 1 and otherwise 0 is
		// sent. For AVOID_TOLLS, bit 4 sends 1, bit 8 sends 0, and with neither bit 1 is sent. For
		// USING_FERRIES, bit 128 sends 0, bit 64 sends 1, and with neither bit 0 is sent.
		if (mode == 3 && (options & 1) == 1) {
			urlBuffer.append("&BEARING=");
			urlBuffer.append(Integer.toString(this.bearing));
		}

		if ((options & 2) == 2) {
			urlBuffer.append("&WALKING=1");
		} else {
			urlBuffer.append("&WALKING=0");
		}

		if ((options & 32) == 32) {
			urlBuffer.append("&FASTEST=1");
		} else if ((options & 16) == 16) {
			urlBuffer.append("&FASTEST=0");
		} else {
			urlBuffer.append("&FASTEST=0");
		}

		if ((options & 4) == 4) {
			urlBuffer.append("&AVOID_TOLLS=1");
		} else if ((options & 8) == 8) {
			urlBuffer.append("&AVOID_TOLLS=0");
		} else {
			urlBuffer.append("&AVOID_TOLLS=1");
		}

		if ((options & 128) == 128) {
			urlBuffer.append("&USING_FERRIES=0");
		} else if ((options & 64) == 64) {
			urlBuffer.append("&USING_FERRIES=1");
		} else {
			urlBuffer.append("&USING_FERRIES=0");
		}

		urlBuffer.append("&COMPRESS=1");
		urlBuffer.append("&PROTOCOL_VERSION=3");
		if (rerouting) {
			urlBuffer.append("&REROUTING=1");
		}

		urlBuffer.append("&imsi=").append(DeviceId.getProvider().getSubscriberNumber());
		// The thread is stored before it starts, so isFetching and cancelFetch can see it while it
		// runs.
		this.fetcher = new DataFetchThread(this, urlBuffer.toString(),
				rerouting);
		this.fetcher.start();
	}

	/**
	 * First undoes the current state, then sets up the new one. Moving from state 3 or 4 into the
	 * same state keeps the on-screen message, so a reroute does not blank it.
	 */
	private void changeState(int newState) {

		switch (this.state) {
		case 1: {
			this.routeStarted = false;
			this.showingRoute = false;
			this.mapView.clearMessage();
			break;
		}
		case 2: {
			this.routeModel.stopTracking();
			this.mapView.setTouchable(false);
			this.mapView.clearMessage();
			break;
		}
		case 3: {
			boolean keepMessage = newState == 3;
			this.routeModel.resetRoute(keepMessage);
			this.mapView.setTouchable(false);
			this.waitingForGps = false;
			if (!keepMessage) {
				this.mapView.clearMessage();
			}
			break;
		}
		case 4: {
			boolean keepMessage = newState == 4;
			this.routeModel.resetRoute(keepMessage);
			this.mapView.setTouchable(false);
			this.waitingForGps = false;
			if (!keepMessage) {
				this.mapView.clearMessage();
			}
		}
		}

		this.state = newState;
		switch (this.state) {
		case 0:
			if (this.routeStarted) {
				this.routeStarted = false;
			}

			if (this.waitingForGps) {
				this.waitingForGps = false;
			}
			break;
		case 1: {
			// Sets the map's pending redraw counter to 9999. States 2 to 4 clear it instead when
			// entered.
			this.mapView.pendingRedraw = 9999;
			break;
		}
		case 2: {
			this.mapView.setTouchable(true);
			this.mapView.clearPendingRedraw();
			this.routeModel.startTracking();
			break;
		}
		case 3: {
			this.mapView.setTouchable(true);
			this.mapView.clearPendingRedraw();
			break;
		}
		case 4: {
			this.mapView.setTouchable(true);
			this.mapView.clearPendingRedraw();
		}
		}

	}
}
