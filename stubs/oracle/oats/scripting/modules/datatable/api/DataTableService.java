package oracle.oats.scripting.modules.datatable.api;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

/**
 * Stand-in for the test host's data table service: the script's data table, its sheets held in
 * memory, read from and written to Excel workbooks (.xls and .xlsx) with Apache POI.
 */
public class DataTableService {

	/** One sheet of the table: where it came from, its column names, its rows and its current row. */
	private static class Table {
		String name;
		String file;
		String source;
		boolean header;
		List<String> columns = new ArrayList<String>();
		List<List<String>> rows = new ArrayList<List<String>>();
		int row;
	}

	private final List<Table> tables = new ArrayList<Table>();
	private int current = -1;

	public void importSheets(String file, List<String> sheets, boolean replace, boolean firstRowIsHeader) throws Exception {
		List<Table> read = new ArrayList<Table>();
		try (Workbook workbook = open(file)) {
			DataFormatter formatter = new DataFormatter();
			FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
			for (String name : sheets) {
				Sheet sheet = workbook.getSheet(name);
				if (sheet == null)
					throw new IllegalArgumentException("No sheet " + name + " in " + file);
				Table table = new Table();
				table.name = name;
				table.file = file;
				table.source = name;
				table.header = firstRowIsHeader;
				int width = 0;
				for (int r = 0; r <= sheet.getLastRowNum(); r++) {
					Row row = sheet.getRow(r);
					List<String> cells = new ArrayList<String>();
					for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
						String value = formatter.formatCellValue(row.getCell(c), evaluator);
						cells.add(value.isEmpty() ? null : value);
					}
					width = Math.max(width, cells.size());
					table.rows.add(cells);
				}
				List<String> names = firstRowIsHeader && !table.rows.isEmpty() ? table.rows.remove(0) : new ArrayList<String>();
				for (int c = 0; c < width; c++)
					table.columns.add(c < names.size() && names.get(c) != null ? names.get(c) : CellReference.convertNumToColString(c));
				read.add(table);
			}
		}
		for (Table table : read) {
			int at = indexOf(table.name);
			if (replace && at >= 0) {
				tables.set(at, table);
			} else {
				for (int n = 1; indexOf(table.name) >= 0; n++)
					table.name = table.source + "_" + n;
				tables.add(table);
			}
			if (current < 0)
				current = 0;
		}
	}

	public int getSheetCount() {
		return tables.size();
	}

	public String getSheet(int index) {
		return tables.get(index).name;
	}

	public String getCurrentSheet() {
		return current < 0 ? null : tables.get(current).name;
	}

	public int getColumnCount(String sheet) {
		return table(sheet).columns.size();
	}

	public String getColumn(String sheet, int index) {
		return table(sheet).columns.get(index);
	}

	public int getRowCount(String sheet) {
		return table(sheet).rows.size();
	}

	public String getValue(String sheet, int row, String column) {
		Table table = table(sheet);
		int c = table.columns.indexOf(column);
		if (row < 0 || row >= table.rows.size() || c < 0 || c >= table.rows.get(row).size())
			return null;
		return table.rows.get(row).get(c);
	}

	public void setValue(String sheet, int row, String column, String value) {
		Table table = table(sheet);
		int c = table.columns.indexOf(column);
		if (c < 0)
			throw new IllegalArgumentException("No column " + column + " in sheet " + sheet);
		while (table.rows.size() <= row)
			table.rows.add(new ArrayList<String>());
		List<String> cells = table.rows.get(row);
		while (cells.size() <= c)
			cells.add(null);
		cells.set(c, value);
	}

	public int getCurrentRow() {
		return tables.get(current).row;
	}

	public void setCurrentRow(String sheet, int row) {
		table(sheet).row = row;
		current = indexOf(sheet);
	}

	public void setNextRow() {
		tables.get(current).row++;
	}

	/** Writes each sheet back into the workbook it was imported from, under its name there. */
	public void save() throws Exception {
		for (Table table : tables) {
			Workbook workbook = open(table.file);
			Sheet sheet = workbook.getSheet(table.source);
			fill(sheet == null ? workbook.createSheet(table.source) : sheet, table);
			write(workbook, table.file);
		}
	}

	public void exportToExcel(String file) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Table table : tables)
			names.add(table.name);
		exportSheets(file, names);
	}

	public void exportSheet(String file, String source, String dest) throws Exception {
		export(file, List.of(source), List.of(dest));
	}

	public void exportSheets(String file, List<String> sheets) throws Exception {
		export(file, sheets, sheets);
	}

	private void export(String file, List<String> sources, List<String> dests) throws Exception {
		Workbook workbook = WorkbookFactory.create(!file.toLowerCase().endsWith(".xls"));
		for (int i = 0; i < sources.size(); i++)
			fill(workbook.createSheet(dests.get(i)), table(sources.get(i)));
		write(workbook, file);
	}

	private static void fill(Sheet sheet, Table table) {
		List<List<String>> rows = new ArrayList<List<String>>(table.rows);
		if (table.header)
			rows.add(0, table.columns);
		for (int r = 0; r < rows.size(); r++) {
			Row row = sheet.getRow(r) == null ? sheet.createRow(r) : sheet.getRow(r);
			for (int c = 0; c < rows.get(r).size(); c++) {
				String value = rows.get(r).get(c);
				Cell cell = row.getCell(c, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
				if (value == null)
					cell.setBlank();
				else
					cell.setCellValue(value);
			}
		}
	}

	private static Workbook open(String file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			return WorkbookFactory.create(in);
		}
	}

	private static void write(Workbook workbook, String file) throws Exception {
		try (OutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
		workbook.close();
	}

	private int indexOf(String sheet) {
		for (int i = 0; i < tables.size(); i++)
			if (tables.get(i).name.equals(sheet))
				return i;
		return -1;
	}

	private Table table(String sheet) {
		int at = indexOf(sheet);
		if (at < 0)
			throw new IllegalArgumentException("No sheet " + sheet + " in the data table");
		return tables.get(at);
	}
}
