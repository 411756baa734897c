/*
 * Filters directory listings for FontManager. A file name is accepted when it ends with either of
 * two suffixes held in a table decoded at class load. The directory argument is not consulted.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.FilenameFilter;

class PdfFileFilter implements FilenameFilter {
   final FontManager owner;

   PdfFileFilter(FontManager owner) {
      this.owner = owner;
   }

   @Override
   public boolean accept(File dir, String name) {
      // Lowercasing first makes the suffix test ignore case in the name, using the default
      // locale's rules.
      name = name.toLowerCase();
      return name.endsWith(strings[1]) || name.endsWith(strings[0]);
   }

   private static final String[] strings;

   // The strings are stored XOR-encoded with a repeating five-value key.
   static {
      String[] encoded = {"", ""};
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         for (int ci = 0; ci < chars.length; ci++) {
            int key;
            switch (ci % 5) {
               case 0:
                  key = 28;
                  break;
               case 1:
                  key = 109;
                  break;
               case 2:
                  key = 2;
                  break;
               case 3:
                  key = 48;
                  break;
               default:
                  key = 124;
                  break;
            }
            chars[ci] = (char) (chars[ci] ^ key);
         }
         encoded[n] = new String(chars).intern();
      }
      strings = encoded;
   }
}
