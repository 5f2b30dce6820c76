/*
 * A plain document that limits its length, upper-cases text when the optUpperCase bit is set, and
 * right-justifies numeric input by shifting the text left.
 */
import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitedPlainDocument extends PlainDocument{

	int maxCharacters;
	int options;
	boolean rightJust;
	boolean checked;
	boolean checkedB;
	boolean templt;

	ConnectionControl conCon;

	public LimitedPlainDocument(int maxChars, int attrs, ConnectionControl conCon){
		rightJust = false;
		checked = false;
		checkedB = false;
		templt = false;
		options = attrs;
		this.conCon = conCon;
		// XOR clears the sign bit, so a negative limit keeps only its low 31 bits: 0x8000000A
		// becomes 10.
		if (maxChars < 0) maxChars = maxChars ^ 0x80000000;
		maxCharacters = maxChars;
	}

	/**
	 * Adds s to the end of the text and drops the first character, so the length stays the same: "
	 * 12" plus "3" gives " 123".
	 */
	public String numericField(String s) throws BadLocationException {

		if(s.equals("")){
			return getText(0, super.getLength());
		}
		String str = "";
		str = getText(0, super.getLength()) + s;
		return str.substring(1);
	}

	/**
	 * The reverse shift: the last character is dropped and a space is added in front, so " 123"
	 * becomes "  12".
	 */
	public String removeNumeric() throws BadLocationException {
		String str = "";
		int len = super.getLength();
		if(len == 0) return str;
		str = getText(0, len);
		str = str.substring(0, (len-1));
		str = " " + str;
		return str;
	}

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {

		// A limit of 0 means no limit; an insert that would exceed the limit beeps and is dropped
		// unless templt is set.
		if((maxCharacters != 0) && ((getLength()+str.length()) > maxCharacters) && !templt){
			Toolkit.getDefaultToolkit().beep();
		}
		else{
			if(rightJust && !checked && !checkedB){
				str = numericField(str);
				offset = 0;
			}
			else if((options & ConnectionControl.optUpperCase) != 0){
				str = str.toUpperCase();
			}
			super.insertString(offset, str, a);
		}
	}
}
