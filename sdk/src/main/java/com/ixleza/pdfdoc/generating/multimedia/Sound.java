package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.PdfSoundObject;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.io.IOException;
import java.io.Serializable;

import javax.imageio.stream.ImageInputStream;

public class Sound implements Serializable, Validatable {
	
	private static final long serialVersionUID = 1L;
	private double samplingRate;
	private int channels;
	private int bitsPerSample;
	private SoundEncodingFormat encodingFormat;
	private ImageInputStream dataStream;
	
	/**
	 * Creates a new raw sound.
	 */
	public Sound() {
	    setSamplingRate(22050.0);
	    setChannels(1);
	    setBitsPerSample(8);
	    setEncodingFormat(SoundEncodingFormat.RAW);
	    setDataStream(null);
	}
	
	/**
	 * Gets the number of sample values per second (frequency)
	 */
	public final double getSamplingRate() { return samplingRate; }
	
	/**
	 * Sets the number of sample values per second (frequency)
	 */
	public final void setSamplingRate(double samplingRate) {
	    this.samplingRate = samplingRate;
	}
	
	/**
	 * Gets the number of sound channels.
	 */
	public final int getChannels() { return channels; }
	
	/**
	 * Sets the number of sound channels.
	 */
	public final void setChannels(int channels) { this.channels = channels; }
	
	/**
	 * Gets the number of bits per sample value per channel.
	 */
	public final int getBitsPerSample() { return bitsPerSample; }
	
	/**
	 * Sets the number of bits per sample value per channel.
	 */
	public final void setBitsPerSample(int bitsPerSample) {
	    this.bitsPerSample = bitsPerSample;
	}
	
	/**
	 * Gets the encoding format of this sound.
	 */
	public final SoundEncodingFormat getEncodingFormat() {
	    return encodingFormat;
	}
	
	/**
	 * Sets the encoding format of this sound.
	 */
	public final void setEncodingFormat(SoundEncodingFormat encodingFormat) {
	    this.encodingFormat = encodingFormat;
	}
	
	/**
	 * Gets the ImageInputStream that represents the data stream for this sound
	 */
	public final ImageInputStream getDataStream() { return dataStream; }
	
	/**
	 * Sets the ImageInputStream that represents the data stream for this sound
	 */
	public final void setDataStream(ImageInputStream dataStream) {
	    this.dataStream = dataStream;
	}
	
	/**
	 * Internal implementation detail.
	 * Creates a Sound object from a mid-level sound stream.
	 */
	@AtalaInternal
	 public static Sound fromMLPdfSoundStream(PdfSoundObject stream) {
	    Sound s = new Sound();
	    s.setSamplingRate(stream.getR());
	    s.setChannels(stream.getC());
	    s.setBitsPerSample(stream.getB());
	    s.setEncodingFormat(
	            SoundEncodingFormat.fromMLSoundEncodingFormat(
	                    stream.getE()));
	    ImageInputStream dataStream = stream.buildDecodableStream().toImageInputStream();    
	    s.setDataStream(dataStream);
	    return s;
	}
	
	/**
	 * Internal implementation detail.
	 * Converts Sound object into a mid-level sound stream.
	 */
	@AtalaInternal
	public PdfSoundObject toMLPdfSoundStream() {
	    PdfSoundObject pdfSoundStream = new PdfSoundObject();
	    toMLPdfSoundStream(this, pdfSoundStream);
	    return pdfSoundStream;
	}
	
	/**
	 * Internal implementation detail
	 * Copies the Sound object's values into a mid-level sound stream.
	 */
	@AtalaInternal
	 public static void toMLPdfSoundStream(Sound sound, PdfSoundObject pdfSoundStream) {
	    pdfSoundStream.setR(sound.getSamplingRate());
	    pdfSoundStream.setC(sound.getChannels());
	    pdfSoundStream.setB(sound.getBitsPerSample());
	    pdfSoundStream.setE(
	            sound.getEncodingFormat().toMLSoundEncodingFormat());
	    pdfSoundStream.setStream(sound.getDataStream());
	}

