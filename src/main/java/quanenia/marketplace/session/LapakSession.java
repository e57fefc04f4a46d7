/*
 * Keeps open stalls and their chest locations in two static maps keyed by owner UUID.
 * initiateSession must run before addSessionLapak, which fills both maps.
 */
package quanenia.marketplace.session;

import java.util.HashMap;
import java.util.UUID;

import quanenia.marketplace.models.Lapak;

import org.bukkit.Location;

public class LapakSession {
    
    private static HashMap<UUID,Lapak> sessionLapak;
    private static HashMap<UUID,Location> chestLocation;

    public static void initiateSession(){
        sessionLapak = new HashMap<>();
        chestLocation = new HashMap<>();
    }

    /**
     * Replaces only the stall map; chestLocation keeps its entries, so the two maps can end up
     * holding different keys.
     */
    public static void setSession(HashMap<UUID,Lapak> sessionLapak){
        LapakSession.sessionLapak = sessionLapak;
    }

    public static void addSessionLapak(UUID playerId,Lapak lapak){
        sessionLapak.put(playerId, lapak);
        chestLocation.put(playerId,lapak.getChest().getLocation());
    }

    public static HashMap<UUID,Lapak> getSession(){
        return sessionLapak;
    }

    public static HashMap<UUID,Location> getChestLocation(){
        return chestLocation;
    }


}
