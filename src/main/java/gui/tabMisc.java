/*
 * Builds the misc tab, which holds a text field for the sender delimiter filled from the
 * senderDelim property. Each insertion or removal in the field rebuilds the example invoice from
 * the other tabs' static color choosers and thickness spinner plus the new text. It writes
 * example.pdf under tempFiles and starts a thread that renders the file into the preview dialog
 * 100 ms later. A key listener limits the field to Constants.MAX_LENGTH_INV_DELIM characters by
 * rejecting further typed characters with a message.
 */
package gui;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import pdfUtils.InvoiceException;
import pdfUtils.InvoicePreviewExample;

import utils.Constants;
import utils.Utils;

/**
 * Views des Misc-Tabs
 *
 */
public class tabMisc extends JPanel
{
	private static final long serialVersionUID = 1L;
	InvoicePreviewExample invExamplePreview;
	/**
	 * Static so the other tabs read the current delimiter when they rebuild their preview.
	 */
	public static JTextField inp_delimSender;
	
	
	/**
	 * Konstruktor
	 * 
	 * @throws InvoiceException
	 */
	public tabMisc() throws InvoiceException
	{
		setBounds(0, 0, 688, 552);
		setLayout(null);
		
		JPanel panelMiscSettings = new JPanel();
		panelMiscSettings.setBounds(10, 11, 668, 350);
		add(panelMiscSettings);
		panelMiscSettings.setLayout(null);
		
		JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblDelimSenderAddress")); //$NON-NLS-1$
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11)); //$NON-NLS-1$
		lblNewLabel.setBounds(10, 11, 200, 14);
		panelMiscSettings.add(lblNewLabel);
		
		inp_delimSender = new JTextField();
		inp_delimSender.setBounds(220, 8, 86, 20);
		panelMiscSettings.add(inp_delimSender);
		inp_delimSender.setColumns(10);
		// The text is set before the document listener is added, so filling in the saved value
		// does not trigger a rebuild.
		inp_delimSender.setText(AppFrameEntryPoint.appProps.getProperty("senderDelim"));
		
		// Insert and remove both rebuild; typing over a selection fires a remove and then an
		// insert, so two PDFs are written.
		inp_delimSender.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				updatePreviewByNewDelim();
			}
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				updatePreviewByNewDelim();
			}
			// Attribute changes do not alter the text, so nothing is rebuilt.
			@Override
			public void changedUpdate(DocumentEvent e)
			{}
		});
		
		inp_delimSender.addKeyListener(new KeyAdapter()
		{
            public void keyTyped(KeyEvent evt)
            {
            	// Example: with the field already at the limit length, a typed letter is consumed
            	// and a message is shown. Delete and Backspace still pass, so the text can shrink.
            	if(inp_delimSender.getText().length() >= Constants.MAX_LENGTH_INV_DELIM)
            	{
            		if(evt.getKeyChar() != KeyEvent.VK_DELETE && evt.getKeyChar() != KeyEvent.VK_BACK_SPACE)
	            	{
	            		JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneDelimLimit"));
	            		evt.consume();
	            	}
            	}
            }
        });
	}
	
	
	/**
	 * Aktualisiert die Vorschau
	 */
	public void updatePreviewByNewDelim()
	{
    	// Works like the color tabs' listeners but takes the delimiter from this tab's own field;
    	// if the preview object cannot be created, it returns without writing a file.
    	try
   	 	{
			invExamplePreview = new InvoicePreviewExample(true);
		}
   	 	catch (InvoiceException e1)
   	 	{
   	 		e1.printStackTrace();
   	 		return;
   	 	}
		
		invExamplePreview.setFondCol(tabFontColor.colChoose.getColor());
		invExamplePreview.setMainCol(tabMainColor.colChoose.getColor());
		invExamplePreview.setBorderCol(tabBorderColor.colChoose.getColor());
		invExamplePreview.setLineCol(tabLineColor.colChoose.getColor());
		invExamplePreview.setLineThickness(Float.valueOf(tabLineColor.spinnerThickness.getValue().toString()));
		invExamplePreview.setDelimSender(inp_delimSender.getText());
		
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
	 * Generiert das erste PDF
	 * 
	 * @throws InvoiceException
	 */
	public void loadInitialPDF() throws InvoiceException
	{
		// Creates tempFiles if it is absent, before the first Generate writes into it.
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
    		// Scaled to the preview label's size at call time, with no zoom factor applied.
    		bim = Utils.resizeImage(bim, AppDialogPdfPreview.lbl_pdfPreviewLabel.getWidth(), AppDialogPdfPreview.lbl_pdfPreviewLabel.getHeight());
    		
    		AppDialogPdfPreview.showPreviewImage(bim);
    	}
    	catch (IOException e)
    	{
			e.printStackTrace();
		}
    	finally
    	{
    		// Closed in finally so the file is released even after a render error.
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
				// An interrupt during the 100 ms wait skips the first preview.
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
				// The 100 ms wait runs off the event thread; an interrupt skips this refresh.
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
