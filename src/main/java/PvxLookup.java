/*
 * Builds a one-row GridBagLayout panel holding a text field and a "..." button. Both cells fill
 * their space, and the weights of 90 and 10 give the field nine times the button's share of extra
 * width. If jbInit throws, the constructor prints the error and the panel stays as far as it was
 * built.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PvxLookup extends JPanel {


    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JTextField qryTxt=new JTextField();
    JButton qryBtn=new JButton();

    public PvxLookup() {
        try{
            jbInit();
        }    
        catch(Exception e){
            e.printStackTrace();
        }    
    }
    void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        // With no maximum cap, the button can grow to fill its cell.
        qryBtn.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        qryBtn.setMinimumSize(new Dimension(10, 20));
        qryBtn.setPreferredSize(new Dimension(13, 27));
        qryBtn.setText("...");
        qryTxt.setMinimumSize(new Dimension(20, 20));
        qryTxt.setPreferredSize(new Dimension(50, 27));

        this.setMinimumSize(new Dimension(0, 0));
        this.add(qryTxt,new GridBagConstraints(0, 0, 1, 1, 90.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(qryBtn, new GridBagConstraints(1, 0, 1, 1, 10.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
}
