package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Keeps the server's highScore.txt in the working directory as it was before the tests. */
final class HighScoreFile {

    private static final Path FILE = Path.of("highScore.txt");
    private static byte[] before;

    static void save() throws IOException {
        before = Files.exists(FILE) ? Files.readAllBytes(FILE) : null;
    }

    static void restore() throws IOException {
        if (before == null) Files.deleteIfExists(FILE);
        else Files.write(FILE, before);
    }
}
