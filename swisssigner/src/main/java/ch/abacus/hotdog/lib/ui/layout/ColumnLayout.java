/*
 * Arranges a container's components in a grid with a fixed number of columns, where each line is
 * either a row of cells or one component spanning the full width. The add methods record
 * components in a list of LineItem rows and move an auto-flow cursor. The size methods and
 * layoutContainer then read that list, sizing each column by its widest cell and each line by its
 * tallest. One optional variable column takes whatever width the fixed columns leave.
 * invalidateLayout, also run after removals, trims trailing empty lines and moves the cursor to
 * the start of a new line below the rest.
 */
package ch.abacus.hotdog.lib.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.util.ArrayList;

public class ColumnLayout implements LayoutManager2 {
    /**
     * Passing this as variableColumn makes every column fixed-width, so layoutContainer never
     * stretches a cell.
     */
    public final static int NO_VARIABLE_COLUMN=-1;
    /**
     * Constraint string that puts a component on its own line, spanning the full inner width of
     * the container.
     */
    public final static String FULL_LINE="line";
    private int mHgap;
    private int mVgap;
    private final int mColumnCount;
    /**
     * Index of the column that absorbs leftover width in layoutContainer, or NO_VARIABLE_COLUMN.
     */
    private final int mVariableColumn;
    /**
     * One entry per line index; an entry stays null when lines were padded to reach a higher
     * index, and layoutContainer skips such lines.
     */
    private final ArrayList<LineItem> mComponentLines = new ArrayList<LineItem>();
    /**
     * Auto-flow cursor for components added without a constraint: x is the column, y the line
     * index.
     */
    private Point mCurrentPoint;
    /**
     * Padding added inside the container's own insets on every side, both in the size calculations
     * and in layoutContainer.
     */
    private Insets mInsets = new Insets(0, 0, 0, 0);

    /**
     * After any set call a line holds either one full-width component or a list of cells indexed
     * by column, not both. set(index, ...) switches the line to cells, and set(Component) switches
     * it to a single component.
     */
    static class LineItem {

        private Component mSingleComponent;
        private ArrayList<Component> mComponents;

        public LineItem(Component singleComponent) {
            mSingleComponent = singleComponent;
        }

        public LineItem() {
            // Empty
        }

        /**
         * True for a full-width line; callers use this to choose get() over get(index).
         */
        boolean isSingle() {
            return mSingleComponent != null;
        }

        /**
         * Indexes past the end of the list read as empty cells, so lines shorter than mColumnCount
         * return null for their missing columns.
         */
        Component get(int index) {
            if (index >= mComponents.size()) {
                return null;
            }
            return mComponents.get(index);
        }

        Component get() {
            return mSingleComponent;
        }

        /**
         * Turning a single line into a cell line discards its full-width component.
         */
        void set(int index, Component component) {
            if (mSingleComponent != null || mComponents == null) {
                mComponents = new ArrayList<Component>();
            }
            mSingleComponent = null;
            // Pads with nulls up to index, so set(2, c) on an empty list makes three slots
            // and fills slot 2. Callers still cap loops with Math.min(size(), mColumnCount).
            for (int i = mComponents.size(); i <= index; i++) {
                mComponents.add(null);
            }
            mComponents.set(index, component);
        }

        void set(Component component) {
            mComponents = null;
            mSingleComponent = component;
        }

        /**
         * Clears every occurrence; the slot stays as an empty cell so following cells keep their
         * columns.
         */
        void remove(Component component) {
            if (mSingleComponent == component) {
                mSingleComponent = null;
            }
            if (mComponents != null) {
                for (int i = mComponents.size() - 1; i >= 0; i--) {
                    Component c = mComponents.get(i);
                    if (c == component) {
                        mComponents.set(i, null);
                    }
                }
            }
        }

