/*
 * Loads the shared user locations from a file under the app root path, sorts them by name, and
 * counts the entries whose flag is unset.
 */
package compass.ui;

final class UserDataStore extends LocationStore {

    public UserDataStore() {

        setPath(unnamed.AppPaths.rootPath() + "Compass.UserData.Shared.dat");
        load();
        sortByName();
    }

    public final int countUnsavedRecords() {
        int cnt = 0;
        for (int i = 0; i < getCount(); i++) {
            Address item = getLocation(i);
            if (!item.isFlagged())
                cnt++;
        }
        return cnt;
    }
}
