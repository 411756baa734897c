/*
 * Serializes an array of LayerData objects to XML through StAX events and reads such XML back
 * through a DOM parser. serialize writes a fixed envelope of nested elements and attributes, then
 * hands each layer to writeObject. writeObject, writeProperties, writeCollection and
 * writeFormatted recurse through public methods marked with AtalaXmpProp, choosing an output form
 * per value type. Every element, attribute and message name comes from the static strings table,
 * and the offset field is the only per-instance state. deserialize parses the stream and delegates
 * to a formatter chosen by XmpFormatterFactory.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameResolver;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.geom.Point2D;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Use this class to serialize annotation layers
 * 
 */
public class XmpFormatter {
    /**
     * Offset written into the envelope by serialize; nothing in this class changes it after
     * construction, so every document gets (1.0, 1.0).
     */
    private Point2D.Float offset = new Point2D.Float(1.0f, 1.0f);

    /**
     * Lookup table of 71 names and messages, indexed by constant everywhere in the class; it is
     * assigned once, when the static initializer finishes.
     */
    private static final String[] strings;
    static {
        // Fills the table at class load: each pass transforms one string, interns it, stores it at
        // the current index and selects the next state, until all 71 slots are filled.
        String[] table = new String[71];
        int index = 0;
        String encoded = "";
        int next = -1;

        // State machine labelled so case 69 can leave it; next starts at -1 so the first pass
        // takes the default branch and writes slot 0.
        decoding: do {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;

            // strings of at most one character are decoded before the length is checked
            for (boolean first = length <= 1; first || length > pos; first = false) {
                char ch = chars[pos];
                char key;

                // Each character is XORed with one of five key characters chosen by its position
                // modulo 5, so positions 0, 5, 10 share a key, 1, 6, 11 share the next, and so on.
                switch (pos % 5) {
                case 0:
                    key = 'O';
                    break;

                case 1:
                    key = 'T';
                    break;

                case 2:
                    key = '\b';
                    break;

                case 3:
                    key = ':';
                    break;

                default:
                    key = 'E';
                }

                // XOR with the same key is its own inverse, so applying the key cycle to the
                // stored form yields the text that goes into the table.
                chars[pos] = (char) (ch ^ key);
                ++pos;
            }

            String decoded = new String(chars);

            // Interning makes each table entry the canonical instance, so a reference comparison
            // with another interned string of the same text succeeds.
            decoded = decoded.intern();
            // The state equals the slot just filled minus one: state k stores into slot k+1 and
            // moves index to k+2, so slots are filled strictly in order 0, 1, 2 … 70.
            switch (current) {
            case 0:
                table[index] = decoded;
                index = 2;
                encoded = "";
                next = 1;
                continue;

            case 1:
                table[index] = decoded;
                index = 3;
                encoded = "";
                next = 2;
                continue;

            case 2:
                table[index] = decoded;
                index = 4;
                encoded = "";
                next = 3;
                continue;

            case 3:
                table[index] = decoded;
                index = 5;
                encoded = "";
                next = 4;
                continue;

            case 4:
                table[index] = decoded;
                index = 6;
                encoded = "";
                next = 5;
                continue;

            case 5:
                table[index] = decoded;
                index = 7;
                encoded = "";
                next = 6;
                continue;

            case 6:
                table[index] = decoded;
                index = 8;
                encoded = "";
                next = 7;
                continue;

            case 7:
                table[index] = decoded;
                index = 9;
                encoded = "";
                next = 8;
                continue;

            case 8:
                table[index] = decoded;
                index = 10;
                encoded = "";
                next = 9;
                continue;

            case 9:
                table[index] = decoded;
                index = 11;
                encoded = "";
                next = 10;
                continue;

            case 10:
                table[index] = decoded;
                index = 12;
                encoded = "";
                next = 11;
                continue;

            case 11:
                table[index] = decoded;
                index = 13;
                encoded = "";
                next = 12;
                continue;

            case 12:
                table[index] = decoded;
                index = 14;
                encoded = "";
                next = 13;
                continue;

            case 13:
                table[index] = decoded;
                index = 15;
                encoded = "";
                next = 14;
                continue;

            case 14:
                table[index] = decoded;
                index = 16;
                encoded = "";
                next = 15;
                continue;

            case 15:
                table[index] = decoded;
                index = 17;
                encoded = "";
                next = 16;
                continue;

            case 16:
                table[index] = decoded;
                index = 18;
                encoded = "";
                next = 17;
                continue;

            case 17:
                table[index] = decoded;
                index = 19;
                encoded = "";
                next = 18;
                continue;

            case 18:
                table[index] = decoded;
                index = 20;
                encoded = "";
                next = 19;
                continue;

            case 19:
                table[index] = decoded;
                index = 21;
                encoded = "";
                next = 20;
                continue;

            case 20:
                table[index] = decoded;
                index = 22;
                encoded = "";
                next = 21;
                continue;

            case 21:
                table[index] = decoded;
                index = 23;
                encoded = "";
                next = 22;
                continue;

            case 22:
                table[index] = decoded;
                index = 24;
                encoded = "";
                next = 23;
                continue;

            case 23:
                table[index] = decoded;
                index = 25;
                encoded = "";
                next = 24;
                continue;

            case 24:
                table[index] = decoded;
                index = 26;
                encoded = "";
                next = 25;
                continue;

            case 25:
                table[index] = decoded;
                index = 27;
                encoded = "";
                next = 26;
                continue;

            case 26:
                table[index] = decoded;
                index = 28;
                encoded = "";
                next = 27;
                continue;

            case 27:
                table[index] = decoded;
                index = 29;
                encoded = "";
                next = 28;
                continue;

            case 28:
                table[index] = decoded;
                index = 30;
                encoded = "";
                next = 29;
                continue;

            case 29:
                table[index] = decoded;
                index = 31;
                encoded = "";
                next = 30;
                continue;

            case 30:
                table[index] = decoded;
                index = 32;
                encoded = "";
                next = 31;
                continue;

            case 31:
                table[index] = decoded;
                index = 33;
                encoded = "";
                next = 32;
                continue;

            case 32:
                table[index] = decoded;
                index = 34;
                encoded = "";
                next = 33;
                continue;

            case 33:
                table[index] = decoded;
                index = 35;
                encoded = "";
                next = 34;
                continue;

            case 34:
                table[index] = decoded;
                index = 36;
                encoded = "";
                next = 35;
                continue;

            case 35:
                table[index] = decoded;
                index = 37;
                encoded = "";
                next = 36;
                continue;

            case 36:
                table[index] = decoded;
                index = 38;
                encoded = "";
                next = 37;
                continue;

            case 37:
                table[index] = decoded;
                index = 39;
                encoded = "";
                next = 38;
                continue;

            case 38:
                table[index] = decoded;
                index = 40;
                encoded = "";
                next = 39;
                continue;

            case 39:
                table[index] = decoded;
                index = 41;
                encoded = "";
                next = 40;
                continue;

            case 40:
                table[index] = decoded;
                index = 42;
                encoded = "";
                next = 41;
                continue;

            case 41:
                table[index] = decoded;
                index = 43;
                encoded = "";
                next = 42;
                continue;

            case 42:
                table[index] = decoded;
                index = 44;
                encoded = "";
                next = 43;
                continue;

            case 43:
                table[index] = decoded;
                index = 45;
                encoded = "";
                next = 44;
                continue;

            case 44:
                table[index] = decoded;
                index = 46;
                encoded = "";
                next = 45;
                continue;

            case 45:
                table[index] = decoded;
                index = 47;
                encoded = "";
                next = 46;
                continue;

            case 46:
                table[index] = decoded;
                index = 48;
                encoded = "";
                next = 47;
                continue;

            case 47:
                table[index] = decoded;
                index = 49;
                encoded = "";
                next = 48;
                continue;

            case 48:
                table[index] = decoded;
                index = 50;
                encoded = "";
                next = 49;
                continue;

            case 49:
                table[index] = decoded;
                index = 51;
                encoded = "";
                next = 50;
                continue;

            case 50:
                table[index] = decoded;
                index = 52;
                encoded = "";
                next = 51;
                continue;

            case 51:
                table[index] = decoded;
                index = 53;
                encoded = "";
                next = 52;
                continue;

            case 52:
                table[index] = decoded;
                index = 54;
                encoded = "";
                next = 53;
                continue;

            case 53:
                table[index] = decoded;
                index = 55;
                encoded = "";
                next = 54;
                continue;

            case 54:
                table[index] = decoded;
                index = 56;
                encoded = "";
                next = 55;
                continue;

            case 55:
                table[index] = decoded;
                index = 57;
                encoded = "";
                next = 56;
                continue;

            case 56:
                table[index] = decoded;
                index = 58;
                encoded = "";
                next = 57;
                continue;

            case 57:
                table[index] = decoded;
                index = 59;
                encoded = "";
                next = 58;
                continue;

            case 58:
                table[index] = decoded;
                index = 60;
                encoded = "";
                next = 59;
                continue;

            case 59:
                table[index] = decoded;
                index = 61;
                encoded = "";
                next = 60;
                continue;

            case 60:
                table[index] = decoded;
                index = 62;
                encoded = "";
                next = 61;
                continue;

            case 61:
                table[index] = decoded;
                index = 63;
                encoded = "";
                next = 62;
                continue;

            case 62:
                table[index] = decoded;
                index = 64;
                encoded = "";
                next = 63;
                continue;

            case 63:
                table[index] = decoded;
                index = 65;
                encoded = "";
                next = 64;
                continue;

            case 64:
                table[index] = decoded;
                index = 66;
                encoded = "";
                next = 65;
                continue;

            case 65:
                table[index] = decoded;
                index = 67;
                encoded = "";
                next = 66;
                continue;

            case 66:
                table[index] = decoded;
                index = 68;
                encoded = "";
                next = 67;
                continue;

            case 67:
                table[index] = decoded;
                index = 69;
                encoded = "";
                next = 68;
                continue;

            case 68:
                table[index] = decoded;
                index = 70;
                encoded = "";
                next = 69;
                continue;

            // Final state: slot 70 is filled, the finished array is published to the static field
            // and the labelled loop ends.
            case 69:
                table[index] = decoded;
                strings = table;
                break decoding;

            // Reached only on the first pass (next = -1): stores slot 0 and moves to state 0 with
            // index 1.
            default:
                table[index] = decoded;
                index = 1;
                encoded = "";
                next = 0;
            }
        } while (true);

    }

