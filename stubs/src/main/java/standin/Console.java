// The stand-in server's console: loads the plug-in jar, then takes one player action a line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console implements CommandSender {
    public final Server server = new Server();
    public final Economy economy;
    /** What the plug-in said to the console. */
    public final List<String> messages = new ArrayList<>();
    /** The last event a line fired, so a test can see whether it was cancelled. */
    public Event lastEvent;

    public Console(ClassLoader plugin, boolean withEconomy) throws ReflectiveOperationException {
        Bukkit.server = server;
        economy = withEconomy ? new Economy() : null;
        if (economy != null) server.getServicesManager().register(Economy.class, economy);
        server.load(plugin);
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: java -jar server.jar PLUGIN.jar [--no-economy]");
            return;
        }
        URL jar = new File(args[0]).toURI().toURL();
        Console console = new Console(new URLClassLoader(new URL[] {jar}, Console.class.getClassLoader()),
                !Arrays.asList(args).contains("--no-economy"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!console.run(line)) break;
            } catch (RuntimeException e) {
                System.out.println("? " + e);
            }
        }
        console.server.getPluginManager().disablePlugin(console.server.plugin);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[console] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    private Player player(String name) {
        Player p = server.players.get(name);
        if (p == null || !p.online) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private Location location(String[] a, int i) {
        return new Location(server.world, Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]));
    }

    /** Fires the event, prints whether it was cancelled and, if not, does what it stands for. */
    private void fire(Event event, Runnable done) {
        lastEvent = event;
        server.getPluginManager().callEvent(event);
        System.out.println(event.getClass().getSimpleName() + (event.isCancelled() ? ": cancelled" : ": not cancelled"));
        if (!event.isCancelled()) done.run();
    }

    private void dispatch(CommandSender sender, String[] a, int at) {
        PluginCommand command = server.commands.get(a[at]);
        if (command == null) sender.sendMessage("Unknown command.");
        else if (command.executor != null) command.executor.onCommand(sender, command, a[at], Arrays.copyOfRange(a, at + 1, a.length));
    }

    /** Runs one console line; false once it was stop. */
    public boolean run(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) return true;
        Runnable nothing = () -> {};
        switch (a[0]) {
            case "join" -> {
                Player p = server.players.computeIfAbsent(a[1], n -> new Player(n, new Location(server.world, 0.5, 64, 0.5)));
                p.online = true;
                p.permissions.addAll(Arrays.asList(a).subList(2, a.length));
            }
            case "give" -> player(a[1]).getInventory().setItem(0, new ItemStack(Material.valueOf(a[2].toUpperCase()), Integer.parseInt(a[3])));
            case "money" -> economy.depositPlayer(player(a[1]), Double.parseDouble(a[2]) - economy.getBalance(player(a[1])));
            case "cmd" -> dispatch(player(a[1]), a, 2);
            case "console" -> dispatch(this, a, 1);
            case "move" -> {
                Player p = player(a[1]);
                Location to = location(a, 2);
                fire(new PlayerMoveEvent(p, to), () -> p.loc = to);
            }
            case "rightclick" -> fire(new PlayerInteractEvent(player(a[1]), Action.RIGHT_CLICK_BLOCK, location(a, 2).getBlock()), nothing);
            case "click" -> {
                Player p = player(a[1]);
                if (p.view == null) throw new IllegalStateException(a[1] + " has no view open");
                int slot = Integer.parseInt(a[2]), size = p.view.top.items.length;
                Inventory clicked = slot < size ? p.view.top : p.getInventory();
                fire(new InventoryClickEvent(p.view, p, clicked, slot < size ? slot : slot - size, a.length > 3 && a[3].equals("shift")), nothing);
            }
            case "break" -> {
                Block b = location(a, 2).getBlock();
                fire(new BlockBreakEvent(b, player(a[1])), () -> b.setType(Material.AIR));
            }
            case "place" -> {
                player(a[1]);
                Block b = location(a, 2).getBlock();
                Material type = Material.valueOf(a[5].toUpperCase());
                // Sets the block only after an uncancelled event, so a handler here still sees the
                // old type, whereas on a Bukkit server the block is already placed when
                // BlockPlaceEvent fires and a cancel puts it back.
                fire(new BlockPlaceEvent(b), () -> b.setType(type));
            }
            case "explode" -> {
                Block centre = location(a, 1).getBlock();
                List<Block> blocks = new ArrayList<>();
                for (int x = -1; x <= 1; x++)
                    for (int y = -1; y <= 1; y++)
                        for (int z = -1; z <= 1; z++)
                            if (!centre.getRelative(x, y, z).isEmpty()) blocks.add(centre.getRelative(x, y, z));
                fire(new EntityExplodeEvent(blocks), () -> blocks.forEach(b -> b.setType(Material.AIR)));
            }
            case "attack" -> fire(new EntityDamageByEntityEvent(player(a[1]), player(a[2])), nothing);
            case "target" -> fire(new EntityTargetEvent(player(a[1])), nothing);
            case "manipulate" -> {
                Location at = player(a[1]).getLocation();
                ArmorStand nearest = (ArmorStand) server.world.entities.stream().filter(e -> e instanceof ArmorStand)
                        .min(Comparator.comparingDouble(e -> distance(e.getLocation(), at)))
                        .orElseThrow(() -> new IllegalStateException("no armor stand"));
                fire(new PlayerArmorStandManipulateEvent(nearest), nothing);
            }
            case "quit" -> {
                Player p = player(a[1]);
                server.getPluginManager().callEvent(new PlayerQuitEvent(p));
                p.online = false;
                p.view = null;
            }
            case "show" -> show(server.players.get(a[1]));
            case "world" -> {
                server.world.blocks.forEach((loc, type) -> System.out.println("block " + loc + " " + type));
                server.world.entities.forEach(e -> System.out.println("entity " + e));
            }
            case "restart" -> {
                server.getPluginManager().disablePlugin(server.plugin);
                server.enable();
            }
            case "stop" -> {
                server.getPluginManager().disablePlugin(server.plugin);
                return false;
            }
            default -> throw new IllegalArgumentException("unknown line: " + line);
        }
        return true;
    }

    private static double distance(Location a, Location b) {
        return Math.hypot(Math.hypot(a.getX() - b.getX(), a.getY() - b.getY()), a.getZ() - b.getZ());
    }

    private void show(Player p) {
        System.out.println(p.getName() + (p.online ? "" : " (offline)") + " at " + p.getLocation()
                + (economy == null ? "" : ", balance " + economy.getBalance(p)));
        print("inventory", p.getInventory());
        if (p.view != null) print("view \"" + p.view.getTitle() + "\"", p.view.top);
    }

    private static void print(String what, Inventory inventory) {
        System.out.println("  " + what + ":");
        ItemStack[] items = inventory.getContents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) System.out.println("    " + i + ": " + items[i]);
        }
    }
}
