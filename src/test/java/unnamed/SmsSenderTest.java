/*
 * Checks that after constructing Bootstrap, SmsSender.sendStatus(300) returns false and prints a
 * line ending in 300 to standard output.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SmsSenderTest {
    @Test
    public void scoreSmsGoesToTheStandInWhichRefusesIt() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output goes to a buffer and is restored in finally, even when an assertion fails.
        System.setOut(new PrintStream(out));
        try {
            new Bootstrap();
            assertFalse(SmsSender.sendStatus(300));
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString(), out.toString().contains("1065000000: #000055551000#300#"));
    }
}
