/*
 * Shows the certificate chains of a signature list as a tree beside an HTML detail view. The
 * constructor builds one nested branch per chain with fillTree, where each certificate hangs under
 * the one before it. It then selects the deepest node of the first non-empty chain and wires the
 * listeners. Selecting a node renders that certificate together with any extra key-value rows
 * stored in additionalDetails, and addAdditionalInfo adds to that map and re-renders the current
 * selection. Activated links in the detail view open an OID lookup page.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.HtmlPanel;
import ch.abacus.lib.util.report.Browser;
import ch.abacus.lib.util.report.KeyValuePair;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class PdfCertificateDetailPane extends JPanel {

    private JTree signatureTree;
    private HtmlPanel htmlDetails;
    /**
     * Extra rows per certificate, supplied after construction; a certificate with no entry gets
     * null passed to the detail builder.
     */
    private Map<Certificate, List<KeyValuePair<String, String>>> additionalDetails = new HashMap<Certificate, List<KeyValuePair<String, String>>>();

    public PdfCertificateDetailPane(SignatureList signatureList) {
        super(new BorderLayout(5, 5));
        this.signatureTree = new JTree();
        this.signatureTree.setRootVisible(false);
        this.signatureTree.setShowsRootHandles(true);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        // Stays null when every chain is empty, in which case nothing is selected.
        TreePath path = null;
        // Each signature gets its own branch under the hidden root. Only the first non-empty one
        // is expanded and later selected.
        for (SignatureListData list : signatureList.getCertificateList()) {
            DefaultMutableTreeNode lastNode = fillTree(root, list, 0);
            if (path == null && lastNode != null) {
                path = getPathFromNode(lastNode);
                signatureTree.expandPath(path);
            }
        }
        this.signatureTree.setModel(new DefaultTreeModel(root));
        this.signatureTree.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // Every added node carries a certificate as its user object; the root carries none
                // but is hidden.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                showCertificateDetailsFromNode(node);
            }
        });
        this.htmlDetails = new HtmlPanel();
        this.htmlDetails.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Hover and other non-activation events are ignored. The link description is
                // appended to the lookup URL, and failures to open the browser are only logged as
                // warnings.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getDescription() != null) {
                    String value = e.getDescription();
                    try {
                        Browser.browseTo("http://www.oid-info.com/get/" + value);
                    } catch (MalformedURLException ex) {
                        GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ex);
                    } catch (IOException ex) {
                        GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ex);
                    }
                }
            }
        });
        JScrollPane signatureScrollPane = new JScrollPane(signatureTree);
        JScrollPane detailsScrollPane = new JScrollPane(htmlDetails);
        signatureScrollPane.setBorder(BorderFactory.createEmptyBorder());
        detailsScrollPane.setBorder(BorderFactory.createEmptyBorder());
        JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, signatureScrollPane, detailsScrollPane);
        this.add(splitter, BorderLayout.CENTER);
        // path ends at the parent of the chain's last certificate, so following first children
        // down reaches that last certificate. Selecting it fires the selection listener, which
        // shows its details initially.
        if (path != null) {
            TreeNode node = ((DefaultMutableTreeNode) path.getLastPathComponent());
            while (node.getChildCount() > 0) {
                node = node.getChildAt(0);
            }
            signatureTree.setSelectionPath(getPathFromNode(node));
        }
        // Gives the tree 300 pixels and the details the rest.
        splitter.setDividerLocation(300);
    }

    /**
     * A second call for the same certificate replaces the earlier list. The current selection is
     * re-rendered so the new rows appear at once if that certificate is the one shown.
     */
    public void addAdditionalInfo(Certificate certificate, List<KeyValuePair<String, String>> details) {
        this.additionalDetails.put(certificate, details);
        TreePath path = this.signatureTree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (node != null) {
                this.showCertificateDetailsFromNode(node);
            }
        }
    }

    private void showCertificateDetailsFromNode(DefaultMutableTreeNode node) {
        // Requires every node's certificate to be an X509Certificate, or the cast fails.
        Certificate certificate = (Certificate) node.getUserObject();
        this.htmlDetails.setText(CertificateDetailBuilder.buildCertificationDetails(((X509Certificate) certificate), this.additionalDetails.get(certificate)));
    }

    /**
     * Collects the node and its ancestors leaf-first, then reverses them into the root-first order
     * TreePath expects.
     */
    private TreePath getPathFromNode(TreeNode node) {
        ArrayList<TreeNode> list = new ArrayList<TreeNode>();
        while (node != null) {
            list.add(node);
            node = node.getParent();
        }
        Collections.reverse(list);
        return new TreePath(list.toArray());
    }

    /**
     * Recursively appends the certificates from index onward as a chain, each one a child of the
     * previous. Returns the parent of the node holding the last certificate. For [A, B] under
     * root, the call for B finds no more certificates, so its caller gets null and returns A. For
     * [A] alone it returns root. For an empty list it returns null and adds nothing.
     */
    private DefaultMutableTreeNode fillTree(DefaultMutableTreeNode node, SignatureListData data, int index) {
        if (index < data.getCertificates().size()) {
            Certificate certificate = (Certificate) data.getCertificates().get(index);
            // Only the first certificate of a chain, at index 0, gets the true flag passed
            // alongside the alias.
            String identifier = PrincipalUtils.getDisplayNameForCertificate((X509Certificate) certificate, data.getAlias(), index == 0);
            DefaultMutableTreeNode newRootNode = new SignatureNode(certificate, identifier);
            node.add(newRootNode);
            index++;
            DefaultMutableTreeNode result = fillTree(newRootNode, data, index);
            if (result == null) {
                result = node;
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * The default tree renderer draws a node's toString, so the label is the precomputed display
     * name while the user object stays the certificate for detail lookup.
     */
    private static class SignatureNode extends DefaultMutableTreeNode {

        private String content;

        public SignatureNode(Certificate certificate, String content) {
            super(certificate);
            this.content = content;
        }

        @Override
        public String toString() {
            return this.content;
        }

    }

}
