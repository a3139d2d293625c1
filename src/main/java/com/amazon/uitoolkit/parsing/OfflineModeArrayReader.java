/*
 * Collects offline-fetchable links from a JSON array of block objects by chaining callbacks. Each
 * object in the top-level array gets a fresh OfflineModeObjectReader, which remembers its "block"
 * field and hands a "contents" value to OfflineModeLinkParser.getLinks. For "layout" blocks the
 * contents must be an object; for "data" blocks an array whose object items need an "id" before
 * their own "contents". Since fields arrive as a stream, "block" and "id" only count when they
 * come earlier in their object than "contents". All links go into the one ParsedLinks.
 */
package com.amazon.uitoolkit.parsing;

import com.amazon.uitoolkit.serialization.ArrayReaderCallback;
import com.amazon.uitoolkit.serialization.ObjectReaderCallback;
import com.amazon.uitoolkit.serialization.ReaderElement;
import com.amazon.uitoolkit.serialization.ValueType;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Parsing Callback Class to read response from the server to find any links that can be fetched offline.
 * This parser expects the response to be JSON.
 */
public class OfflineModeArrayReader implements ArrayReaderCallback {
  /**
   * Filled in place by every nested reader; read it with getParsedLinks after parsing returns.
   */
  protected ParsedLinks parsedLinks;

  /**
   * Gets the parsed links from the response of the server.
   *
   * @return {@code ParsedLinks} object containing all the navigational and asset links that can be fetched for offline
   *
   */
  public ParsedLinks getParsedLinks() {
    return parsedLinks;
  }

  public OfflineModeArrayReader(final String tagType, final String navTag, final String assetTag) {
    this.parsedLinks = new ParsedLinks(tagType, navTag, assetTag);
  }

  @Override
  public void onRead(final ValueType valueType, final ReaderElement element) throws IOException {
    // Items that are not objects are not read here, so the parser skips them.
    if (valueType == ValueType.Object) {
      element.readObject(new OfflineModeObjectReader());
    }
  }

  /**
   * Class to hold the parsed links from the response of the server.
   */
  public class ParsedLinks {
    /**
     * Sets, so a link found more than once is stored once.
     */
    public final Set<String> navLinks = new HashSet<>();
    public final Set<String> assetLinks = new HashSet<>();
    public final String tagType;
    public final String navTag;
    public final String assetTag;

    public ParsedLinks(final String tagType, final String navTag, final String assetTag) {
      this.tagType = tagType;
      this.navTag = navTag;
      this.assetTag = assetTag;
    }
  }

  private class OfflineModeObjectReader implements ObjectReaderCallback {
    /**
     * A new reader is made for each array item, so this starts as null per object and stays null
     * until a "block" field is seen.
     */
    private String blockType;

    @Override
    public void onRead(final String name, final ValueType valueType, final ReaderElement element) throws IOException {
      switch (name) {
        case "block":
          blockType = element.getString();
          break;
        default:
          if (blockType != null) {
            switch (blockType) {
              case "data":
                if (valueType == ValueType.Array && name.equals("contents")) {
                  parseData(element);
                }
                break;
              case "layout":
                if (valueType == ValueType.Object && name.equals("contents")) {
                  OfflineModeLinkParser.getLinks(element, valueType, parsedLinks);
                }
                break;
              default: {
                break;
              }
            }
          }
      }
    }

    @Override
    public void onComplete() throws IOException {
    }

    private void parseData(final ReaderElement element) throws IOException {
      element.readArray(new ArrayReaderCallback() {
        // Shared by every item of this contents array, so once one item sets it, later items
        // without an "id" still pass the check below.
        private String id;

        @Override
        public void onRead(final ValueType valueType, final ReaderElement item) throws IOException {
          if (valueType == ValueType.Object) {
            item.readObject(new ObjectReaderCallback() {
              @Override
              public void onRead(final String name, final ValueType valueType, final ReaderElement element) throws IOException {
                switch (name) {
                  case "id":
                    id = element.getString();
                    break;

                  case "contents":
                    if (id != null) {
                      OfflineModeLinkParser.getLinks(element, valueType, parsedLinks);
                    }
                    break;

                  default:
                    break;
                }
              }

              @Override
              public void onComplete() throws IOException {
              }
            });
          }
        }
      });
    }
  }
}
