package com.ixleza.pdfdoc.midlevel;

/**
 * What of the catalog waits until its pages are written: the open action (/OpenAction), which points at a
 * page of the document.
 */
public class CatalogMemo extends DelayableObject {
    private Object a;

    public Object getA() { return a; }
    public void setA(Object value) { a = value; }
}
