/*
 * Static fields that Initialize sets to the web DOM service and the iterating script, shared by
 * all users of the class.
 */
import oracle.oats.scripting.modules.basic.api.IteratingVUserScript;
import oracle.oats.scripting.modules.webdom.api.WebDomService;

/**
 * Holds the host's services that Initialize hands on for web table work.
 */
public class WebTable {
	public static String javaScriptFilePath;
	public static WebDomService web;
	public static IteratingVUserScript itv;
}
