/*
 * Modal login dialog with two labelled fields whose label texts come from the caller, plus a
 * change-password checkbox shown only when the first label is exactly "User Name:". The
 * constructor builds the layout, centres the 320x220 window and shows it; jbInit forces modality
 * whatever the modal argument is, so showing the dialog blocks until it closes. OK copies the
 * entered values, Exit blanks them, and both go through dispose, which reports the result to
 * AppClient.setLogin.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class loginBox extends JDialog
{
  JLabel user = new JLabel();
  JPasswordField passValue = new JPasswordField();
  JButton okBtn = new JButton();
  JButton exitBtn = new JButton();
  JLabel pass = new JLabel();
  JTextField userValue = new JTextField();
  JCheckBox chngPassBx = new JCheckBox();
  AppClient appClient;
  String userStr = "";
  String password = "";
  String firstLbl;
  String scndLbl;
  boolean changePss = false;

  public loginBox(Frame frame, String title, boolean modal, AppClient appClient, String firstLbl, String scndLbl)
  {
    super(frame, title, modal);
    this.firstLbl = firstLbl;
    this.scndLbl = scndLbl;
    this.appClient = appClient;

    try
    {
      jbInit();
      this.setSize(320,220);
      //Centering Window on Screen
      java.awt.Point aPoint = this.getLocation();
      java.awt.Dimension aDim=this.getToolkit().getScreenSize();
      // Centres the dialog, so a 1920x1080 screen gives 800, 430; max keeps the corner on screen
      // when the screen is smaller than the dialog.
      aPoint.x=java.lang.Math.max(0,((aDim.width)/2)-(320/2));
      aPoint.y=java.lang.Math.max(0,((aDim.height)/2)-(220/2));
      this.setLocation(aPoint.x, aPoint.y);
      this.setVisible(true);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public loginBox()
  {
    // With a null AppClient, dispose reports nothing, and the empty first label leaves the
    // checkbox out.
    this(null, "", false,null,"","");
  }

  void jbInit() throws Exception
  {
    pass.setPreferredSize(new Dimension(81, 17));
    pass.setHorizontalAlignment(SwingConstants.RIGHT);
    pass.setText(scndLbl);
    pass.setBounds(new Rectangle(13, 71, 74, 29));
    exitBtn.setBounds(new Rectangle(210, 149, 56, 28));
    exitBtn.setText("Exit");
    exitBtn.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        exitBtn_actionPerformed(e);
      }
    });
    okBtn.setBounds(new Rectangle(147, 149, 57, 28));
    okBtn.setText("OK");
    okBtn.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        okBtn_actionPerformed(e);
      }
    });
    passValue.setBounds(new Rectangle(98, 72, 193, 29));
    user.setPreferredSize(new Dimension(81, 17));
    user.setHorizontalAlignment(SwingConstants.RIGHT);
    user.setText(firstLbl);
    user.setBounds(new Rectangle(10, 34, 75, 29));
    // The null layout makes the setBounds calls above and below fix every position.
    this.getContentPane().setLayout(null);
    userValue.setBounds(new Rectangle(98, 36, 193, 29));
    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    this.setModal(true);
    this.setResizable(false);
    this.getContentPane().add(okBtn, null);
    this.getContentPane().add(user, null);
    this.getContentPane().add(pass, null);
    this.getContentPane().add(userValue, null);
    this.getContentPane().add(passValue, null);
    this.getContentPane().add(exitBtn, null);

    // The match is exact and case-sensitive; any other label hides the checkbox, so changePss
    // stays false.
    if (firstLbl.equals("User Name:"))
    {
      chngPassBx.setHorizontalTextPosition(SwingConstants.LEADING);
      chngPassBx.setText("Change My Password");
      chngPassBx.setBounds(new Rectangle(117, 110, 150, 35));
      this.getContentPane().add(chngPassBx, null);
    }
  }

  void passValue_actionPerformed(ActionEvent e)
  {

  }

  void userValue_actionPerformed(ActionEvent e)
  {

  }

  void okBtn_actionPerformed(ActionEvent e)
  {
    userStr = userValue.getText();
    password = passValue.getText();
    changePss = chngPassBx.isSelected();
    this.dispose();
  }

  /**
   * DISPOSE_ON_CLOSE routes a title-bar close through here as well, which reports whatever values
   * are held; before OK is pressed these are empty strings and false.
   */
  public void dispose()
  {
    if (appClient != null) appClient.setLogin(userStr,password,changePss);
    super.dispose();
  }

  /**
   * Clears the result before dispose, so the caller gets empty credentials.
   */
  void exitBtn_actionPerformed(ActionEvent e)
  {
    userStr = "";
    password = "";
    changePss = false;
    this.dispose();
  }
}
