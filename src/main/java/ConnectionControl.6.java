import java.awt.Component;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;

public class ConnectionControl implements Runnable {

   public int indx=0;
   private MainWindow mainWindow;
   public boolean isApplet;
   public NetworkClientApplet applet;
   public final static Locale local;

   Hashtable menuBars = new Hashtable();

   Hashtable topMenu = new Hashtable();

   private ImageVector imageVector = new ImageVector();


 public void rstMnu(JFrame j, Hashtable mnu)
 {

    mnu.clear();

    topMenu.clear();

    if (j != null) {
       JMenuBar jmb = j.getJMenuBar();
       for (int i = 0; i < jmb.getMenuCount(); i++) {
          Component tmp = jmb.getComponent(i);
             if (tmp instanceof pvxMenuItem) {
                 ((pvxMenuItem)tmp).removeAll();
             } else if (tmp instanceof pvxMenu) {
                 ((pvxMenu)tmp).removeAll();
             }
          }
          jmb.removeAll();
          j.remove(jmb);
    }

    mnu = new Hashtable();


 }



 /* Add a MenuBar */
 public void addMenuBar(byte[] addData) {

    String menuText;
    JMenuBar menuBar = null;
    Hashtable menuDef = new Hashtable();
    Hashtable originalMenuDef = new Hashtable();

    /* Need to Selectivly Reset Menu Bars, if Parent */

    JFrame j = mainWindow.highCanvas.getTopFrame();

    int menBarCtl;

    Hashtable menuBars = this.menuBars;
    if (mainWindow.highWindow instanceof JavXDialogFrame) {
       JavXDialogFrame jdf = (JavXDialogFrame)mainWindow.highWindow;
       if (!jdf.mnuBar) {
          j = mainWindow;
          rstMnu(j,menuBars);
       }
       menuBars = jdf.menuBars;
    }

    menBarCtl = 500000;
    if (addData == null) { // Clear All Menus from top
       rstMnu(j,menuBars);
       Vector mnList = new Vector();
       mnList.add(new pvxMenu(" ",mainWindow));
       menuDef.put("Menu",mnList);
       menuBar = buildMenuBar(menuDef,originalMenuDef,menBarCtl);
    } else {

    menBarCtl = byteToInt(addData[0],addData[1]);

    if (!menuBars.containsKey("Ctl"+ menBarCtl))  {

    int dlim = byteToInt(addData[2],addData[3]) + 4;
    menuText = new String(addData,4,dlim - 4);

    int len = menuText.length();

    int swat;

    while (len > 1) {
        if ((swat = menuText.indexOf(":[")) > 0 )  {
            parseMenuSpec(menuText,swat+1,false,originalMenuDef);
            menuText = (String)originalMenuDef.get("dataStr");
        } else {
            parseMenuSpec(menuText,menuText.indexOf('['),true,menuDef);
            menuText = (String)menuDef.get("dataStr");
        }
        len = menuText.length();
    }

    if (originalMenuDef.containsKey("dataStr")) originalMenuDef.remove("dataStr");
    if (menuDef.containsKey("dataStr")) menuDef.remove("dataStr");

    menuBar = buildMenuBar(menuDef,originalMenuDef,menBarCtl);
    menuBars.put("Ctl"+ menBarCtl,menuBar);
    } else { // Double Menu Synch
        synCan(65);
    }

    }

    if (j==null) {
       if (isApplet) {
       }
    } else {

    if (j instanceof JavXDialogFrame) {
       j.invalidate();
       menuBar.setBorderPainted(false);
       j.setJMenuBar(menuBar);
       j.validate();
       ((JavXDialogFrame)j).mnuBarCtl = menBarCtl;
    } else {
       j.invalidate();
       menuBar.setBorderPainted(false);
       j.setJMenuBar(menuBar);
       j.validate();
    }

    }

 }

