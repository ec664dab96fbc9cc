/*
 * Stands in for the Compass app's back end (its data host, e.g. maps.example/au or
 * appfarm.northwind.example), which can't be had.
 *
 * A small HTTP server on 127.0.0.1, used as the JVM's HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>): the app keeps its own host names and
 * its requests arrive here with absolute URIs, routed by path and query. Each answer is worked
 * out from the request's values over the small data file data.txt (next to this source):
 * prefix matching, radius filters, sorting by distance, and the error answers the app handles.
 * The licence server (authenticate.plm) always refuses. Routes are built from the request's
 * own start and destination over the data file's streets (else a straight line); map tiles
 * carry the data file's streets and suburb names; the voice pack holds short placeholder clips.
 *
 * Start (from the project folder): java -cp target/classes compass.server.StandInServer [port]
 */
package compass.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public final class StandInServer {

    private final HttpServer http;
    private final Data data;
    private final Path root;
    private boolean verbose;
    private byte[][] voicePack;

    private StandInServer(HttpServer http, Data data, Path root) {
        this.http = http;
        this.data = data;
        this.root = root;
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port) with stubs/compass/server/data.txt. */
    public static StandInServer start(int port) throws IOException {
        Path file = findDataFile().toAbsolutePath();
        Path root = file;
        while (root != null && !root.endsWith("stubs")) root = root.getParent();
        root = root != null && root.getParent() != null ? root.getParent() : Paths.get("").toAbsolutePath();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer server = new StandInServer(http, new Data(Files.readAllLines(file, StandardCharsets.UTF_8)), root);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        server.verbose = true;
        System.out.println("Compass stand-in server on 127.0.0.1:" + server.port()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }

    /** stubs/compass/server/data.txt above the working folder or this class. */
    private static Path findDataFile() throws IOException {
        List<Path> starts = new ArrayList<>(Collections.singletonList(Paths.get("").toAbsolutePath()));
        try {
            starts.add(Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception e) {
            // no code source: only the working folder is searched
        }
        for (Path p : starts)
            for (; p != null; p = p.getParent())
                if (Files.isRegularFile(p.resolve("stubs/compass/server/data.txt"))) return p.resolve("stubs/compass/server/data.txt");
        throw new IOException("stand-in data file stubs/compass/server/data.txt not found");
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange x) {
        int code = 500;
        byte[] body;
        try {
            URI uri = x.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            Map<String, String> q = query(uri.getRawQuery());
            String name = path.substring(path.lastIndexOf('/') + 1);
            body = null;
            if (path.contains("/tiles/")) body = tile(path.substring(path.indexOf("/tiles/") + 1));
            else if (path.contains("/vodafone/")) body = voice(name);
            else if (name.endsWith(".jad")) body = jad();
            else if (name.equals("data.plm")) body = dataPlm(q);
            else if (name.equals("authenticate.plm")) body = frame(Collections.singletonList(authenticate(q)));
            else if (name.equals("petrol.plm")) body = frame(petrol(q));
            else if (name.equals("petrol-prices.plm")) body = frame(petrolPrices(q));
            else if (name.equals("dlook.plm")) body = frame(dlook(q));
            else if (name.equals("eatability.plm")) body = frame(eatability(q));
            else if (name.equals("route.plm")) body = gzip(route(q));
            code = body == null ? 404 : 200;
            if (body == null) body = ("not found: " + path).getBytes(StandardCharsets.US_ASCII);
        } catch (Throwable e) {
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        try (OutputStream out = x.getResponseBody()) {
            x.getResponseHeaders().set("Content-Type", "application/octet-stream");
            x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            out.write(body);
        } catch (IOException e) {
            // the client went away
        }
        if (verbose) System.out.println("stand-in: " + x.getRequestURI() + " -> " + code + " (" + body.length + " bytes)");
        x.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                // keep the raw text
            }
            m.put((eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT), value.trim());
        }
        return m;
    }

    private static String p(Map<String, String> q, String key) { return q.containsKey(key) ? q.get(key) : ""; }

    /** A leading number ("5", "5km", "-33.8"), else the default. */
    private static double num(String s, double dflt) {
        Matcher m = Pattern.compile("^-?\\d+(\\.\\d*)?([eE]-?\\d+)?").matcher(s.trim());
        return m.find() ? Double.parseDouble(m.group()) : dflt;
    }

    private static String fmt(double v, int decimals) { return String.format(Locale.ROOT, "%." + decimals + "f", v); }

    /** The request's point: lat/long, else the centre of state/suburb; null when the suburb is unknown. */
    private double[] where(Map<String, String> q) {
        if (q.containsKey("lat")) return new double[]{num(p(q, "lat"), 0), num(p(q, "long"), 0)};
        Rec s = data.suburb(p(q, "state"), p(q, "suburb"));
        return s == null ? null : new double[]{s.lat, s.lon};
    }

    /** Little-endian writes (the app byte-swaps what DataInputStream reads). */
    static final class Bytes extends ByteArrayOutputStream {
        Bytes le32(int v) {
            write(v); write(v >> 8); write(v >> 16); write(v >> 24);
            return this;
        }

        Bytes be32(int v) {
            write(v >> 24); write(v >> 16); write(v >> 8); write(v);
            return this;
        }

        Bytes le16(int v) {
            write(v); write(v >> 8);
            return this;
        }

        Bytes text(String s, int lengthBytes) { // lengthBytes: 0 = none, 1 = one length byte, 2 = little-endian short
            byte[] d = s.getBytes(StandardCharsets.ISO_8859_1);
            int n = lengthBytes == 1 ? Math.min(255, d.length) : d.length;
            if (lengthBytes == 1) write(n);
            if (lengthBytes == 2) le16(n);
            write(d, 0, n);
            return this;
        }
    }

    /** The ServerRequests framing: little-endian int32 count, then per string a length byte and the bytes. */
    private static byte[] frame(List<String> items) {
        Bytes b = new Bytes().le32(Math.min(items.size(), 5000));
        for (int i = 0; i < Math.min(items.size(), 5000); i++) b.text(items.get(i), 1);
        return b.toByteArray();
    }

    private static byte[] gzip(byte[] raw) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(b)) {
            z.write(raw);
        }
        return b.toByteArray();
    }

    // ------------------------------------------------------------------ data.plm

    private byte[] dataPlm(Map<String, String> q) {
        String action = p(q, "action"), state = p(q, "state"), suburb = p(q, "suburb"), street = p(q, "street");
        List<String> out = new ArrayList<>();
        if (action.equals("getsuburbbylocation")) {
            return suburbByLocation(num(p(q, "lat"), 0), num(p(q, "long"), 0));
        } else if (action.equals("getsuburbnames")) {
            for (Rec s : data.suburbsLike(state, suburb)) out.add(s.name);
        } else if (action.equals("getsuburblocation")) {
            Rec s = data.suburb(state, suburb);
            if (s != null) out.add(s.name + "," + fmt(s.lat, 5) + "," + fmt(s.lon, 5));
        } else if (action.equals("getstreets")) {
            out.addAll(streets(state, suburb, street, p(q, "surrounding").equals("1")));
        } else if (action.equals("getsuburbsbystreet")) {
            TreeSet<String> lines = new TreeSet<>(String.CASE_INSENSITIVE_ORDER); // street,suburb
            for (Street t : data.streets)
                if (Data.inState(t.state, state) && Data.startsWith(t.name, street)) lines.add(t.name + "," + t.suburb);
            out.addAll(lines);
        } else if (action.equals("validateaddress")) {
            out.add(validate(state, suburb, street, p(q, "streetnum")));
        } else if (action.equals("getpoitypes")) {
            TreeSet<String> types = new TreeSet<>();
            for (Rec r : data.pois) types.add(r.f[5]);
            out.addAll(types);
        } else if (action.startsWith("getpoiby")) {
            out.addAll(pois(action, q));
        } else if (action.equals("getparking")) {
            out.addAll(parking(q));
        } else {
            return null;
        }
        return frame(out);
    }

    /** un/SuburbLookupTask: the suburb nearest the point and its box; own framing (int32, one length byte). */
    private byte[] suburbByLocation(double lat, double lon) {
        Rec best = null;
        for (Rec s : data.suburbs) { // nearest by distance from the suburb's edge
            if (best == null || Geo.km(lat, lon, s.lat, s.lon) - s.num(4) < Geo.km(lat, lon, best.lat, best.lon) - best.num(4)) best = s;
        }
        if (best == null || Geo.km(lat, lon, best.lat, best.lon) > 50) return new Bytes().le32(0).toByteArray();
        double dLat = best.num(4) / 111.2, dLon = best.num(4) / (111.2 * Math.cos(Math.toRadians(best.lat)));
        // fields 3..6 as MapView.saveState gets them through SuburbAddTask: north edge, west edge, south edge, east edge
        byte[] d = String.join(",", best.name, best.f[5], fmt(best.lat + dLat, 5), fmt(best.lon - dLon, 5),
                fmt(best.lat - dLat, 5), fmt(best.lon + dLon, 5)).getBytes(StandardCharsets.ISO_8859_1);
        Bytes b = new Bytes().le32(1);
        b.write(d.length > 127 ? 127 - d.length : d.length);
        b.write(d, 0, d.length);
        return b.toByteArray();
    }

    /** "street,suburb": the suburb's streets first, then (surrounding) those of suburbs around it by distance. */
    private List<String> streets(String state, String suburb, String street, boolean surrounding) {
        Rec centre = data.suburb(state, suburb);
        List<Hit> hits = new ArrayList<>();
        for (Street t : data.streets) {
            if (!Data.inState(t.state, state) || !Data.startsWith(t.name, street)) continue;
            double d = centre == null ? 0 : Geo.km(centre.lat, centre.lon, t.mid()[0], t.mid()[1]);
            if (suburb.isEmpty() || t.suburb.equalsIgnoreCase(suburb)) hits.add(new Hit(t.rec, suburb.isEmpty() ? 0 : -1));
            else if (surrounding && centre != null && d <= centre.num(4) + 3) hits.add(new Hit(t.rec, d));
        }
        hits.sort(Comparator.comparingDouble((Hit h) -> h.d).thenComparing(h -> h.r.name));
        List<String> out = new ArrayList<>();
        for (Hit h : hits) if (!out.contains(h.r.name + "," + h.r.suburb)) out.add(h.r.name + "," + h.r.suburb);
        return out;
    }

    private String validate(String state, String suburb, String street, String number) {
        if (!suburb.isEmpty() && data.suburb(state, suburb) == null) return "SUBURB INVALID: no suburb " + suburb + " in " + state;
        int n = Street.houseNumber(number);
        Street found = null;
        for (Street t : data.streets) {
            if (!Data.inState(t.state, state) || !Data.norm(t.name).equals(Data.norm(street))
                    || !(suburb.isEmpty() || t.suburb.equalsIgnoreCase(suburb))) continue;
            if (found != null && !found.suburb.equalsIgnoreCase(t.suburb)) return "STREET INVALID"; // in several suburbs
            if (found == null || t.covers(n)) found = t;
        }
        if (found == null) return "STREET INVALID";
        if (found.covers(n)) return "OK," + fmt(found.at(n)[0], 5) + "," + fmt(found.at(n)[1], 5);
        return "STREET NUMBER INVALID," + found.odd[0] + "-" + found.odd[1] + "," + found.even[0] + "-" + found.even[1] + ","
                + fmt(found.mid()[0], 5) + "," + fmt(found.mid()[1], 5);
    }

    /** "name,type,lat,lon,suburb,distKm" */
    private List<String> pois(String action, Map<String, String> q) {
        List<Hit> hits = new ArrayList<>();
        if (action.equals("getpoibylocation")) {
            hits = data.near(data.pois, num(p(q, "lat"), 0), num(p(q, "long"), 0), num(p(q, "radius"), 5));
        } else if (action.equals("getpoibysuburb")) {
            Rec s = data.suburb(p(q, "state"), p(q, "suburb"));
            double reach = s != null && p(q, "surrounding").equals("1") ? s.num(4) + 2 : 0;
            if (s != null)
                for (Hit h : data.near(data.pois, s.lat, s.lon, 1000)) if (h.r.suburb.equalsIgnoreCase(s.name) || h.d <= reach) hits.add(h);
        } else if (action.equals("getpoibyname")) {
            for (Rec r : data.pois)
                if (r.state.equalsIgnoreCase(p(q, "state")) && Data.wordStartsWith(r.name, p(q, "name"))) hits.add(new Hit(r, 0));
            hits.sort(Comparator.comparing(h -> h.r.name));
        }
        List<String> out = new ArrayList<>();
        for (Hit h : hits)
            if ((p(q, "type").isEmpty() || h.r.f[5].equalsIgnoreCase(p(q, "type"))) && out.size() < num(p(q, "limit"), 500))
                out.add(String.join(",", h.r.name, h.r.f[5], fmt(h.r.lat, 5), fmt(h.r.lon, 5), h.r.suburb, fmt(h.d, 3)));
        return out;
    }

    private List<String> parking(Map<String, String> q) {
        double[] at = where(q);
        String name = p(q, "bus_name");
        List<String> out = new ArrayList<>();
        for (Hit h : at == null ? new ArrayList<Hit>() : data.near(data.parking, at[0], at[1], num(p(q, "radius"), 2))) {
            String[] f = h.r.f;
            if (!name.isEmpty() && !Data.wordStartsWith(h.r.name, name) && !Data.wordStartsWith(f[17], name)) continue;
            // name,lat,lon,distKm,suburb,min$,earlyBird$,1h$,2h$,3h$,max$,spaces,covered,operator,phone,postcode,state,hours,category
            out.add(String.join(",", h.r.name, fmt(h.r.lat, 5), fmt(h.r.lon, 5), fmt(h.d, 3), h.r.suburb, f[9], f[11], f[12],
                    f[13], f[14], f[10], f[15], f[16], f[17], f[6], f[5], h.r.state, f[7], f[8]));
        }
        return out;
    }

    // ------------------------------------------------------------------ licence server

    private static String authenticate(Map<String, String> q) {
        if (p(q, "imsi").isEmpty()) return "MSISDN_MISSING";
        if (!q.containsKey("imei") || !q.containsKey("phone_type") || !q.containsKey("clientver")) return "PARAMETER_MISSING";
        return "WPI|NOT_REGISTERED"; // the stand-in registers no device: every request is refused
    }

    // ------------------------------------------------------------------ petrol

    /** Stations near a suburb or point, or along the route START -> DEST; "detourKm,distKm,brand,price,lon,lat,suburb,side,state,ageHours,number,street". */
    private List<String> petrol(Map<String, String> q) {
        String fuel = p(q, "fuel_type").isEmpty() ? "ULP" : p(q, "fuel_type").toUpperCase(Locale.ROOT);
        String brand = q.containsKey("busname") ? p(q, "busname") : p(q, "bus_name");
        double radius = num(p(q, "radius"), 5);
        List<Object[]> rows = new ArrayList<>(); // {Rec, detourKm, distanceKm, side}
        double[] at = q.containsKey("start_lat") ? new double[]{num(p(q, "start_lat"), 0), num(p(q, "start_long"), 0)} : where(q);
        double[] dest = {num(p(q, "dest_lat"), 0), num(p(q, "dest_long"), 0)};
        if (at != null && q.containsKey("start_lat") && Geo.km(at[0], at[1], dest[0], dest[1]) > 0.05) {
            List<double[]> line = data.route(at[0], at[1], dest[0], dest[1], false, false).pts;
            for (Rec r : data.petrol) {
                double[] off = Geo.along(line, r.lat, r.lon); // {detourKm, alongKm, side}
                if (off[0] <= radius) rows.add(new Object[]{r, off[0], off[1], off[2] < -0.5 ? "B" : off[2] < 0 ? "L" : "R"});
            }
        } else if (at != null) {
            for (Hit h : data.near(data.petrol, at[0], at[1], radius)) rows.add(new Object[]{h.r, h.d, h.d, "N"});
        }
        rows.sort(Comparator.comparingDouble(o -> (Double) o[2]));
        List<String> out = new ArrayList<>();
        for (Object[] o : rows) {
            Rec r = (Rec) o[0];
            String[] price = r.fuel(fuel);
            if (price == null || !brand.isEmpty() && !r.name.equalsIgnoreCase(brand)) continue;
            boolean today = !price[0].equals("-");
            Matcher street = Pattern.compile("^(\\d+\\S*)\\s+(.*)$").matcher(r.f[5]);
            boolean numbered = street.matches();
            out.add(String.join(",", fmt((Double) o[1], 3), fmt((Double) o[2], 3), r.name, today ? price[0] : "", fmt(r.lon, 5),
                    fmt(r.lat, 5), r.suburb, (String) o[3], r.state, today ? price[2] : "", numbered ? street.group(1) : "0",
                    numbered ? street.group(2) : r.f[5]));
        }
        return out;
    }

    /** The main menu's panel, 13 lines: [0] fuel, today's cheapest [1] price [2] brand [3] suburb, yesterday's [4..6],
     *  [7] today's average, [8] stations, [9] radius, [10] yesterday's average, [11] stations, [12] nearest suburb. */
    private List<String> petrolPrices(Map<String, String> q) {
        Rec cell = data.cells.get(q.containsKey("cellid3g") ? p(q, "cellid3g") : p(q, "cellid2g"));
        double[] at = q.containsKey("lat") ? where(q) : cell == null ? null : new double[]{cell.lat, cell.lon};
        List<Hit> near = at == null ? new ArrayList<Hit>() : data.near(data.petrol, at[0], at[1], 5);
        if (near.isEmpty()) return new ArrayList<>();
        String[] lines = new String[13];
        Arrays.fill(lines, "");
        lines[0] = "ULP"; lines[9] = "5";
        List<Hit> suburbs = data.near(data.suburbs, at[0], at[1], 50);
        lines[12] = suburbs.isEmpty() ? "" : suburbs.get(0).r.name;
        for (int day = 0; day < 2; day++) {
            Rec cheapest = null;
            double best = 0, sum = 0;
            int count = 0;
            for (Hit h : near) {
                String[] price = h.r.fuel("ULP");
                double v = price == null || price[day].equals("-") ? -1 : Double.parseDouble(price[day]);
                if (v >= 0 && (cheapest == null || v < best)) cheapest = h.r;
                best = cheapest == h.r ? v : best;
                sum += Math.max(v, 0);
                count += v >= 0 ? 1 : 0;
            }
            int first = day == 0 ? 1 : 4;
            if (cheapest != null) {
                lines[first] = fmt(best, 1);
                lines[first + 1] = cheapest.name;
                lines[first + 2] = cheapest.suburb;
                lines[first + 6] = fmt(sum / count, 1);
            }
            lines[first + 7] = Integer.toString(count);
        }
        return Arrays.asList(lines);
    }

    // ------------------------------------------------------------------ business look-up

    /** "name,address,postcode,suburb,state,phone,distKm,lat,lon", or INPUT_ERROR / LOOKUP_ERROR / INVALID_SUBURB. */
    private List<String> dlook(Map<String, String> q) {
        String type = p(q, "type"), name = p(q, "name");
        double[] at = where(q);
        if (type.isEmpty() && name.isEmpty()) return Collections.singletonList("INPUT_ERROR");
        if (q.containsKey("lat") ? !Geo.inArea(at[0], at[1]) : !Data.STATES.contains(p(q, "state").toUpperCase(Locale.ROOT)))
            return Collections.singletonList("LOOKUP_ERROR");
        if (at == null) return Collections.singletonList("INVALID_SUBURB");
        List<String> out = new ArrayList<>();
        for (Hit h : data.near(data.business, at[0], at[1], num(p(q, "radius"), 5))) {
            String[] f = h.r.f;
            boolean typeOk = type.isEmpty();
            for (String t : f[5].split(",")) typeOk |= Data.wordStartsWith(t, type);
            if (typeOk && (name.isEmpty() || Data.wordStartsWith(h.r.name, name)))
                out.add(String.join(",", h.r.name, f[6], f[7], h.r.suburb, h.r.state, f[8], fmt(h.d, 3), fmt(h.r.lat, 5), fmt(h.r.lon, 5)));
        }
        return out;
    }

    // ------------------------------------------------------------------ restaurants (eatability)

    private List<String> eatability(Map<String, String> q) {
        List<String> out = new ArrayList<>();
        if (p(q, "action").equals("getcategories")) {
            if (p(q, "clientver").equals(data.stamp)) return Collections.singletonList("OK|" + data.stamp);
            out.add("CATEGORY_LIST|" + data.stamp);
            for (String[] c : data.categories) out.add(c[0] + "|" + c[1] + "|" + c[2]);
            return out;
        }
        if (q.containsKey("listingid")) { // "id|name|address|lat|lon|rating|phone|reviews|cuisine" (the app sends the name)
            for (Rec r : data.restaurants) {
                if (!r.f[5].equalsIgnoreCase(p(q, "listingid")) && !r.name.equalsIgnoreCase(p(q, "listingid"))) continue;
                String cuisine = "";
                for (String c : r.f[7].split(",")) if (cuisine.isEmpty() && data.category(c)[2].equals("Cuisine")) cuisine = data.category(c)[1];
                out.add(String.join("|", r.f[5], r.name, r.f[6] + " " + r.suburb + " " + r.state, fmt(r.lat, 5), fmt(r.lon, 5),
                        r.f[11], r.f[13], r.f[12], cuisine));
            }
            return out;
        }
        double[] at = where(q);
        if (at == null) {
            List<Rec> like = data.suburbsLike(p(q, "state"), p(q, "suburb"));
            if (like.isEmpty() || p(q, "suburb").isEmpty()) return Collections.singletonList("INVALID_SUBURB");
            if (like.size() > 1) {
                out.add("SUBURB_LIST");
                for (Rec r : like) out.add(r.name);
                return out;
            }
            at = new double[]{like.get(0).lat, like.get(0).lon};
        }
        List<String> wanted = new ArrayList<>();
        for (String c : new String[]{p(q, "category1"), p(q, "category2")}) if (!c.isEmpty()) wanted.add(c);
        for (Hit h : data.near(data.restaurants, at[0], at[1], num(p(q, "radius"), 2))) {
            String[] f = h.r.f;
            // name|address|suburb|state|distKm|rating|categoryIds|openNow|featured|price|lat|lon
            if (Arrays.asList(f[7].split(",")).containsAll(wanted))
                out.add(String.join("|", h.r.name, f[6], h.r.suburb, h.r.state, fmt(h.d, 3), f[11], f[7],
                        Data.openNow(f[8], h.r.state) ? "1" : "0", f[9], f[10], fmt(h.r.lat, 5), fmt(h.r.lon, 5)));
        }
        return out;
    }

    // ------------------------------------------------------------------ route.plm

    /** The body RouteTracker.loadRoute reads (before gzip): RESULT_OK, segments, street-name table. */
    private byte[] route(Map<String, String> q) {
        double sLat = num(p(q, "start_lat"), 999), sLon = num(p(q, "start_long"), 999);
        double dLat = num(p(q, "dest_lat"), 999), dLon = num(p(q, "dest_long"), 999);
        if (!Geo.inArea(sLat, sLon) || !Geo.inArea(dLat, dLon)) return new Bytes().text("NO_ROUTE_", 0).toByteArray();
        boolean walking = p(q, "walking").equals("1");
        // REROUTING=1 needs nothing else: START is then the car's new position and the route starts there
        Route r = data.route(sLat, sLon, dLat, dLon, walking, p(q, "fastest").equals("1"));
        List<Route.Piece> pieces = r.pieces();
        Bytes b = new Bytes().text("RESULT_OK", 0).le32(pieces.size());
        TreeMap<Integer, String> names = new TreeMap<>();
        int id = 0;
        for (Route.Piece piece : pieces) {
            b.le32(++id).le32(piece.streetId).le16((int) Math.round(piece.metres)).le32(piece.turn);
            b.write(walking ? 5 : piece.speed);
            b.le32(0).le16(piece.points.size());
            for (double[] pt : piece.points) b.le32(Float.floatToIntBits((float) pt[0])).le32(Float.floatToIntBits((float) pt[1]));
            names.put(piece.streetId, piece.streetName.toUpperCase(Locale.ROOT));
        }
        b.le32(names.size());
        for (Map.Entry<Integer, String> e : names.entrySet()) b.le32(e.getKey()).text(e.getValue(), 1);
        return b.toByteArray();
    }

    // ------------------------------------------------------------------ map tiles

    private static final Pattern TILE = Pattern.compile("tiles/combined_tiles/(\\d+)/([0-9a-f]{2})/combined_tile_([0-9a-f]{8})\\.dat\\.gz");

    /** A tile as TileCache and MapView.handleInput read it: the data file's streets in it (named) and suburb names,
     *  else a tile without blocks. Unknown tiles (and water/park tiles: the data file has no areas) are not found. */
    private byte[] tile(String path) throws IOException {
        Matcher m = TILE.matcher(path);
        if (!m.matches() || !m.group(1).equals("1") || !m.group(3).endsWith(m.group(2))) return null;
        long number = Long.parseLong(m.group(3), 16) - 1;
        if (number < 0 || number >= (long) Geo.TILES_X * Geo.TILES_Y) return null;
        float[] box = Geo.tileBox((int) (number % Geo.TILES_X), (int) (number / Geo.TILES_X)); // left, top, right, bottom
        Bytes lines = new Bytes(), labels = new Bytes(), names = new Bytes();
        TreeMap<Integer, String> named = new TreeMap<>();
        int lineCount = 0, labelCount = 0;
        for (Street t : data.streets) {
            for (List<double[]> run : Geo.clip(t.points, box)) {
                lines.le32(t.id).write(t.speed >= 70 ? 1 : t.speed >= 60 ? 2 : 3); // trunk, major, minor
                lines.le16(0).le32(0).le16(run.size());
                for (double[] pt : run) Geo.packed(lines, pt, box);
                lineCount++;
                named.put(t.id, t.name.toUpperCase(Locale.ROOT));
            }
        }
        for (Rec s : data.suburbs) {
            if (!Geo.inside(s.lat, s.lon, box)) continue;
            labels.write(0);
            Geo.packed(labels, new double[]{s.lat, s.lon}, box);
            labels.text(s.name.toUpperCase(Locale.ROOT), 1);
            labelCount++;
        }
        if (lineCount + labelCount == 0) return gzip(new byte[1]); // a tile without blocks
        Bytes b = new Bytes();
        names.le32(named.size());
        for (Map.Entry<Integer, String> e : named.entrySet()) names.le32(e.getKey()).text(e.getValue(), 2);
        b.write(2);
        b.write(1); // roads and labels
        b.be32(2 + lines.size() + 2 + labels.size()).le16(lineCount).write(lines.toByteArray());
        b.le16(labelCount).write(labels.toByteArray());
        b.write(4); // street names
        b.be32(names.size()).write(names.toByteArray());
        return gzip(b.toByteArray());
    }

    // ------------------------------------------------------------------ voice pack

    private static final String[] CLIPS = {"one", "ten", "one hundred", "one thousand", "eleven", "twelve", "thirteen",
        "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen", "two", "twenty", "two hundred", "three",
        "thirty", "three hundred", "four", "forty", "four hundred", "five", "fifty", "five hundred", "six", "sixty",
        "six hundred", "seven", "seventy", "seven hundred", "eight", "eighty", "eight hundred", "nine", "ninety",
        "nine hundred", "now", "your destination", "in", "kilometre", "kilometres", "metres", "continue straight",
        "recalculating route", "you have reached your destination", "take the first exit", "take the second exit",
        "take the third exit", "take the fourth exit", "take the fifth exit", "take the sixth exit", "unused",
        "continue on", "then", "onto", "turn left", "turn right", "bear left", "bear right"};

    private static final Pattern VOICE = Pattern.compile("announcements_?(?:(\\d+)_(\\d+)_)?(\\d*)\\.dat");

    /** un/AnnouncementSync parts: each file is the MD5 of its rest, then (part 1) part count, sizes, index, then clip data.
     *  Full pack: announcements_.dat, announcements_2.dat; update L -> R (L < R): announcements_L_R_.dat, one keyed clip. */
    private byte[] voice(String name) throws Exception {
        Matcher m = VOICE.matcher(name);
        if (!m.matches()) return null;
        int part = m.group(3).isEmpty() ? 1 : Integer.parseInt(m.group(3));
        byte[][] pack = fullVoicePack();
        if (m.group(1) == null) return part >= 1 && part <= pack.length ? pack[part - 1] : null;
        int from = Integer.parseInt(m.group(1)), to = Integer.parseInt(m.group(2));
        if (from >= to || part != 1) return null;
        int oldData = pack[0].length + pack[1].length - 2 * 16 - 9 - 12 * CLIPS.length; // the data the update appends to
        byte[] clip = clip("update " + from + " to " + to);
        Bytes rest = new Bytes();
        rest.write(1);
        rest.le32(12).le32(clip.length).le32(oldData).le32(clip.length);
        rest.write(0); // flag
        rest.write(Math.max(1, to & 0xff)); // byteKey: a keyed (special) message
        rest.le16(0).write(clip);
        return md5Part(rest.toByteArray());
    }

    private synchronized byte[][] fullVoicePack() throws Exception {
        if (voicePack != null) return voicePack;
        Bytes index = new Bytes(), clips = new Bytes();
        for (String text : CLIPS) {
            byte[] clip = clip(text);
            index.le32(clips.size()).le32(clip.length).le32(0);
            clips.write(clip);
        }
        byte[] all = clips.toByteArray();
        Bytes first = new Bytes();
        first.write(2);
        first.le32(index.size()).le32(all.length).write(index.toByteArray());
        first.write(all, 0, all.length / 2);
        voicePack = new byte[][]{md5Part(first.toByteArray()), md5Part(Arrays.copyOfRange(all, all.length / 2, all.length))};
        return voicePack;
    }

    private static byte[] md5Part(byte[] rest) throws Exception {
        Bytes b = new Bytes();
        b.write(MessageDigest.getInstance("MD5").digest(rest));
        b.write(rest);
        return b.toByteArray();
    }

    /** A short placeholder clip: an ID3v2 title naming the phrase, then 0.1 s of silent MPEG-1 Layer III frames. */
    private static byte[] clip(String text) {
        byte[] title = ("Compass placeholder: " + text).getBytes(StandardCharsets.ISO_8859_1);
        int tag = 10 + 1 + title.length;
        Bytes b = new Bytes().text("ID3", 0);
        b.write(new byte[]{3, 0, 0, (byte) (tag >> 21 & 0x7f), (byte) (tag >> 14 & 0x7f), (byte) (tag >> 7 & 0x7f), (byte) (tag & 0x7f)}, 0, 7);
        b.text("TIT2", 0).be32(title.length + 1).write(new byte[3], 0, 3); // size, flags, ISO-8859-1
        b.write(title, 0, title.length);
        for (int i = 0; i < 4; i++) { // 32 kbit/s, 44.1 kHz, mono: 104-byte frames, zero side info = silence
            b.write(new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC0}, 0, 4);
            b.write(new byte[100], 0, 100);
        }
        return b.toByteArray();
    }

    // ------------------------------------------------------------------ version JAD

    /** The project's own JAD, read at each request (property compass.jad, else src/main/resources/Compass.jad). */
    private byte[] jad() throws IOException {
        Path jad = System.getProperty("compass.jad") == null ? null : Paths.get(System.getProperty("compass.jad"));
        if (jad == null) jad = root.resolve("src/main/resources/Compass.jad");
        if (!Files.isRegularFile(jad)) return null;
        String text = new String(Files.readAllBytes(jad), StandardCharsets.UTF_8);
        return text.contains("MIDlet-Version:") ? (text.endsWith("\n") ? text : text + "\n").getBytes(StandardCharsets.UTF_8) : null;
    }

    // ================================================================== data

    private static final class Hit { // a record and its distance
        final Rec r;
        final double d;
        Hit(Rec r, double d) { this.r = r; this.d = d; }
    }

    /** One data line without its tag: f[0] state, f[1] suburb, f[2] lat, f[3] lon, f[4] name, then the kind's fields. */
    private static final class Rec {
        final String state, suburb, name;
        final double lat, lon;
        final String[] f;

        Rec(String[] f, String name, double lat, double lon) {
            this.f = f; this.state = f[0]; this.suburb = f[1];
            this.name = name; this.lat = lat; this.lon = lon;
        }

        double num(int i) { return Double.parseDouble(f[i]); }

        /** Petrol: {today, yesterday, ageHours} for the fuel, or null. */
        String[] fuel(String type) {
            for (String e : f[7].split(";"))
                if (e.substring(0, e.indexOf('=')).equalsIgnoreCase(type)) return e.substring(e.indexOf('=') + 1).split("/");
            return null;
        }
    }

    private static final class Street {
        final String state, suburb, name;
        final int id, speed;
        final int[] odd = new int[2], even = new int[2];
        final List<double[]> points = new ArrayList<>();
        final Rec rec;

        Street(String[] f, int id) { // state|suburb|street|speed|odd range|even range|points
            state = f[0]; suburb = f[1]; name = f[2];
            speed = Integer.parseInt(f[3]);
            for (int i = 0; i < 2; i++) {
                odd[i] = Integer.parseInt(f[4].split("-")[i]);
                even[i] = Integer.parseInt(f[5].split("-")[i]);
            }
            for (String pt : f[6].split(";"))
                points.add(new double[]{Double.parseDouble(pt.trim().split(" ")[0]), Double.parseDouble(pt.trim().split(" ")[1])});
            this.id = id;
            rec = new Rec(f, name, points.get(0)[0], points.get(0)[1]);
        }

        /** "12", "12A", "3/12" (unit/number) -> 12; nothing usable -> 0. */
        static int houseNumber(String s) {
            Matcher m = Pattern.compile("(\\d+)\\D*$").matcher(s.substring(s.lastIndexOf('/') + 1).trim());
            return m.find() ? Integer.parseInt(m.group(1)) : 0;
        }

        boolean covers(int n) {
            int[] r = n % 2 == 1 ? odd : even;
            return n > 0 && r[1] > 0 && n >= r[0] && n <= r[1];
        }

        /** The position of house number n: the numbers run along the points from the first to the last. */
        double[] at(int n) {
            int[] r = n % 2 == 1 ? odd : even;
            return Geo.interpolate(points, r[1] == r[0] ? 0.5 : (n - r[0]) / (double) (r[1] - r[0]));
        }

        double[] mid() { return Geo.interpolate(points, 0.5); }
    }

    static final class Data {
        static final List<String> STATES = Arrays.asList("ACT", "NSW", "NT", "QLD", "SA", "TAS", "VIC", "WA");
        final List<Rec> suburbs = new ArrayList<>(), pois = new ArrayList<>(), petrol = new ArrayList<>(),
                parking = new ArrayList<>(), restaurants = new ArrayList<>(), business = new ArrayList<>();
        final List<Street> streets = new ArrayList<>();
        final List<String[]> categories = new ArrayList<>();
        final Map<String, Rec> cells = new HashMap<>();
        final Map<String, Integer> streetIds = new LinkedHashMap<>(); // upper-case street name -> id (1..)
        String stamp = "";
        final List<double[]> nodes = new ArrayList<>(); // street graph: points (lat, lon) and edges {to, street index}
        final List<List<int[]>> edges = new ArrayList<>();

        Data(List<String> lines) {
            for (String line : lines) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] all = line.split("\\|", -1), f = Arrays.copyOfRange(all, 1, all.length);
                if (all[0].equals("T")) {
                    streetIds.putIfAbsent(f[2].toUpperCase(Locale.ROOT), streetIds.size() + 1);
                    streets.add(new Street(f, streetIds.get(f[2].toUpperCase(Locale.ROOT))));
                } else if (all[0].equals("C")) {
                    categories.add(f);
                } else if (all[0].equals("V")) {
                    stamp = f[0];
                } else if (all[0].equals("L")) {
                    cells.put(f[0], new Rec(new String[]{"", ""}, f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2])));
                } else {
                    Rec r = new Rec(f, all[0].equals("S") ? f[1] : f[4], Double.parseDouble(f[2]), Double.parseDouble(f[3]));
                    List<Rec> kind = all[0].equals("S") ? suburbs : all[0].equals("P") ? pois : all[0].equals("F") ? petrol
                            : all[0].equals("K") ? parking : all[0].equals("R") ? restaurants : business;
                    kind.add(r);
                }
            }
            for (int s = 0; s < streets.size(); s++) {
                int prev = -1;
                for (double[] pt : streets.get(s).points) {
                    int node = node(pt);
                    if (prev >= 0 && prev != node) {
                        edges.get(prev).add(new int[]{node, s});
                        edges.get(node).add(new int[]{prev, s});
                    }
                    prev = node;
                }
            }
        }

        private int node(double[] pt) { // points within 15 m are one junction
            for (int i = 0; i < nodes.size(); i++) if (Geo.km(pt[0], pt[1], nodes.get(i)[0], nodes.get(i)[1]) < 0.015) return i;
            nodes.add(pt);
            edges.add(new ArrayList<>());
            return nodes.size() - 1;
        }

        /** Lower case, single spaces, the usual street-type abbreviations ("George Street" = "george st"). */
        static String norm(String s) {
            String n = " " + s.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim() + " ";
            String[] abbrev = {"street", "st", "road", "rd", "avenue", "ave", "parade", "pde", "highway", "hwy", "lane", "ln",
                "place", "pl", "drive", "dr", "esplanade", "esp"};
            for (int i = 0; i < abbrev.length; i += 2) n = n.replace(" " + abbrev[i] + " ", " " + abbrev[i + 1] + " ");
            return n.trim();
        }

        /** A request that names no state asks for every state. */
        static boolean inState(String recordState, String state) {
            return state.isEmpty() || recordState.equalsIgnoreCase(state);
        }

        static boolean startsWith(String text, String prefix) {
            return norm(text).startsWith(norm(prefix)) || text.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT).trim());
        }

        static boolean wordStartsWith(String text, String prefix) {
            for (String w : text.split("[ /-]")) if (startsWith(w, prefix)) return true;
            return startsWith(text, prefix);
        }

        Rec suburb(String state, String name) {
            for (Rec s : suburbs) if (inState(s.state, state) && s.name.equalsIgnoreCase(name.trim())) return s;
            return null;
        }

        List<Rec> suburbsLike(String state, String prefix) {
            List<Rec> out = new ArrayList<>();
            for (Rec s : suburbs) if (inState(s.state, state) && startsWith(s.name, prefix)) out.add(s);
            out.sort(Comparator.comparing(s -> s.name));
            return out;
        }

        String[] category(String id) {
            for (String[] c : categories) if (c[0].equals(id.trim())) return c;
            return new String[]{id, "", ""};
        }

        List<Hit> near(List<Rec> list, double lat, double lon, double radiusKm) {
            List<Hit> out = new ArrayList<>();
            for (Rec r : list) if (Geo.km(lat, lon, r.lat, r.lon) <= radiusKm) out.add(new Hit(r, Geo.km(lat, lon, r.lat, r.lon)));
            out.sort(Comparator.comparingDouble(h -> h.d));
            return out;
        }

        /** "hhmm-hhmm" against the clock of the place's state. */
        static boolean openNow(String hours, String state) {
            String zone = state.equalsIgnoreCase("QLD") ? "Australia/Brisbane" : state.equalsIgnoreCase("VIC") ? "Australia/Melbourne" : "Australia/Sydney";
            ZonedDateTime now = ZonedDateTime.now(ZoneId.of(zone));
            int t = now.getHour() * 100 + now.getMinute(), from = Integer.parseInt(hours.split("-")[0]), to = Integer.parseInt(hours.split("-")[1]);
            return from <= to ? t >= from && t < to : t >= from || t < to;
        }

        /**
         * A route from start to destination over the street graph (shortest; quickest when fastest and not walking):
         * start -> nearest point of a street -> streets -> street point nearest the destination -> destination.
         * When either end is more than 1.5 km from every street, or no streets join them: a straight line.
         */
        Route route(double sLat, double sLon, double dLat, double dLon, boolean walking, boolean fastest) {
            double[] a = snap(sLat, sLon), z = snap(dLat, dLon); // {node1, node2, street, lat, lon, distKm}
            int n = nodes.size(), start = n, end = n + 1;
            double[] dist = new double[n + 2];
            int[] prev = new int[n + 2], via = new int[n + 2];
            boolean[] done = new boolean[n + 2];
            Arrays.fill(dist, Double.MAX_VALUE);
            Arrays.fill(prev, -1);
            if (a != null && z != null) dist[start] = 0;
            while (a != null && z != null) { // Dijkstra; start and end are the two snapped points
                int u = -1;
                for (int i = 0; i < n + 2; i++) if (!done[i] && dist[i] < Double.MAX_VALUE && (u < 0 || dist[i] < dist[u])) u = i;
                if (u < 0 || u == end) break;
                done[u] = true;
                List<int[]> out = new ArrayList<>(u == start ? Arrays.asList(new int[]{(int) a[0], (int) a[2]}, new int[]{(int) a[1], (int) a[2]}) : edges.get(u));
                if (u == start ? a[0] == z[0] && a[1] == z[1] || a[0] == z[1] && a[1] == z[0] : u == z[0] || u == z[1]) out.add(new int[]{end, (int) z[2]});
                double[] from = u == start ? new double[]{a[3], a[4]} : nodes.get(u);
                for (int[] e : out) {
                    double[] to = e[0] == end ? new double[]{z[3], z[4]} : nodes.get(e[0]);
                    double w = Geo.km(from[0], from[1], to[0], to[1]) / (fastest && !walking ? streets.get(e[1]).speed : 1);
                    if (dist[u] + w < dist[e[0]]) {
                        dist[e[0]] = dist[u] + w;
                        prev[e[0]] = u;
                        via[e[0]] = e[1];
                    }
                }
            }
            Route route = new Route(this);
            route.add(sLat, sLon, -1);
            if (prev[end] >= 0) {
                List<Integer> path = new ArrayList<>();
                for (int v = end; v != start; v = prev[v]) path.add(0, v);
                route.add(a[3], a[4], via[path.get(0)]);
                for (int v : path) route.add(v == end ? z[3] : nodes.get(v)[0], v == end ? z[4] : nodes.get(v)[1], via[v]);
                route.add(dLat, dLon, via[end]);
            } else {
                route.add(dLat, dLon, -1);
            }
            return route;
        }

        /** The nearest point on any street within 1.5 km: {node1, node2, street, lat, lon, distKm}, or null. */
        private double[] snap(double lat, double lon) {
            double[] best = null;
            for (int u = 0; u < nodes.size(); u++) {
                for (int[] e : edges.get(u)) {
                    double[] p = Geo.project(nodes.get(u), nodes.get(e[0]), lat, lon);
                    double d = Geo.km(lat, lon, p[0], p[1]);
                    if (e[0] > u && d <= 1.5 && (best == null || d < best[5])) best = new double[]{u, e[0], e[1], p[0], p[1], d};
                }
            }
            return best;
        }
    }

    /** A route as points, each reached along a street (index into Data.streets; -1 = off the streets). */
    static final class Route {
        private final Data data;
        final List<double[]> pts = new ArrayList<>();
        private final List<Integer> street = new ArrayList<>();

        Route(Data data) { this.data = data; }

        void add(double lat, double lon, int streetIndex) {
            double[] last = pts.isEmpty() ? null : pts.get(pts.size() - 1);
            if (last != null && Geo.km(last[0], last[1], lat, lon) < 0.003) return; // no legs under 3 m
            pts.add(new double[]{lat, lon});
            street.add(streetIndex);
        }

        static final class Piece {
            final List<double[]> points = new ArrayList<>();
            int streetId, speed, turn;
            String streetName;
            double metres;
        }

        private String nameOf(int i) { // off-street legs take the name of the street they lead to (or come from)
            for (int k = i; k < street.size(); k++) if (street.get(k) >= 0) return data.streets.get(street.get(k)).name;
            for (int k = i - 1; k > 0; k--) if (street.get(k) >= 0) return data.streets.get(street.get(k)).name;
            return "Unnamed Road";
        }

        /** Runs of legs along one street, cut into segments of at most 60 km; the turn is made at the end of each run. */
        List<Piece> pieces() {
            List<Piece> out = new ArrayList<>();
            Piece cur = null;
            for (int i = 1; i < pts.size(); i++) {
                String name = nameOf(i);
                double[] from = pts.get(i - 1), to = pts.get(i);
                double metres = Geo.km(from[0], from[1], to[0], to[1]) * 1000;
                int steps = (int) Math.ceil(metres / 50000);
                if (cur != null && !cur.streetName.equals(name))
                    cur.turn = turn(Geo.bearing(cur.points.get(cur.points.size() - 2), from), Geo.bearing(from, to));
                for (int k = 1; k <= steps; k++) {
                    if (cur == null || !cur.streetName.equals(name) || cur.metres + metres / steps > 60000) {
                        double[] begin = cur == null ? from : cur.points.get(cur.points.size() - 1);
                        cur = new Piece();
                        cur.streetName = name;
                        cur.streetId = data.streetIds.containsKey(name.toUpperCase(Locale.ROOT)) ? data.streetIds.get(name.toUpperCase(Locale.ROOT)) : 0;
                        cur.speed = street.get(i) >= 0 ? data.streets.get(street.get(i)).speed : 60;
                        cur.points.add(begin);
                        out.add(cur);
                    }
                    cur.points.add(new double[]{from[0] + (to[0] - from[0]) * k / steps, from[1] + (to[1] - from[1]) * k / steps});
                    cur.metres += metres / steps;
                }
            }
            if (cur != null) cur.turn = 7 << 24; // destination
            return out;
        }

        /** 5 straight on, 3/4 bear left/right, 1/2 turn left/right, in the top byte. */
        private static int turn(double in, double out) {
            double d = ((out - in) % 360 + 540) % 360 - 180; // > 0: clockwise, to the right
            return (Math.abs(d) < 20 ? 5 : Math.abs(d) <= 60 ? (d < 0 ? 3 : 4) : (d < 0 ? 1 : 2)) << 24;
        }
    }

    // ================================================================== geometry

    static final class Geo {
        static final int TILES_X = 4472, TILES_Y = 3704;
        static final float MIN_LON = 113F, MAX_LAT = -10.5F, MAX_LON = 153.9F, MIN_LAT = -43.8F;

        static double km(double la1, double lo1, double la2, double lo2) {
            double dLa = Math.toRadians(la2 - la1), dLo = Math.toRadians(lo2 - lo1);
            double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
            return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        }

        static boolean inArea(double lat, double lon) { return lat >= MIN_LAT && lat <= MAX_LAT && lon >= MIN_LON && lon <= MAX_LON; }

        /** Degrees clockwise from north. */
        static double bearing(double[] a, double[] b) {
            return (Math.toDegrees(Math.atan2((b[1] - a[1]) * Math.cos(Math.toRadians((a[0] + b[0]) / 2)), b[0] - a[0])) + 360) % 360;
        }

        /** The point of segment a-b nearest to (lat, lon) in a local flat projection: {lat, lon, t along a-b}. */
        static double[] project(double[] a, double[] b, double lat, double lon) {
            double c = Math.cos(Math.toRadians(lat)), dx = (b[1] - a[1]) * c, dy = b[0] - a[0], len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((lon - a[1]) * c * dx + (lat - a[0]) * dy) / len));
            return new double[]{a[0] + dy * t, a[1] + (b[1] - a[1]) * t, t};
        }

        /** (lat, lon) against a polyline: {distance from it km, distance along it km, side: -0.1 left, 0.1 right, -1 behind the start}. */
        static double[] along(List<double[]> line, double lat, double lon) {
            double[] best = {Double.MAX_VALUE, 0, 0};
            double walked = 0;
            for (int i = 1; i < line.size(); i++) {
                double[] a = line.get(i - 1), b = line.get(i), p = project(a, b, lat, lon);
                double d = km(lat, lon, p[0], p[1]), leg = km(a[0], a[1], b[0], b[1]);
                double cross = (b[1] - a[1]) * (lat - a[0]) - (b[0] - a[0]) * (lon - a[1]); // > 0: left of a->b
                if (d < best[0]) best = new double[]{d, walked + leg * p[2], i == 1 && p[2] == 0 && d > 0.05 ? -1 : cross > 0 ? -0.1 : 0.1};
                walked += leg;
            }
            return best;
        }

        static double[] interpolate(List<double[]> pts, double t) {
            double total = 0, walked = 0;
            for (int i = 1; i < pts.size(); i++) total += km(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]);
            double want = total * Math.max(0, Math.min(1, t));
            for (int i = 1; i < pts.size(); i++) {
                double[] a = pts.get(i - 1), b = pts.get(i);
                double leg = km(a[0], a[1], b[0], b[1]);
                if (walked + leg >= want && leg > 0)
                    return new double[]{a[0] + (b[0] - a[0]) * (want - walked) / leg, a[1] + (b[1] - a[1]) * (want - walked) / leg};
                walked += leg;
            }
            return pts.get(pts.size() - 1);
        }

        /** Tile (x, y) of the app's grid (un/MapGrid, in float like the app): {left, top, right, bottom}. */
        static float[] tileBox(int x, int y) {
            float w = (MAX_LON - MIN_LON) / TILES_X, h = (MAX_LAT - MIN_LAT) / TILES_Y, left = MIN_LON + x * w, top = MAX_LAT - y * h;
            return new float[]{left, top, left + w, top - h};
        }

        static boolean inside(double lat, double lon, float[] box) { return lon >= box[0] && lon <= box[2] && lat <= box[1] && lat >= box[3]; }

        /** The parts of a polyline inside the box (Liang-Barsky on each leg). */
        static List<List<double[]>> clip(List<double[]> pts, float[] box) {
            List<List<double[]>> runs = new ArrayList<>();
            List<double[]> run = null;
            for (int i = 1; i < pts.size(); i++) {
                double[] a = pts.get(i - 1), b = pts.get(i);
                double t0 = 0, t1 = 1, dx = b[1] - a[1], dy = b[0] - a[0];
                double[][] pq = {{-dx, a[1] - box[0]}, {dx, box[2] - a[1]}, {-dy, a[0] - box[3]}, {dy, box[1] - a[0]}};
                boolean visible = true;
                for (double[] c : pq) {
                    if (c[0] == 0) visible &= c[1] >= 0;
                    else if (c[0] < 0) t0 = Math.max(t0, c[1] / c[0]);
                    else t1 = Math.min(t1, c[1] / c[0]);
                }
                if (!visible || t0 > t1) {
                    run = null;
                    continue;
                }
                if (run == null || t0 > 0) runs.add(run = new ArrayList<>(Collections.singletonList(new double[]{a[0] + dy * t0, a[1] + dx * t0})));
                run.add(new double[]{a[0] + dy * t1, a[1] + dx * t1});
                if (t1 < 1) run = null;
            }
            return runs;
        }

        /** A point in the tile's 12-bit grid, packed in three bytes (high nibbles y|x, low x, low y). */
        static void packed(ByteArrayOutputStream b, double[] pt, float[] box) {
            int gx = (int) Math.max(0, Math.min(4095, Math.round((pt[1] - box[0]) / (box[2] - box[0]) * 4096)));
            int gy = (int) Math.max(0, Math.min(4095, Math.round((box[1] - pt[0]) / (box[1] - box[3]) * 4096)));
            b.write(((gy >> 8) << 4) | (gx >> 8));
            b.write(gx & 0xff);
            b.write(gy & 0xff);
        }
    }
}
