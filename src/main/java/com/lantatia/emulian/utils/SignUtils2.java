/*
 * Builds request signatures from a parameter map: the chosen entries are sorted and joined as
 * key=value pairs with "&", that text is SHA-1 hex hashed, the secret is appended and the result
 * is MD5 hashed. signRequest and signWithCategory remove the keys that stay out of the signed text
 * and put them back before returning, and the private sort helpers add device or encode entries
 * only for the sort. The caller's map must be mutable. signQuery instead MD5-hashes
 * SignUtils.buildQuery output plus the secret.
 */
package com.lantatia.emulian.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SignUtils2 {
    /**
     * The secret is appended after the query text, not hashed separately, and the MD5 is taken
     * over the UTF-8 bytes.
     */
    public static String signQuery(String secret, Map<String, String> parameters) {
        String clearText = SignUtils.buildQuery(parameters, true);
        clearText += secret;
        return Md5Utils.md5OfString(clearText, "UTF-8");
    }

    /**
     * Adds device=value, sorts the entries ascending by key, then removes device from the map; a
     * device entry the caller already had is overwritten and then removed.
     */
    private static List<Map.Entry<String, String>> sortWithDevice(Map<String, String> parameters, String value) {
        parameters.put("device", value);

        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(parameters.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });

        parameters.remove("device");

        return list;
    }

    /**
     * Reverse key order with no added entries, e.g. keys a, c, b give c, b, a.
     */
    private static List<Map.Entry<String, String>> sortDescending(Map<String, String> parameters) {
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(parameters.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                return rhs.getKey().compareTo(lhs.getKey());
            }
        });

        return list;
    }

    /**
     * Same as sortWithDevice but adds both device and encode before sorting and removes both
     * afterwards.
     */
    private static List<Map.Entry<String, String>> sortWithDeviceAndEncode(Map<String, String> parameters, String deviceValue, String encodeValue) {
        parameters.put("device", deviceValue);
        parameters.put("encode", encodeValue);

        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(parameters.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });

        parameters.remove("device");
        parameters.remove("encode");

        return list;
    }

    /**
     * Same as sortWithDevice with an encode entry instead of device.
     */
    private static List<Map.Entry<String, String>> sortWithEncode(Map<String, String> parameters, String value) {
        parameters.put("encode", value);

        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(parameters.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });

        parameters.remove("encode");

        return list;
    }

    /**
     * Leaves mid, v and the five listed keys out of the signed text and signs every other entry in
     * ascending key order.
     */
    public static String signRequest(Map<String, String> parameters, String secret) {
        String value_mid = null;
        String value_v = null;

        if (parameters.containsKey("mid")) {
            value_mid = parameters.remove("mid");
        }

        if (parameters.containsKey("v")) {
            value_v = parameters.remove("v");
        }

        String[] stringList = new String[]{"operation", "mbtoken", "hashsign", "timestamp", "url"};
        // Parallel to stringList: slot i holds the removed value of stringList[i], or null when
        // that key was absent, so the restore loop can put values back by index.
        String[] removedList = new String[stringList.length];
        for (int i = 0; i < stringList.length; i++) {
            String value = stringList[i];
            if (parameters.containsKey(value)) {
                removedList[i] = parameters.remove(value);
            }
        }

        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(parameters.entrySet());
        // String.compareTo is case-sensitive UTF-16 order, so "Zeta" sorts before "alpha".
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });

        StringBuilder builder = new StringBuilder();
        int i = 0;
        // Joins without a trailing separator, e.g. {b=2, a=1} gives "a=1&b=2"; an empty map gives
        // an empty string.
        while (i < list.size()) {
            Map.Entry<String, String> entry = list.get(i);
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            if (i < list.size() - 1) {
                builder.append("&");
            }
            i++;
        }

        // A key whose stored value was null is not put back, because null here means it was not
        // removed.
        if (value_mid != null) {
            parameters.put("mid", value_mid);
        }

        if (value_v != null) {
            parameters.put("v", value_v);
        }

        for (int j = 0; j < stringList.length; j++) {
            if (removedList[j] != null) {
                parameters.put(stringList[j], removedList[j]);
            }
        }

        // The SHA-1 hex digest, not the raw text, is what gets combined with the secret for the
        // final MD5.
        String sha1 = sha1Hex(builder.toString());
        builder.setLength(0);
        builder.append(sha1);
        builder.append(secret);

        return Md5Utils.md5OfString(builder.toString(), "UTF-8");
    }

    /**
     * The category chooses the ordering and extra entries, and value becomes the device entry for
     * EMUCRUDE, EMULANDSCAPE and any unknown category; a null category throws on equals.
     */
    public static String signWithCategory(Map<String, String> parameters, String secret, String category, String value) {
        String value_mid = null;
        String value_v = null;
        String op = null;
        String md = null;
        String md5 = null;
        String jsonObject = null;

        if (parameters.containsKey("mid")) {
            value_mid = parameters.remove("mid");
        }

        if (parameters.containsKey("v")) {
            value_v = parameters.remove("v");
        }

        if (parameters.containsKey("operation")) {
            op = parameters.remove("operation");
        }

        if (parameters.containsKey("mbtoken")) {
            md = parameters.remove("mbtoken");
        }

        if (parameters.containsKey("url")) {
            md5 = parameters.remove("url");
        }

        if (parameters.containsKey("needJsonObject")) {
            jsonObject = parameters.remove("needJsonObject");
        }

        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>();

        // EMUTIMBER and EMULANDSCAPE sign their own category name as the encode value; any
        // unrecognised category falls back to the EMUCRUDE ordering.
        if (category.equals("EMUCRUDE")) {
            list.addAll(sortWithDevice(parameters, value));
        } else if (category.equals("EMUTIMBER")) {
            list.addAll(sortWithEncode(parameters, "EMUTIMBER"));
        } else if (category.equals("EMUMANMADE")) {
            list.addAll(sortDescending(parameters));
        } else if (category.equals("EMULANDSCAPE")) {
            list.addAll(sortWithDeviceAndEncode(parameters, value, "EMULANDSCAPE"));
        } else {
            list.addAll(sortWithDevice(parameters, value));
        }

        // Same join as signRequest, e.g. entries a=1, device=x give "a=1&device=x".
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < list.size()) {
            Map.Entry<String, String> entry = list.get(i);
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            if (i < list.size() - 1) {
                builder.append("&");
            }
            i++;
        }

        if (value_mid != null) {
            parameters.put("mid", value_mid);
        }

        if (value_v != null) {
            parameters.put("v", value_v);
        }

        if (op != null) {
            parameters.put("operation", op);
        }

        if (md != null) {
            parameters.put("mbtoken", md);
        }

        if (value_mid != null) {
            parameters.put("mid", value_mid);
        }

        if (md5 != null) {
            parameters.put("url", md5);
        }

        if (jsonObject != null) {
            parameters.put("needJsonObject", jsonObject);
        }

        // Same double hash as signRequest: SHA-1 hex of the joined text, then MD5 of that digest
        // plus the secret.
        String sha1 = sha1Hex(builder.toString());
        builder.setLength(0);
        builder.append(sha1);
        builder.append(secret);

        return Md5Utils.md5OfString(builder.toString(), "UTF-8");
    }

    /**
     * 对字符串进行SHA1 Hex运算
     */
    private static String sha1Hex(String clearText) {
        // Stays empty if SHA-1 is unavailable, so the caller would then sign only the secret.
        String cipherText = "";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
            // getBytes() without an argument uses the platform default charset, unlike the UTF-8
            // MD5 step.
            digest.update(clearText.getBytes());
            byte[] result = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : result) {
                // Masking with 0xFF turns the signed byte into 0–255, e.g. -1 becomes 255, which
                // prints as "ff".
                String hex = Integer.toHexString((int) b & 0xFF);
                // Pads single-digit values, e.g. 10 gives "a" and is written "0a", so the result
                // is always 40 hex characters.
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
            }
            cipherText = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return cipherText;
    }
}
