/*
 * Keeps an ini file in memory as a map from section name to a map of name/value pairs, creating
 * the file with a single [VARIABLES] header when it is missing. Reads and writes always go to the
 * VARIABLES section, and every change rewrites the whole file from memory through saveSection.
 * loadSection rebuilds the maps from disk and is run once by the constructor; I/O errors are
 * swallowed, leaving whatever was parsed.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

class INIHandler 
{
	String filename;
	/**
	 * Section name to HashMap of property name to value, both as strings.
	 */
	HashMap sectionMap;
	/**
	 * The only section that getProperty, setProperty and removeProperty touch.
	 */
	String section_name;
	
	// constructor
	public INIHandler(String f) 
	{
		System.out.println("Constructor INIHandler Called.");		
		section_name = "VARIABLES";	
		
		filename = f;
		sectionMap = new HashMap();
		File fl = new File(f);
		// The new file holds only the header, so loadSection then finds an empty VARIABLES
		// section.
		if(fl.exists() == false)
		{
			try 
			{	
				System.out.println("Entered Try Catch.");		
				FileWriter fstream = new FileWriter(f);
				BufferedWriter out = new BufferedWriter(fstream);
				out.write("[" + section_name + "]");
	            //Close the output stream
	            out.close();
	          }
			catch (Exception e)
	        {//Catch exception if any
				System.out.println("Error Message:" + e.getMessage() );
	        }
			System.out.println("New file \"script.ini\" has been created  to the current directory.");		
		}
		else
		{
			System.out.println("File Path:" + fl.getAbsolutePath());
		}
		loadSection();
	}
	
	// sets property
	public void setProperty(String _name, String _value) 
	{
		HashMap map = (HashMap) sectionMap.get(section_name); 
		map.put(_name, _value);
		saveSection();
	}
	
	// returns property
	public String getProperty(String _name) 
	{
		String retval = "";
		HashMap map = (HashMap)sectionMap.get(section_name); 
		if (map.containsKey(_name)){
			retval = (map.get(_name)).toString(); 
		}else{
			retval = ""; 
		}
		return  retval; 
	}
	
	//remove property
	public void removeProperty(String _name) 
	{
		HashMap map = (HashMap) sectionMap.get(section_name); 
		map.remove(_name);
		saveSection();
	}
	
	
	/* 
	 *	Save all sections into the ini file.	
	*/			
	public void saveSection()
	{
		
		String outfile = filename;
	    Iterator it, iter;
	    BufferedWriter fw = null;

	    try {
	    	fw = new BufferedWriter(new FileWriter(outfile));
			try{
		      it = sectionMap.keySet().iterator();
		      while (it.hasNext()) 
		      {
		        String section = (String)it.next();					
		        fw.write("[" + section + "]");
		        fw.newLine();
		        HashMap map = (HashMap)sectionMap.get(section); 
		        iter = map.keySet().iterator();
		        while (iter.hasNext()) 
		        {
			       	String name = (String) iter.next();							
			        String value = (String)map.get(name);
			        fw.write(name + "=" + value);
			        fw.newLine();
		        }
		      }
			}
			catch (NullPointerException e){}
	      }catch (IOException e) {
	      }finally {
	      	try{fw.close();}catch (Exception ex2){}
	      }
	}
	
	/*
	 * Load all section from the ini file into sectionMap <Hashmap>
	 */	
	public void loadSection()
	{
	    String line, section;
	    BufferedReader fs = null;
		try {
			if (sectionMap != null) {
				sectionMap = null;
				sectionMap = new HashMap();
			}
			HashMap map = new HashMap();
			section = null;
			fs = new BufferedReader(new FileReader(filename));
			while ((line = fs.readLine()) != null) {
				if (line.indexOf("[") == -1) {
					if (line.trim().length() > 0) {
						String name, value;
						line = line.trim();
						if (line.indexOf("=") > -1) {
							// Splits at the first "=" only, so "url = a=b" gives name "url" and
							// value "a=b".
							name = line.substring(0, line.indexOf("=")).trim();							
							value = line.substring(line.indexOf("=") + 1, line.length()).trim();
						} else {
							name = line.trim();
							value = "";
						}
						map.put(name, value);
					}
				} else {
					// The finished map of the previous section is stored only when a new header
					// appears.
					if (section != null) { sectionMap.put(section, map); }
					line = line.trim();
					section = line.substring(1, line.length() - 1);
					map = new HashMap();
				}
			}
			// Stores the last section; pairs read before any header end up under a null section
			// key.
			sectionMap.put(section, map); 
		
		} catch (FileNotFoundException e) 
		{
		} catch (IOException e) {
		} catch(NullPointerException e) {        	
        }finally{
			try {
				fs.close();
			} catch (Exception e) {
			}        	 
		}
	}

	/*
	 * 	print all section in sectionMap
	*/	
	public void print() {
		String name, value, section;
		HashMap map;
		Iterator it = sectionMap.keySet().iterator();
		Iterator iter;
		while (it.hasNext()) {
			section = (String) it.next();
			map = (HashMap) sectionMap.get(section); 
			iter = map.keySet().iterator();
			while (iter.hasNext()) {
				name = (String) iter.next();							
				value = (String) map.get(name);
				System.out.println(section + " : " + name + " : " + value);
			}
		}
	}
}
