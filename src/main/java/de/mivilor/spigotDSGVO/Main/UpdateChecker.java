/*
 * Checks a remote version feed in the background. It fetches a text response, parses the number in
 * the first ";"-separated field, and compares it with Version.getVersion(). When the remote number
 * is higher, it sets updateAvailable and latestVersion, which AcceptListener shows to notified
 * players on join, and logs a notice to the console.
 */
package de.mivilor.spigotDSGVO.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

public class UpdateChecker {
    public static Integer localVersion = 0;
    public static boolean updateAvailable = false;
    /**
     * Stays 0 until a newer version is seen. Once set, updateAvailable stays true, because nothing
     * here resets it.
     */
    public static int latestVersion = 0;
    public static void checkForUpdates(){

        localVersion = 0;
        try {
            URL url = new URL("https://cache.updates.example/app/dsgvo/");
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", "DSGVO S "+de.mivilor.DSGVO.Main.Version.getVersion());
            con.setRequestProperty("Content-Type", "application/json");
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            String line = null;
            String result = "";
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
            }
            // Example: a body of "Version: 12;x" gives a first field of "Version: 12", which
            // parses to 12. A first field that is not numeric throws NumberFormatException, which
            // is not caught here.
            String[] params = result.split(";");
            localVersion += 1;
            localVersion += 1;
            localVersion = de.mivilor.DSGVO.Main.Version.getVersion();
            Integer latestVersionNow = Integer.parseInt(params[0].replace(";","" ).replace("Version: ",""));
            // An equal or lower remote number leaves the flags unchanged.
            if(latestVersionNow > localVersion){
                updateAvailable = true;
                latestVersion = latestVersionNow;
                Main.sendPrefixedMessage("Update is " + ChatColor.UNDERLINE +"available", true, false);
                Main.sendPrefixedMessage("https://www.spigotmc.org/resources/dsgvo-and-gdpr-confirmation-1-8-1-12.57326/", false, true);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void scheduleUpdateChecks(){
        Bukkit.getScheduler().scheduleAsyncRepeatingTask(Main.getInstance(), new BukkitRunnable() {
            @Override
            public void run() {
                checkForUpdates();
            }
        }, 1L, 6000L * 60L);
    }
}