    private JMenuBar buildMenuBar(Hashtable menuDef, Hashtable originalMenuDef, int parCtl) {
        pvxMenu m;
        Vector v;

        JMenuBar menuBar = new JMenuBar();


        if (menuDef.containsKey("Menu")) {
            v = (Vector)menuDef.get("Menu");
            Enumeration en = v.elements();
            while (en.hasMoreElements()) {
                m = (pvxMenu)en.nextElement();
                if (m.ctlValue == 1000001) m.ctlValue = parCtl;
                addMenuItems(m,originalMenuDef,parCtl);
                // if No Sub Menu Items for top menu- add Menu Item - overlay
                if (m.getItemCount() == 0) {
                    pvxMenuItem tmpM = new pvxMenuItem(m.getText(),mainWindow);
                    tmpM.setCtl(m.ctlValue,"".concat(String.valueOf((char)m.getMnemonic())));
                    tmpM.setMnemonic((char)m.getMnemonic());
                    menuBar.add(tmpM);
                } else menuBar.add(m);
            }
        }


        return menuBar;
    }

    private void addMenuItems(pvxMenu m, Hashtable menuDef, int parCtl) {
        Vector v = null;
        String menItID = m.menItID;

        if (menuDef.containsKey((menItID).toUpperCase(local))) {
            v = (Vector)menuDef.get((menItID).toUpperCase(local));
        } else if (menuDef.containsKey((menItID).toLowerCase(local))) {
            v = (Vector)menuDef.get((menItID).toLowerCase(local));
        } else return;



        for (Enumeration en = v.elements();en.hasMoreElements();) {

           try {
              pvxMenuItem tmpM = (pvxMenuItem)en.nextElement();

              tmpM.setCtl(parCtl,menItID);
              String tmpID = (tmpM.menItID);

              if ( (menuDef.containsKey(tmpID.toUpperCase(local))) ||
                   (menuDef.containsKey(tmpID.toLowerCase(local)))) {
                 // item has its own entries - build it as a sub-menu
                 pvxMenu tmpN = new pvxMenu(tmpM.getText(),mainWindow);
                 tmpN.setMnemonic(tmpM.getMnemonic());
                 tmpN.menItID = tmpID;
                 addMenuItems(tmpN,menuDef,parCtl);
                 m.add(tmpN);
              } else  m.add(tmpM);
           } catch (ClassCastException jx) {
              // non-item entries become separators
              m.addSeparator();
           }
        }

        return;
    }

