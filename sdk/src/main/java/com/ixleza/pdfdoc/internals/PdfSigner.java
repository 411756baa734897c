package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Signature Utility Class, wraps all of the asymmetric signature related functionality.
 */
@AtalaInternal
public class PdfSigner
{    
	private PrivateKey privateKey;
	private PdfContentDigestMethod digestMethod;
    private String algorithm;
    
    /**
     * Creates a signer for the given private key and digest method.
     */
    public PdfSigner(PrivateKey pk, PdfContentDigestMethod digestMethod)
    {
        this.privateKey = pk;
        this.digestMethod = digestMethod;
        this.algorithm = this.privateKey.getAlgorithm();
        
        if (this.algorithm.startsWith(_s[1]))
        {
            this.algorithm = _s[0];
        }
    }
    
    /**
     * Generates a signature for the specified input data.
     * @param digest The binary input data to sign.
     * @return The generated binary signature data.
     */
    public byte[] sign(byte[] digest)
    {
        Signature signature;
        String digestName = digestMethod.getHashName() + _s[9] + this.algorithm;

        try
        {
            signature = Signature.getInstance(digestName, _s[6]);
            signature.initSign(this.privateKey);
            signature.update(digest);
            
            return signature.sign();
        }
        catch (SignatureException ex)
        {
            throw new PdfException(_s[4] + ex.getMessage());
        }
        catch (InvalidKeyException ex)
        {
            throw new PdfException(_s[5] + ex.getMessage());
        }
        catch (NoSuchProviderException ex)
        {
            throw new PdfException(_s[8] + digestName + _s[7]);
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new PdfException(_s[2] + digestName + _s[3]);
        }
    }
	
	private static final String[] _s;

    // The strings are stored XOR-encoded and decoded once when the class loads.
    static
    {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        char[] key = {42, 89, 1, 11, 44};
        _s = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                chars[i] = (char) (chars[i] ^ key[i % key.length]);
            }
            _s[n] = new String(chars).intern();
        }
    }
}
