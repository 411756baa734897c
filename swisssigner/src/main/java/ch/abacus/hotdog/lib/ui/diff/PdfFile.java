/*
 * Pairs a PdfDifference level with either a rendered image or a file. The constructor used decides
 * which one is set, and the other stays null.
 */
package ch.abacus.hotdog.lib.ui.diff;

import java.awt.image.BufferedImage;
import java.io.File;

public class PdfFile {

	private PdfDifference level;
	private File file;
	private BufferedImage image;

	public PdfFile( PdfDifference level, BufferedImage image ) {
		this.level = level;
		this.image = image;
	}

	public PdfFile( PdfDifference level, File file ) {
		this.level = level;
		this.file = file;
	}

	public PdfDifference getLevel() {
		return level;
	}

	public File getFile() {
		return file;
	}

	public BufferedImage getImage() {
		return image;
	}

}
