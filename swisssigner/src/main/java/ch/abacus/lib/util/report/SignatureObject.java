/*
 * Draws a preview of a signature field onto a PDF page as a JPedal custom draw object. render
 * builds a sample signature image from bracketed localized texts, the given signature name and the
 * global signature picture, and rebuilds it only when the zoom scaling changes. paint calls render
 * first, then draws the image into the rectangle with a transform chosen by page rotation,
 * restoring the caller's transform afterwards.
 */
package ch.abacus.lib.util.report;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.sign.PdfSignatureProxy;
import ch.abacus.hotdog.lib.ui.sign.SignatureRenderer;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfPageInformationInterface;
import ch.abacus.lib.util.report.pdf.PdfZoomInterface;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ImageIcon;

import org.jpedal.external.JPedalCustomDrawObject;

public class SignatureObject implements JPedalCustomDrawObject {
	private PdfPrimitive primitive;

	private PdfPageInformationInterface pageInfo;
	private Rectangle rectangle; // the rectangle (in lower left inch pixels
	private ImageIcon icon;

	private PdfZoomInterface zoomInterface;
	public SignatureObject(PdfPrimitive primitive, Rectangle r, PdfPageInformationInterface pageInfo, PdfZoomInterface zoomInterface, String signatureName) {
		this.primitive=primitive;
		this.pageInfo=pageInfo;
		this.zoomInterface=zoomInterface;
		// Zero differs from any nonzero zoom scaling, so the render call below builds the first
		// image.
		this.scaling=0;
		this.signatureName=signatureName;
		this.rectangle=r;
		render();

	}

	private float scaling;
	private String signatureName;

	private void render() {
		// The image is cached per scaling value; paint calls render on every repaint, so a zoom
		// change rebuilds it there.
		if (scaling!=zoomInterface.getScaling()) {
			Dimension size=new Dimension(primitive.getRectangle().width,primitive.getRectangle().height);
			PdfSignatureProxy sigProxy=new PdfSignatureProxy();

			Locale locale=GlobalStatusHolder.instance.getLocale();
			sigProxy.setDate(Calendar.getInstance(locale));
			NlsMap nlsMap=GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.SignatureInfo);
			sigProxy.setReason("["+nlsMap.getText("reason")+"]");
			sigProxy.setLocation("["+nlsMap.getText("location")+"]");
			sigProxy.setHasVerificationErrors(false);
			sigProxy.setName("["+signatureName+"]");
			sigProxy.setCanRenderELDIV(true);
			sigProxy.setCanRenderQC(true);
			sigProxy.setOrganisation("["+nlsMap.getText("organisation")+"]");
			sigProxy.setCommonName("["+nlsMap.getText("common name")+"]");
			sigProxy.setCertificateType(PdfSignatureProxy.CertificateType.Normal);
			File pictureFile=GlobalStatusHolder.instance.getCommandLine().getGlobalSignatureImage();
			// create double image, scaling is done of the g2 graphics context
			size.width=((int)((double)size.width*zoomInterface.getScaling()))*2;
			// For example a 100 by 50 rectangle at scaling 1.5 gives a 300 by 150 image, which
			// paint draws into 100 by 50 units.
			size.height=((int)((double)size.height*zoomInterface.getScaling()))*2;

			icon=new SignatureRenderer().createSignatureIcon(size,2f,sigProxy,false,pictureFile==null?null:pictureFile.getAbsolutePath(),locale, SignatureRenderer.RenderMode.SignatureDummy);
			scaling=zoomInterface.getScaling();
		}
	}

	@Override
	public void paint(Graphics2D g2) {
		render();
		AffineTransform aff=g2.getTransform();
		try {
			Rectangle cropBox=pageInfo.getCropBox();
			// Only 0, 90, 180 and 270 are drawn; any other value, such as a negative rotation that
			// % keeps negative, draws nothing.
			int rotation=pageInfo.getRotation(primitive.getPage())%360;
			Dimension size=new Dimension(primitive.getRectangle().width,primitive.getRectangle().height);
			if (rotation==0||rotation==180) {
				g2.transform(AffineTransform.getScaleInstance(1,-1));
				// After the y flip, drawing at -y-height places the image over the rectangle
				// measured from the lower left, shifted right by the crop box x offset.
				g2.drawImage(icon.getImage(),rectangle.x+cropBox.x,-rectangle.y-rectangle.height,size.width,size.height,null);
			} else if (rotation==90||rotation==270) {
				g2.transform(AffineTransform.getScaleInstance(-1,+1));
				g2.transform(AffineTransform.getRotateInstance(Math.PI/2));
				// This branch positions by the primitive's own rectangle rather than the rectangle
				// field and adds no crop box offset.
				g2.drawImage(icon.getImage(),primitive.getRectangle().x,primitive.getRectangle().y,size.width,size.height,null);
			}
		} finally {
			g2.setTransform(aff);
		}
	}

	/**
	 * paint onto the printer graphics object - OPtional and not implemented YET
	 */
	public void print(Graphics2D g2, int x) {
		System.out.println("printig");

	}

	/**
	 * not implemented YET
	 */
	public void setVisible(boolean isVisible) {
	}

	/**
	 * not implemented YET
	 */
	public void setMedX(int x) {
	}

	/**
	 * not implemented YET
	 */
	public void setMedY(int y) {
	}

	private String deColonize(String in) {
		// Trims and drops one trailing colon, e.g. " Reason: " becomes "Reason".
		in=in.trim();
		if (in.endsWith(":")) {
			in=in.substring(0,in.length()-1);
		}
		return in;
	}
}
