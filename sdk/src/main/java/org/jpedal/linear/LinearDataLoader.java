/*
 * Runs as a background daemon thread that copies the rest of a linearized PDF stream into a file
 * channel while scanning the bytes for object start and end markers. The constructor scans the
 * bytes already received. run then reads the input in chunks of up to 8192 bytes, writes each
 * chunk while holding the channel's lock, and scans it, keeping the last 30 bytes (fewer for short
 * chunks) so an object id split across chunks can still be parsed. Each completed object's id,
 * start and end go to the LinearizedObjectTable. At end of input the table is told reading
 * finished and the document is reopened from the written file. Scanner state carries across calls,
 * so chunks must be scanned in stream order.
 */
package org.jpedal.linear;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.jpedal.PdfDocument;
import org.jpedal.io.LinearizedObjectTable;
import org.jpedal.io.PdfFileReader;
import org.jpedal.objects.raw.PdfObject;
import org.jpedal.utils.LogWriter;
import org.jpedal.utils.NumberUtils;

/**
 * <P>This loads the rest of a Linearized file in the background, writing it
 * to the file channel. The location of each object found in the data is
 * passed to the completion handler for use by the rest of the classes
 */
public class LinearDataLoader extends Thread {

    /**
     * scanForMarkers compares bytes against these: startMarker in markerState 1 to 3 after a
     * separator byte, and endMarker one byte at a time through markerMatchIndex until six bytes
     * match.
     */
    final byte[] startMarker = {};
    final byte[] endMarker = {};

    final InputStream input;

    /**
     * Scanner state kept between scanForMarkers calls: markerState 0 waits for a separator, 1 to 3
     * match the start marker and 4 looks for the end marker, while objectStart and objectId
     * describe the object currently open.
     */
    int objectStart, objectEnd,objectId,markerState,markerMatchIndex;

    final PdfObject rawReader;

    final LinearizedObjectTable completionHandler;

    final File file;

    /**
     * Percentage of the expected total read so far, updated after every chunk in run and returned
     * by getProgress.
     */
    public int progress;

    final PdfDocument document;

    /** length of the data passed in at start */
    final int initialLength;

    /**
     * Bytes received before this thread started; scanned in the constructor and carried as the
     * first tail into the first scan in run.
     */
    final byte[] leftOverBuffer;

    /**
     * run writes to the channel only while holding its monitor, so other code synchronizing on fc
     * cannot interleave writes.
     */
    final FileChannel fc;

    private static final int BUFFER_SIZE = 8192;

    /**
     * Log prefixes: strings[3] for a read failure, and one of strings[0] to strings[2] for a
     * failure while closing, chosen by how reading ended.
     */
    private static final String[] strings;

