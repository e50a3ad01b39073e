/*
 * The run is strictly ordered. Initialize receives the services first. The sheet is imported
 * before any value is read. API gets its SQL folder, then its login URL, then a single connection
 * that every row shares and that is closed after the loop. Only then is a random run number stored
 * through OSJavaLib.
 */
import oracle.oats.scripting.modules.basic.api.IteratingVUserScript;
import oracle.oats.scripting.modules.browser.api.BrowserService;
import oracle.oats.scripting.modules.datatable.api.DataTableService;
import oracle.oats.scripting.modules.formsFT.api.FormsService;
import oracle.oats.scripting.modules.utilities.api.UtilitiesService;
import oracle.oats.scripting.modules.webdom.api.WebDomService;

/**
 * Does the test host's part (creates the stand-in services and hands them to Initialize), then what
 * an EBS test script would: creates one employee for each data row of a sheet.
 * Arguments: the workbook, the sheet (columns FNAME, LNAME, BGID, PTYPE) and the login URL.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		String workbook = args[0], sheet = args[1];
		UtilitiesService utilities = new UtilitiesService();
		new Initialize(new WebDomService(), new BrowserService(), new FormsService(), utilities, new IteratingVUserScript(), 30);

		DDT ddt = new DDT(new DataTableService());
		ddt.importSheet(workbook, sheet);

		API api = new API(utilities);
		api.setSQLPath("APIs/");
		api.init(args[2]);
		// The connection result is only printed, and the rows are attempted whether it is true or
		// false.
		System.out.println("Connected: " + api.connect());
		// In DDT's numbering, row 0 is the header row. DDTTest counts 3 rows for a header plus two
		// users and reads the first user at row 1, so starting at 1 visits only the data rows.
		for (int row = 1; row < ddt.getRowCount(workbook, sheet); row++) {
			String fname = ddt.getValue(workbook, sheet, row, "FNAME"), lname = ddt.getValue(workbook, sheet, row, "LNAME");
			boolean created = api.createEmployee(fname, lname, ddt.getValue(workbook, sheet, row, "BGID"), ddt.getValue(workbook, sheet, row, "PTYPE"));
			System.out.println("Employee " + fname + " " + lname + " created: " + created);
		}
		api.close();

		OSJavaLib jl = new OSJavaLib();
		jl.setINI("target");
		// Rand(6) yields six digits. setINI("target") creates target/script.ini, where the value
		// is kept for later runs, as OSJavaLibTest checks.
		jl.setVar("run", jl.Rand(6));
		System.out.println(jl.getDate() + ": run " + jl.getVar("run") + ", kept in target/script.ini");
	}
}
