/*
 * Builds query strings for several server scripts and starts a background thread for each request,
 * returning a request id. Each builder starts from a script name ending in "?" and appends
 * key=value pairs, then passes the buffer to startRequest or startListenedRequest. startRequest
 * gives DataFetchThread no listener, while startListenedRequest gives it the caller's. Every start
 * increments the static requestCounter and hands the new value to the thread, so callers such as
 * SuburbLookup can compare it with the first argument of onResponse. A single static
 * ServerResponseListener, set and cleared through static methods, is shared by all instances.
 */
package compass.ui;

// Referenced classes of package compass.ui:
//			ServerResponseListener, DataFetchThread, UiUtils, YappNav, 
//			Address, VersionCheckThread

final class ServerRequests
{

	/**
	 * There is one static slot for all instances, so each call replaces the previously registered
	 * listener.
	 */
	public static void setResponseListener(ServerResponseListener serverresponselistener)
	{
		responseListener = serverresponselistener;
	}

	public static void clearResponseListener()
	{
		// getResponseListener returns null from here until the next setResponseListener.
		responseListener = null;
	}

	public final int getSuburbLocation(String s, String s1)
	{
		// Values are appended exactly as passed, with no encoding. encodeSpaces is not applied
		// here.
		StringBuffer stringbuffer = new StringBuffer("data.plm?");
		stringbuffer.append("action=").append("getsuburblocation");
		stringbuffer.append("&state=").append(s);
		stringbuffer.append("&suburb=").append(s1);
		return startRequest(stringbuffer);
	}

	public final int getStreets(String s, String s1, String s2, boolean flag)
	{
		StringBuffer stringbuffer = new StringBuffer("data.plm?");
		stringbuffer.append("action=").append("getstreets");
		stringbuffer.append("&state=").append(s);
		stringbuffer.append("&suburb=").append(s1);
		// The street is sent only when non-empty. The two flag tests are opposites, so exactly one
		// surrounding pair is added, "1" for true and "0" for false.
		if (s2.length() > 0)
			stringbuffer.append("&street=").append(s2);
		if (flag)
			stringbuffer.append("&surrounding=").append("1");
		if (!flag)
			stringbuffer.append("&surrounding=").append("0");
		return startRequest(stringbuffer);
	}

	public final int getSuburbsByStreet(String s, String s1)
	{
		StringBuffer stringbuffer = new StringBuffer("data.plm?");
		stringbuffer.append("action=").append("getsuburbsbystreet");
		stringbuffer.append("&state=").append(s);
		stringbuffer.append("&street=").append(s1);
		return startRequest(stringbuffer);
	}

	public final int getSuburbNames(String s, String s1)
	{
		StringBuffer stringbuffer = new StringBuffer("data.plm?");
		stringbuffer.append("action=").append("getsuburbnames");
		stringbuffer.append("&state=").append(s);
		// An empty suburb leaves out the filter, so only the state is sent.
		if (s1.length() > 0)
			stringbuffer.append("&suburb=").append(s1);
		return startRequest(stringbuffer);
	}

	public final int validateAddress(Address address)
	{
		StringBuffer stringbuffer = new StringBuffer("data.plm?");
		stringbuffer.append("action=").append("validateaddress");
		// The pairs follow the Address getters in the order state, suburb, street and number, and
		// surrounding is fixed at "0".
		stringbuffer.append("&state=").append(address.getState());
		stringbuffer.append("&suburb=").append(address.getSuburb());
		stringbuffer.append("&street=").append(address.getStreet());
		stringbuffer.append("&streetnum=").append(address.getStreetNumber());
		stringbuffer.append("&surrounding=").append("0");
		return startRequest(stringbuffer);
	}

