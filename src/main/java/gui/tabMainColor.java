/*
 * Builds the tab for the table head color, which starts from saved properties, and controls the
 * zoom of the shared preview. Changing the color, or releasing the preview dialog's zoom slider,
 * rebuilds example.pdf from the static choosers and fields of all tabs. It then starts a thread
 * that re-renders the file 100 ms later. The constructor also starts a loader thread that, after
 * 100 ms, creates tempFiles if needed, writes a first example.pdf and shows it. The rendered page
 * is scaled to the dialog's scroll pane size, measured once in the constructor, times zoomFactor.
 */
package gui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import pdfUtils.InvoiceException;
import pdfUtils.InvoicePreviewExample;

import utils.Constants;
import utils.Utils;

/**
 * Views des MainColor-Tabs
 *
 */
public class tabMainColor extends JPanel
{
	private static final long serialVersionUID = 1L;
	public static JColorChooser colChoose;
	
	InvoicePreviewExample invExamplePreview;
	public static Color initCol = null;
	
	/**
	 * Set from the preview slider and shared statically; it multiplies the base size in
	 * updatePdfTab, so 1 shows the page at scroll pane size.
	 */
	public static int zoomFactor = 1;
	/**
	 * Final and measured once, 10 pixels smaller than the scroll pane, so later resizing of the
	 * dialog does not change the base size.
	 */
	final int invlabelWidth;
	final int invlabelHeight;
	
	
	/**
	 * Laedt gespeicherte Farbe aus der Property-Datei
	 */
	public static void loadInitColor()
	{
		int r = Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_R"));
		int g = Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_G"));
		int b = Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_B"));
		
		initCol = new Color(r,g,b);
	}
	
	
	/**
	 * Konstruktor
	 * 
	 * @throws InvoiceException
	 */
	public tabMainColor() throws InvoiceException
	{
		loadInitColor();
		
		setBounds(0, 0, 688, 552);
		setLayout(null);
		
		JPanel panelColSettings = new JPanel();
		panelColSettings.setBounds(10, 11, 668, 350);
		add(panelColSettings);
		panelColSettings.setLayout(null);
		
		colChoose = new JColorChooser(initCol);
		colChoose.setBounds(10, 5, 648, 328);
		colChoose.getSelectionModel().addChangeListener(new ChangeListener()
		{
	         @Override
	         public void stateChanged(ChangeEvent e)
	         {
	        	 try
	        	 {
	        		 invExamplePreview = new InvoicePreviewExample(true);
	        	 }
	        	 catch (InvoiceException e1)
	        	 {
	        		 e1.printStackTrace();
	        		 return;
	        	 }
	        	 
		    	 // This listener reads its own chooser first, but it passes the same set of values
		    	 // as the other tabs' listeners.
		    	 invExamplePreview.setMainCol(tabMainColor.colChoose.getColor());
		    	 invExamplePreview.setFondCol(tabFontColor.colChoose.getColor());
		    	 invExamplePreview.setLineCol(tabLineColor.colChoose.getColor());
		    	 invExamplePreview.setBorderCol(tabBorderColor.colChoose.getColor());
		    	 invExamplePreview.setLineThickness(Float.valueOf(tabLineColor.spinnerThickness.getValue().toString()));
		    	 invExamplePreview.setDelimSender(tabMisc.inp_delimSender.getText());
		    	 
		    	 try
		    	 {
			    	 invExamplePreview.Generate(null, Constants.osUsersHomePath + "tempFiles/example.pdf", true);
		    	
		    		 Thread previewUpdater = new Thread_PdfUpdater("prevUpd");
		    		 previewUpdater.start();
		    	 }
		    	 catch (InvoiceException e1)
		    	 {
		    		 e1.printStackTrace();
		    	 }
	         }
	     });
		panelColSettings.add(colChoose);
		
		// The loader sleeps 100 ms in its own thread, so the constructor returns before the first
		// preview is generated.
		Thread previewLoader = new Thread_PdfLoader("prevLoader");
		previewLoader.start();
		
		invlabelWidth = AppDialogPdfPreview.scrollPane_1.getWidth() - 10;
		invlabelHeight = AppDialogPdfPreview.scrollPane_1.getHeight() - 10;
		
		AppDialogPdfPreview.slider.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				JSlider source = (JSlider)e.getSource();
				
				// Reacts only once the drag ends; while the knob is moving, getValueIsAdjusting is
				// true and no PDF is rebuilt.
				if(!source.getValueIsAdjusting())
				{
					zoomFactor = source.getValue();
					previewPDFUpdate();
				}
			}
		});
	}
	
	
	/**
	 * Aktualisiert die Vorschau
	 */
	public void previewPDFUpdate()
	{
		// Repeats the color listener's rebuild, so a zoom change also picks up the current
		// settings; if the preview object cannot be created, it returns without rendering.
		try
   	 	{
			invExamplePreview = new InvoicePreviewExample(true);
		}
   	 	catch (InvoiceException e1)
   	 	{
   	 		e1.printStackTrace();
   	 		return;
   	 	}
		
		invExamplePreview.setMainCol(colChoose.getColor());
		invExamplePreview.setFondCol(tabFontColor.colChoose.getColor());
		invExamplePreview.setLineCol(tabLineColor.colChoose.getColor());
		invExamplePreview.setBorderCol(tabBorderColor.colChoose.getColor());
		invExamplePreview.setLineThickness(Float.valueOf(tabLineColor.spinnerThickness.getValue().toString()));
		invExamplePreview.setDelimSender(tabMisc.inp_delimSender.getText());
		
		try
		{
			invExamplePreview.Generate(null, Constants.osUsersHomePath + "tempFiles/example.pdf", true);
		
			Thread previewUpdater = new Thread_PdfUpdater("prevUpd");
			previewUpdater.start();
		}
		catch (InvoiceException e1)
		{
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * Generiert eine erste Vorschau
	 * 
	 * @throws InvoiceException
	 */
	public void loadInitialPDF() throws InvoiceException
	{
		File dir = new File(Constants.osUsersHomePath + "tempFiles");
		if(!dir.exists()) dir.mkdir();
		
		invExamplePreview = new InvoicePreviewExample(true);
		invExamplePreview.Generate(null, Constants.osUsersHomePath + "tempFiles/example.pdf", true);
		
		updatePdfTab();
	}
	
	
	/**
	 * Aktualisiert die Vorschau
	 */
	public void updatePdfTab()
	{	    	 
		PDDocument inputPDF = null;
    	try
    	{
    		inputPDF = Loader.loadPDF(new File(Constants.osUsersHomePath + "tempFiles/example.pdf"));
    		PDFRenderer pdfRenderer = new PDFRenderer(inputPDF);
    		
    		BufferedImage bim = pdfRenderer.renderImageWithDPI(0, 300, ImageType.RGB);
    		
    		// Example: a 610-pixel-wide scroll pane gives invlabelWidth 600, and a zoomFactor of 2
    		// scales the page to 1200 pixels wide.
    		int w = invlabelWidth * zoomFactor;
    		int h = invlabelHeight * zoomFactor;
    		bim = Utils.resizeImage(bim, w, h);
    		
    		AppDialogPdfPreview.showPreviewImage(bim);
    	}
    	catch (IOException e)
    	{
			e.printStackTrace();
		}
    	finally
    	{
    		// Closed in finally so the loaded document is released on every path.
    		if(inputPDF != null)
    		{
    			try
    			{
    				inputPDF.close();
    			}
    			catch (IOException e)
    			{
    				e.printStackTrace();
    			}
    		}
    	}
	}
	
	
	/**
	 * Threadklasse um initiales PDF zu generieren
	 *
	 */
	public class Thread_PdfLoader extends Thread
	{
		public Thread_PdfLoader(String name)
		{
			super(name);
		}
		
		public void run()
		{
			try
			{
				// An interrupt during this wait skips the first preview; an InvoiceException from
				// generation is only printed.
				sleep(100);
				try
				{
					loadInitialPDF();
				}
				catch (InvoiceException e)
				{
					e.printStackTrace();
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Threadklasse um anderung in Vorschau anzuzeigen
	 *
	 */
	public class Thread_PdfUpdater extends Thread
	{
		public Thread_PdfUpdater(String name)
		{
			super(name);
		}
		
		public void run()
		{
			try
			{
				// Rendering happens off the event thread after a 100 ms wait.
				sleep(100);
				updatePdfTab();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
