/*
 * Keeps one shared JDBC connection to a MySQL server, built from the static host, database and
 * credential fields that the config loader fills before connect is called. Updates and queries
 * first reopen the connection if it has been idle for more than five minutes. Any SQLException
 * during a statement also triggers a reconnect.
 */
package de.mivilor.DSGVO.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import net.md_5.bungee.api.ProxyServer;

public class Database
{
	public static String host = "";
	public static String database = "";
	public static String username = "";
	public static String password = "";

	public static boolean connected = false;

	private static Connection connection;
	static long lastActivity = 0L;

	public static void connect()
	{
		// Closing first means a reconnect does not leave the previous connection open.
		disconnect();
		try
		{
			connection = DriverManager.getConnection("jdbc:mysql://" + host + ":3306/" + database + "?autoReconnect=true&useSSL=false", username, password);

			lastActivity = System.currentTimeMillis();

			Main.logMessage("[MySQL] Successfully connected to MySQL Database!", false, false);
			connected = true;
		} catch (SQLException ex) {
			Main.logMessage("[MySQL] Connection to MySQL failed! Error: " + ex.getMessage(), true, false);
			Main.logMessage("Disabling Plugin...", true, false);
		}
	}

	public static boolean reconnectIfIdle()
	{
		// 300000 ms is five minutes; for example, a last activity 301 seconds ago forces connect()
		// before the statement runs.
		if (System.currentTimeMillis() - lastActivity > 300000L)
		{
			connect();
			return true;
		}return false;
	}

	public static void disconnect()
	{
		try
		{
			if (connection != null) {
				connection.close();
				System.out.println("[MySQL] Die Verbindung zur MySQL wurde Erfolgreich beendet!");
			}
		} catch (SQLException ex) {
			System.out.println("[MySQL] Fehler beim beenden der Verbindung zur MySQL! Fehler: " + ex.getMessage());
		}
	}

	public static void executeUpdate(String query)
	{
		// Updates run only after a successful connect has set connected, while queries check only
		// that a connection object exists.
		if (connected) {
			reconnectIfIdle();

			lastActivity = System.currentTimeMillis();

			try
			{
				Statement sta = connection.createStatement();
				sta.executeUpdate(query);
				sta.close();
			}
			catch (SQLException ex)
			{
				connect();
				System.err.println(ex);
			}
		}
	}

	public static ResultSet executeQuery(String query)
	{
		reconnectIfIdle();

		lastActivity = System.currentTimeMillis();
		ResultSet rs = null;
		// Without a connection the result is null, and a failed query also returns null, so
		// callers must handle a null ResultSet.
		if (connection == null) {
			return rs;
		}
		try
		{
			Statement stmt = connection.createStatement();
			rs = stmt.executeQuery(query);
		} catch (SQLException ex) {
			connect();

			System.err.println(ex);
		}
		return rs;
	}

	static void logError(String reason, Throwable ex, String extendedReason) {
		ProxyServer.getInstance().getLogger().log(Level.SEVERE, reason + " " + extendedReason, ex);
	}
}
