/*
 * Checks that licence checks refuse in three cases. An imaging class can't be constructed with no
 * licence present, and a licence file found through the thread's context class loader is refused
 * when its signature can't be verified. The Office and OCR products refuse as well, and isLicensed
 * reports false before each refusal.
 */
package com.ixleza.licensing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ixleza.imaging.codec.tiff.TiffDocument;
import com.ixleza.products.imaging.ImagingProduct;
import com.ixleza.products.ocr.JoltOcrProduct;
import com.ixleza.products.office.JoltOfficeProduct;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The licence checks refuse: an imaging constructor without a licence, a licence that can't be
 * verified, and the Office and OCR products in an unsigned jar.
 */
public class LicenseCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void imagingConstructorIsRefusedWithoutLicence() {
        // Asserting that no licence is present first ties the constructor's exception to the
        // licence check.
        assertFalse(ImagingProduct.isLicensed());
        try {
            new TiffDocument();
            fail("licence check passed without a licence");
        } catch (IxlezaLicenseException expected) {
        }
    }

    @Test
    public void licenceThatCannotBeVerifiedIsRefused() throws Exception {
        File dir = folder.newFolder();
        // The expiry lies far ahead, so only the signature can cause the refusal.
        String xml = "<License><Assembly>com.ixleza.imaging</Assembly><ExpirationDate>2999-01-01</ExpirationDate>"
                + "<Signature>AAAA</Signature></License>";
        // The file is named after the product name plus .lic and placed in a folder that the class
        // loader below serves as a resource root.
        Files.write(new File(dir, ImagingProduct.getIdentity().getProductName() + ".lic").toPath(),
                xml.getBytes(StandardCharsets.UTF_8));
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // The new loader has the old one as its parent, so every other lookup behaves as before.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, old));
        try {
            assertFalse(ImagingProduct.isLicensed());
            try {
                ImagingProduct.checkLicense();
                fail("an unverified licence was accepted");
            } catch (IxlezaLicenseException expected) {
            }
        } finally {
            // The original loader is restored in finally so later code on this thread doesn't see
            // the test licence.
            Thread.currentThread().setContextClassLoader(old);
        }
    }

    @Test
    public void productsRefuseUnsignedLicenceClasses() {
        assertFalse(JoltOfficeProduct.isLicensed());
        assertFalse(JoltOcrProduct.isLicensed());
        try {
            JoltOfficeProduct.checkLicense();
            fail("Office licence check passed in an unsigned jar");
        } catch (IxlezaLicenseException expected) {
        }
        try {
            JoltOcrProduct.checkLicense();
            fail("OCR licence check passed in an unsigned jar");
        } catch (IxlezaLicenseException expected) {
        }
    }
}
