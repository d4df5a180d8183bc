/*
 * An abstract window that lists one AttributeView per named attribute in a vertical GridBagLayout
 * inside a scroll pane, with an info label shown while the list is empty. Subclasses supply the
 * initial attributes, the polled values, the info message and the default size. showIt fills the
 * list through initAttributes and starts a low-priority thread that calls updateAttributes every
 * 500 ms; each pass asks getAttributeUpdate for every name and pushes the result into that view.
 * close stops the thread before emptying the table. Methods that touch the table synchronize on
 * the editor, so polling and adding or removing views cannot overlap.
 */
package bralaRio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.image.MemoryImageSource;
import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

///////////////////////////////////////////////////////////////////////
// Class BasicAttributesEditor
///////////////////////////////////////////////////////////////////////

public abstract class BasicAttributesEditor extends Frame implements Runnable 
{
    protected static final Dimension DEFAULT_SIZE = new Dimension(350, 125);
    /**
     * Pause between polling passes in run.
     */
    private static final int UPDATE_INTERVAL = 500;         // ms

    private final Image _blankIconImage = createBlankIconImage();
    /**
     * Maps each trimmed attribute name to its view.
     */
    protected Hashtable _attributes = new Hashtable_IgnoreCase();

    // The updater thread.
    private Thread _updaterThread;

    private Panel _mainPanel;
    /**
     * Shown only while there are no attributes: added at start and when the last view goes,
     * removed when the first view arrives.
     */
    private Label _infoLabel;

    protected BasicAttributesEditor()
    {
        super();
        initComponent();
    }

    public int getAttributesCount() 
    {
        return _attributes.size();
    }

    private void initComponent() 
    {
        _mainPanel = new CustomPanel();
        _mainPanel.setLayout(new GridBagLayout());
        
        ScrollPane scrollPane;
        scrollPane = new ScrollPane();
        // Placing the panel in a scroll pane lets rows beyond the window height scroll.
        scrollPane.add(_mainPanel);
        add(scrollPane, BorderLayout.CENTER);

        if(!Constants.IS_MAC_OS)
            setBackground(_mainPanel.getBackground());

        _infoLabel = new Label("", Label.CENTER);
        _infoLabel.setForeground(Color.blue);
        _infoLabel.setFont(new Font("Dialog", Font.ITALIC, 12));

        // The editor starts empty, so the info label is shown first.
        showInfoLabel();
    }

    public synchronized void close() 
    {
        // Stopping the updater first ends the polling loop before the table and panel are emptied.
        stopUpdate();
        clear();
        setVisible(false);
    }

    protected synchronized AttributeView getView(String name) 
    {
        // Hashtable.get throws on a null key, so null is answered here.
        if (name == null)
        {
            return null;
        }
            
        return (AttributeView) _attributes.get(name);
    }

    private Dimension getViewPreferredSize() 
    {
        if (getAttributesCount() > 0) 
        {
            synchronized (this) 
            {
                Enumeration names = _attributes.keys();
                if (names.hasMoreElements()) 
                {
                    // Use the size of the first view found.
                    AttributeView view;
                    view = getView((String) names.nextElement());
                    if (view != null)
                    {
                        // The first view the enumeration yields stands in for all of them.
                        return view.getSize();
                    }
                }
            }
        }

        // Used when there are no views.
        return new Dimension(350, 30);
    }

    protected void adjustSize() 
    {
        Dimension size = getSize();
        Dimension viewSize = getViewPreferredSize();
        int viewCount = Math.min(10, getAttributesCount());

        if (size.width < viewSize.width) 
        {
            // Widens to the view width plus a 20 pixel margin only when the window is narrower.
            size.width = viewSize.width + 20;
        }

        // Height is rows times view height plus 40, at most 10 rows and never below the current
        // height; with 30 pixel rows, 4 attributes give 160 and 25 attributes are capped at 340.
        setSize(size.width, Math.max((viewSize.height * viewCount) + 40, 
                        size.height));
    }

    protected void showInfoLabel()
    {
        _infoLabel.setText(getInfoMessage());

        GBC gbc = new GBC();
        // Row equals the attribute count, which is 0 whenever the label is shown.
        gbc.set(0, getAttributesCount(), 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST, 100, 0);  

        _mainPanel.add(_infoLabel, gbc);
    }

    protected void hideInfoLabel() 
    {
        _infoLabel.setText("");
        _mainPanel.remove(_infoLabel);
    }

    protected synchronized AttributeView addAttribute(String name, float value) 
    {
        return addAttribute(name, value, null);
    }

    protected synchronized AttributeView addAttribute(String name, float value,
            BasicAttributesEditor editor)
    {
        // Trimming keeps the key equal to the label text that getName and removeAttribute use.
        name = name.trim();
        AttributeView attr = new AttributeView(name, value, editor); 

        _attributes.put(name, attr);

        GBC gbc = new GBC();
        // A relative row puts the view below the lowest one in the column, so it never shares the
        // row of a view that stays when an earlier one is removed.
        gbc.set(0, GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST, 100, 0);

        _mainPanel.add(attr, gbc);
        if (getAttributesCount() == 1) 
        {
            hideInfoLabel();
        }

        // Every label gets the width of the longest name so the controls start at the same x.
        int nameLabelWidth = getWidthOfLongestName();
        setWidthOfAllNameLabels(nameLabelWidth);
        // pack computes the natural size and adjustSize then applies the row limit and minimum.
        pack();
        adjustSize();
        validate();
        repaint();
        return attr;
    }

