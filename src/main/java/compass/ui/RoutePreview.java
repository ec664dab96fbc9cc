/*
 * Shows a route summary and a step-by-step table before navigation. The constructor changes the
 * caller's step Vector in place, inserting a start step at index 0 and naming the last step after
 * the destination. It then writes a text line with distance, duration, average speed and arrival
 * time taken from the engine's totals. buildStepList adds one table row per step, in Vector order,
 * and picks each icon from the top byte of the step's turn type. onIndex hands the same Vector to
 * the map, and the OK button and any chosen item return to the previous screen.
 */
package compass.ui;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;

import unnamed.Cell;
import unnamed.ColumnLayout;
import unnamed.GradientBar;
import unnamed.Icons;
import unnamed.IndexListener;
import unnamed.LevelListener;
import unnamed.RouteListView;
import unnamed.RouteStep;
import unnamed.ScrollableView;
import unnamed.ButtonItem;
import unnamed.WrappedText;

public final class RoutePreview extends BaseScreen implements LevelListener, IndexListener {

    /**
     * Icons are loaded once for each screen instance and are only handed out through iconForStep.
     */
    private Image iconTurnA = Icons.getTurnPreviewBearLeft();

    private Image iconTurnB = Icons.getTurnPreviewBearRight();

    private Image iconTurnC = Icons.getTurnPreviewDestination();

    private Image iconTurnD = Icons.getTurnPreviewLeft();

    private Image iconTurnE = Icons.getTurnPreviewRight();

    private Image iconTurnF = Icons.getTurnPreviewProceed();

    private Image iconDefault = Icons.getTurnPreviewStart();

    private Image iconMerge = Icons.getTurnPreviewRoundabout();

    private Image iconRoundabout9 = Icons.getTurnPreviewRoundabout1();

    private Image iconRoundabout10 = Icons.getTurnPreviewRoundabout2();

    private Image iconRoundabout11 = Icons.getTurnPreviewRoundabout3();

    /**
     * Steps of route
     */
    private Vector steps;

    private Displayable returnScreen;

