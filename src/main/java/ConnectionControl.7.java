import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

public class ConnectionControl implements Runnable {

    private MainWindow mainWindow;

    private ImageVector imageVector = new ImageVector();

    Hashtable highActiveCtrls;

    public int indx;

    byte[] dta;

    int major;

    private byte[] getSelectedRow(String NAME,Hashtable hashTbl) throws NullPointerException {
        byte[] btSet = new byte[3];
        if (hashTbl.containsKey(NAME) == false) synCan(65);
        else {
            pvxTextCtrl obj = (pvxTextCtrl)hashTbl.get(NAME);
            switch(obj.getMajor()) {
                case 71:
                case 126: pvxTable tbl = (pvxTable)((JScrollPane)hashTbl.get(NAME)).getViewport().getView();
                          btSet = tbl.getSelectedPvxRow();
                          break;
                case 68: pvxDropBox db = (pvxDropBox)hashTbl.get(NAME);
                         btSet = db.getSelectedPvxRow();
                         break;
                case 76:
                case 108: JScrollPane lbscrl;
                          if (obj.getMajor() == 108) {
                	          pvxVarListBox vlb = (pvxVarListBox)hashTbl.get(NAME);
                	          lbscrl = vlb.areaScrl1;
                          }
                          else lbscrl = (JScrollPane)hashTbl.get(NAME);
                          pvxListBox lb = (pvxListBox)lbscrl.getViewport().getView();
                          btSet = lb.getSelectPvxRow();
                          break;
                case 101: pvxTree tree = (pvxTree)((JScrollPane)hashTbl.get(NAME)).getViewport().getView();
                          btSet = tree.getSelectedPvxRow();
            }
        }
        return btSet;
    }

    private byte[] getActiveCtrlText(String NAME) throws NullPointerException {
        byte[] btSet = null;
        if (highActiveCtrls.containsKey(NAME) == true) {
            pvxTextCtrl obj = (pvxTextCtrl)highActiveCtrls.get(NAME);
            switch(obj.getMajor()) {
                case 71:
                case 126: pvxTable tbl = (pvxTable)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                          btSet = tbl.getSelectTxt();
                          break;
                case 83: pvxSingleLine sl = (pvxSingleLine)highActiveCtrls.get(NAME);
                         btSet = sl.getPvxText();
                         break;
                case 80: pvxPassLine pl = (pvxPassLine)highActiveCtrls.get(NAME);
                         btSet = pl.getPvxText();
                         break;
                case 72: pvxHtmlLine hl = (pvxHtmlLine)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                         btSet = hl.getPvxText();
                         break;
                case 77: pvxMultiLine ml = (pvxMultiLine)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                         btSet = ml.getPvxText();
                         break;
                case 101: pvxTree tree = (pvxTree)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                          btSet = tree.getSelectTxt(-1);
                          break;
                case 76: pvxListBox lb = (pvxListBox)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                         btSet = lb.getSelValBytes();
                         break;
                case 108: pvxVarListBox vlb = (pvxVarListBox)highActiveCtrls.get(NAME);
                          btSet = vlb.txtFld.getPvxText();
                          break;
                case 68: pvxDropBox db = (pvxDropBox)highActiveCtrls.get(NAME);
                         if (db.getSelectedItem() != null) btSet = db.getPvxSelectedItem();
                         else synCan(11);
            }
        }
        else if (NAME.equalsIgnoreCase("ctl0") == true) {
            Frame tp = mainWindow.highCanvas.getTopFrame();
            if (tp != null) {
                String tpStr = tp.getTitle();
                int siz = tpStr.length();
                btSet = new byte[3 + siz];
                btSet[0] = 0;
                btSet[1] = -1;
                btSet[2] = -1;
                for (int x = 0; x < siz; x++) btSet[3 + x] = (byte)tpStr.charAt(x);
            }
        }
        else synCan(65);
        return btSet;
    }