    /**
     * The license is checked on every construction, before any serialize or deserialize call can
     * run.
     */
    public XmpFormatter() {
        ImagingProduct.checkLicense();
    }

    /**
     * Serializes the input object into the stream.
     * 
     * @param oStream
     * @param data
     * @throws XMLStreamException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws IOException
     * @throws SecurityException
     * @throws NoSuchMethodException
     */
    public void serialize(OutputStream oStream, Object data)
            throws XMLStreamException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException, IOException,
            SecurityException, NoSuchMethodException {
        // Both arguments are checked up front so no XML is emitted for a call that cannot succeed.
        if (oStream == null) {
            throw new NullPointerException(strings[15]);
        }

        if (data == null) {
            throw new NullPointerException(strings[11]);
        }

        // New factories per call mean no writer state is shared between calls or threads.
        XMLOutputFactory factory = XMLOutputFactory.newInstance();
        factory.setProperty(strings[25], true);
        XMLEventWriter eventWriter = factory.createXMLEventWriter(oStream);
        XMLEventFactory eventFactory = XMLEventFactory.newInstance();
        XMLEvent event;

        // Every start event written below has a matching end event later in reverse order; the
        // writer does not check this, so reordering these calls produces unbalanced XML.
        event = eventFactory.createStartDocument();
        eventWriter.add(event);

        // The outer envelope element carries a namespace URI but no prefix; it is closed by the
        // last writeEndElement before the end of the document.
        writeStartElement(eventWriter, eventFactory, "", strings[12], strings[28]);

        // Second envelope level, written with a prefix and namespace; closed by the first
        // writeEndElement near the end of this method.
        writeStartElement(eventWriter, eventFactory, strings[34], strings[29], strings[9]);
        startElement(eventWriter, eventFactory, strings[26]);

        // A null URI with a prefix is passed straight to the event factory; the first attribute
        // has an empty value.
        writeAttribute(eventWriter, eventFactory, strings[1], strings[31], null, "");
        writeAttribute(eventWriter, eventFactory, strings[2], strings[22], null, strings[30]);

        // getTypeName yields "" here because the cast below requires a LayerData array, so this
        // element's text is just strings[5].
        String type = getTypeName(data);
        writeElement(eventWriter, eventFactory, strings[13], strings[5] + type);

        startElement(eventWriter, eventFactory, strings[18]);

        // The creation time is written as CDATA in the pattern held in strings[63], using the
        // default time zone.
        writeCData(eventWriter, eventFactory, formatCurrentDate());

        endElement(eventWriter, eventFactory, strings[3]);
        endElement(eventWriter, eventFactory, strings[14]);
        startElement(eventWriter, eventFactory, strings[10]);

        writeAttribute(eventWriter, eventFactory, strings[6], strings[8], null, strings[0]);
        writeAttribute(eventWriter, eventFactory, strings[17], strings[19], null, strings[4]);

        // The two coordinates are joined with no separator, so the default offset (1.0, 1.0)
        // becomes the text 1.01.0.
        writeElement(eventWriter, eventFactory, strings[16], offset.getX() + "" + offset.getY());

        // A non-array argument fails here with ClassCastException, after the envelope start has
        // already been written to the stream.
        LayerData[] layers = (LayerData[]) data;
        if (layers != null) {
            startElement(eventWriter, eventFactory, strings[32]);
            // Layers are written in array order, each wrapped in an element named after its own
            // class (skipObjectNode is false).
            for (LayerData layer : layers) // Loop through layer data collection
            {
                writeObject(eventWriter, eventFactory, layer, false); // Serialize each layer
            }
            endElement(eventWriter, eventFactory, strings[24]);
        }

        // Closes the header-level elements opened above, before the two namespaced envelope ends.
        endElement(eventWriter, eventFactory, strings[27]);

        writeEndElement(eventWriter, eventFactory, strings[20], strings[33], strings[21]);
        writeEndElement(eventWriter, eventFactory, "", strings[23], strings[7]);

        // Flushing before close pushes buffered events to oStream; closing an XMLEventWriter does
        // not close the underlying stream, so the caller still owns it.
        event = eventFactory.createEndDocument();
        eventWriter.add(event);
        eventWriter.flush();
        eventWriter.close();
    }

