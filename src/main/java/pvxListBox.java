import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

public class pvxListBox extends JList implements ActionListener, ListSelectionListener, pvxTextCtrl{
  //Saves control number for system to send to MainVisualBas when control is manipulated
  int ctlValue;
  //Option flags
  int options;
  int height;
  //Control value sent when the list gains focus
  int focusValue = 0;
  byte major;
  //End of Message
  private byte eom = 0;
  //True if a trailing null marker is appended to sent values
  boolean addNull;
  //True if list has focus
  boolean hasFocus;
  //message line value
  private String message;
  //old value of message to reset
  private String savedMessage;
  KeyStroke key;
  pvxSingleLine txtBox;
  //table for transforming list selections into letter codes
  String tbl;
  private MainWindow mainWindow;
  //Mouse Adapter used while the list is disabled
  MouseInputAdapter mlist;
  pvxKeyListener pkl;
  /**
   * Constructor method for pvxListBox
   * @param ctlValue
   * @param height
   * @param msg status bar message
   * @param font
   * @param options
   * @param toolTip
   * @param tbl
   * @param keyAccess
   * @param major
   * @param appletParam
   */
  public pvxListBox(int ctlValue, int height, String msg, Font font,
                    int options, String toolTip, String tbl, KeyStroke keyAccess,
                    byte major, MainWindow appletParam) {
    this.mainWindow=appletParam;
  this.height=height;
    this.tbl = tbl;
    DefaultListModel dlm = new DefaultListModel();
    setModel(dlm);
    registerKeyboardAction(this,keyAccess,JComponent.WHEN_IN_FOCUSED_WINDOW);
    this.major = major;
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setFont(font);
     //Transfers Control flags to instance variables of class
    this.ctlValue = ctlValue;
    this.options = options;
    this.message = msg;
    setVisible(true);
    if(!toolTip.equals(""))setToolTipText(toolTip);
    scanOptions();
    //Keyboard shortcut for the list
    registerKeyboardAction(this,keyAccess,JComponent.WHEN_IN_FOCUSED_WINDOW);
    //listenFocus
    addFocusListener(new FocusEventHandler());
    //Mouse Action on List
    addMouseListener(new MouseEventHandler());

    //Listen for action on selected row changes
    addListSelectionListener(this);
    //Add Keypress action
    addKeyListener(new KeyEventHandler());
    pkl = new pvxKeyListener(mainWindow.conCon,true);
    mlist = this.mainWindow.highCanvas.mwh;
  }
  /**
   * Check ListBox properties
   */
  public void scanOptions(){
    if((options&ConnectionControl.optNoBorder)!=0){
      setBorder(null);
    }
    if((options&ConnectionControl.optDisabled)!=0) setEnabled(false);
    if((options&0x2000)!=0) addNull=true;
    if((options&ConnectionControl.optAuto)!=0) auto = true;
  }
/**
   * Return Row and Column selected as String byte array.
   * @return byte array containing String and 2 bytes giving
   * row and col selected.
   */
  public byte[] getSelectPvxRow(){
    byte B[] = new byte[3];
    int x = getSelectedIndex() + 1;
    B[0] = getEOM();
    B[1] = (byte)((x>>8)&255);
    B[2] = (byte)(x&255);
    return B;
  }
  /**
   * Interface function.  Currently simply returns eom.
   * @return end of message byte.
   */
   public byte getEOM(){
     byte temp = eom;
     eom = 0;
     return temp;
   }
   /**
    * set End of Message Code.  Used by pvxKeyListener to place
    * proper codes.
    * @param eomParam end of message code
    */
   public void setEOM(byte eomParam){eom = eomParam;}
  /**============================================================
   Name:           getSelValBytes
   Input:          None
   Output:         String byte array.
   Notes:          Returns a generic ListBox String value and
                   either the Key that caused the send or
                   a mouse selection code.
  ==============================================================*/
  public byte[] getSelValBytes(){
    if(getSelectedIndex()==-1){
       mainWindow.conCon.synCan(11);
       return "".getBytes();
    }
    String lbs =(String) (this.getSelectedValue());
    if(lbs==null) lbs = "";
    int size = lbs.length();
    int length = 3 + ((addNull)? 1:0);
    byte[] B = new byte[size + length];
    B[0] = getEOM();
    B[1] =(byte) 0xff;
    B[2] =(byte) 0xff;
    for(int j=0; j<size; j++) B[j+3] = (byte) lbs.charAt(j);
    if(addNull) B[B.length-1] = (byte) 138;
    return B;
  }
  /**
   * get's current selection value.
   */
  public Object getSelectedValue(){
    if(!tbl.equals("")){
      int x = getSelectedIndex();
      if(x>=0 && tbl.length()>x){
        return "" + tbl.charAt(x);
      }
      else return null;
    }
    else return super.getSelectedValue();
  }

