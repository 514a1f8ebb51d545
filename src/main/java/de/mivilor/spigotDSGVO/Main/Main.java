/*
 * Serves as the plugin entry point. On enable it detects the server version, registers the plugin
 * channels and loads the config. It also registers AcceptListener and starts the update checks. It
 * holds the shared settings (message lines, button text, prefix, channel name, version) that the
 * book builders and listeners read as statics. It also provides the helpers that open the book,
 * colorize text and send plugin messages. The book opens only after it has been placed in hotbar
 * slot 2 and that slot has been selected.
 */
package de.mivilor.spigotDSGVO.Main;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class Main  extends JavaPlugin implements PluginMessageListener {
    /*
     * Extern Permission
     * dsgvo.notify > Updater will send message (Update is available)
     * */

    private static Main instance;

    public enum MinecraftVersion{
        V118, V18, NONE
    }

    /**
     * Replaced by loadConfig during enable, so the initial values apply only before then.
     */
    static List<String> messageLines = new ArrayList<String>();
    static String  acceptName = "&c[Accept]";
    static String  acceptHover = "&c[Accept]";
    public static String pluginName = "DSGVO";
    public static String prefix = ChatColor.GRAY +"["+ ChatColor.YELLOW + pluginName +  ChatColor.GRAY+  "] ";
    public  static  String  channelName = "dsgvo:dsgvo";
    /**
     * Stays NONE unless enable finds a supported version string. In that case the book builders
     * return null and a console warning is printed.
     */
    public static MinecraftVersion serverVersion = MinecraftVersion.NONE;

    @Override
    public void onEnable(){
        instance = this;
        if(Bukkit.getServer().getVersion().contains("1.8")){
            serverVersion = MinecraftVersion.V18;
        }
        // This test runs after the 1.8 test, so 1.18 wins if both substrings happen to appear.
        if(Bukkit.getServer().getVersion().contains("1.18")){
            serverVersion = MinecraftVersion.V118;
        }
        // The outgoing registrations must exist before sendDsgvoCheck or kickPlayer can send on
        // those channels.
        getServer().getMessenger().registerOutgoingPluginChannel(this,  channelName);
        getServer().getMessenger().registerOutgoingPluginChannel(this,  "BungeeCord");
        getServer().getMessenger().registerIncomingPluginChannel(this,  channelName, this);
        getServer().getMessenger().registerIncomingPluginChannel(this,  channelName, new DsgvoResponseListener());
        loadConfig();
// General Server Notify
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"Plugin by Sample!" + getDescription().getVersion());
        Bukkit.getPluginManager().registerEvents(new AcceptListener(), this);
        System.out.println("["+getDescription().getName()+"] "+"Plugin is on");
// Enable update checker
        UpdateChecker.scheduleUpdateChecks();
// Give server version warning
        if(serverVersion == MinecraftVersion.NONE){
            // Only a warning: the plugin keeps running even when no supported version was found.
            Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.RED+ "!WARNING! "+ ChatColor.YELLOW + "The "+pluginName+" Plugin does " + ChatColor.UNDERLINE + "not support" + ChatColor.YELLOW +" the current minecraft version. This could cause errors. ");
        }
    }
    public  void onDisable(){
        System.out.println("["+getDescription().getName()+"] "+"Plugin is off");
    }
    /**
     * Only the "agreecmd" label does anything. The method always returns true, so Bukkit never
     * prints a usage message.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        Player p;
        if(label.equalsIgnoreCase("agreecmd")){
            if (sender instanceof Player) {
                p = (Player) sender;
                p.sendMessage("agreecmd check");
                ItemStack writtenBook = BookItemHandler.createBookInHand();
                // Unlike showAcceptBook, this leaves the book in slot 2 and keeps that slot
                // selected afterwards.
                p.getInventory().setItem(2, writtenBook);
                p.getInventory().setHeldItemSlot(2);
                openAcceptBook(p);
            }
        }
        return true;
    }
    /**
     * The "&" becomes the section sign for color codes, and the placeholders become umlauts. For
     * example, "&aGr%oe%%s%e" turns into a green "Größe".
     */
    public static String colorize(String message) {
        return message.replace("&", "§")
                .replace("%ae%","ä")
                .replace("%oe%","ö")
                .replace("%ue%","ü")
                .replace("%AE%","Ä")
                .replace("%OE%","Ö")
                .replace("%UE%","Ü")
                .replace("%s%","ß");
    }
    /**
     * The player's own slot-2 item is put back and the previous held slot is restored once the
     * book is open, so the book is only lent for the moment of opening.
     */
    public  static void showAcceptBook(Player p ){
        ItemStack borrowedItem = BookItemHandler.createBookInHand();
        ItemStack currentItem = null;
// Get old item at slot 2
        if (p.getInventory().getItem(2) != null){
            currentItem = p.getInventory().getItem(2);
        }
// Set book at slot 2
        p.getInventory().setItem(2, borrowedItem);
// Remember held slot and select slot 2
        int saveSlot = p.getInventory().getHeldItemSlot();
        // Opening reads the book from the held hand, so the book has to be in slot 2 and selected
        // before openAcceptBook runs.
        p.getInventory().setHeldItemSlot(2);
// Open book
        openAcceptBook(p);
// Reset Item at slot 2
        if(currentItem != null){
            p.getInventory().setItem(2, currentItem);
        }else{
            p.getInventory().setItem(2, new ItemStack(Material.AIR));
        }
        // An empty slot 2 is refilled with air rather than left holding the book.
        p.getInventory().setHeldItemSlot(saveSlot);
    }
    public static void openAcceptBook(Player p){
        BookItemHandler.openBookInHand(p);
    }
    public void kickPlayer(Player player){
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        // The fields follow the BungeeCord KickPlayer layout: subchannel, player name, then reason
        // text.
        out.writeUTF("KickPlayer");
        out.writeUTF(player.getName());
        out.writeUTF("Pleace Accept");
        player.sendPluginMessage(this, "BungeeCord", out.toByteArray());
    }
    /**
     * The request carries the player's name and travels through that player's connection. Replies
     * arrive in DsgvoResponseListener.
     */
    public static void sendDsgvoCheck(Player p){
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF("Dsgvo_Check");
        out.writeUTF(p.getName());
        p.sendPluginMessage(Main.getInstance(), channelName, out.toByteArray());
    }
    private void loadConfig() {
        // Defaults are copied and saved first. After that, only keys that are absent get filled
        // in, so values set by the owner are never overwritten.
        getConfig().options().copyDefaults(true);
        saveConfig();
        Boolean save = false;
        if(!getConfig().isSet("AcceptName")){
            getConfig().set("AcceptName", "&c[Accept]");
            save = true;
        }
        if(!getConfig().isSet("AcceptHover")){
            getConfig().set("AcceptHover", "&cAccept");
            save = true;
        }
        if(!getConfig().isSet("Message")){
            ArrayList<String> lines = new ArrayList<String>();
            lines.add("&aPlease accept our privacy policy and terms of service.");
            lines.add("&f");
            lines.add("&7You can find it here: http://yourserver.com");
            lines.add("&7Type &e/agree&7 or &eclick&7 on the button below.");
            lines.add("&f");
            getConfig().set("Message", lines);
            save = true;
        }
        // The file is written a second time only if a default was actually added.
        if (save){
            saveConfig();
        }

        acceptName = getConfig().getString("AcceptName");
        acceptHover = getConfig().getString("AcceptHover");
        messageLines = (List<String>) getConfig().getList("Message");
    }
    public static Plugin getInstance() {
        return instance;
    }
    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] bytes) {
        // Only BungeeCord messages are handled, and only their subchannel is printed. Everything
        // else is ignored.
        if(!channel.equals("BungeeCord")){
            return;
        }else{
            ByteArrayDataInput in = ByteStreams.newDataInput(bytes);
            String subchannel = in.readUTF();
            System.out.println(subchannel);
        }

    }
    public  static void sendPrefixedMessage(String content, Boolean isLightRed, Boolean isLightGreen){
        String standardMsgStyle = "";
        if (isLightRed){
            standardMsgStyle = ChatColor.RED.toString();
        }
        // Green is checked last, so when both flags are true the message is green.
        if (isLightGreen){
            standardMsgStyle = ChatColor.GREEN.toString();
        }
        Bukkit.getConsoleSender().sendMessage(prefix + standardMsgStyle + content);
    }
}
