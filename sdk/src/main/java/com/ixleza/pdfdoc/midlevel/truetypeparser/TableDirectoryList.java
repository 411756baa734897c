package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.util.ArrayList;

/**
 * The table directory entries of a font, in file order.
 */
public class TableDirectoryList extends ArrayList<TableDirectory> {
    private static final long serialVersionUID = 1L;
}
