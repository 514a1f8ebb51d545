/*
 * Builds and opens the consent book on 1.18 servers. The page holds every configured message line,
 * with a click-to-open link added to lines that contain "http". An accept button that runs /agree
 * and shows hover text comes last. The page list is written into the meta by reflection.
 */
package de.mivilor.spigotDSGVO.Main;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.chat.ComponentSerializer;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.game.PacketPlayOutOpenBook;
import net.minecraft.world.EnumHand;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_18_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_18_R2.inventory.CraftMetaBook;
import org.bukkit.craftbukkit.v1_18_R2.util.CraftChatMessage;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class BookV118 {
    public static void openBookV118(Player p){
        CraftPlayer cp = (CraftPlayer) p;
        // Sends an open-book packet for EnumHand.a through the handle's b.a call, so it shows
        // whatever book the player is holding in that hand.
        cp.getHandle().b.a(new PacketPlayOutOpenBook(EnumHand.a));

    }
    public static ItemStack createInfoBookV118(){
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) book.getItemMeta();
        List<Object> pages = new ArrayList<Object>();
        // All lines and the button are attached as extras of this single component, so the whole
        // text ends up on one book page.
        net.md_5.bungee.api.chat.TextComponent page = new net.md_5.bungee.api.chat.TextComponent(  net.md_5.bungee.api.ChatColor.RED+ "");
        net.md_5.bungee.api.chat.TextComponent acceptButton = new net.md_5.bungee.api.chat.TextComponent(Main.acceptName.replace("&", "§"));
        acceptButton.setClickEvent(new net.md_5.bungee.api.chat.ClickEvent(net.md_5.bungee.api.chat.ClickEvent.Action.RUN_COMMAND, "/agree"));
        acceptButton.setHoverEvent(new net.md_5.bungee.api.chat.HoverEvent(net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Main.acceptHover.replace("&", "§")).create()));
        for(String msgLine: Main.messageLines){
            String coloredMsgLine = Main.colorize( msgLine );
            net.md_5.bungee.api.chat.TextComponent msgLineComp = new net.md_5.bungee.api.chat.TextComponent(coloredMsgLine + "\n");
            page.addExtra(msgLineComp);
            // The link comes from the raw line, not the colorized one. Example: for "Read: https…
            // now", splitting on "http" takes the text after the first occurrence, "http" is put
            // back in front, and the space cut below drops " now".
            if (msgLine.contains("http")){
                String url = "";
                if(msgLine.startsWith("http")){
                    url = msgLine;
                }else{
                    url = "http"+ msgLine.split("http")[1];
                }
                url = url.split(" ")[0];
                msgLineComp.setClickEvent(new net.md_5.bungee.api.chat.ClickEvent(net.md_5.bungee.api.chat.ClickEvent.Action.OPEN_URL, url));
            }
        }
        page.addExtra(acceptButton);
        // Converts the Bungee component to JSON, parses it into a server component, and turns it
        // back into JSON text, which is the page format this meta's pages field holds here.
        pages.add(CraftChatMessage.toJSON(IChatBaseComponent.ChatSerializer.a(ComponentSerializer.toString(page))));
        meta.setTitle("DSGVO");
        meta.setAuthor("SampleAuthor");
        try {
            // The field is private, so setAccessible is needed. The new list replaces any existing
            // pages rather than adding to them.
            Field bookPages = CraftMetaBook.class.getDeclaredField("pages");
            bookPages.setAccessible(true);
            bookPages.set(meta, pages);
        } catch (ReflectiveOperationException ex) {
            ex.printStackTrace();
        }
        book.setItemMeta(meta);
        return book;
    }
}
