package oracle.oats.scripting.modules.webdom.api;

/**
 * Stand-in for the test host's WebDomService, which the host hands to the scripts.
 * The project calls none of its members.
 */
public class WebDomService {
}
