package com.amazon.embermerchantmobileappservice;

/**
 * Base of the operation inputs; it carries no fields of its own.
 */
public class CommonInput implements Comparable<CommonInput> {

    public CommonInput() {
    }

    @Override
    public int compareTo(CommonInput o) {
        // With no fields, all inputs compare equal; a null argument gives -1.
        return o == null ? -1 : 0;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
