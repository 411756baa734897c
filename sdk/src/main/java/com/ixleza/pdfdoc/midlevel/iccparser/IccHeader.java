package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeStreamReader;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

/**
 * The 128-byte header of an ICC profile. Signatures are kept as their four characters
 * (device class e.g. "mntr", colour space e.g. "RGB ", magic "acsp").
 */
public class IccHeader {
    public String deviceClass;
    public String colorSpace;
    public DateTime creationDate;
    public String magic;
    public int renderingIntent;

    /**
     * Reads the header from the stream's position, leaving the stream after it; null when the stream ends first.
     */
    public static IccHeader fromStream(ImageInputStream in) throws IOException {
        IccHeader h = new IccHeader();
        int[] v = new int[1];
        in.skipBytes(12); // size, preferred CMM, version
        if (!TrueTypeStreamReader.read(in, v))
            return null;
        h.deviceClass = IccProfileParser.stringFromTag(v[0]);
        if (!TrueTypeStreamReader.read(in, v))
            return null;
        h.colorSpace = IccProfileParser.stringFromTag(v[0]);
        in.skipBytes(4); // profile connection space
        DateTime[] date = new DateTime[1];
        if (!IccProfileParser.readDate(in, date))
            return null;
        h.creationDate = date[0];
        if (!TrueTypeStreamReader.read(in, v))
            return null;
        h.magic = IccProfileParser.stringFromTag(v[0]);
        in.skipBytes(24); // platform, flags, manufacturer, model, attributes
        if (!TrueTypeStreamReader.read(in, v))
            return null;
        h.renderingIntent = v[0];
        try {
            in.readFully(new byte[60]); // illuminant, creator, profile ID, reserved
        } catch (EOFException e) {
            return null;
        }
        return h;
    }
}
