/*
 * Reads and writes named properties of one text field: PROP_IDS turns an upper-case name into an
 * id, and getPropVal and setPropVal switch on it. The length limit and the option flags are kept
 * only in this object, while selection values are read from and written to the text field itself.
 */
import java.util.Hashtable;

import javax.swing.JTextField;

public class TextFieldPropUtil {

    JTextField txtField;
    int options; // option flags of the text field
    int mxChr; // max nr ofChar set in pvx

    /**
     * Comma-wrapped list of names, so a name can be found by searching for ",Name,"; PROP_IDS
     * lookups still need the upper-case keys.
     */
    public static final String avalProps = ","+"Len"+","+"SelectLength"+","+"SelectOffset"+","+"SignalOnExit"+",";

    private static final int LEN_ID =       1;
    private static final int SELECT_LENGTH_ID = 2;
    private static final int SELECT_OFFSET_ID = 3;
    private static final int SIGNAL_ON_EXIT_ID = 4;

    private static final Hashtable PROP_IDS = new Hashtable();
    static {
        PROP_IDS.put("LEN", new Integer(LEN_ID));
        PROP_IDS.put("SELECTLENGTH", new Integer(SELECT_LENGTH_ID));
        PROP_IDS.put("SELECTOFFSET", new Integer(SELECT_OFFSET_ID));
        PROP_IDS.put("SIGNALONEXIT", new Integer(SIGNAL_ON_EXIT_ID));
    }

    public TextFieldPropUtil(JTextField textField, int options, int maxChar) {
        txtField = textField;
        this.options = options;
        mxChr = maxChar;
    }

    /**
     * Names are matched exactly against the upper-case keys, so "SelectLength" or any unknown name
     * returns an empty string.
     */
    public String getPropVal(String propName) {
        String returnVal = "";

        if(PROP_IDS.containsKey(propName)) {
            switch(((Integer)PROP_IDS.get(propName)).intValue()) {
                case LEN_ID: {
                    returnVal = Integer.toString(mxChr);
                    break;
                }
                case SELECT_LENGTH_ID: {
                    // With no selection, both selection properties report "0" rather than the
                    // caret position.
                    if (txtField.getSelectedText()== null) {return "0";}
                    returnVal = Integer.toString(txtField.getSelectionEnd() - txtField.getSelectionStart());
                    break;
                }
                case SELECT_OFFSET_ID: {
                    if (txtField.getSelectedText()== null) {return "0";}
                    int tmpSelStart = txtField.getSelectionStart();
                    if (tmpSelStart < 0) {
                        tmpSelStart = txtField.getText().length();}
                    returnVal = Integer.toString(tmpSelStart);
                    break;
                }
                case SIGNAL_ON_EXIT_ID: {
                    // check if the signal-on-exit bit (0x200) is set
                    if ((options & ConnectionControl.optSignlExit) != 0) {
                        returnVal = "1";
                    } else {
                        returnVal = "0";
                    }
                    break;
                }
            } // end case
        }
        return returnVal;
    }



    /**
     * Unknown names are ignored; numeric values go through Integer.parseInt, so a non-number
     * throws NumberFormatException. Set the offset before the length, since the length is added to
     * the current selection start: start 3 and length 4 put the end at 7.
     */
    public void setPropVal(String propName, String propVal) {
        if(PROP_IDS.containsKey(propName)) {
            switch(((Integer)PROP_IDS.get(propName)).intValue()) {
                case LEN_ID: {
                    mxChr = Integer.parseInt(propVal);
                    break;
                }
                case SELECT_LENGTH_ID: {
                    txtField.setSelectionEnd(Integer.parseInt(propVal) + txtField.getSelectionStart());
                    break;
                }
                case SELECT_OFFSET_ID: {
                    txtField.setSelectionStart(Integer.parseInt(propVal));
                    break;
                }
                case SIGNAL_ON_EXIT_ID: { // ok, now set the right BIT
                    // Only "1" sets the bit; any other value, "true" included, clears it.
                    if (propVal.equals("1")) {
                        options |= ConnectionControl.optSignlExit;
                    } else {
                        options &= ~ConnectionControl.optSignlExit;
                    }

                    break;
                }
            }
        }
    } // end setPropVal


}
