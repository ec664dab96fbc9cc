/*
 * Runs a worker thread that answers map-tile requests from a disk cache or by HTTP download.
 * Callers queue requests through requestTile. The loop takes the newest request and looks it up in
 * a sorted in-memory index loaded from the index file at construction. On a hit, it reads and
 * inflates the bytes from the data file and queues a task on the display with callSerially. On a
 * miss, it downloads the gzip file, inflates and hands it on the same way, then appends the
 * compressed bytes to the data file and a 12-byte record to the index file and the in-memory
 * index.
 */
package unnamed;

import compass.ui.YappNav;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

final class TileCache extends Thread implements ItemComparator {
	/**
	 * Request queue limit; beyond it the oldest requests are dropped.
	 */
	private static final int MAX_REQUESTS_CACHED=10;

	/**
	 * Limit on remembered not-found tiles; beyond it the oldest entries are dropped.
	 */
	private static final int MAX_FAILED_CACHE=100;

	/**
	 * Downloaded tiles are not written to disk once free space falls to 20% of total or less.
	 */
	private static final double MIN_FREE_SPACE_PERCENT=0.2;

	private static final String CACHE_NAME="CachedTiles";

	private Vector requests;

	private Vector failed;

	/**
	 * Kept ordered by compare: zoom, then type, then cell number.
	 */
	private SortedVector index;

	/**
	 * Reusable search key; only the worker thread's run and exists use it.
	 */
	private TileIndexRecord lookupCell=new TileIndexRecord();

	/**
	 * Records with types other than 1, 5 or 6 are kept here instead of the searchable index.
	 */
	private Vector pendingCells;

	private String indexPath="";

	private String dataPath="";

	private MapView owner;

	private boolean running=false;

	/**
	 * The file paths include the configured country code, so each country has its own cache files.
	 */
	TileCache(MapView aowner) {
		super();

		this.requests=new Vector(10);
		this.failed=new Vector(MAX_FAILED_CACHE);
		this.owner=aowner;

		indexPath=AppPaths.tilesPath()+ServerConfig.getConfig().getCountryCode()+"."+CACHE_NAME+".ind";
		dataPath=AppPaths.tilesPath()+ServerConfig.getConfig().getCountryCode()+"."+CACHE_NAME+".dat";
		index=new SortedVector();
		index.setComparator(this);
		pendingCells=new Vector(30);
		// each index record takes 12 bytes
		byte[] readData=new byte[12];
		int read=0;
		FileConnection indexFile=null;
		InputStream rawStream=null;

		try {
			indexFile=(FileConnection)Connector.open(indexPath);

			if(indexFile.exists()) {
				rawStream=indexFile.openInputStream();

				// Loading stops at the first read that returns anything other than 12 bytes, so a
				// partial trailing record ends the load.
				while((read=rawStream.read(readData))==12) {

					ByteArrayInputStream byteStream=new ByteArrayInputStream(readData);
					DataInputStream dataStream=new DataInputStream(byteStream);
					// Record layout: 4-byte cell number, 1-byte zoom, 4-byte offset into the data
					// file, 2-byte compressed length, 1-byte type, for 12 bytes in all.
					TileIndexRecord record=new TileIndexRecord();
					record.cellX=dataStream.readInt();
					record.cellFlags=dataStream.readByte();
					record.cellY=dataStream.readInt();
					record.cellData=dataStream.readShort();
					record.cellTag=dataStream.readByte();

					// the tag is the tile type: 1 combined (as every record written before), 5 water, 6 park
					if(record.cellTag==1||record.cellTag==5||record.cellTag==6) {
						index.addElement(record);
					} else {
						pendingCells.addElement(record);
					}
				}
			}
		} catch(IOException e) {
		} finally {
			try {
				if(rawStream!=null) {
					rawStream.close();
				}

				if(indexFile!=null) {
					indexFile.close();
				}
			} catch(IOException e) {
			}
		}
	}

