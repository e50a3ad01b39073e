package oracle.oats.scripting.modules.formsFT.api;

/**
 * Stand-in for the test host's FormsService, which the host hands to the scripts.
 * The project calls none of its members.
 */
public class FormsService {
}
