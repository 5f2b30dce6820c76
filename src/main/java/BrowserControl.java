/*
 * Opens a URL in the system browser through the AWT Desktop API, or runs xdg-open where that API
 * cannot browse.
 */
import java.awt.Desktop;
import java.net.URI;

/***********************************************************************
The BrowserControl Class shows a URL in the system's web browser.
********************************************************************/

public class BrowserControl {

    public static void displayURL(String url) throws Exception {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(new URI(url));
        } else {
            // The array form keeps a URL containing spaces as one argument; exec returns without
            // waiting for the browser.
            Runtime.getRuntime().exec(new String[] {"xdg-open", url});
        }
    }
}
