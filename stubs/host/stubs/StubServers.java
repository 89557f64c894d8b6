/*
 * Stand-in (stubs/) for the servers the app talks to, which can't be had here: on 127.0.0.1:80,
 * the account server at the path of InterfaceUrl.REGISTERURL, and the market host serving files
 * (the update file, the APK) from a folder. stubs/hosts points the app's host names here.
 */
package stubs;

import java.io.File;
import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class StubServers {
	/** the market folder that offers no newer version */
	public static final File MARKET_DIR = new File(System.getProperty("basedir"), "stubs/market-files");

	private static Server server = null;

	public static synchronized void start(File marketDir, AccountServer accounts) throws Exception {
		stop();
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase(marketDir.getAbsolutePath());
		context.addServlet(new ServletHolder(accounts), "/wechat/checkproxy.jsp");
		context.addServlet(DefaultServlet.class, "/");
		server = new Server(new InetSocketAddress("127.0.0.1", 80));
		server.setHandler(context);
		server.start();
	}

	public static synchronized void stop() throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
	}
}
