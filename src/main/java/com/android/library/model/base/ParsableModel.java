/*
 * Gives the models one parse contract and a list parser built on it. parseList walks a JSON array,
 * hands each element's text to the subclass's parse and keeps the non-null results, so a bad entry
 * drops only itself.
 */
package com.android.library.model.base;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A model that reads itself from the ad server's JSON.
 */
public abstract class ParsableModel {

    /**
     * Returns a new model read from one JSON object, or null.
     */
    public abstract Object parse(String json);

    /**
     * Parses each element of a JSON array, leaving out those that fail. Returns null when the text
     * is no JSON array.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> parseList(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<T> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getString turns an element object into its JSON text, which parse then reads
                // again.
                Object item = parse(array.getString(i));
                if (item != null) {
                    list.add((T) item);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
