/*
 * A panel that joins a pvxSingleLine text field to a pvxListBox shown in a scroll pane below it.
 * The two controls are linked to each other, then placed in one column with GridBagLayout, where
 * height sets how the vertical space is split. Most of the control interface passes through to one
 * of the two parts or returns a fixed value.
 */
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 *  Definition of the varying list box plus text field
 */

public class pvxVarListBox extends JPanel implements pvxTextCtrl {

	int ctlValue, options,height,focusValue=0;
	byte major;
	public pvxSingleLine txtFld;
	public pvxListBox listBox;
      public pvxScrollPane areaScrl1;

	/**
	 * Constructor pass parameters about the varying list box
	 */
	public pvxVarListBox(int ctlVal,int hite,String msg,Font fnt,int options,String toolTip,
			String tbl,KeyStroke aKey,byte _major,MainWindow baseApplet) {
		major=_major;
		ctlValue=ctlVal;
		height=hite;
	    txtFld=new pvxSingleLine( ctlVal, msg, fnt, options, toolTip, 10000, "", "",aKey,
					     			_major,baseApplet) ;

		listBox=new pvxListBox(ctlVal,height,msg,fnt,options,toolTip,tbl,
										aKey,_major,baseApplet);
		// Links each part to the other in both directions so the field and the list can reach one
		// another.
		txtFld.addListBox(listBox);
		listBox.addTextBox(txtFld);
		areaScrl1= new pvxScrollPane(listBox,(byte)108, ctlVal);
	
		areaScrl1.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		areaScrl1.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		GridBagLayout gridbag = new GridBagLayout();		
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		c.fill=GridBagConstraints.BOTH;
		// With height > 1 the field gets one row and the list the rest, weighted by integer
		// division; for height 4 the field gets weighty 25 and the scroll pane spans 3 rows with
		// weighty 75, and for height 3 they get 33 and 66.
		if (height>1)
		{
	        buildConstraints(c,0, 0, 1, 1,   100, 100/height);
	        gridbag.setConstraints(txtFld, c);
			buildConstraints(c,0, 1, 1, height-1,   100, 100*(height-1)/height);
	        gridbag.setConstraints(areaScrl1, c);
		}
		else
		{
			// With height 1 or less the field takes all the vertical weight and the scroll pane
			// gets none.
			buildConstraints(c,0, 0, 1, 1,   100, 100);
	        gridbag.setConstraints(txtFld, c);
	        buildConstraints(c,0, 1, 1, 0,   100, 0);
	        gridbag.setConstraints(areaScrl1, c);
		}
        add(txtFld);
		// The scroll pane is left out only at exactly 1; at 0 or below it is still added, under
		// the zero-weight constraints above.
		if (height!=1)
	          add(areaScrl1);
	   	listBox.setVisible(true);
		this.setVisible(true);
	}

	public int getCtl(){ return(ctlValue); }

	public String getProps(){
		return("");
	}
	public String getPropVal(String propName)
	{
		return("");
	}	

	public void setPropVal(String propName, String propValue)
	{		
	} 


	/**
	 * The message is held by the text field, not by this panel.
	 */
	public String getMessage()
	{return( txtFld.getMessage() );}

	public void setMessage( String newMes  )
	{ txtFld.setMessage(newMes); return;}

	/**
	 * The method getCtlString returns the text string ctlID
	 */
	public String getCtlString(){ return( "Ctl" + ctlValue );}

	/**
	 * Clicks are ignored on the combined control.
	 */
	public void doClick(int val)
	{
		return;
	}

	/**
	 * Sets both parts, but getAuto reads only the list box.
	 */
	public void setAuto(boolean newAuto)
	{
		listBox.setAuto(newAuto);
		txtFld.setAuto(newAuto);

	}

	public boolean getAuto()
	{
		return(listBox.getAuto());
	}


	/**
	 * The method getMajor returns the major control number of the list box
	 */
	public byte getMajor(){return( major );}

   /**
    * Overwrites the same constraints object on each call; this works because
    * GridBagLayout.setConstraints stores its own copy.
    */
   void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {
		gbc.gridx=gx;
		gbc.gridy=gy;
		gbc.gridwidth=gw;
		gbc.gridheight=gh; 
		gbc.weightx=wx;
		gbc.weighty=wy;
          
   }

	public void setFocusVal(int focusValue) {
		this.focusValue = focusValue;
	}

	public String getFocusVal() {
		return (focusValue + "");
	}	


}
