package com.ixleza.pdfdoc.midlevel;

/**
 * Gives the output intent for the document's colour space.
 */
public interface OutputIntentProvider {
    OutputIntent provideIntent(ColorSpaceName colorSpace);
}
