/*
 * Lets the internal package turn a peeked name into a value. A JsonTreeReader does this itself;
 * for any other reader, the cached peek code is rewritten in place, and only three codes are
 * accepted.
 */
package com.google.a.d;

import com.google.a.b.JsonReaderInternalAccess;
import com.google.a.b.a.JsonTreeReader;

import java.io.IOException;

/**
 * Lets the internal package promote a pending name token to a value on a reader.
 */
final class b_2 extends JsonReaderInternalAccess {

  @Override public void promoteNameToValue(JsonReader reader) throws IOException {
    if (reader instanceof JsonTreeReader) {
      ((JsonTreeReader) reader).promoteNameToValue();
    } else {
        int p = reader.peeked;
        if (p == 0) {
          // A cached code of 0 makes the reader peek first, so there is always a code to map.
          p = reader.doPeek();
        }
        if (p == 13) {
          reader.peeked = 9;
        } else if (p == 12) {
          reader.peeked = 8;
        } else if (p == 14) {
          reader.peeked = 10;
        } else {
          // Any other code leaves peeked unchanged and fails, reporting the current token and
          // position.
          throw new IllegalStateException("Expected a name but was " + reader.peek() + "  at line "
              + reader.getLineNumber() + " column " + reader.getColumnNumber());
        }
    }
  }
}
