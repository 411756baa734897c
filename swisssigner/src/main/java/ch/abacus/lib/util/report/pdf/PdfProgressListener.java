/*
 * Receives progress as a current and maximum count, tagged as loading or saving.
 */
package ch.abacus.lib.util.report.pdf;

public interface PdfProgressListener {

   public enum State {
      Loading, Saving;
   }

   public void update(State state, int current, int max);

}
