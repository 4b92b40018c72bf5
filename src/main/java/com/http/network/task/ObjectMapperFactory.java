/*
 * Gives the app one shared Jackson mapper for turning models into JSON and back. It reads and
 * writes fields directly, never through getters or setters. It leaves null fields out of the
 * output, skips properties the model does not declare, and writes a model with no fields as an
 * empty object instead of failing. json2Model passes on the checked IOException, while json2List
 * and model2JsonStr wrap theirs in UncheckedIOException.
 */
package com.http.network.task;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * JSON reading and writing of the models: by field, unknown properties ignored, nulls left out.
 */
public class ObjectMapperFactory {
    private static final ObjectMapperFactory INSTANCE = new ObjectMapperFactory();
    /**
     * Auto-detection is first turned off for every accessor and then turned on for fields of any
     * visibility, so a getter such as getIsBullet never adds a property of its own.
     */
    private final ObjectMapper mMapper = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public static ObjectMapperFactory getObjectMapper() {
        return INSTANCE;
    }

    public ObjectMapper getMapper() {
        return mMapper;
    }

    public <T> T json2Model(String json, Class<T> cls) throws IOException {
        return mMapper.readValue(json, cls);
    }

    public <T> List<T> json2List(String json, Class<T> cls) {
        try {
            // The collection type carries the element class, so the list holds instances of cls
            // rather than plain maps.
            return mMapper.readValue(json, mMapper.getTypeFactory().constructCollectionType(List.class, cls));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String model2JsonStr(Object model) {
        try {
            return mMapper.writeValueAsString(model);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