    /**
     * Constructs RoutePreview.
     */
    RoutePreview(Displayable returnScreen, Vector steps,
            Address fromAddress, Address toAddress) {
        addLabel("Route Preview", 0xFFFF0000, 0xFF000000);
        showDialog("", "Back", 3355443, 0xFF000000);
        this.steps = steps;
        this.returnScreen = returnScreen;
       
        // Add a 'start' RouteStep
        RouteStep start = new RouteStep();
        start.streetName = fromAddress.getName();
        // The turn type keeps its kind in the top byte; 6 here maps to the default icon in
        // iconForStep.
        start.turnType = (6 << 24);
        start.latitude = fromAddress.getLatitude();
        start.longitude = fromAddress.getLongitude();
        
        // A -1.0 pair marks a from-address without coordinates. The pair is replaced by the last
        // GPS position only when that position is valid; otherwise it stays.
        if (start.latitude == -1.0F && start.longitude == -1.0F) {
            // Get current position and use it
            Coordinates currentPos = YappNav.yappEngine.getLastPosition();
            if (UiUtils.isValidLocation(currentPos.getLatitude(), currentPos.getLongitude())) {
                start.latitude = (float)currentPos.getLatitude();
                start.longitude = (float)currentPos.getLongitude();
            }
        }
        
        this.steps.insertElementAt(start, 0);

        // Name the last RouteStep after the destination
        RouteStep destination = (RouteStep)this.steps.lastElement();
        // If the caller passed an empty Vector, the last element is the start step just inserted,
        // so that step takes the destination's name.
        destination.streetName = toAddress.getName();

        // The duration in whole seconds is total distance over estimated speed; 93,784 seconds
        // splits into d 1, h 2 and m 3 below.
        int seconds = (int)((double)YappNav.yappEngine.getTotalDistance() / YappNav.yappEngine.getEstimatedSpeed());
        int d = seconds / 86400;
        int h = (seconds - d * 86400) / 3600;
        int m = (seconds - d * 86400 - h * 3600) / 60;
        Date date;
        date = new Date();
        // The arrival time is the current time plus the estimated duration in milliseconds, read
        // back in the default calendar's time zone.
        date.setTime(date.getTime() + (seconds * 1000));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String ap;
        if(cal.get(Calendar.AM_PM) == Calendar.AM){
            ap = "AM";
        } else {
            ap = "PM";
        }
        int minute = cal.get(Calendar.MINUTE);
        // Hour 0 of the 12-hour clock prints as 12 and minutes are padded to two digits, so 00:05
        // reads "12:05 AM".
        String arrival = (cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR)) + ":" + (minute < 10 ? "0" : "") + minute + " " + ap;
        int distance = YappNav.yappEngine.getTotalDistance();
        final StringBuffer buf = new StringBuffer();
        buf.append("From ").append(fromAddress.getName()).append("\n ");
        buf.append("To ").append(toAddress.getName()).append("\n ");
        buf.append(UiUtils.formatDistance(distance, false, false, UiUtils.kmUnit));
        buf.append(". About ");
        // Only non-zero parts are appended, so a trip shorter than a minute shows no duration
        // parts.
        if (d > 0) {
            buf.append(d).append(" days ");
        }
        if (h > 0) {
            buf.append(h).append(" hrs ");
        }
        if (m > 0) {
            buf.append(m).append(" mins");
        }
        int averageSpeed = 0;
        // The speed is distance over seconds times 3.6, so 10,000 over 600 seconds gives 60; with
        // zero seconds it stays 0.
        if (seconds > 0) {
            // Convert m/s to km/h
            averageSpeed = (int)((double)distance / seconds * 3.6);
        }
        buf.append(" at avg ").append(averageSpeed).append(" kmh. ETA ").append(arrival).append('.');
        ScrollableView view = getScrollView();
        view.addTopItem(new WrappedText(view, buf.toString()));
        view.addTopItem(new GradientBar(view, 0xFF000000));
        buildStepList();
        view.addItem(new GradientBar(view, 0xFF000000));
        ButtonItem okLabel = new ButtonItem(view, this, 0, "OK", 0x32, 0);
        view.addItem(okLabel);
    }

    /**
     * Builds step list view.
     */
    private void buildStepList() {
        ScrollableView view = getScrollView();
        // Column widths are fractions of the row: a quarter for the distance or "Start" label, a
        // tenth for the icon and the rest for the street.
        RouteListView table = new RouteListView(view, this, new float[]{0.25F, 0.1F, 0.65F});
        for(int i = 0; i < steps.size(); i++) {
            RouteStep step = (RouteStep)steps.elementAt(i);
            ColumnLayout cols = table.addRow();
            // Row 0 is the inserted start step and shows "Start" in place of a distance.
            if(i == 0) {
                Cell cell0 = cols.getCell(0);
                cell0.setAlignment(1);
                cell0.setColors(0xFF000000, 0xFFFFFFFF, 15132390, 16347514);
                cell0.setText("Start");
                Cell cell1 = cols.getCell(1);
                cell1.setColors(0xFF000000, 0xFFFFFFFF, 15132390, 16347514);
                cell1.setImage(iconForStep(step));
                Cell cell2 = cols.getCell(2);
                cell2.setColors(0xFF000000, 0xFFFFFFFF, 15132390, 16347514);
                cell2.setAlignment(0);
                cell2.setText(step.streetName);
            } else {
                RouteStep prevStep = (RouteStep)steps.elementAt(i - 1);
                // A null result from formatDistance and a null street name both become a single
                // space, so no cell is given null text.
                String dist = UiUtils.formatDistance(step.distance, true, false, UiUtils.kUnit);
                if(dist == null) {
                    dist = " ";
                }
                String streetName;
                // A step on the same named street as the previous one reads "stay on" plus that
                // name; the start step counts as the previous step for row 1.
                if(step.streetName != null && step.streetName.equals(prevStep.streetName)) {
                    streetName = "stay on " + step.streetName;
                } else {
                    streetName = step.streetName;
                    if(streetName == null) {
                        streetName = " ";
                    }
                }
                Cell cell0 = cols.getCell(0);
                cell0.setAlignment(1);
                cell0.setColors(0xFF000000, 0xFFFFFFFF, 15132390, 16347514);
                cell0.setText(dist);
                Cell cell1 = cols.getCell(1);
                cell1.setColors(0xFF000000, 0xFFFFFFFF, 15132390, 16347514);
                cell1.setImage(iconForStep(step));
                Cell cell2 = cols.getCell(2);
                cell2.setColors(0xFF000000, 0xFFFFFFFF, 15132390, 16347514);
                cell2.setAlignment(0);
                cell2.setText(streetName);
            }
        }
        // Add route list
        view.addItem(table);
    }

    /**
     * Finds an icon that matches the turn type of the specified route step.
     *
     * @param  step  route step
     * @return  matching icon, or the default icon if none matches
     */
    private Image iconForStep(RouteStep step) {
        int turnType = step.turnType;
        // The top byte selects the icon. Values 8, 12, 13 and 14 share one image, while 0, 6 and
        // any unlisted value get the default, including the negative results of a set sign bit.
        switch (turnType >> 24) {
            case 1:
                return this.iconTurnD;
            case 2:
                return this.iconTurnE;
            case 3:
                return this.iconTurnA;
            case 4:
                return this.iconTurnB;
            case 5:
                return this.iconTurnF;
            case 6:
                return this.iconDefault;
            case 7:
                return this.iconTurnC;
            case 8:
                return this.iconMerge;
            case 9:
                return this.iconRoundabout9;
            case 10:
                return this.iconRoundabout10;
            case 11:
                return this.iconRoundabout11;
            case 12:
                return this.iconMerge;
            case 13:
                return this.iconMerge;
            case 14:
                return this.iconMerge;
            case 0:
                return this.iconDefault;
        }
        return this.iconDefault;
    }

    /**
     * Returns to the previous screen.
     */
    public void goBack() {
        // With no return screen, going back does nothing and this screen stays shown.
        if (returnScreen != null) {
            YappNav.display.setCurrent(returnScreen);
        }
    }

    public void onItemChosen(int action) {
        goBack();
    }

    public void onItemFocused(int action) {
    }

    /**
     * The index is passed unchanged together with the full step Vector, which holds the start step
     * at index 0.
     */
    public void onIndex(int index) {
        RouteMapCanvas.openPlaceMarker(RoutePreview.this, steps, index);
    }
}
