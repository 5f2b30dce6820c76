import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public class ConnectionControl implements Runnable
{
    private MainWindow mainWindow;
    static Color[] screenColours;

    Hashtable highActiveCtrls;

    private void focusCtrl(String name, Hashtable activeCtrlsHash)
    throws NullPointerException
    {    // if name = an existing control
        if(activeCtrlsHash.containsKey(name))
        {
            pvxTextCtrl textCtrl = (pvxTextCtrl)activeCtrlsHash.get(name);

            if(textCtrl instanceof JComponent)
            {
                JComponent jComp = (JComponent)textCtrl;

                //performance tweak
                if(jComp.hasFocus())
                {
                    return;
                }

                if(!jComp.isEnabled() || !jComp.isVisible())
                {
                    synCan(13);
                    return;
                }

                jComp.setRequestFocusEnabled(true);
            }

            switch(textCtrl.getMajor())
            {
                case 68: // 'D' drop box
                {
                    pvxDropBox tmp =
                        (pvxDropBox)activeCtrlsHash.get(name);

                    if(tmp.metal)
                    {
                      tmp.getEditor().getEditorComponent().requestFocus();
                      return;
                    }
                    else
                    {
                        //the control may not be a JComponent
                        try
                        {
                             ((JComponent)activeCtrlsHash.get(name)).requestFocus();
                             return;
                        }
                        catch(ClassCastException anErr){
                            synCan(65);
                            return;
                        }
                    }
                }
                case 82: case 114: // 'R', 'r'
                {
                    if(name.indexOf(':') == -1)
                    {
                        boolean hasFocus = false;
                        boolean hasEnabledComponent = false;
                        int focusVal = 0;


                        ButtonGroup btnGrp =
                           (pvxButtonGroup)
                             activeCtrlsHash.get(name);

                        Enumeration enumElem = btnGrp.getElements();
                        JToggleButton tglBtn =
                            (JToggleButton)enumElem.nextElement();
                        if(tglBtn instanceof pvxRadio)
                        {
                            focusVal =
                                ((pvxRadio)tglBtn).focusValue;
                        }
                        if(focusVal < 32000)
                        {
                            enumElem = btnGrp.getElements();

                            while(enumElem.hasMoreElements())
                            {
                               tglBtn =
                                   (JToggleButton)enumElem.nextElement();

                               hasFocus = tglBtn.hasFocus();
                               if(tglBtn.isEnabled() && tglBtn.isVisible())
                               {
                                    hasEnabledComponent = true;
                               }

                               if(hasFocus)
                               {
                                    break;
                               }
                            }

                            if(!hasEnabledComponent)
                            {
                                synCan(13);
                                return;
                            }

                            if(!hasFocus)
                            {
                                write(0);
                                write(-128);
                                write((byte)((focusVal >> 8) & 0xff)); // high value
                                write((byte)focusVal); // low value
                                writeflush();
                            }
                        }

                        btnGrp =
                           (pvxButtonGroup)
                             activeCtrlsHash.get(name);

                        enumElem = btnGrp.getElements();
                        tglBtn = (JToggleButton)enumElem.nextElement();
                        tglBtn.requestFocus();
                        return;
                    }
                    break;
                }
                case 108: // 'l'
                //need to give focus to the actual text box in
                //the listbox and NOT the scrollpane
                {
                    ((pvxVarListBox)activeCtrlsHash.get(name)).txtFld.requestFocus();
                    return;
                }
                case 71: // 'G'
                {
                    PvxGrid grid =
                        (PvxGrid)((JScrollPane)(activeCtrlsHash.get(name))).getViewport().getView();
                    grid.gotoCell(true);
                    return;
                }
            }

            try
            {
                Object aCtrl = activeCtrlsHash.get(name);
                if(aCtrl instanceof JScrollPane)
                    ((JScrollPane)aCtrl).getViewport().getView().requestFocus();
                else
                {
                    ((JComponent)aCtrl).requestFocus();
                    //select the input text unless the field is in edit mode
                    if(aCtrl instanceof pvxSingleLine &&
                        !((pvxSingleLine)aCtrl).editMode)
                    {
                        ((pvxSingleLine)aCtrl).selectAll();
                    }
                    else if(aCtrl instanceof pvxPassLine &&
                        !((pvxPassLine)aCtrl).editMode)
                    {
                        ((pvxPassLine)aCtrl).selectAll();
                    }
                }
            }
            catch(ClassCastException aFmtErr)
            {
                synCan(65);
            }
        } // end if the name is a key in the hashtable of controls
        else
        {
            synCan(65);
        }
    }

    public void removeCtrl(String ctrlName, pvxWindows aWindow)
    {
        Component ctrl = null;
        Hashtable hashTbl;
        Container parentPane;

        if(aWindow != null)
        {
            hashTbl = aWindow.getActiveCtrls();
            parentPane = aWindow.getRootPane().getLayeredPane();
        }
        else
        {
            hashTbl = mainWindow.globalCtrls;
            parentPane = mainWindow.getRootPane().getLayeredPane();
        }

        if(hashTbl.containsKey(ctrlName))
        {
            pvxTextCtrl textCtrl = (pvxTextCtrl)hashTbl.get(ctrlName);

            switch(textCtrl.getMajor())
            {
              case 49: case 71: case 126: // '1', 'G', '~'
              {
                if(textCtrl instanceof pvxScrollPane)
                {
                    pvxScrollPane scrllPane = (pvxScrollPane)textCtrl;
                    scrllPane.setVisible(false);
                    hashTbl.remove(ctrlName);
                    parentPane.remove(scrllPane);

                    pvxTable tbl =
                      (pvxTable)scrllPane.getViewport().getView();
                    tbl.setToNull();
                    scrllPane.getViewport().setView(null);

                    ctrl = tbl;
                }
                break;
              }
              case 82: case 114: // 'R', 'r'
              {
                if(ctrlName.indexOf(":") == -1)
                  {
                      synCan(26);
                      return;
                  }
                  String btnGrpName = "Ctl";
                  JToggleButton btnCtrl =
                      (JToggleButton)hashTbl.get(ctrlName);


                    btnCtrl.setVisible(false);

                    if(hashTbl.get(ctrlName) instanceof pvxRadio)
                    {
                    btnGrpName += Integer.toString(((pvxRadio)btnCtrl).ctlValue);
                    }
                    else
                    {
                    btnGrpName += Integer.toString(((pvxToggle)btnCtrl).ctlValue);
                    }

                    ButtonGroup btnGrp =
                        (ButtonGroup)hashTbl.get(btnGrpName);

                    btnGrp.remove(btnCtrl);
                    hashTbl.remove(ctrlName);

                    if(!btnGrp.getElements().hasMoreElements())
                    {
                        hashTbl.remove(btnGrpName);
                    }

                    if(btnCtrl == mainWindow.highCtl)
                    {
                        mainWindow.highCtl = null;
                    }

                    parentPane.remove(btnCtrl);

                    ctrl = btnCtrl;
                    break;
                }
              case 45: case 124: // '-', '|'
              {
                if(((pvxScroll)textCtrl).windowScroll)
                  {
                    if(textCtrl.getMajor() == 45)
                    {
                      mainWindow.highWindow.addToHeight(-1 * mainWindow.highCanvas.fntHLine);
                      mainWindow.highWindow.setScrllHeight(false);
                    }
                    else
                    {
                      mainWindow.highWindow.addToWidth(-1 * (mainWindow.highCanvas.w + 7));
                      mainWindow.highWindow.setScrllWidth(false);
                    }
                  }
                  // *** FALL THRU: the scroll bar itself is removed below
              }
              default:
                {             // remove the control

                    ctrl = (Component)hashTbl.get(ctrlName);
                    ctrl.setVisible(false);
                    hashTbl.remove(ctrlName);
                    parentPane.remove(ctrl);
                    break;
                }
            }
            if(mainWindow.highCtl == ctrl)
            {
                mainWindow.highCtl = null;
            }
        } // end if the ctrlName is in the hashtbl
        else
        {
            synCan(65);
        }
    }

    public KeyStroke getHotKey(char c)
    {
        return KeyStroke.getKeyStroke(c, KeyEvent.ALT_MASK);
    }

    public int getOccur(String labelStr, char oneChar)
    {
        int indx = 0; // postion
        int total = 0;
        for(indx = 0; indx < labelStr.length(); indx++)
        {
            indx = labelStr.indexOf(oneChar, indx);
            if(indx == -1)
            {
                indx = labelStr.length() + 1;
            }
            else
            {
                total++;
            }
        }
        return total;
    }

    private void addMenuEntries(String inputStr, int index,
    boolean isTopLevel, Hashtable hashTbl)
    {
        int prevBrak = 0;
        int nxtBrak = 0;
        String itemStr = "";
        Vector itemColl = new Vector();
        Vector menuColl = new Vector();
        String menuStr = "";
        int prevCloseBrak = inputStr.lastIndexOf(93, index);
        if(isTopLevel)
        {
            menuStr = "Menu";
        }
        else
        {
            if(prevCloseBrak == -1)
            {  // first top level menu
                menuStr = inputStr.substring(0, index - 1);
            }
            else
            {
            	menuStr =
                	inputStr.substring(prevCloseBrak + 2, index - 1);
            }
        }
        prevBrak = index;
        // get next close brak
        nxtBrak = inputStr.indexOf(93, prevBrak);
        // get next comma
        index = inputStr.indexOf(44, prevBrak);
        if(index != -1 && nxtBrak != -1)
        { // both a comma and a close brak follow
            int prevTemp = prevBrak;
            prevBrak = Math.min(index, nxtBrak);
            if(index < nxtBrak)
            { // the first token is a comma
                itemStr =
                    inputStr.substring(prevTemp + 1, prevBrak);
                while(index < nxtBrak && index != -1)
                {
                    if(isTopLevel)
                    { // add the entry as a menu
                        menuColl.add(new
                            pvxMenu(itemStr, mainWindow));
                        hashTbl.put(menuStr, menuColl);
                    }
                    else
                    {
                        if(itemStr.equals(""))
                        {   // if itemStr is empty it is SEP
                            itemColl.add("sep");
                        }
                        else
                        {
                            itemColl.add(new
                            pvxMenuItem(itemStr, mainWindow));
                        }
                        hashTbl.put(menuStr, itemColl);
                    } // end if add itemStr to menu or this is a top level menu
                    nxtBrak = inputStr.indexOf(93, prevBrak + 1);
                    prevTemp = prevBrak;
                    index = inputStr.indexOf(44, prevTemp + 1);
                    if(index != -1 && nxtBrak != -1)
                    {
                        prevBrak = Math.min(index, nxtBrak);
                        itemStr = inputStr.substring(prevTemp + 1, prevBrak);
                    }
                    else
                    {
                        prevBrak = Math.max(index, nxtBrak);
                        itemStr = inputStr.substring(prevTemp + 1, prevBrak);
                    }
                } // end while the next comma comes before the next close brak
                if(isTopLevel)
                { // add the entry as a menu
                    menuColl.add(new pvxMenu(itemStr, mainWindow));
                    hashTbl.put(menuStr, menuColl);
                }
                else
                {
                    // if itemStr is empty
                    if(itemStr.equals(""))
                    {   // it is a SEP
                        itemColl.add("sep");
                    }
                    else
                    {
                        itemColl.add(new pvxMenuItem(itemStr, mainWindow));
                    }
                    hashTbl.put(menuStr, itemColl);
                }
                // substring the inputStr by removing the last item
                inputStr = menuDataStr(inputStr, prevCloseBrak, prevBrak);
            }
            else
            { // a close brak
                itemStr = inputStr.substring(prevTemp + 1, prevBrak);
                if(isTopLevel)
                {
                    menuColl.add(new pvxMenu(itemStr, mainWindow));
                    hashTbl.put(menuStr, menuColl);
                }
                else
                {
                    if(itemStr.equals(""))
                    {   // it is a SEP
                        itemColl.add("sep");
                    }
                    else
                    {
                        itemColl.add(new pvxMenuItem(itemStr, mainWindow));
                    }
                    hashTbl.put(menuStr, itemColl);
                }
                // substring the inputStr by removing the last item
                inputStr = menuDataStr(inputStr, prevCloseBrak, prevBrak);
            } // end if first token was comma
        }
        else
        { // no comma or no close brak
            if(index != -1 || nxtBrak != -1)
            {
                if(nxtBrak != -1)
                { // next is a close brak
                    int prevTemp = prevBrak;
                    prevBrak = nxtBrak;
                    itemStr = inputStr.substring(prevTemp + 1, prevBrak);
                    if(isTopLevel)
                    {
                        menuColl.add(new pvxMenu(itemStr, mainWindow));
                        hashTbl.put(menuStr, menuColl);
                    }
                    else
                    {   // not a top level menu
                        // if itemStr is empty
                        if(itemStr.equals(""))
                        {   // it is a SEP
                            itemColl.add("sep");
                        }
                        else
                        {
                            itemColl.add(new pvxMenuItem(itemStr, mainWindow));
                        }
                        hashTbl.put(menuStr, itemColl);
                    } // end if top level menu
                    // substring the inputStr by removing the last item
                    inputStr = menuDataStr(inputStr, prevCloseBrak, prevBrak);
                }
            } // end not comma or brak
        } // either there are no more commas (brakets) or
        //there are no more entries
        hashTbl.put("dataStr", inputStr);
    } // end method addMenuEntries()

    private byte[] readScrollValue(byte[] readByte)
    {
        // control id (2 bytes) followed by three values of 4 bytes each;
        // returns the scroll value as 4 bytes, most significant first
        byte[] retArr = null;
        if(readByte.length == 14)
        {
            int i0 = byteToInt(readByte[0], readByte[1]);
            int i1 = byteToInt(readByte[2], readByte[3]);
            int i2 = byteToInt(readByte[4], readByte[5]);

            i1 = (i1 >> 16) & 0xff;
            int incr = (i1 | i2);

            i1 = byteToInt(readByte[6], readByte[7]);
            i2 = byteToInt(readByte[8], readByte[9]);

            i1 = (i1 >> 16) & 0xff;
            int row = (i1 | i2);

            i1 = byteToInt(readByte[10], readByte[11]);
            i2 = byteToInt(readByte[12], readByte[13]);

            i1 = (i1 >> 16) & 0xff;
            int col = (i1 | i2);

            String ctrlName = "Ctl";

            ctrlName += Integer.toString(i0);
            pvxScroll aScroll =
                    (pvxScroll)highActiveCtrls.get(ctrlName);
            if(aScroll != null)
            {
                retArr = new byte[4];
                int i3 = aScroll.getPvxValue(incr, row, col);
                retArr[0] = (byte)((i3 >> 24)  & 0xff);
                retArr[1] = (byte)((i3 >> 16)  & 0xff);
                retArr[2] = (byte)((i3 >> 8)  & 0xff);
                retArr[3] = (byte)(i3 & 0xff);
            }
            else
            {
              synCan(65);
            }
        }
        return retArr;
    }

    private void writeScrollValue(byte[] readByte)
    {
        // control id (2 bytes) followed by two values of 4 bytes each
        int readByteSize = readByte.length;
        if(readByte.length == 10)
        {
            int i0 = byteToInt(readByte[0], readByte[1]);
            int i1 = byteToInt(readByte[2], readByte[3]);
            int i2 = byteToInt(readByte[4], readByte[5]);

            i1 = (i1 >> 16) & 0xff;
            int row = (i1 | i2);

            i1 = byteToInt(readByte[6], readByte[7]);
            i2 = byteToInt(readByte[8], readByte[9]);

            i1 = (i1 >> 16) & 0xff;
            int col = (i1 | i2);

            String ctrlName = "Ctl";
            ctrlName += Integer.toString(i0);
            pvxScroll aScroll =
                (pvxScroll)highActiveCtrls.get(ctrlName);
            if(aScroll != null)
            {
                aScroll.setPvxValue(row, col);
            }
            else
            {
                synCan(65);
            }
        }
        else
        {
          synCan(65);
        }
    }

    public String menuDataStr(String inputStr, int prevCloseBrak, int tokenBak)
    {
        String dataStr;
        if(prevCloseBrak == -1)
        { // it is the last thing in the dataStr
            int dataStrLen = inputStr.length();
            if((tokenBak + 1) > (inputStr.length() - 1))
            {
                dataStr = "";
            }
            else
            {

                dataStr = inputStr.substring(tokenBak + 1);
                if(dataStr.charAt(0) == ',')
                {
                    dataStr = dataStr.substring(1);
                }
            }
        }
        else
        {
            dataStr =
                inputStr.substring(0, prevCloseBrak + 1)
                    + inputStr.substring(tokenBak + 1);
        }
        return dataStr;
    }

  private String colourName(Color colour)
  {
    for(int i = 0; i < 16; i++)
    {
      if(colour == screenColours[i])
      {
        switch(i)
        {
          case 0:
          {
            return "BLACK";
          }
          case 1:
          {
            return "LIGHT RED";
          }
          case 2:
          {
            return "LIGHT GREEN";
          }
          case 3:
          {
            return "LIGHT YELLOW";
          }
          case 4:
          {
            return "LIGHT BLUE";
          }
          case 5:
          {
            return "LIGHT MAGENTA";
          }
          case 6:
          {
            return "LIGHT CYAN";
          }
          case 7:
          {
            return "WHITE";
          }
          case 8:
          {
            return "DARK GRAY";
          }
          case 9:
          {
            return "DARK RED";
          }
          case 10:
          {
            return "DARK GREEN";
          }
          case 11:
          {
            return "DARK YELLOW";
          }
          case 12:
          {
            return "DARK BLUE";
          }
          case 13:
          {
            return "DARK MAGENTA";
          }
          case 14:
          {
            return "DARK CYAN";
          }
          case 15:
          {
            return "LIGHT GRAY";
          }
        }
      }
    }

    int r = colour.getRed();
    int g = colour.getGreen();
    int b = colour.getBlue();

    if(r == 0 && g == 0 && b == 0)
    {
      return "DEFAULT";
    }
    return "RGB: " + r + " " + g + " " + b;
  }


  public static Color getPvxColor(String colourName, boolean usingDieselDrip)
  {
    int colVal = 0;
    int red;
    int grn;
    int blu;
    if(colourName.startsWith("RGB:"))
    {
      red = grn = blu = 0;
      String compStr = colourName.substring(4);
      compStr.trim();

      String delimChar = " ";
      if(compStr.indexOf((int)',') != -1)
      {
        delimChar = ",";
      }

      StringTokenizer strtk =
        new StringTokenizer(compStr, delimChar);

      if(strtk.countTokens() > 2)
      {
        String redStr = strtk.nextToken().trim();
        String grnStr = strtk.nextToken().trim();
        String bluStr = strtk.nextToken().trim();

        String strVal = redStr + grnStr + bluStr;

        boolean containsNonDigit = false;
        for(int i = 0; i < strVal.length(); i++)
        {
          if(!Character.isDigit(strVal.charAt(i)))
          {
            containsNonDigit = true;
          }
        }

        if(!containsNonDigit)
        {
          red = Integer.parseInt(redStr);
          grn = Integer.parseInt(grnStr);
          blu = Integer.parseInt(bluStr);
        }
      }
      return new Color(red, grn, blu);
    }
    else // not starting with "RGB:"
    {
      if(!colourName.startsWith("LIGHT") &&
         !colourName.startsWith("DARK"))
      {
        if(usingDieselDrip)
        {
          colourName = "DARK " + colourName;
        }
        else
        {
          colourName = "LIGHT " + colourName;
        }
      }

      if(colourName.equals("DARK BLACK") ||
         colourName.equalsIgnoreCase("LIGHT BLACK"))
      {
        colVal = 0;
      }
      else if(colourName.equalsIgnoreCase("LIGHT RED"))
      {
        colVal = 1;
      }
      else if(colourName.equalsIgnoreCase("DARK RED"))
      {
        colVal = 9;
      }
      else if(colourName.equalsIgnoreCase("LIGHT GREEN"))
      {
        colVal = 2;
      }
      else if(colourName.equalsIgnoreCase("LIGHT YELLOW"))
      {
        colVal = 3;
      }
      else if(colourName.equalsIgnoreCase("LIGHT BLUE"))
      {
        colVal = 4;
      }
      else if(colourName.equalsIgnoreCase("DARK BLUE"))
      {
        colVal = 12;
      }
      else if(colourName.equalsIgnoreCase("LIGHT MAGENTA"))
      {
        colVal = 5;
      }
      else if(colourName.equalsIgnoreCase("LIGHT CYAN"))
      {
        colVal = 6;
      }
      else if(colourName.equalsIgnoreCase("LIGHT WHITE") ||
              colourName.equalsIgnoreCase("DARK WHITE"))
      {
        colVal = 7;
      }
      else if(colourName.equalsIgnoreCase("DARK GRAY"))
      {
        colVal = 8;
      }
      else if(colourName.equalsIgnoreCase("DARK GREEN"))
      {
        colVal = 10;
      }
      else if(colourName.equalsIgnoreCase("DARK YELLOW"))
      {
        colVal = 11;
      }
      else if(colourName.equalsIgnoreCase("DARK MAGENTA"))
      {
        colVal = 13;
      }
      else if(colourName.equalsIgnoreCase("DARK CYAN"))
      {
        colVal = 14;
      }
      else if(colourName.equalsIgnoreCase("LIGHT GRAY"))
      {
        colVal = 15;
      }
    }
    return screenColours[colVal];
  }
}
