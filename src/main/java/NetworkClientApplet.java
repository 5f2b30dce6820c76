/*
 * Runs a remote-session client inside a Swing applet. init turns the semicolon-separated "args"
 * parameter into the params table and fills in defaults. The first start call then opens a socket
 * on a background thread and gives it, or a port obtained through SocketUtil, to a
 * ConnectionControl. Later start calls only return focus to the main window's canvas. Child
 * windows go into the root layered pane: internal frames in the palette layer, controls in the
 * modal layer. ActiveCtls maps "Ctl<n>" keys to live controls, and the removal methods keep it in
 * step. Several window-style methods return constants or do nothing.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

public class NetworkClientApplet extends JApplet implements pvxWindows,WindowListener {

  // Command line parameters
  public static String host;                      // Host Name
  private String hostName;
  private String args;
  /**
   * Lower-cased keys from the args parameter mapped to trimmed values; init adds defaults for
   * server, port, program, connectstring, onapplet and applicationserver, so start and
   * establishConnection can read them without null checks.
   */
  public Hashtable params;

  // Server configuration variables
  private BufferedInputStream inStream;
  private BufferedOutputStream outStream;
  public URL base;


  // Other definitions
  private boolean onApplet,appletFlag;

  /**
   * Volatile because it is assigned on the connection thread started in start() and read on other
   * threads, by later start calls and by removeAllCtrl.
   */
  public volatile ConnectionControl nwClient;
  /**
   * Static, so it is shared by every instance of this class loaded by the same class loader, and
   * each init call replaces it.
   */
  static JDesktopPane desktop;
  public StatusBar statusBar;
  public JavXTextPlane canvas;
  boolean resizable;
  /**
   * Maps keys such as "Ctl12", and "Ctl12:3" for grouped radio or toggle members, to controls or
   * ButtonGroups; removeAllCtrl swaps in a new empty table.
   */
  Hashtable ActiveCtls;
  ActionListener actionListener;
  private Frame frame;
  /**
   * True until the first start() call launches the connection thread, so a later start call, as
   * when the page is revisited, does not connect again.
   */
  public boolean start;



  /**
   * Builds the desktop content pane, then parses args; for example "Server=host1; Port=2000;bad"
   * gives keys server and port with values host1 and 2000, and the token without '=' is ignored.
   */
  public void init() {
       start=true;
       desktop=new JDesktopPane();
       desktop.putClientProperty("JDesktopPane.dragMode", "outline");
       setContentPane(desktop);
       desktop.setBackground(Color.white);
       setVisible(true);
       params = new Hashtable();
    args=getParameter("args");

    if (args!=null && !args.equals("")){
       StringTokenizer st = new StringTokenizer(args, ";");
       int count=st.countTokens();

     for (int i=0;i<count;i++){
       String Element=st.nextToken().trim();
       // Only the first '=' splits the token, so "connectstring=a=b" stores the value "a=b"; a
       // repeated key keeps its last value.
       if (Element.indexOf('=')>=0){
       int Equalpos=Element.indexOf('=');
       String theKey=Element.substring(0,Equalpos).trim().toLowerCase(ConnectionControl.local);
       String theValue=Element.substring(Equalpos+1).trim();

       params.put(theKey,theValue);

       }
     }
   }


  // Defaults apply only to missing keys, so a key given with an empty value, such as "port=",
  // keeps the empty string.
  if (!params.containsKey("server"))params.put("server","127.0.0.1");
  if (!params.containsKey("port"))params.put("port","10000");
  if (!params.containsKey("program"))params.put("program","");
  if (!params.containsKey("connectstring"))params.put("connectstring","");
  // onApplet becomes true only when the value equals "true", ignoring case; any other value leaves
  // the field at false.
  if (!params.containsKey("onapplet"))
     {params.put("onapplet","false");
      onApplet=false;}
  else if (params.get("onapplet").toString().equalsIgnoreCase("true"))
      onApplet=true;

  if (!params.containsKey("applicationserver"))params.put("applicationserver","false");

  // Listens on the enclosing frame so that windowActivated can pass focus back to the frame's
  // focus owner; jsForceFocus dispatches to this same frame.
  frame = javax.swing.JOptionPane.getFrameForComponent(this);
  frame.addWindowListener(this);

  }

  /**
   * The connection is opened only once, off the calling thread, so the blocking Socket constructor
   * and connect do not hold up the caller.
   */
  public  void start() {
     if (start){
       ConnectionControl.printReleaseInfo();
       new Thread() { public void run() { // the read loop hands packets to the event thread
       establishConnection(params.get("server").toString(),
                           params.get("program").toString(),
                           Integer.parseInt(params.get("port").toString()),
                           params.get("connectstring").toString());
       }}.start();
       // Cleared right after the thread starts, not after the connection succeeds, so a failed
       // connection is not retried by a later start.
       start=false;
     }
     else if (nwClient!=null && nwClient.getMainWindow()!=null) {
       nwClient.getMainWindow().highCanvas.requestFocus();
     }

   }


   /**
    * Opens a socket to server:port, then builds the ConnectionControl in one of two ways, chosen
    * by the applicationserver parameter, and calls connect. With applicationserver=true the open
    * socket itself is handed over. Otherwise getNtPort, on a SocketUtil wrapping that socket,
    * supplies the port for program and connectString, and the ConnectionControl gets that port and
    * a null socket.
    */
   public void establishConnection(String server,String program,int port,String connectString){

    try{
         Socket socket;

         socket   = new Socket(server,port);
       SocketUtil su=new SocketUtil(socket);

       if (((String)params.get("applicationserver")).equalsIgnoreCase("true")){
        nwClient=new ConnectionControl(server,port,this,params,null,socket);
       }
       else{
        nwClient=new ConnectionControl(server,su.getNtPort(program,connectString),this,params,null,null);
       }
         nwClient.connect();


    }catch(AccessControlException ex){
      // The dialog appears only if nwClient was not yet assigned when access was denied.
      if (nwClient==null){
          JOptionPane od=new JOptionPane(
                    "Access to "+server+" has been denied \n"+
                    " Possible Reason: Security restriction will not allow Connection \n"+
                    " VM Error Message: "+ex.getMessage()
                    );
          System.out.println("AccessControlException :"+ex.getMessage());

          javax.swing.JDialog dia=od.createDialog(null,"Error");
          dia.show();
      }

    }catch(IOException e){
     System.out.println("IOException: "+e);
     e.printStackTrace();
     // Any I/O failure, including one from connect, is reported with the port first dialed, and
     // the applet is then destroyed.
     JOptionPane jp=new JOptionPane("Connection refused on Socket "+port,JOptionPane.WARNING_MESSAGE);
     javax.swing.JDialog d=jp.createDialog(null,"Connection Error");
     d.show();
     destroy();
    }

  }



