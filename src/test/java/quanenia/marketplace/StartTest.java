/*
 * Checks start-up: with an economy the plug-in stays enabled, writes config.yml, creates exactly
 * the listBarang and listLapak tables, and answers mp; without one it ends up disabled and answers
 * nothing.
 */
package quanenia.marketplace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest extends StandIn
{
    @Test
    void enablesWithConfigAndDatabase() throws Exception {
        start(true, "join Budi mp.use", "cmd Budi mp");
        assertTrue(console.server.plugin.enabled);
        assertTrue(new File("plugins/Marketplace/config.yml").isFile());
        List<String> tables = new ArrayList<>();
        // sqlite_master lists every table in the file, sorted by name here.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:plugins/Marketplace/marketplace.db");
                ResultSet rs = db.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name")) {
            while (rs.next()) {
                tables.add(rs.getString(1));
            }
        }
        assertEquals(List.of("listBarang", "listLapak"), tables);
        assertFalse(player("Budi").messages.isEmpty());
    }

    @Test
    void disablesWithoutEconomy() throws Exception {
        // Without an economy Budi gets no reply at all, not even a refusal.
        start(false, "join Budi mp.use", "cmd Budi mp");
        assertFalse(console.server.plugin.enabled);
        assertTrue(player("Budi").messages.isEmpty());
    }
}
