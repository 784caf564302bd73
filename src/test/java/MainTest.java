/*
 * Starts the program, checks the title, verifies that closing stores prop in UTF-8, and checks
 * that a restart with settings null reads the stored value back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

public class MainTest {
    @Test
    public void startShowsWindowAndClosingStoresSettings() throws Exception {
	JTelMemoFrame frame = Ui.start("port=2426\n");
	assertEquals("電話受付メモ", frame.getTitle());
	frame.prop.setProperty("group", "総務");
	Ui.close(frame);
	String file = new String(Files.readAllBytes(Paths.get("jtelmemo.properties")), StandardCharsets.UTF_8);
	// Properties.store to a Writer leaves 総務 unescaped, which this contains check relies on.
	assertTrue(file, file.contains("group=総務"));

	frame = Ui.start(null);
	assertEquals("総務", frame.prop.getProperty("group"));
	Ui.close(frame);
    }
}
