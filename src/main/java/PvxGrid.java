/*
 * Implements a spreadsheet-style grid on top of pvxTable: cells live in pvxRows, a Vector of row
 * Vectors of pvxCellData, beside one ColumnData per column in tColumns, with column 0 a locked
 * button margin. Command methods such as loadXTxt, XWrite, gotoCell, AddRwCl and delRwCl take a
 * column and a 1-based row, where 0 usually widens the target to whole rows, columns or the table.
 * Each cell's cellType picks its renderer and editor, and key and mouse handlers keep sel_row,
 * sel_col and SelectedCells current. Finished edits queue in changedCells for XRead and XReadNext,
 * while applet.sendCtl(ctlValue) signals the host and ctlSnt suppresses a duplicate signal.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/******************
    class PvxGrid
********************/
class PvxGrid extends pvxTable
{
  /**
   * Points with x as the column index and y as the 0-based row index. Order matters: CurrentRow,
   * SelectRow, SelectRead and gotoCell(boolean) use the first entry, while CurrentColumn and
   * gotoGridCell use the last. addToSelected and gotoCell do not de-duplicate entries, so a cell
   * may appear twice.
   */
  ArrayList SelectedCells;           // selected cells (column,row)
  /**
   * Queue of cells whose edit finished, filled by PvxCellEditorListener.editingStopped and
   * btnEditorAction; XRead and XReadNext take entries from the front, so cells are reported in the
   * order their edits ended.
   */
  ArrayList changedCells;            // changed cells (column,row)
  /**
   * Set and cleared by PvxGridKeyHandler; while true, addToSelected keeps the existing selection
   * instead of clearing it.
   */
  public boolean ctrlDwn;
  /**
   * While Shift is held, key and mouse moves through addToSelected select the rectangle from lstP
   * to the new cell, and Tab moves backwards in tab modes 1, 3 and 4.
   */
  public boolean shftDwn;
  /**
   * True only inside the Tab branch of PvxGridKeyHandler.keyPressed, so a Tab move is treated as a
   * plain jump even when Shift is held to reverse its direction.
   */
  public boolean tab;
  public boolean allLocked;
  /**
   * Raised by cellText around its stopCellEditing call, so PvxCellEditorListener neither signals
   * the host nor queues that commit as a user edit.
   */
  public boolean pvxRead;            // indicates reading of data
  /**
   * Set after ctlValue is sent; the next editingStopped then skips its own send and clears the
   * flag, so one edit produces one signal.
   */
  public boolean ctlSnt;             // indicates control already sent
  /**
   * Position in SelectedCells for the SelectRead/SelectReadNext sequence; SelectReadNext
   * increments it before reading, and SelectRead and XRead reset it to 0. Reported as the
   * SelectIndex property.
   */
  public int readIndx;               // indicates table index in which we are reading.
  /**
   * Property cursor row as a 0-based index, set by the Row property as value minus 1; -1 (Row 0)
   * addresses all rows and the column defaults, and -2 (Row -1) the column title.
   */
  public int p_row = -1;             // row in wich properties is yet located
  /**
   * Property cursor column: 0 addresses every data column from 1 up, -1 the margin column, and
   * getPropVal reads -1 as column 0.
   */
  public int p_col = 0;              // column in wich properties is yet located
  /**
   * Current cell as 0-based model row and column; updated by the move helpers, addToSelected,
   * gotoCell, mouse drags and by the lookup and multi-line renderers when they paint the focused
   * cell.
   */
  public int sel_row,sel_col;        // current cell
  /**
   * Tab behaviour for PvxGridKeyHandler: 1 steps across and hands Tab on at the edge, 2 steps
   * across and wraps to the next row, 3 steps down without wrapping, 4 steps down and wraps to the
   * top; any other value leaves the cell unchanged. Shared by the TabMode and EnterMode
   * properties.
   */
  public int tabmode;
  /**
   * Cell last approved by isCellEditable; the editors, their listeners and btnEditorAction use it
   * to know which cell an edit belongs to, so it is only meaningful after JTable has asked
   * isCellEditable.
   */
  public int ed_row,ed_col;            // row(line) and column in which cell is being editable
  /**
   * Default JButton background captured in setUpMrgin; the check box and button renderers paint
   * locked cells that still have the white default in this colour.
   */
  Color mrgColor;
  /**
   * Selection anchor: replaced by each plain (non-Shift) addToSelected and left alone by Shift
   * moves and mouse drags, which select the rectangle between it and the new cell.
   */
  Point lstP = new Point(0,0);
  /**
   * Yellow outline drawn around the focused cell by the renderers, and by the multi-line editor
   * once it loses focus; the blue editBorder marks the multi-line editor while it has focus.
   */
  static final Border focusBorder = BorderFactory.createLineBorder(Color.yellow);
  static final Border editBorder = BorderFactory.createLineBorder(Color.blue);
  PvxNormalCellRenderer normalRender;
  PvxButtonRenderer buttonRender;
  /**
   * Like dropRender, multiLineRender and lookupRenderer, starts null and is created on first use
   * by getCellRenderer; only normalRender and buttonRender are built in the constructor.
   */
  PvxCheckBoxRenderer checkRender;
  PvxDropBoxRenderer dropRender;   //dropdown  choicebox....
  PvxMultiLineRenderer multiLineRender;
  PvxLookupRenderer lookupRenderer;
  /**
   * Every editor except buttonEditor reports to the shared cellList listener, so a finished edit
   * reaches changedCells the same way whatever the cell type.
   */
  PvxDefaultCellEditor checkEditor;
  PvxDefaultCellEditor dropEditor;
  BtnEditor buttonEditor;
  LookupEditor lookupEditor;
  PvxLookup lookup;
  MultiLineEditor mltEditor;
  /**
   * Editor for Normal and Ellipsis cells and for unlocked Button cells, taken from JTable's
   * default editors in the constructor.
   */
  TableCellEditor normalEditor;
  /**
   * One drop-box component shared by every drop-box cell through dropEditor; getCellEditor reloads
   * its items from the cell's text before each edit.
   */
  pvxDropBox comboBox;
  PvxCellEditorListener cellList;
  /**
   * Key listener added to the normal, check box, drop-box and lookup editor components so Enter,
   * Up, Down and Tab keep working while an editor holds the focus; the multi-line and lookup
   * editors also forward Enter to it.
   */
  EnterListener el;
  PvxTblMouseListener msl;
  PvxGridKeyHandler gkh;
  /**
   * Text of the cell that last became the anchor through addToSelected.
   */
  String curCellStr = "";
  /**
   * Font staged by setNewCellFont for the FONT branch of setPropVal; null until then.
   */
  Font newFont = null;

  /**
   * Maps upper-case cell type names from format strings and the CellType property to the inherited
   * CELL_TYPE_* codes. All six check box and check mark spellings share CELL_TYPE_CHECKBOX, so
   * reading CellType back gives CHECKBOX for any of them.
   */
  private static final HashMap CELL_TYPE_CODES = new HashMap();    //cell type name -> cell type code
  /**
   * Property codes switched on by getPropVal and setPropVal. The names given 500 share one code
   * that no case matches, so getPropVal returns an empty string for them and setPropVal only fires
   * row change events.
   */
  private static final int PROP_ROW = 1;
  private static final int PROP_COLUMN = 2;
  private static final int PROP_VALUE = 3;
  private static final int PROP_ALIGN = 4;
  private static final int PROP_AUTO = 5;
  private static final int PROP_BITMAP = 7;
  private static final int PROP_CELLTYPE = 8;
  private static final int PROP_COLUMNSWIDE = 9;
  private static final int PROP_COLUMNWIDTH = 10;
  private static final int PROP_CURRENTCOLUMN = 11;
  private static final int PROP_CURRENTROW = 12;
  private static final int PROP_EXCELSTYLE = 13;
  private static final int PROP_LOCK = 15;
  private static final int PROP_RESIZABLE = 16;
  private static final int PROP_ROWHEIGHT = 17;
  private static final int PROP_ROWSHIGH = 18;
  private static final int PROP_SELECTCOUNT = 19;
  private static final int PROP_SELECTINDEX = 21;
  private static final int PROP_SEP = 22;
  private static final int PROP_CELLTYPELIST = 23;
  private static final int PROP_SWAPENABLED = 24;
  private static final int PROP_TEXT = 25;
  private static final int PROP_ROWDATA = 26;
  private static final int PROP_SELECTROW = 27;
  private static final int PROP_SIGNALONEXIT = 28;
  private static final int PROP_TABMODE = 29;
  private static final int PROP_CELLHILIGHT = 30;
  private static final int PROP_ROWHILIGHT = 31;
  private static final int PROP_COLUMNSIZELOCK = 32;
  private static final int PROP_TIP = 33;
  private static final int PROP_DRAGGEDCOLUMN = 34;
  private static final int PROP_ENTERMODE = 35;
  private static final int PROP_FONT = 36;
  private static final int PROP_LOADLIST = 37;
  private static final int PROP_FMT = 500;
  private static final int PROP_SEPLOAD = 500;
  private static final int PROP_OVERLAPENABLED = 500;
  private static final int PROP_LOCKCOLUMNS = 500;
  private static final int PROP_AUTOSEQUENCE = 500;
  private static final int PROP_JOINCOLUMNS = 500;
  private static final int PROP_JOINROWS = 500;
  private static final int PROP_LOADIOLIST = 500;
  /**
   * Returned unchanged by getProps. PROP_CODES keys are upper case and looked up exactly, so these
   * mixed-case names must be upper-cased before reaching getPropVal or setPropVal; names absent
   * from PROP_CODES, such as BackColour or Eom, are passed to conCon.synCan(60) there.
   */
  private static final String PROPS =",Align,AutoSequence," +
  "BackColour,Bitmap,CellHiLight,CellType,CellTypeList,Col,Cols,Column,ColumnSizeLock," +
  "ColumnsWide,ColumnWidth,CurrentColumn,CurrentRow,DraggedColumn,DraggedRow,DroppedOnColumn,DroppedOnRow," +
  "Eom,ExcelStyle,Fmt,Height,JoinColumns,JoinRows,LoadList,LoadIOLIST,Lock,LockColumns,LockRows,MenuColumn," +
  "MenuRow,OverlapEnabled,Resizable,Row,RowData,RowHeight,RowsHigh,RowHiLight,SelectColumn,SelectCount," +
  "SelectIndex,SelectRow,SelectText,SelectValue,Sep,SepLoad,SwapEnabled,Text,TextColour,Tip,Top,Value,LoadList,";

  /**
   * Returned verbatim as the CellTypeList value; each entry, upper-cased, is a key of
   * CELL_TYPE_CODES.
   */
  private static final String CELL_TYPE_NAMES = "Normal,Multi_line,Ellipsis,CheckBox,"+
    "CheckBoxRaised,CheckBoxRecessed,CheckMark,CheckMarkRaised," +
    "CheckMarkRecessed,DropBox,DropBoxHideBtn,Lookup,Button,LookupHideBtn,";

  private static final HashMap PROP_CODES;

  /**
   * Fills both lookup tables once, when the class is loaded.
   */
  static
  {
    CELL_TYPE_CODES.put("NORMAL",new Integer(CELL_TYPE_NORMAL));
    CELL_TYPE_CODES.put("MULTI_LINE",new Integer(CELL_TYPE_MULTI_LINE));
    CELL_TYPE_CODES.put("ELLIPSIS",new Integer(CELL_TYPE_ELLIPSIS));
    CELL_TYPE_CODES.put("BUTTON",new Integer(CELL_TYPE_BUTTON));
    CELL_TYPE_CODES.put("CHECKBOX",new Integer(CELL_TYPE_CHECKBOX));
    CELL_TYPE_CODES.put("CHECKBOXRAISED",new Integer(CELL_TYPE_CHECKBOX));
    CELL_TYPE_CODES.put("CHECKBOXRECESSED",new Integer(CELL_TYPE_CHECKBOX));
    CELL_TYPE_CODES.put("CHECKMARK",new Integer(CELL_TYPE_CHECKBOX));
    CELL_TYPE_CODES.put("CHECKMARKRAISED",new Integer(CELL_TYPE_CHECKBOX));
    CELL_TYPE_CODES.put("CHECKMARKRECESSED",new Integer(CELL_TYPE_CHECKBOX));
    CELL_TYPE_CODES.put("DROPBOX",new Integer(CELL_TYPE_DROPBOX));
    CELL_TYPE_CODES.put("LOOKUP",new Integer(CELL_TYPE_LOOKUP));
    CELL_TYPE_CODES.put("LOOKUPHIDEBTN",new Integer(CELL_TYPE_LOOKUP_HIDE_BTN));
    CELL_TYPE_CODES.put("DROPBOXHIDEBTN",new Integer(CELL_TYPE_DROPBOXHIDEBTN));
    PROP_CODES = new HashMap();
    PROP_CODES.put("ROW",new Integer(PROP_ROW));
    PROP_CODES.put("COLUMN",new Integer(PROP_COLUMN));
    PROP_CODES.put("VALUE",new Integer(PROP_VALUE));
    PROP_CODES.put("ALIGN",new Integer(PROP_ALIGN));
    PROP_CODES.put("AUTO",new Integer(PROP_AUTO));
    PROP_CODES.put("BITMAP",new Integer(PROP_BITMAP));
    PROP_CODES.put("CELLTYPE",new Integer(PROP_CELLTYPE));
    PROP_CODES.put("COLUMNSWIDE",new Integer(PROP_COLUMNSWIDE));
    PROP_CODES.put("COLUMNWIDTH",new Integer(PROP_COLUMNWIDTH));
    PROP_CODES.put("CURRENTCOLUMN",new Integer(PROP_CURRENTCOLUMN));
    PROP_CODES.put("CURRENTROW",new Integer(PROP_CURRENTROW));
    PROP_CODES.put("EXCELSTYLE",new Integer(PROP_EXCELSTYLE));
    PROP_CODES.put("FMT",new Integer(PROP_FMT));
    PROP_CODES.put("LOCK",new Integer(PROP_LOCK));
    PROP_CODES.put("RESIZABLE",new Integer(PROP_RESIZABLE));
    PROP_CODES.put("ROWHEIGHT",new Integer(PROP_ROWHEIGHT));
    PROP_CODES.put("ROWSHIGH",new Integer(PROP_ROWSHIGH));
    PROP_CODES.put("SELECTCOUNT",new Integer(PROP_SELECTCOUNT));
    PROP_CODES.put("SELECTINDEX",new Integer(PROP_SELECTINDEX));
    PROP_CODES.put("SEP",new Integer(PROP_SEP));
    PROP_CODES.put("SEPLOAD",new Integer(PROP_SEPLOAD));
    PROP_CODES.put("SWAPENABLED",new Integer(PROP_SWAPENABLED));
    PROP_CODES.put("TEXT",new Integer(PROP_TEXT));
    PROP_CODES.put("ROWDATA",new Integer(PROP_ROWDATA));
    PROP_CODES.put("SELECTROW",new Integer(PROP_SELECTROW));
    PROP_CODES.put("CELLTYPELIST",new Integer(PROP_CELLTYPELIST));
    PROP_CODES.put("SIGNALONEXIT",new Integer(PROP_SIGNALONEXIT));
    PROP_CODES.put("TABMODE",new Integer(PROP_TABMODE));
    PROP_CODES.put("ENTERMODE",new Integer(PROP_ENTERMODE));
    PROP_CODES.put("CELLHILIGHT",new Integer(PROP_CELLHILIGHT));
    PROP_CODES.put("ROWHILIGHT",new Integer(PROP_ROWHILIGHT));
    PROP_CODES.put("COLUMNSIZELOCK",new Integer(PROP_COLUMNSIZELOCK));
    PROP_CODES.put("TIP",new Integer(PROP_TIP));
    PROP_CODES.put("FONT",new Integer(PROP_FONT));
    PROP_CODES.put("DRAGGEDCOLUMN",new Integer(PROP_DRAGGEDCOLUMN));
    PROP_CODES.put("LOADLIST",new Integer(PROP_LOADLIST));
    PROP_CODES.put("OVERLAPENABLED",new Integer(PROP_OVERLAPENABLED));
    PROP_CODES.put("LOCKCOLUMNS",new Integer(PROP_LOCKCOLUMNS));
    PROP_CODES.put("AUTOSEQUENCE",new Integer(PROP_AUTOSEQUENCE));
    PROP_CODES.put("JOINCOLUMNS",new Integer(PROP_JOINCOLUMNS));
    PROP_CODES.put("JOINROWS",new Integer(PROP_JOINROWS));
    PROP_CODES.put("LOADIOLIST",new Integer(PROP_LOADIOLIST));
  }

