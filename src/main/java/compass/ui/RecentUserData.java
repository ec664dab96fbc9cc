/*
 * Loads the stored recent locations from a file under the application root path and sorts them by
 * date.
 */
package compass.ui;

import unnamed.AppPaths;

final class RecentUserData extends LocationStore
{
    public RecentUserData()
    {
        setPath(AppPaths.rootPath() + "Compass.UserData.Recent.dat");
        load();
        sortByDate();
    }
}
