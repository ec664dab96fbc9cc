/*
 * A location store is loaded from a favourites file under the app root, then sorted by name.
 */
package compass.ui;

import unnamed.AppPaths;

final class FavouritesStore extends LocationStore
{
	public FavouritesStore()
	{
		setPath(new StringBuffer().append(AppPaths.rootPath())
			.append("Compass.UserData.Favourites.dat").toString());
		load();
		sortByName();
	}
}
