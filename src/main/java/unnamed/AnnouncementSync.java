/*
 * Downloads announcement data from the configured data host over HTTP, checks each downloaded file
 * against the 16-byte digest at its start, and merges the result into constructs.ind and
 * constructs.dat under AppPaths.constructsPath(), recording the installed version in ver.dat. The
 * constructor reads the local version and starts the remote version equal to it; setRemoteVersion
 * then stores the server's version, and getUpdateState compares the two. downloadAll fetches the
 * parts, builds temp.ind and temp.dat, swaps them in and writes the new version. Byte counts and
 * progress are shared fields that downloadFile updates, and the UI is told through
 * display.callSerially runnables.
 */
package unnamed;

import compass.ui.YappNav;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

final class AnnouncementSync {
    /**
     * Reached by the completion runnable through getRouteManager, and told to reload its voice
     * index once the files are swapped in.
     */
    private RouteManager routeManager;
    /**
     * Version held in ver.dat, or -1 when the file is missing or cannot be read.
     */
    private int localVersion;
    private int remoteVersion;
    /**
     * Upper bound for the part loop in downloadAll until the header of part 1 replaces it during
     * that part's download.
     */
    private int partCount = 100;
    /**
     * Length of the index section in part 1; together with dataSize it is the denominator for
     * progress.
     */
    private int indexSize;
    private int dataSize;
    /**
     * Running total across all parts; lowered again when a part fails its digest check and is
     * fetched again.
     */
    private int bytesRead;
    /**
     * Last fraction sent to the UI, read through getProgress.
     */
    private float progress;

