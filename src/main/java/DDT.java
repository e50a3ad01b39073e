/*
 * Wraps an OATS DataTableService so scripts can import spreadsheet sheets once per path and then
 * read and write cells by path plus workbook sheet name. Every importSheet overload ends in the
 * four-argument List version, which records each requested name against the data table's own sheet
 * name in importedTables, and that sheet's header flag in sheetsUsingFirstRow. Each accessor calls
 * getSheetName(path, sheet) first, which both translates the name and resets the shared
 * bUsingFirstRow field, so row and column translation always follows the sheet being read. With
 * the flag true, caller rows are shifted down by one and columns are named by header. With it
 * false, names come from row 0 and cells are addressed by letter.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import oracle.oats.scripting.modules.datatable.api.DataTableService;

public class DDT {

	/**
	 * Single data table that every import, read, write and export goes through; getCurrentRow and
	 * setNextRow rely on its own current-sheet and current-row state.
	 */
	DataTableService datatable;
	
	
	/**
	 * Keyed by tablePath; each inner map goes from a requested sheet name to the sheet name in the
	 * data table. After an overwrite import the value equals the key; otherwise it is the name
	 * found at the sheet's new index.
	 */
	private HashMap<String, HashMap<String,String>> importedTables = new HashMap<String, HashMap<String,String>>();
	
	/**
	 * Twenty-six letters that serve as the digits of getColumnLetter.
	 */
	String[] defaultColumns = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * True means the data table's own column names are the headers and caller row numbers are
	 * one-based. False means row 0 holds the names and columns are addressed by letter. It starts
	 * true, and importSheet and getSheetName(path, sheet) overwrite it.
	 */
	boolean bUsingFirstRow = true; 
	/**
	 * Maps a table sheet name to the bUsingFirstRow value it was imported with.
	 */
	private HashMap<String, Boolean> sheetsUsingFirstRow = new HashMap<String, Boolean>();
	
	public DDT(DataTableService datatable){
		this.datatable = datatable;
	}
	
	
/**
 * Delegates through the List overloads with bOverwrite false and bUsingFirstRow true.
 */