	public final int getPoiByLocation(ServerResponseListener serverresponselistener, float f, float f1, String s, String s1)
	{
		StringBuffer stringbuffer = new StringBuffer("data.plm?");
        stringbuffer.append("action=").append("getpoibylocation");
		// Results are capped at 500. StringBuffer.append(float) writes the coordinates in decimal
		// form.
		stringbuffer.append("&limit=").append(500);
		stringbuffer.append("&lat=").append(f);
		stringbuffer.append("&long=").append(f1);
		stringbuffer.append("&radius=").append(s);
		// compareTo is case-sensitive, so only the exact text "All" drops the type filter. "all"
		// would still be sent as a type.
		if (s1.compareTo("All") != 0)
			stringbuffer.append("&type=").append(s1);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	public final int getPoiBySuburb(ServerResponseListener serverresponselistener, String s, String s1, String s2, boolean flag)
	{
        StringBuffer stringbuffer = new StringBuffer("data.plm?action=getpoibysuburb");
		// This uses the same 500 cap and "All" rule as getPoiByLocation, with surrounding always
		// "1".
		stringbuffer.append("&limit=").append(500);
		stringbuffer.append("&state=").append(s);
		stringbuffer.append("&suburb=").append(s1);
		stringbuffer.append("&surrounding=").append("1");
		if (s2.compareTo("All") != 0)
			stringbuffer.append("&type=").append(s2);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	public final int getPoiByName(ServerResponseListener serverresponselistener, String s, String s1, String s2)
	{
        StringBuffer stringbuffer = new StringBuffer("data.plm?action=getpoibyname");
		stringbuffer.append("&limit=").append(500);
		stringbuffer.append("&state=").append(s);
		stringbuffer.append("&name=").append(s1);
		if (s2.compareTo("All") != 0)
			stringbuffer.append("&type=").append(s2);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	public final int requestPoiTypes(ServerResponseListener serverresponselistener)
	{
		return startListenedRequest(serverresponselistener, new StringBuffer("data.plm?action=getpoitypes"));
	}

	final int findParkingNear(ServerResponseListener serverresponselistener, double d, double d1, String s, String s1)
	{
		StringBuffer stringbuffer = new StringBuffer("data.plm?");
		stringbuffer.append("action=").append("getparking");
		stringbuffer.append("&lat=").append(d);
		stringbuffer.append("&long=").append(d1);
		stringbuffer.append("&radius=").append(s);
		// bus_name is added only when non-empty. Both parking builders use action getparking: this
		// one is keyed by position, the next by state and suburb.
		if (s1.length() > 0)
			stringbuffer.append("&bus_name=").append(s1);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	final int findParkingByAddress(ServerResponseListener serverresponselistener, String s, String s1, String s2, String s3)
	{
		StringBuffer stringbuffer = new StringBuffer("data.plm?");
		stringbuffer.append("action=").append("getparking");
		stringbuffer.append("&state=").append(s);
		stringbuffer.append("&suburb=").append(s1);
		stringbuffer.append("&radius=").append(s2);
		if (s3.length() > 0)
			stringbuffer.append("&bus_name=").append(s3);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	final int findPetrol(ServerResponseListener serverresponselistener, String s, String s1, int i, String s2, String s3, String s4)
	{
		// The route options are fixed: walking 0, fastest 1, avoid tolls 0, ferries 1. Errors are
		// requested through return_errors=1.
		StringBuffer stringbuffer = new StringBuffer("petrol.plm?");
		stringbuffer.append("&state=").append(s);
		stringbuffer.append("&suburb=").append(s1);
		stringbuffer.append("&RADIUS=").append(s2);
		stringbuffer.append("&BUS_NAME=").append(s3);
		stringbuffer.append("&FUEL_TYPE=").append(s4);
		stringbuffer.append("&return_errors=").append("1");
		stringbuffer.append("&WALKING=").append("0");
		stringbuffer.append("&FASTEST=").append("1");
		stringbuffer.append("&AVOID_TOLLS=").append("0");
		stringbuffer.append("&USING_FERRIES=").append("1");
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	final int findPetrol(ServerResponseListener serverresponselistener, float f, float f1, float f2, float f3, int i, int j, String s, String s1, String s2)
	{
		StringBuffer stringbuffer = new StringBuffer("petrol.plm?");
		stringbuffer.append("&START_LAT=").append(f);
		stringbuffer.append("&START_LONG=").append(f1);
		stringbuffer.append("&DEST_LAT=").append(f2);
		stringbuffer.append("&DEST_LONG=").append(f3);
		stringbuffer.append("&RADIUS=").append(s);
		stringbuffer.append("&FUEL_TYPE=").append(s1);
		stringbuffer.append("&BUSNAME=").append(s2);
		// A bearing is added only when i is 3 and bit 0 of j is set. It is read from
		// YappNav.yappEngine at the moment of the call.
		if (i == 3 && (j & 1) == 1)
			stringbuffer.append("&BEARING=").append(YappNav.yappEngine.getBearing());
		boolean flag = false;
		boolean flag1 = false;
		boolean flag2 = false;
		boolean flag3 = false;
		// Other bits of j select options: 0x2 walking, 0x10 not fastest, 0x4 avoid tolls, 0x80 no
		// ferries.
		if ((j & 2) == 2)
			flag = true;
		if ((j & 0x10) == 16)
			flag1 = true;
		if ((j & 4) == 4)
			flag2 = true;
		if ((j & 0x80) == 128)
			flag3 = true;
		stringbuffer.append("&WALKING=").append(flag ? "1" : "0");
		// FASTEST and USING_FERRIES send "0" when their bit is set. j = 0x12 gives WALKING=1,
		// FASTEST=0, AVOID_TOLLS=0, USING_FERRIES=1. j = 0 gives 0, 1, 0, 1, the same values the
		// suburb overload fixes.
		stringbuffer.append("&FASTEST=").append(flag1 ? "0" : "1");
		stringbuffer.append("&AVOID_TOLLS=").append(flag2 ? "1" : "0");
		stringbuffer.append("&USING_FERRIES=").append(flag3 ? "0" : "1");
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	final int getLandmarkByLocation(ServerResponseListener serverresponselistener, String s, String s1, String s2, double d, double d1)
	{
		// The two landmark builders both send type, name and radius. They differ only in sending a
		// lat/long position or a state and suburb.
		StringBuffer stringbuffer = new StringBuffer("dlook.plm?");
		stringbuffer.append("&type=").append(s);
		stringbuffer.append("&name=").append(s1);
		stringbuffer.append("&lat=").append(d);
		stringbuffer.append("&long=").append(d1);
		stringbuffer.append("&radius=").append(s2);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	final int getLandmarkByName(ServerResponseListener serverresponselistener, String s, String s1, String s2, String s3, String s4)
	{
		StringBuffer stringbuffer = new StringBuffer("dlook.plm?");
		stringbuffer.append("&type=").append(s2);
		stringbuffer.append("&name=").append(s3);
		stringbuffer.append("&state=").append(s);
		stringbuffer.append("&suburb=").append(s1);
		stringbuffer.append("&radius=").append(s4);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	public final int authenticate(ServerResponseListener serverresponselistener, String s, String s1, String s2, String s3)
	{
		StringBuffer stringbuffer = new StringBuffer("authenticate.plm?");
		// Because "&imsi=" is already in the buffer, startListenedRequest finds it and does not
		// append the subscriber number a second time.
		stringbuffer.append("&imsi=").append(s);
		stringbuffer.append("&phone_type=").append(s2);
		stringbuffer.append("&imei=").append(s1);
		stringbuffer.append("&clientver=").append(s3);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	final int getPetrolPricesByLocation(ServerResponseListener serverresponselistener, double d, double d1)
	{
		StringBuffer stringbuffer = new StringBuffer("petrol-prices.plm?");
		stringbuffer.append("&lat=").append(d);
		stringbuffer.append("&long=").append(d1);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	final int getPetrolPricesByCell(ServerResponseListener serverresponselistener, String s, boolean flag)
	{
		StringBuffer stringbuffer = new StringBuffer("petrol-prices.plm?");

		// The cell id is the only parameter before the appended imsi, written directly after "?".
		// flag selects the cellid3g key over cellid2g.
		if (flag)
			stringbuffer.append("cellid3g=");
		else
			stringbuffer.append("cellid2g=");
		stringbuffer.append(s);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	final int getRestaurantCategories(ServerResponseListener serverresponselistener, String s)
	{
		StringBuffer stringbuffer = new StringBuffer("eatability.plm?");
		stringbuffer.append("action=").append("getcategories");
		stringbuffer.append("&clientver=").append(s);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	final int search(ServerResponseListener serverresponselistener, String s, double d, double d1, String s1, String s2, String s3, String s4)
	{
		StringBuffer stringbuffer = new StringBuffer("eatability.plm?");
		stringbuffer.append("&radius=").append(s);
		// The position is used when UiUtils.isValidLocation accepts d and d1. Otherwise suburb and
		// state are sent and the coordinates are dropped.
		if (UiUtils.isValidLocation(d, d1))
		{
			stringbuffer.append("&lat=").append(d);
			stringbuffer.append("&long=").append(d1);
		} else
		{
			stringbuffer.append("&suburb=").append(s2);
			stringbuffer.append("&state=").append(s1);
		}
		// Both categories are always appended, even when empty.
		stringbuffer.append("&category1=").append(s3);
		stringbuffer.append("&category2=").append(s4);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	final int fetchDetails(ServerResponseListener serverresponselistener, String s)
	{
		StringBuffer stringbuffer = new StringBuffer("eatability.plm?");
		stringbuffer.append("&listingid=").append(s);
		return startListenedRequest(serverresponselistener, stringbuffer);
	}

	public ServerRequests()
	{
	}

	private int startRequest(StringBuffer stringbuffer)
	{
		// The counter is pre-incremented, so the first id issued is 1. The same value goes to the
		// thread and back to the caller for matching replies.
		requestCounter++;
		(new DataFetchThread(this, stringbuffer.toString(), requestCounter)).start();
		return requestCounter;
	}

	private int startListenedRequest(ServerResponseListener serverresponselistener, StringBuffer stringbuffer)
	{
		// The id is copied to a local so the thread and the return value use the same number.
		int i = ++requestCounter;
		// The subscriber number comes from unnamed.DeviceId's provider and is appended unless the
		// query already contains "&imsi=", as authenticate's does.
		if (stringbuffer.toString().indexOf("&imsi=") == -1)
			stringbuffer.append("&imsi=").append(unnamed.DeviceId.getProvider().getSubscriberNumber());
		(new DataFetchThread(this, serverresponselistener, stringbuffer.toString(), i)).start();
		return i;
	}

	final int startWarmupRequest(ServerResponseListener serverresponselistener)
	{
		// This starts a VersionCheckThread with no query string, but it still takes its id from
		// the shared counter.
		requestCounter++;
		(new VersionCheckThread(this, serverresponselistener, requestCounter)).start();
		return requestCounter;
	}

	static String encodeSpaces(ServerRequests serverrequests, String s)
	{
		// Each space becomes "%20" and every other character is kept. "a b c" gives "a%20b%20c",
		// two spaces in a row give "%20%20", and "" gives "".
		int i = 0;
		int j = 0;
		String s1 = "";
		int k;
		// j marks the start of text not yet copied and k the next space. After each space, j moves
		// just past it.
		for (; (k = s.indexOf(' ', j)) != -1; j = k + 1)
		{
			String s2 = s.substring(j, k);
			s1 = (new StringBuffer()).append(s1).append(s2).append("%20").toString();
		}

		// Copies the text after the last space, or the whole string when there is no space.
		s1 = (new StringBuffer()).append(s1).append(s.substring(j)).toString();
		return s1;
	}

	static ServerResponseListener getResponseListener()
	{
		return responseListener;
	}

	// Reverses the byte order of an int
	static int reverseBytes(ServerRequests serverrequests, int i)
	{
		int j = i;
		// 0x11223344 gives 0x44332211. Adding works like OR because the four masked parts never
		// overlap. The first term may be negative, and >>> keeps the last term between 0 and 255.
		return ((i & 0xff) << 24) + ((j & 0xff00) << 8) + ((j & 0xff0000) >> 8) + (j >>> 24);
	}

	/**
	 * Being static, ids come from one sequence across all instances.
	 */
	private static int requestCounter = 0;
	private static ServerResponseListener responseListener;


}
