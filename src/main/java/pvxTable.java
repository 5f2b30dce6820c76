/*
 * Shows rows of delimited text in a JTable, lays out columns from a format string, and reports
 * selections and keystrokes to the owning MainWindow through sendCtl and byte replies.
 * Construction runs initTableCols: initOptions reads the option bits, scanFormat and getColDta
 * build one ColumnData per column, and a pvxTableModel is installed; setSize then applies the
 * widths and renderers. loadTxt passes text through doLoad and loadRow into the model's
 * setValueAt, which grows pvxRows, a Vector of PvxRow cell vectors. The mouse, key and focus
 * handlers set the shared eom and changed flags, which getSelectedPvxRow and getRowVal read back.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class pvxTable extends JTable implements ActionListener, pvxTextCtrl {

    /**
     * All checkbox and checkmark variants share the value 5, so a switch case on
     * CELL_TYPE_CHECKBOX matches every one of them.
     */
    public static final int CELL_TYPE_NORMAL = 1, CELL_TYPE_MULTI_LINE = 2;
    public static final int CELL_TYPE_ELLIPSIS = 3, CELL_TYPE_BUTTON = 4;
    public static final int CELL_TYPE_CHECKBOX = 5, CELL_TYPE_CHECKBOXRAISED = 5;
    public static final int CELL_TYPE_CHECKBOXRECESSED = 5, CELL_TYPE_CHECKMARK = 5;
    public static final int CELL_TYPE_CHECKMARKRAISED = 5, CELL_TYPE_CHECKMARKRECESSED = 5;
    public static final int CELL_TYPE_DROPBOX = 7, CELL_TYPE_DROPBOXHIDEBTN = 8;
    public static final int ITEMCOUNT = 9, SELECTITEM = 10, SELECTCOUNT = 11;
    public static final int CELL_TYPE_LOOKUP = 12, CELL_TYPE_LOOKUP_HIDE_BTN = 13;

    /**
     * Maps a property name to its constant so getPropVal can switch on it; names not in the map
     * give an empty string there.
     */
    public static final HashMap tableProps = new HashMap();
    static {
        tableProps.put("ITEMCOUNT", new Integer(ITEMCOUNT));
        tableProps.put("SELECTITEM", new Integer(SELECTITEM));
        tableProps.put("SELECTCOUNT", new Integer(SELECTCOUNT));
    }

    /**
     * Selection look used by PvxNormalCellRenderer: 2 gives a light gray background with no
     * border, 3 a light gray background, and any other value keeps the default selection colours.
     */
    public int cellHiLight = 1;
    /**
     * focusValue, when nonzero, is the control number sent on focus gain (and, for grids, on auto
     * selection) in place of ctlValue.
     */
    public int ctlValue, options, columns, rows, focusValue = 0;
    int[] colSize;
    public int cnvW, rwHite, fntHLine, defHeight;
    int colNumb;
    /**
     * Stays -3 until scanFormat meets '{'; after that it is the column whose tokens carry an icon
     * name as well as text.
     */
    public int picCol = -3;
    String colName;
    /**
     * colProp holds one marker per column ('B', 'N', 'P', 'S', or '*' by default); loadRow never
     * writes into 'B' columns and getNewRow starts 'N' cells as Integer 0. sep is the column
     * separator character.
     */
    char colProp[], sep;
    /**
     * replace makes the next model setValueAt into an existing row index insert a fresh row there;
     * the first write of a load clears it, so the remaining cells go into that same row.
     */
    boolean replace=true, addNull, SignalOnExit, gridview, hasFocus, auto, pvxEvent, listview, reportview, icon;
    boolean setup, ctrlEnabled=true, changed, txtFirst, ctlSent, swapColours, ctlSend;
    String message, prevMess, format, imgIc;
    KeyStroke key;

    MouseEventHandler meh;
    FocusEventHandler feh;
    KeyEventHandler keh;
    MouseInputAdapter mlist;
    pvxKeyListener pkl;

    protected ConnectionControl conCon;
    public MainWindow applet;
    protected ArrayList tColumns = new ArrayList();
    protected Vector pvxRows, pvxColData;
    protected pvxTableModel pvTM;

    byte major;
    /**
     * End-of-message code placed in byte 0 of every reply: 1 or 2 after a single or double click,
     * 9 for Tab, 13 for Enter, 17 plus the key code for a function key after a change, otherwise
     * 0.
     */
    private byte eom=0;

    public pvxTable(int val, int row, String mess, Font fnt, int options, String tip, KeyStroke key,
                    byte maj, String format, int col, int sep, MainWindow target) {

        // Builds a default model of the given size that initTableCols replaces with pvxTableModel.
        super(row, col);

        Dimension inset;

        setFont(fnt);
        fntHLine = target.highCanvas.fntHLine;
        // 'G' (grid) rows are the canvas line height plus twice the vertical intercell spacing;
        // other tables use the font's own line height.
        if (maj == (byte)'G') {
            inset = getIntercellSpacing();
            defHeight = fntHLine + inset.height * 2;
        } else {
            defHeight = this.getFontMetrics(fnt).getHeight();
        }
        // cnvW and defHeight must be set before initTableCols, because each ColumnData multiplies
        // its width by cnvW and copies defHeight as its cell height.
        cnvW = target.highCanvas.w;
        setRowHeight(defHeight);

        icon = false;
        this.format = format;

        applet = target;
        conCon = applet.conCon;
        ctlValue = val;
        this.options = options;
        message = mess;
        listview = false;

        major = maj;
        this.sep = (char)sep;
        rows = row;
        // Must run before setSize, which reads tColumns and the column model this call creates.
        initTableCols(col);
        setSize();
        // '~' tables draw no grid lines.
        if (major == '~') {
            setShowGrid(false);
        } else {
            setShowGrid(true);
        }
        registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);

        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setVisible(true);

        // tip must not be null; an empty tip leaves no tooltip.
        if (!tip.equals("")) {
            this.setToolTipText(tip);
        }
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setAutoResizeMode(AUTO_RESIZE_OFF);

        // Only non-grid tables get the click handler; a double click there sends the control at
        // once.
        if (major != 'G') {
            registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
            meh = new MouseEventHandler();
            addMouseListener(meh);
        }

        feh = new FocusEventHandler();
        addFocusListener(feh);

        if (getTableHeader() != null) {
            getTableHeader().addMouseListener(meh);
        }


        keh = new KeyEventHandler();
        addKeyListener(keh);

        pkl = new pvxKeyListener(applet.conCon, true);
        mlist = applet.highCanvas.mwh;

        if (major != 'G') {
            getSelectionModel().addListSelectionListener(new PvxListSelectionListener());
        }
        // The header, when initOptions kept one, is fixed to exactly one row height.
        JTableHeader th = getTableHeader();
        if (th != null) {
            th.setFont(fnt);
            Dimension dim = new Dimension(th.getWidth(), defHeight);
            th.setSize(dim);
            th.setMaximumSize(dim);
            th.setMinimumSize(dim);
            th.setPreferredSize(dim);
        }
    }

    /**
     * Only the column defaults change, so cells made later by getNewRow take the new height while
     * existing cells keep their cHeight. setRowHeight rejects values below 1, hence the Math.max.
     */
    public void changeHeightOfAllRows(int height) {

        int count;
        defHeight = height;
        count = tColumns.size();

        for (int xx=0; xx < count; xx++) {
            ColumnData data = (ColumnData)tColumns.get(xx);
            data.cHeight = height;
        }
        setRowHeight(Math.max(height, 1));
    }

    /**
     * Order matters: initOptions sets listview and may drop the header; colNumb is reset because
     * getColDta uses it as the next column index; pvxRows must exist because scanFormat empties
     * it; the model is created last so its column count reflects the parsed format.
     */
    public void initTableCols(int col) {

        initOptions();
        colNumb = 0;
        columns = col;
        pvxRows = new Vector();

        tColumns.clear();
        scanFormat();
        pvTM = new pvxTableModel();
        setModel(pvTM);
    } // ends initTableCols

    /**
     * Detaches every listener and drops all references. The model still answers 0 rows and columns
     * because it checks for null lists, but any method that reads pvxRows, tColumns or applet
     * fails after this call.
     */
    public void setToNull() {
        removeFocusListener(feh);
        feh = null;
        this.setVisible(false);
        mlist = null;
        removeKeyListener(pkl);
        pkl = null;
        removeKeyListener(keh);
        keh = null;
        if (getTableHeader() != null) {
            getTableHeader().removeMouseListener(meh);
            setTableHeader(null);
        }
        removeMouseListener(meh);
        meh = null;
        pvTM = null;
        pvxColData = null;
        pvxRows = null;
        tColumns = null;
        applet = null;
        colProp = null;
        colSize = null;
        conCon = null;
    }


    // "F<digit>" picks a foreground colour, "B<digit>" a background colour (offset by 8)
    private Color parseColour(String str) {

        // str needs at least two characters when it starts with B or F. "F3" gives screen colour
        // 3; "B3" gives colour 11, since background digits 1 to 9 are offset by 8 while "B0" stays
        // at colour 0. Any other prefix or a non-digit second character returns null.
        int ctl=0;
        Color col=null;

        switch (str.charAt(0)) {

            case 'B' :
                if (Character.isDigit(str.charAt(1))) {
                    ctl = Integer.parseInt(str.substring(1,2));
                    if (ctl > 0) ctl +=8;
                    col = ConnectionControl.screenColours[ctl];
                }
                break;
            case 'F' :
                if (Character.isDigit(str.charAt(1))) {
                    col = ConnectionControl.screenColours[Integer.parseInt(str.substring(1,2))];
                }
                break;
        }
        return col;
    }

    public void setSize() {

        TableColumn col;
        ColumnData colD;
        PvxNormalCellRenderer cell;
        int width;

        // Each column gets its own renderer with the column's alignment, although the renderer
        // then aligns each cell by the cell's own setting.
        for (int xx=0; xx < columns; xx++) {
            col=getColumnModel().getColumn(xx);
            cell = new PvxNormalCellRenderer();
            colD = (ColumnData)tColumns.get(xx);
            cell.setHorizontalAlignment(colD.cAlignment);
            col.setCellRenderer(cell);
            // A list view shows only the first column; every other column is squeezed to zero
            // width.
            if (listview && xx > 0) {

                cell.setVisible(false);
                cell.setSize(0, 0);
                col.setMinWidth(0);
                col.setPreferredWidth(0);
                col.setMaxWidth(0);
                col.setWidth(0);
            } else {
                width = ((ColumnData)tColumns.get(xx)).cWidth;
                col.setMinWidth(width);
                col.setPreferredWidth(width);
                col.setWidth(width);
            }
        }
    }

    /**
     * Replies with three bytes: eom, then the 1-based selected row as a big-endian 16-bit number.
     * Selected index 299 becomes row 300, sent as 0x01 0x2C; no selection sends row 0. Row numbers
     * above 65535 lose their high bits.
     */
    public byte[] getSelectedPvxRow() {

        byte[] fields;

        fields =new byte[3];
        int rw=getSelectedRow();
        rw++;
        fields[0]=getEOM();
        fields[1]=(byte)((rw >> 8)&0xFF);
        fields[2]=(byte)(rw&0xFF);
        changed = false;
        return(fields);
    }

    public byte getEOM() {
        return eom;
    }

    public void setEOM(byte eom) {
        this.eom = eom;
    }

    /**
     * Letters B, C, L, N, R (either case) and upper-case P and S each start a column with an
     * alignment; B, N, P and S also set the colProp marker. "[title]" names the next column and
     * must be closed. "{...}" makes the previous column the picture column, or column 0 with
     * txtFirst when it comes before any column. Example "[Name]L10,R5.5" gives a left column
     * titled Name of width 10 and a right column of width 5.5, both scaled by cnvW.
     */
    public void scanFormat() {
        int ii, pos;
        String parse;
        parse = format;
        pvxRows.removeAllElements();
        colProp=new char[columns];
        Arrays.fill(colProp, '*');
        // Every column is given CELL_TYPE_NORMAL here.
        int cellType = CELL_TYPE_NORMAL;
        colName = " ";

        for (pos=0; pos < parse.length(); pos++) {

            switch(parse.charAt(pos)) {

                case 'B' :
                case 'b' :
                    colProp[colNumb] = 'B';
                    pos = getColDta(parse, pos+1, SwingConstants.RIGHT, cellType);
                    break;
                case 'C' :
                case 'c' :
                    pos = getColDta(parse, pos+1, SwingConstants.CENTER, cellType);
                    break;
                case 'N':
                case 'n' :
                    colProp[colNumb] = 'N';
                    pos = getColDta(parse, pos+1, SwingConstants.RIGHT, cellType);
                    break;
                case 'L':
                case 'l' :
                    pos = getColDta(parse, pos+1, SwingConstants.LEFT, cellType);
                    break;
                case 'R' :
                case 'r' :
                    pos = getColDta(parse, pos+1, SwingConstants.RIGHT, cellType);
                    break;
                case 'P' :
                    colProp[colNumb] = 'P';
                    pos = getColDta(parse, pos+1, SwingConstants.LEFT, cellType);
                    break;
                case 'S' :
                    colProp[colNumb] = 'S';
                    pos = getColDta(parse, pos+1, SwingConstants.RIGHT, cellType);
                    break;
                case '[' :
                    ii = parse.indexOf(']', pos);
                    colName = parse.substring(pos+1, ii);
                    pos = ii;
                    break;
                case '{' :
                    picCol = colNumb - 1;
                    if (picCol == -1) {
                        txtFirst = true;
                        picCol = 0;
                    }
                    icon = true;
                    pos = parse.indexOf('}', pos);
                    break;
            }
        }
    }

    /**
     * Reads the digits and dots after a column letter as its width. The returned index points just
     * past the width, and the caller's loop increment skips that character, so each column entry
     * needs one separator after it: in "L10,R5" the ',' is skipped and 'R' is read next. A space
     * or the end of the string gives width 0; any other non-digit gives width 4, and that
     * character is skipped too.
     */
    public int getColDta(String data, int pos2, int align, int cellType) {

        int xx;
        float width2 = 0;

        if (pos2 < data.length()) {
            if (data.charAt(pos2) != ' ') {
                for (xx=0; pos2+xx < data.length() && (Character.isDigit(data.charAt(pos2+xx)) || data.charAt(pos2+xx)=='.'); xx++) {}
                if (xx > 0) {
                    width2=Float.parseFloat(data.substring(pos2, pos2+xx));
                } else {
                    width2=4;
                }
                pos2+=xx;
            }
        }
        tColumns.add(new ColumnData(colName, width2, align, cellType));
        colNumb++;
        // The title applies to one column only; later columns default to a single space.
        colName = " ";
        return(pos2);
    } // ends getColDta

    /**
     * Compares against each row's stored raw row string, not the displayed cells. With single
     * selection the last matching row stays selected. pvxEvent stops the auto-send listener from
     * reporting this programmatic selection, and no match at all calls synCan(11).
     */
    public void setSelectedVal(String Value) {

        String tmp;

        if (Value.equals("")) {
            clearSelection();
            return;
        }

        int count=getRowCount();
        boolean hit = false;

        for (int xx=0; xx < count; xx++) {

            tmp = getTrueRowVal(xx);
            if (Value.equals(tmp)) {
                pvxEvent = true;
                setRowSelectionInterval(xx, xx);
                pvxEvent = false;
                hit=true;
                changed=false;
            }
        }
        if (!hit) {
            conCon.synCan(11);
        }
    }

    /**
     * A (-1, -1) pair clears the selection instead of reaching JTable, which throws for rows out
     * of range.
     */
    public void setRowSelectionInterval(int x, int y) {

        changed = false;
        if (x == -1 && y == -1) {
            clearSelection();
        } else{
            super.setRowSelectionInterval(x, y);
        }
    }