  /**
   * After pvxTable's constructor, installs the margin, the mouse and key listeners, multi-interval
   * cell selection and one shared editor per cell type. Ends by adding a row with AddRwCl(0,1):
   * filled in through setValueAt when the grid has no rows, otherwise inserted blank at the top.
   */
  public PvxGrid(int val,int row,String mess,Font fnt,int options,String tip,KeyStroke key,byte maj,String format,int col,int sep,MainWindow app)
  {
    super(val,row,mess,fnt,options,tip,key,maj,format,col,sep,app);
    setUpMrgin();
    msl = new PvxTblMouseListener();
    addMouseListener(msl);
    addMouseMotionListener(msl);
    setRowSelectionAllowed(true);
    setColumnSelectionAllowed(true);
    setCellSelectionEnabled(true);
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    SelectedCells = new ArrayList();
    changedCells = new ArrayList();
    gkh = new PvxGridKeyHandler();
    addKeyListener(gkh);
    normalRender = new pvxTable.PvxNormalCellRenderer();
    buttonRender = new PvxButtonRenderer(true);
    // JTable resolves default editors by walking up the class hierarchy, so this normally returns
    // its generic text editor; the fallback and the cast used when wiring el both expect a
    // DefaultCellEditor.
    normalEditor =  getDefaultEditor(JLabel.class);
    if(normalEditor == null)//fall back to a plain text field editor
      normalEditor = new PvxDefaultCellEditor(new JTextField());
    cellList = new PvxCellEditorListener();
    normalEditor.addCellEditorListener(cellList);
    comboBox = new pvxDropBox(val,app);
    lookup = new PvxLookup();
    final JTableHeader tableHeader = getTableHeader();
    // With header dragging off, view column indices equal indices into tColumns and the row
    // Vectors, which the getColumnModel().getColumn(n) calls in this class rely on; SwapEnabled
    // can switch it back on.
    tableHeader.setReorderingAllowed(false);
    final JCheckBox chkBx = new JCheckBox();
    checkEditor = new PvxDefaultCellEditor(chkBx);
    checkEditor.addCellEditorListener(cellList);
    dropEditor = new PvxDefaultCellEditor(comboBox);
    dropEditor.addCellEditorListener(cellList);
    lookupEditor = new LookupEditor(lookup);
    lookupEditor.addCellEditorListener(cellList);
    // The multi-line editor's text area is built from the inherited ctlValue and applet fields.
    pvxMultiLine ml = new pvxMultiLine(ctlValue,applet);
    mltEditor = new MultiLineEditor(ml);
    mltEditor.addCellEditorListener(cellList);
    el = new EnterListener();
    ((DefaultCellEditor)normalEditor).getComponent().addKeyListener(el);
    chkBx.addKeyListener(el);
    comboBox.addKeyListener(el);
    lookup.addKeyListener(el);
    AddRwCl(0,1);
  }

  /**
   * Undoes the constructor's wiring and drops references before handing over to
   * pvxTable.setToNull. Listeners are removed before their fields are nulled, and
   * buttonEditor.setToNull and lookupEditor.nullLookupEditor run before those editors are dropped;
   * afterwards any method touching SelectedCells, changedCells or the editors throws
   * NullPointerException.
   */
  public void setToNull()
  {
    // feh is the focus listener field from pvxTable.
    removeFocusListener(feh);
    removeMouseListener(msl);
    removeMouseMotionListener(msl);
    msl = null;
    normalEditor.removeCellEditorListener(cellList);
    mltEditor.removeCellEditorListener(cellList);
    dropEditor.removeCellEditorListener(cellList);
    checkEditor.removeCellEditorListener(cellList);
    lookupEditor.removeCellEditorListener(cellList);
    cellList = null;
    Component enter =
    ((DefaultCellEditor)normalEditor).getComponent();
    enter.removeKeyListener(el);
    enter.removeKeyListener(el);
    comboBox.removeKeyListener(el);
    lookup.removeKeyListener(el);
    removeKeyListener(gkh);
    gkh = null;
    normalEditor = null;
    normalRender = null;
    buttonEditor.setToNull();
    buttonEditor = null;
    buttonRender = null;
    multiLineRender = null;
    mltEditor = null;
    checkEditor = null;
    checkRender = null;
    dropRender = null;
    comboBox = null;
    lstP = null;
    mrgColor = null;
    SelectedCells = null;
    tableHeader = null;
    lookup = null;
    lookupEditor.nullLookupEditor();
    lookupEditor = null;
    lookupRenderer = null;
    el = null;
    removeAll(); //components
    changedCells = null;
    super.setToNull();
  }

  public void clearSelection()
  {
    // Empties SelectedCells as well as JTable's own selection; the null check lets this run before
    // the list exists or after setToNull.
    if(SelectedCells != null && !SelectedCells.isEmpty())
       SelectedCells.clear();
    super.clearSelection();
    // Repainting is needed because isCellSelected answers from SelectedCells, which JTable does
    // not track.
    repaint();
  }

  /**
   * Rebuilds column settings from the format string: clears pvxRows, marks every colProp entry
   * '*', then scans characters. '[name]' sets colName, '(Type)' or '(Type:extra)' sets the type of
   * the next column only, and c, l or r start a column spec handed to the inherited getColDta with
   * its alignment, which returns the index where scanning resumes. Other characters are skipped.
   */
  public void scanFormat()
  {
    pvxRows.removeAllElements();
    colProp = new char[columns];
    Arrays.fill(colProp,'*');//*:nothing
    int cellTyp = CELL_TYPE_NORMAL;//CELL_TYPE_CODES
    colName = " ";
    for(int i=0;i< format.length();i++)
    {
      switch(format.charAt(i))
      {
        case '[':
          // The name stays in colName for every later column until another bracket; a '[' with no
          // ']' makes indexOf return -1 and substring throw.
          int indx2 = format.indexOf(']',i);
          colName = format.substring(i + 1,indx2);
          i = indx2;
        break;
        case '(':
          int indx1 = format.indexOf(')',i);
          String st1 = format.substring(i + 1,indx1);
          i = indx1;
          // Only the text before ':' names the type, so "(DropBox:x)" looks up DROPBOX; an unknown
          // name leaves cellTyp unchanged.
          int indx3 = st1.indexOf(':');
          if(indx3 == -1) indx3 = st1.length();
          st1 = st1.substring(0,indx3);
          st1 = st1.toUpperCase();
          if (CELL_TYPE_CODES.containsKey(st1))
            cellTyp= ((Integer)CELL_TYPE_CODES.get(st1)).intValue();
        break;
        case 'c':
        case 'C'://center
          // Example: "(CheckBox)l5 ," gives getColDta a LEFT column of type CHECKBOX; the reset
          // stops the type carrying over to the next column.
          i = getColDta(format,i + 1,SwingConstants.CENTER,cellTyp);
          cellTyp = CELL_TYPE_NORMAL;//Reset after using
        break;
        case 'l':
        case 'L': //Left
          i = getColDta(format,i + 1,SwingConstants.LEFT,cellTyp);
          cellTyp = CELL_TYPE_NORMAL;
        break;
        case 'r':
        case 'R': //Right
          i = getColDta(format,i + 1,SwingConstants.RIGHT,cellTyp);
          cellTyp = CELL_TYPE_NORMAL;
        break;
      }//end switch
    }//end for loop
  }

  /**
   * Turns column 0 into the margin: a locked Button column whose editor button and background
   * colour come from a fresh JButton. A grid with only that column gets addXColumns(2), so at
   * least one data column exists afterwards, and each data column's TableColumn is given
   * normalRender.
   */
  public void setUpMrgin()
  {
    JButton mgButton = new JButton();
    mrgColor = mgButton.getBackground();
    getColumnModel().getColumn(0);
    buttonEditor = new BtnEditor(mgButton);
    ((ColumnData)tColumns.get(0)).cCellType =CELL_TYPE_BUTTON;
    ((ColumnData)tColumns.get(0)).unlocked = false;
    ((ColumnData)tColumns.get(0)).margin = true;
    int fron = getColumnCount();
    if(fron == 1)
    {
      addXColumns(2);
      fron = 2;
    }
    for(int cl=1;cl< fron;cl++)
    {
      TableColumn mod;
      mod = getColumnModel().getColumn(cl);
      mod.setCellRenderer(normalRender);
    }
  }//end setupmrg

  /***
   * Get all row data.
   * @param indx row number.
   * @return a string (row data + separator)
   */
  public String getRowData(int indx)
  {
    // Joins the texts of columns 1 and up, each followed by sep, so the margin is left out and the
    // result ends with a separator. Example: cells "a" and "b" with sep ',' give "a,b,". indx -2
    // joins the column titles; -1 or a row past the end gives an empty string.
    Vector rowVec;
    StringBuffer buf = new StringBuffer();
    String valu = "";
    String txt = "";
    int size = getColumnCount();
    if(indx != -1)
    {
      if(indx == -2) //Title
      {
        for(int n = 1;n< size;n++)
        {
          txt = ((ColumnData)tColumns.get(n)).cTitle;
          buf.append(txt);
          buf.append(sep);
        }
        txt = buf.toString();
      }else
      {
        if(indx < pvxRows.size())
        {
          rowVec = (Vector)pvxRows.elementAt(indx);
          for(int n = 1;n< size;n++)
          {
            pvxCellData pcd = (pvxCellData)rowVec.elementAt(n);
            // cellText is used instead of the raw value so a cell under edit contributes its
            // uncommitted text.
            valu = cellText(n,indx,pcd);
            buf.append(valu);
              buf.append(sep);
           }
         txt = buf.toString();
        }//end indx
      }
    }
    return txt;
  }

  private boolean moveRight()
  {
    // Returns false at the last column so Tab mode 1 can pass the key on. Without Shift or Tab,
    // changeSelection is pointed at the cell being left rather than the new one; in every case
    // addToSelected then makes the new cell current.
    if(sel_col+1 <= getColumnCount()-1)
    {
      sel_col++;
      if(!shftDwn && !tab)
      changeSelection(sel_row,sel_col-1,false,false);
      else changeSelection(sel_row,sel_col,false,false);
      addToSelected(sel_col,sel_row);
      return true;
    }
    return false;
  }

  private boolean moveLeft()
  {
    // Returns false only when sel_col is already 0. The clamp keeps keyboard moves out of the
    // margin, so from column 1 the cell stays at column 1 yet true is returned.
    if(sel_col-1 >= 0)
    {
      sel_col--;
      sel_col = Math.max(sel_col,1);
      if(!shftDwn && !tab)
      changeSelection(sel_row,sel_col + 1,false,false);
      else changeSelection(sel_row,sel_col,false,false);
      addToSelected(sel_col,sel_row);
      return true;
    }
    return false;
  }

  private boolean moveDown()
  {
     // Same pattern as moveRight for rows: false on the last row, otherwise the row below becomes
     // current.
     if(sel_row+1 <= getRowCount()-1)
     {
        sel_row++;
        if(!shftDwn && !tab)
        changeSelection(sel_row-1,sel_col,false,false);
        else changeSelection(sel_row,sel_col,false,false);
        addToSelected(sel_col,sel_row);
        return true;
     }
     return false;
  }

  private boolean moveUp()
  {
     // Moves to the row above; false on row 0.
     if(sel_row-1 >= 0)
     {
        sel_row--;
        if(!shftDwn && !tab)
        changeSelection(sel_row + 1,sel_col,false,false);
        else changeSelection(sel_row,sel_col,false,false);
        addToSelected(sel_col,sel_row);
        return true;
     }
     return false;
  }

  public String getStrValue(int cl,int rw)
  {
    // Cell text by 0-based column and row through pvxCellData.toString, without the editor check
    // cellText makes; out-of-range indices make Vector throw.
    Vector vector = (Vector)pvxRows.elementAt(rw);
    pvxCellData pcd = (pvxCellData)vector.elementAt(cl);
    return pcd.toString();
  }

