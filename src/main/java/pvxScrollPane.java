import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JScrollPane;

public class pvxScrollPane extends JScrollPane implements pvxTextCtrl{
	byte major;
	int ctl;
	/**
	 * A scroll pane that carries a control number and major code for the window. It takes no part
	 * in properties, messages or focus values, and only changes painting for one major code.
	 */
	public pvxScrollPane(Component comp,byte major,int ctl){
		super(comp);
		this.major=major;
		this.ctl=ctl;
	}
	public byte getMajor(){return major;}
	public int getCtl(){return ctl;}
	public String getProps(){return "";}
	public String getPropVal(String id){return "";}
	public void  setPropVal(String id,String val){}
	public void doClick(int pressTime){}
	public void setAuto(boolean aut){}
	public String getMessage(){return "";}
	public void setMessage(String msg){}
	public boolean getAuto(){return false;}
	public String getCtlString(){
		return "Ctl"+ctl;
	}
        public void paintComponent(Graphics g){
		// A major of '~' paints a white background under the normal painting.
		if(major==(byte)'~'){
			Dimension dim=getSize();
			g.setColor(Color.white);
			g.fillRect(0,0,(int)dim.getWidth(),(int)dim.getHeight());
			super.paintComponent(g);
		}
		else super.paintComponent(g);
	}
	public void setFocusVal(int val){}
	public String getFocusVal(){return "0";}
}