/**
 * Sizes the frame in character cells of its own canvas: x = w*col, y = fntHLine*row, width = w
 * cells plus the side insets, height = h lines plus the top and bottom insets. padTop moves the
 * frame up by that many pixels and adds them to the height, and statBar adds 25 pixels more.
 * Example: cell 8x16, col 2, row 3, w 10, h 5, padTop 0, insets of 4, no status bar gives bounds
 * 16,48,88,88.
 */
public JavXInternalFrame addChildWindow(int col,int row,int w,int h,
                                        String title,int[]initCodes,
                                        int windNum,boolean resizable,boolean closable,
                                        boolean maximize,boolean iconify,boolean titlebar,int padTop,boolean statBar,
                                        boolean boxed,boolean titled,ConnectionControl nwClient){
 JavXInternalFrame f=new JavXInternalFrame(col,row,w,h,title,initCodes,windNum,resizable,closable,maximize,
                                           iconify,titlebar,statBar,boxed,titled,nwClient);

 if (padTop>0){
     if (statBar)
         f.reshape(f.canvas.w*col,f.canvas.fntHLine*row-padTop,
                 f.canvas.w*w+f.getInsets().left+f.getInsets().right,
                 f.canvas.fntHLine*h+padTop+f.getInsets().top+f.getInsets().bottom+25);
     else
         f.reshape(f.canvas.w*col,f.canvas.fntHLine*row-padTop,
                 f.canvas.w*w+f.getInsets().left+f.getInsets().right,
                 f.canvas.fntHLine*h+padTop+f.getInsets().top+f.getInsets().bottom);

 }
 else {
     if (statBar){
        f.reshape(f.canvas.w*col,f.canvas.fntHLine*row,
                    f.canvas.w*w+f.getInsets().left+f.getInsets().right,
                    f.canvas.fntHLine*h+f.getInsets().top+f.getInsets().bottom+25);
     }
   else   f.reshape(f.canvas.w*col,f.canvas.fntHLine*row,
                    f.canvas.w*w+f.getInsets().left+f.getInsets().right,
                    f.canvas.fntHLine*h+f.getInsets().top+f.getInsets().bottom);
     }

 // Internal frames sit in the palette layer, while the controls that scrlRemoveCtls and
 // removeAllCtrl handle are in the modal layer.
 this.rootPane.getLayeredPane().add(f, JLayeredPane.PALETTE_LAYER);


 canvas.addInternalFrm(titlebar,titled);

return f;
}


