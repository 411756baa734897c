/*
 * Downloads the revocation lists named in one certificate's CRL distribution points extension and
 * keeps those whose signature verifies. The constructor takes the issuer to be the chain entry
 * just before the certificate, so the chain is expected to run from root to leaf. readCRLs fetches
 * every http or https location, but runs its body only once per store. It verifies each list with
 * the issuer key through the BC provider and records whether any list was parsed. getCrls and
 * isHasCRLList expose the outcome afterwards.
 */
package ch.abacus.lib.util.report.sign.crl;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.lib.io.FileTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.asn1.DERString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

public class CRLStore {
    private boolean downloaded = false;
    /**
     * Becomes true once any list is parsed, even a list that is later rejected or skipped for lack
     * of an issuer key.
     */
    private boolean hasCRLList;
    private X509Certificate certificate;
    /**
     * Stays null when the certificate is first in the chain or is not in it, because indexOf then
     * returns 0 or -1.
     */
    private Certificate intermediateCertificate;
    private List<X509CRL> crls = new ArrayList<>();

    public CRLStore(List<Certificate> chain, X509Certificate certificate) {
        this.certificate = certificate;
        int index = chain.indexOf(certificate);
        if (index > 0) {
            this.intermediateCertificate = chain.get(index - 1);
        }
    }

    public void readCRLs() throws CRLFetchException {
        if (!downloaded) {
            try {
                // The flag is set before any network access, so a failed attempt is never retried
                // on the same store.
                downloaded = true;
                DistributionPoint[] points;
                byte[] data = certificate.getExtensionValue(X509Extensions.CRLDistributionPoints.getId());
                // Runtime failures while parsing the extension are caught below and rethrown as
                // CRLFetchException.
                CRLDistPoint distPoints = CRLDistPoint.getInstance(X509ExtensionUtil.fromExtensionValue(data));
                points = distPoints.getDistributionPoints();
                for (DistributionPoint point : points) {
                    DistributionPointName distPointName = point.getDistributionPoint();
                    // Distribution points whose name is not a GeneralNames are skipped.
                    if (distPointName.getName() instanceof GeneralNames) {
                        GeneralNames generalNames = (GeneralNames) distPointName.getName();
                        GeneralName[] generalNameArray = generalNames.getNames();
                        for (GeneralName generalName : generalNameArray) {
                            // Only URI entries are followed, and other kinds of general name are
                            // ignored.
                            if (generalName.getTagNo() == GeneralName.uniformResourceIdentifier) {
                                DERString derString = (DERString) generalName.getName();
                                String url = derString.getString();
                                // Other schemes are skipped, which keeps the HttpURLConnection
                                // cast valid.
                                if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
                                    URL urlt = new URL(url);
                                    HttpURLConnection con;
                                    // Uses the proxy configured on the command line when there is
                                    // one, and otherwise connects directly.
                                    Proxy proxy = GlobalStatusHolder.instance.getCommandLine().getProxy();

                                    if (proxy == null) {
                                        con = (HttpURLConnection) urlt.openConnection();
                                    } else {
                                        con = (HttpURLConnection) urlt.openConnection(proxy);
                                    }

                                    // The values come from system property overrides as strings. A
                                    // non-numeric value throws NumberFormatException, a
                                    // RuntimeException that ends up as CRLFetchException.
                                    int connectionTimeout = Integer.parseInt(SystemProperties.getOverrideConnectionTimeout());
                                    int readTimeout = Integer.parseInt(SystemProperties.getOverrideReadTimeout());

                                    con.setConnectTimeout(connectionTimeout);
                                    con.setReadTimeout(readTimeout);
                                    con.setDoInput(true);

                                    // An HTTP error status makes this throw IOException, which
                                    // aborts the read, including any remaining distribution
                                    // points.
                                    InputStream is = con.getInputStream();
                                    try {
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        FileTools.copyStream(is, bos);

                                        CertificateFactory factory = CertificateFactory.getInstance("X.509");
                                        @SuppressWarnings("unchecked")
                                        Collection<X509CRL> collection = (Collection<X509CRL>) factory.generateCRLs(new ByteArrayInputStream(bos.toByteArray()));
                                        for (X509CRL crl : collection) {
                                            hasCRLList = true;
                                            try {
                                                PublicKey issuerKey = getIssuerKey();
                                                if (issuerKey != null) {
                                                    // verify throws when the signature does not match,
                                                    // so only lists signed by the issuer key reach crls,
                                                    // and a null key drops the list silently.
                                                    crl.verify(issuerKey, "BC");
                                                    crls.add(crl);
                                                }
                                            } catch (NoSuchProviderException e) {
                                                // A verification failure is printed and skips only
                                                // this list; the loop goes on.
                                                e.printStackTrace();
                                            } catch (NoSuchAlgorithmException e) {
                                                e.printStackTrace();
                                            } catch (SignatureException e) {
                                                e.printStackTrace();
                                            } catch (InvalidKeyException e) {
                                                e.printStackTrace();
                                            } catch (CRLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } finally {
                                        // Closing in finally releases the stream even when parsing
                                        // throws.
                                        is.close();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (MalformedURLException e) {
                // Lists verified before the failure stay in crls, but the downloaded flag blocks a
                // second attempt.
                throw new CRLFetchException(e);
            } catch (IOException e) {
                throw new CRLFetchException(e);
            } catch (CertificateException e) {
                throw new CRLFetchException(e);
            } catch (CRLException e) {
                throw new CRLFetchException(e);
            } catch (RuntimeException e) {
                throw new CRLFetchException(e);
            }
        }
    }

    private PublicKey getIssuerKey() {
        if (intermediateCertificate != null) {
            return intermediateCertificate.getPublicKey();
        }
        // Without a chain neighbour, only a self-signed certificate can supply its own key;
        // otherwise the result is null and every list is skipped.
        if (certificate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
            return certificate.getPublicKey();
        }
        return null;
    }

    public boolean isHasCRLList() {
        return hasCRLList;
    }

    /**
     * Returns the internal list itself, which stays empty until readCRLs adds verified lists.
     */
    public List<X509CRL> getCrls() {
        return crls;
    }
}
