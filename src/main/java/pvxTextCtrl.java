/**
 * Common contract for the host's controls: their codes, status-bar messages, auto and focus-send
 * settings, and named properties.
 */
public interface pvxTextCtrl {
  byte getMajor();
  int getCtl();
  String getCtlString();
	void doClick(int pressTime);
  String getMessage();
  void setMessage(String mess);
  boolean getAuto();
  void setAuto(boolean state);
  void setFocusVal(int code);
  String getFocusVal();
  String getProps();
  void setPropVal(String prop, String val);
  String getPropVal(String prop);
}