  public void addToSelected(int clm,int rwm)
  {
    // Makes (clm, rwm) current. Without Ctrl the old selection is cleared first. With Shift
    // outside Tab, lstP and the new point are added and includeAllCells fills the rectangle
    // between them, keeping lstP as anchor; otherwise the new point becomes the anchor and
    // curCellStr its text. Example: lstP (1,0) and Shift-click on (3,2) leave nine cells selected,
    // columns 1 to 3 of rows 0 to 2.
    if(!ctrlDwn) clearSelection();
    if(shftDwn && !tab) //And lst point to current
      SelectedCells.add(lstP);
    Point p1 = new Point(clm,rwm);
    sel_col = clm;
    sel_row = rwm; //setcurrent
    SelectedCells.add(p1);
    if(shftDwn && !tab) //current to lst point
      includeAllCells(Math.min(lstP.x,p1.x),Math.min(lstP.y,p1.y),Math.max(lstP.x,p1.x),Math.max(p1.y,lstP.y));
    else //Update curent and Last Values
    {
    curCellStr = getStrValue(clm,rwm);
    lstP = p1;//after all above
    }
    // With focus and auto on, the host is signalled about the anchor cell lstP, which under Shift
    // is not the clicked cell; locked Button and Lookup cells send nothing.
    if(hasFocus && auto)
    {
        //lstP Last pointed (not  shftDwn paint by mose,key)
      pvxCellData pcd = (pvxCellData)((Vector)pvxRows.elementAt(lstP.y)).elementAt(lstP.x);
      if(pcd.cellType== CELL_TYPE_BUTTON || pcd.cellType==CELL_TYPE_LOOKUP || pcd.cellType==CELL_TYPE_LOOKUP_HIDE_BTN)
      {
        if(!pcd.unlocked) return;
      }

      // Outcomes: SignalOnExit alone sends ctlValue; a non-zero focusValue alone sends focusValue;
      // both send ctlValue then focusValue; neither sends ctlValue. ctlSnt is set whenever
      // ctlValue goes out.
      if(SignalOnExit)
      {
        applet.sendCtl(ctlValue);
        ctlSnt = true;
      }
      if(focusValue != 0) applet .sendCtl(focusValue);
      else if(!SignalOnExit)
      {
        applet.sendCtl(ctlValue);
        ctlSnt = true;
      }
    }

  }

  /**
   * Adds every cell of the inclusive rectangle that is not yet in SelectedCells, scanning the
   * whole list once per cell. Example: (1,0) to (2,1) adds up to four points, fewer when some are
   * already listed.
   */
  public void includeAllCells(int clm1,int rwm1,int clm2,int rwm2)
  {
    int k1,k2,k,m1,n;
    Point pt1,pt2;
    for(m1 = rwm1;m1 <= rwm2;m1++)
    for(n = clm1;n <= clm2;n++)
    {
      k = 0;k1 = 0;k2 = SelectedCells.size();
      for(k1 = 0;k1 < k2;k1++)
      {
        pt1 = (Point)SelectedCells.get(k1);
        if((pt1.y == m1) && (pt1.x == n)) k = 1;
      }
      if(k == 0)//not contained
      {
        pt2 = new Point(n,m1);
        SelectedCells.add(pt2);
      }
    }
  }

  /**
   * Removes or blanks part of the grid by column and 1-based row: rwm above 0 with clm 0 deletes
   * that row, rwm above 0 with a column blanks it through loadTxt, rwm -1 collapses the title
   * header, clm -1 shrinks the margin to zero width, and any other case removes column clm through
   * removeXCol.
   */
  public void delRwCl(int clm,int rwm)
  {
    clearSelection();
    Vector trVec;
    TableColumn c;
    // An active edit is stopped first so no editor keeps working on data about to be removed.
    if(isEditing())
    getCellEditor(getEditingRow(),getEditingColumn()).stopCellEditing();
    // rwm equal to getRowCount is allowed because rows here are 1-based.
    if(clm > getColumnCount()-1 || rwm > getRowCount())
      {conCon.synCan(60);return;}
    if(rwm > 0)//ROW
    {
      if(clm == 0)//WHOLE ROW
      {
        rwm--;
        pvxRows.removeElementAt(rwm);
        tableChanged(new TableModelEvent(pvTM));
      }
      else //CELL
      {
        // Empty text makes loadTxt forward to the two-argument loadTxt for this row; clm is not
        // passed on.
        loadTxt("",rwm,1);
      }
    }else
    if(rwm == -1)//TITLE
    {
      JTableHeader hdr;      //TITLE CELL
      hdr  = getTableHeader();
      // Fixing the header's minimum, maximum and preferred size at one pixel keeps layout from
      // restoring its height; setSize then reapplies the stored column widths.
      Dimension d = new Dimension(hdr.getWidth(),1);
      hdr.setSize(d);
      hdr.setMaximumSize(d);
      hdr.setMinimumSize(d);
      hdr.setPreferredSize(d);
      tableChanged(new TableModelEvent(pvTM,-1));
      setSize();
    }else
    if(clm == -1) //MARGIN
    {
      TableColumnModel mod;
      mod = getColumnModel();
      c = mod.getColumn(0);
      ((ColumnData)tColumns.get(0)).cWidth = 0;
      c.setMaxWidth(0);
      c.setPreferredWidth(0);
      int size = pvxRows.size();
      for(int n = 0;n< size;n++)
      {
        pvxCellData dta;
        trVec = (Vector)pvxRows.elementAt(n);
        dta = (pvxCellData)trVec.elementAt(0);
        dta.cWidth = 0;
      }
      tableChanged(new TableModelEvent(pvTM,-1));
      setSize();
      doLayout();
    }
    else //COLUMN
    {
      removeXCol(clm);
    }
  }

  /**
   * Deletes column delRw from colProp, the column model, tColumns and every row Vector, keeping
   * all four aligned by index. columns is decremented first; if it reaches 0, nothing else
   * changes.
   */
  public void removeXCol(int delRw)
  {
    Vector trVec;
    int rwno = getRowCount();
    TableColumn tbl;
    TableColumnModel tCols1;
    if (isEditing())
    getCellEditor(getEditingRow(),getEditingColumn()).stopCellEditing();
    columns--;
    if(columns > 0)
    {
      // Copies colProp without the deleted slot. Example: four columns and delRw 1 give a new
      // array holding old entries 0, 2 and 3.
      char  colProp2[] = new char[columns];
      int l = 0;
      for(int n =0;n< columns;n++)
      {
        if (l == delRw) l++;
        colProp2[n] = colProp[l];
        l++;
      }
      tCols1 = getColumnModel();
      tbl = tCols1.getColumn(delRw);
      tCols1.removeColumn(tbl);
      colProp = colProp2;
      tColumns.remove(delRw);
      if(pvxRows.isEmpty() != true)
      {
        for(int m = 0;m< rwno;m++)
        {
          trVec = (Vector)pvxRows.elementAt(m);
          trVec.removeElementAt(delRw);
        }
      }
      tableChanged(new TableModelEvent(pvTM,-1));
      doLayout();
      setSize();
    }//end columns>0
  }

  /**
   * Sets unlocked on cells addressed by column and 1-based row: rwm 0 covers all rows and clm 0
   * all columns including the margin. Math.max picks the fixed index when one row or column is
   * addressed and the loop counter otherwise. Example: lockCells(0,3,false) locks every column of
   * row index 2 and fires one update for that row.
   */
  public void lockCells(int clm,int rwm,boolean unlocked)
  {
    int numrw,numcl;
    Vector tRow;
    numrw = 1;
    rwm--;
    int numcl1 = 2;
    if(rwm == -1) numrw = getRowCount();
    if(clm == 0) numcl = getColumnCount();
    else numcl = 1;
    for(int m = 0;m< numrw;m++)
    {
      int r = Math.max(rwm,m);
      for(int n = 0;n< numcl;n++)
      {
        int c = Math.max(clm,n);
        tRow = (Vector)pvxRows.elementAt(r);
        pvxCellData pcd = (pvxCellData)tRow.elementAt(c);
        pcd.unlocked = unlocked;
      }
      tableChanged(new TableModelEvent(pvTM,r));
    }//form m
  }//end lockcells

  /**
   * JTable calls this before starting an edit, and it records the cell in ed_row/ed_col for the
   * editors and cellList. Data-column Button cells and Lookup cells are always editable, so their
   * editor runs even when locked; other cells follow unlocked. With cell selection off (row
   * highlighting) or the control disabled, nothing is editable.
   */
  public boolean isCellEditable(int rwno,int clno)
  {
    if(getCellSelectionEnabled() && ctrlEnabled)
    {
      pvxCellData pcd = (pvxCellData)((Vector)pvxRows.elementAt(rwno)).elementAt(clno);
      if((clno != 0 && pcd.cellType == CELL_TYPE_BUTTON) || pcd.cellType== CELL_TYPE_LOOKUP || pcd.cellType==CELL_TYPE_LOOKUP_HIDE_BTN)
       {ed_row = rwno;ed_col = clno;return true;}
      if(pcd.unlocked) {ed_row = rwno;ed_col = clno;}
      //Return and set
      return pcd.unlocked;
    }
    return false;
  }

  /**
   * Replaces JTable's notion of selection: the current cell, the whole current row when cell
   * selection is off, or any cell listed in SelectedCells counts as selected, found by a linear
   * scan.
   */
  public boolean isCellSelected(int rwno,int clno)
  {
    boolean cellSel;
    Point pt1;
    int k1,k2;
    cellSel = false;
    if((sel_col == clno && sel_row == rwno) || (getCellSelectionEnabled() == false && sel_row == rwno))
      return true;
    k1 = SelectedCells.size();
    for(k2 = 0;k2 < k1;k2++)
     {
      pt1 = (Point)SelectedCells.get(k2);
      if((pt1.y == rwno) && (pt1.x == clno))
      {
        return true;
      }
     }
     return cellSel;
  }

  public void XSelectReset()
  {
    clearSelection();
  }

  /**
   * Returns the text of a cell at 1-based rwm or, for rwm -1, the column title, as bytes in the
   * platform's default encoding. A negative column is treated as the margin. Row 0 and empty text
   * return null rather than an empty array; an out-of-range address reports conCon.synCan(60) and
   * returns null.
   */
  public byte[] XFind(int clm,int rwm)
  {
    String valu = "";
    byte arrByte[] = null;
    int numcl = getColumnCount();
    int numrw = getRowCount();
    if(clm > numcl-1 || rwm > numrw) {conCon.synCan(60);return arrByte;}
    if(clm < 0) clm = 0;
    if(rwm > 0)
    {
      rwm--;
      pvxCellData pcd = (pvxCellData)((Vector)pvxRows.elementAt(rwm)).elementAt(clm);
      valu = cellText(clm,rwm,pcd);
    }
    else
    if(rwm == -1)
    {
      valu = ((ColumnData)tColumns.get(clm)).cTitle;
    }
    int n = valu.length();
    if(n>0)
    {
      arrByte = new byte[n];
      System.arraycopy(valu.getBytes(),0,arrByte,0,n);
    }
    return arrByte;
  }//end Find


  /**
   * Writes a cell value at 1-based row rwm, or the column title when rwm is -1; row 0 passes the
   * checks but changes nothing. A negative column is clamped to the margin.
   */
  public void XWrite(int clm,int rwm,String cTitle)
  {
    int numcl = getColumnCount();
    int numrw = getRowCount();
    if(clm > numcl-1 || rwm > numrw) {conCon.synCan(60);return;}
    if(clm < 0) clm = 0;
    if(rwm > 0)//"Normal Cell"
    {
      rwm--;
      setValueAt(cTitle,rwm,clm);
      tableChanged(new TableModelEvent(pvTM,rwm));
    }
    else if(rwm == -1) //Title
    {
      ((ColumnData)tColumns.get(clm)).cTitle = cTitle;
      tableChanged(new TableModelEvent(pvTM,-1));
      setSize();
    }
  }//end Write

  /**
   * Starts editing and focuses the editor component; this class's getCellEditor override picks
   * that editor by cell type.
   */
  private void editCell(int clno,int rwno,pvxCellData pcd)
  {
     boolean isSelected = true;
     editCellAt(rwno,clno);
     Component comp = getCellEditor(rwno,clno).getTableCellEditorComponent(this,pcd.getValue(),isSelected,rwno,clno);
     comp.requestFocus();
  }
  
  /**
   * Reads a cell's text for the host. When that cell is under edit, editing is stopped to commit
   * the editor's text to the model, read, and restarted so the user can carry on; pvxRead keeps
   * the commit from being queued or signalled. Drop-box cells are read as stored without
   * interrupting their editor.
   */
  private String cellText(int clno,int rwno,pvxCellData pcd)
  {
    pvxRead = true;
    String txt;
    if(isEditing() && getEditingColumn()== clno && getEditingRow() == rwno && pcd.cellType != CELL_TYPE_DROPBOX
    && pcd.cellType != CELL_TYPE_DROPBOXHIDEBTN)
    {
        getCellEditor(rwno,clno).stopCellEditing();
        txt = pcd.toString();
        editCell(clno,rwno,pcd); //continue editing
    }else txt = pcd.toString();
    pvxRead = false;
    return txt;
  }

  /**
   * Takes the oldest entry from changedCells and encodes it as the EOM byte, the column in two
   * bytes, the 1-based row in two bytes, then the cell text. Example: column 3, row index 9 and
   * text "ab" give EOM, 0, 3, 0, 10, then the two text bytes. An empty queue reports
   * conCon.synCan(2) and returns null.
   */
  public byte[] XRead() // Returns all fields which have changed
  {
    byte outTmp[] = null;
    Point pt = null;
    if(changedCells.isEmpty()){ conCon.synCan(2); return outTmp;}//nothing changed
    pt=(Point)changedCells.get(0); //first in line
    Vector vec = (Vector)pvxRows.elementAt(pt.y);
    pvxCellData pcd = (pvxCellData)vec.elementAt(pt.x);
    changedCells.remove(0); //erase first
    String valu = cellText(pt.x,pt.y,pcd);
    int n = valu.length();
    outTmp = new byte[n + 5];
    int rw = pt.y + 1;
    outTmp[0] = getEOM();//1CHAR
    // Both numbers are written high byte first and only their low 16 bits are kept.
    outTmp[1] = (byte)((pt.x >> 8) & 0xFF);
    outTmp[2] = (byte)(pt.x & 0xFF);
    outTmp[3] = (byte)((rw >> 8) & 0xFF);
    outTmp[4] = (byte)(rw & 0xFF);
    if(n>0)
      System.arraycopy(valu.getBytes(),0,outTmp,5,n);
     readIndx = 0; //continue reading from this index
     return outTmp;
  }

  /**
   * Same record as XRead for the next queued cell, without resetting readIndx.
   */
  public byte[] XReadNext()
  {
    byte outArray[] = null;
    Point p1;
    String valu;
    //no more,no control
    if(changedCells.isEmpty()){ conCon.synCan(2); return outArray;}
    p1 = (Point)changedCells.get(0);
    changedCells.remove(0);
    Vector vec = (Vector)pvxRows.elementAt(p1.y);
    pvxCellData pcd = (pvxCellData)vec.elementAt(p1.x);
    valu = cellText(p1.x,p1.y,pcd);
    int n = valu.length();
    outArray = new byte[n + 5];
    int rw = p1.y + 1;
    outArray[0] = getEOM();//1CHAR
    outArray[1] = (byte)((p1.x >> 8) & 0xFF);
    outArray[2] = (byte)(p1.x & 0xFF);
    outArray[3] = (byte)((rw >> 8) & 0xFF);
    outArray[4] = (byte)(rw & 0xFF);
    if(n > 0) System.arraycopy(valu.getBytes(),0,outArray,5,n);
    return outArray;
  }

