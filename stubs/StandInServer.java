/*
 * StandInServer: plain stand-in for the JavX application server, not a rebuild of it.
 * It lets the JavX client connect, sends what a script says and prints, one line each,
 * what the client sends back. It answers nothing on its own. Listens on 127.0.0.1 only.
 *
 * Start (settings as key=value arguments or as -Dkey=value system properties):
 *   java stubs/StandInServer.java stubs/hello.script                      default mode, port 10000
 *   java stubs/StandInServer.java port=10001 applicationserver=true stubs/hello.script
 *   java stubs/StandInServer.java ssl=true keystore=/tmp/standin.p12 storepass=changeit stubs/hello.script
 * Settings: port (10000), sessionport (0 = any free port), applicationserver (false), ssl (false),
 *   keystore, storepass, user and password (application-server mode: ask for a login and check it),
 *   refusereconnect (false; true: answer RECONNECT 412, access denied),
 *   script (file; a bare argument is taken as the script), timeout (seconds to wait for a reply
 *   or an expect; 0 = no limit).
 *
 * Modes, as the client's code works:
 *   default: the first connection carries "V2" 8A program 8A "T0" 8A (SocketUtil.getNtPort);
 *     the answer is the session port in ASCII digits, one write, then close; the client then
 *     opens the session on that port with a plain Socket (also when ssl is set).
 *   applicationserver=true: the first connection is the session; AppClient sends
 *     "SESSION <Encrypt(fields)> PVXAS/1.0" and reads reply lines "CODE message PVXAS/1.0":
 *     200 <session id> then 205 starts the session; 301 asks for a login (LOGIN line), refusal 405;
 *     PASSWORD (new, again) 200 when both match, else 405; RECONNECT 206 <bytes the stand-in lacks>.
 *   further sessions (spawned by the client: $ C spawn_rmt, *client;launch) connect to the same port
 *     while the first session runs and are numbered from 2: spawn_rmt's session at once (its port is
 *     the one the script gives; the client sends no request), *client;launch's after AppClient's
 *     "CLIENT <session id>" line, answered 205. They are taken when the script has a "session"
 *     line, and run the items after it.
 *   ssl=true: the first connection is TLS (so in application-server mode the session is TLS too).
 *     Make a key at run time, never commit one:
 *       keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 30 -dname CN=localhost \
 *               -storetype PKCS12 -keystore /tmp/standin.p12 -storepass changeit -keypass changeit
 *     and start the client with -Djavax.net.ssl.trustStore=/tmp/standin.p12
 *       -Djavax.net.ssl.trustStorePassword=changeit (SSLlocalNetworkClientTest, parameter ssl=true).
 *
 * Script: one item per line, blank lines and lines starting with # are skipped.
 *   send DATA...                 raw terminal bytes, e.g.  send 1B "!w" "Hello"
 *   packet MAJOR MINOR DATA...   framed as 16 16 16 02 MAJOR MINOR LEN(2) CK(2) data, CK sent as 00 00
 *                                (not checked by the client); DATA must be at least one byte (LEN=0
 *                                makes the client reuse the previous packet's data). For MAJOR < 80
 *                                except 'P' it waits for the client's ACK / ACK with data / CAN.
 *   wait SECONDS                 sleep (fractions allowed)
 *   expect [TEXT]                wait for the next printed client line containing TEXT (the rest of
 *                                the line; none: any line but ACK/CAN/NAK); lines are taken in order
 *   end                          send the session-end packet 'z', wait for its ACK, close
 *   close                        close the session socket
 *   session                      the items after it are run for each further session
 *   reconnect [DATA...]          stop taking the client's bytes, send DATA (what the client answers is
 *                                lost), close the session socket, take the client's next connection
 *                                (its RECONNECT) and go on with the script on it
 *   MAJOR/MINOR: one character (m), a quoted character (" ") or two hex digits (6D).
 *   DATA: hex bytes (1B, or several at once: 0005), "quoted text" (ISO-8859-1, \" and \\ escapes),
 *         L"text" for a packet string: LEN(2) then the text.
 *   After the script the server keeps reading and printing until the client closes.
 *
 * Printed lines (also kept for lines()): client lines ACK, ACK DATA hex |text|, CAN code, NAK,
 *   KEY, SPECIAL mod vk, MOUSE code, CTL value, and in the handshake REQUEST / SESSION / LOGIN ...;
 *   the server's own notes start with "# "; a further session's lines start with "[n] " ("# [n] " for
 *   notes), so "expect [2] ACK" waits in the first session's script for the second session's ACK.
 * In-process use (tests): new StandInServer(settingsMap, scriptText).start() binds and runs in a
 *   thread; port() gives the bound port, lines() the printed lines, the returned Thread can be joined.
 */
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.function.Predicate;
import javax.net.ssl.*;

