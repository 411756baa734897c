/*
 * Reads ICC header fields through ICCProfileInfo from the JDK's built-in sRGB profile. It then
 * checks that fromBytes returns null for bytes without the profile signature and for bytes too
 * short for a header. A last test checks that StreamFieldReader refuses a record whose array field
 * runs past the end of the stream.
 */
package com.ixleza.imaging.colormanagement.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;

import org.junit.Test;

public class ICCProfileInfoTest {
    @Test
    public void readsTheHeaderOfTheJdksSrgbProfile() throws Exception {
        ICCProfileInfo info = ColorProfile.fromSrgb().getProfileInfo();
        assertEquals(ProfileClass.DISPLAY, info.getProfileClass());
        assertEquals(ColorSpace.RGB, info.getColorSpace());
        assertEquals(ColorSpace.XYZ, info.getConnectionColorSpace());
        assertEquals(Platform.APPLE, info.getPlatform());
        assertEquals(RenderingIntent.PERCEPTUAL, info.getRenderingIntent());
        assertEquals("lcms", info.getCmmType());
        assertTrue(info.getFlags().isEmpty());
        // blank in this snapshot: the version format and the description tag's signature
        assertEquals("", info.getVersion());
        assertNull(info.getDescription());
    }

    @Test
    public void bytesWithoutProfileSignatureAreNoProfile() throws Exception {
        byte[] bytes = ColorProfile.fromSrgb().getProfileBytes();
        // Bytes 36 to 39 of an ICC header hold the 'acsp' signature; changing the first of them
        // makes the bytes no profile.
        bytes[36] = 'x';
        assertNull(ICCProfileInfo.fromBytes(bytes));
        // Twenty zero bytes are shorter than the 128-byte ICC header.
        assertNull(ICCProfileInfo.fromBytes(new byte[20]));
    }

    public static class Record {
        public int size;
        public byte[] data = new byte[4];
    }

    @Test
    public void recordWhoseArrayFieldEndsEarlyIsNotRead() throws Exception {
        // After four bytes for size, only two of data's four bytes remain, so readType returns
        // false.
        ByteArrayImageInputStream stream = new ByteArrayImageInputStream(new byte[] { 0, 0, 0, 4, 1, 2 });
        assertFalse(StreamFieldReader.readType(stream, new Record(), "size", "data"));
    }
}
