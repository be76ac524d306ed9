/*
 * Builds JSON stringifiers from a registry that maps each class either to an object encoder or to
 * a value encoder. Each registration removes the class from the other map, so a class sits in at
 * most one of them. String, Boolean and Date get value encoders by default, and Date values are
 * written as UTC timestamp strings. Every encode call reads the registry's current maps, fallback
 * encoder and null-field flag and hands them to a new JsonObjectWriter, so a setting changed later
 * also applies to stringifiers that already exist.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DateAwareEncoderRegistry implements Configurable<DateAwareEncoderRegistry> {

    /**
     * Shared by every registry, and used as the starting fallbackEncoder.
     */
    private static final ObjectEncoder<Object> defaultObjectEncoder = ObjectEncoderFactory.create();
    private static final ValueEncoder<String> stringEncoder = StringEncoderFactory.create();
    private static final ValueEncoder<Boolean> booleanEncoder = BooleanEncoderFactory.create();
    private static final DateEncoder dateEncoder = new DateEncoder();

    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders;

    /**
     * Handed to every JsonObjectWriter as its fallback. It starts as defaultObjectEncoder, and no
     * method shown here replaces it.
     */
    private ObjectEncoder<Object> fallbackEncoder;
    private boolean ignoreNullFields;

    public DateAwareEncoderRegistry() {
        this.objectEncoders = new HashMap<>();
        this.valueEncoders = new HashMap<>();
        this.fallbackEncoder = defaultObjectEncoder;
        this.ignoreNullFields = false;
        registerValueEncoder(String.class, stringEncoder);
        registerValueEncoder(Boolean.class, booleanEncoder);
        // Registered after the maps are created, so these defaults can be overridden by later
        // registrations through the same methods.
        registerValueEncoder(Date.class, dateEncoder);
    }

    /**
     * Always throws. For an anonymous or local class, getCanonicalName returns null, so the
     * message ends in "null", and a null o throws NullPointerException instead.
     */
    static void failMissingEncoder(Object o, ObjectWriter context) {
        throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }

    static void writeString(String s, ValueWriter valueWriter) throws IOException {
        valueWriter.writeString(s);
    }

    static void writeBoolean(Boolean b, ValueWriter valueWriter) throws IOException {
        valueWriter.writeBoolean(b);
    }

    /**
     * Read at each encode call, so it also affects stringifiers created earlier. Returns this for
     * chaining.
     */
    public DateAwareEncoderRegistry setIgnoreNullFields(boolean ignoreNullFields) {
        this.ignoreNullFields = ignoreNullFields;
        return this;
    }

    /**
     * Hands this registry to the configurer and returns it for chaining.
     */
    public DateAwareEncoderRegistry applyConfiguration(EncoderConfigurer configurer) {
        configurer.configure(this);
        return this;
    }

    @Override
    public <T> DateAwareEncoderRegistry registerObjectEncoder(Class<T> cls, ObjectEncoder<? super T> objectEncoder) {
        this.objectEncoders.put(cls, objectEncoder);
        // For example, registering Date.class here drops the default DateEncoder from
        // valueEncoders.
        this.valueEncoders.remove(cls);
        return this;
    }

    public <T> DateAwareEncoderRegistry registerValueEncoder(Class<T> cls, ValueEncoder<? super T> valueEncoder) {
        this.valueEncoders.put(cls, valueEncoder);
        // Clears any object encoder for the same class, so the value encoder is the only entry for
        // it.
        this.objectEncoders.remove(cls);
        return this;
    }

    public Stringifier newStringifier() {
        return new Stringifier() {
            @Override
            public String encodeToString(Object obj) {
                StringWriter stringWriter = new StringWriter();
                try {
                    encode(obj, stringWriter);
                } catch (IOException unused) {
                    // a StringWriter does not fail on write
                }
                return stringWriter.toString();
            }

            @Override
            public void encode(Object obj, Writer writer) throws IOException {
                // A new writer is built per call, from the registry's fields as they stand at that
                // moment.
                JsonObjectWriter jsonObjectWriter = new JsonObjectWriter(writer,
                        DateAwareEncoderRegistry.this.objectEncoders, DateAwareEncoderRegistry.this.valueEncoders,
                        DateAwareEncoderRegistry.this.fallbackEncoder, DateAwareEncoderRegistry.this.ignoreNullFields);
                jsonObjectWriter.writeValue(obj, false);
                jsonObjectWriter.close();
            }
        };
    }

    private static final class DateEncoder implements ValueEncoder<Date> {
        private static final DateFormat isoFormat;
        static {
            // Pattern with milliseconds and a literal Z. For example, new Date(0) formats as
            // "1970-01-01T00:00:00.000Z".
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // Without UTC the device's default zone would be applied, while the output would still
            // end in the literal Z.
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            isoFormat = f;
        }

        @Override
        public void encode(Date date, ValueWriter valueWriter) throws IOException {
            valueWriter.writeString(isoFormat.format(date));
        }
    }
}
