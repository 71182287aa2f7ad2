package com.velvedex.av.canvas;

import com.velvedex.av.common.AVActionManagerIfc;
import com.velvedex.av.common.AVConstants;
import com.velvedex.av.common.AVException;
import com.velvedex.av.common.AVXMLConstants;
import com.velvedex.av.common.XMLDOMManager;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Visualization canvas config XML represents the action assignments for an
 * entire canvas as it exists in an applet. This class manages the DOM as well
 * as actions associated with it.
 * 
 */
public class InstantiatedCanvasConfigManager
implements AVXMLConstants, AVConstants
{

	/**
	 * Created on the first load and reused for later parses.
	 */
	private DocumentBuilder documentBuilder;
	private DocumentBuilderFactory documentBuilderFactory;
	/**
	 * Null until the first successful parse. A failed parse keeps the previous document.
	 */
	private Document instantiatedCanvasConfigDoc = null;

	/**
	 * Throws AVException if the instantiated canvas config has not yet been
	 * loaded.
	 * 
	 * @throws AVException
	 */
	private void ensureLoaded()
	throws AVException
	{
		if (instantiatedCanvasConfigDoc == null) {
			throw new AVException("Attempt to get data from InstantiatedCanvasConfig before it has been loaded.");
		}

	}

	public String getBackgroundImageName()
	throws AVException
	{
		ensureLoaded();

		// The document element should be the config:
		Element instantiatedCanvasConfigElement = instantiatedCanvasConfigDoc.getDocumentElement();
		// Returns "", never null, when the attribute is absent.
		return instantiatedCanvasConfigElement.getAttribute(INSTANTIATED_CANVAS_CONFIG_BACKGROUND_IMAGE_ATTR);
	}

	/**
	 * Initialize this command's document builder and document builder factory.
	 * Works even if they are already initialized.
	 */
	private void initDocumentBuilder()
	throws AVException
	{
		// The factory check lets repeated calls skip setup.
		if (documentBuilderFactory == null) {
			try {
				// Create a builder factory
				documentBuilderFactory = DocumentBuilderFactory.newInstance();
				documentBuilderFactory.setValidating(false);
				// The config comes from a URL, so external entity and DTD loading is turned off
				// before the builder is created. The builder takes the factory's settings at
				// creation.
				disableExternalEntities(documentBuilderFactory);
				// Create the builder and parse the file
				documentBuilder = documentBuilderFactory.newDocumentBuilder();
			} catch (Exception e) {
				e.printStackTrace();
				throw new AVException("Could not initialize XML parsing engine", e);
			}

		}

	}

	/**
	 * Turns off resolution of external entities and DTDs where the parser
	 * supports it.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory_)
	{
		String features[] = { "http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (int i = 0; i < features.length; i++) {
			try {
				factory_.setFeature(features[i], false);
			} catch (Exception e) {
				// Feature not supported by this parser.
			}
		}
	}

	/**
	 * Loads all of the actions configured within the current text document into
	 * the target action manager.
	 * 
	 * @throws AVException
	 */
	public void loadActionsToActionManager(AVActionManagerIfc target_)
	throws AVException
	{
		ensureLoaded();

		Element instantiatedCanvasConfig = instantiatedCanvasConfigDoc.getDocumentElement();

		// Only the first actionsConfig is used; getElementsByTagName searches all descendants.
		NodeList actionsConfigElements = instantiatedCanvasConfig.getElementsByTagName(ACTIONS_CONFIG_TAG);
		if (actionsConfigElements.getLength() == 0)
			throw new AVException("Instantiated canvas config has no actionsConfig.");

		Element actionsConfig = (Element) actionsConfigElements.item(0);
		AVActionIfc actions[] = XMLDOMManager.getAVActionsFromElement(actionsConfig);
		for (int i = 0; i < actions.length; i++) {
			target_.addAction(actions[i]);
		}

		// Searched only under the chosen actionsConfig, at any depth. A missing prototypeName
		// attribute gives "".
		NodeList prototypeMappingsElements = actionsConfig.getElementsByTagName(PROTOTYPE_MAPPING_TAG);
		int n = prototypeMappingsElements.getLength();
		for (int i = 0; i < n; i++) {
			Element prototypeMappingsElement = (Element) prototypeMappingsElements.item(i);
			String forPrototype = prototypeMappingsElement.getAttribute(PROTOTYPE_MAPPING_PROTOTYPE_NAME_ATTR);
			XMLDOMManager.setPrototypeActionMappingsFromElement(prototypeMappingsElement, forPrototype, target_);
		}

	}

	/**
	 * Loads an instantiated canvas config specified by a URL to an XML file.
	 * 
	 * @throws AVException
	 */
	public void loadInstantiatedCanvasConfigFromXMLURL(String url_)
	throws AVException
	{
		initDocumentBuilder();
		try {
			// The builder fetches and parses the URL itself.
			instantiatedCanvasConfigDoc = documentBuilder.parse(url_);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AVException("Could not parse instantiated canvas config from XML", e);
		}

	}
}
