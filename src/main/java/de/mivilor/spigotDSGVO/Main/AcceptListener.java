/*
 * Keeps players who have not confirmed the privacy prompt from walking around, and answers whether
 * a player counts as accepted. On join, a player's UUID gets a five-second grace deadline, and a
 * check request goes out one second later through Main.sendDsgvoCheck. DsgvoResponseListener later
 * writes the answer into acceptedPlayers. The move, teleport and interact handlers ask isAccepted
 * and getAcceptState, which read these two static maps. When they get no acceptance they reopen
 * the book.
 */
package de.mivilor.spigotDSGVO.Main;

import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class AcceptListener implements Listener {
    /**
     * NOTACCEPTED means the answer was negative, LOGINTIME means no answer yet but still inside
     * the grace window, NOCONNECTION means the window passed with no answer, and ERROR means there
     * is no answer and no deadline.
     */
    public  static  enum AcceptCheckResult{
        SUCCESS, NOCONNECTION, ERROR, NOTACCEPTED, LOGINTIME
    }
    /**
     * Keyed by UUID string, the same key the response listener writes, and holds the answer
     * received for that player.
     */
    static public  HashMap<String, Boolean> acceptedPlayers = new HashMap<>();
    static public  HashMap<String, Long> deadlines = new HashMap<>();
    /**
     * Shared by all players, so a fresh check request goes out at most once every five seconds
     * server-wide.
     */
    public static Long lastPromptTime = 0L;
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Example: a join at 1000 ms sets the deadline to 6000 ms, so the player counts as
        // accepted until then even with no answer.
        deadlines.put(event.getPlayer().getUniqueId().toString(), System.currentTimeMillis()+5000);
        // Runs 20 ticks later rather than at once, so the player is fully connected before a
        // plugin message is sent through them.
        new BukkitRunnable() {
            @Override
            public void run() {
                Main.sendDsgvoCheck(event.getPlayer());
            }
        }.runTaskLater(Main.getInstance(), 20L);
        Player p = event.getPlayer();
        // Only ops or holders of dsgvo.notify see the notice, and only once a scheduled check has
        // set updateAvailable.
        if((p.isOp() || p.hasPermission("dsgvo.notify")) && UpdateChecker.updateAvailable){
            p.sendMessage(Main.prefix);
            p.sendMessage(Main.prefix + "Update is "+ChatColor.YELLOW+ "available!"+  ChatColor.GRAY +" New version "+  ChatColor.YELLOW + ChatColor.BOLD + UpdateChecker.latestVersion);
            p.sendMessage(Main.prefix + "https://www.spigotmc.org/resources/dsgvo-and-gdpr-confirmation-1-8-1-12.57326/");
            p.sendMessage(Main.prefix);
        }
    }
    /**
     * A stored answer always wins. With no answer, the result is true only before the deadline,
     * and false after it or when no deadline exists.
     */
    static public boolean isAccepted(Player p){
        if(acceptedPlayers.containsKey(p.getUniqueId().toString())){
            return acceptedPlayers.get(p.getUniqueId().toString());
        }else{
            if(deadlines.containsKey(p.getUniqueId().toString())){
                if(deadlines.get(p.getUniqueId().toString()) > System.currentTimeMillis()){
                    return true;
                }else{
                    return false;
                }
            }
            return  false;
        }
    }
    /**
     * Same decision order as isAccepted, mapped to the result enum. Only the ERROR branch has a
     * side effect.
     */
    static public AcceptCheckResult getAcceptState(Player p){
        if(acceptedPlayers.containsKey(p.getUniqueId().toString())){
            if(acceptedPlayers.get(p.getUniqueId().toString())){
                return AcceptCheckResult.SUCCESS;
            }else{
                return AcceptCheckResult.NOTACCEPTED;
            }
        }else{
            if(deadlines.containsKey(p.getUniqueId().toString())){
                if(deadlines.get(p.getUniqueId().toString()) > System.currentTimeMillis()){
                    return AcceptCheckResult.LOGINTIME;
                }else{
                    return AcceptCheckResult.NOCONNECTION;
                }

            }
            // Throttles re-sending the check. After a send, lastPromptTime is set five seconds
            // ahead, so calls within that span skip the send.
            if(lastPromptTime < System.currentTimeMillis()){
                Main.sendDsgvoCheck(p);
                lastPromptTime = System.currentTimeMillis()+5000;
            }

            return AcceptCheckResult.ERROR;
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player p = event.getPlayer();
        if(isAccepted( p ) == false) {
            // Only X or Z changes count, so looking around or moving straight up or down is still
            // allowed.
            if ((event.getFrom().getX() != event.getTo().getX()) || (event.getFrom().getZ() != event.getTo().getZ())) {
                if(getAcceptState(p).equals(AcceptCheckResult.ERROR)){
                    p.sendMessage(Main.prefix+ getAcceptState(p));
                }
                Main.showAcceptBook(p);
                // Moving the player back to the start point undoes the step without cancelling the
                // event.
                p.teleport(event.getFrom());
            }
        }
    }
    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player p = event.getPlayer();
        if(isAccepted( p ) == false) {
            if ((event.getFrom().getX() != event.getTo().getX()) || (event.getFrom().getZ() != event.getTo().getZ())) {
                if(getAcceptState(p).equals(AcceptCheckResult.ERROR)){
                    p.sendMessage(Main.prefix+ getAcceptState(p));
                }
                Main.showAcceptBook(p);
                // Here the teleport is cancelled instead, so the player stays in place.
                event.setCancelled(true);
            }
        }
    }
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player p = event.getPlayer();
        // Any interaction by an unaccepted player reopens the book, but the interaction itself is
        // not cancelled.
        if(isAccepted( p ) == false){
            if(getAcceptState(p).equals(AcceptCheckResult.ERROR)){
                p.sendMessage(Main.prefix+ getAcceptState(p));
            }
            Main.showAcceptBook(p);
        }
    }
}
