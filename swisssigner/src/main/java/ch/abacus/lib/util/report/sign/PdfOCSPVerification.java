/*
 * Checks one certificate's revocation status through OCSP. verify reads the responder URL from the
 * certificate, posts a progress event, queries the responder through the command-line proxy and
 * validates the reply against the supplied chain. Listed OCSP and parsing failures are logged and
 * mapped to an Unknown or Revocated RevocationInformation, while a missing URL or an I/O failure
 * raises NoOCSPURLException.
 */
package ch.abacus.lib.util.report.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.request.PdfProgressEvent;
import ch.abacus.hotdog.lib.util.OCSPRevokedException;
import ch.abacus.hotdog.lib.util.OCSPUnknownException;
import ch.abacus.hotdog.lib.util.OcspClientBouncyCastle;
import ch.abacus.lib.util.report.sign.state.RevocationInformation;
import ch.abacus.lib.util.report.sign.state.RevocationState;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.logging.Level;

import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.OCSPException;

public class PdfOCSPVerification
{
    public PdfOCSPVerification() {}
    
	/**
	 * certificateToCheck and issuer must be X509Certificate instances, or the casts throw a
	 * ClassCastException that is not caught. The result is whatever validateCertificateWithOCSP
	 * returns, or a fallback state set in a handler below.
	 */
	public RevocationInformation verify(final List<Certificate> certificatesChain,final Certificate certificateToCheck, Certificate issuer)  throws NoOCSPURLException
	{
        RevocationInformation ret=null;

        // obtain the OCSP url from the certificate
        try {
            String url=OcspClientBouncyCastle.getOCSPURL((X509Certificate)certificateToCheck);
            // Without a URL OCSP cannot be used, so the caller gets NoOCSPURLException instead of
            // a state.
            if (url==null) throw new NoOCSPURLException();
            
			//	Send global action
			GlobalStatusHolder.instance.sendGlobalAction(new PdfProgressEvent(PdfProgressEvent.ProgressState.FromCurrentPosition,"checking OCSP"));
          
        	final OcspClientBouncyCastle client=new OcspClientBouncyCastle((X509Certificate)certificateToCheck,(X509Certificate)issuer,url);
        	// The proxy is taken from the global command-line settings.
        	client.setProxy(GlobalStatusHolder.instance.getCommandLine().getProxy());
            final BasicOCSPResp response =client.getOCSPResponse();
            // Provider or OCSP errors while validating the reply count as Unknown, not as revoked.
            try {
            	ret=OcspClientBouncyCastle.validateCertificateWithOCSP(response,certificatesChain,(X509Certificate)certificateToCheck);
            }
            catch(NoSuchProviderException nspe)
            {
                GlobalStatusHolder.instance.getLogger().log(Level.WARNING,"",nspe);
                ret=new RevocationInformation();
                ret.setState(RevocationState.Unknown);
            }
            catch(OCSPException ocspe)
            {
                GlobalStatusHolder.instance.getLogger().log(Level.WARNING,"",ocspe);
                ret=new RevocationInformation();
                ret.setState(RevocationState.Unknown);
            }

        }
        catch(OCSPUnknownException uknown)
        {
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING,"",uknown);
            ret=new RevocationInformation();
            ret.setState(RevocationState.Unknown);
        }
        catch(OCSPRevokedException orevoked)
        {
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING,"",orevoked);
            ret=new RevocationInformation();
            ret.setState(RevocationState.Revocated);
        }
        catch(CertificateParsingException cpe)
        {
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING,"",cpe);
            ret=new RevocationInformation();
            ret.setState(RevocationState.Unknown);
        }
        catch(OCSPException ocspe)
        {
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING,"",ocspe);
            ret=new RevocationInformation();
            ret.setState(RevocationState.Unknown);
        }
        catch(IOException ioe)
        {
            // The responder cannot be reached: the cause is logged and kept, and the caller falls
            // back to the CRLs as for a certificate without an OCSP URL.
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING,"",ioe);
            throw new NoOCSPURLException(ioe);
        }

        return ret;
	}
}
