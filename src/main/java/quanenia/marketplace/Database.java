/*
 * Keeps the marketplace data in an SQLite file and hands out JDBC connections and statements for
 * it. The constructor first opens a test connection and logs the driver name. It then creates the
 * stall table listLapak and the goods table listBarang if they are absent, so an instance must be
 * built before those tables are used. SQL errors during setup are printed to the console rather
 * than thrown.
 */
package quanenia.marketplace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Database
{
    /**
     * A relative path, so the file lies under plugins/Marketplace in the server's working
     * directory.
     */
    private static String url = "jdbc:sqlite:plugins/Marketplace/marketplace.db";
    
    public Database() {
        createDb();
        String tableLapak = "CREATE TABLE IF NOT EXISTS listLapak (id integer PRIMARY KEY,uuid text NOT NULL,world text, x double, y double, z double);";
        // idLapak links a goods row to a stall id in listLapak; no foreign key is declared.
        String tableBarang = "CREATE TABLE IF NOT EXISTS listBarang (id integer PRIMARY KEY,idLapak int,material text, name text, lore text, enchantment text, stock int)";
        createTable(tableLapak);
        createTable(tableBarang);
    }
    
    protected Connection getConnection() {
        Connection conn = null;
        try {
            // Each call opens a new connection; on failure the stack trace is printed and null is
            // returned.
            conn = DriverManager.getConnection(Database.url);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return conn;
    }
    
    protected ResultSet query(final String sql) throws SQLException {
        return this.getConnection().createStatement().executeQuery(sql);
    }
    
    protected PreparedStatement prepQuery(final String sql) throws SQLException {
        return this.getConnection().prepareStatement(sql);
    }
    
    private void createDb() {
        try {
            final Connection conn = this.getConnection();
            if (conn != null) {
                final DatabaseMetaData meta = conn.getMetaData();
                System.out.println("[MP] : Database set " + meta.getDriverName());
            }
            conn.close();
        }
        catch (SQLException e) {
            System.out.println("[MP] : Database Error [ " + e.getMessage() + " ]");
        }
    }
    
    private void createTable(final String sql) {
        try {
            final Connection conn = this.getConnection();
            final Statement stmt = conn.createStatement();
            stmt.execute(sql);
            stmt.close();
            conn.close();
        }
        catch (SQLException e) {
            System.out.println("[MP] : Table Error [ " + e.getMessage() + " ]");
        }
    }
}