    private byte[] getHashCtrlState(String NAME,Hashtable hashTbl) {
        byte[] fnd = null;
        if (hashTbl.containsKey(NAME) == true) {
            char rcpBtn = 'r';
            pvxTextCtrl obj = null;
            if (hashTbl.get(NAME) instanceof ButtonGroup) rcpBtn = 'R';
            else {
                obj = (pvxTextCtrl)hashTbl.get(NAME);
                rcpBtn = (char)obj.getMajor();
            }
            switch(rcpBtn) {
               case 'b':
               case 'B': fnd = ((pvxButton)obj).getActivatedBy().getBytes();
                         break;
               case 'c':
               case 'C': fnd = ((pvxCheck)obj).getChkState().getBytes();
                         break;
               case 'R':
               case 'r': ButtonGroup grp = (ButtonGroup)hashTbl.get(NAME);
                         Enumeration bEnum = grp.getElements();
                         while(bEnum.hasMoreElements()) {
                        	 JToggleButton btn = (JToggleButton)bEnum.nextElement();
                             if (btn.isSelected() == true) {
                            	 if (btn instanceof pvxRadio) fnd = ((pvxRadio)btn).getChkState();
                            	 else fnd = ((pvxToggle)btn).getChkState();
                             }
                         }
                         break;
               case 't':
               case 'T': fnd = ((pvxTriBtn)obj).getTriState();
                         break;
            }
        }
        else synCan(65);
        return fnd;
    }

    public byte[] findInCtrl(String NAME,int row) throws NullPointerException {
        byte[] fnd = null;
        if (highActiveCtrls.containsKey(NAME) == true) {
            pvxTextCtrl obj = (pvxTextCtrl)highActiveCtrls.get(NAME);
            switch(obj.getMajor()) {
                case 71 :
                case 126: pvxTable tbl = (pvxTable)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                          fnd = tbl.findTxt(row);
                          break;
                case 101: pvxTree tree = (pvxTree)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                          fnd = tree.getSelectTxt(row);
                          break;
                case 76:
                case 108: JScrollPane lbScrl;
                          if (obj.getMajor() == 108) {
                        	  pvxVarListBox vlb = (pvxVarListBox)highActiveCtrls.get(NAME);
                        	  lbScrl = vlb.areaScrl1;
                          }
                          else lbScrl = (JScrollPane)highActiveCtrls.get(NAME);
                          pvxListBox lb = (pvxListBox)lbScrl.getViewport().getView();
                          DefaultListModel lMod = (DefaultListModel)lb.getModel();
                          row--;
                          if (lMod.getSize() > row) fnd = lMod.getElementAt(row).toString().getBytes();
                          else synCan(11);
                          break;
                case 68 : pvxDropBox db = (pvxDropBox)highActiveCtrls.get(NAME);
                          row--;
                          if (db.getItemCount() > row) fnd = db.getItemAt(row).toString().getBytes();
                          else synCan(11);
            }
        }
        else synCan(65);
        return fnd;
    }

    private void setActiveCtrlText(byte[] data) throws ArrayIndexOutOfBoundsException,NullPointerException {
        String NAME = ctrlName(data);
        int selPos = byteToInt(data[2],data[3]);
        if (highActiveCtrls.containsKey(NAME) == false) {
            synCan(65);
        }
        else {
           pvxTextCtrl ctrl = (pvxTextCtrl)highActiveCtrls.get(NAME);
           String value = "";
           byte major = ctrl.getMajor();
           if (major == 71) {
              int splitPos = selPos;
              String rowCol = mainWindow.arrayToString(data,8,8 + byteToInt(data[6],data[7]));
              PvxGrid grd =  (PvxGrid)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
              int rw = byteToInt(dta[4],dta[5]);
              grd.loadXTxt(rowCol,splitPos,rw);
          }
          else {
             value = mainWindow.arrayToString(data,6,6 + byteToInt(data[4],data[5]));
             switch(major) {
                case 126: pvxTable tbl = (pvxTable)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                          if (selPos == -1) selPos = -3;
                          tbl.loadTxt(value,selPos);
                          break;
                case 68:  pvxDropBox db = (pvxDropBox)highActiveCtrls.get(NAME);
                          db.loadTxt(value,selPos);
                           break;
                case 76: pvxListBox lb = (pvxListBox)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                         lb.loadTxt(value,selPos);
                         break;
                case 108: pvxVarListBox vlst = (pvxVarListBox)highActiveCtrls.get(NAME);
                	      pvxListBox lb1 = (pvxListBox)vlst.areaScrl1.getViewport().getView();
                	      lb1.loadTxt(value,selPos);
                          break;
                case 101: pvxTree tre = (pvxTree)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                          tre.loadTxt(value,selPos - 1);
                          break;
            }
          }
        }
    }