        /**
         * invalidateLayout uses this to decide whether a trailing line can be dropped; a line
         * whose slots are all null counts as empty.
         */
        public boolean hasComponent() {
            if (mSingleComponent != null)
                return true;
            if (mComponents == null)
                return false;
            for (Component c : mComponents) {
                if (c != null) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Meant for cell lines only; the count includes null padding and can be below mColumnCount
         * when trailing columns were never filled.
         */
        public int size() {
            assert mSingleComponent == null;
            return mComponents != null ? mComponents.size() : 0;
        }

        /**
         * Returns a new array; cell lines keep their null slots, so array positions still map to
         * columns.
         */
        Component[] getComponentArray() {
            return mSingleComponent != null ? new Component[] { mSingleComponent } : (mComponents != null ? mComponents
                    .toArray(new Component[mComponents.size()]) : new Component[0]);
        }

    }

    /**
     * The last column is the variable one, with a 20 pixel horizontal gap and a 5 pixel vertical
     * gap.
     */
    public ColumnLayout(int columnCount) {
        this(columnCount, columnCount - 1, 20, 5);
    }

    public ColumnLayout(int columnCount, int hgap, int vgap) {
        this(columnCount, columnCount - 1, hgap, vgap);
    }

    /**
     * columnCount must be at least 1, and variableColumn must be a column index in [0,
     * columnCount) or NO_VARIABLE_COLUMN; for example, (3, 3, ...) is rejected.
     */
    public ColumnLayout(int columnCount, int variableColumn, int hgap, int vgap) {
        if (columnCount < 1) {
            throw new IllegalArgumentException("columncount must be greater than zero");
        }
        if (variableColumn < -1 || variableColumn >= columnCount) {
            throw new IllegalArgumentException("variable column must be a valid column or " + NO_VARIABLE_COLUMN);
        }
        mColumnCount = columnCount;
        mVariableColumn = variableColumn;
        mHgap = hgap;
        mVgap = vgap;
        mCurrentPoint = new Point(0, 0);
    }

    public int getHgap() {
        return mHgap;
    }

    public void setHgap(int hgap) {
        this.mHgap = hgap;
    }

    public int getVgap() {
        return mVgap;
    }

    public void setVgap(int vgap) {
        mVgap = vgap;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public int getVariableColumn() {
        return mVariableColumn;
    }

    /**
     * Returns the live Insets object, so changing its fields affects later layouts just as
     * setInsets does.
     */
    public Insets getInsets() {
        return mInsets;
    }

    public void setInsets(int top, int left, int bottom, int right) {
        mInsets.top = top;
        mInsets.left = left;
        mInsets.bottom = bottom;
        mInsets.right = right;
    }

    /**
     * Only String constraints or null are accepted; all placement logic is in
     * addLayoutComponent(String, Component).
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        synchronized (comp.getTreeLock()) {
            if ((constraints != null) && (!(constraints instanceof String))) {
                throw new IllegalArgumentException(
                        "cannot add to layout: constraint must be a string (or null)");
            }
            addLayoutComponent((String)constraints, comp);
        }
    }

    /**
     * Returns the component at the given cell, or null when the line is past the list or null. On
     * a full line it returns that line's component for every column, which makes the auto-flow
     * loops step over the whole line.
     */
    private Component getComponent(Point point){
       if(point.y>=mComponentLines.size()){
           return null;
       }
       LineItem line=mComponentLines.get(point.y);
       if(line==null)return null;
       return line.isSingle()?line.get():line.get(point.x);
    }
    /**
     * The name has three forms: null flows to the next free cell, FULL_LINE starts a full-width
     * line, and "n" or "c,n" place the component explicitly at line n (and column c) without
     * moving the cursor.
     */
    public void addLayoutComponent(String name, Component comp) {
        synchronized (comp.getTreeLock()) {
            if ((name == null)) {
                // Skips cells and lines already filled by explicit placement.
                while(getComponent(mCurrentPoint)!=null){
                    mCurrentPoint.x++;
                    if(mCurrentPoint.x>= mColumnCount){
                        mCurrentPoint.x=0;
                        mCurrentPoint.y++;
                    }
                }
                // Grows the list with null lines so the cursor's line index exists before get and
                // set.
                for(int i=mComponentLines.size();i<=mCurrentPoint.y;i++){
                    mComponentLines.add(null);
                }
                LineItem line=mComponentLines.get(mCurrentPoint.y);
                if(line==null){
                    line=new LineItem();
                    mComponentLines.set(mCurrentPoint.y,line);
                }
                line.set(mCurrentPoint.x, comp);
                do{
                    mCurrentPoint.x++;
                    if(mCurrentPoint.x>= mColumnCount){
                        mCurrentPoint.x=0;
                        mCurrentPoint.y++;
                    }
                }while(getComponent(mCurrentPoint)!=null);
            }else if(FULL_LINE.equals(name)){ //$NON-NLS-1$
                // A partly filled line is closed first, so the full line starts below it; at
                // column 0 the current line itself is used.
                if(mCurrentPoint.x!=0){
                    mCurrentPoint.y++;
                }
                mCurrentPoint.x=0;
                for(int i=mComponentLines.size();i<=mCurrentPoint.y;i++){
                    mComponentLines.add(null);
                }
                // Replaces whatever was on that line and moves the cursor one line down; the loop
                // after it skips lines already filled explicitly.
                mComponentLines.set(mCurrentPoint.y++,new LineItem(comp));
                while(getComponent(mCurrentPoint)!=null){
                    mCurrentPoint.x++;
                    if(mCurrentPoint.x>= mColumnCount){
                        mCurrentPoint.x=0;
                        mCurrentPoint.y++;
                    }
                }
            }else{
                int pos=name.indexOf(',');
                int column =-1;
                int line;
                try{
                    if(pos==-1){ 
                        line=Integer.parseInt(name);
                    }else{
                       column=Integer.parseInt(name.substring(0,pos));
                       line=Integer.parseInt(name.substring(pos+1));
                    }
                }catch(NumberFormatException nfe){
                    if(pos==-1){ 
                        throw new IllegalArgumentException(
                            "cannot add to layout: " + name  +" cannot be interpreted as linenumber use a number");
                    }else{
                        throw new IllegalArgumentException(
                            "cannot add to layout: " + name  +" cannot be interpreted as coordinate, specify something like 1,2");
                    }
                }
                if(line<0){
                    throw new IllegalArgumentException(
                          "cannot add to layout at line " +line + ": line cannot be negative"); 
                }
                // Pads with null lines so that set(line, ...) stays within the list; this runs
                // before the column checks below.
                for(int i=mComponentLines.size();i<=line;i++){
                    mComponentLines.add(null);
                }
                // Without a column, the line becomes a full line and replaces any cells already on
                // it.
                if(column==-1){
                    mComponentLines.set(line,new LineItem(comp));
                }else{
                    if(column<0){
                        throw new IllegalArgumentException(
                              "cannot add to layout at column " +column + ": column cannot be negative");
                        
                    }
                    if(column>=mColumnCount){
                        throw new IllegalArgumentException(
                                "cannot add to layout at column " +column + ": maximum column is "+(mColumnCount-1)+" "); 
                    }
                    LineItem lineItem=mComponentLines.get(line);
                    if(lineItem==null){
                        lineItem=new LineItem(comp);
                        mComponentLines.set(line,lineItem);
                    }
                    // On an existing cell line this replaces the cell at that column, and a full
                    // line already there becomes a cell line holding only this component. A new
                    // item created just above with comp as its single component is also turned
                    // into a cell line here.
                    lineItem.set(column, comp);
                }
            }
        }
    }

    /**
     * Clears every slot holding comp in all lines, leaving empty cells so other components keep
     * their positions. invalidateLayout then drops trailing lines left empty and resets the
     * cursor.
     */
    public void removeLayoutComponent(Component comp) {
        synchronized (comp.getTreeLock()) {
            for(LineItem line:mComponentLines){
                if(line!=null)line.remove(comp);
            }
            invalidateLayout(null);
        }
    }

    private boolean isVariableColumn(int ix) {
        return ix == mVariableColumn;
    }

    public boolean hasVariableColumn() {
        return mVariableColumn != -1;
    }

    /**
     * Width is the sum of the per-column maxima plus hgaps, raised to the widest full line; height
     * is the sum of the per-line maxima plus vgaps; both then add the container's insets and
     * mInsets. Example: column widths 50 and 80 with hgap 20 give 150, and a 200 wide full line
     * raises this to 200.
     */
    public Dimension minimumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            int[] widths = new int[mColumnCount];
            int[] heights = new int[mComponentLines.size()];
            int fullLineWidth=0;
            for (int i = 0; i < mComponentLines.size(); i++) {
                LineItem line = mComponentLines.get(i);
                if(line != null) {
                    if (!line.isSingle()) {
                        // Only the first mColumnCount cells are measured.
                        for (int ix = 0; ix < Math.min(line.size(),mColumnCount); ix++) {
                            Component c = line.get(ix);
                            if (c != null) {
                                Dimension d = c.getMinimumSize();
                                if (d.width > widths[ix]) {
                                    widths[ix] = d.width;
                                }
                                if (d.height > heights[i]) {
                                    heights[i] = d.height;
                                }
                            }
                            
                        }
                        
                    } else {
                        Dimension d = line.get().getMinimumSize();
                        if(d.width>fullLineWidth){
                            fullLineWidth=d.width;
                        }
                        if (d.height > heights[i]) {
                            heights[i] = d.height;
                        }
                    }
                }
            }
            Dimension dim = new Dimension(0, 0);
            for (int i = 0; i < widths.length; i++) {
                dim.width += widths[i];
                if (i != 0) dim.width += mHgap;
            }
            if(fullLineWidth>dim.width)dim.width=fullLineWidth;
            // Each line index after the first adds mVgap, including null lines whose height stays
            // 0.
            for (int i = 0; i < heights.length; i++) {
                dim.height += heights[i];
                if (i != 0) dim.height += mVgap;
            }
            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right + mInsets.left + mInsets.right;
            dim.height += insets.top + insets.bottom + mInsets.top + mInsets.bottom;
            return dim;
        }
    }

