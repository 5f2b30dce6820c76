/*
 * Hands out window numbers from a table of 255 in-use flags, with slot 0 taken at construction,
 * and records the numbers in the order they were claimed. getWindNumber claims a number,
 * dropWindNum releases it and getLastWindow returns the newest number still held.
 */
import java.util.Vector;

class ScndWindowList {

    int[] windowFlags;
    Vector prevWind;

    ScndWindowList () {
        prevWind = new Vector();
        windowFlags = new int[255];
        for (int i=0; i < windowFlags.length; i++) {
            windowFlags[i] = 0;
        }
        windowFlags[0] = 1;
    }

    /**
     * 0 takes the lowest free number; any other value claims exactly that number. Both return 256
     * when nothing was claimed (table full or number taken).
     */
    public int getWindNumber(int windNr) {
        Integer tmp;
        int nr = 256;
        if (windNr == 0) {
            for ( int i=0; i < windowFlags.length; i++) {
                if (windowFlags[i] == 0) {
                    nr = i;
                    windowFlags[i] = 1;
                    // Setting i past the end stops the scan at the first free slot.
                    i = 256;
                }
            }
            tmp = new Integer(nr);
            if (nr < windowFlags.length) prevWind.add(tmp); // 256: no free slot, no window
        } else {
            if (windowFlags[windNr] == 0) {
                windowFlags[windNr] = 1;
                nr = windNr;
                tmp = new Integer(windNr);
                prevWind.add(tmp);
                return windNr;
            }
        }
        return nr;
    }

    public void dropWindNum(int windNr) {
        windowFlags[windNr] = 0;
        Integer tmp = new Integer(windNr);

        if (prevWind.contains(tmp)) {
            prevWind.removeElement(tmp);
        }
    }

    public int getLastWindow() {
        // Throws NoSuchElementException when no number is held.
        return ((Integer)prevWind.lastElement()).intValue();
    }
}
// end of class ScndWindowList
