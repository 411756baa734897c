/*
 * Shows a modal dialog with facts about an image file and, on OK, turns the file into a PDF. The
 * constructor loads the localized texts, then populate builds the info panel and the buttons and
 * fills the shared PageInfo with the image size at a fixed 72 DPI and zero borders. The OK button
 * runs convertFile, which picks an output name through the SignatureHelper and looks up the report
 * class for the file extension in EmbeddedReportFactory. It then creates that class by reflection
 * and runs createReport with the PageInfo, forwarding page progress to the listener as
 * percentages. After the dialog closes, callers read isOk and getConvertedFile.
 */
package ch.abacus.hotdog.lib.ui.importdlg;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.request.PdfProgressEvent;
import ch.abacus.hotdog.lib.ui.PdfMessageDialog;
import ch.abacus.hotdog.lib.ui.bar.ActionCancelledException;
import ch.abacus.hotdog.lib.ui.layout.ColumnLayout;
import ch.abacus.hotdog.lib.ui.sign.JPageableTextfield;
import ch.abacus.hotdog.lib.util.SignatureHelper;
import ch.abacus.lib.io.FileTools;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Import dialog to convert picture-files into pdf and resize picture
 */
public class PdfImportDialog extends JDialog  {

    /** listener */
    private PdfListenerInterface listenerInterface;
    
    /** file to convert */
    private File file;

    /** converted file */
    private File convertedFile;

    /** ok pressed */
    private boolean ok = false;

    /** pageInfo */
    private PageInfo pageInfo = new PageInfo();
    
    /** nls map */
    private NlsMap nlsMap;
    
