package com.amazon.uitoolkit.parsing;

import com.amazon.uitoolkit.serialization.ArrayReaderCallback;
import com.amazon.uitoolkit.serialization.ObjectReaderCallback;
import com.amazon.uitoolkit.serialization.ReaderElement;
import com.amazon.uitoolkit.serialization.ValueType;

import java.io.IOException;

/**
 * This helper class provides utility methods to parse offline links and add them to the specified
 * {@code ParsedLinks} object.
 */
public class OfflineModeLinkParser {
  /**
   * A field may match both tags, and then the link is added to both sets.
   */
  private static void addOfflineLink(final String fieldName, final String link,
      final OfflineModeArrayReader.ParsedLinks parsedLinks) {
    // The tag is matched at the start of the field name for "prefix", otherwise at its end.
    if ("prefix".equals(parsedLinks.tagType)) {
      if (fieldName.startsWith(parsedLinks.navTag)) {
        parsedLinks.navLinks.add(link);
      }
      if (fieldName.startsWith(parsedLinks.assetTag)) {
        parsedLinks.assetLinks.add(link);
      }
    } else {
      if (fieldName.endsWith(parsedLinks.navTag)) {
        parsedLinks.navLinks.add(link);
      }
      if (fieldName.endsWith(parsedLinks.assetTag)) {
        parsedLinks.assetLinks.add(link);
      }
    }
  }

  /**
   * Triggers the appropriate call into the {@code readerElement} to parse the links.
   *
   * @param readerElement {@code ReaderElement} object on which the parsing is triggered.
   * @param valueType     Type of the value for the given {@code readerElement}.
   * @param parsedLinks   {@code ParsedLinks} object to which the offline links are added to
   * @throws IOException If there is an error reading the next element
   */
  public static void getLinks(final ReaderElement readerElement, final ValueType valueType,
      final OfflineModeArrayReader.ParsedLinks parsedLinks) throws IOException {
    switch (valueType) {
      case Object:
        readerElement.readObject(new ObjectLinkParser(parsedLinks));
        break;
      case Array:
        // A top-level array has no field name, so its strings are matched against an empty name.
        readerElement.readArray(new ArrayLinkParser("", parsedLinks));
        break;
      default:
        break;
    }
  }

  /**
   * Carries the enclosing field's name down, so strings inside arrays, e.g. "imageUrls": ["a",
   * "b"], are classified by that name.
   */
  private static class ArrayLinkParser implements ArrayReaderCallback {
    private final OfflineModeArrayReader.ParsedLinks parsedLinks;
    private final String name;

    public ArrayLinkParser(final String name, final OfflineModeArrayReader.ParsedLinks parsedLinks) {
      this.parsedLinks = parsedLinks;
      this.name = name;
    }

    @Override
    public void onRead(final ValueType valueType, final ReaderElement element) throws IOException {
      switch (valueType) {
        case Object:
          element.readObject(new ObjectLinkParser(parsedLinks));
          break;
        case Array:
          element.readArray(new ArrayLinkParser(name, parsedLinks));
          break;
        case String:
          OfflineModeLinkParser.addOfflineLink(name, element.getString(), parsedLinks);
          break;
        default:
          break;
      }
    }
  }

  private static class ObjectLinkParser implements ObjectReaderCallback {
    private final OfflineModeArrayReader.ParsedLinks parsedLinks;

    public ObjectLinkParser(final OfflineModeArrayReader.ParsedLinks parsedLinks) {
      this.parsedLinks = parsedLinks;
    }

    @Override
    public void onRead(final String name, final ValueType valueType, final ReaderElement element) throws IOException {
      switch (valueType) {
        case Object:
          // A nested object starts fresh and classifies its strings by their own field names.
          element.readObject(new ObjectLinkParser(parsedLinks));
          break;
        case Array:
          element.readArray(new ArrayLinkParser(name, parsedLinks));
          break;
        case String:
          OfflineModeLinkParser.addOfflineLink(name, element.getString(), parsedLinks);
          break;
        default:
          break;
      }
    }

    @Override
    public void onComplete() throws IOException {
    }
  }
}