// ---------------------------------------------options-----------------------------------------------

    private void initOptions() {

        reportview = false;

        if ((options & ConnectionControl.optNoBorder) != 0) {
            setBorder(null);
        }
        if ((options & ConnectionControl.optDisabled) != 0) {
            setEnabled(false);
        }
        // Bit 0x2000 sets addNull, which makes getRowVal append a zero byte to each row reply.
        if ((options & 0x2000) != 0) {
            addNull = true;
        }
        if ((options & ConnectionControl.optAuto) != 0) {
            auto=true;
        }
        if ((options & ConnectionControl.optListView) != 0)  {
            listview = true;
        }
        if ((options & ConnectionControl.optSignlExit) != 0) {
           SignalOnExit = true;
        }
        // Without the report view option only grid tables keep a column header.
        if ((options & ConnectionControl.optReportView) != 0) {
            reportview = true;
        } else {
            if (major != 'G') {
                setTableHeader(null);
            }
        }
    }

    public void doClick(int button) {
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public boolean getAuto() {
        return auto;
    }

    /**
     * Runs for the keystroke registered in the constructor and pulls focus to the table.
     */
    public void actionPerformed(ActionEvent e) {
        if (!hasFocus) {
            requestFocus();
        }
    }

    public byte getMajor() {
        return major;
    }

    private void claimHighCtrl() {
        applet.setHighCtrl(this);
    }

    private void noteLostFocus() {
        applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
    }

    /**
     * While disabled, the canvas mouse handler mwh is attached to the table, its header and the
     * first pvxScrollPane found above the direct parent, so mouse activity goes to the canvas;
     * enabling removes those same listeners. The early return keeps listeners from being added or
     * removed twice.
     */
    public void setEnabled(boolean enabled) {

        Component testCom;

        if (enabled == isEnabled()) {
            return;
        }

        JavXTextPlane.MouseEventHandler mwh = applet.highCanvas.mwh;

        if (enabled) {

            testCom = getParent();
            while (testCom != null && !(testCom instanceof pvxScrollPane)) {
                testCom = testCom.getParent();
                if (testCom instanceof pvxScrollPane) {
                    testCom.removeMouseListener(mwh);
                    testCom.removeMouseMotionListener(mwh);
                }
            }
            if (getTableHeader() != null) {
                getTableHeader().removeMouseListener(mwh);
                getTableHeader().removeMouseMotionListener(mwh);
            }
            removeMouseListener(mwh);
            removeMouseMotionListener(mwh);
        } else {
            testCom = getParent();
            while (testCom != null && !(testCom instanceof pvxScrollPane)) {
                testCom = testCom.getParent();
                if (testCom instanceof pvxScrollPane) {
                    testCom.addMouseListener(mwh);
                    testCom.addMouseMotionListener(mwh);
                }
            }
            if (getTableHeader() != null) {
                getTableHeader().addMouseListener(mwh);
                getTableHeader().addMouseMotionListener(mwh);
            }
            addMouseListener(mwh);
            addMouseMotionListener(mwh);
        }
        ctrlEnabled = enabled;
        super.setEnabled(enabled);
    }

    public int getCtl() {
        return ctlValue;
    }

    public String getProps() {
        return "";
    }

// ---------------------------------methods to deal with item(s) in list--------------------------------

    public String getPropVal(String prop) {

        // SELECTITEM answers 1-based, so "0" means nothing selected.
        if (tableProps.containsKey(prop)) {
            switch (((Integer)tableProps.get(prop)).intValue()) {
                case ITEMCOUNT :
                     return(""+getRowCount());
                case SELECTITEM :
                     return(""+(getSelectedRow()+1));
                case SELECTCOUNT :
                     return(""+getSelectedRowCount());
            }
        }
        return "";
    }

    public void setPropVal(String prop,String value) {
    }

    public String getCtlString() {
        return "Ctl"+ctlValue;
    }

// ---------------------------------End of methods-------------------------------------------------


//--------------------------------table data methods---------------------------------------------

    public void loadTxt(String dta, int row) {
        // row selects the load mode: -1 replaces all rows, -3 replaces all rows with one item per
        // row, 0 appends, and n above 0 targets the 1-based row n. Grid data starts at column 1,
        // leaving column 0 alone.
        char rowSep, colSep;
        int xx;
        int colNumb, rowNumb = 0;
        boolean single = false;

        colNumb=(major=='G' ? 1:0);

        if (row == -3) {
            row = -1;
            single = true;
        }
        xx=getRowCount();
        // An empty dta removes data: every row for -1, otherwise only row n, with a delete event
        // sent to the view.
        if (dta.equals("")) {

            if (row == -1) {
                clearSelection();
                pvxRows.removeAllElements();
             } else {
                 pvxRows.removeElementAt(row-1);
                 tableChanged(new TableModelEvent(pvTM, row-1, row-1, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
            }
            repaint();
        } else {
            replace = true;
            colSep = sep;
            // A single-row load uses the column separator as row separator, so doLoad sees one
            // row. A full load takes the last character of dta as row separator: with sep ',' the
            // text "a,b;c,d;" splits into rows "a,b" and "c,d".
            if (row != -1) {
                rowSep = colSep;
            } else {
                rowSep = dta.charAt(dta.length()-1);
            }
            if (row == -1) {
                clearSelection();
                pvxRows.removeAllElements();
            } else {
                if (row == 0) {
                    rowNumb = pvxRows.size();
                    // With only the row left from setup, the append index steps back onto that row
                    // and setup is cleared.
                    if (xx==1 && setup) {   // the single row left from setup gets overwritten
                        rowNumb--;
                        setup=false;
                    }
                } else {
                    rowNumb=row-1;
                }
            }
            doLoad(dta, rowSep, colSep, colNumb, rowNumb, single);
        }
        changed = false;
    }


    /**
     * Tokens arrive with their delimiters. A value is followed by its separator, which is consumed
     * so it is not counted as a column; a separator on its own marks an empty column that is
     * skipped. For "a,,b" the tokens a , , b put a in column 0, leave column 1 and put b in column
     * 2.
     */
    public void loadRow(String dta, StringTokenizer tokens,
                        char rowSep, char colSep, int colNum, int rowNum, boolean single) {

        int colTotal=columns, count;
        String tok;

        pvxCellData tData = null;

        boolean first=true;

        count=tokens.countTokens();


        int xx=0;
        Object dtaCol;

        while (tokens.hasMoreElements() && colNum < colTotal) {

            // Data never lands in 'B' columns; the index moves past them to the next column.
            while (colProp[colNum] == 'B'){
                colNum++;
            }

            tok = tokens.nextElement().toString();
            Color fore=null, back = null;

            dtaCol = null;
            swapColours = false;
            if (tok.equals(""+colSep) && !single)
            {
                colNum++;
                continue;
            }
            // one item a row: a separator alone is an empty item
            if (tok.equals(""+colSep)) {
                tok = "";
            } else if (tokens.hasMoreTokens()) {
                tokens.nextToken();
            }

            // The picture column takes two tokens. The first is held back (as text, or as the icon
            // name when txtFirst is set) and colNum is stepped back so the second token also lands
            // in that column; the second, if non-empty, is handed to setImage.
            if (colNum == picCol && icon && first) {

                if (!txtFirst) {
                    tData = new pvxCellData(tok);
                } else {
                     imgIc=tok;
                }
                first = false;
                tok = "";
                colNum--;

            } else {
                if (colNum == picCol && icon && !first && !tok.equals("")) {
                    if (txtFirst) {
                        tData = new pvxCellData(tok);
                    }
                    setImage(colNum, rowNum, tok, tData);
                    tok = "";
                    tData = null;
                } else {
                    // strip ESC colour prefixes: F = foreground, B = background, BR = swap colours
                    xx=tok.indexOf(27);
                    // Colour codes must lead the token. Each pass drops one leading character and
                    // then two code characters. ESC "F1" ESC "B2" "Total" gives foreground colour
                    // 1, background colour 10 and text "Total"; ESC "BR" only swaps the two
                    // colours found.
                    while (xx != -1) {
                        tok=tok.substring(1);
                        if (tok.charAt(0) == 'F') {
                            fore = parseColour(tok);
                        } else {
                            if (tok.charAt(0) == 'B') {
                                if (tok.charAt(1) == 'R') {
                                    swapColours = true;
                                } else {
                                    back = parseColour(tok);
                                }
                            }
                        }
                        tok = tok.substring(2);
                        xx=tok.indexOf(27);
                    }
                    // Plain text goes in as a String; coloured text is wrapped in a pvxCellData
                    // whose value and colours the model copies into the row's cell.
                    if (fore == null && back == null) {
                        setValueAt(tok, rowNum, colNum);
                    } else {
                        tData = new pvxCellData(tok);
                        if (swapColours) {
                            Color tmpC=fore;
                            fore=back;
                            back=tmpC;
                        }
                        tData.forGround = fore;
                        tData.backGround = back;
                        setValueAt(tData, rowNum, colNum);
                        tData = null;
                    }
                }
            }
            // In single mode each item is a row, so the row keeps the item as its raw value and
            // the next item starts a new row; otherwise the whole row string is kept as the raw
            // value once the row is filled.
            if (single) {
                ((PvxRow)pvxRows.elementAt(rowNum)).setRowValue(tok);
                rowNum++;
                colNum=(major=='G' ? 1:0);
            } else {
                colNum++;
            }
        }
        if (!single) {
            ((PvxRow)pvxRows.elementAt(rowNum)).setRowValue(dta);
        }
    }

    /**
     * Separate row and column separators split rows first (delimiters dropped), then each row with
     * its column delimiters returned; equal separators feed the whole text to loadRow as one token
     * stream.
     */
    public void doLoad(String dta, char rowSep, char colSep,
                                                int colNumb, int rowNumb, boolean single) {

        int count;

        String tok;
        StringTokenizer tokens;

        if (rowSep != colSep) {
            tokens = new StringTokenizer(dta, ""+rowSep);
            count = tokens.countTokens();
            for (int yy=0; yy < count; yy++)
            {   tok = tokens.nextElement().toString();
                loadRow(tok, new StringTokenizer(tok, ""+colSep, true), rowSep, colSep, colNumb, rowNumb, false);
                rowNumb++;
                colNumb=(major == 'G' ? 1:0);
            }
        } else {
            tokens = new StringTokenizer(dta, ""+rowSep, true);
            loadRow(dta, tokens, rowSep, colSep, colNumb, rowNumb, single);
        }
    }

    /**
     * The icon is always shown in column 0. For column 0 it goes on data, taking the held imgIc
     * name when txtFirst is set. For another column, column 0's cell is rebuilt with its text plus
     * the icon, and data holds the text for col.
     */
    public void setImage(int col, int row, String item, pvxCellData data) {
        String cellTxt;
        pvxCellData tmpdta;

// requires a pvxCellData to have been created already
        if (col == 0) {
            if (txtFirst) {
                item = imgIc;
                imgIc = "";
            }
            data.setIcon(new ImageIcon(conCon.uniGetImage(item, true)));
            data.setIconName(item);
        } else {
            cellTxt = ((pvxCellData)((Vector)pvxRows.elementAt(row)).elementAt(0)).getValue().toString();
            tmpdta = new pvxCellData(cellTxt);
            tmpdta.setIcon(new ImageIcon(conCon.uniGetImage(item, true)));
            tmpdta.setIconName(item);
            setValueAt(tmpdta, row, 0);
        }
        setValueAt(data, row, col);
    }



    /**
     * Returns null with no selection, otherwise the getRowVal reply for the selected row.
     */
    public byte[] getSelectTxt() {

        int rw=getSelectedRow();
        if (rw == -1) {
            return null;
        } else {
            return getRowVal(rw);
        }
    }

    /**
     * Any selection query, including the ones inside getPropVal and getSelectTxt, clears changed.
     */
    public int getSelectedRow() {

        changed = false;
        return super.getSelectedRow();
    }


    public String getTrueRowVal(int row) {
        return (((PvxRow)pvxRows.elementAt(row)).getRowValue());
    }


    /**
     * Reply layout: eom, two 0xFF marker bytes, the row's raw string in ISO-8859-1 (one byte per
     * character, so len bytes), then a zero byte when addNull is set. "abc" with addNull gives 7
     * bytes. An empty row string gives null.
     */
    public byte[] getRowVal(int rowNum) {
        byte[] fields;

        int len, shift=0;

        String dta=((PvxRow)pvxRows.elementAt(rowNum)).getRowValue();

        len=dta.length();
        if (len < 1) {
            return null;
        }
        shift=3+len;
        if (addNull) shift++;
        fields=new byte[shift];
        fields[0]=getEOM();
        fields[1]=-1;
        fields[2]=-1;
        try {
            System.arraycopy(dta.getBytes("ISO-8859-1"), 0, fields, 3, len);
        } catch (UnsupportedEncodingException e) {
            System.arraycopy(dta.getBytes(), 0, fields, 3, len);
        }
        if (addNull)
            fields[fields.length-1]=0;
        return(fields);
    }


    /**
     * item is 1-based. The reply is the row bytes without the 3-byte header, keeping any trailing
     * zero; an empty row gives an empty array, and an item out of range calls synCan(11) and
     * returns null.
     */
    public byte[] findTxt(int item) {
        byte[] data=null, tfields;

        item--;
        changed = false;
        if (item >= 0 && getRowCount() > item) {
            tfields = getRowVal(item);
            if (tfields == null) {
                return new byte[0];
            }
            data=new byte[tfields.length-3];
            System.arraycopy(tfields, 3, data, 0, data.length);
            return data;
        } else {
            conCon.synCan(11);
            return null;
        }
    }

    /**
     * Table model backed directly by the outer lists: columns come from tColumns, rows from
     * pvxRows, and each row is a Vector of pvxCellData.
     */
    class pvxTableModel extends AbstractTableModel {


        private final pvxTable outer = pvxTable.this;

        pvxTableModel() {
            super();
        }
        public int getColumnCount()
        {
            return (outer.tColumns == null ? 0:outer.tColumns.size());
        }

        public int getRowCount()
        {
            return (outer.pvxRows == null? 0 : outer.pvxRows.size());
        }

        public String getColumnName(int col)
        {
            return ((ColumnData)outer.tColumns.get(col)).cTitle;
        }
        public Object getValueAt(int row, int col)
        {
            Vector tVal;

            // Out-of-range rows and rows with no cells read as an empty string rather than
            // throwing.
            if (row < 0 || row >= getRowCount()) return "";

            tVal = (Vector)outer.pvxRows.elementAt(row);

            if (tVal.size() > 0) {
                return (((pvxCellData)tVal.elementAt(col)).getValue());
            } else {
                return ("");
            }
        }

        /**
         * The class comes from row 0's value, so an empty table reports String.
         */
        public Class getColumnClass(int col) {
             return getValueAt(0,col).getClass();
        }

        public boolean isCellEditable(int rowIndex, int colIndex) {
            return(false);
        }
        /**
         * A row index at or past the end appends a new row from getNewRow. With replace set, a new
         * row is inserted at that index instead, pushing the existing row down. In every case the
         * value, colours and icon are then written into the cell at (row, col), and a full
         * table-changed event is fired.
         */
        public void setValueAt(Object aValue, int row, int col) {
            boolean pop;

            pop=false;
            if (row >= outer.pvxRows.size()) {
                Vector row_data = outer.getNewRow();
                pvxCellData tmpDta = (pvxCellData)row_data.elementAt(col);
                if (aValue instanceof pvxCellData) {
                    pvxCellData tData = (pvxCellData)aValue;
                    tmpDta.setValue(tData.getValue());
                    tmpDta.forGround = tData.forGround;
                    tmpDta.backGround = tData.backGround;
                    tmpDta.icon = tData.icon;
                    tmpDta.iconName = tData.iconName;
                } else {
                    tmpDta.setValue(aValue);
                }
                outer.pvxRows.add(row_data);
                outer.replace = false;
                pop = true;
            } else if (outer.replace) {
                Vector row_data = outer.getNewRow();
                pvxCellData tmpDta = (pvxCellData)row_data.elementAt(col);
                if (aValue instanceof pvxCellData) {
                    pvxCellData tData = (pvxCellData)aValue;
                    tmpDta.setValue(tData.getValue());
                    tmpDta.forGround = tData.forGround;
                    tmpDta.backGround = tData.backGround;
                    tmpDta.icon = tData.icon;
                    tmpDta.iconName = tData.iconName;


                } else {
                    tmpDta.setValue(aValue);
                }
                outer.pvxRows.insertElementAt(row_data, row);
                outer.replace = false;
            }
            pvxCellData data = (pvxCellData) ((Vector)outer.pvxRows.elementAt(row)).elementAt(col);
            if (aValue instanceof pvxCellData) {
                pvxCellData tData = (pvxCellData)aValue;
                data.setValue(tData.getValue());
                data.forGround = tData.forGround;
                data.backGround = tData.backGround;
                data.icon = tData.icon;
                data.iconName = tData.iconName;
            } else {
                data.setValue(aValue);
            }

            data.eor=false;
            outer.tableChanged(new TableModelEvent(this));
        }
    }


    public boolean isManagingFocus() {
        return true;
    }

    public boolean isFocusTraversable() {

        // The table takes part in focus traversal only on a 1.4 VM.
        if (ConnectionControl.IS_1_4_VM) {
            return(true);
        }
        return(false);
    }

    public String getMessage()
    {
        return(message);
    }

    public void setMessage(String mess)
    {
        message = mess;
    }

    public void gotoGridCell(boolean forward) {
    }

    class PvxListSelectionListener implements ListSelectionListener {

        PvxListSelectionListener() {
            super();
        }

        /**
         * Reports only settled selection changes that did not come from setSelectedVal, and only
         * when auto is on; a grid with a focus value sends that value instead of ctlValue.
         */
        public void valueChanged(ListSelectionEvent event) {

            if (!event.getValueIsAdjusting() && !pvxEvent) {
                if (auto) {
                    if (focusValue != 0 && major == 'G') {
                        applet.sendCtl(focusValue);
                    } else {
                    applet.sendCtl(ctlValue);
                    }
                }
            }
        }
    }

    /**
     * JTable listens to its own selection model; marking changed lets Enter and a focus loss send
     * the control later.
     */
    public void valueChanged(ListSelectionEvent event) {
        changed = true;
        repaint();
    }


    public void setFocusVal(int ctl) {
        focusValue = ctl;
    }

    public String getFocusVal() {
        return ""+focusValue;
    }

    /**
     * Resets a cell to its column's defaults, black on white. The renderer shows a locked cell
     * that still holds this exact Color.white as light gray.
     */
    public void setCellToColumnDefaults(int coln, pvxCellData cell) {

        ColumnData col = (ColumnData)tColumns.get(coln);
        cell.setIcon(null);
        cell.align=col.cAlignment;
        cell.cellType=col.cCellType;
        cell.unlocked = col.unlocked;
        cell.cWidth = col.cWidth;
        cell.cHeight = col.cHeight;
        cell.forGround=Color.black;
        cell.backGround=Color.white;
        cell.iconName = col.iconName;
        cell.icon = col.icon;
        cell.text = col.text;
        cell.font = col.cFont;
    }

    /**
     * Builds one cell per column: 'N' columns start as Integer 0 and the rest as empty strings,
     * each set to column defaults. A PvxRow is returned so the raw row string can be attached.
     */
    public Vector getNewRow() {

        Vector newRow = new PvxRow();
        pvxCellData tData=null;

        for(int xx=0; xx < columns; xx++) {
            switch (colProp[xx]) {
                case 'B' :
                    case 'S' :
                        tData = new pvxCellData(new String());
                        break;
                case 'N' :
                        tData = new pvxCellData(new Integer(0));
                        break;
                default :
                    tData = new pvxCellData(new String());
            }
            setCellToColumnDefaults(xx, tData);
            newRow.add(tData);
        }
        return newRow;
    }

/**
 * One table cell: its value plus display settings that the renderer reads for each row and column.
 */
class pvxCellData {

    public boolean unlocked, eor;
    public int align, cellType, cWidth, cHeight;
    public Color forGround, backGround;
    public Font font=null;
    public String iconName="", text="", altStr;
    public Icon icon;

    private Object value;
    private final pvxTable outer = pvxTable.this;

    public pvxCellData(Object value) {

        int pos2;
        String t;

        cHeight = outer.defHeight;
        eor = true;

        // Grid cells and non-strings are stored as given. Otherwise only the first ESC code is
        // read, and the text after its two code characters becomes the value, dropping anything
        // before the ESC: "x" ESC "F2abc" gives foreground colour 2 and value "abc".
        if (outer.major != 'G' && value instanceof String) {
            t = (String)value;
            pos2=t.indexOf(27);
            if (pos2 != -1) {
                t = t.substring(pos2+1, pos2+3);
                if (t.charAt(0) == 'F') {
                    forGround = outer.parseColour(t);
                } else if (t.charAt(0) == 'B') {
                    backGround = outer.parseColour(t);

                }
                this.value = ((String)value).substring(pos2+3);
            } else {
                this.value = value;
            }
        } else {
            this.value = value;
        }
    }

    /**
     * Checkbox cells read as "1" when the value is Boolean true and "0" otherwise.
     */
    public String toString() {
        String str=value.toString();
        switch(cellType) {
            case CELL_TYPE_CHECKBOX :
                if (str.equals("true")) {
                    str = "1";
                } else {
                    str = "0";
                }
                break;
        }
        return str;
    }

    public void setIcon(Icon img) {
        icon = img;
    }

    public void setIconName(String v) {
        iconName = v;
    }

    public void setCellFont(Font f) {
        font = f;
    }

    public Font getCellFont() {
        return font;
    }


    public String getIconName() {
        return iconName;
    }


    /**
     * Null is stored as an empty string. For checkbox cells a non-Boolean value becomes false when
     * it is empty, "0" or does not start with a digit, and true otherwise, so "5" and "01" are
     * true while "x1" is false.
     */
    public void setValue(Object val) {

        if (!(val == null)) {
            switch (cellType) {

                case CELL_TYPE_CHECKBOX:
                    if (!(val instanceof Boolean)) {

                        altStr = val.toString();
                        if (altStr.equals("") || altStr.equals("0") || !(Character.isDigit(altStr.charAt(0)))) {
                            val = new Boolean(false);
                        } else {
                            val = new Boolean(true);
                        }
                    }
                    break;
            }
            value = val;
        } else{
            value = "";
        }
    }

    public Object getValue() {
        return value;
    }
}


/**
 * Column settings parsed from the format; the height and font are copied from the table when the
 * column is created.
 */
class ColumnData {

    private final pvxTable outer = pvxTable.this;
    public  String cTitle, iconName="", text="", cName="";
    public  Icon icon;
    public  int cAlignment, cCellType, cWidth, cHeight=outer.defHeight;
    public  boolean unlocked = true, margin;
    public  Font cFont = outer.getFont();


    public ColumnData(String title, float width, int colAlignment, int cellType) {

        cTitle = title;
        cName = cTitle;
        // The format width is scaled by cnvW and truncated: width 5.5 with cnvW 8 gives 44.
        cWidth = (int)(width*outer.cnvW);
        cAlignment = colAlignment;
        cCellType = cellType;
    }
}


/**
 * A row's cell vector plus the raw string it was loaded from, used by getRowVal and
 * setSelectedVal.
 */
class PvxRow extends Vector {

     public String rowValue;

     public void setRowValue(String newVal) {
         rowValue=newVal;
     }

     public String getRowValue() {
         return rowValue;
     }
 }

 class PvxNormalCellRenderer extends DefaultTableCellRenderer {

      private final pvxTable outer = pvxTable.this;

      /**
       * The cell is looked up by the view row and column in pvxRows, so the view order must match
       * the model order. Selected or focused cells with the default highlight keep the superclass
       * colours and text and only gain the icon. Unselected unlocked cells, and locked cells with
       * a non-white background, use the cell's own background; the white check compares by
       * identity.
       */
      public Component getTableCellRendererComponent(
                               JTable table, Object value, boolean isSelected,
                               boolean hasFocus, int row, int column) {
          Component comp;
          pvxCellData cell;

          comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          cell = (pvxCellData)(((Vector)outer.pvxRows.elementAt(row)).elementAt(column));
          setFont(cell.font);
          setHorizontalAlignment(cell.align);
          if (hasFocus || isSelected) {

              if (outer.cellHiLight == 2) {
                  comp.setBackground(Color.lightGray);
                  ((JComponent)comp).setBorder(null);
              } else if (outer.cellHiLight == 3) {
                  comp.setBackground(Color.lightGray);
              } else {
                  setIcon(cell.icon);
                  return comp;
              }
          } else {
              if (cell.unlocked || cell.backGround != Color.white) {
                  comp.setBackground(cell.backGround);
              } else {
                  comp.setBackground(Color.lightGray);
              }
          }
          comp.setForeground(cell.forGround);
          setIcon(cell.icon);
          setText(cell.getValue().toString());
          return comp;
      }
 }

class MouseEventHandler extends MouseInputAdapter {
    private final pvxTable outer = pvxTable.this;

    public void mousePressed(MouseEvent event) {

    }

    public void mouseEntered(MouseEvent event) {
    }


    /**
     * A double click sets eom 2 and sends the control at once; a single click only sets eom 1 for
     * the next reply.
     */
    public void mouseClicked(MouseEvent event) {

        if (event.getClickCount() > 1) {
            outer.setEOM((byte)2);
        } else {
            outer.setEOM((byte)1);
        }

        if (event.getClickCount() > 1) {
            outer.applet.sendCtl(outer.ctlValue);
        }
    }

    public void mouseExited(MouseEvent event) {
    }
}

class KeyEventHandler extends KeyAdapter {
    private final pvxTable outer = pvxTable.this;

    /**
     * Tab sets eom 9 and arms ctlSend, but nothing is sent until changed is also set. Enter on a
     * grid ends an edit in progress or calls gotoGridCell; on other tables it marks changed, so
     * the control is sent below. Every key is then passed on to pkl.
     */
    public void keyPressed(KeyEvent event) {
        int keyC = event.getKeyCode();
        switch(keyC) {
             case  KeyEvent.VK_TAB :
                    outer.setEOM((byte)9);
                    outer.ctlSend = true;
                    break;
             case  KeyEvent.VK_ENTER :
                    outer.setEOM((byte)13);
                    outer.ctlSend = true;
                    if (outer.major == 'G') {
                        outer.changed = false;
                        if (outer.isEditing()) {
                            outer.getCellEditor(outer.getEditingRow(), outer.getEditingColumn()).stopCellEditing();
                        } else {
                            outer.gotoGridCell(true);
                        }
                    } else {
                        outer.changed = true;
                    }
                    event.consume();
                    break;
             case  KeyEvent.VK_F1 :
             case  KeyEvent.VK_F2 :
             case  KeyEvent.VK_F3 :
             case  KeyEvent.VK_F4 :
             case  KeyEvent.VK_F5 :
             case  KeyEvent.VK_F6 :
             case  KeyEvent.VK_F7 :
             case  KeyEvent.VK_F8 :
             case  KeyEvent.VK_F9 :
             case  KeyEvent.VK_F10 :
             case  KeyEvent.VK_F11 :
             case  KeyEvent.VK_F12 :

                    // F1 has key code 112, so after a change eom becomes 129, which is stored in
                    // the byte as -127.
                    if (outer.changed) {
                        outer.setEOM((byte)(17+keyC));
                    } else {
                        outer.setEOM((byte)0);
                    }
                    outer.ctlSend = true;
                    // With auto on, function keys go only to pkl and clear both flags, skipping
                    // sendCtl.
                    if (outer.auto) {
                        outer.pkl.keyPressed(event);
                        outer.changed = false;
                        outer.ctlSend = false;
                        return;
                    }
                    break;
        }
        if (outer.changed && outer.ctlSend) {
            outer.applet.sendCtl(outer.ctlValue);
            outer.changed = false;
            outer.ctlSend = false;
        }
        outer.pkl.keyPressed(event);
    }
}

class FocusEventHandler extends FocusAdapter {
    private final pvxTable outer = pvxTable.this;

    /**
     * Acts only on the first gain while hasFocus is clear. It claims the canvas highlight, saves
     * the status bar text and shows this table's message, and sends the focus value unless this
     * table itself was the last control to lose focus.
     */
    public void focusGained(FocusEvent fe) {

        if (!outer.hasFocus) {
            outer.hasFocus = true;
            outer.claimHighCtrl();
            if (outer.applet.highCanvas.statusBar != null && !outer.message.equals("")) {

                outer.prevMess = outer.applet.highCanvas.statusBar.getMessage();
                outer.applet.highCanvas.statusBar.setMessage(outer.message);
            }
            if (outer.focusValue != 0 && outer.applet.highCanvas.mse.getLstCtrlToLoseFocus() != outer.ctlValue) {
                outer.applet.sendCtl(outer.focusValue);
            }
            outer.changed = false;
        }
    }

    /**
     * Ignored while a cell is being edited. A temporary loss keeps changed and the status message.
     * A permanent loss restores the message and, for non-grid tables not flagged by ctlSent, sends
     * the control when SignalOnExit is set or the selection changed. Every loss is recorded as
     * this control's, which lets focusGained skip the focus value when this table gets focus back.
     */
    public void focusLost(FocusEvent fe) {

        if (outer.isEditing()) return;

        outer.hasFocus = false;
        if (!fe.isTemporary()) {
            if (outer.applet.highCanvas.statusBar != null && !outer.message.equals("")) {
                outer.applet.highCanvas.statusBar.setMessage(outer.prevMess);
            }

            if (outer.major != 'G' && !outer.ctlSent ) {
                if (outer.SignalOnExit) {
                    outer.applet.sendCtl(outer.ctlValue);
                } else {
                    if (outer.changed) {
                        outer.applet.sendCtl(outer.ctlValue);
                    }
                }
            }
            outer.ctlSent = false;
            outer.changed = false;
        }
        outer.noteLostFocus();
    }
}
}