public int importSheet(String tablePath,String sheetName) throws Exception {
		
		List<String> sheetNames = new ArrayList<String>();
		sheetNames.add(sheetName);
		int importsuccess = importSheet(tablePath,sheetNames);
		return importsuccess;

	}
	
	/**
	 * Defaults to no overwrite and, via the List overloads, to bUsingFirstRow true.
	 */
	public int importSheet(String tablePath,String[] sheetNames) throws Exception {
		return importSheet(tablePath, sheetNames, false);
	}
	
	public int importSheet(String tablePath,String[] sheetNames,boolean bOverwrite) throws Exception {
		List lSheetNames = Arrays.asList(sheetNames);
		int importsuccess = importSheet(tablePath,lSheetNames,bOverwrite);
		return importsuccess;

	}

	public int importSheet(String tablePath,List<String> sheetNames) throws Exception {
		return importSheet(tablePath, sheetNames, false) ;
	}

	public int importSheet(String tablePath,String sheetName, boolean bOverwrite) throws Exception {
		List lSheetNames = Arrays.asList(new String[] {sheetName});
		int importsuccess = importSheet(tablePath,lSheetNames,bOverwrite);
		return importsuccess;

	}
	
	/**
	 * Supplies the bUsingFirstRow default of true.
	 */
	public int importSheet(String tablePath,List<String> sheetNames, boolean bOverwrite) throws Exception {
		return importSheet(tablePath, sheetNames, bOverwrite,true);
	}

	public int importSheet(String tablePath,String sheetName, boolean bOverwrite, boolean bUsingFirstRow) throws Exception {
		List lSheetNames = Arrays.asList(new String[] {sheetName});
		int importsuccess = importSheet(tablePath,lSheetNames,bOverwrite,bUsingFirstRow);
		return importsuccess;

	}
	
	/**
	 * Returns 1 whenever no exception is thrown, including when nothing was imported or the sheet
	 * count did not grow. It returns 0 only when an exception was caught and printed.
	 */
	public int importSheet(String tablePath,List<String> sheetNames, boolean bOverwrite,boolean bUsingFirstRow) throws Exception {

		int importsuccess = 0;
		boolean isSheetsToImport = false;
		// The flag is set before anything is imported and recorded for each sheet imported here.
		// Reading a sheet sets it back to the value that sheet was imported with.
		this.bUsingFirstRow = bUsingFirstRow;
		List<String> sheetsToImport  = new ArrayList<String>();

		try{
			// Without overwrite, names already recorded for tablePath are dropped. For example,
			// asking for [S1, S2] after S1 was imported imports only S2, and asking again for both
			// imports nothing.
			if(!bOverwrite){
				for(int index = 0 ; index < sheetNames.size() ; index++){
					System.out.println("sheetNames :" + sheetNames.get(index));
					if(!isSheetImported(tablePath, sheetNames.get(index))){
						sheetsToImport.add(sheetNames.get(index));
					}
				}
			}else{
				// Overwrite passes every requested name through, even ones already recorded.
				sheetsToImport = sheetNames;
			}
			if(sheetsToImport.size() > 0){
				isSheetsToImport = true;
			}
			if(isSheetsToImport){
				
				if(bOverwrite){
					
					datatable.importSheets(tablePath, sheetsToImport, bOverwrite, bUsingFirstRow);
					int newSheetCount = datatable.getSheetCount();
					System.out.println("NewSheetCount :" + newSheetCount);
					getSheets();
					// getOrDefault keeps sheets recorded by earlier calls for this path instead of
					// replacing them.
					HashMap<String, String> map = importedTables.getOrDefault(tablePath, new HashMap<String,String>());
					for(int sheetIndex = 0;sheetIndex<sheetsToImport.size();sheetIndex++){
						map.put(sheetsToImport.get(sheetIndex), sheetsToImport.get(sheetIndex));
						sheetsUsingFirstRow.put(sheetsToImport.get(sheetIndex), bUsingFirstRow);
					}
					// On overwrite each requested sheet name maps to itself, beside the sheets
					// recorded earlier for tablePath.
					importedTables.put(tablePath, map);
					
				}else{
					
					// The count is taken before importing so that the sheets appended after it can
					// be paired with the requested names by position.
					int oldSheetCount = datatable.getSheetCount();
					System.out.println("oldSheetCount :" + oldSheetCount);
					
					datatable.importSheets(tablePath, sheetsToImport, bOverwrite, bUsingFirstRow);
					
					int newSheetCount = datatable.getSheetCount();
					System.out.println("NewSheetCount :" + newSheetCount);

					String[] datatableSheets = getSheets();

					if(newSheetCount > oldSheetCount){
						// newly added table sheets follow the existing ones, in import order
						HashMap<String, String> map = importedTables.getOrDefault(tablePath, new HashMap<String,String>());
						// Pairs positions: with oldSheetCount 2 and a request for [Orders, Items]
						// that brings the count to 4, index 2 maps Orders and index 3 maps Items.
						// If fewer sheets appear than were requested, only the leading names get
						// entries.
						for(int index = oldSheetCount,sheetIndex =0 ;index<newSheetCount; index++,sheetIndex++){
							System.out.println("excel sheet name:"+sheetsToImport.get(sheetIndex));
							System.out.println("table sheet name:"+datatableSheets[index]);
							map.put(sheetsToImport.get(sheetIndex), datatableSheets[index]);
							sheetsUsingFirstRow.put(datatableSheets[index], bUsingFirstRow);
						}
						// The new sheets join those recorded by earlier calls for the same path.
						importedTables.put(tablePath, map);
					}else if(newSheetCount == oldSheetCount){
						System.out.println("Table :" + tablePath + "is not imported");
					}
				}
			}else{
				System.out.println("Table :" + tablePath + "is alreay imported");
			}

			importsuccess = 1;
		}catch(Exception e){
			e.printStackTrace();
		}
		return importsuccess;

	}
	
	/**
	 * True once any sheet of the path has been recorded; it does not say which sheets.
	 */
	public boolean isTableImported(String tablePath) throws Exception {
		boolean isTableImported = false;
		
		isTableImported = importedTables.containsKey(tablePath);
		
		return isTableImported;
	}
	
	/**
	 * Consults only the local record in importedTables, never the data table itself; an unrecorded
	 * path gives false.
	 */
	public boolean isSheetImported(String tablePath, String sheet) throws Exception {
		boolean isSheetImported = false;
		
		HashMap<String, String> sheets = new HashMap<String,String>();
		
		if(isTableImported(tablePath)){
			sheets = importedTables.get(tablePath);
			isSheetImported = sheets.containsKey(sheet);
		}
		
		return isSheetImported;
	}
	
	/**
	 * Reads names by index from 0 to count-1, so the array order matches the index positions
	 * importSheet uses to pair new sheets.
	 */
	public String[] getSheets() throws Exception {

		int sheetCount = datatable.getSheetCount();

		String[] sheets = new String[sheetCount];
		for (int index = 0; index < sheetCount; index++) {
			String sheetName = datatable.getSheet(index);
			sheets[index] = sheetName;
		}

		List<String> sheetsList = Arrays.asList(sheets);

		System.out.println("Sheets :" + sheetsList.toString());

		return sheets;

	}
	
	/**
	 * tablePath must have been imported: an unrecorded path leaves tableMap null and the lookup
	 * throws NullPointerException. An unrecorded sheet name returns null. Because of getOrDefault,
	 * an unrecorded table sheet leaves the flag unchanged.
	 */
	public String getSheetName(String tablePath,String sheetName) throws Exception {
		
		HashMap<String, String> tableMap = importedTables.get(tablePath);
		String tableSheet = tableMap.get(sheetName);
		// Rows and columns of this sheet are translated as it was imported.
		bUsingFirstRow = sheetsUsingFirstRow.getOrDefault(tableSheet, bUsingFirstRow);
		return tableSheet;
	}
	
	/**
	 * Searches every imported path; when several paths hold the same sheet name, the last one in
	 * HashMap iteration order wins. Returns null if none match, and unlike the two-argument form
	 * it leaves bUsingFirstRow untouched.
	 */
	public String getSheetName(String sheetName) throws Exception {
		
		String tableSheet = null;
		for(HashMap<String, String> tableMap : importedTables.values()){
			if(tableMap.containsKey(sheetName))
				tableSheet = tableMap.get(sheetName);
		}
		return tableSheet;
	}
	
	public String getCurrentSheet() throws Exception {
		
		String sheet = datatable.getCurrentSheet();
		
		return sheet;
	}
	
	/**
	 * Counts header names as getColumns finds them, which can be fewer than the data table's raw
	 * column count.
	 */
	public int getColumnCount(String tablePath,String sheetName) throws Exception {
		int columnCount = 0;
		String[] colNames = getColumns(tablePath, sheetName);
		columnCount = colNames.length;
		return columnCount;
	}
	
	public String[] getColumns(String tablePath,String sheetName) throws Exception{
		
		String[] columns = { "No Columns Found" };
		
		// sets bUsingFirstRow to the value this sheet was imported with
		getSheetName(tablePath, sheetName);
		if(bUsingFirstRow){
			columns =  getColumns_withColumnsOnTop(tablePath, sheetName);
		}else{
			columns =  getColumns_withColumnsInFirstRow(tablePath, sheetName);
		}
		
		return columns;
		
	}
	
	
	/**
	 * Collects names until the first one-character name. For example, [Id, Name, C, D] gives [Id,
	 * Name], and a real one-letter header would end the list just as early.
	 */
	public  String[] getColumns_withColumnsOnTop(String tablePath,String sheetName) throws Exception{
		
		String tableSheet = getSheetName(tablePath,sheetName);
		
		String colNames[] = null;
		String colName = null;
		List<String> lColNames = new ArrayList<String>();
		int colCount = datatable.getColumnCount(tableSheet);
				
		for(int colIndex = 0 ; colIndex < colCount ; colIndex++){
			colName = datatable.getColumn(tableSheet, colIndex);

			// single-letter names are default column letters, not header names
			if(colName.length() == 1 )
				break;

			lColNames.add(colName );
		}

		System.out.println("Header Column Names :" + lColNames.toString());
		
		colNames  = lColNames.toArray(new String[lColNames.size()]);
		
		return colNames;
	
	}
	
	/**
	 * For example, row 0 holding "Id", "Name" and then an empty cell yields [Id, Name].
	 */
	public  String[] getColumns_withColumnsInFirstRow(String tablePath,String sheetName) throws Exception{
		
		String tableSheet = getSheetName(tablePath,sheetName);
		
		String colNames[] = null;
		String colName = null;
		List<String> lColNames = new ArrayList<String>();
		int colCount = datatable.getColumnCount(tableSheet);
				
		for(int colIndex = 0 ; colIndex < colCount ; colIndex++){
			
			// Row 0 holds the names in this mode and cells are addressed by letter. Reading stops
			// at the first null cell.
			Object colNameObj = datatable.getValue(tableSheet,0, getColumnLetter(colIndex));

			if(colNameObj == null )
				break;
			colName = colNameObj.toString();
			lColNames.add(colName );
		}

		System.out.println("First Row Column Names :" + lColNames.toString());
		colNames  = lColNames.toArray(new String[lColNames.size()]);
		
		return colNames;
	
	}
	
	/**
	 * With the flag true the data table's count is raised by one, so 5 reported rows return 6.
	 * With it false the raw count is returned, and it includes the names in row 0.
	 */
	public int getRowCount(String tablePath,String sheetName) throws Exception{
		int rowCount = -1 ;
		
		String tableSheet = getSheetName(tablePath,sheetName);
		rowCount =  datatable.getRowCount(tableSheet);
		
		if(bUsingFirstRow)
			rowCount++ ;
		
		return rowCount;
	}
	
	/**
	 * The sheet name is looked up only to refresh bUsingFirstRow. The returned row is the data
	 * table's own current row, without the shift getExactRowNumber applies.
	 */
	public int getCurrentRow(String tablePath,String sheetName) throws Exception{
		
		getSheetName(tablePath,sheetName);
		int currentRow = datatable.getCurrentRow();
		
		return currentRow;
	}
	
	/**
	 * Translates both coordinates. With the flag true, row 1 and column "Name" read data table row
	 * 0, column "Name". With it false and "Name" second in row 0, row 1 column "B" is read. A null
	 * cell gives "".
	 */
	public String getValue(String tablePath,String sheetName,int rowNumber,String columName) throws Exception{
		String value = "";
		
		String tableSheet = getSheetName(tablePath,sheetName);
		// In letter mode an unknown name comes back as "" and is passed on unchanged to the data
		// table.
		String columnName = getColumnBasedOnUsingFirstRowOption(tablePath, sheetName, columName);
		int rowNum = getExactRowNumber(rowNumber);
		
		Object valueObj = datatable.getValue(tableSheet,rowNum, columnName);

		if(valueObj != null)
			value = valueObj.toString();
		
		return value;
	}
	
	/**
	 * Reads from the data table's current row as it stands; no row shift is applied.
	 */
	public String getValue(String tablePath,String sheetName,String columName) throws Exception{
		String value = "";
		
		String tableSheet = getSheetName(tablePath,sheetName);
		int currentRow = getCurrentRow(tablePath, sheetName);
		String columnName = getColumnBasedOnUsingFirstRowOption(tablePath, sheetName, columName);
		
		Object valueObj = datatable.getValue(tableSheet,currentRow, columnName);
		
		if(valueObj != null)
			value = valueObj.toString();
		
		return value;
	}
	
	/**
	 * The index becomes the data table's column name when the flag is true, or a letter (0 gives
	 * "A") when it is false.
	 */
	public String getValue(String tablePath,String sheetName,int columnIndex) throws Exception{
		String value = "";
		
		String tableSheet = getSheetName(tablePath,sheetName);
		int currentRow = getCurrentRow(tablePath, sheetName);
		String columnName = getColumnBasedOnUsingFirstRowOption(tablePath, sheetName, columnIndex);
		
		Object valueObj = datatable.getValue(tableSheet,currentRow, columnName);
		
		if(valueObj != null)
			value = valueObj.toString();
		
		return value;
	}
	
	public String getValue(String tablePath,String sheetName,int rowNumber,int columnIndex) throws Exception{
		String value = "";
		
		String tableSheet = getSheetName(tablePath,sheetName);
		String columnName = getColumnBasedOnUsingFirstRowOption(tablePath, sheetName, columnIndex);
		int rowNum = getExactRowNumber(rowNumber);
		
		Object valueObj = datatable.getValue(tableSheet,rowNum, columnName);
		
		if(valueObj != null)
			value = valueObj.toString();
		
		return value;
	}
	
	/**
	 * Applies the same shift as getExactRowNumber: with the flag true, rowToSet 3 becomes data
	 * table row 2.
	 */
	public void setCurrentRow(String tablePath,String sheetName, int rowToSet) throws Exception{
		
		String tableSheet = getSheetName(tablePath,sheetName);
		
		int rowNum = 0;

		if(bUsingFirstRow)
			rowNum = rowToSet - 1;
		else
			rowNum = rowToSet;

		datatable.setCurrentRow(tableSheet, rowNum);
	}
	
	/**
	 * Only bUsingFirstRow depends on the sheet given; setNextRow advances whatever row the data
	 * table considers current.
	 */
	public void setNextRow(String tablePath,String sheetName) throws Exception{
		
		getSheetName(tablePath,sheetName);
		datatable.setNextRow();
	}
	
	/**
	 * Uses the same row and column translation as the matching getValue, so a value written here
	 * is read back by the same arguments.
	 */
	public void setValue(String tablePath,String sheetName,int rowNumber,String columName,String valueToSet) throws Exception{
		
		String tableSheet = getSheetName(tablePath,sheetName);
		String columnName = getColumnBasedOnUsingFirstRowOption(tablePath, sheetName, columName);
		int rowNum = getExactRowNumber(rowNumber);
		datatable.setValue(tableSheet,rowNum,columnName, valueToSet);
	}
	
	public void setValue(String tablePath,String sheetName,String columName,String valueToSet) throws Exception{
		
		String tableSheet = getSheetName(tablePath,sheetName);
		int currentRow = getCurrentRow(tablePath, sheetName);
		String columnName = getColumnBasedOnUsingFirstRowOption(tablePath, sheetName, columName);
		datatable.setValue(tableSheet,currentRow,columnName, valueToSet);
	}
	
	public void save() throws Exception{
		datatable.save();
	}
	
	/**
	 * Exact, case-sensitive match against the names getColumns returns in the sheet's current
	 * mode.
	 */
	public boolean isParameter(String tablePath, String sheetName, String columName) throws Exception {
		boolean columnExists = false;
		String[] columnNames = getColumns(tablePath,sheetName);
		List<String> lcolumnNames = Arrays.asList(columnNames);
		if(lcolumnNames.contains(columName)){
			columnExists = true;
		}
		
		return columnExists;
	}
	
	/**
	 * The export overloads pass names straight to the data table, without translating them through
	 * importedTables.
	 */
	public void exportSheet(String tablePath) throws Exception{
		datatable.exportToExcel(tablePath);
	}
	
	public void exportSheet(String tablePath,String sourceSheetName,String destSheetName) throws Exception{
		datatable.exportSheet(tablePath,sourceSheetName,destSheetName);
	}
		
	public void exportSheet(String tablePath,String[] sheetlist) throws Exception{
		List lSheetList = Arrays.asList(sheetlist);
		datatable.exportSheets(tablePath,lSheetList);
	}
	
	public void exportSheet(String tablePath,String sheetName) throws Exception{
		List<String> sheetList = new ArrayList<String>();
		sheetList.add(sheetName);
		datatable.exportSheets(tablePath,sheetList);
	}
	
	public void exportSheet(String tablePath,List<String> sheetlist) throws Exception{
		datatable.exportSheets(tablePath,sheetlist);
	}
	
	/**
	 * In letter mode a name becomes the letter of its position in row 0: with [Id, Name, Qty],
	 * "Qty" is index 2 and gives "C". In header mode the name is returned unchanged.
	 */
	private String getColumnBasedOnUsingFirstRowOption(String tablePath,String sheetName,String columName) throws Exception{
		
		String columnName = "";
		
		if(!bUsingFirstRow){
			String[] columns = getColumns(tablePath, sheetName);
			for(int index = 0 ; index < columns.length ; index++ ){
				if(columName.equals(columns[index])){
					columnName = getColumnLetter(index);
					break;
				}
			}
		}else{
			columnName = columName;
		}
		
		return columnName;
	}
	
	private String getColumnBasedOnUsingFirstRowOption(String tablePath,String sheetName,int columnIndex) throws Exception{
		
		String columnName = "";
		
		if(bUsingFirstRow){
			String tableSheet = getSheetName(tablePath,sheetName);
			columnName = datatable.getColumn(tableSheet, columnIndex);
		}else{
			getColumns(tablePath, sheetName);
			columnName = getColumnLetter(columnIndex);
		}
		
		return columnName;
	}
	
	/**
	 * Names column index as a spreadsheet does: 0 gives "A", 25 "Z", 26 "AA" and 27 "AB".
	 */
	private String getColumnLetter(int index){
		// The index must not be negative. For 27: 27 % 26 = 1 gives "B" and 27 / 26 - 1 = 0 gives
		// "A", so "AB". For 701: 701 % 26 = 25 gives "Z" and 701 / 26 - 1 = 25 gives "Z", so "ZZ".
		String letter = defaultColumns[index % defaultColumns.length];
		return index < defaultColumns.length ? letter : getColumnLetter(index / defaultColumns.length - 1) + letter;
	}
	
	/**
	 * With the flag true, caller row 3 becomes 2; with it false the number passes through, since
	 * row 0 holds the names.
	 */
	public int getExactRowNumber(int rowNumber){
		int rowNum = 0 ;
		System.out.println("Exact :" + rowNumber);
		if(bUsingFirstRow){
			rowNum = rowNumber-1;
		}else{
			rowNum = rowNumber ;
		}
		return rowNum;
	}


}
