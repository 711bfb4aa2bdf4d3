// Stand-in for the Minecraft server's API (org.bukkit): only the members this project calls.
package org.bukkit;

public enum ChatColor {
    DARK_GREEN('2'), DARK_AQUA('3'), GOLD('6'), GREEN('a'), AQUA('b'), RED('c'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