	/**
	 * Creates a repair context for this object.  No information is contained since
	 * no repairs are made based on information outside the object being repaired. 
	 */
	public RepairContext makeRepairContext(Object extra) {	    
		return new RepairContext();
	}
	
	/** 
	 * Determines if this sound is structurally sound and correct as required by a valid
	 * PDFdocument.
	 * 
	 * @param problemList The ProblemList instance to add any problems encountered 
	 * to.
	 */
	public void validate(ProblemList problemList, RepairContext repairContext) {
		if(getSamplingRate() <= 0.0) {
			problemList.add(new SoundProblem(this, strings[3], strings[5],
					PdfRepairConsequences.serious(strings[6]), repairContext, new SamplingRateRepair(this)));
		}
		
		if(getChannels() <= 0) {
			problemList.add(new SoundProblem(this, strings[11], strings[8],
					PdfRepairConsequences.serious(strings[4]), repairContext, new ChannelsRepair(this)));
		}
		
		if(getBitsPerSample() <= 0) {
			problemList.add(new SoundProblem(this, strings[1], strings[9],
					PdfRepairConsequences.serious(strings[7]), repairContext, new BitsPerSampleRepair(this)));
		}
		if(getDataStream() == null || !isNonEmpty(getDataStream())) {
			problemList.add(new SoundProblem(this, strings[0], strings[10],
					PdfRepairConsequences.serious(strings[2]), repairContext, new DataStreamRepair(this)));
		}
	}
	
	private static boolean isNonEmpty(ImageInputStream inputStream) {
		try {
			return inputStream.length() > 0;
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Creates a new instance of a sound from a wav reader.
	 * 
	 * <p>
	 * Only PCM, MuLaw and ALaw compression with one or two channels, 8 or 16 bits
	 * per sample and a sampling rate of 8000, 11025 or 22050 is accepted.
	 * </p>
	 * 
	 * @param wavReader the wav reader to read the file with. 
	 * 
	 * @return a new sound object, or null if the format is not accepted or there
	 * is no data stream.
	 */
	public static Sound fromWavReader(WavReader wavReader) {
	    if (wavReader.getCompression() != WavCompression.PCM &&
	            wavReader.getCompression() != WavCompression.MULAW &&
	            wavReader.getCompression() != WavCompression.ALAW) {
	        return null;
	    }		
	    
		if (wavReader.getChannels() != 1 && wavReader.getChannels() != 2) {
			return null;
		}		
		if (wavReader.getBitsPerSample() != 8 && wavReader.getBitsPerSample() != 16) {
			return null;
		}				
		if (wavReader.getSamplingRate() != 8000
				&& wavReader.getSamplingRate() != 11025
				&& wavReader.getSamplingRate() != 22050 ) {
			return null;
		}		
		ImageInputStream dataStream = wavReader.getDataStream();		
		if (dataStream == null) {
			return null;
		}		
		Sound result = new Sound();
		result.setDataStream(dataStream);
		result.setBitsPerSample(wavReader.getBitsPerSample());
		result.setChannels(wavReader.getChannels());
		result.setEncodingFormat(toEncodingFormat(wavReader.getCompression()));
		result.setSamplingRate(wavReader.getSamplingRate());
		return result;
	}
	
	private static SoundEncodingFormat toEncodingFormat(WavCompression compression) {
	    switch (compression) {
	        case PCM:
	            return SoundEncodingFormat.RAW;
	        case ALAW:
	            return SoundEncodingFormat.ALAW;
	        case MULAW:
	            return SoundEncodingFormat.MULAW;
	        default:
	    }
	    throw new IllegalArgumentException(strings[12]);
	}

	/**
	 * Reverses the XOR encoding of the stored strings.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 62;
					break;
				default:
					mask = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

}
