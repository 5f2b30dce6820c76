/*
 * A layered pane that skips its own background painting while the canvas reports ctrlAdded.
 */
import java.awt.Graphics;

import javax.swing.JLayeredPane;

public class pvxLayeredPane extends JLayeredPane {

    boolean repaint;
    JavXTextPlane canvas;

    public pvxLayeredPane(JavXTextPlane c) {
        super();
        canvas = c;
    }

    public void paintComponent(Graphics g) {
        if(!canvas.ctrlAdded) {
            super.paintComponent(g);
        }
    }
}
