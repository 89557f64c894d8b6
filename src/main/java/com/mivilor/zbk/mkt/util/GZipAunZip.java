/*
 * Compresses data into gzip files or streams and decompresses gzip input into UTF-8 text. The
 * unGzip variants that take a folder and file name write the decompressed bytes to a file under
 * createDir's folder while also collecting them in a ByteBuffer that ensureRoom grows as needed.
 * Every unGzip variant decodes that buffer once at the end and strips each CRLF pair from the
 * text.
 */
package com.mivilor.zbk.mkt.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipAunZip {
	/**
	 * GZIP JAVA压缩
	 * */
	public void gzip(InputStream in, String outName) throws IOException {
		// in is read to the end and closed once the compressed file has been written.
		if (in != null) {
			FileOutputStream fout = new FileOutputStream(outName);
			GZIPOutputStream gzout = new GZIPOutputStream(fout);
			int num;
			byte buf[] = new byte[1024];
			while ((num = in.read(buf)) != -1) {
				gzout.write(buf, 0, num);
			}
			gzout.close();
			fout.close();
			in.close();
		}
	}
	/**
	 * GZIP JAVA压缩
	 * */
	public void gzip(byte[] srcArr, String outName) throws IOException {
		if (srcArr != null) {
			FileOutputStream fout = new FileOutputStream(outName);
			GZIPOutputStream gzout = new GZIPOutputStream(fout);
			gzout.write(srcArr, 0, srcArr.length);
			gzout.close();
			fout.close();
		}
	}
	
	/**
	 * GZIP JAVA压缩
	 * */
	public void gzip(byte[] srcArr, OutputStream out) throws IOException {
		if (srcArr != null && out != null) {
			GZIPOutputStream gzout = new GZIPOutputStream(out);
			gzout.write(srcArr, 0, srcArr.length);
			// Closing the GZIPOutputStream writes the gzip trailer and also closes out.
			gzout.close();
			out.flush();
		}
	}
	
	/**
	 * Returns the decompressed text, or null when in is null or reading or writing fails; the same
	 * bytes are also saved as fileName in the folder built by createDir.
	 */
	public static String unGzip(InputStream in, File dirFile, String path, String fileName)  {
		String ss = null;
		if (in != null) {
			FileOutputStream fout = null;
			try {
				GZIPInputStream gzin = new GZIPInputStream(in);
				File selDir = createDir(path, dirFile);
				fout = new FileOutputStream(new File(selDir, fileName));
				ByteBuffer byteBuffer = ByteBuffer.allocate(300 * 1024);
				byte buf[] = new byte[1024];
				int num;
				while ((num = gzin.read(buf, 0, buf.length)) != -1) {
					fout.write(buf, 0, num);
					byteBuffer = ensureRoom(byteBuffer, num);
					byteBuffer.put(buf, 0, num);
				}
				gzin.close();
				if (byteBuffer.hasArray()) {
					// Decoding the whole buffer at once, rather than each 1024-byte chunk, keeps
					// UTF-8 characters that straddle a chunk boundary intact; position() limits
					// the text to the bytes actually stored.
					ss = new String(byteBuffer.array(), 0,byteBuffer.position(), "UTF-8");
				}
				((Buffer) byteBuffer).clear();
				if (ss != null) {
					ss = ss.replace("\r\n", "");
				}
			} catch (IOException e) {
				Log.showError("unGzip", e);
			} finally {
				try {
					if (fout != null) {
						fout.close();
					}
				} catch (IOException e) {
					Log.showError("unGzip", e);
				}
			}
		}
		return ss;
	}

	public static String unGzip(byte[] srcArr, File dirFile, String path, String fileName)  {
		String ss = null;
		if (srcArr != null) {
			FileOutputStream fout = null;
			try {
				ByteArrayInputStream bin = new ByteArrayInputStream(srcArr);
				DataInputStream dInput = new DataInputStream(bin);
				File selDir = createDir(path, dirFile);
				fout = new FileOutputStream(new File(selDir, fileName));
				ByteBuffer byteBuffer = ByteBuffer.allocate(300 * 1024);
				GZIPInputStream gzin = new GZIPInputStream(dInput);
				byte buf[] = new byte[1024];
				int num;
				while ((num = gzin.read(buf, 0, buf.length)) != -1) {
					fout.write(buf, 0, num);
					byteBuffer = ensureRoom(byteBuffer, num);
					byteBuffer.put(buf, 0, num);
				}
				gzin.close();
				if (byteBuffer.hasArray()) {
					ss = new String(byteBuffer.array(), 0, byteBuffer.position(), "UTF-8");
				}
				((Buffer) byteBuffer).clear();
				if (ss != null) {
					ss = ss.replace("\r\n", "");
				}
			} catch (IOException e) {
				Log.showError("unGzip", e);
			} finally {
				try {
					if (fout != null) {
						fout.close();
					}
				} catch (IOException e) {
					Log.showError("unGzip", e);
				}
			}
		}
		return ss;
	}
	
	/**
	 * 缓冲区放不下num个字节时，换成两倍大小的缓冲区
	 */
	private static ByteBuffer ensureRoom(ByteBuffer byteBuffer, int num) {
		// Example: a 300 KB buffer holding 307000 bytes has 200 left, so a 1024-byte read flips it
		// and copies it into a 600 KB buffer; one doubling always suffices since num is at most
		// 1024. The Buffer casts make flip and clear bind to Buffer's own methods, which exist on
		// every runtime.
		if (byteBuffer.remaining() < num) {
			((Buffer) byteBuffer).flip();
			byteBuffer = ByteBuffer.allocate(byteBuffer.capacity() * 2).put(byteBuffer);
		}
		return byteBuffer;
	}

	/**
	 * Uses ConstCls.SDFile as the base when ConstCls.OKSDCARD is set, otherwise dirFile, and
	 * creates each missing segment of path; empty segments are skipped, so "/cache/img/" yields
	 * base/cache/img.
	 */
	private static File createDir(String path, File dirFile) {
		File tmpDir = null;
		if (ConstCls.OKSDCARD) {
			tmpDir = new File(ConstCls.SDFile);
		} else {
			tmpDir = dirFile;
		}
		String[] dirs = path.split("/");
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			if (dirs[i] == null || "".equals(dirs[i])) {
				continue;
			}
			File tmpFile = new File(tmpDir, dirs[i]);
			tmpDir = tmpFile;
			if (!tmpFile.exists()) {
				tmpFile.mkdir();
			}
		}
		return tmpDir;
	}

	/**
	 * This variant writes no file and starts with a 400 KB buffer; IOExceptions reach the caller
	 * instead of being logged.
	 */
	public static String unGzip(InputStream in) throws IOException {
		String ss = null;
		if (in != null) {
			GZIPInputStream gzin = new GZIPInputStream(in);
			ByteBuffer byteBuffer = ByteBuffer.allocate(400 * 1024);
			byte buf[] = new byte[1024];
			int num;
			while ((num = gzin.read(buf, 0, buf.length)) != -1) {
				byteBuffer = ensureRoom(byteBuffer, num);
				byteBuffer.put(buf, 0, num);
			}
			gzin.close();
			if (byteBuffer.hasArray()) {
				ss = new String(byteBuffer.array(), 0, byteBuffer.position(), "UTF-8");
			}
			((Buffer) byteBuffer).clear();
			if (ss != null) {
				ss = ss.replace("\r\n", "");
			}
		}
		return ss;
	}
}