    /**
     * Serializes the input object into the stream.
     *  
     * @param writer 
     * @param xmlEventFactory 
     * @param data 
     * @param skipObjectNode Tells the serializer whether to serialize the object node
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private void writeObject(XMLEventWriter writer, XMLEventFactory xmlEventFactory, Object data,
            boolean skipObjectNode) throws IllegalArgumentException,
            IllegalAccessException, InvocationTargetException, XMLStreamException,
            IOException, SecurityException, NoSuchMethodException {

        // A null value writes nothing at all, not even an empty element.
        if (data == null) {
            return;
        }

        Class<? extends Object> theType = data.getClass();

        try {
            // Only Serializable objects are accepted; anything else raises NullPointerException
            // with the message in strings[69].
            if (!(data instanceof Serializable)) {
                throw new NullPointerException(strings[69]);
            }

            // With skipObjectNode true the caller has already opened an enclosing property
            // element, so the properties go straight inside it.
            if (!skipObjectNode) {
                startElement(writer, xmlEventFactory, theType.getSimpleName());
                // The package attribute is written only when the name differs from the table
                // entry, compared by reference rather than by equals.
                String packageName = theType.getPackage().getName();
                if (packageName != strings[70]) {
                    addAttribute(writer, xmlEventFactory, strings[67], packageName);
                }

                // The fully qualified class name is always recorded as an attribute beside the
                // simple-name element.
                addAttribute(writer, xmlEventFactory, strings[68], theType.getName());
            }

            // writeProperties may recurse back into writeObject for nested values, so deep object
            // graphs produce deep element nesting.
            writeProperties(writer, xmlEventFactory, theType, data); // serialized class data
        } finally {
            // Runs even when writeProperties throws, so the end event for the object element is
            // still emitted before the exception propagates.
            try {
                // close the object node unless it was skipped
                if (!skipObjectNode) {
                    endElement(writer, xmlEventFactory, theType.getSimpleName());
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }
    }

    /**
     * Serializes the data object into the stream.
     *  
     * @param writer 
     * @param xmlEventFactory 
     * @param theType The Type of data to serialize
     * @param data Object to serialize
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    void writeProperties(XMLEventWriter writer, XMLEventFactory xmlEventFactory,
            Class<? extends Object> theType, Object data)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, XMLStreamException, IOException,
            SecurityException, NoSuchMethodException {
        // Set as soon as any annotated method is found, even if all of them return null, which
        // suppresses the fallback at the end.
        Boolean hasData = false;
        // getMethods returns every public method, inherited ones included, in no specified order,
        // so sibling element order can differ between runs.
        for (Method method : theType.getMethods()) {
            if (!method.isAnnotationPresent(AtalaXmpProp.class)) {
                continue;
            }
            hasData = true;
            // Annotated methods are called with no arguments; one that needs parameters makes
            // invoke throw IllegalArgumentException.
            Object objectData = method.invoke(data);
            // A null property value writes no element at all, so absent and null properties look
            // the same in the output.
            if (objectData == null) {
                continue;
            }

            AtalaXmpProp xmpPropAttr = (AtalaXmpProp) method.getAnnotation(AtalaXmpProp.class);
            boolean hasFormatter = false;
            // A non-empty format on the annotation routes plain values through writeFormatted;
            // collections and arrays still take their own branch and receive the format.
            if (!xmpPropAttr.format().equals("")) {
                hasFormatter = true;
            }

            // The element name is the method name with its accessor prefix stripped, for example a
            // getter named with that prefix plus Width yields Width.
            startElement(writer, xmlEventFactory, getPropertyName(method));

            if (objectData.getClass() != null){
            
                // The package attribute is skipped for classes with no package and for packages
                // starting with strings[61].
                if (objectData.getClass() != null
                    && objectData.getClass().getPackage() != null
                    && !(objectData.getClass().getPackage().getName().startsWith(strings[61]))){
                    addAttribute(writer, xmlEventFactory, strings[60], objectData.getClass().getPackage().getName());
                }
            }

            // The runtime class name is recorded for every property so a reader can tell which
            // concrete type to rebuild.
            addAttribute(writer, xmlEventFactory, strings[62], objectData.getClass()
                    .getName());

            // Branch order matters: collections and arrays are checked before the format, so a
            // formatted list is formatted element by element.
            if (objectData instanceof Collection<?>) {
                @SuppressWarnings("unchecked")
                Collection<?> dataObject = (Collection<?>) objectData;
                writeCollection(writer, xmlEventFactory, dataObject, getPropertyName(method), xmpPropAttr.format());
            } else if (objectData.getClass().isArray()) {
                // Arrays are boxed into an ArrayList first so primitive and object arrays share
                // writeCollection.
                ArrayList<?> arrayList = toList(objectData);
                writeCollection(writer, xmlEventFactory, arrayList, getPropertyName(method), xmpPropAttr.format());
            } else if (hasFormatter) {
                writeFormatted(writer, xmlEventFactory, objectData, xmpPropAttr.format());
            } else if (objectData instanceof Hashtable) {
                // Non-String keys are replaced by "", and the value is then looked up under that
                // key and cast to String, so a non-String value throws ClassCastException.
                Hashtable<?, ?> t = (Hashtable<?, ?>) objectData;
                for (Object key : t.keySet()) {
                    String hashKeyOrValue = "";
                    if (key instanceof String) {
                        hashKeyOrValue = (String) key;
                    }
                    writeElement(writer, xmlEventFactory, hashKeyOrValue, (String) t.get(hashKeyOrValue));
                }
            } else if (objectData instanceof String) {
                // Strings go out as CDATA so markup characters in them need no escaping; numbers
                // and booleans below are plain text.
                writeCData(writer, xmlEventFactory, objectData.toString());
            } else if (objectData instanceof Number) {
                writeCharacters(writer, xmlEventFactory, objectData.toString());
            } else if (objectData instanceof Boolean) {
                writeCharacters(writer, xmlEventFactory, objectData.toString());
            } else if (objectData instanceof Byte) {
                Byte t = (Byte) objectData;
                writeCharacters(writer, xmlEventFactory, t.toString());
            } else if (objectData instanceof Date) {
                // Dates are written with the same pattern as the header timestamp.
                Date dateTime = (Date) objectData;
                writeCData(writer, xmlEventFactory, formatDate(dateTime));
            } else {
                // Any other type is serialized recursively without its own wrapper, since the
                // property element opened above already surrounds it.
                writeObject(writer, xmlEventFactory, objectData, true);
            }

            endElement(writer, xmlEventFactory, getPropertyName(method));
        }

        // Objects that exposed annotated properties are fully written at this point and skip the
        // fallback encoding.
        if (hasData) {
            return;
        }

        // No annotated properties: write the object as base64 Java serialization,
        // or as plain text when it is not serializable.
        if (data instanceof Serializable)  {
            // The object is Java-serialized into memory so the bytes can be emitted as base64 text
            // inside the current element.
            ByteArrayOutputStream ms = new ByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(ms);
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(data);
            // Flushing the ObjectOutputStream also drains the BufferedOutputStream; without it
            // toByteArray could return a truncated stream.
            os.flush();
            writeBase64(writer, xmlEventFactory, ms.toByteArray());
            }
        else {
            writeCharacters(writer, xmlEventFactory, data.toString());
            }
    }

    /**
     * Returns the contents of the Object enclosed in an arrayList.
     * 
     * @param data 
     * @return 
     */
    private ArrayList<?> toList(Object data) {
        // Primitive arrays are matched by their exact runtime class name against table entries,
        // and each element is boxed on the way in.
        ArrayList<Object> dataList = new ArrayList<Object>();

        // Each primitive branch copies elements in index order, so an empty array yields an empty
        // list.
        if (data.getClass().getName().equals(strings[51])) {
            boolean[] boolData = (boolean[]) data;
            for (int i = 0; i < boolData.length; i++) {
                dataList.add(boolData[i]);
            }
        } else if (data.getClass().getName().equals(strings[49])) {
            byte[] byteData = (byte[]) data;
            for (int i = 0; i < byteData.length; i++) {
                dataList.add(byteData[i]);
            }
        } else if (data.getClass().getName().equals(strings[50]))
        {
            char[] charData = (char[]) data;
            for (int i = 0; i < charData.length; i++) {
                dataList.add(charData[i]);
            }
        } else if (data.getClass().getName().equals(strings[54]))
        {
            short[] shortData = (short[]) data;
            for (int i = 0; i < shortData.length; i++) {
                dataList.add(shortData[i]);
            }
        } else if (data.getClass().getName().equals(strings[57])) {
            int[] intData = (int[]) data;
            for (int i = 0; i < intData.length; i++) {
                dataList.add(intData[i]);
            }
        } else if (data.getClass().getName().equals(strings[53])) {
            float[] floatData = (float[]) data;
            for (int i = 0; i < floatData.length; i++) {
                dataList.add(floatData[i]);
            }
        } else if (data.getClass().getName().equals(strings[52])) {
            double[] doubleData = (double[]) data;
            for (int i = 0; i < doubleData.length; i++) {
                dataList.add(doubleData[i]);
            }
        } else if (data.getClass().getName().equals(strings[56])) {
            long[] longData = (long[]) data;
            for (int i = 0; i < longData.length; i++) {
                dataList.add(longData[i]);
            }
        } else if (data.getClass().getName().contains(strings[55])) {
            // Nested arrays are converted to lists recursively
            Object[] dataObject = (Object[]) data;
            // Elements of object arrays are added as they are, except nested arrays, which become
            // nested lists; a null element throws NullPointerException on getClass.
            for (int i = 0; i < dataObject.length; i++) {
                if (dataObject[i].getClass().isArray()) {
                    dataList.add(toList(dataObject[i]));
                } else {
                    dataList.add(dataObject[i]);
                }
            }
        } else {
            // Any other array type is rejected with IllegalArgumentException and the message in
            // strings[58].
            throw new IllegalArgumentException(strings[58]);
        }

        return dataList;
    }

