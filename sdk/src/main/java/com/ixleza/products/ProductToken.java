package com.ixleza.products;

/**
 * A key under which metadata is kept for a licensed product (see {@link ProductMetadata}).
 */
@AtalaInternal
public class ProductToken {
}
