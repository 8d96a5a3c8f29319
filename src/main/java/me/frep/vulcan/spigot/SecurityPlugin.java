/*
 * Plugin entry point: onEnable loads the config and registers this object as both a Bukkit
 * listener and a PacketEvents listener. A join creates the player's PlayerData and a quit drops
 * it; interact and break events update its ActionProcessor and then reach each check's
 * handleEvent, while received packets reach each check's handlePacket. Anything for a player
 * without PlayerData is dropped.
 */
package me.frep.vulcan.spigot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketListener;
import com.github.retrooper.packetevents.event.PacketListenerPriority;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.check.AbstractCheck;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SecurityPlugin extends JavaPlugin implements Listener, PacketListener {
    // Handed to every check; the checks skip steps when it is not positive
    private static final long KEY = 0x5ec0e17a3b1dL;

    private final Map<Player, PlayerData> players = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        // Copies the bundled config.yml only when none exists, so the server's own edits survive.
        saveDefaultConfig();
        Config.load(getConfig());
        Bukkit.getPluginManager().registerEvents(this, this);
        PacketEvents.getAPI().getEventManager().registerListener(this, PacketListenerPriority.NORMAL);
    }

    @EventHandler
    public void onJoin(final PlayerJoinEvent event) {
        // A second join replaces the entry, restarting the player's checks, buffers and counts.
        this.players.put(event.getPlayer(), new PlayerData(event.getPlayer()));
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        this.players.remove(event.getPlayer());
    }

    @EventHandler
    public void onInteract(final PlayerInteractEvent event) {
        handleEvent(event.getPlayer(), event);
    }

    @EventHandler
    public void onBreak(final BlockBreakEvent event) {
        handleEvent(event.getPlayer(), event);
    }

    @Override
    public void onPacketReceive(final PacketReceiveEvent event) {
        final Player player = event.getPlayer();
        // The null test comes first because ConcurrentHashMap.get throws on a null key.
        final PlayerData data = player == null ? null : this.players.get(player);
        if (data == null) {
            return;
        }
        if (event.getPacketType() == PacketType.Play.Client.INTERACT_ENTITY) {
            // Stored before the loop so the checks handling this packet read its action.
            data.setInteractEntityWrapper(new WrapperPlayClientInteractEntity(event));
        }
        for (final AbstractCheck check : data.getChecks()) {
            // Packets pass the event at index 0 and KEY at index 1; handleEvent passes KEY first.
            check.handlePacket(new Object[] { event, KEY });
        }
    }

    private void handleEvent(final Player player, final Event event) {
        final PlayerData data = this.players.get(player);
        if (data == null) {
            return;
        }
        // Runs before the checks so they see the digging state this event sets.
        data.getActionProcessor(new Object[0]).handle(event);
        for (final AbstractCheck check : data.getChecks()) {
            check.handleEvent(new Object[] { KEY, event });
        }
    }
}
