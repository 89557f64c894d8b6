/*
 * Tests the static file, image, stream and gzip helpers of ConstCls, GZipAunZip and Util, using
 * real files in a temporary folder. The image tests pad a small PNG to exact byte lengths, so the
 * results track the file size while the pixels stay 720 by 72. isOpen checks that the helpers
 * close what they open, and the static flags they touch are restored after use.
 */
package com.mivilor.zbk.mkt.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mivilor.zbk.StandInTest.isOpen;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class FileHelpersTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** a 720 pixel wide PNG, padded to the length */
	private File image(long length) throws IOException {
		File file = folder.newFile();
		ImageIO.write(new BufferedImage(720, 72, BufferedImage.TYPE_INT_RGB), "png", file);
		// Extending with zeros past the PNG data makes the length exact, and the tests rely on the
		// image still decoding.
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(length);
		raf.close();
		return file;
	}

	@Test
	public void imageSamplingStepsWithFileSize() throws Exception {
		// A null or missing file gives no options.
		assertNull(ConstCls.getBitOpt(null));
		assertNull(ConstCls.getBitOpt(new File(folder.getRoot(), "missing")));
		// Pairs of file length and expected inSampleSize, each boundary tested at its first
		// length. For example, 307199 bytes samples at 1, while 307200, that is 300 × 1024,
		// samples at 2. Lengths just past 2 MB and 5 MB jump to 8 and 9.
		long[][] bitOpt = { { 307199, 1 }, { 307200, 2 }, { 409600, 3 }, { 716800, 4 }, { 1258291, 5 }, { 2097153, 8 }, { 5242881, 9 } };
		for (long[] step : bitOpt) {
			assertEquals(step[0] + "", step[1], ConstCls.getBitOpt(image(step[0])).inSampleSize);
		}
		// compressImg steps differently: 1 up to 409599 bytes, then 2 from 409600, so a 716800
		// byte file comes back 720 / 3 = 240 pixels wide.
		long[][] compress = { { 409599, 1 }, { 409600, 2 }, { 716800, 3 }, { 1258291, 5 }, { 2097153, 8 }, { 5242881, 9 } };
		for (long[] step : compress) {
			File file = image(step[0]);
			assertEquals(step[0] + "", 720 / step[1], ConstCls.compressImg(file, folder.getRoot()).getWidth());
			// compressImg must close the source file.
			assertFalse(isOpen(file));
		}
	}

	@Test
	public void largeImageIsOver2MB() throws Exception {
		// Null and empty paths count as large and a missing file does not; exactly 2097152 bytes
		// is not large, while one byte more is.
		assertTrue(ConstCls.isLarge(null));
		assertTrue(ConstCls.isLarge(""));
		assertFalse(ConstCls.isLarge(folder.getRoot() + "/missing"));
		assertFalse(ConstCls.isLarge(image(2097152).getPath()));
		assertTrue(ConstCls.isLarge(image(2097153).getPath()));
	}

	@Test
	public void subListNeedsMoreElementsThanTheEnd() {
		// The end index is inclusive, so 1 to 3 gives three elements, and the list must be longer
		// than end: end 5 on five elements gives null, as does a null list.
		assertEquals(Arrays.asList(1, 2, 3), ConstCls.subList(Arrays.asList(0, 1, 2, 3, 4), 1, 3));
		assertNull(ConstCls.subList(Arrays.asList(0, 1, 2, 3, 4), 0, 5));
		assertNull(ConstCls.subList(null, 0, 0));
	}

	@Test
	public void copyResults() throws Exception {
		File src = folder.newFile();
		Files.write(src.toPath(), "data".getBytes());
		File dst = new File(folder.getRoot(), "copy");
		assertTrue(ConstCls.copy(src, dst));
		assertEquals("data", new String(Files.readAllBytes(dst.toPath())));
		// The File overload returns false for a missing source.
		assertFalse(ConstCls.copy(new File(folder.getRoot(), "missing"), dst));

		// The String overload returns 0 for an empty target, -1 for an empty source, and 0 for
		// this copy while OKSDCARD is false.
		assertEquals(0, ConstCls.copy(src.getPath(), ""));
		assertEquals(-1, ConstCls.copy("", dst.getPath()));
		assertEquals(0, ConstCls.copy(src.getPath(), dst.getPath()));
		// OKSDCARD is static, so it is restored in finally for later tests.
		ConstCls.OKSDCARD = true;
		try {
			File update = new File(folder.getRoot(), "update");
			// With OKSDCARD set, the same kind of copy returns 1 and writes the target, and a
			// missing source gives -1.
			assertEquals(1, ConstCls.copy(src.getPath(), update.getPath()));
			assertEquals("data", new String(Files.readAllBytes(update.toPath())));
			assertEquals(-1, ConstCls.copy(folder.getRoot() + "/missing", update.getPath()));
			// An http target is not used as a path: the file goes to JWY_ZONE_IMG under the URL's
			// last segment, here a.jpg.
			assertEquals(1, ConstCls.copy(src.getPath(), "http://host.example/img/a.jpg"));
			assertEquals("data", new String(Files.readAllBytes(new File(ConstCls.JWY_ZONE_IMG, "a.jpg").toPath())));
		} finally {
			ConstCls.OKSDCARD = false;
		}
	}

	@Test
	public void renameByType() throws Exception {
		// Type 3 appends .amr and type 4 appends .3gp to the name taken from the URL, while type 1
		// keeps it as is; the query ?size=1 is dropped from a.jpg.
		String[][] types = { { "3", "a.jpg.amr" }, { "4", "a.jpg.3gp" }, { "1", "a.jpg" } };
		for (String[] type : types) {
			File file = folder.newFile();
			// The file is renamed inside its own folder.
			ConstCls.rename(file.getPath(), "http://host.example/img/a.jpg?size=1", type[0]);
			assertTrue(type[0], new File(folder.getRoot(), type[1]).exists());
			new File(folder.getRoot(), type[1]).delete();
		}
		// getUrlFileName takes the segment after the last slash.
		assertEquals("index.jsp", ConstCls.getUrlFileName("http://host.example/a/index.jsp"));
	}

	@Test
	public void streamBytesAndNetwork() throws Exception {
		byte[] data = new byte[6000];
		Arrays.fill(data, (byte) 7);
		// The limit of 10000 is larger than the 6000 bytes given, and exactly those bytes come
		// back.
		assertArrayEquals(data, ConstCls.getBytesFromInputStream(new ByteArrayInputStream(data), 10000));
		// Robolectric's default network counts as connected, and a null context answers false.
		assertTrue(ConstCls.isConnect(RuntimeEnvironment.getApplication()));
		assertFalse(ConstCls.isConnect(null));
	}

	@Test
	public void gzipRoundTrips() throws Exception {
		// longer than the 300 KB and 400 KB that unGzip's buffers start with
		String big = new String(new char[500 * 1024]).replace('\0', 'c');
		// unGzip returns the text with the CR LF removed, so a\r\nb becomes ab, while the files it
		// writes keep the original bytes.
		byte[] text = ("a\r\nb" + big).getBytes("UTF-8");
		GZipAunZip zip = new GZipAunZip();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		zip.gzip(text, out);
		assertEquals("ab" + big, GZipAunZip.unGzip(new ByteArrayInputStream(out.toByteArray())));

		String gz = folder.getRoot() + "/a.gz";
		// gzip also takes a stream or an array plus a file path. unGzip from bytes or from a
		// stream also writes the plain data to folder/sub/name, creating x/y and z as needed.
		zip.gzip(new ByteArrayInputStream(text), gz);
		assertEquals("ab" + big, GZipAunZip.unGzip(Files.readAllBytes(new File(gz).toPath()), folder.getRoot(), "x/y", "a.txt"));
		assertArrayEquals(text, Files.readAllBytes(new File(folder.getRoot(), "x/y/a.txt").toPath()));
		zip.gzip(text, gz);
		assertEquals("ab" + big, GZipAunZip.unGzip(new ByteArrayInputStream(Files.readAllBytes(new File(gz).toPath())), folder.getRoot(), "z", "b.txt"));
		assertArrayEquals(text, Files.readAllBytes(new File(folder.getRoot(), "z/b.txt").toPath()));
	}

	@Test
	public void utilHelpers() throws Exception {
		// Whitespace-only strings count as empty; text with surrounding spaces does not.
		assertTrue(Util.emptyString(null));
		assertTrue(Util.emptyString("   "));
		assertFalse(Util.emptyString(" a "));
		String path = folder.getRoot() + "/new/saved";
		// saveFile creates the missing new folder and closes the file.
		Util.saveFile(path, new ByteArrayInputStream("abc".getBytes()));
		assertEquals("abc", new String(Files.readAllBytes(new File(path).toPath())));
		assertFalse(isOpen(new File(path)));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.mivilor.zbk.mkt", "x.Top");
		Application app = RuntimeEnvironment.getApplication();
		// A single running task whose top activity class is x.Top; isTopActivy compares the given
		// class name with it.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		assertTrue(Util.isTopActivy("x.Top", app));
		assertFalse(Util.isTopActivy("x.Other", app));
	}
}
