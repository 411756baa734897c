/*
 * Draws a signature field's appearance into an ARGB image, and formats dates and expiration
 * messages for signatures. createSignatureIcon prepares an anti-aliased Graphics2D and paints in a
 * fixed order: the optional highlight, the tiled background, a certificate-type icon at the top
 * right, a validity icon at the top left (skipped in PDF mode) and finally the text through
 * drawText. drawText centres a signature picture or the signer's name in the upper two thirds. It
 * then stacks the location/date, signer and reason lines upward from the bottom edge, shrinking
 * fonts until they fit. The nlsMap field is loaded in createSignatureIcon and read later by
 * drawText.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.GlobalStatusHolder.NlsType;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.sign.SigningUtilities.ExpirationType;
import ch.abacus.hotdog.lib.ui.sign.PdfSignatureProxy.CertificateType;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.state.CertificateState;

import com.lowagie.text.pdf.PdfDate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class SignatureRenderer {

    /**
     * The context in which the <tt>SignatureRenderer</tt> is being called.
     */
    public static enum RenderMode {

        /**
         * This represents the normal signature info dummy displayed on the signature
         * field.
         */
        SignatureDummy,

        /**
         * This represents the preview popup on the SigningPanel
         */
        Preview,

        /**
         * Used for rendering into a PDF
         */
        PDF,

        /**
         * used for printing to the printer
         */
        Printing
    }

    /**
     * Base font that every rendered size is derived from with deriveFont, so only its family and
     * style carry over.
     */
    private Font originalFont = new Font("sansserif", Font.PLAIN, 8);

    private static final Image certValidIcon = ImageLoader.getImageIcon("zert_green.png").getImage();

    private static final Image certInvalidIcon = ImageLoader.getImageIcon("zert_red.png").getImage();

    private static final Image certUnknownIcon = ImageLoader.getImageIcon("zert_blue.png").getImage();

    private static final Image background = ImageLoader.getImageIcon("zert_background.png").getImage();

    private static final Image certIsQualifiedIcon = ImageLoader.getImageIcon("zert_qualified.png").getImage();

    private static final Image certIsNormalIcon = ImageLoader.getImageIcon("zert_normal.png").getImage();

    private static final Image certIsMehrwertsteuer = ImageLoader.getImageIcon("zert_ediv.png").getImage();

    private static final float PIXEL_ROUNDING = 0.5F;

    /**
     * Set on each createSignatureIcon call for the requested locale; drawText reads it for the
     * preamble text, so it must be assigned before drawing starts.
     */
    private NlsMap nlsMap;

    // --- public methods -------------------------------------------------

    /**
     * Create the rendered signature image
     *
     * @param size                  the size of the signature information area
     * @param scalingFactor         the scale factor
     * @param sigInfo               the signature information to be rendered
     * @param highlight             should the signature info be highlighted?
     * @param signaturePicture      filename der Unterschriftsbild
     * @param locale                the locale used for the texts and the date
     * @param renderMode            the context in which the signature is rendered
     * @return the rendered signature, or null if the size is empty
     */
    public ImageIcon createSignatureIcon(Dimension size, float scalingFactor, PdfSignatureProxy sigInfo,
            boolean highlight, String signaturePicture, Locale locale, RenderMode renderMode) {

        // check that values are not < 0, rather do nothing if neccessary!
        final int totalWidth = size.width;
        final int totalHeight = size.height;
        // A zero or negative dimension cannot back a BufferedImage, so nothing is rendered and the
        // caller receives null.
        if ((totalWidth <= 0) | (totalHeight <= 0)) {
            return null;
        }

        nlsMap = GlobalStatusHolder.instance.getNlsMap(NlsType.SignatureInfo, locale);

        BufferedImage bi = new BufferedImage(totalWidth, totalHeight, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = bi.createGraphics();
        try {
            // enable anti-aliased text and lines
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // Runs before the clip is set, so the highlight fill is not limited by it. It also
            // leaves the colour black, which later text drawing uses.
            drawBorder(g, totalWidth, totalHeight, highlight);

            Rectangle clip = g.getClipBounds();
            try {
                // Keeps the background tiles and the icons, which are drawn past the edges, within
                // one pixel of the image bounds.
                g.clipRect(0, 0, totalWidth - 1, totalHeight - 1);

                CertificateType certificateType = sigInfo.getCertificateType();

                drawBackground(g, totalWidth, totalHeight);

                drawCertificateIcon(g, totalWidth, totalHeight, certificateType, sigInfo.canRenderQC(),
                        sigInfo.canRenderELDIV());

                // PDF output shows no validity icon; the other modes show it.
                if (renderMode != RenderMode.PDF) {
                    drawCertificateCheckIcon(g, sigInfo, totalWidth, totalHeight, scalingFactor, renderMode);
                }

                drawText(g, locale, scalingFactor, totalWidth, totalHeight, sigInfo, certificateType,
                        signaturePicture);
            } finally {
                if (clip != null) {
                    // Clipping only ever narrows the area, so this intersects with the earlier
                    // bounds rather than widening back to them.
                    g.clipRect(clip.x, clip.y, clip.width, clip.height);
                }
            }

            return new ImageIcon(bi);
        } finally {
            g.dispose();
        }
    }

    /**
     * Returns a heading in [0] and a detail in [1]. Both stay null when the expiration type is
     * Valid. A signing certificate that is not an X509Certificate makes the cast throw
     * ClassCastException.
     */
    public static final String[] getSignatureExpirationStrings(PdfSignatureInformation signature) {
        String[] result = new String[2];
        ExpirationType expirationType = SigningUtilities
                .getExpirationType(calendarToDate(signature.getDate()), (X509Certificate) signature.getSigningCertificate());

        NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(NlsType.FilingForm);

        if (expirationType != ExpirationType.Valid) {
            if (SigningUtilities.isTimestamped(signature)) {
                if (SigningUtilities.isTrustedTSA(signature)) {
                    result[0] = nlsMap.getText("signature expiration date invalid");
                } else {
                    result[0] = nlsMap.getText("signature expiration date invalid");
                }
            } else {
                result[0] = nlsMap.getText("signature expiration date local time");
            }
            // Set to empty first so that an expiration type other than the two handled below still
            // yields a non-null detail.
            result[1] = "";
            switch (expirationType) {
                case NotAnymoreValid:
                    result[1] = nlsMap.getText("signature expiration date expired");
                    break;
                case NotYetValid:
                    result[1] = nlsMap.getText("signature expiration date not yet valid");
                    break;
                default:
            }
        }
        return result;
    }

    /**
     * Treats both null and the empty string as absent; the text methods use it to skip or drop
     * lines.
     */
    private boolean isValid(String in) {
        return in != null && in.length() > 0;
    }

    /**
     * Uses the global locale and the long date format.
     */
    public static final String getCalendarString(Calendar cal) {
        return getCalendarString(GlobalStatusHolder.instance.getLocale(), cal, true);
    }

    /**
     * The calendar's instant, so the calendar's own zone is applied. For example, 12:00 in a
     * GMT+02:00 calendar becomes 10:00 UTC. A null calendar throws.
     */
    public static Date calendarToDate(Calendar cal) {
        return cal.getTime();

    }

    public static final String getCalendarString(Locale locale, Calendar cal, boolean longFormat) {
        try {
            // Uses LONG when longFormat is true and MEDIUM otherwise. A null calendar fails inside
            // calendarToDate and ends in the catch, which returns "".
            return DateFormat
                    .getDateInstance(longFormat ? DateFormat.LONG : DateFormat.MEDIUM, locale)
                    .format(calendarToDate(cal));
        } catch (Exception e) {
            return (cal == null) ? "" : cal.toString();
        }

    }

    /**
     * Tries PdfDate.decode first; the manual parse below runs only when that yields null.
     */
    public static String convertPDFDateToRealDate(String in) {
        Calendar calendar = PdfDate.decode(in);
        if (calendar != null) {
            return getFullCalendarString(calendar);
        }

        /*
         * Last chance: parse the date manually
         */
        String original = in;
        try {
            // remove D:
            in = in.substring(2);
            int year = Integer.parseInt(in.substring(0, 4));
            int month = Integer.parseInt(in.substring(4, 6));
            int day = Integer.parseInt(in.substring(6, 8));
            int hour = Integer.parseInt(in.substring(8, 10));
            int minute = Integer.parseInt(in.substring(10, 12));
            int second = Integer.parseInt(in.substring(12, 14));
            calendar = Calendar.getInstance();
            // Calendar months are zero-based, hence month - 1.
            calendar.set(year, month - 1, day, hour, minute, second);
            if (in.length() > 17) {
                if (in.length() >= 20) {
                    // For a suffix such as +02'00', position 14 holds the sign, 15 and 16 the
                    // hours, 17 the quote and 18 and 19 the minutes, giving GMT+02:00.
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT" + in.substring(14, 17) + ":" + in.substring(18, 20)));
                } else {
                    if (in.charAt(14) == '+' || in.charAt(14) == '-') {
                        calendar.setTimeZone(TimeZone.getTimeZone("GMT" + in.substring(14, 17) + ":00"));
                    } else {
                        calendar.setTimeZone(TimeZone.getTimeZone("GMT" + in.substring(15, 17) + ":00"));
                    }
                }
            }
            return getFullCalendarString(calendar);
        } catch (RuntimeException rte) {
            // return the original string, if parsing fails
            return original;
        }
    }

    public static final String getFullCalendarString(Date date) {
        try {
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
            if (dateFormat instanceof SimpleDateFormat) {
                // replace the time zone name 'z' with the numeric offset 'Z'
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat) dateFormat;
                String pattern = simpleDateFormat.toPattern();
                // Swapping the pattern letter z for Z prints a numeric offset such as +0200
                // instead of a zone name.
                pattern = pattern.replace("z", "Z");
                simpleDateFormat.applyPattern(pattern);
            }

            final TimeZone source = TimeZone.getDefault();
            TimeZone destination = source;
            // The daylight check looks at the current moment, not at the formatted date. If today
            // is outside daylight time, a zone without daylight rules is used, so a summer date in
            // a +01:00 zone prints with +0100 rather than +0200.
            if (!source.inDaylightTime(new Date())) {
                // outside daylight saving time, use a time zone without daylight saving rules
                destination = new SimpleTimeZone(source.getRawOffset(), source.getID());
            }
            dateFormat.getCalendar().setTimeZone(destination);

            return dateFormat.format(date);
        } catch (Exception e) {
            return (date == null) ? "" : date.toString();
        }
    }

    /**
     * Uses the calendar's own instant, so the calendar's own time zone is applied.
     */
    public static final String getFullCalendarString(Calendar date) {
        return getFullCalendarString(date.getTime());
    }

    /**
     * Removes null and empty entries from the caller's list in place, so the caller later draws
     * only the remaining lines. It then shrinks the font 1 point at a time until every string fits
     * maxWidth. The font carries over from string to string, so the result fits the widest string.
     */
    private Font createFontHorizontal(Graphics2D g, Font font, List<String> content, int maxWidth, int maxHeight,
            boolean scaleVertical) {
        // remove all the "null" or zero length entries in strings
        for (int i = content.size() - 1; i >= 0; i--) {
            if (!isValid(content.get(i))) {
                content.remove(i);
            }
        }

        g.setFont(font);
        FontMetrics fontMetrics = g.getFontMetrics(font);

        for (String string : content) {
            int textWidth = fontMetrics.stringWidth(string);
            while (textWidth > maxWidth) {
                font = font.deriveFont(font.getSize2D() - 1);
                g.setFont(font);
                fontMetrics = g.getFontMetrics(font);
                textWidth = fontMetrics.stringWidth(string);
            }
        }

        // additionally check, if the vertical space is big enough
        if (scaleVertical) {
            font = createFontVertical(g, font, content, maxHeight);
        }

        return font;
    }

    private Font createFontVertical(Graphics2D g, Font font, List<String> content, int maxHeight) {
        g.setFont(font);
        FontMetrics fontMetrics = g.getFontMetrics(font);

        // The line height is measured on a sample string and multiplied by the number of lines.
        // The size then drops 0.3 points per step until the total is no more than maxHeight.
        float textHeight = fontMetrics.getLineMetrics("Ay", g).getHeight() * (float) (content.size());
        while (textHeight > maxHeight) {
            font = font.deriveFont(font.getSize2D() - .3f);
            g.setFont(font);
            fontMetrics = g.getFontMetrics(font);
            textHeight = fontMetrics.getLineMetrics("Ay", g).getHeight() * (float) (content.size());
        }

        return font;
    }

    private void drawSignatureName(Graphics2D g, int totalWidth, int totalHeight, PdfSignatureProxy sigInfo,
            String signaturePictureFilename) {

        File file = null;
        if (isValid(signaturePictureFilename)) {
            file = new File(signaturePictureFilename);
        }
        // The name area is the upper two thirds; for example, a height of 90 gives 60.
        int maxHeightForNameField = (int) ((double) totalHeight / 3.0 * 2.0);

        if (file != null && file.exists() && file.isFile()) {
            try {
                // Check image dimensions:
                BufferedImage image = ImageIO.read(file);
                if (image == null) {
                    throw new IOException("Unsupported image format: " + file);
                }
                int width = image.getWidth();
                int height = image.getHeight();

                // Scales the picture to 97.5% of the width, then caps it to the name area. For
                // example, with width 200, height 90 and a 400x300 picture, the first pass gives
                // 195x146. That exceeds 60, so it is rescaled by about 0.41 to 80x60 and drawn at
                // x 60, y 0.
                double scalingFactor = ((double) totalWidth) * 0.975 / (double) width;
                int calculatedWidth = (int) (width * scalingFactor);
                int calculatedHeight = (int) (height * scalingFactor);
                if (calculatedHeight > maxHeightForNameField) {
                    scalingFactor = (double) maxHeightForNameField / (double) calculatedHeight;
                    calculatedWidth = (int) (calculatedWidth * scalingFactor);
                    calculatedHeight = (int) (calculatedHeight * scalingFactor);
                }

                g.drawImage(image, (totalWidth - calculatedWidth) / 2, (-calculatedHeight + maxHeightForNameField) / 2,
                        calculatedWidth, calculatedHeight, null);
            } catch (IOException e) {
                // An unreadable or unsupported picture is only logged, and then neither the
                // picture nor the name is drawn.
                GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
            }
        } else {
            // The starting size is one sixth of the height; for example, a height of 90 gives 15.5
            // points, before shrinking to fit.
            Font font = originalFont.deriveFont(Font.PLAIN, totalHeight / 6.f + 0.5f);
            String commonName = sigInfo.getCommonName();
            String content = sigInfo.getName() == null ? commonName : sigInfo.getName();
            if (sigInfo.getSignatureInformation() != null) {
                // With signature information present, the certificate's common name overrides both
                // getName and getCommonName.
                content = SigningUtilities.extractCommonName(sigInfo.getSignatureInformation().getSigningCertificate());
            }
            int maxWidth = (int) ((double) totalWidth * 0.9);
            List<String> theContent = new ArrayList<>();
            theContent.add(content);
            font = createFontHorizontal(g, font, theContent, maxWidth, (int) ((double) totalHeight / 2.0 * 3.0 + 0.5), true);

            int maxHeight = maxHeightForNameField;
            int textWidth = g.getFontMetrics(font).stringWidth(content);
            LineMetrics lineMetrics = g.getFontMetrics(font).getLineMetrics(content, g);
            float height = lineMetrics.getHeight();
            float descent = lineMetrics.getDescent();
            int offset = (int) ((height - descent));
            // The baseline lies at half the free space above the line box plus the height less the
            // descent, which centres the line within the upper two thirds.
            g.drawString(content, (totalWidth - textWidth) / 2, (maxHeight - height) / 2f + offset);
        }

    }

    private int drawTextLine(Graphics2D g, float scalingFactor, int offset, int totalWidth, int totalHeight,
            String content) {
        if (isValid(content)) {
            Font font = g.getFont();
            LineMetrics lineMetrics = g.getFontMetrics(font).getLineMetrics(content, g);
            float ascent, height;
            ascent = height = lineMetrics.getHeight();
            lineMetrics = g.getFontMetrics(font).getLineMetrics(content, g);
            ascent = lineMetrics.getAscent();
            height = lineMetrics.getHeight();

            // The x position is 1.25% of the width, rounded; for example, a width of 200 gives x =
            // 3. Each call raises the baseline by the height of the lines already drawn, so the
            // first string sits lowest.
            g.drawString(content, (int) ((double) totalWidth * 0.0125 + 0.5),
                    totalHeight - (int) ((double) totalWidth * 0.0125) - height - offset + ascent);

            // Returns the accumulated offset for the next line; invalid content returns the offset
            // unchanged and takes no space.
            offset += (int) (height + 0.5f);
        }
        return offset;
    }

    private void drawText(Graphics2D g, Locale locale, float scalingFactor, int totalWidth, int totalHeight,
            PdfSignatureProxy sigInfo, CertificateType certificateType, String signaturePictureFilename) {
        Font font = g.getFont();
        try {
            drawSignatureName(g, totalWidth, totalHeight, sigInfo, signaturePictureFilename);

            List<String> strings = new ArrayList<>();

            font = originalFont.deriveFont(Font.PLAIN, 10 * scalingFactor);
            int maxWidth = (int) ((double) totalWidth * 0.975);

            /**
             * Line 1: The Location
             */
            String content = "";
            // Line 1 uses the requested locale for the date, with or without a location.
            // With neither a location nor a date it stays null and is dropped when fonts are
            // sized.
            if (isValid(sigInfo.getLocation())) {
                if (sigInfo.getDate() != null) {
                    content = sigInfo.getLocation() + ", " + getCalendarString(locale, sigInfo.getDate(), true);
                } else {
                    content = sigInfo.getLocation();
                }
            } else if (sigInfo.getDate() != null) {
                content = getCalendarString(locale, sigInfo.getDate(), true);
            } else {
                content = null;
            }
            strings.add(content);

            /**
             * Line 2: The name of the signer
             */
            content = "";

            String commonName = sigInfo.getCommonName();
            String organizationalName = sigInfo.getOrganisation();

            // The message key is built from the lowercase certificate type name; for example,
            // Normal looks up "preambel normal".
            String preambel = nlsMap.getText("preambel " + certificateType.name().toLowerCase());
            content = preambel + " ";

            if (isValid(commonName)) {

                // for testing purposes, we check, if we can fit the stuff into the line
                if (isValid(organizationalName) && !organizationalName.equalsIgnoreCase(commonName)) {
                    List<String> temp = new ArrayList<>();
                    // Tests the combined text at an unscaled 10 points against the width divided
                    // by the scaling factor, so the fit check does not depend on scale.
                    temp.add(content + commonName + ", " + organizationalName);
                    Font tempFont = originalFont.deriveFont(Font.PLAIN, 10);
                    tempFont = createFontHorizontal(g, tempFont, temp, (int) (maxWidth / scalingFactor),
                            (int) ((double) totalHeight / 3.0), false);

                    // If the text had to shrink, the organisation gets its own line. It is added
                    // before the signer line and is therefore drawn just below it.
                    if (tempFont.getSize2D() < 10f) { // does not fit on one line
                        strings.add(organizationalName);
                        content += commonName;
                    } else {
                        content += commonName + ", " + organizationalName;
                    }
                } else {
                    content += commonName;
                }
            } else if (isValid(organizationalName)) {
                content += organizationalName;
            }

            strings.add(content);

            /**
             * Line 3: The optional reason
             */
            strings.add(sigInfo.getReason());

            font = originalFont.deriveFont(Font.PLAIN, 10 * scalingFactor);
            // The block is limited to one third of the height, with lines null-filtered in place
            // before drawing. Its order from the bottom up is location/date, organisation if
            // split, signer, then reason.
            font = createFontHorizontal(g, font, strings, maxWidth, (int) ((double) totalHeight / 3.0), true);

            int offset = 0;
            for (String string : strings) {
                offset = drawTextLine(g, scalingFactor, offset, totalWidth, totalHeight, string);
            }
        } finally {
            g.setFont(font);
        }
    }

    private void drawBorder(Graphics2D g, int totalWidth, int totalHeight, boolean highlight) {
        g.setColor(Color.black);

        if (highlight) {
            Color oldColor = g.getColor();
            try {
                g.setColor(new Color(240, 240, 255));
                // The fill is inset one pixel on each side; the restored colour is the black set
                // above.
                g.fillRect(1, 1, totalWidth - 2, totalHeight - 2);
            } finally {
                g.setColor(oldColor);
            }
        }
    }

    private void drawBackground(Graphics2D g, int totalWidth, int totalHeight) {
        int width = background.getWidth(null);
        int height = background.getHeight(null);
        // Tiles start at (1,1), and one extra tile per axis covers the remainder. For example, a
        // width of 200 with a 64-pixel tile draws four columns.
        for (int x = 0; x < (totalWidth / width) + 1; x++) {
            for (int y = 0; y < (totalHeight / height) + 1; y++) {
                g.drawImage(background, (x * width) + 1, (y * height) + 1, null);
            }
        }
    }

    private void drawCertificateCheckIcon(Graphics2D g, PdfSignatureProxy sigInfo, int totalWidth, int totalHeight,
            float scalingFactor, RenderMode renderMode) {
        Image image;
        if (sigInfo.getSignatureInformation() == null) {
            image = certUnknownIcon;
        } else {
            // While verification is still running, every signed field shows the same icon as
            // ValidButWeak.
            CertificateState state = CertificateState.ValidButWeak;
            if (!GlobalStatusHolder.instance.getVerificationContainer().isValidating()) {
                state = sigInfo.getSignatureInformation().getSignatureState().getCertificateState();
            }

            switch (state) {
                case Ok:
                    image = certValidIcon;
                    break;
                case ValidButWeak:
                    image = certUnknownIcon;
                    break;
                default:
                    image = certInvalidIcon;
            }
        }

        if (renderMode == RenderMode.Preview) {
            // Preview never enlarges the icon beyond its natural size.
            scalingFactor = (scalingFactor > 1 ? 1 : scalingFactor);
        }

        int offset = (int) ((double) totalWidth * 0.0125);
        g.drawImage(image, offset, offset, (int) (image.getWidth(null) * scalingFactor),
                (int) (image.getHeight(null) * scalingFactor), null);
    }

    private void drawCertificateIcon(Graphics2D g, int totalWidth, int totalHeight, CertificateType certificateType,
            boolean renderQC, boolean renderELDIV) {
        // The excluded certificate type gets no type icon at all.
        if (certificateType != CertificateType.NonSwissSignCertificate) {
            Image[] zertIcons = { certIsNormalIcon, certIsQualifiedIcon, certIsMehrwertsteuer };

            // Never render the QC or ELDIV icon if not allowed, even if the certificate qualifies
            // for it.
            if ((certificateType == CertificateType.Qualified && !renderQC) || (certificateType == CertificateType.Mehrwertsteuer && !renderELDIV)) {
                // A Qualified or Mehrwertsteuer type whose icon may not be shown falls back to the
                // normal icon.
                certificateType = CertificateType.Normal; // DO NOT CHANGE THE VALUE TO ANYTHING OTHER THAN NORMAL!
            }

            // Indexing by ordinal minus one ties this array's order to CertificateType's
            // declaration order; reordering either one changes which icon is drawn.
            Image zertIcon = zertIcons[certificateType.ordinal() - 1];

            // The icon is a quarter of the width and shifted 2.5% past the right and top edges.
            // For example, a width of 200 gives a 50-pixel icon at x 155, y -5, cut off by the
            // clip.
            double zertImageScalingFactor = totalWidth * 0.25 / zertIcon.getWidth(null);
            int zertWidth = (int) (zertIcon.getWidth(null) * zertImageScalingFactor);
            int zertHeight = (int) (zertIcon.getHeight(null) * zertImageScalingFactor);
            g.drawImage(zertIcon, totalWidth - zertWidth + (int) (totalWidth * 0.025), (int) (-totalWidth * 0.025),
                    zertWidth, zertHeight, null);
        }
    }

}