    public int getWidthOfLongestName()
    {
        Enumeration keys = _attributes.keys();
        int maxWidth = 0;

        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            AttributeView attributeView = (AttributeView)_attributes.get(key);

            int width = attributeView.getNameLabelTextWidth();
            if(width > maxWidth)
            {
                maxWidth = width;
            }
        }

        // Returns 0 when there are no attributes.
        return maxWidth;
    }

    public void setWidthOfAllNameLabels(int width)
    {
        Enumeration keys = _attributes.keys();

        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            AttributeView attributeView = (AttributeView)_attributes.get(key);
            attributeView.setNameLabelWidth(width);
        }
    }

    protected synchronized AttributeView removeAttribute(String name)
    {
        name = name.trim();
        // Returns null without changing anything when no view has this name.
        AttributeView attrView = (AttributeView) _attributes.get(name);
        if (attrView != null) 
        {
            // The view's getName is the same trimmed text used as the key.
            _attributes.remove(attrView.getName());
            _mainPanel.remove(attrView);
            validate();
            if (getAttributesCount() == 0)
            {
                showInfoLabel();
            }
            pack();
            adjustSize();
            validate();
            repaint();
        }

        return attrView;
    }

    protected synchronized void startUpdate() 
    {
        // The thread is only created when there is none, and start is skipped while it runs, so
        // repeated calls do not start a second poller.
        if (_updaterThread == null) 
        {
            _updaterThread = new Thread(this, "AS Editor Updater");
            // Minimum priority keeps polling behind the event thread.
            _updaterThread.setPriority(Thread.MIN_PRIORITY);
        }

        if (!_updaterThread.isAlive()) 
        {
            _updaterThread.start();
        }
    }

    protected synchronized void stopUpdate() 
    {
        if (_updaterThread != null) 
        {
            _updaterThread.interrupt();
        }

        // Clearing the field ends the loop in run, and the interrupt cuts its pause short.
        _updaterThread = null;
    }

    public void run() 
    {
        // Polls every UPDATE_INTERVAL ms until stopUpdate clears the field, or a later startUpdate
        // puts another thread in it.
        while (get_updaterThread() == Thread.currentThread()) 
        {
            // An interrupt during the sleep lands in the empty catch, and the loop then checks the
            // field again.
            try 
            {
                updateAttributes();
                Thread.sleep(UPDATE_INTERVAL);
            } 
            catch (InterruptedException ex) { }
        }
    }

    protected synchronized void clear() 
    {
        _attributes.clear();
        _mainPanel.removeAll();
    }

    public void showIt() 
    {
        if (!isShowing()) 
        {
            // initAttributes returns how many views the subclass added, which picks between
            // fitting the content and the default size.
            int attrCount = initAttributes();
            startUpdate();
            if (attrCount > 0) 
            {
                pack();
                adjustSize();
            }
            else 
            {
                setSize(calculateDefaultSize());
            }
            super.show();
        }
        else 
        {
            // An already visible editor is only raised.
            toFront();
        }
    }

    protected abstract Dimension calculateDefaultSize();
    protected abstract String getInfoMessage();

    protected synchronized void updateAttributes() 
    {
        // Being synchronized, this pass cannot run while addAttribute or removeAttribute changes
        // the table.
        Enumeration attrNames = _attributes.keys();
        while (attrNames.hasMoreElements()) 
        {
            String name = (String) attrNames.nextElement();
            AttributeView attr = (AttributeView) _attributes.get(name);
            float val = getAttributeUpdate(name);
            // The float from the subclass widens to double, and the view picks spinner or slider.
            attr.updateValue(val);
        }
    }
    
    public abstract void propertyChange(PropertyChangeEvent evt);
    protected abstract int initAttributes();
    protected abstract float getAttributeUpdate(String name);

    ///////////////////////////////////////////////////////////////////////
    // Utilities
    ///////////////////////////////////////////////////////////////////////

    protected static Attribute[] sort(Attribute[] attributes)
    {
        // Insertion sort by lower-cased identifier; since it stops only on a strictly smaller
        // name, equal names keep their input order, for example b, A, a becomes A, a, b. The
        // result is copied back into the given array, which is also returned.
        java.util.Vector sortedAttrs = new java.util.Vector(attributes.length);

        int i = 0;
        while (i < attributes.length) 
        {
            int j = 0;
            while (j < sortedAttrs.size()) 
            {
                String name = attributes[i].getIdentifier().toLowerCase();
                Attribute attr = (Attribute) sortedAttrs.elementAt(j);
                String sortedName = attr.getIdentifier().toLowerCase();
                if (name.compareTo(sortedName) < 0)
                {
                    break;
                }

                j++;
            }

            sortedAttrs.insertElementAt(attributes[i], j);

            i += 1;
        }
        sortedAttrs.copyInto(attributes);
        return attributes;
    }

    // Replace the icon image with a blank one
    protected void clearIconImage()
    {
        // Uses the blank image made at construction.
        setIconImage(_blankIconImage);
    }

    private Image createBlankIconImage()
    {
        // A one pixel image whose single value is 0, which has zero alpha in the default color
        // model, so it draws as transparent.
        return createImage(
            new MemoryImageSource(1, 1, new int [] {0}, 0, 1));
    }

    /**
     * Synchronized so run sees the value that stopUpdate or startUpdate set on another thread.
     */
    private synchronized Thread get_updaterThread() 
    {
        return _updaterThread;
    }
}
