package stubs.web;

import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Host of a servlet (a web.xml in code): runs one servlet class with its init parameters in Jetty on 127.0.0.1.
 * Start: {@code java stubs.web.ServletHost <port> <path> <servlet class> [name=value ...]}
 */
public class ServletHost {

    /** Starts the servlet at http://127.0.0.1:port/path (port 0: a free port, see {@link #port(Server)}). */
    public static Server start(int port, String path, String servletClass, Map<String, String> initParameters) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        ServletHolder holder = new ServletHolder();
        holder.setClassName(servletClass);
        holder.setInitParameters(initParameters);
        context.addServlet(holder, path);
        server.setHandler(context);
        server.start();
        return server;
    }

    public static int port(Server server) {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> parameters = new java.util.HashMap<String, String>();
        for (int i = 3; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        Server server = start(Integer.parseInt(args[0]), args[1], args[2], parameters);
        System.out.println(args[2] + " at http://127.0.0.1:" + port(server) + args[1]);
        server.join();
    }
}