  public void setSelectedPvxValue(String value){
    if(!tbl.equals("")){
      //Use tbl String to decode value,
      //get typeCode for tbl letter code
      int typeCode = tbl.indexOf(value);
      if(value.equals("")){
        clearSelection();
      }
      else if(typeCode!=-1 && typeCode<getModel().getSize()){
        setSelectedIndex(typeCode);
      }
      else{
        //Used for tables where tbl possible values
        //are greater than size of list
        setSelectedValue(value,true);
      }
    }
    else{
      if(value.equals("")){
        //Set no index selected;
        clearSelection();
      }
      else{
        //Find value through text and set it to index.
        ListModel ds = getModel();
        int lstSize = ds.getSize();
        boolean found = false;
        for(int j=0; j<lstSize; j++){
          String elem = (String) ds.getElementAt(j);
          if(elem.equals(value)){
            found = true;
            setSelectedIndex(j);
            break;
          }
        }
        if(!found) mainWindow.conCon.synCan(11);
      }
    }
  }
  public void addTextBox(pvxSingleLine stb){
    txtBox = stb;
  }
  /**
   * public void valueChanged(ListSelectionEvent e)
   * Marks the list as changed and copies the selection
   * into the attached text box.
   */
  public void valueChanged(ListSelectionEvent ItmSel) {
    if(change==false) change = true;
    if(txtBox!=null && !this.isSelectionEmpty() && getSelectedValue()!=null)
      txtBox.setText(getSelectedValue().toString());
  }
  /**============================================================
                      PANEL LIST ACTIONLISTENER ACTIONS
    ==============================================================
   public void actionPerformed(ActionEvent ActSel)

   Sets focus to list box, and sends proper key codes
   to vb
   ============================================================ */
  public void actionPerformed(ActionEvent ActSel){
    if(hasFocus==false)requestFocus();
    if(auto==true){
      mainWindow.sendCtl(ctlValue);
      change =false;
    }
  }
  public byte getMajor(){
    return major;
  }
  public void registerCtl(){
    mainWindow.setHighCtrl(this);
  }
  public void registerCtlLostFocus(){
    this.mainWindow.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
  }
  /**
   * Disabled lists forward mouse events to the canvas mouse handler.
   */
  public void setEnabled(boolean enable){
     if(enable!=isEnabled()){
      if(mlist==null){
        mlist = this.mainWindow.highCanvas.mwh;
      }
      if(enable){
        removeMouseListener(mlist);
        removeMouseMotionListener(mlist);
      }
      else{
        addMouseListener(mlist);
        addMouseMotionListener(mlist);
      }
      super.setEnabled(enable);
     }
  }
  /*===============================================
   * Request Ctl value:  returns int
    ===============================================
   */
  public int getCtl(){return ctlValue;}
  /**============================================================
                      PvxTextCtrl getProps functions
    ==============================================================
   public String getProps()
   Leave unimplemented
   ============================================================
   */
  public String getProps(){
    return "";
  }
  /**============================================================
   public String getPropVal(String propName)
   ============================================================
                      PvxTextCtrl getProps functions
   ============================================================
   */
  public String getPropVal(String propName){
    int propCode;
    if(pvxTable.tableProps.containsKey(propName)){
      propCode = ((Integer)pvxTable.tableProps.get(propName)).intValue();
    }
    else return "";
    ListModel LB;
    switch(propCode){
      case pvxTable.ITEMCOUNT:
      LB = getModel();
      return "" + LB.getSize();
      case pvxTable.SELECTITEM:
      return "" + (1 + getSelectedIndex());
      case pvxTable.SELECTCOUNT:
      return "" + ((getSelectedIndices()==null)?0:getSelectedIndices().length);
      default:
      return "";
    }
  }
  /**============================================================
   Leave unimplemented
   ============================================================
   */
  public void setPropVal(String propName,String propVal){

  }
  /**
   * public String getCtlString()
   * Converts this controls ctlValue to a string for
   * tables.
   */
  public String getCtlString(){return "Ctl" + ctlValue;}
  public void doClick(int pressTime){
  }
  /**
   * Loads list entries.  The last character of pset is the delimiter
   * between entries.  row -1 replaces all entries, 0 appends, otherwise
   * inserts at the 1-based row; an empty pset clears or removes a row.
   */
  public void loadTxt(String pset,int row){
     DefaultListModel myListModel =(DefaultListModel) getModel();
     if(pset.equals("")){
       if(row==-1){
         clearSelection();
         myListModel.clear();
       }
       else{
         myListModel.removeElementAt(row-1);
       }
      return;
     }
     int eopc = pset.charAt(pset.length()-1);
     if(row==-1){
       myListModel.removeAllElements();
       int start=0;
       int place=0;
       int last=pset.indexOf(eopc);
        if(last==-1){
          myListModel.insertElementAt(pset,place);
        }
        else{
          while(start<pset.length()){
            myListModel.insertElementAt(pset.substring(start,last),place);
            ++place;
            start = last + 1;
            last=pset.indexOf(eopc,start);
            if(last==-1){
               String temp = pset.substring(start,pset.length());
              if(!temp.equals(""))myListModel.insertElementAt(temp,place);
              break;
            }
          }
        }
     }
     else if(row==0){
       myListModel.insertElementAt(pset,myListModel.getSize());
     }
     else{
       row--;
       myListModel.insertElementAt(pset,row);
     }
  }
  class MouseEventHandler extends MouseInputAdapter{

