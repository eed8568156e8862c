/*
 * LinkedList that keeps its elements in order as they are added, using the set Comparator when
 * there is one and otherwise the element's own compareTo. The order is ascending while ascend is
 * true. Only add and the addAll overloads place elements by order.
 */
package org.briverix.android.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class SortedList<T> extends LinkedList<T>
{
	private static final long serialVersionUID = 3128784754658943918L;
	private Comparator<T> compare;
	private boolean ascend = true;

	/**
	 * Walks from the head and inserts before the first element the new one sorts strictly ahead
	 * of, so equal elements keep arrival order; e.g. adding 3 to [1,3,5] gives [1,3,3,5]. With no
	 * comparator and a non-Comparable object nothing matches, and the object goes to the tail.
	 */
	@Override
	public boolean add(T object)
	{
		if (!this.isEmpty())
		{
			ListIterator<T> it = this.listIterator();
			boolean inserted = false;
			while (it.hasNext())
			{
				T t2 = it.next();
				if (compare != null)
				{
					if ( (ascend && compare.compare(object, t2) < 0)
							|| (!ascend && compare.compare(object, t2) > 0))
					{
						// previous() steps back over t2 so that it.add places the object before
						// it.
						it.previous();
						it.add(object);
						inserted = true;
						break;
					}
				}
				else if (object instanceof Comparable)
				{
					@SuppressWarnings("unchecked")
					Comparable<T> tc1 = (Comparable<T>) object;
					if ( (ascend && tc1.compareTo(t2) < 0)
							|| (!ascend && tc1.compareTo(t2) > 0))
					{
						it.previous();
						it.add(object);
						inserted = true;
						break;
					}
				}
			}
			if (!inserted) super.add(object);
			return true;
		}
		else
		{
			super.add(object);
		}
		return true;
	}

	/**
	 * Routes each element through add so the order holds; always returns true, even for an empty
	 * collection.
	 */
	@Override
	public boolean addAll(Collection<? extends T> col)
	{
		Iterator<? extends T> it = col.iterator();
		while (it.hasNext())
		{
			T t = it.next();
			this.add(t);
		}
		return true;
	}
	public boolean addAll(T[] col)
	{
		for (T t : col)
		{
			this.add(t);
		}
		return true;
	}
	public Comparator<T> getCompare()
	{
		return compare;
	}

	public void setCompare(Comparator<T> compare)
	{
		this.compare = compare;
	}

}