    static {
        // Decodes four strings: step -1 fills values[0] through the default branch, steps 0 to 2
        // fill values[1] to values[3], and step 2 ends the loop; each character is XORed with a
        // key that cycles over five values by position.
        String[] values = new String[4];
        String[] target = values;
        int index = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int remaining = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int cursor = position;
                    while (true) {
                        char ch = work[cursor];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 116;
                                break;
                            case 1:
                                key = 8;
                                break;
                            case 2:
                                key = 63;
                                break;
                            case 3:
                                key = 46;
                                break;
                            default:
                                key = 111;
                                break;
                        }
                        work[cursor] = (char) (ch ^ key);
                        position++;
                        if ((remaining = remaining) != 0) {
                            break;
                        }
                        work = buffer;
                        cursor = remaining;
                    }
                    state = 1;
                    continue;
                }
                if ((remaining = remaining) <= position) {
                    String decoded = new String(buffer).intern();
                    int cursor = remaining;
                    switch (currentStep) {
                        case 0:
                            target[index] = decoded;
                            target = values;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = values;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = values;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
        strings = values;
    }

    /**
     * The starting bytes are scanned at once, so objects already complete in them reach the table
     * before the thread starts; setDaemon only takes effect before start, so it is called here.
     */
    public LinearDataLoader(final InputStream input, final FileChannel fc, final File file, final PdfObject rawReader,
                            final byte[] leftOverBuffer, final LinearizedObjectTable completionHandler, final PdfDocument document) {

        this.fc=fc;
        this.rawReader=rawReader;
        this.input = input;
        this.file=file;
        this.completionHandler=completionHandler;
        this.leftOverBuffer=leftOverBuffer;
        this.document=document;

        // Later scans are offset by this length so reported positions count from the first of
        // these initial bytes.
        initialLength=this.leftOverBuffer.length;
        scanForMarkers(0, null, this.leftOverBuffer);
        setDaemon(true);
    }

    public int getProgress(){
        return progress;
    }

    @Override
    public void run() {

        int read =0,totalRead=0;

        // Expected total length, used only as the divisor for progress.
        int totalSize=rawReader.getInt(28);

        // message logged if closing fails depends on how reading ended
        String closeMessage = strings[2];

        try {

            byte[] leftOverBuffer = this.leftOverBuffer;

            byte[] data = new byte[BUFFER_SIZE];
            // The non-short-circuit & evaluates all three conditions on every pass; the loop stops
            // at end of stream or once the thread is interrupted.
            while ((read = input.read(data))!=-1 & !isInterrupted() & isAlive()) {

                if(read>0){
                    // The chunk is copied into an array of exactly read bytes so the write and the
                    // scan see only new data.
                    synchronized (fc) {
                        final byte[] buffer=new byte[read];
                        System.arraycopy(data,0,buffer,0,read);
                        data= buffer;

                        fc.write(ByteBuffer.wrap(data));
                    }
                }

                if(read>0){
                    // The offset is the stream position of the chunk's first byte: with 1000
                    // initial bytes and 16384 already read, byte 0 of this chunk is position
                    // 17384.
                    scanForMarkers(initialLength+totalRead, leftOverBuffer, data);
                    totalRead=totalRead+read;

                    // Keeps at most 30 trailing bytes and one fewer than the chunk length for
                    // short chunks: a 10-byte chunk leaves 9, an 8192-byte chunk leaves 30.
                    final int size=30;
                    final int dataLength=data.length;
                    final int len=(size>dataLength-1)? dataLength-1:size;

                    leftOverBuffer=new byte[len];

                    System.arraycopy(data,dataLength-len,leftOverBuffer,0,len);
                }

                // For example, 4096 of 8192 expected bytes gives 50.
                progress=(int)(100*((float)totalRead/(float)totalSize));

            }

            // Reached only when reading ended without an IOException.
            completionHandler.setFinishedReading();
            closeMessage = strings[1];

        } catch (final IOException e) {
            if(LogWriter.isLogging())
                LogWriter.writeLog(strings[3]+e.getMessage());
            closeMessage = strings[0];
        }finally{

            try {

                // Runs after either outcome: the stream is closed and a fresh PdfFileReader
                // installed before the file is reopened.
                input.close();
                document.closeStream();
                document.setFileReader(new PdfFileReader());

                // The file is reopened only if the thread was not interrupted, and the stored name
                // is the text before the last dot.
                if(isAlive() && !isInterrupted()) {
                    document.openFile(file.getAbsolutePath());
                    document.getFileInfo().setFileName(file.getName().
                            substring(0, file.getName().lastIndexOf('.')));
                }

            } catch (final Exception e) {
                // Any failure while closing or reopening is only logged.
                if(LogWriter.isLogging())
                    LogWriter.writeLog(closeMessage + e.getMessage());
            }
        }
    }

    /**
     * Consumes buffer2 byte by byte, continuing the match left by the previous call. When the
     * start marker completes, it walks back from four bytes before it to parse the object id,
     * placing buffer1, the previous chunk's tail, in front when the id may lie there. When six
     * end-marker bytes match, it stores id, start and end in the completion handler and resets.
     */
    private void scanForMarkers(final int offset, final byte[] buffer1, final byte[] buffer2) {

        final int combinedLength = buffer2.length;

        for (int byteTested = 0; byteTested < combinedLength; byteTested++) {

            if (markerState == 0) {
                // Only a space, zero or line feed byte moves the scanner out of state 0.
                if (buffer2[byteTested] == 32 ||
                        buffer2[byteTested] == 0 ||
                        buffer2[byteTested] == 10 ||
                        buffer2[byteTested] == 32
                        ) {
                    markerState++;
                }

            } else if (markerState < 4) {

                // States 1 to 3 compare against startMarker[0] to startMarker[2]; any mismatch
                // drops back to waiting for a separator.
                if (buffer2[byteTested] == startMarker[markerState - 1]) {

                    if (markerState == 3) {

                        // objectStart is in stream coordinates and moves with idPointer during the
                        // backward walk so both point at the same byte.
                        objectStart = offset + byteTested - 4;
                        int idPointer=byteTested - 4;
                        byte[] buffer;

                        // include the end of the previous data if the id may start there
                        if(buffer1!=null && idPointer<30){
                            // After joining, idPointer is shifted by the tail length so it still
                            // points at the same byte.
                            final int leftOverLength=buffer1.length;
                            final int newLength=buffer2.length;
                            buffer=new byte[leftOverLength + newLength];
                            System.arraycopy(buffer1,0,buffer,0,leftOverLength);
                            System.arraycopy(buffer2,0,buffer,leftOverLength,newLength);
                            idPointer=idPointer+leftOverLength;
                        }else{
                            buffer= buffer2;
                        }

                        final int bufPointer=idPointer;

                        //skip back to startOfLine
                        while (buffer[idPointer] != 10 && buffer[idPointer] != 13 && buffer[idPointer] != 32 && buffer[idPointer] != 9) {
                            idPointer--;
                            objectStart--;
                        }

                        NumberUtils.parseInt(idPointer + 1, bufPointer , buffer);

                        //now grab last token if needed
                        while (buffer[idPointer] == 10 || buffer[idPointer] == 13 || buffer[idPointer] == 32 || buffer[idPointer] == '/' || buffer[idPointer] == 60) {
                            idPointer--;
                            objectStart--;
                        }

                        // tokenEnd is one past the token before the separators; the next loop
                        // walks to its first byte so the id is parsed from idPointer + 1 up to
                        // tokenEnd.
                        final int tokenEnd=idPointer + 1;

                        while (buffer[idPointer] != 10 && buffer[idPointer] != 13 && buffer[idPointer] != 32 && buffer[idPointer] != '/' && buffer[idPointer] != 60 && buffer[idPointer] != '>') {
                            idPointer--;
                            objectStart--;
                        }

                        objectId = NumberUtils.parseInt(idPointer + 1, tokenEnd , buffer);
                    }

                    markerState++;

                } else {
                    markerState = 0;
                }
            } else {

                // With markerState at 4, bytes are matched against endMarker; a mismatch restarts
                // the end match but keeps the object open.
                if (buffer2[byteTested] == endMarker[markerMatchIndex]) {

                    markerMatchIndex++;

                    if (markerMatchIndex == 6) {

                        // Stream position of the last end-marker byte.
                        objectEnd = offset + byteTested;

                        //move to existing completion handler
                        completionHandler.storeObjectOffset(objectId, objectStart, objectEnd);

                        // Both counters reset so the next separator can begin a new object.
                        markerState = 0;
                        markerMatchIndex = 0;

                    }
                } else {
                    markerMatchIndex = 0;
                }
            }
        }
    }

}
