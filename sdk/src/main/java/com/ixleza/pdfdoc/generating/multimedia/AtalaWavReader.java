/*
 * Reads the header of a RIFF WAVE stream and exposes its format fields and a view of its sample
 * data through the WavReader interface. The constructor parses the header at once: the RIFF and
 * WAVE ids, the length check, and then the fmt chunk, whose fields are stored through private
 * setters. Chunk lookups start again from chunkScanStart, the position just after the WAVE id, so
 * the fmt and data chunks can appear in either order. If parsing fails, the parsed flag is cleared
 * and getDataStream retries it before locating the data chunk. Every multi-byte value is read
 * little-endian from the shared stream position.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.SubStreamSegment;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class AtalaWavReader implements WavReader
{
    private ImageInputStream input;
    private boolean parsed;
    /**
     * Set once the RIFF and WAVE ids have been read, and used by every chunk search as its
     * starting point.
     */
    long chunkScanStart;
    
    /**
     * The four ids are the RIFF, WAVE, fmt and data tags as readInt assembles them from
     * little-endian bytes.
     */
    private final int riffMagic = 0x46464952;
    private final int waveMagic = 0x45564157;
    private final int fmtChunkId = 0x20746d66;
    private final int dataChunkId = 0x61746164;
    
    private WavCompression compression = WavCompression.UNKNOWN;
    private int channels;
    private int samplingRate;
    private int bytesPerSecond;
    private int blockAlignment;
    private short bitsPerSample;
    /**
     * Remains null unless the fmt chunk declares extra bytes whose count matches the chunk size.
     */
    byte[] extraFormatBytes;
    
    /**
     * ctor
     * 
     * @param streamIn readable stream
     */
    public AtalaWavReader(ImageInputStream streamIn)
    {
        if (streamIn == null)
            throw new IllegalArgumentException();
        input = streamIn;
        
        parseHeader();
    }
    
    private void parseHeader()
    {
        // After one successful parse, later calls return at once, so getDataStream can call this
        // every time without rereading the header.
        if (parsed) return;
        
        try
        {
            // The flag is raised before reading, and the catch lowers it again if any read or
            // check throws.
            parsed = true;
            int riffID = readInt();
            if (riffID != riffMagic)
                throw new IOException(strings[7]);
            
            int fileLength = readInt();
            // The RIFF size field counts everything after its own 8 bytes of id and size. For
            // example, a 1044-byte file must declare 1036. The check is skipped when the stream
            // reports an unknown length, which is negative.
            if (input.length() >= 0 && fileLength != input.length() - 8)
                throw new IOException(strings[6] + (input.length() - 8) + strings[3] + fileLength);
            
            int waveID = readInt();
            if (waveID != waveMagic)
                throw new IOException(strings[2]);
            
            chunkScanStart = input.getStreamPosition();
            if (!seekChunk(fmtChunkId))
                throw new IOException(strings[4]);
            
            int fmtChunkSize = readInt();
            // The basic format block is 16 bytes: format tag, channels, sampling rate, bytes per
            // second, block alignment and bits per sample. Anything shorter cannot hold these
            // fields.
            if (fmtChunkSize < 16)
                throw new IOException(strings[5]);
            
            // The fields are read in their order within the fmt chunk, so this sequence must match
            // the file layout.
            setCompression(toCompression(readShort()));
            setChannels((int)readShort());
            setSamplingRate(readInt());
            setBytesPerSecond(readInt());
            setBlockAlignment(readShort());
            setBitsPerSample(readShort());

            // When the declared extra count does not equal the bytes left in the chunk, the extra
            // data is ignored and the header still counts as parsed.
            short extraBytes = readShort();
            if (extraBytes > 0)
            {
                if (extraBytes != fmtChunkSize - 16)
                    return; // never mind.
                // but if we have extra, we need to capture it:
                setExtraFormatBytes(new byte[extraBytes]);
                input.read(getExtraFormatBytes(), 0, extraBytes);
            }
        }
        catch (IOException ex)
        {
            // set to unparsed so we can have another crack later.
            parsed = false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public ImageInputStream getDataStream()
    {
        try
        {
            // Retries the header if the constructor's parse failed. Without a parse,
            // chunkScanStart would not be set.
            parseHeader();
            seekChunk(dataChunkId);
            // The data chunk's size field follows the id that seekChunk stopped on.
            int dataSize = readInt();
            if (dataSize < 0)
                throw new IOException();
            long streamLength = input.length();
            // ImageInputStream reports -1 when the length is unknown. In that case the declared
            // size is trusted. Otherwise it is cut to the bytes left: for example, a declared size
            // of 1000 with 600 bytes remaining gives 600.
            if (streamLength >= 0)
            {
                long remaining = streamLength - input.getStreamPosition();
                if (remaining < 0)
                    throw new IOException();
                if (dataSize > remaining)
                    dataSize = (int) remaining;
            }
            // The returned segment starts at the first sample byte and covers dataSize bytes of
            // the same input, so reading it moves the shared stream.
            return new SubStreamSegment(input, input.getStreamPosition(), dataSize);
        }
        catch (IOException ex)
        {
            // Any read failure or negative size is reported as null rather than as an exception.
            return null;
        }
    }

    private WavCompression toCompression(short val)
    {
        // Maps the fmt format tag to the enum. A tag of 0xFFFF arrives here as -1, because
        // readShort returns a signed short.
        switch (val)
        {
            case 1: return WavCompression.PCM;
            case 2: return WavCompression.ADPCM;
            case 6: return WavCompression.ALAW;
            case 7: return WavCompression.MULAW;
            case 17: return WavCompression.IMAADPCM;
            case 20: return WavCompression.ITUG723;
            case 49: return WavCompression.GSM610;
            case 64: return WavCompression.ITUG721;
            case 80: return WavCompression.MPEG;
            case -1: return WavCompression.EXPERIMENTAL;
            default: return WavCompression.UNKNOWN;
        }
    }

    private boolean seekChunk(int desired)
    {
        try
        {
            // Every search restarts just after the WAVE id, so the order of earlier searches does
            // not matter.
            input.seek(chunkScanStart);
            
            for (int test = readInt(); test != desired; test = readInt())
            {
                // The size is masked to an unsigned value, so a field of 0xFFFFFFFF skips
                // 4294967295 bytes instead of a negative amount.
                long skipSize = readInt() & 0xFFFFFFFFL;
                input.seek(input.getStreamPosition() + skipSize);
            }
            // On success the stream sits just after the matching chunk id, ready for its size
            // field.
            return true;
        }
        catch (IOException ex)
        {
            // Running out of input while scanning makes readInt throw, and this reports that the
            // chunk was not found.
            return false;
        }
    }
    
    private int readInt() throws IOException
    {
        byte[] work = new byte[4];
        // A short read throws instead of returning a partly filled value.
        if (input.read(work, 0, work.length) != work.length)
            throw new IOException(strings[0]);
        
        int res = 0;
        // Bytes are combined from last to first, which makes the first byte the least significant.
        // For example, 10 00 00 00 gives 16.
        for (int i = work.length - 1; i >= 0; i--)
            res = (res << 8) | (work[i] & 0xFF);
        
        return res;
    }

    private short readShort() throws IOException
    {
        byte[] work = new byte[2];
        if (input.read(work, 0, work.length) != work.length)
            throw new IOException(strings[1]);
        
        int res = 0;
        for (int i = work.length - 1; i >= 0; i--)
            res = (res << 8) | (work[i] & 0xFF);
        
        // The 16-bit result is narrowed to a signed short, so FF FF gives -1.
        return (short) res;
    }

    // decoded once when the class is loaded
    static private final String strings[];

    /**
     * Fills strings the same way as slots 0 to 7: state -1 stores slot 0, each later state stores
     * the next slot, and state 6 stores slot 7 and publishes the array. Each character is XORed
     * with a key cycling through five values by position, one character per phase 0 visit, and
     * phase 1 checks whether the buffer is done.
     */
    static
    {
        String[] decodedStrings = new String[8];
        String[] target = decodedStrings;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        outer: while (true)
        {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1)
            {
                phase = 0;
            }
            else
            {
                phase = 1;
            }
            while (true)
            {
                if (phase == 0)
                {
                    char[] work = buffer;
                    int at = position;
                    while (true)
                    {
                        char ch = work[at];
                        int key;
                        switch (position % 5)
                        {
                            case 0:
                                key = 64;
                                break;
                            case 1:
                                key = 9;
                                break;
                            case 2:
                                key = 93;
                                break;
                            case 3:
                                key = 51;
                                break;
                            default:
                                key = 25;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        position++;
                        if (limit != 0)
                        {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if (limit <= position)
                {
                    String decoded = new String(buffer).intern();
                    switch (state)
                    {
                        case 0:
                            target[index] = decoded;
                            target = decodedStrings;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue outer;
                        case 1:
                            target[index] = decoded;
                            target = decodedStrings;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue outer;
                        case 2:
                            target[index] = decoded;
                            target = decodedStrings;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue outer;
                        case 3:
                            target[index] = decoded;
                            target = decodedStrings;
                            index = 5;
                            encoded = "";
                            nextState = 4;
                            continue outer;
                        case 4:
                            target[index] = decoded;
                            target = decodedStrings;
                            index = 6;
                            encoded = "";
                            nextState = 5;
                            continue outer;
                        case 5:
                            target[index] = decoded;
                            target = decodedStrings;
                            index = 7;
                            encoded = "";
                            nextState = 6;
                            continue outer;
                        case 6:
                            target[index] = decoded;
                            strings = decodedStrings;
                            break outer;
                        default:
                            target[index] = decoded;
                            target = decodedStrings;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public WavCompression getCompression()
    {
        return compression;
    }

    private void setCompression(WavCompression value)
    {
        compression = value;
    }

    /** {@inheritDoc} */
    @Override
    public int getChannels()
    {
        return channels;
    }

    private void setChannels(int value)
    {
        channels = value;
    }

    /** {@inheritDoc} */
    @Override
    public int getSamplingRate()
    {
        return samplingRate;
    }

    private void setSamplingRate(int value)
    {
        samplingRate = value;
    }

    /** {@inheritDoc} */
    @Override
    public int getBytesPerSecond()
    {
        return bytesPerSecond;
    }

    private void setBytesPerSecond(int value)
    {
        bytesPerSecond = value;
    }

    /** {@inheritDoc} */
    @Override
    public int getBlockAlignment()
    {
        return blockAlignment;
    }

    private void setBlockAlignment(int value)
    {
        blockAlignment = value;
    }

    /** {@inheritDoc} */
    @Override
    public short getBitsPerSample()
    {
        return bitsPerSample;
    }

    private void setBitsPerSample(short value)
    {
        bitsPerSample = value;
    }

    /** {@inheritDoc} */
    @Override
    public byte[] getExtraFormatBytes()
    {
        // Returns the stored array itself, so changes made by the caller are seen by this reader.
        return extraFormatBytes;
    }

    private void setExtraFormatBytes(byte[] value)
    {
        extraFormatBytes = value;
    }

}
