/*
 * Supplies fixed settings for one country deployment through the ConfigSource methods: server host
 * names picked by an environment selector, the country code and region names, a latitude/longitude
 * bounding box, and the about and licence texts. The environment field is the only state that can
 * change; it starts at 2, and after setEnvironment the host getters return the hosts for the new
 * value. Every other getter returns a constant, so they can be called in any order.
 */
package unnamed;

final class ProductConfig implements ConfigSource
{

	/**
	 * Picks the server set. Cases 0, 1 and 2 are recognised, and any other value falls back to the
	 * same hosts as 0.
	 */
	private int environment;
	/**
	 * Licence text in display order. Headings come right before their paragraphs, and empty
	 * entries separate the sections.
	 */
	private static String licenseTexts[] = {
		"Telcora Wayfinder Licence", "Telcora and Wayfinder are trademarks of Telcora, all rights reserved.Telcora Wayfinder Application Licence provisions are (c) 2007-present, Northwind Mobile Pty Ltd. All rights reserved. Telcora Wayfinder Maps Licence provisions are (c) 2007-present, Cartora. Telcora Australia Limited ('Telcora') and its licensors, Northwind Mobile, and Cartora are the defined 'Parties' in this agreement. 'You' refers to the Telcora customer using Telcora Wayfinder.", "", "TERMS OF USE", "You may use Telcora Wayfinder (the 'Product') in connection with Telcora's GPRS data sources ('Services') for your own personal purposes and for no other use. The Parties do not accept any responsibility or liability nor grant any licence for use of the Product with the non-Telcora network or SIMcard. Without limiting the forgoing provision, you must not sell, sublicense or disclose the data or maps in the Product to any third parties other than normally allowed in the Product. Furthermore, you may not: (i) reverse engineer, decompile or disassemble the Product; (ii) make Derivative Works of the Product; (iii) make copies of the Product; (iv) sublicence, rent, lease, lend or host the Products to or for other parties; (v) separate the components of Product or install and use such components separately and independently of the Product they comprise; (vi) use Products to translate a third party's products unless you have the legal right to do so; (vii) attempt to unlock or bypass any initialisation system, encryption methods or copy protection device we incorporate in the Product; (viii) alter, remove or obscure any patent, copyright or trademark notice contained in the Product; (ix) use the Products in a 'concurrent use' or 'floating licence' manner; or (x) use the Products in revenue-generating Internet-based or mobile-phone-based services or applications for third parties or as an Application Service Provider. You shall not use the Product to create (a) maps telephone books or other products similar to telephone books (e.g., directories), including such products in digital form, (b) general purpose printed or topographical digital maps, which are similar to the basic national products of such and such authority or (c) commercial printed maps or map products.", "", "DISCLAIMER.", "The Parties do not warrant that the Product will operate error-free or that we will correct all product errors. To the extent permitted by applicable law, we disclaim and exclude all representations, warranties and conditions with respect to products, whether express, implied or statutory, other than those expressly identified in this agreement, including, without limitation, warranties of non-infringement, title, satisfactory quality, accuracy, reliability, merchantability, and fitness for a particular purpose. Our entire liability, and your only remedy, for a breach of a warranty will be either correction of the product error that caused the breach, or return of the licence fees you paid for the product or services if applicable.", "", "LIMITATION OF LIABILITY.", "The Parties will not be liable in any event to you or any other person, regardless of the cause, for: (i) the effectiveness or accuracy of the products; (ii) the cost of procuring replacement goods or services: (iii) lost profits or lost sales: or (iii) any special, indirect, incidental, punitive, exemplary, multiple or consequential damages; arising from or occasioned by your use of the products, even if advised of the possibility of such damages.  ", "", "MAXIMUM LIABILITY.", "In any event, the Parties maximum liability for any claim arising in connection with the products will not exceed the licence fees you have paid with respect to the products at issue.", "Nothing in this Agreement shall exclude or restrict either party\u2019s liability for: (i) death or personal injury resulting from the negligence of a party or its employees acting in the course of their employment; (ii) fraudulent misrepresentation; or (iii) any other cause of action which cannot be limited or excluded under applicable law.", "", "APPLICABILITY OF DISCLAIMERS AND LIMITATIONS.", "You agree that the Parties have set their prices and entered into this Agreement in reliance upon the disclaimers and limitations in this Licence and that these disclaimers and limitations allocate risk between you and The Parties and are an essential part of the bargain between us.", "By downloading and using the Product you are agreeing to the above described terms and conditions of use, and also additional terms and conditions outline in the Telcora Wayfinder Terms and Conditions available from the www.northwind.example website.", ""
	};

