package oracle.oats.scripting.modules.basic.api;

/**
 * Stand-in for the test host's IteratingVUserScript, which the host hands to the scripts.
 * The project calls none of its members.
 */
public class IteratingVUserScript {
}