  /**
   * Starts reading the selection: returns the first SelectedCells entry as four bytes, column then
   * 1-based row, each high byte first, and resets readIndx. An empty selection reports
   * conCon.synCan(11) and returns null.
   */
  public byte[] SelectRead()
  {
    byte outArray[] = null;
    if(SelectedCells.isEmpty())
    {
      conCon.synCan(11);
      return outArray;
    }
    Point p1 = (Point)SelectedCells.get(0);
    outArray = new byte[4]; //4 bytes
    int rw = p1.y + 1;
    outArray[0] = (byte)((p1.x >> 8) & 0xFF);
    outArray[1] = (byte)(p1.x & 0xFF);
    outArray[2] = (byte)((rw >> 8) & 0xFF);
    outArray[3] = (byte)(rw & 0xFF);
    readIndx = 0;
    return outArray;
  }

  public byte[] SelectReadNext()
  {
    Point p1;
    byte outArray[] = null;
    if(SelectedCells.isEmpty())
    {
      conCon.synCan(11);
      return outArray;
    }
    // readIndx is incremented before the read, so after SelectRead returned entry 0 this returns
    // entries 1, 2 and so on; past the last entry it reports conCon.synCan(11) and returns null.
    // XRead also resets readIndx, restarting this sequence.
    readIndx = readIndx + 1;
    if (readIndx > (SelectedCells.size()-1))
    {
      conCon.synCan(11);
      return outArray;
    }
    p1 = (Point)SelectedCells.get(readIndx);
    outArray = new byte[4]; //4 bytes
    outArray[0] = (byte)((p1.x >> 8) & 0xFF);
    outArray[1] = (byte)(p1.x & 0xFF);
    outArray[2] = (byte)((p1.y + 1 >> 8) & 0xFF);
    outArray[3] = (byte)((p1.y + 1) & 0xFF);
    return outArray;//to control
  }

  /**
   * Moves to the last selected cell; its 0-based row is passed as 1-based because gotoCell
   * subtracts one. Does nothing when nothing is selected.
   */
  public void gotoGridCell(boolean editMode)
  {
    Point P1;
    if(!SelectedCells.isEmpty())
    {
      int last = SelectedCells.size() - 1;
      P1 = (Point)SelectedCells.get(last);
      gotoCell(P1.x,P1.y + 1,editMode);
    }
  }

  /**
   * Moves to the first selected cell, or to column 1, row 1 when nothing is selected.
   */
  public void gotoCell(boolean editMode)
  {
    if(SelectedCells.isEmpty())
      gotoCell(1,1,editMode);
    else
    {
      Point P1;
      P1 = (Point)SelectedCells.get(0);
      gotoCell(P1.x,P1.y + 1,editMode);
    }
  }

  public void gotoCell(int clm,int rwm,boolean editMode)
  {
    gotoCell(clm,rwm,editMode,1,1);
  }

  /**
   * Selects or starts editing cells by column and 1-based row. In edit mode the selection is
   * replaced by that one cell and its editor opens; X and Y are ignored. Otherwise cells are
   * appended to SelectedCells without clearing: (0,0) the whole table, column 0 a whole row, row 0
   * a whole column, else a block X columns wide and Y rows high. Example: gotoCell(2,3,false,2,2)
   * adds columns 2 and 3 of row indices 2 and 3, and is rejected unless the grid has at least four
   * columns and four rows.
   */
  public void gotoCell(int clm,int rwm,boolean editMode,int X,int Y)
  {
    int numcl,numrw,minc,minr,k,l,n,m;
    numcl = getColumnCount();
    numrw = getRowCount();
    if(clm > numcl-1 || rwm > numrw) {conCon.synCan(60);return;}
    if(editMode)
    {
      // Row 0 stays index 0 rather than becoming -1.
      if(rwm != 0) rwm--;
      clearSelection();
      pvxCellData pcd = (pvxCellData)((Vector)pvxRows.elementAt(rwm)).elementAt(clm);
      editCell(clm,rwm,pcd);
      SelectedCells.add(new Point(clm,rwm));
      changeSelection(rwm,clm,false,false);
    }else
    {
      k = getColumnCount();
      l = getRowCount();
      if(clm == 0 && rwm == 0)//all
      {
        for(m = 0;m < l;m++)
          for(n = 0;n < k;n++)
          {
             SelectedCells.add(new Point(n,m));
          }
        tableChanged(new TableModelEvent(pvTM,0,l-1));
      }
      else
      if(clm == 0)//select entire row
      {
        rwm--;
        for(n = 0;n < k;n++)
          SelectedCells.add(new Point(n,rwm));
        tableChanged(new TableModelEvent(pvTM,rwm));
      }
      else
      if(rwm == 0)//select entire column
      {
       for(m = 0;m <= l-1;m++) //select all fields in one column
          SelectedCells.add(new Point(clm,m));
       tableChanged(new TableModelEvent(pvTM,0,l-1));
      }
      else
      {
        rwm--;
        minc = clm + X;
        minr = rwm + Y;
        if(minr > l || minc > k) {conCon.synCan(60);return;}
        for(m = rwm;m < minr;m++)
        {
          for(n = clm;n < minc;n++)
            SelectedCells.add(new Point(n,m));
          tableChanged(new TableModelEvent(pvTM,m));
        }
      }
    }//end not editmode
    // sel_row ends as the adjusted rwm, which is 0 after whole-table or whole-column selection,
    // and sel_col is 0 after whole-table or whole-row selection.
    sel_row = rwm;
    sel_col = clm;
  }//end gotocell

  /**
   * Loads delimited text at a column and 1-based row. (0,0) replaces the whole table through the
   * inherited loadTxt(input,-1). A column beyond the grid either rebuilds a grid that has only the
   * margin, sized from the separators in input, or appends columns through AddRwCl; rows past the
   * end are added, then the text is loaded from (clm, rwm).
   */
  public void loadXTxt(String input,int clm,int rwm)
  {
    int numcl,numrw;
    int rno = -1;
    if(clm == 0 && rwm == 0)
    {
      clearSelection();
      loadTxt(input,rno);
      tableChanged(new TableModelEvent(pvTM));
      return;
    }
    numcl = getColumnCount();
    numrw = getRowCount();
    if(clm > numcl-1)// AVTO ADD COLUMNS TO CONTAIN CLM+ANY DATA
    {
      if (getColumnCount() == 1)//Above is dummy value so recount without.
      {
        // With n separators counted by getOccur, the format gets n+1 left-aligned "l5 ," specs and
        // initTableCols is told n+1 columns; the two loadTxt calls then process the title row with
        // empty text and load input into row 1 from column 1.
        int numc2 = conCon.getOccur(input,sep); //Get number of output columns.
        StringBuffer fm = new StringBuffer("l5 ,");
        for(int n = 0;n < numc2;n++) fm.append("l5 ,");
        format = fm.toString(); //Fill format string...
        super.initTableCols(numc2 + 1);
        setUpMrgin(); //Create cols...
        setSize();
        loadTxt("",-1,1);//Fill titles
        loadTxt(input,1,1);//Fill Cells
        return ;
      }//end numcl
      AddRwCl(clm,0);
    }
    // Only rows past the end are added, through AddRwCl's padding branch, since rwm is then
    // greater than the row count.
    if(rwm > 1 && rwm > numrw) //+Rows
    {
       AddRwCl(0,rwm);
    }
    loadTxt(input,rwm,clm);
  }

  /**
   * Adds a row and/or a column. rwm past the last row pads with empty rows up to that 1-based
   * count; otherwise a blank row is inserted before existing row rwm. clm past the last column
   * appends columns up to it; otherwise one column is added at the end and moved to position clm,
   * pushing later columns right. A negative clm is reported through conCon.synCan(60) but the call
   * goes on and adds no column.
   */
  public void AddRwCl(int clm,int rwm)
  {
    clearSelection();
    if(isEditing())
    getCellEditor(getEditingRow(),getEditingColumn()).stopCellEditing();
    if(clm < 0) {conCon.synCan(60);}
    if(rwm > 0)//ADD NEW ROW TO END Or clm COLUMN
    {
      int rwno = getRowCount();
      if(rwm > rwno) //Add To End
      {
        // Padding writes an empty value into column 1 of each missing row index.
        for(int n = rwno;n < rwm;n++)
          setValueAt("",n,1);
      } else
      {
          rwm--;
        Vector vector = getNewRow();
        pvxRows.insertElementAt(vector,rwm);
        tableChanged(new TableModelEvent(pvTM)); //new row struct changed. refresh
      }
    }
    if(clm > 0)//ADD NEW COLUMN
    {
      int numcl = getColumnCount() - 1;
      if(clm > numcl)
      {
         // addXColumns takes a total, so each pass grows the grid by one. Example: margin plus 3
         // columns and clm 5 give two passes, ending with columns 0 to 5.
         int mnc = clm - numcl;//Add To end
          for(int k =0;k< mnc;k++)
          addXColumns(getColumnCount() + 1);
      } else
      {
        addXColumns(getColumnCount() + 1);//clm>0 ADD here
        // Example: margin plus 3 columns and clm 2: a fifth column is appended and moved to index
        // 2, so old columns 2 and 3 become 3 and 4.
        moveColumn(clm);
      }
    }
  }

  /**
   * Resets cells to their column defaults with empty values. (0,0) covers every cell including the
   * margin, row 0 with a column covers that column, column 0 with a row covers that whole row, and
   * a column with a 1-based row covers a block X columns by Y rows. Example: clearRwCl(2,1,2,3)
   * resets columns 2 and 3 of row indices 0 to 2, needing at least four columns and three rows.
   */
  public void clearRwCl(int clm,int rwm,int X,int Y)
  {
    int numcl,k1,numrw,k2;
    numcl  = getColumnCount()-1;
    numrw = getRowCount();
    if(clm > numcl || rwm > numrw)// Exception Maximum cell
      {conCon.synCan(60);return;}
    if((rwm == 0) && (clm == 0))//whole table
    {
      for(k1 = 0;k1 < numrw;k1++) //rows
       for(k2 = 0;k2 < numcl+1;k2++) //cols
        resetCell(k2,k1);
      return;
    }
    if((rwm > 0) && (clm > 0))//"Normal Cell"
    {
         rwm--;
         int cells = clm+X;
         int ln=rwm+Y;
         if(ln > numrw || cells > numcl + 1) {conCon.synCan(60);return;}
         for(k1=rwm;k1<ln;k1++)
         {
           for(k2=clm;k2<cells;k2++)
           { //get current cell
             resetCell(k2,k1);
           }
         }
      return;
    }
    if(rwm == 0) //only column
    {
      //all rows for that columns
      for(k2 =0;k2< numrw;k2++)
      {
        resetCell(clm,k2);
      }
      return;
    }
    if (clm == 0)//"Normal Row" all cells in same row
    {
        rwm--;
        for(k1=0;k1<numcl+1;k1++)
        resetCell(k1,rwm);
      return;
    }
  }

  /**
   * Restores the cell's column defaults through the inherited setCellToColumnDefaults, then
   * empties it and fires a row update so the change is drawn.
   */
  public void resetCell(int cl,int rw)
  {
     pvxCellData pcd = (pvxCellData)((Vector)pvxRows.elementAt(rw)).elementAt(cl);
     setCellToColumnDefaults(cl,pcd);
     pcd.setValue("");
     tableChanged(new TableModelEvent(pvTM,rw)); //show changes and update value
  }

  /**
   * Shared by the margin button and the lookup button: sets EOM to -1, queues the editing cell in
   * changedCells and signals the host. Setting ctlSnt keeps the editingStopped that the lookup
   * editor fires next from sending ctlValue again.
   */
  public void btnEditorAction()
  {
    setEOM((byte)-1);
    changedCells.add(new Point(ed_col,ed_row));
    applet.sendCtl(ctlValue);
    ctlSnt = true;
  }

  public String getProps()
  {
    return PROPS;
  }

