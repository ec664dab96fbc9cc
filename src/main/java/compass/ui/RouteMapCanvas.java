/*
 * Shows a full-screen map driven by YappNav.yappEngine, either requesting and following a route
 * (modes 1 to 3) or browsing around an address or a list of route steps (modes 4 to 6). Each
 * static open method builds a canvas for one mode and calls start(), which resets the engine and
 * then asks for route options, requests the route, or centres the map. The engine answers through
 * onRouteReady and onMapImage, and paint only redraws the last delivered image. The canvas stays
 * registered in YappNav._screenRoute until the right soft key leaves it, and the static zoomMode
 * carries the chosen view over to later canvases.
 */
package compass.ui;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.RouteStep;

/**
 * Route Map
 */
final class RouteMapCanvas
extends FullCanvas
implements ResultCallback
{
    /**
     * Last frame delivered by onMapImage; it stays null until the first frame arrives, and until
     * then paint draws nothing at all.
     */
    private Image mapImage;
    /**
     * Null when opened through openMapView, openNavigation or openPlaceMarker; applyOptions reads
     * it only for modes other than 3, so modes 1 and 2 need a non-null origin.
     */
    private Address origin;
    private Address destination;

    /**
     * Screen mode: 1-3 request a route, 4-6 browse the map around a location.
     */
    private int mode;
    /**
     * Static, so the view cycled with key 0 (1, 2, 3, then back to 1) is kept between canvases and
     * re-applied by onRouteReady; in route modes the zoom keys 2 and 8 act only while it is 1.
     */
    private static int zoomMode = 1;
    /**
     * Becomes true once onRouteReady has handled a found route. After that, later onRouteReady
     * calls do nothing and the route keys in modes 1 and 3 are unlocked; applyOptions clears it
     * for each new request.
     */
    private boolean routeRequested = false;
    /**
     * Bit mask built by applyOptions and passed both to setRoute and to the petrol search.
     */
    private int optionFlags;
    private Font font;
    /**
     * Route steps browsed in mode 6, with placeIndex as the one currently centred; openPlaceMarker
     * sets both before start reads them.
     */
    private Vector places;
    private int placeIndex;
    /**
     * These four settings are copied from yappSettings in start and may be replaced through the
     * static setters below before applyOptions turns them into optionFlags.
     */
    private int travelMode;
    private int routeType;
    private int tollsSetting;
    private int ferriesSetting;
    /**
     * Time of the last accepted key repeat, used by keyRepeated to drop repeats that come too
     * fast.
     */
    private Date lastKeyTime;
    /**
     * Both alerts are matched by identity in onResult: dismissing pendingAlert also leaves the
     * screen, while dismissing secondaryAlert only returns to the map.
     */
    private ErrorAlert pendingAlert;
    private ErrorAlert secondaryAlert;
    /**
     * Screen shown when the right soft key leaves; when null the main screen is shown instead.
     */
    private Displayable returnScreen;

    /**
     * Puts a named marker at the destination, passing longitude before latitude unlike
     * showPosition, then opens the canvas in the mode the caller gives.
     */
    static void openMapView(Address destination,
        Displayable returnScreen, int mode)
    {
        YappNav.yappEngine.addMarker(0, 0, destination.getLongitude(),
            destination.getLatitude(), destination.getName());

        RouteMapCanvas screen = new RouteMapCanvas(null,
            destination, mode, returnScreen);
        screen.start();
    }

    /**
     * Mode 3 with no origin, so applyOptions uses the setRoute form that takes only the
     * destination coordinates.
     */
    static void openNavigation(Address where, Displayable returnScreen)
    {
        RouteMapCanvas screen = new RouteMapCanvas(null, where,
            3, returnScreen);
        screen.start();
    }

    /**
     * Also mode 3; the constructor adds both addresses to the recent list when their coordinates
     * are valid.
     */
    static void openRouteRequest(Displayable returnScreen,
        Address origin, Address destination)
    {
        RouteMapCanvas screen = new RouteMapCanvas(origin, destination,
            3, returnScreen);
        screen.start();
    }

    /**
     * Mode 1 routes from origin to destination; in this mode keys 1 and 7 control the demo speed.
     */
    static void openAlternateRoute(Displayable returnScreen,
        Address origin, Address destination)
    {
        RouteMapCanvas screen = new RouteMapCanvas(origin, destination,
            1, returnScreen);
        screen.start();
    }

    /**
     * Mode 2 routes from origin to destination, but a found route opens RoutePreview with the
     * steps instead of following it on the map.
     */
    static void openSavedRoute(Displayable returnScreen, Address origin,
        Address destination)
    {
        RouteMapCanvas screen = new RouteMapCanvas(origin, destination,
            2, returnScreen);
        screen.start();
    }

    /**
     * Builds a marker address from the selected step and opens mode 6. places and placeIndex must
     * be set before start, whose mode 6 case reads places.elementAt(placeIndex), so selectedIndex
     * must be a valid index into places.
     */
    static void openPlaceMarker(Displayable returnScreen,
        Vector places, int selectedIndex)
    {
        Address marker = new Address();
        RouteStep step = (RouteStep)places.elementAt(selectedIndex);
        marker.setLatitude(step.latitude);
        marker.setLongitude(step.longitude);
        marker.setName(step.streetName);
        marker.setFlags(1);

        RouteMapCanvas screen = new RouteMapCanvas(null,
            marker, 6, returnScreen);
        screen.places = places;
        screen.placeIndex = selectedIndex;
        screen.start();
    }

    /**
     * Only stores its arguments and records recents; nothing is shown or requested until start
     * runs.
     */
    private RouteMapCanvas(Address origin, Address destination, int mode,
        Displayable returnScreen)
    {
        lastKeyTime = new Date();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        this.returnScreen = returnScreen;
        this.destination = destination;
        this.origin = origin;
        this.mode = mode;

        // In mode 6 the address is built from a route step, so neither address is added to the
        // recent list.
        if (this.mode != 6 &&
            this.origin != null &&
            UiUtils.isValidLocation(this.origin.getLongitude(),
                this.origin.getLatitude()))
        {
            UiUtils.addRecent(origin);
        }

        if (this.mode != 6 &&
            this.destination != null &&
            UiUtils.isValidLocation(this.destination.getLongitude(),
                this.destination.getLatitude()))
        {
            UiUtils.addRecent(destination);
        }

        YappNav._screenRoute = this;
    }

    private void start()
    {
        YappNav.display.setCurrent(this);
        // The engine is reset on every start, so route or view state left by an earlier canvas is
        // not reused.
        YappNav.yappEngine.reset();

        switch (mode)
        {
        case 1:
        case 2:
        case 3:
            // The current defaults are loaded first so that applyOptions has values even when the
            // options screen is skipped.
            travelMode = YappNav.yappSettings.getTravelMode();
            routeType = YappNav.yappSettings.getRouteType();
            tollsSetting = YappNav.yappSettings.getTolls();
            ferriesSetting = YappNav.yappSettings.getFerries();

            //check whether to reconfirm options or just
            //calculate the route using the recorded defaults
            if (YappNav.yappSettings.isConfirmRouteOptions())
            {
                // On this path applyOptions is not called here; the route request waits until the
                // options screen closes and reports to this listener.
                RouteOptionsConfirmListener runnable =
                    new RouteOptionsConfirmListener(this);

                RouteOptionsScreen routeOptions =
                    new RouteOptionsScreen(runnable, this);
                routeOptions.show();
            }
            else
                applyOptions();
            break;

        // Modes 4 and 5 differ only in the last argument given to showPosition.
        case 4:
            YappNav.yappEngine.showPosition(destination.getLatitude(),
                destination.getLongitude(), false);
            break;

        case 5:
            YappNav.yappEngine.showPosition(destination.getLatitude(),
                destination.getLongitude(), true);
            break;

        case 6:
            // Mode 6 centres on the step at placeIndex, as set by openPlaceMarker.
            RouteStep first = (RouteStep)places.elementAt(placeIndex);
            YappNav.yappEngine.showPosition(first.latitude, first.longitude, false);
            break;
        }
    }

    /**
     * Each setting sets one bit for value 0 and another for value 1, and any other value sets
     * none. For example, travelMode 0, routeType 1, tolls 0 and ferries 1 give 0x01 | 0x10 | 0x08
     * | 0x80 = 0x99. Clearing routeRequested first lets the coming onRouteReady be processed.
     */
    public void applyOptions()
    {
        optionFlags = 0;
        routeRequested = false;

        // build the option bit mask for the route request
        if (travelMode == 0)
            optionFlags |= 1;
        if (travelMode == 1)
            optionFlags |= 2;
        if (routeType == 0)
            optionFlags |= 0x20;
        if (routeType == 1)
            optionFlags |= 0x10;
        if (tollsSetting == 0)
            optionFlags |= 8;
        if (tollsSetting == 1)
            optionFlags |= 4;
        if (ferriesSetting == 0)
            optionFlags |= 0x40;
        if (ferriesSetting == 1)
            optionFlags |= 0x80;

        YappNav.yappEngine.reset();

        // Mode 3 sends only the destination; every other mode also sends the origin, which must
        // then be non-null.
        if (mode == 3)
        {
            YappNav.yappEngine.setRoute(destination.getLatitude(),
                destination.getLongitude(), mode, optionFlags,
                destination.getName(), destination.getFlags());
        }
        else
            YappNav.yappEngine.setRoute(origin.getLatitude(),
                origin.getLongitude(), destination.getLatitude(),
                destination.getLongitude(), mode, optionFlags,
                destination.getName(), destination.getFlags());
    }

    /**
     * Draws the last engine frame at the top-left. In browse modes it adds an Options label for
     * the left soft key, placed one font height above the bottom edge of the image.
     */
    public void paint(Graphics g)
    {
        if (mapImage == null)
            return;

        g.drawImage(mapImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        if (mode == 4 || mode == 5 ||
            mode == 6)
        {
            g.setFont(font);
            // Graphics.setColor ignores the top byte, so this draws in black.
            g.setColor(0xFF000000);
            g.drawString("Options", 0, mapImage.getHeight() - font.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Repeats are accepted at most once per 100 ms, measured from the last accepted repeat; with
     * repeats 60 ms apart, every second one is dropped. Only browse modes act on them, panning 20
     * units per accepted repeat, and any key other than the arrows gives onDrag(0, 0).
     */
    protected void keyRepeated(int keyCode)
    {
        Date currentTime = new Date();
        long delta = currentTime.getTime() - lastKeyTime.getTime();

        if (delta < 100)
            return;

        lastKeyTime = currentTime;

        if (mode == 5 || mode == 4 ||
            mode == 6)
        {
            int dx = 0;
            int dy = 0;

            // -1..-4: up, down, left and right arrow keys
            switch (keyCode)
            {
            case -4:
                dx = 20;
                break;
            case -3:
                dx = -20;
                break;
            case -2:
                dy = 20;
                break;
            case -1:
                dy = -20;
                break;
            }

            YappNav.yappEngine.onDrag(dx, dy);
        }
    }

    /**
     * Offers saving or sharing the marked location; AddLocationListener receives the choice.
     */
    private void showMarkerMenu()
    {
        ChoiceDialog markerMenu = new ChoiceDialog(
            new AddLocationListener(this), this, "Marked Location",
            new String[] { "Save to Favourites", "Share" },
            0xFFFF0000, 0x00333333);
        markerMenu.show();
    }

    /**
     * Checks run in a fixed order. The right soft key always leaves, the left soft key opens the
     * marker menu in browse modes, and star shows help in every mode. Browse modes then handle
     * their own keys and return, and only modes 1 and 3 reach the route keys, and only after a
     * route was found.
     */
    protected void keyPressed(int keyCode)
    {
        // right soft key
        if (keyCode == -7)
        {
            // Both branches clear markers, reset the engine and unregister this canvas; they
            // differ only in which screen becomes current.
            YappNav.yappEngine.clearMarkers();
            if (returnScreen != null)
            {
                YappNav.yappEngine.reset();
                YappNav.display.setCurrent(returnScreen);
                YappNav._screenRoute = null;
            }
            else
            {
                YappNav.yappEngine.reset();
                YappNav.display.setCurrent(YappNav._screenMain);
                YappNav._screenRoute = null;
            }
            return;
        }
        // left soft key
        else if (keyCode == -6 && (mode == 4 || mode == 5 || mode == 6))
        {
            showMarkerMenu();
            return;
        }
        else if (keyCode == Canvas.KEY_STAR)
        {
            // Help follows the mode. Mode 1 adds the demo keys and falls into the mode 3 list, but
            // without the speed key. Mode 6 adds the turn keys and falls into the browse list.
            // Mode 2 shows only the star line.
            StringBuffer helpText = new StringBuffer();
            helpText.append("Key Assignment: \n\n");

            switch (mode)
            {
            case 1:
                helpText.append("1 - Demo Faster\n");
                helpText.append("7 - Demo Slower\n");
                // falls through
            case 3:
                helpText.append("0 - Switch view Map/Info/Summary\n");
                helpText.append("3 - Time switch ArrivalTime/TravelTime\n");
                if (mode != 1)
                    helpText.append("6 - Speed switch Actual/Average\n");
                helpText.append("9 - Find Petrol\n");
                helpText.append("# - Find Parking\n");
                helpText.append("LEFT - Volume down\n");
                helpText.append("RIGHT - Volume up\n");
                helpText.append("UP - 3D Maps\n");
                helpText.append("DOWN - 2D Maps\n");
                helpText.append("SELECT - Repeat last voice announcement\n");
                // Zoom keys are listed only in view 1, matching the keys handled below.
                switch (zoomMode)
                {
                case 1:
                    helpText.append("2 - Zoom In\n");
                    helpText.append("8 - Zoom Out\n");
                    break;
                }
                break;

            case 6:
                helpText.append("6 - Prev Turn\n");
                helpText.append("9 - Next Turn\n");
                // falls through
            case 4:
            case 5:
                helpText.append("2 - Zoom In\n");
                helpText.append("8 - Zoom Out\n");
                helpText.append("SELECT - Save to Favourites/Share\n");
                break;
            }

            helpText.append("* - Help\n");
            MessageForm.show(this, null, "Help", helpText.toString());
            return;
        }

        if (mode == 5 || mode == 4 ||
            mode == 6)
        {
            // select key
            if (keyCode == -5)
            {
                // Select first tries to pick a marker at the screen centre, given as fractions of
                // width and height; the menu opens only when nothing is picked.
                if (YappNav.yappEngine.selectMarkerAt(0.5f, 0.5f) == true)
                    return;

                showMarkerMenu();
                return;
            }

            // Arrow keys pan 20 units, the same steps keyRepeated uses.
            if (keyCode == -1)
                YappNav.yappEngine.onDrag(0, -20);
            else if (keyCode == -2)
                YappNav.yappEngine.onDrag(0, 20);
            else if (keyCode == -3)
                YappNav.yappEngine.onDrag(-20, 0);
            else if (keyCode == -4)
                YappNav.yappEngine.onDrag(20, 0);

            if (keyCode == Canvas.KEY_NUM2)
                YappNav.yappEngine.zoomIn();
            if (keyCode == Canvas.KEY_NUM8)
                YappNav.yappEngine.zoomOut();

            if (mode == 6)
            {
                // Key 9 steps forward and key 6 steps back, bounded by the ends of the list; with
                // three places and the index at 2, key 9 does nothing.
                if (keyCode == Canvas.KEY_NUM9 && placeIndex < places.size() - 1)
                {
                    RouteStep nextPlace;
                    placeIndex ++;

                    nextPlace = (RouteStep)places.elementAt(placeIndex);
                    YappNav.yappEngine.showPosition(nextPlace.latitude,
                        nextPlace.longitude, false);
                }

                if (keyCode == Canvas.KEY_NUM6 && placeIndex > 0)
                {
                    RouteStep prevPlace;
                    placeIndex --;

                    prevPlace = (RouteStep)places.elementAt(placeIndex);
                    YappNav.yappEngine.showPosition(prevPlace.latitude,
                        prevPlace.longitude, false);

                    return;
                }
            }

            return;
        }

        // Mode 2 and any other mode stop here, and modes 1 and 3 stop until onRouteReady has set
        // routeRequested.
        if (mode == 1 || mode == 3)
        {
            if (routeRequested == false)
                return;
        }
        else
        {
            return;
        }

        if (keyCode == KEY_NUM9)
        {
            // Searches around the destination and hands mode and optionFlags both to the results
            // screen and to its RouteOptionListener.
            PetrolResultsScreen petrolSearchResults = new
                PetrolResultsScreen(this,
                new RouteOptionListener(this, mode, optionFlags),
                destination.getLatitude(), destination.getLongitude(),
                mode, optionFlags);
            petrolSearchResults.show();
        }
        else if (keyCode == KEY_POUND)
        {
            ParkingResultsScreen parkingSearch = new ParkingResultsScreen(this,
                new RouteScreenListener(this), destination.getLatitude(),
                destination.getLongitude());
            parkingSearch.show();
        }
        else if (keyCode == -1)
            YappNav.yappEngine.setTilt(50);
        else if (keyCode == -2)
            YappNav.yappEngine.setTilt(0);
        else if (keyCode == -5)
            YappNav.yappEngine.repeatInstruction();
        else if (keyCode == -4)
            YappNav.yappEngine.volumeUp();
        else if (keyCode == -3)
            YappNav.yappEngine.volumeDown();
        else if (keyCode == Canvas.KEY_NUM3)
            YappNav.yappEngine.toggleTimeMode();

        // Key 6 toggles speed only in mode 3, and keys 1 and 7 change demo speed only in mode 1,
        // the one other mode that gets here.
        if (mode == 3)
        {
            if (keyCode == Canvas.KEY_NUM6)
                YappNav.yappEngine.toggleSpeedMode();
        }
        else
        {
            if (keyCode == Canvas.KEY_NUM1)
                YappNav.yappEngine.speedUpDemo();
            if (keyCode == Canvas.KEY_NUM7)
                YappNav.yappEngine.slowDownDemo();
        }

        // Key 0 moves zoomMode one step through 1, 2, 3 and back to 1 and passes it to setMode;
        // because the branches are chained with else-if, one press advances exactly one step.
        if (zoomMode == 1)
        {
            if (keyCode == Canvas.KEY_NUM2)
                YappNav.yappEngine.zoomIn();
            if (keyCode == Canvas.KEY_NUM8)
                YappNav.yappEngine.zoomOut();

            if (keyCode == Canvas.KEY_NUM0)
            {
                zoomMode = 2;
                YappNav.yappEngine.setMode(zoomMode);
            }
        }
        else if (zoomMode == 2)
        {
            if (keyCode == Canvas.KEY_NUM0)
            {
                zoomMode = 3;
                YappNav.yappEngine.setMode(zoomMode);
            }
        }
        else if (zoomMode == 3)
        {
            if (keyCode == Canvas.KEY_NUM0)
            {
                zoomMode = 1;
                YappNav.yappEngine.setMode(zoomMode);
            }
        }
    }

    /**
     * Alerts are matched by reference. pendingAlert returns to this canvas and then leaves it as
     * the right soft key would, secondaryAlert only returns to it, and other senders are ignored.
     */
    public void onResult(int result, Displayable sender)
    {
        if (sender == pendingAlert)
        {
            pendingAlert = null;

            YappNav.display.setCurrent(this);
            keyPressed(-7);
        }
        else if (sender == secondaryAlert)
        {
            secondaryAlert = null;
            YappNav.display.setCurrent(this);
        }
    }

    /**
     * Only the first call after applyOptions acts, since a found route sets routeRequested. A
     * failed route leaves it false and shows a message over returnScreen instead of the map.
     */
    public void onRouteReady(boolean routeFound)
    {
        if (routeRequested)
            return;

        if (routeFound)
        {
            // Mode 2 previews the steps with returnScreen as the back target; modes 1 and 3 switch
            // the engine to the current zoomMode view.
            if (mode == 2)
            {
                routeRequested = true;
                RoutePreview preview = new RoutePreview(returnScreen,
                    YappNav.yappEngine.getSteps(), origin, destination);
                preview.show();
            }
            else
            {
                routeRequested = true;
                YappNav.yappEngine.setMode(zoomMode);
            }
        }
        else
        {
            MessageForm.show(returnScreen, null, YappNav.appName,
                "Unable to create a route. Please try again later.");
        }
    }

    /**
     * Sets light 0 to level 100 on every frame, stores the image and calls serviceRepaints so that
     * paint has run before this returns.
     */
    public void onMapImage(Image mapImage)
    {
        DeviceControl.setLights(0, 100);

        this.mapImage = mapImage;

        repaint();
        serviceRepaints();
    }

    /**
     * Generate a title for the route banner: house number and suburb,
     * else the street, else the name.
     */
    public String getRouteTitle()
    {
        String title;

        // For a location, the street number is joined with the suburb and trimmed, so an empty
        // number with suburb Newtown gives Newtown rather than a leading space. Without a suburb
        // the street is used, and failing that the name.
        if (destination.isLocation() == true)
        {
            if (destination.getSuburb().length() > 0)
            {
                StringBuffer displayName = new StringBuffer();
                displayName.append(destination.getStreetNumber()).append(' ').
                    append(destination.getSuburb());
                title = displayName.toString().trim();
            }
            else if (destination.getStreet().length() > 0)
                title = destination.getStreet();
            else
                title = destination.getName();
        }
        else
            title = destination.getName();

        return title;
    }

    /**
     * Static accessors give classes in the same package access to private fields; each setter
     * returns the value it stored.
     */
    static int setTravelMode(RouteMapCanvas canvas, int travelMode)
    {
        return canvas.travelMode = travelMode;
    }

    static int setRouteType(RouteMapCanvas canvas, int routeType)
    {
        return canvas.routeType = routeType;
    }

    static int setTollsSetting(RouteMapCanvas canvas, int tollsSetting)
    {
        return canvas.tollsSetting = tollsSetting;
    }

    static int setFerriesSetting(RouteMapCanvas canvas, int ferriesSetting)
    {
        return canvas.ferriesSetting = ferriesSetting;
    }

    static Displayable getReturnScreen(RouteMapCanvas canvas)
    {
        return canvas.returnScreen;
    }

    static Address setDestination(RouteMapCanvas canvas, Address destination)
    {
        return canvas.destination = destination;
    }

    static Address getDestination(RouteMapCanvas canvas)
    {
        return canvas.destination;
    }

    static int getMode(RouteMapCanvas canvas)
    {
        return canvas.mode;
    }

    static int getOptionFlags(RouteMapCanvas canvas)
    {
        return canvas.optionFlags;
    }
}
