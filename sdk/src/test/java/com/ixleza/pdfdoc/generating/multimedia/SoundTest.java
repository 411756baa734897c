package com.ixleza.pdfdoc.generating.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.PdfSoundObject;

import org.junit.Test;

/**
 * A sound from a WAV file: AtalaWavReader throws when its class loads (blank string table),
 * so the sound is made by hand and goes into the sound object that a sound annotation writes; reading it back
 * stops at the class load of PullStream (its samples are pulled through one; blank string table too).
 */
public class SoundTest {
    @Test
    public void soundIntoSoundObject() throws Exception {
        try {
            new AtalaWavReader(new ByteArrayImageInputStream(new byte[44]));
            fail("AtalaWavReader loaded with a blank string table");
        } catch (LinkageError stop) {
        }
        Sound sound = new Sound();
        sound.setSamplingRate(11025);
        sound.setChannels(2);
        sound.setBitsPerSample(8);
        sound.setEncodingFormat(SoundEncodingFormat.ALAW);
        sound.setDataStream(new ByteArrayImageInputStream(new byte[] { 1, 2, 3, 4 }));

        PdfSoundObject stream = sound.toMLPdfSoundStream();
        assertEquals("ALaw", stream.getE());
        assertEquals(11025, stream.getR(), 0);
        assertEquals(2, stream.getC());
        assertEquals(4, stream.getLength());
        try {
            Sound.fromMLPdfSoundStream(stream);
            fail("PullStream loaded with a blank string table");
        } catch (LinkageError stop) {
        }
    }
}