/**
 * Removes each modal-layer control whose top-left corner lies inside the inclusive rectangle; for
 * 0,0 to 50,40, a control at 50,40 is removed and one at 51,40 is kept. Every child found there is
 * cast to pvxTextCtrl, so that layer must hold only such controls.
 */
public void scrlRemoveCtls(int x1,int y1,int x2,int y2){

          int x,y;
          String ctlString;
          // getComponentsInLayer returns an array, so removing children inside the loop does not
          // shift the indexes being walked.
          Component[] child=this.rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);
          for (int index=0;index<child.length;index++){
             x= child[index].getX();
             y= child[index].getY();
             if (x>=x1 && y>=y1 && x<=x2 && y<=y2){

               // A control number of 7 gives the key "Ctl7".
               ctlString = "Ctl".concat(Integer.toString(((pvxTextCtrl)child[index]).getCtl()));
               // A ButtonGroup entry also has member keys such as "Ctl7:<subId>" for its radio and
               // toggle buttons, and these are removed so no member entry outlives the group.
               if (ActiveCtls.get(ctlString) instanceof ButtonGroup){
                  ButtonGroup buttonGroup=(ButtonGroup)ActiveCtls.get(ctlString);

                  ActiveCtls.remove(ctlString);
                  for (Enumeration enum1=buttonGroup.getElements();enum1.hasMoreElements();) {

                      JComponent ctrl=(JComponent) enum1.nextElement();

                      if (ctrl instanceof pvxRadio){
                           pvxRadio rbtn=(pvxRadio)ctrl;
                           ActiveCtls.remove(ctlString.concat(":").concat(Integer.toString(rbtn.subId)));

                      }
                      else if (ctrl instanceof pvxToggle){
                           pvxToggle tgl=(pvxToggle)ctrl;
                           ActiveCtls.remove(ctlString.concat(":").concat(Integer.toString(tgl.subId)));
                      }


                  } //for
            }//ButtonGroup
               if (child[index] instanceof pvxScrollPane){
                 pvxScrollPane ctrlScrp=(pvxScrollPane)child[index];
                 ctrlScrp.setVisible(false);
                 if (ctrlScrp.getViewport().getView() instanceof pvxTable){
                    pvxTable tbl=(pvxTable)ctrlScrp.getViewport().getView();
                    tbl.setToNull();
                 }
                 ctrlScrp.getViewport().setView(null);
               }
                // Harmless when the ButtonGroup branch has already removed this key.
                ActiveCtls.remove(ctlString);
               this.rootPane.getLayeredPane().remove(child[index]);

            }

         }



}

/**
 * Clears every pvxTextCtrl from the modal layer and starts a new ActiveCtls table. Controls listed
 * in the main window's globalCtrls stay in the layer; when removeGlobals is true they are also
 * passed to nwClient.removeCtrl. nwClient and its main window must already exist.
 */
