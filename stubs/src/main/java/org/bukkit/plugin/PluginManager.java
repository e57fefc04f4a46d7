// Stand-in for Bukkit's PluginManager: the listeners' event handlers and the plug-in's state.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(JavaPlugin plugin, Listener listener, Method method) {}

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class)) handlers.add(new Handler(plugin, listener, m));
        }
    }

    public void disablePlugin(JavaPlugin plugin) {
        if (!plugin.enabled) return;
        plugin.enabled = false;
        plugin.onDisable();
        handlers.removeIf(h -> h.plugin == plugin);
        Bukkit.server.commands.values().forEach(c -> c.setExecutor(null));
    }

    /** Calls every handler that takes this event's type; one that throws is logged, as a server does. */
    public <T extends Event> T callEvent(T event) {
        // Runs handlers in registration order only, whereas Bukkit sorts them by EventPriority and
        // skips ignoreCancelled handlers for cancelled events, which this stub never reads.
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + h.method.getName());
                e.getCause().printStackTrace(System.out);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }
}
