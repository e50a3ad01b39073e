/*
 * Static fields that Initialize fills, so other classes can reach the host's web, forms, browser
 * and utilities services and the sync time without passing them along.
 */
import oracle.oats.scripting.modules.browser.api.BrowserService;
import oracle.oats.scripting.modules.formsFT.api.FormsService;
import oracle.oats.scripting.modules.utilities.api.UtilitiesService;
import oracle.oats.scripting.modules.webdom.api.WebDomService;

/**
 * Holds the host's services that Initialize hands on for EBS browser work.
 */
public class EBSBrowser {
	public static WebDomService web;
	public static FormsService forms;
	public static BrowserService browser;
	public static int SYNCTIME;
	public static UtilitiesService utilities;
}
