/*
 * Tests OSJavaLib's variables kept in an INI file, its dates and random digits, and its screen
 * capture.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OSJavaLibTest {

	@TempDir
	Path dir;
	OSJavaLib lib = new OSJavaLib();

	@Test
	void keepsScriptVariablesInTheIniFile() {
		lib.setINI(dir.toString());
		// setINI creates script.ini in the given folder at once, before any variable is set.
		assertTrue(dir.resolve("script.ini").toFile().exists());
		lib.setVar("run", "42");
		lib.setVar("user", "alee");
		lib.removeVar("user");

		// A fresh instance on the same folder sees run as stored. It reads the removed user as "",
		// not null.
		OSJavaLib next = new OSJavaLib();
		next.setINI(dir.toString());
		assertEquals("42", next.getVar("run"));
		assertEquals("", next.getVar("user"));
	}

	@Test
	void givesDatesAndRandomDigits() throws Exception {
		// Dates are day, short month name in the default locale, and four-digit year. getDate(3)
		// and getDate(3, "S") both give three days ahead, and "L" adds the time as hh:mm:ss.
		DateTimeFormatter day = DateTimeFormatter.ofPattern("dd-MMM-yyyy");
		String inThree = LocalDate.now().plusDays(3).format(day);
		assertEquals(LocalDate.now().format(day), lib.getDate());
		assertEquals(inThree, lib.getDate(3));
		assertEquals(inThree, lib.getDate(3, "S"));
		assertTrue(lib.getDate(3, "L").matches(inThree + " \\d\\d:\\d\\d:\\d\\d"), lib.getDate(3, "L"));
		assertTrue(lib.Rand(6).matches("\\d{6}"));
	}

	@Test
	void capturesTheScreenAsJpeg() throws Exception {
		File shot = dir.resolve("shot.jpg").toFile();
		// This needs a graphical display. ImageIO.read gives null when the file is not a readable
		// image, so the assertion checks that a decodable JPEG was written.
		lib.captureScreenShot(shot.getPath());
		assertNotNull(ImageIO.read(shot));
	}
}
