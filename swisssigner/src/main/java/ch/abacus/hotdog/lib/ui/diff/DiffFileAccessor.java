/*
 * File-access callbacks for the diff preview. Logger and command line come from
 * GlobalStatusHolder, while reports of the opened file and of the active signature are ignored.
 */
package ch.abacus.hotdog.lib.ui.diff;

import ch.abacus.hotdog.lib.CommandLine;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.FileAccessorInterface;
import ch.abacus.lib.util.report.sign.PdfSignatureData;

import java.io.File;
import java.util.logging.Logger;

public class DiffFileAccessor implements FileAccessorInterface {

	@Override
	public Logger getLogger() {
		return GlobalStatusHolder.instance.getLogger();
	}

	@Override
	public CommandLine getCommandLine() {
		return GlobalStatusHolder.instance.getCommandLine();
	}

	@Override
	public void setCurrentlyOpenedFile(File file) {
		// not supported
	}

	@Override
	public void setActiveSignature(PdfSignatureData signature) {
		// not supported
	}

}