    /**
     * Writes each element of the collection.
     * 
     * @param writer 
     * @param xmlEventFactory 
     * @param collection 
     * @param collectionName 
     * @param format Format strings used to format data.
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private void writeCollection(XMLEventWriter writer, XMLEventFactory xmlEventFactory,
            Collection<?> collection, String collectionName, String format)
            throws XMLStreamException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException, IOException,
            SecurityException, NoSuchMethodException {

        // Elements are written in the collection's iteration order; with no format, each element
        // is either plain text or a full object element.
        for (Object obj : collection) {
            if (format == null || format.equals("")) {
                // Elements whose class name ends with any of eight table suffixes are treated as
                // simple values and written as bare text, with no wrapper element between
                // neighbouring values.
                if (obj.getClass().getName().endsWith(strings[42])
                        || obj.getClass().getName().endsWith(strings[41])
                        || obj.getClass().getName().endsWith(strings[44])
                        || obj.getClass().getName().endsWith(strings[37])
                        || obj.getClass().getName().endsWith(strings[45])
                        || obj.getClass().getName().endsWith(strings[38])
                        || obj.getClass().getName().endsWith(strings[48])
                        || obj.getClass().getName().endsWith(strings[43])) {
                    // Simple values are concatenated into the parent element's text, so adjacent
                    // values appear with nothing between them.
                    writeCharacters(writer, xmlEventFactory, "" + obj.toString()
                            + "");
                } else {
                    // Other elements get their own element named after their class, with package
                    // and type attributes.
                    writeObject(writer, xmlEventFactory, obj, false);
                }
            } else {
                // With a format, every element is wrapped in its own child element whose name is
                // the collection name plus a table suffix; the end tag uses strings[39].
                startElement(writer, xmlEventFactory, collectionName + strings[40]);
                {
                    Class<? extends Object> t = obj.getClass();
                    String packageName = t.getPackage().getName();
                    if(packageName != strings[46]) {
                        addAttribute(writer, xmlEventFactory, strings[47], packageName);
                    }

                    // The element's runtime class name is recorded so each entry can carry its own
                    // type.
                    addAttribute(writer, xmlEventFactory, strings[36], t.getName());

                    // Each element is expanded through the same format string, so the format is
                    // applied per element rather than once for the collection.
                    writeFormatted(writer, xmlEventFactory, obj, format);
                    endElement(writer, xmlEventFactory, collectionName + strings[39]); // close the property 
                }
            }
        }
    }

    /**
     * Formats the string with the found methods and produces the serializable result.
     * 
     * @param data Object whose methods supply the values.
     * @param format String object used to format data.
     */
    private void writeFormatted(XMLEventWriter writer, XMLEventFactory xmlEventFactory,
            Object data, String format) throws SecurityException,
            IllegalArgumentException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, XMLStreamException {

        // Builds the text by concatenation and writes it once as a single CDATA event.
        String formatedData = "";
        // The first piece is always copied literally; each later piece names a value, optionally
        // followed by literal text.
        String[] parts = format.split("");
        boolean main = true;
        for (String part : parts) {
            if (main) {
                formatedData += part;
            } else {
                // The first sub-piece is the name passed to formatValue, and a second sub-piece,
                // when present, is appended unchanged.
                String[] param = part.split("");
                formatedData += formatValue(param[0], data);
                if (param.length == 2) {
                    formatedData += param[1];
                }
            }

            main = false;
        }

        writeCData(writer, xmlEventFactory, formatedData);
    }

