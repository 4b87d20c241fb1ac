/*
 * Keeps child sprites in insertion order; subclasses walk them through childIterator, and
 * removeChild drops the first matching entry.
 */
package com.nordatra.rd2.ucontroller.graphics;

import java.util.Iterator;
import java.util.Vector;

public class SceneNode {
	private Vector children = new Vector();
	
	public final void addChild(Sprite xchild) {
		children.add(xchild);
	}
	
	public final void removeChild(Sprite xchild) {
		children.remove(xchild);
	}

	protected final Iterator childIterator() {
		return children.iterator();
	}

}
