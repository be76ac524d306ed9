package com.cynofen.storybitvideomakerwithmusic;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapter<T> extends JsonTypeAdapter<T> {
    private final JsonTypeAdapter<T> delegate;
    private final JsonConverter gson;
    private final Type declaredType;

    RuntimeTypeAdapter(JsonConverter converter, JsonTypeAdapter<T> adapter, Type type) {
        this.gson = converter;
        this.delegate = adapter;
        this.declaredType = type;
    }

    /**
     * Swaps in the object's own class only when the declared type is Object, a type variable or a
     * plain Class. Parameterized and array types, and null objects, keep the declared type.
     */
    private Type getRuntimeTypeIfMoreSpecific(Type type, Object obj) {
        return (obj == null || !(type == Object.class || type instanceof TypeVariable || type instanceof Class)) ? type : obj.getClass();
    }

    @Override
    public T read(JsonInputReader reader) throws IOException {
        return this.delegate.read(reader);
    }

    @Override
    public void write(JsonOutputWriter writer, T t) throws IOException {
        JsonTypeAdapter adapter = this.delegate;
        Type runtimeTypeIfMoreSpecific = getRuntimeTypeIfMoreSpecific(this.declaredType, t);
        // A new adapter is looked up only when the runtime class differs from the declared type;
        // otherwise the delegate writes directly.
        if (runtimeTypeIfMoreSpecific != this.declaredType) {
            adapter = this.gson.adapterFor(TypeKey.forType(runtimeTypeIfMoreSpecific));
            // prefer the declared adapter over a reflective one for the runtime type
            if ((adapter instanceof ReflectiveAdapterFactory.FieldAdapter) && !(this.delegate instanceof ReflectiveAdapterFactory.FieldAdapter)) {
                adapter = this.delegate;
            }
        }
        adapter.write(writer, t);
    }
}
