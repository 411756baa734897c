/*
 * Shows a colored status bar above a PDF that reports the result of signature validation. Preview
 * events drive it: a PasswordChecked event starts validation with a callback, an Opened event
 * switches the bar to a busy look with a cancel button, and progress events update its text until
 * validation completes. setSignatures reduces all signatures to one bar state, and setIconPanel
 * picks the icon and text for that state. paintComponent then fills the bar with a gradient in
 * that state's color, while the latch field ties the validation callback to the Opened event.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.Edition;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.request.CancelValidationRequest;
import ch.abacus.hotdog.lib.request.PdfProgressEvent;
import ch.abacus.hotdog.lib.request.SignatureFieldSelectedRequest;
import ch.abacus.hotdog.lib.request.ValidationCompleteRequest;
import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.sign.PdfCertificationLevel;
import ch.abacus.lib.util.report.sign.PdfSignatureData;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;
import ch.abacus.lib.util.report.sign.state.CertificateState;
import ch.abacus.lib.util.report.sign.state.EldivState;
import ch.abacus.lib.util.report.sign.state.ModificationState;
import ch.abacus.lib.util.report.sign.state.QualifiedState;
import ch.abacus.lib.util.report.sign.state.SignatureState;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Information Bar that shows on the top of a PDF optionally. 
 */
public class PdfSignatureBar extends PdfInformationBar implements PreviewListener {
	/** Available states of the bar. */
	private enum State {
		// Keep order as listed, index is used to determine color
		Ok(CertificateState.Ok.getIcon()), 			
		/**
		 * Unknown covers signatures that are intact but not fully confirmed: a weak certificate,
		 * an incomplete certificate chain, or a document containing JavaScript.
		 */
		Unknown(CertificateState.ValidButWeak.getIcon()),
		Invalid(CertificateState.RevocatedOrInvalid.getIcon()),
		/**
		 * Set only by the Opened event while signatures are being checked.
		 */
		Validating(ImageLoader.getImageIcon("progress_busy.gif"));
		
		private ImageIcon icon;
		
		private State(ImageIcon icon) {
			this.icon = icon;
		}

		public ImageIcon getIcon() {
			return icon;
		}	
	}
	
	/**
	 * Starts as Unknown, so the bar paints in the blue-grey color until a first result arrives.
	 */
	private State state = State.Unknown;
	/**
	 * Indexed by State ordinal, so its length must match the number of State constants; a new
	 * constant needs both a slot here and a color in the constructor.
	 */
	private Color colorStates[] = new Color [4];
	private NlsMap nlsMap;
	private PdfCatalogInterface catalogInterface;
	private PdfListenerInterface listenerInterface;
	private JButton btnCancel;
	/**
	 * Created anew on each PasswordChecked event and counted down by Opened; the validation
	 * callback waits on it before showing results.
	 */
	private CountDownLatch countdownLatch;
			
	public PdfSignatureBar(final PdfListenerInterface listenerInterface, PdfCatalogInterface catalogInterface) {
		super();	
		this.catalogInterface = catalogInterface;
		this.listenerInterface = listenerInterface;
		
		// Registration makes actionOccured receive the open, password, progress and close events
		// that drive the bar.
		listenerInterface.addPreviewListener(this);
		nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.SignatureInfo);

		colorStates[State.Ok.ordinal()] = new Color(180, 250, 150);
		colorStates[State.Unknown.ordinal()] = new Color(160,190,210);
		colorStates[State.Invalid.ordinal()] = new Color(250,160, 170);		
		colorStates[State.Validating.ordinal()] = new Color(240, 240, 240);
		
		// Add label at infopanel
		btnInformation.setIcon(ImageLoader.getImageIcon("signature_bar_icon.png"));
		btnInformation.setText(nlsMap.getText("signature bar signature details"));	
		
