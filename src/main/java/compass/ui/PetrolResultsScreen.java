/*
 * Asks the server for petrol stations and shows the reply as a table. A one-row header list is
 * pinned at the top and a scrolling list holds one row per station. Each constructor shows a
 * "Finding..." status, starts a request near a named place, near given coordinates, or along the
 * route from the car, and keeps the returned id. In mode 0, each station also gets a map marker
 * and choosing a row opens a location menu. In mode 1, choosing a row stores its address for
 * getSelected, returns to the previous screen and notifies the listener.
 */
package compass.ui;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import unnamed.Cell;
import unnamed.ColumnLayout;
import unnamed.PointF;
import unnamed.RouteListView;
import unnamed.ScrollableView;
import unnamed.TextLabel;
import unnamed.IndexListener;

final class PetrolResultsScreen extends BaseScreen implements ServerResponseListener, IndexListener {
    // 0 = stations near a place, 1 = stations along the route
    private int mode;
    /**
     * Id returned by findPetrol, used to match the reply that belongs to this screen.
     */
    private int requestId;
    private TextLabel statusLabel;
    private RankedItemList results;
    private Displayable returnScreen;
    private DisplayableListener listener;
    /**
     * Written only in route mode, by onIndex or goBack. goBack resets it to null, so a listener
     * reading getSelected can tell a cancel from a choice.
     */
    private Address selected;

    PetrolResultsScreen(Displayable returnScreen, String region, String placeName, String fuelCode, String fuelName, String brand) {
        this.addLabel("Find petrol near " + placeName, -65536, -16777216);
        this.showDialog("", "Back", 3355443, -16777216);
        ScrollableView view;
        (view = this.getScrollView()).addBottomItem(this.statusLabel = new TextLabel(view, "Finding..."));
        this.statusLabel.setTextColor(-1);
        this.statusLabel.setBackColor(3381708);
        this.returnScreen = returnScreen;
        this.mode = 0;
        this.requestId = YappNav.yappServer.findPetrol(this, region, placeName, 1, fuelCode, brand, fuelName);
    }

    PetrolResultsScreen(Displayable returnScreen, float latitude, float longitude, String fuelCode, String fuelName, String brand) {
        this.addLabel("Find petrol near current location", -65536, -16777216);
        this.showDialog("", "Back", 3355443, -16777216);
        ScrollableView view;
        (view = this.getScrollView()).addBottomItem(this.statusLabel = new TextLabel(view, "Finding..."));
        this.statusLabel.setTextColor(-1);
        this.statusLabel.setBackColor(3381708);
        this.returnScreen = returnScreen;
        this.mode = 0;
        // Uses the same request form as the route search, with the start and end both set to the
        // given point.
        this.requestId = YappNav.yappServer.findPetrol(this, latitude, longitude, latitude, longitude, 1, 1, fuelCode, fuelName, brand);
    }

    PetrolResultsScreen(Displayable returnScreen, DisplayableListener listener, float destLatitude, float destLongitude, int searchRadius, int maxResults) {
        this.addLabel("Find petrol along route", -65536, -16777216);
        this.showDialog("", "Back", 3355443, -16777216);
        ScrollableView view;
        (view = this.getScrollView()).addBottomItem(this.statusLabel = new TextLabel(view, "Finding..."));
        this.statusLabel.setTextColor(-1);
        this.statusLabel.setBackColor(3381708);
        this.returnScreen = returnScreen;
        this.listener = listener;
        this.mode = 1;
        // The car position gives latitude from y and longitude from x, in the same order as the
        // destination pair that follows.
        PointF position = YappNav.yappEngine.getCarPosition();
        // Route searches always send the fixed fuel values "2" and "ULP" and an empty brand, while
        // the other constructors take these from their caller.
        this.requestId = YappNav.yappServer.findPetrol(this, position.y, position.x, destLatitude, destLongitude, searchRadius, maxResults, "2", "ULP", "");
    }

