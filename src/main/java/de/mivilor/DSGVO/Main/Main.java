/*
 * Plugin entry point. On enable it loads config.yml into static fields that the other classes
 * read, connects to MySQL and creates the acceptance table, registers /agree, /dsgvo and the
 * listener, starts the periodic update check and registers the dsgvo:dsgvo channel. The field
 * initializers are fallbacks, replaced once a config containing MYSQL.Username is read. On disable
 * the database connection is closed.
 */
package de.mivilor.DSGVO.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Main extends Plugin {

    private static Main instance;
    public static String pluginName = "DSGVO";
    public static String Prefix = ChatColor.GRAY + "[" + ChatColor.YELLOW + "DSGVO" + ChatColor.GRAY + "] ";
    public static List<String> messages = new ArrayList<>();
    public static String link = "http://error.com";
    public static String acceptText = "[Error]";
    public static List<String> blockedCommands = new ArrayList<>();
    public static boolean allowServerSwitch = true;
    public static String acceptMessage = "Accepted";
    public static String alreadyAcceptedMessage = "Already Accepted.";
    private static Command command;

    @Override
    public void onEnable() {
        // Set first, since every registration below passes getInstance().
        instance = this;

        //Config
        loadConfig();
        //MySQL
        initDatabase();


        //Commands
        command = new AgreeCommand(getInstance());
        // Config and database are set up before commands and the listener are registered, so no
        // handler runs with unloaded settings.
        ProxyServer.getInstance().getPluginManager().registerCommand(getInstance(), command);
        // The field is reused and ends up referring only to /dsgvo, but both commands stay
        // registered with the plugin manager.
        command = new DsgvoCommand(getInstance());
        ProxyServer.getInstance().getPluginManager().registerCommand(getInstance(), command);

        //Listener
        ProxyServer.getInstance().getPluginManager().registerListener(getInstance(), new DsgvoListener());

        UpdateChecker.scheduleUpdateCheck();
        // Registers the channel name that the listener and sendCheckPacket use.
        ProxyServer.getInstance().registerChannel("dsgvo:dsgvo");
    }

    @Override
    public void onDisable() {
        Database.disconnect();
    }

    public static void initDatabase() {
        Database.connect();
        // This runs only if connect succeeded, because executeUpdate checks the connected flag. IF
        // NOT EXISTS makes repeated enables harmless, and all three columns are text.
        Database.executeUpdate("CREATE TABLE IF NOT EXISTS DSGVO(UUID varchar(50), IP varchar(70) , TIME varchar(70));");
    }

    public static Plugin getInstance() {
        return instance;
    }

    public void loadConfig() {
        try {
            // Create plugin folder
            if (!getDataFolder().exists()) {
                getDataFolder().mkdir();
            }


            //Load configuration file
            Configuration configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(getDataFolder(), "config.yml"));

            // MYSQL.Username marks a filled config. When it is present every setting is read;
            // otherwise defaults are written to the file and the method calls itself again to read
            // them back.
            if (configuration.contains("MYSQL.Username")) {
                //MySQL
                Database.username = configuration.getString("MYSQL.Username");
                Database.password = configuration.getString("MYSQL.Password");
                Database.database = configuration.getString("MYSQL.Database");
                Database.host = configuration.getString("MYSQL.Host");
                //message
                messages = configuration.getStringList("Message");
                link = configuration.getString("Link");
                acceptText = configuration.getString("Accept");
                blockedCommands = configuration.getStringList("BlockedCommands");
                allowServerSwitch = configuration.getBoolean("AllowServerSwitch");
                acceptMessage = configuration.getString("AcceptMessage");
                alreadyAcceptedMessage = configuration.getString("AlreadyAcceptedMessage");
            }
            else {
                setDefaults(configuration);
                ConfigurationProvider.getProvider(YamlConfiguration.class).save(configuration, new File(getDataFolder(), "config.yml"));
                // The second pass finds MYSQL.Username in the saved file and takes the first
                // branch.
                loadConfig();
            }
        } catch (IOException e) {
            // Loading throws IOException when config.yml does not exist yet, so this path creates
            // the folder and an empty file, fills in defaults, saves and reloads.
            logMessage("Generating Config", false, false);
            if (!this.getDataFolder().exists()) {
                this.getDataFolder().mkdir();
            }
            File file = new File(this.getDataFolder(), "config.yml");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception ex) {
                    // Failure to create the file aborts enabling with an unchecked exception.
                    throw new RuntimeException("Unable to create configuration file", ex);
                }
            }
            Configuration config;
            try {
                config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
                setDefaults(config);
                ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);

                loadConfig();
            } catch (IOException ex) {
                logMessage("Error atempt while ", true, false);
            }
            return;
        }
    }

    /**
     * Writes every key that the first branch of loadConfig reads, so the reload after saving finds
     * MYSQL.Username.
     */
    public static void setDefaults(Configuration configuration) {

        //MySQL
        configuration.set("MYSQL.Username", "root");
        configuration.set("MYSQL.Password", "password");
        configuration.set("MYSQL.Database", "mysql");
        configuration.set("MYSQL.Host", "localhost");
        //Message
        List<String> defaultMessageLines = new ArrayList<>();
        defaultMessageLines.add("&aPlease accept our privacy policy and terms of service.");
        defaultMessageLines.add("&f");
        defaultMessageLines.add("&7You can find it here: http://yourserver.com");
        defaultMessageLines.add("&7Type &e/agree&7 or &eclick&7 on the button below.");
        defaultMessageLines.add("&f");
        configuration.set("Message", defaultMessageLines);
        configuration.set("Link", "http://yourserver.com");
        configuration.set("Accept", "&a[agree]");
        List<String> defaultBlockedCommands = new ArrayList<>();
        defaultBlockedCommands.add("stats");
        defaultBlockedCommands.add("clan");
        defaultBlockedCommands.add("friend");
        configuration.set("BlockedCommands", defaultBlockedCommands);
        // True lets unaccepted players change servers; false makes the listener cancel switches
        // they start themselves.
        configuration.set("AllowServerSwitch", true);
        configuration.set("AcceptMessage", "&7[&eDSGVO&7] You accepted the privacy policy and terms of service.");
        configuration.set("AlreadyAcceptedMessage", "&7[&eDSGVO&7] You already accepted.");

    }

    /**
     * Success is checked last, so passing both flags as true prints green; with neither, the text
     * keeps the gray that ends the prefix.
     */
    public static void logMessage(String message, Boolean isError, Boolean isSuccess) {
        String color = "";
        if (isError) {
            color = ChatColor.RED.toString();
        }
        if (isSuccess) {
            color = ChatColor.GREEN.toString();
        }
        ProxyServer.getInstance().getConsole().sendMessage(Prefix + color + message);
    }

}