    /**
     * Same computation as minimumLayoutSize, using each component's preferred size.
     */
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {

            int[] widths = new int[mColumnCount];
            int[] heights = new int[mComponentLines.size()];
            int fullLineWidth=0;
            for (int i = 0; i < mComponentLines.size(); i++) {
                LineItem line = mComponentLines.get(i);
                if(line != null){
                    if (!line.isSingle()) {
                        for (int ix = 0; ix < Math.min(line.size(),mColumnCount); ix++) {
                            Component c = line.get(ix);
                            if (c != null) {
                                Dimension d = c.getPreferredSize();
                                if (d.width > widths[ix]) {
                                    widths[ix] = d.width;
                                }
                                if (d.height > heights[i]) {
                                    heights[i] = d.height;
                                }
                            }
                            
                        }
                        
                    } else {
                        Dimension d = line.get().getPreferredSize();
                        if(d.width>fullLineWidth){
                            fullLineWidth=d.width;
                        }
                        if (d.height > heights[i]) {
                            heights[i] = d.height;
                        }
                    }
                }
            }
            Dimension dim = new Dimension(0, 0);
            for (int i = 0; i < widths.length; i++) {
                dim.width += widths[i];
                if (i != 0) dim.width += mHgap;
            }
            if(fullLineWidth>dim.width)dim.width=fullLineWidth;
            for (int i = 0; i < heights.length; i++) {
                dim.height += heights[i];
                if (i != 0) dim.height += mVgap;
            }
            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right + mInsets.left + mInsets.right;
            dim.height += insets.top + insets.bottom + mInsets.top + mInsets.bottom;
            return dim;
        }
    }

