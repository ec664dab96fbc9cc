/*
 * Static UI helpers. They cover dialling and link opening through the MIDlet's platformRequest,
 * saving or sharing an address, formatting distances, and splitting or replacing substrings. Short
 * month and day names are here too.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class UiUtils {
    public static String kmUnit = "km";
    public static String kUnit = "k";

    static void dialPhone(String phone) {
        // Every non-digit is removed, including any '+', before "tel:" is prefixed: "(02) 123-45"
        // becomes "tel:0212345".
        StringBuffer number = new StringBuffer(phone);

        // keep digits only
        int i = 0;
        while (i < number.length()) {
            if (number.charAt(i) >= '0' && number.charAt(i) <= '9') {
                // The index moves on only when a character is kept, because deleteCharAt shifts
                // the rest left onto the same index.
                ++i;
            } else {
                number.deleteCharAt(i);
            }
        }

        number.insert(0, "tel:");

        try {
            YappNav.midlet.platformRequest(number.toString());
        } catch (Exception e) {
            // On failure, the error form returns to whatever screen was current.
            MessageForm.show(YappNav.display.getCurrent(), null, YappNav.appName, "Failed to make phone call: " + e.toString());
        }

    }

    static void addRecent(Address address) {
        (new RecentUserData()).addLocation(address);
    }

    /**
     * Every save first records the address as recent. With askName, a name form prefilled with the
     * address name is shown and the listener gets the screen to return to. Otherwise the address
     * is stored at once and a confirmation is shown.
     */
    static void saveFavourite(Address address, boolean askName) {
        addRecent(address);
        if (askName) {
            Displayable current = YappNav.display.getCurrent();
            TextInputForm2 form = new TextInputForm2(new FavouriteSaveListener(current, address), current, "Save to Favourites", "Name:", address.getName(), TextField.ANY);
            YappNav.display.setCurrent(form);
        } else {
            (new FavouritesStore()).addLocation(address);
            MessageForm.show(YappNav.display.getCurrent(), null, YappNav.appName, "Saved to Favourites");
        }

    }

    static void shareLocationSms(Address address) {
        addRecent(address);
        Displayable current = YappNav.display.getCurrent();
        // The phone number field is numeric-only and starts empty.
        TextInputForm2 form = new TextInputForm2(new ShareSmsListener(address), current, "Share Location via SMS", "Enter phone number:", "", TextField.NUMERIC);
        YappNav.display.setCurrent(form);
    }

    static void openUrl(String url) {
        try {
            YappNav.midlet.platformRequest(url);
        } catch (Exception e) {
            // Unlike dialPhone, a failure here returns to the main screen rather than the current
            // one.
            MessageForm.show(YappNav._screenMain, null, YappNav.appName, "Failed to open the link: " + e.toString());
        }

    }

    /**
     * From 10000 m it shows whole units rounded half up: 12499 gives 12 and 12500 gives 13. From
     * 1000 m it shows one decimal, rounded by adding 0.05: 1249 gives "1.2", and 2000 gives
     * "2.05", which is cut at ".0" to "2". Below 1000, rounded floors to bands of 50, 25, 10 or 5:
     * 740 gives 700, 310 gives 300, 137 gives 130 and 42 gives 40.
     */
    public static String formatDistance(int meters, boolean spaced, boolean rounded, String unit) {
        StringBuffer result = new StringBuffer();
        if (meters >= 10000) {
            meters += 500;
            result.append(Integer.toString(meters / 1000));
        } else {
            String text;
            int dot;
            if (meters >= 1000) {
                // one decimal place, dropping a trailing ".0"
                float value = (float)meters / 1000.0F;
                value += 0.05F;
                text = Float.toString(value);
                dot = text.indexOf(".");
                int dotZero = text.indexOf(".0");
                if (dot == -1) {
                    result.append(text);
                } else if (dotZero != -1) {
                    result.append(text.substring(0, dotZero));
                } else {
                    result.append(text.substring(0, dot + 2));
                }
            } else if (meters < 1000 && meters >= 500) {
                if (rounded) {
                    meters = meters / 50 * 50;
                }

                result.append(Integer.toString(meters));
            } else if (meters < 500 && meters >= 250) {
                if (rounded) {
                    meters = meters / 25 * 25;
                }

                result.append(Integer.toString(meters));
            } else if (meters < 250 && meters >= 100) {
                if (rounded) {
                    meters = meters / 10 * 10;
                }

                result.append(Integer.toString(meters));
            } else {
                if (rounded) {
                    meters = meters / 5 * 5;
                }

                result.append(Integer.toString(meters));
            }
        }

        if (spaced) {
            result.append(' ');
        }

        // The unit follows the value after rounding, which never moves a value across 1000, so
        // formatDistance(2000, true, false, "km") gives "2 km".
        if (meters >= 1000) {
            result.append(unit);
        } else {
            result.append('m');
        }

        return result.toString();
    }

    /**
     * Fields are counted from 1, and an index of 1 or less gives the first field. splitPart(2,
     * "a|b|c", "|") gives "b". If there are fewer fields than asked for, the last field is
     * returned.
     */
    public static String splitPart(int index, String text, String separator) {
        int part = 1;

        int from;
        int found;
        for(from = 0; (found = text.indexOf(separator, from)) != -1 && part < index; from = found + 1) {
            ++part;
        }

        String result;
        if (found == -1) {
            result = text.substring(from);
        } else {
            result = text.substring(from, found);
        }

        return result;
    }

    /**
     * Counts fields, which is separators plus one: "a,b" gives 2 and "" gives 1.
     */
    public static int countOccurrences(String text, String separator) {
        int from = 0;
        int count = 1;

        do {
            int found;
            if ((found = text.indexOf(separator, from)) == -1) {
                return count;
            }

            from = found + 1;
            ++count;
        } while(true);
    }

    /**
     * Matches are replaced left to right without overlap: replacing "aa" with "b" in "aaa" gives
     * "ba".
     */
    static String replaceAll(String text, String target, String replacement) {
        int from = 0;
        int targetLength = target.length();
        StringBuffer result = new StringBuffer();

        int found;
        while((found = text.indexOf(target, from)) != -1) {
            result.append(text.substring(from, found)).append(replacement);
            from = found + targetLength;
        }

        result.append(text.substring(from));
        return result.toString();
    }

    /**
     * A value of 0 or -1 in either coordinate counts as no location.
     */
    static boolean isValidLocation(double latitude, double longitude) {
        return latitude != 0.0D && latitude != -1.0D && longitude != 0.0D && longitude != -1.0D;
    }

    /**
     * Months are 0-based, so 0 gives "Jan" and 11 gives "Dec". Any other value gives "".
     */
    static String monthName(int month) {
        String name = "";
        switch(month) {
            case 0:
                name = "Jan";
                break;
            case 1:
                name = "Feb";
                break;
            case 2:
                name = "Mar";
                break;
            case 3:
                name = "Apr";
                break;
            case 4:
                name = "May";
                break;
            case 5:
                name = "Jun";
                break;
            case 6:
                name = "Jul";
                break;
            case 7:
                name = "Aug";
                break;
            case 8:
                name = "Sep";
                break;
            case 9:
                name = "Oct";
                break;
            case 10:
                name = "Nov";
                break;
            case 11:
                name = "Dec";
        }

        return name;
    }

    /**
     * Days run from 1 for "Sun" to 7 for "Sat". Any other value gives "".
     */
    static String dayName(int day) {
        String name = "";
        switch(day) {
            case 1:
                name = "Sun";
                break;
            case 2:
                name = "Mon";
                break;
            case 3:
                name = "Tue";
                break;
            case 4:
                name = "Wed";
                break;
            case 5:
                name = "Thu";
                break;
            case 6:
                name = "Fri";
                break;
            case 7:
                name = "Sat";
        }

        return name;
    }
}
