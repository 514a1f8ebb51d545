// Stand-in for the BungeeCord proxy program (only its API is served by a registry): loads the plugins of its plugins
// folder with the API's own PluginManager and answers what the plugin and that PluginManager call; any other
// member throws UnsupportedOperationException. Its console is standard output, marked "[proxy]".
package net.md_5.bungee;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import standin.StandInPlayer;

public class BungeeCord extends ProxyServer {
    private final Logger logger = Logger.getLogger("proxy");
    private final File pluginsFolder;
    private final PluginManager pluginManager;
    private final ScheduledExecutorService tasks = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
    private final Collection<String> channels = new HashSet<>();
    /**
     * Only sendMessage works here; other CommandSender members throw, unlike the real console.
     */
    private final CommandSender console = answer(CommandSender.class, "CONSOLE", (member, args) -> switch (member) {
        case "sendMessage" -> StandInPlayer.show("proxy", args[0]);
        default -> throw new UnsupportedOperationException(member);
    });
    /**
     * Only the five-argument repeating schedule works here, and it answers null. The real
     * scheduler also takes one-shot tasks and returns a ScheduledTask.
     */
    private final TaskScheduler scheduler = answer(TaskScheduler.class, "scheduler", (member, args) -> switch (member) {
        case "schedule" -> {
            if (args.length != 5) {
                throw new UnsupportedOperationException(member);
            }
            tasks.scheduleAtFixedRate((Runnable) args[1], (long) args[2], (long) args[3], (TimeUnit) args[4]);
            yield null; // the plugin keeps no task handle
        }
        default -> throw new UnsupportedOperationException(member);
    });
    private final ProxyConfig config = answer(ProxyConfig.class, "config", (member, args) -> switch (member) {
        // Always false here; the real proxy reads this setting from its config.
        case "isLogCommands" -> false;
        default -> throw new UnsupportedOperationException(member);
    });

    /** A proxy whose plugins are in folder/plugins; it is ProxyServer's instance from here on. */
    public BungeeCord(File folder) {
        ProxyServer.setInstance(this);
        pluginsFolder = new File(folder, "plugins");
        pluginManager = new PluginManager(this);
    }

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    /** An object of the interface type whose toString is name, answering the other members with members(name, args). */
    public static <T> T answer(Class<T> type, String name, BiFunction<String, Object[], Object> members) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> switch (method.getName()) {
            case "toString" -> name;
            case "hashCode" -> System.identityHashCode(self);
            case "equals" -> self == args[0];
            default -> members.apply(method.getName(), args == null ? new Object[0] : args);
        }));
    }

    public void start() {
        pluginManager.detectPlugins(pluginsFolder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    public void login(ProxiedPlayer player) {
        players.put(player.toString(), player);
        pluginManager.callEvent(new PostLoginEvent(player));
    }

    public void disconnect(ProxiedPlayer player) {
        pluginManager.callEvent(new PlayerDisconnectEvent(player));
        players.remove(player.toString());
    }

    @Override
    public void stop() {
        pluginManager.getPlugins().forEach(Plugin::onDisable);
        tasks.shutdownNow();
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name);
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public void registerChannel(String channel) {
        channels.add(channel);
    }

    @Override
    public Collection<String> getChannels() {
        return channels;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Formats the key itself; the real proxy first looks the key up in its message bundle.
        return MessageFormat.format(name, args);
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // Always empty here; the real proxy lists the commands disabled in its config.
        return Collections.emptySet();
    }

    /**
     * This member and every one below it throws, where the real proxy answers.
     */
    @Override
    public String getName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop(String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOnlineCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }
}
