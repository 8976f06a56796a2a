// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Calls every registered handler whose parameter type the event is an instance of. */
public class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Method> methods = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        Method[] declared = listener.getClass().getMethods();
        // Within a listener, handlers run by method name; Bukkit orders them by priority and
        // honours ignoreCancelled.
        Arrays.sort(declared, Comparator.comparing(Method::getName));
        for (Method method : declared) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                listeners.add(listener);
                methods.add(method);
            }
        }
    }

    /** Host side: drops every handler of the listener. */
    public void unregisterEvents(Listener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                methods.remove(i);
            }
        }
    }

    /** Host side: fires the event, in registration order, cancelled or not. */
    public <T extends Event> T callEvent(T event) {
        for (int i = 0; i < methods.size(); i++) {
            Method method = methods.get(i);
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(listeners.get(i), event);
                } catch (InvocationTargetException e) {
                    Bukkit.getServer().getLogger().log(Level.SEVERE,
                            "Could not pass event " + event.getClass().getSimpleName() + " to " + method.getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return event;
    }
}