    private void setActiveCtrlValue(byte[] dta) throws NullPointerException {
        String value = "";
        String NAME = ctrlName(dta);
        if (highActiveCtrls.containsKey(NAME) == true) {
            pvxTextCtrl ctrl = (pvxTextCtrl)highActiveCtrls.get(NAME);
            value = mainWindow.arrayToString(dta,6,6 + byteToInt(dta[4],dta[5]));
            switch(ctrl.getMajor()) {
            	case 80: ((JTextComponent)highActiveCtrls.get(NAME)).setText(value);
            					 break;
            	case 72: pvxHtmlLine hl = (pvxHtmlLine)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
            	         hl.setText("");
            	         hl.setText(value);
            	         break;
            	case 77: pvxMultiLine ml = (pvxMultiLine)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
            	         ml.setText(value);
            	         break;
            	case 83: pvxSingleLine ptxt = (pvxSingleLine)highActiveCtrls.get(NAME);
            	         ptxt.setPvxText(value);
            	         break;
            	case 101 : pvxTree treDat = (pvxTree)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
            	           if (dta[2] == -1) treDat.setSelectedVal(value);
            	           else {
            		          int treRw = byteToInt(dta[2],dta[3]) - 1;
            		          treDat.setSelectionRow(treRw);
            	           }
            	           treDat.repaint();
            	           break;
            	case 76:    pvxListBox lst = (pvxListBox)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
            	            if (dta[2] == -1) lst.setSelectedPvxValue(value);
            	            else {
            		           int lstPos =  lst.getModel().getSize();
            		           if (lstPos == 0) return;
            		           lstPos = byteToInt(dta[2],dta[3]) - 1;
            		           if (lstPos == -1) lst.clearSelection();
            		           else lst.setSelectedIndex(lstPos);
                         }
           	             break;
            	case 71: 
            	case 126: pvxTable tbl = (pvxTable)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
            	          if (dta[2] == -1) tbl.setSelectedVal(value);
   	         			  else {
   	         				  int tblPos = byteToInt(dta[2],dta[3]) - 1;
   	         			      int ttlRows = tbl.getRowCount();
   	         			      if (ttlRows == 0) return;
   	         			      if (tblPos < ttlRows) {
   	         				     tbl.setRowSelectionInterval(tblPos,tblPos);
   	         			      }
   	         			      else synCan(11);
   	         		      }
   	         		      break;
            	case 68: pvxDropBox db = (pvxDropBox)highActiveCtrls.get(NAME);
            	         if (dta[2] == -1) db.setPvxSelectedItem(value);
   	      			     else {
   	      		            int dbPos = db.getModel().getSize();
   	      		            if (dbPos == 0) return;
   	      		            db.setPvxSelectedIndex(byteToInt(dta[2],dta[3]) - 1);
   	      		         }
   	      		         break;
   	        }
   	    }
        else synCan(65);
    }

    public void writeCtrl(byte[] dta,Hashtable hashTbl) throws NullPointerException {
        String uniqueId = ctrlName(dta);
        if (hashTbl.containsKey(uniqueId) == true) {
            pvxTextCtrl ctrl = (pvxTextCtrl)hashTbl.get(uniqueId);
	        String state = "";
	        state = state.concat(String.valueOf(String.valueOf((char)dta[3])));
	        switch(ctrl.getMajor()) {
	           case 67 :
	           case 99 : ((pvxCheck)ctrl).setPvxState(state);
	                     break;
	           case 84 :
	           case 116: ((pvxTriBtn)ctrl).setState(state);
	        }
	    }
    }

