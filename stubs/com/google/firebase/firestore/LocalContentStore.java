// Part of the stand-in for Firebase Firestore, Functions and Storage (not served on Maven
// Central): the content server's documents, read once from the content file stubs/content/content.json
// (or the file that the system property "content.file" names) and kept in memory. Collections
// keep the order of the file; each document is a map of its fields.
package com.google.firebase.firestore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalContentStore {
    private static LocalContentStore instance;

    private final File contentDir;
    private final Map<String, LinkedHashMap<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    private LocalContentStore(File contentFile) throws IOException, JSONException {
        this.contentDir = contentFile.getParentFile();
        JSONObject root = new JSONObject(new String(Files.readAllBytes(contentFile.toPath()), StandardCharsets.UTF_8));
        JSONObject all = root.getJSONObject("collections");
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONArray docs = all.getJSONArray(name);
            LinkedHashMap<String, Map<String, Object>> byId = new LinkedHashMap<>();
            for (int i = 0; i < docs.length(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> doc = (Map<String, Object>) fromJson(docs.getJSONObject(i));
                byId.put(String.valueOf(doc.get("id")), doc);
            }
            collections.put(name, byId);
        }
    }

    public static synchronized LocalContentStore get() {
        if (instance == null) {
            File file = findContentFile();
            try {
                instance = new LocalContentStore(file);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read the content file " + file, e);
            }
        }
        return instance;
    }

    private static File findContentFile() {
        String named = System.getProperty("content.file");
        if (named != null) return new File(named);
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/content/content.json");
            if (candidate.isFile()) return candidate;
            dir = dir.getParentFile();
        }
        return new File("stubs/content/content.json");
    }

    /** The folder of the content file, where the placeholder audio files are. */
    public File getContentDir() {
        return contentDir;
    }

    /** A copy of the documents of a collection, in the file's order; empty for an unknown one. */
    public synchronized List<Map<String, Object>> documents(String collection) {
        List<Map<String, Object>> out = new ArrayList<>();
        LinkedHashMap<String, Map<String, Object>> docs = collections.get(collection);
        if (docs != null) {
            for (Map<String, Object> doc : docs.values()) out.add(new LinkedHashMap<>(doc));
        }
        return out;
    }

    /** A copy of one document, or null when there is none. */
    public synchronized Map<String, Object> document(String collection, String id) {
        LinkedHashMap<String, Map<String, Object>> docs = collections.get(collection);
        Map<String, Object> doc = docs == null ? null : docs.get(id);
        return doc == null ? null : new LinkedHashMap<>(doc);
    }

    /** Adds delta to a numeric field of a document; returns the new value, or null when there is no document. */
    public synchronized Long increment(String collection, String id, String field, long delta) {
        LinkedHashMap<String, Map<String, Object>> docs = collections.get(collection);
        Map<String, Object> doc = docs == null ? null : docs.get(id);
        if (doc == null) return null;
        Object old = doc.get(field);
        long value = (old instanceof Number ? ((Number) old).longValue() : 0L) + delta;
        doc.put(field, value);
        return value;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        if (value == JSONObject.NULL) return null;
        if (value instanceof Integer) return ((Integer) value).longValue();
        return value;
    }
}
