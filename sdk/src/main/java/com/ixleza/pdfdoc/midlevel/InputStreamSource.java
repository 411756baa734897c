/*
 * Byte source for a PullStream chain over a plain java.io.InputStream: each pull reads one byte,
 * and reset is always refused because the stream is never rewound.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.InputStream;

@AtalaInternal
public class InputStreamSource extends PullStream {
   InputStream stream;
   public InputStreamSource( InputStream stream){
       this.stream = stream;
   }
   @Override
   protected void onWrap(){
   }
   @Override
   protected void onBegin() { }

   @Override
   protected void onEnd() { }

   /**
    * Returning false makes PullStream.reset throw a PdfException for this source.
    */
   @Override
   protected boolean onReset() {
       return false;
   }

   @Override
   protected int onPull() throws IOException  {
       return this.stream.read();
   }

}
