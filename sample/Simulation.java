import bralaRio.AgentsheetsSubstrate;

/**
 * The sample's applet class. It lives in the unnamed package beside the agent classes, so the
 * names the runtime looks up relative to the applet's package (bralaRio/..., depictions.txt, the
 * worksheets, the property sheet, backgrounds/, the sounds) resolve at the class-path root.
 */
public class Simulation extends AgentsheetsSubstrate {
}
