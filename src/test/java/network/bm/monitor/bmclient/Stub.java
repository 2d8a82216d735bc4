package network.bm.monitor.bmclient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in servers of stubs/ once for the test JVM, on the port that surefire's proxy
 * settings name (npm ci first where its packages are missing), and feeds them data and records.
 * Their output goes to target/stub.log; none of it to the test JVM's streams, which surefire uses.
 */
final class Stub {
    static final int PORT = Integer.getInteger("http.proxyPort");
    private static Process process;

    static synchronized void start() throws Exception {
        if (process != null || listening()) return;
        File dir = new File("stubs");
        File log = new File("target/stub.log");
        if (!new File(dir, "node_modules").isDirectory()
                && new ProcessBuilder("npm", "ci", "--no-audit", "--no-fund").directory(dir)
                        .redirectErrorStream(true).redirectOutput(log).start().waitFor() != 0) {
            throw new IllegalStateException("npm ci failed in stubs/");
        }
        process = new ProcessBuilder("node", "server.js", "data.json", String.valueOf(PORT)).directory(dir)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
        if (!listening()) throw new IllegalStateException("the stand-in did not start");
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The test data of src/test/resources/network.json: two nodes, their dongles and users, talkgroup names. */
    static String network() throws Exception {
        return new String(Stub.class.getResourceAsStream("/network.json").readAllBytes(), StandardCharsets.UTF_8);
    }

    /** POSTs to the stand-in itself: /data with the data, /publish[?feed=host/path] with a record. */
    static void post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream stream = connection.getOutputStream()) {
            stream.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) throw new IllegalStateException(path + ": " + connection.getResponseCode());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
