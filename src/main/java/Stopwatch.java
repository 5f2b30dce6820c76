/**
 * A single process-wide timer in static fields: start records the time, stop freezes it, and
 * getElapsedTime prints and returns the milliseconds, then stops and resets, so each reading ends
 * the timing and start must be called again.
 */
public class Stopwatch  {

    private static long startTime = -1;
    private static long stopTime = -1;
    private static boolean running = false;

    public static void start() {
        startTime = System.currentTimeMillis();
        running = true;
    }

    public static void stop() {
        stopTime = System.currentTimeMillis();
        running = false;
    }

    //elaspsed time in milliseconds
    public static long getElapsedTime() {
        // Stays 0 when the timer was never started or has been reset.
        long elapsed = 0;
        if(startTime != -1) {
            if (running)
                elapsed = (System.currentTimeMillis() - startTime);
            else
                elapsed = (stopTime - startTime);
        }
        System.out.println(" ElapsedTime = " + elapsed);
        stop();
        reset();
        return elapsed;}

    public static void reset() {
        startTime = -1;
        stopTime = -1;
        running = false; }
}
