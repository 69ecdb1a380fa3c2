/*
 * Tests the package's MediaScanner against a fake media provider registered under
 * MediaStore.AUTHORITY, whose call override receives the scan request. Because the request arrives
 * asynchronously, both the provider and the overridden onScanCompleted release latches, which the
 * test awaits with a five-second limit. After completion the test reads MediaScanner's private
 * conn by reflection to check that the connection was closed. The second test has no provider, so
 * it only checks that scanFile returns without throwing.
 */
package lantarel.example.rzhshg3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {

	/** Android's media provider, which MediaScannerConnection connects to and asks to scan. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static because Robolectric constructs the provider itself; the test sets the latch
		 * before registering and reads the path afterwards.
		 */
		static CountDownLatch scanned;
		static String path;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// arg carries the file path; the other overrides return empty results because nothing
			// in these tests needs them.
			path = arg;
			scanned.countDown();
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void connectedScannerScansAtOnce() throws Exception {
		MediaProvider.scanned = new CountDownLatch(1);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		File rom = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rom.nes");
		assertTrue(rom.createNewFile());

		CountDownLatch completed = new CountDownLatch(1);
		MediaScanner scanner = new MediaScanner(RuntimeEnvironment.getApplication()) {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				super.onScanCompleted(path, uri);
				completed.countDown();
			}
		};
		scanner.scanFile(rom.getPath(), null);
		assertTrue(MediaProvider.scanned.await(5, TimeUnit.SECONDS));
		// The provider is expected to get the canonical form of the path, which can differ from
		// what getPath gives.
		assertEquals(rom.getCanonicalPath(), MediaProvider.path);

		// once the scan is done the media provider is let go
		assertTrue(completed.await(5, TimeUnit.SECONDS));
		// Reads the private conn field by reflection, so renaming it in MediaScanner breaks this
		// test.
		Field conn = MediaScanner.class.getDeclaredField("conn");
		conn.setAccessible(true);
		assertFalse(((MediaScannerConnection) conn.get(scanner)).isConnected());
	}

	@Test
	public void unconnectedScannerKeepsThePathInsteadOfScanning() {
		// with no media provider the scanner can't connect; scanning now would throw
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		MediaScanner scanner = new MediaScanner(RuntimeEnvironment.getApplication());
		scanner.scanFile("/sdcard/rom.nes", null);
	}
}
