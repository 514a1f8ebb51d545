/*
 * Every five minutes, asks a remote endpoint for the newest version number. When that number is
 * higher than the one from Version, it logs a console notice and sets the static flag and version
 * that the login handler shows to staff.
 */
package de.mivilor.DSGVO.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import net.md_5.bungee.api.ChatColor;

public class UpdateChecker {
    public static Integer installedVersion = 0;

    public static boolean updateAvailable = false;
    public static int latestVersion = 0;

    public static void checkForUpdates() {
        installedVersion = 0;
        try {
            URL url = new URL("https://updates.example/app/dsgvo/");

            HttpsURLConnection httpConn = (HttpsURLConnection) url.openConnection();
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("GET");
            // The request identifies itself with the installed version number.
            httpConn.setRequestProperty("User-Agent", "DSGVO B " + Version.getVersion());
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setConnectTimeout(5000);
            httpConn.setReadTimeout(5000);

            String inputLine;
            String result = "";

            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(httpConn.getInputStream()))) {
                // Lines are joined without separators before the text is split on semicolons.
                while ((inputLine = in.readLine()) != null) {
                    result += inputLine;
                }
            }

            String[] split = result.split(";");

            installedVersion++; // 1
            installedVersion++; // 2
            installedVersion = Version.getVersion();

            // Only the first semicolon-separated piece is used, with its "Version: " prefix
            // removed. A body "Version: 105;..." gives 105, which is above the installed 104 and
            // marks an update.
            Integer latestVersion = Integer.parseInt(split[0].replace(";", "").replace("Version: ", ""));
            if (latestVersion > installedVersion) {
                //UPDATE
                updateAvailable = true;
                UpdateChecker.latestVersion = latestVersion;
                Main.logMessage("Update is " + ChatColor.UNDERLINE + "available", true, false);
                Main.logMessage("https://www.spigotmc.org/resources/dsgvo-and-gdpr-confirmation-1-8-1-12.57326/", false, true);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void scheduleUpdateCheck() {
        // Runs on the proxy scheduler, first after one second and then every 300 seconds.
        Main.getInstance().getProxy().getScheduler().schedule(Main.getInstance(), new Runnable() {
            @Override
            public void run() {
                checkForUpdates();
            }
        }, 1l, 5 * 60l, TimeUnit.SECONDS);
    }

}
