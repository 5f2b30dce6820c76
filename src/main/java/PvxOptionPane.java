import javax.swing.JOptionPane;

/**
 * Option pane whose message wrapping width is capped at 100 characters per line.
 */
public class PvxOptionPane extends JOptionPane {
    private int maxCharactersPerLine;

    public PvxOptionPane(String text, int type, int optype, int maxCharPerLine) {

        super(text, type, optype);
        maxCharactersPerLine = maxCharPerLine;

    }

    /**
     * Any width outside 1..100, including zero or negative, is replaced by 100 and kept.
     */
    public int getMaxCharactersPerLineCount() {
        // wrap the text if the length of a text is larger that 100 characters
        if (maxCharactersPerLine < 1 || maxCharactersPerLine > 100)
            maxCharactersPerLine = 100;
        return maxCharactersPerLine;
    }

}