	/**
	 * Empties both cache files, deletes the country's version file and clears the in-memory index.
	 * The first I/O error silently skips the remaining steps, and queued and failed requests are
	 * left as they are.
	 */
	public final void clear() {

		FileConnection cacheFile=null;
		FileConnection indexFile=null;
		FileConnection verFile=null;

		try {
			indexFile=(FileConnection)Connector.open(indexPath);

			if(indexFile.exists()) {
				indexFile.truncate(0);
			}

			indexFile.close();

			cacheFile=(FileConnection)Connector.open(dataPath);

			if(cacheFile.exists()) {
				cacheFile.truncate(0);
			}

			cacheFile.close();

			verFile=(FileConnection)Connector.open(AppPaths.tilesPath()+ServerConfig.getConfig().getCountryCode()+"."+"ver.dat");

			if(verFile.exists()) {
				verFile.delete();
			}

			verFile.close();

			index.removeAllElements();
		} catch(IOException e) {
		}
	}

	/**
	 * A duplicate of a queued request is ignored. New requests go to the end and overflow drops
	 * from the front, so with run taking from the end, the newest tile is served first.
	 */
	final void requestTile(int type, int zoom, IntPair tile) {
		synchronized(requests) {
			int reqCount=requests.size();

			for(int iter=0; iter<reqCount; iter++) {
				TileRequest info=(TileRequest)requests.elementAt(iter);

				if((info.zoom==zoom&&info.type==type)&&(info.tile.x==tile.x&&info.tile.y==tile.y)) {
					return;
				}
			}

			TileRequest info=new TileRequest();
			info.type=type;
			info.zoom=zoom;
			info.tile=new IntPair(tile.x, tile.y);
			requests.addElement(info);

			while(requests.size()>MAX_REQUESTS_CACHED) {
				requests.removeElementAt(0);
			}
		}
	}

	/**
	 * The loop stops only after it finishes the current request or its one-second sleep.
	 */
	final void halt() {
		running=false;
	}

	public final void run() {
		running=true;
		while(running) {
			try {

				// When idle, the queue is polled once a second.
				if(requests.size()==0) {
					sleep(1000);
					continue;
				}
				TileRequest request=null;

				synchronized(requests) {
					request=(TileRequest)requests.elementAt(requests.size()-1);
					requests.removeElementAt(requests.size()-1);
				}

				if(exists(request)) {
					TileRequest request2=request;

					TileIndexRecord cachedData=null;
					lookupCell.cellFlags=(byte)request2.zoom;
					lookupCell.cellTag=(byte)request2.type;
					IntPoint tileSize=new IntPoint();
					MapGrid.getGridSize(lookupCell.cellFlags, tileSize);
					// Cell number is y times the grid width plus x; with a grid width of 8, tile
					// (3,2) gives 19.
					lookupCell.cellX=request2.tile.y*tileSize.x+request2.tile.x;

					int index=this.index.findIndex(lookupCell);

					if(index>=0) {
						cachedData=(TileIndexRecord)this.index.elementAt(index);

						byte[] data=null;
						FileConnection cacheFile=null;
						InputStream rawStream;

						cacheFile=(FileConnection)Connector.open(dataPath);

						// A missing data file drops the request without downloading it.
						if(!cacheFile.exists()) {
							cacheFile.close();
							continue;
						}

						data=new byte[cachedData.cellData];

						DataInputStream dataIn=new DataInputStream(rawStream=cacheFile.openInputStream());
						// The stored offset and length locate the tile's compressed bytes inside
						// the shared data file.
						dataIn.skipBytes(cachedData.cellY);
						dataIn.readFully(data);
						rawStream.close();
						cacheFile.close();
						InputStream theStream=null;
						byte[] uncompressed=null;

						try {
							uncompressed=Decompressor.inflate(data);
						} catch(IOException e) {
							continue;
						}

						theStream=new ByteArrayInputStream(uncompressed);

						DataInputStream dataStream=new DataInputStream(theStream);

						YappNav.display.callSerially(new CachedTileTask(this, request2, dataStream));
					}

					// A cache hit never falls through to download.
					continue;
				}

				download(request);
			} catch(Exception e) {
			}
		}
	}

