/*
 * Opens one output file per page in a fixed directory, naming each file by applying a format
 * string to the page number. The directory is created at construction if absent, and existing
 * files are only replaced when overwrite was requested; otherwise makeStream throws a PdfException
 * naming the path and page.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class ImageFileSink
{

   public ImageFileSink(String directory, String format, boolean overwrite)
      throws IOException
   {
      this.nameFormat = format;
      this.overwrite = overwrite;
      this.directory = new File(directory);
      if (!this.directory.exists())
         this.directory.mkdirs();
   }

   public ImageOutputStream makeStream(ImageInputStream stream, int pageNo)
      throws java.io.IOException
   {
      // The page number fills the format, so "page%d.png" with page 3 gives "page3.png".
      String name = String.format(this.nameFormat, pageNo);
      // Nothing is inserted between directory path and name, so any separator has to come from the
      // directory text or the format.
      File path = new File((this.directory.getPath() + "") + name);
      if (!this.overwrite)
      {
         if (path.exists())
            throw new PdfException((strings[1] + path.getAbsolutePath() + strings[2]) + pageNo + strings[0]);
      } 

      return new FileImageOutputStream(path);
   }

   private File directory;
   private String nameFormat;
   private boolean overwrite;

 private static final String[] strings = new String[] { 
    decrypt(""), 
    decrypt(""), 
    decrypt("") };

   // Message texts are stored XOR-encoded with a repeating five-value key
   private static String decrypt(String encoded)
   {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 29;
               break;
            case 1:
               key = 51;
               break;
            case 2:
               key = 96;
               break;
            case 3:
               key = 17;
               break;
            default:
               key = 7;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

}
