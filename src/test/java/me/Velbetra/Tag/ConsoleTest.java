package me.Velbetra.Tag;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.Console;

/** Starts the plug-in as the console does, in a temporary server folder, and plays lines. */
public abstract class ConsoleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Console console;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void start() throws Exception {
        console = new Console(folder.getRoot(), new PrintStream(printed, true, "UTF-8"));
    }

    /** Plays the lines and returns what they printed. */
    protected String run(String... lines) throws Exception {
        // Cleared first, so the result holds only what these lines printed.
        printed.reset();
        for (String line : lines) {
            console.run(line);
        }
        return printed.toString("UTF-8");
    }

    /** Plays the lines and returns what the last one printed. */
    protected String last(String... lines) throws Exception {
        // Earlier lines print into the buffer that run clears, so only the last line's output
        // comes back. Calling with no lines throws on index -1.
        for (int i = 0; i < lines.length - 1; i++) {
            console.run(lines[i]);
        }
        return run(lines[lines.length - 1]);
    }
}
