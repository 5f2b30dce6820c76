import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** A client session started as localNetworkClientTest starts it, against the stand-in server. */
class Session {

    final StandInServer server;
    ConnectionControl client;

    /** Starts the stand-in with the script and settings ("key=value" each), and the client in this JVM. */
    static Session start(String script, String params, String... settings) throws Exception {
        return new Session(script, settings).startClient(params, "# script done");
    }

    /** Starts the client in this JVM as localNetworkClientTest starts it; returns once the stand-in prints the line. */
    Session startClient(String params, String line) throws Exception {
        // The params are appended right after "program=test", so each extra one must begin with
        // ";", as in ";ssl=true"; an empty string adds nothing.
        final String args = "server=127.0.0.1;port=" + server.port() + ";program=test" + params;
        Thread t = new Thread(new Runnable() {
            public void run() {
                new localNetworkClientTest(new String[] {args});
            }
        });
        // A daemon thread, so a client that never returns does not keep the test JVM alive.
        t.setDaemon(true);
        t.start();
        await(line);
        client = localNetworkClientTest.nwClient;
        return this;
    }

    Session(String script, String... settings) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        // Port 0 lets the system pick a free port, so sessions do not clash; port() reports the
        // bound one. A timeout of 20 seconds matches await below.
        map.put("port", "0");
        map.put("timeout", "20");
        for (String kv : settings) {
            // The value runs from the first '=' on, so it may contain '='. A setting without '='
            // gives indexOf -1 and substring(0, -1) throws.
            map.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        server = new StandInServer(map, script);
        server.start();
    }

    /** Waits for a line from the stand-in that contains the text, and returns it. */
    String await(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Every call scans all lines from the start, so a line printed before the call matches
            // too, and the same text always returns the earliest such line.
            for (String l : server.lines()) {
                if (l.contains(text)) {
                    return l;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no line with '" + text + "' in " + server.lines());
    }

    /** The stand-in's lines from the client (not its own notes). */
    List<String> replies() {
        List<String> out = new ArrayList<String>();
        for (String l : server.lines()) {
            if (!l.startsWith("#")) {
                out.add(l);
            }
        }
        return out;
    }

    /** The client's answers to packets (ACK, ACK DATA, CAN), in order. */
    List<String> answers() {
        List<String> out = new ArrayList<String>();
        for (String l : server.lines()) {
            if (StandInServer.isReply(l)) {
                out.add(l);
            }
        }
        return out;
    }

    /** Once a dialog shows (within 20 s), hands it to the action on the Swing thread. */
    static void whenDialogShows(final Consumer<JDialog> action) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                // 200 rounds of 100 ms, about 20 seconds.
                for (int i = 0; i < 200; i++) {
                    for (final Window w : Window.getWindows()) {
                        // Takes the first showing JDialog, including one that was already open
                        // before the call.
                        if (w instanceof JDialog && w.isShowing()) {
                            // Hands the dialog to the action on the event dispatch thread rather
                            // than this polling thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    action.accept((JDialog) w);
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** A row of the screen buffer of the top window, trimmed. */
    String row(int line) {
        // trim drops the blanks around the text, so compare with bare text only.
        return new String(client.getMainWindow().highCanvas.screenBuffer[line]).trim();
    }

    /** Runs a program's main class in its own JVM with the parameter string; returns its exit code. */
    static int runProgram(String mainClass, String args, String... jvmOptions) throws Exception {
        // Uses the same java binary and class path as the test JVM, so the child finds the test
        // classes.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(jvmOptions));
        cmd.add(mainClass);
        // The whole parameter string goes in as one argument. No shell runs, so the ';' characters
        // pass through unsplit.
        cmd.add(args);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A process that has not ended within 60 s is killed before the assertion fails, so it
        // does not outlive the test. exitValue is reached only when it has ended.
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        if (!ended) {
            p.destroyForcibly();
        }
        assertTrue(mainClass + " did not end", ended);
        return p.exitValue();
    }
}