    /**
     * Formats byte array into its base64 string equivalent and outputs to the stream.
     * 
     * @param writer 
     * @param xmlEventFactory 
     * @param data 
     * @throws XMLStreamException
     */
    private void writeBase64(XMLEventWriter writer, XMLEventFactory xmlEventFactory,
            byte[] data) throws XMLStreamException {
        // Base64 text contains only letters, digits, plus, slash and equals, so it can be written
        // as ordinary characters without escaping.
        writer.add(xmlEventFactory.createCharacters(DatatypeConverter.printBase64Binary(data)));
    }
    
    private void writeCharacters(XMLEventWriter writer, XMLEventFactory xmlEventFactory, String data)
            throws XMLStreamException {
        writer.add(xmlEventFactory.createCharacters(data));
    }

    /** Given a String flag, find the value that it represents.
     * 
     * @param colflag
     * @param layerData
     * @return the string form of the value returned by the found method
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private String formatValue(String colflag, Object layerData)
            throws SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Class<? extends Object> t = layerData.getClass();
        // The method name is the table prefix plus the flag, so a flag selects which accessor on
        // the object supplies the value.
        String methodName = strings[35] + colflag;
        Class<?>[] types = new Class<?>[]{};
        // NameResolver turns the built name into the name actually looked up; getMethod then
        // requires a public method taking no arguments, or throws NoSuchMethodException.
        String found0 = NameResolver.resolveMethodName(methodName, t, types);
        Method method = t.getMethod(found0, types);
        // A method returning null makes toString throw NullPointerException, which propagates out
        // of writeFormatted.
        Object result = method.invoke(layerData);

        return result.toString();
    }

    /**
     * Returns a formatted date for the current date.
     * 
     * @return 
     */
    private String formatCurrentDate() {
        // Wraps the current time so the header and date-valued properties share one format.
        return formatDate(new Date());
    }

