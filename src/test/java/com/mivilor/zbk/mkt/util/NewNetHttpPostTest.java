/*
 * Checks NewNetHttpPost against a gzipped reply that serveReply compresses before each test and
 * writes as reply.gz into the market() folder; the posts then ask for that name. doRequest must
 * save the gunzipped text under parent/dir/name, return it with the line break gone, and return
 * null for a name with no file or a read that runs past the timeout. doDownLoad and doDownFile
 * must store the raw gzip bytes, and give null for an empty URL.
 */
package com.mivilor.zbk.mkt.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;

import com.mivilor.zbk.StandInTest;
import com.sun.net.httpserver.HttpServer;

public class NewNetHttpPostTest extends StandInTest {
	/**
	 * Kept so downloads can be compared byte for byte, and so the slow server sends the same
	 * reply.
	 */
	private byte[] gz;

	@Before
	public void serveReply() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write("hello\r\nworld".getBytes("UTF-8"));
		// Closing finishes the gzip stream by writing its trailer; reading the bytes before this
		// would give an incomplete file.
		out.close();
		gz = bytes.toByteArray();
		Files.write(new File(market(), "reply.gz").toPath(), gz);
	}

	private static NewNetHttpPost post(String name) {
		NewNetHttpPost post = new NewNetHttpPost();
		// An empty name leaves the URL empty, which the download calls must answer with null.
		post.setUrl(name.isEmpty() ? "" : "http://www.market-updates.example/" + name);
		return post;
	}

	@Test
	public void requestReplyIsGunzippedToFileAndString() throws Exception {
		File parent = folder.newFolder();
		NewNetHttpPost post = post("reply.gz");
		post.addNameValuePair("k", "v");
		// The returned text has its "\r\n" dropped ("hello\r\nworld" gives "helloworld") while the
		// saved file keeps it; data/x is not in the fresh folder, so doRequest creates it.
		assertEquals("helloworld", post.doRequest(parent, "data/x", "out.txt"));
		assertEquals("hello\r\nworld", new String(Files.readAllBytes(new File(parent, "data/x/out.txt").toPath()), "UTF-8"));
		post.setUrl("http://www.market-updates.example/reply.gz");
		assertEquals("helloworld", post.doRequest(parent, "data", "again.txt"));
		assertNull(post("missing.gz").doRequest(parent, "data", "out.txt"));
	}

	@Test
	public void requestKeepsTheReadTimeout() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				// Waiting up to 5 seconds holds the reply back past the read timeout set below.
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, gz.length);
			exchange.getResponseBody().write(gz);
			exchange.close();
		});
		slow.start();
		try {
			NewNetHttpPost post = new NewNetHttpPost();
			post.setUrl("http://localhost:" + slow.getAddress().getPort() + "/reply.gz");
			post.setReadTimeout(1);
			assertNull(post.doRequest(folder.newFolder(), "data", "out.txt"));
		} finally {
			// Releasing the latch in finally frees the handler thread so stop(0) does not wait out
			// the 5 seconds.
			release.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void downloads() throws Exception {
		File parent = folder.newFolder();
		assertArrayEquals(gz, Files.readAllBytes(post("reply.gz").doDownLoad(parent).toPath()));
		File dir = new File(parent, "sub");
		// "0" is the success answer; the file takes the last name of the URL, and the suffix
		// variant appends to it, giving reply.gz.bak.
		assertEquals("0", post("reply.gz").doDownFile(dir.getPath()));
		assertEquals("0", post("reply.gz").doDownFile(dir.getPath(), ".bak"));
		assertArrayEquals(gz, Files.readAllBytes(new File(dir, "reply.gz").toPath()));
		assertArrayEquals(gz, Files.readAllBytes(new File(dir, "reply.gz.bak").toPath()));
		assertNull(post("").doDownLoad(parent));
		assertNull(post("").doDownFile(dir.getPath()));
		assertEquals(200, post("reply.gz").getImgStream().getStatusLine().getStatusCode());
		assertNull(post("missing.gz").getImgStream());
	}
}