    /**
     * Constructor.
     * 
     * @param owner frame that shows the dialog
     * @param listenerInterface listener notified about the conversion progress
     * @param file image file to convert
     * @param helper Signature helper
     * @throws IllegalArgumentException if the image file is not recognised
     * 
     */
    public PdfImportDialog(JFrame owner, PdfListenerInterface listenerInterface, File file, SignatureHelper helper) throws IllegalArgumentException {
        // The owner becomes the parent that populate centres the dialog over, so it must be set
        // before populate runs.
        super(owner);
        this.listenerInterface = listenerInterface;
        // The text map has to be loaded before populate, which reads every caption, title and
        // button text from it.
        nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.ImportDialog);
        populate(file, helper);
    }

    /** {@inheritDoc} */
    @Override
    protected JRootPane createRootPane() {
        // Escape anywhere inside the dialog hides it like Cancel and leaves ok false.
        ActionListener actionListener = new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                setVisible(false);
            }
        };
        JRootPane rootPane = super.createRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        return rootPane;
    }
    
    /**
     * Build the dialog.
     * 
     * @param file file to convert
     * @param helper optimized fileclient
     * @throws IllegalArgumentException wenn bildfile ungueltig ist
     */
    private void populate(final File file, final SignatureHelper helper) throws IllegalArgumentException {
        
        JPanel panel = new JPanel(new BorderLayout(0, 20));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(panel);

        JPanel mainPanel = new JPanel(new BorderLayout(0, 5));

        // The info panel takes the file parameter directly, so it does not depend on the field
        // assigned just below.
        mainPanel.add(createImageInfoPanel(helper, file), BorderLayout.NORTH);
        this.file = file;

        // ok/cancel buttons
        JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 3, 0));
        final JButton btnOk = new JButton(nlsMap.getText("ok"));
        btnOk.setDefaultCapable(true);
        final JButton btnCancel = new JButton(nlsMap.getText("cancel"));
        panelButtons.add(btnOk);
        panelButtons.add(btnCancel);
        // Making OK the default button lets Enter start the conversion.
        getRootPane().setDefaultButton(btnOk);
        
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                try {
                    // convertFile returns null when the user cancels the file name choice or no
                    // converter exists, yet ok is still set to true, so callers must also check
                    // getConvertedFile for null.
                    convertedFile = convertFile(PdfImportDialog.this.file, helper);
                    ok = true;
                    setVisible(false);
                } catch (CannotConvertException ce) {
                    // On a conversion failure the dialog stays open and shows the error with its
                    // cause, so the user can retry or cancel.
                    PdfMessageDialog.showErrorDialog(PdfImportDialog.this,
                            nlsMap.getText("error"),
                            "<b>" + nlsMap.getText("could not convert") + "</b><br><br>" +
                            nlsMap.getText("could not convert details"),
                            null,
                            ce);
                }
            }
        });
        
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Cancel only hides the dialog, which ends the modal wait without touching ok or
                // convertedFile.
                setVisible(false);
            }
        });

        addWindowFocusListener(new WindowAdapter(){
            /** {@inheritDoc} */
            @Override
            public void windowClosed(WindowEvent event) {
                setVisible(false);
            }
        });

        panel.add(panelButtons, BorderLayout.SOUTH);
        panel.add(mainPanel, BorderLayout.CENTER);

        // we use only this DPI, not common jpg files
        
        try {
            Point dpi = getDpi(file);
            
            // the DPI read from the file is overridden
            dpi.x = 72; 
            dpi.y = 72;
            
            // load image to get size
            BufferedImage bi = ImageIO.read(file);
            // ImageIO.read returns null when no installed reader understands the file; this
            // becomes an IllegalArgumentException, the constructor's declared failure.
            if (bi == null) {
                throw new IllegalArgumentException("unsupported image format: " + file.getName());
            }
            
            // PageInfo keeps this DPI so that convertX and convertY in the report classes turn the
            // cm sizes back into PDF units.
            pageInfo.setDpi(dpi);
            
            // simply convert pixel to cm
            double width = bi.getWidth() * 2.54d / (double) dpi.x;
            // Example: 1440 × 2.54 / 72 = 50.8 cm wide; convertX later gives 50.8 × 72 / 2.54 =
            // 1440 points, so one image pixel becomes one PDF point and the page matches the first
            // image's pixel size.
            double height = bi.getHeight() * 2.54d / (double) dpi.y;

            pageInfo.setWidth(width);
            pageInfo.setHeight(height);
            
            // Zero borders keep the page equal to the image size in both report kinds.
            pageInfo.setBorderBottom(0);
            pageInfo.setBorderTop(0);
            pageInfo.setBorderLeft(0);
            pageInfo.setBorderRight(0);
            
        } catch (IOException e) {
            // Read errors are rethrown as IllegalArgumentException, so the constructor fails
            // rather than showing a dialog without page information.
            throw new IllegalArgumentException(e);
        }
        
        setTitle(nlsMap.getText("import title", new String[]{file.getName()}));
        pack();
        // The dialog is made modal here, so the caller's setVisible(true) blocks until OK, Cancel
        // or Escape hides it.
        setModal(true);
        setResizable(false);
        Dimension size = getSize();
        // Centres over the parent. A 400-wide dialog over an 800-wide parent is offset by 200; a
        // dialog wider than the parent extends equally past both sides.
        setLocation(getParent().getLocation().x + (getParent().getSize().width - size.width) / 2,
                getParent().getLocation().y + (getParent().getSize().height - size.height) / 2);

    }

    /**
     * Gets the converted file.
     * 
     * @return converted file
     */
    public File getConvertedFile() {
        return convertedFile;
    }

    /**
     * Tells wheter the dialog was closed with ok.
     * 
     * @return boolean
     */
    public boolean isOk() {
        return ok;
    }

    /** 
     * Convert file into a new pdf file 
     * 
     * @param file file
     * @param helper helper to get file
     * @return converted file
     * @throws CannotConvertException 
     */
    private File convertFile(File file, SignatureHelper helper) throws CannotConvertException {
        
        // The proposed target sits next to the input with the extension swapped for .pdf, for
        // example scan.tif becomes scan.pdf.
        File outputFile = new File(FileTools.changeFileExtension(file.getAbsolutePath(), ".pdf"));
        
        try {
            // The helper may return a different file than the one proposed, and its result is
            // where the report is written.
            outputFile = helper.queryNewFilename(outputFile, outputFile.getAbsolutePath(), true);
        } catch (ActionCancelledException e) {
            // A cancelled name choice yields null instead of an exception.
            return null;
        }
        
        String format = FileTools.extractFileExtension(file.getName());
        
        // The extension is matched case-insensitively in the factory; an unknown extension gives
        // null and leads to the else branch.
        Class<? extends AbstractEmbeddedReport> reportClass = EmbeddedReportFactory.queryReportClass(format);
        
        if (reportClass != null) {
            try {
                // newInstance needs a public no-argument constructor; failures there are wrapped
                // into CannotConvertException like conversion errors.
                AbstractEmbeddedReport report = reportClass.newInstance();
                report.createReport(file, outputFile, pageInfo, new ImageImportProgressListener() {
                    @Override
                    public void importedPage(File inputFile, File outputFile,
                            int currentPageNumber, int totalPages) {
                        // The multi-page report passes zero-based page numbers, so 4 pages report
                        // 0, 25, 50 and 75 percent; the single-page report passes 1 of 1, which
                        // gives 100.
                        listenerInterface.getNotifications().userAction(new 
                               PdfProgressEvent(100 * currentPageNumber / totalPages,
                                       nlsMap.getText("converting file page of max", file.getName(), String.valueOf(currentPageNumber), String.valueOf(totalPages))));
                    }
                });
            
                return outputFile;
            } catch (IllegalAccessException e) {
                throw new CannotConvertException(e);
            } catch (InstantiationException e) {
                throw new CannotConvertException(e);
            }
        } else {
            // With no converter for the extension the user only gets a message, and null is
            // returned.
            PdfMessageDialog.showConfirmDialog(getParent(), 
                    nlsMap.getText("no conversion filter found for format",  new String[]{format}),
                    nlsMap.getText("error"),
                    PdfMessageDialog.Option.Ok);
            return null;
        }
    }
    
    /**
     * Panel with some informations.
     * 
     * @param helper helper to get file
     * @param file file to convert
     * 
     * @return info panel
     */
    private JPanel createImageInfoPanel(SignatureHelper helper, File file) {
        
        // Rows pair a caption label with a value label in two columns, so labels must be added in
        // caption, value order.
        JPanel panel = new JPanel(new ColumnLayout(2, 5, 5));
        
        // filename
        panel.add(new JLabel(nlsMap.getText("filename")));
        panel.add(new JLabel(file.getAbsolutePath()));
        
        try {
            ImageInputStream is =  ImageIO.createImageInputStream(file);
            try {
                // Find a reader for the image stream
                Iterator readers = ImageIO.getImageReaders(is);
                // If no reader accepts the stream, only the file name row is shown.
                if (readers.hasNext()) {

                    // Use the first reader
                    ImageReader reader = (ImageReader) readers.next();

                    // Stream the image file
                    reader.setInput(is);

                    // Count images and read width and height of the first.
                    int imageCount = reader.getNumImages(true);
                    
                    // getNumImages(true) may have to scan the whole stream to count the images,
                    // and that count is what is shown here.
                    panel.add(new JLabel(nlsMap.getText("image count")));
                    panel.add(new JLabel(String.valueOf(imageCount)));
                    
                    panel.add(new JLabel(nlsMap.getText("image width")));
                    // Width and height are taken from the first image index only.
                    panel.add(new JLabel(String.valueOf(reader.getWidth(reader.getMinIndex()))));
                    panel.add(new JLabel(nlsMap.getText("image height")));
                    panel.add(new JLabel(String.valueOf(reader.getHeight(reader.getMinIndex()))));

                    // format
                    panel.add(new JLabel(nlsMap.getText("image format")));
                    panel.add(new JLabel(reader.getFormatName()));
                    
                    // cleanup
                    reader.dispose();
                    
                }
            } finally {
                // The stream is closed even when reading fails.
                is.close();
            }
        } catch (IOException e) {
            // Any IOException, including one from closing, adds a single "no information" row
            // after whatever rows were already added.
            panel.add(new JLabel(nlsMap.getText("image information")));
            panel.add(new JLabel(nlsMap.getText("no image information")));
        }
        
        return panel;
    }
    
    /**
     * Read DPI of desired image file.
     *
     * @param source input stream or a File of the image
     * @return point with dpi-information
     */
    public static Point getDpi(Object source) {

        // 72 DPI is used when the metadata lacks pixel sizes or cannot be read.
        int xDPI = 72;
        int yDPI = 72;
        
        try {
            ImageInputStream imageInput = ImageIO.createImageInputStream(source);
            try {
                
                Iterator it = ImageIO.getImageReaders(imageInput);
                if (!it.hasNext()) {
                    // With no reader for the source there is no metadata to read, so the defaults
                    // are returned directly.
                    return new Point(72, 72);
                }
    
                final ImageReader reader = (ImageReader) it.next();
                reader.setInput(imageInput);
    
                final IIOMetadata meta = reader.getImageMetadata(0);
                // The standard javax_imageio_1.0 metadata tree is used, so the same parsing works
                // for every image format.
                final Node node = meta.getAsTree("javax_imageio_1.0");
    
                for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeName().equals("Dimension")) {
                        for (Node child = n.getFirstChild(); child != null; child = child.getNextSibling()) {
                            if (child.getNodeName().equals("HorizontalPixelSize")) {
                                NamedNodeMap nnm = child.getAttributes();
                                final Node attribute = nnm.item(0);
                                // The first attribute of the node holds the pixel size in
                                // millimetres; 25.4 mm per inch divided by it gives DPI, for
                                // example 0.3528 mm gives round(72.0) = 72.
                                final float hps = Float.parseFloat(attribute.getNodeValue());
                                xDPI = Math.round(25.4f / hps);
                            }
                            if (child.getNodeName().equals("VerticalPixelSize")) {
                                NamedNodeMap nnm = child.getAttributes();
                                final Node attribute = nnm.item(0);
                                final float vps = Float.parseFloat(attribute.getNodeValue());
                                // Same conversion for the vertical pixel size.
                                yDPI = Math.round(25.4f / vps);
                            }

                        }
                    }
                }
            } finally {
                if (imageInput != null) {
                    imageInput.close();
                }
            }
        } catch (Exception e) {
            // Any failure is only logged; the method still returns a point, keeping values parsed
            // before the failure and 72 for the rest.
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
        }
        
        return new Point(xDPI, yDPI);
    }

    /**
     * Size field.
     * 
     */
    protected static class JSizeField extends JPageableTextfield {

        /** {@inheritDoc} */
        @Override
        protected int getColumnsForTextField() {
            // Fixes the text field width at 8 columns.
            return 8;
        }

        /**
         * @param min minimum value
         * @param max maximum value
         */
        public JSizeField(int min, int max) {
            super(min, max);
        }
    }}
