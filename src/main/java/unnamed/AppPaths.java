/*
 * Builds file-connection URLs for the app's storage folders by nesting each folder name under its
 * parent path.
 */
package unnamed;

public final class AppPaths {
	private static final String ROOT_FILE_URL="file:///";

	private static final String ROOT_DIR="Compass/";

	private static final String DATA_DIR="AppData/";

	private static final String CONSTRUCTS_DIR="Constructs/";

	private static final String TILES_DIR="Tiles/";

	private static final String STREETS_DIR="Streets/";

	private AppPaths() {
	}

	public static String rootPath() {
		// The root is the file URL prefix, then the provider's variant string followed by ":/",
		// then the Compass folder.
		return ROOT_FILE_URL+DeviceId.getProvider().getVariant()+":/"+ROOT_DIR;
	}

	public static String appDataPath() {
		return rootPath()+DATA_DIR;
	}

	public static String constructsPath() {
		return appDataPath()+CONSTRUCTS_DIR;
	}

	public static String tilesPath() {
		return appDataPath()+TILES_DIR;
	}

	public static String streetsPath() {
		return appDataPath()+STREETS_DIR;
	}
}
