/*
 * Picks the book helper that matches the server version that Main detected, delegating to BookV18
 * for 1.8 and to BookV118 for 1.18.
 */
package de.mivilor.spigotDSGVO.Main;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BookItemHandler {
    public static void openBookInHand(Player p){
        if(Main.serverVersion== Main.MinecraftVersion.V18){
            BookV18.openBookV18(p);
        }else{
            if(Main.serverVersion== Main.MinecraftVersion.V118){
                BookV118.openBookV118(p);
            }else{
                System.out.println("Error (openBookInHand) Version not found");
            }
        }

    }
    public static ItemStack createBookInHand(){
        if(Main.serverVersion== Main.MinecraftVersion.V18){
            return BookV18.createInfoBookV18();
        }else{
            if(Main.serverVersion== Main.MinecraftVersion.V118){
                return BookV118.createInfoBookV118();
            }else{
                System.out.println("Error (openBookInHand) Version not found");
                // When the version is NONE no book can be built, so callers receive null and an
                // error is printed to standard output.
                return null;
            }
        }
    }
}
