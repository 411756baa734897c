package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A tag of an ICC profile that reads its data from where the tag table points.
 */
interface ProfileTag {
	/**
	 * Reads the tag from the stream's position.
	 * @param size The size of the tag's data in bytes.
	 * @return false if the data is not of a type this tag reads.
	 */
	boolean read(ImageInputStream stream, int size) throws IOException;
}
