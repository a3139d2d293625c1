/*
 * Routes reader callbacks to processors keyed by block type. A "block" entry selects the processor
 * registered for its string value; later fields go to that processor's add, and its contents field
 * triggers process. A block type with no registered processor leaves current null, so its fields
 * are dropped until the next "block" entry. Failures in onRead are raised on the parse request's
 * error sink rather than thrown.
 */
package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.serialization.ObjectReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class BlockReader implements ObjectReaderCallback {

    private final DefaultParseRequest parseRequest;
    private final Map<String, BlockProcessor> processors =
            new HashMap<>();
    private BlockProcessor current;
    /**
     * Set once process has run; until onComplete clears it, no later contents entry or completion
     * calls process again.
     */
    private boolean called;

    public BlockReader(DefaultParseRequest defaultParseRequest) {
        this.parseRequest = defaultParseRequest;
    }

    public BlockReader add(String blockType, BlockProcessor processor) {
        this.processors.put(blockType, processor);
        return this;
    }

    @Override
    public void onRead(String name, ValueType valueType, ReaderElement element) throws IOException {
        try {
            if ("block".equals(name)) {
                String blockType = element.getString();
                current = processors.get(blockType);
            } else if (current != null) {
                if (current.isContentKey(name)) {
                    // A String-typed contents value reaches process as null; any other type passes
                    // the element itself.
                    ensureCalled(valueType == ValueType.String ? null : element);
                } else {
                    current.add(name, valueType, element);
                }
            }
        } catch (Throwable e) {
            parseRequest.getErrorSink().raise(getClass(), e, ErrorCode.READING_BLOCK);
        }
    }

    @Override
    public void onComplete() throws IOException {
        BlockProcessor processor = current;
        ensureCalled(null);
        this.called = false;
        // ensureCalled clears current, so the processor of this block is kept aside for its
        // onComplete.
        if (processor != null) {
            processor.onComplete();
        }
    }

    private void ensureCalled(ReaderElement e) throws IOException {
        if (!called && current != null) {
            current.process(e);
            current = null;
            called = true;
        }
    }

}
