/*
 * Opens a URL in a browser. A configured browser command line takes priority and is run directly.
 * Otherwise each failure of the desktop route is logged at SEVERE and the URL is handed to the
 * JPedal launcher.
 */
package ch.abacus.lib.util.report;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.lib.util.system.OperatingSystem;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.jdesktop.jdic.desktop.Desktop;
import org.jpedal.utils.BrowserLauncher;

/**
 * Wrapper Class to launch the default Webbrowser.
 * 
 * If a Browserbinary is set we use this as default. Otherwise we try to use
 * the desktop component (java.awt.Desktop via reflection on newer VMs, JDIC otherwise).
 * If this fails, we fall back to the JPedal BrowserLauncher.
 * 
 */

public class Browser {

	/**
	 * Failures on the desktop route are logged and replaced by the fallback launcher. Exceptions
	 * from exec propagate as IOException.
	 */
	public final static void browseTo(String url) throws IOException {
		String commandLine = SystemProperties.getBrowserBinary();
		if (commandLine == null) {
			try {
				if (OperatingSystem.isVM16OrBetter()) {
					// Looking the class up by reflection keeps this class loadable on VMs that
					// lack java.awt.Desktop.
					Class desktopClass = java.lang.Class.forName("java.awt.Desktop");
					Method isDesktopSupportedMethod = desktopClass.getMethod("isDesktopSupported");
					if ((Boolean)isDesktopSupportedMethod.invoke(null)) {
						Method getDesktopMethod = desktopClass.getMethod("getDesktop");
						Object desktopInstance = getDesktopMethod.invoke(null);
						Method browseMethod = desktopClass.getMethod("browse", URI.class);
						browseMethod.invoke(desktopInstance, new URI(url));
					} else {
						GlobalStatusHolder.instance.getLogger().log(Level.SEVERE, "Desktop.isSupported() returned false, trying old method...");
						BrowserLauncher.openURL(url);
					}
				} else {
					try {
						Desktop.browse(new URL(url));
					} catch (Exception e) {
						GlobalStatusHolder.instance.getLogger().log(Level.SEVERE, "URISyntax Error, trying old method...", e);
						BrowserLauncher.openURL(url);
					}
				}
			} catch (URISyntaxException e) {
				GlobalStatusHolder.instance.getLogger().log(Level.SEVERE, "URISyntax Error, trying old method...", e);
					BrowserLauncher.openURL(url);
			} catch (Exception e) {
				GlobalStatusHolder.instance.getLogger().log(Level.SEVERE, "Reflection Error, trying old method...", e);
				BrowserLauncher.openURL( url );
			}
		} else {
			StringTokenizer st = new StringTokenizer(commandLine);
			String[] cmdarray = new String[st.countTokens() + 1];
			for (int i = 0; st.hasMoreTokens(); i++) {
				cmdarray[i] = st.nextToken();
			}
			cmdarray[cmdarray.length - 1] = url;
			Runtime.getRuntime().exec(cmdarray);
		}
	}

}
