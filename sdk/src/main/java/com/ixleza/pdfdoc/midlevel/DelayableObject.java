/*
 * Builds dictionary objects from parsed file dictionaries by reflection and turns PDF objects into
 * Java values. fromFilePdfDict creates the requested class through its no-argument constructor and
 * binds stream data for stream types. initializeFromFilePdfDict then sends each key that has a
 * matching public setter through initializeProperty; every other key goes to extraEntries. toValue
 * is the shared converter: it dereferences indirect objects through the document and recurses into
 * arrays and nested dictionaries. Subclasses steer single entries through getSuggestedType,
 * invalidNullProperty and initializePropertyFromRealizedObject, and extraEntries is the state that
 * parsing, cloning and writing share.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.PdfException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Base of the dictionary classes: each entry of a file's dictionary goes to the bean property of the same
 * name (setS for /S), converted to the setter's type; entries without a property are kept as extra
 * entries (references among them stay references). Subclasses adjust single entries through the initialize
 * hooks. Written like any PdfNameWriter, the extra entries after the properties.
 */
public class DelayableObject extends PdfNameWriter implements Cloneable {
    /**
     * Holds keys without a setter and values that could not be converted to the setter's type;
     * extraEntriesToWrite returns this same map, so anything put here is written.
     */
    private HashMap<String, Object> extraEntries = new HashMap<String, Object>();
    private boolean delayWriting;

    public DelayableObject() {
    }

    public static <T> T fromFilePdfDict(PdfDocument2 document, PdfDictionary dict, Class<T> type, XrefEntry entry) {
        return fromFilePdfDict(document, dict, type, false, entry);
    }

    public static <T> T fromFilePdfDict(PdfDocument2 document, PdfDictionary dict, Class<T> type,
            boolean isEncrypted, XrefEntry entry) {
        // A null dictionary gives null, so callers can pass the lookup of an absent entry straight
        // in.
        if (dict == null)
            return null;
        try {
            // The type needs an accessible no-argument constructor, and failures become a
            // PdfException naming the class; a type that is not a DelayableObject fails at the
            // cast below with ClassCastException.
            T result = type.newInstance();
            if (result instanceof PdfStream && document != null) {
                // /Length may be an indirect reference, so it is resolved first; when it is not a
                // number the stream data is bound with length 0.
                PdfObject length = document.dereferenceFileObjectIfNeeded(dict.get("Length"), null);
                ((PdfStream) result).setData(document.getStream(), dict.getStreamStart(),
                        length instanceof PdfNumber ? (int) ((PdfNumber) length).getIValue() : 0);
            }
            ((DelayableObject) result).initializeFromFilePdfDict(document, dict, isEncrypted, entry);
            return result;
        } catch (InstantiationException e) {
            throw new PdfException(type.getName() + ": " + e);
        } catch (IllegalAccessException e) {
            throw new PdfException(type.getName() + ": " + e);
        }
    }

    /**
     * The live map is returned, so changes made through it are written with the object.
     */
    public HashMap<String, Object> getExtraEntries() {
        return extraEntries;
    }

    @Override
    Map<String, Object> extraEntriesToWrite() {
        return extraEntries;
    }

    public boolean getDelayWriting() {
        return delayWriting;
    }

    public void setDelayWriting(boolean delayWriting) {
        this.delayWriting = delayWriting;
    }

