package dev.melvaro.serverinfos;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static standin.Console.assertHas;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class ServerInfosTest {
    @TempDir
    File folder;

    @Test
    void enablesAnswersServerinfosAndDisables() throws Exception {
        try (Console server = Console.server(folder, "server-name=Lobby")) {
            assertHas(server.type("serverinfos"), "VERSION = R4.0 B40");
            assertHas(server.stop(), "I'm running on a Lobby.", "I'm now disabled. Thank you for using me! =D");
        }
    }

    @Test
    void internalReportsTheServerWithTheIpLine() throws Exception {
        try (Console server = Console.server(folder, "server-ip=192.168.0.7", "motd=Welcome")) {
            String report = server.type("serverinternal");
            assertHas(report, "IP = 192.168.0.7 (INTERNAL IP)", "MOTD = Welcome");
            // Max memory must print as a raw byte count of at least seven digits, such as
            // 268435456. Replacing that line with a marker and then looking for the marker checks
            // the format without knowing the heap size.
            assertHas(report.replaceAll("MAX MEMORY = \\d{7,}\n", "raw bytes"), "raw bytes");
        }
        for (String ip : List.of("*", "localhost")) {
            try (Console server = Console.server(folder, "server-ip=" + ip)) {
                // The wildcard and localhost are both reported as not being a real address.
                assertHas(server.type("serverinternal"), "IP = " + ip + " (YOU AREN'T USING AN 'IP'");
            }
        }
        try (Console server = Console.server(folder, "server-ip=10.0.0.3")) {
            // For this address the report has no IP line at all.
            assertFalse(server.type("serverinternal").contains("IP = "));
        }
    }

    @Test
    void personalReportsThePlayerNotTheConsole() throws Exception {
        try (Console server = Console.server(folder)) {
            // join adds a player and as runs the command for it, so its answers carry the [bob]
            // prefix.
            assertHas(server.type("join bob", "as bob serverpersonal"), "[bob] NICKNAME = bob", "[bob] HEALTH = 10.0",
                    "[bob] LOCATION = Location{world=world,x=0.0,y=64.0,z=0.0}");
            assertHas(server.type("serverpersonal"), "It's just for players");
        }
    }

    @Test
    void technicalReportsTheSettingsToOpsOrTheNode() throws Exception {
        try (Console server = Console.server(folder, "allow-nether=false", "view-distance=6", "level-type=FLAT")) {
            assertHas(server.type("servertechnical"), "ALLOW NETHER? = No", "ALLOW THE END? = Yes", "VIEW DISTANCE = 6", "WORLD TYPE = FLAT");
            server.assertOpOrNode("servertechnical", "serverinfos.command.technical", "> TECHNICAL <");
        }
    }

    @Test
    void metricsThatCannotWriteItsSettingsIsLogged() throws Exception {
        Files.createDirectories(folder.toPath().resolve("plugins"));
        // A plain file where the metrics folder belongs keeps its config.yml from being written.
        // The plug-in must still answer, and a severe line must show at stop.
        Files.writeString(folder.toPath().resolve("plugins/PluginMetrics"), "not a folder");
        try (Console server = Console.server(folder)) {
            assertHas(server.type("serverinfos"), "VERSION = R4.0 B40");
            assertHas(server.stop(), "[SEVERE] [Metrics POWERED BY SERVERINFOS]");
        }
    }

    @Test
    void optedOutMetricsSendsNothing() throws Exception {
        Files.createDirectories(folder.toPath().resolve("plugins/PluginMetrics"));
        Files.writeString(folder.toPath().resolve("plugins/PluginMetrics/config.yml"), "opt-out: true\nguid: a-guid\n");
        int port = Console.freePort();
        try (Console outside = Console.outsideServers(folder, port); Console server = Console.server(folder, port)) {
            server.type("serverinfos");
            // Gives a report sent at start time the chance to reach the outside servers before
            // their log is read.
            Thread.sleep(2000);
            server.stop();
            assertFalse(outside.await("listening").contains("Report for"));
        }
    }
}
