import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

public class ConnectionControl implements Runnable {

/**
 * Returns true if a security manager is installed and it allows
 * top level windows for the main window.
 */
private boolean hasTopWindowAccess() {
  boolean rc = false;
  SecurityManager sm = System.getSecurityManager();
  if(sm != null && sm.checkTopLevelWindow(mainWindow))
    return true;
  return rc;
}

public AppClient getAppClient() { return appClient; }

/**
 *  Static array used to hold the basic colours
 */
static Color screenColours[];
private static Color defaultColour;

private MainWindow    mainWindow;
public int indx;
private AppClient appClient;

Hashtable highActiveCtrls; 

static final int font = 23;

private static final Hashtable propCodes;
public static final Locale local;

private ImageVector fontVector = new ImageVector();
/**
 * Reads or sets a property of a control.
 * The control is found in the highActiveCtrls Hashtable using the supplied
 * control number.  The property name and, when setting, the new value
 * are read from the supplied bytes.
 */
private String accessCtrlProp(int ctrlNum, byte[] properties, boolean set)
{ 
  int        nextPropStart;
  String     prop;
  String     value = "";
  String     ctrlKey;
  Object     ctrl;
  JComponent ctrlObj;
  String     result = "";

  ctrlKey = "Ctl" + String.valueOf(ctrlNum);
  if(highActiveCtrls.containsKey(ctrlKey))
  {
    prop = new String(properties, 6, byteToInt(properties[4], properties[5]));
    if(set)
    {
      nextPropStart = 6 + byteToInt(properties[4], properties[5]);
      int nextPropLen = byteToInt(properties[nextPropStart], properties[nextPropStart + 1]);
      try
      {
// Get the property value
        value = new String(properties, 8 + byteToInt(properties[4], properties[5]), nextPropLen, "ISO-8859-1");
      } catch(UnsupportedEncodingException e) {}
    } 

    ctrl = highActiveCtrls.get(ctrlKey);
    if(ctrl instanceof pvxButtonGroup) {
      Enumeration elements = ((pvxButtonGroup)ctrl).getElements();
      ctrlObj = (JComponent)elements.nextElement();
    } else 
      ctrlObj = (JComponent)ctrl;

    if(prop.equals("*") && (! set))
    { 
      if(! (ctrlObj instanceof pvxButton))
        result = "Auto,BackColour,BackColor,Col,Cols,CtlName,CurrentItem,Enabled,Focus,Font,Height,hWnd,Key,Left,Line,Lines,Parent,TextColour,TextColor,Top,Value,Visible,Width,Msg";
      if(ctrlObj instanceof pvxScrollPane)
        ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
      result += ((pvxTextCtrl)ctrlObj).getProps();  
    } else { 
      prop = prop.toUpperCase(local);
      if(propCodes.containsKey(prop))
      {
        switch (((Integer)propCodes.get(prop)).intValue())
        {
          case 0:
          case 1: { // background colour
            String rgbValue = value.toUpperCase(local);
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof PvxGrid)
            {
              if(set)
              {
                if(rgbValue.equals("DEFAULT"))
                  ((PvxGrid)ctrlObj).setXColour(defaultColour, true);
                else
                  ((PvxGrid)ctrlObj).setXColour(getPvxColor(rgbValue, true), true);
              } else
                result = colourToString(((PvxGrid)ctrlObj).getXColour(true));
              return result;
            }
            if(set)
            {
              if(rgbValue.equals("DEFAULT"))
              {
                if(ctrlObj instanceof AbstractButton)
                  ctrlObj.setBackground(screenColours[15]);
                else
                  ctrlObj.setBackground(defaultColour);
              } else
                ctrlObj.setBackground(getPvxColor(rgbValue, true));
            } else {
              Color defColor = (ctrlObj instanceof AbstractButton ? screenColours[15] : defaultColour);
              if(defColor.equals(ctrlObj.getBackground()))
                result = "DEFAULT";
              else
                result = colourToString(ctrlObj.getBackground());
            }
            break;
          }
          case 2: { // left in column units
            if(set)
            {
              Rectangle rctB = ctrlObj.getBounds();
              rctB.x = (int) (Float.parseFloat(value) * mainWindow.highCanvas.w);
              ctrlObj.setBounds(rctB);
            } else {
              float value1 = (float) ctrlObj.getX() / mainWindow.highCanvas.w;
              DecimalFormat formatter = new DecimalFormat("#######0.#");
              result = formatter.format(value1);
            }               
            break;
          }
          case 3: { // width in column units
            if(set)
            {
              Rectangle rctB = ctrlObj.getBounds();
              rctB.width = (int) (Float.parseFloat(value) * mainWindow.highCanvas.w);
              ctrlObj.setBounds(rctB);
            } else {
              float value1 = (float) ctrlObj.getWidth() / mainWindow.highCanvas.w;
              DecimalFormat formatter = new DecimalFormat("#######0.#");
              result = formatter.format(value1);
            }
            break;
          }
          case 4: { // control type
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if((ctrlObj instanceof pvxMultiLine) || (ctrlObj instanceof pvxSingleLine) || (ctrlObj instanceof pvxPassLine))
              result = "MULTI_LINE";
            else if(ctrlObj instanceof pvxButton)
              result = "BUTTON";
            else if(ctrlObj instanceof pvxCheck)
              result = "CHECK_BOX";            
            else if(ctrlObj instanceof pvxDropBox)
              result = "DROP_BOX";
            else if((ctrlObj instanceof pvxRadio) || (ctrlObj instanceof pvxToggle))
              result = "RADIO_BUTTON";
            else if(ctrlObj instanceof pvxTriBtn)
              result = "TRISTATE_BOX";
            else if(ctrlObj instanceof PvxGrid)
              result = "GRID";
            else if((ctrlObj instanceof pvxTable) || (ctrlObj instanceof pvxTree) || (ctrlObj instanceof pvxListBox))
              result = "LIST_BOX";
            break;
          }
          case 5: { // ENABLED
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(set)
            {
              if(Float.parseFloat(value) == 1)
                ctrlObj.setEnabled(true);
              else
                ctrlObj.setEnabled(false);
            } else {
              if(ctrlObj.isEnabled())
                result += String.valueOf(1);
              else
                result += String.valueOf(0);  
            }
            break;
          }
          case 6: { // height in pixels
            if(set)
            {                      
              if(ctrlObj instanceof pvxDropBox)
              {
                ((pvxDropBox)ctrlObj).setMaximumRowCount(1);
                ((pvxDropBox)ctrlObj).setMaximumRowCount((int) Float.parseFloat(value) / mainWindow.highCanvas.fntHLine);
              } else {
                Rectangle rctB = ctrlObj.getBounds();
                rctB.height = (int) (Float.parseFloat(value));
                ctrlObj.setBounds(rctB);
              } 
            } else {
              if(ctrlObj instanceof pvxDropBox)
                result += ((pvxDropBox)ctrlObj).getMaximumRowCount() * mainWindow.highCanvas.fntHLine;
              else
                result += ctrlObj.getHeight();  
            }
            break;
          }
          case 7: { // HWND
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            result += String.valueOf(ctrlObj);
            break;
          }
          case 8: { // mnemonic key
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof AbstractButton)
              result += String.valueOf(((AbstractButton)ctrlObj).getMnemonic());
            break;
          }
          case 9: { // left in pixels
            if(set)
            {
              Rectangle rctB = ctrlObj.getBounds();
              rctB.x = (int) (Float.parseFloat(value));
              ctrlObj.setBounds(rctB);
            } else {
              result += String.valueOf(ctrlObj.getX());
            } 
            break;
          }
          case 10: { // top in line units
            if(set)
            {
              int mBarLen;
              Rectangle rctB = ctrlObj.getBounds();
              mBarLen = 0;
              if(mainWindow.highWindow.isDialWMnu())
                mBarLen = MainWindow.MENUBAR_H;
              rctB.y = (int) (Float.parseFloat(value) * mainWindow.highCanvas.fntHLine) + mBarLen; 
              ctrlObj.setBounds(rctB);
            } else {
              float value1 = (float) ctrlObj.getY() / mainWindow.highCanvas.fntHLine;
              DecimalFormat formatter = new DecimalFormat("#######0.#");
              result = formatter.format(value1);
            }
            break;
          }
          case 11: { // height in line units
            if(set)
            {                      
              if(ctrlObj instanceof pvxDropBox)
              {
                ((pvxDropBox)ctrlObj).setMaximumRowCount(1);
                ((pvxDropBox)ctrlObj).setMaximumRowCount((int) Float.parseFloat(value));                
              } else if (ctrlObj instanceof JTextField) {
                // the height of a text field is left unchanged
              } else {  
                Rectangle rctB = ctrlObj.getBounds();
                int scrollHeight = 0;
                if(ctrlObj instanceof pvxScrollPane)
                {
                    Border sPBorder = ctrlObj.getBorder();
                    Insets insets = sPBorder.getBorderInsets(ctrlObj);
                    scrollHeight = insets.top + insets.bottom;
                }  
                rctB.height = (int) (Float.parseFloat(value) * mainWindow.highCanvas.fntHLine);
                rctB.height += scrollHeight;
                ctrlObj.setBounds(rctB);
              } 
            } else {
              float numLines;
              if(ctrlObj instanceof pvxDropBox)
                numLines = ((pvxDropBox)ctrlObj).getMaximumRowCount();
              else if(ctrlObj instanceof JTextField) {
                JTextField txtF =(JTextField)ctrlObj;
                Font txtFont = txtF.getFont();
                FontMetrics fM = txtF.getFontMetrics(txtFont);
                numLines = (float)ctrlObj.getHeight() / fM.getHeight();
              } else {
                numLines = ctrlObj.getHeight();
                if(ctrlObj instanceof pvxScrollPane)
                {
                    Border sPBorder = ctrlObj.getBorder();
                    Insets insets = sPBorder.getBorderInsets(ctrlObj);
                    numLines -= (insets.top + insets.bottom);
                }
                numLines /= mainWindow.highCanvas.fntHLine;
              }
              DecimalFormat formatter = new DecimalFormat("#######0.#");
              result = formatter.format(numLines);  
            }
            break;
          }
          case 12: { // top frame
            result += String.valueOf(mainWindow.highCanvas.getTopFrame());
            break;
          }
          case 13:
          case 14: { // text colour
            String rgbValue = value.toUpperCase(local);
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof PvxGrid)
            { 
              if(set)
                ((PvxGrid)ctrlObj).setXColour(getPvxColor(rgbValue, false), false);
              else
                result = colourToString(((PvxGrid)ctrlObj).getXColour(false));
              return result;
            }
            if(set)
            {
              if(rgbValue.equals("DEFAULT"))
                ctrlObj.setForeground(SystemColor.textText);
              else
                ctrlObj.setForeground(getPvxColor(rgbValue, false));
            } else {
              Color defColor = (ctrlObj instanceof AbstractButton ? screenColours[15] : defaultColour);
              if(! defColor.equals(ctrlObj.getBackground()))
                colourToString(ctrlObj.getBackground());
              result = colourToString(ctrlObj.getForeground());
            }  
            break;
          }
          case 15: { // top in pixels
            if(set)
            {
              Rectangle rctB = ctrlObj.getBounds();
              rctB.y = (int) (Float.parseFloat(value)); 
              ctrlObj.setBounds(rctB);
            } else {
              result += String.valueOf(ctrlObj.getY());
            }
            break;
          }
          case 16: { // TEXT
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof pvxButton)
              synCan(88);
            else if(set)
            {
              if(ctrlObj instanceof JTextComponent)
                ((JTextComponent)ctrlObj).setText(value);
              else
                ((pvxTextCtrl)ctrlObj).setPropVal(prop, value);
            } else { 
              if(ctrlObj instanceof JTextComponent)
                result += ((JTextComponent)ctrlObj).getText();
              else
                result += ((pvxTextCtrl)ctrlObj).getPropVal(prop);
            } 
            break;
          }
          case 17: { // VISIBLE
            if(set)
            {
              if(Float.parseFloat(value) == 1)
                ctrlObj.setVisible(true);
              else
                ctrlObj.setVisible(false);
            } else {
              if(ctrlObj.isVisible())
                result += String.valueOf(1);
              else
                result += String.valueOf(0);  
            }  
            break;
          }
          case 18: { // width in pixels
            if(set)
            {
              Rectangle rctB = ctrlObj.getBounds();
              rctB.width = (int) (Float.parseFloat(value));  
              ctrlObj.setBounds(rctB);
            } else {
              result += String.valueOf(ctrlObj.getWidth());
            }
            break;
          }
          case 19: { // AUTO
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof pvxTextCtrl)
            {
              if(set)
              {
                boolean setAuto = false;
                int intValue = Integer.parseInt(value);
                if(intValue == 1)
                  setAuto = true;
                ((pvxTextCtrl)ctrlObj).setAuto(setAuto);
              } else {
                if(((pvxTextCtrl)ctrlObj).getAuto())
                  result += String.valueOf(1);
                else
                  result += String.valueOf(0);
              }
            }
            break;
          }
          case 20: { // scroll bar block increment
            if(ctrlObj instanceof pvxScroll)
            {
              pvxScroll aScroll = (pvxScroll)ctrlObj;
              if(set)
                aScroll.setBlockIncrement(Integer.parseInt(value));
              else
                result += String.valueOf(aScroll.getBlockIncrement());
            }
            break;
          }
          case 21: { // CURRENT ITEM
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof pvxTextCtrl)
            { 
              int itemInt;              
              if(set)
              {
                itemInt = Integer.parseInt(value) - 1;
                switch(((pvxTextCtrl)ctrlObj).getMajor()) {
                  case 'G':
                  case '~': {
                    ((pvxTable)ctrlObj).setRowSelectionInterval(itemInt, itemInt);
                    break;
                  }
                  case 'D': {
                    ((pvxDropBox)ctrlObj).setSelectedIndex(itemInt);
                    break;
                  }
                  case 'L': {
                    ((pvxListBox)ctrlObj).setSelectedIndex(itemInt);
                    break;
                  }  
                  case 'e': {
                    ((pvxTree)ctrlObj).setSelectionRow(itemInt);
                    break;
                  }
                }
              } else {
                switch(((pvxTextCtrl)ctrlObj).getMajor()) {
                  case 'G':
                  case '~': {
                    itemInt = ((pvxTable)ctrlObj).getSelectedRow();
                    result += String.valueOf(itemInt + 1);
                    break;
                  }
                  case 'D': {
                    itemInt = ((pvxDropBox)ctrlObj).getSelectedIndex();
                    result += String.valueOf(itemInt + 1);
                    break;
                  }
                  case 'L': {
                    itemInt = ((pvxListBox)ctrlObj).getSelectedIndex();
                    result += String.valueOf(itemInt + 1);
                    break;
                  } 
                  case 'e': {
                    itemInt = ((pvxTree)ctrlObj).getSelectedRow();
                    result += String.valueOf(itemInt + 1);
                    break;
                  }
                }
              }
            }
            break;
          }
          case 22: { // FOCUS
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(set)
            {
              if(value.equals("1"))
                ctrlObj.requestFocus();
            } else {
              if(ctrlObj.hasFocus())
                result += String.valueOf(1);
              else
                result += String.valueOf(0);
            }
            break;
          }    
          case 23: { // FONT
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();

            if(set)
            { 
              indx = 6 + byteToInt(properties[4], properties[5]); 
              Font fnt = Font.decode(getFntOpt(properties, fontVector, true));
              if(ctrlObj instanceof PvxGrid)
                ((PvxGrid)ctrlObj).setNewCellFont(fnt);
              else
                ctrlObj.setFont(fnt);
            } else {
              Font fnt = ctrlObj.getFont();
              String fName = fnt.getFontName();
              if(fName.indexOf('.') > 0)
                fName = fName.substring(0, fName.indexOf('.'));
              float screenFntSize = mainWindow.highCanvas.font.getSize();
              float fntSize = -(int)((screenFntSize / fnt.getSize()) * 100);
              result += String.valueOf(String.valueOf(fName) + "," + (int)fntSize);
              if(! fnt.isPlain()) {
                result += ",\"";
                if(fnt.isBold())
                  result += "B";
                if(fnt.isItalic())
                  result += "I";
                result += "\"";
              }
            }  
            break;
          }
          case 24: { // message
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof pvxTextCtrl)
              if(set)
                ((pvxTextCtrl)ctrlObj).setMessage(value);
              else
                result = ((pvxTextCtrl)ctrlObj).getMessage();  
            break;
          }
          case 25: { // FOCUSVAL
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof pvxTextCtrl)
              if(set)
                ((pvxTextCtrl)ctrlObj).setFocusVal(Integer.parseInt(value));
              else
                result = ((pvxTextCtrl)ctrlObj).getFocusVal();
            break;
          }
          case 26: { // CAPTION
            if(ctrlObj instanceof AbstractButton)
            {
              AbstractButton button = (AbstractButton)ctrlObj;
              if(set)
              {
                int ampIndx = value.indexOf('&');
                char mnemonic = '~';
                if(ampIndx != -1)
                  if(value.length() > ampIndx + 1)
                  {
                    mnemonic = value.charAt(ampIndx + 1);
                    String str = "";
                    if(ampIndx > 0)
                      str = value.substring(0, ampIndx);
                    str += value.substring(ampIndx + 1);
                    value = str;
                  }
                button.setText(value);
                if(mnemonic != '~')
                  button.setMnemonic(mnemonic);
              } else {  
                int mnemonic = button.getMnemonic();
                result = ((pvxTextCtrl)ctrlObj).getPropVal(prop);
                int ampIndx = result.indexOf(mnemonic);
                if(ampIndx == -1)
                  ampIndx = result.toUpperCase(local).indexOf(mnemonic);
                if(ampIndx != -1)
                {
                  String str = "";
                  if(ampIndx > 0)
                    str = result.substring(0, ampIndx);
                  str += '&' + result.substring(ampIndx);
                  result = str;
                }
              }
              break;
            }
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(set)
              ((pvxTextCtrl)ctrlObj).setPropVal(prop, value);
            else
              result = ((pvxTextCtrl)ctrlObj).getPropVal(prop);
            break;
          }
          default: {
            break;
          }
        }  
        if(set)
        { 
          ctrlObj.validate();
          ctrlObj.repaint();
        }
      } else {
        if(ctrlObj instanceof pvxScrollPane)
          ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
        if(set)
          ((pvxTextCtrl)ctrlObj).setPropVal(prop, value);
        else
          result = ((pvxTextCtrl)ctrlObj).getPropVal(prop);
      }  
    }
  } else {  
    synCan(65);
  }      
  return result;
}

}
