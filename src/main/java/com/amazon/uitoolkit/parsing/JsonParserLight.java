/*
 * Streams JSON text through a hand-written tokenizer and reports each array item or object field
 * to a callback as it is read, without building a tree. Each static entry point builds a parser,
 * runs readObjectInstance, readArrayInstance or getValueInstance, and closes it in a finally block
 * so its JsonBuffer goes back to a small static pool. nextToken drives everything: it tracks open
 * brackets on a byte stack and the last token in currentToken, and leaves the latest scalar in
 * value. A JsonReaderElement given to callbacks either descends into a nested object or array or,
 * if the callback leaves it unread, skip consumes it so the token stream stays aligned.
 * ValueReaderElement offers the same callback interface over Lists and Maps already in memory.
 */
package com.amazon.uitoolkit.parsing;

import com.amazon.uitoolkit.serialization.ArrayReaderCallback;
import com.amazon.uitoolkit.serialization.ObjectReaderCallback;
import com.amazon.uitoolkit.serialization.ReaderElement;
import com.amazon.uitoolkit.serialization.ValueType;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A light json parser based on callbacks. Literals are limited to the size of the shared buffer.
 * The implementation is not bullet proof as it should be used only for "light" scenarios
 * where the json is safe.
 *
 * The pattern to read an object is:
 * JsonParserLight.readObject(myReader, new ObjectReaderCallback() {
 *    public void onRead(String name, ValueType valueType, ReaderElement readerElement) {
 *    }
 * }
 *
 */
public final class JsonParserLight implements Closeable {
    /**
     * Characters that can start a token: brackets, quote, number starts, colon, comma, the first
     * letters of true, false and null, and '/' for comments. skipUntilToken passes over whitespace
     * and rejects anything else, so a number cannot begin with '+' or '.'.
     */
    private static final String TOKENS = "[{\"-0123456789:,}tfn]/";

    /**
     * Shared by every parser in the process; the constructor polls a buffer or allocates one, and
     * close puts it back only while fewer than four are pooled.
     */
    private static final ConcurrentLinkedQueue<JsonBuffer> jsonBuffers = new ConcurrentLinkedQueue<>();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Reads a json object from the reader and reports each field to the callback.
     *
     * @param reader source of the json text
     * @param objectCallback callback receiving the fields
     * @throws IOException on read or parse errors
     */
    public static void readObject(Reader reader, ObjectReaderCallback objectCallback) throws IOException {
        // The parser starts as Undefined, so readObjectInstance reads the first token itself and
        // requires '{'; only that object is read, and nothing after its closing brace is examined.
        JsonParserLight jsonReader = new JsonParserLight(reader);
        try {
            jsonReader.readObjectInstance(objectCallback);
        }
        finally {
            // Runs even when parsing or the callback throws; close only releases the buffer and
            // leaves the caller's reader open.
            jsonReader.close();
        }
    }

    /**
     * Reads a json object from the UTF-8 stream and reports each field to the callback.
     *
     * @param is source of the json text
     * @param objectCallback callback receiving the fields
     * @throws IOException on read or parse errors
     */
    public static void readObject(InputStream is, ObjectReaderCallback objectCallback) throws IOException {
        // Decodes the bytes as UTF-8 through the InputStream constructor; otherwise the same as
        // the Reader overload.
        JsonParserLight jsonReader = new JsonParserLight(is);
        try {
            jsonReader.readObjectInstance(objectCallback);
        }
        finally {
            jsonReader.close();
        }
    }

    /**
     * The input must begin with '[' after any whitespace or comments; each element goes to the
     * callback in order, and nested values the callback does not read are skipped.
     */
    public static void readArray(Reader reader, ArrayReaderCallback arrayCallback) throws IOException {
        JsonParserLight jsonReader = new JsonParserLight(reader);
        try {
            jsonReader.readArrayInstance(arrayCallback);
        }
        finally {
            jsonReader.close();
        }
    }

    public static void readArray(InputStream is, ArrayReaderCallback arrayCallback) throws IOException {
        JsonParserLight jsonReader = new JsonParserLight(is);
        try {
            jsonReader.readArrayInstance(arrayCallback);
        }
        finally {
            jsonReader.close();
        }
    }

    /**
     * Reads only the first value: a string, number, true, false or null comes back as String,
     * Integer or Double, Boolean, or null, while an object or array makes getPrimitiveValue throw.
     */
    public static Object getValue(Reader reader) throws IOException {
        JsonParserLight jsonReader = new JsonParserLight(reader);
        try {
            return jsonReader.getValueInstance();
        }
        finally {
            jsonReader.close();
        }
    }

    public static Object getValue(InputStream is) throws IOException {
        JsonParserLight jsonReader = new JsonParserLight(is);
        try {
            return jsonReader.getValueInstance();
        }
        finally {
            jsonReader.close();
        }
    }

    private final LineNumberReader reader;
    /**
     * Latest scalar or field name read by nextToken; set to null whenever a bracket opens or
     * closes.
     */
    private Object value;
    /**
     * Name of the field most recently read; readObjectInstance copies it before reading the value
     * because nested objects overwrite or clear it.
     */
    private String name;
    /**
     * close takes the buffer with getAndSet, so a second close finds null and adds nothing to the
     * pool.
     */
    private AtomicReference<JsonBuffer> buffer;
    /**
     * One character of push-back for getChar; 0 means empty, the same value getChar returns at end
     * of input.
     */
    private int pushed;
    /**
     * Decides whether a quote is a field name or a string, and whether ',', '}' or ']' may appear
     * at this point.
     */
    private int currentToken;
    /**
     * Number of open brackets; stack[stackPos - 1] holds the innermost one, '{' or '['.
     */
    private int stackPos;
    /**
     * literal and stack alias the pooled JsonBuffer arrays: literal holds the characters of the
     * current string, keyword or number, stack the open brackets.
     */
    private char[] literal;
    private byte[] stack;

    private JsonParserLight(InputStream is) {
        this(new InputStreamReader(is, UTF_8));
    }

    private JsonParserLight(Reader r) {
        currentToken = JsonToken.Undefined;
        stackPos = 0;
        // Counts lines so JsonException can say where parsing stopped.
        reader = new LineNumberReader(r);
        JsonBuffer jval = jsonBuffers.poll();
        if (jval == null) {
            jval = new JsonBuffer();
        }
        buffer = new AtomicReference<JsonBuffer>(jval);
        literal = jval.literal;
        stack = jval.stack;
    }

    @Override
    public void close() throws IOException {
        // After the first close this returns null, so the same buffer is never pooled twice.
        JsonBuffer buf = buffer.getAndSet(null);
        if (buf != null && jsonBuffers.size() < 4) {
            jsonBuffers.add(buf);
        }
    }

    public class JsonException extends IOException {
        public JsonException(String message) {
            super(String.format("%s at line %d", message, reader.getLineNumber() + 1));
        }
    }


    /**
     * The order matters: code compares these numerically, treating End and above as a finished
     * value and Values and above as scalars. Values itself is never produced.
     */
    private static class JsonToken {
        public static final int Undefined = 0; // The initial state.
        public static final int BeginObject = 1;
        public static final int BeginArray = 2;
        public static final int FieldName = 3;
        public static final int End = 4;
        public static final int Values = 5;
        public static final int ValueString = 6;
        public static final int ValueNumber = 7;
        public static final int ValueTrue = 8;
        public static final int ValueFalse = 9;
        public static final int ValueNull = 10;
    }


    private int setCurrentToken(int token) {
        currentToken = token;
        return token;
    }


    /**
     * True for BeginObject, BeginArray and any scalar at Values or above; false for Undefined,
     * FieldName and End.
     */
    private boolean isValidValue(int t) {
        boolean ret = true;
        switch (t) {
            case JsonToken.BeginObject:
            case JsonToken.BeginArray:
                break;
            default:
                if (t < JsonToken.Values) {
                    ret = false;
                }
                break;
        }
        return ret;
    }


    /**
     * Used when a number or keyword has read one character past its end, so nextToken sees that
     * character next.
     */
    private void pushChar(int ch) {
        pushed = ch;
    }


    private int getChar() throws IOException {
        int chr;
        // A pushed character is returned before anything new is read; a negative read at end of
        // input becomes 0, which every loop here treats as the end.
        if (pushed != 0) {
            chr = pushed;
            pushed = 0;
        }
        else {
            int read = reader.read();
            chr = read < 0 ? 0 : (char) read;
        }
        return chr;
    }


    /**
     * Returns the next character that can start a token, or 0 at end of input; any other
     * non-whitespace character throws, with the character in the message.
     */
    private int skipUntilToken() throws IOException {
        int res = getChar();
        while (res > 0) {
            int index = TOKENS.indexOf(res);
            if (index >= 0) {
                return res;
            }
            else if (!Character.isWhitespace(res)) {
                throw new JsonException("Unexpected character: " + ((char) res));
            }
            res = getChar();
        }
        return 0;
    }


    /**
     * Reads up to the closing quote into the shared literal buffer, turning JSON escapes, ' among
     * them, into their characters.
     */
    private String readString() throws IOException {
        int pos = 0;
        boolean escape = false;
        int ch = getChar();
        while (ch != 0) {
            // Checked before every store, escapes included, so a string longer than the literal
            // buffer throws instead of overflowing it.
            if (pos == literal.length) {
                throw new JsonException("Literal exceeded maximum supported length");
            }
            if (escape) {
                switch (ch) {
                    case 'n':
                        literal[pos++] = '\n';
                        break;
                    case 't':
                        literal[pos++] = '\t';
                        break;
                    case 'r':
                        literal[pos++] = '\r';
                        break;
                    case 'b':
                        literal[pos++] = '\b';
                        break;
                    case 'f':
                        literal[pos++] = '\f';
                        break;
                    case 'u':
                        char[] hex = {(char) getChar(), (char) getChar(), (char) getChar(), (char) getChar()};
                        try {
                            literal[pos++] = (char) Integer.parseInt(new String(hex), 16);
                        } catch (NumberFormatException ex) {
                            throw new JsonException("Invalid unicode escape");
                        }
                        break;
                    case '"':
                    case '\\':
                    case '/':
                    case '\'':
                        literal[pos++] = (char) ch;
                        break;
                }
                // Cleared after any escaped character; an escape letter not listed above adds
                // nothing to the literal.
                escape = false;
            }
            else {
                // The closing quote is consumed here and not pushed back.
                if (ch == '"') { // finish
                    return String.valueOf(literal, 0, pos);
                }
                else if (ch == '\\') {
                    escape = true;
                }
                else {
                    literal[pos++] = (char) ch;
                }
            }
            ch = getChar();
        }
        throw new JsonException("Missing end of quote");
    }


    /**
     * Collects the run of lowercase ASCII letters starting at ch, e.g. "nullx" gives "nullx", so
     * callers reject it by comparing with true, false or null.
     */
    private String readKeyword(final int ch) throws IOException {
        int pos = 0;
        int k = ch;
        while (k != 0) {
            if (pos == literal.length) {
                throw new JsonException("Literal exceeded maximum supported length");
            }
            if (k < 'a' || k > 'z') {
                break;
            }
            literal[pos++] = (char) k;
            k = getChar();
        }
        // The first character after the run is read again as the next token; at end of input k is
        // 0 and nothing is pushed.
        pushChar(k);
        return String.valueOf(literal, 0, pos);
    }


    /**
     * Allows a leading '-', at most one '.', and at most one 'E' or 'e' right after a digit,
     * followed by an optional '-' or '+'.
     */
    private Number readNumber(final int ch) throws IOException {
        int pos = 0;
        boolean decimal = false;
        boolean e = false;
        int k = ch;
        while (k != 0) {
            if (k == '-' || k == '+') {
                // A sign is legal only as '-' at position 0 or right after an exponent letter; '+'
                // at the start, or "1-2", throws.
                if (pos > 0 ? literal[pos - 1] != 'E' && literal[pos - 1] != 'e' : k == '+') {
                    throw new JsonException("Invalid number");
                }
                literal[pos++] = (char) k;
            }
            else if (k == '.') {
                // A dot needs a digit right before it and no earlier dot, so "1.5.2" and "-.5"
                // throw.
                if (pos == 0 || decimal || !Character.isDigit(literal[pos - 1])) {
                    throw new JsonException("Invalid number");
                }
                decimal = true;
                literal[pos++] = (char) k;
            }
            else if (k == 'E' || k == 'e') {
                if (pos == 0 || e || !Character.isDigit(literal[pos - 1])) {
                    throw new JsonException("Invalid number");
                }
                e = true;
                literal[pos++] = (char) k;
            }
            else if (Character.isDigit(k)) {
                // The position, signs and dots included, is capped at 20.
                if (pos == 20) {
                    throw new JsonException("Number too long");
                }
                literal[pos++] = (char) k;
            }
            else {
                // The first character that cannot belong to a number, such as ',' or '}', is left
                // for nextToken.
                pushChar(k);
                break;
            }
            k = getChar();
        }
        String digits = String.valueOf(literal, 0, pos);
        Number res;
        // "12" gives an Integer, while "1.5", "1E3" or a whole number past int range such as
        // "3000000000" gives a Double.
        if (decimal || e) {
            res = Double.valueOf(digits);
        }
        else {
            // The (int) cast saturates at the int limits, so any value outside int range fails the
            // equality and stays a Double; "-0" becomes Integer 0.
            double value = Double.parseDouble(digits);
            res = value == (int) value ? (Number) (int) value : (Number) value;
        }
        return res;
    }


    /**
     * Reads one token, checks it against currentToken and the bracket stack, updates both and
     * returns its kind. ':' and ',' are never returned: they read the following token recursively
     * and return that, and comments are dropped the same way. At end of input the character is 0,
     * which reaches the default case and throws.
     */
    private int nextToken() throws IOException {
        int ch = skipUntilToken();
        int  t;
        int res = JsonToken.Undefined;
        switch (ch) {
            case '{':
                // No object may open where a field name is expected, right after '{' or after a
                // comma inside an object.
                if (currentToken != JsonToken.BeginObject) {
                    // Depth is bounded by the 96-byte stack, so a 97th open bracket throws.
                    if (stackPos == stack.length) {
                        throw new JsonException("Maximum nesting depth exceeded");
                    }
                    stack[stackPos++] = (byte) ch;
                    value = null;
                    res = setCurrentToken(JsonToken.BeginObject);
                }
                else {
                    throw new JsonException("Invalid token");
                }
                break;

            case '}':
                if (stackPos != 0 && stack[stackPos - 1] == '{') {
                    stackPos--;
                    name = null;
                    value = null;
                    // Closing is allowed right after '{' (empty object) or after a finished value
                    // or End; after a bare field name, as in {"a"}, it throws.
                    if (currentToken != JsonToken.BeginObject && currentToken < JsonToken.End) {
                        throw new JsonException("Invalid token");
                    }
                    res = setCurrentToken(JsonToken.End);
                }
                else {
                    throw new JsonException("Invalid token");
                }
                break;

            case '[':
                if (currentToken != JsonToken.BeginObject) {
                    if (stackPos == stack.length) {
                        throw new JsonException("Maximum nesting depth exceeded");
                    }
                    stack[stackPos++] = (byte) ch;
                    value = null;
                    res = setCurrentToken(JsonToken.BeginArray);
                }
                else {
                    throw new JsonException("Invalid token");
                }
                break;

            case ']':
                if (stackPos != 0 && stack[stackPos - 1] == '[') {
                    --stackPos;
                    name = null;
                    value = null;
                    // Same rule as for '}', with '[' allowing an empty array.
                    if (currentToken != JsonToken.BeginArray && currentToken < JsonToken.End) {
                        throw new JsonException("Invalid token");
                    }
                    res = setCurrentToken(JsonToken.End);
                }
                else {
                    throw new JsonException("Invalid token");
                }
                break;

            case ':':
                if (stackPos != 0 && stack[stackPos - 1] == '{') {
                    // The value after ':' is read now and returned in place of the colon, so
                    // callers see FieldName and then the value's token; {"a":} throws here.
                    t = nextToken();
                    if (t != JsonToken.End) {
                        res = t;
                    }
                    else {
                        throw new JsonException("Value was expected after ':'");
                    }
                }
                else {
                    throw new JsonException("Invalid token");
                }
                break;

            case ',':
                // A comma must follow a finished value or closed container inside an open bracket;
                // a comma right after '[' or '{' throws.
                if (currentToken >= JsonToken.End && stackPos != 0) {
                    int sp = stack[stackPos - 1];
                    if (sp == '{' || sp == '[') {
                        if (sp == '{') {
                            // Treating the object as just opened makes the next quote read as a
                            // field name; anything else, including '}' after a trailing comma,
                            // throws below.
                            currentToken = JsonToken.BeginObject;
                            t = nextToken();
                            if (t == JsonToken.FieldName) {
                                res = t;
                            }
                            else {
                                throw new JsonException("Invalid token");
                            }
                        }
                        else if (sp == '[') {
                            // Likewise for arrays: a trailing comma before ']' gets End back and
                            // throws.
                            currentToken = JsonToken.BeginArray;
                            t = nextToken();
                            if (t != JsonToken.End) {
                                res = t;
                            }
                            else {
                                throw new JsonException("Invalid token");
                            }
                        }
                    }
                    else {
                        throw new JsonException("Invalid token");
                    }
                }
                else {
                    throw new JsonException("Invalid token");
                }
                break;

            case ('/'):
                ch = getChar();
                if (ch == '/') {
                    ch = getChar();
                    while (ch != '\n' && ch != 0) {
                        ch = getChar();
                    }
                    res = nextToken(); // tail recursion
                }
                else if (ch == '*') {
                    ch = getChar();
                    do {
                        if (ch == 0) {
                            throw new JsonException("Missing end of comment");
                        }
                        if (ch == '*') {
                            ch = getChar();
                            if (ch == '/') {
                                res = nextToken(); // tail recursion
                                break;
                            }
                            pushChar(ch);
                            ch = getChar();
                        }
                        else {
                            ch = getChar();
                        }
                    } while (true);
                }
                else {
                    throw new JsonException("Invalid token");
                }
                break;

            case ('"'):
                // Right after '{', or after a comma in an object, currentToken is BeginObject, so
                // the string is a field name and is stored in both name and value.
                if (currentToken == JsonToken.BeginObject) {
                    value = name = readString();
                    res = setCurrentToken(JsonToken.FieldName);
                }
                else {
                    value = readString();
                    res = setCurrentToken(JsonToken.ValueString);
                }
                break;

            case ('1'):
            case ('2'):
            case ('3'):
            case ('4'):
            case ('5'):
            case ('6'):
            case ('7'):
            case ('8'):
            case ('9'):
            case ('0'):
            case ('-'):
                value = readNumber(ch);
                res = setCurrentToken(JsonToken.ValueNumber);
                break;

            case 't':
                // readKeyword takes the whole lowercase run, so "tru" or "truex" fails the
                // comparison and throws.
                t = readKeyword(ch).equals("true") ? JsonToken.ValueTrue : JsonToken.Undefined;
                if (t != JsonToken.Undefined) {
                    value = true;
                    res = setCurrentToken(t);
                }
                else {
                    throw new JsonException("Invalid token");
                }
                break;

            case 'f':
                t = readKeyword(ch).equals("false") ? JsonToken.ValueFalse : JsonToken.Undefined;
                if (t != JsonToken.Undefined) {
                    value = false;
                    res = setCurrentToken(t);
                }
                else {
                    throw new JsonException("Invalid token");
                }
                break;

            case 'n':
                t = readKeyword(ch).equals("null") ? JsonToken.ValueNull : JsonToken.Undefined;
                if (t != JsonToken.Undefined) {
                    value = null;
                    res = setCurrentToken(t);
                }
                else {
                    throw new JsonException("Invalid token");
                }
                break;

            default:
                throw new JsonException("Invalid token");
        }

        return res;
    }


    /**
     * Maps the current token to the type given to callbacks; FieldName, End and Undefined have no
     * value type and throw.
     */
    private ValueType getValueType() throws JsonException {
        ValueType res;
        switch (currentToken) {
            case JsonToken.BeginArray:
                res = ValueType.Array;
                break;
            case JsonToken.BeginObject:
                res = ValueType.Object;
                break;
            case JsonToken.ValueNull:
                res = ValueType.Null;
                break;
            case JsonToken.ValueTrue:
            case JsonToken.ValueFalse:
                res = ValueType.Boolean;
                break;
            case JsonToken.ValueString:
                res = ValueType.String;
                break;
            case JsonToken.ValueNumber:
                res = ValueType.Number;
                break;
            default:
                throw new JsonException("Bad value type");
        }
        return res;
    }


    /**
     * At top level currentToken is Undefined and the '[' is read here; through
     * JsonReaderElement.readArray it was already read. After each callback itemComplete skips what
     * the callback left unread, so the next nextToken sees ',' or ']'. Returns once the matching
     * ']' has been read.
     */
    private void readArrayInstance(ArrayReaderCallback callback) throws IOException {
        if (currentToken == JsonToken.Undefined) {
            nextToken();
        }

        if (currentToken != JsonToken.BeginArray) {
            throw new JsonException("Invalid token");
        }
        JsonReaderElement element = new JsonReaderElement(this);

        int t = nextToken();
        while (t != JsonToken.End) {
            ValueType valueType = getValueType();
            callback.onRead(valueType, element);
            element.itemComplete();
            t = nextToken();
        }
    }


    /**
     * Same flow as readArrayInstance, with each FieldName followed by its value token read through
     * ':'.
     */
    private void readObjectInstance(ObjectReaderCallback callback) throws IOException {
        if (currentToken == JsonToken.Undefined) {
            nextToken();
        }

        if (currentToken != JsonToken.BeginObject) {
            throw new JsonException("Invalid token");
        }

        JsonReaderElement element = new JsonReaderElement(this);
        int t = nextToken();
        while (t != JsonToken.End) {
            if (t != JsonToken.FieldName) {
                throw new JsonException("Invalid token");
            }

            // Copied now, because a nested object value overwrites or clears name before the
            // callback would read it.
            String fieldName = name;
            t = nextToken();
            if (!isValidValue(t)) {
                throw new JsonException("Invalid token");
            }
            ValueType valueType = getValueType();
            callback.onRead(fieldName, valueType, element);
            element.itemComplete();
            t = nextToken();
        }

        // onComplete runs only after a normal end.
        callback.onComplete();
    }


    /**
     * Only the first token is read; for a container getPrimitiveValue throws rather than walking
     * it.
     */
    private Object getValueInstance() throws IOException {
        if (currentToken == JsonToken.Undefined) {
            nextToken();
        }

        ReaderElement element = new JsonReaderElement(this);
        return element.getPrimitiveValue();
    }


    /**
     * Consumes the rest of a container whose opening token was just read, recursing for nested
     * values, so the stream ends right after its closing bracket. For a scalar the value came with
     * its token and nothing is read. For {"a":[1,2]}: FieldName, then '[' via ':', a nested skip
     * through ']', then '}' gives End.
     */
    private void skip() throws IOException {
       int t;
       switch(currentToken) {
           case JsonToken.BeginObject:
               t = nextToken();
               while (t != JsonToken.End) {
                   if (t != JsonToken.FieldName) {
                       throw new JsonException("Invalid token");
                   }
                   // Reads ':' and through it the field's value token, which the following skip
                   // consumes if it is a container.
                   t = nextToken();
                   skip();
                   t = nextToken();
               }
               break;
           case JsonToken.BeginArray:
               t = nextToken();
               while (t != JsonToken.End) {
                   skip();
                   t = nextToken();
               }
               break;
       }
    }


    /**
     * One element per container, reused for each item; processedObject records whether the
     * callback for the current item descended into it.
     */
    private static class JsonReaderElement extends SimpleReaderElement {
        private final JsonParserLight reader;
        private Boolean processedObject;

        public JsonReaderElement(JsonParserLight r) {
            reader = r;
            processedObject = false;
        }

        /**
         * Must run after each callback: a container the callback did not read is skipped, then the
         * flag resets for the next item.
         */
        public void itemComplete() throws IOException {
            if (!processedObject) {
                reader.skip();
            }
            processedObject = false;
        }

        @Override
        protected Object getActualValue() {
            // The parser's current value, so it only matches the item during that item's callback;
            // later tokens overwrite it.
            return reader.value;
        }

        @Override
        public boolean wasRead() {
            return processedObject;
        }

        @Override
        public void readArray(ArrayReaderCallback callback) throws IOException {
            processedObject = true;
            reader.readArrayInstance(callback);
        }

        @Override
        public void readObject(ObjectReaderCallback callback) throws IOException {
            processedObject = true;
            reader.readObjectInstance(callback);
        }

        @Override
        public Object getPrimitiveValue() throws IOException {
            if (reader.currentToken == JsonToken.BeginArray || reader.currentToken == JsonToken.BeginObject) {
                throw new IOException("Attempting to read a primitive value, but got a Object or an Array");
            }
            return reader.value;
        }
    }

    /**
     * Wrap a list as a ReaderElement.
     *
     * @param arrayValue Underlying array, a List<Object>.
     */
    public static ReaderElement wrap(List arrayValue) {
        return new ValueReaderElement(arrayValue);
    }

    /**
     * Wrap a map as a ReaderElement.
     *
     * @param mapValue Underlying object, a Map<String, Object>.
     */
    public static ReaderElement wrap(Map mapValue) {
        return new ValueReaderElement(mapValue);
    }

    /**
     * Walks a List or Map in memory through the same callback interface; readArray and readObject
     * set value to each child for the callback and restore it afterwards, so one instance stands
     * for every item in turn.
     */
    private static class ValueReaderElement extends SimpleReaderElement implements ReaderElement {
        private Object value;

        public ValueReaderElement(Object initialValue) {
            value = initialValue;
        }

        /**
         * A type not tested below, such as a Character, falls through and reports Null.
         */
        private ValueType getValueType() {
            ValueType ret = ValueType.Null;

            if (value == null) {
                ret = ValueType.Null;
            }
            else if (value instanceof String) {
                ret = ValueType.String;
            }
            else if (value instanceof List) {
                ret = ValueType.Array;
            }
            else if (value instanceof Map) {
                ret = ValueType.Object;
            }
            else if (value instanceof Boolean) {
                ret = ValueType.Boolean;
            }
            else if (value instanceof Number) {
                ret = ValueType.Number;
            }

            return ret;
        }

        @Override
        protected Object getActualValue() {
            return value;
        }

        @Override
        public void readArray(ArrayReaderCallback callback) throws IOException {
            // A value that is not a List produces no callbacks.
            if (this.value instanceof List) {
                List arrayValue = (List)this.value;
                for (Object value : arrayValue) {
                    Object oldValue = this.value;
                    this.value = value;
                    callback.onRead(getValueType(), this);
                    this.value = oldValue;
                }
            }
        }

        @Override
        public void readObject(ObjectReaderCallback callback) throws IOException {
            if (this.value instanceof Map) {
                Map mapValue = (Map)this.value;
                for (Object entryObject : mapValue.entrySet()) {
                    Map.Entry entry = (Map.Entry)entryObject;
                    Object oldValue = this.value;
                    this.value = entry.getValue();
                    // Keys are cast to String, so a non-String key throws ClassCastException here.
                    callback.onRead((String)entry.getKey(), getValueType(), this);
                    this.value = oldValue;
                }
                // Runs only when the value was a Map, after all of its entries.
                callback.onComplete();
            }
        }

        @Override
        public boolean wasRead() {
            // The whole value is already in memory, so nothing is ever left to skip.
            return true;
        }

        @Override
        public Object getPrimitiveValue() throws IOException {
            return this.value;
        }
    }

    /**
     * Converts the raw value from getActualValue into the types callbacks ask for, returning a
     * default rather than throwing on a mismatch.
     */
    private static abstract class SimpleReaderElement implements ReaderElement {
        @Override
        public String getString() throws IOException {
            Object value = getActualValue();
            // null stays null; anything else uses toString, so Integer 12 gives "12" and Boolean
            // true gives "true".
            return value != null ? value.toString() : null;
        }

        @Override
        public boolean getBoolean() throws IOException {
            Object value = getActualValue();
            // Any value that is not a Boolean reads as false.
            return value instanceof Boolean ? ((Boolean) value).booleanValue() : false;
        }

        @Override
        public double getDouble() throws IOException {
            Object value = getActualValue();
            // Only Double and Integer convert, the two types readNumber produces; any other
            // Number, such as a Long in a wrapped Map, gives 0.0.
            return value instanceof Double ?
                    ((Double) value).doubleValue() :
                    (value instanceof Integer ? ((Integer) value).intValue() : 0.0);
        }

        @Override
        public int getInt() throws IOException {
            Object value = getActualValue();
            // A Double is rounded with Math.round, e.g. 2.5 gives 3 and -2.5 gives -2; types other
            // than Integer and Double give 0.
            return value instanceof Integer ?
                    ((Integer) value).intValue() :
                    (value instanceof Double ? (int) Math.round(((Double) value).doubleValue()) : 0);
        }

        protected abstract Object getActualValue();
    }

    /**
     * Scratch arrays sized once and reused through the pool; literal bounds every string, keyword
     * and number, and stack bounds the nesting depth.
     */
    static class JsonBuffer {
        public char[] literal;
        public byte[] stack;

        public JsonBuffer() {
            literal = new char[32768];
            stack = new byte[96]; // Maximum nesting depth.
        }
    }

}
