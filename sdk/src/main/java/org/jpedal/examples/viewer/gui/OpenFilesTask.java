/*
 * Opens each file name in a list, in order, through the controller's file handler. When an open
 * throws, the user is told. With a single file a message dialog is shown and the task stops. With
 * several files a confirm dialog is shown, and only a result of 1 ends the task. In both cases the
 * internal frame whose title equals the selected file is closed before that decision.
 * doInBackground returns null on every path. Message keys and log text come from the strings table
 * that the static block builds.
 */
package org.jpedal.examples.viewer.gui;

import java.beans.PropertyVetoException;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

class OpenFilesTask extends org.jpedal.utils.BackgroundTask {

    final ViewerController controller;
    /**
     * This is a raw list, and doInBackground casts it to List<String>; an element that is not a
     * String raises ClassCastException when the loop reaches it.
     */
    final java.util.List fileList;

    OpenFilesTask(ViewerController controller, java.util.List fileList) {
        this.controller=controller;
        this.fileList=fileList;
    }

    @Override
    public Object doInBackground(){

        // Files are opened one after another; a failed open does not stop the remaining files
        // unless status ends up as 1.
        for(final String fileName : (List<String>) fileList) {

            try {

                controller.fileHandler.open(fileName);

            } catch (Exception e) {

                final int status;
                // With only one file there is nothing to continue to, so status is forced to 1 and
                // the task ends once the frame is closed.
                if(fileList.size()==1) {
                    controller.gui.showMessageDialog((Object) org.jpedal.utils.Messages.getMessage(strings[1]), controller.commonValues.getSelectedFile(), 0);
                    status = 1;
                } else {
                    // The prompt is the message for strings[3] with strings[0] appended as it is;
                    // the dialog's return value becomes status.
                    status = controller.gui.showConfirmDialog(org.jpedal.utils.Messages.getMessage(strings[3]) + strings[0], controller.commonValues.getSelectedFile(), 0, 3);
                }

                //close internal frame
                final JInternalFrame[] frames = ((JDesktopPane) controller.gui.getDisplayPane()).getAllFrames();
                // The break below means only the first frame whose title equals the selected file
                // is closed.
                for (final JInternalFrame frame : frames) {
                    if (frame.getTitle().equals(controller.commonValues.getSelectedFile())) {
                        try {
                            frame.setClosed(true);
                        } catch (final PropertyVetoException ex) {

                            // A veto on closing is logged only when LogWriter output is on; the
                            // loop still stops at this frame.
                            if (org.jpedal.utils.LogWriter.isOutput()) {
                                org.jpedal.utils.LogWriter.writeLog(strings[2] + e);
                            }
                        }
                        break;
                    }
                }
                // Returning here skips the remaining files; any other status falls through to the
                // next file name.
                if (status == 1) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Holds four entries. Index 0 is appended text, 1 and 3 are looked up through Messages for the
     * dialogs, and 2 is a log prefix.
     */
    private static final String[] strings;

    //decodes the string table
    static {
        // target starts as table itself, so each slot written through target is visible in strings
        // once it is assigned.
        String[] table = new String[4];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int next = -1;
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int done;
            if (length <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 60;
                                break;
                            case 1:
                                key = 97;
                                break;
                            case 2:
                                key = 71;
                                break;
                            case 3:
                                key = 4;
                                break;
                            default:
                                key = 28;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    done = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String value = new String(buffer).intern();
                    int last = end;
                    // The switch sets the fill order: the default branch (first pass, next starts
                    // at -1) writes slot 0, cases 0 and 1 write slots 1 and 2 and move on, and
                    // case 2 writes slot 3, assigns strings and leaves.
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            strings = table;
                            break decode;
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }
}
