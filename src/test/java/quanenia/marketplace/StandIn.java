/*
 * Base for the plug-in tests: start wipes plugins/, builds a new Console with or without an
 * economy and replays its script lines, and run sends further lines to that same console.
 */
package quanenia.marketplace;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.entity.Player;

import standin.Console;

/**
 * Starts the stand-in server (stubs/) with this plug-in, as its console does, on a clean plugins/.
 */
abstract class StandIn
{
    Console console;

    void start(boolean economy, String... lines) throws Exception {
        try (Stream<Path> old = Files.exists(Path.of("plugins")) ? Files.walk(Path.of("plugins")) : Stream.empty()) {
            // Reverse order deletes each file before the folder holding it, since File.delete
            // fails on a non-empty folder.
            old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        console = new Console(StandIn.class.getClassLoader(), economy);
        run(lines);
    }

    void run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
    }

    Player player(String name) {
        return console.server.players.get(name);
    }

    String lastMessage(String name) {
        return player(name).messages.get(player(name).messages.size() - 1);
    }
}
