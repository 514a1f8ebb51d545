// The example network, made of stand-in hosts (see README): the stand-in BungeeCord proxy and a stand-in Spigot
// server "lobby", both with DSGVO.jar in their plugins folder, a server "survival" without plugins and, when a
// latest version is given, the stand-in update server. It reads one player action a line from standard input and
// prints each player's screen and each console, marked with whose they are. End of input stops the hosts.
// Arguments: DSGVO.jar WORK_FOLDER MC_VERSION [LATEST_VERSION]; WORK_FOLDER keeps proxy/ and lobby/ between starts.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.PluginManager;

public class Network {
    private static final String ACTIONS = "Actions: join NAME [PERMISSION...] (op: an op on the lobby), chat NAME TEXT, tab NAME TEXT,"
            + " move NAME DX DZ, teleport NAME X Z, interact NAME, connect NAME SERVER, quit NAME, console TEXT, wait SECONDS";
    private final Map<String, Gamer> gamers = new ConcurrentHashMap<>();
    private final BungeeCord proxy;
    private final PluginManager proxyPlugins;
    private final SpigotServer lobby;
    private final ServerInfo lobbyInfo;
    private final Map<String, ServerInfo> servers;

    /** A player of the network: its proxy side, its connection to a server, and that server. */
    private static final class Gamer {
        final String name;
        final UUID uuid;
        final List<String> permissions;
        final Server connection;
        final ProxiedPlayer player;
        ServerInfo server;

        Gamer(String name, List<String> permissions) {
            this.name = name;
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            this.permissions = permissions;
            this.connection = BungeeCord.answer(Server.class, name, (member, args) -> switch (member) {
                case "getInfo" -> server;
                default -> throw new UnsupportedOperationException(member);
            });
            this.player = BungeeCord.answer(ProxiedPlayer.class, name, (member, args) -> switch (member) {
                case "getName" -> name;
                case "getUniqueId" -> uuid;
                // The address is fixed here; BungeeCord reports each client's own.
                case "getAddress" -> new InetSocketAddress("127.0.0.1", 25565);
                // Permissions are only the words given at join; BungeeCord reads them from the
                // groups in its config.
                case "hasPermission" -> permissions.contains(args[0]);
                case "sendMessage" -> StandInPlayer.show(name, args[0]);
                case "getServer" -> connection;
                // Members other than these throw UnsupportedOperationException, so a plugin
                // calling any other ProxiedPlayer method fails here.
                default -> throw new UnsupportedOperationException(member);
            });
        }
    }

    Network(File work, String version) throws Exception {
        proxy = new BungeeCord(new File(work, "proxy"));
        proxyPlugins = proxy.getPluginManager();
        lobby = new SpigotServer("lobby", version, new File(work, "lobby"), (channel, player, message) -> {
            Gamer gamer = gamers.get(player.getName());
            proxyPlugins.callEvent(new PluginMessageEvent(gamer.connection, gamer.player, channel, message));
        });
        lobbyInfo = server("lobby", lobby);
        servers = Map.of("lobby", lobbyInfo, "survival", server("survival", null));
        proxy.start();
    }

    private static ServerInfo server(String name, SpigotServer host) {
        return BungeeCord.answer(ServerInfo.class, name, (member, args) -> switch (member) {
            case "getName" -> name;
            case "sendData" -> {
                // survival has no host, so data the proxy sends to it is dropped.
                if (host != null) {
                    host.receive((String) args[0], (byte[]) args[1]);
                }
                yield null;
            }
            default -> throw new UnsupportedOperationException(member);
        });
    }

    private void connect(Gamer gamer, ServerInfo target, ServerConnectEvent.Reason reason) throws Exception {
        ServerConnectEvent event = proxyPlugins.callEvent(new ServerConnectEvent(gamer.player, target, reason, null));
        if (event.isCancelled()) {
            return;
        }
        if (gamer.server == lobbyInfo) {
            lobby.quit(gamer.name);
        }
        gamer.server = event.getTarget();
        proxy.getConsole().sendMessage(gamer.name + " is on " + gamer.server);
        if (gamer.server == lobbyInfo) {
            lobby.join(gamer.name, gamer.uuid, gamer.permissions);
        }
    }

    private void act(String line) throws Exception {
        String[] words = line.split(" ", 3);
        Gamer gamer = gamers.get(words.length > 1 ? words[1] : "");
        switch (words[0]) {
            case "join" -> {
                Gamer joining = new Gamer(words[1], words.length > 2 ? Arrays.asList(words[2].split(" ")) : List.of());
                gamers.put(joining.name, joining);
                proxy.login(joining.player);
                connect(joining, lobbyInfo, ServerConnectEvent.Reason.JOIN_PROXY);
            }
            case "chat" -> {
                ChatEvent event = proxyPlugins.callEvent(new ChatEvent(gamer.player, gamer.connection, words[2]));
                if (event.isCancelled() || event.isCommand() && proxyPlugins.dispatchCommand(gamer.player, words[2].substring(1))) {
                    return;
                }
                if (gamer.server == lobbyInfo) {
                    lobby.chat(gamer.name, words[2]);
                } else {
                    StandInPlayer.show(gamer.server.getName(), "<" + gamer.name + "> " + words[2]);
                }
            }
            case "tab" -> {
                List<String> completions = new ArrayList<>();
                proxyPlugins.dispatchCommand(gamer.player, words[2].substring(1), completions);
                gamer.player.sendMessage("tab: " + completions);
            }
            case "move", "teleport" -> {
                String[] place = words[2].split(" ");
                lobby.move(gamer.name, Double.parseDouble(place[0]), Double.parseDouble(place[1]), words[0].equals("teleport"));
            }
            case "interact" -> lobby.interact(gamer.name);
            case "connect" -> connect(gamer, Objects.requireNonNull(servers.get(words[2]), "no server " + words[2]), ServerConnectEvent.Reason.COMMAND);
            case "quit" -> {
                proxy.disconnect(gamer.player);
                if (gamer.server == lobbyInfo) {
                    lobby.quit(gamer.name);
                }
                gamers.remove(gamer.name);
            }
            case "console" -> proxyPlugins.dispatchCommand(proxy.getConsole(), line.substring("console ".length()));
            case "wait" -> Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
            default -> throw new IllegalArgumentException(line);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[proxy] %4$s %5$s%6$s%n");
        if (args.length > 3) {
            UpdateServer.start(Integer.parseInt(args[3]));
        }
        for (String host : new String[] {"proxy", "lobby"}) {
            File plugins = new File(args[1], host + "/plugins");
            plugins.mkdirs();
            Files.copy(Paths.get(args[0]), new File(plugins, "DSGVO.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Network network = new Network(new File(args[1]), args[2]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println("> " + line);
            try {
                network.act(line.trim());
            } catch (Exception ex) {
                System.out.println("Cannot do \"" + line + "\" (" + ex + "). " + ACTIONS);
            }
        }
        network.lobby.stop();
        network.proxy.stop();
        System.exit(0);
    }
}