  /**
   * Reads one property for the cell or column at the p_row/p_col cursor: p_row -1 reads the column
   * defaults in tColumns, -2 the column title where that applies, and other values that row's
   * cell. Unknown names report conCon.synCan(60) and return an empty string; a cursor row past the
   * end makes the Vector lookups throw.
   */
  public String getPropVal(String prop)
  {
    String lastCol = "";
    int cell;
    boolean isShown;
    int cint;
    int kol = p_col;
    if(kol == -1) kol=0;
    if(PROP_CODES.containsKey(prop))
    {
      int propg = ((Integer)PROP_CODES.get(prop)).intValue();
      switch(propg)
      {
        case PROP_LOCK:
          // Locked gives "1" and unlocked "0"; the title row has no lock and gives an empty
          // string.
          if(p_row == -2) return lastCol;
          boolean b1;
          if(p_row == -1)
          b1 = ((ColumnData)tColumns.get(kol)).unlocked;
          else
          {
          pvxCellData pcd = (pvxCellData)
          ((Vector)pvxRows.elementAt(p_row)).elementAt(kol);
          b1 = pcd.unlocked;
          }
          if (b1) return "0";
          return "1";

        case PROP_TEXT:
          if(p_row == -2) lastCol = ((ColumnData)tColumns.get(kol)).cName;
          else
          if(p_row == -1) lastCol= ((ColumnData)tColumns.get(kol)).text;
          else
          {
             pvxCellData pcd = (pvxCellData)
            ((Vector)pvxRows.elementAt(p_row)).elementAt(kol);
            lastCol=pcd.text;
          }
        break;

        case PROP_RESIZABLE: //Resizable
          boolean b = (getTableHeader().getResizingAllowed());
           if(b)
            return "1";
           else
            return "0";

        case PROP_ROWHEIGHT: //Row Height
          int hd1;
          if(p_row == -2)
          {
            hd1 = getTableHeader().getHeight();
          }
          else //change rowheight
          if(p_row == -1)
          {
            hd1 = ((ColumnData)tColumns.get(kol)).cHeight;
          }
          else
          {
            pvxCellData pcd = (pvxCellData)
            ((Vector)pvxRows.elementAt(p_row)).elementAt(kol);
            hd1 = pcd.cHeight;
          }
          // Heights are returned in font lines, pixels divided by fntHLine: 32 pixels with
          // fntHLine 16 give "2.0".
          lastCol = String.valueOf((float)hd1/fntHLine);
        break;

        case PROP_ROWSHIGH: //"RowsHigh":
          lastCol = String.valueOf(getRowCount());
        break;

        case PROP_ROW: //Row
          // Row is reported 1-based, so the all-rows cursor reads "0" and the title cursor "-1".
          lastCol = String.valueOf(p_row + 1);
        break;

        case PROP_COLUMN: //Column
          lastCol = String.valueOf(p_col);
        break;

        case PROP_VALUE: //Value
          if(p_row == -2) lastCol = ((ColumnData)tColumns.get(kol)).cTitle;
          else
            if(p_row == -1) lastCol = ((ColumnData)tColumns.get(kol)).cTitle;
          else
          {
            pvxCellData pcd = (pvxCellData)
            ((Vector)pvxRows.elementAt(p_row)).elementAt(kol);
            lastCol = pcd.toString();
          }
        break;

        case PROP_COLUMNSWIDE: //"ColumnsWide":
          // The margin is not counted.
          lastCol = String.valueOf(getColumnCount()-1);
        break;

        case PROP_ALIGN://"Align":
        int cAligm;
        if(p_row == -1 || p_row == -2)
        {
          ColumnData cd = (ColumnData)tColumns.get(kol);
           cAligm = cd.cAlignment;
        }
        else
         {
           pvxCellData pcd = (pvxCellData)
           ((Vector)pvxRows.elementAt(p_row)).elementAt(kol);
           cAligm = pcd.align;
       }
       // Alignment is reported as L, R or C; any other value leaves the empty string.
       switch(cAligm)
       {
         case SwingConstants.LEFT: //left
           lastCol = "L";
         break;
         case SwingConstants.RIGHT: //right
           lastCol = "R";
         break;
         case SwingConstants.CENTER: //centered
            lastCol = "C";
         break;
        }

        break;
          case PROP_BITMAP: //BITMAP
          if(p_row == -2) break;
          if(p_row == -1)
          lastCol = ((ColumnData)tColumns.get(kol)).iconName;
          else
          {
            pvxCellData pcd = (pvxCellData)
            ((Vector)pvxRows.elementAt(p_row)).elementAt(kol);
            lastCol = pcd.getIconName();
          }
        break;

        case PROP_COLUMNWIDTH://"ColumnWidth":
          // Width in the units setPropVal's ColumnWidth uses: pixels divided by cnvW.
          lastCol = String.valueOf(getColumnModel().getColumn(kol).getWidth()/cnvW);
        break;

        case PROP_SWAPENABLED: //"SwapEnabled":
          if(getTableHeader().getReorderingAllowed())
            lastCol = "1";
          else lastCol = "0";
        break;

        case PROP_CELLTYPE: //"CellType":
          if(p_row == -2) break;
          if(p_row == -1) cint = ((ColumnData)tColumns.get(kol)).cCellType;
          else
          {
             pvxCellData pcd = (pvxCellData)
             ((Vector)pvxRows.elementAt(p_row)).elementAt(kol);
             cint = pcd.cellType;
          }
        // Check box and check mark variants were all stored as CELL_TYPE_CHECKBOX, so they read
        // back as CHECKBOX.
        switch(cint)
        {
        case CELL_TYPE_NORMAL: //"Normal":
          lastCol = "NORMAL";
        break;
        case CELL_TYPE_MULTI_LINE: //"Multi_line":
          lastCol = "MULTI_LINE";
        break;
        case CELL_TYPE_ELLIPSIS: //"Ellipsis":
          lastCol ="ELLIPSIS";
        break;
        case CELL_TYPE_BUTTON: //"Button":
          lastCol = "BUTTON";
        break;
        case CELL_TYPE_CHECKBOX: //"CheckBox":
          lastCol = "CHECKBOX";
        break;
        case CELL_TYPE_DROPBOX: //"DropBox":
          lastCol = "DROPBOX";
        break;
        case CELL_TYPE_DROPBOXHIDEBTN: //"DropBoxHideBtn":
          lastCol = "DROPBOXHIDEBTN";
        break;
        case CELL_TYPE_LOOKUP: //"Lookup":
          lastCol = "LOOKUP";
        break;
        case CELL_TYPE_LOOKUP_HIDE_BTN: //"LookupHideBtn":
          lastCol = "LOOKUPHIDEBTN";
        break;
        }

        break;
        case PROP_CURRENTCOLUMN: //"CurrentColumn":
          cell=1;
          // CurrentColumn comes from the last selected cell and CurrentRow from the first,
          // 1-based; both default to 1 when nothing is selected.
          if(!SelectedCells.isEmpty())
          {
            Point particular = (Point)SelectedCells.get(SelectedCells.size()-1);
            cell = particular.x;
          }
          lastCol = String.valueOf(cell);
        break;

        case PROP_CURRENTROW: //"CurrentRow":
          cell=1;
          if(!SelectedCells.isEmpty())
          {
            Point particular = (Point)SelectedCells.get(0);
            cell = particular.y + 1;
          }
          lastCol = String.valueOf(cell);
        break;

       case PROP_SELECTCOUNT: //"SelectCount":
          lastCol = String.valueOf(SelectedCells.size());
        break;

       case PROP_SELECTROW: //"SelectRow":
          cell = 1;
          if(!SelectedCells.isEmpty())
           {
             Point particular = (Point)SelectedCells.get(0);
             cell = particular.y + 1;
           }
           lastCol = String.valueOf(cell);
        break;

        case PROP_ROWHILIGHT: //"RowHiLight":
           if(getCellSelectionEnabled())
             lastCol = "0";
           else
             lastCol = "1";
        break;

        case PROP_SELECTINDEX: //"SelectIndex":
          lastCol = String.valueOf(readIndx);
        break;

        case PROP_CELLHILIGHT: //"CellHiLight"
           lastCol = String.valueOf(cellHiLight);;
        break;

        case PROP_CELLTYPELIST:
          lastCol =CELL_TYPE_NAMES;
        break;

        case PROP_SEP:///"Sep":
          lastCol = String.valueOf(sep);
        break;

        case PROP_ROWDATA: ///"RowData":
          lastCol = getRowData(p_row);
        break;

        case PROP_DRAGGEDCOLUMN: //"DraggedColumn" reports the grid line state
        case PROP_EXCELSTYLE: //"ExcelStyle":
          lastCol = "0";
           // ExcelStyle is set through setShowGrid, which switches both line directions, so
           // reading horizontal lines reflects it.
           isShown = getShowHorizontalLines();

          if(isShown)
          lastCol = "1";
        break;

        case PROP_TABMODE:///"TabMode":
        case PROP_ENTERMODE:///"EnterMode":
          // TabMode and EnterMode read and write the same tabmode field.
          lastCol = String.valueOf(tabmode);
        break;

        case PROP_SIGNALONEXIT: ///"SignalOnExit":
          if(SignalOnExit)
            lastCol = "1";
          else lastCol = "0";
        break;

        case PROP_TIP: //"Tip":
          // String.valueOf turns a null tooltip into the text "null".
          lastCol = String.valueOf(getToolTipText());
        break;

        case PROP_COLUMNSIZELOCK: //"ColumnSizeLock":
          boolean resize = getTableHeader().getResizingAllowed();
           if(resize == true) {lastCol = "0";}
           else {lastCol = "1";}
        break;

        case PROP_LOADLIST: //LoadList
          lastCol = "";
        break;
     }
   }
   else conCon.synCan(60);
   return lastCol;
  }

