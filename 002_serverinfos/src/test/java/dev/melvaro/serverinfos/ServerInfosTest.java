package dev.melvaro.serverinfos;

import static standin.Console.assertHas;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class ServerInfosTest {
    @TempDir
    File folder;

    @Test
    void internalReportsTheServerToOpsOrTheNode() throws Exception {
        try (Console server = Console.server(folder, "server-ip=10.0.0.3", "motd=Welcome", "server-name=Lobby")) {
            assertHas(server.type("serverinternal"), "IP = 10.0.0.3", "MOTD = Welcome", "SERVER NAME = Lobby");
            server.assertOpOrNode("serverinternal", "serverinfos.command.internal", "> INTERNAL <");
            assertHas(server.stop(), "I'm running on a BUKKIT SERVER.", "I'm now disabled. Thank you for using me! =D");
        }
    }

    @Test
    void personalReportsThePlayerAndRefusesTheConsole() throws Exception {
        try (Console server = Console.server(folder)) {
            assertHas(server.type("join bob", "as bob serverpersonal"), "[bob] XP = 0.0", "[bob] HEALTH = 10.0", "[bob] OP? = false");
            assertHas(server.type("serverpersonal"), "You can't use this command. It's just for players to avoid errors.");
            // The internal report, unlike the personal one, is also given to the console.
            assertHas(server.type("serverinternal"), "> INTERNAL <");
        }
    }

    @Test
    void technicalReportsTheSettings() throws Exception {
        try (Console server = Console.server(folder, "allow-nether=false", "spawn-protection=4")) {
            // allow-nether=false must print as false here, not as Yes or No.
            assertHas(server.type("servertechnical"), "ALLOW NETHER? = false", "SPAWN RADIUS = 4");
        }
    }

    @Test
    void metricsReportsTheThreeGraphs() throws Exception {
        int port = Console.freePort();
        try (Console outside = Console.outsideServers(folder, port); Console server = Console.server(folder, port)) {
            // Blocks until the outside servers log the first statistics report.
            String report = outside.await("Report for ServerInfos: ");
            String settings = Files.readString(folder.toPath().resolve("plugins/PluginMetrics/config.yml"));
            // The guid is cut from the saved settings file, so the report must carry that same
            // guid. The graphs must come in the order shown, each with a count of 1.
            assertHas(report, "\"guid\":\"" + settings.replaceAll("(?s).*guid: (\\S+).*", "$1") + "\",\"plugin_version\":\"R3.7 B38\"",
                    "\"graphs\":{\"Plugin's version used\":{\"R3.7\":1},\"Plugin's build used\":{\"B38\":1},\"Bukkit's version used\":{\"1.0-standin\":1}}");
        }
    }
}