     public void mouseClicked(MouseEvent e){
       if(e.getClickCount()>1){
         setEOM((byte)2);
       }
       else{
         setEOM((byte)1);
       }
       if(auto==true){
          mainWindow.sendCtl(ctlValue);
          change =false;
        }
        else{
          if(e.getClickCount()>1){
            mainWindow.sendCtl(ctlValue);
            change =false;
          }
        }
     }
   }
  /*============================================================
   *----------------FOCUS HANDLER
   *============================================================
   */
  class FocusEventHandler extends FocusAdapter{
    public void focusGained(FocusEvent FL){
      hasFocus = true;
      change = false;
      registerCtl();
      if((mainWindow.highCanvas.statusBar!=null)&&!message.equals("")){
        savedMessage =  mainWindow.highCanvas.statusBar.getMessage();
        mainWindow.highCanvas.statusBar.setMessage(message);
      }
      if((focusValue!=0)&&(mainWindow.highCanvas.mse.getLstCtrlToLoseFocus()!=ctlValue)){
        mainWindow.sendCtl(focusValue);
        change =false;
      }
    }
    /**
     * Lose Focus Call Back.  Restores the status bar message and
     * sends the control value if validation is set or the
     * selection changed.
     */
    public void focusLost(FocusEvent FL){
      hasFocus = false;
      if(!FL.isTemporary()){
        if((mainWindow.highCanvas.statusBar!=null)&&!message.equals("")){
          mainWindow.highCanvas.statusBar.setMessage(savedMessage);
        }
        if((options&ConnectionControl.optSignlExit)!=0){
          mainWindow.sendCtl(ctlValue);
          change =false;
        }
        else if(change==true){
          mainWindow.sendCtl(ctlValue);
          change =false;
        }
      }
      registerCtlLostFocus();
    }

}

/*============================================================
                   Key Listener
   ============================================================
   Sets the end of message code for Tab, Enter and function
   keys, sends the control value when required, and passes
   the event on to the pvxKeyListener.
    ============================================================*/

  class KeyEventHandler extends KeyAdapter {

    public void keyPressed(KeyEvent ke) {
      //Sets eom for sending to vb.

     int code = ke.getKeyCode();
     switch(code){
      case KeyEvent.VK_TAB:
        setEOM((byte)9);
        ctlSend = true;
        break;
      case KeyEvent.VK_ENTER:
       //In a PvxListBox Enter forces a send
       setEOM((byte)13);
       mainWindow.sendCtl(ctlValue);
       change =false;
       return;
      case KeyEvent.VK_F1:
      case KeyEvent.VK_F2:
      case KeyEvent.VK_F3:
      case KeyEvent.VK_F4:
      case KeyEvent.VK_F5:
      case KeyEvent.VK_F6:
      case KeyEvent.VK_F7:
      case KeyEvent.VK_F8:
      case KeyEvent.VK_F9:
      case KeyEvent.VK_F10:
      case KeyEvent.VK_F11:
      case KeyEvent.VK_F12:
        setEOM((byte)(code + 17));
        ctlSend = true;
     }
     if(auto==true || (ctlSend && change)){
       mainWindow.sendCtl(ctlValue);
       ctlSend = false;
       change = false;
     }
     else ctlSend = false;

     pkl.keyPressed(ke);
   }
 }
public boolean isManagingFocus(){return true;}
/**
 * ConnectionControl overiding method to insure that traverse
 * is false if < 1.4.
 */
 public boolean isFocusTraversable(){
   return ConnectionControl.IS_1_4_VM;
 }

    //True if every selection is sent immediately
    boolean auto;
    //True if selection changed since the last send
    boolean change;
    //True if a Tab or function key was pressed
    boolean ctlSend;
    /**
     * Returns Message
     * @return Message String
     */
    public String getMessage(){
      return message;
    }
    public void setMessage(String msg){
      this.message = msg;
    }
    public void setAuto(boolean auto){
      this.auto = auto;
    }
    public boolean getAuto(){
      return auto;
    }
     /**
      * Sets the control value sent when this list gains focus.
      */
 public void setFocusVal(int focVal){
   focusValue = focVal;
 }
 /**
  * Returns focus property value.
  */
 public String getFocusVal(){
   return "" + focusValue;
 }
}