	private void download(final TileRequest request) throws IOException {
		int entryCount=failed.size();

		// Tiles that recently returned not-found are not requested again.
		for(int iter=0; iter<entryCount; iter++) {
			TileRequest info=(TileRequest)failed.elementAt(iter);

			if((info.zoom==request.zoom&&info.type==request.type)&&(info.tile.x==request.tile.x&&info.tile.y==request.tile.y)) {
				return;
			}
		}

		String serverPage="http://"+ServerConfig.getConfig().getDataHost()+"/";

		String folder="";
		String fileName="";

		// The type selects the server folder and the file-name prefix; any other type leaves both
		// empty.
		switch(request.type) {
		case 1:
			folder=serverPage+"tiles/combined_tiles/";
			fileName="combined_tile_";
			break;
		case 5:
			folder=serverPage+"tiles/water_tiles/";
			fileName="mp_tile_";
			break;
		case 6:
			folder=serverPage+"tiles/park_tiles/";
			fileName="mp_tile_";
			break;
		}

		// The folder is zoom+1, and the file number is the cell number plus one, written as 8 hex
		// digits.
		int n=request.zoom+1;
		StringBuffer path=new StringBuffer(folder+n+"/");
		IntPoint tileSize=new IntPoint();
		MapGrid.getGridSize(request.zoom, tileSize);
		int number=request.tile.y*tileSize.x+request.tile.x+1;

		StringBuffer hexNum=new StringBuffer(Integer.toHexString(number));

		while(hexNum.length()<8) {
			hexNum.insert(0, '0');
		}

		// For number 0x1a, the name is "combined_tile_0000001a" and its last two characters plus
		// "/" are prefixed, giving "1a/combined_tile_0000001a.dat.gz".
		hexNum.insert(0, fileName);
		String longDir=hexNum+"/";
		hexNum.insert(0, longDir.substring(longDir.length()-3, longDir.length()));

		fileName=hexNum.toString();
		fileName+=".dat.gz";
		path.append(fileName);

		// The provider's subscriber number is sent as a query parameter.
		path.append("?imsi="+DeviceId.getProvider().getSubscriberNumber());

		int length=0;
		int bytesRead=0;
		byte[] readBuf=null;

		HttpConnection connection=null;
		InputStream inStream=null;

		try {

			connection=(HttpConnection)Connector.open(path.toString());

			connection.setRequestProperty("Cache-Control",

			"no-cache");

			int responseCode=connection.getResponseCode();

			if(responseCode!=HttpConnection.HTTP_OK) {

				// Only not-found responses are remembered, newest first; other errors allow a
				// retry on a later request.
				if(responseCode==HttpConnection.HTTP_NOT_FOUND) {
					TileRequest info=new TileRequest();
					info.type=request.type;
					info.zoom=request.zoom;
					info.tile=new IntPair(request.tile.x, request.tile.y);
					failed.insertElementAt(info, 0);

					while(failed.size()>MAX_FAILED_CACHE) {
						failed.removeElementAt(failed.size()-1);
					}
				}
				connection.close();
				return;
			}

			long contentLength=connection.getLength();

			// the cache index stores each tile's length as a short
			if(contentLength<0||contentLength>Short.MAX_VALUE) {
				connection.close();
				return;
			}

			length=(int)contentLength;

			inStream=connection.openInputStream();
			bytesRead=0;
			readBuf=new byte[length];
			int localRead=0;

			// On an early end of stream, the method returns and the finally block closes the
			// stream and connection.
			while((bytesRead!=length)&&localRead!=-1) {

				localRead=inStream.read(readBuf, bytesRead, length-bytesRead);
				if(localRead==-1) {
					return;
				}
				bytesRead+=localRead;
			}

			inStream.close();

			inStream=null;

			connection.close();
			connection=null;
			InputStream theStream=null;
			byte[] uncompressed=null;

			try {
				uncompressed=Decompressor.inflate(readBuf);
			} catch(IOException e) {
				return;
			}

			theStream=new ByteArrayInputStream(uncompressed);

			DataInputStream dataStream=new DataInputStream(theStream);

			// The tile is handed to the display before it is cached, so a failed disk write still
			// shows it.
			YappNav.display.callSerially(new DownloadedTileTask(this, request, dataStream));
		} finally {
			try {
				if(inStream!=null) {
					inStream.close();
				}

				if(connection!=null) {
					connection.close();
				}
			} catch(Exception e) {
			}
		}

		int cellCount=pendingCells.size();

		for(int iter=0; iter<cellCount; iter++) {
			pendingCells.elementAt(iter);
		}
		FileConnection cacheFile=null;
		OutputStream rawStream2=null;

		try {
			cacheFile=(FileConnection)Connector.open(dataPath);

			int offset=0;
			// A new data file starts at offset 0; otherwise the tile is appended at the current
			// size.
			if(!cacheFile.exists()) {
				cacheFile.create();
			} else {
				offset=(int)cacheFile.fileSize();
			}

			long available=cacheFile.availableSize();
			long total=cacheFile.totalSize();

			// With a total of 1000 and 200 available, 200 ≤ 200, so nothing is cached.
			if(available<=(long)(total*MIN_FREE_SPACE_PERCENT)) {
				cacheFile.close();
				return;
			}

			TileIndexRecord record=new TileIndexRecord();
			// This reuses the grid size computed for the URL, so the key matches the one exists
			// builds.
			record.cellX=request.tile.y*tileSize.x+request.tile.x;
			record.cellFlags=(byte)request.zoom;
			record.cellY=offset;
			record.cellData=(short)length;
			record.cellTag=(byte)request.type;

			rawStream2=cacheFile.openOutputStream(offset);
			rawStream2.write(readBuf);
			rawStream2.close();
			rawStream2=null;
			cacheFile.close();
			cacheFile=null;
			// The entry is added to memory before the index file is written, so if that write
			// fails it lasts only until the next start.
			index.addElement(record);

			cacheFile=(FileConnection)Connector.open(indexPath);

			int offset2=0;

			if(!cacheFile.exists()) {
				cacheFile.create();
			} else {
				offset2=(int)cacheFile.fileSize();
			}

			// Writes the same 12-byte layout the constructor reads.
			ByteArrayOutputStream byteOutStream=new ByteArrayOutputStream(12);
			DataOutputStream rawStream3=new DataOutputStream(byteOutStream);
			rawStream3.writeInt(record.cellX);
			rawStream3.writeByte(record.cellFlags);
			rawStream3.writeInt(record.cellY);
			rawStream3.writeShort(record.cellData);
			rawStream3.writeByte(record.cellTag);
			rawStream2=cacheFile.openOutputStream(offset2);
			rawStream2.write(byteOutStream.toByteArray());
			rawStream3.close();
			byteOutStream.close();
			rawStream2.close();
			rawStream2=null;
			cacheFile.close();
		} finally {
			if(rawStream2!=null) {
				rawStream2.close();
			}

			if(cacheFile!=null) {
				cacheFile.close();
			}
		}
	}

