// Stand-in for Firebase Functions (not served on Maven Central): the content server's callable
// functions, run locally against the content store of the Firestore stand-in.
//   getAudioDownloadUrls {fileNames}: no signed URLs (the client then reads Storage directly);
//     sounds marked isLocked are denied, as for a listener without a subscription.
//   incrementAmbientPopularity {soundId, collection}, incrementBeatPopularity {beatId, collection}:
//     add one to the document's popularityScore and answer {success, newScore}.
//   toggleQuoteLike {quoteId, isLiking, collection}: add or take one from globalLikeCount and
//     answer {success, newLikeCount}.
// An unknown document answers NOT_FOUND, a missing argument INVALID_ARGUMENT.
package com.google.firebase.functions;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.LocalContentStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFunctions {
    private static FirebaseFunctions instance;

    private FirebaseFunctions() {
    }

    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) instance = new FirebaseFunctions();
        return instance;
    }

    public static FirebaseFunctions getInstance(String regionOrCustomDomain) {
        return getInstance();
    }

    public static FirebaseFunctions getInstance(FirebaseApp app) {
        return getInstance();
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    Object run(String name, Object data) throws FirebaseFunctionsException {
        Map<?, ?> args = data instanceof Map ? (Map<?, ?>) data : new HashMap<>();
        LocalContentStore store = LocalContentStore.get();
        Map<String, Object> result = new HashMap<>();
        switch (name) {
            case "getAudioDownloadUrls": {
                Object names = args.get("fileNames");
                if (!(names instanceof List)) throw invalid("fileNames");
                List<String> denied = new ArrayList<>();
                for (Object fileName : (List<?>) names) {
                    Map<String, Object> sound = store.document("ambientSounds", String.valueOf(fileName));
                    if (sound != null && Boolean.TRUE.equals(sound.get("isLocked"))) denied.add(String.valueOf(fileName));
                }
                result.put("urls", new HashMap<String, Object>());
                result.put("denied", denied);
                result.put("playProofChecked", args.get("playPurchases") != null);
                return result;
            }
            case "incrementAmbientPopularity":
            case "incrementBeatPopularity": {
                String id = string(args, name.equals("incrementBeatPopularity") ? "beatId" : "soundId");
                String collection = string(args, "collection");
                Long score = store.increment(collection, id, "popularityScore", 1);
                if (score == null) throw notFound(id);
                result.put("success", true);
                result.put("newScore", score);
                return result;
            }
            case "toggleQuoteLike": {
                String id = string(args, "quoteId");
                String collection = string(args, "collection");
                boolean liking = Boolean.TRUE.equals(args.get("isLiking"));
                Long count = store.increment(collection, id, "globalLikeCount", liking ? 1 : -1);
                if (count == null) throw notFound(id);
                if (count < 0) count = store.increment(collection, id, "globalLikeCount", -count);
                result.put("success", true);
                result.put("newLikeCount", count);
                return result;
            }
            default:
                throw new FirebaseFunctionsException("NOT_FOUND", FirebaseFunctionsException.Code.NOT_FOUND, null);
        }
    }

    private static String string(Map<?, ?> args, String key) throws FirebaseFunctionsException {
        Object value = args.get(key);
        if (!(value instanceof String) || ((String) value).isEmpty()) throw invalid(key);
        return (String) value;
    }

    private static FirebaseFunctionsException invalid(String key) {
        return new FirebaseFunctionsException("Missing argument: " + key,
                FirebaseFunctionsException.Code.INVALID_ARGUMENT, null);
    }

    private static FirebaseFunctionsException notFound(String id) {
        return new FirebaseFunctionsException("No document " + id, FirebaseFunctionsException.Code.NOT_FOUND, null);
    }
}
