/*
 * Builds an applet for viewing a workflow or map through an IlvView, which fetches its images from
 * the servlet named by the "servlet" applet parameter. init places every widget at a fixed
 * position: the frame images, the view, a zoom tool, an overview, a legend, pan and zoom buttons,
 * mode buttons and two choice menus. Button clicks reach actionPerformed, which turns each one
 * into a view call. The choice listeners set "css" or "xml" request parameters and refresh the
 * view, and imageLoaded sets both back to null once an image arrives.
 */
package com.velvedex.av.client;

import ilog.views.thinclient.IlvImageButton;
import ilog.views.thinclient.IlvLegend;
import ilog.views.thinclient.IlvMapInteractor;
import ilog.views.thinclient.IlvOverview;
import ilog.views.thinclient.IlvPanInteractor;
import ilog.views.thinclient.IlvView;
import ilog.views.thinclient.IlvZoomInteractor;
import ilog.views.thinclient.IlvZoomTool;
import ilog.views.thinclient.RectangleDraggedEvent;
import ilog.views.thinclient.RectangleDraggedListener;
import ilog.views.thinclient.ViewEvent;
import ilog.views.thinclient.ViewListener;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;

public class AVThinClient extends Applet
    implements ActionListener, RectangleDraggedListener, ViewListener
  {
    /**
     * Created in init and used by every handler, so actionPerformed and the choice listeners
     * depend on init having run first.
     */
    private IlvView                view;
    private IlvZoomInteractor      zoomInteractor;
    private IlvPanInteractor       panInteractor;
    private IlvMapInteractor       selectInteractor;
    private Label                  messageLabel;
    private IlvImageButton         zoomInButton;
    private IlvImageButton         zoomOutButton;
    private IlvImageButton         zoomInteractorButton;
    private IlvImageButton         panInteractorButton;
    private IlvImageButton         selectInteractorButton;
    private IlvImageButton         panEastButton;
    private IlvImageButton         panNorthButton;
    private IlvImageButton         panWestButton;
    private IlvImageButton         panSouthButton;
    
    private Panel AVPanel;
    private Choice cssChoice;
    private Choice xmlChoice;

    /**
     * Matches the event source by identity against each button field, and the first match wins;
     * pan and zoom buttons move the view, while the last three replace the view's active
     * interactor.
     */
    public void actionPerformed(ActionEvent ev) {
	if (ev.getSource() == panEastButton)
	    view.panEast();
	else if (ev.getSource() == panWestButton)
	    view.panWest();
	else if (ev.getSource() == panSouthButton)
	    view.panSouth();
	else if (ev.getSource() == panNorthButton)
	    view.panNorth();
	else if (ev.getSource() == zoomOutButton)
	    view.zoomOut();
	else if (ev.getSource() == zoomInButton)
	    view.zoomIn();
	else if (ev.getSource() == panInteractorButton)
	    view.setInteractor(panInteractor);
	else if (ev.getSource() == zoomInteractorButton)
	    view.setInteractor(zoomInteractor);
	else if (ev.getSource() == selectInteractorButton)
	    view.setInteractor(selectInteractor);
    }

    /**
     * Needed to satisfy ViewListener; nothing happens when capabilities load.
     */
    public void capabilitiesLoaded(ViewEvent ev) {

    }

    /**
     * Each button loads a normal and a rollover image, reports clicks to actionPerformed and shows
     * msg in messageLabel on hover, so messageLabel must already exist when this is called.
     */
    private IlvImageButton createButton(int x,
			 int y,
			 int width,
			 int height,
			 String img,
			 String imgh,
			 String msg) {
	IlvImageButton button = new IlvImageButton();
	button.setBounds(x, y, width, height);
	button.setImage(getImage(img));
	button.setRolloverImage(getImage(imgh));
	button.addActionListener(this);
	button.setPaintingBorder(false);
	button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	button.setMessageComponent(messageLabel);
	button.setMessage(msg);
	return button;
    }

    /**
     * Draws a border from eight images: four 40x40 corners and 5-pixel strips between them; for a
     * 600x400 applet the top strip starts at x=40 and is 520 wide, and the right strip sits at
     * x=595 and is 320 tall.
     */
    private void createFrame() {
	Rectangle bounds = getBounds();
	add(createStaticImage(0, 0, 40, 40, "frame_topleft.gif"));
	add(createStaticImage(bounds.width - 40, 0, 40, 40, "frame_topright.gif"));
	add(createStaticImage(bounds.width - 40, bounds.height - 40, 40, 40, "frame_bottomright.gif"));
	add(createStaticImage(0, bounds.height - 40, 40, 40, "frame_bottomleft.gif"));
	add(createStaticImage(40, 0, bounds.width - 80, 5, "frame_top.gif"));
	add(createStaticImage(40, bounds.height - 5, bounds.width - 80, 5, "frame_bottom.gif"));
	add(createStaticImage(0, 40, 5, bounds.height - 80, "frame_left.gif"));
	add(createStaticImage(bounds.width - 5, 40, 5, bounds.height - 80, "frame_right.gif"));
    }

    /**
     * Like createButton but with no listener, cursor or message, so clicks on these images reach
     * no handler.
     */
    private IlvImageButton createStaticImage(int x,
			      int y,
			      int width,
			      int height,
			      String img) {
	IlvImageButton button = new IlvImageButton();
	button.setBounds(x, y, width, height);
	button.setImage(getImage(img));
	button.setPaintingBorder(false);
	return button;
    }

    private Image getImage(String imageName) {
	// Resolves the name against the page's document base, so "north.gif" is loaded from the images
	// folder next to the HTML page.
	return getImage(getDocumentBase(), "images/" + imageName);
    }

    /**
     * Undoes the parameters set by the choice listeners once the view reports a loaded image, and
     * clears their "Loading ..." text.
     */
    public void imageLoaded(ViewEvent ev) {
	view.setAdditionalParameters("css", null);
	view.setAdditionalParameters("xml", null);
	messageLabel.setText("");
    }

    public void init() {
	// AVT returns a new Rectangle here, so shrinking its height later changes only this local
	// copy, not the applet.
	Rectangle bounds = getBounds();

	// With no layout manager, every child is placed by setBounds and stays put if the applet is
	// resized.
	setLayout(null);
	setBackground(new Color(33, 189, 189));

	setForeground(Color.black);
	setFont(new Font("Dialog", Font.PLAIN, 12));
	
	// The frame is drawn with the full height, before the 40-pixel reduction below.
	createFrame();
	// The rest of the layout uses a height 40 pixels shorter. With a height of 400 this gives 360,
	// so messageLabel sits at y=320, the view is 280 tall and AVPanel starts at y=355.
	bounds.height = bounds.height-40;
	
	messageLabel = new Label();
	// The width less 210 leaves a right-hand strip for the zoom tool and side panel, and the view
	// uses the same width so the label lines up under it.
	messageLabel.setBounds(20, (bounds.height - 40), (bounds.width - 210), 25);
	add(messageLabel);
	messageLabel.setBackground(new Color(33, 214, 214));
  
	view = new IlvView();
	// If the wait image URL cannot be built, the exception is swallowed and the view keeps running
	// without it.
	try {
	    view.setWaitingImage(new URL(getDocumentBase(), "images/wait.gif"));
	} catch (Exception e) {}

	// The positions of all later view-relative widgets come from vBounds, read just after this.
	view.setBounds(20, 20, bounds.width - 210, bounds.height - 80);
	view.setRequestURL(getParameter("servlet"));
	view.setBackground(Color.white);
	view.setMessageComponent(messageLabel);
	add(view);
	Rectangle vBounds = view.getBounds();
	
	
	IlvZoomTool zoom = new IlvZoomTool();
	zoom.setView(view);
	zoom.setZoomInImage(getImage("button.gif"));
	zoom.setZoomOutImage(getImage("button.gif"));
	zoom.setZoomInRolloverImage(getImage("buttonh.gif"));
	zoom.setZoomOutRolloverImage(getImage("buttonh.gif"));
	zoom.setCurrentZoomImage(getImage("center.gif"));
	zoom.setCurrentZoomRolloverImage(getImage("centerh.gif"));
	zoom.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	// The zoom tool starts 20 pixels right of the view and is 25 wide, inset 15 pixels at top and
	// bottom; the zoom-out and zoom-in buttons are placed over its two ends.
	zoom.setBounds(vBounds.x + vBounds.width + 20, vBounds.y + 15, 25, vBounds.height - 30);
	zoom.setOrientation(0);
	add(zoom);

	Panel panel = new Panel();
	// Starts where the zoom tool ends. For a width of 600 the view spans x 20 to 410, so this
	// panel spans 455 to 585.
	panel.setBounds(vBounds.x + vBounds.width + 45, vBounds.y, 130, vBounds.height);
	Color backgroundColor = new Color(9, 165, 165);
	panel.setBackground(backgroundColor);
	add(panel);

	Panel secondPanel = new Panel();
	// The 2-pixel offset lets the darker outer panel show as a border around this one.
	secondPanel.setBounds(2, 2, 128, vBounds.height - 2);
	Color c = new Color(33, 214, 214);
	secondPanel.setBackground(c);
	panel.setLayout(null);
	panel.add(secondPanel);
	secondPanel.setLayout(null);

	IlvOverview overview = new IlvOverview();
	overview.setView(view);
	overview.setForeground(Color.red);
	// The overview fills the top 90 pixels; the mode buttons sit at y 100, 120 and 140, and the
	// legend starts at 170.
	overview.setBounds(2, 2, 90, 90);
	secondPanel.add(overview);

	IlvLegend legend = new IlvLegend();
	legend.setView(view);
	legend.setForeground(Color.white);
	Panel legendPanel = new Panel();
	legendPanel.setLayout(new BorderLayout());
	Label l = new Label("Themes");
	Panel small_panel = new Panel();
	small_panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
	small_panel.add(legend);
	// The legend sits in a left-aligned FlowLayout inside a ScrollPane, so a list of themes taller
	// than the space can be scrolled.
	ScrollPane sp = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
	sp.setBackground(new Color(33, 214, 214));
	// A height of the inner panel's height less 172 makes the legend end at that panel's bottom
	// edge.
	legendPanel.setBounds(2, 170, 120, secondPanel.getBounds().height - 172);
		sp.add(small_panel);
		legendPanel.add(l, BorderLayout.NORTH);
		legendPanel.add(sp, BorderLayout.CENTER);
		secondPanel.add(legendPanel);

	zoomInteractor = new IlvZoomInteractor();
	zoomInteractor.setLineWidth(1);
	zoomInteractor.setColor(Color.red);
	panInteractor = new IlvPanInteractor();
	panInteractor.setMessage("Click on workflow to pan the view");
	
	selectInteractor = new IlvMapInteractor();
	selectInteractor.setActionName("singleSelect");

	// Each arrow button sits just outside the middle of one side of the view; for example, the
	// north arrow sits 15 pixels above the view's top edge and is centred on its width.
	panNorthButton = createButton(vBounds.x + vBounds.width / 2 - 15, vBounds.y - 15, 30, 13, 
		      "north.gif", "northh.gif", "pan the workflow to the north");
	add(panNorthButton);
	panSouthButton = createButton(vBounds.x + vBounds.width / 2 - 16, vBounds.y + vBounds.height + 2, 33, 13,
		      "south.gif", "southh.gif", "pan the workflow to the south");
	
	add(panSouthButton);
	panWestButton = createButton(vBounds.x - 15, vBounds.y + vBounds.height / 2 - 15, 13, 30, 
		     "west.gif", "westh.gif", "pan the workflow to the west");
	add(panWestButton);
	panEastButton = createButton(vBounds.x + vBounds.width + 2, vBounds.y + vBounds.height / 2 - 14, 13, 28, 
		     "east.gif", "easth.gif", "pan the workflow to the east");
	add(panEastButton);
	zoomInButton = createButton(vBounds.x + vBounds.width + 30, vBounds.y + vBounds.height - 16, 16, 16, 
		    "zoom.gif", "zoomh.gif", "click to zoom in by 2");
	add(zoomInButton);
	zoomOutButton = createButton(vBounds.x + vBounds.width + 30, vBounds.y, 16, 16, 
		     "unzoom.gif", "unzoomh.gif", "click to zoom out by 2");
	add(zoomOutButton);

	zoomInteractorButton = createButton(5, 100, 112, 24, 
			    "zoomrect.gif", "zoomrecth.gif", "click to set zoom mode");
	secondPanel.add(zoomInteractorButton);
	panInteractorButton = createButton(5, 120, 63, 22, 
			   "pan.gif", "panh.gif", "click to set pan mode");
	secondPanel.add(panInteractorButton);
	selectInteractorButton = createButton(5, 140, 63, 22, 
			      "select.gif", "selecth.gif", "click to set select mode");
	secondPanel.add(selectInteractorButton);

	add(createStaticImage(bounds.x + bounds.width - 125, bounds.y + bounds.height - 50, 85, 40, "ilog.gif"));

	// The view starts in zoom mode, before any mode button is pressed.
	view.setInteractor(zoomInteractor);
	
	AVPanel = new Panel();
	AVPanel.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
	// Uses the reduced height, so the panel sits 45 pixels above the applet's real bottom edge,
	// inside the strip kept free below the label.
	AVPanel.setBounds(20, bounds.height-5, bounds.width - 210, 25);
	add(AVPanel);
	Color avPanelColor = new Color(33, 214, 214);
	AVPanel.setBackground(avPanelColor);

	Component label = new Label("Style sheet:");
	label.setBackground(avPanelColor);
	AVPanel.add(label);
	cssChoice = new Choice();
	cssChoice.add("Basic");
	cssChoice.add("Full");
	cssChoice.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent ev) {
		    // Only selection events act; deselection events are ignored.
		    if (ev.getStateChange() == ItemEvent.SELECTED) {
		        // Array positions must follow the order of cssChoice items, with Basic giving
		        // tutorial.css and Full giving services.css; an added item with no entry here
		        // would throw ArrayIndexOutOfBoundsException.
		        String[] cssList = {
		            "tutorial.css",
		            "services.css"
			};
		        String css = cssList[cssChoice.getSelectedIndex()];
		        messageLabel.setText("Loading CSS file "+css);
		        // The parameter is set before updateAll so the refresh carries it; imageLoaded
		        // later sets it back to null.
		        view.setAdditionalParameters("css",css);
		        view.updateAll(true,false);
		    }
		}
	    });
	AVPanel.add(cssChoice);
	label = new Label("   ");
	label.setBackground(avPanelColor);
	AVPanel.add(label);

	label = new Label("TopoViz data:");
	label.setBackground(avPanelColor);
	AVPanel.add(label);
	xmlChoice = new Choice();
	xmlChoice.add("TopoViz");
	xmlChoice.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent ev) {
		    if (ev.getStateChange() == ItemEvent.SELECTED) {
		        // As with cssList, each entry must line up with the xmlChoice item at the same
		        // position.
		        String[] xmlList = {
		            "populate.xml"
		        };
		        String xml = xmlList[xmlChoice.getSelectedIndex()];
		        messageLabel.setText("Loading XML file "+xml);
		        view.setAdditionalParameters("xml",xml);
		        view.updateAll(true,false);
		    }
		}
	    });
	AVPanel.add(xmlChoice);
	// Registering here lets imageLoaded and the other ViewListener callbacks reach this applet.
	view.addViewListener(this);
    }

    /**
     * Prints the dragged rectangle to standard output; nothing else is done with it.
     */
    public void rectangleDragged(RectangleDraggedEvent ev) {
	System.out.println(ev.getRectangle());
    }
}
