/*
 * Reads and writes worksheet, gallery and simulation-property files for an AgentsheetsSubstrate.
 * Worksheets and galleries are parsed as a forward-only token stream: WWWUtilities scans a
 * PushbackInputStream for each attribute in a fixed order. Property sheets are parsed with DOM and
 * XPath instead. The static nextToken is the shared cursor between the loaders: each helper
 * returns with it holding the next tag or attribute name, and the caller's loop tests it. The save
 * methods write the same layouts, and each AgentStack writes its own agents.
 */
package bralaRio;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class xmlLoader {

	/**
	 * Holds the tag or attribute name just read and is shared by every loader here; only the
	 * stream overloads of loadWorksheet are synchronized on the class.
	 */
	private static String nextToken;
	/**
	 * Reset at the start of each worksheet load, so the missing-depiction message appears at most
	 * once per load.
	 */
	private static boolean missingDepictionNotified;

	private xmlLoader() {
		super();
	}

	/**
	 * Passes selected=false; the three-argument body never reads that flag.
	 */
	public synchronized static boolean loadWorksheet(AgentsheetsSubstrate agentSheets, InputStream ins) {
		return loadWorksheet(agentSheets,ins,false);
	}
	public synchronized static boolean loadWorksheet(AgentsheetsSubstrate agentSheets, InputStream ins, boolean selected) {
		try {
			missingDepictionNotified = false;
			// The stream is read once from start to end; each findStringInStream call discards
			// everything before its match.
			PushbackInputStream pbIns =
				new PushbackInputStream(ins); 
								 
							// skip xml declaration and worksheet open tag up to the application attribute
			WWWUtilities.findStringInStream("?xml", pbIns);
			WWWUtilities.findStringInStream("version=", pbIns);
			WWWUtilities.findStringInStream("worksheet",pbIns);
			WWWUtilities.findStringInStream("version=",pbIns);
			WWWUtilities.findStringInStream("application=",pbIns);
			// The header attributes must come in this order: x, y, width and height. For example,
			// x="10" y="20" sets xmlX to 10 and xmlY to 20.
			agentSheets.xmlX = readIntValue("x",pbIns);
			agentSheets.xmlY = readIntValue("y",pbIns);
			agentSheets.xmlWidth = readIntValue("width",pbIns);
			agentSheets.xmlHeight = readIntValue("height",pbIns);
			// The background attribute is optional; readToken consumes whatever token follows
			// height, whether or not it is background.
			nextToken = WWWUtilities.readToken(pbIns);
			if (nextToken.equalsIgnoreCase("background")) {
				WWWUtilities.findStringInStream("=",pbIns);
				String backgroundImageName = WWWUtilities.readString(pbIns);
				agentSheets._getWorksheet().loadBackground(backgroundImageName);
			} 
			nextToken = WWWUtilities.beginTag(pbIns);
			// loadAgent itself advances nextToken, so the loop ends at the first tag that is not
			// agent, such as the closing worksheet tag.
			while (nextToken.equalsIgnoreCase("agent")) {
				loadAgent(agentSheets,pbIns);
			}
			// Closing the pushback wrapper also closes the stream it wraps.
			pbIns.close();
		} catch (Exception e) {
			// Any parse failure returns false before the redraw, and agents already added stay on
			// the worksheet.
			e.printStackTrace();
			System.err.println("Error loading Worksheet");
			return false;
		}

		Agentsheet worksheet = agentSheets._getWorksheet();
		// The whole worksheet is invalidated and redrawn only after a successful parse.
		worksheet.invalidateAll();
		worksheet.redrawInvalidRegion();

		return true;
	}

	/**
	 * An empty name returns false; fileName must not be null, because length() is called outside
	 * the try.
	 */
	public static boolean loadWorksheet(AgentsheetsSubstrate agentSheets, String fileName) {
			if (fileName.length() == 0)
				return false;
		
		// Try-with-resources closes the resource stream; a missing resource reports an error and
		// returns false.
		try (InputStream ins = ResLoader.getResourceAsStream(fileName,agentSheets)) {
			if (ins == null) {
				System.err.println("Error loading "+fileName);
				return false;
			}
			return loadWorksheet(agentSheets,ins);

		} catch (Exception e) {
			System.err.println("Error loading Worksheet: "+e.getMessage());
			return false;
		}
	}
		

	/**
	 * Optional attributes must follow y in this order: depiction, active, direction, color. Each
	 * one is taken only if nextToken names it, and only then is the next token read. For example,
	 * <agent name="Frog" x="3" y="5" active="false"> gives depiction "Frog", inactive, direction 4
	 * and no color.
	 */
	private static void loadAgent(AgentsheetsSubstrate agentSheets, 
									PushbackInputStream pbIns) 
									throws Exception {
		
		String name = NameUtils.encode(readValue("name",pbIns));
		// x is the column and y the row; addWorksheetAgent takes row before column.
		int column = readIntValue("x",pbIns);
		int row = readIntValue("y",pbIns);
		String depictionName;
		nextToken = WWWUtilities.readToken(pbIns);
		if (nextToken.equalsIgnoreCase("depiction")) {
			WWWUtilities.findStringInStream("=",pbIns);
			depictionName = NameUtils.encode(WWWUtilities.readString(pbIns));
			nextToken = WWWUtilities.readToken(pbIns);
		} else {
			depictionName = name;
		}

		int depiction = Agent.getDepictionIndex(depictionName);
		// If the depiction is unknown, the agent's own name is tried; if that also fails, -1 is
		// passed on.
		if (depiction == -1) {
			if (!missingDepictionNotified) {
				String errorMsg = "Missing depiction "+'"'+depictionName+'"';
				agentSheets.controls.writeMessage(errorMsg);
				missingDepictionNotified = true;
			}
			depiction = Agent.getDepictionIndex(name);
		}
		boolean active;
		if (nextToken.equalsIgnoreCase("active")) {
			WWWUtilities.findStringInStream("=",pbIns);
			active = WWWUtilities.readBoolean(pbIns);
			nextToken = WWWUtilities.readToken(pbIns);
		} else {
			active = true;
		}
		int theDirection;
		if (nextToken.equalsIgnoreCase("direction")) {
			WWWUtilities.findStringInStream("=",pbIns);
			theDirection = WWWUtilities.readQuotedInt(pbIns);
			nextToken = WWWUtilities.readToken(pbIns);
		} else {
			theDirection = 4;
		}
		int color;
		if (nextToken.equalsIgnoreCase("color")) {
			WWWUtilities.findStringInStream("=",pbIns);
			// No token is read after color, because findStringInStream below skips to the tag's
			// end anyway.
			color = WWWUtilities.readQuotedInt(pbIns);
		} else {
			color = -1;    // -1 means no color given
		}
		WWWUtilities.findStringInStream(">",pbIns);
		// This is either the first attribute child or the tag that follows this agent.
		nextToken = WWWUtilities.beginTag(pbIns);

		Agent newAgent = agentSheets.addWorksheetAgent(name,row,column,depiction);
		// Only an ActiveAgent gets direction, color, active state and attributes; the direction is
		// cast to byte.
		if (newAgent instanceof ActiveAgent) {
			ActiveAgent activeAgent = (ActiveAgent) newAgent;
			activeAgent.set_direction((byte)theDirection);
			if (color != -1) {
				activeAgent.set_color(color);
			}
			activeAgent.setActive(active);
			boolean attributes = false;
			while (nextToken.equalsIgnoreCase("attribute")) {
				attributes = true;
				loadAttribute(activeAgent,pbIns);
				
				nextToken = WWWUtilities.beginTag(pbIns);
			}
			// An agent without attributes leaves nextToken already at the following tag. With
			// attributes, the closing agent tag is skipped first and then the next tag is read.
			if (attributes) {
				WWWUtilities.findStringInStream("/agent",pbIns);
				WWWUtilities.findStringInStream(">",pbIns);
				nextToken = WWWUtilities.beginTag(pbIns);
			}
		}
	}

	/**
	 * The name must come before value, and the value is parsed as a float; the rest of the tag is
	 * skipped.
	 */
	private static void loadAttribute(ActiveAgent agent, PushbackInputStream pbIns)
								throws Exception {
								
		agent.set(readValue("name",pbIns),readFloatValue("value",pbIns));
		WWWUtilities.findStringInStream(">",pbIns);
	}

	/**
	 * A null or blank file name, or a missing resource, counts as success and returns true.
	 * Otherwise each property element under the simulation-properties root is applied together
	 * with its plotter child, if it has one.
	 */
	public static boolean loadPropertysheet(AgentsheetsSubstrate agentSheets, 
			String fileName) {
		if(null!=fileName && !fileName.trim().equals(""))
		{
				try
				{
						ResLoader.getResource(fileName,agentSheets);
						InputStream xmlStream = ResLoader.getResourceAsStream(fileName,agentSheets);
						if(xmlStream == null )
							   return true;
						DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
						// do not resolve external entities or DTDs
						try {
							builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
							builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						}
						builderFactory.setXIncludeAware(false);
						builderFactory.setExpandEntityReferences(false);
						DocumentBuilder builder = null;
						try {
							builder = builderFactory.newDocumentBuilder();
						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						}
						try {
							// If newDocumentBuilder failed, builder is null and the resulting
							// exception reaches the outer catch, which returns false.
							Document document = builder.parse(xmlStream);
							XPath xPath =  XPathFactory.newInstance().newXPath();
							// This relative path, evaluated from the document node, selects
							// property children of a root element named simulation-properties.
							String expression = "simulation-properties/property";	    
							NodeList nodeList = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
						      for (int i = 0; null!=nodeList && i < nodeList.getLength() ; i++) {
						          Element e = (Element) nodeList.item(i);
						          // getElementsByTagName searches all descendants, and item(0) is
						          // null when there is no plotter.
						          Element plotter = (Element) e.getElementsByTagName("plotter").item(0);
						          loadProperty(agentSheets,e,plotter);
						      }
							
						} catch (SAXException e) {
							e.printStackTrace();
							return false;
						} catch (IOException e) {
							e.printStackTrace();
							return false;
						}
						
						return true;
				} 
				catch (Exception e) {
					System.err.println("Error loading propertysheet: " + fileName);
					System.err.println(e.getMessage());
					e.printStackTrace();
					return false;
				}
		}
		else {
			return true;
		}
		
	}
	/**
	 * Token-stream form of property loading: it reads name, value, input and output, then an
	 * optional plotter tag with enabled, min, max, window, representing and color. Any exception
	 * is printed and turned into false.
	 */
	private static boolean loadProperty(AgentsheetsSubstrate agentSheets, 
			PushbackInputStream pbIns)
			throws Exception {
			try {
				String name = readValue("name",pbIns);
				agentSheets.setProperty(name,readFloatValue("value",pbIns));
				Attribute prop = agentSheets.getPropertyObject(name);
				System.out.println(convertStreamToString(pbIns));
				prop.setInput(readBooleanValue("input",pbIns));
				prop.setOutput(readBooleanValue("output",pbIns));
				WWWUtilities.findStringInStream(">",pbIns);
				nextToken = WWWUtilities.beginTag(pbIns);  
				if (nextToken.equals("plotter")) {
					prop.getPlotParameters().set(readBooleanValue("enabled",pbIns),
							readFloatValue("min",pbIns),
							readFloatValue("max",pbIns),
							readValue("window",pbIns),
							readValue("representing",pbIns),
							new Color(readIntValue("color",pbIns)));
					WWWUtilities.findStringInStream("</property>",pbIns);
					nextToken = WWWUtilities.beginTag(pbIns);
				}
			
				return true;
			} catch (Exception e) {
				 e.printStackTrace();

				System.err.println("Error loading a simulation property");
					return false;
				}
	}

	/**
	 * getAttribute returns "" for a missing attribute. parseBoolean("") gives false, but
	 * parseFloat("") throws, so value is required. That exception reaches loadPropertysheet, which
	 * returns false, and properties set earlier remain.
	 */
	private static boolean loadProperty(AgentsheetsSubstrate agentSheets, Element e ,Element plotter) {
			String name = e.getAttribute("name");
			agentSheets.setProperty(name,Float.parseFloat(e.getAttribute("value")));
			Attribute prop = agentSheets.getPropertyObject(name);
			prop.setInput(Boolean.parseBoolean(e.getAttribute("input")));
			prop.setOutput(Boolean.parseBoolean(e.getAttribute("output")));
			boolean sliderControl = Boolean.parseBoolean(e.getAttribute("sliderControl"));
			// minValue and maxValue are read only when sliderControl equals "true", ignoring case.
			if(sliderControl)
			{
				prop.setSliderControl(true);
				prop.minSliderValue =  Float.parseFloat(e.getAttribute("minValue"));
				prop.maxSliderValue = Float.parseFloat(e.getAttribute("maxValue"));
			}
		if(null!=plotter)
		{
			// color is a decimal RGB integer; new Color uses its low 24 bits as opaque. For
			// example, 16711680 is 0xFF0000, which is red 255.
			prop.getPlotParameters().set(Boolean.parseBoolean(plotter.getAttribute("enabled")),
					Float.parseFloat(plotter.getAttribute("min")),
					Float.parseFloat(plotter.getAttribute("max")),
					plotter.getAttribute("window"),
					plotter.getAttribute("representing"),
					new Color(Integer.parseInt(plotter.getAttribute("color"))));
		}
		return true;
	}
	/**
	 * Lines are joined with no separator, so line breaks are lost. The platform default charset is
	 * used, and the stream is left open.
	 */
	static public String convertStreamToString(InputStream in) throws IOException {
		    StringBuilder sb=new StringBuilder();
		    BufferedReader br = new BufferedReader(new InputStreamReader(in));
		    String read = br.readLine();

		    while(read != null) {
		        sb.append(read);
		        read  =br.readLine();
		    }

		    return sb.toString();
		}
	/**
	 * Writes the header attributes in the order loadWorksheet reads them, then every AgentStack
	 * row by row. The application name is "unknown" when there is no SimContext.
	 */
	public static boolean saveWorksheet(AgentsheetsSubstrate as, Writer w) {
		AgentsheetsWorksheet theWorksheet = as._getWorksheet();

		int rows = theWorksheet.rows;
		int cols = theWorksheet.columns;
		AgentStack[][] sheet = theWorksheet.agents;

		try {
			String applicationName = "unknown";
			SimContext authoring = as.getSimContext();
			if (authoring != null)
				applicationName = authoring.getApplicationName();
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			w.write("<worksheet version=\"1.0\" application=\""+ 
				applicationName +
				"\" x=\"");
			w.write(Integer.toString(as.xmlX));
			w.write("\" y=\"");
			w.write(Integer.toString(as.xmlY));
			w.write("\" width=\"");
			w.write(Integer.toString(as.xmlWidth));
			w.write("\" height=\"");
			w.write(Integer.toString(as.xmlHeight));
			// background is written only when one is set, which matches its being optional on
			// load.
			if (theWorksheet.hasBackground()) {
				w.write("\" background=\"");
				w.write(theWorksheet.getBackgroundImageName());
			}
			// This closes the last attribute's quote and the opening worksheet tag.
			w.write("\">\n");
			for (int i = 0; i < rows; i++) {
				for(int j = 0; j < cols; j++) {
					sheet[i][j].saveAsXML(w);
				}
			}
			w.write("</worksheet>\n");

		} catch (IOException e) {
			System.out.println("Error saving worksheet: "+e);
			return false;
		}
		return true;
	}

	/**
	 * Skips to the first "gallery" text and loads agent tags until another tag appears. Here the
	 * loop advances nextToken, not the helper, and try-with-resources closes the stream.
	 */
	public static boolean loadGallery(AgentsheetsSubstrate agentSheets, InputStream ins) {
		try (PushbackInputStream pbIns = new PushbackInputStream(ins)) {
			WWWUtilities.findStringInStream("gallery",pbIns);
			nextToken = WWWUtilities.beginTag(pbIns);
			while (nextToken.equalsIgnoreCase("agent")) {
				loadGalleryAgent(agentSheets,pbIns);
				nextToken = WWWUtilities.beginTag(pbIns);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Reads only name, x, y and an optional depiction; an unknown depiction is passed on as -1
	 * with no fallback or message.
	 */
	private static void loadGalleryAgent(AgentsheetsSubstrate agentsheets, 
									                   PushbackInputStream pbIns) 
								                     throws Exception {
		String name = NameUtils.encode(readValue("name",pbIns));
		int column = readIntValue("x",pbIns);
		int row = readIntValue("y",pbIns);
		String depictionName;
		nextToken = WWWUtilities.readToken(pbIns);
		if (nextToken.equalsIgnoreCase("depiction")) {
			WWWUtilities.findStringInStream("=",pbIns);
			depictionName = NameUtils.encode(WWWUtilities.readString(pbIns));
		} else {
			depictionName = name;
		}
		WWWUtilities.findStringInStream(">",pbIns);
		int depiction = Agent.getDepictionIndex(depictionName);
		agentsheets.addGalleryAgent(name,row,column,depiction);
	}

	/**
	 * Writes no XML declaration, only a gallery element holding each stack's XML, row by row.
	 */
	public static boolean saveGallery(AgentsheetsSubstrate agentsheets, Writer w) {
		AgentsheetsGallery gallery = agentsheets._getGallery();
		int rows = gallery.rows;
		int cols = gallery.columns;
		AgentStack[][] agents = gallery.agents;
		try {
			w.write("<gallery>\n");
			for (int i = 0; i < rows; i++) {
				for(int j = 0; j < cols; j++) {
					agents[i][j].saveAsXML(w);
				}
			}
			w.write("</gallery>\n");
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		 }
		return true;
	 }
	 /**
	  * Searches forward for "name=" and returns the quoted string after it; text before the match
	  * is consumed.
	  */
	 public static String readValue(String name,PushbackInputStream input) 
							throws java.io.IOException, WWWUtilitiesException {
		WWWUtilities.findStringInStream(name+"=",input);
		return WWWUtilities.readString(input);
	}

	public static int readIntValue(String name, PushbackInputStream input)
							throws java.io.IOException, WWWUtilitiesException {
		WWWUtilities.findStringInStream(name+"=",input);
		return WWWUtilities.readQuotedInt(input);
	}

	public static float readFloatValue(String name, PushbackInputStream input)
							throws java.io.IOException, WWWUtilitiesException {
		WWWUtilities.findStringInStream(name+"=",input);
		return WWWUtilities.readQuotedFloat(input);
	}
	/**
	 * Boolean.valueOf is true only for "true", ignoring case; any other text gives false.
	 */
	public static boolean readBooleanValue(String name, PushbackInputStream input)
			throws java.io.IOException, WWWUtilitiesException {
	WWWUtilities.findStringInStream(name+"=",input);
	return Boolean.valueOf(WWWUtilities.readString(input));
}

}
