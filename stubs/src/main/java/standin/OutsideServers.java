// Stand-in for the outside servers the plug-in calls over HTTP: the statistics server, the
// external-address service and the plug-in file API. The server reaches it as its HTTP proxy:
// java -cp stubs.jar standin.OutsideServers PORT FILES.csv
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

public class OutsideServers {

    public static void main(String[] args) throws IOException {
        File files = new File(args[1]);
        try (ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Outside servers listening on 127.0.0.1:" + listener.getLocalPort());
            while (true) {
                try (Socket socket = listener.accept()) {
                    answer(socket, files);
                } catch (IOException | RuntimeException e) {
                    System.out.println("Request failed: " + e);
                }
            }
        }
    }

    /** Reads the request itself: through a proxy, Java may send an empty path. */
    private static void answer(Socket socket, File files) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String target = in.readLine().split(" ")[1];
        String host = "";
        int length = 0;
        for (String header; !(header = in.readLine()).isEmpty(); ) {
            String[] field = header.split(":", 2);
            if (field[0].equalsIgnoreCase("Host")) {
                host = field[1].trim().replaceFirst(":\\d+$", "");
            } else if (field[0].equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(field[1].trim());
            }
        }
        char[] body = new char[length];
        for (int read = 0; read < length; ) {
            read += in.read(body, read, length - read);
        }
        String path = target.replaceFirst("^http://[^/]*", "");
        String answer;
        int status = 200;
        if (host.equals("report.mcstats.org")) {
            System.out.println("Report for " + path.substring(path.lastIndexOf('/') + 1) + ": "
                    + new String(new String(body).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            answer = "OK";
        } else if (host.equals("checkip.amazonaws.com")) {
            answer = socket.getInetAddress().getHostAddress() + "\n";
        } else if (host.equals("api.curseforge.com") && path.startsWith("/servermods/files")) {
            answer = files(files, Arrays.asList(path.replaceFirst(".*projectIds=", "").replaceFirst("&.*", "").split(",")));
        } else {
            // Any other host gets a 404 here; the request is not passed on as a real proxy would
            // pass it.
            status = 404;
            answer = "Nothing here for " + host + path;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    /** The files of the asked projects, oldest first, from lines projectId,name,fileUrl,releaseType,gameVersion. */
    private static String files(File data, List<String> projectIds) throws IOException {
        StringJoiner array = new StringJoiner(",", "[", "]");
        for (String line : Files.readAllLines(data.toPath())) {
            String[] file = line.split(",", 5);
            if (file.length == 5 && projectIds.contains(file[0].trim())) {
                // Only these five fields are sent; the public file API's entries carry more, such
                // as the download URL and file name.
                array.add("{\"projectId\":" + file[0].trim() + ",\"name\":" + quote(file[1]) + ",\"fileUrl\":" + quote(file[2])
                        + ",\"releaseType\":" + quote(file[3]) + ",\"gameVersion\":" + quote(file[4]) + "}");
            }
        }
        return array.toString();
    }

    private static String quote(String text) {
        return "\"" + text.trim().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
