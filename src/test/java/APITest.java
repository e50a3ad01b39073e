/*
 * Tests API against a real H2 database served over TCP, started fresh for each test. Before each
 * test the SQL templates are copied into a temporary folder, and an env file named after the login
 * URL's host and port is written there. That folder is given as the SQL path before init reads the
 * URL. Results are then checked through separate JDBC connections made by the query helper, not
 * through API itself.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.oats.scripting.modules.utilities.api.UtilitiesService;

class APITest {

	@TempDir
	Path dir;
	Server server;
	API api = new API(new UtilitiesService());

	@BeforeEach
	void startDatabase() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back. -ifNotExists lets the
		// first client connection create the EBS database. -baseDir keeps its files inside the
		// temporary folder.
		server = Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-baseDir", dir.resolve("db").toString()).start();
		// The templates sit beside the env file, so the single SQL path given to API serves both.
		for (Path template : Files.newDirectoryStream(Path.of("APIs"), "*.sql"))
			Files.copy(template, dir.resolve(template.getFileName()));
		// The port is the one the server actually bound, and sid EBS is the database name that
		// query also connects to.
		Files.writeString(dir.resolve("localhost8000.ini"), "[VARIABLES]\nhost=localhost\nport=" + server.getPort() + "\nsid=EBS\nusername=apps\npassword=secret\n");
		api.setSQLPath(dir + "/");
		api.init("http://localhost:8000/OA_HTML/AppsLogin");
	}

	@AfterEach
	void stopDatabase() {
		// Each test gets its own server and folder, so no rows carry over between tests.
		server.stop();
	}

	/**
	 * Parameters are bound 1-based in order. The result is the first column of the first row as
	 * text, so a COUNT(*) of one comes back as "1", and no row gives null.
	 */
	private String query(String sql, Object... params) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + server.getPort() + "/EBS", "apps", "secret");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				statement.setObject(i + 1, params[i]);
			ResultSet result = statement.executeQuery();
			return result.next() ? result.getString(1) : null;
		}
	}

	@Test
	void connectsWithTheSettingsOfTheEnvFile() throws Exception {
		assertTrue(api.connect());
		assertTrue(api.execute_qry("INSERT INTO FND_USER (USER_NAME) VALUES ('SYSADMIN')"));
		// rows_updated holds the count from the last statement, 1 for this single-row insert.
		assertEquals(1, api.rows_updated);
		assertTrue(api.close());
		assertEquals("1", query("SELECT COUNT(*) FROM FND_USER WHERE USER_NAME = ?", "SYSADMIN"));
	}

	@Test
	void setsUpEmployeesUsersResponsibilitiesAndProfiles() throws Exception {
		assertTrue(api.connect());
		assertTrue(api.createEmployee("Ann", "Lee", "81", "Employee"));
		assertTrue(api.createEmployee("Bob", "Ray", "81", "Employee"));
		// The apostrophe in O'Hara checks that quotes in values reach the table intact; the
		// LAST_NAME query below must still find business group 82.
		assertTrue(api.createEmployee("Dan", "O'Hara", "82", "Employee"));
		// Ann's person id is used later as Bob's supervisor and as the employee expected on user
		// alee.
		String ann = query("SELECT PERSON_ID FROM PER_ALL_PEOPLE_F WHERE FIRST_NAME = ? AND LAST_NAME = ?", "Ann", "Lee");
		assertTrue(api.empAssign("Bob", "Ray", "10", "20", "30", "40"));
		// Passing 11 here replaces the position 20 set by empAssign. The location 40 from
		// empAssign is expected to survive, and the supervisor becomes Ann.
		assertTrue(api.empAssignSupervisor("Bob", "Ray", "11", ann));
		assertEquals(1, api.rows_updated);
		assertTrue(api.createUserWithEmp("Ann", "Lee", "alee", "welcome1"));
		// $ and \ are special in Java regex replacement text, so this password checks that such
		// characters are stored literally.
		assertTrue(api.createUserWithoutEmp("guest", "we$come\\2"));
		assertTrue(api.userAssignResp("alee", "System Administrator"));
		assertTrue(api.setProfile("FND_DIAGNOSTICS", "USER", "alee", "System Administrator", "Application Object Library"));
		assertEquals(1, api.rows_updated);
		api.close();

		String bob = "SELECT A.%s FROM PER_ALL_ASSIGNMENTS_F A JOIN PER_ALL_PEOPLE_F P ON A.PERSON_ID = P.PERSON_ID WHERE P.LAST_NAME = ?";
		assertEquals("81", query("SELECT BUSINESS_GROUP_ID FROM PER_ALL_PEOPLE_F WHERE PERSON_ID = ?", ann));
		assertEquals("82", query("SELECT BUSINESS_GROUP_ID FROM PER_ALL_PEOPLE_F WHERE LAST_NAME = ?", "O'Hara"));
		assertEquals("11", query(String.format(bob, "POSITION_ID"), "Ray"));
		assertEquals("40", query(String.format(bob, "LOCATION_ID"), "Ray"));
		assertEquals(ann, query(String.format(bob, "SUPERVISOR_ID"), "Ray"));
		// User names are queried in upper case (ALEE, GUEST) although they were created in lower
		// case.
		assertEquals(ann, query("SELECT EMPLOYEE_ID FROM FND_USER WHERE USER_NAME = ?", "ALEE"));
		assertEquals("we$come\\2", query("SELECT USER_PASSWORD FROM FND_USER WHERE USER_NAME = ?", "GUEST"));
		assertEquals("System Administrator", query("SELECT R.RESPONSIBILITY_NAME FROM FND_USER_RESP_GROUPS_DIRECT R JOIN FND_USER U ON R.USER_ID = U.USER_ID WHERE U.USER_NAME = ?", "ALEE"));
		assertEquals("USER", query("SELECT LEVEL_NAME FROM FND_PROFILE_OPTION_VALUES WHERE PROFILE_OPTION_NAME = ? AND USER_NAME = ?", "FND_DIAGNOSTICS", "ALEE"));
	}

	@Test
	void failsWithNoDatabaseListeningOrNoTemplate() throws Exception {
		int port;
		// Opening and closing a socket on port 0 yields a port where nothing listens.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		API offline = new API(new UtilitiesService());
		// The five-argument init takes host, port, sid, user and password directly, with no env
		// file.
		offline.init("localhost", "" + port, "EBS", "apps", "secret");
		assertFalse(offline.connect());

		assertTrue(api.connect());
		// A folder that does not exist leaves no template to read, and createEmployee is expected
		// to report false rather than throw.
		api.setSQLPath(dir.resolve("missing") + "/");
		assertFalse(api.createEmployee("Ann", "Lee", "81", "Employee"));
		api.close();
	}
}