    AnnouncementSync(RouteManager routeManager) {
        FileConnection connection = null;
        this.routeManager = routeManager;

        try {
            // ver.dat holds the version as a single int at its start.
            if (!(connection = (FileConnection) Connector.open("" + AppPaths.constructsPath() + "ver.dat")).exists()) {
                this.localVersion = -1;
            } else {
                DataInputStream stream = connection.openDataInputStream();
                this.localVersion = stream.readInt();
                stream.close();
                connection.close();
            }
        } catch (Exception err) {
            this.localVersion = -1;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception err) {
                    ;
                }
            }

        }

        // Equal versions make getUpdateState return 1 until setRemoteVersion is called with a
        // different value.
        this.remoteVersion = this.localVersion;
    }

    /**
     * Keeps only the part before the first dot, so "12.3" gives 12. A string starting with a dot
     * is not cut, so ".5" fails to parse. On a parse failure the remote version falls back to the
     * local one, which reports no update.
     */
    final void setRemoteVersion(String verStr) {
        try {
            int dotIndex;
            if ((dotIndex = verStr.indexOf(".")) > 0) {
                verStr = verStr.substring(0, dotIndex);
            }

            this.remoteVersion = Integer.parseInt(verStr);
        } catch (NumberFormatException e) {
            this.remoteVersion = this.localVersion;
        }

    }

    /**
     * Returns 0 when there is no local copy but a remote version is known, 2 when the remote
     * version is newer, and 1 otherwise. Example: local 5 and remote 7 give 2; local 7 and remote
     * 5 give 1; remote -1 gives 1 whatever the local version is.
     */
    final int getUpdateState() {
        if (this.remoteVersion == -1) {
            return 1;
        } else if (this.localVersion == -1) {
            return 0;
        } else if (this.localVersion == this.remoteVersion) {
            return 1;
        } else {
            return this.localVersion >= this.remoteVersion ? 1 : 2;
        }
    }

    /**
     * Does nothing if the file does not exist, and closes the connection in both cases.
     */
    private static void deleteFile(String fileName) throws IOException {
        FileConnection connection;
        if ((connection = (FileConnection) Connector.open(AppPaths.constructsPath() + fileName)).exists()) {
            connection.delete();
        }

        connection.close();
    }

    /**
     * FileConnection.rename takes a bare name and keeps the directory. It does nothing if the
     * source file does not exist.
     */
    private static void renameFile(String fileName, String newName) throws IOException {
        FileConnection connection;
        if ((connection = (FileConnection) Connector.open(AppPaths.constructsPath() + fileName)).exists()) {
            connection.rename(newName);
        }

        connection.close();
    }

    // The file starts with a 16-byte digest of the rest of its content.
    private static boolean verifyFile(FileConnection connection) throws IOException {
        // The whole file is read into memory. A 100-byte file has a 16-byte digest followed by 84
        // bytes of content.
        int size = (int) connection.fileSize();
        byte[] expected = new byte[16];
        DataInputStream stream;
        (stream = connection.openDataInputStream()).readFully(expected);
        byte[] content = new byte[size - expected.length];
        stream.readFully(content);
        Md5Digest digest;
        (digest = new Md5Digest()).updateBytes(content, size - expected.length);
        byte[] actual = digest.digest();
        stream.close();
        int length = actual.length;

        // Compares byte by byte and stops at the first mismatch.
        for (int i = 0; i < length; ++i) {
            if (expected[i] != actual[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the whole response into one array sized from the Content-Length header, then writes it
     * to a file with the same name under the constructs path. A status other than 200, or an
     * unknown length, throws IOException, which ends downloadAll.
     */
    private void downloadFile(String fileName, boolean isFirst) throws IOException {
        StringBuffer url;
        (url = new StringBuffer()).append("http://").append(ServerConfig.getConfig().getDataHost()).append("/");
        url.append("vodafone/" + fileName);
        // The query string carries the subscriber number from DeviceId's provider.
        url.append("?imsi=").append(DeviceId.getProvider().getSubscriberNumber());
        HttpConnection connection = (HttpConnection) Connector.open(url.toString());
        connection.setRequestProperty("Cache-Control", "no-cache");
        if (connection.getResponseCode() != 200) {
            connection.close();
            throw new IOException();
        }

        int length;
        if ((length = (int) connection.getLength()) == -1) {
            connection.close();
            throw new IOException();
        }

        InputStream stream = connection.openInputStream();
        byte[] data = new byte[length];
        int count = 0;
        int offset = 0;
        boolean headerRead = false;

        // A single read may return fewer bytes than asked for, so reads repeat until the declared
        // length is filled or the stream ends.
        while (offset != length && count != -1) {
            count = stream.read(data, offset, length - offset);
            offset += count;
            this.bytesRead += count;
            // After its 16-byte digest, the first file holds the part count and the two section sizes.
            if (isFirst && offset >= 25 && !headerRead) {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream header;
                (header = new DataInputStream(byteStream)).skip(16L);
                this.partCount = header.readUnsignedByte();
                // Both sizes are passed through DrawUtil.byteSwap32 after readInt.
                this.indexSize = DrawUtil.byteSwap32(header.readInt());
                this.dataSize = DrawUtil.byteSwap32(header.readInt());
                header.close();
                byteStream.close();
                headerRead = true;
            }

            // Progress is computed only once both sizes are known from part 1.
            if (this.indexSize != 0 && this.dataSize != 0) {
                float fraction;
                if ((fraction = (float) this.bytesRead / (this.indexSize + this.dataSize)) < 0.0F) {
                    fraction = 0.0F;
                }

                // Overshoot, which can happen while a part is fetched again, is held at 0.99, not
                // 1.
                if (fraction > 1.0F) {
                    fraction = 0.99F;
                }

                // The UI is told only when progress grows by more than 0.05. Example: 300 of 1000
                // bytes gives 0.3; with 0.2 last shown, the step of 0.1 triggers an update.
                if (fraction - this.progress > 0.05F) {
                    this.progress = fraction;
                    YappNav.display.callSerially(new ProgressUpdater(this));
                }
            }
        }

        stream.close();
        connection.close();
        FileConnection fileConnection;
        if (!(fileConnection = (FileConnection) Connector.open(AppPaths.constructsPath() + fileName)).exists()) {
            fileConnection.create();
        }

        OutputStream out;
        (out = fileConnection.openOutputStream()).write(data, 0, length);
        out.close();
        fileConnection.close();
    }

    /**
     * Runs the full update. It fetches and checks every part, then builds temp.ind and temp.dat,
     * replaces the constructs files with them, writes ver.dat and posts a completion runnable. Any
     * IOException posts a failure runnable and leaves the constructs files in place.
     */
    static void downloadAll(AnnouncementSync sync) {
        int part = 1;
        // One 50 KB buffer is reused for every file copy.
        byte[] chunk = new byte[51200];
        StringBuffer name = new StringBuffer(80);

        try {
            // partCount is read again on each pass, so the value parsed from part 1 sets how many
            // parts follow.
            for (; part <= sync.partCount; ++part) {
                name.setLength(0);
                // Without a local copy the names are announcements_.dat, announcements_2.dat and
                // so on. With local version 5 and remote version 7 they are
                // announcements_5_7_.dat, announcements_5_7_2.dat and so on.
                name.append("announcements_");
                if (sync.localVersion != -1) {
                    name.append(sync.localVersion).append("_").append(sync.remoteVersion).append("_");
                }

                if (part != 1) {
                    name.append(part);
                }

                name.append(".dat");
                sync.downloadFile(name.toString(), part == 1);
                FileConnection connection = (FileConnection) Connector.open(AppPaths.constructsPath() + name.toString());
                boolean verified = false;

                // A part that fails the check is fetched again, up to three times.
                for (int attempt = 0; attempt < 3; ++attempt) {
                    if (verified = verifyFile(connection)) {
                        break;
                    }

                    // Takes back the bytes of the rejected copy so the next download does not
                    // count them twice.
                    sync.bytesRead = (int) (sync.bytesRead - connection.fileSize());
                    connection.close();
                    sync.downloadFile(name.toString(), part == 1);
                    connection = (FileConnection) Connector.open(AppPaths.constructsPath() + name.toString());
                }

                // A successful check ends the loop early. Otherwise the copy from the third retry
                // has not been checked yet, so it is tested once more here.
                if (!verified && !verifyFile(connection)) {
                    connection.close();
                    YappNav.display.callSerially(new DownloadFailRunner(sync));
                    return;
                }

                connection.close();
            }

            FileConnection indexConnection;
            if (!(indexConnection = (FileConnection) Connector.open("" + AppPaths.constructsPath() + "temp.ind")).exists()) {
                indexConnection.create();
            } else {
                indexConnection.truncate(0L);
            }

            OutputStream indexOut = indexConnection.openOutputStream();
            // For an update, the old index is copied first and the new index section is appended
            // after it. A full download starts from an empty temp.ind.
            if (sync.localVersion != -1) {
                FileConnection oldIndex;
                if ((oldIndex = (FileConnection) Connector.open("" + AppPaths.constructsPath() + "constructs.ind")).exists()) {
                    InputStream in = oldIndex.openInputStream();
                    int read;

                    while ((read = in.read(chunk)) != -1) {
                        indexOut.write(chunk, 0, read);
                    }

                    in.close();
                }

                oldIndex.close();
            }

            FileConnection dataConnection;
            if (!(dataConnection = (FileConnection) Connector.open("" + AppPaths.constructsPath() + "temp.dat")).exists()) {
                dataConnection.create();
            } else {
                dataConnection.truncate(0L);
            }

            OutputStream dataOut = dataConnection.openOutputStream();
            // Old data is copied first for the same reason.
            if (sync.localVersion != -1) {
                FileConnection oldData;
                if ((oldData = (FileConnection) Connector.open("" + AppPaths.constructsPath() + "constructs.dat")).exists()) {
                    InputStream in = oldData.openInputStream();
                    int read;

                    while ((read = in.read(chunk)) != -1) {
                        dataOut.write(chunk, 0, read);
                    }

                    in.close();
                }

                oldData.close();
            }

            // The first part's index section goes to temp.ind; the rest of every part is appended to temp.dat.
            for (part = 1; part <= sync.partCount; ++part) {
                name.setLength(0);
                name.append(AppPaths.constructsPath()).append("announcements_");
                if (sync.localVersion != -1) {
                    name.append(sync.localVersion).append("_").append(sync.remoteVersion).append("_");
                }

                if (part != 1) {
                    name.append(part);
                }

                name.append(".dat");
                FileConnection partConnection = (FileConnection) Connector.open(name.toString());
                DataInputStream partStream;
                (partStream = partConnection.openDataInputStream()).skip(16L);
                if (part == 1) {
                    // Part 1 also carries the 9-byte header parsed in downloadFile, followed by
                    // indexSize bytes of index.
                    partStream.skip(9L);
                    byte[] index = new byte[sync.indexSize];
                    partStream.readFully(index);
                    indexOut.write(index);
                    // Only part 1 contributes to the index, so temp.ind is complete and closed
                    // here.
                    indexOut.close();
                    indexConnection.close();
                }

                int read;

                while ((read = partStream.read(chunk)) != -1) {
                    dataOut.write(chunk, 0, read);
                }

                partStream.close();
                // Each part file is deleted once its bytes have been copied.
                partConnection.delete();
                partConnection.close();
            }

            dataOut.close();
            dataConnection.close();
            // The old files are deleted before the renames so that the new names are free.
            deleteFile("constructs.dat");
            deleteFile("constructs.ind");
            renameFile("temp.ind", "constructs.ind");
            renameFile("temp.dat", "constructs.dat");
            FileConnection versionConnection;
            if (!(versionConnection = (FileConnection) Connector.open("" + AppPaths.constructsPath() + "ver.dat")).exists()) {
                versionConnection.create();
            }

            DataOutputStream versionOut;
            (versionOut = versionConnection.openDataOutputStream()).writeInt(sync.remoteVersion);
            versionOut.close();
            versionConnection.close();
            YappNav.display.callSerially(new DownloadProgressRunnable(sync));
            sync.routeManager.reloadVoiceIndex();
            return;
        } catch (IOException err) {
            YappNav.display.callSerially(new DownloadFailRunnable(sync));
            return;
        }
    }

    static RouteManager getRouteManager(AnnouncementSync sync) {
        return sync.routeManager;
    }

    static float getProgress(AnnouncementSync sync) {
        return sync.progress;
    }
}
