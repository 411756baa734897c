package com.ixleza.pdfdoc.midlevel;

/**
 * The catalog's name dictionary (/Names); its destinations name tree, the other trees kept as read.
 */
public class NameDictionary extends DelayableObject {
    private NamedDestinations dests;

    @PdfProperty
    public NamedDestinations getDests() { return dests; }
    public void setDests(NamedDestinations value) { dests = value; }
}