public class StandInServer implements Runnable {

    static final String[] KEYS = {"port", "sessionport", "applicationserver", "ssl", "keystore",
            "storepass", "user", "password", "script", "timeout", "refusereconnect"};
    static final String PROTO = " PVXAS/1.0";
    /** Fields of each AppClient request, in the order AppClient.sendRequest puts them. */
    static final Map<String, String[]> FIELDS = new HashMap<String, String[]>();
    /** Application-server replies: request + "." + outcome -> reply lines ($sid = session id). */
    static final Map<String, String[]> REPLIES = new HashMap<String, String[]>();
    static {
        FIELDS.put("SESSION", new String[] {"program", "fid", "dir", "options", "args"});
        FIELDS.put("LOGIN", new String[] {"user", "password"});
        FIELDS.put("PASSWORD", new String[] {"password", "again"});
        FIELDS.put("CLIENT", new String[] {"session"});
        FIELDS.put("RECONNECT", new String[] {"session", "pid", "sent", "received", "tcp"});
        REPLIES.put("SESSION.open", new String[] {"200 $sid", "205 session started"});
        REPLIES.put("SESSION.login", new String[] {"301 login required"});
        REPLIES.put("LOGIN.ok", new String[] {"200 login accepted"});
        REPLIES.put("LOGIN.refused", new String[] {"405 invalid login"});
        REPLIES.put("CLIENT.open", new String[] {"205 client started"});
        REPLIES.put("PASSWORD.ok", new String[] {"200 password changed"});
        REPLIES.put("RECONNECT", new String[] {"206 $lack"});
        REPLIES.put("RECONNECT.refused", new String[] {"412 access denied"});
        REPLIES.put("other", new String[] {"502 not handled by the stand-in"});
    }

    /** One script item: kind, the bytes to send, its argument text and its line number. */
    static class Item {
        String kind, arg;
        byte[] bytes;
        int major = -1, line;
    }

    private final Map<String, String> settings;
    private final List<Item> items = new ArrayList<Item>();
    private final List<String> lines = new ArrayList<String>();
    private final long timeoutMs;
    private ServerSocket listener;
    private Socket session;
    private OutputStream out;
    private boolean readerDone;
    private int expectMark;
    /** Items after a "session" line, run for each further session; a further session's parent and number. */
    private final List<Item> further = new ArrayList<Item>();
    private StandInServer parent;
    private int number;
    private Thread reader;
    private int received;
    private volatile boolean lost;

    public StandInServer(Map<String, String> settings, String script) {
        this.settings = new HashMap<String, String>(settings);
        this.timeoutMs = (long) (Double.parseDouble(get("timeout", "0")) * 1000);
        String[] text = script.split("\r?\n");
        List<Item> to = items;
        for (int i = 0; i < text.length; i++) {
            String l = text[i].trim();
            if (l.equals("session")) {
                to = further;
            } else if (l.length() > 0 && !l.startsWith("#")) {
                try {
                    to.add(parse(l, i + 1));
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException("script line " + (i + 1) + ": " + e.getMessage(), e);
                }
            }
        }
    }

    /** A further session of parent on socket s (spawn_rmt, *client;launch), numbered n. */
    StandInServer(StandInServer parent, Socket s, int n) {
        settings = parent.settings;
        timeoutMs = parent.timeoutMs;
        items.addAll(parent.further);
        this.parent = parent;
        number = n;
        session = s;
    }

    String get(String key, String dflt) {
        String v = settings.get(key);
        return v == null || v.trim().length() == 0 ? dflt : v.trim();
    }

    boolean on(String key) {
        return get(key, "false").equalsIgnoreCase("true");
    }

    // ---- script parsing ----

