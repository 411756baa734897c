/*
 * Splits a symbol dictionary flags word into ten bit fields and stores each in the inherited flags
 * map under a name string. The static initializer builds the names once and fills two arrays. One
 * becomes the private strings table, which setFlags indexes by position. The other supplies the
 * ten public name constants. The class loader runs that initializer before any instance can call
 * setFlags.
 */
package org.jpedal.jbig2.segment.symboldictionary;

import org.jpedal.jbig2.segment.Flags;

public class SymbolDictionaryFlags extends Flags {
   /**
    * Public names for the fields, assigned at the end of the static initializer from the constants
    * array; setFlags reads its keys from strings, not from these fields.
    */
   public static final String SD_HUFF;
   public static final String SD_REF_AGG;
   public static final String SD_HUFF_DH;
   public static final String SD_HUFF_DW;
   public static final String SD_HUFF_BM_SIZE;
   public static final String SD_HUFF_AGG_INST;
   public static final String BITMAP_CC_USED;
   public static final String BITMAP_CC_RETAINED;
   public static final String SD_TEMPLATE;
   public static final String SD_R_TEMPLATE;
   /**
    * Keys used by setFlags, indexed 0 to 9; the default branch of the static decoder fills slot 0
    * and steps 0 to 8 fill slots 1 to 9.
    */
   private static final String[] strings;

   /**
    * Each field is taken by shifting right to its first bit and masking with 1 for a one-bit field
    * or 3 for a two-bit field; for example 0x0C05 stores 1 under strings[5] (bit 0), 0 under
    * strings[3] (bit 1), 1 under strings[9] (bits 2–3), 3 under strings[8] (bits 10–11) and 0
    * under the rest.
    */
   @Override
   public void setFlags(int flagValue) {
      this.flags.put(strings[5], flagValue & 1);
      this.flags.put(strings[3], flagValue >> 1 & 1);
      // Two-bit field at bits 2–3, so the stored value ranges from 0 to 3.
      this.flags.put(strings[9], flagValue >> 2 & 3);
      this.flags.put(strings[1], flagValue >> 4 & 3);
      this.flags.put(strings[7], flagValue >> 6 & 1);
      this.flags.put(strings[2], flagValue >> 7 & 1);
      this.flags.put(strings[4], flagValue >> 8 & 1);
      this.flags.put(strings[0], flagValue >> 9 & 1);
      this.flags.put(strings[8], flagValue >> 10 & 3);
      // Bit 12 is the highest bit read; any higher bits of flagValue are ignored.
      this.flags.put(strings[6], flagValue >> 12 & 1);
   }

