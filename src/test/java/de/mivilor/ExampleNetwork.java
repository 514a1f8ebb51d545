package de.mivilor;

import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/** Runs the example network (network.sh) on typed lines, and reads the README's MariaDB. */
public final class ExampleNetwork {
    /**
     * Every configured() call shares this folder, so the defaults are written and edited only once
     * per JVM.
     */
    private static Path configured;

    /** Starts the network in work at the Minecraft version, the update server at the latest version, with the lines typed; answers all it printed. */
    public static String run(Path work, String version, String latest, String... lines) throws Exception {
        // Error output is merged in, so the returned text also holds the script's errors.
        ProcessBuilder builder = new ProcessBuilder("bash", "network.sh", version, latest).redirectErrorStream(true);
        builder.environment().put("NETWORK_DIR", work.toString());
        Process network = builder.start();
        // The writer is closed after the last line, so the script reads end of input there.
        try (Writer in = new OutputStreamWriter(network.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                in.write(line + "\n");
            }
        }
        // All output is read before waitFor, so a full pipe cannot block the script while this
        // method waits.
        String output = new String(network.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        network.waitFor();
        return output;
    }

    /** The MYSQL lines of a default proxy config.yml pointed at the README's test database. */
    public static String useTestDatabase(String config) {
        return config.replace("Username: root", "Username: dsgvo").replace("Password: password", "Password: dsgvo")
                .replace("Database: mysql", "Database: dsgvo");
    }

    /** A work folder whose proxy config.yml uses the test database and has AllowServerSwitch false; no acceptances stored. */
    public static synchronized Path configured() throws Exception {
        if (configured == null) {
            configured = Files.createTempDirectory("network");
            // The first run writes the default config, which is then edited.
            run(configured, "1.18.2", "104");
            Path config = configured.resolve("proxy/plugins/DSGVO/config.yml");
            Files.writeString(config, useTestDatabase(Files.readString(config)).replace("AllowServerSwitch: true", "AllowServerSwitch: false"));
        }
        // The table is dropped on every call, so no test sees acceptances stored by another.
        sql("DROP TABLE IF EXISTS DSGVO");
        return configured;
    }

    /** Runs the statement on the test database; answers the rows of a query, their columns joined by spaces. */
    public static List<String> sql(String statement) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/dsgvo", "dsgvo", "dsgvo");
                Statement sql = connection.createStatement()) {
            List<String> rows = new ArrayList<>();
            if (sql.execute(statement)) {
                ResultSet result = sql.getResultSet();
                while (result.next()) {
                    // This reads exactly three columns, so a query with fewer than three throws.
                    rows.add(result.getString(1) + " " + result.getString(2) + " " + result.getString(3));
                }
            }
            return rows;
        }
    }

    /** Stores an acceptance for the player, as if it had typed /agree before. */
    public static void store(String name) throws Exception {
        sql("CREATE TABLE IF NOT EXISTS DSGVO(UUID varchar(50), IP varchar(70), TIME varchar(70))");
        sql("INSERT INTO DSGVO VALUES ('" + uuid(name) + "', '/127.0.0.1', '0')");
    }

    /** The UUID that both hosts give the player, as with IP forwarding in offline mode. */
    public static String uuid(String name) {
        // This is a name-based MD5 UUID of "OfflinePlayer:" plus the name, the same on every run.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static int count(String text, String part) {
        // The limit -1 keeps trailing empty parts, so a match at the end still counts:
        // count("abab", "ab") is 2. Matches do not overlap: count("aaa", "aa") is 1.
        return text.split(Pattern.quote(part), -1).length - 1;
    }
}
