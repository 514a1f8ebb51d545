/*
 * Records and looks up privacy-policy acceptances in the DSGVO table, adding one row with UUID, IP
 * and time per call, through Database's update and query helpers.
 */
package de.mivilor.DSGVO.Main;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PlayerStorage {

    public static void saveAcceptance(String uuid, String ip, String time) {
        Database.executeUpdate("INSERT INTO DSGVO(UUID, IP, TIME) VALUES ('" + uuid + "', '" + ip + "', '" + time + "');");
    }

    public static boolean hasAccepted(String uuid) {
        ResultSet rs = Database.executeQuery("SELECT UUID FROM DSGVO WHERE UUID = '" + uuid + "';");
        if (rs == null) {
            return false;
        }
        // Closing the result set's statement also closes the result set, as JDBC does. The answer
        // is true when at least one row matches the UUID.
        try (Statement statement = rs.getStatement()) {
            return rs.next();
        } catch (SQLException ex) {
            Database.logError("[MySQL] Could not read the acceptance of", ex, uuid);
            return false;
        }
    }
}
