/*
 * Sends plug-in usage statistics to a statistics server as a JSON POST. The constructor reads or
 * creates the settings file in plugins/PluginMetrics, and createGraph registers graphs whose
 * plotters give counts. start launches a background timer that rebuilds the body from every graph
 * at each run, so each plotter's value is asked for again every time.
 */
package dev.melvaro.serverinfos.metrics;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Reports the plug-in's use to the statistics server, at start and then every 15 minutes, unless
 * the server owner opted out in plugins/PluginMetrics/config.yml.
 */
public class Metrics {
    private static final String REPORT_URL = "http://report.mcstats.org/plugin/";
    /**
     * 15 minutes in milliseconds: 15 × 60 × 1000 = 900000.
     */
    private static final long PERIOD = 15 * 60 * 1000L;

    private final Plugin plugin;
    private final YamlConfiguration configuration = new YamlConfiguration();
    private final List<Graph> graphs = new ArrayList<>();
    private final Logger logger = Logger.getLogger("Minecraft");

    /** Reads the settings file, or first writes it with a random guid. */
    public Metrics(Plugin plugin) throws IOException {
        this.plugin = plugin;
        // The settings live beside the plug-in's data folder, under PluginMetrics in its parent
        // folder, not inside the plug-in's own folder.
        File file = new File(new File(plugin.getDataFolder().getParentFile(), "PluginMetrics"), "config.yml");
        if (file.exists()) {
            configuration.load(file);
        } else {
            // A new file starts opted in with a fresh random guid. A failed save reaches the
            // caller as an IOException.
            configuration.set("opt-out", false);
            configuration.set("guid", UUID.randomUUID().toString());
            configuration.save(file);
        }
    }

    public Graph createGraph(String name) {
        Graph graph = new Graph(name);
        graphs.add(graph);
        return graph;
    }

    /** Starts reporting in the background; false, and nothing is sent, when opted out. */
    public boolean start() {
        if (configuration.getBoolean("opt-out")) {
            return false;
        }
        // A daemon timer does not keep the JVM alive. A delay of 0 sends the first report at once,
        // then one every period.
        new Timer("Metrics", true).scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                report();
            }
        }, 0, PERIOD);
        return true;
    }

    private void report() {
        StringJoiner graphs = new StringJoiner(",", "{", "}");
        for (Graph graph : this.graphs) {
            StringJoiner plotters = new StringJoiner(",", "{", "}");
            for (Plotter plotter : graph.plotters) {
                // Values are written as bare numbers, so a plotter named R3.7 with value 1 gives
                // "R3.7":1 inside its graph's object.
                plotters.add(quote(plotter.name) + ":" + plotter.getValue());
            }
            graphs.add(quote(graph.name) + ":" + plotters);
        }
        String body = "{\"guid\":" + quote(configuration.getString("guid"))
                + ",\"plugin_version\":" + quote(plugin.getVersion())
                + ",\"server_version\":" + quote(plugin.getServer().getVersion())
                + ",\"graphs\":" + graphs + "}";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(REPORT_URL + plugin.getName()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // A non-200 answer ends in the same logged warning as a network failure, and the timer
            // goes on to its next run.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("the statistics server answered " + connection.getResponseCode());
            }
        } catch (IOException e) {
            logger.warning("[Metrics] Could not report: " + e);
        }
    }

    private static String quote(String text) {
        // Backslashes are doubled before quotes are escaped; otherwise the backslashes added for
        // quotes would be doubled too. A null becomes the text null in quotes.
        return "\"" + String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static class Graph {
        private final String name;
        private final List<Plotter> plotters = new ArrayList<>();

        /**
         * Private, so a graph is made only through createGraph, which also registers it.
         */
        private Graph(String name) {
            this.name = name;
        }

        public void addPlotter(Plotter plotter) {
            plotters.add(plotter);
        }
    }

    public abstract static class Plotter {
        private final String name;

        public Plotter(String name) {
            this.name = name;
        }

        public abstract int getValue();
    }
}
