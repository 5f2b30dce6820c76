/*
 * A singleton event queue that, once pushed onto the system queue, can swallow input aimed at a
 * chosen set of components. setRestrictedComponents flattens the given components and all their
 * descendants into an array, and setBlockingEnabled turns filtering on or off while toggling focus
 * flags on those components. While blocking, dispatchEvent beeps at presses and clicks on a
 * restricted component and moves keyboard focus past it; other events pass through.
 */
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class Blocker extends EventQueue
{
    private boolean blocking;
    private Component[] restrictedComponents;
    private Vector restrictedList;
    private EventQueue systemQueue;
    private boolean pushed;
    private static Blocker instance;

    public static synchronized Blocker Instance()
    {
	if(instance == null)
	    instance = new Blocker();
	return instance;
    }
    
    private Blocker()
    {
	blocking = false;
	systemQueue =
	    Toolkit.getDefaultToolkit().getSystemEventQueue();
	pushed = false;
	restrictedComponents = null;
    }

    private void releaseRestricted()
    {
	if(blocking)
	    setBlockingEnabled(false);
	restrictedComponents = null;
    }

    /**
     * Turns blocking off first so the old components regain their focus flags. Descendants are
     * captured now, so components added later are not restricted; a null or empty array leaves
     * nothing restricted, which makes setBlockingEnabled(true) do nothing.
     */
    public void setRestrictedComponents(Component[] rc)
    {
	releaseRestricted();

	restrictedList = new Vector();   
	if(rc != null)
	    collect(rc);
	if(restrictedList.size() >= 1)
	{
	    restrictedComponents = new Component[restrictedList.size()];
	    int i = 0;
	    while(i < restrictedList.size())
	    {
		restrictedComponents[i] = ((Component)restrictedList.elementAt(i));
		i = i + 1;
	    }
	}
	else
	    restrictedComponents = null;
    }

    private void collect(Component[] comps)
    {
	int i = 0;
	while(i < comps.length)
	{
	    if(comps[i] != null)
	    {
		restrictedList.addElement(comps[i]);
		if(comps[i] instanceof Container && ((Container)comps[i]).getComponentCount() != 0)
		    collect(((Container)comps[i]).getComponents());
	    }
	    i = i + 1;
	}
    }

    /**
     * restrictedComponents must be non-null; setBlockingEnabled only calls this when it is, and
     * releaseRestricted disables blocking before clearing it.
     */
    private void applyFocusPolicy(boolean restrict)
    {	
	if(restrict)
	{
	    int i = 0;
	    while(i < restrictedComponents.length )
	    {
		if(restrictedComponents[i] instanceof JComponent)
		    ((JComponent)restrictedComponents[i]).setRequestFocusEnabled(false);
		if(restrictedComponents[i] instanceof AbstractButton)
		    ((AbstractButton)restrictedComponents[i]).setFocusPainted(false);
		i = i + 1;
	    }
	}
	else
	{
	    int i = 0;
	    while(i < restrictedComponents.length )
	    {
		if(restrictedComponents[i] instanceof JComponent)
		    ((JComponent)restrictedComponents[i]).setRequestFocusEnabled(true);
		if(restrictedComponents[i] instanceof AbstractButton)
		    ((AbstractButton)restrictedComponents[i]).setFocusPainted(true);
		i = i + 1;
	    }
	}	
    }

    /**
     * Mouse events other than moves, drags, enters, exits and releases resolve to the deepest
     * component under the pointer, and key events to the focus owner of their source; anything
     * else gives null and is never blocked.
     */
    private Component targetOf(AWTEvent evt)
    {
	Component next = null;
	if((evt instanceof MouseEvent)
	   && !(evt.getID() == MouseEvent.MOUSE_ENTERED
		|| evt.getID() == MouseEvent.MOUSE_EXITED
		|| evt.getID() == MouseEvent.MOUSE_DRAGGED
		|| evt.getID() == MouseEvent.MOUSE_MOVED
		|| evt.getID() == MouseEvent.MOUSE_RELEASED))
	{
	    MouseEvent me = (MouseEvent)evt;
	    next = SwingUtilities.getDeepestComponentAt(me.getComponent(), me.getX(), me.getY());
	}
	else if((evt instanceof KeyEvent) &&
		(((KeyEvent)evt).getSource() instanceof Component))
	    next = SwingUtilities.findFocusOwner(((Component)((KeyEvent)evt).getSource()));
	return next;
    }

    /**
     * Compares with equals against every entry; with no restriction or a null component the answer
     * is false.
     */
    private boolean isRestricted(Component comp)
    {
	boolean restricted = false;
	if(restrictedComponents != null && comp != null)
	{
	    int i = 0;
		while(i < restrictedComponents.length && !restrictedComponents[i].equals(comp))
		i = i + 1;
	    restricted = i < restrictedComponents.length;
	}
	return restricted;
    }

    /**
     * Restricted mouse events other than presses and clicks, such as wheel events, still reach
     * super.dispatchEvent.
     */
    protected void dispatchEvent(AWTEvent evt)
    {
	Component target = null;
	boolean ignoring = false;
	if(blocking)
	{
	    // If this event originates from source considered "unsafe" and needs to be restricted.
	    target = targetOf(evt);
	    ignoring = isRestricted(target);
	}


	if(ignoring && (evt.getID() == MouseEvent.MOUSE_CLICKED || evt.getID() == MouseEvent.MOUSE_PRESSED))
	    Toolkit.getDefaultToolkit().beep();
	else if(ignoring && (evt instanceof KeyEvent) &&
		(((KeyEvent)evt).getSource() instanceof Component))
	{
	    boolean requestFocus;
	    DefaultKeyboardFocusManager kfm = new DefaultFocusManager();
	    FocusManager.getCurrentManager();
	    Component cmp = target;
	    Component prev = target;
	    
	    // Move focus forward until it lands on a component that accepts it.
	    // Focus moves only after this event, so walk the traversal order, not the focus owner.
	    requestFocus = true;
	    // The walk stops at a non-JComponent, at null, or on returning to target, so it ends even
	    // when every component is restricted; focusNextComponent(prev) then moves focus to the
	    // component after the last one skipped.
	    while(requestFocus)
	    {
		prev = cmp;
		Container root = cmp.getFocusCycleRootAncestor();
		cmp = root == null ? null : root.getFocusTraversalPolicy().getComponentAfter(root, cmp);
		if(cmp instanceof JComponent && cmp != target)
		    requestFocus = !((JComponent)cmp).isRequestFocusEnabled();
		else
		    requestFocus = false;
	    }
	    kfm.focusNextComponent(prev);
	}
	else
	    super.dispatchEvent(evt);
    }

    /**
     * The queue is pushed only once and stays installed; disabling just restores focus flags and
     * lets events pass through.
     */
    public void setBlockingEnabled(boolean enabled)
    {
	if(enabled && !blocking && restrictedComponents != null)
	{
	    applyFocusPolicy(true);

	    if(!pushed)
	    {
		systemQueue.push(this);
		pushed = true;
	    }

	    blocking = true;
	}
	else if(!enabled && blocking)
	{
	    applyFocusPolicy(false);
	    blocking = false;
	}    
    }
}
