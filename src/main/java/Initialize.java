/*
 * Sets the static fields of WebTable and EBSBrowser from the script's services, a sync time and a
 * fixed JavaScript file path, so those classes can use them without being passed them.
 */
import oracle.oats.scripting.modules.basic.api.IteratingVUserScript;
import oracle.oats.scripting.modules.browser.api.BrowserService;
import oracle.oats.scripting.modules.formsFT.api.FormsService;
import oracle.oats.scripting.modules.utilities.api.UtilitiesService;
import oracle.oats.scripting.modules.webdom.api.WebDomService;

public class Initialize {
	Initialize(WebDomService web,BrowserService browser,FormsService forms,IteratingVUserScript itv, int SYNCTIME){
		WebTable.javaScriptFilePath = "O:\\EBS QA\\Common\\GenericFunctions\\work_around.js";
		WebTable.web = web;
		WebTable.itv = itv;
		EBSBrowser.web = web;
		EBSBrowser.forms = forms;
		EBSBrowser.browser = browser;
		EBSBrowser.SYNCTIME = SYNCTIME;
	}
	
	/**
	 * Sets the same fields as the other constructor and also EBSBrowser.utilities, which the other
	 * constructor leaves as it was.
	 */
	Initialize(WebDomService web,BrowserService browser,FormsService forms,UtilitiesService utilities,IteratingVUserScript itv, int SYNCTIME){
		WebTable.javaScriptFilePath = "O:\\EBS QA\\Common\\GenericFunctions\\work_around.js";
		WebTable.web = web;
		WebTable.itv = itv;
		EBSBrowser.web = web;
		EBSBrowser.forms = forms;
		EBSBrowser.browser = browser;
		EBSBrowser.SYNCTIME = SYNCTIME;
		EBSBrowser.utilities = utilities;
	}
}