    /**
     * Status 1 is success. On any other status, lines must hold at least one entry, because
     * lines[0] is appended to the error text.
     */
    public final void onResponse(int id, int status, String[] lines) {
        if (status == 1) {
            // Successful replies with another id are dropped silently, but failures are reported
            // whatever their id, since status is checked first.
            if (id == this.requestId) {
                if (lines.length > 0) {
                    // Kept so that onIndex can map a row back to its station. Row i of the station
                    // list is element i here, because the header row lives in a separate list.
                    this.results = new RankedItemList(lines);
                    int count;
                    PoiRecord record;
                    if (this.mode == 0) {
                        count = this.results.items.size();

                        // put a marker for each station on the map
                        for(int i = 0; i < count; ++i) {
                            record = (PoiRecord)this.results.items.elementAt(i);
                            // If either coordinate fails to parse, parseFloat throws, the catch
                            // below skips this marker, and the station still appears in the table.
                            float markerLon = 0.0F;
                            float markerLat = 0.0F;
                            StringBuffer details;
                            (details = new StringBuffer()).append(record.name);
                            details.append("\n");
                            if (record.streetNumber.length() > 0) {
                                details.append(record.streetNumber);
                                details.append(" ");
                            }

                            if (record.street.length() > 0) {
                                details.append(record.street);
                                details.append(" ");
                            }

                            if (record.suburb.length() > 0) {
                                details.append(record.suburb);
                                details.append(" ");
                            }

                            if (record.state.length() > 0) {
                                details.append(record.state);
                                details.append(" ");
                            }

                            details.append("\n");
                            if (record.distance.length() > 0) {
                                details.append("Distance: ");
                                details.append(record.distance);
                                details.append("\n");
                            }

                            if (record.price.length() > 0) {
                                details.append("Price: ");
                                details.append(record.price);
                                details.append("\n");
                            }

                            if (record.priceAge.length() > 0) {
                                details.append("Price Age: ");
                                details.append(record.priceAge);
                            }

                            try {
                                markerLon = Float.parseFloat(record.longitude);
                                markerLat = Float.parseFloat(record.latitude);
                                // Longitude is passed before latitude in this call.
                                YappNav.yappEngine.addMarker(0, 0, markerLon, markerLat, details.toString());
                            } catch (Exception e) {
                            }
                        }
                    }

                    this.showResults(this.results.items);
                } else {
                    // No list is built here, so there are no rows and onIndex cannot be reached
                    // with results still null.
                    this.statusLabel.setText("No petrol stations found");
                }
            }
        } else {
            String message = "Network error. Please try again. \n\n" + lines[0];
            MessageForm.show(this, null, YappNav.appName, message);
        }

    }

