package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.NameResolver;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfTable implements PdfRenderable, Serializable {

    private static final long serialVersionUID = 1L;

    @AtalaInternal
    public TableInput _tableInput = null; 
    private double lineHeight = 0;
    private PdfTableColumnCollection columns = new PdfTableColumnCollection();
    private transient PdfFontManager fontManager = null;
    private HashMap<String, String> resourceNames = new HashMap<String, String>();
    private String lineSeparator = "\n";
	
    @AtalaInternal
    public ArrayList<TableRow> _filledRows = new ArrayList<TableRow>();
    private boolean filled = false;
    private PdfBounds bounds = PdfBounds.empty();
    private boolean showColumnHeadingRow;
    private double actualHeight;
    private String name;
    private double borderWidth;
    private String fontName;
    private String headerFontName;
    private double fontSize;
    private double textPaddingLeft;
    private double textPaddingRight;
    private PdfColor borderColor;
    private PdfTableBorderStyle borderStyle;

    // Encoded texts, decoded once when the class is loaded
    private static final String[] STRINGS;

    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decodeString(encoded[index]);
        }
    }

    private static String decodeString(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public PdfTable(PdfBounds bounds, String fontName, double fontSize)
    {
        setBounds(bounds);
        setFontName(fontName);
        setFontSize(fontSize);
        setBorderStyle(PdfTableBorderStyle.NONE);
        setBorderWidth(0.1);
        setBorderColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        setShowColumnHeadingRow(true);
        validateFontSettings();
    }

    public PdfTable(PdfTable sourceTable)
    {
        // Copy properties and rows from the source table, not including fill details
        setBounds(sourceTable.getBounds());
        setFontName(sourceTable.getFontName());
        setFontSize(sourceTable.getFontSize());
        getColumns().addAll(sourceTable.columns);
        setBorderColor(sourceTable.getBorderColor());
        setBorderStyle(sourceTable.getBorderStyle());
        setBorderWidth(sourceTable.getBorderWidth());
        setTextPaddingRight(sourceTable.getTextPaddingRight());
        setTextPaddingLeft(sourceTable.getTextPaddingLeft());
        setLineHeight(sourceTable.getLineHeight());
        setShowColumnHeadingRow(sourceTable.getShowColumnHeadingRow());
        validateFontSettings();
        _tableInput = sourceTable._tableInput;	
    }

    

    private void validateBounds()
    {
        if (getBounds() == null) {
            throw new IllegalArgumentException(STRINGS[17]);
        }

        if (getBounds().isEmpty()) {
            throw new IllegalArgumentException(STRINGS[18]);
        }

        if (getBounds().getWidth() < 1.0) {
            throw new IllegalArgumentException(STRINGS[16]);
        }
    }

    private void validateFontSettings()
    {
        if (getFontName() == null || getFontName().length() == 0) {
            throw new IllegalArgumentException(STRINGS[15]);
        }

        if (getFontSize() <= 0) {
            throw new IllegalArgumentException(STRINGS[14]);
        }
    }

    public void fill(PdfFontManager fontManager)
    {
        if (fontManager == null) {
            throw new IllegalArgumentException(STRINGS[9]);
        }
        if (_tableInput == null) {
            throw new IllegalArgumentException(STRINGS[10]);
        }
        if (columns == null || columns.size() == 0) {
            throw new java.lang.IllegalArgumentException(STRINGS[8]);
        }
        filled = true;
        this.fontManager = fontManager;

        // Keep track of how much vertical space we are using
        setActualHeight(0);

        // Starting point
        PdfPoint location = new PdfPoint(getBounds().getLeft(), getBounds().getTop());

        if (isBelowBottom(location)) {
            return;
        }

        // Compute the column widths for the table width
        PdfTableColumnCollection tableColumns = columns.calculateColumnWidths(getBounds().getWidth());

        double averageCharacterWidth = tableColumns.totalColumnWidths();

        // Create the header row
        if (getShowColumnHeadingRow()) {
            TableRow headerRow = createHeaderRow(fontManager, location, tableColumns, averageCharacterWidth);
            if (wouldOverflow(location, headerRow.getHeight())) {
                return;
            }

            _filledRows.add(headerRow);
            setActualHeight(getActualHeight() + headerRow.getHeight());
            location = moveDown(location, headerRow.getHeight());
        }

        // Now create rows from the table data
        Object rowObject = null;
        boolean getFirstData = true;

        while (true) {
            rowObject = _tableInput.getNextRow(getFirstData);
            getFirstData = false;
            if (rowObject == null) {
                break;
            }

            TableRow tableRow = createDataRow(rowObject, fontManager, location, tableColumns, averageCharacterWidth);
            if (wouldOverflow(location, tableRow.getHeight())) {
                break;
            }
            _filledRows.add(tableRow);
            setActualHeight(getActualHeight() + tableRow.getHeight());
            location = moveDown(location, tableRow.getHeight());
            if (_tableInput.getHasMoreRows()) {
                continue;
            }
            break;
        }
    }

    private TableRow createDataRow(Object rowObject, PdfFontManager fontManager, PdfPoint location, PdfTableColumnCollection columns, double width)
    {
        // Create a row
        TableRow row = new TableRow(this, width, getFontName(), getFontSize(), fontManager);
        row.setColumns(columns);
        Object[] rowData = getRowData(rowObject);
        row.setRowData(rowData);

        row.setBorderStyle(getBorderStyle());
        row.setBorderWidth(getBorderWidth());
        row.setBorderColor(getBorderColor());
        row.setTextPaddingLeft(getTextPaddingLeft());
        row.setTextPaddingRight(getTextPaddingRight());
        row.setHeight(computeRowHeight(rowData, columns));
        row.setLocation(location);
        return row;
    }

    @AtalaInternal
    public Object[] getRowData(Object rowObject)
    {
        ArrayList<Object> cellData = new ArrayList<Object>();

        // Build an array of cell data based on the object passed in. 
        // This can either be a HashMap or an object. This allows
        // data to be loaded from a variety of sources in a number of different
        // ways.
        if (rowObject instanceof HashMap) {

            // Use Hashmap values in the cell data
            HashMap<?, ?> sourceObject = (HashMap<?, ?>) rowObject;

            for (PdfTableColumn col : columns) {
                if (!sourceObject.containsKey(col.getKey())) {
                    throw new IllegalArgumentException(STRINGS[1] + col.getKey());
                }

                cellData.add(sourceObject.get(col.getKey()));
            }
        } else {

            // Use reflection to read cell data through public methods named after each column key
            Class<?> objectClass = rowObject.getClass();

            for (PdfTableColumn col : columns) {

            	Method getterMethod = null;
			try {
				String methodName = STRINGS[4] + col.getKey();
				Class<?>[] parameterTypes = new Class<?>[0];
				getterMethod = objectClass.getMethod(NameResolver.resolveMethodName(methodName, objectClass, parameterTypes), parameterTypes);
			} catch (NoSuchMethodException e1) {
			}

                // No method could be found for this column key
                if (getterMethod == null) {
                    throw new IllegalArgumentException(STRINGS[6] + col.getKey());
                }

                Object propertyValue = null;

                // Load the value using the correct method
                try {
                    propertyValue = getterMethod.invoke(rowObject);
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(STRINGS[2] + col.getKey());
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException(STRINGS[5] + col.getKey());
                } catch (InvocationTargetException e) {
                    throw new IllegalArgumentException(STRINGS[3] + col.getKey());
                }

                // Add the value to the array list to return it
                cellData.add(propertyValue);
            }
        }

        // Convert the arraylist to a simple array
        return cellData.toArray();
    }

    @Override
    public void render(PdfPageRenderer renderer)
    {
        // Ensure the table is filled before attempting to render it
        if (!filled) {
            throw new PdfException(STRINGS[11]);
        }

        // Ensure that we have actually rendered some data to build grid lines for
        if (_filledRows == null || _filledRows.size() == 0) {
            return;
        }

        // Create table grid lines using the border style set 
        PdfTableGridLines gridLines = new PdfTableGridLines(_filledRows.get(0).getColumns(), getBorderStyle(), getBounds(), getBorderColor(), getBorderWidth());

        // Draw the top grid line for the first row
        gridLines.drawTopGridLine(renderer, _filledRows.get(0));

        // Keep track of how much vertical space the filled rows take up
        double tableHeight = 0;

        // Draw each row and inner horizontal gridlines
        for (TableRow row : _filledRows) {
            row.render(renderer);
            gridLines.drawRowHorizontalGridLines(renderer, row);
            tableHeight += row.getHeight();
        }

        // Draw the bottom grid line using the last filled row
        gridLines.drawBottomGridLine(renderer, _filledRows.get(_filledRows.size() - 1));

        if (getBorderStyle() != PdfTableBorderStyle.NONE) {
            // Draw the grid lines again over the full height of the filled rows
            TableRow lastRow = _filledRows.get(_filledRows.size() - 1);

            PdfBounds tableBounds = new PdfBounds(getBounds().getLeft(), lastRow.getLocation().getY() - lastRow.getHeight(), getBounds().getWidth(), tableHeight);
            new PdfTableGridLines(lastRow.getColumns(), getBorderStyle(), tableBounds, getBorderColor(), getBorderWidth()).render(renderer);
        }
    }

    @AtalaInternal
    public double getLineSpacing(PdfFontManager fontManager, String fontName, double fontSize)
    {
        String resourceName = getResourceName(fontName);
        PdfFontResource fontResource = getFontResource(fontManager, resourceName);
        return (fontResource.getMetrics().getLeading() + fontResource.getMetrics().getAscent()) * fontSize / 1000.0 - fontSize * fontResource.getMetrics().getDescent() / 1000.0;
    }

    private PdfFontResource getFontResource(PdfFontManager fontManager, String resourceName)
    {
        return fontManager.get(resourceName);
    }

    private PdfPoint moveDown(PdfPoint loc, double height)
    {
        return new PdfPoint(getBounds().getLeft(), loc.getY() - height);
    }

    private boolean isBelowBottom(PdfPoint loc)
    {
        return loc.getY() < getBounds().getBottom();
    }

    private boolean wouldOverflow(PdfPoint loc, double height)
    {
        return loc.getY() - height < getBounds().getBottom();
    }

    private int countWrappedLines(String text, double width)
    {
        String resourceName = getResourceName(getFontName());
        PdfFontResource fontResource = getFontResource(fontManager, resourceName);
        double textWidth = fontResource.getMetrics().measureText(getFontSize(), text).getX();
        double floatLines = textWidth / width;
        int lines = (floatLines < 1.0) ? 0 : (int) Math.floor(floatLines);
        return lines;
    }

    private double computeRowHeight(Object[] data, PdfTableColumnCollection cols)
    {
        int maxLines = 0;
        for (int i = 0; i < data.length; i++) {
            String text = data[i] == null ? "" : data[i].toString();
            int lines = getNumberOfLinesForText(text, cols.get(i).getWidth());
            if (lines > maxLines) {
                maxLines = lines;
            }
        }
        // The line count excludes the first line, so add one
        return getLineHeight() * (maxLines + 1);
    }

    private static int countLineBreaks(String text)
    {
        Pattern p = Pattern.compile(STRINGS[0]);
        Matcher m = p.matcher(text);

        int count = 0;
        while (m.find()) {
            count++;
        }

        return count;
    }

    @AtalaInternal
    public int getNumberOfLinesForText(String text, double columnWidth)
    {
        // See if this is multiline text by checking for a line
        // separator in the string. 
        int countOfLines = countLineBreaks(text);
        int lines = 0;

        // If this cell has multiline text add up the lines for all
        // strings then add the number of line separators onto the total
        // which is returned. 
        if (countOfLines > 0) {
            String[] separatedText = text.split(lineSeparator);

            for (String str : separatedText) {
                lines += countWrappedLines(str, columnWidth);
            }
        } else {
            lines += countWrappedLines(text, columnWidth);
        }

        return countOfLines + lines;
    }

    private TableRow createHeaderRow(PdfFontManager fontManager, PdfPoint location, PdfTableColumnCollection columns, double width)
    {
        TableRow row = new TableRow(this, width, getFontName(), getFontSize(), fontManager);
        row.setColumns(columns);

        ArrayList<Object> columnNames = new ArrayList<Object>();

        for (PdfTableColumn column : columns) {
            columnNames.add(column.getDisplayText());
        }

        String fontName = getHeaderFontName() != null ? getHeaderFontName() : ( getFontName() + STRINGS[7] ); 
        // Register the header font with the font manager
        getResourceName(fontName);

        row.setFontSize(getFontSize());
        row.setFontName(fontName);

        row.setRowData(columnNames.toArray());
        row.setBorderStyle(getBorderStyle());
        row.setBorderWidth(getBorderWidth());
        row.setBorderColor(getBorderColor());
        row.setTextPaddingLeft(getTextPaddingLeft());
        row.setTextPaddingRight(getTextPaddingRight());
        row.setHeight(computeRowHeight(columnNames.toArray(), columns));
        row.setLocation(location);
        return row;
    }

    /**
     * Adds the provided rows to the table ready to be filled
    */ 
    public void addRows(Iterable<?> rows)
    {
        if (rows == null) {
            throw new IllegalArgumentException();
        }

        if (_tableInput == null) {
            _tableInput = new TableInput();
        }
        _tableInput.addRows(rows);
    }

    /**
     * Gets a value indicating whether a header row will be shown
    */ 
    public final boolean getShowColumnHeadingRow()
    {
        return showColumnHeadingRow;
    }

    /**
     * Sets a value indicating whether a header row will be shown
    */ 
    public final void setShowColumnHeadingRow(boolean value)
    {
        showColumnHeadingRow = value;
    }

    /**
     * Returns whether the table input has more rows.
    */ 
    public final boolean getHasMoreRows()
    {
        return _tableInput.getHasMoreRows();
    }

    /**
     * Gets the actual height the table has taken.
    */ 
    public final double getActualHeight()
    {
        return actualHeight;
    }

    /**
     * Sets the actual height the table has taken.
    */ 
    public final void setActualHeight(double value)
    {
        actualHeight = value;
    }

    /**
     * Gets or sets the name of the area.
    */ 
    @Override
    public String getName()
    {
        return name;
    }

    /**
     * Gets or sets the name of the area.
    */ 
    @Override
    public void setName(String value)
    {
        name = value;
    }

    /**
     * Gets or sets the bounds of the table which does not need to be the page size.
    */ 
    public final PdfBounds getBounds()
    {
        return bounds;
    }

    /**
     * Gets or sets the bounds of the table which does not need to be the page size.
    */ 
    public final void setBounds(PdfBounds value)
    {
        bounds = value;
        validateBounds();
    }

    /**
     * The columns added to this table control the look of the table.
    */ 
    public final PdfTableColumnCollection getColumns()
    {
        return columns;
    }

    /**
     * The line height to use when rendering one line of text to the page
    */ 
    public final double getLineHeight()
    {
        if (lineHeight == 0) {
            if (fontManager != null && getFontName() != null && getFontName().length() != 0 && getFontSize() > 0) {
                lineHeight = getLineSpacing(fontManager, getFontName(), getFontSize());
            }
        }
        return lineHeight;
    }

    /**
     * The line height to use when rendering one line of text to the page
    */ 
    public final void setLineHeight(double value)
    {
        lineHeight = value;
    }

    /**
     * Gets or sets the border stroke width used to draw the table and column bounds.
    */ 
    public final double getBorderWidth()
    {
        return borderWidth;
    }

    /**
     * Gets or sets the border stroke width used to draw the table and column bounds.
    */ 
    public final void setBorderWidth(double value)
    {
        borderWidth = value;
    }

    /**
     * Gets or sets the name of the font to use for all fonts in the table. Note: The
     * font manager must know about this font name.
    */ 
    public final String getFontName()
    {
        return fontName;
    }

    /**
     * Gets or sets the name of the font to use for all fonts in the table. Note: The
     * font manager must know about this font name.
    */ 
    public final void setFontName(String value)
    {
        fontName = value;
    }

    /**
     * Gets or sets the name of the font used for the header row.
    */ 
    public final String getHeaderFontName()
    {
        return headerFontName;
    }

    /**
     * Gets or sets the name of the font used for the header row.
    */ 
    public final void setHeaderFontName(String value)
    {
        headerFontName = value;
    }

    /**
     * Gets or sets the size of the font to use for all fonts in the table.
    */ 
    public final double getFontSize()
    {
        return fontSize;
    }

    /**
     * Gets or sets the size of the font to use for all fonts in the table.
    */ 
    public final void setFontSize(double value)
    {
        fontSize = value;
    }

    /**
     * Gets or sets the padding to the left.
    */ 
    public final double getTextPaddingLeft()
    {
        return textPaddingLeft;
    }

    /**
     * Gets or sets the padding to the left.
    */ 
    public final void setTextPaddingLeft(double value)
    {
        textPaddingLeft = value;
    }

    /**
     * Gets or sets the padding to the right.
    */ 
    public final double getTextPaddingRight()
    {
        return textPaddingRight;
    }

    /**
     * Gets or sets the padding to the right.
    */ 
    public final void setTextPaddingRight(double value)
    {
        textPaddingRight = value;
    }

    /**
     * Gets or sets the border color used to draw the table and column bounds.
    */ 
    public final PdfColor getBorderColor()
    {
        return borderColor;
    }

    /**
     * Gets or sets the border color used to draw the table and column bounds.
    */ 
    public final void setBorderColor(PdfColor value)
    {
        borderColor = value;
    }

    /**
     * Gets or sets the border type to use.
    */ 
    public final PdfTableBorderStyle getBorderStyle()
    {
        return borderStyle;
    }

    /**
     * Gets or sets the border type to use.
    */ 
    public final void setBorderStyle(PdfTableBorderStyle value)
    {
        borderStyle = value;
    }

    @AtalaInternal
    public String getResourceName(String fontName)
    {
        if (fontManager == null) {
            throw new IllegalArgumentException(STRINGS[12]);
        }

        // Load the resource name from the cache for 
        // faster access 
        String cachedResourceName = resourceNames.get(fontName);
        if (cachedResourceName != null) {
            return cachedResourceName;
        }

        // Load the new name and update the cache if this name has not
        // yet been requested for use in another cell. 
        try {
            cachedResourceName = fontManager.addFromFontName(fontName);
        } catch (IOException e) {
            throw new IllegalArgumentException(STRINGS[13] + fontName);
        }

        resourceNames.put(fontName, cachedResourceName);

        // Return the name for use by the resource manager
        return cachedResourceName;
    }
}
