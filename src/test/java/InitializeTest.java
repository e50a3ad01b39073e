/*
 * Checks that both Initialize constructors copy their services into the static fields of WebTable
 * and EBSBrowser. The fields are static and keep their values between calls, so the form without
 * utilities runs second. It must replace web, forms, browser, script and sync time while leaving
 * EBSBrowser.utilities as the first call set it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import oracle.oats.scripting.modules.basic.api.IteratingVUserScript;
import oracle.oats.scripting.modules.browser.api.BrowserService;
import oracle.oats.scripting.modules.formsFT.api.FormsService;
import oracle.oats.scripting.modules.utilities.api.UtilitiesService;
import oracle.oats.scripting.modules.webdom.api.WebDomService;

class InitializeTest {

	@Test
	void bothConstructorsHandTheServicesOn() {
		WebDomService web = new WebDomService();
		BrowserService browser = new BrowserService();
		FormsService forms = new FormsService();
		UtilitiesService utilities = new UtilitiesService();
		IteratingVUserScript itv = new IteratingVUserScript();

		new Initialize(web, browser, forms, utilities, itv, 30);
		assertSame(web, WebTable.web);
		assertSame(web, EBSBrowser.web);
		assertSame(utilities, EBSBrowser.utilities);

		WebDomService web2 = new WebDomService();
		new Initialize(web2, browser, forms, itv, 45);
		assertSame(web2, WebTable.web);
		assertSame(itv, WebTable.itv);
		assertSame(web2, EBSBrowser.web);
		assertSame(forms, EBSBrowser.forms);
		assertSame(browser, EBSBrowser.browser);
		assertEquals(45, EBSBrowser.SYNCTIME);
		assertSame(utilities, EBSBrowser.utilities);
	}
}
