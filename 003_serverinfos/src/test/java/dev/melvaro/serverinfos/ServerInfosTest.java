package dev.melvaro.serverinfos;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static standin.Console.assertHas;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class ServerInfosTest {
    @TempDir
    File folder;

    @Test
    void internalReportsToPlayersWithTheIpLine() throws Exception {
        try (Console server = Console.server(folder, "server-ip=192.168.0.7", "motd=Welcome", "server-name=Lobby")) {
            // ann joins and is made op before running the command, so its lines carry the [ann]
            // prefix.
            assertHas(server.type("join ann", "op ann", "as ann serverinternal"), "[ann] IP = 192.168.0.7 (INTERNAL IP)", "[ann] MOTD = Welcome");
            assertHas(server.type("serverinternal"), "It's just for players");
            assertHas(server.stop(), "I'm running on a Lobby.", "I'm now disabled. Thank you for using me! =D");
        }
        for (String ip : List.of("*", "localhost")) {
            try (Console server = Console.server(folder, "server-ip=" + ip)) {
                // The wildcard and localhost are both flagged as not being a real address.
                assertHas(server.type("join ann", "op ann", "as ann serverinternal"), "IP = " + ip + " (YOU AREN'T USING AN 'IP'");
            }
        }
        try (Console server = Console.server(folder, "server-ip=10.0.0.3")) {
            // For this address the report has no IP line.
            assertFalse(server.type("join ann", "op ann", "as ann serverinternal").contains("IP = "));
        }
    }

    @Test
    void personalReportsThePlayerNotTheConsole() throws Exception {
        try (Console server = Console.server(folder)) {
            assertHas(server.type("join bob", "as bob serverpersonal"), "[bob] XP = 0.0", "[bob] FOOD LEVEL = 20");
            // When the console asks for a personal report, it is refused.
            assertHas(server.type("serverpersonal"), "It's just for players");
        }
    }

    @Test
    void technicalReportsTheSettingsToOpsOrTheNode() throws Exception {
        try (Console server = Console.server(folder, "allow-flight=true", "spawn-limits.monsters=30")) {
            // Booleans print as Yes or No, and the spawn-limits.monsters setting comes back as the
            // monster spawn limit.
            assertHas(server.type("servertechnical"), "ALLOW FLIGHT? = Yes", "MONSTER SPAWN LIMIT = 30");
            server.assertOpOrNode("servertechnical", "serverinfos.command.technical", "> TECHNICAL <");
        }
    }
}
