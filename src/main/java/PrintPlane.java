import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;

/***********************************************************************
The PrintPlane Class is the page that a print channel draws on: a
JavXTextPlane in print mode, sized from the page format, whose page
is in the Book handed to the PrinterJob.
********************************************************************/

public class PrintPlane extends JavXTextPlane {

    private Book book;
    private boolean printIt;

    public PrintPlane(int windowNumbr, ConnectionControl applet, PageFormat pageFormat, Book book) {

        super((int) (pageFormat.getImageableWidth() / metrics(applet).charWidth('m')),
                (int) (pageFormat.getImageableHeight() / metrics(applet).getHeight()), 0, null, windowNumbr,
                false, applet, "Page To Print", true, null);

        this.book = book;

        setScroll(false);

        book.append(this, pageFormat);

    }

    // the metrics of the font that JavXTextPlane chooses for the plane
    private static FontMetrics metrics(ConnectionControl applet) {

        return new Canvas().getFontMetrics(new Font(applet.windowPlaf ? "Lucida Console" : "Courier", 0,
                applet.fontSze));

    }

    // the plane is never shown, so its image is made off screen
    public Image createImage(int width, int height) {

        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

    }

    public Book getBook() {

        createComponentImage();

        return book;

    }

    public boolean getPrintIt() {

        return printIt;

    }

    public void setPrintIt(boolean printIt) {

        this.printIt = printIt;

    }
}
