package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;

/** Tests' helper: runs a stand-in as its own process and types on its console, as a person would. */
public class Console implements AutoCloseable {
    private static final String STUBS = Path.of(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().getPath()).toString();

    private final Process process;
    private final PrintWriter input;
    private final StringBuffer output = new StringBuffer();
    private final Thread reader;
    private int marks;

    private Console(File folder, String... arguments) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dfile.encoding=UTF-8"));
        command.addAll(List.of(arguments));
        process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
        input = new PrintWriter(process.getOutputStream(), true);
        BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Colour codes are dropped, so the tests read the text as a player sees it.
        reader = new Thread(() -> lines.lines().forEach(line -> output.append(line.replaceAll("\u00a7.", "") + "\n")));
        reader.setDaemon(true);
        reader.start();
    }

    /** The server stand-in in folder, with this part's jar and these server.properties lines; no outside servers answer. */
    public static Console server(File folder, String... properties) throws IOException {
        return server(folder, freePort(), properties);
    }

    /** The server stand-in on a heap under a gigabyte, its HTTP going through the outside servers' port. */
    public static Console server(File folder, int proxyPort, String... properties) throws IOException {
        Files.write(new File(folder, "server.properties").toPath(), List.of(properties));
        return new Console(folder, "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + proxyPort, "-Xmx256m", "-jar", STUBS,
                new File(System.getProperty("plugin.jar")).getAbsolutePath());
    }

    /** The outside servers' stand-in on port, answering the file API with these lines. */
    public static Console outsideServers(File folder, int port, String... files) throws Exception {
        Path data = Files.write(folder.toPath().resolve("files.csv"), List.of(files));
        Console console = new Console(folder, "-cp", STUBS, "standin.OutsideServers", String.valueOf(port), data.toString());
        console.await("listening");
        return console;
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Waits until the output holds text; returns all output. */
    public String await(String text) throws InterruptedException {
        for (int i = 0; i < 300 && output.indexOf(text) < 0; i++) {
            Thread.sleep(100);
        }
        if (output.indexOf(text) < 0) {
            throw new AssertionError("No \"" + text + "\" in:\n" + output);
        }
        return output.toString();
    }

    /** Types the lines; returns what was printed until the server had handled them. */
    public String type(String... lines) throws InterruptedException {
        int start = output.length();
        String mark = "#" + ++marks;
        for (String line : lines) {
            input.println(line);
        }
        input.println(mark);
        await("Unknown command: " + mark);
        return output.substring(start, output.indexOf("Unknown command: " + mark));
    }

    /** Types stop; returns all output once the server has exited. */
    public String stop() throws InterruptedException {
        input.println("stop");
        process.waitFor(30, TimeUnit.SECONDS);
        reader.join(5000);
        return output.toString();
    }

    /** The permission rule: op passes, the node alone passes, a player with neither gets nothing. */
    public void assertOpOrNode(String command, String node, String answer) throws InterruptedException {
        type("join ann", "op ann", "join ben", "perm ben " + node, "join cal");
        assertHas(type("as ann " + command), answer);
        assertHas(type("as ben " + command), answer);
        if (type("as cal " + command).contains(answer)) {
            throw new AssertionError("cal, with neither, got " + answer);
        }
    }

    /** Fails unless text holds each part. */
    public static void assertHas(String text, String... parts) {
        for (String part : parts) {
            if (!text.contains(part)) {
                throw new AssertionError("No \"" + part + "\" in:\n" + text);
            }
        }
    }

    @Override
    public void close() {
        process.destroyForcibly();
    }
}
