package com.ixleza.imaging.colormanagement.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleza.imaging.colormanagement.ColorProfile;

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
        bytes[36] = 'x';
        assertNull(ICCProfileInfo.fromBytes(bytes));
        assertNull(ICCProfileInfo.fromBytes(new byte[20]));
    }
}
