/*
 * Encodes bytes to the standard 64-character text form (A-Z, a-z, 0-9, '+', '/', with '=' padding)
 * and decodes it back, plus a fixed letter shift for strings. The static block fills ENCODE_TABLE
 * and its inverse DECODE_TABLE once, and encode and decode only read them afterwards. decode
 * strips whitespace first and returns null for any malformed input; encode works in 3-byte groups
 * and pads the tail. shiftLetters does not use the tables.
 */
package com.lantatia.emulian.utils;

/**
 * 用于对字符串进行加解密
 */

public class Base642 {

    private static final int MAX_ASCII = 128;
    private static final int MAX_SIX_BIT_VALUE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BYTE_BITS = 8;
    private static final int HALF_BYTE_BITS = 16;
    private static final int BYTES_PER_QUAD = 4;
    private static final int SIGN_BIT_MASK = -128;
    private static char PAD_CHAR = '=';
    public static final int BYTES_PER_GROUP = BYTES_PER_QUAD;
    public static final int ALPHABET_HALF_SIZE = 26;
    public static final int UPPER_A = 'A';
    public static final int UPPER_Z = 'Z';
    public static final int LOWER_A = 'a';
    public static final int LOWER_Z = 'z';
    /**
     * Maps an ASCII code to its 6-bit value; entries stay -1 for characters outside the alphabet,
     * which is how isValidChar rejects them.
     */
    private static byte[] DECODE_TABLE = new byte[MAX_ASCII];
    private static char[] ENCODE_TABLE = new char[MAX_SIX_BIT_VALUE];

