package oracle.oats.scripting.modules.browser.api;

/**
 * Stand-in for the test host's BrowserService, which the host hands to the scripts.
 * The project calls none of its members.
 */
public class BrowserService {
}