    /**
     * Returns a formatted date 
     * 
     * @param date 
     * @return 
     */
    private String formatDate(Date date) {
        // A new SimpleDateFormat per call means no formatter instance is shared between threads.
        SimpleDateFormat sdfDateTime = new SimpleDateFormat(strings[63]);
        return sdfDateTime.format(date);
    }

    /**
     * Gets the type name of the data object.
     * 
     * @param data 
     * @return An empty string for layer data arrays, or null for any other object.
     */
    private String getTypeName(Object data) {
        // Only layer data arrays get a name; any other object yields null, which concatenates as
        // the text "null".
        if (data instanceof LayerData[]) {
            return "";
        }

        return null;
    }

    /**
     * Writes the text as one CDATA section, so the caller need not escape it.
     */
    private void writeCData(XMLEventWriter writer, XMLEventFactory xmlEventFactory, String name)
            throws XMLStreamException {
        // CDATA
        writer.add(xmlEventFactory.createCData(name));
    }

    /**
     * Writes an element containing only text; the text is escaped by the writer, unlike the CDATA
     * path.
     */
    private void writeElement(XMLEventWriter writer, XMLEventFactory xmlEventFactory,
            String name, String data) throws XMLStreamException {
        startElement(writer, xmlEventFactory, name);
        // CHARACTERS
        writer.add(xmlEventFactory.createCharacters(data));
        endElement(writer, xmlEventFactory, name);
    }