    static {
        for (int i = 0; i < MAX_ASCII; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (int i = UPPER_Z; i >= UPPER_A; i--) {
            DECODE_TABLE[i] = (byte) (i - UPPER_A);
        }

        for (int i = LOWER_Z; i >= LOWER_A; i--) {
            DECODE_TABLE[i] = (byte) (i - LOWER_A + ALPHABET_HALF_SIZE);
        }

        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;

        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        int j = 0;
        for (int i = ALPHABET_HALF_SIZE, limit = ALPHABET_HALF_SIZE * 2; i <= limit - 1; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        int k = 0;
        for (int i = ALPHABET_HALF_SIZE * 2, limit = ALPHABET_HALF_SIZE * 2 + 10; i <= limit - 1; i++, k++) {
            ENCODE_TABLE[i] = (char) ('0' + k);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isValidChar(char c) {
        // The c < MAX_ASCII test must come first, otherwise a non-ASCII char would index past the
        // 128-entry table.
        return c < MAX_ASCII && DECODE_TABLE[c] != -1;
    }

    private static boolean isPadding(char c) {
        return c == PAD_CHAR;
    }

    /**
     * Compacts the array in place, moving kept chars to the front, and returns how many are kept;
     * chars past that count are leftovers and must be ignored. For "QQ", a newline, then "==" it
     * returns 4.
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        int copyOffset = 0;
        final int originSize = data.length;
        for (int idx = 0; idx < originSize; idx++) {
            if (!isWhitespace(data[idx])) {
                data[copyOffset++] = data[idx];
            }
        }

        return copyOffset;
    }

    public static byte[] decode(String wsData) {
        if (wsData == null) {
            return null;
        }

        char[] base64Data = wsData.toCharArray();
        // remove white spaces
        int len = stripWhitespace(base64Data);

        // Only whole 4-char groups are accepted: 5 non-whitespace chars return null, while
        // all-whitespace input reaches the empty-array branch below.
        if (len % BYTES_PER_QUAD != 0) {
            return null;
        }

        final int numQuadruple = (len / BYTES_PER_QUAD);
        if (numQuadruple == 0) {
            return new byte[0];
        }

        byte[] decodedData = null;
        byte b1, b2, b3, b4;
        char d1, d2, d3, d4;

        int i = 0, encodedIndex = 0, dataIndex = 0;
        // Sized for full groups; if the last group carries padding the result is copied into a
        // shorter array below.
        decodedData = new byte[(numQuadruple) * 3];
        // All groups but the last are decoded here because only the last may hold '=' padding.
        // Each group packs four 6-bit values into three bytes: 6+2 bits, 4+4 bits, then 2+6 bits.
        for (; i < numQuadruple - 1; i++) {

            if (!isValidChar(d1 = base64Data[dataIndex++])
                    || !isValidChar(d2 = base64Data[dataIndex++])
                    || !isValidChar(d3 = base64Data[dataIndex++])
                    || !isValidChar(d4 = base64Data[dataIndex++])) {
                return null;
            }

            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];

            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        // The first two chars of the last group must be real data, since padding covers at most
        // the last two chars.
        if (!isValidChar(d1 = base64Data[dataIndex++]) || !isValidChar(d2 = base64Data[dataIndex++])) {
            return null;//if found "no data" just return null
        }

        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];

        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        if (!isValidChar(d3) || !isValidChar(d4)) {//Check if they are PAD characters
            // Two pads mean the group holds one byte. Example: "QQ==" gives b1 = 16 and b2 = 16,
            // so 16 << 2 | 16 >> 4 = 65, and b2's low four bits are 0 as required.
            if (isPadding(d3) && isPadding(d4)) {//Two PAD e.g. 3c[Pad][Pad]
                // Non-zero leftover bits would mean a second byte was encoded, so the padding does
                // not match the data.
                if ((b2 & 0xf) != 0) {//last 4 bits should be zero
                    return null;
                }
                // encodedIndex equals i * 3 here, so the tail byte lands right after the copied
                // full groups.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;
            } else if (!isPadding(d3) && isPadding(d4)) {//One PAD e.g. 3cQ[Pad]
                b3 = DECODE_TABLE[d3];
                if ((b3 & 3) != 0) {//last 2 bits should be zero
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else {
                return null;//an error like "3c[Pad]r", "3cdX", "3cXd", "3cXX" where X is non data
            }
        } else {
            //No PAD e.g 3cQl
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b4 | b3 << 6);
        }

        return decodedData;
    }

    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }

        int lengthDataBits = binaryData.length * BYTE_BITS;

        if (lengthDataBits == 0) {
            return "";
        }

        // Bits left after whole 24-bit groups can only be 0, 8 or 16, i.e. zero, one or two
        // trailing bytes; a non-zero remainder costs one extra padded group of four chars.
        // Example: 4 bytes are 32 bits, one triplet plus 8 bits, so 8 chars.
        int fewerThan24bits = lengthDataBits % BITS_PER_GROUP;
        int numberTriplets = lengthDataBits / BITS_PER_GROUP;
        char encodedData[];
        encodedData = new char[numberTriplets * 4 + (fewerThan24bits != 0 ? BYTES_PER_GROUP : 0)];

        byte k, l, b1, b2, b3;

        int encodedIndex = 0;
        int dataIndex = 0;

        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            // Java shifts a negative byte with sign extension, so the XOR clears the copied-in 1
            // bits: for b1 = -1 (0xFF), -1 >> 2 is still all ones, and ^ 0xc0 leaves 0x3F = 63.
            byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & SIGN_BIT_MASK) == 0) ? (byte) (b2 >> 4)
                    : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & SIGN_BIT_MASK) == 0) ? (byte) (b3 >> 6)
                    : (byte) ((b3) >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // k << 4 puts the low two bits of b1 above the high four bits of b2 to form the second
            // 6-bit index; the third index likewise joins the low four bits of b2 with the top two
            // bits of b3.
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == BYTE_BITS) {
            // One trailing byte makes two chars plus two pads, with its low two bits shifted into
            // the top of the second index.
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex] = PAD_CHAR;
        } else if (fewerThan24bits == HALF_BYTE_BITS) {
            // Two trailing bytes make three chars plus one pad, the low four bits of b2 filling
            // the top of the third index.
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & SIGN_BIT_MASK) == 0) ? (byte) (b2 >> 4)
                    : (byte) ((b2) >> 4 ^ 0xf0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex] = PAD_CHAR;
        }

        return new String(encodedData);
    }

    //按一定规则偏移字符
    public static String shiftLetters(String value) {
        // Moves each ASCII letter four places forward inside its own case, wrapping at the end:
        // 'A' becomes 'E', 'V' becomes 'Z', and 'W' becomes 87 - 26 + 4 = 65, which is 'A'.
        // Digits, symbols and non-ASCII chars are copied unchanged; a null value throws here.
        char[] cha = value.toCharArray();
        String valueString = "";
        for (int i = 0; i < cha.length; i++) {
            if ((value.charAt(i) >= UPPER_A && value.charAt(i) <= 'V')
                    || (value.charAt(i) >= LOWER_A && value.charAt(i) <= 'v')) {
                int ascii = value.charAt(i);
                ascii += 4;
                cha[i] = (char) ascii;
                valueString = valueString + cha[i];
            } else if ((value.charAt(i) > 'V' && value.charAt(i) <= 'Z')
                    || (value.charAt(i) > 'v' && value.charAt(i) <= 'z')) {
                int ascii = value.charAt(i);
                ascii -= ALPHABET_HALF_SIZE;
                ascii += 4;
                cha[i] = (char) ascii;
                valueString = valueString + cha[i];
            } else {
                cha[i] = value.charAt(i);
                valueString = valueString + cha[i];
            }
        }
        return valueString;
    }
}
