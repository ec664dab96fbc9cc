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
            YappItem item = getLocation(i);
            if (!item.isSaved())
                cnt++;
        }
        return cnt;
    }
}
