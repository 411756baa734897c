package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ProxyCache
{
	private HashMap<XrefEntry, PageNode> proxies;
	private PdfDocument2 document;

	public ProxyCache(PdfDocument2 doc)
	{
		proxies = new HashMap<XrefEntry, PageNode>();
		document = doc;
	}

	/**
	 * Returns the proxy for an indirect reference, creating and caching it on first use.
	 * 
	 * @param reference
	 *            Reference to the node.
	 * @return The PageNode.
	 */
	public final PageNode getProxy(XrefEntry reference)
	{
		if (reference == null)
			throw new IllegalArgumentException(nullKeyMessage);

		PageNode result = proxies.get(reference);
		if (result == null)
		{
			result = new PageNode(document, reference);
			proxies.put(reference, result);
		}

		return result;
	}

    /**
     * Message for a null reference.
     */
    private static final String nullKeyMessage = decode("");

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }
}
