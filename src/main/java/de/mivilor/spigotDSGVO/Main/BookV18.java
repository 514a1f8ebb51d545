/*
 * Builds and opens the consent book on 1.8 servers, with the same page layout as the 1.18 version.
 * Opening works differently here: instead of a dedicated packet, a custom payload message on the
 * "MC|BOpen" channel is sent to the client. The parsed page is appended to the meta's existing
 * page list, which is obtained by reflection.
 */
package de.mivilor.spigotDSGVO.Main;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.util.List;

import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.chat.ComponentSerializer;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketDataSerializer;
import net.minecraft.server.v1_8_R3.PacketPlayOutCustomPayload;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftMetaBook;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class BookV18 {
    public static void openBookV18(Player p){
        ByteBuf buf = Unpooled.buffer(256);
        // Writes a single byte at index 0 and moves the writer index to 1, so the payload carries
        // exactly that one byte out of the 256-byte buffer.
        buf.setByte(0, (byte)0);
        buf.writerIndex(1);
        PacketPlayOutCustomPayload packet = new PacketPlayOutCustomPayload( "MC|BOpen",new PacketDataSerializer(buf));
        ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);

    }
    public static ItemStack createInfoBookV18(){
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) book.getItemMeta();
        List<Object> pages = null;
        try {
            Field bookPages = CraftMetaBook.class.getDeclaredField("pages");
            // The list read here is the meta's own page list, so adding to it below changes the
            // meta directly, with no set-back step.
            pages = (List<Object>) bookPages.get(meta);
        } catch (ReflectiveOperationException ex) {
            ex.printStackTrace();
        }
        net.md_5.bungee.api.chat.TextComponent page = new net.md_5.bungee.api.chat.TextComponent(  net.md_5.bungee.api.ChatColor.RED+ "");
        net.md_5.bungee.api.chat.TextComponent acceptButton = new net.md_5.bungee.api.chat.TextComponent(Main.acceptName.replace("&", "§"));
        acceptButton.setClickEvent(new net.md_5.bungee.api.chat.ClickEvent(net.md_5.bungee.api.chat.ClickEvent.Action.RUN_COMMAND, "/agree"));
        acceptButton.setHoverEvent(new net.md_5.bungee.api.chat.HoverEvent(net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Main.acceptHover.replace("&", "§")).create()));
        for(String msgLine: Main.messageLines){
            String coloredMsgLine = Main.colorize( msgLine );
            net.md_5.bungee.api.chat.TextComponent msgLineComp = new net.md_5.bungee.api.chat.TextComponent(coloredMsgLine + "\n");
            page.addExtra(msgLineComp);
            // Same link extraction as the 1.18 book: the text after the first "http" is
            // re-prefixed and cut at the first space, so "Visit https… today" yields only the
            // link.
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
        // Stores a parsed server component rather than JSON text, because the 1.8 meta keeps its
        // pages in that form.
        pages.add(IChatBaseComponent.ChatSerializer.a(ComponentSerializer.toString(page)));
        meta.setTitle("DSGVO");
        meta.setAuthor("SampleAuthor");
        book.setItemMeta(meta);
        return book;
    }
}