  /**
   * Writes a property in two phases. The first switch handles table-wide settings and the cursor
   * and mostly returns; RowHeight, Sep and RowData break instead, and every other name drops to a
   * second phase that applies the value to each cell the p_row/p_col cursor addresses, firing a
   * row update after each row. Unknown names report conCon.synCan(60).
   */
  public void setPropVal(String prop,String value)
  {
    if(PROP_CODES.containsKey(prop))
    {
      int cellType;
      String txt;
      ColumnData cd;
      ImageIcon icon;
      Vector vector;
      int propg = ((Integer)PROP_CODES.get(prop)).intValue();
      switch(propg)
      {
        case PROP_COLUMNSWIDE: //ColumnsWide
          int colNum = getColumnCount();
          // ColumnsWide counts data columns. Example: margin plus 4 columns and value 2 remove
          // columns 4 then 3, leaving three; a value not below the column count makes value+1 the
          // new total.
          int clm2 = Integer.parseInt(value);
          if(clm2 < colNum)
          for(int m = colNum - 1;m > clm2;m--) removeXCol(m);
          else addXColumns(clm2+1);
        return;
        case PROP_ROW: //Row
          int rw2 = Integer.parseInt(value);
          // Out-of-range rows are reported but still stored. Row 0 becomes the all-rows cursor -1
          // and Row -1 the title cursor -2.
          if(rw2 > getRowCount()) {conCon.synCan(60);}
          rw2--;
          p_row = rw2;
        return;
        case PROP_COLUMN: //Column
          clm2 = Integer.parseInt(value);
          // The range check applies only when p_row is above 0, so the column is stored whatever
          // its value.
          if(clm2 > getColumnCount()-1 && p_row > 0)
          {
             conCon.synCan(60);
          }
          p_col = clm2;
        return;
        case PROP_RESIZABLE: //MakeSizeable
          if(value.equals("1")) getTableHeader().setResizingAllowed(true);
          else
          if(value.equals("0"))getTableHeader().setResizingAllowed(false);
          else conCon.synCan(60);
        return;
        case PROP_ROWHEIGHT://"RowHeight"
          // With the all-rows cursor every row is resized here, and the break then lets the
          // per-cell phase apply the same height to each cell's cHeight.
          if(p_row == -1)
          {
            int htRw = (int)(Float.parseFloat(value) * fntHLine);
            changeHeightOfAllRows(htRw);
          }
          break;
        case PROP_ROWSHIGH://RowsHigh
          rw2 = Integer.parseInt(value);
          int rowCount = pvxRows.size();
          // Surplus rows are deleted from the end with delRwCl, whose rows are 1-based; missing
          // rows are padded by writing empty values to column 1.
          if(rw2 < rowCount)
          {
          //autodelete rows from end
          for(int k=rowCount;k > rw2;k--) delRwCl(0,k);
          }
          else //add
          {
          for(int n=rowCount;n < rw2;n++)
            setValueAt("",n,1);
          }
        return;
        case PROP_EXCELSTYLE://ExcelStyle
          if(value.equals("1")) setShowGrid(true);
          else
          if(value.equals("0")) setShowGrid(false);
          else conCon.synCan(60);
        return;
        case PROP_SEP://Sep
          // Only the first character is kept; an empty value throws
          // StringIndexOutOfBoundsException.
          sep = value.charAt(0);
        break;
        case PROP_SWAPENABLED: //"SwapEnabled":
          if(value.equals("1")) getTableHeader().setReorderingAllowed(true);
          else
          if(value.equals("0"))getTableHeader().setReorderingAllowed(false);
          else conCon.synCan(60);
        return;
        case PROP_ROWDATA: //RowData
          // The all-rows cursor is turned into the title cursor and nothing is loaded, so later
          // property calls address the title until Row is set again; otherwise the value is loaded
          // into that row from column 1.
          if(p_row == -1) p_row--;
          if(p_row == -2) break;
          loadXTxt(value,1,p_row + 1);
        break;
        case PROP_SIGNALONEXIT://"SignalOnExit":
          if(value.equals("1")) SignalOnExit = true;
          else
          if(value.equals("0")) SignalOnExit = false;
        return;
        case PROP_ENTERMODE: //"EnterMode":
        case PROP_TABMODE: //"TabMode":
          tabmode = Integer.parseInt(value);
          // Any positive mode turns tab mode on in pkl; 0 or less turns it off.
          if(tabmode > 0) pkl.setTabMode(true);
          else
          pkl.setTabMode(false);
        return;
        case PROP_CELLHILIGHT: //CellHiLight
          cellHiLight = Integer.parseInt(value);
        return;
        case PROP_ROWHILIGHT: //RowHiLight
          // Any value but "0" turns JTable cell selection off and sets cellHiLight 2, which the
          // check box, lookup and multi-line renderers read to grey the focused selected cell and
          // hide the focus border.
          if(value.equals("0"))
          {
            setCellSelectionEnabled(true);
            cellHiLight = 0;
          }
          else
          {
            setCellSelectionEnabled(false);
            cellHiLight = 2;
          }
        return;
        case PROP_COLUMNSIZELOCK: //ColumnSizeLock
          if(value.equals("0")) getTableHeader().setResizingAllowed(true);
          else getTableHeader().setResizingAllowed(false);
        return;
        case PROP_TIP: //Tip
          setToolTipText(value);
        return;
        case PROP_DRAGGEDCOLUMN: //DraggedColumn
          // Only "0" changes anything, disabling header dragging; "1" is accepted without effect
          // and other values are reported.
          if(getTableHeader() != null && !value.equals("1"))
          {
            if(value.equals("0")) getTableHeader().setReorderingAllowed(false);
            else conCon.synCan(60);
          }
        return;
      }//end switch
      // cell and column properties: applied to the addressed row(s) and column(s)
      int rowNu =1;
      // Loop bounds: rowNu is 1, or every row (at least 1) when p_row is -1; clNu 2 runs the
      // column loop once for p_col, or for every data column when p_col is 0. dicide marks that
      // the column defaults in tColumns change too; the first case that updates a ColumnData
      // clears it, so at most one column's defaults change per call. Example: p_row -1 and p_col 0
      // with three rows and margin plus three columns visit nine cells.
      int clNu = 2;
      boolean dicide = false;
      if(p_row == -1)
      {
        rowNu = getRowCount();
        if(rowNu < 1) rowNu =1;
        dicide = true;
      }
      if(p_col == 0) clNu = getColumnCount();
      for(int n = 0;n < rowNu;n++)
      {
        int rw2;
        if(p_row == -2)
        {
          // The title cursor runs a single pass: rowNu is set below zero so the row loop ends
          // after it.
          rw2 =  p_row;
          rowNu = -3; //stop
        }
        else rw2 = Math.max(p_row,n);
        for(int k=1;k< clNu;k++)
        {
          int cl;
          if(p_col == -1)
          {
            // The margin cursor likewise forces a single column pass by making clNu negative.
            cl =  0;
            clNu = - 1;//stop
          }
          else cl = Math.max(p_col,k);
          switch(propg)
          {
            case PROP_VALUE://set Value
            {
              // On the title cursor the column title is replaced instead of a cell.
              if (rw2 == -2)//columns
              {
                 ((ColumnData)tColumns.get(cl)).cTitle =  value;
                 tableChanged(new TableModelEvent(pvTM, -1));
                 setSize();
                 break;
              }
              if(!pvxRows.isEmpty())
              {
                pvxCellData dta3;
                vector = (Vector)pvxRows.elementAt(rw2);
                dta3 = (pvxCellData)vector.elementAt(cl);
                // Before a drop-box cell takes a new value, the shared comboBox is reset to a
                // single empty item.
                if(dta3.cellType == CELL_TYPE_DROPBOX) //DROPBOX
                {
                comboBox.removeAllItems();
                comboBox.addItem("");
                comboBox.setSelectedIndex(0);
                }
              }
              setValueAt(value,rw2,cl);
            break;
            }
            case PROP_ALIGN: //Align,column
            {
              int alignmt = SwingConstants.LEFT; //left
              if(rw2 == -2) break; //change title allignment
              // R wins over C and anything else means left, so "cr" gives RIGHT.
              txt = value.toUpperCase(ConnectionControl.local);
              if(txt.indexOf('R') != -1)
                alignmt = SwingConstants.RIGHT; //right
              else
                if(txt.indexOf('C') != -1)
                alignmt = SwingConstants.CENTER; //centered
              if(dicide)
              {
              cd = (ColumnData)tColumns.get(cl);
              cd.cAlignment = alignmt;
              dicide = false;
              }
              if(!pvxRows.isEmpty())
              {
                vector = (Vector)pvxRows.elementAt(rw2);
                ((pvxCellData)vector.elementAt(cl)).align = alignmt;
              }
            break;
            }
            case PROP_BITMAP: //BITMAP
            {
              if(rw2 == -2) break; //COL
              // An empty name returns at once, skipping the row update; the image comes from
              // conCon.uniGetImage.
              if(value.equals("")) return;
              icon = new ImageIcon(conCon.uniGetImage(value,true));
              //Set First Cell
              if(!pvxRows.isEmpty())
              {
                pvxCellData dta2;
                vector = (Vector)pvxRows.elementAt(rw2);
                dta2 = (pvxCellData)vector.elementAt(cl);
                dta2.setIcon(icon);
                dta2.setIconName(value);
              }
              //table title
              if(dicide)
              {
                cd = (ColumnData)tColumns.get(cl);
                cd.icon =  icon;
                cd.iconName = value;
                dicide = false;
              }
            break;
            }
            case PROP_CELLTYPE: //CellType
            {
            value = value.toUpperCase(ConnectionControl.local);
            // Unknown type names are skipped; value is upper-cased in place, so later passes see
            // the same key.
            if (!CELL_TYPE_CODES.containsKey(value)) break;
            if(rw2 == -2) break; //col
            cellType = ((Integer)CELL_TYPE_CODES.get(value)).intValue();
            if(!pvxRows.isEmpty())
            {
              pvxCellData dta1;
              vector = (Vector)pvxRows.elementAt(rw2);
              dta1 = (pvxCellData)vector.elementAt(cl);
              int origval = dta1.cellType;
              dta1.cellType = cellType;
              // Turning a cell into a check box keeps its text in altStr and stores a Boolean:
              // false for "", "0" or text not starting with a digit, true otherwise, so "5" and
              // "05" check it and "abc" does not. Leaving the check box type restores altStr, the
              // text from before, not the current check state.
              if(cellType == CELL_TYPE_CHECKBOX)
              {
                Object adr = dta1.getValue();
                dta1.altStr = adr.toString();
                if(dta1.altStr.equals("") || dta1.altStr.equals("0")
                || !Character.isDigit(dta1.altStr.charAt(0)))
                {
                boolean ch = false;
                dta1.setValue(new Boolean(ch));
                }
                else
                {
                boolean ch = true;
                dta1.setValue(new Boolean(ch));
                }
              }
              else
              if(origval == CELL_TYPE_CHECKBOX) dta1.setValue(dta1.altStr);
            }
            if(dicide)
            {
               cd = (ColumnData)tColumns.get(cl);
               cd.cCellType = cellType;
               dicide = false;
            }
            break;
            }////CellType
            case PROP_COLUMNWIDTH://"ColumnWidth"
            {
              // The width is value times cnvW pixels, written to the ColumnData, the TableColumn
              // and every cell of the column.
              int wid = (int)(Float.parseFloat(value) * cnvW);
              TableColumn tCol = getColumnModel().getColumn(cl);
              ((ColumnData)tColumns.get(cl)).cWidth =  wid;
              tCol.setMinWidth(wid);
              tCol.setPreferredWidth(wid);
              int rowCount = pvxRows.size();
              for(int m=0;m< rowCount;m++)
              ((pvxCellData)((Vector)pvxRows.elementAt(m)).elementAt(cl)).cWidth = wid;
              doLayout();
              n = rowNu; //width is per column, one row pass is enough
            break;
            }
            case PROP_LOCK://LOCK
            {
              boolean lockd1 = false;
              // 0 means unlocked and any other number locked; a non-number throws
              // NumberFormatException. The title cursor changes nothing.
              int  lk1 = Integer.parseInt(value);
              if(lk1 == 0) lockd1 = true;
              if(rw2 == -2) break; //colname
              if(!pvxRows.isEmpty())
              {
                vector = (Vector)pvxRows.elementAt(rw2);
                ((pvxCellData)vector.elementAt(cl)).unlocked = lockd1;
              }
              if(dicide)
              {
                cd = (ColumnData)tColumns.get(cl);
                cd.unlocked = lockd1;
                dicide = false;
              }
            break;
            }
            case PROP_ROWHEIGHT: //"RowHeight"
            {
              // The height is value times fntHLine pixels, at least 1. For the title the header is
              // fixed at that height; otherwise every cell of the row gets it and the JTable row
              // follows.
              int heit = (int)(Float.parseFloat(value) * fntHLine);
              heit = Math.max(heit,1);
              if(rw2 == -2) //colname
              {
                JTableHeader Hdr1 = getTableHeader();
                Dimension  d = new Dimension(Hdr1.getWidth(),heit);
                Hdr1.setSize(d);
                Hdr1.setMaximumSize(d);
                Hdr1.setMinimumSize(d);
                Hdr1.setPreferredSize(d);
                tableChanged(new TableModelEvent(pvTM, -1));
                setSize();
              }else
              {
              Vector tRow1;
              int clNu2 = 0;
              tRow1 = (Vector)pvxRows.elementAt(rw2);
              clNu2 = tRow1.size();
              for(int m = 0;m< clNu2;m++)
              {
                 pvxCellData dta1;
                 dta1 = (pvxCellData)tRow1.elementAt(m);
                 dta1.cHeight = heit;
              }
              setRowHeight(rw2,heit);
              }
              k = clNu; //whole row done
            break;
            }
            case PROP_TEXT: //Titles
            {
            // On the title cursor this sets the column's cName; for a cell it sets text, which
            // drop-box cells use as the item list getCellEditor loads into comboBox and check
            // boxes use as their label.
            if(rw2 == -2) //change title
            {
              ((ColumnData)tColumns.get(cl)).cName =  value;
              break;
            }
            if(!pvxRows.isEmpty())
            {
            vector = (Vector)pvxRows.elementAt(rw2);
            ((pvxCellData)vector.elementAt(cl)).text = value;
            }
            if(dicide)
            {
            cd = (ColumnData)tColumns.get(cl);
            cd.text = value;
            dicide = false;
            }
            break;
            }
            case PROP_FONT: ///FONT STYLES
            {
              // Applies newFont as staged by setNewCellFont; set directly, FONT applies whatever
              // newFont holds, null at first.
              if(rw2 == -2) //colname
              {
                ((ColumnData)tColumns.get(cl)).cFont = newFont;
                tableChanged(new TableModelEvent(pvTM, -1));
                setSize();
                break;
              }
              if(dicide)
              {
                cd = (ColumnData)tColumns.get(cl);
                cd.cFont = newFont;
                dicide = false;
              }
              if(!pvxRows.isEmpty())
              {
                vector = (Vector)pvxRows.elementAt(rw2);
                pvxCellData dta4;
                dta4 = (pvxCellData)vector.elementAt(cl);
                dta4.font = newFont;
              }
            break;
            }
          }//end propg
        }//end columns
        tableChanged(new TableModelEvent(pvTM,rw2));
      }//end rows
    }
    else conCon.synCan(60);
  }

  /**
   * Moves the last column to index tCol in tColumns and in every row Vector, shifting later ones
   * right. Example: [m,A,B,C,N] with tCol 2 becomes [m,A,N,B,C]. With no rows nothing is moved;
   * setSize then reapplies widths by index.
   */
  public void moveColumn(int tCol)
  {
    int numrw = getRowCount();
    int numcl = getColumnCount() - 1;

    if(!pvxRows.isEmpty())
    {
      // Inserting first shifts the old last entry to numcl+1, which is why that index is removed.
      tColumns.add(tCol,tColumns.get(numcl));
      tColumns.remove(numcl+1);
      for(int m = 0;m< numrw;m++)
      {
        Vector tRow =(Vector)pvxRows.elementAt(m);
        tRow.insertElementAt(tRow.lastElement(),tCol);
        tRow.removeElementAt(numcl+1);
      }
    }
    tableChanged(new TableModelEvent(pvTM,-1));
    setSize();
  }

  /**
   * totalColumns is the new column count, not the number to add. Each new index from the old count
   * up gets a default ColumnData, colProp 'S' and, in every row, an empty unlocked left-aligned
   * Normal cell in black on white. A total below the current count makes the arraycopy overrun the
   * new colProp array.
   */
  public void addXColumns(int totalColumns)
  {
    char[] cprop;
    ColumnData cd;
    Vector Vec;
    pvxCellData pcd;
    int numrw = getRowCount();
    if (isEditing())
    getCellEditor(getEditingRow(),getEditingColumn()).stopCellEditing();
    //get last added column index
    int left = columns;
    if(totalColumns > 0)
    {
      columns = totalColumns;
      cprop = new char[columns];
      System.arraycopy(colProp,0,cprop,0,colProp.length);
      for(int n = left;n< totalColumns;n++)
      {
        cd = new ColumnData(" ",(float)4.0,SwingConstants.LEFT,CELL_TYPE_NORMAL);
        tColumns.add(cd);
        cprop[n] = 'S';//selectable
      }
      colProp = cprop;
      if(!pvxRows.isEmpty())
      {
        for(int m = 0;m< numrw;m++)
        {
          Vec = (Vector)pvxRows.elementAt(m);
          for(int l = left;l< totalColumns;l++)
          {
            pcd = new pvxCellData(new String());
            pcd.setIcon(null);
            pcd.align = SwingConstants.LEFT; //left
            pcd.cellType = CELL_TYPE_NORMAL;
            pcd.unlocked = true;
            pcd.backGround  = Color.white;
            pcd.forGround = Color.black;
            Vec.add(pcd);
          }
        }
      }
      tableChanged(new TableModelEvent(pvTM,-1));
      setSize();
    }//end columns>0
  }

  /**
   * Chooses the editor by cell type, row first as in JTable: the margin always gets buttonEditor,
   * locked Button cells the button editor and unlocked ones the text editor, Multi_line, CheckBox,
   * DropBox and Lookup cells their own editors, and everything else normalEditor.
   */
  public TableCellEditor getCellEditor(int rwm,int clm)
  {
    if(clm == 0){return buttonEditor;}
    pvxCellData pcd = (pvxCellData)((Vector)pvxRows.elementAt(rwm)).elementAt(clm);
    TableCellEditor tc = normalEditor;
    switch(pcd.cellType)
    {
        case CELL_TYPE_BUTTON:
          if(!pcd.unlocked)
          tc = buttonEditor;;
        break;
        case CELL_TYPE_MULTI_LINE:
          tc = mltEditor;
        break;
        case CELL_TYPE_CHECKBOX:
          tc = checkEditor;
        break;
        case CELL_TYPE_DROPBOXHIDEBTN:
        case CELL_TYPE_DROPBOX:
          if(!isEditing() || getEditingRow() != rwm || getEditingColumn() != clm)
          { //not while this cell is edited: the chosen item would be lost
          comboBox.removeAllItems();
          comboBox.loadTxt(pcd.text,-1);
          }
          tc = dropEditor;
        break;
        case CELL_TYPE_LOOKUP_HIDE_BTN:
        case CELL_TYPE_LOOKUP:
          tc = lookupEditor;
        break;
        case CELL_TYPE_NORMAL:
        case CELL_TYPE_ELLIPSIS:
        break;
    }
    return tc;
  }

  /**
   * Picks the renderer by cell type, creating the optional ones on first use; DropBoxHideBtn cells
   * fall back to normalRender. Before returning, it sets the JTable row height to the cell's
   * cHeight, at least 1, so heights stored in cell data show on the next paint.
   */
  public TableCellRenderer getCellRenderer(int rwm,int clm)
  {
    if(clm == 0) {return buttonRender;}
    pvxCellData pcd =
      (pvxCellData)((Vector)pvxRows.elementAt(rwm)).elementAt(clm);
    TableCellRenderer tc = normalRender; //normal,trim
    switch(pcd.cellType)
    {
         case CELL_TYPE_BUTTON:
         tc = buttonRender;
         break;
         case CELL_TYPE_MULTI_LINE:
         if(multiLineRender == null)
         multiLineRender = new PvxMultiLineRenderer();
         tc = multiLineRender;
         break;
         case CELL_TYPE_CHECKBOX:
         if(checkRender == null)
         checkRender = new PvxCheckBoxRenderer();
         tc =  checkRender;;
         break;
         case CELL_TYPE_DROPBOX:
         if(dropRender == null)
         dropRender = new PvxDropBoxRenderer();
         tc =  dropRender;
         break;
         case CELL_TYPE_LOOKUP:
         case CELL_TYPE_LOOKUP_HIDE_BTN:
         if(lookupRenderer == null)
         lookupRenderer = new PvxLookupRenderer();
         tc = lookupRenderer;
         break;
         case CELL_TYPE_NORMAL:
         case CELL_TYPE_ELLIPSIS:
         break;
    }
   int htRow = getRowHeight(rwm);
    if(htRow != pcd.cHeight)
    {
      setRowHeight(rwm,Math.max(pcd.cHeight,1));
    }
    return tc;
  }

  /**
   * Colours the cells the p_row/p_col cursor addresses: p_col -1 the margin, 0 every data column,
   * otherwise one column; p_row -1 every row, otherwise one row, where the title cursor -2
   * resolves through Math.max to row 0.
   */
  public void setXColour(Color cLor,boolean isBackGround)
  {
    int numrw = 1;
    int numcl = 2;
    if(p_row == -1) numrw = getRowCount();
    if(p_col == 0) numcl = getColumnCount();
    if(p_col == -1)
    {
      for(int n = 0;n< numrw;n++)
      {
        int rm = 0;
        int m = Math.max(p_row,n);
        setCellColour(cLor,rm,m,isBackGround);
        tableChanged(new TableModelEvent(pvTM,m));
      }
    } else
    {
      for(int n = 0;n< numrw;n++)
      {
        int m = Math.max(p_row,n);//selected or next
        for(int l = 1;l < numcl;l++)
        {
          int cl = Math.max(p_col,l);
          setCellColour(cLor,cl,m,isBackGround);
        }
        tableChanged(new TableModelEvent(pvTM,m));//redraw
      }
    }
  }