		// Cancel Button in placeholder
		btnCancel = new JButton(ImageLoader.getImageIcon("certificate_not_ok.png"));
		btnCancel.setText(GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "button cancel"));
		btnCancel.setContentAreaFilled(false);
		btnCancel.setOpaque(false);
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button only posts a CancelValidationRequest through the listener's
				// notifications; the bar itself changes only when a later event arrives.
				listenerInterface.getNotifications().userAction(new CancelValidationRequest());				
			}			
		});
		// Hidden again by setSignatures, so it shows only while validating.
		buttonPanel.add(btnCancel);
	}
	
	@Override
	protected boolean hasCloseButton() {
		return true;
	}

	/**
	 * Instruction that is triggered on press on the close button. 
	 */
	protected void closeClicked() {
		// Only hides the bar; a later setSignatures call or Opened event can make it visible
		// again.
		setVisible(false);
	}

	/**
	 * Is executed when the info-button is clicked. Shows the catalog view. 
	 */
	protected void infoBarClicked() {
		// With the signature catalog open the details button is redundant, so it is hidden.
		catalogInterface.setActive(true);
		catalogInterface.selectCatalog("signature", false);
		btnInformation.setVisible(false);
	}

	protected void paintComponent (Graphics g ) {
		   Graphics2D g2 = (Graphics2D) g ;
		   // Vertical gradient from the state color at the top to its darker shade at the bottom;
		   // for Invalid it starts at (250,160,170).
		   g2.setPaint (new GradientPaint(0, 0, colorStates[state.ordinal()], 0, getHeight(), colorStates[state.ordinal()].darker()));
		   g2.fillRect (0, 0, getWidth() , getHeight());
    }
	
	public void setSignatures(PdfSignatureVerificationContainer container) {
		btnCancel.setVisible(false);
		// The bar is shown only if there is at least one signature.
		setVisible(container.getSignatures().size() > 0);
		// The details button is shown unless the signature catalog is both active and selected.
		btnInformation.setVisible(!catalogInterface.isActive() || !"signature".equals(catalogInterface.getSelectedCatalog()));
		
		int states[] = new int[State.values().length];
		int eldiv = 0;
		int qualified = 0;
		int qualifiedSwiss = 0;
		boolean containsAnyIncompleteSignatureTree = false;
		
		for (PdfSignatureInformation signature : container.getSignatures()) {
			// A single signature without a complete chain is enough to downgrade an otherwise
			// all-Ok result to Unknown.
			containsAnyIncompleteSignatureTree = containsAnyIncompleteSignatureTree
					|| !signature.hasCompleteCurrentCertificateChain();
			
			SignatureState state = signature.getSignatureState();
			qualified += state.getQualifiedState() == QualifiedState.QualifiedOther || state.getQualifiedState() == QualifiedState.QualifiedSwiss ? 1 : 0;
			qualifiedSwiss += state.getQualifiedState() == QualifiedState.QualifiedSwiss ? 1 : 0;
			eldiv += state.getEldivState() == EldivState.ElDiv || state.getEldivState() == EldivState.ElDivAuthorised ? 1 : 0;
			// A modified document counts as Invalid whatever its certificate; only unmodified
			// signatures are judged by certificate state.
			if (state.getModificationState() == ModificationState.Ok) {
				if (state.getCertificateState() == CertificateState.Ok) {
					states[State.Ok.ordinal()]++;
				} else if (state.getCertificateState() == CertificateState.ValidButWeak) {
					states[State.Unknown.ordinal()]++;
				} else { 
					states[State.Invalid.ordinal()]++;
				}
			} else { 
				states[State.Invalid.ordinal()]++;
			}
		}

		// These flags require every signature to match; with no signatures all counts and the size
		// are 0, so they are true and the all-Ok branch below is taken, although the bar stays
		// hidden.
		boolean isEldiv = (eldiv == container.getSignatures().size());
		boolean isQualified = (qualified == container.getSignatures().size());
		boolean isSwissQualified = (qualifiedSwiss == container.getSignatures().size());
		// Precedence: all Ok gives Ok, or Unknown if JavaScript or an incomplete chain is present;
		// any Invalid gives Invalid; anything else gives Unknown. Example: two Ok and one
		// ValidButWeak signature count 2 Ok, 1 Unknown and 0 Invalid, so the result is Unknown.
		if (states[State.Ok.ordinal()] == container.getSignatures().size()) {
			if (!(container.containsJavascript() || containsAnyIncompleteSignatureTree)) {
				setIconPanel(State.Ok, isEldiv, isQualified, isSwissQualified);
			} else { 
				setIconPanel(State.Unknown, isEldiv, isQualified, isSwissQualified);
			}
		} else if (states[State.Invalid.ordinal()] > 0) {
			setIconPanel(State.Invalid, isEldiv, isQualified, isSwissQualified);
		} else {
			setIconPanel(State.Unknown, isEldiv, isQualified, isSwissQualified);
		}
		repaint();
		
		// Posted after every result, including when this method is called from the
		// ValidationComplete progress event.
		listenerInterface.getNotifications().userAction(new ValidationCompleteRequest(ValidationCompleteRequest.ValidationMode.Weak));
	}

	private void setIconPanel(State state, boolean isEldiv, boolean isQualified, boolean isSwissQualified) {
		// Default icon for the state; the Ok branch may replace it.
		labelLeft.setIcon(state.getIcon());
		String text;
		switch (state) {
			case Ok:
				// ElDiv takes precedence over qualified; the Swiss icon is used only if every
				// signature is Swiss qualified, otherwise qualified text keeps the plain Ok icon.
				if (isEldiv) {
					labelLeft.setIcon(EldivState.ElDiv.getIcon());
					text = nlsMap.getText("signature bar ok eldiv");
				} else if (isQualified) {
					if (isSwissQualified) {
						labelLeft.setIcon(QualifiedState.QualifiedSwiss.getIcon());
					}
					text = nlsMap.getText("signature bar ok qualified");
				} else {
					text = nlsMap.getText("signature bar ok");
				}	
				break;
			case Unknown:
				text = nlsMap.getText("signature bar valid");
				break;
			default:
				text = nlsMap.getText("signature bar invalid");
				break;
		}
		// When blank signature fields remain, the edition may append a line, joined with an HTML
		// break because the label text is rendered as HTML.
		if (GlobalStatusHolder.instance.getBlankSignatures().size() > 0) {
			String additionalMessage = Edition.getEdition().getAdditionalSignatureBarMessage();
			if (additionalMessage != null) {
				text += "<br>" + additionalMessage;
			}
		}
		labelLeft.setText("<html>" + text + "<html>");
		this.state = state;
		// Unknown or Invalid results with signatures present open the signature catalog
		// automatically, so the details appear without a click.
		if ((state == State.Unknown || state == State.Invalid)
			    && GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size() > 0) {
			infoBarClicked();	
		}
	}

	@Override
	public void actionOccured(PdfBasicAction action) {
		switch (action.getAction()) {
			case Opened:
				// Only activate as busy bar if there are signatures, else prohibit this bar
				if (GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size() > 0) {
					state = State.Validating;
					labelLeft.setText(GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm, "validating"));
					labelLeft.setIcon(State.Validating.getIcon());
					btnInformation.setVisible(false);
					btnCancel.setVisible(true);
					setVisible(true);
					// Releases the validation callback that may be waiting in await.
					countdownLatch.countDown();
				}
				break;
			case PasswordChecked:
				// The latch is created before validation starts, so the callback and the later
				// Opened event share the same instance.
				countdownLatch = new CountDownLatch(1);
				GlobalStatusHolder.instance.getVerificationContainer().validateSignatures(new Runnable() {
					@Override
					public void run() {
						try {
							// Waits at most 10 seconds for Opened; on timeout await simply returns
							// and the results are shown anyway. An interrupt is printed and
							// likewise still leads to setSignatures.
							countdownLatch.await(10, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						setSignatures(GlobalStatusHolder.instance.getVerificationContainer());						
					}
				}, listenerInterface, 
					GlobalStatusHolder.instance.getVerificationContainer().getSignatures(),
					false);				
				break;
			case UserAction:
				if (action.getData() instanceof PdfProgressEvent) {
					PdfProgressEvent event = (PdfProgressEvent) action.getData();
					if (event.getContext() == PdfProgressEvent.Context.Validating) {
						// Progress details are appended to the localized "validating" text.
						labelLeft.setText(GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm, "validating") + " " + event.getDetails());
					} else if (event.getContext() == PdfProgressEvent.Context.ValidationComplete) {
						setSignatures(GlobalStatusHolder.instance.getVerificationContainer());
						if (isCertified()) { // Only scroll to next field for certified documents
							// On certified documents the first blank signature field, if any, is
							// selected for the user.
							PdfSignatureData emptySignature = getNextEmptySignature();							
							if (emptySignature != null) {
								listenerInterface.getNotifications().userAction(new SignatureFieldSelectedRequest(SignatureFieldSelectedRequest.Mode.Chosen, emptySignature.getSignatureName()));
							}
						}
					} 
				}
				break;
			case Closed:
				setVisible(false);
				break;
		}
	}

	private boolean isCertified() {
		// Every certification level other than NotCertified counts as certified.
		return GlobalStatusHolder.instance.getVerificationContainer().getCertificationLevel() != PdfCertificationLevel.NotCertified;
	}

	private PdfSignatureData getNextEmptySignature() {
		List<PdfSignatureData> list = GlobalStatusHolder.instance.getBlankSignatures();
		// First blank signature in list order, or null when the list is empty.
		return list.size() > 0 ? list.get(0) : null;
	}
}
