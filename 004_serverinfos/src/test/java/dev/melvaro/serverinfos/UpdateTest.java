package dev.melvaro.serverinfos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static standin.Console.assertHas;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class UpdateTest {
    private static final String R5 = "52261,ServerInfos R5 BDEV69,http://example.org/r5.jar,beta,1.7.9";

    @TempDir
    File folder;

    @Test
    void enableAutoUpdaterChoosesTheCheck() throws Exception {
        Path config = Files.createDirectories(folder.toPath().resolve("plugins/ServerInfos")).resolve("config.yml");
        int port = Console.freePort();
        try (Console outside = Console.outsideServers(folder, port, R5)) {
            // Each EnableAutoUpdater value maps to the line it must log. Only true runs the check,
            // which finds R5 BDEV69 as the newest file.
            for (Map.Entry<String, String> value : Map.of("true", "You're running the newest version.",
                    "false", "You've disabled autoupdater!", "maybe", "Invalid Configuration file!").entrySet()) {
                Files.writeString(config, "EnableAutoUpdater: " + value.getKey());
                try (Console server = Console.server(folder, port)) {
                    server.type();
                    String log = server.stop();
                    assertHas(log, "[SERVERINFOS] " + value.getValue());
                    assertEquals(value.getKey().equals("true"), log.contains("Newest file: ServerInfos R5 BDEV69 (beta for 1.7.9)"));
                }
            }
        }
    }

    @Test
    void siupdaterFindsTheUpdateForOpsOrTheNode() throws Exception {
        int port = Console.freePort();
        // With two files for project 52261, the later line, R6 B70, is the newest, so an update is
        // reported.
        try (Console outside = Console.outsideServers(folder, port, R5, "52261,ServerInfos R6 B70,http://example.org/r6.jar,release,1.8");
                Console server = Console.server(folder, port)) {
            server.assertOpOrNode("siupdater", "serverinfos.command.siupdater",
                    "Newest file: ServerInfos R6 B70 (release for 1.8) http://example.org/r6.jar\n[INFO] [SERVERINFOS] An update is available at http://example.org/r6.jar");
        }
    }

    @Test
    void noFilesAreLoggedAndInternalShowsTheExternalAddress() throws Exception {
        int port = Console.freePort();
        // The only file belongs to project 1, so the plug-in's project 52261 gets an empty list.
        try (Console outside = Console.outsideServers(folder, port, "1,Other R1,http://example.org/o.jar,release,1.8");
                Console server = Console.server(folder, port)) {
            assertHas(ServerInfosTest.internal(server), "EXTERNAL IP = 127.0.0.1");
            assertHas(server.stop(), "[SERVERINFOS] No files found for project 52261.");
        }
    }
}
