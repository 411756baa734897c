package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;

/**
 * Base of the objects written as dictionaries: the getters marked PdfProperty are the entries (getS: /S);
 * subclasses write single entries themselves through writeCustomProperty. The static helpers write names,
 * values, references and indirect objects to a WriteContext.
 */
public class PdfNameWriter {
    private static final Map<Class<?>, Object> prototypes = new ConcurrentHashMap<Class<?>, Object>();

    /** Writes this object: as the indirect object of the entry when one is given, else in place. */
    public void toStream(XrefEntry ref, WriteContext context) throws IOException {
        if (ref != null)
            writeReferenceDefinitionBegin(this, ref, context);
        IndentingWriter w = context.getWriter();
        byte[] data = streamData();
        if (data != null && ref != null && context.isEncrypting())
            data = PdfEncryption.getCryptographer((EncryptionDictionary) context.getEncryption(), ref,
                    ref.getGeneration(), ref.getID()).encrypt(data);
        w.print("<<");
        w.indent();
        w.println();
        writeProperties(ref, context);
        if (data != null) {
            writeName("Length", ref, context);
            w.print(data.length);
            w.println();
        }
        w.exdent();
        w.print(">>");
        if (data != null) {
            w.print("\nstream\n");
            w.getBaseStream().write(data);
            w.print("\nendstream");
        }
        if (ref != null)
            writeReferenceDefinitionEnd(this, ref, context);
    }

    /** Writes the entries: the marked properties that have a value to write, then the extra entries. */
    protected void writeProperties(XrefEntry ref, WriteContext context) throws IOException {
        HashMap<String, PdfPropertyValue> written = new HashMap<String, PdfPropertyValue>();
        for (Method getter : propertyGetters(getClass())) {
            String name = getter.getName().substring(3);
            PropertyInfo info = PropertyInfo.of(getter.getAnnotation(PdfProperty.class));
            info.setDefaultValue(invoke(getter, prototype(getClass())));
            Object value = invoke(getter, this);
            if (writeCustomProperty(name, value, info, written, ref, context)) {
                written.put(name, new PdfPropertyValue(value));
                continue;
            }
            if (isPropertyCustomStreamed(name, info) || !hasOptionalValue(name, value, info))
                continue;
            writeProperty(name, value, info, written, ref, context);
        }
        for (Map.Entry<String, Object> e : extraEntriesToWrite().entrySet()) {
            if (!written.containsKey(e.getKey()) && e.getValue() != null)
                writeProperty(e.getKey(), e.getValue(), new PropertyInfo(), written, ref, context);
        }
    }

    /** @return true for stream objects, which are always written as indirect objects */
    boolean isStreamObject() {
        return false;
    }

    /** @return the data when this object is a stream, else null */
    byte[] streamData() throws IOException {
        return null;
    }

    /** @return the entries without property to write after the properties */
    Map<String, Object> extraEntriesToWrite() {
        return Collections.emptyMap();
    }

    /** Writes the entry; values flagged 1 or 2 (indirect) as references to objects written on their own. */
    protected boolean writeProperty(String name, Object value, PropertyInfo info,
            HashMap<String, PdfPropertyValue> written, XrefEntry ref, WriteContext context) throws IOException {
        writeName(name, ref, context);
        boolean indirect = (info.getFlags() & 3) != 0;
        if (value instanceof String && (name.equals("Type") || name.equals("Subtype") || name.equals("S")))
            writeName((String) value, ref, context);
        else if (indirect && value instanceof Collection)
            writeArrayOfReferences((Collection<?>) value, ref, context);
        else if (indirect && value instanceof PdfNameWriter)
            writeReferencedObject(value, ref, context);
        else
            writeObject(value, ref, context, info);
        context.getWriter().println();
        written.put(name, new PdfPropertyValue(value));
        return true;
    }

    /** @return true when the subclass has written the entry itself */
    protected boolean writeCustomProperty(String name, Object value, PropertyInfo info,
            HashMap<String, PdfPropertyValue> written, XrefEntry ref, WriteContext context) throws IOException {
        return false;
    }

    /** @return true when the entry is not written with the others (the subclass writes it elsewhere) */
    protected boolean isPropertyCustomStreamed(String name, PropertyInfo info) {
        return false;
    }

    /** @return true when the entry is written: always when flagged 8, else when set and not the default */
    protected boolean hasOptionalValue(String name, Object value, PropertyInfo info) {
        if (value == null)
            return false;
        return (info.getFlags() & 8) != 0 || !value.equals(info.getDefaultValue());
    }

