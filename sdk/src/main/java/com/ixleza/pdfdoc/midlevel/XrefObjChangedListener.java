/*
 * Callback for XrefEntry object replacement, registered with addMLPdfXrefObjChangedListener and
 * fired from setObj.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EventListener;

@AtalaInternal
interface XrefObjChangedListener extends EventListener
{
   void mLPdfXrefObjChangedEventOccurred(XrefObjChangedEvent evt);
}