    /**
     * Same computation as minimumLayoutSize, using each component's maximum size.
     */
    public Dimension maximumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {

            int[] widths = new int[mColumnCount];
            int[] heights = new int[mComponentLines.size()];
            int fullLineWidth=0;
            for (int i = 0; i < mComponentLines.size(); i++) {
                LineItem line = mComponentLines.get(i);
                if(line != null){

                    if (!line.isSingle()) {
                        for (int ix = 0; ix < Math.min(line.size(),mColumnCount); ix++) {
                            Component c = line.get(ix);
                            if (c != null) {
                                Dimension d = c.getMaximumSize();
                                if (d.width > widths[ix]) {
                                    widths[ix] = d.width;
                                }
                                if (d.height > heights[i]) {
                                    heights[i] = d.height;
                                }
                            }
                            
                        }
                        
                    } else {
                        Dimension d = line.get().getMaximumSize();
                        if(d.width>fullLineWidth){
                            fullLineWidth=d.width;
                        }
                        if (d.height > heights[i]) {
                            heights[i] = d.height;
                        }
                    }
                }
            }
            Dimension dim = new Dimension(0, 0);
            for (int i = 0; i < widths.length; i++) {
                dim.width += widths[i];
                if (i != 0) dim.width += mHgap;
            }
            if(fullLineWidth>dim.width)dim.width=fullLineWidth;
            for (int i = 0; i < heights.length; i++) {
                dim.height += heights[i];
                if (i != 0) dim.height += mVgap;
            }
            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right + mInsets.left + mInsets.right;
            dim.height += insets.top + insets.bottom + mInsets.top + mInsets.bottom;
            return dim;
        }
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
        if(mComponentLines.size()>0){
            LineItem line=mComponentLines.get(mComponentLines.size()-1);
            while(line==null||!line.hasComponent()){
                mComponentLines.remove(mComponentLines.size()-1);
                if(mComponentLines.size()==0)break;
                line=mComponentLines.get(mComponentLines.size()-1);
            }
        }
        mCurrentPoint= new Point(getColumnCount(getLineCount()),getLineCount());
    }

    /**
     * Column widths and line heights come from preferred sizes. The variable column's entry in
     * widths stays 0, and its cells get leftWidth instead. Lines are placed top to bottom; null
     * entries are skipped without adding a gap.
     */
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int top = insets.top + mInsets.top;
            int[] widths = new int[mColumnCount];
            int[] heights = new int[mComponentLines.size()];

            for (int iy = 0; iy < mComponentLines.size(); iy++) {
                LineItem line = mComponentLines.get(iy);
                if(line != null){
                    if (!line.isSingle()) {
                        for (int ix = 0; ix < Math.min(line.size(),mColumnCount); ix++) {
                            Component c = line.get(ix);
                            if (c != null) {
                                Dimension d = c.getPreferredSize();
                                if (!isVariableColumn(ix)) {
                                    widths[ix] = Math.max(d.width, widths[ix]);
                                }
                                heights[iy] = Math.max(d.height, heights[iy]);
                            }
                        }

                    } else {
                        Dimension d = line.get().getPreferredSize();
                        heights[iy] = d.height;
                    }
                }
            }
            // Inner width of the container; with a variable column, all fixed widths and gaps are
            // subtracted from it. Example: width 300, no insets, 3 columns with column 2 variable,
            // fixed widths 50 and 80, hgap 20: 300 - 50 - 20 - 80 - 20 - 0 leaves 130.
            int leftWidth = target.getWidth() - insets.right - insets.left - mInsets.right - mInsets.left;
            if (hasVariableColumn()) {
                for (int i = 0; i < widths.length; i++) {
                    if (i != 0)
                        leftWidth -= mHgap;
                    leftWidth -= widths[i];
                }
            }
            for (int iy = 0; iy < mComponentLines.size(); iy++) {
                int left = insets.left + mInsets.left;
                LineItem line = mComponentLines.get(iy);
                if(line != null){
                    if (!line.isSingle()) {
                        for (int ix = 0; ix < Math.min(line.size(),mColumnCount); ix++) {
                            Component c = line.get(ix);

                            // A column advances left by its width plus hgap even when its cell is
                            // null, so later cells stay aligned with the column grid.
                            if (!isVariableColumn(ix)) {
                                if (c != null) {
                                    // Components with vertical alignment 0.5 fill the line height;
                                    // others get their own maximum height, placed at the line's
                                    // top.
                                    if (c.getAlignmentY() == 0.5f) {
                                        c
                                                .setBounds(left, top, widths[ix],
                                                        heights[iy]);
                                    } else {
                                        c
                                                .setBounds(left, top, widths[ix],
                                                        c.getMaximumSize().height);
                                    }
                                }
                                left += widths[ix] + mHgap;
                            } else {
                                if (c != null) {
                                    c.setBounds(left, top, leftWidth, heights[iy]);
                                }

                                left += leftWidth + mHgap;
                            }
                        }
                    } else {
                        // A full line spans the entire inner width regardless of column widths, at
                        // its preferred height.
                        line.get().setBounds(left, top,
                                target.getWidth() - insets.right - insets.left - mInsets.right - mInsets.left,
                                heights[iy]);
                    }
                    top += heights[iy] + mVgap;
                }

            }
        }
    }

    public String toString() {
        return getClass().getName() + "[columncount=" + mColumnCount + ",variablecolumn=" + mVariableColumn + ",hgap=" + mHgap + ",vgap=" + mVgap + "]";
    }

    /**
     * Later lines shift up by one index; invalidateLayout then trims empty trailing lines and
     * resets the cursor.
     */
    public void removeLine(int line) {
        if(line >= 0 && line <mComponentLines.size()) {
            mComponentLines.remove(line);
        }
        invalidateLayout(null);
        
    }

    /**
     * Returns an empty array for an out-of-range index or a null line.
     */
    public Component[] getLine(int line) {
        if(line >= 0 && line < mComponentLines.size()) {
            LineItem lineItem = mComponentLines.get(line);
            if (lineItem != null) {
                return lineItem.getComponentArray();
            }
        }
        return new Component[0];
    }
    
    public int getLineCount() {
        return mComponentLines.size();
    }

    /**
     * Full lines report mColumnCount. Cell lines report the list size, which can include null
     * padding.
     */
    public int getColumnCount(int line) {
        if(line >= 0 && line < mComponentLines.size()) {
            LineItem lineItem = mComponentLines.get(line);
            if (lineItem != null) {
                return lineItem.isSingle()?mColumnCount:lineItem.size();
            }
        }
        return 0;
    }
}
