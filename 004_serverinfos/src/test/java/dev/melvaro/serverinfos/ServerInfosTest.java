package dev.melvaro.serverinfos;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static standin.Console.assertHas;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class ServerInfosTest {
    @TempDir
    File folder;

    @Test
    void enablesWritesItsConfigAndDisables() throws Exception {
        try (Console server = Console.server(folder, "server-name=Lobby")) {
            assertHas(server.type("serverinfos"), "VERSION = R5 BDEV69");
            assertHas(server.stop(), "I'm running on a Lobby.", "[SERVERINFOS] Could not check for updates", "Thank you for using me! :D");
            // The default config is written to the data folder with the autoupdater switched on.
            assertHas(Files.readString(folder.toPath().resolve("plugins/ServerInfos/config.yml")), "EnableAutoUpdater: true");
        }
    }

    @Test
    void internalReportsTheServerWithTheIpLine() throws Exception {
        try (Console server = Console.server(folder, "server-ip=192.168.0.7", "max-players=8", "gamemode=creative")) {
            String report = internal(server);
            assertHas(report, "IP = 192.168.0.7 (INTERNAL IP)", "MAX PLAYERS = 8", "DEFAULT GAMEMODE = CREATIVE");
            // Max memory prints in megabytes, as a number without a leading zero, such as 256MB.
            assertHas(report.replaceAll("MAX MEMORY = [1-9]\\d*MB\n", "megabytes of a small heap"), "megabytes of a small heap");
        }
        for (String ip : List.of("", "localhost")) {
            try (Console server = Console.server(folder, "server-ip=" + ip)) {
                assertHas(internal(server), "IP = " + ip + " (YOU AREN'T USING AN 'IP'");
            }
        }
        try (Console server = Console.server(folder, "server-ip=10.0.0.3")) {
            // The leading newline keeps the EXTERNAL IP line, which also contains IP = , from
            // matching.
            assertFalse(internal(server).contains("\nIP = "));
        }
        // An address service that never answers holds up the report alone, not the server.
        Files.writeString(folder.toPath().resolve("plugins/ServerInfos/config.yml"), "EnableAutoUpdater: false");
        // Port 0 takes any free port. Nothing ever reads from that socket, so a call there gets no
        // answer; the update check was turned off just before.
        try (ServerSocket silent = new ServerSocket(0); Console server = Console.server(folder, silent.getLocalPort())) {
            assertHas(server.type("serverinternal", "serverinfos"), "VERSION = R5 BDEV69");
        }
    }

    /**
     * The report arrives after the command returns, so this waits for its FREE MEMORY line before
     * handing back the output.
     */
    static String internal(Console server) throws InterruptedException {
        server.type("serverinternal");
        return server.await("FREE MEMORY");
    }

    @Test
    void technicalShowsWorldsBansAndThePlayersSeedToOpsOrTheNode() throws Exception {
        try (Console server = Console.server(folder, "level-name=lobby", "level-seed=12345")) {
            server.assertOpOrNode("servertechnical", "serverinfos.command.technical", "> TECHNICAL <");
            // A player sees the world seed; the console does not.
            assertHas(server.type("ban eve", "as ann servertechnical"), "[ann] WORLDS (LIST) = [World{name=lobby}]",
                    "[ann] BANNED PLAYERS (LIST) = [eve]", "[ann] WORLD SEED = 12345");
            assertFalse(server.type("servertechnical").contains("WORLD SEED"));
        }
    }

    @Test
    void funAndPersonalAreForPlayers() throws Exception {
        try (Console server = Console.server(folder)) {
            assertHas(server.type("join bob", "damage bob 6", "as bob fun"), "Explosion at Location{world=world,x=0.0,y=64.0,z=0.0}, power 4.0, fire true");
            assertHas(server.type("as bob serverpersonal"), "[bob] HEALTH = 7.0", "[bob] XP = 7", "[bob] CURRENT WORLD = World{name=world}");
            // Removing the first refusal and still finding one proves that both fun and
            // serverpersonal refused the console.
            assertHas(server.type("fun", "serverpersonal").replaceFirst("It's just for players", ""), "It's just for players");
        }
    }
}