    static Item parse(String l, int lineNo) {
        Item it = new Item();
        it.line = lineNo;
        String[] w = l.split("\\s+", 2);
        it.kind = w[0];
        String rest = w.length > 1 ? w[1].trim() : "";
        if (it.kind.matches("send|reconnect")) {
            it.bytes = data(tokens(rest), 0);
        } else if (it.kind.equals("packet") || it.kind.equals("end")) {
            List<String> tok = it.kind.equals("end") ? Arrays.asList("z", "00", "00") : tokens(rest);
            byte[] d = data(tok, Math.min(2, tok.size()));
            if (tok.size() < 2 || d.length == 0) throw new IllegalArgumentException("packet needs MAJOR MINOR and at least one data byte");
            it.major = code(tok.get(0));
            it.bytes = new byte[10 + d.length];
            byte[] head = {0x16, 0x16, 0x16, 0x02, (byte) it.major, (byte) code(tok.get(1)),
                    (byte) (d.length >> 8), (byte) d.length, 0, 0};
            System.arraycopy(head, 0, it.bytes, 0, 10);
            System.arraycopy(d, 0, it.bytes, 10, d.length);
        } else if (it.kind.equals("wait")) {
            Double.parseDouble(rest);
            it.arg = rest;
        } else if (it.kind.equals("expect")) {
            it.arg = rest;
        } else if (!it.kind.equals("close")) {
            throw new IllegalArgumentException("unknown item: " + it.kind);
        }
        return it;
    }

    /** Splits on blanks, keeping "quoted text" (with \" and \\) and L"..." as one token each. */
    static List<String> tokens(String s) {
        List<String> out = new ArrayList<String>();
        int i = 0;
        while (i < s.length()) {
            if (Character.isWhitespace(s.charAt(i))) { i++; continue; }
            StringBuilder t = new StringBuilder();
            boolean quoted = false;
            for (; i < s.length() && (quoted || !Character.isWhitespace(s.charAt(i))); i++) {
                char c = s.charAt(i);
                if (quoted && c == '\\' && i + 1 < s.length()) { t.append(c).append(s.charAt(++i)); continue; }
                if (c == '"') quoted = !quoted;
                t.append(c);
            }
            if (quoted) throw new IllegalArgumentException("unclosed quote");
            out.add(t.toString());
        }
        return out;
    }

    static int code(String t) {
        if (t.length() == 1) return t.charAt(0);
        if (t.length() == 3 && t.charAt(0) == '"') return t.charAt(1);
        if (t.length() == 2) return Integer.parseInt(t, 16);
        throw new IllegalArgumentException("MAJOR/MINOR must be a character or two hex digits: " + t);
    }

