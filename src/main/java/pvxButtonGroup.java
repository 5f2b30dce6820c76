/*
 * Swing button group that satisfies pvxTextCtrl with fixed answers: it carries no control number,
 * message, properties or focus control, and its setters and doClick do nothing.
 */
import javax.swing.ButtonGroup;

public class pvxButtonGroup extends ButtonGroup implements pvxTextCtrl
{
    public boolean isManagingFocus()
    {
        return true;
    }

    public boolean isFocusTraversable()
    {
		return ConnectionControl.IS_1_4_VM;
    }

    public void doClick(int pressTime)
    {
    }

    public void setAuto(boolean auto)
    {
    }

    public void setMessage(String msg)
    {
    }

    public String getMessage()
    {
        return "";
    }

    public boolean getAuto()
    {
        return false;
    }

 	public int getCtl()
 	{
        return 0;
    }

    public String getProps()
    {
        return "";
    }

    public String getPropVal(String a)
    {
        return "";
    }

    public void setPropVal(String a, String b)
    {
    }

    public String getCtlString()
    {
        // Returns "0" rather than the "Ctl" form used by the other controls.
        return "0";
    }

    public byte getMajor()
    {
        // Reports the major code 'R' for every group.
        return (byte)'R';
    }

    public void setFocusVal(int ctl)
    {
    }

    public String getFocusVal()
    {
        return "0";
    }
}
