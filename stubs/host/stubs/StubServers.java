/*
 * Stand-in (stubs/) for the servers the app talks to, which can't be had here: on 127.0.0.1:443,
 * over TLS, the account server at the path of InterfaceUrl.REGISTERURL; on 127.0.0.1:80, the
 * market host serving files (the update file, the APK) from a folder. stubs/hosts points the app's
 * host names here. The TLS key is the one the JVM trusts (pom.xml makes it: stub.keystore).
 */
package stubs;

import java.io.File;
import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class StubServers {
	/** the market folder that offers no newer version */
	public static final File MARKET_DIR = new File(System.getProperty("basedir"), "stubs/market-files");

	private static Server server = null;
	private static Server accountServer = null;

	public static synchronized void start(File marketDir, AccountServer accounts) throws Exception {
		stop();
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase(marketDir.getAbsolutePath());
		context.addServlet(DefaultServlet.class, "/");
		server = new Server(new InetSocketAddress("127.0.0.1", 80));
		server.setHandler(context);
		server.start();

		SslContextFactory.Server tls = new SslContextFactory.Server();
		tls.setKeyStorePath(System.getProperty("javax.net.ssl.trustStore"));
		tls.setKeyStorePassword(System.getProperty("javax.net.ssl.trustStorePassword"));
		accountServer = new Server();
		ServerConnector https = new ServerConnector(accountServer, tls);
		https.setHost("127.0.0.1");
		https.setPort(443);
		accountServer.addConnector(https);
		ServletContextHandler account = new ServletContextHandler();
		account.addServlet(new ServletHolder(accounts), "/wechat/checkproxy.jsp");
		accountServer.setHandler(account);
		accountServer.start();
	}

	public static synchronized void stop() throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
		if (accountServer != null) {
			accountServer.stop();
			accountServer = null;
		}
	}
}