   // Width (or height) of the text in the message, in server graphic units, using the
   // message's font or the current default font when none is given.
   private int measureText(byte[] data,boolean useWidth) {
        int txtLen = byteToInt(data[2],data[3]);
        int fntLen = byteToInt(data[8 + txtLen],data[9 + txtLen]);
        String txt = mainWindow.arrayToString(data,4,4 + txtLen);
        Font fnt;
        if (fntLen == 0) fnt = Font.decode(mainWindow.highCanvas.lnkedList.end.val.getFntSpecs());
        else {
            indx = 8 + txtLen;
            fnt = Font.decode(getFntOpt(data,imageVector,true));
            indx = 0;
        }
        FontMetrics fm = mainWindow.getFontMetrics(fnt);
        int units;
        if (useWidth) units = mainWindow.highCanvas.getGraphUnitsForServer(fm.stringWidth(txt));
        else units = mainWindow.highCanvas.getGraphUnitsForServer(fm.getHeight());
        return units;
   }

    private void disableEdit(String NAME,Hashtable hashTbl) throws NullPointerException {
        if (hashTbl.containsKey(NAME)) {
    	    pvxTextCtrl obj = (pvxTextCtrl)hashTbl.get(NAME);
    	    switch(obj.getMajor()) {
    	       case 77: pvxMultiLine ml = (pvxMultiLine)((JScrollPane)hashTbl.get(NAME)).getViewport().getView();
    	                ml.setEditable(false);
   	                    break;
    	       case 108: pvxVarListBox vl = (pvxVarListBox)hashTbl.get(NAME);
   	                     vl.txtFld.setEditable(false);
   	                     break;
    	       default :       	         try { ((JTextComponent)hashTbl.get(NAME)).setEditable(false);
    	       }   	                     catch(ClassCastException ccex) { }
    	 }
     }
     else synCan(65);
   }

   private void enableEdit(String NAME,Hashtable hashTbl) throws NullPointerException {
	  if (hashTbl.containsKey(NAME)) {
        pvxTextCtrl obj = (pvxTextCtrl)hashTbl.get(NAME);
        switch(obj.getMajor()) {
           case 77:  pvxMultiLine ml = (pvxMultiLine)((JScrollPane)hashTbl.get(NAME)).getViewport().getView();
        	         ml.setEditable(true);
        	         break;
           case 108: pvxVarListBox vl = (pvxVarListBox)hashTbl.get(NAME);
   	                 vl.txtFld.setEditable(true);
   	                 break;
           default :     	         try { ((JTextComponent)hashTbl.get(NAME)).setEditable(true); }
    	              	 catch(ClassCastException ccex) { }
        }
   	  }
   	  else synCan(65);
   }

   private void setCtrlFocus(byte[] dta,boolean useShort) throws NullPointerException {
        String uId = "Ctl" + Integer.toString(byteToInt(dta[0],dta[1]));
        if (major == 82) uId = uId.concat(":" + dta[2]);
        int focus = 0;
        if (useShort) focus = byteToInt(dta[3],dta[4]);
        else focus = byteToInt(dta[2],dta[3]);
        if (highActiveCtrls.containsKey(uId) == true) {
           pvxTextCtrl obj = (pvxTextCtrl)highActiveCtrls.get(uId);
           if (obj instanceof JScrollPane) {
               Component act = ((JScrollPane)obj).getViewport().getView();
               if (act instanceof pvxTextCtrl) obj = (pvxTextCtrl)act;
           }
           obj.setFocusVal(focus);
        }
        else synCan(65);
   }

   private void addGridRowCol(String NAME,Hashtable hashTbl,int type,int val) throws NullPointerException {
       if (hashTbl.containsKey(NAME)) {
          JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
          PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
          grd.AddRwCl(type,val);
       }
       else {
           System.out.println("Not a grid");
           synCan(65);
       }
   }

   private void deleteGridRowCol(String NAME,Hashtable hashTbl,int type,int val) throws NullPointerException {
       if (hashTbl.containsKey(NAME)) {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
    	   if (type == 0 && val == 0) removeCtrl(NAME,mainWindow.highWindow);
    	   else grd.delRwCl(type,val);
       }
       else {
    	   System.out.println("Not a grid");
    	   synCan(65);
       }
   }

