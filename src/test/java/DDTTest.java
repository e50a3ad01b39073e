/*
 * Tests DDT over the data table service on a workbook rewritten before each test in a temporary
 * folder. Users has a header and two rows; Roles has a header and one row. Values are checked
 * through DDT's getters and, after save or export, by reading the cells straight from disk with
 * POI.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.oats.scripting.modules.datatable.api.DataTableService;

class DDTTest {

	@TempDir
	Path dir;
	String book;
	DDT ddt = new DDT(new DataTableService());

	@BeforeEach
	void makeWorkbook() throws Exception {
		book = write("data.xlsx", "jdoe");
	}

	/** Users: USERNAME, PASSWORD and two rows (the first user named as given); Roles: ROLE and one row. */
	private String write(String name, String firstUser) throws Exception {
		// Indexed as sheet, row, cell. Sheet 0 becomes Users and sheet 1 Roles, and row 0 of each
		// holds the column names.
		String[][][] sheets = { { { "USERNAME", "PASSWORD" }, { firstUser, "pw1" }, { "asmith", "pw2" } }, { { "ROLE" }, { "Admin" } } };
		try (Workbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(dir.resolve(name).toFile())) {
			for (int s = 0; s < sheets.length; s++) {
				Sheet sheet = workbook.createSheet(s == 0 ? "Users" : "Roles");
				for (int r = 0; r < sheets[s].length; r++) {
					Row row = sheet.createRow(r);
					for (int c = 0; c < sheets[s][r].length; c++)
						row.createCell(c).setCellValue(sheets[s][r][c]);
				}
			}
			workbook.write(out);
		}
		// This path string is the workbook key that every DDT call below is given.
		return dir.resolve(name).toString();
	}

	/**
	 * Reads from disk, so it sees only what save or export actually wrote. A missing row or cell
	 * throws NullPointerException.
	 */
	private static String cell(String file, String sheet, int row, int column) throws Exception {
		try (Workbook workbook = WorkbookFactory.create(new FileInputStream(file))) {
			return workbook.getSheet(sheet).getRow(row).getCell(column).getStringCellValue();
		}
	}

	@Test
	void importsAndReadsASheetWithAHeaderRow() throws Exception {
		// importSheet is expected to return 1 when the sheet is found and 0 when it is not, as the
		// last test checks.
		assertEquals(1, ddt.importSheet(book, "Users"));
		assertTrue(ddt.isTableImported(book));
		assertTrue(ddt.isSheetImported(book, "Users"));
		assertArrayEquals(new String[] { "Users" }, ddt.getSheets());
		assertEquals("Users", ddt.getCurrentSheet());
		assertArrayEquals(new String[] { "USERNAME", "PASSWORD" }, ddt.getColumns(book, "Users"));
		assertEquals(2, ddt.getColumnCount(book, "Users"));
		// The count includes the header, so 3 rows cover the two users. Row 1 is jdoe, and row 2
		// at column index 1 is pw2.
		assertEquals(3, ddt.getRowCount(book, "Users"));
		assertEquals("jdoe", ddt.getValue(book, "Users", 1, "USERNAME"));
		assertEquals("pw2", ddt.getValue(book, "Users", 2, 1));
		// isParameter is true only for column names of the given sheet; ROLE belongs to Roles.
		assertTrue(ddt.isParameter(book, "Users", "PASSWORD"));
		assertFalse(ddt.isParameter(book, "Users", "ROLE"));
	}

	@Test
	void setValueThenSaveWritesIntoTheWorkbook() throws Exception {
		ddt.importSheet(book, new String[] { "Users", "Roles" });
		ddt.setValue(book, "Users", 2, "PASSWORD", "changed");
		// This form takes no row, and here it writes Roles' first data row, since no current row
		// was set.
		ddt.setValue(book, "Roles", "ROLE", "Viewer");
		ddt.save();
		assertEquals("changed", cell(book, "Users", 2, 1));
		assertEquals("Viewer", cell(book, "Roles", 1, 0));
		// The header cell must still be in place after save writes the changed rows back.
		assertEquals("USERNAME", cell(book, "Users", 0, 0));
	}

	@Test
	void exportsSheetsIntoNewWorkbooks() throws Exception {
		ddt.importSheet(book, new String[] { "Users", "Roles" });
		String copy = dir.resolve("copy.xls").toString(), all = dir.resolve("all.xlsx").toString();
		// The .xls name gives an old-format workbook holding only Users, renamed Copied. The
		// one-argument form writes every imported sheet under its own name.
		ddt.exportSheet(copy, "Users", "Copied");
		ddt.exportSheet(all);
		assertEquals("PASSWORD", cell(copy, "Copied", 0, 1));
		assertEquals("asmith", cell(copy, "Copied", 2, 0));
		assertEquals("Admin", cell(all, "Roles", 1, 0));
	}

	@Test
	void firstRowModeNamesColumnsFromRowZeroAndAddressesByLetter() throws Exception {
		// Roles is imported in the default mode and then checked for its header, so it must be
		// unaffected by the mode Users uses.
		ddt.importSheet(book, "Roles");
		ddt.importSheet(book, "Users", false, false);
		assertArrayEquals(new String[] { "USERNAME", "PASSWORD" }, ddt.getColumns(book, "Users"));
		assertEquals(3, ddt.getRowCount(book, "Users"));
		// With the last two flags false, the expected names, count and row numbers are the same as
		// in the default mode.
		assertEquals("pw1", ddt.getValue(book, "Users", 1, "PASSWORD"));
		assertEquals("asmith", ddt.getValue(book, "Users", 2, 0));
		assertArrayEquals(new String[] { "ROLE" }, ddt.getColumns(book, "Roles"));
		assertEquals("Admin", ddt.getValue(book, "Roles", 1, "ROLE"));

		String wide = dir.resolve("wide.xlsx").toString();
		try (Workbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(wide)) {
			Row names = workbook.createSheet("Wide").createRow(0), values = workbook.getSheet("Wide").createRow(1);
			// 28 columns run past Z, and index 26 is column AA. Both lookup by name and lookup by
			// number must therefore reach beyond the first 26 columns.
			for (int c = 0; c < 28; c++) {
				names.createCell(c).setCellValue("COL" + c);
				values.createCell(c).setCellValue("v" + c);
			}
			workbook.write(out);
		}
		ddt.importSheet(wide, "Wide", false, false);
		assertEquals(28, ddt.getColumnCount(wide, "Wide"));
		assertEquals("v27", ddt.getValue(wide, "Wide", 1, "COL27"));
		assertEquals("v26", ddt.getValue(wide, "Wide", 1, 26));
	}

	@Test
	void keepsEarlierSheetsOfAWorkbookAndSkipsOrReplacesAnImportedOne() throws Exception {
		ddt.importSheet(book, "Users");
		ddt.importSheet(book, "Roles");
		assertTrue(ddt.isSheetImported(book, "Users"));
		assertEquals("jdoe", ddt.getValue(book, "Users", 1, "USERNAME"));
		assertEquals("Admin", ddt.getValue(book, "Roles", 1, "ROLE"));
		assertEquals("Users", ddt.getSheetName("Users"));

		// The file on disk now has "changed" as its first user. Re-importing without replace still
		// returns 1 but keeps jdoe; with replace true the new value is read. Neither re-import
		// adds a sheet, so the count stays 2.
		write("data.xlsx", "changed");
		assertEquals(1, ddt.importSheet(book, "Users"));
		assertEquals("jdoe", ddt.getValue(book, "Users", 1, "USERNAME"));
		assertEquals(1, ddt.importSheet(book, "Users", true));
		assertEquals("changed", ddt.getValue(book, "Users", 1, "USERNAME"));
		assertEquals("Admin", ddt.getValue(book, "Roles", 1, "ROLE"));
		assertEquals(2, ddt.getSheets().length);
	}

	@Test
	void navigatesTheCurrentRow() throws Exception {
		ddt.importSheet(book, "Users");
		// The current row is numbered one lower than getValue's rows: setting 2 reads back as 1.
		// The row-less getValue then reads asmith, the second user.
		ddt.setCurrentRow(book, "Users", 2);
		assertEquals(1, ddt.getCurrentRow(book, "Users"));
		assertEquals("asmith", ddt.getValue(book, "Users", "USERNAME"));
		ddt.setNextRow(book, "Users");
		assertEquals(2, ddt.getCurrentRow(book, "Users"));
		// After setNextRow the current row is past the last user, and the value is expected to be
		// "" rather than null.
		assertEquals("", ddt.getValue(book, "Users", 0));
	}

	@Test
	void failsOnAMissingSheetOrAWorkbookNeverImported() throws Exception {
		assertEquals(0, ddt.importSheet(book, "Missing"));
		assertFalse(ddt.isTableImported(book));
		// A failed import leaves the workbook unknown, so reading from it throws
		// NullPointerException instead of returning null.
		assertThrows(NullPointerException.class, () -> ddt.getValue(book, "Users", 1, "USERNAME"));
	}
}
