/*
 * Looks up one project's files on the file API as soon as it is constructed, blocking the calling
 * thread on the network. The outcome goes to the server log: no files; the newest file, with a
 * note on whether it matches the running release and build; or a warning when the request or its
 * parsing fails.
 */
package dev.melvaro.serverinfos;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

/**
 * Checks the plug-in's download page for a file newer than the running version, and logs what it
 * finds.
 */
public class Update {
    private static final String FILES_URL = "http://api.curseforge.com/servermods/files?projectIds=";

    private final Logger logger = Logger.getLogger("Minecraft");

    public Update(int projectId) {
        try (Reader reader = new InputStreamReader(new URL(FILES_URL + projectId).openStream(), StandardCharsets.UTF_8)) {
            JSONArray files = (JSONArray) JSONValue.parseWithException(reader);
            // An empty array means the project has no files, and the steps below need at least
            // one.
            if (files.isEmpty()) {
                logger.info("[SERVERINFOS] No files found for project " + projectId + ".");
                return;
            }
            // The files come oldest first.
            JSONObject newest = (JSONObject) files.get(files.size() - 1);
            String name = (String) newest.get("name");
            String link = (String) newest.get("fileUrl");
            logger.info("[SERVERINFOS] Newest file: " + name + " (" + newest.get("releaseType") + " for "
                    + newest.get("gameVersion") + ") " + link);
            // A newest name such as ServerInfos R5 BDEV69 matches when the running pair gives R5
            // BDEV69; any other name counts as an update.
            if (name.contains("R" + Main.VERSAO + " B" + Main.BUILD)) {
                logger.info("[SERVERINFOS] You're running the newest version.");
            } else {
                logger.info("[SERVERINFOS] An update is available at " + link);
            }
        } catch (IOException | ParseException e) {
            logger.warning("[SERVERINFOS] Could not check for updates: " + e);
        }
    }
}