	/**
	 * Orders by zoom, then type, then cell number, matching the key fields that exists and run
	 * fill in before findIndex.
	 */
	public final int compare(Object obj1, Object obj2) {

		TileIndexRecord cell1=null;
		TileIndexRecord cell2=null;

		if(obj1 instanceof TileIndexRecord) {
			cell1=(TileIndexRecord)obj1;
		}

		if(obj2 instanceof TileIndexRecord) {
			cell2=(TileIndexRecord)obj2;
		}

		if(cell1.cellFlags<cell2.cellFlags) {
			return -1;
		} else if(cell1.cellFlags>cell2.cellFlags) {
			return 1;
		} else if(cell1.cellTag!=cell2.cellTag) {
			return cell1.cellTag-cell2.cellTag;
		} else {
			return cell1.cellX-cell2.cellX;
		}
	}

	/**
	 * Builds the same zoom, type and cell key as run and reports whether the index holds it.
	 */
	private boolean exists(final TileRequest request) {

		lookupCell.cellFlags=(byte)request.zoom;
		lookupCell.cellTag=(byte)request.type;
		IntPoint tileSize=new IntPoint();
		MapGrid.getGridSize(lookupCell.cellFlags, tileSize);
		lookupCell.cellX=request.tile.y*tileSize.x+request.tile.x;

		int index=this.index.findIndex(lookupCell);

		return(index>=0);
	}

	static MapView getOwner(TileCache cache) {
		return cache.owner;
	}

}
