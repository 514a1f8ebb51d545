// Stand-in for a Spigot server (a Minecraft server is not rebuilt here): loads the jars of its plugins folder by
// their plugin.yml, runs events, commands and tasks on its one main thread (20 ticks a second), and carries plugin
// messages to the proxy and back. Its console is standard output, each line marked with the server's name.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.plugin.messaging.PluginMessageListenerRegistration;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class SpigotServer implements Server, PluginManager, BukkitScheduler, Messenger, ConsoleCommandSender {
    private final String name;
    private final String version;
    private final PluginMessageListener proxy;
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
    private final ScheduledExecutorService async = Executors.newSingleThreadScheduledExecutor();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final Map<Class<?>, List<Consumer<Object>>> handlers = new HashMap<>();
    private final Set<String> outgoing = new HashSet<>();
    private final Map<String, List<PluginMessageListenerRegistration>> incoming = new HashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private int tasks;

    /** Starts the server at the Minecraft version given, with the plugins in folder/plugins; proxy gets the messages its players send. */
    public SpigotServer(String name, String version, File folder, PluginMessageListener proxy) throws Exception {
        this.name = name;
        this.version = version;
        this.proxy = proxy;
        Bukkit.setServer(this);
        File pluginsFolder = new File(folder, "plugins");
        for (File jar : pluginsFolder.listFiles((dir, file) -> file.endsWith(".jar"))) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            PluginDescriptionFile description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new PluginDescriptionFile(new Yaml().load(in));
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(pluginsFolder, description.getName()));
            description.getCommands().keySet().forEach(command -> commands.put(command, plugin));
            plugins.add(plugin);
        }
        run(() -> plugins.forEach(JavaPlugin::onEnable));
    }

    /** Runs the task on the main thread and waits for it. */
    private void run(Runnable task) throws Exception {
        main.submit(task).get();
    }

    private static Runnable logged(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        };
    }

    private <T> T call(T event) {
        // Handlers are found by the event's exact class and run in the order registered; Bukkit
        // also sorts them by priority and skips cancelled events for ignoreCancelled handlers, and
        // this stub has neither.
        handlers.getOrDefault(event.getClass(), List.of()).forEach(handler -> handler.accept(event));
        return event;
    }

    public void join(String player, UUID uuid, Collection<String> permissions) throws Exception {
        run(() -> call(new PlayerJoinEvent(players.computeIfAbsent(player, key -> version.startsWith("1.8")
                ? new org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer(this, player, uuid, permissions)
                : version.startsWith("1.18") ? new org.bukkit.craftbukkit.v1_18_R2.entity.CraftPlayer(this, player, uuid, permissions)
                : new StandInPlayer(this, player, uuid, permissions)))));
    }

    public void quit(String player) throws Exception {
        // No PlayerQuitEvent is fired here, unlike Spigot.
        run(() -> players.remove(player));
    }

    /** A command of a plugin.yml reaches that plugin's onCommand; other text is chat. */
    public void chat(String player, String text) throws Exception {
        run(() -> {
            String[] words = text.substring(1).split(" ");
            JavaPlugin plugin = text.startsWith("/") ? commands.get(words[0]) : null;
            if (plugin != null) {
                // The answer of onCommand is dropped, where Bukkit sends the command's usage on
                // false; aliases and permissions from plugin.yml are not read.
                plugin.onCommand(players.get(player), new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
            } else {
                // Plain chat fires no AsyncPlayerChatEvent here, unlike Spigot.
                sendMessage("<" + player + "> " + text);
            }
        });
    }

    /** Moves the player by (x, z) or, teleporting, to (x, z); a cancelled event or a teleport in its handlers stops it. */
    public void move(String player, double x, double z, boolean teleport) throws Exception {
        run(() -> {
            StandInPlayer moving = players.get(player);
            Location from = moving.location;
            Location to = teleport ? new Location(x, z) : new Location(from.getX() + x, from.getZ() + z);
            // the event's copy of from: a teleport back to it in a handler still counts as a teleport
            Location back = new Location(from.getX(), from.getZ());
            PlayerMoveEvent event = call(teleport ? new PlayerTeleportEvent(moving, back, to) : new PlayerMoveEvent(moving, back, to));
            if (!event.isCancelled() && moving.location == from) {
                moving.location = to;
            }
            sendMessage(player + " is at " + moving.location);
        });
    }

    public void interact(String player) throws Exception {
        run(() -> call(new PlayerInteractEvent(players.get(player))));
    }

    /** A message from the proxy, handed to the channel's listeners with a player of this server. */
    public void receive(String channel, byte[] message) {
        // The message is handed over with the first player on this server, or not at all when
        // there is none; Bukkit passes the player whose connection carried it.
        main.execute(logged(() -> players.values().stream().findFirst().ifPresent(player ->
                incoming.getOrDefault(channel, List.of()).forEach(registration -> registration.getListener().onPluginMessageReceived(channel, player, message)))));
    }

    void sendToProxy(StandInPlayer player, String channel, byte[] message) {
        if (!outgoing.contains(channel)) {
            throw new IllegalArgumentException("Channel " + channel + " is not registered as outgoing");
        }
        proxy.onPluginMessageReceived(channel, player, message);
    }

    public ItemMeta newBookMeta() {
        return version.startsWith("1.8") ? new org.bukkit.craftbukkit.v1_8_R3.inventory.CraftMetaBook()
                : new org.bukkit.craftbukkit.v1_18_R2.inventory.CraftMetaBook();
    }

    public void stop() throws Exception {
        run(() -> plugins.forEach(JavaPlugin::onDisable));
        main.shutdown();
        async.shutdownNow();
    }

    @Override
    public String getVersion() {
        return "Spigot (MC: " + version + ")";
    }

    @Override
    public Messenger getMessenger() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public void sendMessage(String message) {
        StandInPlayer.show(name, message);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here; Bukkit also takes the listener class's own
        // non-public methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.computeIfAbsent(method.getParameterTypes()[0], type -> new ArrayList<>()).add(event -> {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException ex) {
                        ex.printStackTrace();
                    }
                });
            }
        }
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        main.schedule(logged(task), delay * 50, TimeUnit.MILLISECONDS);
        return null; // the plugin keeps no task
    }

    @Override
    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // Every async task shares one thread here; Bukkit runs them on a pool.
        async.scheduleAtFixedRate(logged(task), delay * 50, period * 50, TimeUnit.MILLISECONDS);
        return ++tasks;
    }

    @Override
    public void registerOutgoingPluginChannel(Plugin source, String channel) {
        outgoing.add(channel);
    }

    @Override
    public PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin source, String channel, PluginMessageListener listener) {
        PluginMessageListenerRegistration registration = new PluginMessageListenerRegistration(listener);
        incoming.computeIfAbsent(channel, key -> new ArrayList<>()).add(registration);
        return registration;
    }
}
