/*
 * Builds a status bar panel with two regions: a bottom strip that shows an ordered list of entry
 * components, and a help area above it that shows HTML text and is hidden while no text is set.
 * Each add or remove changes the statusBarElements list and then calls updateStatusBarUI, which
 * clears the strip and re-adds the list's components in order, so the strip always mirrors the
 * list. On each resize the last entry is widened to fill the space up to the size grip that paint
 * draws in the lower right corner. Clicking a link in the help text sends a
 * StatusbarHelpTextClicked notification carrying the link and the object last given to
 * setHelpText.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.request.StatusbarHelpTextClicked;
import ch.abacus.hotdog.lib.ui.Colors;
import ch.abacus.hotdog.lib.ui.DefaultPopup;
import ch.abacus.hotdog.lib.ui.HtmlPanel;
import ch.abacus.hotdog.lib.ui.JPanelEx;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;
import ch.abacus.hotdog.lib.ui.layout.FlowLayout2;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class JStatusBar extends JPanelEx implements ComponentListener
{
	/**
	 * Entries in display order; updateStatusBarUI rebuilds the strip from this list, so components
	 * added straight to panelStatusBar are dropped on the next rebuild.
	 */
	private ArrayList<Component> statusBarElements = new ArrayList<Component>();

	private static Image IMAGE_SIZE_GRIP = ImageLoader.getImage("size_grip.png");

	private boolean mShowSizeGrip = true;

	private static final int PANEL_HEIGHT = 15;

	/**
	 * Context object from the last setHelpText call, passed along with every help link click until
	 * the next call replaces it.
	 */
	private Object object;

	private JPanel panelStatusBar;
	private boolean isLinux = OperatingSystem.isLinux();
	private boolean isMac = OperatingSystem.isMac();

	private HtmlPanel helpTextPane;
	private JPanel panelHelpText;

	private JPanel panelButtonClose;

	private int mAlignment = 0;

	public JStatusBar(final PdfListenerInterface listenerInterface)
	{
		setOpaque(false);

		this.panelHelpText = new JPanel(new BorderLayout(0, 0));

		this.panelStatusBar = new JPanel()
		{
			@Override
			protected void paintComponent(Graphics g)
			{
				// On Linux and Mac the look and feel paints the background; elsewhere the strip
				// gets a vertical gradient from Panel.background at the top to a darker shade at
				// the bottom.
				if (isLinux || isMac)
				{
					super.paintComponent(g);
				}
				else
				{
					Graphics2D g2 = (Graphics2D) g;
					final GradientPaint horizontalGradient = new GradientPaint(0, 0,
							UIManager.getDefaults().getColor("Panel.background"),
							0, this.getHeight(),
							UIManager.getDefaults().getColor("Panel.background").darker());
					g2.setPaint(horizontalGradient);
					g2.fillRect(0, 0, this.getWidth(), this.getHeight());
				}
			}
		};

		this.panelStatusBar.setOpaque(false);

		this.panelHelpText.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		this.helpTextPane = new HtmlPanel();
		this.helpTextPane.setBackground(SystemColor.info);

		this.helpTextPane.addHyperlinkListener(new HyperlinkListener()
		{

			@Override
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				// Only ACTIVATED events count, so hovering over a link sends nothing; the
				// description is the link's href text.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				{
					listenerInterface.getNotifications().userAction(new StatusbarHelpTextClicked(e.getDescription(), JStatusBar.this.object));
				}
			}
		});

		new DefaultPopup(this.helpTextPane);

		this.helpTextPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, SystemColor.scrollbar));

		JButton btnClose = new JButton(ImageLoader.getImageIcon("close.gif"));
		btnClose.setPreferredSize(new Dimension(12, 12));
		btnClose.setBorder(BorderFactory.createEmptyBorder());

		this.panelButtonClose = new JPanel(new VerticalFlowLayout2(false, false));

		this.panelButtonClose.add(btnClose);

		btnClose.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Passing null text hides the help area and the close button and clears the stored
				// object.
				JStatusBar.this.setHelpText(null, null, false);
			}
		});

		this.panelHelpText.add(this.helpTextPane, BorderLayout.CENTER);
		this.panelHelpText.add(this.panelButtonClose, BorderLayout.EAST);

		this.panelStatusBar.setBorder(BorderFactory.createEmptyBorder());
		this.panelStatusBar.setLayout(new FlowLayout2(FlowLayout.CENTER, 0));

		// Starts hidden; setHelpText shows it only when a description is given.
		this.panelHelpText.setVisible(false);

		setLayout(new BorderLayout(0, 0));
		add(this.panelStatusBar, BorderLayout.SOUTH);
		add(this.panelHelpText, BorderLayout.CENTER);
		if (OperatingSystem.isMac())
		{
			Color color = UIManager.getDefaults().getColor("Panel.background").darker();
			setBackground(color);
			setOpaque(true);
			panelStatusBar.setBackground(color);
		}
		else
		{
			setBorder(BorderFactory.createEmptyBorder());
		}
		setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Colors.MATTE_COLOR));
		addComponentListener(this);

		// Fills the empty strip with a placeholder label so the bar keeps its height before any
		// entry is added.
		updateStatusBarUI();
	}

	/**
	 * The description is HTML body content placed between getHeader and getFooter; null hides the
	 * panel and blanks the pane, and object is stored even then.
	 */
	public void setHelpText(String description, Object object, boolean isWarningMsg)
	{
		this.panelHelpText.setVisible(description != null);
		this.object = object;
		this.helpTextPane.setBackground(SystemColor.info);

		// The close button is offered only for warning messages, so plain help text can only be
		// removed by another setHelpText call.
		this.panelButtonClose.setVisible(isWarningMsg && description != null);

		if (description != null)
		{
			this.panelHelpText.setSize(this.panelStatusBar.getWidth(), 20);

			if (isWarningMsg)
			{
				// Overrides the info background set above, so warnings show on light blue and
				// plain help on the system tooltip color.
				this.helpTextPane.setBackground(new Color(180, 200, 255));
			}

			StringBuffer sb = new StringBuffer(getHeader());
			sb.append(description);
			sb.append(getFooter());

			this.helpTextPane.setText(sb.toString());
		}
		else
		{
			this.helpTextPane.setText("<html><body></body></html>");
		}
	}

	/**
	 * Opens an HTML page with a small Arial body style and a one-cell table with 4px padding;
	 * getFooter closes exactly these tags, so both must change together.
	 */
	private String getHeader()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<html><head><style type=\"text/css\"><!-- ");
		sb.append("body");
		sb.append(" {  ");
		sb.append("font-family: Arial, Helvetica, sans-serif; ");
		sb.append(" font-size: 9px;");
		sb.append("}");
		sb.append("--></style></head><body><table cellpadding=4><tr><td>");

		return sb.toString();
	}

	private String getFooter()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("</table>");
		sb.append("</body>");
		sb.append("</html>");

		return sb.toString();
	}

	/**
	 * add a text area at the end of the status bar
	 */

	public int addEntry(String text, int width)
	{
		// Wraps a label of the given width and fixed 15px height in a gray-bordered panel; getText
		// and setText depend on the label being child 0 of this panel.
		JPanel pnlText = new JPanel();
		JLabel l = new JLabel(text);
		l.setFont(new Font(null, Font.PLAIN, 11));
		l.setPreferredSize(new Dimension(width, PANEL_HEIGHT));

		pnlText.setLayout(new BorderLayout());
		pnlText.setBorder(BorderFactory.createLineBorder(Color.gray));
		pnlText.add(BorderLayout.CENTER, l);

		return addEntry(pnlText);
	}

	/**
	 * Returns "" when there is no entry at the index or it is not a panel with a label first,
	 * since any exception is caught; location is a 0-based index through getEntry.
	 */
	public String getText(int location)
	{
		try
		{
			JPanel entry = (JPanel) this.getEntry(location);
			JLabel lbl = (JLabel) entry.getComponent(0);
			return lbl.getText();
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Silently does nothing when the entry at the index is missing or not a panel holding a label.
	 */
	public void setText(int location, String text)
	{
		try
		{
			JPanel entry = (JPanel) this.getEntry(location);
			JLabel lbl = (JLabel) entry.getComponent(0);
			lbl.setText(text);
		}
		catch (Exception e)
		{

		}
	}

	public void addEntry(int location, Component entry)
	{
		addEntry(location, entry, 0);
	}

	/**
	 * A width above 0 sets the entry's preferred size through computeDimension before inserting.
	 */
	public void addEntry(int location, Component entry, int width)
	{
		if (width > 0)
		{
			entry.setPreferredSize(this.computeDimension(entry, width));
		}

		// Pads the list with empty labels so the insert index exists. Example: with 2 entries and
		// location 4, labels are added for indices 2, 3 and 4, the entry is inserted at 4, and the
		// list ends with 6 items, the last one a padding label.
		if (location > this.statusBarElements.size())
		{
			for (int i = this.statusBarElements.size(); i <= location; i++)
			{
				JLabel l = new JLabel("");
				l.setBorder(BorderFactory.createEmptyBorder());
				this.statusBarElements.add(l);
			}
		}

		this.statusBarElements.add(location, entry);
		updateStatusBarUI();
	}

	public int addEntry(Component entry)
	{
		return this.addEntry(entry, 0);
	}

	public int addEntry(Component entry, int width)
	{
		if (width > 0)
		{
			entry.setPreferredSize(this.computeDimension(entry, width));
		}

		this.statusBarElements.add(entry);
		updateStatusBarUI();

		// Returns the new size, which is the 1-based position of the entry just appended;
		// removeEntry takes this 1-based form.
		return this.statusBarElements.size();
	}

	private Dimension computeDimension(Component entry, int width)
	{
		Dimension result = entry.getPreferredSize();

		if (width > 0)
		{
			// Keeps the caller's width and adds 2px to the preferred height, e.g. a 15px tall
			// label asked for width 120 becomes 120x17.
			result = new Dimension(width, (int) entry.getPreferredSize().getHeight() + 2);
		}
		return result;
	}

	public int getLength()
	{
		return this.statusBarElements.size();
	}

	public void removeAllEntries()
	{
		// Replaces the list rather than clearing it, then the rebuild shows the placeholder label.
		this.statusBarElements = new ArrayList<Component>();
		updateStatusBarUI();
	}

	public void removeEntry(int location)
	{
		// Treats location as 1-based, so removeEntry(1) removes the first entry; location 0 leads
		// to remove(-1), which ArrayList rejects with an exception.
		if (location <= this.statusBarElements.size())
		{
			this.statusBarElements.remove(location - 1);
			updateStatusBarUI();
		}
	}

	/**
	 * Update the statusbar automatically when an element is added or removed
	 */
	protected void updateStatusBarUI()
	{
		// Rebuilds the strip from scratch so its children always match statusBarElements in count
		// and order.
		panelStatusBar.removeAll();

		if (this.statusBarElements.size() > 0)
		{
			for (int i = 0; i < this.statusBarElements.size(); i++)
			{
				Component c = this.statusBarElements.get(i);
				// Entries without a border get a gray line border; entries that already have one,
				// including the empty-bordered padding labels, keep theirs.
				if ((c instanceof JComponent) && (((JComponent) c).getBorder() == null))
				{
					((JComponent) c).setBorder(BorderFactory.createLineBorder(Color.gray));
				}
				panelStatusBar.add(c);
			}
		}
		else
		{
			// Placeholder that keeps the strip visible when there are no entries.
			JLabel button = new JLabel(" ");

			button.setBorder(BorderFactory.createEmptyBorder());

			panelStatusBar.add(button);
		}

		panelStatusBar.validate();
		if (panelStatusBar.isShowing())
		{
			panelStatusBar.repaint();
		}

		// With no entries the strip shows a dark top line instead of relying on entry borders.
		if (this.statusBarElements.size() <= 0)
		{
			panelStatusBar.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.darkGray));
		}
		else
		{
			panelStatusBar.setBorder(BorderFactory.createEmptyBorder());
		}
	}

	/**
	 * 0-based lookup that returns null for an index past the end instead of throwing; a negative
	 * index still throws from the list.
	 */
	public Component getEntry(int location)
	{
		if (location < this.statusBarElements.size())
		{
			return this.statusBarElements.get(location);
		}

		return null;

	}

	public boolean getShowSizeGrip()
	{
		return mShowSizeGrip;
	}

	public void setShowSizeGrip(boolean _mShowSizeGrip)
	{
		mShowSizeGrip = _mShowSizeGrip;
	}

	/**
	 * Stretches the last entry to the free width on each resize; does nothing with no entries.
	 */
	public void componentResized(ComponentEvent e)
	{
		if (this.statusBarElements.size() == 0)
		{
			return;
		}

		int iSize = 50;

		// The last entry is the one resized; every other entry keeps its own size.
		Component lastPanel = this.statusBarElements.get(this.statusBarElements.size() - 1);

		if (this.statusBarElements.size() < 2)
		{
			iSize = this.getWidth() - 2;
		}
		else
		{
			Component preLastPanel = this.statusBarElements.get(this.statusBarElements.size() - 2);
			// Free width is measured from the right edge of the second-to-last entry plus a 4px
			// gap. Example: width 600 and that entry at x=300 with width 100 gives 600-404=196,
			// then 178 with the grip shown.
			iSize = this.getWidth() - (preLastPanel.getX() + preLastPanel.getWidth() + 4);
		}

		// Leaves 18px for the grip image when it is drawn, otherwise gains 2px.
		if (mShowSizeGrip)
		{
			iSize = iSize - 18;
		}
		else
		{
			iSize = iSize + 2;
		}

		// Sets both size and preferred size to 17px high, so the layout run by validate keeps the
		// new width.
		lastPanel.setSize(new Dimension(iSize, 17));
		lastPanel.setPreferredSize(new Dimension(iSize, 17));
		panelStatusBar.validate();
	}

	public void componentMoved(ComponentEvent e)
	{}

	public void componentShown(ComponentEvent e)
	{}

	public void componentHidden(ComponentEvent e)
	{}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		// Draws the grip after the children are painted so it sits on top in the lower right
		// corner, aligned by the image's own width and height.
		if (mShowSizeGrip)
		{
			g.drawImage(IMAGE_SIZE_GRIP, this.getWidth() - IMAGE_SIZE_GRIP.getWidth(this),
					this.getHeight() - IMAGE_SIZE_GRIP.getHeight(this), null, this);
		}
	}
}