    /**
     * Both lists share the same column fractions, which sum to 1.0, so header cells line up with
     * the station cells below them. The two modes differ only in the first column: distance near a
     * place, or side plus distance along the route.
     */
    private void showResults(Vector stations) {
        this.statusLabel.setText(stations.size() + " petrol stations found");
        ScrollableView view = this.getScrollView();
        RouteListView list;
        ColumnLayout row;
        Cell header;
        int i;
        PoiRecord record;
        Cell priceCell;
        Cell suburbCell;
        Cell cell;
        if (this.mode == 0) {
            float[] widths = new float[]{0.25F, 0.2F, 0.15F, 0.2F, 0.2F};
            list = new RouteListView(view, this, widths);
            row = list.addRow();
            (header = row.getCell(0)).setColors(-1, -1, 3381708, 3381708);
            header.setText("Distance");
            (header = row.getCell(1)).setColors(-1, -1, 3381708, 3381708);
            header.setText("Price");
            (header = row.getCell(2)).setColors(-1, -1, 3381708, 3381708);
            header.setText("Age");
            (header = row.getCell(3)).setColors(-1, -1, 3381708, 3381708);
            header.setText("Brand");
            (header = row.getCell(4)).setColors(-1, -1, 3381708, 3381708);
            header.setText("Suburb");
            view.addTopItem(list);
            list = new RouteListView(view, this, widths);

            for(i = 0; i < stations.size(); ++i) {
                record = (PoiRecord)stations.elementAt(i);
                row = list.addRow();
                (cell = row.getCell(0)).setColors(-16777216, -1, -1, -16776961);
                cell.setText(record.distance);
                priceCell = row.getCell(1);
                // The price cell gets a different color pair when the station is flagged cheapest,
                // which the help text describes as green.
                if (record.cheapest) {
                    priceCell.setColors(-16711936, -16711936, -1, -16776961);
                } else {
                    priceCell.setColors(-65536, -65536, -1, -16776961);
                }

                priceCell.setText(record.price);
                (cell = row.getCell(2)).setColors(-16777216, -1, -1, -16776961);
                cell.setText(record.priceAge);
                (cell = row.getCell(3)).setColors(-16777216, -1, -1, -16776961);
                cell.setAlignment(0);
                cell.setText(record.name);
                (suburbCell = row.getCell(4)).setColors(-16777216, -1, -1, -16776961);
                suburbCell.setAlignment(0);
                suburbCell.setText(record.suburb);
            }

            // The header went in with addTopItem so it stays fixed, while these rows are added to
            // the scrolling content.
            view.addItem(list);
        } else {
            float[] widths = new float[]{0.25F, 0.2F, 0.15F, 0.2F, 0.2F};
            list = new RouteListView(view, this, widths);
            row = list.addRow();
            (header = row.getCell(0)).setColors(-1, -1, 3381708, 3381708);
            header.setText("LeftRight");
            (header = row.getCell(1)).setColors(-1, -1, 3381708, 3381708);
            header.setText("Price");
            (header = row.getCell(2)).setColors(-1, -1, 3381708, 3381708);
            header.setText("Age");
            (header = row.getCell(3)).setColors(-1, -1, 3381708, 3381708);
            header.setText("Brand");
            (header = row.getCell(4)).setColors(-1, -1, 3381708, 3381708);
            header.setText("Suburb");
            view.addTopItem(list);
            list = new RouteListView(view, this, widths);

            for(i = 0; i < stations.size(); ++i) {
                record = (PoiRecord)stations.elementAt(i);
                row = list.addRow();
                (cell = row.getCell(0)).setColors(-16777216, -1, -1, -16776961);
                String side;
                // A side of "N" is shown as a blank so the distances still line up. Side "L" and
                // distance "2.5k" give "L 2.5k", while "N" gives "  2.5k".
                if ((side = record.side).compareTo("N") == 0) {
                    side = " ";
                }

                String label = side + " " + record.distance;
                cell.setAlignment(0);
                cell.setText(label);
                priceCell = row.getCell(1);
                if (record.cheapest) {
                    priceCell.setColors(-16711936, -16711936, -1, -16776961);
                } else {
                    priceCell.setColors(-65536, -65536, -1, -16776961);
                }

                priceCell.setText(record.price);
                (cell = row.getCell(2)).setColors(-16777216, -1, -1, -16776961);
                cell.setText(record.priceAge);
                (cell = row.getCell(3)).setColors(-16777216, -1, -1, -16776961);
                cell.setAlignment(0);
                cell.setText(record.name);
                (suburbCell = row.getCell(4)).setColors(-16777216, -1, -1, -16776961);
                suburbCell.setAlignment(0);
                suburbCell.setText(record.suburb);
            }

            view.addItem(list);
        }

    }

    /**
     * Markers are cleared in both modes. Only route mode notifies the listener, after the display
     * has switched, and with selected set to null.
     */
    public final void goBack() {
        YappNav.yappEngine.clearMarkers();
        if (this.returnScreen != null) {
            YappNav.display.setCurrent(this.returnScreen);
        }

        if (this.mode == 1) {
            this.selected = null;
            if (this.listener != null) {
                this.listener.onClosed(this);
            }
        }

    }

    public final Address getSelected() {
        return this.selected;
    }

    /**
     * The help form returns to this screen and has no listener.
     */
    public final void showHelp() {
        StringBuffer help;
        (help = new StringBuffer()).append("Display:\n");
        help.append("Green - Cheapest\n");
        help.append("Age - hours since price check\n");
        help.append("L/R - on Left/Right\n");
        help.append("B - back along the route\n");
        help.append("Keys:\n");
        help.append("Up/Down Key - move cursor\n");
        help.append("Central Key - selction\n");
        MessageForm.show(this, null, "Help", help.toString());
    }

    /**
     * Mode 0 opens a location menu for the chosen station, returning to this screen. Mode 1 does
     * what goBack does, but keeps the chosen address for getSelected.
     */
    public final void onIndex(int index) {
        if (this.mode == 0) {
            Address address = ((PoiRecord)this.results.items.elementAt(index)).toAddress();
            new LocationMenuScreen(this, address, "").show();
        } else if (this.mode == 1) {
            YappNav.yappEngine.clearMarkers();
            this.selected = ((PoiRecord)this.results.items.elementAt(index)).toAddress();
            if (this.returnScreen != null) {
                YappNav.display.setCurrent(this.returnScreen);
            }

            if (this.listener != null) {
                this.listener.onClosed(this);
            }
        }

    }
}