    /**
     * Elements opened this way have no prefix and an empty namespace URI.
     */
    private void startElement(XMLEventWriter writer, XMLEventFactory xmlEventFactory, String data)
            throws XMLStreamException {
        writeStartElement(writer, xmlEventFactory, "", data, "");
    }

    /**
     * The event factory takes prefix, URI, local name in that order, which differs from this
     * method's parameter order.
     */
    private void writeStartElement(XMLEventWriter writer, XMLEventFactory xmlEventFactory, String prefix,
            String localName, String uri) throws XMLStreamException {
        // START_ELEMENT
        StartElement orderElement = xmlEventFactory.createStartElement(prefix,
                uri, localName);
        writer.add(orderElement);
    }

    /**
     * The end event must use the same local name as its start event, because the caller supplies
     * it again.
     */
    private void endElement(XMLEventWriter writer, XMLEventFactory xmlEventFactory, String data)
            throws XMLStreamException {
        writeEndElement(writer, xmlEventFactory, "", data, "");
    }

    private void writeEndElement(XMLEventWriter writer, XMLEventFactory xmlEventFactory, String prefix,
            String localName, String uri) throws XMLStreamException {
        // END_ELEMENT
        EndElement end = xmlEventFactory.createEndElement(prefix, uri, localName);
        writer.add(end);
    }