  private void setCellColour(Color cLor,int clm,int rwm,boolean isBackGround)
  {
    pvxCellData pcd;
    Vector vector = (Vector)pvxRows.elementAt(rwm);
    pcd = (pvxCellData)vector.elementAt(clm);
    if(isBackGround)
    {
      pcd.backGround = cLor;
    }
    else pcd.forGround = cLor;
  }

  public String getName()
  {
   return "GRID";
  }

  /**
   * Loads delimited text from initcol of a row: rwm -1 starts at the title row, 0 appends after
   * the last row, otherwise a 1-based row. The last character of text is taken as the record
   * separator, so text must end with it. When it differs from sep, each record fills one row and
   * the next starts at column 1 of the following row; when it equals sep, the text is one record
   * spread across columns. Empty text goes to the two-argument loadTxt.
   */
  public void loadTxt(String text,int rwm,int initcol)
  {
    int numcl = getColumnCount();
    int k1 = 0;
    int numrw = getRowCount();
    // An initcol of 0 becomes 1, keeping data out of the margin.
    if(initcol < 1)
      initcol++;
    if(!text.equals(""))
    {
      char sp = sep;
      char rsp = text.charAt(text.length()-1);
      int rwstart;
      if(rwm == -1) rwstart = -1;
      else
      if(rwm == 0) rwstart = pvxRows.size();
      else rwstart = rwm-1;
      // Delimiters are returned as tokens so records and separators can be told apart.
      StringTokenizer st = new StringTokenizer(text,""+rsp,true);
      int numrsp = 0;
      int tEnd = text.length();
      for(int n = 0;n< tEnd;n++)
      {
         n = text.indexOf(rsp,n);
         if(n == -1) break;
         numrsp++;
      }
      int tk = st.countTokens();
      if(sp != rsp)
      {
        String tkn1;
        while(st.hasMoreTokens())
        {
          tkn1 = st.nextToken();
          if(!tkn1.equals(""+rsp))
          {
             // StringTokenizer drops empty fields, so "a,,b" fills two columns, not three.
             // Example: sep ',', text "a,b;c,d;" and rwm 2 put a and b in row index 1 and c and d
             // in row index 2.
             StringTokenizer st2 = new StringTokenizer(tkn1,""+sp);
             while(st2.hasMoreTokens())
             { setValueAt(st2.nextToken(),rwstart,initcol++); }
             initcol = 1;
             rwstart++;
          }
          }
        }
        else //auto add columns change format
        {
        // The grid is widened to hold one column per separator from initcol on.
        if(initcol + numrsp > getColumnCount()) addXColumns(initcol + numrsp);
        String token;
        while((st.hasMoreTokens()) && (initcol <= getColumnCount()))
         {
           token  = st.nextToken();
           int npos = token.indexOf(rsp);
           int indx1 = token.indexOf(sep);
           // A token that is itself a separator marks an empty field and becomes ""; any other
           // token is a value whose following separator is skipped. Example: "a,,b," writes a, ""
           // and b to three consecutive columns.
           if(indx1 == 0)
           {
            token = token.substring(0,npos);
           }
           else st.nextToken(); //skip double token
           if(rwstart == -1)
           ((ColumnData)tColumns.get(initcol)).cTitle = token;
           else
           setValueAt(token,rwstart,initcol);
           initcol++;
         }
       }
      // Only title loads need the header refreshed and widths reapplied here.
      if(rwstart == -1)//defined after this
      {
        tableChanged(new TableModelEvent(pvTM,-1));
        setSize();
      }
    }
    else
    loadTxt(text,rwm);
  }

  /**
   * Returns the background or foreground colour of the cursor cell; a negative p_row returns gray
   * and a negative p_col reads the margin.
   */
  public Color getXColour(boolean isBack)
    {
      int cl;
      if(p_col< 0) cl = 0;
      else cl = p_col;
      Color foregr = Color.gray;
      Color bcgr = Color.gray;
      if(p_row < 0) return bcgr;
      pvxCellData pcd =
      (pvxCellData)((Vector)pvxRows.elementAt(p_row)).elementAt(cl);
      if(isBack) bcgr = pcd.backGround;
      else
      foregr = pcd.forGround;
      if(isBack) return bcgr;
      return foregr;
    }

    /**
     * Pushes each ColumnData.cWidth into the matching TableColumn's minimum, preferred and current
     * width for columns 0 to columns-1, relying on view and model column indices matching.
     */
    public void setSize()
    {
      for(int n = 0;n< columns;n++)
      {
        ColumnData c = (ColumnData)tColumns.get(n);
        TableColumn t = getColumnModel().getColumn(n);
        int wi = c.cWidth;
        t.setMinWidth(wi);
        t.setPreferredWidth(wi);
        t.setWidth(wi);
      }
    }

    /**
     * Stages the font, then applies it through the FONT property to the cells and column the
     * cursor addresses.
     */
    public void setNewCellFont(Font newfont)
    {
      newFont = newfont;
      setPropVal("FONT","");
    }

//------------------------DropBox RENDERER----------------------------
  class PvxDropBoxRenderer extends JComboBox implements TableCellRenderer
  {
    PvxDropBoxRenderer()
    {
      super();
    }

    /**
     * Shows the cell as a combo box whose only item is its current value. Selected or focused
     * cells are light gray, as are locked cells still on the white default.
     */
    public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int rwno,int clno)
    {
      pvxCellData pcd= (pvxCellData)((Vector)pvxRows.elementAt(rwno)).elementAt(clno);
      if(pcd.font != null) setFont(pcd.font);
      if((isSelected || hasFocus))
      setBackground(Color.lightGray);
      else
      {
        // The test compares references, so only the Color.white constant itself, which addXColumns
        // assigns, counts as the default background.
        if(!pcd.unlocked && pcd.backGround == Color.white)
        setBackground(Color.lightGray);
        else setBackground(pcd.backGround);
      }
      setForeground(pcd.forGround);
      String txt;
      txt = pcd.getValue().toString();
      removeAllItems();
      if(!txt.equals("")){addItem(txt);setSelectedIndex(0);}
        return this;
    }

  }//end dropbox renderer

//-----------------------CheckBox RENDERER--------------------
  class PvxCheckBoxRenderer extends JCheckBox implements TableCellRenderer
  {

    PvxCheckBoxRenderer()
    {
      super();
    }

    /**
     * forAll (cellHiLight above 1) greys the focused selected cell too; otherwise only the other
     * selected cells are grey. A Boolean value sets the check directly; text checks the box unless
     * it is "0" or empty.
     */
    public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int rwno,int clno)
    {
      boolean forAll = cellHiLight > 1;
      pvxCellData pcd= (pvxCellData)((Vector)pvxRows.elementAt(rwno)).elementAt(clno);
      if(pcd.font != null) setFont(pcd.font);
      if(isSelected && (!hasFocus || (hasFocus && forAll)))
      setBackground(Color.lightGray);
      else
      {
        // Locked cells on the white default take the margin's button colour.
        if(!pcd.unlocked && pcd.backGround == Color.white)
        setBackground(mrgColor);
        else setBackground(pcd.backGround);
      }

      // The focus border is suppressed when cellHiLight is 2, the row-highlight setting.
      if(hasFocus && cellHiLight != 2){
      setBorder(focusBorder);
      setBorderPainted(true);
      }
      else setBorderPainted(false);

      if(pcd.getValue() instanceof Boolean)
      this.setSelected(((Boolean)pcd.getValue()).booleanValue());
      else
      {    //conect,0
        String st1 = pcd.getValue().toString();
        boolean chk = true;
        if(st1.equals("0") || st1.equals("")) chk = false;
        setSelected(chk);
      }
      setText(pcd.text);
      return this;
    }
  }//end chek box render

//-----------------------Button Button RENDERER--------------------
  class PvxButtonRenderer extends JButton implements TableCellRenderer
  {
    Border unselectedBorder;
    Border selectedBorder;
    boolean isBordered;
    /**
      @param isBordered whether the beveled border is drawn.
    */
    public PvxButtonRenderer(boolean isBordered)
    {
      super();
      unselectedBorder = null;
      selectedBorder = null;
      this.isBordered = true;
      this.isBordered = isBordered;
      setOpaque(true);
    }

    /**
     * Paints the cell as a button with its text and colours; the raised bevel border is created
     * once and reused. The value is cast to String, so button cells must hold text.
     */
    public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int rwno,int clno)
    {
      pvxCellData pcd= (pvxCellData)((Vector)pvxRows.elementAt(rwno)).elementAt(clno);
      if(pcd.font != null) setFont(pcd.font);
      if(!pcd.unlocked && pcd.backGround == Color.white)
      setBackground(mrgColor);
      else setBackground(pcd.backGround);
      setForeground(pcd.forGround);
      setText((String)pcd.getValue());
      if(isBordered)
       {
        if(selectedBorder == null)
        selectedBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED);
        setBorder(selectedBorder);
       }
      return this;
    }
  }//end button renderer

//-----------------------Lookup RENDERER--------------------
  public class PvxLookupRenderer extends PvxLookup implements TableCellRenderer
  {
    public PvxLookupRenderer()
    {
      super();
    }

    /**
     * Paints the lookup cell as its text field plus button, the button showing the cell icon or
     * "...". Painting the focused cell also records it in sel_row and sel_col, and the yellow
     * border appears only while no edit runs and cellHiLight is not 2.
     */
    public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int rwno,int clno)
    {
      pvxCellData pcd = (pvxCellData)((Vector)PvxGrid.this.pvxRows.elementAt(rwno)).elementAt(clno);
      qryTxt.setText(value == null ? "" : value.toString());
      qryTxt.setFont(pcd.font);
      qryBtn.setFont(pcd.font);
      if(pcd.cellType == CELL_TYPE_LOOKUP_HIDE_BTN) //button only shown on the focused cell
      {
        if(isSelected && hasFocus) qryBtn.setVisible(true);
        else qryBtn.setVisible(false);
      }
      else qryBtn.setVisible(true);
      if(isSelected && (!hasFocus || (hasFocus && PvxGrid.this.cellHiLight > 1)))
      qryTxt.setBackground(Color.lightGray);
      else
      {
        if(!pcd.unlocked && pcd.backGround == Color.white)
        qryTxt.setBackground(Color.lightGray);
        else qryTxt.setBackground(pcd.backGround);
      }
      qryTxt.setForeground(pcd.forGround);
      if(pcd.icon != null)
      {
        qryBtn.setIcon(pcd.icon);
        qryBtn.setText("");
      }
      else
      {
        qryBtn.setIcon(null);
        qryBtn.setText("...");
      }
      if(hasFocus)
      {
        PvxGrid.this.sel_row = rwno;
        PvxGrid.this.sel_col = clno;
        if(!PvxGrid.this.isEditing() && PvxGrid.this.cellHiLight != 2)
        qryTxt.setBorder(PvxGrid.focusBorder);
      }
      else qryTxt.setBorder(null);
      return this;
    }
  }//end lookup renderer

//-----------------------MultiLine RENDERER--------------------
  public class PvxMultiLineRenderer extends JTextArea implements TableCellRenderer
  {
    /**
     * Read-only wrapping text area reused to paint every multi-line cell.
     */
    public PvxMultiLineRenderer()
    {
      setLineWrap(true);
      setWrapStyleWord(true);
      setOpaque(true);
      setEditable(false);
    }

    /**
     * Same colouring rules as the lookup renderer; painting the focused cell updates sel_row and
     * sel_col as a side effect.
     */
    public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int rwno,int clno)
    {
      pvxCellData pcd = (pvxCellData)((Vector)pvxRows.elementAt(rwno)).elementAt(clno);
      if(pcd.font != null) setFont(pcd.font);
      if(value == null) setText("");
      else setText(value.toString());
      if(isSelected && (!hasFocus || (hasFocus && cellHiLight > 1)))
      setBackground(Color.lightGray);
      else
      {
        if(!pcd.unlocked && pcd.backGround == Color.white)
        setBackground(Color.lightGray);
        else setBackground(pcd.backGround);
      }
      setForeground(pcd.forGround);
      if(hasFocus)
      {
        sel_row = rwno;
        sel_col = clno;
        if(!PvxGrid.this.isEditing() && cellHiLight != 2)
        setBorder(focusBorder);
      }
      else setBorder(null);
      return this;
    }
  }//end multiline renderer

//-----------------------MultiLine EDITOR--------------------
  class MultiLineEditor extends DefaultCellEditor
  {
    /**
     * Text captured when editing stops and returned as the cell's new value.
     */
    Object currentValue;

    /**
     * DefaultCellEditor has no text-area constructor, so it is built on a throwaway JTextField and
     * editorComponent is then replaced by the text area. Editing starts on a double click; Enter,
     * Up, Down and loss of focus end the edit, with Up and Down also moving the current cell.
     */
    public MultiLineEditor(JTextArea editorComponent)
    {
      super(new JTextField());
      currentValue = null;
      editorComponent.setLineWrap(true);
      editorComponent.setWrapStyleWord(true);
      editorComponent.setOpaque(true);
      editorComponent.setBorder(editBorder);
      this.editorComponent = editorComponent;
      setClickCountToStart(2);
      editorComponent.addKeyListener(new KeyListener()
      {
        public void keyReleased(KeyEvent evt){}
        public void keyTyped(KeyEvent evt){}
        public void keyPressed(KeyEvent evt)
        {
          switch(evt.getKeyCode())
          {
            // Enter goes on to el so it sets the Enter EOM and signals like the other editors, and
            // is consumed so the text area inserts no line break.
            case KeyEvent.VK_ENTER:
              fireEditingStopped();
              el.keyPressed(evt);
              evt.consume();
            break;
            case KeyEvent.VK_UP:
              fireEditingStopped();
              if(sel_row-1 >= 0)
              {
                sel_row = sel_row-1;
                changeSelection(sel_row,sel_col,false,false);
                addToSelected(sel_col,sel_row);
              }
            break;
            case KeyEvent.VK_DOWN:
              fireEditingStopped();
              if(sel_row+1 <= getRowCount()-1)
              {
                sel_row = sel_row+1;
                changeSelection(sel_row,sel_col,false,false);
                addToSelected(sel_col,sel_row);
              }
            break;
          }//end switch
        }//end keypress
      });
      editorComponent.addFocusListener(new FocusListener()
      {
        public void focusGained(FocusEvent event)
        {
          MultiLineEditor.this.editorComponent.setBorder(editBorder);
          MultiLineEditor.this.editorComponent.repaint();
        }

        public void focusLost(FocusEvent event)
        {
          fireEditingStopped();
          MultiLineEditor.this.editorComponent.setBorder(focusBorder);
          MultiLineEditor.this.editorComponent.repaint();
        }
      });
    }

    /**
     * JTable's stopCellEditing reaches this override through DefaultCellEditor's delegate, so the
     * text is captured however editing ends.
     */
    protected void fireEditingStopped()
    {
      currentValue = ((JTextArea)editorComponent).getText();
      super.fireEditingStopped();
    }

    public Object getCellEditorValue()
    {
      return currentValue;
    }

    /**
     * Loads the cell value into the text area; a null value leaves the previous text showing while
     * currentValue becomes null.
     */
    public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int rwm,int clm)
    {
      if(value != null)
      ((JTextArea)editorComponent).setText(value.toString());
      currentValue = value;
      return editorComponent;
    }
  }//end MultiLine EDITOR

