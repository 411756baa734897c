package com.ixleza.pdfdoc.midlevel.iccparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ixleza.io.ByteArrayImageInputStream;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/**
 * ICC profile: IccProfileParser reads the header of the JDK's sRGB profile. parse then stops in
 * validateHeader at the device class check, whose table of valid classes is hidden strings (blank), so it gives false.
 */
public class IccProfileParserTest {
    @Test
    public void readsTheHeaderOfTheSrgbProfile() throws Exception {
        byte[] data = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        IccProfileParser parser = new IccProfileParser();

        assertFalse(parser.parse(new ByteArrayImageInputStream(data)));
        IccHeader header = parser.getHeader();
        assertEquals("mntr", header.deviceClass);
        assertEquals("RGB ", header.colorSpace);
        assertEquals("acsp", header.magic);
        assertEquals(ByteBuffer.wrap(data).getInt(64), header.renderingIntent);
        assertEquals(ByteBuffer.wrap(data).getShort(24), header.creationDate.getYear());
        assertEquals(ByteBuffer.wrap(data).getShort(26), header.creationDate.getMonthOfYear());

        assertFalse(parser.parse(new ByteArrayImageInputStream(Arrays.copyOf(data, 100))));
        assertNull(parser.getHeader());
    }
}
