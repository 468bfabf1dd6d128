package com.jalrofen.onnled.jcmes.ui.statistic.chart;

import com.github.abel533.echarts.series.Series;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * ECharts custom series, which ECharts 3.0.0.6 lacks: renderItem is a JavaScript function given as
 * text, encode maps the value dimensions to the axes. The library's SeriesType has no "custom", so
 * the type is added when the series is written.
 */
@JsonAdapter(Custom.TypeFactory.class)
public class Custom extends Series<Custom> {
    private Encode encode;
    private String renderItem;

    public Custom encode(Encode encode) {
        this.encode = encode;
        return this;
    }

    public Custom renderItem(String renderItem) {
        this.renderItem = renderItem;
        return this;
    }

    static class TypeFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            final TypeAdapter<T> fields = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    JsonElement json = fields.toJsonTree(value);
                    json.getAsJsonObject().addProperty("type", "custom");
                    gson.toJson(json, out);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    return fields.read(in);
                }
            };
        }
    }
}
