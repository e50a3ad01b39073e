/*
 * Helper utilities for test scripts: an ini-backed variable store, a millisecond-based random
 * string, formatted dates and a full-screen capture. setINI must be called before setVar, getVar
 * or removeVar, because it creates the INIHandler those methods delegate to. The date and
 * screenshot helpers need no setup.
 */
import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;

public class OSJavaLib {
	
	
	INIHandler wini;
	String inipath;
	String section;
	String inifile;
	
	public OSJavaLib(){
		section = "[VARIABLES]";
	}
	//Initialise INI file path
	
	public void setINI(String path, String inifile){
		this.inipath = path;
		this.inifile = inifile;
		if(path.contains(".jwg")){
			inipath = inipath.substring(0,inipath.lastIndexOf(File.separator));
		}
		System.out.println(inipath);
		// INIHandler creates the file with an empty VARIABLES section if it does not exist.
		this.wini = new INIHandler(inipath + File.separator + inifile);
	}
	
	/**
	 * Returns the last size digits of the current epoch milliseconds, e.g. size 3 on "...12345"
	 * gives "345"; a size longer than the digit string throws.
	 */
	public String Rand(int size) {
		String retval = "";

		Calendar now = Calendar.getInstance();

		String retStr = now.getTimeInMillis() + "";
		retval = retStr.substring(retStr.length() - (size), retStr.length());
		return retval;
	}	
	
	public void setINI(String path){
		String inifile = "script.ini";
		setINI(path,inifile);
	}
	
	public void setVar(String varname, String varval){
		this.wini.setProperty(varname, varval);
	}
	
	public String getVar(String varname){
		String ret = "";
		ret = this.wini.getProperty(varname);		
		return ret;		
	}
	
	public void removeVar(String varname){
		this.wini.removeProperty(varname);
	}
	
	/**
	 * Shifts today by NoOfDays; "S"/"s" and any other code give dd-MMM-yyyy, while "L"/"l" adds
	 * HH:mm:ss.
	 */
	public String getDate(int NoOfDays, String Type) throws Exception{
         Calendar calendar = Calendar.getInstance();
         calendar.add(Calendar.DAY_OF_YEAR, NoOfDays);
         Date date = calendar.getTime();              
       	 SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
       	 String formattedDate = sdf.format(date);
         
       	 if(Type.equals("S") || Type.equals("s")){
       		 sdf = new SimpleDateFormat("dd-MMM-yyyy");
           	 formattedDate = sdf.format(date);
       	 }
       	if(Type.equals("L") || Type.equals("l")){
      		 sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
          	 formattedDate = sdf.format(date);
      	 }
               
         return formattedDate;
       }
	
	public String getDate() throws Exception{
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();              
      	 SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
      	 String formattedDate = sdf.format(date);
              
        return formattedDate;
      }
	
	public String getDate(int NoOfDays) throws Exception{
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, NoOfDays);
        Date date = calendar.getTime();              
      	 SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
      	 String formattedDate = sdf.format(date);
              
      	 sdf = new SimpleDateFormat("dd-MMM-yyyy");
	     formattedDate = sdf.format(date);
         
        return formattedDate;
      }
	
	
	
	/**
	 * Captures the primary screen at the toolkit's reported size and saves it as JPEG; failures
	 * are only printed.
	 */
	public void captureScreenShot(String path){
		try {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension dim = toolkit.getScreenSize();
			Robot robot = new Robot();
			BufferedImage bi = robot.createScreenCapture(new Rectangle(dim.width, dim.height));
			ImageIO.write(bi, "jpg", new File(path));
			
		} catch (AWTException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}

	
}
