/*
 * A combo box control that tells the host about user actions by calling applet.sendCtl(ctlValue),
 * and packs its current selection into byte arrays for the host to read. The key and focus
 * handlers store an end-of-message byte through setEOM before they send. getEOM returns that byte
 * once and then clears it, so the next selection read carries it as its first byte. The shared
 * flags pendingSend, keyReady, navigating, settingValue and autoMode decide whether a change goes
 * out at once, waits for focus loss, or is held back while the host itself sets the value. When
 * tbl is non-empty, each item stands for the tbl character at its index instead of its text.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

//===================================================//
// Class for DropBox
//===================================================//

public class pvxDropBox extends JComboBox implements pvxTextCtrl {

    /**
     * Control number passed to applet.sendCtl whenever this box reports a change.
     */
    int ctlValue;
    /**
     * Bit flags tested against ConnectionControl constants, in applyOptions and again on focus
     * loss for optSignlExit.
     */
    int options;
    /**
     * When non-zero, this value is sent on focus gain instead of ctlValue.
     */
    int focusValue = 0;
    byte major;
    /**
     * One-shot end-of-message byte; 0 means none is pending.
     */
    private byte eom = 0;
    private boolean hasFocus;
    private boolean autoMode;
    private boolean navigating;
    /**
     * True while host-driven calls change the selection, so selectedItemChanged does not send
     * those changes back.
     */
    private boolean settingValue;
    private boolean dirty;
    private boolean keyReady;
    /**
     * Marks a change that has not been sent yet; focusLost sends it if it is still set.
     */
    private boolean pendingSend;
    public boolean metal;

    String message;
    String prevMess;
    /**
     * When non-empty, the character at an item's index is the code reported for that item.
     */
    String tbl;
    KeyStroke key;
    MainWindow applet;
    MouseInputAdapter mlist;
    pvxKeyListener pkl;
    boolean ingrid;
    boolean lookupCellType;

    public pvxDropBox() {
        ingrid=true;
    }

    public pvxDropBox(int ctl, MainWindow applet) {
        this(ctl, applet,false);
    }

    /**
     * For lookup cells the popup overrides below keep the list closed, since ingrid and
     * lookupCellType are both set before setPopupVisible is called here.
     */
    public pvxDropBox(int ctl, MainWindow applet,boolean lookup) {
        lookupCellType = lookup;
        ingrid=true;
        this.applet = applet;
        ctlValue = ctl;
        message = "";
        if(lookupCellType) {
            setPopupVisible(false);
            setMaximumRowCount(1);
        }

    }

    public pvxDropBox(int ctl, int rowcount, String msg, Font font, int options,
	String ttip, String tbl, KeyStroke key, byte maj, MainWindow applet) {
        this.applet = applet;
        metal = false;
        this.key = key;
        navigating = false;
        this.major = maj;
        this.tbl = tbl;
        // A major of 100 makes the box editable and is then stored as 68, so getMajor reports 68
        // for it.
        if(major == 100) {
            setEditable(true);
            major = 68;
        }//end  if
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setMaximumRowCount(rowcount);
        pendingSend = true;
        ctlValue = ctl;
        setFont(font);
        ctlValue = ctl;
        this.options = options;
        this.message = msg;
        // The key stroke, pressed anywhere in the focused window, is routed to this box as an
        // ActionListener.
        this.registerKeyboardAction(this,key,WHEN_IN_FOCUSED_WINDOW);
        // ttip must not be null.
        if (!ttip.equals("")) setToolTipText(ttip);
        applyOptions();
        setLightWeightPopupEnabled(true);
        addFocusListener(new FocusEventHandler());
        // Needs applet.conCon and applet.highCanvas to exist already.
        addAllXListeners();
  }

  public  void addAllXListeners() {
      // Key presses reach pkl only through enterListener, which forwards them after its own
      // handling.
      pkl = new pvxKeyListener(applet.conCon);
      addKeyListener(new enterListener());
      mlist = applet.highCanvas.mwh ;
  }

    /**
     * Read-and-clear: after Enter stores 13, the first call returns 13 and the next returns 0.
     */
    public byte getEOM() {
        byte saveEOM = eom;
        eom = 0;
        return saveEOM;
    }

    public void setEOM(byte c) {
        eom = c;
    }

    /**
     * The result is eom, then the 1-based index as two big-endian bytes. Index 299 becomes 300,
     * giving 0x01, 0x2C. No selection (-1) gives 0, 0.
     */
    public byte[] getSelectedPvxRow() {
        byte buffer[] = new byte[3];
        int sel = getSelectedIndex();
        sel++;
        buffer[0] = getEOM();
        buffer[1] = (byte) ((sel >> 8) & 0xFF);
        buffer[2] = (byte) sel;
        return buffer;
    }

    public void addActionList() {
    }//end  of AddActionList

    public void remActionList() {
    }//end  of RemActionList


    public String getMessage() {
	return message;
    }

    public void setMessage (String s) {
	message = s;
    }
    public void selectedItemChanged() {
        // While arrow keys are navigating, the send waits for focus loss; otherwise a user change
        // is sent at once, unless settingValue shows the host caused it.
        if (navigating) {
            pendingSend = true;
            navigating = true;
        } else if (!settingValue) {
            applet.sendCtl(ctlValue);
            pendingSend = false;
            keyReady = false;
        }
        super.selectedItemChanged();
    }

    public byte[] getPvxSelectedItem() {
        // Table mode returns four bytes: eom, -1, -1 and the tbl character. getEOM is only called
        // on success, so a rejected selection keeps eom for later.
        if (!tbl.equals("")) {
            int i = getSelectedIndex();
            if (i >= 0 && tbl.length() > i){
                byte b[] = new byte[4];
                b[0] = getEOM();
                b[1] = -1;
                b[2] = -1;
                b[3] = (byte) tbl.charAt(i);
                return b;
            } else
                // reject empty dropbox selection, don't send ctl
                return null;
        }
        String s;
        if (isEditable()) {
            // Editable boxes report the editor text, so typed text that matches no list item is
            // still sent.
            s = this.getEditor().getItem().toString();
        } else {
            s = (String) getSelectedItem();
        }


        // Each character is cut to its low 8 bits after the eom, -1, -1 header.
        int len = s.length();
        byte b[] = new byte[len + 3];
        b[0] = getEOM();
        b[1] = -1;
        b[2] = -1;
        for (int i=0;i<len;i++) {
            b[i + 3] = (byte) s.charAt(i);
        }
        return b;
    }

    public void setPvxSelectedItem(String item) {
        // settingValue stays set for the whole update, so the selection change it causes sends
        // nothing.
        settingValue = true;
        if (!tbl.equals("")) {
            // The item is looked up by its position in tbl. An empty item clears the selection,
            // and an unknown or out-of-range item calls conCon.synCan(11).
            int i = tbl.indexOf(item);
            if (item.equals("")) {
                setSelectedIndex(-1);
            } else if (i != -1 && i <getItemCount()) {
                setSelectedIndex(i);
            } else {
                applet.conCon.synCan(11);
            }
        } else {
            setSelectedItem(item);
        }
        settingValue = false;

    }

    public void setPvxSelectedIndex(int index) {
        settingValue = true;
        super.setSelectedIndex(index);
        settingValue = false;
    }

    /**
     * Visibility is always set explicitly, while the other options only ever switch their feature
     * off (or auto mode on).
     */
    private void applyOptions() {
        if ((options & ConnectionControl.optNoBorder) != 0)
            setBorder(null);
        if ((options & ConnectionControl.optLock) != 0)
            this.setEditable(false);
        if ((options & ConnectionControl.optDisabled) != 0)
            this.setEnabled(false);
        if ((options & ConnectionControl.optHide) != 0)
            this.setVisible(false);
        else
            this.setVisible(true);
        if ((options & ConnectionControl.optAuto) != 0)
            autoMode = true;
    }

    public boolean isManagingFocus() {
	return false;
    }

    public boolean isFocusTraversable() {
	return ConnectionControl.IS_1_4_VM;
    }

    public byte getMajor(){
	return major;
    }

    private void registerCtl(){
	applet.setHighCtrl(this);
    }
    private void registerCtlLostFocus(){
	// focusGained compares against this value to skip the focusValue send when the same control
	// regains focus.
	applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
    }

    public void setBounds(Rectangle newBounds){
	// Children such as the arrow button and editor are repainted so they redraw at the new size.
	invalidate();
        super.setBounds(newBounds);
        Component comp[] = this.getComponents();
        for(int i=0;i<comp.length;i++){
	    comp[i].repaint();
        }
        validate();
	repaint();
    }

   public void setEnabled(boolean value) {
	// Outside a grid, mlist is added while disabled and removed when enabled, and only on a real
	// state change, so it is never added twice. It is fetched lazily because applyOptions can
	// disable the box before addAllXListeners sets mlist.
	if(ingrid){
	    super.setEnabled(value);
	}else if (value != this.isEnabled()) {
	    if(mlist==null){mlist = applet.highCanvas.mwh ;}
	    if(value) {
		this.removeMouseListener(mlist);
		this.removeMouseMotionListener(mlist);
	    } else {
		this.addMouseListener(mlist);
		this.addMouseMotionListener(mlist);
	    }
	    super.setEnabled(value);
	}
    }

    public int getCtl() {
        return ctlValue;
    }

    public String getProps() {
        return("");
    }


    public String  getPropVal(String prop) {
        return("");
    }

    public void setPropVal(String prop, String value) {
    }

    public void doClick(int type) {
    }

    public void setAuto (boolean auto){
	autoMode = auto;
    }
    public boolean getAuto (){
	return autoMode;
    }

    public void setMaximumRowCount(int c){
	super.setMaximumRowCount(c);
	// Lays out again so the popup picks up the new row count.
	doLayout();
    }

    public String getCtlString() {
        return "Ctl" + ctlValue;
    }


    // row -1 replaces all items with the separator-delimited list (separator is the last char),
    // row 0 appends, any other row inserts before that 1-based position
    public void loadTxt(String text, int row){
            // With settingValue set, the final selectedItemChanged call sends nothing unless
            // navigating is set, and still fires the base item notification.
            settingValue=true;
	    pendingSend = false;
	    int i = 0;
	   if (text.equals("")) {
		removeAllItems();
	    }
	    else if (row == -1) {
		// Example: "a|b|c|" uses '|' as separator and inserts a, b, c at positions 0, 1, 2.
		// StringTokenizer skips empty tokens, so "a||b|" gives just a and b.
		char sepChar = text.charAt(text.length() - 1);
		String toFill = text.substring(0, text.length() - 1);
		if (getItemCount() != 0)
		    removeAllItems();
		int startChar = toFill.indexOf(sepChar);
		// One item with no separator, or one ending in the separator: "abc|" and "abc||" both
		// insert just "abc".
		if (startChar == -1 || startChar == toFill.length() - 1) {
		    insertItemAt(startChar == -1 ? toFill : toFill.substring(0, startChar), i);
		} else {
		    java.util.StringTokenizer st = new java.util.StringTokenizer(toFill, "" + sepChar);
		    while (st.hasMoreElements()) {
			insertItemAt(st.nextToken(), i);
			i++;
		    }
		}
	    } else if (row == 0) {
		insertItemAt(text, this.getItemCount());
	    } else {
		insertItemAt(text, row - 1);
	    }//end if
            selectedItemChanged();
	    settingValue=false;
    }//end of LoadTxt

    public void setFocusVal(int newValue) {
        focusValue = newValue;
    }
    public String getFocusVal() {
        return ""+focusValue;
    }

    public boolean isPopupVisible() {
        // Lookup cells in a grid never report or open a popup.
        if(ingrid && lookupCellType) return false;
        else return super.isPopupVisible();
    }

    public void setPopupVisible(boolean visible) {
        if(ingrid && lookupCellType) super.setPopupVisible(false);
        else  super.setPopupVisible(visible);
    }

    public void showPopup() {
        if(ingrid && lookupCellType) return;
        else super.showPopup();
    }

    class FocusEventHandler extends java.awt.event.FocusAdapter{
        public void focusGained(FocusEvent evt){
            hasFocus = true;
            // A new focus starts with nothing pending.
            pendingSend = false;
            registerCtl();
            if (isEditable()) {
                // Focus moves on to the editor so typing goes into it.
                getEditor().getEditorComponent().requestFocus();
            }
            if (applet.highCanvas.statusBar != null) {
                if (!message.equals("")){
                    // The previous status text is saved so focusLost can restore it.
                    prevMess = applet.highCanvas.statusBar.getMessage();
                    applet.highCanvas.statusBar.setMessage(message);
                }
            }
            if (focusValue != 0 &&
                applet.highCanvas.mse.getLstCtrlToLoseFocus() != ctlValue)
            	applet.sendCtl(focusValue);
            addActionList();
        }
        public void focusLost(FocusEvent evt){
            hasFocus = false;
            navigating = false;
            // Temporary focus losses skip the status-bar restore and the exit send.
            if(!evt.isTemporary()) {
                if (applet.highCanvas.statusBar != null && !message.equals("")){
                    applet.highCanvas.statusBar.setMessage(prevMess);
                }
                // optSignlExit forces a send on every permanent exit; otherwise only a pending
                // change is sent.
                if ((options & ConnectionControl.optSignlExit) != 0)
                    applet.sendCtl(ctlValue);
                else if (pendingSend) {
                    applet.sendCtl(ctlValue);
                }
            }
            registerCtlLostFocus();
        }
    } // class FocusEventHandler

    class enterListener extends KeyAdapter {
        public void keyPressed (KeyEvent e) {
	    int code = e.getKeyCode();
	    switch(code) {
	    // Enter stores 13 as eom and sends at once, without forwarding to pkl.
	    case KeyEvent.VK_ENTER:
                setEOM((byte)13);
                applet.sendCtl(ctlValue);
		return;
	    case KeyEvent.VK_F1 :
	    case KeyEvent.VK_F2 :
	    case KeyEvent.VK_F3 :
	    case KeyEvent.VK_F4 :
	    case KeyEvent.VK_F5 :
	    case KeyEvent.VK_F6 :
	    case KeyEvent.VK_F7 :
	    case KeyEvent.VK_F8 :
	    case KeyEvent.VK_F9 :
	    case KeyEvent.VK_F10 :
	    case KeyEvent.VK_F11 :
	    case KeyEvent.VK_F12 :
		// Function keys set eom to the key code plus 17 only when a change is pending. VK_F1 is
		// 112, so it gives 129, stored as the byte -127.
		if (pendingSend)
		    setEOM((byte)(e.getKeyCode() + 17));
		else
		    setEOM((byte)0);
		keyReady = true;
		break;
	    case KeyEvent.VK_UP :
	    case KeyEvent.VK_DOWN :
		// Up/Down return before the code that forwards keys, so pkl never sees them here. Auto
		// mode sends each step at once.
		navigating = true;
		if (autoMode) {
		     applet.sendCtl (ctlValue);
		     pendingSend = false;
		    keyReady = false;
		}//end if
		super.keyPressed(e);
		return;
	    case KeyEvent.VK_TAB :
		setEOM((byte)9);
		keyReady = true;
	    }
	    // Only F-keys and Tab set keyReady, so other keys trigger a send only in auto mode.
	    // keyReady is cleared either way.
	    if (autoMode
		|| (pendingSend && keyReady)) {
		applet.sendCtl (ctlValue);
		pendingSend = false;
		keyReady = false;
	    }
	    else keyReady = false;
	    pkl.keyPressed(e);
        }
    }

    class MouseEventHandler extends MouseInputAdapter{

        public void mousePressed(MouseEvent evt){
	    // A double click stores 2 as eom, a single press stores 1.
	    if (evt.getClickCount() > 1) {
		setEOM((byte)2);
	    } else {
		setEOM((byte)1);
	    }
	    applet.sendCtl(ctlValue);
        }
    }//end of class MouseEventHandler

}