   static {
      // values becomes the strings table, target points at it, and index is the slot the next
      // decoded string fills.
      String[] values = new String[10];
      String[] target = values;
      // decoded values for the public constants, assigned once decoding has finished
      String[] constants = new String[10];
      int index = 0;
      String encoded = "";
      // Starting at step 9 runs steps 9 to 18 for the constants array first, then step -1 through
      // the default branch, then steps 0 to 8 for values.
      int step = 9;
      // Each pass of this labeled loop decodes one string, then either sets up the next step with
      // continue decode or leaves with break decode after step 8.
      decode: while (true) {
         int currentStep = step;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int position = 0;
         int remaining = length;
         char[] buffer = chars;
         int state;
         // State 0 transforms characters and state 1 checks whether the whole buffer is done;
         // input of at most one character goes straight to the transform.
         if (length <= 1) {
            state = 0;
         } else {
            state = 1;
         }
         while (true) {
            if (state == 0) {
               char[] work = buffer;
               int cursor = position;
               while (true) {
                  char ch = work[cursor];
                  int key;
                  // The key cycles through five values by position, so characters 0 and 5 use the
                  // same key.
                  switch (position % 5) {
                     case 0:
                        key = 94;
                        break;
                     case 1:
                        key = 81;
                        break;
                     case 2:
                        key = 83;
                        break;
                     case 3:
                        key = 50;
                        break;
                     default:
                        key = 58;
                        break;
                  }
                  work[cursor] = (char) (ch ^ key);
                  position++;
                  // The self-assignment leaves remaining unchanged, so for a non-empty buffer this
                  // exits after one character and hands back to the state 1 check.
                  if ((remaining = remaining) != 0) {
                     break;
                  }
                  work = buffer;
                  cursor = remaining;
               }
               state = 1;
               continue;
            }
            // Once position reaches the buffer length the result is interned and routed by
            // currentStep; otherwise state returns to 0 to transform the next character.
            if ((remaining = remaining) <= position) {
               String decoded = new String(buffer).intern();
               int cursor = remaining;
               // Steps 0 to 8 fill values[1] to values[9] in turn, and step 8 ends the decoding.
               switch (currentStep) {
                  case 0:
                     target[index] = decoded;
                     target = values;
                     index = 2;
                     encoded = "";
                     step = 1;
                     continue decode;
                  case 1:
                     target[index] = decoded;
                     target = values;
                     index = 3;
                     encoded = "";
                     step = 2;
                     continue decode;
                  case 2:
                     target[index] = decoded;
                     target = values;
                     index = 4;
                     encoded = "";
                     step = 3;
                     continue decode;
                  case 3:
                     target[index] = decoded;
                     target = values;
                     index = 5;
                     encoded = "";
                     step = 4;
                     continue decode;
                  case 4:
                     target[index] = decoded;
                     target = values;
                     index = 6;
                     encoded = "";
                     step = 5;
                     continue decode;
                  case 5:
                     target[index] = decoded;
                     target = values;
                     index = 7;
                     encoded = "";
                     step = 6;
                     continue decode;
                  case 6:
                     target[index] = decoded;
                     target = values;
                     index = 8;
                     encoded = "";
                     step = 7;
                     continue decode;
                  case 7:
                     target[index] = decoded;
                     target = values;
                     index = 9;
                     encoded = "";
                     step = 8;
                     continue decode;
                  case 8:
                     target[index] = decoded;
                     break decode;
                  // Steps 9 to 18 fill the constants array in a fixed non-sequential order, then
                  // step -1 hands over to the default branch.
                  case 9:
                     constants[8] = decoded;
                     encoded = "";
                     step = 10;
                     continue decode;
                  case 10:
                     constants[5] = decoded;
                     encoded = "";
                     step = 11;
                     continue decode;
                  case 11:
                     constants[6] = decoded;
                     encoded = "";
                     step = 12;
                     continue decode;
                  case 12:
                     constants[3] = decoded;
                     encoded = "";
                     step = 13;
                     continue decode;
                  case 13:
                     constants[7] = decoded;
                     encoded = "";
                     step = 14;
                     continue decode;
                  case 14:
                     constants[1] = decoded;
                     encoded = "";
                     step = 15;
                     continue decode;
                  case 15:
                     constants[2] = decoded;
                     encoded = "";
                     step = 16;
                     continue decode;
                  case 16:
                     constants[4] = decoded;
                     encoded = "";
                     step = 17;
                     continue decode;
                  case 17:
                     constants[9] = decoded;
                     encoded = "";
                     step = 18;
                     continue decode;
                  case 18:
                     constants[0] = decoded;
                     encoded = "";
                     step = -1;
                     continue decode;
                  // Reached for step -1; writes values[0] and starts step 0.
                  default:
                     target[index] = decoded;
                     target = values;
                     index = 1;
                     encoded = "";
                     step = 0;
                     continue decode;
               }
            }
            state = 0;
         }
      }
      // The public constants are assigned only after the loop, so each final field is set exactly
      // once.
      SD_HUFF = constants[0];
      SD_REF_AGG = constants[1];
      SD_HUFF_DH = constants[2];
      SD_HUFF_DW = constants[3];
      SD_HUFF_BM_SIZE = constants[4];
      SD_HUFF_AGG_INST = constants[5];
      BITMAP_CC_USED = constants[6];
      BITMAP_CC_RETAINED = constants[7];
      SD_TEMPLATE = constants[8];
      SD_R_TEMPLATE = constants[9];
      strings = values;
   }
}
