// Stand-in for org.jpedal.io.StatusDisplay of the PDF viewer library (outside code): the random-access PDF file being read.
package org.jpedal.io;

import java.io.IOException;
import java.io.RandomAccessFile;

public class StatusDisplay {
    private final RandomAccessFile file;

    public StatusDisplay(RandomAccessFile file) {
        this.file = file;
    }

    public void seek(long position) throws IOException {
        file.seek(position);
    }

    public long getFilePointer() throws IOException {
        return file.getFilePointer();
    }

    public String readLine() throws IOException {
        return file.readLine();
    }
}