    private static List<Method> propertyGetters(Class<?> type) {
        List<Method> getters = new ArrayList<Method>();
        for (Method m : type.getMethods()) {
            if (m.getName().startsWith("get") && m.getParameterTypes().length == 0
                    && m.isAnnotationPresent(PdfProperty.class))
                getters.add(m);
        }
        // /Type and the subtypes first, the others by name
        Collections.sort(getters, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return rank(a.getName()) != rank(b.getName()) ? rank(a.getName()) - rank(b.getName())
                        : a.getName().compareTo(b.getName());
            }

            private int rank(String name) {
                return name.equals("getType") ? 0 : name.equals("getSubtype") || name.equals("getS") ? 1 : 2;
            }
        });
        return getters;
    }

    private static Object prototype(Class<?> type) {
        Object p = prototypes.get(type);
        if (p == null) {
            try {
                p = type.newInstance();
            } catch (Exception e) {
                p = new Object();
            }
            prototypes.put(type, p);
        }
        return p;
    }

    private static Object invoke(Method getter, Object target) {
        if (!getter.getDeclaringClass().isInstance(target))
            return null;
        try {
            return getter.invoke(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        }
    }

    public static void writeName(String name, XrefEntry ref, WriteContext context) throws IOException {
        StringBuilder s = new StringBuilder("/");
        for (char c : name.toCharArray()) {
            if (c < 33 || c > 126 || c == '#' || PdfCharacters.isDelimiter(c) || c == ')')
                s.append('#').append(String.format("%02x", (int) c & 0xff));
            else
                s.append(c);
        }
        context.getWriter().print(s.append(' ').toString());
    }

    /** Writes "id gen obj" and notes where the object of the entry starts. */
    public static void writeReferenceDefinitionBegin(Object obj, XrefEntry ref, WriteContext context) throws IOException {
        context.beginWritingReferenceableObject(obj);
        context.getWriter().print(ref.getID() + " " + ref.getGeneration() + " obj");
        context.getWriter().println();
    }

    public static void writeReferenceDefinitionEnd(Object obj, XrefEntry ref, WriteContext context) throws IOException {
        context.getWriter().println();
        context.getWriter().print("endobj");
        context.getWriter().println();
    }

    /** Writes a reference ("id gen R") to the object; it is written later as an indirect object. */
    public static void writeReferencedObject(Object obj, XrefEntry ref, WriteContext context) throws IOException {
        XrefEntry target = context.getReference(obj);
        context.getWriter().print(target.getID() + " " + target.getGeneration() + " R");
    }

    public static void writeArrayOfReferences(Collection<?> items, XrefEntry ref, WriteContext context)
            throws IOException {
        context.getWriter().print("[");
        for (Object item : items) {
            writeReferencedObject(item, ref, context);
            context.getWriter().print(" ");
        }
        context.getWriter().print("]");
    }

    /** Writes the numbers as an array. */
    public static void writeArray(double[] values, XrefEntry ref, WriteContext context, PropertyInfo info)
            throws IOException {
        writeObject(values, ref, context, info);
    }

    /** Writes the entry with the colour as an RGB array when the condition holds; @return whether written */
    public static boolean writeColorOptional(String name, Color color, XrefEntry ref, WriteContext context,
            boolean condition, PropertyInfo info) throws IOException {
        if (!condition || color == null)
            return false;
        float[] rgb = color.getRGBColorComponents(null);
        writeName(name, ref, context);
        writeArray(new double[] { rgb[0], rgb[1], rgb[2] }, ref, context, info);
        return true;
    }

    /** Writes a rectangle as [left bottom right top]. */
    public static void rectangleFloatWriter(Rectangle2D.Float rect, XrefEntry ref, WriteContext context,
            PropertyInfo info) throws IOException {
        writeArray(new double[] { rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY() }, ref, context, info);
    }

    /** @return the value of a number (a Java number or a file's number), or null for anything else */
    public static Double doubleFromNumber(Object value) {
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        if (value instanceof PdfNumber)
            return ((PdfNumber) value).getValue();
        return null;
    }

    /** @return the numbers of an array of numbers (Object[] or list), or null when an item is no number */
    public static double[] doubleArrayFromArrayOfPdfNumber(Object array) {
        Object[] items = array instanceof Object[] ? (Object[]) array
                : array instanceof Collection ? ((Collection<?>) array).toArray() : null;
        if (items == null)
            return null;
        double[] result = new double[items.length];
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof PdfNumber)
                result[i] = ((PdfNumber) items[i]).getValue();
            else if (items[i] instanceof Number)
                result[i] = ((Number) items[i]).doubleValue();
            else
                return null;
        }
        return result;
    }

    /**
     * Sets a value that is either a text or a stream: the text property for a string, the stream property for a
     * stream; @return whether one was set
     */
    public static boolean setStringOrStreamProperty(PropertyAccessor stringProperty, PropertyAccessor streamProperty,
            Object target, Object value) {
        if (value instanceof String) {
            stringProperty.setValue(target, value);
            return true;
        }
        if (value instanceof PdfStream) {
            streamProperty.setValue(target, value);
            return true;
        }
        return false;
    }

    /** @return the /P value of the permissions */
    public static int valueOf(EnumSet<Permission> permissions) {
        return flagsValue(permissions);
    }

    /**
     * Writes a value: the pending indirect object of the entry itself, a reference to an object the context
     * writes as indirect object, or the value in place (strings encrypted with the key of the entry).
     */
    public static void writeObject(Object value, XrefEntry ref, WriteContext context, PropertyInfo info)
            throws IOException {
        IndentingWriter w = context.getWriter();
        if (value != null && ref != null && context.hasReference(value) && context.getReference(value) == ref
                && ref.isUnwritten()) {
            if (value instanceof PdfNameWriter) {
                ((PdfNameWriter) value).toStream(ref, context);
            } else if (value instanceof StreamWritable) {
                ((StreamWritable) value).toStream(ref, context);
            } else {
                writeReferenceDefinitionBegin(value, ref, context);
                writeObject(value, null, context, info);
                writeReferenceDefinitionEnd(value, ref, context);
            }
            return;
        }
        if (value != null && !(value instanceof String)
                && (context.hasReference(value) || value instanceof PdfNameWriter && ((PdfNameWriter) value).isStreamObject())) {
            writeReferencedObject(value, ref, context);
        } else if (value == null || value instanceof PdfNull) {
            w.print("null");
        } else if (value instanceof PdfNameWriter) {
            ((PdfNameWriter) value).toStream(null, context);
        } else if (value instanceof String) {
            writeString(textBytes((String) value), false, ref, context);
        } else if (value instanceof byte[]) {
            writeString((byte[]) value, true, ref, context);
        } else if (value instanceof PdfStringEncoder) {
            writeString(((PdfStringEncoder) value).getData(), true, ref, context);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short) {
            w.print(value.toString());
        } else if (value instanceof Number) {
            w.print(formatReal(((Number) value).doubleValue()));
        } else if (value instanceof Boolean) {
            w.print(value.toString());
        } else if (value instanceof DateTime) {
            writeString(textBytes(formatDate((DateTime) value)), false, ref, context);
        } else if (value instanceof EnumSet) {
            w.print(flagsValue((EnumSet<?>) value));
        } else if (value instanceof Enum && info != null && (info.getFlags() & 512) != 0) {
            w.print(((Enum<?>) value).ordinal());
        } else if (value instanceof Enum) {
            writeName(pdfNameOf((Enum<?>) value), ref, context);
        } else if (value instanceof Collection) {
            w.print("[");
            for (Object item : (Collection<?>) value) {
                writeObject(item, ref, context, info);
                w.print(" ");
            }
            w.print("]");
        } else if (value.getClass().isArray()) {
            w.print("[");
            for (int i = 0; i < Array.getLength(value); i++) {
                writeObject(Array.get(value, i), ref, context, info);
                w.print(" ");
            }
            w.print("]");
        } else if (value instanceof PdfObject) {
            writeFileObject((PdfObject) value, ref, context);
        } else {
            throw new IllegalArgumentException("Can't write " + value.getClass().getName());
        }
    }

    /** Writes an object as parsed from a file (references keep their numbers). */
    private static void writeFileObject(PdfObject value, XrefEntry ref, WriteContext context) throws IOException {
        IndentingWriter w = context.getWriter();
        if (value instanceof PdfName) {
            writeName(((PdfName) value).getValue(), ref, context);
        } else if (value instanceof PdfNumber) {
            PdfNumber n = (PdfNumber) value;
            w.print(n.isInt() ? Long.toString(n.getIValue()) : formatReal(n.getValue()));
        } else if (value instanceof PdfString) {
            writeString(((PdfString) value).getData(), false, ref, context);
        } else if (value instanceof HexCodec) {
            writeString(((HexCodec) value).getData(), true, ref, context);
        } else if (value instanceof PdfBoolean) {
            w.print(value.toString());
        } else if (value instanceof ObjectDef) {
            w.print(((ObjectDef) value).getId() + " " + ((ObjectDef) value).getGeneration() + " R");
        } else if (value instanceof PdfArray) {
            w.print("[");
            for (int i = 0; i < ((PdfArray) value).length(); i++) {
                writeFileObject(((PdfArray) value).get(i), ref, context);
                w.print(" ");
            }
            w.print("]");
        } else if (value instanceof PdfDictionary) {
            w.print("<<");
            for (String key : ((PdfDictionary) value).keys()) {
                writeName(key, ref, context);
                writeFileObject(((PdfDictionary) value).get(key), ref, context);
                w.print(" ");
            }
            w.print(">>");
        } else {
            w.print("null");
        }
    }

    private static void writeString(byte[] data, boolean hex, XrefEntry ref, WriteContext context) throws IOException {
        if (ref != null && context.isEncrypting()) {
            data = PdfEncryption.getCryptographer((EncryptionDictionary) context.getEncryption(), ref,
                    ref.getGeneration(), ref.getID()).encrypt(data);
            hex = true;
        }
        context.getWriter().print(PdfStringEncoder.toPdfString(data, hex));
    }

    /** @return the text as PDFDocEncoding-compatible Latin-1 bytes, or UTF-16BE with byte order mark */
    static byte[] textBytes(String text) {
        boolean latin1 = true;
        for (char c : text.toCharArray())
            latin1 &= c < 256;
        try {
            if (latin1)
                return text.getBytes("ISO-8859-1");
            byte[] utf16 = text.getBytes("UTF-16BE");
            byte[] data = new byte[utf16.length + 2];
            data[0] = (byte) 0xfe;
            data[1] = (byte) 0xff;
            System.arraycopy(utf16, 0, data, 2, utf16.length);
            return data;
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String formatReal(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15)
            return Long.toString((long) d);
        String s = String.format(java.util.Locale.ROOT, "%.5f", d);
        s = s.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    /** @return the PDF date string (D:YYYYMMDDHHmmSS+HH'mm') */
    static String formatDate(DateTime time) {
        int offset = time.getZone().getOffset(time.getMillis()) / 60000;
        String zone = offset == 0 ? "Z" : String.format("%c%02d'%02d'", offset < 0 ? '-' : '+', Math.abs(offset) / 60,
                Math.abs(offset) % 60);
        return "D:" + time.toString("yyyyMMddHHmmss") + zone;
    }

    /** @return the constant as a PDF name: JAVA_SCRIPT is /JavaScript */
    static String pdfNameOf(Enum<?> constant) {
        if (!constant.toString().equals(constant.name()))
            return constant.toString();
        StringBuilder s = new StringBuilder();
        for (String part : constant.name().split("_")) {
            if (part.length() > 0)
                s.append(part.charAt(0)).append(part.substring(1).toLowerCase(java.util.Locale.ROOT));
        }
        return s.toString();
    }

    /** @return the bits of a set of flags: each constant's getMask(), else the bit of its ordinal */
    static int flagsValue(EnumSet<?> flags) {
        int bits = 0;
        for (Enum<?> flag : flags)
            bits |= maskOf(flag);
        return bits;
    }

    /** @return the flags whose bits are all set in the value */
    static <E extends Enum<E>> EnumSet<E> flagsOf(Class<E> type, int bits) {
        EnumSet<E> flags = EnumSet.noneOf(type);
        for (E flag : type.getEnumConstants()) {
            if ((bits & maskOf(flag)) == maskOf(flag))
                flags.add(flag);
        }
        return flags;
    }

    private static int maskOf(Enum<?> flag) {
        try {
            return (Integer) flag.getClass().getMethod("getMask").invoke(flag);
        } catch (NoSuchMethodException e) {
            return 1 << flag.ordinal();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void intWriter(int value, XrefEntry ref, WriteContext context, PropertyInfo info) throws IOException {
        context.getWriter().print(value);
    }

    public static void stringWriter(String value, XrefEntry ref, WriteContext context, PropertyInfo info)
            throws IOException {
        writeString(textBytes(value), false, ref, context);
    }

    /** Writes the entry unless optional and 0 or less; @return whether it was written */
    public static boolean writeNumberOptional(String name, int value, XrefEntry ref, WriteContext context,
            boolean optional) throws IOException {
        if (optional && value <= 0)
            return false;
        writeName(name, ref, context);
        context.getWriter().print(value);
        context.getWriter().println();
        return true;
    }

    /** @return the object of a file as a plain value, an array as Object[] */
    public static Object fromFilePdfObject(PdfDocument2 document, PdfObject obj, boolean isEncrypted, XrefEntry ref) {
        Object value = fromFilePdfObject(document, obj, null, isEncrypted, ref);
        return value instanceof Collection ? ((Collection<?>) value).toArray() : value;
    }

    /**
     * @return the object of a file as a value of the type (null: the plain value: text, a hex string's bytes,
     *         number, list ...)
     */
    public static Object fromFilePdfObject(PdfDocument2 document, PdfObject obj, Class<?> type, boolean isEncrypted,
            XrefEntry ref) {
        AtomicReference<XrefEntry> entry = new AtomicReference<XrefEntry>(ref);
        if (document != null && obj instanceof ObjectDef)
            obj = document.dereferenceFileObjectIfNeeded(obj, entry);
        if (type == null && obj instanceof HexCodec) {
            PdfStringEncoder bytes = new PdfStringEncoder();
            bytes.setData(((HexCodec) obj).getData());
            return bytes;
        }
        return DelayableObject.toValue(document, obj, type == null ? Object.class : type, entry.get());
    }
}
