/*
 * Keeps an XrefSection's object index in step with its entries: when an entry's object changes, it
 * adds the new object on first assignment or moves the mapping from the old object to the new one.
 * Events whose two values are identical or equal are ignored.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.SafeCast;

class XrefObjChangedAdapter implements XrefObjChangedListener {
   final XrefSection owner;
   private XrefObjChangedAdapter( XrefSection section ) {
       owner = section;
   }

   @Override
   public void mLPdfXrefObjChangedEventOccurred(XrefObjChangedEvent evt) {
        PdfObject tOldValue = evt.getOldValue();
        PdfObject tNewValue = evt.getNewValue();

        if ((tOldValue == tNewValue) || ((tOldValue != null) && (tOldValue.equals(tNewValue)))) 
            return;

        XrefEntry x = (XrefEntry) SafeCast.as(evt.getSource(), XrefEntry.class);
        // A null old value means first assignment, so the object is added; clearing an object to
        // null goes to changeEntry with a null new value.
        if(tOldValue == null)
        {
            owner.index.add(tNewValue, x);
        }
        else
        {
            owner.index.changeEntry(tOldValue, tNewValue, x);
        }
   }

   /**
    * Package-visible path to the private constructor; the marker argument serves only to give it a
    * distinct signature.
    */
   XrefObjChangedAdapter( XrefSection section, SyntheticCtorTag prefix ) {
       this( section );
   }
}
