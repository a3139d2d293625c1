package com.amazon.embermerchantmobileappservice;

/**
 * One print step: a TEXT to print or a named formatting COMMAND.
 */
public class PrintCommand {
    private String type;
    /**
     * Holds the text to print for TEXT and the command's name for COMMAND.
     */
    private String data;

    public PrintCommand() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