   private void clearGridRowCol(String NAME,Hashtable hashTbl,int type,int startVal,int endVal,int clearVal) throws NullPointerException {
       if (hashTbl.containsKey(NAME)) {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
           grd.clearRwCl(type,startVal,endVal,clearVal);
       }
       else {
           System.out.println("Not a grid");
	       synCan(65);
       }
   }

   private byte[] readGridCell(byte[] dta,Hashtable hashTbl) {
	   String NAME = "Ctl" + Integer.toString(byteToInt(dta[0],dta[1]));
	   byte[] lst = null;
	   if (hashTbl.containsKey(NAME)) {
          byte op = dta[2];
          JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
          PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
          switch(op) {
             case ' ': lst = grd.XRead();
                       break;
             case 'N': lst = grd.XReadNext();
                       break;
             default : synCan(98);
          }
       }
       else {
    	   System.out.println("Not a grid");
           synCan(65);
       }
	   return lst;
   }

   private void lockGridCells(String NAME,Hashtable hashTbl,int startVal,int endVal) throws NullPointerException {
       if (hashTbl.containsKey(NAME)) {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
           grd.lockCells(startVal,endVal,true);
       }
       else {
           System.out.println("Not a grid");
           synCan(65);
       }
   }

   private void unlockGridCells(String NAME,Hashtable hashTbl,int startVal,int endVal) throws NullPointerException {
       if (hashTbl.containsKey(NAME)) {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
           grd.lockCells(startVal,endVal,false);
       }
       else {
           System.out.println("Not a grid");
           synCan(65);
       }
   }

   private void writeGridCell(byte[] dta,Hashtable hashTbl) {
        String NAME = "Ctl" + Integer.toString(byteToInt(dta[0],dta[1]));
        if (hashTbl.containsKey(NAME)) {
            JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
            PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
            int row = byteToInt(this.dta[2],this.dta[3]);
            int len = byteToInt(this.dta[4],this.dta[5]);
            int off = byteToInt(this.dta[6],this.dta[7]);
            String data = new String(dta,8,off);
            grd.XWrite(row,len,data);
        }
        else synCan(65);
   }

   private byte[] gridSelectOp(byte[] dta,Hashtable hashTbl) {
        String NAME = "Ctl" + Integer.toString(byteToInt(dta[0],dta[1]));
        byte[] data = null;
        if (hashTbl.containsKey(NAME)) {
            byte opCode = dta[2];
            JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
            PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
            switch(opCode) {
               case 'R': data = grd.SelectRead();
                         break;
               case 'N': data = grd.SelectReadNext();
                         break;
               case ' ': grd.gotoCell(byteToInt(this.dta[3],this.dta[4]),byteToInt(this.dta[5],this.dta[6]),false,
                                 byteToInt(this.dta[7],this.dta[8]),byteToInt(this.dta[9],this.dta[10]));
                         break;
               case 'r': grd.XSelectReset();
                         break;
               default : synCan(98);
           }
       }
       else synCan(65);
       return data;
   }

   private byte[] findGridCell(String NAME,Hashtable hashTbl,int type,int startVal) throws NullPointerException {
	    byte[] fnd = null;
	    if (type == 0 && startVal == 0) synCan(60);
	    else if (hashTbl.containsKey(NAME) == false) synCan(65);
	    else {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
           fnd =  grd.XFind(type,startVal);
        }
        return fnd;
    }

   private void gotoGridCell(String NAME,Hashtable hashTbl,int type,int startVal) throws NullPointerException {
	    if (type == 0 && startVal == 0) resetGrid(NAME,hashTbl);
	    else if (hashTbl.containsKey(NAME)) {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
           grd.gotoCell(type,startVal,true);
        }
        else synCan(65);
    }

   private void setGridAuto(String NAME,Hashtable hashTbl) throws NullPointerException {
        if (hashTbl.containsKey(NAME)) {
            JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
            PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
            grd.setAuto(true);
        }
        else synCan(65);
   }

}
