/*
 * Runnable that passes the requested zoom, the tile and the given data stream to handleInput on
 * the object returned by TileCache.getOwner for its cache.
 */
package unnamed;

import java.io.DataInputStream;

final class CachedTileTask implements Runnable
{
    private final TileRequest request;
    private final DataInputStream stream;
    private final TileCache owner;

    CachedTileTask(TileCache owner, TileRequest request, DataInputStream stream)
    {
        this.owner = owner;
        this.request = request;
        this.stream = stream;
    }

    public final void run()
    {
        TileCache.getOwner(this.owner).handleInput(this.request.zoom, this.request.tile, this.stream);
    }
}
