package com.ixleza.products;

/**
 * Names a licensed product: the licence validator looks for the product's licence by its
 * name and accepts it only when it lists the product's assembly.
 */
public class Identity {
    private final String productName;
    private final String assemblyName;
    private final int[] versions;

    protected Identity(String productName, String assemblyName, int[] versions) {
        this.productName = productName;
        this.assemblyName = assemblyName;
        this.versions = versions.clone();
    }

    public final String getProductName() {
        return productName;
    }

    public final String getAssemblyName() {
        return assemblyName;
    }

    public final int[] getVersions() {
        return versions.clone();
    }
}