    @Override
    public Object clone() {
        try {
            DelayableObject copy = (DelayableObject) super.clone();
            // super.clone copies fields shallowly; the fresh map keeps puts and removes on the
            // copy away from the original, though the values themselves stay shared.
            copy.extraEntries = new HashMap<String, Object>(extraEntries);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the properties from the dictionary's entries. */
    protected void initializeFromFilePdfDict(PdfDocument2 document, PdfDictionary dict, boolean isEncrypted,
            XrefEntry entry) {
        for (String key : dict.keys()) {
            PdfObject value = dict.get(key);
            // The key is used verbatim after "set", so /Title maps to setTitle. PropertyAccessor
            // is only asked for keys that have a public one-argument setter.
            PropertyAccessor accessor = setterOf(key) == null ? null : PropertyAccessor.fromName(getClass(), key);
            if (accessor == null) {
                // Converting with Object.class keeps an indirect reference as the reference itself
                // instead of resolving it.
                extraEntries.put(key, toValue(document, value, Object.class, entry));
                continue;
            }
            Method getter = getterOf(key);
            // A property without a getter, or with an unannotated getter, gets
            // PropertyInfo.of(null).
            PropertyInfo info = PropertyInfo.of(getter == null ? null : getter.getAnnotation(PdfProperty.class));
            initializeProperty(document, key, accessor, info, value, isEncrypted, dict, entry);
        }
    }

    /** Sets one property from its entry; the value is converted to the setter's parameter type. */
    protected void initializeProperty(PdfDocument2 document, String name, PropertyAccessor accessor, PropertyInfo info,
            PdfObject value, boolean isEncrypted, PdfDictionary dict, XrefEntry entry) {
        Class<?> type = getSuggestedType(document, name, accessor, value, dict, entry);
        if (type == null)
            type = Object.class;
        Object converted = toValue(document, value, type, entry);
        // For an EnumSet of an enum, the entry is read again as a bit field by toFlags, replacing
        // whatever toValue produced.
        if (type == EnumSet.class && info.getElementClass().isEnum())
            converted = toFlags(document, value, info.getElementClass());
        // A present value that could not be converted is kept raw under the same key, and the
        // property keeps its current value.
        if (converted == null && value != null && !(value instanceof PdfNull)) {
            extraEntries.put(name, toValue(document, value, Object.class, entry));
            return;
        }
        // A null here comes from an absent value or a PdfNull; the subclass may refuse to set it.
        if (converted == null && invalidNullProperty(document, dict, name, info, entry))
            return;
        // The subclass hook runs first. A null is never handed to a primitive setter: /W null with
        // setW(int) leaves the field at its default.
        if (!initializePropertyFromRealizedObject(document, name, accessor, info, converted)
                && (converted != null || !type.isPrimitive()))
            accessor.setValue(this, converted);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object toFlags(PdfDocument2 document, PdfObject value, Class<?> elementClass) {
        if (document != null)
            value = document.dereferenceFileObjectIfNeeded(value, null);
        // A non-number yields null, which initializeProperty then turns into an extra entry when
        // the value was present.
        if (!(value instanceof PdfNumber))
            return null;
        return flagsOf((Class<Enum>) elementClass, (int) ((PdfNumber) value).getIValue());
    }

    /** @return the type the entry's value is converted to (the setter's parameter type) */
    protected Class<?> getSuggestedType(PdfDocument2 document, String name, PropertyAccessor accessor, PdfObject value,
            PdfDictionary dict, XrefEntry entry) {
        // The default relies on a setter for the name existing, which initializeFromFilePdfDict
        // checks before calling initializeProperty.
        return setterOf(name).getParameterTypes()[0];
    }

    /** @return true when the subclass has set the property from the converted value itself */
    protected boolean initializePropertyFromRealizedObject(PdfDocument2 document, String name,
            PropertyAccessor accessor, PropertyInfo info, Object value) {
        return false;
    }

    /** @return true when a null value of the property is to be ignored (not set) */
    protected boolean invalidNullProperty(PdfDocument2 document, PdfDictionary dict, String name, PropertyInfo info,
            XrefEntry entry) {
        return false;
    }

    /** @return the parent object of this dictionary, if it has one */
    protected DelayableObject loadParent() {
        return null;
    }

    Method setterOf(String name) {
        // getMethods includes inherited public methods, in no fixed order, so with overloaded
        // one-argument setters it is not fixed which one is found.
        for (Method m : getClass().getMethods()) {
            if (m.getName().equals("set" + name) && m.getParameterTypes().length == 1)
                return m;
        }
        return null;
    }

    Method getterOf(String name) {
        for (Method m : getClass().getMethods()) {
            if (m.getName().equals("get" + name) && m.getParameterTypes().length == 0)
                return m;
        }
        return null;
    }

    /**
     * @return the file's object as a value of the type: strings, numbers, booleans, dates, enum constants
     *         (by name), names, byte strings, number arrays, lists and nested dictionary classes; null if it
     *         can't be one
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static Object toValue(PdfDocument2 document, PdfObject value, Class<?> type, XrefEntry entry) {
        // ref starts at the caller's entry and is replaced by the entry of each object
        // dereferenced through it, so a nested dictionary is built and registered under its own
        // entry.
        AtomicReference<XrefEntry> ref = new AtomicReference<XrefEntry>(entry);
        boolean referenced = value instanceof ObjectDef;
        // With an Object target an indirect reference is returned unresolved; extra entries and
        // list items rely on this to stay references.
        if (referenced && type == Object.class)
            return value;
        if (referenced && document != null)
            value = document.dereferenceFileObjectIfNeeded(value, ref);
        if (value == null || value instanceof PdfNull)
            return null;
        // An object already of the requested type is returned as is; Object is excluded so that
        // Object targets still get the conversions below.
        if (type.isInstance(value) && type != Object.class)
            return value;
        // With an Object target, byte strings become Java strings but names stay PdfName, as
        // handled further down.
        if (type == String.class || (type == Object.class && (value instanceof PdfString || value instanceof HexCodec)))
            return textOf(value);
        if (value instanceof PdfNumber) {
            PdfNumber n = (PdfNumber) value;
            if (type == int.class || type == Integer.class)
                return (int) n.getIValue();
            if (type == long.class || type == Long.class)
                return n.getIValue();
            if (type == float.class || type == Float.class)
                return (float) n.getValue();
            // For an Object target, integral numbers become Integer and others Double: 3 gives
            // Integer 3, 0.5 gives Double 0.5. Other number targets fall through to the
            // enum-by-index check.
            if (type == double.class || type == Double.class || type == Object.class)
                return type == Object.class && n.isInt() ? (Object) (int) n.getIValue() : (Object) n.getValue();
        }
        if (value instanceof PdfBoolean && (type == boolean.class || type == Boolean.class || type == Object.class))
            return ((PdfBoolean) value).getValue();
        // Only strings and names yield text; anything else gives parseDate(null), which is null.
        if (type == DateTime.class)
            return parseDate(textOf(value));
        // A number picks the enum constant by index, so 2 gives the third constant; an index out
        // of range falls through and ends as null.
        if (type.isEnum() && value instanceof PdfNumber && ((PdfNumber) value).getIValue() >= 0
                && ((PdfNumber) value).getIValue() < type.getEnumConstants().length)
            return type.getEnumConstants()[(int) ((PdfNumber) value).getIValue()];
        if (type.isEnum() && value instanceof PdfName)
            return enumOf((Class<Enum>) type, ((PdfName) value).getValue());
        if (type == PdfName.class && value instanceof PdfName)
            return value;
        if (type == Object.class && value instanceof PdfName)
            return value;
        if (type == byte[].class && (value instanceof PdfString || value instanceof HexCodec))
            return value instanceof HexCodec ? ((HexCodec) value).getData() : ((PdfString) value).getData();
        if (type == PdfStringEncoder.class && (value instanceof PdfString || value instanceof HexCodec)) {
            PdfStringEncoder s = new PdfStringEncoder();
            s.setData(value instanceof HexCodec ? ((HexCodec) value).getData() : ((PdfString) value).getData());
            return s;
        }
        if (value instanceof PdfArray) {
            PdfArray a = (PdfArray) value;
            // Each element is resolved and cast to PdfNumber, so a non-number element throws
            // ClassCastException.
            if (type == double[].class) {
                double[] d = new double[a.length()];
                for (int i = 0; i < d.length; i++)
                    d[i] = ((PdfNumber) toPdf(document, a.get(i), ref)).getValue();
                return d;
            }
            if (type.isArray()) {
                Object arr = java.lang.reflect.Array.newInstance(type.getComponentType(), a.length());
                for (int i = 0; i < a.length(); i++)
                    java.lang.reflect.Array.set(arr, i, toValue(document, a.get(i), type.getComponentType(), entry));
                return arr;
            }
            // List items are converted with Object.class, so references inside the array stay
            // references.
            if (type == Object.class || List.class.isAssignableFrom(type)) {
                List list = newList(type);
                for (int i = 0; i < a.length(); i++)
                    list.add(toValue(document, a.get(i), Object.class, entry));
                return list;
            }
        }
        if (value instanceof PdfDictionary) {
            // A dictionary with no more specific target becomes a generic DelayableObject, which
            // keeps keys without a setter as extra entries.
            if (type == Object.class)
                type = DelayableObject.class;
            if (DelayableObject.class.isAssignableFrom(type)) {
                Object result = fromFilePdfDict(document, (PdfDictionary) value, type, ref.get());
                // Only a dictionary reached through a reference is registered with the document,
                // under the entry its dereferencing produced.
                if (referenced && document != null)
                    document.addLoadedObject(result, ref.get());
                return result;
            }
        }
        if (type == Object.class)
            return value;
        // Null means the value cannot be converted to the type; initializeProperty then keeps the
        // raw value.
        return null;
    }

    @SuppressWarnings("rawtypes")
    private static List newList(Class<?> type) {
        // Interfaces and Object get an ArrayList; a concrete list class needs a public no-argument
        // constructor.
        if (type.isInterface() || type == Object.class)
            return new ArrayList();
        try {
            return (List) type.newInstance();
        } catch (Exception e) {
            throw new PdfException(type.getName() + ": " + e);
        }
    }

    private static PdfObject toPdf(PdfDocument2 document, PdfObject value, AtomicReference<XrefEntry> ref) {
        return document == null ? value : document.dereferenceFileObjectIfNeeded(value, ref);
    }

    /** @return a text string: UTF-16BE after a byte order mark, else one char per byte */
    static String textOf(PdfObject value) {
        if (value instanceof PdfName)
            return ((PdfName) value).getValue();
        byte[] data = value instanceof HexCodec ? ((HexCodec) value).getData()
                : value instanceof PdfString ? ((PdfString) value).getData() : null;
        if (data == null)
            return null;
        // Bytes FE FF 00 41 give "A". Without the mark each byte becomes the char of its unsigned
        // value, so 0xE9 gives the char U+00E9.
        if (data.length >= 2 && (data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff) {
            try {
                return new String(data, 2, data.length - 2, "UTF-16BE");
            } catch (java.io.UnsupportedEncodingException e) {
                // UTF-16BE is a charset every Java platform must support.
                throw new IllegalStateException(e);
            }
        }
        StringBuilder s = new StringBuilder();
        for (byte b : data)
            s.append((char) (b & 0xff));
        return s.toString();
    }

    /** @return the date of a PDF date string (D:YYYYMMDDHHmmSSOHH'mm'), or null */
    static DateTime parseDate(String text) {
        if (text == null)
            return null;
        String s = text.startsWith("D:") ? text.substring(2) : text;
        // Unread fields keep these defaults, so a string of only four digits gives January 1 of
        // that year at midnight UTC.
        int[] f = { 0, 1, 1, 0, 0, 0 };
        int[] width = { 4, 2, 2, 2, 2, 2 };
        int p = 0;
        // Reading stops at the first field that does not fit in the rest of the string or does not
        // start with a digit. Only the first char is checked, so a field like "1a" throws
        // NumberFormatException.
        for (int i = 0; i < f.length && p + width[i] <= s.length() && Character.isDigit(s.charAt(p)); i++) {
            f[i] = Integer.parseInt(s.substring(p, p + width[i]));
            p += width[i];
        }
        // Text with no leading digits gives null.
        if (p == 0)
            return null;
        DateTimeZone zone = DateTimeZone.UTC;
        if (p < s.length() && (s.charAt(p) == '+' || s.charAt(p) == '-')) {
            // Non-digits are dropped, so "+05'30'" gives digits "0530" and offset +5:30; "Z" or no
            // sign leaves UTC.
            String digits = s.substring(p + 1).replaceAll("[^0-9]", "");
            int hours = digits.length() >= 2 ? Integer.parseInt(digits.substring(0, 2)) : 0;
            int minutes = digits.length() >= 4 ? Integer.parseInt(digits.substring(2, 4)) : 0;
            // Joda's offset takes the sign on the hours, and on the minutes only when the hours
            // are zero, so "-00'30'" becomes 0 hours and -30 minutes.
            zone = DateTimeZone.forOffsetHoursMinutes(s.charAt(p) == '-' ? -hours : hours,
                    s.charAt(p) == '-' && hours == 0 ? -minutes : minutes);
        }
        // Joda checks the fields, so a month of 13 throws an IllegalFieldValueException.
        return new DateTime(f[0], f[1], f[2], f[3], f[4], f[5], zone);
    }

    /** @return the constant whose name, without underscores, equals the PDF name ignoring case */
    static <E extends Enum<E>> E enumOf(Class<E> type, String name) {
        for (E e : type.getEnumConstants()) {
            // A constant named FLATE_DECODE matches the name "FlateDecode"; the toString match is
            // exact and case-sensitive.
            if (e.name().replace("_", "").equalsIgnoreCase(name) || e.toString().equals(name))
                return e;
        }
        return null;
    }
}
