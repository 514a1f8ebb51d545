// Stand-in for Minecraft 1.18's EnumHand: a is the main hand.
package net.minecraft.world;

public enum EnumHand {
    a
}
