/*
 * Turns each server line, in input order, into a LocationRecord, splitting it with a delimiter
 * chosen once per list from the configured country code.
 */
package compass.ui;

import java.util.Vector;

import unnamed.ServerConfig;

final class DelimitedList {
    Vector items;
    // NZ records are separated by '|', others by ','
    private String delimiter = ServerConfig.getConfig().getCountryCode().equals("NZ") ? "|" : ",";

    DelimitedList(String[] lines) {
        // The Vector is presized to the line count, and an empty array gives an empty list.
        this.items = new Vector(lines.length);

        for(int i = 0; i < lines.length; ++i) {
            this.items.addElement(new LocationRecord(lines[i], this.delimiter));
        }

    }
}
