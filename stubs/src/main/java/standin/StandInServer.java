// Stand-in server (the host's part, not Minecraft): enables the plug-in named by plugin.yml, then
// turns one command a line from standard input into the event or packet a server would hand it.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity.InteractAction;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads one command per line from standard input and hands the enabled plug-in the matching Bukkit
 * event or PacketEvents packet, tracking online players by name.
 */
public final class StandInServer {
    private final Map<String, Player> players = new HashMap<>();

    public static void main(final String[] args) throws Exception {
        enable(new File("plugins"));
        final StandInServer server = new StandInServer();
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.run(line);
            } catch (final IllegalArgumentException e) {
                // A bad line is reported and skipped, so later commands still run.
                System.out.println("Cannot read \"" + line + "\": " + e.getMessage());
            }
        }
    }

    /** Creates plugin.yml's main class with the data folder pluginsFolder/NAME and enables it. */
    public static JavaPlugin enable(final File pluginsFolder) throws Exception {
        final Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        final JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
        return plugin;
    }

    /** Runs one command; throws IllegalArgumentException for a line it cannot read. */
    public void run(final String line) throws InterruptedException {
        final String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        if (words[0].equals("wait")) {
            // wait pauses for the given number of milliseconds before the next command is read.
            Thread.sleep(Long.parseLong(argument(words, 1)));
            return;
        }
        final String name = argument(words, 1);
        if (words[0].equals("join")) {
            if (this.players.containsKey(name)) {
                throw new IllegalArgumentException(name + " is online already");
            }
            final Player player = new Player(name);
            this.players.put(name, player);
            Bukkit.getOnlinePlayers().add(player);
            System.out.println(name + " joined the game");
            callEvent(new PlayerJoinEvent(player));
            return;
        }
        final Player player = this.players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("unknown player " + name);
        }
        switch (words[0]) {
            case "quit":
                // The quit event fires while the player is still listed online, as on a server.
                callEvent(new PlayerQuitEvent(player));
                this.players.remove(name);
                Bukkit.getOnlinePlayers().remove(player);
                System.out.println(name + " left the game");
                break;
            case "attack":
                receive(player, PacketType.Play.Client.INTERACT_ENTITY, InteractAction.ATTACK);
                break;
            case "interact":
                receive(player, PacketType.Play.Client.INTERACT_ENTITY, InteractAction.INTERACT);
                break;
            case "swing":
                receive(player, PacketType.Play.Client.ANIMATION, null);
                break;
            case "move":
                receive(player, PacketType.Play.Client.PLAYER_POSITION, null);
                break;
            case "look":
                receive(player, PacketType.Play.Client.PLAYER_ROTATION, null);
                break;
            case "click":
                // Every click is a left click on a block of the named material.
                callEvent(new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, block(words)));
                break;
            case "break":
                callEvent(new BlockBreakEvent(block(words), player));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private static String argument(final String[] words, final int index) {
        if (words.length <= index) {
            throw new IllegalArgumentException("missing argument");
        }
        return words[index];
    }

    private static Block block(final String[] words) {
        return new Block(Material.valueOf(argument(words, 2).toUpperCase()));
    }

    private static void callEvent(final Event event) {
        Bukkit.getPluginManager().callEvent(event);
    }

    private static void receive(final Player player, final PacketType.Play.Client type, final Object content) {
        PacketEvents.getAPI().getEventManager().callEvent(new PacketReceiveEvent(type, player, content));
    }
}
