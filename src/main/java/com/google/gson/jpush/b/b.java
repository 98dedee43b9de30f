/*
 * Overrides method a of u_2. For an h argument it calls o(). Otherwise it reads the argument's
 * field i, refreshing it through access$9800 when it is 0. It then rewrites 13 to 9, 12 to 8 and
 * 14 to 10. Any other value raises an IllegalStateException whose message is built from the four
 * strings prepared in the static block.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

final class b extends u_2
{
  /**
   * Four message fragments, assigned once the static block has filled every slot.
   */
  private static final String[] strings;
  
  // XOR-decodes the message parts used in the exception below
  static
  {
    String[] decoded = new String[4];
    String source = "";
    // Stage -1 writes slot 0, stage 0 writes slot 1, stage 1 writes slot 2, and stage 2 writes
    // slot 3, then publishes the array.
    int stage = -1;
    String[] target = decoded;
    int slot = 0;
    outer:
    while (true)
    {
      char[] chars = source.toCharArray();
      int length = chars.length;
      int pos;
      int ready;
      if (length <= 1)
      {
        pos = 0;
        ready = 0;
      }
      else
      {
        pos = 0;
        ready = 1;
      }
      while (true)
      {
        if (ready == 0)
        {
          int index = pos;
          char[] buffer = chars;
          while (true)
          {
            char c = buffer[pos];
            int key;
            // The key cycles through five values by character position, so positions 0 and 5 share
            // a key.
            switch (index % 5)
            {
            case 0:
              key = 110;
              break;
            case 1:
              key = 83;
              break;
            case 2:
              key = 97;
              break;
            case 3:
              key = 76;
              break;
            default:
              key = 115;
              break;
            }
            buffer[pos] = (char) (key ^ c);
            pos = index + 1;
            // Exits after a single character, so the outer loop checks pos against length before
            // the next character is decoded.
            if (length != 0)
            {
              break;
            }
            buffer = chars;
            index = pos;
            pos = length;
          }
          ready = 1;
          continue;
        }
        // Once every character is processed, the text is interned and stored in the slot chosen by
        // the current stage.
        if (length <= pos)
        {
          String value = new String(chars).intern();
          switch (stage)
          {
          case 0:
            target[slot] = value;
            source = "";
            slot = 2;
            target = decoded;
            stage = 1;
            continue outer;
          case 1:
            target[slot] = value;
            slot = 3;
            target = decoded;
            source = "";
            stage = 2;
            continue outer;
          case 2:
            target[slot] = value;
            strings = decoded;
            break outer;
          default:
            target[slot] = value;
            source = "";
            slot = 1;
            target = decoded;
            stage = 0;
            continue outer;
          }
        }
        ready = 0;
      }
    }
  }
  
  @Override
  public final void a(a reader)
  {
    if (reader instanceof h)
    {
      ((h) reader).o();
    }
    else
    {
      int peeked = reader.i;
      if (peeked == 0)
      {
        // A zero in i makes it fetch a fresh value through access$9800 before the comparisons
        // below.
        peeked = a.access$9800(reader);
      }
      if (peeked == 13)
      {
        reader.i = 9;
      }
      else if (peeked == 12)
      {
        reader.i = 8;
      }
      else
      {
        if (peeked != 14)
        {
          // The message interleaves strings[2], [1], [0] and [3] with values from f(),
          // access$9900, u() and q().
          throw new IllegalStateException(new StringBuilder(strings[2]).append(reader.f()).append(strings[1])
              .append(a.access$9900(reader)).append(strings[0]).append(reader.u()).append(strings[3])
              .append(reader.q()).toString());
        }
        reader.i = 10;
      }
    }
  }
}
