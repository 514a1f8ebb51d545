// Stand-in for CraftBukkit's book meta, shared by the CraftMetaBook of 1.8 and of 1.18: title, author, and pages as the screen shows them.
package standin;

import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.inventory.meta.BookMeta;

public abstract class StandInMetaBook implements BookMeta {
    String title;
    String author;

    @Override
    public boolean setTitle(String title) {
        this.title = title;
        // Always true here; CraftBukkit returns false for an overlong title.
        return true;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    public abstract List<BaseComponent[]> pageComponents();
}