public void removeAllCtrl(boolean removeGlobals) {
    pvxTextCtrl ctrl;
    Component[] child=this.rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);
    pvxTextCtrl highCtl = nwClient.getMainWindow().getHighCtrl();
    Hashtable globalCtrls = nwClient.getMainWindow().globalCtrls;

    for (int index=0;index<child.length;index++){
        if (child[index] instanceof pvxTextCtrl){
            ctrl = (pvxTextCtrl) child[index];

                // The highlighted control is cleared on the main window and locally so that
                // neither refers to a removed component.
                if (highCtl == ctrl){
                    nwClient.getMainWindow().highCtl = null;
                    highCtl = null;
                }
                if(globalCtrls.contains(ctrl)){
                    if (removeGlobals) nwClient.removeCtrl(ctrl.getCtlString(),null);
                    // Skips the layer removal below whether or not removeGlobals is set.
                    continue;
                }
                else if (child[index] instanceof pvxScrollPane){
                    pvxScrollPane ctrlScrp=(pvxScrollPane)child[index];
                    ctrlScrp.setVisible(false);
                    if (ctrlScrp.getViewport().getView() instanceof pvxTable){
                       pvxTable tbl=(pvxTable)ctrlScrp.getViewport().getView();
                       tbl.setToNull();
                    }
                    ctrlScrp.getViewport().setView(null);
                }
                this.rootPane.getLayeredPane().remove(child[index]);
        }
    }

    // When the connection's highActiveCtrls is this same table, it is pointed at the new one too,
    // so both keep sharing one map.
    if (nwClient.highActiveCtrls == ActiveCtls){
       ActiveCtls = new Hashtable();
        nwClient.highActiveCtrls = ActiveCtls;
    }
    else{
       ActiveCtls =  new Hashtable();
    }

}

public void addToWidth(int w){

    setSize(this.getSize().width+w,this.getSize().height);
}

/**
 * A negative h shrinks the applet; invalidate before and validate after the size change lay out
 * the children for the new height before the repaint.
 */
public void addToHeight(int h){

    invalidate();
    setSize(this.getSize().width,this.getSize().height+h);
    validate();
    repaint();
}


  /**
   * The applet has no window of its own to raise, so only focus is requested.
   */
  public void toFront(){
      this.requestFocus();
  }


  public void dispose(){
  }

  public void setVisible(boolean b){
      super.setVisible(b);
  }

  public void setLocation(int x,int y){
  }


  /**
   * These accessors report an empty title, not a dialogue and no scroll width or height, and the
   * scroll setters ignore their argument.
   */
  public String getTitle(){
  return "";
  }

  public boolean isDialogue(){
      return false;
  }

  public boolean isDialWMnu(){
  return false;
  }


  public boolean getScrllWidth(){
      return false;
  }
  public boolean getScrllHeight(){
      return false;
  }

  public void setScrllWidth(boolean b){

  }
  public void setScrllHeight(boolean b){

  }

  public Hashtable getActiveCtrls(){
      return ActiveCtls;
  }

  public JavXTextPlane getCanvas(){
      return canvas;
  }

  public JDesktopPane getDeskTop(){
      return desktop;
  }
  public ConnectionControl getConnectionControl(){
      return nwClient;
  }

   /**
    * Builds a WINDOW_ACTIVATED event for the enclosing frame; dispatching it reaches
    * windowActivated below, which refocuses the frame's focus owner.
    */
   public void jsForceFocus(){
       WindowEvent wev = new WindowEvent( frame, WindowEvent.WINDOW_ACTIVATED );
       frame.dispatchEvent( wev );

   }

   public void windowOpened(WindowEvent wev){
   }
   public void windowClosing(WindowEvent wev){
   }
   public void windowClosed(WindowEvent wev){
   }
   public void windowIconified(WindowEvent wev){
   }
   public void windowDeiconified(WindowEvent wev){
   }
   public void windowActivated(WindowEvent wev){
       // Does nothing when the frame reports no focus owner.
       if (frame.getFocusOwner()!=null){
           frame.getFocusOwner().requestFocus();
       }
   }
   public void windowDeactivated(WindowEvent wev){
   }

   public String getAppletInfo(){

     return "Author: Sam Sample, Copyright (c) Sample Corp";
  }

  
}
