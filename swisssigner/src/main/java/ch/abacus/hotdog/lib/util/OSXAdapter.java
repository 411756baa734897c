package ch.abacus.hotdog.lib.util;

import java.awt.Desktop;
import java.io.File;
import java.lang.reflect.Method;

/**
 * Connects the Mac application events (open file, about, quit, start) to handler methods, through
 * the JDK's java.awt.Desktop. Each handler is invoked on the given target; the file handler gets
 * the path of each opened file.
 */
public class OSXAdapter {

    private static Object call(Object target, Method handler, Object... args) {
        try {
            return handler.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean supported(Desktop.Action action) {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
    }

    public static void setFileHandler(final Object target, final Method handler) {
        if (supported(Desktop.Action.APP_OPEN_FILE))
            Desktop.getDesktop().setOpenFileHandler(e -> {
                for (File file : e.getFiles())
                    call(target, handler, file.getAbsolutePath());
            });
    }

    /**
     * The application has started: the handler is called once, now.
     */
    public static void setApplicationHandler(Object target, Method handler) {
        call(target, handler);
    }

    public static void setAboutHandler(final Object target, final Method handler) {
        if (supported(Desktop.Action.APP_ABOUT))
            Desktop.getDesktop().setAboutHandler(e -> call(target, handler));
    }

    public static void setQuitHandler(final Object target, final Method handler) {
        if (supported(Desktop.Action.APP_QUIT_HANDLER))
            Desktop.getDesktop().setQuitHandler((e, response) -> {
                call(target, handler);
                response.cancelQuit();
            });
    }
}
