/*
 * Gson adapter that reads with its delegate but may write with an adapter chosen for the value's
 * runtime class instead of its declared type.
 */
package com.cynofen.storybitvideomakerwithmusic;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {
    private final TypeAdapter<T> delegate;
    private final Gson gson;
    private final Type declaredType;

    RuntimeTypeAdapter(Gson converter, TypeAdapter<T> adapter, Type type) {
        this.gson = converter;
        this.delegate = adapter;
        this.declaredType = type;
    }

    /**
     * Uses the runtime class only for a non-null value whose declared type is Object, a
     * TypeVariable or a plain Class; a declared Shape.class with a Circle value gives
     * Circle.class, while a parameterized type is kept as it is.
     */
    private Type getRuntimeTypeIfMoreSpecific(Type type, Object obj) {
        return (obj == null || !(type == Object.class || type instanceof TypeVariable || type instanceof Class)) ? type : obj.getClass();
    }

    @Override
    public T read(JsonReader reader) throws IOException {
        return this.delegate.read(reader);
    }

    @Override
    public void write(JsonWriter writer, T value) throws IOException {
        TypeAdapter adapter = this.delegate;
        Type runtimeTypeIfMoreSpecific = getRuntimeTypeIfMoreSpecific(this.declaredType, value);
        // Compared by identity: a value of exactly the declared class gives the same Class object,
        // so no new lookup happens.
        if (runtimeTypeIfMoreSpecific != this.declaredType) {
            adapter = this.gson.getAdapter(TypeToken.get(runtimeTypeIfMoreSpecific));
            // prefer the declared adapter over a reflective one for the runtime type
            if ((adapter instanceof ReflectiveTypeAdapterFactory.Adapter) && !(this.delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                adapter = this.delegate;
            }
        }
        adapter.write(writer, value);
    }
}
