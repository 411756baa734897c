/*
 * Handles clone events for one annotation memo, and acts only when a page begins writing or the
 * document ends. On an event it handles, it swaps the memo's annotation and action dictionaries
 * for the objects the clone services return for them. It then lets the memo be written.
 */
package com.ixleza.pdfdoc.midlevel;

class AnnotationCleanupTask implements TaskHandler<AnnotationMemo> {

    private AnnotationCleanupTask(AnnotationMemo memo) {
        this.memo = memo;
    }
            final AnnotationMemo memo;
            
            @Override
            public boolean task(CloneServices cloneServices, TaskEvent<AnnotationMemo> e) {
                // Any other event type is declined by returning false.
                if(e.eventType != CloneTask.BEGIN_WRITE_PAGE && e.eventType != CloneTask.END_DOCUMENT) {
                    return false;
                }
                if(e.eventType == CloneTask.BEGIN_WRITE_PAGE) {
                    // Only pages that reference this annotation are handled
                    if(e.sender == null || e.sender instanceof Page) {
                        Page sender = (Page)e.sender;
                        if(sender == null || !sender.getAnnots().contains(e.memo)) {
                            
                            return false;
                        }
                    }
                }
                AnnotationMemo memo = e.memo;
                
                if(AnnotationMemo.getAnnotationDict(memo) != null) {
                    AnnotationDict apDict = cloneServices.getObject(AnnotationMemo.getAnnotationDict(memo)) instanceof AnnotationDict ? (AnnotationDict)cloneServices.getObject(AnnotationMemo.getAnnotationDict(memo)) : null;
                    // When getObject yields a different object the memo takes it; when it yields
                    // the same reference the field is cleared to null.
                    if(AnnotationMemo.getAnnotationDict(memo) != apDict) {
                        AnnotationMemo.setAnnotationDict(memo, apDict);
                    }
                    else {
                        AnnotationMemo.setAnnotationDict(memo, null);
                    }
                }
                if(AnnotationMemo.getActionDict(memo) != null) {
                    ActionDict actionDict = cloneServices.getObject(AnnotationMemo.getActionDict(memo)) instanceof ActionDict ? (ActionDict)cloneServices.getObject(AnnotationMemo.getActionDict(memo)) : null;
                    if(AnnotationMemo.getActionDict(memo) != actionDict) {
                        AnnotationMemo.setActionDict(memo, actionDict);
                    }
                    else {
                        AnnotationMemo.setActionDict(memo, null);
                    }
                }
                // Writing is released only after both dictionaries have been resolved.
                memo.setDelayWriting(false);
                return true;
            }
        
}