	public final String getWebHost()
	{
		// Cases 0 and 1 return the same host, and so does the fallback, so only environment 2
		// gives a different web host.
		switch (environment)
		{
		case 0:
			return "webtest.northwind.example";

		case 1:
			return "webtest.northwind.example";

		case 2:
			return "wap.northwind.example";
		}
		return "webtest.northwind.example";
	}

	public final String getDataHost()
	{
		// Unlike the web host, each of the three environments has its own data host; values
		// outside 0..2 get the case-0 host.
		switch (environment)
		{
		case 0:
			return "maps.example/au";

		case 1:
			return "apptest.northwind.example";

		case 2:
			return "appfarm.northwind.example";
		}
		return "maps.example/au";
	}

	public final String getCountryCode()
	{
		// Fixed country code, the same in every environment.
		return "AU";
	}

	public final String[] getStateNames()
	{
		// A new array is built on each call, so a caller may change it without affecting later
		// calls. The eight abbreviations are in alphabetical order.
		return new String[] {
				"ACT", "NSW", "NT", "QLD", "SA", "TAS", "VIC", "WA"
		};
	}

	public final String getRegionLabel()
	{
		return "State";
	}

	/**
	 * Western edge of the bounding box; with getMaxLongitude it spans 40.9 degrees (113 to 153.9).
	 */
	public final float getMinLongitude()
	{
		return 113F;
	}

	/**
	 * All latitudes here are negative (southern hemisphere), so the maximum, -10.5, is the
	 * northern edge and -43.8 the southern edge, a span of 33.3 degrees.
	 */
	public final float getMaxLatitude()
	{
		return -10.5F;
	}

	public final float getMaxLongitude()
	{
		return 153.9F;
	}

	public final float getMinLatitude()
	{
		return -43.8F;
	}

	public final String getAboutText()
	{
		// Built from fixed fragments; each "\n\n" separator splits the result, giving four
		// paragraphs in all.
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("Telcora Wayfinder is a full-function satellite navigation application ");
		stringbuffer.append("available exclusively to Telcora customers in Australia.");
		stringbuffer.append("\n\n");
		stringbuffer.append("All maps and data feeds are served to customers over the mobile network, ");
		stringbuffer.append("and all downloads of data and upgrades to the application are zero-rated, ");
		stringbuffer.append("so all customers receive the service free of data charges. ");
		stringbuffer.append("For terms and conditions, visit the Telcora Australia website. ");
		stringbuffer.append("Charges for Telcora Wayfinder appear on your usual Telcora bill.");
		stringbuffer.append("\n\n");
		stringbuffer.append("Telcora Wayfinder is powered by Northwind technology, developed by Northwind Mobile Pty Ltd. ");
		stringbuffer.append("For more information, visit Northwind\u2019s wapsite at wap.northwind.example.");
		stringbuffer.append("\n\n");
		stringbuffer.append("Copyright (c) 2007-2008 Northwind Mobile Pty Limited");
		return stringbuffer.toString();
	}

	public final String[] getLicenseTexts()
	{
		// Returns the shared static array itself, not a copy, so a caller that writes into it
		// changes the text for every ProductConfig; callers should treat it as read-only.
		return licenseTexts;
	}

	/**
	 * Package-private, so instances are created only inside this package. It starts in environment
	 * 2, the only one with its own web host.
	 */
	ProductConfig()
	{
		environment = 2;
	}

	public final int getEnvironment()
	{
		return environment;
	}

	/**
	 * There is no range check: any int is stored, and values other than 0, 1 and 2 make both host
	 * getters return their fallback hosts.
	 */
	public final void setEnvironment(int i)
	{
		environment = i;
	}
}
