/*
 * Wraps an OATS utilities SQL service to configure, open and use one named Oracle database
 * connection for test-data setup. Connection settings come either from the init overloads or, for
 * init(url), from an ini file found by turning the login URL into a file name and read through
 * OSJavaLib. connect() must run after an init call and before any data method; close() ends the
 * session under the same alias. Each data method reads a .sql template from sqlspath, fills its
 * @@NAME@@ placeholders, runs it as an update and reports success as a boolean instead of
 * throwing.
 */
import java.io.File;

import oracle.oats.scripting.modules.utilities.api.UtilitiesService;

public class API 
{
	/**
	 * Directory for both the .sql templates and the environment ini files; file names are appended
	 * directly, so the value must end with a path separator.
	 */
	String sqlspath;
	String sql;
	String dbalias;
	String host;
	String port;
	String user;
	String pwd;
	String strConn;
	String sid;
	/**
	 * Row count from the most recent successful executeUpdate; a failed call leaves the previous
	 * count in place.
	 */
	int rows_updated;
	UtilitiesService utilities;
	
	boolean showSql = false;
	boolean showinfo = false;
	
	/**
	 * Reads the environment ini in init(url); it is created here but has no ini file until setINI
	 * is called.
	 */
	OSJavaLib jl;
	String envPath;
	String envFileName;
	String envINIFile;
	/**
	 * Keys looked up in the environment ini for the connection values.
	 */
	String sidname;
	String portname;
	String hostname;
	String username;
	String passname;
	
	
	
	/**
	 * Sets the defaults that apply until an init call replaces them: user and the alias "dbconn"
	 * are kept by the three-argument init, while host, port and sid start empty.
	 */
	API(UtilitiesService utilities)
	{
		this.utilities = utilities;
		sqlspath = "O:\\EBS QA\\Common\\GenericFunctions\\APIs\\";
		envPath = sqlspath;
		sql = "";
		dbalias = "dbconn";
		host = "";
		port = "";
		user = "apps";
		pwd = "<password>";
		strConn = "";
		sid = "";
		rows_updated = 0;
		
		showSql = false;
		showinfo = false;
		jl = new OSJavaLib();
		
		envFileName = "";
		envINIFile = "";
		sidname = "sid";
		portname =  "port";
		hostname = "host";
		username = "username";
		passname = "password";
	}

	public void setSQLPath(String path)
	{
		this.sqlspath = path;
	}
	
	/**
	 * Only stored and returned here; init(url) searches sqlspath, not envPath.
	 */
	public void setEnvPath(String path)
	{
		this.envPath = path;
	}
	
	public String getEnvPath()
	{
		return this.envPath;
	}
	
	public void info(String msg)
	{
		if(showinfo)
		{
			System.out.println(msg);
		}
	}
	
	public void info(int value)
	{
		if(showinfo)
		{
			System.out.println(""+value);
		}
	}
	
	public void info(boolean value)
	{
		if(showinfo)
		{
			System.out.println("" + value +"");
		}
	}
	
	
	public void setInfo(boolean show)
	{
		this.showinfo = show;
	}
	
	public void setShowSql(boolean show)
	{
		this.showSql = show;
	}
	
	
	
	//Initialise the connection parameters

	public void init(String host, String port, String sid, String user, String pwd)
	{
		this.host = host;
		this.port = port;
		this.user = user;
		this.pwd = pwd;
		this.sid = sid;
	}
	
	
	public void init(String host, String port, String sid, String user, String pwd, String dbalias)
	{
		this.host = host;
		this.port = port;
		this.user = user;
		this.pwd = pwd;
		this.sid = sid;
		this.dbalias = dbalias;
	}
	
	/**
	 * Keeps the user and password already set, from the constructor or an earlier init.
	 */
	public void init(String host, String port, String sid)
	{
		this.host = host;
		this.port = port;
		this.sid = sid;
	}
	
