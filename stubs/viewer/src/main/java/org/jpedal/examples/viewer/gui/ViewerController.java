// Stand-in for org.jpedal.examples.viewer.gui.ViewerController of the PDF viewer library (outside code): what opening files uses.
package org.jpedal.examples.viewer.gui;

public class ViewerController {
    public CommonValues commonValues;
    public FileHandler fileHandler;
    public Gui gui;

    public interface CommonValues {
        String getSelectedFile();
    }

    public interface FileHandler {
        void open(String fileName) throws Exception;
    }

    public interface Gui {
        void showMessageDialog(Object message, String title, int type);

        int showConfirmDialog(String message, String title, int options, int type);

        Object getDisplayPane();
    }
}
