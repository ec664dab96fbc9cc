/*
 * Searches for points of interest by suburb, by position or by name, shows a "Finding..." label,
 * and lists the server's comma-separated records when the matching response arrives. The mode set
 * at construction decides what picking a row does: 0 opens a location menu, 1 opens the map, and 2
 * hands the address back to a PointSearchForm return screen. For every mode except 2, records with
 * readable coordinates are also placed as engine markers, which goBack and mode 2 clear.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

import unnamed.Cell;
import unnamed.ColumnLayout;
import unnamed.IndexListener;
import unnamed.RouteListView;
import unnamed.ScrollableView;
import unnamed.TextLabel;

final class PoiScreen extends BaseScreen implements ServerResponseListener, IndexListener {
   private int mode = 0;
   private int requestId;
   private Displayable returnScreen;
   private TextLabel findingItem;
   private String[] results;
   /**
    * Set only by the position-based constructor; it adds a distance column and distance text.
    */
   private boolean fromCurrentLocation;

   PoiScreen(Displayable returnScreen, int mode, String country, String suburb, String category, byte unused) {
      this.fromCurrentLocation = false;
      this.addLabel("Point Of Interest near " + suburb, -65536, -16777216);
      this.showDialog("", "Back", 3355443, -16777216);
      ScrollableView content = this.getScrollView();
      content.addBottomItem(this.findingItem = new TextLabel(content, "Finding..."));
      this.findingItem.setTextColor(-1);
      this.findingItem.setBackColor(-4934476);
      this.returnScreen = returnScreen;
      this.mode = mode;
      this.requestId = YappNav.yappServer.getPoiBySuburb(this, country, suburb, category, true);
   }

   PoiScreen(Displayable returnScreen, int mode, float latitude, float longitude, String category, String name) {
      this.fromCurrentLocation = false;
      this.addLabel("Point Of Interest near current location", -65536, -16777216);
      this.showDialog("", "Back", 3355443, -16777216);
      ScrollableView content = this.getScrollView();
      content.addBottomItem(this.findingItem = new TextLabel(content, "Finding..."));
      this.findingItem.setTextColor(-1);
      this.findingItem.setBackColor(-4934476);
      this.returnScreen = returnScreen;
      this.mode = mode;
      this.fromCurrentLocation = true;
      this.requestId = YappNav.yappServer.getPoiByLocation(this, latitude, longitude, category, name);
   }

   PoiScreen(Displayable returnScreen, int mode, String country, String name, String category) {
      this.fromCurrentLocation = false;
      this.addLabel("Point Of Interest named " + name, -65536, -16777216);
      this.showDialog("", "Back", 3355443, -16777216);
      ScrollableView content = this.getScrollView();
      content.addBottomItem(this.findingItem = new TextLabel(content, "Finding..."));
      this.findingItem.setTextColor(-1);
      this.findingItem.setBackColor(-4934476);
      this.mode = mode;
      this.returnScreen = returnScreen;
      this.requestId = YappNav.yappServer.getPoiByName(this, country, name, category);
   }

   public final void onResponse(int requestId, int status, String[] data) {
      // Only a successful status for this screen's own request fills the list, and the count text
      // covers the empty case.
      if(requestId == this.requestId && status == 1) {
         this.results = data;
         int count = data.length;
         if(count == 0) {
            this.findingItem.setText("No record found");
         } else {
            this.findingItem.setText("" + count + " record(s) found");
         }

         this.showResults();
      } else if(status == 3) {
         String message = "Network error. Please try again.\n\n" + data[0];
         MessageForm.show(this, null, YappNav.appName, message);
      } else {
         this.findingItem.setText("No record found");
      }

   }

   private void showResults() {
      if(this.results.length > 0) {
         ScrollableView content = this.getScrollView();
         RouteListView listView;
         if(this.fromCurrentLocation) {
            // With a distance column, the two columns split 20/80 between distance and label;
            // otherwise there is one full-width column.
            listView = new RouteListView(content, this, new float[]{0.2F, 0.8F});
         } else {
            listView = new RouteListView(content, this, new float[]{1.0F});
         }

         for(int index = 0; index < this.results.length; ++index) {
            StringBuffer record = new StringBuffer(this.results[index]);
            // Record fields used here: 1 name, 3 latitude, 4 longitude, 5 suburb, 6 distance.
            StringBuffer label = new StringBuffer(UiUtils.splitPart(1, record.toString(), ","));
            StringBuffer suburb = new StringBuffer(UiUtils.splitPart(5, record.toString(), ","));
            // The suburb is appended only when the name does not already contain it, so "Cafe"
            // with "Newtown" gives "Cafe Newtown". An empty suburb always counts as contained, so
            // nothing is added.
            if(label.toString().indexOf(suburb.toString()) == -1) {
               label.append(" ").append(suburb.toString());
            }

            ColumnLayout row = listView.addRow();
            if(this.fromCurrentLocation) {
               String distanceText = UiUtils.splitPart(6, record.toString(), ",");
               String formattedDistance = "";
               try {
                  // The distance field is scaled by 1000 before formatting, so "1.25" becomes
                  // 1250; an unparsable value leaves the cell empty.
                  int distance = (int)(Float.valueOf(distanceText).floatValue() * 1000.0F);
                  formattedDistance = UiUtils.formatDistance(distance, false, false, UiUtils.kmUnit);
               } catch (NumberFormatException e) {
               }
               Cell cell = row.getCell(0);
               cell.setText(formattedDistance);
               cell = row.getCell(1);
               cell.setText(label.toString());
            } else {
               Cell cell = row.getCell(0);
               cell.setAlignment(0);
               cell.setText(label.toString());
            }

            if(this.mode != 2) {
               // Marker text is the name, then the suburb and, for position searches, the
               // distance, each on its own line when present.
               StringBuffer markerText = new StringBuffer();
               markerText.append(UiUtils.splitPart(1, this.results[index], ","));
               String suburbText = UiUtils.splitPart(5, this.results[index], ",");
               if(suburbText.length() > 0) {
                  markerText.append("\n");
                  markerText.append(suburbText);
               }

               if(this.fromCurrentLocation) {
                  String distanceField = UiUtils.splitPart(6, this.results[index], ",");
                  if(distanceField.length() > 0) {
                     markerText.append("\n");
                     markerText.append(distanceField);
                  }
               }

               float latitude = 0.0F;
               float longitude = 0.0F;

               try {
                  latitude = Float.parseFloat(UiUtils.splitPart(3, this.results[index], ","));
                  longitude = Float.parseFloat(UiUtils.splitPart(4, this.results[index], ","));
               } catch (NumberFormatException e) {
                  // A record with unparsable coordinates keeps its row but gets no marker.
                  continue;
               }

               YappNav.yappEngine.addMarker(0, 0, longitude, latitude, markerText.toString());
            }
         }

         content.addItem(listView);
      }

   }

   public final void goBack() {
      YappNav.yappEngine.clearMarkers();
      if(this.returnScreen != null) {
         YappNav.display.setCurrent(this.returnScreen);
      }

   }

   public final void onIdle() {
   }

   public final void onIndex(int index) {
      // The index is the clicked row, which matches the position in results because exactly one
      // row is added per record.
      if(this.mode == 0) {
         Address location = this.buildLocation(index);
         LocationMenuScreen menu = new LocationMenuScreen(this, location, "");
         menu.show();
      } else if(this.mode == 1) {
         Address location = this.buildLocation(index);
         RouteMapCanvas.openMapView(location, this, 4);
      } else if(this.mode == 2) {
         // Mode 2 acts only when the return screen is a PointSearchForm, and markers are cleared
         // before the address is handed back.
         if(this.returnScreen instanceof PointSearchForm) {
            YappNav.yappEngine.clearMarkers();
            ((PointSearchForm)this.returnScreen).onResult(this.buildLocation(index));
         }
      }

   }

   private Address buildLocation(int index) {
      String record = this.results[index];
      String suburb = UiUtils.splitPart(5, record, ",");
      StringBuffer label = new StringBuffer(UiUtils.splitPart(1, record, ","));
      if(label.toString().indexOf(suburb) == -1) {
         label.append(" ").append(suburb);
      }

      Address location = new Address();
      location.setName(label.toString());
      location.setLatitudeText(UiUtils.splitPart(3, record, ","));
      location.setLongitudeText(UiUtils.splitPart(4, record, ","));
      // Flagged 4 and marked as a point of interest; the coordinates are passed as text straight
      // from the record.
      location.setFlags(4);
      location.setPoi(true);
      return location;
   }
}
