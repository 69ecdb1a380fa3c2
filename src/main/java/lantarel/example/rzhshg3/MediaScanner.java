package lantarel.example.rzhshg3;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Queues a single media scan until the scanner service connects, and disconnects once it completes.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private android.media.MediaScannerConnection conn;
	private String filePath;
	private String mimeType;

	/**
	 * Constructor
	 */
	public MediaScanner(Context ctx) {
		this.conn = new MediaScannerConnection(ctx, this);
		this.conn.connect();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.media.MediaScannerConnection.MediaScannerConnectionClient#onMediaScannerConnected
	 * ()
	 */
	public void onMediaScannerConnected() {
		// Runs the path saved by scanFile() while disconnected, then clears it so it is scanned
		// only once.
		if (this.filePath != null) {
			this.conn.scanFile(this.filePath, this.mimeType);
		}
		this.filePath = null;
		this.mimeType = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.media.MediaScannerConnection.MediaScannerConnectionClient#onScanCompleted
	 * (java.lang.String, android.net.Uri)
	 */
	public void onScanCompleted(String path, Uri uri) {
		this.conn.disconnect();
	}

	/**
	 * Scans at once when connected; otherwise it stores only one pending path, and a later call
	 * before connecting replaces it.
	 */
	public void scanFile(String path, String mime) {

		// Do we need to wait for the connection?
		if (this.conn.isConnected()) {
			this.conn.scanFile(path, mime);
		}

		// Save the path for later
		else {
			this.filePath = path;
			this.mimeType = mime;
		}
	}
}