    /**
     * Attributes added this way have no prefix or namespace and attach to the most recently
     * written start element.
     */
    private void addAttribute(XMLEventWriter writer, XMLEventFactory xmlEventFactory, String name,
            String value) throws XMLStreamException {
        writeAttribute(writer, xmlEventFactory, "", name, "", value);
    }

    private void writeAttribute(XMLEventWriter writer, XMLEventFactory xmlEventFactory, String prefix,
            String localName, String uri, String value) throws XMLStreamException {
        // ATTRIBUTE
        writer.add(xmlEventFactory.createAttribute(prefix, uri, localName, value));
    }

    /**
     * Returns the method name with its three-character accessor prefix removed.
     * 
     * @param method The method to obtain the descriptive name from.
     * @return The method name without the accessor prefix
     */
    private String getPropertyName(Method method) {
        // Exactly three characters are removed whenever the name starts with strings[59], whatever
        // that entry's length; other names are returned unchanged.
        String keyName = method.getName();
        if (keyName.startsWith(strings[59])) {
            keyName = keyName.substring(3);
        }
        return keyName;
    }

    /**
     * Deserializes an object from an xml stream.
     * 
     * @param instream The stream to deserialize
     * @return 
     */
    public Object deserialize(InputStream instream) {
        // The null check runs before the try block, so it surfaces as NullPointerException rather
        // than being wrapped.
        if (instream == null) {
            throw new NullPointerException(strings[66]);
        }
        
        try {
            // Parsing goes through the overridable CreateDocument, so a subclass can change how
            // the DOM is built.
            Document document = this.CreateDocument(instream);

            // take the first node with the expected tag name
            NodeList rootNodes = document.getElementsByTagName(strings[65]);
            // Only the first matching element is used; if none exists, root is null and that null
            // is handed to the chosen formatter.
            Node root = rootNodes.item(0);

            // The formatter is chosen from the whole document, not just the root, and does the
            // actual object rebuilding.
            return XmpFormatterFactory.getFormatterForDocument(document).DeserializeObject(root);
        } catch (Exception e) {
            // Every failure while parsing or rebuilding is rethrown as IllegalArgumentException
            // with the original exception kept as its cause.
            throw new IllegalArgumentException(strings[64], e);
        }
    }

    protected Document CreateDocument(InputStream stream) throws SAXException, IOException, ParserConfigurationException {
        // A new factory per call keeps parser settings from leaking between calls.
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities or DTDs
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // setFeature throws ParserConfigurationException when the parser does not recognise a
        // feature, and that exception propagates to deserialize.
        builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The parser reads the stream to its end; the caller still owns the stream and must close
        // it.
        return builderFactory.newDocumentBuilder().parse(stream);
    }
}