    static byte[] data(List<String> tok, int from) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (String t : tok.subList(from, tok.size())) {
            if (t.startsWith("\"") || t.startsWith("L\"")) {
                boolean counted = t.charAt(0) == 'L';
                String s = t.substring(counted ? 2 : 1, t.length() - 1).replaceAll("\\\\(.)", "$1");
                if (counted) { b.write(s.length() >> 8); b.write(s.length()); }
                for (int i = 0; i < s.length(); i++) b.write(s.charAt(i));
            } else if (t.matches("([0-9A-Fa-f]{2})+")) {
                for (int i = 0; i < t.length(); i += 2) b.write(Integer.parseInt(t.substring(i, i + 2), 16));
            } else {
                throw new IllegalArgumentException("not hex bytes or \"text\": " + t);
            }
        }
        return b.toByteArray();
    }

    // ---- running ----

    /** Binds 127.0.0.1:port and runs the session in a new thread. */
    public Thread start() throws Exception {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        int port = Integer.parseInt(get("port", "10000"));
        if (on("ssl")) {
            KeyStore ks = KeyStore.getInstance(get("keystore", "").endsWith(".jks") ? "JKS" : "PKCS12");
            char[] pw = get("storepass", "").toCharArray();
            InputStream in = new FileInputStream(get("keystore", ""));
            try { ks.load(in, pw); } finally { in.close(); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            listener = ctx.getServerSocketFactory().createServerSocket(port, 1, lo);
        } else {
            listener = new ServerSocket(port, 1, lo);
        }
        print("# listening on 127.0.0.1:" + port() + (on("ssl") ? " (TLS)" : ""));
        Thread t = new Thread(this, "StandInServer");
        t.start();
        return t;
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** The lines printed so far. */
    public synchronized List<String> lines() {
        return new ArrayList<String>(lines);
    }

    synchronized void print(String s) {
        if (parent == null) System.out.println(s);
        else parent.print(s.startsWith("# ") ? "# [" + number + "] " + s.substring(2) : "[" + number + "] " + s);
        lines.add(s);
        notifyAll();
    }

    public void run() {
        try {
            Socket first = parent == null ? listener.accept() : null;
            if (first == null) {
                if (on("applicationserver") && requestWaiting() && !appServerHandshake()) return;
            } else if (on("applicationserver")) {
                session = first;
                if (!appServerHandshake()) return;
            } else {
                ServerSocket ss = new ServerSocket(Integer.parseInt(get("sessionport", "0")), 1,
                        InetAddress.getByName("127.0.0.1"));
                try {
                    String[] f = new String(readRequest(first), "ISO-8859-1").split("\u008a", -1);
                    print("REQUEST program=" + (f.length > 1 ? f[1] : "") + " (" + String.join("|", f) + ")");
                    OutputStream o = first.getOutputStream();
                    o.write(Integer.toString(ss.getLocalPort()).getBytes("US-ASCII"));
                    o.flush();
                    first.close();
                    print("# session port " + ss.getLocalPort());
                    session = ss.accept();
                } finally {
                    ss.close();
                }
            }
            if (parent == null && !further.isEmpty()) acceptFurther();
            openSession();
            runScript();
            reader.join();
        } catch (Exception e) {
            print("# error: " + e);
        } finally {
            try { if (listener != null) listener.close(); if (session != null) session.close(); } catch (IOException e) { }
            print("# done");
        }
    }

    /** Serves each further connection to the listener as a session, numbered from 2, until the first ends. */
    void acceptFurther() {
        Thread t = new Thread(new Runnable() { public void run() {
            try {
                for (int n = 2; ; n++) {
                    Thread t = new Thread(new StandInServer(StandInServer.this, listener.accept(), n), "StandInSession" + n);
                    t.setDaemon(false);
                    t.start();
                }
            } catch (IOException e) {
                // the listener closed with the first session
            }
        } }, "StandInAccept");
        t.setDaemon(true);
        t.start();
    }

    /** True if the client's first byte (within 1 s) starts a request line, AppClient's CLIENT; a spawn_rmt
     *  session sends none, or its events (00 ...). The byte is put back for what reads the session next. */
    boolean requestWaiting() throws IOException {
        final Socket s = session;
        final PushbackInputStream in = new PushbackInputStream(s.getInputStream());
        int c = -1;
        s.setSoTimeout(1000);
        try { c = in.read(); } catch (SocketTimeoutException e) { }
        s.setSoTimeout(0);
        if (c >= 0) in.unread(c);
        session = new Socket() {
            public InputStream getInputStream() { return in; }
            public OutputStream getOutputStream() throws IOException { return s.getOutputStream(); }
            public void setTcpNoDelay(boolean on) throws SocketException { s.setTcpNoDelay(on); }
            public synchronized void close() throws IOException { s.close(); }
        };
        return c >= 'A' && c <= 'Z';
    }

    /** Starts reading (and counting) what the client sends on the session socket. */
    void openSession() throws IOException {
        session.setTcpNoDelay(true);
        out = session.getOutputStream();
        final InputStream in = new FilterInputStream(session.getInputStream()) {
            public int read() throws IOException { int c = super.read(); if (c < 0 || lost) return -1; received++; return c; } };
        reader = new Thread(new Runnable() { public void run() { readLoop(in); } }, "StandInReader");
        reader.start();
        print("# session open");
    }

    /** Reads the "V2 program T0" request: up to its third 8A, or what came before a 1 s pause. */
    static byte[] readRequest(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int seps = 0, c;
        try {
            while ((c = in.read()) >= 0 && !(c == 0x8A && ++seps == 3)) {
                b.write(c);
                s.setSoTimeout(1000);
            }
        } catch (SocketTimeoutException e) {
            // a connect string with fewer fields: take what came
        }
        return b.toByteArray();
    }

    /** Answers AppClient's request lines until a reply holds 205; false if the client gave up. */
    boolean appServerHandshake() throws IOException {
        InputStream in = session.getInputStream();
        OutputStream o = session.getOutputStream();
        boolean loggedIn = get("user", null) == null;
        String line;
        while ((line = readLine(in)) != null) {
            String[] p = line.split(" ");
            String head = p[0];
            String[] f = decrypt(p.length > 1 ? p[1] : "").split("\u008a", -1);
            String[] names = FIELDS.containsKey(head) ? FIELDS.get(head) : new String[0];
            StringBuilder sb = new StringBuilder(head);
            for (int i = 0; i < names.length && i < f.length; i++)
                sb.append(' ').append(names[i]).append('=').append(names[i].matches("password|again") ? "***" : f[i]);
            print(sb.toString());
            String key = "other";
            if (head.equals("SESSION")) key = loggedIn ? "SESSION.open" : "SESSION.login";
            if (head.equals("CLIENT")) key = "CLIENT.open";
            if (head.equals("LOGIN")) {
                loggedIn = f.length > 1 && (get("user", null) == null
                        || (f[0].equals(get("user", "")) && f[1].equals(get("password", ""))));
                key = loggedIn ? "LOGIN.ok" : "LOGIN.refused";
            }
            if (head.equals("PASSWORD")) key = f.length > 1 && f[0].equals(f[1]) ? "PASSWORD.ok" : "LOGIN.refused";
            if (head.equals("RECONNECT")) key = on("refusereconnect") ? "RECONNECT.refused" : head;
            String lack = f.length > 2 && f[2].matches("\\d+") ? "" + (Integer.parseInt(f[2]) - received) : "0";
            StringBuilder reply = new StringBuilder();
            boolean started = false;
            for (String r : REPLIES.get(key)) {
                r = r.replace("$sid", "1").replace("$lack", lack);
                reply.append(r).append(PROTO).append("\r\n");
                started |= r.matches("20[56] .*");
                print("# reply " + r + PROTO);
            }
            o.write(reply.toString().getBytes("ISO-8859-1"));
            o.flush();
            if (started) return true;
        }
        print("# client closed during the handshake");
        return false;
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') sb.append((char) c);
        return c < 0 && sb.length() == 0 ? null : sb.toString();
    }

    /** Reverses AppClient.Encrypt: 4 hex digits = (a*40+b)*40+c, digits 1-10 = '0'-'9', 13-18 = 'A'-'F'. */
    static String decrypt(String enc) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i + 4 <= enc.length(); i += 4) {
            int v = Integer.parseInt(enc.substring(i, i + 4), 16);
            for (int d : new int[] {v / 1600, v / 40 % 40, v % 40}) {
                if (d >= 1 && d <= 10) hex.append((char) ('0' + d - 1));
                else if (d >= 13 && d <= 18) hex.append((char) ('A' + d - 13));
            }
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i + 2 <= hex.length(); i += 2) s.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        return s.toString();
    }

    void runScript() throws Exception {
        for (Item it : items) {
            if (it.kind.equals("wait")) {
                Thread.sleep((long) (Double.parseDouble(it.arg) * 1000));
            } else if (it.kind.equals("expect")) {
                final String text = it.arg;
                int i = await(expectMark, new Predicate<String>() { public boolean test(String l) {
                    return text.length() > 0 ? l.contains(text) : !isReply(l); } });
                if (i < 0) print("# line " + it.line + ": no client line for expect " + text);
                else expectMark = i + 1;
            } else if (it.kind.equals("close")) {
                session.close();
            } else if (it.kind.equals("reconnect")) {
                lost = true;
                out.write(it.bytes);
                out.flush();
                session.close();
                reader.join();
                session = listener.accept();
                if (!appServerHandshake()) return;
                synchronized (this) { readerDone = false; }
                lost = false;
                openSession();
            } else {
                int from;
                synchronized (this) { from = lines.size(); }
                out.write(it.bytes);
                out.flush();
                boolean reply = it.major >= 0 && it.major < 0x80 && it.major != 'P';
                if (reply && await(from, new Predicate<String>() { public boolean test(String l) {
                        return isReply(l); } }) < 0)
                    print("# line " + it.line + ": no reply to packet");
                if (it.kind.equals("end")) session.close();
            }
            synchronized (this) { if (readerDone && !it.kind.matches("end|close")) { print("# client gone, script stopped at line " + it.line); return; } }
        }
        print("# script done");
    }

    static boolean isReply(String l) {
        return l.startsWith("ACK") || l.startsWith("CAN") || l.startsWith("NAK");
    }

    /** Index of the first client line at or after from that matches, waiting for it; -1 if none comes. */
    synchronized int await(int from, Predicate<String> p) throws InterruptedException {
        long end = timeoutMs > 0 ? System.currentTimeMillis() + timeoutMs : Long.MAX_VALUE;
        while (true) {
            for (; from < lines.size(); from++)
                if (!lines.get(from).startsWith("#") && p.test(lines.get(from))) return from;
            long left = end - System.currentTimeMillis();
            if (readerDone || left <= 0) return -1;
            wait(Math.min(left, 60000));
        }
    }

    // ---- decoding what the client sends ----

    void readLoop(InputStream in) {
        try {
            while (true) {
                int b = in.read();
                if (b < 0) break;
                if (b == 0x16) {
                    int c = next(in);
                    if (c == 0x06) {
                        int len = next(in) << 8 | next(in);
                        if (len == 0) { print("ACK"); continue; }
                        next(in); next(in);
                        byte[] d = new byte[len];
                        for (int i = 0; i < len; i++) d[i] = (byte) next(in);
                        print("ACK DATA " + hex(d) + " |" + text(d) + "|");
                    } else if (c == 0x18) {
                        int code = next(in);
                        print("CAN " + code + " (" + hex(code) + ")");
                    } else if (c == 0x15) {
                        print("NAK");
                    } else {
                        print("SYN? 16 " + hex(c));
                    }
                } else if (b == 0) {
                    int m = next(in);
                    if (m == 0x80) {
                        int v = next(in) << 8 | next(in);
                        print("CTL " + (short) v + " (" + hex(v >> 8) + hex(v & 255) + ")");
                    } else if (m == 0xFF) {
                        int c = next(in);
                        print("MOUSE " + hex(c) + " " + mouse(c));
                    } else {
                        int vk = next(in);
                        print("SPECIAL mod=" + m + " vk=" + hex(vk) + " " + vkName(vk));
                    }
                } else {
                    print("KEY " + hex(b) + (printable(b) ? " '" + (char) b + "'" : ""));
                }
            }
            print("# client closed the session");
        } catch (IOException e) {
            print("# session ended: " + e.getMessage());
        } finally {
            synchronized (this) { readerDone = true; notifyAll(); }
        }
    }

    static int next(InputStream in) throws IOException {
        int c = in.read();
        if (c < 0) throw new EOFException("client closed in the middle of a sequence");
        return c;
    }

    static String hex(int b) {
        return String.format("%02X", b & 255);
    }

    static String hex(byte[] d) {
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(sb.length() > 0 ? " " : "").append(hex(b));
        return sb.toString();
    }

    static boolean printable(int b) {
        return (b >= 0x20 && b < 0x7F) || b >= 0xA0;
    }

    static String text(byte[] d) {
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(printable(b & 255) ? (char) (b & 255) : '.');
        return sb.toString();
    }

    /** Mouse codes of JavXTextPlane.MouseEventHandler (a drag sends the code of the press). */
    static String mouse(int c) {
        String[] names = {"left", "right", "", "middle"};
        String n = (c & 0x0F) >= 1 && (c & 0x0F) <= 4 ? names[(c & 0x0F) - 1] : "?";
        return n + ((c & 0x10) != 0 ? " double" : "") + ((c & 0x80) != 0 ? " up" : " down");
    }

    /** Virtual keys the client's key handlers send (Delete goes as '.', Insert as '-'). */
    static final String VKS = " 09Tab 1BEsc 21PageUp 22PageDown 23End 24Home 25Left 26Up 27Right 28Down 2DInsert 2EDelete";

    static String vkName(int vk) {
        if (vk >= 0x70 && vk <= 0x7B) return "F" + (vk - 0x6F);
        int i = VKS.indexOf(" " + hex(vk));
        return i < 0 ? "?" : VKS.substring(i + 3).split(" ")[0];
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> s = new HashMap<String, String>();
        for (String k : KEYS) if (System.getProperty(k) != null) s.put(k, System.getProperty(k));
        for (String a : args) {
            int eq = a.indexOf('=');
            if (eq > 0) s.put(a.substring(0, eq).trim().toLowerCase(), a.substring(eq + 1));
            else s.put("script", a);
        }
        String script = s.containsKey("script")
                ? new String(Files.readAllBytes(Paths.get(s.get("script"))), "UTF-8") : "";
        new StandInServer(s, script).start().join();
    }
}
