/*
 * Parses lines into DelimitedRecord objects and keeps them in three Vectors: all records in input
 * order, and two partitions split by whether a record's kind is the cuisine key. Every record is
 * in entries and in exactly one partition, so cuisineCount() + featureCount() == entryCount(). The
 * getters index straight into these Vectors.
 */
package compass.ui;

import java.util.Vector;

final class RecordList {
    private Vector entries;
    private Vector matching;
    private Vector others;

    final DelimitedRecord getEntry(int index) {
        return (DelimitedRecord)this.entries.elementAt(index);
    }

    final DelimitedRecord getCuisine(int index) {
        return (DelimitedRecord)this.matching.elementAt(index);
    }

    final DelimitedRecord getFeature(int index) {
        return (DelimitedRecord)this.others.elementAt(index);
    }

    final int entryCount() {
        return this.entries.size();
    }

    final int cuisineCount() {
        return this.matching.size();
    }

    final int featureCount() {
        return this.others.size();
    }

    RecordList(String[] lines) {
        this.entries = new Vector(lines.length);
        this.matching = new Vector();
        this.others = new Vector();

        for(int i = 0; i < lines.length; ++i) {
            DelimitedRecord record;
            // Both partitions hold the same record objects as entries, not copies, and keep their
            // input order.
            this.entries.addElement(record = new DelimitedRecord(lines[i]));
            if (record.isCuisine()) {
                this.matching.addElement(record);
            } else {
                this.others.addElement(record);
            }
        }

    }
}