//-----------------------Default cell EDITOR (applies the cell font)--------------------
  class PvxDefaultCellEditor extends DefaultCellEditor
  {
    public PvxDefaultCellEditor(JTextField field)
    {
      super(field);
    }

    public PvxDefaultCellEditor(JCheckBox box)
    {
      super(box);
    }

    public PvxDefaultCellEditor(JComboBox box)
    {
      super(box);
    }

    /**
     * Gives the editor component the cell's own font each time editing starts.
     */
    public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int rwm,int clm)
    {
      Component comp = super.getTableCellEditorComponent(table,value,isSelected,rwm,clm);
      comp.setFont(((pvxCellData)((Vector)pvxRows.elementAt(rwm)).elementAt(clm)).font);
      return comp;
    }
  }//end PvxDefaultCellEditor

  //--------------LookUp EDITOR----------------------------------------
  //Caution:Also once modify about this class takes care of PvxLookupRenderer class also.
  class LookupEditor extends DefaultCellEditor
  {
    Object currentValue;
    LookKeyListener lookKeyList;
    LookFocusListener lookFocusList;
    BtnEditorActionListener lookActList;

    /**
     * Uses the shared PvxLookup as editor, starting on a single click. The key, focus and button
     * listeners are kept in fields so nullLookupEditor can remove them.
     */
    public LookupEditor(PvxLookup editorComponent)
    {
      super(new JTextField());
      currentValue = null;
      this.editorComponent = editorComponent;
      setClickCountToStart(1);
      lookKeyList = new LookKeyListener();
      editorComponent.addKeyListener(lookKeyList);
      lookFocusList = new LookFocusListener();
      editorComponent.addFocusListener(lookFocusList);
      lookActList = new BtnEditorActionListener();
      editorComponent.qryBtn.addActionListener(lookActList);
    }

    /**
     * Removes the three listeners and drops references; called from the grid's setToNull, after
     * which this editor cannot be used.
     */
    public void nullLookupEditor()
    {
      ((PvxLookup)editorComponent).removeKeyListener(lookKeyList);
      ((PvxLookup)editorComponent).removeFocusListener(lookFocusList);
      ((PvxLookup)editorComponent).qryBtn.removeActionListener(lookActList);
      lookActList = null;
      lookKeyList = null;
      lookFocusList = null;
      currentValue = null;
      editorComponent = null;
    }

    protected void fireEditingStopped()
    {
      currentValue = ((PvxLookup)editorComponent).qryTxt.getText();
      super.fireEditingStopped();
    }

    public Object getCellEditorValue()
    {
      return currentValue;
    }

    /**
     * The returned component depends on the cell isCellEditable last recorded in ed_row/ed_col:
     * unlocked cells edit in the text field, locked ones get only the button. The value is loaded
     * into the text field either way.
     */
    public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int rwm,int clm)
    {
      pvxCellData pcd;
      if(value != null)
      ((PvxLookup)editorComponent).qryTxt.setText(value.toString());
      currentValue = value;
      pcd = (pvxCellData)((Vector)pvxRows.elementAt(ed_row)).elementAt(ed_col);
      PvxLookup lk = (PvxLookup)editorComponent;
      if(pcd.unlocked) return lk.qryTxt;
      return lk.qryBtn;
    }

    class LookKeyListener implements KeyListener
    {
      public void keyReleased(KeyEvent evt){}
      public void keyTyped(KeyEvent evt){}
      public void keyPressed(KeyEvent evt)
      {
        // Same keys as the multi-line editor: Enter goes on to el, Up and Down end the edit and
        // move the current cell.
        switch(evt.getKeyCode())
        {
          case KeyEvent.VK_ENTER:
            fireEditingStopped();
            el.keyPressed(evt);
            evt.consume();
          break;
          case KeyEvent.VK_DOWN:
            fireEditingStopped();
            if(sel_row+1 <= getRowCount()-1)
            {
              sel_row = sel_row+1;
              changeSelection(sel_row,sel_col,false,false);
              addToSelected(sel_col,sel_row);
            }
          break;
          case KeyEvent.VK_UP:
            fireEditingStopped();
            if(sel_row-1 >= 0)
            {
              sel_row = sel_row-1;
              changeSelection(sel_row,sel_col,false,false);
              addToSelected(sel_col,sel_row);
            }
          break;
        }//end switch
      }//end keypress
    }//end LookKeyListener

    class LookFocusListener implements FocusListener
    {
      /**
       * Focus arriving on the lookup is passed to its text field, with EOM 0, or for locked cells
       * to its button.
       */
      public void focusGained(FocusEvent event)
      {
        pvxCellData pcd;
        pcd = (pvxCellData)((Vector)pvxRows.elementAt(ed_row)).elementAt(ed_col);
        PvxLookup lk = (PvxLookup)editorComponent;
        if(pcd.unlocked)
        {
          lk.qryTxt.requestFocus();
          setEOM((byte)0);
        }
        else lk.qryBtn.requestFocus();
      }

      public void focusLost(FocusEvent event)
      {
        fireEditingStopped();
      }
    }//end LookFocusListener

    class BtnEditorActionListener implements ActionListener
    {
      /**
       * Pressing the lookup button queues the cell and signals through btnEditorAction before
       * ending the edit.
       */
      public void actionPerformed(ActionEvent ex)
      {
        btnEditorAction();
        fireEditingStopped();
      }
    }
  }//end LookUp EDITOR

//---------------------Button EDITOR----------------------------
//Caution:Also once modify about this class takes care of buttonRenderer class also.

class BtnEditor extends DefaultCellEditor
{
  Object currentValue;
  BtnEditorActionListener actList;

  /**
   * Makes a button the editor for the margin and locked Button cells, starting on one click so a
   * click presses it. super is given a JCheckBox and editorComponent is then replaced by the
   * button.
   */
  public BtnEditor(JButton editorComponent)
  {
    super(new JCheckBox());
    currentValue = null;
    this.editorComponent = editorComponent;
    setClickCountToStart(1);
    actList = new BtnEditorActionListener();
    editorComponent.addActionListener(actList);
  }

  /**
   * Detaches the action listener and removes the button's child components before dropping
   * references; used by the grid's setToNull.
   */
  public void setToNull()
  {
    ((JButton)editorComponent).removeActionListener(actList);
    editorComponent.removeAll();
    editorComponent = null;
    actList = null;
    currentValue = null;
  }

  protected void fireEditingStopped()
  {
    super.fireEditingStopped();
  }

  /**
   * Returns the value captured when editing started, so a button edit writes back what the cell
   * already held.
   */
  public Object getCellEditorValue()
  {
    return currentValue;
  }

  public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int rwm,int clm)
  {
    if(value != null)
    ((JButton)editorComponent).setText(value.toString());
    currentValue = value;
    return editorComponent;
  }

  class BtnEditorActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent ex)
    {
      // A press queues the cell and signals through btnEditorAction, then ends the edit.
      btnEditorAction();
      fireEditingStopped();
    }
  }//end BtnEditorActionListener

}//end BtnEditor

//-------------TABLE MOUSE LISTENER----------------------------------------
class PvxTblMouseListener extends MouseInputAdapter
{
  public void mouseClicked(MouseEvent mvt)
  {
     setEOM((byte)0); // EOM value=0 from mousebutton
  }

  public void mousePressed(MouseEvent mvt)
  {
    // Ignored while the control is disabled. Otherwise focus is taken first, so addToSelected's
    // focus check sees it, then the cell under the pointer is selected; presses outside any cell
    // select nothing.
    if(!ctrlEnabled) return;
    if(!hasFocus)
    {
      requestFocus();
      hasFocus = true;
    }
    Point P1 = mvt.getPoint();
    int clindx = columnAtPoint(P1);
    int rwindx = rowAtPoint(P1);
    if(clindx >= 0 && rwindx >= 0)addToSelected(clindx,rwindx);
  }

  public void mouseDragged(MouseEvent evt)
  {
    // Dragging reselects the rectangle from the anchor lstP to the cell under the pointer, only
    // when that cell differs from the current one; lstP itself is not moved, so the anchor stays
    // where the press set it.
    if(ctrlEnabled)
    {
      Point mPoint = evt.getPoint();
      int clIndx  = columnAtPoint(mPoint);
      int rwIndx = rowAtPoint(mPoint);
      if(clIndx >= 0 && rwIndx >= 0 && ((sel_col != clIndx) || (sel_row != rwIndx)))
      {
        clearSelection();
        SelectedCells.add(lstP);//lst point
        sel_col = clIndx;
        sel_row =  rwIndx;
        includeAllCells(Math.min(lstP.x,clIndx),Math.min(lstP.y,rwIndx),
        Math.max(lstP.x,clIndx),Math.max(rwIndx,lstP.y));
      }
    }
  }//end mouseDragged
}//end pvxTableMouseListener



//--------GRID KEY HANDLER-----------------------------

class PvxGridKeyHandler extends KeyAdapter
{
public void keyPressed(KeyEvent evt)
{
  // Tracks Shift and Control, moves with the arrow keys and applies tabmode to Tab. Editing is
  // stopped before a Tab move, and tab is set only for the move so it counts as a jump.
  switch(evt.getKeyCode())
  {
     case KeyEvent.VK_SHIFT:
        shftDwn = true;
     break;
     case KeyEvent.VK_CONTROL:
        ctrlDwn = true;
     break;
  case KeyEvent.VK_LEFT:
     moveLeft();
  break;
  case KeyEvent.VK_UP :
     moveUp();
  break;
  case KeyEvent.VK_RIGHT:
     moveRight();
  break;
  case KeyEvent.VK_DOWN:
     moveDown();
  break;
  case KeyEvent.VK_TAB:
     tab = true;;
     if(isEditing())
     getCellEditor(getEditingRow(),getEditingColumn()).stopCellEditing();
     boolean tmp = false;
     switch(tabmode)
     {
       case 1:
         // Mode 1: at the edge of the row the Tab key code goes to pkl.write1BKeyCode instead of
         // moving.
         if(!shftDwn)
         {
           tmp = moveRight();if(!tmp) pkl.write1BKeyCode(evt.getKeyCode());
         }
         else
         {
           tmp = moveLeft();
           if(!tmp) pkl.write1BKeyCode(evt.getKeyCode());
         }
       break;
       case 2:
         // Mode 2 wraps: from the last column it jumps to column 0 of the next row, or row 0 after
         // the last, and moveRight lands on column 1. Example: four columns, at column 3 of row 2,
         // Tab ends on column 1 of row 3. Shift is ignored.
         if(sel_col == getColumnCount()-1)
         {
           sel_col = 0;
           if(sel_row == getRowCount()-1) sel_row = 0;
           else sel_row++;
         }
         moveRight();
       break;
       case 3:
         // Mode 3 goes down, or up with Shift, and stops at the first and last rows.
         if(!shftDwn)
         {
          if(sel_row < getRowCount()-1) moveDown();
         }
         else
         {
           if(sel_row > 0) moveUp();
         }
       break;
       case 4:
         if(!shftDwn)
         {
         // Mode 4 wraps vertically: setting sel_row to -1 or to the row count makes the following
         // move land on row 0 or the last row.
         if(sel_row == getRowCount()-1) sel_row =-1;
         moveDown();
         }
         else
         {
           if(sel_row == 0) sel_row = getRowCount();
           moveUp();
         }
       break;
     }
     tab = false;
     break;
  }//end switch
}//end pressed

public void keyReleased(KeyEvent evt)
 {
  // Releasing Shift or Control clears the flag set in keyPressed.
  switch(evt.getKeyCode())
  {
     case KeyEvent.VK_SHIFT:
       shftDwn = false;
     break;
     case KeyEvent.VK_CONTROL:
       ctrlDwn = false;
     break;
  }//end switch
 }
}//end that adapter

//-----Simple Cell Editor Adapter for Gridtable
public class PvxCellEditorListener implements CellEditorListener
{
    public void editingStopped(ChangeEvent evt)
    {
      // Runs for every finished edit except while cellText is reading: signals the host unless
      // ctlSnt shows it already did, and queues the cell recorded in ed_row/ed_col. ctlSnt is
      // cleared in all cases so the next edit signals again.
      if(!pvxRead)
      {
        if(!ctlSnt) applet.sendCtl(ctlValue);
        changedCells.add(new Point(ed_col,ed_row));
      }
      ctlSnt = false;
      }
      /**
       * Cancelled edits are neither signalled nor queued.
       */
      public void editingCanceled(ChangeEvent evt)
    {
    }
}//end PvxCellEditorListener


//--------ENTER KEY LISTENER-----------------
  class EnterListener extends PvxGridKeyHandler
  {
    public void keyPressed(KeyEvent evt)
    {
      // Handles keys inside editor components; for a drop-box source every key but Enter is
      // ignored here. Enter signals the host when auto is off and sets EOM 13; Up and Down set EOM
      // 0 and Tab EOM 9 before the grid key handler moves. Shift and Control presses are not
      // tracked here, though the inherited keyReleased clears them.
      int keypressed = evt.getKeyCode();
      if(evt.getSource() instanceof pvxDropBox)
      if(keypressed != KeyEvent.VK_ENTER) return;
      switch(keypressed)
        {
        case KeyEvent.VK_ENTER:
          if(!auto)
          {
            applet.sendCtl(ctlValue);
            ctlSnt = true;
          }
          setEOM((byte)13);// Grid Enter char EOM
          break;
       case KeyEvent.VK_UP : //Up
       case KeyEvent.VK_DOWN: //Down
         setEOM((byte)0);// EOM value=0 for arrow keys
         super.keyPressed(evt);
       break;
       case KeyEvent.VK_TAB:
         setEOM((byte)9);// Grid TAB char EOM
         super.keyPressed(evt);//supercheck TAB/~TAB
       break;
      }
    }
 }
}
