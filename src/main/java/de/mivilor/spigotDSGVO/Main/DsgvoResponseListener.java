/*
 * Handles replies on the plugin's own channel. For the "Dsgvo_Check" subchannel it reads a UUID
 * and an answer, and records the result in AcceptListener.acceptedPlayers. If the answer is a
 * refusal, it shows the book again.
 */
package de.mivilor.spigotDSGVO.Main;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class DsgvoResponseListener implements PluginMessageListener {
    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] bytes) {
        if(!channel.equals(Main.channelName)){
            return;
        }else{
            ByteArrayDataInput in = ByteStreams.newDataInput(bytes);
            // The fields must be read in the order the sender wrote them: subchannel, then UUID,
            // then answer.
            String subchannel = in.readUTF();
            if(subchannel.equalsIgnoreCase("Dsgvo_Check")){
                String uuid = in.readUTF();
                String content = in.readUTF();
                System.out.println(content);
                Boolean accepted = false;
                // Only "y" in either case counts as acceptance. Any other text is stored as false.
                if(content.equalsIgnoreCase("y")){
                    accepted = true;
                }else{
                    System.out.println("[DSGVO Plugin] "+player.getUniqueId().toString() + " + "+ uuid);
                    // The book is reshown only when the UUID matches the player who carried the
                    // message, since that is the only player available here.
                    if(player.getUniqueId().toString().equalsIgnoreCase(uuid)){
                        Main.showAcceptBook(player);
                    }
                }
                // A later reply for the same UUID overwrites the earlier one.
                AcceptListener.acceptedPlayers.put(uuid, accepted);
            }
        }
    }
}
