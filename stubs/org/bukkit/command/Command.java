// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.command;

public class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