	public void init(String url)
	{	
		init(url,"dbconn");
	}
	
	
	// Looks up the environment's ini file derived from the login URL and loads the connection settings from it
	public void init(String url ,String dbalias)
	{	
		String iniFileName = "";
		String replaceStr = "OA_HTMLAppsLogin";
		this.envFileName = url.replaceAll(":", "");
		this.envFileName = this.envFileName.replaceAll("/", "");
		this.envINIFile = "";
		
		// URLs without the AppsLogin page fall back to stripping the local-login page name
		// instead; replaceAll treats this as a regular expression.
		if(!this.envFileName.contains(replaceStr))
		{
			replaceStr = "OA_HTMLAppsLocalLogin.jsp";
		}
		boolean filexists = false;
		
		File f = new File(this.sqlspath + this.envFileName + ".ini");
		if(f.exists())
		{
			iniFileName = this.envFileName + ".ini";
			this.envINIFile = this.sqlspath + this.envFileName + ".ini";
			filexists = true;
		}
		else
		{
			// Second candidate: the name with the login page text removed.
			f = new File(this.sqlspath + this.envFileName.replaceAll(replaceStr, "") + ".ini");
			if(f.exists())
			{
				iniFileName = this.envFileName.replaceAll(replaceStr, "") + ".ini";
				this.envINIFile = this.sqlspath + this.envFileName.replaceAll(replaceStr, "") + ".ini";
				filexists = true;
			}
			else
			{
				// Third candidate also drops every "http"; envINIFile is set to this path whether
				// or not the file exists.
				f = new File(this.sqlspath + this.envFileName.replaceAll(replaceStr, "").replaceAll("http","") + ".ini");
				this.envINIFile = this.sqlspath + this.envFileName.replaceAll(replaceStr, "").replaceAll("http","") + ".ini";
				if(f.exists())
				{
					filexists = true;
					iniFileName = this.envFileName.replaceAll(replaceStr, "").replaceAll("http","") + ".ini";
				}
			}
		}
		// When no candidate exists, host, port, sid, user and pwd keep their earlier values, but
		// the alias is still replaced.
		if(filexists)
		{
			jl.setINI(this.sqlspath, iniFileName);
			this.host = jl.getVar(hostname);
			this.port = jl.getVar(portname);
			this.sid = jl.getVar(sidname);
			this.pwd = jl.getVar(passname);
			this.user = jl.getVar(username);
		}
		this.dbalias = dbalias;
	}
	
	
	
	//End of initialise
	//connect to database
	
	public boolean connect() throws Exception
	{
		boolean connected = true;
		try 
		{
			strConn = "jdbc:oracle:thin:@" + this.host + ":" + this.port + ":" + this.sid;
			utilities.getSQLService().define(dbalias,"oracle.jdbc.driver.OracleDriver",strConn,user, pwd);
			info("defined");
			utilities.getSQLService().connect(dbalias);
			info("connected");
		}
		catch (Exception e) 
		{
			connected = false;
		}
		return connected;
	}
	
	/**
	 * Runs caller-supplied SQL unchanged, with no placeholder filling or quote doubling.
	 */
	public boolean execute_qry(String sql)
	{
		boolean ret = true;
		try 
		{
			rows_updated = utilities.getSQLService().executeUpdate(dbalias, sql);
			System.out.println("Execute Qry:" + rows_updated);
		}
		catch (Exception e) 
		{
			ret = false;
		}
		return ret;
	}
		
	
	//Create Employee
	public boolean createEmployee(String fname, String lname, String bgID, String emptype)
	{
		boolean ret = true;
		try 
		{
			sql = utilities.getFileService().readAll(sqlspath + "CREATE_EMPLOYEE.sql");
			// Single quotes are doubled before substitution, so "O'Neil" becomes "O''Neil" inside
			// a quoted SQL literal.
			sql = sql.replace("@@BGID@@", bgID.replace("'", "''"));
			sql = sql.replace("@@FNAME@@", fname.replace("'", "''"));
			sql = sql.replace("@@LNAME@@", lname.replace("'", "''"));
			sql = sql.replace("@@PTYPE@@", emptype.replace("'", "''"));
			info(sql);
			rows_updated = utilities.getSQLService().executeUpdate(dbalias, sql);
			System.out.println("Created Employee:" + rows_updated);
		}
		catch (Exception e) 
		{
			ret = false;
		}
		return ret;
	}
	
	
	//Assign employee's supervisor
	public boolean empAssignSupervisor(String fname, String lname, String position, String sup)
	{
		boolean ret = true;
		try 
		{
			sql = utilities.getFileService().readAll(sqlspath + "UPDATE_EMP_ASG.sql");
			sql = sql.replace("@@FNAME@@", fname.replace("'", "''"));
			sql = sql.replace("@@LNAME@@", lname.replace("'", "''"));
			sql = sql.replace("@@POSITION@@", position.replace("'", "''"));
			sql = sql.replace("@@SUPID@@", sup.replace("'", "''"));
			info(sql);
			rows_updated = utilities.getSQLService().executeUpdate(dbalias, sql);
			System.out.println("Updated Employee Supervisor :" + rows_updated);
		}
		catch (Exception e) 
		{
			ret = false;
		}
		return ret;
	}
	