    private JComponent findMenuItem(String text, JMenu menu) {
        JComponent tmpComp = null;
        String menuID;
        int len = text.length();
        char m1;
        char em2;

        if (len < 2) return null;

        m1 = text.toUpperCase().charAt(len-1);
        em2 = text.toUpperCase().charAt(text.length() - 2);


        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) instanceof pvxMenuItem) {
                pvxMenuItem item = (pvxMenuItem)menu.getItem(i);
                menuID = item.menItID;
                if ((menuID).equalsIgnoreCase(text)) {
                    tmpComp = item;
                    break;
                }
                if ( (item.getText()).equalsIgnoreCase(text)) {
                    tmpComp = item;
                    break;
                }
                if ((m1 == 'M') && (menuID.length() >= 2)) {
                    if ((menuID.toUpperCase().charAt(menuID.length()-2) == em2)) {
                       tmpComp = item;
                       break;
                    }
                }
            } else if (menu.getItem(i) instanceof pvxMenu) {
                // check if menu entry is a sub-menu
                pvxMenu item = (pvxMenu)menu.getItem(i);
                if ((item.menItID).equalsIgnoreCase(text)) {
                    tmpComp = item;
                    break;
                }
                JComponent checkThis = findMenuItem(text,(JMenu)menu.getItem(i));

                if (checkThis instanceof pvxMenuItem) {
                    pvxMenuItem x = (pvxMenuItem)checkThis;
                    menuID = x.menItID;
                    if (x != null && (menuID).equalsIgnoreCase(text)) {
                       tmpComp = x;
                       break;
                    }
                    if ((m1 == 'M') && (menuID.length() >= 2)) {
                         if ((menuID.toUpperCase().charAt(menuID.length()-2) == em2)) {
                            tmpComp = x;
                            break;
                         }
                    }
                }
            }
        }

        return tmpComp;
    }

    public JMenuItem getMenuItem(String arg) {
        JMenuBar mb;
        JComponent jc = null;
        JFrame j = mainWindow.highCanvas.getTopFrame();

        if (j != null) {
           mb = j.getJMenuBar();
           for (int i = 0; i < mb.getMenuCount(); i++) {
              jc = null;
              if (mb.getComponentAtIndex(i) instanceof pvxMenu) {
                 pvxMenu tmp = (pvxMenu)mb.getMenu(i);
                 String menuID = tmp.menItID;
                 if ((menuID).equalsIgnoreCase(arg)) {
                     jc = tmp;
                     break;
                 }
                 jc = findMenuItem(arg, tmp);
                 if (jc instanceof JMenuItem) {
                    return (JMenuItem)jc;
                 } else if (jc instanceof pvxMenuItem) {
                    pvxMenuItem x = (pvxMenuItem)jc;
                    menuID = x.menItID;
                    if (x != null && (menuID).equalsIgnoreCase(arg))
                    break;
                 }
              } else if (mb.getComponentAtIndex(i) instanceof pvxMenuItem) {
                 pvxMenuItem tmp = (pvxMenuItem)mb.getComponentAtIndex(i);
                 String menuID = tmp.menItID;
                 if ((menuID).equalsIgnoreCase(arg)) {
                     jc = tmp;
                     break;
                 }
              }
           }

        } else if (applet != null) {
        }

        return (JMenuItem)jc;
    }


    public void menuBarOnOff(byte[] addData, boolean on) { //menu Bar ON
        JMenuItem jitem;

        int mnul = byteToInt(addData[0],addData[1]);
        String menuBarSel = new String(addData,2,mnul);
        jitem = getMenuItem(menuBarSel);
        jitem.setSelected(on);
    }

    public void menuBarDisable(byte[] addData) {
        JMenuItem jmi;

        int mnul = byteToInt(addData[0],addData[1]);
        String menDis = new String(addData,2,mnul);


        if (menDis.indexOf(',') != -1) {
           StringTokenizer st = new StringTokenizer(menDis,",");
           mnul = st.countTokens();
           while (mnul > 0) {
              jmi = getMenuItem(st.nextToken());
              jmi.setEnabled(false);
              mnul--;
           }

        } else {
           jmi = getMenuItem(menDis);
           jmi.setEnabled(false);
        }
    }

    public void menuBarEnable(byte[] addData) {
        JMenuItem jmi;

        int mnul = byteToInt(addData[0],addData[1]);
        String menEnb = new String(addData,2,mnul);

        if (menEnb.indexOf(',') != -1) {
            StringTokenizer stk = new StringTokenizer(menEnb,",");
            mnul = stk.countTokens();
            while (mnul > 0) {
                jmi = getMenuItem(stk.nextToken());
                jmi.setEnabled(true);
                mnul--;
            }
        } else {
            jmi = getMenuItem(menEnb);
            jmi.setEnabled(true);
        }
    }


    /* Parse Option Chars at the current index and return the combined option bits */

    public int getOpt(byte[] ptr,boolean isTxt) { /* UC and LC option chars map to different values */


       int rtn=0;

       int noOpt= byteToInt(ptr[indx],ptr[indx+1]);

       if (noOpt == 0)  indx+=2;
       else {

       for (int j=0;j<noOpt;j++) {
           switch (ptr[indx+2+j]) {
   	     case '!': { rtn |= 0x08000000; break;}
   	     case '#': { rtn |= 0x00002000; break;}
   	     case '$': { rtn |= 0x00000020; break;}
   	     case '*': { rtn |= 0x01000000; break;}
   	     case '>': { rtn |= 0x00000010; break;}
   	     case 'A': { rtn |= 0x00001000; break;}
   	     case 'B': { rtn |= 0x00080000; break;}
   	     case 'C': { rtn |= 0x00000100; break;}
   	     case 'D': { rtn |= 0x00000001; break;}
   	     case 'E': { rtn |= 0x00000008; break;}
   	     case 'f': { rtn |= 0x00400000; } // also sets the 'F' bit
   	     case 'F': { rtn |= 0x00000004; break;}
   	     case 'H': { rtn |= 0x00000002; break;}
   	     case 'L': { rtn |= 0x00000800; break;}
   	     case 'R': { rtn |= 0x00000080; break;}
   	     case 'S': { rtn |= 0x00200000; break;}
   	     case 'T': { rtn |= 0x00100000; break;}

   	     case 'U': {
               if (isTxt) rtn |= 0x02000000; else rtn |=0x00000040;
               break;
             }

   	     case 'V': { rtn |= 0x04000000; break;}
   	     case 'X': { rtn |= 0x00000200; break;}
   	     case 'e': { rtn |= 0x00020000; break;}
   	     case 'l': { rtn |= 0x00008000; break;}
   	     case 'r': { rtn |= 0x00010000; break;}
   	     case 's': { rtn |= 0x00800000; break;}
   	     case '|': { rtn |= 0x00040000; break;}
   	     case '~': { rtn |= 0x00004000; break;}
   	     default: { break;}
           }
       }

       indx+=noOpt+2;
       }

       return rtn;

    }

    /* Parse Font Option Chars at the current index and return concatenated font string*/

    public String getFntOpt(byte[] ptr,ImageVector imv,boolean isFrame) {

       String fontOps="";
       StringBuffer fontOpt = new StringBuffer();
       int noOpt=0;
       String fntSze="";
       float osc=1.0f;
       int val=0;

       if (isFrame) imv.resetFont(); // Clears All Font Options for new control

       StringBuffer numBuf = new StringBuffer();

       noOpt= byteToInt(ptr[indx],ptr[indx+1]);

       if (noOpt == 0)  indx+=2;
       else {

       for (int j=0;j<noOpt;j++) {
           if ((char)ptr[indx+2+j] == ',') {
              ++j;
              numBuf.setLength(0);
              while ((j != noOpt) && ((char)ptr[indx+2+j] != ',')) {
                 numBuf.append((char)ptr[indx+2+j]);
                 j++;
              }
              osc = Float.parseFloat(numBuf.toString());



              // negative sizes are absolute, positive ones scale the canvas font
              if (osc < 0) {
                val=(int)(0-osc);
              } else {
                val = (int)((float)mainWindow.highCanvas.font.getSize() * osc);
              }
              fntSze=Integer.toString(val);
              if (j != noOpt) {
                 fontOps="";
                 ++j;
                 for (int i=j;i<noOpt;i++) {
                   switch ((char)ptr[indx+2+i]) {


         		    case 'B':
         		    case 'b': {
         			fontOps=fontOps.concat("bold");
                                  if (isFrame) imv.setControlFntOpt('B');
         			break;
         		    }
         		    case 'I':
         		    case 'i': {
         			fontOps=fontOps.concat("italic");
                                  if (isFrame) imv.setControlFntOpt('I');
         			break;
         		    }
         		    case 'U':
                            case '_':
                            case 'u': { // Frame Control Only - not Data
                                    if (isFrame) imv.setControlFntOpt('U');
         			    break;
                            }
                            case 'C':
                            case 'c': {
                                 imv.setJust(1);
                                 break;
                            }
                            case 'r':
                            case 'R':
                            case '#': {
                                 imv.setJust(2);
                                 break;
                            }
         		    case '&': {
         			imv.setAmp(true);
         			break;
         		    }
         		    case 'w':
                            case 'W': {
                                imv.setWrap(true);
                                break;
                            }
         		    default: { // Handle all undocumented Font Options
         			imv.setFntOpt((char)ptr[indx+2+i]);
         			break;
         		    }
                         }
                         j++;
                       }
                 fontOpt.append(new StringBuffer("-").append(fontOps).append("-").append(fntSze).toString());
        	   } else fontOpt.append("--".concat(String.valueOf(String.valueOf(fntSze))));
               }
             else fontOpt.append((char)ptr[indx+2+j]);


       }

       indx+=noOpt+2;
       }


       return fontOpt.toString();

    }

     /* Wrap HTML Around String for Underscore - If does not already has HTML */

  public StringBuffer htmlText(StringBuffer str, char mCh) {

    StringBuffer checkStr;
    StringBuffer rstr;

    checkStr = str;
    rstr = new StringBuffer();
    if (checkStr.toString().toLowerCase().startsWith("<html>")) return str;

    rstr.append("<html>");
    rstr.append(imageVector.getControlFntOpt());
    if (mCh != '~') {
        int j = checkStr.indexOf("".concat(String.valueOf(String.valueOf(mCh))));
        checkStr.insert(Math.max(j,0),"<U>");
        checkStr.insert(Math.min(j+4,checkStr.length()),"</U>");
    }
    rstr.append(checkStr);
    rstr.append("</html>");

    return rstr;
  }

  private void placeControl(int ctlValue, pvxTextCtrl cb, int x, int y, int w, int h, Hashtable h2, JLayeredPane lp, JavXTextPlane mtp)
  throws NullPointerException {

    JComponent toAdd = (JComponent)cb;
    String key = "Ctl".concat(String.valueOf(String.valueOf(Integer.toString(ctlValue))));
    int opt=0;
 /* Bounds Set before add */

    byte major = cb.getMajor();

    switch(major) {
       case '1':
       case 'G':
       case '~': {
          opt = ((pvxTable)cb).options;
          if (!((major == 'G') || (opt & 16384) != 0)) {
           h -= (h % ((pvxTable)cb).getRowHeight());
          }
          break;
       }
       case 'L': {
          pvxListBox lb = (pvxListBox)cb;
          opt = lb.options;
          if (!((opt & 16384) != 0)) {
             h -= (h % lb.getFontMetrics(lb.getFont()).getHeight());
          }
          break;
       }
       case 'e': {
          opt = ((pvxTree)cb).options;
          break;
       }
       case 'l': { //Varible List Box
          pvxVarListBox vlb = (pvxVarListBox)cb;
          h2.put("Ctl".concat(String.valueOf(String.valueOf(Integer.toString((vlb.ctlValue))))),vlb);
          if (y >= 0) {
             vlb.setBounds(x,y,w,h);
             lp.add(vlb,JLayeredPane.MODAL_LAYER);
          } else {
             mainWindow.toolBar.add(vlb);
             vlb.setBounds(x,0,w,mtp.fntHLine);
             vlb.setVisible(true);
          }
          return;
       }
       default: {
          break;
       }
    }

    JScrollPane areaScrl1 = new pvxScrollPane(toAdd,cb.getMajor(),ctlValue);
    areaScrl1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    if ( (major == 'G') || (major == 'e') || (((opt & 8388608) != 0)) || ((opt & 65536) != 0)) {
       areaScrl1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    } else
       areaScrl1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    if (areaScrl1.getBorder() != null) {
       Insets tmp = areaScrl1.getBorder().getBorderInsets(areaScrl1);
       toAdd.setBounds(x, y,w + tmp.left + tmp.right ,h + tmp.bottom + tmp.top);
    } else
        toAdd.setBounds(x,y,w,h);
    areaScrl1.setOpaque(true);

        h2.put("Ctl".concat(String.valueOf(String.valueOf(Integer.toString(ctlValue)))),areaScrl1);
    if (y >= 0) {
       areaScrl1.setBounds(x, y,toAdd.getWidth() + areaScrl1.getInsets().left + areaScrl1.getInsets().right, toAdd.getHeight());
     lp.add(areaScrl1,JLayeredPane.MODAL_LAYER);
    } else {
      mainWindow.toolBar.add(areaScrl1);
          areaScrl1.setBounds(x,0,w,mtp.fntHLine);
    }

    if ( ((opt & 2) != 0)) areaScrl1.setVisible(false);
    else areaScrl1.setVisible(true);

    toAdd.addMouseListener(mtp.mwh);

    setFocusTraversalKeysEnabled(toAdd);

  }

  public void clickButton(String butCtl, Hashtable h2) throws NullPointerException {
    if (h2.containsKey(butCtl)) ((pvxTextCtrl)h2.get(butCtl)).doClick(500);
    else synCan(65);
  }


  private void setControlEnabled(String ctl, boolean on, Hashtable h2) throws NullPointerException {
     JScrollPane areaScrl1;
     Component saComp;
     if (h2.containsKey(ctl)) {
        mainWindow.highCanvas.speedVisible();
        pvxTextCtrl x = (pvxTextCtrl)h2.get(ctl);
        byte major = x.getMajor();
        pvxSingleLine tmpSL;
        Object tmpObj;

        switch (major) {
            case 'l': {
                tmpSL = ((pvxVarListBox)h2.get(ctl)).txtFld;
                tmpSL.setEnabled(on);
                tmpSL.setEditable(on);
            }
            // the variable list box also enables its scrolled view
            case 'G':
            case 'L':
            case 'M': {
                if (x.getMajor() == 'l') {
                    areaScrl1 = ((pvxVarListBox)h2.get(ctl)).areaScrl1;
                } else areaScrl1 = (JScrollPane)h2.get(ctl);
                saComp = ((JScrollPane)areaScrl1).getViewport().getView();
                saComp.setEnabled(on);
                if (saComp instanceof JTextComponent) ((JTextComponent)saComp).setEditable(on);
                break;
            }
            default:  {
               tmpObj = h2.get(ctl);
               Enumeration enr;

               if (tmpObj instanceof ButtonGroup) {
                  enr = ((ButtonGroup)tmpObj).getElements();
                  while (enr.hasMoreElements()) {
                     JToggleButton jtb = (JToggleButton)enr.nextElement();
                     jtb.setEnabled(on);
                  }
                  return;
               } else {
                  if (tmpObj instanceof JScrollPane) {
                     saComp = ((JScrollPane)tmpObj).getViewport().getView();
                  } else saComp = (JComponent)tmpObj;
                  saComp.setEnabled(on);
                  if (saComp instanceof JTextComponent) ((JTextComponent)saComp).setEditable(on);
                  return;
               }
            }
        }
     }

  }


  private void hideControl(String ctlName, Hashtable h2) throws NullPointerException {

     if (h2.get(ctlName) instanceof ButtonGroup) {
        Enumeration enr = ((ButtonGroup)h2.get(ctlName)).getElements();
        while (enr.hasMoreElements()) {
           JToggleButton jtb = (JToggleButton)enr.nextElement();
           jtb.setVisible(false);
        }
     } else {
        if (h2.containsKey(ctlName))
        ((JComponent)h2.get(ctlName)).setVisible(false);
     }
  }

  public void showCtrl(String ctlName, Hashtable h2) throws NullPointerException {
     if (h2.get(ctlName) instanceof ButtonGroup) {
        Enumeration enr = ((ButtonGroup)h2.get(ctlName)).getElements();
        while (enr.hasMoreElements()) {
           JToggleButton jtb = (JToggleButton)enr.nextElement();
           jtb.setVisible(true);
        }
     } else {
        if (h2.containsKey(ctlName))
        ((JComponent)h2.get(ctlName)).setVisible(true);
     }

  }

}
