import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Internal frame UI that shows an empty label in place of the title bar.
 */

public class noTitleBarIntFrm extends BasicInternalFrameUI
{
  public  noTitleBarIntFrm(JInternalFrame frame)
  {
    super(frame);
  }
  protected JComponent createNorthPane(JInternalFrame frame)
  {
    // The base class field keeps a real title pane while the empty label takes the north slot.
    titlePane = new BasicInternalFrameTitlePane(frame);
    return new JLabel();
  }
}
