/*
 * Handles the catalog-complete event for one catalog memo. It reads the memo's action as a view
 * state and searches the written page tree for the page cloned from the destination's source page.
 * It then relinks the destination to that page and releases the memo for writing.
 */
package com.ixleza.pdfdoc.midlevel;

// Points the destination of the memo's action at the matching page of the written document
class CatalogPageResolver implements TaskHandler<CatalogMemo>
{

    private static final String message;
    static {
        // Decodes the message text
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The XOR key depends on the character position modulo 5, so the five keys repeat
            // every five characters.
            switch (i % 5) {
            case 0:
                key = 23;
                break;
            case 1:
                key = 110;
                break;
            case 2:
                key = 86;
                break;
            case 3:
                key = 51;
                break;
            default:
                key = 3;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        message = new String(chars).intern();
    }
    
    private CatalogPageResolver(CatalogMemo memo) {
        this.memo = memo;
    }
    final CatalogMemo memo;
    
    @Override
    public boolean task(CloneServices cloneServices, TaskEvent<CatalogMemo> e) {
        if (e.eventType == CloneTask.CATALOG_COMPLETE)
        {
            CatalogMemo memo = e.memo;
            ViewState viewState = (ViewState) memo.getA();
            // The sender must be the write context, because its page tree is what the search
            // walks.
            if(!(e.sender instanceof MLPdfWriteContext)) {
                throw new IllegalArgumentException(message);
            }
            MLPdfWriteContext wc = (MLPdfWriteContext)e.sender;
            boolean match = false;
            for (PageNode node : wc.getPages().getKids()) {
                // The first kid whose source proxy equals the destination page wins, and break
                // stops the search there.
                if(node.getSourceProxy().equals(viewState.getD().getPage())) {
                    viewState.getD().setPage(node);
                    match = true;
                    break;
                }
            }
            
            if(!match) {
                // No written page matches, so the action is dropped
                memo.setA(null);
            }
            e.memo.setDelayWriting(false);
            return true;
        }
        else {
            // Every other event type is declined with false.
            return false;
        }
    }
    
}
