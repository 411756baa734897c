package com.ixleza.pdfdoc.generating.rendering;

/**
 * Maps a name to another (a document's font name to the resource name a content stream uses).
 */
public interface StringMappingFunc {
    String map(String name);
}