	//update Employee Assignment
	public boolean empAssign(String fname, String lname, String position, String jobid, String orgid, String locid)
	{
		boolean ret = true;
		try 
		{
			sql = utilities.getFileService().readAll(sqlspath + "UPDATE_EMP_ASG_CRITERIA.sql");
			sql = sql.replace("@@FNAME@@", fname.replace("'", "''"));
			sql = sql.replace("@@LNAME@@", lname.replace("'", "''"));
			sql = sql.replace("@@POSITION@@", position.replace("'", "''"));
			sql = sql.replace("@@JOB@@", jobid.replace("'", "''"));
			sql = sql.replace("@@ORG@@", orgid.replace("'", "''"));
			sql = sql.replace("@@LOCID@@", locid.replace("'", "''"));
			info(sql);
			rows_updated = utilities.getSQLService().executeUpdate(dbalias, sql);
			System.out.println("Updated Employee Assignment:" + rows_updated);
		}
		catch (Exception e) 
		{
			ret = false;
		}
		return ret;
	}
	
	
	public boolean createUserWithoutEmp(String userid, String pwd)
	{
		boolean ret = true;
		try 
		{
			sql = utilities.getFileService().readAll(sqlspath + "CREATE_USER.sql");
			sql = sql.replace("@@USERNAME@@", userid.replace("'", "''"));
			sql = sql.replace("@@PWD@@", pwd.replace("'", "''"));
			info(sql);
			rows_updated = utilities.getSQLService().executeUpdate(dbalias, sql);
			System.out.println("Create User to Employee:" + rows_updated);
		}
		catch (Exception e) 
		{
			ret = false;
		}
		return ret;
	}
	
	
	
	public boolean createUserWithEmp(String fname, String lname, String userid, String pwd)
	{
		boolean ret = true;
		try 
		{
			sql = utilities.getFileService().readAll(sqlspath + "CREATE_USER_WITH_PERSON.sql");
			sql = sql.replace("@@FNAME@@", fname.replace("'", "''"));
			sql = sql.replace("@@LNAME@@", lname.replace("'", "''"));
			// The user name is upper-cased before substitution, unlike createUserWithoutEmp, which
			// inserts it as given.
			sql = sql.replace("@@USERNAME@@", userid.toUpperCase().replace("'", "''"));
			sql = sql.replace("@@PWD@@", pwd.replace("'", "''"));
			info(sql);
			rows_updated = utilities.getSQLService().executeUpdate(dbalias, sql);
			System.out.println("Create User to Employee:" + rows_updated);
		}
		catch (Exception e) 
		{
			ret = false;
		}
		return ret;
	}
	
	public boolean setProfile(String profilename, String level, String user, String resp, String application)
	{
		boolean ret = true;
		try 
		{
			sql = utilities.getFileService().readAll(sqlspath + "SET_PROFILE.sql");
			sql = sql.replace("@@PROFILE@@", profilename.replace("'", "''"));
			sql = sql.replace("@@LEVEL@@", level.replace("'", "''"));
			sql = sql.replace("@@USERNAME@@", user.toUpperCase().replace("'", "''"));
			sql = sql.replace("@@RESPNAME@@", resp.replace("'", "''"));
			sql = sql.replace("@@APPLICATION@@", application.replace("'", "''"));
			info(sql);
			rows_updated = utilities.getSQLService().executeUpdate(dbalias, sql);
			System.out.println("Profile Set:" + rows_updated);
		}
		catch (Exception e) 
		{
			ret = false;
		}
		return ret;
	}
	
	public boolean userAssignResp(String userid, String resp)
	{
		boolean ret = true;
		try 
		{
			sql = utilities.getFileService().readAll(sqlspath + "ASSIGN_RESP_TO_USER.sql");
			sql = sql.replace("@@USERNAME@@", userid.toUpperCase().replace("'", "''"));
			sql = sql.replace("@@RESPNAME@@", resp.replace("'", "''"));
			
			info(sql);
			rows_updated = utilities.getSQLService().executeUpdate(dbalias, sql);
			System.out.println("Responsibility Assigned:" + rows_updated);
		}
		catch (Exception e) 
		{
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Disconnects the alias used by connect; returns false if the service throws, for example when
	 * it was never connected.
	 */
	public boolean close()
	{
		boolean ret = true;
		try 
		{
			utilities.getSQLService().disconnect(dbalias);
		}
		catch (Exception e) 
		{
			ret = false;
		}
		return ret;
	}
}
