/*
 * A Swing tree control whose nodes are built from separator-delimited path strings and whose
 * selection is reported back as byte arrays. loadTxt splits text into path segments, walks
 * existing nodes with getChildWithString to find where a path leaves the current tree, and passes
 * the rest to addToNodes, which builds a chain of nodes with buildTreeBranch. setSelectedVal walks
 * the tree the same way to select a path. getSelectTxt and getSelectedPvxRow encode the selection
 * with a leading end-of-message byte that the inner key and mouse handlers set and getEOM clears
 * on read. The focus handlers register the control with the main window, swap the status bar text
 * and may send control values.
 */
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class pvxTree extends JTree implements ActionListener, pvxTextCtrl {
  
  // member variables
  int ctlValue;
  int options;
  int focusValue = 0;
  int[] colSize;
  char[] colProp;
  /**
   * Character between path levels in loaded, selected and returned text.
   */
  char sep;
  byte major;
  /**
   * Code of the event behind the last send. getEOM resets it to 0, so each code is read out only
   * once.
   */
  private byte eom = 0;
  boolean hasFocus;
  boolean auto;
  /**
   * Checked in focusLost to hold back the exit send, and cleared after each loss of focus.
   */
  boolean ctlSent;
  /**
   * Set by Tab and the function keys so that keyPressed sends the control value even when auto is
   * off. Cleared after the send.
   */
  boolean ctlSend;
  String message;
  /**
   * Status bar text saved on focus gain and put back on a non-temporary focus loss.
   */
  String prevMess;
  KeyStroke key;
  private MainWindow mainWindow;
  protected ConnectionControl conCon;
  /**
   * Images named in the braces list of the column-properties string. Only the first three are
   * used, as the leaf, closed and open icons.
   */
  protected Vector nodeBMPs;
  /**
   * Hidden root. Every loaded path hangs beneath it.
   */
  DefaultMutableTreeNode pvxNodes;
  
  // special memeber variables for disabled trees
  MouseInputAdapter mlist;
  
  // key listener that key events are passed on to
  pvxKeyListener pkl;

  /**
   * When set, a leading "{!...}" tag is removed from each segment before it is compared with node
   * text.
   */
  boolean bmpsInData;
  
  public pvxTree(int ctlVal, String ctlTxt, Font ctlFont, int opt, String fmt,
		 KeyStroke key, byte major_type, String colProps, int sepChar, 
		 MainWindow mainWin, DefaultMutableTreeNode nodes) {

    super(new DefaultTreeModel(nodes));

    setRootVisible(false);
    pvxNodes = nodes;
    mainWindow = mainWin;
    conCon = mainWindow.conCon;
    ctlValue = ctlVal;
    setFont(ctlFont);
    ctlValue = ctlVal;
    options = opt;
    message = ctlTxt;
    // scanOptions may call setEnabled(false) here, before mlist is assigned further down.
    // setEnabled copes with this by fetching the handler itself.
    scanOptions();
    sep = (char) sepChar;
    scanFormat(colProps);
    major = major_type;

    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    // The key stroke fires actionPerformed anywhere in the focused window, which pulls focus to
    // this tree.
    registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setVisible(true);
    if (!fmt.equals(""))
      setToolTipText(fmt);
    registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
    addFocusListener(new FocusEventHandler());
    addMouseListener(new MouseEventHandler());
    addKeyListener(new KeyEventHandler());
    pkl = new pvxKeyListener(mainWindow.conCon);
    // The window's shared mouse handler. setEnabled attaches it only while the tree is disabled.
    mlist = mainWindow.highCanvas.mwh;
  }

  /**
   *  setSelectedVal
   */
  public void setSelectedVal(String str) {

    // An empty string clears the selection and stops here.
    if(str.equals(""))
      {
	clearSelection();
	return;
      }
    // For example, with sep '/', "A/B/C" gives ["A","B","C"].
    StringTokenizer st = new StringTokenizer(str, ""+sep);
    String [] strs = new String[st.countTokens()];
    for(int i = 0, j = st.countTokens(); i < j; i++)
      strs[i] = new String(st.nextToken());
     

    int len = strs.length;
    DefaultMutableTreeNode tree = pvxNodes;
    DefaultMutableTreeNode prev = tree;
    // Descends one level per segment. It stops at the first segment with no matching child, or at
    // a leaf. prev keeps the deepest node matched so far.
    for(int i = 0; i < len; i++)
      {
	tree = getChildWithString(tree, strs[i]);
	if(tree == null)
	  {
	    i = len;
	  }
	else if(tree.getChildCount() == 0)
	  {
	    i = len;
	    prev = tree;
	  }
	else
	  prev = tree;
      }

    // path of the deepest matching node
    TreePath tp = new TreePath(prev.getPath());

    // if tp last comp != last in strs don't select...
    if(tp.getLastPathComponent().toString().equals(bmpsInData ? stripBmpFromData(strs[len -1]) : strs[len -1]))
      setSelectionPath(tp);
    else
      {
	conCon.synCan(11);	
      }

  }
  
  /**
   * getSelectTxt
   */
  public byte[] getSelectTxt(int seg)
  {
    int row;
    // -1 means the current selection, as its largest selected row. Any other seg is taken as a
    // 1-based row number.
    if(seg == -1)
      row = getMaxSelectionRow();
    else
      row = seg -1;
    // No selection: synCan(11) is called and null is returned.
    if(row == -1)
      {
	conCon.synCan(11);
	return null;
      }
    
    // Index 0 of the path is the hidden root, so the loop below starts at 1. Each level gets a
    // trailing separator, and the last one is deleted afterwards.
    Object [] values = getPathForRow(row).getPath();
    DefaultMutableTreeNode temp = null;
    // don't include root node
    int len = values.length;
    StringBuffer buff = new StringBuffer();
    for(int i = 1; i < len; i++)
      {
	buff.append(values[i].toString()+sep);
      }
    // delete last separator char
    buff.deleteCharAt(buff.length() - 1);
    // prefix with EOM and two 0xff bytes
    int length = buff.length();
    // Layout is [eom, 0xff, 0xff, text]. For example, path A,B with sep '/' gives "A/B" and six
    // bytes. Each char keeps only its low 8 bits.
    byte [] out = new byte [length + 3];
    out[0] = getEOM();
    out[1] = (byte) 0xff;
    out[2] = (byte) 0xff;
    for(int i = 0, j = length; i < j; i++)
      {
	out[i+3] = (byte) buff.charAt(i);
      }
    return out;
  }

  /**
   * getSelectedRow  
   */
  public int getSelectedRow() {

    return getMaxSelectionRow();
  }

  /**
   * scanFormat
   */
  public void scanFormat(String fmt) {
    // Icons are set only when a '{' is present. The text between the first '{' and the last '}' is
    // split on '|'.
    if(fmt.indexOf('{') != -1)
      {
	String bitMapList =  fmt.substring(fmt.indexOf('{') + 1,
					 fmt.lastIndexOf('}'));
	
	StringTokenizer st = new StringTokenizer(bitMapList, "|");
	nodeBMPs = new Vector();
	DefaultTreeCellRenderer renderer  = new DefaultTreeCellRenderer();
	while(st.hasMoreTokens())
	  {
	    nodeBMPs.addElement(conCon.uniGetImage(st.nextToken(), true));
	  }
	// Indexes 0, 1 and 2 set the leaf, closed and open icons; later images are ignored.
	for(int i = 0; i < nodeBMPs.size(); i++)
	  {
	    switch(i)
	      {
	      case 0 :
		renderer.setLeafIcon(new ImageIcon((Image)nodeBMPs.elementAt(0)));
		break;
	      case 1 :
		renderer.setClosedIcon(new ImageIcon((Image)nodeBMPs.elementAt(1)));
		break;
	      case 2 :
		renderer.setOpenIcon(new ImageIcon((Image)nodeBMPs.elementAt(2)));
		break;
	      default : 
		break;
	      }
	  }
	setCellRenderer(renderer);
      }
    
    if((options & ConnectionControl.optShowTreeLines)!= 0)
      setShowsRootHandles(true);
    else
      setShowsRootHandles(false);
    setEditable(false);
  }
  
  /**
   * scanOptions
   */
  public void scanOptions() {
    // Each test only turns a feature on. A bit that is clear leaves the current state as it is.
    if((options & ConnectionControl.optNoBorder) != 0)
      setBorder(null);
    if((options & ConnectionControl.optDisabled) != 0)
      setEnabled(false);
    if((options & ConnectionControl.optAuto) != 0)
      auto = true;
    if((options & ConnectionControl.optBmpInData) != 0)
      bmpsInData = true;
  }
  
  /**
   * doClick
   */
  public void doClick(int row) {
  }
  
  /**
   * setAuto()
   */
  public void setAuto(boolean status) {
    auto = status;
  }
  
  /**
   * getAuto
   */
  public boolean getAuto() {
    return auto;
  }
  
  /**
   * implement ActionListener
   *
   */
  public void actionPerformed(ActionEvent event) {
    if(!hasFocus)
      requestFocus();
  }
  
  
  /**
   * getMajor
   */
  public byte getMajor() {
    return major;
  }

  /**
   * registerCtl 
   */
  public void registerCtl() {
    mainWindow.setHighCtrl(this);
  }
  
  /**
   * registerCtlLostFocus
   */
  public void registerCtlLostFocus() {
    mainWindow.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
  }
  
  /**
   * setEnabled - added here so that if ctrl is disabled then mouse events can still be
   *  processed
   */
  public void setEnabled(boolean flag) {
    // Acts only on a real change, so the shared handler is never added twice.
    if(flag != isEnabled())
      {
	// only process if change has occured
	if(mlist == null)
	  mlist = mainWindow.highCanvas.mwh;
	// While disabled, the window-level handler is attached so the window still receives mouse
	// events from the tree. Enabling detaches it again.
	if(flag)
	  {
	    removeMouseListener(mlist);
	    removeMouseMotionListener(mlist);
	  }
	else
	  {
	    addMouseListener(mlist);
	    addMouseMotionListener(mlist);
	  }
	
	super.setEnabled(flag);
      }
  }
  
  
  /**
   *  getCtl
   */
  public int getCtl() {
    return ctlValue;
  }
  
  /**
   * getProps - to satisfy pvxTextCtrl interface
   */
  public String getProps() {
    return "";
  }
  
  /**
   * getPropVal - only "itemcount" is supported for trees
   */
  public String getPropVal(String prop)
  {
    if(prop.equalsIgnoreCase("itemcount"))
      return ""+getRowCount();
    return "";
  }
  
  /**
   * setPropVal - not supported for trees
   */
  public void setPropVal(String pokeTxt, String pokeTxtName)
  {
  }
  
  /**
   * getCtlString
   */
  public String getCtlString()
  {
    return "Ctl"+ctlValue;
  }
  
  /**
   * getSelectedPvxRow
   */
  public byte[] getSelectedPvxRow()
  {
    byte [] output = new byte[3];
    
    // Converts the 0-based row to 1-based, so no selection (-1) is sent as 0.
    int row = getSelectedRow() + 1;
    
    output[0] = getEOM();
    // Big-endian in two bytes. For example, row 300 becomes 0x01 then 0x2C.
    output[1] = (byte) (( row >> 8) & 0xff );
    output[2] = (byte) (row & 0xff );
    
    return output;

  }
  
  /**
   * getEOM
   */
  public byte getEOM() {
    // Read-and-clear. A second call before setEOM returns 0.
    byte eom_copy = eom;
    eom = 0;
    return eom_copy;
  }
  
  /**
   * setEOM
   */
  public void setEOM(byte type) {
    eom = type; 
  }
  
  /**
   * loadTxt
   */
  public void loadTxt(String txt, int seg)
  {
    StringTokenizer st;
    String [] strs ;
    String delimiter = "";
    
    // seg -2 reloads the whole tree from a delimited list
    if(seg == -2)
      {
	// clear tree ?
	if(txt.equals(""))
	  {
	    // reload tells the view that the root's children changed.
	    pvxNodes.removeAllChildren();
	    ((DefaultTreeModel)getModel()).reload(pvxNodes);
	    return;
	  }
	// use seperator as given at end of this list
	int len = txt.length() - 1;
	delimiter = ""+txt.charAt(len);
	pvxNodes.removeAllChildren();
	st = new StringTokenizer(txt, delimiter);
	strs = new String[st.countTokens()];
	for(int i = 0, j = st.countTokens(); i < j; i++)
	  strs[i] = new String(st.nextToken());
	// using strs populate the main tree freshly by recursing call to this method!
	for(int i = 0; i < strs.length; i++)
	  {
	    loadTxt(strs[i], -1);
	  }
      }
    // clear the node at the given row
    else if (txt.equals(""))
      {
	TreePath tp = getPathForRow(seg);
	if(tp != null)
	  {
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
	    MutableTreeNode comp = node;
	    MutableTreeNode parent = (MutableTreeNode) comp.getParent();
	    if (parent != null)
	      ((DefaultTreeModel)getModel()).removeNodeFromParent(node);
	  }
	
	return;
      }
    // The -2 branch has set delimiter, so after a rebuild this block is skipped.
    if(delimiter.equals(""))
      {
	st = new StringTokenizer(txt, ""+sep);
	strs = new String[st.countTokens()];
	for(int i = 0, j = st.countTokens(); i < j; i++)
	  strs[i] = new String(st.nextToken());
	
	int len;
	DefaultMutableTreeNode tree;
	if(seg == -1 )
	  {
	    // find existing nodes that match current text
	    if(pvxNodes.getChildCount() == 0) 
	      {
		// add full message as above would find no match
		addToNodes(strs, pvxNodes, seg);
	      }
	    else // some nodes in tree
	      {
		
		len = strs.length;
		int split = len;
		tree = pvxNodes;
		DefaultMutableTreeNode prev = tree;
		// split becomes the index of the first segment that needs a new node. For example, with
		// A->B present (B a leaf), "A/B/C" gives split 2 with prev B, and C is added under B.
		// "A/X" gives split 1 with prev A, and X is added under A.
		for(int i = 0; i < len; i++)
		  {
		    tree = getChildWithString(tree, strs[i]);
		    if(tree == null)
		    {
		      split = i;
		      i = len;
		    }
		  else if(tree.getChildCount() == 0)
		    {
		      split = i + 1;
		      i = len;
		      prev = tree;
		    }
		  else
		    {
		      prev = tree;
		    }
		  }
		
		// now for a procedure that adds any new elements to 
		// parent and builds the branch for the remaining elements
		
		len = strs.length - split;
		String [] temp = new String[len];
		for(int i = 0; i < len; i++)
		  {
		    temp[i] = strs[i + split];
		  }
		// nothing to add when the whole path is there already
		if(len > 0)
		  addToNodes(temp, prev, seg);
	      }
	  }
	else // seg is a row whose element is changing
	  {
	    // Inserts at the given row rather than merging.
	    addToNodes(strs, pvxNodes, seg);
	  }

      }
    
  }
  
  /**
   * addToNodes
   */
  public void addToNodes(String [] strs, DefaultMutableTreeNode parent, int seg)
  {
    DefaultMutableTreeNode node = null;
    // Captured before the change, because reload collapses the view. The path is expanded again
    // afterwards.
    TreePath selection = getSelectionPath();
    
    if(seg == -1)
      {
	// Appends the new branch as the parent's last child.
	node = buildTreeBranch(strs, -1);
	parent.add(node);
      }
    else  // insert the branch before the node at the given row
    {
      // The new branch goes into the row's parent, at the row node's index, which places it just
      // before that node.
      TreePath tp = getPathForRow(seg);
      if(tp != null)
	{
	  DefaultMutableTreeNode leaf = (DefaultMutableTreeNode) tp.getLastPathComponent();
	  node = (DefaultMutableTreeNode) leaf.getParent();
	  int index = node.getIndex(leaf);
	  // get the String obj from original def
	  String expect = ((PvxNode) node.getUserObject()).getName();
	  // strip bmp tags before comparing if bmps in data
	  int i = strs.length - 1;
	  // Searches from the end for the segment whose text equals the parent's name, ignoring case.
	  // The branch is built from the segments after it. For example, ["A","B","C"] under parent
	  // "A" gives i = 0 and a branch B->C. With no match the whole array is used.
	  while(i > - 1)
	    {
	      String test = strs[i];
	      if(bmpsInData)
		test = stripBmpFromData(test);
	      if(test.equalsIgnoreCase(expect))
		  break;
	      i--;
	    }
	  DefaultMutableTreeNode temp;
	  if(i == -1)
	    temp = buildTreeBranch(strs, -1);
	  else
	    temp = buildTreeBranch(strs, i+1);
	  
	  node.insert(temp, index);
	}
      else
      {
	conCon.synCan(11);
      }
    }
    ((DefaultTreeModel)getModel()).reload(parent);
    // Only when something was selected and a node was found: expands the saved path and scrolls
    // the changed node into view.
    if(selection != null && node != null)
      {
	expandPath(selection);
	scrollPathToVisible(new TreePath(node.getPath()));
      }
  }
  
  /**
   * buildTreeBranch used by loadTxt and addToNodes 
   */
  public DefaultMutableTreeNode buildTreeBranch(String [] strs,  int seg)
  {
    DefaultMutableTreeNode node;
    // build upwards from the last element
    int len = strs.length - 1;
    
    // The bottom node holds the last segment. Each PvxNode gets its segment index.
    DefaultMutableTreeNode temp = new DefaultMutableTreeNode(new PvxNode(len, strs[len], bmpsInData));
    
    // A single segment, or seg at or past the last index, yields only the leaf.
    if(len == 0 || seg >= len)
      node = temp;
    else
      {
	int count = len -1;
	// -1 means build from the first segment.
	if(seg == -1)
	  seg = 0;
	DefaultMutableTreeNode tmp = temp;
	// the node for seg ends up as the top of the returned branch
	DefaultMutableTreeNode next = tmp;
	tmp = new DefaultMutableTreeNode(new PvxNode(count, strs[count], bmpsInData));
	tmp.add(next);
	node = tmp;
	  
  	  
	// Wraps upward until segment seg is the top. For example, [A,B,C] with -1 gives A->B->C, and
	// with seg 1 gives B->C.
	for(int i = count - 1; i >= seg; i--)
	  {
	    
	    next  = tmp;
	    tmp = new DefaultMutableTreeNode(new PvxNode(i, strs[i], bmpsInData));
	    tmp.add(next);
	    node = tmp;

	  }
      }
    
    return node;
  }
  
  /**
   * stripBmpFromData returns bmpless text
   */
  public String stripBmpFromData(String test)
    {
      // Removes everything up to the first '}' of a leading "{!" tag, so "{!3}Docs" becomes
      // "Docs". A tag with no '}' is left as it is.
      if(test.startsWith("{!"))
	{
	  int bmpNo = test.indexOf("}");
	  if(bmpNo != -1)
	    test = test.substring(bmpNo + 1);
	}
      return test;
    }
  
  /**
   * getChildWithString 
   */
  public DefaultMutableTreeNode getChildWithString(DefaultMutableTreeNode dmtn, String str)
  {
    DefaultMutableTreeNode result = null;
    int children = dmtn.getChildCount();
    // Returns the first child whose text matches exactly, including case, or null if none does.
    for(int i = 0; i < children; i++)
      {
	DefaultMutableTreeNode temp = (DefaultMutableTreeNode) dmtn.getChildAt(i);
	// strip the leading bmp tag off
	if(bmpsInData)
	  str = stripBmpFromData(str);
	
	if(str.equals(temp.toString()))
	  {
	    result = temp;
	    break;
	  }
      }
    
    return result;
  }
  
  /**
   * isManagingFocus()
   */
  public boolean isManagingFocus() {
    return true;
  }
  
  /**
   * isFocusTraversable
   */
  public boolean isFocusTraversable() {
    // Traversable only when the connection reports a 1.4 or later VM.
    return ConnectionControl.IS_1_4_VM;
  }
  
  /**
   * getMessage
   */
  public String getMessage() {
    return message;
  }
  
  /**
   * setMessage
   */
  public void setMessage(String value) {
    message = value;
    
  }
  
  /**
   * setFocusVal
   */
  public void setFocusVal(int value) {
    focusValue = value;
    
  }
  
  /**
   * getFocusVal
   */
  public String getFocusVal() {
    return ""+focusValue;
  }
  
  class MouseEventHandler extends MouseInputAdapter {

    public void mousePressed(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {}

    /**
     * A double click stores code 2 and a single click stores 1. In auto mode any click sends the
     * control value; otherwise only a double click does.
     */
    public void mouseClicked(MouseEvent event) {
      
      if(event.getClickCount() > 1)
	setEOM((byte) 2);
      else
      	setEOM((byte) 1);
      
      if(auto) mainWindow.sendCtl(ctlValue);
      else if(event.getClickCount() > 1) mainWindow.sendCtl(ctlValue);
    }
  }  

  class KeyEventHandler extends KeyAdapter {

    public void keyPressed(KeyEvent event) {
      
      int keyCode = event.getKeyCode();
      
      switch(keyCode) {
      // Tab falls through to the send check below and is still passed on to pkl.
      case (KeyEvent.VK_TAB) : 
	{
	  setEOM((byte) 9);
	  ctlSend = true;
	  break;
	}
      // Enter sends at once and is not passed on to pkl.
      case (KeyEvent.VK_ENTER) : 
	{
	  setEOM((byte) 13);
	  mainWindow.sendCtl(ctlValue);
	  return;
	}
      case (KeyEvent.VK_F1) : 
      case (KeyEvent.VK_F2) : 
      case (KeyEvent.VK_F3) : 
      case (KeyEvent.VK_F4) : 
      case (KeyEvent.VK_F5) : 
      case (KeyEvent.VK_F6) : 
      case (KeyEvent.VK_F7) : 
      case (KeyEvent.VK_F8) : 
      case (KeyEvent.VK_F9) : 
      case (KeyEvent.VK_F10) : 
      case (KeyEvent.VK_F11) : 
      case (KeyEvent.VK_F12) : {
	// VK_F1 to VK_F12 are consecutive codes from 0x70, so F1 (112) is stored as 129.
	setEOM((byte) (keyCode + 17));
	ctlSend = true;
	break;
      }
      case (KeyEvent.VK_UP) : 
	{
	  // Up and Down send fixed negative values and are not passed on to pkl.
	  mainWindow.sendCtl(-1011);
	  return;
	}
      case (KeyEvent.VK_DOWN) : 
	{
	  mainWindow.sendCtl(-1012);
	  return;
	}
      }
      // For keys with no case above, a send happens only in auto mode.
      if(auto || ctlSend)
	{
	  mainWindow.sendCtl(ctlValue);
	  ctlSend = false;
	}
      pkl.keyPressed(event);
    }
  }
  
  class FocusEventHandler extends FocusAdapter {

    // handle focus change at high level
   public void focusGained(FocusEvent event) {
      // register component at high level
      hasFocus = true;
      // Registers this control as the window's current control.
      registerCtl();
      // change statusBar message
      if(mainWindow.highCanvas.statusBar != null && !message.equals(""))
	{
	  prevMess = mainWindow.highCanvas.statusBar.getMessage();
	  mainWindow.highCanvas.statusBar.setMessage(message);
	}
      //send firstin ctl if has one
      if(focusValue != 0 && mainWindow.highCanvas.mse.getLstCtrlToLoseFocus() != ctlValue)
	mainWindow.sendCtl(focusValue);
    }
    
    /**
     * handle losing focus at the high level
     */
    public void focusLost(FocusEvent event) {
      // check for temp mode ...
      hasFocus = false;
      // A temporary loss keeps the status message and skips the exit send.
      if(!event.isTemporary())
	{
	  if(mainWindow.highCanvas.statusBar != null && !message.equals(""))
	    {
	      mainWindow.highCanvas.statusBar.setMessage(prevMess);
	    }
	  // With optSignlExit set, leaving the control sends its value unless ctlSent is true.
	  if(!ctlSent && ((options & ConnectionControl.optSignlExit) != 0))
	    {
	      mainWindow.sendCtl(ctlValue);
	    }
	  
	}
      // Reset on every loss. The next call records this control as the last one to lose focus.
      ctlSent = false;
      // inform the message stuff that this last control had focus .... 
      registerCtlLostFocus();
    }
  }

}
