// Stand-in for the Minecraft server's API (org.bukkit): only the members this project calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String node);

    boolean isOp();

    String getName();
}
