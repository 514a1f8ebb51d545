// Stand-in for a player of the stand-in Spigot server (CraftBukkit's CraftPlayer): its screen is standard output,
// each line marked with its name; the word "op" among its permissions makes it an op.
package standin;

import java.util.Collection;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public class StandInPlayer implements Player, PlayerInventory {
    private final SpigotServer server;
    private final String name;
    private final UUID uuid;
    private final Collection<String> permissions;
    /**
     * Only 36 slots exist in this stub, so an index of 36 or more throws, while Bukkit's player
     * inventory also holds the armor slots from 36.
     */
    private final ItemStack[] slots = new ItemStack[36];
    private int heldSlot;
    Location location = new Location(0, 0);

    public StandInPlayer(SpigotServer server, String name, UUID uuid, Collection<String> permissions) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.permissions = permissions;
    }

    /** Prints a message on the screen of who, as text, component or components; answers null. */
    public static Object show(String who, Object message) {
        String text = message instanceof BaseComponent[] components ? render(components)
                : message instanceof BaseComponent component ? render(component) : String.valueOf(message);
        System.out.println("[" + who + "] " + text);
        return null;
    }

    /** A component's text, each part followed by its click and hover actions. */
    public static String render(BaseComponent... components) {
        StringBuilder text = new StringBuilder();
        for (BaseComponent component : components) {
            text.append(component instanceof TextComponent part ? part.getText() : "");
            ClickEvent click = component.getClickEvent();
            if (click != null) {
                text.append(" {click ").append(click.getAction()).append(' ').append(click.getValue()).append('}');
            }
            if (component.getHoverEvent() != null) {
                text.append(" {hover ").append(BaseComponent.toPlainText(component.getHoverEvent().getValue())).append('}');
            }
            if (component.getExtra() != null) {
                text.append(render(component.getExtra().toArray(new BaseComponent[0])));
            }
        }
        return text.toString();
    }

    /** Shows the book held in hand, as the client does when the server opens it. */
    public void showHeldBook() {
        StandInMetaBook book = (StandInMetaBook) slots[heldSlot].getItemMeta();
        sendMessage("[book " + book.title + " by " + book.author + "]");
        for (BaseComponent[] page : book.pageComponents()) {
            sendMessage(render(page));
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        show(name, message);
    }

    @Override
    public boolean isOp() {
        return permissions.contains("op");
    }

    @Override
    public boolean hasPermission(String permission) {
        // An op here holds every permission, while in Bukkit an op lacks those whose default is
        // false.
        return isOp() || permissions.contains(permission);
    }

    @Override
    public PlayerInventory getInventory() {
        // Answers the player itself, unlike CraftBukkit, whose inventory is a separate object.
        return this;
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        server.sendToProxy(this, channel, message);
    }

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    @Override
    public int getHeldItemSlot() {
        return heldSlot;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        // Any slot is taken here, while CraftBukkit throws outside 0 to 8.
        heldSlot = slot;
    }
}
